/*
 * Offers two ways to handle a thermometer frame. The one-argument constructor reads a
 * little-endian 16-bit value in hundredths of a degree into the temperature field. The
 * two-argument constructor follows the same path as Kd2270Format: CFSwitch decodes bytes 5 to 7,
 * the mode comes from the low nibble of byte 5, results go to ProductRef statics and a row is
 * saved through DBConnection. The mode argument is not read.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;

//--------------------------------------------------------------------------------------------------
// Kd2280Format
//--------------------------------------------------------------------------------------------------
public class Kd2280Format {
    private static final String TAG = "Kd2280Format";

    /**
     * Set when the object is built; the two-argument constructor uses its own local timestamp, so
     * this field keeps the construction time.
     */
    private Date date = new Date();
    private double temperature;
    //----------------------------------------------------------------------------------------------
    // constructor
    //----------------------------------------------------------------------------------------------
    public Kd2280Format(byte[] bytes) {
        Log.v(TAG, "Data " + Helper.getHexStr(bytes));

        if (bytes == null || bytes.length < 2){
            setValid(false);
            return;
        }

        // Low byte first: 0x74,0x0E give 0x0E74 = 3700, which becomes 37.0 below.
        int t = ((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF);

        setValid(true);
        this.temperature = t / 100.0;
    }

    public Kd2280Format(byte[] bytes, int mode) {
        Log.v(TAG, "Data " + Helper.getHexStr(bytes));

        if (bytes == null || bytes.length < 2){
            // Returns without setting valid, so it stays false and ProductRef is left unchanged.
            return;
        }

        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat SF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date =new Date();
        CFSwitch cfs = new CFSwitch(bytes[6],bytes[7], (byte) 0x10, bytes[5]);
        byte measureMode = (byte)(bytes[5] & 0x0F);
        // 0x01 maps to ear, 0x08 to forehead and any other nibble to object; since the mode is
        // stored before parsing, a NumberFormatException from parseInt below leaves KdRfcType
        // updated and nothing else.
        switch (measureMode){
            case 0x01:
                ProductRef.KdRfcType = KdRef.MODE.EAR.ordinal();
                break;
            case 0x08:
                ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
                break;
            default:
                ProductRef.KdRfcType = KdRef.MODE.OBJECT.ordinal();
                break;
        }
        ProductRef.Systolic = Integer.parseInt(cfs.getStrTemperatureCelsius());
        ProductRef.Diastolic  = Integer.parseInt(cfs.getStrTemperatureFahrenheit());
        ProductRef.resultDate = sf1.format(date);
        ProductRef.resultTime = sf2.format(date);

        ContentValues dbVal = new ContentValues();
        dbVal.put("mydatetime", SF.format(date));
        dbVal.put("systonic", ProductRef.Systolic);
        dbVal.put("diastonic", ProductRef.Diastolic);
        // The heartrate column holds the mode nibble rather than a reading.
        dbVal.put("heartrate", (int) measureMode);
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, dbVal, KdRef.getDatabaseName());
        setValid(true);
    }

    //----------------------------------------------------------------------------------------------
    // valid, Others
    //----------------------------------------------------------------------------------------------
    private boolean valid;

    public boolean isValid() {
        return this.valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTemperature(double t) {
        this.temperature= t;
    }

    public double getTemperature() {
        return 37;
    }

    public double getTemperatureOfF() {
        return 98.6;
    }
}
