/*
 * Exercises the personal centre and the screens it leads to: the user's summary, the profile and
 * its editing, the avatar upload, other users' profiles, and the "my posts" pages with deletion.
 * Tests sign users in through AppTest, reach screens by clicking through them from the main
 * screen's header avatar, and wait on texts, toasts or server events because answers arrive
 * asynchronously. The main and centre fields hold the screens opened along that path so that later
 * steps can resume or inspect them. seedPosts stores one picture per post kind and publishes a
 * post with it, returning the store keys so tests can check the pictures' HTTP status after
 * deletion.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.coder.fouryear.activity.LoginActivity;
import com.coder.fouryear.activity.MyPublishActivity;
import com.coder.fouryear.activity.PersonCenterActivity;
import com.coder.fouryear.activity.PersonCenterAttentionActivity;
import com.coder.fouryear.activity.PersonCenterMessageActivity;
import com.coder.fouryear.activity.PersonalInfoActivity;
import com.coder.fouryear.activity.PersonalInfoSettingActivity;
import com.coder.fouryear.activity.PersonalInfoTumbActivity;
import com.coder.fouryear.activity.PersonalInfo_headImg;
import com.coder.fouryear.activity.SettingRootActivity;
import com.coder.fouryear.bean.UserBean;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.NormalGetPersonInfoRequest;
import com.coder.fouryear.net.request.PublishFleaMarket;
import com.coder.fouryear.net.request.UpLoadCampusKnow;
import com.coder.fouryear.net.request.UpLoadLostFound;
import com.coder.fouryear.net.request.UpLoadPictureCampus;
import com.coder.fouryear.utils.OSSUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PersonalCentreJobsTest extends AppTest {

    /**
     * Kept across calls to centre, so the same main screen is reused and can be resumed later.
     */
    private MainActivity main;
    /**
     * Set by each call to centre to the personal centre it opened last.
     */
    private PersonCenterActivity centre;

    @Test
    public void headerAvatarOpensCentreWithUserAndItsScreens() {
        signedIn("13800000001", "小明");
        centre();
        // The name arrives from the server, so it is awaited before the other fields are checked.
        waitUntil("name", () -> text(centre, R.id.pc_name).equals("小明"));
        assertEquals("南京大学", text(centre, R.id.pc_school));
        click(centre, R.id.pc_publish);
        follow(centre, MyPublishActivity.class);
        click(centre, R.id.pc_setting);
        follow(centre, SettingRootActivity.class);
        click(centre, R.id.pc_message);
        assertEquals("消息", text(follow(centre, PersonCenterMessageActivity.class), R.id.title_text));
        click(centre, R.id.pc_attention);
        assertEquals("关注", text(follow(centre, PersonCenterAttentionActivity.class), R.id.title_text));
    }

    @Test
    public void profileShowsUserWithProvinceAndCityNames() {
        signedIn("13800000001", "小明");
        // The expected string holds the ten profile fields in screen order, each followed by "|",
        // with province and city shown as names.
        assertEquals("小明|13800000001|13800000001@mail.example|江苏省|南京市|南京大学|仙林校区|2015|计算机|男|",
                fields(profile()));
    }

    @Test
    public void editedProfileIsSavedAndShownAfterNewLogin() {
        signedIn("13800000001", "小明");
        PersonalInfoActivity info = profile();
        // performClick returns true only when the button has a click listener.
        assertTrue(info.findViewById(R.id.right_btn).performClick());
        PersonalInfoSettingActivity edit = follow(info, PersonalInfoSettingActivity.class);
        choose(edit, R.id.province, "浙江省");
        choose(edit, R.id.city, "杭州市");
        choose(edit, R.id.sex, "女");
        choose(edit, R.id.year, "2016");
        type(edit, R.id.nickName, "小红");
        type(edit, R.id.phoneNum, "13800000001");
        type(edit, R.id.major, "数学");
        // The event watcher is set up before the click so that an event fired during Save is not
        // missed.
        Events saved = new Events("ModifyPersonInfo_Success");
        click(edit, R.id.Save);
        // Save closes the edit screen at once, while the server's confirmation is awaited further
        // on.
        assertTrue(edit.isFinishing());
        String edited = "小红|13800000001|13800000001@mail.example|浙江省|杭州市|南京大学|仙林校区|2016|数学|女|";
        // The profile shows the edited values on resume, before the server has confirmed them.
        resume(info);
        assertEquals(edited, fields(info));
        saved.await();

        // Clearing the signed-in user means the fresh login must bring the edited profile back
        // from the server.
        UserInfoManager.getInstance().destroy();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user_edit, "13800000001");
        type(login, R.id.login_passwd_edit, "secret1");
        click(login, R.id.login_login_btn);
        waitUntil("main screen", () -> login.isFinishing());
        main = follow(login, MainActivity.class);
        PersonalInfoActivity again = profile();
        // The profile refills asynchronously after login, so it is polled until it equals the
        // edited values.
        waitUntil("profile " + edited, () -> fields(again).equals(edited));
    }

    @Test
    public void editProfileRefusesEmptyFieldsAndWrongPhone() {
        signedIn("13800000001", "小明");
        // Blanking major and year lets the empty-field check fail on both in turn.
        UserInfoManager.getInstance().setMajor("");
        UserInfoManager.getInstance().setAttendanceYear("");
        PersonalInfoSettingActivity edit = open(PersonalInfoSettingActivity.class);
        // Choosing a city before any province is refused.
        click(edit, R.id.city);
        waitForToast("请先选择省");
        type(edit, R.id.phoneNum, "13800000001");
        click(edit, R.id.Save);
        waitForToast("不得有空!");
        type(edit, R.id.major, "数学");
        // Toasts are cleared so the repeated refusal is seen again, rather than the earlier one.
        ShadowToast.reset();
        click(edit, R.id.Save);
        waitForToast("不得有空!"); // no year yet
        choose(edit, R.id.year, "2016");
        type(edit, R.id.phoneNum, "12812345678");
        click(edit, R.id.Save);
        // An eleven-digit number starting 128 fails the phone format check.
        waitForToast("请正确填写手机号码");
        assertFalse(edit.isFinishing());
        // None of the refused saves changed the stored major.
        assertEquals("", UserInfoManager.getInstance().getMajor());
    }

    @Test
    public void aRefusedSaveTellsTheServersReason() {
        signedIn("13800000002", "小红");
        // Signing 小红 in first registers her phone number, so 小明 saving that number is refused by
        // the server.
        signedIn("13800000001", "小明");
        PersonalInfoSettingActivity edit = open(PersonalInfoSettingActivity.class);
        type(edit, R.id.phoneNum, "13800000002");
        Events refused = new Events("ModifyPersonInfo_Fail");
        click(edit, R.id.Save);
        refused.await();
        // The first payload of the failure event is the server's reason text.
        assertEquals("该手机号已被其他用户使用", refused.got.get(0));
    }

    @Test
    public void newAvatarIsUploadedAndShownOnProfileAndHeader() throws Exception {
        signedIn("13800000001", "小明");
        PersonalInfoActivity info = profile();
        click(info, R.id.btn_headimg_setting);
        PersonalInfo_headImg head = follow(info, PersonalInfo_headImg.class);
        click(head, R.id.upload);
        // Upload is refused until a picture has been chosen.
        waitForToast("请先点击头像选择图片");
        choose(head, R.id.btn_headimg_uplaod, "从手机相册选择");
        answerGallery(head, picture("head.png"));
        click(head, R.id.upload);
        waitForToast("上传成功");
        assertTrue(head.isFinishing());
        // The new avatar is stored under headPhoto/ with the name the user info now holds.
        assertEquals(200, status("headPhoto/" + UserInfoManager.getInstance().getAvatar()));
        // Each screen is resumed so that it reloads the avatar.
        resume(info);
        resume(centre);
        resume(main);
        for (ImageView v : new ImageView[]{info.findViewById(R.id.btn_headimg_setting),
                centre.findViewById(R.id.btn_headimg_personcenter), main.findViewById(R.id.head_pic)}) {
            waitUntil("avatar shown", () -> shown(v) != null);
            Bitmap b = shown(v);
            // The mask keeps the top four bits of each colour channel and drops alpha, allowing
            // small rounding from scaling; for example 0xFF3A7BC5 & 0xf0f0f0 = 0x3070C0.
            assertEquals(PICTURE_COLOR & 0xf0f0f0,
                    b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xf0f0f0);
        }
    }

    @Test
    public void publisherAvatarInAListOpensTheirProfile() throws Exception {
        signedIn("13800000002", "小红");
        // The posts are seeded as 小红, so the row on the main screen belongs to her.
        seedPosts("乙");
        signedIn("13800000001", "小明");
        MainActivity home = open(MainActivity.class);
        // Of the seeded posts, the main screen's loaded lists show only the one goods row.
        waitUntil("goods row", () -> count(lists(home)) == 1);
        rows(lists(home)).get(0).findViewById(R.id.avatar_click).performClick();
        PersonalInfoTumbActivity other = follow(home, PersonalInfoTumbActivity.class);
        waitUntil("publisher", () -> text(other, R.id.nickName).equals("小红"));
        long theirs = other.getIntent().getLongExtra("userId", 0);
        Events info = new Events("NormalGetPersonInfo_Success");
        // The profile is fetched directly to confirm the id passed in the intent is 小红's.
        new NormalGetPersonInfoRequest().setUid(String.valueOf(theirs)).runRequest();
        info.await();
        assertEquals(theirs, ((UserBean) info.got.get(0)).getUserId());
        assertEquals("13800000002@mail.example|江苏省|南京市|南京大学|计算机|",
                texts(other.getWindow().getDecorView(), R.id.eMail, R.id.province, R.id.city,
                        R.id.school, R.id.major));

        // No user has id 99, so the profile screen reports that the user does not exist.
        open(PersonalInfoTumbActivity.class, new Intent(home, PersonalInfoTumbActivity.class)
                .putExtra("userId", 99L));
        waitForToast("该用户不存在");
    }

    @Test
    public void myPostsShowOwnPostsOfFourKindsAndDeleteRemovesThemAndPictures() throws Exception {
        signedIn("13800000002", "小红");
        List<String> others = seedPosts("乙");
        signedIn("13800000001", "小明");
        List<String> mine = seedPosts("甲");
        MyPublishActivity posts = open(MyPublishActivity.class);
        // Each of the four pages counts only once its list has had a first answer.
        waitUntil("four pages", () -> lists(posts).size() == 4);
        List<ListView> lists = lists(posts);
        List<View> shown = rows(lists);
        StringBuilder all = new StringBuilder();
        for (View row : shown) {
            allTexts(row, all);
        }
        assertEquals(4, shown.size());
        for (String s : new String[]{"甲的书", "甲的图说", "甲的问题", "甲的钥匙"}) {
            assertTrue(s + " in " + all, all.indexOf(s) >= 0);
        }
        for (View row : shown) {
            ShadowToast.reset();
            assertTrue(row.findViewById(R.id.delete).performClick());
            // the picture post's list deletes its picture silently; the others tell it
            boolean silent = row.findViewById(R.id.puctor_title) != null;
            waitUntil("deleted", () -> ShadowToast.showedToast("删除成功")
                    && (silent || ShadowToast.showedToast("图片删除成功")));
            assertFalse(ShadowToast.showedToast("图片删除失败"));
        }
        waitUntil("rows removed", () -> count(lists) == 0);
        for (String key : mine) {
            // Deletion removes the pictures from the store as well, so their URLs answer 404.
            waitUntil(key + " deleted", () -> status(key) == 404);
        }
        // The other user's pictures are left in place.
        assertEquals(200, status(others.get(0)));
        MyPublishActivity again = open(MyPublishActivity.class);
        waitUntil("four pages", () -> lists(again).size() == 4);
        // A newly opened screen loads the four lists again and finds no rows.
        assertEquals(0, count(lists(again)));
    }

    /** The personal centre, opened from the main screen's header avatar. */
    private void centre() {
        // The main screen is opened only once per test, so repeated calls go through the same
        // screen.
        if (main == null) {
            main = open(MainActivity.class);
        }
        click(main, R.id.head_pic);
        centre = follow(main, PersonCenterActivity.class);
    }

    /** The profile, opened from the personal centre. */
    private PersonalInfoActivity profile() {
        centre();
        click(centre, R.id.pc_mine);
        return follow(centre, PersonalInfoActivity.class);
    }

    /** The profile's fields, in the order the screen shows them. */
    private static String fields(Activity a) {
        return texts(a.getWindow().getDecorView(), R.id.nickName, R.id.phoneNum, R.id.eMail,
                R.id.province, R.id.city, R.id.school, R.id.partschool, R.id.year, R.id.major,
                R.id.sex);
    }

    /** Clicks the view with id, then picks text in the choice dialog it opens. */
    private static void choose(Activity a, int id, String text) {
        click(a, id);
        // The choice dialog lists its options in contentListView.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.contentListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                // The click is given a freshly built row view, as the dialog's list is not laid
                // out.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idling runs the work the click posted, so the choice takes effect before
                // returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item text equals the wanted choice.
        throw new AssertionError("no choice " + text);
    }

    /** The screen comes back to the front. */
    private static void resume(Activity a) {
        // Calls onResume directly, which is where these screens reload the user's data.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
    }

    private static Bitmap shown(ImageView v) {
        Drawable d = v.getDrawable();
        if (d instanceof TransitionDrawable) {
            // A crossfade wraps the image in a TransitionDrawable, and layer 1 is the image faded
            // in.
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        // Null until Glide has put a loaded bitmap in the view, which is what the avatar wait
        // polls on.
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    /** The HTTP status of a picture in the store, through its signed URL. */
    private static int status(String key) {
        Context c = RuntimeEnvironment.getApplication();
        try {
            HttpURLConnection get = (HttpURLConnection) new URL(
                    OSSUtils.getInstance(c).getUrlByObjectKey(key)).openConnection();
            return get.getResponseCode();
        } catch (Exception e) {
            // Any connection failure fails the test, not just a status other than expected.
            throw new AssertionError(e);
        }
    }

    /**
     * One post of each kind by the signed-in user, with one picture each, as the publish screens
     * send them. Returns the pictures' keys in the store.
     */
    private static List<String> seedPosts(String who) throws Exception {
        List<String> names = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (String dir : new String[]{"fleaMarket/", "pictureCampus/", "campusKnown/", "lostFound/"}) {
            // nanoTime makes the name unique per run; for example "fleaMarket/" becomes
            // "fleaMarket_" plus the nanoseconds plus "_0.png".
            String name = dir.replace("/", "_") + System.nanoTime() + "_0.png";
            names.add(name);
            // The publish requests carry only the names, while the keys add the folder so that
            // status can look the pictures up.
            keys.add(dir + name);
            upload(dir, name);
        }
        UserInfoManager user = UserInfoManager.getInstance();
        // Each post is published with the name of the event its request fires on success.
        publish("PublishFleaMarket_Success", () -> new PublishFleaMarket().setType(1)
                .setOwnerID(user.getNormalUserInfo().getUserId())
                .setName(who + "的书").setDes("九成新").setPrice("20").setOldprice("40")
                .setPicUrl(names.get(0)).setSchool(user.getSchool()).setPartSchool(user.getPartOfSchool())
                .setSms(user.getPhoneNum()).setEmail(user.getE_mail()).runRequest());
        publish("UpLoadPictureCampusSuccess", () -> new UpLoadPictureCampus()
                .setContent(who + "的图说").setPics(names.get(1)).runRequest());
        publish("UpLoadCampusKnowSuccess", () -> new UpLoadCampusKnow()
                .setContent(who + "的问题").setPics(names.get(2)).runRequest());
        publish("UpLoadLostFoundSuccess", () -> new UpLoadLostFound().setName(who + "的钥匙")
                .setType("0").setDes("丢在图书馆").setSchool(user.getSchool()).setPartSchool(user.getPartOfSchool())
                .setMobile(user.getPhoneNum()).setMailAccount(user.getE_mail())
                .setPicsUrls(names.get(3)).runRequest());
        return keys;
    }

    /** The post lists of a screen that have had their first answer from the server. */
    private static List<ListView> lists(Activity a) {
        List<ListView> lists = new ArrayList<>();
        lists(a.getWindow().getDecorView(), lists);
        // A list still without an adapter has not had its first server answer and is left out.
        lists.removeIf(l -> l.getAdapter() == null);
        return lists;
    }

    private static void lists(View v, List<ListView> out) {
        // Only post lists with id lv_release are collected, and the search does not descend into a
        // list it has already matched.
        if (v instanceof ListView && v.getId() == R.id.lv_release) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static int count(List<ListView> lists) {
        int n = 0;
        for (ListView l : lists) {
            // Every list here must have an adapter, which lists(Activity) ensures by dropping
            // those without one.
            n += l.getAdapter().getCount();
        }
        return n;
    }

    private static List<View> rows(List<ListView> lists) {
        List<View> rows = new ArrayList<>();
        for (ListView l : lists) {
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                // Rows are gathered list by list, in the order the lists were found.
                rows.add(row(l, i));
            }
        }
        return rows;
    }
}
