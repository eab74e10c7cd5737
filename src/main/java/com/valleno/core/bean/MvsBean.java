/*
 * Holds a single name and value pair as two strings.
 */
package com.valleno.core.bean;

public class MvsBean {
    private String mvsName;
    private String mvsValue;

    public String getMvsName() {
        return mvsName;
    }

    public void setMvsName(String mvsName) {
        this.mvsName = mvsName;
    }

    public String getMvsValue() {
        return mvsValue;
    }

    public void setMvsValue(String mvsValue) {
        this.mvsValue = mvsValue;
    }
}
