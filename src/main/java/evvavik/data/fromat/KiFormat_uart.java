/*
 * Decodes one serial-line thermometer frame into Celsius and Fahrenheit in tenths of a degree, a
 * KiRef mode ordinal and a measurement Date, all read back through getters. A frame counts only if
 * byte 0 is 0x2D or 0x2A and byte 6 is 0x41; otherwise isValided is false and the date stays at
 * construction time.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

public class KiFormat_uart {
    private int TempC = 0;
    private int TempF = 0;
    private boolean isTempC = false;
    private boolean isValided = false;
    private Date date;
    private int pType;

    public KiFormat_uart(byte[] data, int second) {
        date = new Date();
        if (data != null) {
            Log.i("KiFormat_uart", "data:" + Helper.ConvertHexByteArrayToString(data));
            // Index 11 is read below, so an accepted frame must have at least twelve bytes.
            if ((data[0] == 0x2D || data[0] == 0x2A) && data[6] == 0x41) {
                setValided(true);

                isTempC = ((data[1] & 0x80) == 0);
                Log.i("KiFormat_uart", "isTempC:" + (data[1] & 0x80));
                int typeData = data[1] & 0x0f;
                // Byte 4 is the high byte and byte 2 the low, and dividing by 10 leaves tenths;
                // 0x0E and 0x74 give 3700/10 = 370, so Fahrenheit is 370*9/5+320 = 986, and in the
                // Fahrenheit branch 986 gives back (986-320)*5/9 = 370.
                int temp = ((data[4] & 0xff) * 256 + (data[2] & 0xff))/10;
                if (isTempC){
                    setTempC(temp);
                    setTempF((temp*9/5 + 320));
                }else {
                    setTempC(((temp-320)*5/9));
                    setTempF(temp);
                }

                // The type nibble indexes KdRef.MODE and the match is by constant name, so a
                // nibble at or beyond that enum's size throws ArrayIndexOutOfBoundsException.
                switch (KdRef.MODE.values()[typeData]){
                    case FOREHEAD:
                        pType = KiRef.MODE.FOREHEAD.ordinal();
                        break;

                    case EAR:
                        pType = KiRef.MODE.EAR.ordinal();
                        break;

                    case OBJECT:
                    default:
                        pType = KiRef.MODE.OBJECT.ordinal();
                        break;
                }
                Log.i("KiFormat_uart", "temp:" + temp + ", TempC: " + TempC + ", TempF: " + TempF + ", type: " + typeData);

                Date date = new Date();
                // Date fields come from unmasked signed bytes; the day is reset before setMonth to
                // avoid rollover, the year byte is an offset from 2000 since setYear counts from
                // 1900, and the seconds come from the caller.
                date.setDate(1);
                date.setYear((data[11] + 100));
                date.setMonth((data[9] - 1));
                date.setDate(data[3]);
                date.setHours(data[5]);
                date.setMinutes(data[7]);
                date.setSeconds(second);
                setDate(date);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Log.i("KiFormat_uart", "date:" + simpleDateFormat.format(date));

                Log.i("KiFormat_uart", "---------------------------");
                setValided(true);
            }else {
                setValided(false);
                return;
            }
        }else {
            setValided(false);
        }
    }

    public void setTempC(int tempC) {
        this.TempC = tempC;
    }

    public int getTempC() {
        return TempC;
    }

    public void setTempF(int tempF) {
        this.TempF = tempF;
    }

    public int getTempF() {
        return TempF;
    }

    public boolean isTempC() {
        return isTempC;
    }

    public int getpType() {
        return pType;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        isValided = valided;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
