/*
 * DataBank is a record holder that several device types share: blood pressure, temperature,
 * humidity, SpO2, body composition and key entries. Each constructor fills only the fields its
 * source data carries, so the meaning of a field depends on which constructor built the object.
 * Timed constructors store the raw date and time strings and also derive a millisecond timestamp
 * from them. Some getters parse the stored date on each call through a single formatter that the
 * object keeps and reuses.
 */
package evvavik.pub;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.kw.KwRef;

public class DataBank {

    public static final int Green = 1;
    public static final int Red = 2;
    public static final int Yellow = 3;

    public static enum TYPE {
        DEFAULT, KD_RFC, KP_SPO2, MOMISURE_HUMIDITY, KD_2162

    }

    private int id;
    private int systonic;
    private int diastonic;
    private int heartrate;
    private int ipd;

    /**
     * day is assigned only by the TYPE constructor, and there it always gets the same value as
     * diastonic.
     */
    private int day; // 120/80 will store 80 into day

    private int haveTemp;
    private String time;
    private String date;
    private int temperature;
    private int humidity;
    private double weight;
    private int bmi;
    private int fat;
    private int visfat;
    private double bone;
    private int water;
    private int muscle;
    private int bmr;

    /**
     * Assigned only by the KP_SPO2 branch of the TYPE constructor; every other construction path
     * leaves it at 0.
     */
    public int spo2;

    private String keyName;
    private String ksySn;
    private String passWord;
    private int keyInfo;
    private int icon = 0;
    private int periodType = 0;

    /**
     * getYear, getMonth, getDay and getDmLable all parse with this formatter, and dt holds the
     * result of the most recent parse.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(ProductRef.DATE_FORMAT);
    Date dt = null;

    private String userName; // 用戶名子
    private String measureDate; // 測量時間

    private long datetime; // unix 時間 (毫秒)

    private KwRef.PRODUCT product; // 產品別

    private String dbName;

    private String uid;

    public int matTH;
    public int matHumidity;

    private BluetoothDevice device;


    public DataBank(int i, String name) {

        id = i;
        userName = name;
    }

    public DataBank(BluetoothDevice device) {
        setDevice(device);
    }

    public DataBank(String date, int useId) {
        id = useId;
        setDate(date);
    }

    public DataBank(String measureDate, int useId, String name) {
        id = useId;
        userName = name;
        setMeasureDate(measureDate);
    }

    /**
     * The array is read by position: id, systonic, diastonic, heartrate, ipd. It must have at
     * least five elements.
     */
    public DataBank(int[] data) {
        id = data[0];
        systonic = data[1];
        diastonic = data[2];
        heartrate = data[3];
        ipd = data[4];
    }

    /**
     * arry[0] is the key name, arry[1] is the serial and arry[2] is the password; keyMaxNumber is
     * stored as keyInfo.
     */
    public DataBank(String arry[], int useId, int keyMaxNumber) {
        id = useId;
        setKeyName(arry[0]);
        setKsySn(arry[1]);
        setPassWord(arry[2]);
        setKeyInfo(keyMaxNumber);
    }

    /**
     * The date and time are set before the switch, so every TYPE gets a timestamp. The switch only
     * adds type-specific extras, and it reads them only when index has the exact length that type
     * expects; any other length skips the extras without error.
     */
    public DataBank(String data[], int[] index, TYPE type) {

        setDate(data[0]);
        setTime(data[1]);
        setDatetime(data);

        // Every branch except KP_SPO2 falls through to the shared assignment below, so those types
        // need at least five index elements even when their extras are skipped.
        switch (type) {
            case DEFAULT:
                if (index.length == 7) {
                    haveTemp = index[6];
                    setTemp(index[5]);
                }
                break;
            case KD_2162:
                if (index.length == 6) {
                    setIcon(index[4]);
                    setPeriodType(index[5]);
                }
                break;
            case MOMISURE_HUMIDITY:
                if (index.length == 8) {
                    temperature = index[5];
                    matTH = index[6];
                    matHumidity = index[7];
                }
                break;

            case KD_RFC:
                if (index.length == 6) {
                    humidity = index[5];
                }
                break;
            case KP_SPO2:
                // SpO2 records only carry id, spo2 and heart rate
                if (index.length == 3) {
                    id = index[0];
                    spo2 = index[1];
                    heartrate = index[2];
                }
                return;
            default:
                break;
        }


        // This is the common prefix for every TYPE except KP_SPO2: id, systonic, diastonic,
        // heartrate, ipd.
        id = index[0];
        systonic = index[1];
        diastonic = index[2];
        // diastonic is copied into day so that getMatDay can return the same value under a
        // different name.
        day = index[2];
        heartrate = index[3];
        ipd = index[4];


    }

