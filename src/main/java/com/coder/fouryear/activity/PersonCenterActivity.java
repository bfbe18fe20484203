/*
 * Personal-centre hub: it shows the user's nickname, school and avatar, and opens screens for
 * profile, publications, messages, followed items and settings. Profile data is requested from the
 * server in onCreate and again in every onResume. The success handler fills the header from
 * UserInfoManager and ignores the string that comes with the event. A failure event shows the
 * server's message as a toast. The screen also adds itself to FourYearApplication's activity list.
 */
package com.coder.fouryear.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.CircleImageView;
import com.coder.fouryear.net.request.GetPersonInfoRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.TitleView;

import org.simple.eventbus.Subscriber;

public class PersonCenterActivity extends BaseActivity {

    RelativeLayout mine;
    RelativeLayout myPublish;
    RelativeLayout message;
    RelativeLayout attention;
    RelativeLayout setting;
    private TextView name;
    private TextView school;
    private CircleImageView head;
    public TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center);
        FourYearApplication.getInstance().addActivity(this);
        // This is called here and again in onResume, so a newly created screen sends two requests:
        // one from onCreate and one from the onResume that follows.
        getUserData();
        mine = (RelativeLayout) findViewById(R.id.pc_mine);
        myPublish = (RelativeLayout) findViewById(R.id.pc_publish);
        message = (RelativeLayout) findViewById(R.id.pc_message);
        attention = (RelativeLayout) findViewById(R.id.pc_attention);
        setting = (RelativeLayout) findViewById(R.id.pc_setting);
        name = (TextView) findViewById(R.id.pc_name);
        school = (TextView) findViewById(R.id.pc_school);
        head = (CircleImageView) findViewById(R.id.btn_headimg_personcenter);
        mTitleView = (TitleView) findViewById(R.id.titleview_personal_info);
        mTitleView.setTitle("我");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView.setRightVisiable(false);
        // Each row opens its own screen with an explicit Intent, and none of them waits for a
        // result.
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this, PersonalInfoActivity.class);
                startActivity(intent);
            }
        });
        myPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this, MyPublishActivity.class);
                startActivity(intent);
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this, SettingRootActivity.class);
                startActivity(intent);
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this, PersonCenterMessageActivity.class);
                startActivity(intent);
            }
        });
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this, PersonCenterAttentionActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on every resume refreshes the header after returning from a child screen
        // such as PersonalInfoActivity.
        getUserData();
    }

    private void getUserData() {
        // The request is built from the cached user id and phone number. Request type 1 is passed
        // as given.
        GetPersonInfoRequest getPersonInfoRequest = new GetPersonInfoRequest();
        getPersonInfoRequest.setUid(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
     		   .setMobilePhone(UserInfoManager.getInstance().getPhoneNum())
     		   .setRequestType(1).runRequest();
    }

    /**
     * 获取用户信息
     */
    @Subscriber(tag = "GetPersonInfoReal_Success")
    public void onGetInfoSuccess(String response_body) {
        // A null or empty nickname shows the placeholder text "无" instead of a blank, and the
        // school field follows the same rule.
        if (UserInfoManager.getInstance().getNormalUserInfo().getNickName() != null
                && !UserInfoManager.getInstance().getNormalUserInfo().getNickName().equals("")) {
            name.setText(UserInfoManager.getInstance().getNormalUserInfo().getNickName());
        }
        else {
            name.setText("无");
        }
        if (UserInfoManager.getInstance().getSchool() != null && !UserInfoManager.getInstance().getSchool().equals("")) {
            school.setText(UserInfoManager.getInstance().getSchool());
        }
        else {
            school.setText("无");
        }
        // An avatar name produces a URL under "headPhoto/". Without one, Glide is given an empty
        // path, with the default_head drawable set as its placeholder.
        if (UserInfoManager.getInstance().getAvatar() != null && !UserInfoManager.getInstance().getAvatar().equals("")) {
            String objectKey = "headPhoto/" + UserInfoManager.getInstance().getAvatar();
            String url = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey(objectKey);
            Glide.with(getApplicationContext()).load(url).into(head);
        }
        else {
            Glide.with(getApplicationContext()).load("").placeholder(R.drawable.default_head).into(head);
        }
    }

    @Subscriber(tag = "GetPersonInfoReal_Fail")
    public void onGetInfoFail(String message) {
        // The message that came with the event is shown unchanged.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * This only passes through to the superclass and handles no result codes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
