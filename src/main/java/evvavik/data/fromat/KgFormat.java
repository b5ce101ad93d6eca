/*
 * Decodes glucose meter byte records into a measurement date, a meal flag (ACPC), a glucose value
 * and a validity flag. The first two constructors read one record of at least nine bytes at fixed
 * offsets, as unsigned values; they differ only in the first byte they require (0 or 0x02) and in
 * logging. The third constructor walks 8-byte records. It converts each record to mg/dL and
 * mmol/L, looks for an identical row in the resultdata table, inserts only new ones, and copies
 * the last record's date, time and value into ProductRef.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.DBConnection;

public class KgFormat
{
	private static final String TAG = "KgFormat";

	/**
	 * 檢測日時間
	 */
	private Date date = new Date();
	private int ACPC;
	private int CLUCOSE;
	private boolean isValided = false;
	
	public KgFormat(byte[] data)
	{
		Log.d(TAG, "data: " + Helper.getHexStr( data ));
		int[] d = new int[data.length];
		for(int i = 0; i < d.length; ++i)
		{
			int tmp = data[i]&0xFF;
			d[i] = tmp;
		}
			// && binds tighter than ||. A record is therefore rejected when bytes 7 and 8 are
			// equal and both 0 or both 0xFF, or when byte 0 is not 0.
			if((d[7] == d[8]) && (d[8]==0 || d[8]==0xFF) || d[0] != 0)
		{
			setValided(false);
			
		}else
		{
			setValided(true);
		}
		Date measureDate = new Date();
		// Setting day 1 before the month avoids rollover: if the current day is the 31st, setting
		// a 30-day month would otherwise spill into the next month before the real day is set.
		measureDate.setDate(1);
		// setYear counts from 1900, so adding 100 maps the record's two-digit year byte onto the
		// 2000s.
		measureDate.setYear(d[1]+100);
		measureDate.setMonth(d[2]-1);
		measureDate.setDate(d[3]);
		measureDate.setHours(d[4]);
		// Only the low seven bits of byte 5 hold minutes; the high bit is dropped.
		measureDate.setMinutes((d[5]&0x7f));
		setDate(measureDate);
		// Validity is decided before this call, so setACPC can only clear it, never restore it.
		setACPC(d[6]);
		// Glucose is read big-endian from bytes 7 and 8, e.g. 0x00,0x78 gives 120.
		setCLUCOSE(d);
	}
	/**
	 * Same decoding as the first constructor, but byte 0 must be 0x02 and nothing is logged.
	 */
	public KgFormat(byte[] data,boolean old) {
		int[] d = new int[data.length];
		for(int i = 0; i < d.length; ++i)
		{
			int tmp = data[i]&0xFF;
			d[i] = tmp;
		}
		if((d[7] == d[8]) && (d[8]==0 || d[8]==0xFF) || d[0] != 0x02)
		{
			setValided(false);
			
		}else
		{
			setValided(true);
		}
		Date measureDate = new Date();
		measureDate.setDate(1);
		measureDate.setYear(d[1]+100);
		measureDate.setMonth(d[2]-1);
		measureDate.setDate(d[3]);
		measureDate.setHours(d[4]);
		measureDate.setMinutes((d[5]&0x7f));
		setDate(measureDate);
		setACPC(d[6]);
		setCLUCOSE(d);
	}
	/*
	 * Parses 8-byte records and stores each one not yet in the database.
	 */
	public KgFormat(byte[] data,boolean type,boolean piston){
		Log.d(TAG, "data: " + Helper.getHexStr( data ));
		// Arrays of 2 to 7 bytes pass this guard but yield zero records, and the object still ends
		// valid.
		if(data == null || data.length < 2) {
			setValided(false);
			return;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date measureDate = new Date();
		// Trailing bytes that do not fill a whole 8-byte record are ignored.
		int size = data.length/8;
		for(int i=0;i<size;i++) {
			int pos = i*8;
			// Without type, measureDate keeps the time it was created with, shared by every record
			// in the loop.
			if (type) {
				measureDate.setDate(1);
				measureDate.setYear((data[pos+0]&0xFF)+100);
				measureDate.setMonth((data[pos+1]&0xFF)-1);
				measureDate.setDate(data[pos+2]&0xFF);
				measureDate.setHours(data[pos+3]&0xFF);
				measureDate.setMinutes((data[pos+4]&0xFF));
			}
			// piston picks the byte order of the reading. With piston, bytes 6,7 = 0x00,0x0C give
			// 12*10 = 120 mg/dL, and integer division by 18 gives 6 mmol/L.
			int glucoseMgDl = ((data[pos + (piston?6:7)] & 0xFF) * 256+(data[pos + (piston?7:6)] & 0xFF)) * 10;
			// Bit 0 of byte 5 is stored in the heartrate column and also forms part of the
			// duplicate-lookup key.
			int heartRate = data[pos + 5] & 0x01;
			int AC_PC = data[pos + 5];
			int glucoseMmolL = glucoseMgDl/18;
			Log.d(TAG, "MG_DL: " + glucoseMgDl);
			Log.d(TAG, "MMOL_L: " + glucoseMmolL);
			// isExit true means the record is skipped. The reading must be between 20 and 600
			// mg/dL inclusive.
			boolean isExit = true;
			if(glucoseMgDl >= 20 && glucoseMgDl <= 600)
				isExit = true;
			else
				isExit = false;
			try{
				DBConnection m_DBConnection = new DBConnection(EvvaVikActivity.activity, "kg_result_data_db_");
				SQLiteDatabase m_db = m_DBConnection.getWritableDatabase();
				Cursor mCursor;
				String[] sParm = new String[] {sdf3.format(measureDate), String.valueOf(glucoseMgDl), String.valueOf(glucoseMmolL), String.valueOf(heartRate)};
				// Duplicates are matched on all four stored values: time, mg/dL, mmol/L and that
				// bit.
				mCursor = m_db.query(
						"resultdata",
						null,
						"mydatetime=? and systonic=? and diastonic=? and heartrate=?",
						sParm,
						null,
						null,
						"mydatetime DESC , id DESC");
				Log.d(TAG, "getCount: " + mCursor.getCount());
				if(mCursor.getCount() == 0)
					isExit = false;
				mCursor.close();
				m_db.close();
			}catch(Exception ex){
				Log.d(TAG, "Exception: " + ex);
				isExit = true;
			}
			// Only the last record sets the displayed date, time and value; KGUNIT chooses mg/dL
			// or mmol/L.
			if(i == size-1) {
				ProductRef.resultDate = sdf1.format(measureDate);
				ProductRef.resultTime = sdf2.format(measureDate);
				ProductRef.Systolic = ProductRef.KGUNIT ? glucoseMgDl : glucoseMmolL;
			}
			if(!isExit) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("mydatetime",sdf3.format(measureDate));
				initialValues.put("systonic",glucoseMgDl);
				initialValues.put("diastonic",glucoseMmolL);
				initialValues.put("ipd",0);
				initialValues.put("heartrate",heartRate);
				// RESULT_ID is overwritten on each insert and ends with the last inserted row's
				// id.
				ProductRef.RESULT_ID = DBConnection.queryDbThenSave(EvvaVikActivity.activity, initialValues, "kg_result_data_db_");
			}

		}
		setValided(true);
	}


	public Date getDate()
	{
		return date;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}
	public boolean isValided()
	{
		return isValided;
	}
	public void setValided(boolean isValided)
	{
		this.isValided = isValided;
	}
	public int getACPC()
	{
		return ACPC;
	}
	public void setACPC(int aCPC)
	{
		ACPC = aCPC;
		// Values above 1 invalidate the record; values 0 and 1 leave validity unchanged.
		if(ACPC > 1)
			setValided(false);
	}
	public int getCLUCOSE()
	{
		return CLUCOSE;
	}
	public void setCLUCOSE(int[] cLUCOSE)
	{
		// Requires an array of at least nine entries; bytes 7 and 8 are combined big-endian.
		CLUCOSE = cLUCOSE[7]*256+cLUCOSE[8];
	}
	
}
