/*
 * Followed-items screen: it sets its layout, joins FourYearApplication's activity list, and
 * configures a title bar whose left button closes the screen and whose right button is hidden. It
 * also looks up the list view that the layout provides.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.coder.fouryear.R;
import com.coder.fouryear.view.TitleView;

/**
* @ClassName PersonCenterAttentionActivity
* @Description 个人中心相关关注
*/
public class PersonCenterAttentionActivity extends BaseActivity {

    private ListView attentionListview;
    public TitleView mTitleView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personcenter_attention);
        FourYearApplication.getInstance().addActivity(this);
        
        mTitleView = (TitleView) findViewById(R.id.titleview_personal_info);
        mTitleView.setTitle("关注");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With the right button hidden, going back is the only title-bar action.
        mTitleView.setRightVisiable(false);
        attentionListview = (ListView)findViewById(R.id.attention_list);
    }
}
