/*
 * Decodes a sensor packet and pushes its values into static ProductRef fields rather than into the
 * object. Byte 25 selects a temperature reading (0x80 or 0x81) or a humidity reading (0x00 or
 * 0x01), held big-endian in bytes 27 and 28, and byte 26 is the battery level, so at least 29
 * bytes are needed. The object itself keeps only a receipt time.
 */
package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.nfc.Helper;

import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4390Format {


    private int measure_result = 0;
    private Date date = new Date();

    public Ks4390Format(byte[] data) {

        byte ff = (byte) (data[25] & 0xff);
        ProductRef.bat = data[26] & 0xff;
        // A big-endian 16-bit value: bytes 0x01 0x2C give 300. A zero is logged but is not written
        // to ProductRef by either branch.
        int bb = ((data[27] & 0xff) * 256) + (data[28] & 0xff);

        if (ff == (byte) 0x80||ff ==(byte)0x81) {
            if (bb > 0) {
                ProductRef.temperature = bb;
            }
            Log.d("drH4390", "temp: " + bb);
        } else if (ff == (byte) 0x00 || ff == (byte) 0x01) {
            measure_result = ((data[27] & 0xff) * 256) + (data[28] & 0xff);

            if (measure_result > 0) {
                ProductRef.Humidity = measure_result;
            }

            date = new Date(); // the packet holds no time: the reading is dated when it comes
            setDate(date);

            Log.d("drH4390", "drH4390: " + ProductRef.Humidity);
        }


        // LOWBAT latches the low-battery state, so the message is set once when the level reaches
        // 25 or below and the latch is cleared only when a later packet reports above 25.
        if(ProductRef.bat <= 25 && !SharedPrefsUtil.LOWBAT){
            // low battery
            SharedPrefsUtil.LOWBAT = true;
            EvvaVikActivity.BeaconFcmMessage = "Low Battery";
        }
        if (ProductRef.bat > 25 )
        {
            // normal battery
            if(SharedPrefsUtil.LOWBAT){  SharedPrefsUtil.LOWBAT = false; }
        }


        Log.d("drH4390", "bat: " + ProductRef.bat);

        Log.d("drH4390", "------------------------------------------------------------");
        Log.d("ks4390Format", "ks4390Format@@: " + Helper.getHexStr(data));


        Log.d("BeaconCurry", "bat: " + ProductRef.bat);
        Log.d("BeaconCurry", "Humidity: " + ProductRef.Humidity);
        Log.d("BeaconCurry", "temperature: " + ProductRef.temperature);
        Log.d("BeaconCurry", "----------------------------------------");
    }




    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
