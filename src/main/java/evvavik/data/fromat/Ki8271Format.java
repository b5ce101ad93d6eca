/*
 * Decodes a pair of thermometer records into measurement time, °C/°F unit, data format,
 * measurement type and raw temperature, then sets KiRef.SelectMode from the type. Both arrays must
 * start with post; the two-argument constructor passes 0, the CMD_NFC value. Bytes 7 and 8 both
 * 0xFF in the first array mean there is no reading: SharedPrefsUtil.isNoDataFromKi8271 is set and
 * the object stays invalid. The date string getters format measuredAt.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import evvavik.com.nfc.Helper;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ki8271Format
{
	private static final String TAG = "Ki8271Format";
	public static final int CMD_NFC = 0;
	public static final int CMD_BLE = 2;
	/**
	 * 是否已驗證
	 */
	private boolean isValided;
	/**
	 * 量測日時間
	 */
	private long measuredAt;
	/**
	 * 單位 °C/°F
	 */
	private boolean unit;
	/**
	 * 類型 耳溫/額溫/物溫
	 */
	private int type;
	/**
	 * 小數位
	 */
	private int digit;
	/**
	 * 數據格式
	 */
	private int dataFormat;
	/**
	 * 原溫度值
	 */
	private int temperature;
	
	public Ki8271Format(byte[] data1, byte[] data2)
	{
		// this(...) must come first, so these logs print only after parsing finishes.
		this(data1, 0, data2);
		Log.d(TAG, "data:" + Helper.ConvertHexByteArrayToString(data1));
		Log.d(TAG, "data:" + Helper.ConvertHexByteArrayToString(data2));
	}
	public Ki8271Format(byte[] data1, int post, byte[] data2)
	{
		// data1 is checked before data2, so the no-data flag is set even when data2 is null or
		// mismatched.
		if(data1 == null || data1[0] != post) {
			setValided(false);
			return;
		}
		/**
		 * 沒資料時
		 */
		if((data1[7]&0xFF) == 0xFF && (data1[8]&0xFF) == 0xFF)
		{
			SharedPrefsUtil.isNoDataFromKi8271 = true;
			setValided(false);
			return;
		}
		if(data2 == null || data2[0] != post) {
			setValided(false);
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
		int[] d1 = new int[data1.length];
		String log = "";
		for(int i = 0; i < d1.length; ++i)
		{
			int tmp = data1[i]&0xFF;
			d1[i] = tmp;
			log += String.format("%02x ", data1[i]);
		}
		int[] d2 = new int[data2.length];
		for(int i = 0; i < d2.length; ++i)
		{
			int tmp = data2[i]&0xFF;
			d2[i] = tmp;
			System.out.println((i + " " + d2[i]));
			
			System.out.println("測試數值==" + i + " " + d2[i]);
		}
		Log.v(TAG, "read data " + log);

		// The year byte is offset from 2000 and the month is made zero-based for
		// GregorianCalendar.
		GregorianCalendar cal = new GregorianCalendar((d1[1] + 2000),
				d1[2]-1, d1[3], d1[4], d1[5]);

		Log.v(TAG, sdf.format(cal.getTime()));

		// If any date byte is 0xFF, the current time is used instead of the device date.
		if(d1[1]==255 || d1[2]==255 || d1[3]==255 || d1[4]==255 || d1[5]==255) {
			setMeasuredAt(System.currentTimeMillis());
		}else {
			setMeasuredAt(cal.getTimeInMillis());
		}
		setValided(true);
		// Only byte 2 of data2 is used: bit 7 clear sets unit to true.
		setUnit(((d2[2]&0x80) == 0));
		// Bits 5–6 of byte 6 give a format from 0 to 3 and the low nibble gives the type. For
		// example, 0x68 gives format 3 and type 8.
		setDataFormat((d1[6]&0x60) >>> 5);
		setType((d1[6]&0xF));
		// Raw temperature is bytes 7 and 8 combined big-endian.
		setTemperature(d1[7]<<8 | d1[8]);
		System.out.println("asdawqeqwe"+getType());
		// Types other than 1, 8, 11 and 15 leave SelectMode unchanged.
		switch (getType()){
			case 1:
				KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
				break;
			case 8:
				KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
				break;
			case 11:
				KiRef.SelectMode = KiRef.MODE.OBJECT.ordinal();
				break;
			case 15:
				KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
				break;
		}
	}
	
	public String getDateString()
	{
		return getDateFormat("yyyy-MM-dd");
	}
	public String getTimeString()
	{
		return getDateFormat("HH:mm");
	}
	public String getDateTimeString()
	{
		return getDateFormat("yyyy-MM-dd HH:mm");
	}
	/**
	 * A new formatter in the default locale is built on each call from measuredAt in milliseconds.
	 */
	public String getDateFormat(String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		
		return sdf.format(getMeasuredAt());
	}

	public boolean isValided() {
		return isValided;
	}
	public void setValided(boolean isValided) {
		this.isValided = isValided;
	}
	public long getMeasuredAt() {
		return measuredAt;
	}
	public void setMeasuredAt(long measuredAt) {
		this.measuredAt = measuredAt;
	}
	public boolean getUnit() {
		return unit;
	}
	public void setUnit(boolean unit) {
		this.unit = unit;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDigit() {
		return digit;
	}
	public void setDigit(int digit) {
		this.digit = digit;
	}
	public int getDataFormat() {
		return dataFormat;
	}
	public void setDataFormat(int dataFormat) {
		this.dataFormat = dataFormat;
	}
	public int getTemperature() {
		return temperature;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public int getFahrenheit()
	{
		// The result of KiFunc.TempC2F2 is divided by 10 with integer division, which drops any
		// remainder.
		return KiFunc.TempC2F2(getTemperature())/10;
	}
}
