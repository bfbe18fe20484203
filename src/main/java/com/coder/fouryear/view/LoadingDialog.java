/*
 * A modal dialog with no title bar whose content is a ProgressBar spinning a coloured FoldingCube
 * drawable; all of its window setup happens in onCreate, which Android runs when the dialog is
 * first shown.
 */
package com.coder.fouryear.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.coder.fouryear.R;
import com.github.ybq.android.spinkit.style.FoldingCube;

/**
 * Small modal "加载中" box with the folding-cube spinner, shown while a request is running.
 * Showing it needs an activity context.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android refuses new window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_item);
        // A transparent window background hides the default dialog frame, so only the layout is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        FoldingCube foldingCube = new FoldingCube();
        foldingCube.setColor(Color.parseColor("#20D495"));
        progressBar.setIndeterminateDrawable(foldingCube);
    }
}
