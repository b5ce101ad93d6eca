/*
 * Decodes one UART measurement frame from a blood-pressure device into pressure, pulse, IPD, Afib,
 * temperature and time values. Both constructors check the same markers and read the same byte
 * offsets, and the second can also set the year from byte 11. A null frame, or one without the
 * markers, is only flagged invalid and leaves the other fields at their defaults.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.util.Date;

import evvavik.com.nfc.Helper;

/**
 * 解析後所產生的儀器數值類別.
 */
public class KpFormat_uart {

    private boolean IPD = false;
    private boolean Afib = false;
    private boolean isValided = false;
    private boolean haveTemp;

    private int Systolic;
    private int Diastolic;
    private int Pulse;

    private Date date = new Date();

    private int temperature;

    /**
     * 解析 data[]
     * @param serValue: Query result
     * @param seconds: time (second)
     */
    public KpFormat_uart(byte[] serValue, int seconds) {

        if(serValue!=null){
            Log.i("rob1", "data:" + Helper.ConvertHexByteArrayToString(serValue));
            // Byte 0 must be '-' or '*', and byte 6 must be 'A'. Pressures and pulse at bytes 1, 2
            // and 4 are read as unsigned, so 0xC8 gives 200, and the frame needs at least ten
            // bytes.
            if (((serValue[0] == '-')||(serValue[0] == '*'))&&(serValue[6] == 'A')) {
                setValided(true);
                setSystolic(serValue[1] & 0xFF);
                setDiastolic(serValue[2] & 0xFF);
                setPulse(serValue[4] & 0xFF);
                // Byte 8 packs the flags: a cleared bit 0 means IPD, and a set bit 7 means Afib.
                setIPD(!((serValue[8] & 0x01) == 0x01));
                setAfib((serValue[8] & 0x80) == 0x80);


                // Bits 1-7 of byte 8 form the temperature value. For example, 0x4E gives 39, which
                // is above 38 and sets haveTemp, while 0x4C gives 38 and does not.
                int tem = (serValue[8] >> 1) & 127;
                setTemperature(tem);
                setHaveTemp((getTemperature() > 38) ? true : false);

                // The time starts from now and keeps the current year. The day goes to 1 before
                // the month is changed so it cannot roll over, and then the day (byte 3), hour
                // (byte 5), minute (byte 7) and the given seconds are applied.
                Date time = new Date();
                time.setDate(1);
                time.setMonth(serValue[9] - 1);
                time.setDate(serValue[3]);
                time.setHours(serValue[5]);
                time.setMinutes(serValue[7]);
                time.setSeconds(seconds);

                setDate(time);
            } else {
                setValided(false);
            }
        }else{
            setValided(false);
        }
    }

    /**
     * 解析 data[]
     * @param serValue: Query result
     * @param seconds: time (second)
     * @param year: 是否由 data[11] 設定年份
     */
    public KpFormat_uart(byte[] serValue, int seconds, boolean year) {

        if(serValue!=null){
            Log.i("rob1", "data:" + Helper.ConvertHexByteArrayToString(serValue));
            if (((serValue[0] == '-')||(serValue[0] == '*'))&&(serValue[6] == 'A')) {
                setValided(true);
                setSystolic(serValue[1] & 0xFF);
                setDiastolic(serValue[2] & 0xFF);
                setPulse(serValue[4] & 0xFF);
                setIPD(!((serValue[8] & 0x01) == 0x01));
                setAfib((serValue[8] & 0x80) == 0x80);


                int tem = (serValue[8] >> 1) & 127;
                setTemperature(tem);
                setHaveTemp((getTemperature() > 38) ? true : false);

                Date time = new Date();
                time.setDate(1);
                if(year == true)
                {
                    // Date.setYear counts from 1900, so adding 100 treats byte 11 as years since
                    // 2000; in this case the frame needs at least twelve bytes.
                    time.setYear(serValue[11]+100);
                }
                time.setMonth(serValue[9] - 1);
                time.setDate(serValue[3]);
                time.setHours(serValue[5]);
                time.setMinutes(serValue[7]);
                time.setSeconds(seconds);
                setDate(time);
            } else {
                setValided(false);
            }
        }else{
            setValided(false);
        }
    }

    /**
     * 取得溫度值
     * @return 溫度值
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * 設定溫度值
     * @param temperature :溫度值
     */
    public void setTemperature(int temperature) {

        this.temperature = temperature;
    }

    /**
     * 取得是否被量測到溫度值
     * @return 是否被量測到溫度值
     */
    public boolean isHaveTemp() {
        return haveTemp;
    }

    /**
     * 設定是否被量測到溫度值
     * @param haveTemp true/false
     */
    public void setHaveTemp(boolean haveTemp) {
        this.haveTemp = haveTemp;
    }

    /**
     * 取得收縮壓的數值
     * @return 收縮壓的數值
     */
    public int getSystolic() {
        return Systolic;
    }

    /**
     * 設定收縮壓的數值
     * @param systolic 收縮壓的數值
     */
    public void setSystolic(int systolic) {
        Systolic = systolic;
    }

    /**
     * 取得舒張壓的數值
     * @return 舒張壓的數值
     */
    public int getDiastolic() {
        return Diastolic;
    }

    /**
     * 設定舒張壓的數值
     * @param diastolic 舒張壓的數值
     */
    public void setDiastolic(int diastolic) {
        Diastolic = diastolic;
    }

    /**
     * 取得脈搏的數值
     * @return 脈搏的數值
     */
    public int getPulse() {
        return Pulse;
    }

    /**
     * 設定脈搏的數值
     * @param pulse 脈搏的數值
     */
    public void setPulse(int pulse) {
        Pulse = pulse;
    }

    /**
     * 取得 IPD 旗標
     * @return true/false
     */
    public boolean isIPD() {
        return IPD;
    }

    /**
     * 設定 IPD 旗標
     * @param value 0/1
     */
    public void setIPD(byte value) {
        // A zero byte means IPD, which matches the cleared bit 0 the constructors read.
        this.IPD = (value == 0) ? true : false;
    }

    /**
     * 設定 IPD 旗標
     * @param value true/false
     */
    public void setIPD(boolean value) {
        this.IPD = value;
    }

    /**
     * 取得是否量測到心律不整
     * @return true/false
     */
    public boolean isAfib() {
        return Afib;
    }

    /**
     * 設定是否量測到心律不整
     * @param value true/false
     */
    public void setAfib(boolean value) {
        Afib = value;
    }

    /**
     * 取得是否是有效的測量資料
     * @return true/false
     */
    public boolean isValided() {
        return isValided;
    }

    /**
     * 設定是否為有效的測量資料
     * @param isValided true/false
     */
    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    /**
     * 取得時間
     * @return 時間
     */
    public Date getDate() {
        return date;
    }

    /**
     * 設定時間
     * @param date 時間
     */
    public void setDate(Date date) {
        // Stores the given reference itself, so later changes to that Date show through getDate.
        this.date = date;
    }
}
