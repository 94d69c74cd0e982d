/*
 * Stand-in for Umeng social sharing (a share service, not rebuilt here): the platforms a share
 * may go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
