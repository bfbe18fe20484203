/*
 * Lists the user lookup kinds, each with a display label and a numeric code; the static getName
 * maps a code back to its label.
 */
package com.coder.fouryear.bean;

public enum QryType {
    ID("用户编号", 1),
    MPN("手机号码", 2),
    EMAIL("邮箱", 3);

    public final String name;
    public final int index;

    private QryType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        for (QryType c : QryType.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        // A code that matches no constant, such as 0, returns null.
        return null;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
