/*
 * Checks the app's screens as its package declares them. The start test finds the launcher screen
 * through the package manager's launch intent rather than naming it, draws it to a bitmap and
 * gathers its visible texts by walking the view tree. The other test opens every activity in the
 * package with a signed-in user and the extras some screens read, and only checks that each gets a
 * content view.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.fouryear.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the README's start command runs startShowsTheLoginScreen, which saves a picture
 * of the window to target/start-screen.png and prints the texts on screen.
 */
public class ScreensTest extends AppTest {

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.coder.fouryear");
        // The class comes from the launch intent, so changing the manifest's launcher entry
        // changes which screen this test starts.
        Activity start = open(activityClass(launch.getComponent().getClassName()), launch);
        // Layout may not have run yet; a zero width would make createBitmap fail, so wait for a
        // positive width.
        waitUntil("layout", () -> start.getWindow().getDecorView().getWidth() > 0);
        assertEquals(LoginActivity.class, start.getClass());

        View window = start.getWindow().getDecorView();
        // ARGB_8888 keeps full color and alpha; the quality of 100 is ignored for PNG, which is
        // lossless.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // Relative path, so the file is written under the working directory's target folder, which
        // must exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        textsOnScreen(window, texts);
        System.out.println("Screen " + start.getClass().getSimpleName() + " saved to "
                + png.getAbsolutePath() + "\nTexts on screen:" + texts);
        // The registration text proves this is the login layout; the gathered texts serve as the
        // failure message.
        assertTrue(texts.toString(), texts.toString().contains("新用户注册"));
    }

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        // Signed in first, so screens that read the current user have one.
        signedIn("13800000009", "小明");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo("com.coder.fouryear",
                PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().setClassName("com.coder.fouryear", info.name)
                    .putExtra("foodId", 1L).putExtra("userId", 1L);
            Activity screen = open(activityClass(info.name), intent);
            // Passes if the window has the framework content frame; the activity name is the
            // failure message.
            assertTrue(info.name, screen.getWindow().getDecorView().findViewById(
                    android.R.id.content) != null);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws Exception {
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void textsOnScreen(View v, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field falls back to its hint, so input boxes still report what they ask
            // for.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.append("\n  ").append(s);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textsOnScreen(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
