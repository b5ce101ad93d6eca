package com.norveto.ppscale.data.advertise;

/** What an advert tells of a device: its local name. */
public class AdvertisedData {
    private final String deviceName;

    public AdvertisedData(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