    /**
     * b is never read; it only separates this overload from the TYPE constructor. index needs at
     * least ten elements, read in the order id, weight, bmi, fat, visfat, bone, water, muscle,
     * bmr, ipd.
     */
    public DataBank(String data[], int[] index, boolean b) {
        id = index[0];
        weight = index[1];
        bmi = index[2];
        fat = index[3];
        visfat = index[4];
        bone = index[5];
        water = index[6];
        muscle = index[7];
        bmr = index[8];
        ipd = index[9];
        setDate(data[0]);
        setTime(data[1]);
        setDatetime(data);
    }

    /**
     * This overload uses the same layout as the int version. Only weight and bone keep their
     * fractions; the other fields are cast, which truncates them, so a bmi of 22.9 is stored as
     * 22.
     */
    public DataBank(String data[], double index[], boolean b) {
        id = (int) index[0];
        weight = index[1];
        bmi = (int) index[2];
        fat = (int) index[3];
        visfat = (int) index[4];
        bone = index[5];
        water = (int) index[6];
        muscle = (int) index[7];
        bmr = (int) index[8];
        ipd = (int) index[9];
        setDate(data[0]);
        setTime(data[1]);
        setDatetime(data);
    }

    public DataBank(String[] data, int[] index, String uid) {
        this(data, index, TYPE.DEFAULT);
        this.uid = uid;
    }

    public DataBank(String[] data, int[] index, String uid, TYPE type) {
        this(data, index, type);
        this.uid = uid;
    }

    public int getTemp() {
        return temperature;
    }

    public void setTemp(int temp) {
        this.temperature = temp;
    }

    public void setIcon(int mIcon) {
        icon = mIcon;
    }

    public int getIcon() {
        return icon;
    }

    public void setPeriodType(int mPeriodType) {
        periodType = mPeriodType;
    }

    public int getPeriodType() {
        return periodType;
    }

    public DataBank() {
    }

    /**
     * The temperature setter and getter share the systonic field, so on a temperature record
     * getSystonic returns the same value.
     */
    public void setTemperture(int t) {

        systonic = t;

    }

    public int getTemperture() {

        return systonic;
    }


    /**
     * The type setter and getter share the diastonic field, so a value set here also affects
     * getDiastonic and getWHODisplay.
     */
    public void setType(int t) {

        diastonic = t;

    }

    public int getType() {

        return diastonic;
    }


    public void setIpd(int i) {

        ipd = i;

    }

    public int getIpd() {
        return ipd;
    }

    /**
     * setId takes a short, which widens into the int field without any loss.
     */
    public void setId(short i) {

        id = i;

    }

    public int getId() {
        return id;
    }


    public int getSystonic() {
        return systonic;
    }

    /**
     * Divides systonic by 7.5 and formats the result with at most one fractional digit, using the
     * default locale. For example, 120 gives 16 and 130 gives 17.3.
     */
    public String getSystonicf() {
        String displayData = "";
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(1);
        displayData = formatter.format(systonic / 7.5);
        return displayData;
    }

    public void setDiastonic(int t) {
        diastonic = t;
    }

    public int getDiastonic() {
        return diastonic;
    }

    public int getMatDay() {
        return day;
    }

    public String getDiastonicf() {
        String displayData = "";
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(1);
        displayData = formatter.format(diastonic / 7.5);
        return displayData;
    }

    public void setHeartrate(int t) {

        heartrate = t;

    }

    public int getHeartrate() {

        return heartrate;
    }

    /**
     * Scores systolic and diastolic pressure separately on a scale from 1 to 6, then returns the
     * higher of the two scores.
     */
    public int getWHODisplay() {
        // up is systonic
        // down is diastonic
        int up;
        int down;

        // Worked example: a systonic of 150 gives (30/20)+3 = 4, a value of 125 gives (15/10)+1 =
        // 2, and any value of 119 or below gives 1.
        if (systonic >= 180)
            up = 6;
        else if (systonic >= 140)
            up = ((systonic - 120) / 20) + 3;
        else if (systonic > 119)
            up = ((systonic - 110) / 10) + 1;
        else
            up = 1;

        // Worked example: a diastonic of 85 gives (10/5)+1 = 3, a value of 95 gives (15/10)+3 = 4,
        // and any value of 79 or below gives 1.
        if (diastonic >= 110)
            down = 6;
        else if (diastonic >= 90)
            down = ((diastonic - 80) / 10) + 3;
        else if (diastonic > 79)
            down = ((diastonic - 75) / 5) + 1;
        else
            down = 1;

        // With systonic 150 and diastonic 85, up is 4 and down is 3, so the method returns 4. When
        // the two scores are equal, down is returned, which has the same value.
        if (up > down)
            return up;
        else
            return down;
        /*
         * WHO mm/Hg level 1 <120~80 120-119 ~ 80-79 level 2 129~119 ~
         * 85-79(84~80) level 3 139~130 ~ 90~85(89~80) level 4 159~140 ~
         * 99~90(99~80) level 5 179~160 ~ 109~100(109-90) level 6 >=180 ~
         * >=110
         */
    }

