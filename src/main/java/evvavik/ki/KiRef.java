/*
 * Static limits, offsets, preference keys and the current display mode shared by the thermometer
 * code. rotateMode cycles that mode and saves it to shared preferences.
 */
package evvavik.ki;

import android.content.Context;

import com.evvavik.dev.R;

import evvavik.ou21010518.SharedPrefsUtil;

public class KiRef {

    static final int DEFAULT_RSET_TIME = 5;
    static final int MAX_RSET_TIME = 12;

    /**
     * Celsius limits bound forehead results in KiFunc; by TempC2F, 433 gives 433 * 9 / 5 = 779.4,
     * rounded 779, plus 320 = 1099.
     */
    public static final int MAX_TEMP_C = 433;
    public static final int MIN_TEMP_C = 322;
    public static final int MAX_TEMP_F = 1099;
    public static final int MIN_TEMP_F = 899;

    public static final int MIN_TEMP_C_8271 = 220;
    public static final int MIN_TEMP_F_8271 = 716;

    /**
     * Added to each raw forehead reading before the range check.
     */
    public static int Offset_c = 0;
    public static int Offset_f = 0;
    public static int iOffset_c = 370;
    public static int iOffset_f = 986;

    public static final String INFO = "ipd";
    public static final String Temperture = "systonic";
    public static final String Fahrenheit = "diastonic";

    public static final String DATA_DB = "ki_result_data_db_";

    public static final String SAVETRMPER = "ki_save_temper";
    public static final String SAVETRMPER_F = "ki_save_temper_f";

    public static final String VIEWMODE = "temper_view_mode";
    
    /**
     * Ordinal of MODE, used to index MODE.values() and itemResid, which are listed in the same
     * order.
     */
    public static int SelectMode = 0;

    public static int alarm_f;
    public static int alarm_c;

    public static enum MODE {
        FOREHEAD,
        OBJECT,
        EAR
    }

    public static enum MODE_Name {
        Forehead,
        Object,
        ear
    }


    public static final int[] itemResid = new int[]{
            R.drawable.view_forhead,
            R.drawable.view_home,
            R.drawable.view_ear
    };


    /**
     * Cycles FOREHEAD to OBJECT to EAR and back; the default branch covers OBJECT. The new ordinal
     * is stored under VIEWMODE.
     */
    public static void rotateMode(Context mContext) {
        switch (MODE.values()[SelectMode]) {
            case FOREHEAD:
                SelectMode = MODE.OBJECT.ordinal();
                break;
            case EAR:
                SelectMode = MODE.FOREHEAD.ordinal();
                break;
            default:
                SelectMode = MODE.EAR.ordinal();
                break;

        }
        SharedPrefsUtil.putValue(mContext, VIEWMODE, SelectMode);
    }


}
