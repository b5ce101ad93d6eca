/*
 * Stores blood-pressure style readings in an SQLite file whose tables are resultdata, history and
 * user. It also runs the stepwise schema migrations for that file and converts stored date strings
 * between patterns. Every static helper builds a new helper object, opens the database, does one
 * insert, update or query, and closes it again. Most helpers add the "userid" shared preference
 * (default 0) to the file name, so each user gets a separate file. The duplicate-checking helpers
 * share the static exit flag, which each of them resets before its query.
 */
package evvavik.ou21010518;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBConnection extends SQLiteOpenHelper {

	/**
	 * Current schema version; opening a file created at versions 1 to 5 runs the matching
	 * migration steps in onUpgrade.
	 */
	private static final int DATABASE_VER = 6;
	private Context context;
	private String DB_NAME;
	/**
	 * Source pattern for getDateTimeFormat; dbuploadFmt below adds seconds and is the source
	 * pattern for getUploadDateTime.
	 */
	public static String dbFmt = "yyyy-MM-dd HH:mm";
	public static String dbuploadFmt = "yyyy-MM-dd HH:mm:ss";
	/**
	 * A fresh file gets every column here at once, including uid, the temperature columns and cid,
	 * which older files receive only through the ALTER steps in onUpgrade.
	 */
	String DATABASE_CREATE_TABLE = "create table "
			+ "resultdata"
			+ " ("
			+ "id INTEGER PRIMARY KEY,"
			+ "year int,"
			+ "month int,"
			+ "day int,"
			+ "hour int,"
			+ "minute int,"
			+ "second int,"
			+ "systonic int,"
			+ "diastonic int,"
			+ "heartrate int,"
			+ "ipd int,"
			+ "mydatetime datetime,"
			+ "uid text,"
			+ "temperature int,"
			+ "haveTemperature boolean,"
            + "temperatureOpen boolean,"
			+ "cid String" + ");";

	/**
	 * history and user have identical columns and are created both in onCreate and by the
	 * migration from versions 4 or 5.
	 */
	String DATABASE_CREATE_TABLE2 = "create table " + "history" + " ("
			+ "id INTEGER PRIMARY KEY," + "year int," + "month int,"
			+ "day int," + "hour int," + "minute int," + "name String,"
			+ "msg String," + "Fid String," + "heartrate int," + "ipd int,"
			+ "mydatetime datetime," + "uid text," + "temperature int,"
			+ "haveTemperature boolean," + "temperatureOpen boolean,"
			+ "cid String" + ");";
	String DATABASE_CREATE_TABLE3 = "create table " + "user" + " ("
			+ "id INTEGER PRIMARY KEY," + "year int," + "month int,"
			+ "day int," + "hour int," + "minute int," + "name String,"
			+ "msg String," + "Fid String," + "heartrate int," + "ipd int,"
			+ "mydatetime datetime," + "uid text," + "temperature int,"
			+ "haveTemperature boolean," + "temperatureOpen boolean,"
			+ "cid String" + ");";

	/**
	 * Keeps the context and name so onUpgrade can delete this file by name.
	 */
	public DBConnection(Context ctx, String db_name,
			SQLiteDatabase.CursorFactory cursorFactory, int db_ver) {
		super(ctx, db_name, cursorFactory, db_ver);

		context = ctx;
		DB_NAME = db_name;

	}

	public DBConnection(Context ctx, String db_name, int db_ver) {
		this(ctx, db_name, null, db_ver);
	}

	/**
	 * Uses DATABASE_VER, so a file stored at a lower version is migrated when it is first opened
	 * for writing.
	 */
	public DBConnection(Context ctx, String db_name) {
		this(ctx, db_name, DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("SQLite onCreate");
		db.execSQL(DATABASE_CREATE_TABLE);
		db.execSQL(DATABASE_CREATE_TABLE2);
		db.execSQL(DATABASE_CREATE_TABLE3);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		System.out.println("SQLite onUpgrade oldVersion "+oldVer+" newVersion "+newVer);
		if(newVer>oldVer)
		{
			// Example: with oldVer 2, the three temperature columns are added, then cid, then
			// history and user are created, and the break follows; with oldVer 3, only cid and the
			// two tables are added.
			db.beginTransaction();
			// each step falls through to apply all later migrations
		    switch(oldVer) {
		    case 1:
				System.out.println("1");
				db.execSQL("alter table " + "resultdata" + " add uid text");
			case 2:
				System.out.println("2");
				db.execSQL("ALTER TABLE resultdata ADD COLUMN temperature int");
				db.execSQL("ALTER TABLE resultdata ADD COLUMN haveTemperature boolean");
				db.execSQL("ALTER TABLE resultdata ADD COLUMN temperatureOpen boolean");
			case 3:
				System.out.println("3");
				db.execSQL("ALTER TABLE resultdata ADD COLUMN cid String");
			case 4:
			case 5:
				db.execSQL(DATABASE_CREATE_TABLE2);
				db.execSQL(DATABASE_CREATE_TABLE3);
				break;
			// Any old version outside 1 to 5 gets no migration; the file is deleted by name
			// instead.
			default:
				context.deleteDatabase(DB_NAME);
				break;
		    }
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

    /**
     * Parses dbdate with dbFmt, then switches the same formatter to desFmt and formats the parsed
     * date. If parsing fails, the input string is returned unchanged. A null input is caught and
     * null is returned.
     */
    public static String getDateTimeFormat(String dbdate, String desFmt) {

        SimpleDateFormat sdfSourceDate = new SimpleDateFormat(dbFmt, Locale.getDefault());
        String dateText = dbdate;
        try {
            Date inputDate = sdfSourceDate.parse(dateText);
            sdfSourceDate.applyPattern(desFmt);
            dateText = sdfSourceDate.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        return dateText;
    }
    /**
     * Works like getDateTimeFormat but expects seconds in the source string; it catches only
     * ParseException, not NullPointerException.
     */
    public static String getUploadDateTime(String dbdate, String desFmt) {

        SimpleDateFormat sdfSourceDate = new SimpleDateFormat(dbuploadFmt, Locale.getDefault());
        String dateText = dbdate;
        try {
            Date inputDate = sdfSourceDate.parse(dateText);
            sdfSourceDate.applyPattern(desFmt);
            dateText = sdfSourceDate.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateText;
    }
	/**
	 * Shared result of the last duplicate check; it is static, so concurrent callers overwrite
	 * each other's value.
	 */
	static boolean exit;

	/**
	 * Inserts into resultdata of the per-user file and returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public static long saveDb(Context ctx, ContentValues values, String db_name) {
		DBConnection connect = new DBConnection(ctx, db_name+ SharedPrefsUtil.getValue(ctx, "userid", 0));
		SQLiteDatabase db = connect.getWritableDatabase();
		long insert = db.insert("resultdata", null, values);
		Log.d("NFCA","saveDb: "+insert+" "+db_name+ SharedPrefsUtil.getValue(ctx, "userid", 0));
		db.close();
		return insert;
	}

	/**
	 * Uses db_name exactly as given, with no user suffix, and inserts into any named table.
	 */
	public static long saveDb(Context ctx, ContentValues values, String db_name,String tablename) {
		DBConnection connect = new DBConnection(ctx, db_name );
		SQLiteDatabase db = connect.getWritableDatabase();
		long insert = db.insert(tablename, null, values);
		db.close();
		return insert;
	}

	/**
	 * bISBP true targets the per-user file, false the plain name; either way the resultdata row
	 * with the given id is updated.
	 */
	public static void editDb(Context ctx, ContentValues values,
			String db_name, long id,boolean bISBP) {
		Log.v("ph","editDb");
		String strParam="";
		if(bISBP)
		{
			strParam=db_name+ SharedPrefsUtil.getValue(ctx, "userid", 0);
			
		}
		else
		{
			strParam=db_name;
			
		}
		
		DBConnection connect = new DBConnection(ctx, strParam);
		SQLiteDatabase db = connect.getWritableDatabase();
		String where = "id=?";
		String[] whereValue = { String.valueOf(id) };
		db.update("resultdata", values, where, whereValue);
		db.close();

	}

	/**
	 * Returns true and inserts nothing when a row with the same systonic, diastonic and heartrate
	 * also has the same mydatetime string. Otherwise it inserts values and returns false. The
	 * three values must be present as integers, because the casts unbox them.
	 */
	public static boolean queryDb(Context ctx, ContentValues values,
			String db_name) {
		exit = false;
		DBConnection connect = new DBConnection(ctx, db_name+SharedPrefsUtil.getValue(ctx, "userid", 0));
		SQLiteDatabase db = connect.getWritableDatabase();
		String selection = "systonic = " + (int) values.get("systonic")
				+ " AND " + "diastonic = " + (int) values.get("diastonic")
				+ " AND " + "heartrate = " + (int) values.get("heartrate");

		String orderby = "mydatetime DESC";
		Cursor cursor = db.query("resultdata", null, selection, null, null,
				null, orderby);
		// After a match the loop keeps draining the cursor but stops comparing times.
		while (cursor.moveToNext()) {
			if (!exit) {
				String getTime = cursor.getString(cursor
						.getColumnIndex("mydatetime"));
				exit = getTime.equals((String) values.get("mydatetime"));
			}
		}

		if (!exit) {
			db.insert("resultdata", null, values);
		}

		cursor.close();
		db.close();
		return exit;
	}

	/*
	 * 当前结束之前的结果存入数据库中
	 */
	public static long queryDbThenSave(Context ctx, ContentValues values,
			String db_name) {
		exit = false;
		DBConnection connect = new DBConnection(ctx, db_name + SharedPrefsUtil.getValue(ctx, "userid", 0));
		SQLiteDatabase db = connect.getWritableDatabase();
		Cursor cursor = db.query(
				"resultdata",
				null,
				"mydatetime=? and systonic=? and diastonic=? and heartrate=?",
				new String[] { (String) values.get("mydatetime"),
						((Integer) values.get("systonic")).toString(),
						((Integer) values.get("diastonic")).toString(),
						((Integer) values.get("heartrate")).toString() }, null,
				null, null);

		exit = cursor.getCount() > 0;
		Log.d("KPCount", "exit: "+exit+", getCount: "+cursor.getCount());
		cursor.close();
		db.close();

		if (!exit)
			return saveDb(ctx, values, db_name);
		else
			return 0;

	}
	/**
	 * Like queryDbThenSave but heartrate is not compared, so readings differing only in heart rate
	 * count as duplicates.
	 */
	public static long queryKdDbThenSave(Context ctx, ContentValues values,
			String db_name) {
		exit = false;
		Log.d("NFCACurry","queryKdDbThenSave: "+db_name);
		Log.d("NFCACurry","USERID: "+db_name +SharedPrefsUtil.getValue(ctx, "userid", 0));
		DBConnection connect = new DBConnection(ctx, db_name + SharedPrefsUtil.getValue(ctx, "userid", 0));
		SQLiteDatabase db = connect.getWritableDatabase();
		Cursor cursor = db.query(
				"resultdata",
				null,
				"mydatetime=? and systonic=? and diastonic=?",
				new String[] { (String) values.get("mydatetime"),
						((Integer) values.get("systonic")).toString(),
						((Integer) values.get("diastonic")).toString() }, null,
				null, null);

		exit = cursor.getCount() > 0;
		Log.d("NFCACurry","exit: "+exit);
		Log.d("NFCA","queryKdDbThenSave: "+ (String) values.get("mydatetime")+"  "+
				((Integer) values.get("systonic")).toString()+"  "+
				((Integer) values.get("diastonic")).toString());

		cursor.close();
		db.close();

		if (!exit) {
			Log.d("NFCA","queryKdDbThenSave: "+db_name);
			return saveDb(ctx, values, db_name);
		}

		else
			return 0;

	}

	/**
	 * Logs the CREATE statement of resultdata from sqlite_master. It opens through
	 * DBConnection4Lock with the plain name, so a missing file is created with that class's schema
	 * and version.
	 */
	public static void logDataTable(Context ctx, String db_name) {
		DBConnection4Lock connect = new DBConnection4Lock(ctx, db_name);
		SQLiteDatabase db =  connect.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("select sql from sqlite_master WHERE type = 'table' AND tbl_name = 'resultdata'",
						null);
		if (cursor.moveToNext()) {

			String intype = cursor.getString(0);
			Log.v("ROB", "table" + intype + "  ");
		}
		cursor.close();
		db.close();

	}

}
