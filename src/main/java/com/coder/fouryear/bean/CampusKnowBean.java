/*
 * Plain data holder for one campus post, with publisher fields, content, image URL and path
 * arrays, and a list of nested Comment records; no method fills or checks them.
 */
package com.coder.fouryear.bean;

import java.util.List;

public class CampusKnowBean {
    // 发布者
    public String avatarUrl;
    public long avatarTime;
    public String avatar;
    public String nickName;
    public String school;
    public long publishTime;
    public long publisherId;

    // 内容
    public String content;
    public String[] ppicUrls;
    public long picsTime;
    public String[] picPaths;
    public List<Comment> comments;
    public long cpkId;

    public static class Comment {
        public long uid;
        public int ansid;
        public long cpkId;
        public String nickName;
        public String commmentContent;
        public int zanNum;
    }
}