    /**
     * Returns true only when haveTemp is exactly 1. haveTemp is set only when a DEFAULT record has
     * seven index elements.
     */
    public Boolean getHaveTempBoolean() {
        Boolean b = true;
        if (haveTemp == 1)
            b = true;
        else
            b = false;

        return b;
    }

    public String getTime() {

        return time;
    }
    /**
     * time must contain a colon followed by a minutes part; otherwise the split or the index
     * access throws before the try block starts.
     */
    public String getTime12()
    {
        String record;
        //data record
        record= time;
        String[] ar_record= record.split(":");
        String hour= ar_record[0];
        String min= ar_record[1];
        try {
            Date d= new Date();

            d.setHours(Integer.parseInt(hour));
            d.setMinutes(Integer.parseInt(min));
            // The hh pattern gives the hour in 12-hour form, and the a suffix adds the locale's
            // AM/PM marker.
            record= new SimpleDateFormat("hh:mm a").format(d).toString();
            String[] ar_record2= record.split(" ");
            // The Chinese morning and afternoon markers are replaced with AM or PM. For any other
            // marker the method returns the original time string unchanged.
            if(ar_record2[1].equals("上午")) {
                record= ar_record2[0]+" AM";
            } else if(ar_record2[1].equals("下午")) {
                record= ar_record2[0]+" PM";
            } else {
                record= time;
            }
        } catch(Exception e) {
            Log.d("getTime12", "getTime12:"+ e);
        }
        return record;
    }

    public void setTime(String t) {
        time = t;

    }

    public String getDate() {

        return date;
    }

    public void setDate(String t) {
        date = t;
    }


    /**
     * Returns 100 when the date cannot be parsed. Otherwise it returns Date.getYear, which counts
     * years since 1900.
     */
    public int getYear(){
        try{
            dt = sdf.parse(date);
        }catch ( ParseException e){
            return 100;
        }
        return dt.getYear();
    }

    public int getMonth(){

        try {
            dt = sdf.parse(date);
        }catch (ParseException e){
            return 100;
        }
        // Date.getMonth counts from zero, so 1 is added to give months numbered 1 to 12.
        return dt.getMonth() + 1;
    }

    public int getDay(){
        try {
            dt = sdf.parse(date);
        }catch ( ParseException e){
            return 100;
        }
        return dt.getDate();
    }

    /**
     * On success this returns the date reformatted with fmt. On a parse failure it returns fmt
     * itself.
     */
    public String getDmLable( String fmt ){
        String result;

        try{
            dt = sdf.parse( date );
            // applyPattern changes the formatter that the object shares, so the pattern is set
            // back to ProductRef.DATE_FORMAT after formatting.
            sdf.applyPattern( fmt );
            result = sdf.format(dt);
            sdf.applyPattern( ProductRef.DATE_FORMAT );
        }catch (ParseException e){
            result = fmt;
        }
        return result;
    }

    // 獲取 long型別的 mDateTime
    public long getDatetime() {
        return datetime;
    }

    // 設置 long型別的 mDateTime
    public void setDatetime(String data[]) {
        // Joins the date (data[0]) and time (data[1]) with a space, matching the combined
        // DATE_FORMAT plus TIME_FORMAT pattern below.
        String datetime = "" + data[0] + " " + data[1];

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(ProductRef.DATE_FORMAT+" "+ProductRef.TIME_FORMAT);

        try {
            d = sdf.parse(datetime);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // If parsing failed, d still holds the Date created above, so datetime becomes the time at
        // which this method ran rather than the time of the measurement.
        this.datetime = d.getTime();
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKsySn() {
        return ksySn;
    }

    public void setKsySn(String ksySn) {
        this.ksySn = ksySn;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(int keyInfo) {
        this.keyInfo = keyInfo;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getBmi() {
        return bmi;
    }

    public void setBmi(int bmi) {
        this.bmi = bmi;
    }

    public int getFat() {
        return fat;
    }

    public void setFat(int fat) {
        this.fat = fat;
    }

    public int getVisfat() {
        return visfat;
    }

    public void setVisfat(int visfat) {
        this.visfat = visfat;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getMuscle() {
        return muscle;
    }

    public void setMuscle(int muscle) {
        this.muscle = muscle;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public void setProduct(KwRef.PRODUCT p) {
        product = p;
    }

    public KwRef.PRODUCT getProduct() {
        return product;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getUid() {
        return uid;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getMatTH() {
        return matTH;
    }


    public int getMatHumidity() {
        return matHumidity;
    }


    public int getSpo2() {
        return spo2;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

}
