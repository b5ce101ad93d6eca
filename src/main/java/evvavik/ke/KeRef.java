/*
 * Collects keys, limits and defaults for the thermometer code: preference keys for saved readings
 * and the alarm in each unit, the measurement modes and their icons, and mutable offsets.
 */
package evvavik.ke;

import com.evvavik.dev.R;

public class KeRef {

    public static final String SAVETRMPER = "ke_save_temper";
    public static final String FAVER_ALARM = "faver_alarm";
    public static final String INFO = "ipd";
    public static int SelectMode;
    public static final String Temperture ="systonic";
    public static final String Fahrenheit ="diastonic";
    public static final String DATA_DB = "ke_result_data_db_";
    public static final String VIEWMODE = "temper_view_mode"; 
    /**
     * Limits are in tenths of a degree, so MAX_TEMP_C of 1000 means 100.0.
     */
    public static final int MIN_TEMP_C = 0;
    public static final int MAX_TEMP_C = 100*10;
    public static final int MIN_TEMP_F = 0;
    public static final int MAX_TEMP_F = 200*10;
    
    /**
     * 375 in tenths is 37.5 C.
     */
    static final int ALARM_TEMP_C = 375;
    static final int DEFAULT_RSET_TIME = 5;
    static final int MAX_RSET_TIME = 12;

	public enum MODE{
		OBJECT,
		EAR,
		ORAL,
		RECTAL,
		WATER,
		NIPPLE,
		ROOM,
		ANIMMAL
		};
		
    public static final String SAVETRMPER_F = "ke_save_temper_f";
    public static final String FAVER_ALARM_F = "faver_alarm_f";

	/**
	 * Holds eight entries, the same count as MODE; the last four use function_empty.
	 */
	public final static  int[] itemResid ={
				R.drawable.view_home,
				R.drawable.view_ear,
				R.drawable.view_home,
				R.drawable.view_ear,
				R.drawable.function_empty,
				R.drawable.function_empty,
				R.drawable.function_empty,
				R.drawable.function_empty,
		};
    
    /**
     * Mutable statics shared by every user of the class; nothing here limits their range.
     */
    public static int Offset_c = 0;
    public static int Offset_f = 0;
    
}
