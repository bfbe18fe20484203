/*
 * A RelativeLayout that holds the search EditText, looked up once its children are inflated, and
 * keeps the name of the selected page as a string for callers to read back.
 */
package com.coder.fouryear.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.coder.fouryear.R;

public class SearchControl extends RelativeLayout {
    private static SearchControl INCITANCE = null;
    private Context mContext;
    private EditText searchEditText;
    private String selectedPage;

    public SearchControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the children are inflated; searching for the EditText any earlier, such as in
        // the constructor, would find nothing.
        searchEditText = (EditText) findViewById(R.id.search_editText);
        LayoutInflater.from(getContext());
    }

    public void initSearchPanel() {
        if (selectedPage != null) {
            selectedPage = "跳蚤市场";
        }
    }

    /**
     * Stores tmp as given, including null.
     */
    public void SetSelectedPage(String tmp) {
        selectedPage = tmp;
        // Each branch assigns a string equal to tmp, so these checks leave the value stored above
        // unchanged.
        if (TextUtils.equals(tmp, "跳蚤市场")) {
            selectedPage = "跳蚤市场";
        }

        if (TextUtils.equals(tmp, "图说校园")) {
            selectedPage = "图说校园";
        }

        if (TextUtils.equals(tmp, "校园知道")) {
            selectedPage = "校园知道";
        }

        if (TextUtils.equals(tmp, "失物招领")) {
            selectedPage = "失物招领";
        }
    }

    public String getSelectedPage() {
        return selectedPage;
    }
}
