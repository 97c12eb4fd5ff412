/*
 * Empty subclass of Umeng's WeChat callback activity, inheriting all its behavior.
 */
package com.alderel.watch.timo.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
