/*
 * Holds one health-check record tied to a card: a base measurement day plus optional groups for
 * blood pressure, temperature, weight and glucose, each with its own time. The static format
 * methods decode fixed-length device byte frames into a record. formatMeasuredAt should run first,
 * because the other format methods take their day from the record's measuredAt and only replace
 * hour and minute. Persistence goes through a DdcRecordDao obtained from the shared factory and
 * closed after each single call. The card lookups dispatch on cardType to HealthCard or
 * InsuranceCard using cardId.
 */
package evvavik.com.sqlite;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import evvavik.com.nfc.Helper;

/**
 * Instances are mutable, and id stays null until the record has been inserted; DdcRecordDao.save
 * uses that null to choose insert over update.
 */
public class DdcRecord {
    private static final String TAG = DdcRecord.class.getSimpleName();
    /**
     * These are the only values the card lookup methods handle; any other cardType yields an empty
     * string or null from them.
     */
    public final static int TYPE_INSURANCE_CARD = 1;
    public final static int TYPE_HEALTH_CARD = 2;

    /**
     * One factory is shared by all instances and static methods; each database method asks it for
     * a fresh DAO and closes that DAO in a finally block.
     */
    private static DaoFactory daoFactory = DaoFactory.getInstance();

    /* Fields */

    private Long id = null;

    /**
     * Row key of the owning card, looked up in the table chosen by cardType.
     */
    private Long cardId = null;

    private Integer cardType = null;

    private String dccSn = null;

    /**
     * Day of the whole measurement session; the format methods copy its year, month and day into
     * each group's own timestamp.
     */
    private Date measuredAt = null;

    /**
     * A null BPM time marks the blood-pressure group as absent, and the DAO then writes none of
     * sysP, diaP, pulse or ipd.
     */
    private Date measuredAtBpm = null;

    private Integer sysP = null;

    private Integer diaP = null;

    private Integer pulse = null;

    /**
     * Set from the high bit of the minute byte in a BPM frame; it must be non-null whenever
     * measuredAtBpm is set, because the DAO unboxes it.
     */
    private Boolean ipd = null;

    private Date measuredAtTmm = null;

    /**
     * Degrees with one decimal, for example 36.5 from the frame bytes 36 and 5.
     */
    private Float temp = null;

    private Date measuredAtBmi = null;

    /**
     * Weight with one decimal, decoded the same way as temp.
     */
    private Float weight = null;

    private Date measuredAtGlu = null;

    private Integer glucose = null;

    /**
     * Set to 1 or 2 by formatGlu: bit 0 of the frame's third byte plus one.
     */
    private Integer acpc = null;

    /**
     * Used only by the format methods when they are given no record to fill.
     */
    private DdcRecord() {
    }

    /**
     * Starts a session record with no measurement groups; the format methods or the group setters
     * add them later.
     */
    public DdcRecord(Long cardId, Integer cardType, String dccSn, Date measuredAt) {
        this.cardId = cardId;
        this.cardType = cardType;
        this.dccSn = dccSn;
        this.measuredAt = measuredAt;
    }

    public DdcRecord(Long cardId, Integer cardType, String dccSn, Date measuredAt,
                     Date measuredAtBpm, Integer sysP, Integer diaP, Integer pulse, Boolean ipd,
                     Date measuredAtTmm, Float temp, Date measuredAtBmi, Float weight,
                     Date measuredAtGlu, Integer glucose, Integer acpc) {
        this.cardId = cardId;
        this.cardType = cardType;
        this.dccSn = dccSn;
        this.measuredAt = measuredAt;
        this.measuredAtBpm = measuredAtBpm;
        this.sysP = sysP;
        this.diaP = diaP;
        this.pulse = pulse;
        this.ipd = ipd;
        this.measuredAtTmm = measuredAtTmm;
        this.temp = temp;
        this.measuredAtBmi = measuredAtBmi;
        this.weight = weight;
        this.measuredAtGlu = measuredAtGlu;
        this.glucose = glucose;
        this.acpc = acpc;
    }

