/*
 * Plain holder for the settings CyvifenSDK keeps once init succeeds; fields are public and also
 * reachable through setters, with no checks on any value.
 */
package com.cyvifen;

/**
 * The game's settings from unite/InitGame.
 */
public class GameInfo {
    public String appVersion;
    public String packState;
    public String sdkVersion;
    /**
     * CyvifenSDK.checkNotice shows nothing when this is null.
     */
    public Notice notice;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackState(String packState) {
        this.packState = packState;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    /**
     * A notice page to show; ntp tells at which point, such as "2" for login.
     */
    public static class Notice {
        /**
         * Compared with equals against the point passed to checkNotice, so "2" matches only the
         * exact same string.
         */
        public String ntp;
        public String url;

        public String getNtp() {
            return ntp;
        }

        public void setNtp(String ntp) {
            this.ntp = ntp;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
