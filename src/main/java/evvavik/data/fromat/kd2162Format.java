/*
 * Parses a buffer of 8-byte readings and stores each new one in the user's SQLite result table.
 * Each record yields a date and two values parsed from a CFSwitch built on its last three bytes.
 * These values, plus the formatted date and time, go into ProductRef's static fields, so after the
 * loop those fields hold the last record. isValided turns true only when every record is processed
 * without an exception.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import evvavik.com.nfc.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;

public class kd2162Format
{

    private boolean isValided = false;

    public kd2162Format( byte [] data,boolean isEn )
    {
		Log.d( "GradFormat@", "Data " + Helper.getHexStr(data) );
		// A buffer of 2 to 7 bytes passes this check but holds no full record, so the loop runs
		// zero times and the result is still marked valid.
		if ( data == null || data.length < 2 )
		{
			setValided(false);
			return;
		}
		
		final SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat fm2 = new SimpleDateFormat("HH:mm");
		final SimpleDateFormat fm3 = new SimpleDateFormat ( "yyyy-MM-dd HH:mm" );
		final int rf = 8;
		int Systolic;
		int Diastolic;
		boolean isSave = false;

		// Trailing bytes past a multiple of 8 are ignored; for record x, offsets x*8-8 to x*8-1
		// are that record's bytes 0 to 7.
		final int length = data.length / rf;
		try{
			for ( int x = 1 ; x <= length; x++ )
			{
				Date date = new Date ();

				byte _high;
				byte _low;
				
				// Bytes 6 and 7 are passed in that order when isEn is true and swapped when it is
				// false; byte 5 is passed with its top bit forced on.
				CFSwitch cfs =  new CFSwitch(   isEn ? data[ (x*rf)-2] : data[ (x*rf)-1],  isEn ? data[ (x*rf)-1] : data[ (x*rf)-2],
						(byte)0x39,  (byte) ( 0x80 | ( 0xff & data[ (x*rf)-3] ) )  
						);
				
				date.setDate(1);
				// Record byte 0 counts years from 2000; bytes 1 to 4 hold month 1-12, day, hour
				// and minute.
				date.setYear( ( (int)( data[ (x*rf)-8] )&0xff)+100 );		//-8
				date.setMonth(((int)( data[ (x*rf)-7] )&0xff) -1);			//-7
				date.setDate(  ((int)( data[ (x*rf)-6] )&0xff));			//-6
				date.setHours(  ((int)( data[ (x*rf)-5] )&0xff));			//-5
				date.setMinutes(  ((int)( data[ (x*rf)-4] )&0xff));			//-4
				
				//temperature
				if( isEn == true )
				{
                    _high = data[ (x*rf)-2];
                    _low  = data[ (x*rf)-1];
				}
				else
				{
                    _high = data[ (x*rf)-1];
                    _low  = data[ (x*rf)-2];
				}

					// A non-numeric string throws here and ends the loop through the outer catch,
					// so records already saved stay saved and isValided stays false.
					Systolic = Integer.parseInt(  cfs.getStrTemperatureCelsius() );
					Diastolic = Integer.parseInt(  cfs.getStrTemperatureFahrenheit() );

				ProductRef.Systolic = Systolic;
				ProductRef.Diastolic = Diastolic;
				ProductRef.resultDate = fm1.format(date);
				ProductRef.resultTime = fm2.format(date);

				
				//CBT
				if( Systolic >= 3200 && Systolic < 4390 )
				{
                    isSave = true;
                    try {
                        DBConnection oDbConnection = new DBConnection(EvvaVikActivity.activity, (KdRef.getDatabaseName() + ProductRef.userId));
                        SQLiteDatabase db = oDbConnection.getWritableDatabase();
                        Cursor c = db.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=? and heartrate=?", new String[]{String.valueOf(fm3.format(date)), String.valueOf(ProductRef.Systolic), String.valueOf(ProductRef.Diastolic), String.valueOf(ProductRef.KdRfcType)}, null, null, "mydatetime DESC , id DESC");
                        Log.d("kd2162Format@", "getCount: " + c.getCount());
                        // isSave drops to false only when no row matches all four columns, so a
                        // reading that is already stored is not inserted again.
                        if( c.getCount() == 0 )
                            isSave = false;

                        Log.d("kd2162Format@", "date1: " + fm3.format(date));
                        Log.d("kd2162Format@", "Systolic: " + String.valueOf(ProductRef.Systolic));
                        Log.d("kd2162Format@", "Diastolic: " + String.valueOf(ProductRef.Diastolic));
                        Log.d("kd2162Format@", "KdRfcType: " + String.valueOf(ProductRef.KdRfcType));

                        c.close();
                        db.close();
                    } catch (Exception e) {
                        Log.d("kd2162Format@", "Exception: " + e);
                        // A failed lookup leaves isSave true, so that reading is not inserted.
                        isSave = true;
                    }

                    Log.d("kd2162Format@", "isSave: " + isSave);
                    Log.d("kd2162Format@", "----------------------------------------------");

                    if ( !isSave )
                    {
                        ContentValues values = new ContentValues();
                        values.put("mydatetime", fm3.format(date));
                        values.put("systonic", ProductRef.Systolic);
                        values.put("diastonic", ProductRef.Diastolic);
                        values.put("heartrate", ProductRef.KdRfcType);
                        ProductRef.RESULT_ID = DBConnection.saveDb(EvvaVikActivity.activity, values, KdRef.getDatabaseName());
                    }
				}
			}
			setValided(true);
		} catch ( Exception e ) {
			Log.d( "kd2162Format@", "Exception all : " + e );
		}
    }
    
	public boolean isValided()
	{
		return isValided;
	}

	public void setValided( boolean isValided )
	{
		this.isValided = isValided;
	}
	
}
