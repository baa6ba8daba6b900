// Stand-in for the share SDK's list of platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("新浪微博"),
    QQ("QQ"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    /** The name shown on the share board. */
    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
