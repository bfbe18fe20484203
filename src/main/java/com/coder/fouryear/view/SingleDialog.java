package com.coder.fouryear.view;

import android.app.Dialog;
import android.content.Context;

public class SingleDialog extends Dialog {

    String[] datas;

    public SingleDialog(Context context, int theme, String[] datas) {
        super(context, theme);
        this.datas = datas;
    }

    /**
     * Inner non-static class, so each instance needs an enclosing SingleDialog.
     */
    public class ChooseItem{
        public String content;
        public int position;
        public int type;
    }

}
