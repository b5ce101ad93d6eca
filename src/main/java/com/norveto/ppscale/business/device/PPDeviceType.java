package com.norveto.ppscale.business.device;

public class PPDeviceType {

    /** device types of scales, as DeviceManager gives them for a device name */
    public static class Scale {
        /** sends its frames in adverts */
        public static final int BROADCAST = 1;
        /** sends its frames as notifications once connected */
        public static final int CONNECT = 2;
        /** is connected to receive the Wi-Fi network to use */
        public static final int CONFIG_WIFI = 3;
        /** is connected and driven by start, zero and measure commands */
        public static final int BMDJ = 19;

        public static boolean isBMDJScale(int deviceType) {
            return deviceType == BMDJ;
        }

        public static boolean isConfigWifiScale(int deviceType) {
            return deviceType == CONFIG_WIFI;
        }

        /** weight-only scales tag their advert frames CE, body-fat scales CF */
        public static boolean isWeightScale(String deviceName) {
            return DeviceManager.DeviceList.DeviceListWeightScale.contains(deviceName);
        }
    }
}
