/*
 * Firmware data the server returns as the payload of ResponGetWatchUpBean, with getters only.
 * currentVersion is what the watch runs now and version is the offered update; the two
 * descriptions and the pre-update tip are shown text.
 */
package com.alderel.watch.timo.module.bean;

/**
 * The watch's firmware version and the update offered for it.
 */
public class WatchUpInfoBean {

    public String currentVersion;
    public String version;
    // changes separated by '#'
    public String modifyDesc;
    public String updateDesc;
    public String updatePreTip;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getModifyDesc() {
        return modifyDesc;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUpdatePreTip() {
        return updatePreTip;
    }

    @Override
    public String toString() {
        // Lists all five fields, so one call logs a whole update answer.
        return "WatchUpInfoBean{" +
                "currentVersion='" + currentVersion + '\'' +
                ", version='" + version + '\'' +
                ", modifyDesc='" + modifyDesc + '\'' +
                ", updateDesc='" + updateDesc + '\'' +
                ", updatePreTip='" + updatePreTip + '\'' +
                '}';
    }
}
