/*
 * Decodes one device packet into a reading and publishes it through the static ProductRef fields.
 * It then stores the reading in the KD database, checks its alarm limit and asks the voice service
 * to announce it. Each constructor does the whole job at once: the three-argument one runs
 * Temperature, and the four-argument one runs TemperatureHumidity only when head is 0x0e. Both
 * paths need a non-null buffer and ProductRef.VoiceTaskStop true; otherwise nothing is decoded or
 * published. The unit flag from the packet is mirrored in ProductRef.Scale and saved to shared
 * preferences under kdunit.
 */
package evvavik.data.fromat.ks4520;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4520Format {
    private static final String TAG = "Ks4520Format";
    private Activity activity;
    /**
     * Gate for decoding and saving; a null buffer or an unknown type nibble sets it false.
     */
    private boolean isValid = true;
    private boolean unit = true;

    private int tempC, tempF;
    private byte[] buff;

    private static byte[] buffA1, buffA3;
    public static boolean isHeadA1 = false, isHeadA3 = false;
    private Messenger mServiceMessenger;
    private byte head;

    /**
     * Any head other than 0x0e leaves this object inert, with nothing decoded.
     */
    public Ks4520Format(Activity activity, Messenger iService, byte[] dataBuf, byte head) {
        this.activity = activity;
        this.mServiceMessenger = iService;
        buff = dataBuf;
        Log.d(TAG, "head: " + head);
        if (head == 0x0e) {
            TemperatureHumidity();
        }
    }

    public Ks4520Format(Activity activity, Messenger iService, byte[] dataBuf) {
        this.buff = dataBuf;
        this.activity = activity;
        this.mServiceMessenger = iService;
        Temperature();
    }

    public void Temperature()  {

        Log.d(TAG, "Temperature");

        // A null buffer only clears isValid; the gate below then skips every index into it.
        if (buff == null) {
            setValid(false);
        }

        // With VoiceTaskStop false the whole decode is skipped, so a packet arriving then is not
        // kept anywhere by this class.
        if (isValid && ProductRef.VoiceTaskStop) {
            // The timestamp comes from the packet's own date bytes, not the phone clock.
            Date mydate = DateFormat(buff);
            // Bytes 1 and 2 form a little-endian value: buff[1]=0x74 and buff[2]=0x0E give
            // 14*256+116 = 3700.
            int temp = ((buff[2] & 0xFF) * 256) + (buff[1] & 0xFF);
            Log.d(TAG, "temp: " + temp);
            // Bit 7 of buff[4] clear yields unit true; the low nibble of the same byte selects the
            // reading type below.
            unit = ((buff[4] & 0x80) == 0x00) ? true : false;
            ProductRef.Scale = unit;
            SharedPrefsUtil.putValue(activity, "kdunit", unit);
            boolean ok_to_insert = false;
            int kdtype = (buff[4] & 0x0F);
            // With temp 3700, tempC rounds 370.0 to 370 and tempF is 370*9/5+320 = 986; type 0x0E
            // instead keeps the raw value in tempF.
            tempC = Math.round((float) temp / 10);
            tempF = (kdtype != 0x0E) ? ((tempC * 9) / 5) + 320 : temp;
            Log.d(TAG, "temp: " + temp);
            Log.d(TAG, "tempC: " + tempC);
            Log.d(TAG, "tempF: " + tempF);
            // The range test follows the packet's scale: 370 passes 320..439 and 986 passes
            // 896..1110. Out of range, the reading is still published but is not stored or
            // announced unless its type case forces ok_to_insert.
            if (ProductRef.Scale) {
                if (tempC >= 320 && tempC < 440)
                    ok_to_insert = true;//代表要顯示結果或儲存結果
            } else {
                if (tempF >= 896 && tempF < 1111)
                    ok_to_insert = true;
            }
            // Product defaults to CBT; only type 0x09 switches it to BBT.
            KdRef.setProduct(KdRef.PRODUCT.CBT);
            // Types 0x04, 0x06, 0x0C, 0x0E and 0x0F are stored regardless of the range test; 0x01,
            // 0x05, 0x07, 0x08, 0x09 and 0x0A depend on it.
            switch (kdtype) {
                case 0x01:
                    ProductRef.KdRfcType = KdRef.MODE.EAR.ordinal();
                    break;
                case 0x04:
                    ok_to_insert = true;
                    ProductRef.KdRfcType = KdRef.MODE.LIQUID.ordinal();

                    break;
                case 0x05:
                    ProductRef.KdRfcType = KdRef.MODE.PACIFIER.ordinal();
                    break;
                case 0x06:
                    ok_to_insert = true;
                    ProductRef.KdRfcType = KdRef.MODE.AMBIENT.ordinal();
                    // Ambient readings use their own scale: temp 3750 gives round(250/10.0) = 25,
                    // and tempF = 25*9/5+320 = 365.
                    tempC = DataFormat_KD3032(temp);
                    tempF = ((tempC * 9) / 5) + 320;

                    break;
                case 0x07:
                    ProductRef.KdRfcType = KdRef.MODE.ANIMMAL.ordinal();
                    break;
                case 0x08:
                    ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();

                    break;
                case 0x09:

                    // Period readings keep the raw value: temp 3650 gives tempF 3650*9/5+3200 =
                    // 9770, but the range test above already ran on the divided tempC.
                    tempC = temp;
                    tempF = (tempC * 9) / 5;
                    tempF += 3200;

                    KdRef.setProduct(KdRef.PRODUCT.BBT);
                    ProductRef.KdRfcType = KdRef.MODE.PERIOD.ordinal();

                    break;
                case 0x0A:
                    ProductRef.KdRfcType = KdRef.MODE.AXILLARY.ordinal();
                    break;
                case 0x0C:
                    ok_to_insert = true;
                    ProductRef.KdRfcType = KdRef.MODE.ANIMMAL.ordinal();
                    // Integer division drops the remainder, so 555 gives 55.
                    ProductRef.Humidity = temp / 10;

                    break;
                case 0x0E:
                    ok_to_insert = true;
                    // tempF already holds the raw value for this type; 5530/100 gives humidity 55.
                    ProductRef.Humidity = temp / 100;
                    ProductRef.KdRfcType = KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();

                    break;
                case 0x0F:
                    ok_to_insert = true;
                    ProductRef.KdRfcType = KdRef.MODE.HOTWATER.ordinal();
                    break;
                // An unknown type clears isValid, yet the lines after the switch still publish
                // tempC and tempF and select the result screen.
                default:
                    isValid = false;
                    break;
            }


            // Systolic and Diastolic carry the temperature pair for display whether or not it is
            // stored.
            ProductRef.Systolic = tempC;
            ProductRef.Diastolic = tempF;

            if (isValid && ok_to_insert) {
                SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ContentValues values = new ContentValues();
                values.put("mydatetime", dateformat1.format(mydate));
                ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault()).format(mydate);
                ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault()).format(mydate);


                values.put("systonic", tempC);
                values.put("diastonic", tempF);
                // Mode ordinal 0 is never written to the heartrate column, which holds the mode
                // here.
                if (ProductRef.KdRfcType > 0) {
                    values.put("heartrate", ProductRef.KdRfcType);
                }
                // Humidity-bearing modes put ProductRef.Humidity into the temperature column.
                if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
                    values.put("temperature", ProductRef.Humidity);
                } else if (ProductRef.KdRfcType == KdRef.MODE.HUMIDITY.ordinal()) {
                    values.put("temperature", ProductRef.Humidity);
                } else if (ProductRef.KdRfcType == KdRef.MODE.ANIMMAL.ordinal()) {
                    values.put("temperature", ProductRef.Humidity);
                }
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(activity, values, KdRef.getDatabaseName());
                // KdRfcType is always set by the type switch on this path. Temperature modes test
                // the alarm against Systolic (tempC), and ANIMMAL and OUTSIDE_HUMIDITY test it
                // against Humidity. Any other mode, PERIOD included, leaves AlarmBeep8s unchanged.
                switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
                    case PACIFIER:
                    case AXILLARY:
                    case FOREHEAD:
                    case EAR:
                    case LIQUID:
                    case HOTWATER:
                    case AMBIENT:

                        ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.values()[ProductRef.KdRfcType], ProductRef.Systolic, 1);
                        break;
                    case ANIMMAL:
                    case OUTSIDE_HUMIDITY:
                        ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.values()[ProductRef.KdRfcType], ProductRef.Humidity, 1);
                        break;
                    default:
                        break;
                }

                // A RemoteException from the voice request is only printed; the result screen is
                // still set.
                try {
                    new SpeakVoice(activity).send(mServiceMessenger, STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // This is set on every decode that passed the gate, whether it was saved or not.
            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
        }
    }

    /**
     * Decodes a combined packet with temperature in bytes 1-2 and humidity in bytes 7-8, both
     * little-endian. Unlike Temperature it stores every reading with no range test.
     */
    public void TemperatureHumidity() {
        // bleRecData is cleared before the gate, so it is cleared even when the packet is skipped.
        ProductRef.bleRecData = null;
        Log.d(TAG, "TemperatureHumidity");
        if (buff == null) {
            setValid(false);
        }

        Log.d(TAG, "VoiceTaskStop: " + ProductRef.VoiceTaskStop);

        if (isValid && ProductRef.VoiceTaskStop) {
            int temp = (buff[2] & 0xFF) * 256 + (buff[1] & 0xFF);
            int humidity = (buff[8] & 0xFF) * 256 + (buff[7] & 0xFF);

            // Uses the current clock; in this layout bytes 7 and 8 hold humidity, so DateFormat's
            // byte map does not apply.
            Date mydate = new Date();
            unit = ((buff[4] & 0x80) == 0x00) ? true : false;
            ProductRef.Scale = unit;
            ProductRef.select_type = PID.KD.ordinal();
            SharedPrefsUtil.putValue(activity, "kdunit", unit);
            // Unlike Temperature this truncates: temp 253 gives Systolic 25 and Diastolic
            // 25*9/5+320 = 365, and humidity 5530 gives 55.
            ProductRef.Systolic = temp / 10;
            ProductRef.Diastolic = ((ProductRef.Systolic * 9) / 5) + 320;

            ProductRef.Humidity = humidity / 100;
            ProductRef.KdRfcType = KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();


            Log.d(TAG, "ProductRef.Systolic: " + ProductRef.Systolic);
            Log.d(TAG, "ProductRef.Diastolic: " + ProductRef.Diastolic);
            Log.d(TAG, "ProductRef.Humidity: " + ProductRef.Humidity);
            Log.d(TAG, "ProductRef.KdRfcType: " + KdRef.MODE.values()[ProductRef.KdRfcType]);

            SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ContentValues values = new ContentValues();
            values.put("mydatetime", dateformat1.format(mydate));
            ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault()).format(mydate);
            ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault()).format(mydate);


            values.put("systonic", ProductRef.Systolic);
            values.put("diastonic", ProductRef.Diastolic);
            values.put("temperature", ProductRef.Humidity);
            values.put("heartrate", ProductRef.KdRfcType);

            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(activity, values, KdRef.getDatabaseName());


            // The alarm is checked against humidity only.
            ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.values()[ProductRef.KdRfcType], ProductRef.Humidity, 1);

            try {
                new SpeakVoice(activity).sendTemperatureHumidity(mServiceMessenger, STATUS.VOICE_RESULT);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
        }
    }

    public void setValid(boolean Valid) {
        this.isValid = Valid;
    }

    /**
     * Builds a local Date from buf[8] year, buf[9] month (1-based), buf[3] day, buf[5] hour and
     * buf[7] minute; seconds keep the current clock's value.
     */
    public Date DateFormat(byte[] buf) {
        int sysDate = (buf[8] & 0xFF) + 100;
        int sysMonth = buf[9] & 0xFF;
        int sysReadDate = buf[3] & 0xFF;
        int sysHr = buf[5] & 0xFF;
        int sysMin = buf[7] & 0xFF;
        Date date = new Date();
        // The day is set to 1 first so that changing the month cannot roll over; on the 31st,
        // setting a 30-day month would otherwise spill into the next month.
        date.setDate(1);
        // Date.setYear counts from 1900, so the +100 shifts the byte by a century.
        date.setYear(sysDate);
        date.setMonth(sysMonth - 1);
        date.setDate(sysReadDate);
        date.setHours(sysHr);
        date.setMinutes(sysMin);

        return date;
    }

    /**
     * Offsets by 3500, then rounds tenths: 3750 gives 25, and 3444 gives round(-5.6) = -6.
     */
    public int DataFormat_KD3032(int mtemp) {
        return Math.round((mtemp - 3500) / 10.0F);
    }
}
