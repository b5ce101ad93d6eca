/*
 * Decodes raw byte records into one member's identity, birth date, measurement day and four kinds
 * of readings (kp, kd, ks, kg), all kept as fields on a single instance. Each setter reads fixed
 * byte offsets from its buffer. Many numbers are packed two decimal digits per byte, and the code
 * rebuilds them by printing each nibble as a digit. setMeasureday stores the shared day in `date`
 * and sets the had_* flags from a bitmask. The kp/kd/ks/kg setters then stamp their own hour and
 * minute onto a copy of that day, so setMeasureday must run before them. Most parsers catch and
 * discard exceptions, so a short buffer leaves fields partly updated.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import evvavik.com.nfc.Helper;

public class Kp7800FormatV2 {
    
    private static final String TAG = Kp7800FormatV2.class.getSimpleName();

    /**
     * Presence flags for the four reading kinds, filled only by setMeasureday from bit mask byte 4
     * (kg 1, ks 2, kd 4, kp 8).
     */
    private boolean had_kd;
    private boolean had_kg;
    private boolean had_kp;
    private boolean had_ks;

    private String memberId;
    private int sex;
    /**
     * Big-endian 16-bit value from setMemberId bytes 2 and 3, e.g. 0x00,0xAF gives 175.
     */
    private int heigh;
    private String contryCode;
    private String groupCode;
    private String nfcCode;
    private String firstName;
    private String lastName;
    private int firstNameLength;
    private int lastNameLength;
    private int birth_year;
    private int birth_month;
    private int birth_day;

    private int measure_year;
    private int measure_month;
    private int measure_day;
    private int kp_measure_hr;
    private int kp_measure_min;
    private int kp_sys;
    private int kp_dia;
    private int kp_pulse;
    private int kp_ipd;

    private int kd_measure_hr;
    private int kd_measure_min;
    private boolean kd_unit;
    private int kd_data;

    private int ks_measure_hr;
    private int ks_measure_min;
    private int ks_data;
    private int ks_bmi;

    private int kg_measure_hr;
    private int kg_measure_min;
    private int kg_acpc;
    private int kg_data;

    private int kd_type;

    /**
     * Every Date field starts as the construction time, so a getter called before its parser
     * reports that moment rather than null.
     */
    private Date birthday = new Date();
    private Date kpMday = new Date();
    private Date kdMday = new Date();
    private Date ksMday = new Date();
    private Date kgMday = new Date();
    /**
     * Base day for all four per-kind timestamps, replaced by reference in setMeasureday, so the
     * caller's Date object becomes this field.
     */
    private Date date = new Date();
    private String cardId;
    private String mDccSn = null;
    public String getCardId() {

        return cardId;
    }

    /**
     * Builds cardId from three pieces: bytes 1-3 as ASCII text, bytes 4-5 as four packed digits,
     * bytes 6-10 as ten packed digits. A buffer shorter than 11 bytes makes arraycopy throw, which
     * leaves cardId null. The code does not check datalen.
     */
    public void setCardId(byte[] idCode, int datalen) {
        byte id1[] = new byte[3];
        byte id2[] = new byte[2];
        byte id3[] = new byte[5];

        try
        {
            System.arraycopy(idCode, 1, id1, 0, 3);
            System.arraycopy(idCode, 4, id2, 0, 2);
            System.arraycopy(idCode, 6, id3, 0, 5);

            setContryCode(id1);

            setGroupCode(id2);

            setNfcCode(id3);

            // Concatenates with no separators, so the result has 3 + 4 + 10 = 17 characters when
            // every byte holds digit nibbles 0-9.
            cardId = getContryCode() + getGroupCode() + getNfcCode();
            Log.i("Hospital 2", "cardId == "+cardId);
        }
        catch (Exception e)
        {
            cardId = null;
            System.out.println("cardId err");
        }

    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String name) {
        this.firstName=name;
    }

    public void setLastName(String name) {
        this.lastName=name;
    }

    /**
     * Byte 2 is the first-name length. Byte 1 is the combined length, which counts one extra byte.
     * The last name starts right after the first name. For example, byte1=9 and byte2=4 give a
     * last-name length of 9-4-1=4, first name from bytes 3-6 and last name from bytes 7-10, each
     * decoded as UTF-8.
     */
    public void setName(byte[] idCode) {
        setFirstNameLength( (idCode[2]&0xff));
        setLastNameLength( (idCode[1]&0xff) - getFirstNameLength()- 1);

        int len = getFirstNameLength();
        byte[] data = new byte[len];

        int len2 = getLastNameLength();
        // Clamped to zero so the array can be allocated and logged in the finally block even when
        // the length is negative.
        byte[] data2 = new byte[Math.max(len2, 0)];
        try
        {
            // A negative length throws before any copy, so both names keep their previous values
            // instead of being half updated.
            if (len2 < 0) {
                throw new ArrayIndexOutOfBoundsException("LastName length " + len2);
            }
            System.arraycopy(idCode, 3, data, 0, len);
            System.arraycopy(idCode, 3+len, data2, 0, len2);
            setFirstName( new String(data,"UTF-8"));
            setLastName(new String(data2,"UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();

        } finally {
            Log.i(TAG, "Name Buf " + Helper.getHexStr(idCode));
            Log.i(TAG, "FirstName Buf " + Helper.getHexStr(data));
            Log.i(TAG, "FirstName " + getFirstName());
            Log.i(TAG, "LastName Buf " + Helper.getHexStr(data2));
            Log.i(TAG, "LastName " + getLastName());
        }

    }

    public Date getBirthday () {

        return birthday;
    }

    /**
     * Formats in the device's default time zone with a new formatter on each call, which avoids
     * sharing a SimpleDateFormat between threads.
     */
    public String getBirthdayStr() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(birthday);
    }

    /**
     * Bytes 1-2 hold the year as four packed digits and bytes 3 and 4 hold month and day. For
     * example, 0x19 0x85 0x07 0x23 gives 1985, 7, 23. Any exception is swallowed and birthday
     * keeps its old value.
     */
    public void setBirthday(byte[] Birthday ) {
        Log.i("Hospital 2", "setBirthday");
        try {
            StringBuilder birthdayStr = new StringBuilder();

            for(int i=1; i<3; i++){
                String str= ""+(Birthday[i]&0xff)/16+(Birthday[i]&0xff)%16;
                birthdayStr.append(str);
            }

            birth_year =  Integer.valueOf(birthdayStr.toString());

            String  str= ""+(Birthday[3]&0xff)/16+(Birthday[3]&0xff)%16;
            birth_month =  Integer.valueOf(str);

            str= ""+(Birthday[4]&0xff)/16+(Birthday[4]&0xff)%16;
            birth_day =  Integer.valueOf(str);


            String usInfo=String.format("%2x %2x %2x %2x",Birthday[1],Birthday[2],Birthday[3],Birthday[4]);
            Log.i("Hospital 2", usInfo);


            Log.i("Hospital 2", ""+ birth_year + " " + birth_month+" " + birth_day);

            // Setting day 1 before year and month keeps the deprecated setters from rolling over.
            // If today were the 31st, setting month to February would otherwise jump into March.
            // The real day is set last.
            birthday = new Date();

            birthday.setDate(1);
            birthday.setYear(birth_year-1900);
            birthday.setMonth(birth_month-1);
            birthday.setDate(birth_day);

            Log.i("Hospital 2", "birthday == "+birthday.toString());

        }catch (Exception e){}
    }

    /**
     * Byte 1 is years after 2000, the low nibble of byte 2 is the month, and the low five bits of
     * byte 3 are the day. Byte 4 is the bitmask of which reading kinds follow.
     */
    public void setMeasureday(byte[] measureday ) {
        try {
            String  str= ""+(measureday[1]&0xff);
            measure_year =  Integer.valueOf(str);
            measure_year += 2000;

            str= ""+(measureday[2]&0x0F);
            measure_month =  Integer.valueOf(str);

            str= ""+((measureday[3]&0xFF)&0x1f);
            measure_day =  Integer.valueOf(str);

            Date mDate = new Date();

            // A month and day of 1/1 means the fields take today's date from the Calendar. setDate
            // is skipped in this case, so `date` keeps its previous value and the per-kind
            // timestamps do not use today.
            if (measure_month ==1 &&measure_day==1) {
                Calendar cal=Calendar.getInstance();

                measure_year= cal.get(Calendar.YEAR);
                measure_month= cal.get(Calendar.MONTH)+1;
                measure_day= cal.get(Calendar.DATE);
            } else {
                mDate.setDate(1);
                mDate.setYear(measure_year-1900);
                mDate.setMonth(measure_month-1);
                mDate.setDate(measure_day);
                setDate(mDate);
            }

            System.out.println(measure_year+" "+measure_month+" "+measure_day);

            setHad_kg((measureday[4]&1)==1);
            setHad_kp((measureday[4]&8)==8);
            setHad_ks((measureday[4]&2)==2);
            setHad_kd((measureday[4]&4)==4);


        }catch (Exception e){System.out.println("Measureday err ");}
    }

    public String getMemberId() {

        return memberId;
    }

    /**
     * Bytes 4-8 give a ten-digit member id, for example 0x01 0x23 0x45 0x67 0x89 gives
     * "0123456789". A failure leaves whatever was already assigned.
     */
    public void setMemberId(byte[] buf ,int datalen) {

        Log.i("Hospital 2", "read_DDC_data_V2 == "+buf.length);
        try
        {
            StringBuilder member_id_str = new StringBuilder();

            for(int i=4; i<9; i++){
                String str = ""+(buf[i]&0xff)/16+(buf[i]&0xff)%16;
                member_id_str.append(str);
            }

            memberId = member_id_str.toString();
            // Masking with 0xcf clears bits 4 and 5 and also drops the sign extension of the byte,
            // so sex is in 0..255.
            setSex(buf[1]&(0xcf));
            int high = (buf[2] & 0xff) * 256;
            int low = buf[3] & 0xff;
            setHeigh(high + low);
            Log.i("Hospital 2", "read_DDC_data_V2 id == "+memberId);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Byte 2 carries two values: its top bit is the ipd flag and its low seven bits are the
     * minutes. For example, 0x9E gives minute 30 with ipd 1.
     */
    public void setKpData(byte[] idCode, int datalen) {

        try {
            int measure_hour = idCode[1]&0xff;
            kp_measure_hr = measure_hour;
            int measure_min = idCode[2]&0x7f;
            kp_measure_min = measure_min;
            kp_sys = idCode[3]&0xff;
            kp_dia = idCode[4]&0xff;
            kp_pulse = idCode[5]&0xff;

            int ipd =0;
            if ( (idCode[2]&0x80) ==0x80)
                ipd=1;
            kp_ipd = ipd;

            // the measurement day comes from setMeasureday, the time from this record
            setKpMday(date, measure_hour, measure_min);

            Log.i("Hospital", ""+kp_measure_hr+" "+kp_measure_min+" "+kp_sys+"  "+kp_dia+" "+kp_pulse+"  "+kp_ipd);

        }catch (Exception e){}
    }

    /**
     * Hour and minute are in bytes 2 and 3, and bit 0 of byte 4 is the unit flag. The reading is
     * stored as an integer count of tenths. For example, bytes 5 and 6 of 12 and 3 give 123, which
     * is logged as 12.3.
     */
    public void setKdData(byte[] idCode, int datalen) {

        try {

            int measure_hour = idCode[2]&0xff;
            kd_measure_hr = measure_hour;
            int measure_min = idCode[3]&0xff;
            kd_measure_min = measure_min;

            if ( (idCode[4]&1)==1)
                kd_unit = true;
            else
                kd_unit = false;
            int con = (idCode[5]&0xff)*10 + (idCode[6]&0xff);
            kd_data = con;

            setKdMday(date, measure_hour, measure_min);

            Log.i("Hospital 2", ""+kd_measure_hr+" "+kd_measure_min+" "+kd_unit+" "+kd_data/10.00);

        }catch (Exception e){}


    }

    /**
     * Hour and minute are in bytes 3 and 4. The value is built from bytes 6 and 7 in tenths, the
     * same way as kd, for example 65 and 2 give 652. ks_bmi is not set here.
     */
    public void setKsData(byte[] idCode, int datalen) {

        try {

            int measure_hour = idCode[3]&0xff;
            ks_measure_hr = measure_hour;
            int measure_min = idCode[4]&0xff;
            ks_measure_min = measure_min;

            int con = (idCode[6]&0xff)*10 + (idCode[7]&0xff);
            ks_data = con;

            setKsMday(date, measure_hour, measure_min);

            System.out.println("Ks  "+ks_measure_hr+" "+ks_measure_min+"  "+ks_data/10.00);

        }catch (Exception e){}

    }

    /**
     * Unlike kd and ks, the value is a big-endian 16-bit number: 0x01 0x2C in bytes 7 and 8 gives
     * 300. Bit 0 of byte 6 is stored as the acpc flag.
     */
    public void setKgData(byte[] idCode, int datalen) {

        try {

            int measure_hour = idCode[4]&0xff;
            kg_measure_hr = measure_hour;
            int measure_min = idCode[5]&0xff;
            kg_measure_min = measure_min;

            int con = (idCode[7]&0xff)*256 + (idCode[8]&0xff);
            kg_data = con;
            int acpc = (idCode[6]&0x01);
            setKgACPC(acpc);
            setKgMday(date, measure_hour, measure_min);
            Log.i("Hospital 2", "Kg  "+kg_measure_hr+" "+kg_measure_min+"  "+kg_data + " " + idCode[6]);

        }catch (Exception e){}

    }

    public int getKp_sys() {
        return kp_sys;
    }

    public int getKp_dia() {
        return kp_dia;
    }

    public int getKp_pulse() {
        return kp_pulse;
    }

    public int getKp_ipd() {
        return kp_ipd;
    }

    public int getKd_data() {
        return kd_data;
    }

    public int getKs_data() {
        return ks_data;
    }

    public int getKg_data() {
        return kg_data;
    }

    public boolean isHad_kg() {
        return had_kg;
    }

    public void setHad_kg(boolean had_kg) {
        this.had_kg = had_kg;
    }

    public boolean isHad_kd() {
        return had_kd;
    }

    public void setHad_kd(boolean had_kd) {
        this.had_kd = had_kd;
    }

    public boolean isHad_ks() {
        return had_ks;
    }

    public void setHad_ks(boolean had_ks) {
        this.had_ks = had_ks;
    }

    public boolean isHad_kp() {
        return had_kp;
    }

    public void setHad_kp(boolean had_kp) {
        this.had_kp = had_kp;
    }

    public int getKd_type() {
        return kd_type;
    }

    public void setKd_type(int kd_type) {
        this.kd_type = kd_type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getKpMday() {
        return kpMday;
    }

    /**
     * Copies the base date before changing it, so setting hours and minutes never changes the
     * shared `date` that the other three kinds also read. Only hour and minute are replaced, and
     * seconds come from the base date.
     */
    public void setKpMday(Date kpMday, int hour,int mins) {
        kpMday = new Date(kpMday.getTime());
        kpMday.setHours(hour);
        kpMday.setMinutes(mins);
        this.kpMday = kpMday;
    }

    public Date getKdMday() {
        return kdMday;
    }

    /**
     * Same copy-then-stamp step as setKpMday, so each kind keeps its own timestamp on the shared
     * day.
     */
    public void setKdMday(Date kdMday, int hour,int mins) {
        kdMday = new Date(kdMday.getTime());
        kdMday.setHours(hour);
        kdMday.setMinutes(mins);

        this.kdMday = kdMday;
    }

    public Date getKsMday() {
        return ksMday;
    }

    public void setKsMday(Date ksMday, int hour,int mins) {
        ksMday = new Date(ksMday.getTime());
        ksMday.setHours(hour);
        ksMday.setMinutes(mins);
        this.ksMday = ksMday;
    }

    public Date getKgMday() {
        return kgMday;
    }

    public void setKgACPC(int kg_acpc) {
        this.kg_acpc = kg_acpc;
    }

    public int getKgACPC() {
        return this.kg_acpc;
    }

    /**
     * Same copy-then-stamp step as the other per-kind timestamp setters.
     */
    public void setKgMday(Date kgMday, int hour,int mins) {
        kgMday = new Date(kgMday.getTime());

        kgMday.setHours(hour);
        kgMday.setMinutes(mins);
        this.kgMday = kgMday;
    }

    public int getKs_bmi() {
        return ks_bmi;
    }

    public void setKs_bmi(int ks_bmi) {

        this.ks_bmi = ks_bmi;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeigh() {
        return heigh;
    }

    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }

    public String getContryCode() {
        return contryCode;
    }

    /**
     * Decodes the three country bytes as ASCII. If the charset name is rejected, the exception is
     * printed and contryCode keeps its previous value.
     */
    public void setContryCode(byte[] buf) {
        try
        {
            contryCode = new String(buf,"US_ASCII");
            Log.i("Hospital 2", contryCode);

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

    }

    public String getGroupCode() {
        return groupCode;
    }

    /**
     * Turns each byte into two characters, high nibble then low nibble, each printed in decimal. A
     * nibble above 9 therefore adds two characters instead of one.
     */
    public void setGroupCode(byte[] buf) {
        try
        {
            StringBuilder Group_id_str = new StringBuilder();

            for(int i=0; i<buf.length; i++){
                String str= ""+(buf[i]&0xff)/16+(buf[i]&0xff)%16;
                Group_id_str.append(str);
            }

            groupCode = Group_id_str.toString();

            Log.i("Hospital 2", "groupCode id == "+groupCode);

        }
        catch (Exception e)
        {
        }

    }

    public String getNfcCode() {
        return nfcCode;
    }

    /**
     * Uses the same nibble-to-digit expansion as setGroupCode, so five bytes give a ten-character
     * code.
     */
    public void setNfcCode(byte[] buf) {
        try
        {
            StringBuilder nfc_id_str = new StringBuilder();

            for(int i=0; i<buf.length; i++){
                String str= ""+(buf[i]&0xff)/16+(buf[i]&0xff)%16;
                nfc_id_str.append(str);
            }

            nfcCode = nfc_id_str.toString();

            Log.i("Hospital 2", "nfcCode id == "+nfcCode);

        }
        catch (Exception e)
        {
        }

    }

    public int getFirstNameLength() {
        return firstNameLength;
    }

    /**
     * Written by setName from byte 2 and read back to compute the last-name length, so it must be
     * set before setLastNameLength.
     */
    public void setFirstNameLength(int firstNameLength) {
        this.firstNameLength = firstNameLength;
    }

    public int getLastNameLength() {
        return lastNameLength;
    }

    /**
     * May be negative when byte 1 is smaller than the first-name length plus one. setName checks
     * this before copying.
     */
    public void setLastNameLength(int lastNameLength) {
        this.lastNameLength = lastNameLength;
    }

    public String getDccSn() {
        return mDccSn;
    }

    /**
     * Held only for callers to read back. No parser in this class sets it.
     */
    public void setDccSn(String dccSn) {
        this.mDccSn = dccSn;
    }
    public boolean isKd_unit() {

        return kd_unit;
    }
}
