/*
 * Groups package-private string fields under comments naming each page section, with no methods or
 * constructors.
 */
package com.coder.fouryear.framework;

public class UseInfo {
//    图说校园
   String data;
   String naem;
   String puctorTitle;
    String puctorZan;
//    失物招领
    String email;
   String schoolAd;
   String lostTitle;
   String lostInfo;
    String message;

//   跳蚤市场
    String goodsName;
    String goodsPrice;
    String goodsAdd;

//    校园知道
    String order;
    String qustion;
    String answer;
}
