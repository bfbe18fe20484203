/*
 * Maps each deletable content kind to three strings read back through getters: an id key, a method
 * name and a service name.
 */
package com.coder.fouryear.bean;

public enum DeleteType {
    MYFLEAMARKET(1, "fMGoodsId", "deleteMyFleaMarket", "fleaMarketWs"),
    MYPICCAMPUS(2, "picCampusId", "deleteMyPicCampus", "pictureCampusWs"),
    MYCAMPUSKNOWN(3, "campusKnownId", "deleteMyCampusKnown", "campusKnownWs"),
    MYLOSTFOUND(4, "lostFoundId", "deleteMyLostFound", "lostFoundWs");

    /**
     * No getter exposes index, so only code inside this enum reads it.
     */
    private int index;
    private String fidKey;
    private String methodName;
    private String wsName;

    private DeleteType(int index, String fidKey, String methodName, String wsName) {
        this.index = index;
        this.fidKey = fidKey;
        this.methodName = methodName;
        this.wsName = wsName;
    }

    public String getFidKey() {
        return fidKey;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getWsName() {
        return wsName;
    }
}
