/*
 * Shows a fixed about page: it loads the setting_contactus layout, wires the title bar so its left
 * button closes the activity, hides the right button, and fills two text views with constant
 * Chinese text, the second of which gives the address for cooperation and press contact.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coder.fouryear.R;
import com.coder.fouryear.view.TitleView;

public class SettingContactUsActivity extends BaseActivity {
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_contactus);
        mTitleView = (TitleView) findViewById(R.id.setting_contactus_titleview);
        mTitleView.setTitle("联系我们");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingContactUsActivity.this.finish();
            }
        });
        mTitleView.setRightVisiable(false);
        TextView txContactUs = (TextView) findViewById(R.id.tx_contactus);
        // Paragraph breaks are literal "\n\n" pairs inside one string, so the TextView shows blank
        // lines between paragraphs without any markup.
        txContactUs.setText("云帆校园是云帆信息科技有限公司旗下的一款全国大学生生活交友平台APP，主要有跳蚤市场、图说校园、校园知道和失物寻物模块。\n" +
                "\n" +
                "您可以在平台上发布购买闲置物品、发布浏览有趣的校园动态、咨询校园学习生活问题，以及失物招领和寻物启示信息等。\n" +
                "\n" +
                "我们诚心致力于连接中国各大高校大学生，互相分享生活、分享资源、共筑友谊，让我们不再孤立于一个宿舍、一个班级、一个学院、一个学校。拥有云帆校园，您将拥有更多的大学资源。\n" +
                "\n" +
                "互联互通、互相分享、共同进步。 \n");
        TextView txContactUsSec = (TextView)findViewById(R.id.tx_contactus_sec);
        txContactUsSec.setText("合作、咨询、媒体采访，请发送邮件至 \n" +
                " contact@yunfan.example。 ");
    }
}
