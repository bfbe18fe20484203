package com.coder.fouryear.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.simple.eventbus.EventBus;

/**
 * 主界面各标签页的基类。
 * MainActivity drives the current tab through doSearch, getSearchText and doRightTitleClick. The
 * fragment is registered on the EventBus from onCreate to onDestroy, so its @Subscriber methods
 * also get results that arrive while another screen is on top.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 按关键字搜索，空串表示清除搜索
     */
    public abstract void doSearch(String searchText);

    /**
     * 当前的搜索内容
     */
    public abstract String getSearchText();

    /**
     * 标题栏右侧按钮（发布）被点击
     */
    public abstract void doRightTitleClick();
}
