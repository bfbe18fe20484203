/*
 * Offers a manual update check through the Bugly Beta library and shows the app icon from
 * resources. The button calls Beta.checkUpgrade, and this activity reads nothing back from that
 * call. loadUpgradeInfo asks Beta for its current upgrade info. When that info is present, it
 * loads the info's image into img with Glide and shows the version name.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coder.fouryear.R;
import com.coder.fouryear.view.TitleView;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

public class SettingUpdateActivity extends BaseActivity {
    private TitleView mTitleView;
    private ImageView img;
    private Button btnCheckUpdate;
    private TextView tvUpVersionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_update);
        mTitleView = (TitleView) findViewById(R.id.setting_update_titleview);
        btnCheckUpdate = (Button) findViewById(R.id.update_btn);
        tvUpVersionInfo = (TextView) findViewById(R.id.update_version);
        ImageView icon = (ImageView) findViewById(R.id.update_img);
        mTitleView.setTitle("检查更新");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingUpdateActivity.this.finish();
            }
        });
        mTitleView.setRightVisiable(false);
        btnCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a fresh check, and the check and its result are handled inside
                // Beta.
                Beta.checkUpgrade();
            }
        });
        icon.setImageResource(R.drawable.icon);
    }

    private void loadUpgradeInfo() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // A null result leaves both the image and the version text unchanged.
        if (upgradeInfo != null) {
            Glide.with(getApplicationContext()).load(upgradeInfo.imageUrl).into(img);
            tvUpVersionInfo.setText(upgradeInfo.versionName);
        }
    }
}
