/*
 * Password change for a signed-in user: it shows the avatar and nickname from UserInfoManager and
 * takes the old password plus the new one twice. saveChange checks the input locally before any
 * request is made. It then encrypts both passwords with the same random string and sends them in a
 * ModifyPasswordRequest. The server's success event shows its response text and closes the screen.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanrivik.bzcommon.security.EncryptUtils;
import com.lanrivik.commons.lang.StringUtils;
import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.CircleImageView;
import com.coder.fouryear.net.request.ModifyPasswordRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.valuebean.account.in.NewPasswordInBean;
import com.coder.fouryear.view.TitleView;

import org.simple.eventbus.Subscriber;

/**
 * 修改密码
 */
public class PasswordModify extends BaseActivity {

    private TitleView mTitleView;
    private EditText et_pwdOld;// 原密码
    private EditText et_pwdNew;// 新密码
    private EditText et_pwdNewRep;// 重复新密码
    private Button bt_sure;// 确定按钮
    private CircleImageView head;
    private TextView tv_UserName;// 用户昵称的TextView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_modify);

        mTitleView = (TitleView) findViewById(R.id.setting_passwordmodify_titleview);
        mTitleView.setTitle("修改密码");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar offers only the back action, which closes the screen.
        mTitleView.setRightVisiable(false);

        et_pwdOld = (EditText) findViewById(R.id.et_pwdOld);
        et_pwdNew = (EditText) findViewById(R.id.et_pwdNew);
        et_pwdNewRep = (EditText) findViewById(R.id.et_pwdNewRep);
        head = (CircleImageView) findViewById(R.id.modify_big_head);
        tv_UserName = (TextView) findViewById(R.id.tv_pwdMdfUserName);
        // The avatar name is prefixed with "headPhoto/" to form an object key. OSSUtils turns that
        // key into a URL, and Glide loads it into the round head view.
        String objectKey = "headPhoto/" + UserInfoManager.getInstance().getAvatar();
        String url = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey(objectKey);
        Glide.with(this).load(url).into(head);
        tv_UserName.setText(UserInfoManager.getInstance().getNormalUserInfo().getNickName());
        bt_sure = (Button) findViewById(R.id.bt_pwdMdfSure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChange();
            }
        });
    }

    /**
     * Each failed check shows one toast and sends nothing. The request is built only when all
     * three checks pass.
     */
    private void saveChange() {
        String strPwdOld = et_pwdOld.getText().toString();
        String strPwdNew = et_pwdNew.getText().toString();
        String strPwdNewRep = et_pwdNewRep.getText().toString();
        // If any of the three fields is empty, the method stops here and runs none of the other
        // checks.
        if (StringUtils.isEmpty(strPwdOld) || StringUtils.isEmpty(strPwdNew) || StringUtils.isEmpty(strPwdNewRep)) {
            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
        }
        else {
            if (!strPwdNew.equals(strPwdNewRep)) {
                Toast.makeText(this, "两次输入密码不同！", Toast.LENGTH_SHORT).show();
                // A mismatch clears both new-password fields but keeps the old one, so only the
                // new password has to be retyped.
                et_pwdNew.setText("");
                et_pwdNewRep.setText("");
            }
            else if (strPwdOld.equals(strPwdNew)) {
                // An unchanged password is refused locally without contacting the server; for
                // example, old "abc123" and new "abc123" stop here.
                Toast.makeText(this, "新旧密码相同！", Toast.LENGTH_SHORT).show();
            }
            else {
                ModifyPasswordRequest pwdMdfRequest = new ModifyPasswordRequest();
                NewPasswordInBean bean = new NewPasswordInBean();
                // The random string is read once, so both encryptions use the same value.
                String randomStr = UserInfoManager.getInstance().getRandomStr();
                try {
                    // The user id, the encrypted old password and the encrypted new password
                    // travel together in one bean.
                    bean.setUserId(UserInfoManager.getInstance().getNormalUserInfo().getUserId());
                    bean.setPassword(EncryptUtils.encrypt(randomStr, strPwdOld));
                    bean.setNewPassword(EncryptUtils.encrypt(randomStr, strPwdNew));
                    pwdMdfRequest.setNewPasswordInBean(bean);
                    pwdMdfRequest.runRequest();
                } catch (Exception e) {
                    // Any exception thrown while encrypting or sending ends in a failure toast,
                    // with all fields left as they are.
                    Toast.makeText(this, "修改密码失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 密码修改成功事件响应动作
     */
    @Subscriber(tag = "ModifyPassword_Success")
    public void ModifySuccess(String responseBody) {
        // The server's response body itself is shown as the toast text.
        Toast.makeText(this, responseBody, Toast.LENGTH_SHORT).show();
        finish();
    }

}
