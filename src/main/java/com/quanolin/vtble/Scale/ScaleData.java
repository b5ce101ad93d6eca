/*
 * A plain mutable holder: every field starts at 0 or null and is filled only through its setter,
 * with no checks. The two byte arrays are kept as the references passed in, so changing an array
 * after setting it also changes what the getter returns.
 */
package com.quanolin.vtble.Scale;

/** One measurement frame of a scale as MeasurementParser decodes it. */
public class ScaleData {
    private byte[] rawData;
    private int status;
    private int unit;
    private int unitDetail;
    private double weight;
    /**
     * Stays 0 until set, which cannot be told apart from a measured 0.
     */
    private double impedance;
    private int userIndex;
    private String macAddress;
    /**
     * Null until setResponseFrame is called, so a caller must check for null before using it.
     */
    private byte[] responseFrame;

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    /** 0xaa marks a final measurement the scale wants answered */
    public int getStatus() {
        return status;
    }

    /**
     * Named differently from its getter, getStatus, but both use the same status field.
     */
    public void setStatusByte(int status) {
        this.status = status;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnitDetail() {
        return unitDetail;
    }

    public void setUnitDetail(int unitDetail) {
        this.unitDetail = unitDetail;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getImpedance() {
        return impedance;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public byte[] getResponseFrame() {
        return responseFrame;
    }

    public void setResponseFrame(byte[] responseFrame) {
        this.responseFrame = responseFrame;
    }
}
