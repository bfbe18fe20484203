// Stand-in for Tencent Bugly's upgrade SDK: com.tencent.bugly.beta.UpgradeInfo, the description of
// a newer version (only the fields the app reads).
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String imageUrl;
    public String versionName;
}