    /**
     * Creates a shallow copy of the given DdcRecord with the passed in id instead.
     */
    public DdcRecord(Long id, DdcRecord other) {
        // DdcRecordDao calls this after an insert, so the record it returns carries the generated
        // row id while the caller's record keeps a null id.
        this.id = id;
        this.cardId = other.cardId;
        this.cardType = other.cardType;
        this.dccSn = other.dccSn;
        this.measuredAt = other.measuredAt;
        this.measuredAtBpm = other.measuredAtBpm;
        this.sysP = other.sysP;
        this.diaP = other.diaP;
        this.pulse = other.pulse;
        this.ipd = other.ipd;
        this.measuredAtTmm = other.measuredAtTmm;
        this.temp = other.temp;
        this.measuredAtBmi = other.measuredAtBmi;
        this.weight = other.weight;
        this.measuredAtGlu = other.measuredAtGlu;
        this.glucose = other.glucose;
        this.acpc = other.acpc;
    }


    /**
     * Full-row constructor used when reading rows back from the database; it delegates all values
     * and then sets id.
     */
    public DdcRecord(Long id, Long cardId, Integer cardType, String dccSn, Date measuredAt,
                     Date measuredAtBpm, Integer sysP, Integer diaP, Integer pulse, Boolean ipd,
                     Date measuredAtTmm, Float temp, Date measuredAtBmi, Float weight,
                     Date measuredAtGlu, Integer glucose, Integer acpc) {
        this(cardId, cardType, dccSn, measuredAt, measuredAtBpm, sysP, diaP, pulse, ipd,
                measuredAtTmm, temp, measuredAtBmi, weight, measuredAtGlu, glucose, acpc);
        this.id = id;
    }

    /* Database access methods */

    public void delete(Context context) {
        DdcRecordDao readRecordDao = null;
        try {
            readRecordDao = daoFactory.getDdcRecordsDao(context);
            readRecordDao.delete(this);
        } finally {
            if (readRecordDao != null) {
                readRecordDao.close();
            }
        }
    }

    /**
     * Returns the stored record, or null on any failure. For a new record the result is a
     * different instance carrying the generated id, so callers must use the return value. For an
     * existing record it is this same instance. Failures, such as updating an id with no row, are
     * shown as a short toast and logged rather than thrown.
     */
    public DdcRecord save(Context context) {
        DdcRecord readRecord = null;

        DdcRecordDao readRecordDao = null;
        try {
            try {
                readRecordDao = daoFactory.getDdcRecordsDao(context);
                readRecord = readRecordDao.save(this);
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Unable to save record", e);
            }
        } finally {
            if (readRecordDao != null) {
                readRecordDao.close();
            }
        }

        return readRecord;
    }

    /**
     * cardType must be non-null, because switching on an Integer unboxes it. Each call loads the
     * card from the database again.
     */
    public String getName(Context context) {
        switch (cardType) {
            case TYPE_HEALTH_CARD:
                return HealthCard.findById(context, cardId).getFullName();

            case TYPE_INSURANCE_CARD:
                return InsuranceCard.findById(context, cardId).getName();

            default:
                return "";
        }
    }

    /**
     * For a health card this returns the value from getSn, while getUniqueKey returns getCardId
     * instead; for an insurance card both return getRocId.
     */
    public String getRocId(Context context) {
        switch (cardType) {
            case TYPE_HEALTH_CARD:
                return HealthCard.findById(context, cardId).getSn();

            case TYPE_INSURANCE_CARD:
                return InsuranceCard.findById(context, cardId).getRocId();

            default:
                return "";
        }
    }

    public String getUniqueKey(Context context) {
        switch (cardType) {
            case TYPE_HEALTH_CARD:
                return HealthCard.findById(context, cardId).getCardId();

            case TYPE_INSURANCE_CARD:
                return InsuranceCard.findById(context, cardId).getRocId();

            default:
                return "";
        }
    }

    /**
     * Returns null for any card type other than the two constants.
     */
    public Card getCard(Context context) {
        switch (cardType) {
            case TYPE_HEALTH_CARD:
                return HealthCard.findById(context, cardId);

            case TYPE_INSURANCE_CARD:
                return InsuranceCard.findById(context, cardId);

            default:
                return null;
        }
    }

    /* Static methods */

