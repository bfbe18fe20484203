package com.coder.fouryear.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment的界面基类。
 * Keeps the screen in FourYearApplication's list of open screens, like BaseActivity; it does not
 * register on the EventBus (a subclass with subscribers registers itself).
 */
public class MyFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FourYearApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        FourYearApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 退出软件，关闭所有界面
     */
    public void exit() {
        FourYearApplication.getInstance().exit();
    }
}
