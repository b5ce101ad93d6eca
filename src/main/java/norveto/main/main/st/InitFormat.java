/*
 * Builds a 24-byte outgoing block in one static buffer that every caller shares, field by field
 * through the setters, and then reads it back whole with getData or as the four command bytes at
 * offsets 16 to 19. Several setters write the same offsets (8 to 15, 22, 23), so the last call
 * wins and the order of calls matters. setStatus(int) adds 0x80 to whatever bytes 8, 10, 12 and 14
 * already hold, so it belongs after the alarm setters. setStatus() overwrites byte 23 whole, so it
 * belongs before the setters that change single bits of byte 23.
 */
package norveto.main.main.st;

import norveto.main.main.misc.PID;

import java.util.Date;

public class InitFormat {
    /**
     * Shared by all callers; setData swaps in the caller's own array, so every later setter writes
     * into that array.
     */
    private static byte data[] = new byte[24];

    public static void setData(byte[] ud_data) {
        data = ud_data;
    }

    public static byte[] getData() {
        return data;
    }

    public static void setDate(Date d) {
        // Date.getYear counts from 1900, so subtracting 100 stores years since 2000 (2024 gives
        // 24); getMonth is 0-based, hence the +1.
        data[0] = (byte) (d.getYear() - 100);
        data[1] = (byte) (d.getMonth() + 1);
        data[2] = (byte) d.getDate();

        data[3] = (byte) d.getHours();
        data[4] = (byte) d.getMinutes();
        data[5] = (byte) d.getSeconds();


    }

    public static void setStatus(int status) {
        System.out.println("init status ?? " + status);
        // Bit 7 becomes a 0/1 flag in byte 6, and bits 3, 2, 1, 0 each add 0x80 to bytes 8, 10,
        // 12, 14 in turn. For example, status 0x84 gives data[6] = 1 and adds 0x80 to data[10].
        data[6] = (byte) ((status & 0x80) == 0x80 ? 1 : 0);
        data[8] = (byte) ((status & 0x08) == 0x08 ? data[8] + 0x80 : data[8]);
        data[10] = (byte) ((status & 0x04) == 0x04 ? data[10] + 0x80 : data[10]);
        data[12] = (byte) ((status & 0x02) == 0x02 ? data[12] + 0x80 : data[12]);
        data[14] = (byte) ((status & 0x01) == 0x01 ? data[14] + 0x80 : data[14]);
        System.out.println("data[6]  ?? " + data[6]);
    }

    public static void setStatus() {
        data[23] = 0x0a;
    }

    public static void setAlarm_1(int alarm_status_h, int alarm_status_l) {
        data[8] = (byte) alarm_status_h;
        data[9] = (byte) alarm_status_l;
    }

    /**
     * Stored as a big-endian 16-bit value: 300 gives 0x01 then 0x2C.
     */
    public static void setFeverAlarm(int temperature) {
        data[8] = (byte) (temperature / 256);
        data[9] = (byte) (temperature % 256);
    }

    public static void setAlarm_2(int alarm_status_h, int alarm_status_l) {
        data[10] = (byte) alarm_status_h;
        data[11] = (byte) alarm_status_l;
    }

    public static void setAlarm(int alarm_status_h, int alarm_status_l, boolean pvc) {
        // A true pvc forces bit 7 of the high byte, so 0x12 is stored as 0x92.
        data[10] = (byte) (pvc ? alarm_status_h | 0x80 : alarm_status_h);
        data[11] = (byte) alarm_status_l;
    }

    public static void setAlarm_3(int alarm_status_h, int alarm_status_l) {
        data[12] = (byte) alarm_status_h;
        data[13] = (byte) alarm_status_l;
    }

    public static void setAlarm_4(int alarm_status_h, int alarm_status_l) {
        data[14] = (byte) alarm_status_h;
        data[15] = (byte) alarm_status_l;
    }

    public static void setCurent_user(int curent_user) {
        data[7] = (byte) curent_user;
    }

    public static void setTempUnit(Boolean fahrenheit) {
        // Clears bit 0 for true and sets it for false; setUnit uses the same bit, so whichever
        // runs last decides it.
        data[23] = (byte) (fahrenheit ? (data[23] & 0xFE) : (data[23] | 0x01));
        System.out.println(fahrenheit + "setTempUnit " + data[23]);
    }

    public static void setUnit(boolean cm) {
        data[23] = (byte) (cm ? (data[23] & 0xFE) : (data[23] | 0x01));
        System.out.println(cm + "setTempUnit " + data[23]);
    }


    public static void setRotate(boolean rotate) {
        data[23] = (byte) (rotate ? (data[23] | 0x04) : (data[23] & 0xFB));
    }

    public static void setLeft(boolean left) {
        data[23] = (byte) (left ? (data[23] | 0x02) : (data[23] & 0xFD));
        // Bit 7 of byte 23 is set on every call, whatever left is.
        data[23] = (byte) (data[23] | 0x80);
        System.out.println(left + "setLeft " + data[23]);
    }

    public static void setDevice(PID f) {
        // Byte 22 marks the device kind: '\020' is octal for 0x10 (KP), 0x30 is KD, and every
        // other value is 0.
        switch (f) {
            case KP:
                data[22] = '\020';
                break;
            case KD:
                data[22] = (byte) 0x30;
                break;
            default:
                data[22] = '\000';
                break;
        }
    }

    public static void setCmd(byte cmd) {
        data[16] = cmd;
    }

    public static byte[] getCmdBlock() {
        byte[] command = new byte[4];
        System.arraycopy(data, 16, command, 0, 4);
        return command;
    }

    public static void setOriginalTemperatureAlarm(byte[] alarm) {
        // Skips the first byte of alarm and copies the rest starting at offset 8; an alarm longer
        // than 17 bytes runs past the 24-byte buffer and throws.
        System.arraycopy(alarm, 1, data, 8, alarm.length - 1);
    }

    public static void setLowTemperatureAlarm(float alarm) {
        // Hundredths, truncated, written big-endian: 37.5 becomes 3750, stored as 0x0E then 0xA6.
        int _alarm = (int) (alarm * 100);
        data[8] = (byte) (_alarm >> 8);
        data[9] = (byte) (_alarm & 0xFF);
    }

    public static void setHighTemperatureAlarm(float alarm) {
        int _alarm = (int) (alarm * 100);
        data[10] = (byte) (_alarm >> 8);
        data[11] = (byte) (_alarm & 0xFF);
    }

    public static void enableBlueBacklight(boolean enable) {
        // Bits 0 to 3 of byte 12 are independent flags for blue, red, green and alarm; each of
        // these setters touches only its own bit, but setAlarm_3 and setStatus(int) also write
        // byte 12.
        if (enable) {
            data[12] |= 0x01;
        } else {
            data[12] &= 0xFE;
        }
    }

    public static void enableRedBacklight(boolean enable) {
        if (enable) {
            data[12] |= 0x02;
        } else {
            data[12] &= 0xFD;
        }
    }

    public static void enableGreenBacklight(boolean enable) {
        if (enable) {
            data[12] |= 0x04;
        } else {
            data[12] &= 0xFB;
        }
    }

    public static void enableAlarm(boolean enable) {
        if (enable) {
            data[12] |= 0x08;
        } else {
            data[12] &= 0xF7;
        }
    }

    public static void setTurnOff(int tune) {
        data[13] = (byte) tune;
    }
}
