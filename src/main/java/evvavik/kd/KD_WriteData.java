/*
 * Builds a shared static 12-byte command frame: the command goes in byte 0, date and time in bytes
 * 4..9, and the alarm threshold in bytes 10..11. Every caller writes into the same array.
 */
package evvavik.kd;

import java.util.Date;

public class KD_WriteData {


    private static byte data[] = new byte[12];
    private static int faverAlarm;

    public static byte[] getData() { return data; }
    public static void setData(byte[] data) { KD_WriteData.data = data; }

    public static int getFaverAlarm() { return faverAlarm; }
    public static void setFaverAlarm(int faverAlarm) {
        KD_WriteData.faverAlarm = faverAlarm;
        // Stored as tenths minus 3200, low byte first: 375 gives 3750-3200 = 550, which is written
        // as bytes 0x26 and 0x02.
        int temp = faverAlarm * 10 - 3200;
        data[10] = (byte)(temp % 256);
        data[11] = (byte)(temp / 256);
    }

    public static void setDate(Date mDate) {
		// getYear is offset by 1900, so subtracting 100 leaves the two-digit year; getMonth starts
		// at zero, hence the +1.
		data[4] = (byte) (mDate.getYear() - 100);
		data[5] = (byte) (mDate.getMonth() + 1);
		data[6] = (byte) (mDate.getDate());
		data[7] = (byte) (mDate.getHours());
		data[8] = (byte) (mDate.getMinutes());
		data[9] = (byte) (mDate.getSeconds());
    }

    public static void setCmd(byte b) {
        data[0] = b;
    }
}
