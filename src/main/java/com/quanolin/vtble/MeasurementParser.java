/*
 * Turns a raw scale notification into a ScaleData, picking the byte layout by the command code
 * passed in. When getStatus() returns 0xaa, it also attaches a response frame built from the same
 * bytes. buildCommandFrame is called only from parseMeasurement, after its length checks pass, so
 * its fixed indexes are in range. Unknown codes, and null or too-short input, return a freshly
 * constructed ScaleData with nothing set.
 */
package com.quanolin.vtble;

import com.quanolin.vtble.Scale.ScaleData;

/**
 * A MeasurementParser parses the measurement data received from a scale.
 * <p/>
 */
public class MeasurementParser {

    /**
     * Parse scale data
     * 
     * @return A set of original data
     */
    public static ScaleData parseMeasurement(byte[] value, int lastCommand) {
        ScaleData oldData = new ScaleData();

        switch (lastCommand) {

            case 2001:
            case 2003:
                // Codes 2001 and 2003 read indexes up to 9, so fewer than 10 bytes leaves the
                // result unset.
                if (value == null || value.length < 10) {
                    break;
                }
                oldData.setRawData(value);
                oldData.setStatusByte(value[2] & 0xFF);
                // The unit is the high nibble of byte 3; the mask cuts the sign-extended shift
                // back to four bits.
                int unit = (value[3] >> 4) & 0x0F;
                // Weight is an unsigned big-endian 16-bit count from bytes 4 and 5; e.g. 0x02 0x9A
                // gives 666, which unit 1 turns into 66.6 and unit 2 into 6.66, while other units
                // keep 666.
                double weight = ((value[4] & 0xFF) << 8) | (value[5] & 0xFF);
                // unit 1 carries one decimal place, unit 2 carries two
                if (unit == 1) {
                    weight = weight / 10;
                } else if(unit == 2) {
                    weight = weight / 100;
                }
                oldData.setUnit(unit);

                oldData.setWeight(weight);
                // Impedance is bytes 6 to 9 read as a big-endian 32-bit int.
                oldData.setImpedance((double) (((value[6] & 0xFF) << 24) | ((value[7] & 0xFF) << 16)
                        | ((value[8] & 0xFF) << 8) | (value[9] & 0xFF)));

                // A response frame is built only for status 0xaa; otherwise it stays unset.
                if(oldData.getStatus() == 0xaa) {
                    oldData.setResponseFrame(buildCommandFrame(value , lastCommand));
                }

                break;

            case 2002:
                // Code 2002 uses a longer layout reaching index 17, hence the 18-byte minimum.
                if (value == null || value.length < 18) {
                    break;
                }
                // Same nibble and scaling rules as above, but the unit sits in byte 11 and the
                // weight in bytes 12 and 13.
                int unit1 = value[11] >> 4 & 0xF;
                double weight1 = ((value[12] & 0xFF) << 8) | (value[13] & 0xFF);
                // unit 1 carries one decimal place, unit 2 carries two
                if (unit1 == 1) {
                    weight1 = weight1 / 10;
                } else if(unit1 == 2) {
                    weight1 = weight1 / 100;
                }
                oldData.setRawData(value);
                oldData.setStatusByte(value[10] & 0xff);
                oldData.setUserIndex(value[3] & 0xff);
                oldData.setUnit(value[11] >> 4 & 0xF);
                // The low nibble of byte 11 is kept separately as the unit detail.
                oldData.setUnitDetail(value[11] & 0xF);
                oldData.setWeight(weight1);
                oldData.setImpedance((double) (((value[14] & 0xFF) << 24)
                        | ((value[15] & 0xFF) << 16)
                        | ((value[16] & 0xFF) << 8) | (value[17] & 0xFF)));
                // Bytes 4 to 9 are copied out and formatted as a six-byte MAC address.
                byte[] macAddress = new byte[6];
                System.arraycopy(value , 4 , macAddress , 0 , macAddress.length);
                oldData.setMacAddress(MathUtil.toMacAddress(macAddress));

                if(oldData.getStatus() == 0xaa) {
                    oldData.setResponseFrame(buildCommandFrame(value , lastCommand));
                }
                break;

            default:
                break;
        }
        return oldData;
    }

    /** build response frame for scale */
    private static byte[] buildCommandFrame(byte[] value , int cmd) {
        // Any code other than the three handled returns this empty array.
        byte[] result = new byte[0];
        switch (cmd) {
            case 2001:
                // Eighteen bytes: a fixed ten-byte header, then 0xaa, then bytes 3 to 9 of the
                // received frame echoed back.
                result = new byte[]{
                        (byte) 0xff , (byte) 0xfe , 0x17 , 0x0f , 0x00 ,
                        0x01 , 0x02 , 0x03 , 0x04 , 0x05 ,
                        (byte) 0xaa , value[3] , value[4] , value[5] , value[6] ,
                        value[7] , value[8] , value[9]};
                break;

            case 2003:
                // Same layout as 2001, differing only in the third and fourth header bytes.
                result = new byte[]{
                        (byte) 0xff , (byte) 0xfe , 0x1a , 0x41 , 0x00 ,
                        0x01 , 0x02 , 0x03 , 0x04 , 0x05 ,
                        (byte) 0xaa , value[3] , value[4] , value[5] , value[6] ,
                        value[7] , value[8] , value[9]};
                break;

            case 2002:
                // For 2002 the received array itself is returned, not a copy.
                result = value;
                break;
        }

        return result;
    }
}
