/*
 * Final step of a password reset: the user enters a new password twice, the input is checked, and
 * the password is encrypted with the random string from UserInfoManager and sent with a
 * SetPSWRequest. The server's answer arrives as bus events. Success shows a toast and closes the
 * screen. Failure shows a toast and leaves the form filled so the user can try again.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivik.bzcommon.security.EncryptUtils;
import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.SetPSWRequest;

import org.simple.eventbus.Subscriber;

public class PasswordBack3 extends BaseActivity {
    TextView title;
    EditText psw;
    EditText pswAgain;
    Button sure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_back3);
        title = (TextView) findViewById(R.id.title);
        psw = (EditText) findViewById(R.id.psw);
        pswAgain = (EditText) findViewById(R.id.pswAgain);
        sure = (Button) findViewById(R.id.sure);
        // The title shows the phone number that was verified in the previous step.
        title.setText("手机号 " + UserInfoManager.getInstance().getPhoneNum() + " 已验证");

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty, then mismatch, then
                // length. So "abc" typed twice passes the first two and is rejected by the length
                // check.
                if (psw.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!psw.getText().toString().equals(pswAgain.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT).show();
                } else if (psw.getText().toString().length() < 6 || psw.getText().toString().length() > 18){
                    Toast.makeText(getApplicationContext(), "密码长度不符合要求", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The random string from UserInfoManager is passed along with the plain
                        // password. A null result is reported as an encryption failure and nothing
                        // is sent.
                        String encryPSW = EncryptUtils.encrypt(
                                UserInfoManager.getInstance().getRandomStr(),
                                psw.getText().toString());
                        if (encryPSW == null) {
                            Toast.makeText(getApplicationContext(), "加密失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sends the user id as text together with the encrypted password. The
                            // reply comes back as a PSWChangeSuccess or PSWChangeFail event.
                            new SetPSWRequest().
                                    setMobile("" + UserInfoManager.getInstance().getNormalUserInfo().getUserId()).
                                    setPsw(encryPSW).
                                    runRequest();
                        }
                    } catch (Exception e) {
                        // Exceptions from encryption or the request are printed and told as a
                        // failed reset.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "密码重置失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Subscriber(tag = "PSWChangeSuccess")
    public void onSetSuccess(String s) {
        Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
        // PasswordBack2 has already finished itself, so closing here leaves neither earlier reset
        // step on the back stack.
        finish();
    }
    @Subscriber(tag = "PSWChangeFail")
    public void onSetFail(String s) {
        // The fields are not cleared, so the same input can be resubmitted.
        Toast.makeText(getApplicationContext(), "密码重置失败", Toast.LENGTH_SHORT).show();
    }
}
