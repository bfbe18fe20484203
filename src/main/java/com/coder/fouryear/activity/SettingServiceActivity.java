/*
 * Shows the terms of service by reusing the contact-us layout and its view ids. The title bar is
 * wired so its left button closes the activity. The first text view gets six numbered terms as one
 * constant string, and the second text view is hidden.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coder.fouryear.R;
import com.coder.fouryear.view.TitleView;

public class SettingServiceActivity extends BaseActivity {
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_contactus);
        mTitleView = (TitleView) findViewById(R.id.setting_contactus_titleview);
        mTitleView.setTitle("服务条款");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingServiceActivity.this.finish();
            }
        });
        mTitleView.setRightVisiable(false);
        TextView txContactUs = (TextView) findViewById(R.id.tx_contactus);
        txContactUs.setText("1.公司承诺对用户个人信息绝对保密，未经用户本人允许，不将用户个人信息传递给任何第三方。\n" +
                "2.用户不得在平台发布任何有损国家和人民安全、利益的信息，不得发布违反国家法律和社会道德的相关信息。否则，一经发现，公司将注销用户账户并追究其法律责任。\n" +
                "3.用户不得利用平台发布传播谣言，否则，一经发现，公司将注销用户账户并追究其法律责任。\n" +
                "4.用户未经允许不得发布广告信息，否则，一经发现，公司将屏蔽广告信息并追究其法律责任。\n" +
                "5.用户不得发布虚假信息。\n" +
                "6.本公司拥有服务条款的最终解释权");
        TextView txContactUsSec = (TextView)findViewById(R.id.tx_contactus_sec);
        // INVISIBLE, unlike GONE, keeps the unused second text view's space in the layout and only
        // stops its content from being drawn.
        txContactUsSec.setVisibility(View.INVISIBLE);
    }
}
