/*
 * Fixed at construction apart from the firmware version; this is the type that the device-info,
 * lock-data and process-data listeners receive.
 */
package com.norveto.ppscale.vo;

/** The scale a result came from: address, name, battery power (-1 unknown) and firmware version. */
public class PPDeviceModel {
    private final String deviceMac;
    private final String deviceName;
    private final int batteryPower;
    /**
     * Not final: the constructor takes no version, so this is null until setFirmwareVersion is
     * called.
     */
    private String firmwareVersion;

    public PPDeviceModel(String deviceMac, String deviceName, int batteryPower) {
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        this.batteryPower = batteryPower;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getBatteryPower() {
        return batteryPower;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
