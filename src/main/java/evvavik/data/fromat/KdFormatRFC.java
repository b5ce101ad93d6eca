/*
 * Converts readings from several thermometer and sensor sources into one result: a temperature in
 * Celsius, a humidity in integer tenths of a percent, a mode type and a time. It also copies
 * results into static fields of ProductRef and KdRef that other screens read. One constructor
 * takes a whole NFC NDEF payload. It reads a single byte from the tag over IsoDep to pick a record
 * bank, cuts the stored records out of the payload and hands them to a product-specific parser
 * chosen by a header nibble and a seven-byte model name. The other constructors take a parsed
 * KdFormat, a PayloadForD64, or raw resistance values that calTemperature and calHumidity turn
 * into degrees and percent by interpolating over ratio tables. setTemperature reads the current
 * type, so each constructor that stores a temperature calls setType first; getMeasurementState,
 * isSpeak and isAlarm then grade the stored value against reminder thresholds kept in shared
 * preferences.
 */
package evvavik.data.fromat;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.AnalyticInfo;
import evvavik.com.nfc.D83HumidityRatioMap;
import evvavik.com.nfc.D83TemperatureRatioMap;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class KdFormatRFC {
    /**
     * Index pairs into one sensor row of at least six bytes, high byte first. byteArrayToShort
     * treats element 0 as the high byte, so {1, 0} reads row[1] as high and row[0] as low, i.e. a
     * little-endian value in bytes 0-1. Which pair is the reference and which are the two sensors
     * depends on the mode and on the first row; see the byte[][] constructor.
     */
    protected final static int[] RESISTANCE_POS_1 = new int[] {1, 0};
    protected final static int[] RESISTANCE_POS_2 = new int[] {3, 2};
    protected final static int[] RESISTANCE_POS_3 = new int[] {5, 4};

    /**
     * Chooses the conversion inside calTemperature. BY_FORMULA is a straight-line formula. The two
     * table methods interpolate the sensor-to-reference ratio over tables with 1-degree steps
     * (10..90) and 5-degree steps (-35..90). The constructors here select only the table methods.
     */
    protected enum CAL_METHOD {
        BY_FORMULA,
        BY_TABLE_503ET,
        BY_TABLE_104ET
    }

    /**
     * Sentinels that calTemperature returns in place of degrees and that later code compares with
     * ==. Interpolated results stay inside the table ranges (-35..90), so none of these four
     * values can come out of a real conversion. NORMAL serves only as the starting status of the
     * raw-data constructors.
     */
    protected enum CAL_RESULT {
        NORMAL,
        L,
        H,
        ERR;

        public int getStatus() {
            switch (this) {
                case NORMAL:
                    return -100;
                case L:
                    return 319;
                case H:
                    return 440;
                case ERR:
                default:
                    return -103;
            }
        }
    }

    /**
     * Result of getMeasurementState. L and H are returned for the table sentinels and also for
     * body readings outside the fever limits.
     */
    public enum MEASUREMENT_STATE {
        NORMAL,
        ALARM,
        L, H,
        ERR
    }

    private final static String TAG = KdFormatRFC.class.getSimpleName();
    private final static DateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static boolean isASpeak;

    /**
     * Starts true, but every constructor sets it explicitly; the no-argument constructor leaves
     * the object invalid.
     */
    private boolean valid = true;
    private double temperature;
    private Date date;
    private int type;
    private int humidity;
    /**
     * Set by the KdFormat constructor from its source, and also by setTemperature whenever a
     * stored value is below zero. setTemperature never clears it once set.
     */
    private boolean isNegative = false;


    public KdFormatRFC() {
        setValid(false);
    }

    /**
     * Reads the value from format as an unsigned count of hundredths of a degree, with the sign
     * carried by isNegative: 3650 with the flag clear becomes 36.5, and with it set becomes -36.5.
     * An invalid source yields an invalid object with nothing else set and nothing published.
     */
    public KdFormatRFC(KdFormat format) {
        if (!format.isValided()) {
            setValid(false);
            return;
        }
        setValid(true);
        setType(format.getType());
        setNegative(format.isNegative());
        double temp = isNegative() ? format.getTemperature() * -1 : format.getTemperature();
        setTemperature(temp / 100.0);
        setDate(format.getDate());
        // Publishes the reading for other screens: Systolic gets Celsius tenths and Diastolic gets
        // Fahrenheit tenths, both rounded. For a mode that keeps the value unchanged, 36.5 gives
        // 365 and 97.7 gives 977.
        ProductRef.KdRfcType = getType();
        ProductRef.Systolic = (int) Math.round(getTemperature() * 10);
        ProductRef.Diastolic = (int) Math.round(getTemperatureOfF() * 10);
        // getMeasurementState is evaluated just to build this log line. For body-temperature modes
        // it can write ProductRef.AlarmBeep8s, so removing or moving the log changes shared state.
        Log.d(TAG, String.format("Type: %s, Temp: %s, Date: %s, MState: %s", getType(), getTemperature(), getDate(), getMeasurementState().toString()));
    }

    /**
     * Parses a raw NDEF payload read from the tag. The payload is copied into data behind offset
     * padding bytes and a three-byte prefix, so the fixed indexes below (name at 47, 0x45, 0x6C
     * onward, 0x80..0x87) address data as one flat memory image. Any index past the end of a short
     * payload throws, and the catch at the bottom turns that into an invalid object. This object
     * itself receives only validity: the chosen parser works on the record bytes, and no type,
     * temperature or date is set here.
     */
    public KdFormatRFC(byte[] payload, Tag tag) {
        // payload[2] is read unsigned, giving 0..255; anything above 15 is replaced by 9.
        int offset = ((int) payload[2]) & 0xFF;
        if(offset > 15){
            offset = 9;//預防payload[2]的值有誤
        }

        try {
            // Status byte 2 plus the characters 'e' and 'n', the same shape as the language prefix
            // of an NFC text record. With offset 9 these fill data[9..11], and payload[0] lands at
            // data[12].
            byte[] tmp = new byte[]{2, 'e', 'n'};
            // Sized to hold exactly the padding, the prefix and the payload; the padding bytes
            // before offset stay 0.
            byte[] data = new byte[payload.length + 3 + offset];
            System.arraycopy(tmp, 0, data, offset, 3);
            System.arraycopy(payload, 0, data, offset + 3, payload.length);

            // Seven bytes at data[47..53] form the model name, compared as a String further down
            // (for example "KD-2070"). new String decodes them with the platform default charset.
            byte[] nameBetys = new byte[7];
            System.arraycopy(data,47,nameBetys,0,7);
            String NFCnameStr = new String(nameBetys);
            Log.d("KdFormatRFC","NFCnameStr:"+NFCnameStr);
            // Only names that pass CheckNameNFC are reported to analytics. The name is still used
            // for dispatch below whether or not it passed.
            if (CheckNameNFC(nameBetys))
            {
                synchronized("TrackerUser") {
                    AnalyticInfo.TrackerUser("NFC", NFCnameStr);
                }
            }



            // Byte 0x88 is read from the live tag rather than taken from the payload. ReadBlock
            // opens and closes its own IsoDep connection and returns null on any failure, which
            // ends parsing as invalid.
            byte[] bytesForReadMode = ReadBlock(tag, 0x88, 1);
            if (bytesForReadMode == null) {
                setValid(false);
                return;
            }
            // Bit 4 of data[0x85]. This local shadows the static isASpeak and is only passed on to
            // the parsers.
            boolean isASpeak = ((data[0x85] >> 4) & 1) == 1;
            // The tag byte is 1-based: value 1 selects bank 0 and value 2 selects bank 1. Bank n
            // keeps its two counter bytes at 0x6C + 2n and 0x6D + 2n, so bank 1 uses 0x6E and
            // 0x6F.
            int readMode = bytesForReadMode[0] - 1;

            // Record capacity of one bank as a little-endian 16-bit value with the low byte at
            // 0x82: 0x14 and 0x00 give 20.
            int MaxMemory = ((data[0x83] & 0xff) * 256) + (data[0x82] & 0xff);
            // index joins the low counter byte with the high byte's lower seven bits. Bit 7 is
            // kept out because the wrap test further down checks the high byte for exactly 0x80
            // (-128 as a signed byte). total is only the low byte, so counters 0x05, 0x00 give
            // index 5 and total 5.
            int index = (data[0x6C + readMode * 2] & 0xFF) + ((data[0x6D + readMode * 2] & 0x7F) * 256);
            int total = data[0x6C + readMode * 2] & 0xFF;

            int location6e = Byte.toUnsignedInt(data[0x6C + readMode * 2]); //判斷是否寫入正常
            if (location6e == MaxMemory) {      //判斷是否寫滿
                // When the low counter equals the capacity, the bank is full and a high byte of
                // 1..127 replaces index. With capacity 20 and counters 0x14, 0x07, index becomes 7
                // instead of 20 + 7 * 256 = 1812.
                int locatio6f = Byte.toUnsignedInt(data[0x6D + readMode * 2]);
                if (locatio6f != 0 && locatio6f < 128) {
                    index = data[0x6D + readMode * 2];
                }
            }

            //KD-2070 特別處理
            if (NFCnameStr.equals("KD-2070")){
                // For the KD-2070 name, index comes from data[0x6E] only when total is exactly
                // 0x14 (20), whatever the bank. Any other total sets index 0, which later means no
                // rotation.
                if(total==0x14){
                    index = data[0x6E] & 0xFF;
                }else{
                    index = 0;
                }
            }

            // total is an unsigned byte, so it cannot be below 0; zero means an empty bank.
            if(total<=0){
                total= 0;
                setValid(false);
            }else{
                // A high counter byte of exactly 0x80 with index above total is read as wrapped
                // memory: the old total becomes the index, and all MaxMemory records are read.
                // Counter values of 0xF0 (240) or more in total or index make the result invalid.
                if(total < index && data[0x6D + readMode * 2] == -128){
                    index = total;
                    total = MaxMemory;
                }else if (total >= 0xF0) {
                    setValid(false);
                }else if (index >= 0xF0) {
                    setValid(false);
                    }
            }

            Log.d("KdFormatRFC","MaxMemory:"+MaxMemory);
            Log.d("KdFormatRFC","index:"+index);
            Log.d("KdFormatRFC","total:"+total);
            Log.d("KdFormatRFC","location108:"+location6e);

            // Covers both an empty bank and any invalid flag set by the counter checks above.
            if (total <= 0 || isValid() == false) { //無資料
                setValid(false);
            } else {         //有資料

                // Start address of the record area, little-endian at 0x86/0x87. Records are 8
                // bytes, so bank n starts n * MaxMemory * 8 bytes later: start 144, capacity 20
                // and bank 1 give 304.
                int Memory = ((data[0x87] & 0xff) * 256) + (data[0x86] & 0xff);
                int readMemory = Memory + readMode * MaxMemory * 8;
                int offsetInData = index;

                // The high nibble of data[0x80] selects the parser. In the low nibble, bit 1 marks
                // a multi-record tag and bit 2 an NDEF name.
                byte readPID = (byte) ((data[0x80] >> 4) & 0x0F);
                byte readType = (byte) (data[0x80] & 0x0F);
                boolean isMultipleMeasurement = ((byte) (readType & 0x02) == 0x02);
                boolean isNDEF = ((byte) (readType & 0x04) == 0x04);
                int readStart = readMemory;
                int readEnd;
                Log.d("KdFormatRFC","readMemory:"+readMemory);
                Log.d("KdFormatRFC","readPID:"+readPID);
                Log.d("KdFormatRFC","readType:"+readType);
                Log.d("KdFormatRFC","isMultiple:"+isMultipleMeasurement);

                //結束位址依類型而有所不同
                if (isMultipleMeasurement == true){
                    // Multi-record tags read every stored record: total 5 gives 40 bytes, with
                    // readEnd = readStart + 39.
                    readEnd = readStart + total * 8 - 1;
                }else {
                    // Otherwise only the single record at 1-based position index is read; index 3
                    // covers readMemory + 16 through readMemory + 23.
                    readStart = readMemory + (index - 1) * 8;
                    readEnd = readStart + 8 - 1;
                }

                Log.d("KdFormatRFC","Start:"+readStart);
                Log.d("KdFormatRFC","End:"+readEnd);

                // A range past the end of data throws here and is caught below, making the result
                // invalid.
                byte[] memoryPayload = new byte[readEnd - readStart + 1];
                System.arraycopy(data, readStart, memoryPayload, 0, memoryPayload.length);
                Log.d("KdFormatRFC","memoryPayload:"+Helper.getHexStr(memoryPayload));

                byte[] memoryPayload_order = new byte[memoryPayload.length];
                // Rotates the ring so reading starts at position index and wraps around. Five
                // records R0..R4 with index 2 come out as R2, R3, R4, R0, R1, which puts the
                // record just before index last. index * 8 must not exceed the buffer length, or
                // arraycopy throws and the result is invalid.
                if (index != 0 && isMultipleMeasurement == true) {
                    //taking the latest index
                    System.arraycopy(memoryPayload, index * 8, memoryPayload_order, 0, memoryPayload.length - index * 8);
                    System.arraycopy(memoryPayload, 0, memoryPayload_order, memoryPayload.length - index * 8, index * 8);
                } else {
                    System.arraycopy(memoryPayload, 0, memoryPayload_order, 0, memoryPayload.length);
                }
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                KdFormat KdFormat;
                // PID 2: a clear bit 7 in data[0x45] sets ProductRef.Scale true. The model name is
                // remembered only when the NDEF flag is set, and only a remembered "KP-6525"
                // chooses Kp6525Format; every other PID 2 tag goes to KiFormat. Both parsers get
                // the rotated buffer only in multi-record mode.
                if (readPID == 0x02) {      //KI
                    ProductRef.Scale = (data[0x45] & 0x80) == 0;
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    ProductRef.select_type = PID.KI.ordinal();
                    if(isNDEF){
                        ProductRef.ndefName = NFCnameStr;
                    }else {
                        ProductRef.ndefName = "";
                    }
                    Log.d("isWriteCC","ndefName: "+ProductRef.ndefName);
                    if(ProductRef.ndefName.equals("KP-6525")){
                        Kp6525Format format = new Kp6525Format(isMultipleMeasurement ? memoryPayload_order : memoryPayload, isMultipleMeasurement, isASpeak,readPID);
                        setValid(format.isValid());
                    }else {
                        KiFormat kiFormat = new KiFormat(isMultipleMeasurement ? memoryPayload_order: memoryPayload, isMultipleMeasurement, isASpeak);
                        setValid(kiFormat.isValided());
                    }
                }else if (readPID == 0x03) {
                    ProductRef.select_type = PID.KP.ordinal();
                    KpFromat kp = new KpFromat(index > 0 ? memoryPayload_order:memoryPayload, "KP-7672");
                    setValid(kp.isValided());
                } else if (readPID == 0x04) {      //KG
                    ProductRef.Scale = (data[0x45] & 0x80) == 0;
                    ProductRef.KGUNIT = (data[0x45] & 0x80) == 0;
                    ProductRef.select_type = PID.KG.ordinal();

                    KgFormat kg = new KgFormat(index > 0 ? memoryPayload_order : memoryPayload, isMultipleMeasurement, isASpeak);
                    setValid(kg.isValided());
                } else {
                    ProductRef.Scale = (data[0x45] & 0x80) == 0;
                    String Product = "";

                    switch (NFCnameStr) {
                        case "KD-2280":
                            break;
                        case "KD-2270":
                            Product = "KD-2270";
                            break;
                        case "KD-2160":
                        case "KD-2161":
                        case "KD-2162":
                            Product = "KD-2162";
                            break;
                        case "KD-2070":
                        case "KD-1761":
                            // For these two names ndefName is cleared first and set only when the
                            // NDEF flag is on, so no value left in the static field by an earlier
                            // tag survives.
                            ProductRef.ndefName = "";
                            if(isNDEF){
                                ProductRef.ndefName = NFCnameStr;
                            }
                            break;
                        case "KD-2780":
                            Product = "KD-2280";
                            break;
                    }
                    switch (Product) {
                        case "KD-2160":
                        case "KD-2161":
                        case "KD-2162":
                            KdRef.setProduct(KdRef.PRODUCT.BBT);
                            ProductRef.select_type = PID.KD.ordinal();
                            ProductRef.KdRfcType = KdRef.MODE.PERIOD.ordinal();
                            KdRef.SelectMode = KdRef.MODE.PERIOD.ordinal();
                            ProductRef.Scale = (data[0x45] & 0x80) == 0;
                            // The KD-2162 group records PERIOD mode in both ProductRef.KdRfcType
                            // and KdRef.SelectMode before parsing.
                            kd2162Format kd2162 = new kd2162Format(index > 0 ? memoryPayload_order : memoryPayload, isASpeak);
                            setValid(kd2162.isValided());
                            break;
                        case "KD-2280":
                            KdRef.setProduct(KdRef.PRODUCT.BBT);
                            ProductRef.select_type = PID.KD.ordinal();
                            ProductRef.KdRfcType = KdRef.MODE.PERIOD.ordinal();
                            KdRef.SelectMode = KdRef.MODE.PERIOD.ordinal();
                            // The KD-2280 and KD-2270 parsers always receive the records in stored
                            // order, never the rotated copy.
                            Kd2280Format kd2280 = new Kd2280Format(memoryPayload, 0);
                            setValid(kd2280.isValid());
                            break;
                        case "KD-2270":
                            KdRef.setProduct(KdRef.PRODUCT.DTT);
                            ProductRef.select_type = PID.KD.ordinal();
                            Kd2270Format kd2270 = new Kd2270Format(memoryPayload);
                            setValid(kd2270.isValid());
                            break;
                        default:
                            // The default branch uses OBJECT mode and always parses as a single
                            // measurement, whatever the multi-record flag says.
                            KdRef.setProduct(KdRef.PRODUCT.CBT);
                            ProductRef.select_type = PID.KD.ordinal();
                            ProductRef.KdRfcType = KdRef.MODE.OBJECT.ordinal();
                            KdFormat = new KdFormat(memoryPayload, false, KdRef.MODE.OBJECT, isASpeak);
                            setValid(KdFormat.isValided());
                            break;
                    }
                }


            }
        }catch (Exception ex){
            // Any exception, such as an out-of-range index on a short payload, ends here as an
            // invalid object. Shared fields written before the failure keep their new values.
            Log.d("D84","Exception:"+ex);
            setValid(false);
        }
    }


    /**
     * Converts one set of raw resistance values. The mode ordinal picks the ratio table: AMBIENT
     * uses the -35..90 table and the other listed modes the 10..90 table. Every other mode returns
     * invalid before anything is computed or published.
     */
    public KdFormatRFC(short ref, short sens1, short sens2, int selectMode) {
        Log.d("NFCA",selectMode + " KdFormatRFC: "+KdRef.MODE.values()[selectMode]);
        CAL_METHOD calMethod;
        try {
            switch (KdRef.MODE.values()[selectMode]) {
                case AMBIENT:
                    calMethod = CAL_METHOD.BY_TABLE_104ET;
                    break;
                case LIQUID:
                case FOREHEAD:
                case EAR:
                case AXILLARY:
                case HOTWATER:
                case ANIMMAL:
                case PACIFIER:
                case OUTSIDE_HUMIDITY:
                    calMethod = CAL_METHOD.BY_TABLE_503ET;
                    break;
                default:
                    setValid(false);
                    return;
            }
        }catch (NullPointerException ex){
            setValid(false);
            return;
        }
        double status = CAL_RESULT.NORMAL.getStatus();

        // May return the L (319) or H (440) sentinel instead of degrees; it is passed on without a
        // check here.
        double cal = calTemperature(ref, sens1, calMethod);
        Log.d("DebugD65s2","tempAfter: "+cal);
        // The humidity conversion takes the temperature because its ratio scale depends on it.
        double humidityCal = calHumidity(ref, sens2, cal);
        Log.d("DebugD65s2","humidityAfter: "+humidityCal);

        setValid(true);
        setType(selectMode);
        setTemperature(cal);
        if (getTemperature() < 0) {
            setNegative(true);
        }
        // Humidity is kept as integer tenths, truncated: 62.37 percent becomes 623.
        setHumidity((int) (humidityCal * 10));
        setDate(new Date());
        ProductRef.KdRfcType = getType();
        ProductRef.Systolic = (int) Math.round(getTemperature() * 10);
        ProductRef.Diastolic = (int) Math.round(getTemperatureOfF() * 10);
        // OUTSIDE_HUMIDITY publishes whole percent (623 becomes 62.3, rounded to 62); every other
        // mode publishes the tenths value 623 unchanged.
        ProductRef.Humidity = ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()?
                Math.round(getHumidity() / 10F) : getHumidity();
        Log.d("DebugD65s2 ","---------------------------------------");
    }


    /**
     * Builds the reading from an already decoded PayloadForD64, whose Celsius value is in tenths:
     * 365 becomes 36.5 before setTemperature's per-mode adjustment. Systolic and Diastolic take
     * the payload's own tenths values instead of recomputing them from the stored temperature.
     * KdRfcType comes from KdRef.SelectMode_D64SA rather than from the type set here.
     */
    public KdFormatRFC(PayloadForD64 payload){
        Log.d("getProduct2481","getProduct: "+KdRef.getProduct());

        setValid(true);

        setType(payload.getdType());

        double temp = payload.getTempC();
        temp = temp/10;
        setTemperature(temp);

        setDate(new Date());
        ProductRef.KdRfcType = KdRef.SelectMode_D64SA;
        ProductRef.Systolic = payload.getTempC();
        ProductRef.Diastolic = payload.getTempF();
        ProductRef.Scale = payload.isScaleUnit();
        Log.d("NFCA ","KdFormatRFC: Type: " + ProductRef.KdRfcType +"  "+ ProductRef.Systolic +"  "+ ProductRef.Diastolic);
        Log.d("NFCA","KdFormatRFC: "+ProductRef.Scale);
    }


    /**
     * Takes several raw rows, each holding three 16-bit values, and keeps the temperature of the
     * row whose humidity is highest. For AMBIENT, LIQUID, HOTWATER and AXILLARY, the little-endian
     * value in bytes 0-1 of the first row chooses between two layouts; FOREHEAD and ANIMMAL always
     * use the second. Those first four modes need data[0] to be non-null, since a null first row
     * throws NullPointerException, which is caught and reported as invalid.
     */
    public KdFormatRFC(byte[][] data, int selectMode) {
        int[] pos_ref;
        int[] pos_sens1;
        int[] pos_sens2;
        CAL_METHOD calMethod;
        try {
            switch (KdRef.MODE.values()[selectMode]) {
                case AMBIENT:
                    calMethod = CAL_METHOD.BY_TABLE_104ET;
                    // Bytes {0x20, 0x03} read as 800, below 1000, so bytes 0-1 hold the reference.
                    // A value of 1000 or more moves the reference to bytes 2-3 and the second
                    // sensor to bytes 0-1.
                    int resistanceValue = byteArrayToShort(new byte[]{data[0][1], data[0][0]});
                    if (resistanceValue < 1000) {
                        pos_ref = RESISTANCE_POS_1;
                        pos_sens1 = RESISTANCE_POS_2;
                        pos_sens2 = RESISTANCE_POS_3;
                    } else {    //new version
                        pos_ref = RESISTANCE_POS_2;
                        pos_sens1 = RESISTANCE_POS_3;
                        pos_sens2 = RESISTANCE_POS_1;
                    }
                    break;
                case LIQUID:
                case HOTWATER:
                    calMethod = CAL_METHOD.BY_TABLE_503ET;
                    int resistanceValue2 = byteArrayToShort(new byte[]{data[0][1], data[0][0]});
                    // Here the first layout applies only strictly between 250 and 2000; the values
                    // 250 and 2000 themselves select the second layout.
                    if (resistanceValue2 > 250 && resistanceValue2 < 2000) {
                        pos_ref = RESISTANCE_POS_1;
                        pos_sens1 = RESISTANCE_POS_2;
                        pos_sens2 = RESISTANCE_POS_3;
                    } else {    //new version
                        pos_ref = RESISTANCE_POS_2;
                        pos_sens1 = RESISTANCE_POS_3;
                        pos_sens2 = RESISTANCE_POS_1;
                    }
                    break;
                case FOREHEAD:
                    calMethod = CAL_METHOD.BY_TABLE_503ET;
                    pos_ref = RESISTANCE_POS_2;
                    pos_sens1 = RESISTANCE_POS_3;
                    pos_sens2 = RESISTANCE_POS_1;
                    break;
                case AXILLARY:
                    calMethod = CAL_METHOD.BY_TABLE_503ET;

                    int resistanceValue3 = byteArrayToShort(new byte[]{data[0][1], data[0][0]});
                    if (resistanceValue3 > 250 && resistanceValue3 < 2000) {
                        pos_ref = RESISTANCE_POS_1;
                        pos_sens1 = RESISTANCE_POS_2;
                        pos_sens2 = RESISTANCE_POS_3;
                    } else {    //new version
                        pos_ref = RESISTANCE_POS_2;
                        pos_sens1 = RESISTANCE_POS_3;
                        pos_sens2 = RESISTANCE_POS_1;
                    }
                    break;
                case ANIMMAL:
                    calMethod = CAL_METHOD.BY_TABLE_503ET;
                    pos_ref = RESISTANCE_POS_2;
                    pos_sens1 = RESISTANCE_POS_3;
                    pos_sens2 = RESISTANCE_POS_1;
                    break;
                default:
                    setValid(false);
                    return;
            }
        }catch (NullPointerException ex){
            setValid(false);
            return;
        }

        double status = CAL_RESULT.NORMAL.getStatus();
        double[] maxCal = new double[data.length];
        short[] rawData_ref = new short[data.length];
        short[] rawData_sens1 = new short[data.length];
        short[] rawData_sens2 = new short[data.length];
        int nonNullCount = 0;
        // Null rows are skipped and marked with -9999 so the next loop can pass over them. Other
        // rows must be long enough for the chosen positions.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                maxCal[i] = -9999;
            } else {
                byte[] ref = new byte[]{data[i][pos_ref[0]], data[i][pos_ref[1]]};      //  反轉byte[]
                byte[] sens1 = new byte[]{data[i][pos_sens1[0]], data[i][pos_sens1[1]]};
                byte[] sens2 = new byte[]{data[i][pos_sens2[0]], data[i][pos_sens2[1]]};
                rawData_ref[i] = byteArrayToShort(ref);
                rawData_sens1[i] = byteArrayToShort(sens1);
                rawData_sens2[i] = byteArrayToShort(sens2);
                nonNullCount++;
            }
        }

        double[] _result = new double[nonNullCount];
        double[] _result_sens = new double[nonNullCount];
        double[] _rawData_ref = new double[nonNullCount];
        double[] _rawData_sens1 = new double[nonNullCount];
        double[] _rawData_sens2 = new double[nonNullCount];
        double _temp;
        double maxHumidity;

        int maxIndex = -1;
        int sensIndex = -1;
        // Non-null rows are packed into consecutive slots through sensIndex, so slot k holds the
        // k-th non-null row. If any row yields L or H, status takes that sentinel; when both
        // occur, the later row wins.
        for (int i = 0; i < data.length; i++) {
            if (maxCal[i] != -9999) {
                double cal = calTemperature(rawData_ref[i], rawData_sens1[i], calMethod);

                if (cal == CAL_RESULT.L.getStatus()) {
                    status = CAL_RESULT.L.getStatus();
                } else if (cal == CAL_RESULT.H.getStatus()) {
                    status = CAL_RESULT.H.getStatus();
                }

                sensIndex++;
                _result[sensIndex] = cal;
                _result_sens[sensIndex] = calHumidity(rawData_ref[i], rawData_sens2[i], cal);
                _rawData_ref[sensIndex] = rawData_ref[sensIndex];
                _rawData_sens1[sensIndex] = rawData_sens1[sensIndex];
                _rawData_sens2[sensIndex] = rawData_sens2[sensIndex];
            }
        }

        // Finds the slot with the highest humidity. The unsorted values are copied into the list,
        // the array is sorted ascending, and the first slot whose original value equals the
        // maximum is taken. Humidities 50.2, 71.0, 64.3, 71.0 give maxIndex 1, so ties go to the
        // earliest row.
        List<Double> sortedIdx = new ArrayList<Double>();
        if (status == CAL_RESULT.NORMAL.getStatus()) {


            for (int i = 0; i < nonNullCount; i++) {
                sortedIdx.add(_result_sens[i]);
            }



            // Sorting _result_sens in place is why the list copy is needed; after this line the
            // array no longer lines up with _result.
            Arrays.sort(_result_sens);

            for (int i = 0; i < nonNullCount; i++) {
                double sensData = sortedIdx.get(i);
                if (sensData == _result_sens[nonNullCount - 1]) {
                    maxIndex = i;
                    break;
                }
            }

            // This minimum is enforced only on the normal path; an L or H outcome is stored even
            // from fewer rows. With no rows sensIndex is -1, and the method returns here before
            // the maximum is read.
            if(sensIndex < 3){      //少於4筆即異常
                setValid(false);
                return;
            }
            maxHumidity = _result_sens[nonNullCount - 1];
            _temp = _result[maxIndex];
        } else {
            // An out-of-range sample makes the sentinel the stored temperature and zero the
            // humidity.
            maxHumidity = 0.0;
            _temp = status;
        }

        setValid(true);

        setType(selectMode);
        setTemperature(_temp);
        if (getTemperature() < 0) {
            setNegative(true);
        }
        // Truncated tenths as in the single-reading constructor, but here Humidity is published as
        // tenths for every mode.
        setHumidity((int) (maxHumidity * 10));
        setDate(new Date());
        ProductRef.KdRfcType = getType();
        ProductRef.Systolic = (int) Math.round(getTemperature() * 10);
        ProductRef.Diastolic = (int) Math.round(getTemperatureOfF() * 10);
        ProductRef.Humidity = getHumidity();
        Log.d("NFCA ","KdFormatRFC: Type: " + ProductRef.KdRfcType +"  "+ ProductRef.Systolic +"  "+ ProductRef.Diastolic);
    }


    /**
     * Accepts a seven-byte name only when byte 0 is 0x4B, byte 2 is 0x2D, byte 1 is one of the
     * eight listed values, and bytes 3-6 parse as an int. Null or any other length returns false.
     * Integer.parseInt also accepts a leading sign, so a sign in byte 3 followed by three digits
     * passes.
     */
    public static boolean CheckNameNFC(byte[] NameByte) {
        if (NameByte == null || NameByte.length != 7)
            return false;
        if (NameByte[0] != 0x4B || NameByte[2] != 0x2D)
            return false;
        byte[] SerialByte = new byte[4];
        System.arraycopy(NameByte, 3, SerialByte, 0, 4);
        try {
            Integer.parseInt(new String(SerialByte));
        } catch (Exception ex) {
            return false;
        }

        switch (NameByte[1]) {
            case (byte) 0x45:
            case (byte) 0x47:
            case (byte) 0x49:
            case (byte) 0x4B:
            case (byte) 0x4C:
            case (byte) 0x4E:
            case (byte) 0x50:
            case (byte) 0x44:
                return true;
        }
        return false;
    }



    /**
     * Sends an ISO 7816-4 READ BINARY command (CLA 00, INS B0) with P1 fixed at 0, so only offsets
     * 0..255 are reachable, and with Le set to Len. The trailing two-byte status word is checked
     * and dropped, and the data is copied into a buffer of Len bytes. A shorter answer leaves the
     * rest zero; a longer one throws and becomes null. A tag without IsoDep support gives a null
     * tech, whose connect throws and also yields null.
     */
    private static byte[] ReadBlock(Tag tag, int Begin, int Len) {
        // A negative Len throws NegativeArraySizeException here, outside the try; a Len of 0
        // returns an empty array without connecting.
        byte result[] = new byte[Len];
        IsoDep tech = null;
        try {
            tech = IsoDep.get(tag);
            if (Len > 0) {
                tech.connect();
                // If connect returns without isConnected, the zero-filled buffer is returned
                // rather than null.
                if (tech.isConnected()) {
                    byte[] header = {0x00, (byte) 0xB0, 0x00, (byte) (Begin & 0xff), (byte) (Len & 0xff)};
                    byte[] RespBytes = tech.transceive(header);
                    if (!Helper.isStatusOk(RespBytes)) {
                        throw new IOException("Unexpected status word");
                    }
                    byte[] bytes = new byte[RespBytes.length - 2];
                    System.arraycopy(RespBytes, 0, bytes, 0, bytes.length);
                    Log.d("readBlock","result: "+Helper.getHexStr(bytes));
                    Log.d("readBlock","start: "+Begin);
                    Log.d("readBlock","len: "+Len);
                    System.arraycopy(bytes, 0, result, 0, bytes.length);
                }
            }
        } catch (Exception ex) {     //IOException, timeout
            result = null;
            Log.d("readBlock","Exception: "+ex);
        } finally {
            // close runs after both success and failure, so the tag is released before the next
            // call.
            if (tech != null) {
                try {
                    tech.close();
                } catch (IOException ex) {
                    Log.d("readBlock","Close exception: "+ex);
                }
            }
        }
        return result;
    }


    /**
     * Big-endian: b[0] is the high byte, so {0x03, 0xE8} gives 1000. Each += narrows back to
     * short, so values of 0x8000 and above turn negative: {0xFF, 0xFF} gives -1.
     */
    private short byteArrayToShort(byte[] b) {
        short value = 0;
        for (int i = 0; i < 2; i++) {
            int shift = (2 - 1 - i) * 8;
            value += (b[i] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Converts a sensor reading to degrees Celsius relative to its reference. BY_FORMULA computes
     * 37 + (ref - sensor) / 33.4, so ref 1000 and sensor 967 give about 37.99. The table methods
     * use ratio = sensor / ref against tables whose ratios fall as temperature rises.
     */
    private double calTemperature(short ref, short sensor, CAL_METHOD calMethod) {
        double cal = 0.0;
        double sens1 = sensor;
        switch (calMethod) {
            case BY_FORMULA:
                cal = (37 + (ref - sens1) / 33.4);
                break;
            case BY_TABLE_503ET: {
                Log.d(TAG,"calTemperature: BY_TABLE_503ET");
                // A zero ref gives an infinite ratio, and so L, for a positive sensor. When the
                // sensor is also zero the ratio is NaN, and since every comparison fails the walk
                // ends at H.
                double difference = sens1 / ref;
                Log.d("BY_TABLE_503ET","difference:"+difference+", sens1:"+(int)sensor+"/ ref:"+(int)ref+"="+ difference);
                D83TemperatureRatioMap[] ratioMap = new D83TemperatureRatioMap[]{
                        new D83TemperatureRatioMap(10, 3.29052304761905),
                        new D83TemperatureRatioMap(11, 3.12994514285714),
                        new D83TemperatureRatioMap(12, 2.98876914285714),
                        new D83TemperatureRatioMap(13, 2.85441752380952),
                        new D83TemperatureRatioMap(14, 2.72372228571429),
                        new D83TemperatureRatioMap(15, 2.60483885714286),
                        new D83TemperatureRatioMap(16, 2.48427428571429),
                        new D83TemperatureRatioMap(17, 2.37368990476190),
                        new D83TemperatureRatioMap(18, 2.26739161904762),
                        new D83TemperatureRatioMap(19, 2.16503580952381),
                        new D83TemperatureRatioMap(20, 2.07274780952381),
                        new D83TemperatureRatioMap(21, 1.98171771428571),
                        new D83TemperatureRatioMap(22, 1.89504152380952),
                        new D83TemperatureRatioMap(23, 1.81291314285714),
                        new D83TemperatureRatioMap(24, 1.73372952380952),
                        new D83TemperatureRatioMap(25, 1.65966704761905),
                        new D83TemperatureRatioMap(26, 1.58889866666667),
                        new D83TemperatureRatioMap(27, 1.52129638095238),
                        new D83TemperatureRatioMap(28, 1.45915657142857),
                        new D83TemperatureRatioMap(29, 1.396648),
                        new D83TemperatureRatioMap(30, 1.33873409523810),
                        new D83TemperatureRatioMap(31, 1.28142590476190),
                        new D83TemperatureRatioMap(32, 1.227816),
                        new D83TemperatureRatioMap(33, 1.17749828571429),
                        new D83TemperatureRatioMap(34, 1.12768914285714),
                        new D83TemperatureRatioMap(35, 1.08303542857143),
                        new D83TemperatureRatioMap(36, 1.038616),
                        new D83TemperatureRatioMap(37, 1.0012),
                        new D83TemperatureRatioMap(38, 0.958126857142857),
                        new D83TemperatureRatioMap(39, 0.920388571428571),
                        new D83TemperatureRatioMap(40, 0.884727619047619),
                        new D83TemperatureRatioMap(41, 0.849246476190476),
                        new D83TemperatureRatioMap(42, 0.815508571428572),
                        new D83TemperatureRatioMap(43, 0.782018285714286),
                        new D83TemperatureRatioMap(44, 0.753348571428572),
                        new D83TemperatureRatioMap(45, 0.724007619047619),
                        new D83TemperatureRatioMap(46, 0.694403047619048),
                        new D83TemperatureRatioMap(47, 0.667699047619048),
                        new D83TemperatureRatioMap(48, 0.643252571428572),
                        new D83TemperatureRatioMap(49, 0.619332571428571),
                        new D83TemperatureRatioMap(50, 0.595457142857143),
                        new D83TemperatureRatioMap(51, 0.57394019047619),
                        new D83TemperatureRatioMap(52, 0.552731428571429),
                        new D83TemperatureRatioMap(53, 0.532344122137405),
                        new D83TemperatureRatioMap(54, 0.513667938931298),
                        new D83TemperatureRatioMap(55, 0.494197411850236),
                        new D83TemperatureRatioMap(56, 0.475177904761905),
                        new D83TemperatureRatioMap(57, 0.458502130134497),
                        new D83TemperatureRatioMap(58, 0.44127840785169),
                        new D83TemperatureRatioMap(59, 0.424886857142857),
                        new D83TemperatureRatioMap(60, 0.410611399491094),
                        new D83TemperatureRatioMap(61, 0.39683358778626),
                        new D83TemperatureRatioMap(62, 0.382442748091603),
                        new D83TemperatureRatioMap(63, 0.368109541984733),
                        new D83TemperatureRatioMap(64, 0.355565648854962),
                        new D83TemperatureRatioMap(65, 0.342465401672119),
                        new D83TemperatureRatioMap(66, 0.329920380952381),
                        new D83TemperatureRatioMap(67, 0.319381105052708),
                        new D83TemperatureRatioMap(68, 0.308458131588513),
                        new D83TemperatureRatioMap(69, 0.297992831697564),
                        new D83TemperatureRatioMap(70, 0.288337062886223),
                        new D83TemperatureRatioMap(71, 0.277690612868048),
                        new D83TemperatureRatioMap(72, 0.266956292257361),
                        new D83TemperatureRatioMap(73, 0.257859047619048),
                        new D83TemperatureRatioMap(74, 0.249201092693566),
                        new D83TemperatureRatioMap(75, 0.24071881134133),
                        new D83TemperatureRatioMap(76, 0.231631235187205),
                        new D83TemperatureRatioMap(77, 0.223300639767357),
                        new D83TemperatureRatioMap(78, 0.215947606688477),
                        new D83TemperatureRatioMap(79, 0.209287929480189),
                        new D83TemperatureRatioMap(80, 0.202412213740458),
                        new D83TemperatureRatioMap(81, 0.195242012359142),
                        new D83TemperatureRatioMap(82, 0.189439382042894),
                        new D83TemperatureRatioMap(83, 0.183558778625954),
                        new D83TemperatureRatioMap(84, 0.176548920392585),
                        new D83TemperatureRatioMap(85, 0.170035877862595),
                        new D83TemperatureRatioMap(86, 0.165081328244275),
                        new D83TemperatureRatioMap(87, 0.159701908396947),
                        new D83TemperatureRatioMap(88, 0.154846809160305),
                        new D83TemperatureRatioMap(89, 0.149503982551799),
                        new D83TemperatureRatioMap(90, 0.144560926935660)
                };

                // Walks to the first entry whose ratio is below the measured one and interpolates
                // back toward the previous entry over its 1-degree step. Ratio 1.02 lies between
                // 36 (1.038616) and 37 (1.0012), giving 36 + 0.018616 / 0.037416, about 36.50. A
                // ratio above the first entry returns L, and one at or below the last returns H.
                // An exact match gives that entry's temperature, since > skips it and the next
                // entry interpolates with zero distance.
                for (int count = 0; count < ratioMap.length; count++) {
                    if (difference > ratioMap[count].ratioKdformatRFC) {
                        if (count == 0) {
                            cal = CAL_RESULT.L.getStatus();
                            break;
                        } else {
                            cal = ratioMap[count - 1].temperatureKdformatRFC + (ratioMap[count - 1].ratioKdformatRFC - difference) / (ratioMap[count - 1].ratioKdformatRFC - ratioMap[count].ratioKdformatRFC) * 1;
                            break;
                        }
                    } else if (count == ratioMap.length - 1) {
                        cal = CAL_RESULT.H.getStatus();
                        break;
                    }
                }

                break;
            }
            case BY_TABLE_104ET: {
                Log.d(TAG,"calTemperature: BY_TABLE_104ET");
                double difference = sens1 / ref;
                D83TemperatureRatioMap[] ratioMap = new D83TemperatureRatioMap[]{
                        new D83TemperatureRatioMap(-35, 24.2089041096),
                        new D83TemperatureRatioMap(-30, 17.7108843537),
                        new D83TemperatureRatioMap(-25, 13.0952380952),
                        new D83TemperatureRatioMap(-20, 9.8047945205),
                        new D83TemperatureRatioMap(-15, 7.345890411),
                        new D83TemperatureRatioMap(-10, 5.5924657534),
                        new D83TemperatureRatioMap(-5, 4.2773972603),
                        new D83TemperatureRatioMap(0, 3.2935153584),
                        new D83TemperatureRatioMap(5, 2.5563139932),
                        new D83TemperatureRatioMap(10, 1.9965870307),
                        new D83TemperatureRatioMap(15, 1.5733788396),
                        new D83TemperatureRatioMap(20, 1.2414965986),
                        new D83TemperatureRatioMap(25, 1.0000000000),
                        new D83TemperatureRatioMap(30, 0.7959183673),
                        new D83TemperatureRatioMap(35, 0.6428571429),
                        new D83TemperatureRatioMap(40, 0.5238095238),
                        new D83TemperatureRatioMap(45, 0.4251700680),
                        new D83TemperatureRatioMap(50, 0.3503401361),
                        new D83TemperatureRatioMap(55, 0.2857142857),
                        new D83TemperatureRatioMap(60, 0.2346938776),
                        new D83TemperatureRatioMap(65, 0.1966101695),
                        new D83TemperatureRatioMap(70, 0.1627118644),
                        new D83TemperatureRatioMap(75, 0.1355932203),
                        new D83TemperatureRatioMap(80, 0.1148648649),
                        new D83TemperatureRatioMap(85, 0.0979729730),
                        new D83TemperatureRatioMap(90, 0.0810810811)
                };

                for (int count = 0; count < ratioMap.length; count++) {
                        if (difference > ratioMap[count].ratioKdformatRFC) {
                            if (count == 0) {
                                cal = CAL_RESULT.L.getStatus();
                                break;
                            } else {
                                // Same walk over 5-degree steps, hence the * 5: ratio 1.1 lies
                                // between 20 (1.2414965986) and 25 (1.0), giving 20 + 0.1415 /
                                // 0.2415 * 5, about 22.93.
                                cal = ratioMap[count - 1].temperatureKdformatRFC + (ratioMap[count - 1].ratioKdformatRFC - difference) / (ratioMap[count - 1].ratioKdformatRFC - ratioMap[count].ratioKdformatRFC) * 5;
                                break;
                            }
                        } else if (count == ratioMap.length - 1) {
                            cal = CAL_RESULT.H.getStatus();
                            break;
                        }
                    }

                break;
            }
            default:
                return CAL_RESULT.ERR.getStatus();
        }
        return cal;
    }


    /**
     * Converts the second sensor to relative humidity in percent. The ratio sensor / ref is first
     * divided by a quadratic in temperature, which is 1.0328 at 25 degrees, and the result is then
     * interpolated over 5-percent steps from 40 to 95.
     */
    private double calHumidity(short ref, short sensor, double temperatureVal) {
        double cal = 0.0;
        double sens2 = sensor;
        double temperatureAxis = 0.0015 * temperatureVal * temperatureVal - 0.1286 * temperatureVal + 3.3103;
        Log.d("DebugD65s2","scale: "+temperatureAxis);
        Log.d("DebugD65s2","calResult: "+temperatureVal);
        // With ref 1000, sensor 1200 and 25 degrees, the ratio is 1200 / 1032.8 = 1.1619, between
        // 55 (1.6660) and 60 (1.0531): 55 + 0.5041 / 0.6129 * 5, about 59.11.
        double difference = sens2 / (ref * temperatureAxis);
        D83HumidityRatioMap[] ratioMap = new D83HumidityRatioMap[]{
                new D83HumidityRatioMap(40, 10.6015180266),
                new D83HumidityRatioMap(45, 5.4592030361),
                new D83HumidityRatioMap(50, 2.9582542694),
                new D83HumidityRatioMap(55, 1.6660341556),
                new D83HumidityRatioMap(60, 1.0531309298),
                new D83HumidityRatioMap(65, 0.6622390892),
                new D83HumidityRatioMap(70, 0.4421252372),
                new D83HumidityRatioMap(75, 0.2865275142),
                new D83HumidityRatioMap(80, 0.1935483871),
                new D83HumidityRatioMap(85, 0.1366223909),
                new D83HumidityRatioMap(90, 0.0986717268),
                new D83HumidityRatioMap(95, 0.0702087287)
        };

        // A ratio above the 40-percent entry returns 0, and one at or below the 95-percent entry
        // returns 95, so results are either 0 or within 40..95.
        for (int count = 0; count < ratioMap.length; count++) {
            if (difference > ratioMap[count].ratioKdformatRFC) {
                if (count == 0) {
                    cal = 0;
                    break;
                } else {
                    cal = ratioMap[count - 1].HumidityKdformatRFC + (ratioMap[count - 1].ratioKdformatRFC - difference) / (ratioMap[count - 1].ratioKdformatRFC - ratioMap[count].ratioKdformatRFC) * 5;
                    break;
                }
            } else if (count == ratioMap.length - 1) {
                cal = 95;
                break;
            }
        }
        cal = cal / 1;
        return cal;
    }


    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }


    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public Date getDate() {
        return date;
    }

    /**
     * date must be non-null, because it is formatted for the log before it is stored.
     */
    public void setDate(Date date) {
        Log.i(TAG, "Set Date " + (FMT.format(date)));
        this.date = date;
    }


    public double getTemperature() {
        return this.temperature;
    }

    /**
     * Derived on each call from the stored Celsius value: 36.5 gives 97.7.
     */
    public double getTemperatureOfF() {
        return (9 * temperature / 5) + 32;
    }


    /**
     * Adjusts the given value by mode before storing it, so the type must already be set. A type
     * of -1 stores the value unchanged; any other type must be a valid KdRef.MODE ordinal, or
     * values()[type] throws. FOREHEAD maps 34.0 to 35.5 + 1.0 / 2 = 36.0, and BASAL divides by
     * ten, so 365 becomes 36.5.
     */
    public void setTemperature(double temperature) {
        if (getType() == -1){
            this.temperature = temperature;
        }else {
            switch (KdRef.MODE.values()[getType()]) {
                case LIQUID: {
                    this.temperature = temperature;
                    break;
                }

                case FOREHEAD: {
                    this.temperature = 35.5 + (temperature - 33.0) / 2.0;
                    break;
                }
                case EAR:
                case AXILLARY: {
                    this.temperature = temperature;
                    break;
                }

                case BASAL: {      //基礎體溫
                    this.temperature = temperature / 10.0;
                    break;
                }

                default: {
                    this.temperature = temperature;
                }
            }


            // Tests the adjusted value, so only a stored value below zero marks the reading
            // negative; this never resets the flag to false.
            if (this.temperature < 0) {
                isNegative = true;
            }

        }


    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }


    /**
     * Grades the stored reading. Type -1 is always NORMAL and an invalid object is ERR. The three
     * sentinels map to L, H and ERR by exact equality. Otherwise isAlarm is asked first, the
     * per-mode switch decides only when it says no, and any mode not named in that switch ends at
     * ERR.
     */
    public MEASUREMENT_STATE getMeasurementState() {
        Log.d("D64_CheckFunction","temperature: " + this.temperature);
        if (getType() == -1){
            return MEASUREMENT_STATE.NORMAL;
        }else {
            if (isValid()) {
                if (temperature == CAL_RESULT.L.getStatus()) {
                    return MEASUREMENT_STATE.L;
                } else if (temperature == CAL_RESULT.H.getStatus()) {
                    return MEASUREMENT_STATE.H;
                } else if (temperature == CAL_RESULT.ERR.getStatus()) {
                    return MEASUREMENT_STATE.ERR;
                } else {
                    KdRef.MODE mode = KdRef.MODE.values()[getType()];
                    // Temperatures go to isAlarm in tenths (scale 10, so 37.6 becomes 376).
                    // OUTSIDE_HUMIDITY is passed whole percent, with 623 tenths becoming 62, and
                    // isAlarm ignores its scale. ANIMMAL is passed the stored tenths with scale 1,
                    // so its 700 threshold means 70.0 percent.
                    if (mode != KdRef.MODE.ANIMMAL && isAlarm(mode, mode == KdRef.MODE.OUTSIDE_HUMIDITY ? Math.round(humidity / 10F) : temperature, 10)) {
                        return MEASUREMENT_STATE.ALARM;
                    } else if (mode == KdRef.MODE.ANIMMAL && isAlarm(mode, humidity, 1)) {
                        return MEASUREMENT_STATE.ALARM;
                    } else {
                        switch (KdRef.MODE.values()[getType()]) {
                            case AMBIENT:
                                return MEASUREMENT_STATE.NORMAL;
                            case FOREHEAD:
                            case EAR:
                            case AXILLARY:
                            case PACIFIER:
                            case BASAL:
                            case PERIOD:{
                                // For body modes the fever reminder preference decides how the
                                // value is graded. ProductRef.AlarmBeep8s is written on every path
                                // and is true only for the in-range result with the reminder on.
                                boolean FeverCheck = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_temperature_checked", true);
                                Log.d("isRemindTempCheck", "isreminder_temperature_checked: "+FeverCheck);

                                if(FeverCheck){
                                    if(temperature<32.0){
                                        ProductRef.AlarmBeep8s = false;
                                        return MEASUREMENT_STATE.L;
                                    }else if(temperature>43.9){
                                        ProductRef.AlarmBeep8s = false;
                                        return MEASUREMENT_STATE.H;
                                    }else {
                                        ProductRef.AlarmBeep8s = true;
                                        return MEASUREMENT_STATE.ALARM;
                                    }
                                }else{
                                    ProductRef.AlarmBeep8s = false;
                                    // With the reminder off, the limits apply to rounded tenths,
                                    // so they differ slightly from the branch above: 43.94 rounds
                                    // to 439 and is not H here, while the branch above returns H
                                    // because 43.94 > 43.9.
                                    int value = (int)Math.round(temperature * 10);
                                    Log.d("isRemindTempCheck", "value: "+value);
                                    if(value > 439){
                                        Log.d("isRemindTempCheck", "value H: "+value);
                                        return MEASUREMENT_STATE.H;
                                    }else if(value < 320){
                                        Log.d("isRemindTempCheck", "value L: "+value);
                                        return MEASUREMENT_STATE.L;
                                    }else{
                                        Log.d("isRemindTempCheck", "value ALARM: "+value);
                                        return MEASUREMENT_STATE.ALARM;
                                    }
                                }
                            }
                            case LIQUID:
                            case HOTWATER:
                            case ANIMMAL:
                            case OUTSIDE_HUMIDITY:
                                return MEASUREMENT_STATE.NORMAL;
                        }
                    }
                }
            }
            return MEASUREMENT_STATE.ERR;
        }
    }

    /**
     * Speaks only a non-negative reading in the display unit chosen by ProductRef.Scale (Celsius
     * when true, else Fahrenheit): -1.0 C is silent in Celsius, but its 30.2 F is spoken in
     * Fahrenheit. ANIMMAL speaks only on ALARM, and other modes speak on NORMAL or ALARM. The
     * getMeasurementState calls may write ProductRef.AlarmBeep8s.
     */
    public boolean isSpeak() {
        if(ProductRef.Scale){
            if(getTemperature() < 0)
                return false;
        }else{
            if(getTemperatureOfF() < 0)
                return false;
        }

        if (getType() == KdRef.MODE.ANIMMAL.ordinal()) {
            return getMeasurementState() == MEASUREMENT_STATE.ALARM;
        } else {
            switch (getMeasurementState()) {
                case NORMAL:
                case ALARM:
                    return true;
                default:
                    return false;
            }
        }
    }


    public void setNegative(boolean isNegative) {
        this.isNegative = isNegative;
    }

    public boolean isNegative() {
        return isNegative;
    }


    /**
     * Compares value * scale with integer limits in tenths, reading every limit and switch from
     * shared preferences with the defaults shown. For the temperature modes, 37.6 with scale 10
     * gives 376, at or above the default 375, so it alarms while the reminder is on. Modes not
     * listed return false.
     */
    public static boolean isAlarm(KdRef.MODE mode, double value, int scale) {    //scale代表精度, eg, 1.0可乘上1, 或0.1可乘上10
        Log.d("ks4520Format","param: "+value);
        Log.d("ks4520Format","scale: "+scale);
        switch (mode) {
            case AMBIENT:
            case FOREHEAD:
            case EAR:
            case AXILLARY:
            case HOTWATER:
            case PACIFIER:
                return SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_temperature_checked", true) && (value * scale) >= SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_temperature", 375);
            case LIQUID:{
                boolean isMaking = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_making_checked", true);
                boolean isServing = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_serving_checked", true);

                Log.d("ks4520Format", "isMaking:"+isMaking);
                Log.d("ks4520Format", "isServing:"+isServing);
                Log.d("ks4520Format", "param * scale:"+(value * scale));
                // LIQUID alarms inside 69.0..71.0 when serving is on and inside 36.7..37.3 when
                // making is on, both bounds inclusive in tenths: 700 matches serving and 370
                // matches making.
                if(isMaking && isServing){
                    return ((value * scale) >= 690 && (value * scale) <= 710) || ((value * scale) >= 367 && (value * scale) <= 373);
                }else if(isServing){
                    return (value * scale) >= 690 && (value * scale) <= 710;
                }else if(isMaking){
                    return (value * scale) >= 367 && (value * scale) <= 373;
                }else{
                    return false;
                }
            }
            case ANIMMAL:
                return SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper_checked", true) && (value * scale) >= 700;
            case OUTSIDE_HUMIDITY:{
                boolean humidityCheck2 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper2_checked", true);
                boolean humidityCheck3 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper3_checked", true);
                int humidityHigh = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper2", 80);
                int humidityLow = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper3", 55);
                // OUTSIDE_HUMIDITY ignores scale and uses whole percent. With both checks on and
                // high above low, it alarms outside the band (defaults 80/55: 85 and 55 alarm, 60
                // does not). With high below low it alarms inside the band, and equal limits
                // always alarm. With only one check on, only that single limit applies.
                if (humidityCheck2 && humidityCheck3) {
                    if (humidityHigh > humidityLow) {   //告警濕度較高
                        return value >= humidityHigh || value <= humidityLow;
                    } else if (humidityHigh < humidityLow) {    //告警濕度較低
                        return value >= humidityHigh && value <= humidityLow;
                    } else {
                        return true;
                    }
                } else if (!humidityCheck2 && !humidityCheck3) {
                    return false;
                } else {
                    if (humidityCheck2) {
                        return value >= humidityHigh;
                    } else {
                        return value <= humidityLow;
                    }
                }
            }
        }
        return false;
    }


}
