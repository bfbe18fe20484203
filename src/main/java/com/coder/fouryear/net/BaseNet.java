/*
 * Holds an Activity or a Context for network helpers; each constructor sets at most one and leaves
 * the rest null.
 */
package com.coder.fouryear.net;

import android.app.Activity;
import android.content.Context;

/**
 * 基于活动的网络框架
 */
public class BaseNet {
	Activity activity;
	Context context;
	
	public BaseNet() {
		
	}
	
	public BaseNet(Context context) {
		this.context = context;
	}
	
	public BaseNet(Activity activity) {
		this.activity = activity;
	}
}
