/*
 * Finds checksum-verified data frames inside BLE advertisement data and passes them to one shared
 * FrameParser. Every other analysis and listener call is forwarded to that same parser.
 * analyzeBeaconData first tries a frame at a fixed offset in each matching beacon item. If none
 * passes, it scans the item's hex text backward for the last tag occurrence whose XOR check
 * passes. The class is a process-wide singleton, so all callers share the parser, and the most
 * recent setListener call decides who receives results.
 */
package com.norveto.ppscale.business.analysis;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.core.callback.ConnectStateCallback;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

public class ScanRecordCache {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ScanRecordCache instance;
    private final FrameParser parser = new FrameParser();
    /**
     * Beacon item type matched in analyzeBeaconData; nothing in this class changes it after
     * construction.
     */
    private int beaconType = 255;

    private ScanRecordCache() {
    }

    public static ScanRecordCache getInstance() {
        if (instance == null) {
            synchronized (ScanRecordCache.class) {
                if (instance == null) {
                    instance = new ScanRecordCache();
                }
            }
        }
        return instance;
    }

    // ======================== Frame Detection & Analysis ========================

    // A frame is 22 hex chars: 20 data chars followed by a 2-char XOR check value
    private boolean findFrame(PPDeviceModel deviceModel, String text, String tag) {
        // Empty text yields false. Otherwise the search starts at the last tag occurrence, and if
        // fewer than 22 chars follow it, moves to an earlier one. Example: a 30-char text with the
        // tag at index 12 would need index 34, so only the text before index 12 is searched.
        if (text.length() == 0) {
            return false;
        }
        int start = text.lastIndexOf(tag);
        if (start != -1) {
            if (start + 22 <= text.length()) {
                return analyzeFrame(deviceModel, text, tag, start);
            } else {
                return findFrameBefore(deviceModel, text, tag, start);
            }
        } else {
            return false;
        }
    }

    /**
     * Searches only the text before start, so each retry moves strictly left and the mutual
     * recursion with analyzeFrame ends once no earlier tag exists; the full text is still passed
     * on so a frame may extend past start.
     */
    private boolean findFrameBefore(PPDeviceModel deviceModel, String text, String tag, int start) {
        String sub = text.substring(0, start);
        int sub_start = sub.lastIndexOf(tag);
        if (sub_start != -1) {
            return analyzeFrame(deviceModel, text, tag, sub_start);
        }
        return false;
    }

    /**
     * Returns true at the first candidate whose first 20 chars match its 2-char check value; those
     * 22 chars become bytes for the parser. A failed check or a frame running past the end retries
     * at an earlier tag occurrence.
     */
    private boolean analyzeFrame(PPDeviceModel deviceModel, String mt, String tag, int start) {
        int end = start + 22;
        if (end <= mt.length()) {
            String footStr = mt.substring(start + 20, end);
            boolean isXor = ByteUtil.isXorValue(mt.substring(start, start + 20), footStr);
            if (isXor) {
                String finalData = mt.substring(start, end);
                Logger.d("analysisSearchfinalData ------- " + finalData);
                analyzeData(ByteUtils.stringToBytes(finalData), deviceModel);
                return true;
            } else {
                return findFrameBefore(deviceModel, mt, tag, start);
            }
        } else {
            int length = mt.length() - start;
            if (length < 22) {
                return findFrameBefore(deviceModel, mt, tag, start);
            } else {
                return false;
            }
        }
    }

    // ======================== Delegated Methods ========================

    public void setListener(ConnectStateCallback connectStateCallback) {
        parser.setListener(connectStateCallback);
    }

    public void analyzeWithOptions(BleOptions options, byte[] bytes, SearchResult device) {
        parser.analyzeWithOptions(options, bytes, device);
    }

    public void setUserFilter(ProtocalFilterImpl protocalFilter, PPUserModel userModel) {
        parser.setUserFilter(protocalFilter, userModel);
    }

    public void analyzeConnected(PPDeviceModel deviceModel) {
        parser.analyzeConnected(deviceModel);
    }

    public void setDebug(boolean isOpen) {
        parser.setDebug(isOpen);
    }

    public void setUnBindRefresh(boolean refresh) {
        parser.setUnBindRefresh(refresh);
    }

    public void analyzeBytes(byte[] bytes) {
        parser.analyzeBytes(bytes);
    }

    public void analyzeData(byte[] decodeBytes, PPDeviceModel deviceModel) {
        parser.analyzeData(decodeBytes, deviceModel);
    }

 
    /**
     * Each item whose type equals beaconType becomes a hex string, and its first two chars, read
     * with ByteUtil.hexToTen, become the third PPDeviceModel argument. A CE or CF frame at chars
     * 16 to 38 that passes the XOR check is parsed and ends the whole loop; otherwise the tag scan
     * below runs.
     */
    public void analyzeBeaconData(byte[] scanRecord, String deviceMac, String deviceDeviceName) {
        Beacon beacon = new Beacon(scanRecord);
        for (BeaconItem be : beacon.mItems) {
            if (be.type == beaconType) {
                String end_fm_byte = ByteUtils.byteToString(be.bytes);
                int batteryPower = ByteUtil.hexToTen(end_fm_byte.substring(0, 2));
                PPDeviceModel deviceModel = new PPDeviceModel(deviceMac, deviceDeviceName, batteryPower);

                if (end_fm_byte.length() >= 38) {
                    String broadCast = end_fm_byte.substring(16, 38);
                    if (broadCast.startsWith("CE") || broadCast.startsWith("CF")) {
                        String foot_str = broadCast.substring(20, 22);
                        boolean isXor = ByteUtil.isXorValue(broadCast.substring(0, 20), foot_str);
                        if (isXor) {
                            String finalData = broadCast;
                            Logger.d("analysisSearchfinalData ------- " + finalData);
                            analyzeData(ByteUtils.stringToBytes(finalData), deviceModel);
                            break;
                        }
                    }
                }

                // Weight-scale names use CE and all others CF, so findFrame never sees a frame
                // carrying the other tag.
                String TAG = "CF";
                if (PPDeviceType.Scale.isWeightScale(deviceDeviceName)) {
                    TAG = "CE";
                }

                Logger.d("deviceName = " + deviceDeviceName + " deviceMac = " + deviceMac + " unanalysisSearchfinalData ------- " + end_fm_byte);
                if (end_fm_byte.contains(TAG)) {
                    findFrame(deviceModel, end_fm_byte, TAG);
                } else {
                    // Only an item whose hex is exactly F200 reaches the parser here, and it
                    // receives the full raw scanRecord, not the item bytes.
                    if (end_fm_byte.equals("F200")) {
                        analyzeData(scanRecord, deviceModel);
                    }
                }
            }
        }
    }

    public void analyzeDisconnected(PPDeviceModel deviceDisconnect) {
        parser.analyzeDisconnected(deviceDisconnect);
    }

    public void analyzeBattery(PPDeviceModel deviceModel) {
        parser.analyzeBattery(deviceModel);
    }
}
