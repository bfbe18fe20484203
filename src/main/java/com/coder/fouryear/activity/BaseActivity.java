package com.coder.fouryear.activity;

import android.app.Activity;
import android.os.Bundle;

import org.simple.eventbus.EventBus;

/**
 * 界面基类。
 * Registers the screen on the EventBus from onCreate to onDestroy, so its @Subscriber methods get
 * events without registering themselves, and keeps it in FourYearApplication's list of open
 * screens for exit and logout.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FourYearApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        FourYearApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
