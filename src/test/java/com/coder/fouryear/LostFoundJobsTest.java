/*
 * Drives the lost-and-found screens end to end: publishing from the main screen's header, what a
 * listed row shows, the stored picture and its preview, the contact intents, form checks, paging
 * and refresh, and deleting one's own post. Each test signs a user in, opens activities through
 * AppTest helpers and then polls list adapters or toasts, because results arrive asynchronously
 * from BackendServer. Posts come either from the publish form or straight from an UpLoadLostFound
 * request through publish. Some tests switch BackendServer.online off or reset it to force
 * failures.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.coder.fouryear.activity.LostPublishActivity;
import com.coder.fouryear.activity.MyPublishActivity;
import com.coder.fouryear.activity.PersonalInfoTumbActivity;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.LostFoundFragment;
import com.coder.fouryear.net.request.UpLoadLostFound;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.PicPreviewDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import standin.BackendServer;

public class LostFoundJobsTest extends AppTest {

    @Test
    public void publishFromTheHeaderListsThePostWithItsPicture() throws Exception {
        UserInfoManager user = signedIn("13800000041", "小李");
        MainActivity main = open(MainActivity.class);
        // The tab starts at a count of 0 rather than -1, so the later wait for exactly one row
        // shows that this publish added it.
        assertEquals(0, rows(tab(main, R.id.btn_shiwu_market, LostFoundFragment.class)));
        click(main, R.id.right_title);
        LostPublishActivity pub = follow(main, LostPublishActivity.class);
        View form = pub.getWindow().getDecorView();
        // The form is prefilled from the signed-in user's profile, so school, campus, phone and
        // mail match what signedIn set up.
        assertEquals("南京大学", text(form, R.id.school));
        assertEquals("仙林校区", text(form, R.id.campus));
        assertEquals("13800000041", text(form, R.id.phone));
        assertEquals("13800000041@mail.example", text(form, R.id.mail));

        // The picture tile opens the source dialog; the gallery's answer adds the picture.
        pickPicture(pub);

        ((Spinner) pub.findViewById(R.id.type)).setSelection(1);
        type(pub, R.id.name, "黑色钱包");
        type(pub, R.id.des, "图书馆二楼丢的");
        // The spinner position chosen above is what the row's lostType text later reflects.
        click(pub, R.id.commit);
        waitForToast("正在上传,请稍后");
        // Commit finishes the form while the upload is still running, so the list is polled rather
        // than read at once.
        assertTrue(pub.isFinishing());

        ListView list = list(main, LostFoundFragment.class);
        // The new row only appears after the upload and the list's reload, hence the wait.
        waitUntil("the new post", () -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("寻物启事", text(row, R.id.lostType));
        assertEquals("黑色钱包", text(row, R.id.lost_title));
        assertEquals("图书馆二楼丢的", text(row, R.id.lost_info));
        assertEquals("南京大学", text(row, R.id.school_ad));
        assertEquals("13800000041", text(row, R.id.message_info));
        assertEquals("13800000041@mail.example", text(row, R.id.e_mail_info));
        assertEquals("小李", text(row, R.id.mark_list_nameText));

        // The picture went to the store under lostFound/, and a tap previews it.
        View pic = row.findViewById(R.id.imageView1);
        assertEquals(View.VISIBLE, pic.getVisibility());
        // With one picture only the first thumbnail slot is visible and the second stays GONE.
        assertEquals(View.GONE, row.findViewById(R.id.imageView2).getVisibility());
        // The row tags imageView1 with the picture's object name, and its key in the store is that
        // name under lostFound/.
        String key = "lostFound/" + pic.getTag(R.id.imageView1);
        HttpURLConnection get = (HttpURLConnection) new URL(OSSUtils.getInstance(main)
                .getUrlByObjectKey(key)).openConnection();
        // A 200 from the signed URL shows that the object exists in the store.
        assertEquals(200, get.getResponseCode());
        pic.performClick();
        // The preview dialog is posted to the main looper, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PicPreviewDialog && preview.isShowing());
        // "1/1" is the counter for the only picture.
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.pic_dialog_text));

        // Contact: an SMS to the given phone about the post, and the author's profile.
        row.findViewById(R.id.lost_send_sms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000041", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("黑色钱包"));
        row.findViewById(R.id.lost_found_list_headImg).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoTumbActivity.class.getName(), profile.getComponent().getClassName());
        // A result of 0, the default, would mean the intent lacked the author's id.
        assertEquals(user.getNormalUserInfo().getUserId(), profile.getLongExtra("userId", 0));
    }

    @Test
    public void aFailedPictureUploadIsTold() throws Exception {
        signedIn("13800000041", "小李");
        MainActivity main = open(MainActivity.class);
        tab(main, R.id.btn_shiwu_market, LostFoundFragment.class);
        click(main, R.id.right_title);
        LostPublishActivity pub = follow(main, LostPublishActivity.class);
        pickPicture(pub);
        type(pub, R.id.name, "黑色钱包");
        type(pub, R.id.des, "图书馆二楼丢的");
        // This test's failure checks are all made inside commitOffline.
        commitOffline(pub);
    }

    /**
     * The tall-screen qualifier lets more than three rows be laid out, so the loop also covers
     * rows past the first few.
     */
    @Test
    @Config(qualifiers = "h1400dp") // a tall screen, showing more than three rows
    public void everyShownRowGetsItsThumbnail() throws Exception {
        signedIn("13800000045", "小孙");
        for (int i = 1; i <= 6; i++) {
            String pic = "lost" + i + ".png";
            // Each picture is stored before its post, so every post's picture name points at an
            // existing object.
            upload("lostFound/", pic);
            publish("UpLoadLostFoundSuccess", () -> new UpLoadLostFound().setName("伞").setType("0")
                    .setDes("蓝色").setSchool("南京大学").setPartSchool("仙林校区").setMobile("13800000000")
                    .setMailAccount("a@b.c").setPicsUrls(pic).runRequest());
        }
        ListView list = tab(open(MainActivity.class), R.id.btn_shiwu_market, LostFoundFragment.class);
        // getChildCount counts laid-out rows, not adapter items, so only rows on screen are
        // checked.
        waitUntil("rows shown", () -> list.getChildCount() > 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView thumb = (ImageView) list.getChildAt(i).findViewById(R.id.imageView1);
            // Thumbnails load asynchronously, and a null drawable means this one has not arrived
            // yet.
            waitUntil("thumbnail of row " + i, () -> thumb.getDrawable() != null);
        }
    }

    @Test
    public void aPostAfterAFailedFirstLoadIsListed() {
        signedIn("13800000043", "小张");
        // The lost-found tab's first load is made with the backend offline.
        MainActivity main = openMainOffline(R.id.btn_shiwu_market);
        publish("雨伞", "蓝色雨伞");
        ListView list = list(main, LostFoundFragment.class);
        // A post published after that failed load must still reach the list.
        waitUntil("the post", () -> rows(list) == 1);
    }

    @Test
    public void publishRefusesABlankField() {
        signedIn("13800000042", "小王");
        LostPublishActivity pub = open(LostPublishActivity.class);
        type(pub, R.id.name, "钥匙");
        type(pub, R.id.des, "一串钥匙");
        // A mail made only of spaces counts as blank, so commit is refused although name and
        // description are filled.
        type(pub, R.id.mail, "  ");
        click(pub, R.id.commit);
        waitForToast("内容不得为空");
        assertFalse(pub.isFinishing());
    }

    @Test
    public void listPagesRefreshesAndReloadsAfterAPublish() {
        signedIn("13800000043", "小张");
        // Eleven posts fill a first page of ten and leave one for the second page.
        for (int i = 1; i <= 11; i++) {
            publish("物品" + i, "描述" + i);
        }
        MainActivity main = open(MainActivity.class);
        ListView list = tab(main, R.id.btn_shiwu_market, LostFoundFragment.class);
        waitUntil("first page", () -> rows(list) == 10);
        BackendServer.online = false;
        // The page request fails while offline.
        loadMore(list); // the loading footer goes with the failure
        waitForToast(NO_NETWORK);
        BackendServer.online = true;
        loadMore(list);
        // Back online, the same page is asked for again: 10 + 1 = 11 rows.
        waitUntil("second page", () -> rows(list) == 11);
        loadMore(list);
        // Another loadMore finds nothing more, and the footer is removed.
        waitUntil("no further page", () -> list.getFooterViewsCount() == 0);
        assertEquals(11, rows(list));
        pullToRefresh(list);
        // Refresh drops back to a single page of ten.
        waitUntil("refreshed first page", () -> rows(list) == 10);
        publish("新物品", "刚发布的"); // the list reloads, and paging starts again
        // The newest post heads the first page.
        waitUntil("reloaded first page", () -> rows(list) == 10
                && text(row(list, 0), R.id.lost_title).equals("新物品"));
        loadMore(list);
        // Twelve posts now exist, so the second page adds two rows: 10 + 2.
        waitUntil("second page", () -> rows(list) == 12);
    }

    @Test
    public void aFailedDeleteOfOnesOwnPostIsReported() {
        signedIn("13800000044", "小赵");
        publish("雨伞", "蓝色雨伞");
        MyPublishActivity mine = open(MyPublishActivity.class);
        click(mine, R.id.my_publish_lost_found);
        ListView list = list(mine, LostFoundFragment.class);
        waitUntil("my post", () -> rows(list) == 1);
        // With the server's data cleared, the delete request for this post is refused.
        BackendServer.reset(); // the post is gone on the server meanwhile
        row(list, 0).findViewById(R.id.delete).performClick();
        waitForToast("删除失败");
    }

    /** Publishes a post as the signed-in user, through the app's own request. */
    static void publish(String title, String desc) {
        // Type "0" and an empty picture list give a plain post without a picture, with fixed
        // school and contact fields.
        publish("UpLoadLostFoundSuccess", () -> new UpLoadLostFound().setName(title).setType("0")
                .setDes(desc).setSchool("南京大学").setPartSchool("仙林校区").setMobile("13800000000")
                .setMailAccount("a@b.c").setPicsUrls("").runRequest());
    }

    private static int rows(ListView list) {
        // -1 marks a list with no adapter yet, which differs from an adapter with zero rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }
}
