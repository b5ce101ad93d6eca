/*
 * Reads body metrics straight from a measurement frame instead of computing them. loadFromBytes
 * keeps a reference to the frame and a decimal-place count, and each getter decodes fixed byte
 * positions from the frame. The getters read rawData, so loadFromBytes must run first.
 */
package com.quanolin.vtble.body;

import com.quanolin.vtble.Scale.ScaleUserInfo;

public class RawFrameParser extends FormulaBodyCalculator {
    protected static RawFrameParser instance12;

    public static RawFrameParser fillResult() {
        if (instance12 == null) {
            instance12 = new RawFrameParser();
        }
        return instance12;
    }

    private byte[] rawData;
    private int decimals;

    @Override
    public BodyMetricsCalculator3 loadFromBytes(ScaleUserInfo userInfo, byte[] data) {

        rawData = data;

        // Bits 1 and 2 of byte 4 form a code. Code 0 means one decimal place, code 1 means none,
        // and codes 2 and 3 are used directly as the decimal count. For example, 0x02 gives code 1
        // and therefore no decimals.
        decimals = (data[4] & 0x06) >> 1;

        if (decimals == 0x00) {
            decimals = 1;
        } else if (decimals == 0x01) {
            decimals = 0;
        }

        super.loadFromBytes(userInfo, data);
        return this;
    }

    @Override
    protected double getBodyFatPercent() {
        // Bytes 7 and 8 form an unsigned big-endian 16-bit value scaled by 10^decimals, so 0x00C8
        // with one decimal place gives 20.0. Values below 5 are reported as 0.
        double bodyFat = (double) (((rawData[7] & 0xFF) << 8) | (rawData[8] & 0xFF)) / Math.pow(10, decimals);
        if (bodyFat >= 5) {
            return bodyFat;
        } else {
            return 0;
        }
    }

    @Override
    protected double getBoneMass() {
        return (double) (((rawData[9] & 0xFF) << 8) | (rawData[10] & 0xFF)) / Math.pow(10, decimals);
    }

    @Override
    protected double getVisceralFat() {
        // Visceral fat comes from the single byte 17.
        return (double) (rawData[17] & 0xff) / Math.pow(10, decimals);
    }

    @Override
    protected double getMuscleMass() {
        return (double) (((rawData[11] & 0xFF) << 8) | (rawData[12] & 0xFF)) / Math.pow(10, decimals);
    }

    @Override
    protected int getBodyAge() {
        // Body age is read as a raw 16-bit value with no decimal scaling.
        return (((rawData[13] & 0xFF) << 8) | (rawData[14] & 0xFF));
    }

    @Override
    protected int getBodyType() {
        // Integer division by 10 truncates, so a raw 35 gives 3, and any raw value from 0 to 19
        // ends up as 1 after the floor.
        int type = (((rawData[15] & 0xFF) << 8) | (rawData[16] & 0xFF)) / 10;
        if (type < 1) type = 1;
        return type;
    }
}
