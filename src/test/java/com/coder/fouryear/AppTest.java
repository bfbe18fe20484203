package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.fouryear.activity.SettingRootActivity;
import com.coder.fouryear.bean.UserBean;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.GetPersonInfoRequest;
import com.coder.fouryear.net.request.GetSMSCodeRequest;
import com.coder.fouryear.net.request.ModifyPersonInfoRequest;
import com.coder.fouryear.net.request.RegisterRequest;
import com.coder.fouryear.utils.OSSUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackendServer;

/**
 * Base of the job tests: the backend stand-in runs on loopback, every test starts with empty data
 * and no signed-in user, and the screens it opened are destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** What a request that can't reach the server tells. */
    protected static final String NO_NETWORK = "无法连接服务器,请检查网络连接";

    /** The colour of every picture() file. */
    protected static final int PICTURE_COLOR = 0xffd82838;

    /** What the backend stand-in printed, where the SMS codes it "sends" appear. */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        BackendServer.start();
        BackendServer.reset();
        UserInfoManager.getInstance().destroy();
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Runs the main looper until cond holds, while the network threads do their work. */
    protected static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with the given text. */
    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen that from has just started, which must be of class cls. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts of the views with these ids, each followed by '|'. */
    protected static String texts(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(text(root, id)).append('|');
        }
        return b.toString();
    }

    /** Appends the text of every TextView under v, each followed by '|'. */
    protected static void allTexts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                allTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Clicks the settings row showing label. */
    protected static SettingRootActivity clickSettingsRow(SettingRootActivity s, String label) {
        ListView list = (ListView) s.findViewById(R.id.setting_lv);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return s;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Switches the main screen to the tab of the given bottom button; waits for its first page. */
    protected static ListView tab(MainActivity main, int button, Class<? extends Fragment> cls) {
        click(main, button);
        ListView list = list(main, cls);
        waitUntil("first page", () -> list.getAdapter() != null);
        return list;
    }

    /** The post list of the page of class cls the screen holds, once that page has its view. */
    protected static ListView list(FragmentActivity screen, Class<? extends Fragment> cls) {
        Fragment[] found = new Fragment[1];
        waitUntil(cls.getSimpleName(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (ListView) found[0].getView().findViewById(R.id.lv_release);
    }

    /** Row i as the list draws it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The shown row at position, scrolled to and laid out. */
    protected static View shownRow(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        waitUntil("row " + position, () -> list.getFirstVisiblePosition() <= position
                && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The user scrolls to the last row and pulls up: the list shows its "loading more" footer;
     * waits until the next page has come.
     */
    protected static void loadMore(ListView list) {
        shownRow(list, list.getAdapter().getCount() - 1);
        swipe((View) list.getParent(), 300, 100);
        assertEquals("loading more", 1, list.getFooterViewsCount());
        waitUntil("next page", () -> list.getFooterViewsCount() == 0);
    }

    /** The user scrolls to the top of the list and pulls down. */
    protected static void pullToRefresh(ListView list) {
        while (list.canScrollVertically(-1)) {
            list.scrollListBy(-100);
        }
        ViewGroup layout = (ViewGroup) list.getParent();
        swipe(layout, 50, 300);
        // Robolectric draws no frames, so the spinner's view animation never ends by itself; end
        // it as a frame would, which is when the layout reports the refresh.
        View spinner = layout.getChildAt(layout.getChildAt(0) == list ? 1 : 0);
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void swipe(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** A small photo in the phone's gallery folder; name may hold a folder of its own. */
    protected static File picture(String name) throws IOException {
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File f = new File(gallery, name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(PICTURE_COLOR);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps a publish screen's add tile, chooses the gallery and hands back a picture. */
    protected static void pickPicture(Activity publish) throws IOException {
        pickPicture(publish, picture("IMG_1.png"));
    }

    protected static void pickPicture(Activity publish, File picture) {
        AdapterView<?> pics = (AdapterView<?>) publish.findViewById(R.id.pics);
        pics.performItemClick(null, 0, 0);
        ListView sources = (ListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.contentListView);
        sources.performItemClick(null, 1, 1);
        answerGallery(publish, picture);
        assertEquals(2, pics.getAdapter().getCount());
    }

    /** The gallery the screen has opened hands back picture as the picked file. */
    protected static void answerGallery(Activity screen, File picture) {
        waitUntil("gallery", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    /** The phone has no network when the publish screen commits: the list tells the upload failed. */
    protected static void commitOffline(Activity publish) {
        BackendServer.online = false;
        click(publish, R.id.commit);
        waitForToast("图片上传失败");
    }

    /**
     * The main screen opened with no network: its first page fails to load, and so does the one
     * of the tab button, if not 0. Then the network is back.
     */
    protected MainActivity openMainOffline(int tabButton) {
        BackendServer.online = false;
        MainActivity main = open(MainActivity.class);
        waitForToast(NO_NETWORK);
        if (tabButton != 0) {
            ShadowToast.reset();
            click(main, tabButton);
            waitForToast(NO_NETWORK);
        }
        BackendServer.online = true;
        return main;
    }

    /** Puts a picture into the store under folder, through the app's own upload. */
    protected static void upload(String folder, String name) throws IOException {
        AtomicBoolean done = new AtomicBoolean();
        OSSUtils.getInstance(RuntimeEnvironment.getApplication()).putFile(picture(name).getPath(),
                folder, name, (request, result) -> done.set(true),
                (request, client, service) -> { });
        waitUntil("upload " + name, done::get);
    }

    /** Sends a publish request of the app and waits for its reply, posted under replyTag. */
    protected static void publish(String replyTag, Runnable request) {
        Events reply = new Events(replyTag);
        request.run();
        reply.await();
    }

    /** The last SMS code the backend stand-in sent to phone. */
    protected static String smsCode(String phone) {
        Matcher m = Pattern.compile("\\[sms\\] to " + phone + ": code (\\d{6})")
                .matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no code sent to " + phone, code);
        return code;
    }

    /** Posts of one tag, collected while a test waits for them. */
    public static class Events {
        public final List<Object> got = new ArrayList<>();
        private final String tag;

        Events(String tag) {
            this.tag = tag;
            EventBus.getDefault().register(this);
        }

        @Subscriber(tag = "Register_RegisterSuccess")
        public void registered(String s) {
            take("Register_RegisterSuccess", s);
        }

        @Subscriber(tag = "GetPersonInfoInMain_Success")
        public void profile(String s) {
            take("GetPersonInfoInMain_Success", s);
        }

        @Subscriber(tag = "ModifyPersonInfo_Success")
        public void saved(String s) {
            take("ModifyPersonInfo_Success", s);
        }

        @Subscriber(tag = "ModifyPersonInfo_Fail")
        public void notSaved(String s) {
            take("ModifyPersonInfo_Fail", s);
        }

        @Subscriber(tag = "NormalGetPersonInfo_Success")
        public void otherUser(UserBean u) {
            take("NormalGetPersonInfo_Success", u);
        }

        @Subscriber(tag = "PublishFleaMarket_Success")
        public void goods(String s) {
            take("PublishFleaMarket_Success", s);
        }

        @Subscriber(tag = "UpLoadPictureCampusSuccess")
        public void picturePost(String s) {
            take("UpLoadPictureCampusSuccess", s);
        }

        @Subscriber(tag = "UpLoadCampusKnowSuccess")
        public void question(String s) {
            take("UpLoadCampusKnowSuccess", s);
        }

        @Subscriber(tag = "UpLoadLostFoundSuccess")
        public void lostFound(String s) {
            take("UpLoadLostFoundSuccess", s);
        }

        private void take(String t, Object o) {
            if (t.equals(tag)) {
                got.add(o);
            }
        }

        void await() {
            waitUntil(tag, () -> !got.isEmpty());
            EventBus.getDefault().unregister(this);
        }
    }

    /** Registers phone with password through the app's own requests, as the register screen does. */
    protected static void register(String phone, String password) {
        int before = console.toString().length();
        new GetSMSCodeRequest().setMobileNum(phone).runRequest();
        waitUntil("sms code", () -> console.toString().indexOf("[sms] to " + phone + ":", before) >= 0);
        Events e = new Events("Register_RegisterSuccess");
        new RegisterRequest().setPhoneNum(phone).setPassword(password).setCode(smsCode(phone))
                .runRequest();
        e.await();
    }

    /**
     * A registered user whose profile is complete and whose data UserInfoManager holds, as after
     * logging in and filling in the profile.
     */
    protected static UserInfoManager signedIn(String phone, String nickName) {
        register(phone, "secret1");
        Events got = new Events("GetPersonInfoInMain_Success");
        new GetPersonInfoRequest().setMobilePhone(phone).setRequestType(4).runRequest();
        got.await();
        UserInfoManager user = UserInfoManager.getInstance();
        user.getNormalUserInfo().setNickName(nickName);
        user.setE_mail(phone + "@mail.example");
        user.setSchool("南京大学");
        user.setPartOfSchool("仙林校区");
        user.setAttendanceYear("2015");
        user.setMajor("计算机");
        user.setProvince("320000");
        user.setCity("320100");
        Events saved = new Events("ModifyPersonInfo_Success");
        new ModifyPersonInfoRequest().runRequest();
        saved.await();
        return user;
    }

    private static class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            synchronized (console) {
                console.write(buf, off, len);
            }
        }
    }
}
