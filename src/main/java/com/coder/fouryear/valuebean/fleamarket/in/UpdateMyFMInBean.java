/*
 * Carries the editable fields of a flea-market goods item for an update: its id, type, name,
 * description, current and original price, owner id, two contact strings and a picture URL. It
 * only stores these values and validates or converts none of them.
 */
package com.coder.fouryear.valuebean.fleamarket.in;

import java.io.Serializable;

public class UpdateMyFMInBean implements Serializable{

    private static final long serialVersionUID = 7858042122534456203L;

    /**
     * Primitive long, so an unset id reads as 0, not null; the same holds for fMGoodsType and
     * owenerId.
     */
    private long fMGoodsId;

    private int fMGoodsType;

    private String fMGoodsName;

    private String fMGoodsDesc;

    /**
     * Both prices are kept as text, and nothing here parses them or checks their range.
     */
    private String fMGoodsPrice;

    private String fMGoodsOriPrice;

    private long owenerId;

    private String messageTo;

    private String mailTo;

    private String picUrl;

    /**
     * Accessor names keep the field's lower-case f, for example getfMGoodsId, so code that finds
     * properties by method name must use that exact spelling.
     */
    public long getfMGoodsId() {
        return fMGoodsId;
    }

    public void setfMGoodsId(long fMGoodsId) {
        this.fMGoodsId = fMGoodsId;
    }

    public int getfMGoodsType() {
        return fMGoodsType;
    }

    public void setfMGoodsType(int fMGoodsType) {
        this.fMGoodsType = fMGoodsType;
    }

    public String getfMGoodsName() {
        return fMGoodsName;
    }

    public void setfMGoodsName(String fMGoodsName) {
        this.fMGoodsName = fMGoodsName;
    }

    public String getfMGoodsDesc() {
        return fMGoodsDesc;
    }

    public void setfMGoodsDesc(String fMGoodsDesc) {
        this.fMGoodsDesc = fMGoodsDesc;
    }

    public String getfMGoodsPrice() {
        return fMGoodsPrice;
    }

    public void setfMGoodsPrice(String fMGoodsPrice) {
        this.fMGoodsPrice = fMGoodsPrice;
    }

    public String getfMGoodsOriPrice() {
        return fMGoodsOriPrice;
    }

    public void setfMGoodsOriPrice(String fMGoodsOriPrice) {
        this.fMGoodsOriPrice = fMGoodsOriPrice;
    }

    public long getOwenerId() {
        return owenerId;
    }

    public void setOwenerId(long owenerId) {
        this.owenerId = owenerId;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
