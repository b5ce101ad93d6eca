/*
 * Holds constants and shared static state for a temperature view: reset-time limits, icon size,
 * integer temperature bounds for Celsius and Fahrenheit, preference and database key names, a
 * measuring-site enum whose ordinal is kept in SelectMode, and drawable ids for list items.
 */
package evvavik.com.nfc;

import com.evvavik.dev.R;

public class NFCRef {
	static final int MAX_RSET_TIME = 12;
	static final int DEFAULT_RSET_TIME = 5;
	static final int ICON_MONI_W = 363;
	static final int ICON_MONI_H = 467;
	static final int MAX_TEMP_C = 433;
	static final int MIN_TEMP_C = 322;
	static final int MAX_TEMP_F = 1099;
	static final int MIN_TEMP_F = 899;
	static final int ALARM_TEMP_C = 375;
	static final String SAVETRMPER = "ki_save_temper";
	static final String SAVETRMPER_F = "ki_save_temper_f";

	public enum MODE {ORAL,
		LADY,
		RECTAL,
		BATH};
	/**
	 * Stores an ordinal rather than the enum; it starts at ORAL.
	 */
	public static int SelectMode = MODE.ORAL.ordinal();
	public static final String Device = "ipd";
	public static final String DATA_DB = "ki_result_data_db_";
	public static final String Fahrenheit = "diastonic";
	public static final String Temperture = "systonic";
	public static final int itemResid[] = {
			R.drawable.view_list_oral
			,R.drawable.momi
			,R.drawable.view_list_rectal};




}
