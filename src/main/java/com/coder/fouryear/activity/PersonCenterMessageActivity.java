/*
 * Messages screen: it sets its layout, joins FourYearApplication's activity list, and configures a
 * title bar whose left button closes the screen and whose right button is hidden. It also looks up
 * the message list view from the layout.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.coder.fouryear.R;
import com.coder.fouryear.view.TitleView;

/**
 * 
* @ClassName PersonCenterMessageActivity 
* @Description 个人中心相关消息
 */
public class PersonCenterMessageActivity extends BaseActivity{

    private ListView messageListview;
    public TitleView mTitleView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personcenter_message);
        FourYearApplication.getInstance().addActivity(this);
        
        mTitleView = (TitleView) findViewById(R.id.titleview_personal_info);
        mTitleView.setTitle("消息");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With the right button hidden, going back is the only title-bar action.
        mTitleView.setRightVisiable(false);
        messageListview = (ListView)findViewById(R.id.message_list);
    }
}