    public static List<DdcRecord> findAll(Context context) {
        DdcRecordDao readRecordDao = null;
        try {
            readRecordDao = daoFactory.getDdcRecordsDao(context);
            return readRecordDao.findAll();
        } finally {
            if (readRecordDao != null) {
                readRecordDao.close();
            }
        }
    }

    public static DdcRecord findById(Context context, Long id) {
        DdcRecordDao readRecordDao = null;
        try {
            readRecordDao = daoFactory.getDdcRecordsDao(context);
            return readRecordDao.findById(id);
        } finally {
            if (readRecordDao != null) {
                readRecordDao.close();
            }
        }
    }

    /**
     * Decodes a 4-byte date frame: byte 0 is years after 2000, byte 1 is a 1-based month and byte
     * 2 is the day. Returns null for a missing or wrong-length frame, or when byte 0 is 0xFF, and
     * then leaves the given record untouched. Otherwise it fills measuredAt on the given record,
     * or on a new one if none is given, and returns that record.
     */
    public static DdcRecord formatMeasuredAt(DdcRecord ddcRecord, byte[] datas){
        Log.i(TAG, "@ formatMeasuredAt " + Helper.getHexStr(datas));
        if (null == datas || datas.length != 4)
            return null;
        if (0xFF == (datas[0] & 0xFF))
            return null;

        if (null == ddcRecord)
            ddcRecord = new DdcRecord();

        // Calendar.set with three fields keeps the hour, minute, second and millisecond of now.
        // For example, bytes 16, 3, 9 read at 14:05 give 2016-03-09 14:05 local time.
        Calendar cal = new GregorianCalendar();
        // Device date 2015/2/1: use the current time instead
        boolean isOff = ((datas[0]&0xFF)+ 2000 == 2015) & ((datas[1]&0xFF) - 1 == 1) & ((datas[2]&0xFF) == 1);
        // Only the bytes 15, 2, 1 make isOff true; the non-short-circuit & still evaluates all
        // three comparisons.
        if (isOff) {
            cal.setTimeInMillis(System.currentTimeMillis());
        } else {
            cal.set((datas[0]&0xFF)+ 2000, (datas[1]&0xFF) - 1, (datas[2]&0xFF));
        }

        ddcRecord.setMeasuredAt(cal.getTime());
        Log.i(TAG, "量測時間 " + cal.toString());

        return ddcRecord;
    }

    /**
     * Decodes a 5-byte blood-pressure frame: hour, minute with a flag in the high bit, systolic,
     * diastolic and pulse. Returns null for a wrong-length frame, a 0xFF hour byte, pressures
     * outside 20–300 or a pulse outside 40–200. In those cases nothing is written to the given
     * record.
     */
    public static DdcRecord formatBpm(DdcRecord ddcRecord, byte[] datas){
        Log.i(TAG, "@ formatBpm " + Helper.getHexStr(datas));
        if(null == datas || 5 != datas.length)
            return null;

        if(0xFF == (datas[0]&0xFF))
            return null;

        if (null == ddcRecord)
            ddcRecord = new DdcRecord();

        int hour = (datas[0]&0xFF);
        // For example, byte 0x9E gives minute 30 (0x1E) and priority 1, so ipd becomes true.
        int min = (datas[1]&0x7F);
        int priority = ((datas[1]&0x80)) >>> 7;
        int sys = (datas[2]&0xFF);
        int dia = (datas[3]&0xFF);
        int pulse = (datas[4]&0xFF);

        if( sys < 20 || sys > 300 || dia < 20 || dia > 300 || pulse < 40 || pulse > 200 ) {
            Log.e(TAG, "BPM 不再範圍內 sys " + sys + " dia " + dia + " pulse " + pulse);
            return null;
        }

        // The day comes from measuredAt when it is set, otherwise from today. Only hour and minute
        // are replaced, so seconds and milliseconds stay from that base.
        Calendar cal = new GregorianCalendar();
        if(null != ddcRecord.getMeasuredAt())
            cal.setTime(ddcRecord.getMeasuredAt());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        ddcRecord.setMeasuredAtBpm(cal.getTime());
        ddcRecord.setIpd(1 == priority);
        ddcRecord.setSysP(sys);
        ddcRecord.setDiaP(dia);
        ddcRecord.setPulse(pulse);

        return ddcRecord;
    }

