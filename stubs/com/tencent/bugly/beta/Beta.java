// Stand-in for Tencent Bugly's upgrade SDK: com.tencent.bugly.beta.Beta. The real SDK asks
// Tencent's servers for a newer version, which this build does not reach, so this stand-in always
// finds none: getUpgradeInfo() returns null, and a manual checkUpgrade() tells the user with a
// Toast that the app is the latest version. Call checkUpgrade on the main thread.
package com.tencent.bugly.beta;

import android.content.Context;
import android.widget.Toast;

public class Beta {

    public static void checkUpgrade() {
        Context context = currentApplication();
        if (context != null) {
            Toast.makeText(context, "你已经是最新版了", Toast.LENGTH_SHORT).show();
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }

    /** The app's Application (the real SDK keeps the one given to its init, which the app never calls). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
