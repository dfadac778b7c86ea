/*
 * Holds the app's credential strings, an Android package name and a signature, plus an AppConfig
 * reference, each with a plain getter and setter. The four strings start with preset defaults that
 * the setters can replace, and appConfig starts null. equals and hashCode read only the four
 * strings, so two instances that differ only in appConfig still compare equal and hash alike.
 */
package com.zalsatec.ykds.ctrl.model;

public class AppParams{
    private String appId = "YOUR_APP_ID";
    private String appSecret = "YOUR_APP_SECRET";

    /**
     * Not used by equals, hashCode or toString, and null until setAppConfig is called.
     */
    private AppConfig appConfig;

    private String androidPn = "com.pelvilix.live";
    private String androidSign = "YOUR_ANDROID_SIGN";

    public AppParams() {
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAndroidPn() {
        return androidPn;
    }

    public void setAndroidPn(String androidPn) {
        this.androidPn = androidPn;
    }

    public String getAndroidSign() {
        return androidSign;
    }

    public void setAndroidSign(String androidSign) {
        this.androidSign = androidSign;
    }

    @Override
    public int hashCode() {
        // Folds the four strings in a fixed order with multiplier 31, a null field adding 0, so
        // with all four null the result is 31^4 = 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((androidPn == null) ? 0 : androidPn.hashCode());
        result = prime * result + ((androidSign == null) ? 0 : androidSign.hashCode());
        result = prime * result + ((appId == null) ? 0 : appId.hashCode());
        result = prime * result + ((appSecret == null) ? 0 : appSecret.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields are checked in the same order hashCode uses, each pair matching when both are
        // null or equal by String.equals; getClass must match exactly, so a subclass instance
        // never equals an AppParams.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AppParams other = (AppParams) obj;
        if (androidPn == null) {
            if (other.androidPn != null)
                return false;
        } else if (!androidPn.equals(other.androidPn))
            return false;
        if (androidSign == null) {
            if (other.androidSign != null)
                return false;
        } else if (!androidSign.equals(other.androidSign))
            return false;
        if (appId == null) {
            if (other.appId != null)
                return false;
        } else if (!appId.equals(other.appId))
            return false;
        if (appSecret == null) {
            if (other.appSecret != null)
                return false;
        } else if (!appSecret.equals(other.appSecret))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints all four string fields but not appConfig.
        return "AppParams [appId=" + appId + ", appSecret=" + appSecret + ", androidPn=" + androidPn + ", androidSign=" + androidSign + "]";
    }


}
