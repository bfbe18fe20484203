/*
 * Walks the settings screen's rows by their visible titles into the feedback, contact, terms and
 * update screens and checks what each shows or does. Each tap's result is handed to follow, which
 * expects the named activity to be the one opened next.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.coder.fouryear.activity.SettingContactUsActivity;
import com.coder.fouryear.activity.SettingFeedbackActivity;
import com.coder.fouryear.activity.SettingRootActivity;
import com.coder.fouryear.activity.SettingServiceActivity;
import com.coder.fouryear.activity.SettingUpdateActivity;

import org.junit.Test;

public class SettingsJobsTest extends AppTest {

    @Test
    public void feedbackIsRefusedEmptyAndSentWithAdviceUs() {
        // Only this test signs in.
        signedIn("13800000001", "小明");
        SettingFeedbackActivity feedback = follow(
                clickSettingsRow(open(SettingRootActivity.class), "反馈吐槽"), SettingFeedbackActivity.class);
        // Empty feedback is refused with a toast and the screen stays open.
        click(feedback, R.id.feedback_commit);
        waitForToast("反馈内容不能为空！");
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.feedback_content, "希望增加夜间模式");
        click(feedback, R.id.feedback_commit);
        waitForToast("反馈成功!");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void contactUsAndTermsShowTheirTexts() {
        // Both the contact and the terms rows are tapped on this same settings screen.
        SettingRootActivity settings = open(SettingRootActivity.class);
        Activity contact = follow(clickSettingsRow(settings, "联系我们"),
                SettingContactUsActivity.class);
        assertEquals("联系我们", text(contact, R.id.title_text));
        assertTrue(text(contact, R.id.tx_contactus).startsWith("云帆校园是"));
        assertTrue(text(contact, R.id.tx_contactus_sec).contains("contact@yunfan.example"));
        Activity terms = follow(clickSettingsRow(settings, "服务条款"), SettingServiceActivity.class);
        assertEquals("服务条款", text(terms, R.id.title_text));
        assertTrue(text(terms, R.id.tx_contactus).startsWith("1.公司承诺对用户个人信息绝对保密"));
        // The terms screen shares the contact layout's ids but hides its second text.
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.tx_contactus_sec).getVisibility());
    }

    @Test
    public void checkForUpdatesAnswersThroughBugly() {
        SettingUpdateActivity update = follow(
                clickSettingsRow(open(SettingRootActivity.class), "检查更新"), SettingUpdateActivity.class);
        // The update button answers with a toast saying the app is already the latest version.
        click(update, R.id.update_btn);
        waitForToast("你已经是最新版了");
    }
}
