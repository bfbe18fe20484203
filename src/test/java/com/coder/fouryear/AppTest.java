package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.GetPersonInfoRequest;
import com.coder.fouryear.net.request.GetSMSCodeRequest;
import com.coder.fouryear.net.request.ModifyPersonInfoRequest;
import com.coder.fouryear.net.request.RegisterRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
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
        return open(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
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
