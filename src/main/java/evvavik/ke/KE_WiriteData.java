/*
 * Packs the clock and the alarm temperature into a shared static 16-byte frame: bytes 0..3 hold
 * the date and time in a packed 12-hour form, bytes 4..5 hold the alarm high byte first, and byte
 * 15 holds the command.
 */
package evvavik.ke;

import java.util.Date;

public class KE_WiriteData {


    private static byte data[] = new byte[16];
    private static int faverAlarm;

    public static byte[] getData() { return data; }

    public static void setDate(Date mDate) {

        int year = mDate.getYear() - 100; // the year
        int month = mDate.getMonth() + 1;
        int date = mDate.getDate(); // the date of month
        int hour = mDate.getHours() % 12; // the hours
        int minute = mDate.getMinutes(); // the minutes
        // week is 0 before noon and 1 from noon on; it is stored in bit 7 of byte 2.
        int week = mDate.getHours() / 12; // if 1 is afternoon

        // Hour 0 from the modulo, at both noon and midnight, becomes 12, as on a 12-hour clock.
        if (hour == 0)
            hour = 12;

        data[0] = (byte)year;
        // The month sits in the high nibble and the hour in the low nibble: March at 3 pm gives
        // 3*16+3 = 0x33.
        data[1] = (byte)(hour + month * 16);
        data[2] = (byte)(date + week*128);
        data[3] = (byte)minute;
    }

    public static byte getCmd() { return data[15]; }
    public static void setCmd(byte b) {
        data[15] = b;
    }

    public static int getFaverAlarm() { return faverAlarm; }
    public static void setFaverAlarm(int temp) {
        faverAlarm = temp;
        // High byte first: 375 gives 0x01 and 0x77.
        data[4] = (byte)(faverAlarm / 256);
        data[5] = (byte)(faverAlarm % 256);
    }
}
