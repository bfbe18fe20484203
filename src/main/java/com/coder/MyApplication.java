/*
 * Application subclass that, on creation, stores itself in a static field and initializes OSSUtils
 * with the application context.
 */
package com.coder;

import android.app.Application;

import com.coder.fouryear.utils.OSSUtils;

public class MyApplication extends Application {
    public static MyApplication application;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        OSSUtils.Init(getApplicationContext());
    }



}
