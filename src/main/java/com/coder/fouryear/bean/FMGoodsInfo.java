/*
 * Describes one flea-market item as public fields: the item's details, mostly strings, then the
 * owner's school, nickname and avatar, and a picture URL with a time value.
 */
package com.coder.fouryear.bean;

public class FMGoodsInfo {
    public String fmGoodsId; // 闲置物品编号
    public String fmGoodsName; // 闲置物品名称
    public String fmGoodsOwnerId; // 闲置物品所属人的编号
    public String fmGoodsPrice; // 闲置物品价格
    public String fmGoodsOriPirce; // 闲置物品原价格
    public String fmGoodsDesc; // 闲置物品描述
    public String fmGoodsAvatar; // 闲置物品的头像
    public long fmGoodsPublishTime; // 闲置物品发布时间
    public String fmGoodsPic; // 闲置物品的图片路径
    public String fmGoodsMailTo; // 闲置物品寄送地址
    public String fmGoodsStatus; // 闲置物品状态
    public String fmGoodsMessageTo; // 闲置物品留言
    /**
     * The item kind is an int, while the id, price and status are strings.
     */
    public int fmGoodsType; // 闲置物品种类
    public String school;
    public String partSchool;
    public String nickName;
    public String avatarUrl;
    public long avatarTime;
    public String picUrl;
    public long picTime;
}
