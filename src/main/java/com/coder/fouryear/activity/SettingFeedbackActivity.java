/*
 * Collects free-text feedback and sends it to the server. The commit button reads the edit box,
 * rejects empty input with a toast, and otherwise starts an AdviceUsRequest. The outcome arrives
 * later as an event-bus post tagged "Advice_Success" or "Advice_Fail". The two subscriber methods
 * handle those posts: both show the posted text, and only the success handler closes the screen.
 */
package com.coder.fouryear.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrivik.commons.lang.StringUtils;
import com.coder.fouryear.R;
import com.coder.fouryear.net.request.about.AdviceUsRequest;
import com.coder.fouryear.view.TitleView;

import org.simple.eventbus.Subscriber;

public class SettingFeedbackActivity extends BaseActivity {
    private TitleView mTitleView;
    private EditText content;
    private Button commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback);
        FourYearApplication.getInstance().addActivity(this);
        mTitleView = (TitleView) findViewById(R.id.setting_feedback_titleview);
        mTitleView.setTitle("反馈吐槽");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingFeedbackActivity.this.finish();
            }
        });
        mTitleView.setRightVisiable(false);
        content = (EditText) findViewById(R.id.feedback_content);
        commit = (Button) findViewById(R.id.feedback_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fbContent = content.getText().toString();
                // Empty input is stopped here, before any request object is built, so nothing is
                // sent for it.
                if (StringUtils.isEmpty(fbContent)) {
                    Toast.makeText(getApplicationContext(), "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // The catch only covers exceptions that runRequest throws before returning.
                    // Success or failure is told when the reply comes.
                    try {
                        new AdviceUsRequest().setContent(fbContent).runRequest();
                        // This toast only reports that the request was started; the final result
                        // reaches the user through the subscriber methods below.
                        Toast.makeText(getApplicationContext(), "正在提交,请稍后", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "反馈内容失败！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Runs when a String is posted under the "Advice_Success" tag; it shows that text and then
     * finishes, returning the user to the previous screen.
     */
    @Subscriber(tag = "Advice_Success")
    public void adviceSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
    /**
     * The failure path does not finish the activity, so the typed feedback stays in the edit box
     * and can be submitted again.
     */
    @Subscriber(tag = "Advice_Fail")
    public void adviceFailed(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
