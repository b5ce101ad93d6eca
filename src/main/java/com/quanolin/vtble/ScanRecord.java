package com.quanolin.vtble;

/**
 * The advertising data of a device. The model data are the manufacturer specific data (type 0xFF)
 * after the two-byte company id: protocol version, device type, device subtype and vendor.
 */
public class ScanRecord {
    private byte[] modelData;

    public byte[] getModelData() {
        return modelData;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        ScanRecord record = new ScanRecord();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            if ((scanRecord[i + 1] & 0xFF) == 0xFF && len > 3) {
                record.modelData = new byte[len - 3];
                System.arraycopy(scanRecord, i + 4, record.modelData, 0, len - 3);
            }
            i += len + 1;
        }
        return record;
    }
}
