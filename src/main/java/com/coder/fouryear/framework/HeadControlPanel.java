/*
 * Title bar layout that looks up its child views once inflation finishes and then sets a fixed
 * green background. setMiddleTitle sets the centre title and replaces the right button with a
 * right-hand text label, which reads "发布", or "提问" when the title is "校园知道". The child views are
 * found only in onFinishInflate, so setMiddleTitle must not run before inflation completes.
 */
package com.coder.fouryear.framework;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.fouryear.R;

public class HeadControlPanel extends RelativeLayout {
    private TextView mMidleTitle;
    private TextView mRightTitle;
    private CircleImageView mHeadPic;
    private Button mRightBtn;

    private Context mContext;

    private final static float middle_title_size = 20f;

    /**
     * RGB (0, 203, 132), applied in onFinishInflate.
     */
    private final static int default_background_color = Color.rgb(0, 203, 132);

    private static HeadControlPanel INSTANCE = null;

    public HeadControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        mMidleTitle = (TextView) findViewById(R.id.midle_title);
        mRightTitle = (TextView) findViewById(R.id.right_title);

        LayoutInflater.from(getContext());
        mHeadPic = (CircleImageView) findViewById(R.id.head_pic);

        mRightBtn = (Button) findViewById(R.id.right_button);

        setBackgroundColor(default_background_color);
    }

    public void initHeadPanel() {
        // Before onFinishInflate has run the title view is still null, so this call does nothing.
        if (mMidleTitle != null) {

            setMiddleTitle("跳蚤市场");

        }
    }

    public void setMiddleTitle(String s) {

        mMidleTitle.setText(s);
        mMidleTitle.setTextSize(middle_title_size);
        // The right button is hidden every time a title is set, and the text label takes its
        // place.
        mRightBtn.setVisibility(GONE);
        mRightTitle.setVisibility(VISIBLE);
        mRightTitle.setText("发布");

        if (TextUtils.equals(s, "校园知道")) {
            mRightTitle.setText("提问");
        }
    }

    public CircleImageView getHeadPic() {
        return mHeadPic;
    }

    public TextView getmRightTitle() {
        return mRightTitle;
    }

}
