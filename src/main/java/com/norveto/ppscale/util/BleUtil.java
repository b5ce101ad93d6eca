package com.norveto.ppscale.util;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.norveto.ppscale.data.advertise.AdvertisedData;

import java.nio.charset.StandardCharsets;

public class BleUtil {

    /** the complete (0x09) or shortened (0x08) local name of a scan record, or null when it has none */
    public static AdvertisedData parseAdertisedData(byte[] scanRecord) {
        for (BeaconItem item : new Beacon(scanRecord).mItems) {
            if (item.type == 0x09 || item.type == 0x08) {
                return new AdvertisedData(new String(item.bytes, StandardCharsets.UTF_8).trim());
            }
        }
        return null;
    }
}
