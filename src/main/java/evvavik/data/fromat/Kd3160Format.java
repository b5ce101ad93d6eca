/*
 * Pulls a battery level and a temperature from fixed offsets in a frame and publishes them through
 * ProductRef, together with a Fahrenheit value derived from the temperature. It also raises a
 * one-time low-battery message through a flag in SharedPrefsUtil and clears the flag once the
 * battery recovers.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.SharedPrefsUtil;

public class Kd3160Format {

    private int temp_result = 0;
    private Date date = new Date();
    private int ibbettery = 0;

    public Kd3160Format(byte[] bytes) {
        Log.d("Kd3160Format", "Kd3160Format@@");

        // bytes 25-26 hold the battery, bytes 27-28 the temperature
        byte[] batteryBytes = new byte[2];
        byte[] temperatureBytes = new byte[2];
        int index =0;
        // Bytes past index 28 are ignored, and a shorter frame leaves the missing bytes at 0.
        for(byte c: bytes){
            if(index ==25){
                batteryBytes[0] = c;
            }else if(index ==26){
                batteryBytes[1] = c;
            }else if(index ==27){
                temperatureBytes[0] = c;
            }else if(index ==28){
                temperatureBytes[1] = c;
            }
            index++;
        }

        // The high byte keeps its sign while the low byte is masked: 0x0E,0x74 give 3700, and
        // 0xFF,0x9C give -256+156 = -100.
        this.temp_result = temperatureBytes[0]*256+(temperatureBytes[1] &0xff);

        Log.d("mytemp", "bettery:" + Helper.getHexStr(batteryBytes) + ", temp:" + Helper.getHexStr(temperatureBytes));

        ProductRef.Systolic = this.temp_result;
        // 3700*1.8 = 6660 after the int cast, plus 3200 gives 9860.
        ProductRef.Diastolic = (int)(this.temp_result*1.8) + 3200;
        // Only the second battery byte is used, read as 0..255.
        ProductRef.bat = (batteryBytes[1] &0xff);

        SimpleDateFormat SF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        setDate(date);

        Log.d("Kd3160Format",   "Systolic:" + ProductRef.Systolic );
        Log.d("Kd3160Format",   "Diastolic:" + ProductRef.Diastolic);
        Log.d("Kd3160Format",   "bat:" + ProductRef.bat);
        Log.d("Kd3160Format",   "date: "+  SF.format(date));

        Log.d("BeaconCurry", "Systolic: " + ProductRef.Systolic );
        Log.d("BeaconCurry", "bat: " + ProductRef.bat );
        Log.d("BeaconCurry", "----------------------------------------" );

        // The flag acts as a latch: the message is set once when the level drops to 25 or below,
        // and not again until a reading above 25 clears the flag.
        if (ProductRef.bat <= 25 && SharedPrefsUtil.LOWBAT == false){
            SharedPrefsUtil.LOWBAT = true;
            EvvaVikActivity.BeaconFcmMessage = "Low Battery";
        }

        if (ProductRef.bat > 25 && SharedPrefsUtil.LOWBAT == true){
            SharedPrefsUtil.LOWBAT = false;
        }
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
