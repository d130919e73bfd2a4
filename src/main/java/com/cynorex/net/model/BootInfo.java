/*
 * Carries the values of a boot response: user id, message, system date-time string,
 * customer-service text, and separate availability flags with messages for 3G and ADSL. The
 * constructor sets every string to empty and both flags to false, so getters return null only
 * after a setter is given null.
 */
package com.cynorex.net.model;

public class BootInfo {
    private String userId;
    private String message;
    private String systemDateTime;
    private String customerSerivces;
    private boolean canUse3G;
    private String message3G;
    /**
     * Each connection type pairs its own flag with its own message; the 3G and ADSL flags are set
     * independently.
     */
    private boolean canUseADSL;
    private String messageADSL;

    public BootInfo() {
        userId = "";
        message = "";
        systemDateTime = "";
        customerSerivces = "";
        canUse3G = false;
        message3G = "";
        canUseADSL = false;
        messageADSL = "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getCustomerSerivces() {
        return customerSerivces;
    }

    public void setCustomerSerivces(String customerSerivces) {
        this.customerSerivces = customerSerivces;
    }

    public boolean getCanUse3G() {
        return canUse3G;
    }

    public void setCanUse3G(boolean canUse3G) {
        this.canUse3G = canUse3G;
    }

    public boolean getCanUseADSL() {
        return canUseADSL;
    }

    public void setCanUseADSL(boolean canUseADSL) {
        this.canUseADSL = canUseADSL;
    }

    public String getMessage3G() {
        return message3G;
    }

    /**
     * Assigns without "this." because the parameter name differs from the field only in letter
     * case.
     */
    public void setMessage3G(String message3g) {
        message3G = message3g;
    }

    public String getMessageADSL() {
        return messageADSL;
    }

    public void setMessageADSL(String messageADSL) {
        this.messageADSL = messageADSL;
    }

}
