package com.norveto.ppscale.business.ble;

import com.norveto.ppscale.business.device.PPUnitType;

import java.util.List;

/**
 * How to search and talk to scales: which scales (features flag or a custom name list), the unit
 * the scale shows, the device type of the scale being connected, and for Wi-Fi scales the network
 * to configure. searchTag picks the first command after connecting: 0 start (or the Wi-Fi
 * configuration when an SSID is set), 1 connect without analysing adverts, 2 measure.
 */
public class BleOptions {
    private int featuresFlag = ScaleFeatures.FEATURES_NORMAL;
    private PPUnitType unitType = PPUnitType.Unit_KG;
    private int deviceType;
    private String ssid;
    private String password;
    private int searchTag;
    private List<String> deviceListCustorm;

    public static class ScaleFeatures {
        /** the usual weight and body-fat scales */
        public static final int FEATURES_NORMAL = 0;
        /** scales measured over a connection with start and zero commands */
        public static final int FEATURES_BMDJ = 1;
    }

    public int getFeaturesFlag() {
        return featuresFlag;
    }

    public PPUnitType getUnitType() {
        return unitType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public int getSearchTag() {
        return searchTag;
    }

    public List<String> getDeviceListCustorm() {
        return deviceListCustorm;
    }

    public static class Builder {
        private final BleOptions options = new BleOptions();

        public Builder setFeaturesFlag(int featuresFlag) {
            options.featuresFlag = featuresFlag;
            return this;
        }

        public Builder setUnitType(PPUnitType unitType) {
            options.unitType = unitType;
            return this;
        }

        public BleOptions build() {
            return options;
        }
    }
}
