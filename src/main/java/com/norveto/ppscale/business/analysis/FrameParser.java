package com.norveto.ppscale.business.analysis;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.command.builder.ScaleCommandBuilder;
import com.norveto.ppscale.business.ble.connect.WifiConfigCallback;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.core.callback.ConnectStateCallback;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

/**
 * Decodes the scale's data frames into weight and impedance and hands the results to the
 * listeners of the protocol filter. A data frame is 11 bytes:
 * <pre>
 *  0     CE (weight only) or CF (weight and impedance)
 *  1-2   weight in 0.01 kg, high byte first
 *  3-4   impedance in ohm, high byte first (0 in CE frames)
 *  5     0 while the weight changes, 1 once it is locked (final)
 *  6-9   0
 *  10    XOR of bytes 0 to 9
 * </pre>
 * A changing weight goes to the process listener as a PPBodyBaseModel; a locked one to the lock
 * listener as a PPBodyFatModel computed for the user, once for each weighing (repeats of the same
 * locked frame are dropped until the weight changes again), after which the connection listener
 * hears that the result is handled. An advert whose manufacturer data are F2 00 asks for a
 * connection.
 */
public class FrameParser {

    public static final int FRAME_LENGTH = 11;
    public static final int TAG_WEIGHT = 0xCE;
    public static final int TAG_BODY_FAT = 0xCF;

    private ConnectStateCallback listener;
    private ProtocalFilterImpl protocalFilter;
    private PPUserModel userModel;
    private PPDeviceModel connectedDevice;
    private String lastLockedFrame;

    public void setListener(ConnectStateCallback connectStateCallback) {
        listener = connectStateCallback;
    }

    public void setUserFilter(ProtocalFilterImpl protocalFilter, PPUserModel userModel) {
        this.protocalFilter = protocalFilter;
        this.userModel = userModel;
    }

    public void setDebug(boolean isOpen) {
        Logger.setDebug(isOpen);
    }

    /** with refresh, a locked result equal to the last one is reported again */
    public void setUnBindRefresh(boolean refresh) {
        if (refresh) {
            lastLockedFrame = null;
        }
    }

    public void analyzeConnected(PPDeviceModel deviceModel) {
        connectedDevice = deviceModel;
    }

    /** frames notified by a scale driven by commands, from the connected device */
    public void analyzeBytes(byte[] bytes) {
        analyzeData(bytes, connectedDevice != null ? connectedDevice : new PPDeviceModel(null, null, -1));
    }

    /** a Wi-Fi scale answers its configuration with a command frame; anything else is data */
    public void analyzeWithOptions(BleOptions options, byte[] bytes, SearchResult device) {
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == ScaleCommandBuilder.TAG
                && (bytes[1] & 0xFF) == ScaleCommandBuilder.CMD_CONFIG_WIFI) {
            Logger.d("wifi config answered ssid = " + options.getSsid());
            if (listener instanceof WifiConfigCallback) {
                ((WifiConfigCallback) listener).onCommandDone();
            }
            return;
        }
        analyzeData(bytes, new PPDeviceModel(device.getAddress(), device.getName(), -1));
    }

    public void analyzeData(byte[] bytes, PPDeviceModel deviceModel) {
        if (bytes == null) {
            return;
        }
        String hex = ByteUtils.byteToString(bytes);
        if (bytes.length < FRAME_LENGTH || !isDataTag(bytes[0] & 0xFF)
                || !ByteUtil.isXorValue(hex.substring(0, 20), hex.substring(20, 22))) {
            if (asksForConnection(bytes) && listener != null) {
                listener.onConnect(DeviceManager.getDeviceType(deviceModel.getDeviceName()));
            }
            return;
        }
        double weightKg = (((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF)) / 100.0;
        int impedance = (bytes[0] & 0xFF) == TAG_BODY_FAT ? ((bytes[3] & 0xFF) << 8) | (bytes[4] & 0xFF) : 0;
        boolean locked = bytes[5] == 1;
        Logger.d("frame " + hex.substring(0, 22) + " weight = " + weightKg + " impedance = " + impedance + " locked = " + locked);
        if (!locked) {
            lastLockedFrame = null;
            if (protocalFilter != null && protocalFilter.getPPProcessDateInterface() != null) {
                PPBodyBaseModel model = new PPBodyBaseModel(weightKg, deviceModel.getDeviceMac(), userModel, deviceModel.getDeviceName());
                protocalFilter.getPPProcessDateInterface().monitorProcessData(model, deviceModel);
            }
            return;
        }
        if (hex.substring(0, 22).equals(lastLockedFrame)) {
            return;
        }
        lastLockedFrame = hex.substring(0, 22);
        if (protocalFilter != null && protocalFilter.getPPLockDataInterface() != null) {
            PPBodyFatModel model = new PPBodyFatModel(weightKg, impedance, deviceModel.getDeviceMac(), userModel, deviceModel.getDeviceName());
            protocalFilter.getPPLockDataInterface().monitorLockData(model, deviceModel);
        }
        if (listener != null) {
            listener.onHandled();
            listener.disconnectDevice();
            listener.onFinish();
        }
    }

    private static boolean isDataTag(int tag) {
        return tag == TAG_WEIGHT || tag == TAG_BODY_FAT;
    }

    private static boolean asksForConnection(byte[] scanRecord) {
        for (BeaconItem item : new Beacon(scanRecord).mItems) {
            if (item.type == 0xFF && ByteUtils.byteToString(item.bytes).equals("F200")) {
                return true;
            }
        }
        return false;
    }

    public void analyzeBattery(PPDeviceModel deviceModel) {
        if (protocalFilter != null && protocalFilter.getDeviceInfoInterface() != null) {
            protocalFilter.getDeviceInfoInterface().batteryPower(deviceModel);
        }
    }

    /** reports the firmware version read from the device */
    public void analyzeDisconnected(PPDeviceModel deviceModel) {
        if (protocalFilter != null && protocalFilter.getDeviceInfoInterface() != null) {
            protocalFilter.getDeviceInfoInterface().softwareRevision(deviceModel);
        }
    }
}
