package com.coder.fouryear.bean;

import java.util.List;

public class TushuoListBean {
    // 发布者编号
    public int publisherId;
    // 头像
    public String avatar;
    // 头像网络路径
    public String avatarUrl;
    // 头像更新时间
    public long avatarTime;
    // 昵称
    public String nickName;
    // 内容
    public String content;
    // 学校
    public String school;
    // 发布时间
    public long publishTime;
    // 图说编号
    public long tushuoId;
    // 点赞数
    public int zanNum;

    // 是否已点赞
    public boolean isZan = false;
    // 图的更新时间
    public long picsTime;
    // 网络路径
    public String[] ppicUrls;
    // 本地路径
    public String[] picPaths;
    // 评论
    public List<Comment> comments;

    /**
     * Unlike CampusKnowBean.Comment, this one has tushuoID instead of cpkId and no ansid or
     * zanNum.
     */
    public static class Comment {
        // 发布者编号
        public long uid;
        // 图说编号
        public long tushuoID;
        // 昵称
        public String nickName;
        // 评论
        public String commmentContent;
    }

    /**
     * Wraps the bean list in one object, under the field name listBeen.
     */
    public static class TushuoList {
        public List<TushuoListBean> listBeen;
    }
}
