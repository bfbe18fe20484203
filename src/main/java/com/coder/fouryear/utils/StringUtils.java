package com.coder.fouryear.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框字符串工具
 */
public class StringUtils {

	/**
	 * 限制输入框内容的长度。
	 * Length is counted with every non-ASCII character (Chinese) as 2 and the others as 1, so
	 * maxLength 1024 holds 512 Chinese characters. Input that would go past maxLength is cut to the
	 * part that fits and message is shown. The filter is added to the ones the EditText already has.
	 */
	public static void lengthFilter(final Context context, EditText editText, final int maxLength,
			final String message) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				int keep = maxLength - (countLength(dest, 0, dstart) + countLength(dest, dend, dest.length()));
				if (countLength(source, start, end) <= keep) {
					// 全部接受
					return null;
				}
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				int i = start;
				while (i < end && keep >= charLength(source.charAt(i))) {
					keep -= charLength(source.charAt(i));
					i++;
				}
				// 不拆开代理对
				if (i > start && i < end && Character.isHighSurrogate(source.charAt(i - 1))) {
					i--;
				}
				return source.subSequence(start, i);
			}
		};
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}

	private static int countLength(CharSequence s, int start, int end) {
		int len = 0;
		for (int i = start; i < end; i++) {
			len += charLength(s.charAt(i));
		}
		return len;
	}

	private static int charLength(char c) {
		return c > 0x7f ? 2 : 1;
	}
}
