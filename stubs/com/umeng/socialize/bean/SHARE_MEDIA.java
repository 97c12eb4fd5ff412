package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's SHARE_MEDIA (share service not available): the share targets.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
