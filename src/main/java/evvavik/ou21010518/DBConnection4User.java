/*
 * Stores user records in a resultdata table with name, user id, birthday, an info field, weight,
 * blood pressure, heart rate, ipd, temperature and a timestamp. An upgrade deletes the whole file
 * rather than migrating it. getDateTimeFormat converts timestamps from the yyyy-MM-dd HH:mm
 * pattern to another pattern.
 */
package evvavik.ou21010518;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBConnection4User extends SQLiteOpenHelper {

	/**
	 * At version 1, onUpgrade runs only when a caller passes a higher version through the longer
	 * constructors.
	 */
	private static final int DATABASE_VER = 1;
	private Context context;
	private String DB_NAME;
	public static String dbFmt = "yyyy-MM-dd HH:mm";

	String DATABASE_CREATE_TABLE = "create table " + "resultdata" + " ("

			+ "id INTEGER PRIMARY KEY,"
			+ "UserName TEXT," + "UserID TEXT," + "BirthDay datetime,"
			+ "info int,"
			// 体重
			+ "weight int," + "sys int," + "dia int," + "heartrate int,"
			+ "ipd int," + "temper int," + "mydatetime datetime" + ");";

	public DBConnection4User(Context ctx, String db_name,
			SQLiteDatabase.CursorFactory cursorFactory, int db_ver) {
		super(ctx, db_name, cursorFactory, db_ver);

		context = ctx;
		DB_NAME = db_name;

	}

	public DBConnection4User(Context ctx, String db_name, int db_ver) {
		this(ctx, db_name, null, db_ver);
	}

	public DBConnection4User(Context ctx, String db_name) {
		this(ctx, db_name, DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("SQLite onCreate");
		db.execSQL(DATABASE_CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		System.out.println("SQLite onUpgrade");
		if (newVer > oldVer) {
			// The whole file is removed by name instead of being altered.
			context.deleteDatabase(DB_NAME);
		}
	}

	static boolean exit;

	/**
	 * Parses with dbFmt and then reformats with desFmt on the same formatter. On a ParseException
	 * the input is returned unchanged.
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
		}

		return dateText;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public static long saveDb(Context ctx, ContentValues values, String db_name) {
		DBConnection4User connect = new DBConnection4User(ctx, db_name);
		SQLiteDatabase db = connect.getWritableDatabase();
		long insert = db.insert("resultdata", null, values);
		db.close();
		return insert;
	}

	/**
	 * Updates the row whose id matches and leaves the other rows alone.
	 */
	public static void editDb(Context ctx, ContentValues values,
			String db_name, long id) {
		DBConnection4User connect = new DBConnection4User(ctx, db_name);
		SQLiteDatabase db = connect.getWritableDatabase();
		String where = "id=?";
		String[] whereValue = { Long.toString(id) };

		db.update("resultdata", values, where, whereValue);
		db.close();

	}

}
