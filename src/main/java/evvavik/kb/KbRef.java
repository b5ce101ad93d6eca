/*
 * Keeps one static context and uses it to read and write the height-unit choice in a private
 * SharedPreferences file named by TAG; it also holds fixed input ranges. init must be called
 * before any preference call, because getPref uses the stored context.
 */
package evvavik.kb;

import android.content.Context;
import android.content.SharedPreferences;

public class KbRef {
	
	private static String TAG = "KbRef";
	private static Context mContext = null;
	
	public static final String DATA_DB = "kb_result_data_db_";
	
	public static void init(Context mCtx){ mContext = mCtx; }
	
	// Preference
	public static SharedPreferences getPref() {
		// If init has not run, mContext is still null and this line throws a NullPointerException.
		return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}
	

	private static final String PREF_HEIGHT_UNIT = "heightUnit";
	private static final int PREF_HEIGHT_UNIT_DEFAULT = 0;
	public static final int HEIGHT_UNIT_CM = 0;
	public static final int HEIGHT_UNIT_FT_IN = 1;
	public static int getHeightUnit() {
		return getPref().getInt(PREF_HEIGHT_UNIT, PREF_HEIGHT_UNIT_DEFAULT);
	}
	public static void setHeightUnit(int value) {
		getPref().edit().putInt(PREF_HEIGHT_UNIT, value).apply();
	}
	public static String getHeightUnitText() {
		// Any stored value other than HEIGHT_UNIT_FT_IN, including an unknown int, reads as cm.
		return getHeightUnit() != HEIGHT_UNIT_FT_IN ? "cm" : "ft-in";
	}
	
	public static final int MIN_HEIGHT = 50;
	public static final int MAX_HEIGHT = 250;
	public static final int MIN_WEIGHT = 0;
	/**
	 * Weight and bone limits are written as the value times ten, so 1800 stands for 180.
	 */
	public static final int MAX_WEIGHT = 180*10;
	public static final int MIN_BONE = 0;
	public static final int MAX_BONE = 5*10;
	public static final int MIN_AGE = 5;
	public static final int MAX_AGE = 90;
	
}
