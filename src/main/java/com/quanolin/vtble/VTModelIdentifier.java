package com.quanolin.vtble;

/**
 * A VTModelIdentifier holds the basic model information of a device.
 * <p/>
 */
public class VTModelIdentifier {
    private int protocolVersion;
    private int deviceType;
    private int deviceSubType;
    private int vendor;

    public VTModelIdentifier() {
    }

    public VTModelIdentifier(byte protocolVersion, byte deviceType, byte deviceSubType, byte vendor) {
        this.protocolVersion = protocolVersion;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
        this.vendor = vendor;
    }

    private VTModelIdentifier(ScanRecord scanRecord) {
        byte[] bytes = scanRecord.getModelData();
        this.protocolVersion = bytes[0] & 0xFF;
        this.deviceType = bytes[1] & 0xFF;
        this.deviceSubType = bytes[2] & 0xFF;
        this.vendor = bytes[3] & 0xFF;
    }

    /**
     * Parse ScanRecord to VTModelIdentifier.
     * 
     * @param record
     *            the scan result
     * @return VTModelIdentifier or null if the scan record is invalid.
     */
    static VTModelIdentifier parse(ScanRecord record) {
        if (record.getModelData() != null && record.getModelData().length >= 4) {
            return new VTModelIdentifier(record);
        }

        return null;
    }

    /**
     * Describe a product subtype.
     * 
     * @return -1 for not apply
     */
    public int getDeviceSubType() {
        return deviceSubType;
    }

    /**
     * Describe a product type.
     * 
     * @return -1 for not apply
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Describe a version of protocol.
     * 
     * @return Type of the version
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Describe a vendor.
     * 
     * @return -1 for not apply
     */
    public int getVendor() {
        return vendor;
    }

    /**
     * Compare VTModelIdentifier. 
     * 
     * @return true if equals, else false.
     */
    public boolean isEquals(VTModelIdentifier modelIdentifier) {
        return this.getProtocolVersion() == modelIdentifier.getProtocolVersion()
                && this.getDeviceType() == modelIdentifier.getDeviceType()
                && (this.getDeviceSubType() == -1 ? true : this.getDeviceSubType() == modelIdentifier
                        .getDeviceSubType())
                && (this.getVendor() == -1 ? true
                        : this.getVendor() == modelIdentifier.getVendor());
    }
}
