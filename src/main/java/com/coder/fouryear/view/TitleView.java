/*
 * A custom title bar that inflates title_view into itself and keeps five of its children: a left
 * image button, the title text, a right text button, a right search image button and a search
 * field. Callers change those children only through the setters here, which set text, size,
 * colour, listeners and visibility.
 */
package com.coder.fouryear.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.fouryear.R;

public class TitleView extends FrameLayout{
    private ImageView mLeftBtn;
    private TextView mTitle;
    private TextView mRightBtn;
    private ImageButton mRightImgBtn;
    private EditText mEditText;

    public TitleView(Context context) {
        // Both shorter constructors chain to the three-argument one, with null attributes and
        // style 0.
        this(context,null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this frame, so the findViewById
        // calls below find them; a missing id would leave its field null.
        inflater.inflate(R.layout.title_view, this,true);

        mLeftBtn = (ImageView)findViewById(R.id.left_btn);
        mTitle = (TextView)findViewById(R.id.title_text);
        mRightBtn = (TextView)findViewById(R.id.right_btn);
        mRightImgBtn = (ImageButton) findViewById(R.id.search_pic);
        mEditText = (EditText) findViewById(R.id.search);
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }
    
    public void setTitileBg(int bg){
        mTitle.setBackgroundResource(bg);
    }

    public void setTitleSize(float size) {
        // With no unit given, this size is taken as sp.
        mTitle.setTextSize(size);
    }

    public String getTitle(){
        return mTitle.getText().toString();
    }
    
    public void setRightButtonTextSize(int size){
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        mRightBtn.setGravity(Gravity.CENTER);
    }

    public void setRightButtonTextColor(String color){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // hex value without the leading #.
        mRightBtn.setTextColor(Color.parseColor(color));
        mRightBtn.setGravity(Gravity.CENTER);
    }

    public void setRightButtonTextColor(int color){
        mRightBtn.setTextColor(color);
        mRightBtn.setGravity(Gravity.CENTER);
    }
    
    public void setLeftButtonLinstener(View.OnClickListener listener){
        mLeftBtn.setOnClickListener(listener);
    }
    
    public void setRightButton(int textResId, View.OnClickListener listener) {
        mRightBtn.setText(textResId);
        mRightBtn.setOnClickListener(listener);
    }

    public void setRightButton(String info, View.OnClickListener listener) {
        mRightBtn.setText(info);
        mRightBtn.setOnClickListener(listener);
    }

    public void setRightVisiable(boolean flag){
        if (flag) {
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the button's space in the layout.
            mRightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置顶栏显示成搜索模式
     * @param flag true则为文字模式，false为搜索模式
     */
    public void setSearch(boolean flag) {
        // Each branch only turns views on or off and never undoes the other branch. So after
        // setSearch(false) and then setSearch(true), the search field stays visible and the title
        // stays hidden.
        if (flag) {
            mRightImgBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.GONE);
        } else {
            mEditText.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置搜索图片的监听器
     */
    public void setRightImgBtn(View.OnClickListener listener) {
        mRightImgBtn.setOnClickListener(listener);
    }

    /**
     * 获得搜索框的字符
     */
    public String getEditText() {
        return  mEditText.getText().toString();
    }
}
