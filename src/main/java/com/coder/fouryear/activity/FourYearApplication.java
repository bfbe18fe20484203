package com.coder.fouryear.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内打开的界面列表。
 * Every screen adds itself when it is created (BaseActivity, MyFragmentActivity) and leaves the
 * list when it is destroyed. exit and logout both finish every screen still open, together.
 */
public class FourYearApplication {
    private static FourYearApplication instance;

    private final List<Activity> activityList = new ArrayList<>();

    private FourYearApplication() {
    }

    public static synchronized FourYearApplication getInstance() {
        if (instance == null) {
            instance = new FourYearApplication();
        }
        return instance;
    }

    /**
     * 添加界面，已在列表中的不重复添加
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 界面销毁时移出列表
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 退出登录：关闭登录后打开的所有界面。
     * A screen started just before this call (the login screen) is not created yet, so it stays.
     */
    public void logout() {
        finishAll();
    }

    /**
     * 退出软件：关闭所有界面
     */
    public void exit() {
        finishAll();
    }

    private void finishAll() {
        List<Activity> open = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
