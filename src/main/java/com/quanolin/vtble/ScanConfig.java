/*
 * Holds scan settings as a mutable MAC string and a string array; setSid keeps the caller's array
 * itself.
 */
package com.quanolin.vtble;

public class ScanConfig {

    private String[] sid;
    private String mac;

    public String getMac() {
        return mac;
    }

    public String[] getSid() {
        return sid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSid(String[] sid) {
        this.sid = sid;
    }
}
