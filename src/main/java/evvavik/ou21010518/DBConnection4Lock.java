/*
 * Keeps a resultdata table of key entries, each with a name, a ksySN serial, an info bit field and
 * a password. An upgrade drops and recreates the table, which discards stored rows. The static
 * helpers each open, act and close. queryDb looks a serial up and copies the stored password and
 * manual flag into ProductRef's static fields.
 */
package evvavik.ou21010518;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import evvavik.com.mainpage.ProductRef;

public class DBConnection4Lock extends SQLiteOpenHelper {

	private static final int DATABASE_VER = 2;
	private Context context;
	private String DB_NAME;

	/**
	 * queryDb selects rows by ksySN and reads id, keyName, passWord and info from this schema.
	 */
	String DATABASE_CREATE_TABLE = "create table " + "resultdata" + " ("
			+ "id INTEGER PRIMARY KEY," + "keyName TEXT," + "ksySN TEXT," + "info int,"  + "passWord TEXT" + ");";

	public DBConnection4Lock(Context ctx, String db_name,
			SQLiteDatabase.CursorFactory cursorFactory, int db_ver) {
		super(ctx, db_name, cursorFactory, db_ver);

		context = ctx;
		DB_NAME = db_name;

	}

	public DBConnection4Lock(Context ctx, String db_name, int db_ver) {
		this(ctx, db_name, null, db_ver);
	}

	public DBConnection4Lock(Context ctx, String db_name) {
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
			// The table is dropped first so that onCreate's CREATE statement succeeds.
			db.execSQL("DROP TABLE IF EXISTS resultdata");
			onCreate(db);
		}
	}

	static boolean exit;
	public static long saveDb(Context ctx, ContentValues values, String db_name) {
		DBConnection4Lock connect = new DBConnection4Lock(ctx, db_name);
		SQLiteDatabase db = connect.getWritableDatabase();
		long insert =db.insert("resultdata", null, values);
		db.close();
		return insert;
	}
	
	public static void editDb(Context ctx, ContentValues values,
			String db_name,long id) {
		DBConnection4Lock connect = new DBConnection4Lock(ctx, db_name);
		SQLiteDatabase db = connect.getWritableDatabase();
		String where = "id=?";
		String[] whereValue = {Long.toString(id)};
		
		db.update("resultdata", values, where, whereValue);
		db.close();

	}

	/**
	 * A missing ksySN value becomes the string "null" through String.valueOf and is compared as
	 * such. Each matching row overwrites the ProductRef fields, so the last one wins. Bit 0 of
	 * info being clear sets isMenual true: info 2 gives true and info 3 gives false.
	 */
	public static boolean queryDb(Context ctx, ContentValues values,
			String db_name) {
		DBConnection4Lock connect = new DBConnection4Lock(ctx, db_name);
		SQLiteDatabase db = connect.getWritableDatabase();
		System.out.println("ksySN  "+values.get("ksySN"));
        String selection = "ksySN = ?";
		String[] selectionArgs = { String.valueOf(values.get("ksySN")) };
		String[] columns = new String[]{
			"id",
			"keyName",
			"passWord",
			"info"
		};
		
		Cursor cursor = db.query("resultdata", columns, selection, selectionArgs, null, null,
				null);
		boolean tmp = false;
		while (cursor.moveToNext()) {
			ProductRef.password = cursor.getString(cursor.getColumnIndex("passWord"));
			int info = cursor.getInt(cursor.getColumnIndex("info"));
			if((info&0x1) == 0x0){
				tmp = true;
			}else{
				tmp = false;
			}
			ProductRef.isMenual = tmp;
		}

		cursor.close();
		db.close();
		// True when at least one row matched.
		if(cursor.getCount() ==0){
			return false;
		}else{
		return true;
		}
	}

}
