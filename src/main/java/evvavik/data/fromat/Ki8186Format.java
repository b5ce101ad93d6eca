package evvavik.data.fromat;

import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;

//--------------------------------------------------------------------------------------------------
// Ki8186Format: one 8-byte memory record of the KI-8186 thermometer, laid out as KiFormat reads it
//   [0] year - 2000, [1] month 1..12, [2] day, [3] hour, [4] minute,
//   [5] low nibble: type (0x01 ear, 0x08 forehead, 0x0b object),
//   [6..7] temperature in 0.01 ℃, high byte first.
//--------------------------------------------------------------------------------------------------
public class Ki8186Format {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int type;
    private int temperatureC;
    private boolean isVailed;

    public Ki8186Format(byte[] bytes) {
        int[] data = new int[8];
        for (int i = 0; i < data.length; i++) {
            data[i] = bytes[i] & 0xff;
        }
        year = data[0];
        month = data[1] - 1;
        day = data[2];
        hour = data[3];
        minute = data[4];
        switch (data[5] & 0x0f) {
            case 0x01:
                type = KiRef.MODE.EAR.ordinal();
                break;
            case 0x08:
                type = KiRef.MODE.FOREHEAD.ordinal();
                break;
            default:
                type = KiRef.MODE.OBJECT.ordinal();
                break;
        }
        temperatureC = (data[6] * 256 + data[7]) / 10;
        // an empty (0xFF) record has no valid time stamp
        isVailed = data[1] >= 1 && data[1] <= 12 && data[2] >= 1 && data[2] <= 31 && data[3] < 24 && data[4] < 60;
    }

    public boolean isVailed() {
        return isVailed;
    }

    /** years since 2000 */
    public int getYear() {
        return year;
    }

    /** 0 for January, as java.util.Date counts months */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /** a KiRef.MODE ordinal */
    public int getType() {
        return type;
    }

    /** in 0.1 ℃ */
    public int getTemperatureC() {
        return temperatureC;
    }

    /** in 0.1 ℉ */
    public int getTemperatureF() {
        return KiFunc.TempC2F(temperatureC);
    }
}
