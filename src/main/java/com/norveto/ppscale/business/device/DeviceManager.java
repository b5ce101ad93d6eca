package com.norveto.ppscale.business.device;

import com.norveto.ppscale.business.ble.BleOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scales this SDK knows, by advertised name, and their device types. */
public class DeviceManager {

    public static class DeviceList {
        /** scales whose frames come in adverts */
        public static final List<String> DeviceListPureBroadCastScale = Arrays.asList("Electronic Scale");
        /** advert scales that send weight only (CE frames) */
        public static final List<String> DeviceListWeightScale = new ArrayList<>();
        /** scales that send their frames once connected */
        public static final List<String> DeviceListNeedConnect = Arrays.asList("Kitchen Scale");
        /** scales configured with a Wi-Fi network over BLE */
        public static final List<String> DeviceListBleConfigWifi = new ArrayList<>();
        /** scales measured through start, zero and measure commands */
        public static final List<String> DeviceListBMDJ = new ArrayList<>();
    }

    public static int getDeviceType(String deviceName) {
        if (DeviceList.DeviceListBMDJ.contains(deviceName)) {
            return PPDeviceType.Scale.BMDJ;
        } else if (DeviceList.DeviceListBleConfigWifi.contains(deviceName)) {
            return PPDeviceType.Scale.CONFIG_WIFI;
        } else if (DeviceList.DeviceListNeedConnect.contains(deviceName)) {
            return PPDeviceType.Scale.CONNECT;
        }
        return PPDeviceType.Scale.BROADCAST;
    }

    /** the names to search for: the custom list when one is given, else those of the features */
    public static List<String> getDeviceList(int featuresFlag, List<String> deviceListCustorm) {
        if (deviceListCustorm != null && !deviceListCustorm.isEmpty()) {
            return deviceListCustorm;
        }
        if (featuresFlag == BleOptions.ScaleFeatures.FEATURES_BMDJ) {
            return DeviceList.DeviceListBMDJ;
        }
        List<String> names = new ArrayList<>(DeviceList.DeviceListPureBroadCastScale);
        names.addAll(DeviceList.DeviceListWeightScale);
        names.addAll(DeviceList.DeviceListNeedConnect);
        names.addAll(DeviceList.DeviceListBleConfigWifi);
        return names;
    }

    /** whether the link is dropped right after the start command: only advert scales need none */
    public static boolean isDisconnect(int deviceType) {
        return deviceType == PPDeviceType.Scale.BROADCAST;
    }
}
