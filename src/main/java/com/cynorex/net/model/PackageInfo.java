/*
 * Holds the message, system date-time string and user-info string of a package response. The
 * constructor sets each one to empty, so getters return null only after a setter is given null.
 */
package com.cynorex.net.model;

public class PackageInfo {
    private String message;
    private String systemDateTime;
    private String userInfo;

    public PackageInfo() {
        message = "";
        systemDateTime = "";
        userInfo = "";
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSystemDateTime() {
        return systemDateTime;
    }

    public void setSystemDateTime(String systemDateTime) {
        this.systemDateTime = systemDateTime;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
    
}