    /**
     * Decodes a 5-byte temperature frame: hour, minute, then the whole and tenths parts in bytes 3
     * and 4. Accepts 32.2 to 43.3 degrees and returns null otherwise, as it also does for a
     * wrong-length frame or a 0xFF hour byte.
     */
    public static DdcRecord formatTmm(DdcRecord ddcRecord, byte[] datas){
        Log.i(TAG, "@ formatTmm " + Helper.getHexStr(datas));
        if(null == datas || 5 != datas.length || 0xFF == (datas[0]&0xFF))
            return null;

        if (null == ddcRecord)
            ddcRecord = new DdcRecord();

        int hour = (datas[0]&0xFF);
        int min =  (datas[1]&0xFF);
        // For example, bytes 36 and 5 give 365, which is stored as 36.5f.
        int temperature = ((datas[3]&0xFF)*10) + (datas[4]&0xFF);

        if( temperature < 322 || temperature > 433) {
            Log.e(TAG, "TMM 不再範圍內 temperature " + temperature );
            return null;
        }

        Calendar cal = new GregorianCalendar();
        if(null != ddcRecord.getMeasuredAt())
            cal.setTime(ddcRecord.getMeasuredAt());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        ddcRecord.setMeasuredAtTmm(cal.getTime());
        ddcRecord.setTemp(temperature / 10.0f);

        return ddcRecord;
    }

    /**
     * Decodes a 5-byte weight frame laid out like the temperature frame and keeps values up to
     * 180.0. The group time is built the same way as in formatBpm.
     */
    public static DdcRecord formatBmi(DdcRecord ddcRecord, byte[] datas){
        Log.i(TAG, "@ formatBmi " + Helper.getHexStr(datas));
        if(null == datas || 5 != datas.length)
            return null;

        if(0xFF == (datas[0]&0xFF))
            return null;

        if (null == ddcRecord)
            ddcRecord = new DdcRecord();

        int hour = (datas[0]&0xFF);
        int min = (datas[1]&0xFF);
        // For example, bytes 65 and 3 give 653, which is stored as 65.3f.
        int weight = ((datas[3]&0xFF)*10) + (datas[4]&0xFF);

        if( weight < 0 || weight > 1800) {
            Log.e(TAG, "BMI 不再範圍內 temperature " + weight );
            return null;
        }

        Calendar cal = new GregorianCalendar();
        if(null != ddcRecord.getMeasuredAt())
            cal.setTime(ddcRecord.getMeasuredAt());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        ddcRecord.setMeasuredAtBmi(cal.getTime());
        ddcRecord.setWeight(weight / 10.0f);

        return ddcRecord;
    }

    /**
     * Decodes a 5-byte glucose frame: hour, minute, a flags byte whose bit 0 sets acpc, then a
     * big-endian 16-bit glucose value accepted from 20 to 600.
     */
    public static DdcRecord formatGlu(DdcRecord ddcRecord, byte[] datas){
        Log.i(TAG, "@ formatGlu "+ Helper.getHexStr(datas));
        if(null == datas || 5 != datas.length)
            return null;

        if(0xFF == (datas[0]&0xFF))
            return null;

        if (null == ddcRecord)
            ddcRecord = new DdcRecord();

        int hour = (datas[0]&0xFF);
        int min = (datas[1]&0xFF);
        int before = datas[2]&0x01;
        // For example, bytes 0x01 and 0x2C give 256 + 44 = 300.
        int glu = ((datas[3]&0xFF)<<8) + (datas[4]&0xFF);

        if( glu < 20 || glu > 600) {
            Log.e(TAG, "GLU 不再範圍內 glu " + glu );
            return null;
        }

        Calendar cal = new GregorianCalendar();
        if(null != ddcRecord.getMeasuredAt())
            cal.setTime(ddcRecord.getMeasuredAt());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        ddcRecord.setMeasuredAtGlu(cal.getTime());
        // Bit 0 clear gives acpc 1, and bit 0 set gives 2.
        ddcRecord.setAcpc(before+1);
        ddcRecord.setGlucose(glu);

        return ddcRecord;
    }

