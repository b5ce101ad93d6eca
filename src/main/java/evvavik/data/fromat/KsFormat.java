/*
 * Decodes a weight-scale record into a measurement time, a scale factor and a weight, and formats
 * that time as text. Callers check isValided() first; it is true only when byte 0 matches the
 * command type and the last weight byte is a single digit.
 */
package evvavik.data.fromat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class KsFormat {
    private final static String TAG = KsFormat.class.getSimpleName();

    public final static int CMD_NFC = 0;
    public final static int CMD_BLE = 2;

    private int weight; 	// 體重
    private int scale; 		// 重量放大倍數
    private boolean isValided = false; 	// 正確資料不是資料
    private Date date = new Date(); 	// 量測時間

    public KsFormat(byte[] data) {
        this(data, 0);
    }

    /**
     * Byte 1 is the year offset from 2000, bytes 2..5 are month, day, hour and minute, byte 6 is
     * the scale factor, and bytes 7 and 8 hold the weight, so 9 bytes are needed. The date bytes
     * are not range-checked, and the default lenient GregorianCalendar rolls values over, so month
     * 13 becomes January of the next year.
     */
    public KsFormat(byte[] data, int cmd_type) {
        if (data != null && data[0] == cmd_type) {
            int[] aa = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                aa[i] = data[i] & 0xFF;
            }
            Calendar calendar = new GregorianCalendar();

            calendar.set(Calendar.YEAR, 2000 + aa[1]);
            calendar.set(Calendar.MONTH, aa[2] - 1);
            calendar.set(Calendar.DAY_OF_MONTH, aa[3]);
            calendar.set(Calendar.HOUR_OF_DAY, aa[4]);
            calendar.set(Calendar.MINUTE, aa[5]);
            setDate(calendar.getTime());

            setScale(aa[6]);
            // Byte 8 is the last digit: bytes 65 and 3 give weight 653, which is stored apart from
            // the scale factor.
            if(aa[8] < 10){
                setWeight(aa[7] * 10 + aa[8]);
                setValided(true);
            }else{
                setValided(false);
            }
        } else {
            setValided(false);
        }
    }

    public boolean isValided() {
        return this.isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateString() {
        return getDateFormat("yyyy-MM-dd");
    }

    public String getTimeString() {
        return getDateFormat("HH:mm");
    }

    public String getDateTimeString() {
        return getDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Builds a new formatter with the default locale on every call, so the text follows the device
     * locale; id can be any SimpleDateFormat pattern.
     */
    public String getDateFormat(String id) {
        SimpleDateFormat format = new SimpleDateFormat(id, Locale.getDefault());
        return format.format(getDate());
    }

    public int getScale() {
        return this.scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
