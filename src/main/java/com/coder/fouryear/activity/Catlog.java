/*
 * Pairs a settings row's label with the screen class it opens; toString returns the label, so the
 * row text is the title.
 */
package com.coder.fouryear.activity;

/**
 * 设置页面的一行：标题和点击后打开的界面，cls为null表示退出登录
 */
public class Catlog {
    private String title;
    Class<?> cls;

    public Catlog(String title, Class<?> cls) {
        this.title = title;
        this.cls = cls;
    }

    /**
     * 行中显示的文字
     */
    @Override
    public String toString() {
        return title;
    }
}