    /**
     * The group setters replace a whole measurement group at once; a null time makes the DAO skip
     * that group's columns on save.
     */
    public void setBpm(Date measuredAtBpm, Integer sysP, Integer diaP, Integer pulse, Boolean ipd) {
        this.measuredAtBpm = measuredAtBpm;
        this.sysP = sysP;
        this.diaP = diaP;
        this.pulse = pulse;
        this.ipd = ipd;
    }

    public void setTmm(Date measuredAtTmm, Float temp) {
        this.measuredAtTmm = measuredAtTmm;
        this.temp = temp;
    }

    public void setBmi(Date measuredAtBmi, Float weight) {
        this.measuredAtBmi = measuredAtBmi;
        this.weight = weight;
    }

    public void setGlu(Date measuredAtGlu, Integer glucose, Integer acpc) {
        this.measuredAtGlu = measuredAtGlu;
        this.glucose = glucose;
        this.acpc = acpc;
    }

    /* Getters and setters */

    public Long getId() {
        return id;
    }

    public Long getCardId() {
        return cardId;
    }

    public Integer getCardType() {
        return cardType;
    }

    public Date getMeasuredAt() {
        return measuredAt;
    }

    public Date getMeasuredAtBpm() {
        return measuredAtBpm;
    }

    public Integer getSysP() {
        return sysP;
    }

    public Integer getDiaP() {
        return diaP;
    }

    public Integer getPulse() {
        return pulse;
    }

    public Boolean getIpd() {
        return ipd;
    }

    public Date getMeasuredAtTmm() {
        return measuredAtTmm;
    }

    public Float getTemp() {
        return temp;
    }

    public Date getMeasuredAtBmi() {
        return measuredAtBmi;
    }

    public Float getWeight() {
        return weight;
    }

    public Date getMeasuredAtGlu() {
        return measuredAtGlu;
    }

    public Integer getGlucose() {
        return glucose;
    }

    public Integer getAcpc() {
        return acpc;
    }

    public String getDccSn() {
        return dccSn;
    }

    public void setDccSn(String dccSn) {
        this.dccSn = dccSn;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public void setMeasuredAt(Date measuredAt) {
        this.measuredAt = measuredAt;
    }

    public void setMeasuredAtBpm(Date measuredAtBpm) {
        this.measuredAtBpm = measuredAtBpm;
    }

    public void setSysP(Integer sysP) {
        this.sysP = sysP;
    }

    public void setDiaP(Integer diaP) {
        this.diaP = diaP;
    }

    public void setPulse(Integer pulse) {
        this.pulse = pulse;
    }

    public void setIpd(Boolean ipd) {
        this.ipd = ipd;
    }

    public void setMeasuredAtTmm(Date measuredAtTmm) {
        this.measuredAtTmm = measuredAtTmm;
    }

    public void setTemp(Float temp) {
        this.temp = temp;
    }

    public void setMeasuredAtBmi(Date measuredAtBmi) {
        this.measuredAtBmi = measuredAtBmi;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setMeasuredAtGlu(Date measuredAtGlu) {
        this.measuredAtGlu = measuredAtGlu;
    }

    public void setGlucose(Integer glucose) {
        this.glucose = glucose;
    }

    public void setAcpc(Integer acpc) {
        this.acpc = acpc;
    }

    /**
     * Puts each measurement group on its own line to make log output easier to read.
     */
    @Override
    public String toString() {
        return "DdcRecord{" +
                "id=" + id +
                ", cardId=" + cardId +
                ", cardType=" + cardType +
                ", dccSn='" + dccSn + '\'' +
                ", measuredAt=" + measuredAt +
                ", \nmeasuredAtBpm=" + measuredAtBpm +
                ", sysP=" + sysP +
                ", diaP=" + diaP +
                ", pulse=" + pulse +
                ", ipd=" + ipd +
                ", \nmeasuredAtTmm=" + measuredAtTmm +
                ", temp=" + temp +
                ", \nmeasuredAtBmi=" + measuredAtBmi +
                ", weight=" + weight +
                ", \nmeasuredAtGlu=" + measuredAtGlu +
                ", glucose=" + glucose +
                ", acpc=" + acpc +
                '}';
    }
}
