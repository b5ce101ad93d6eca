/*
 * Keeps app settings in one private SharedPreferences file, named by SETTING, through typed put,
 * get and clear helpers. It also holds the key names and a large set of mutable static fields used
 * as state across the app. Callers pass one of the key constants together with a Context. Every
 * write and removal commits synchronously, and every read returns the caller's default when the
 * key is absent. The non-final static fields live only in process memory, are visible to any code
 * in the process, and are not saved unless a caller stores them through putValue.
 */
package evvavik.ou21010518;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

import java.util.Locale;

public class SharedPrefsUtil {
    /**
     * Every helper opens the preferences file by this name. Values written under one name cannot
     * be seen under another, so renaming it makes all previously saved settings look absent, and
     * getValue then returns defaults.
     */
    public static final String SETTING = "Setting";

    /**
     * This key is separate from ALARM_ON_OFF and ALARM_ON_OFF_KD below, so the three switches are
     * stored and read independently.
     */
    public static final String ALARM_SWITCH = "kd_alarm_status";
    /**
     * Hour and minute keys come in pairs: an unnumbered alarm plus alarms 1 to 4, five slots in
     * all. A time is only complete when both keys of one pair are read together.
     */
    public static final String ALARM_HR = "alh";
    public static final String ALARM_MIN = "alm";
    public static final String ALARM1_HR = "al1h";
    public static final String ALARM1_MIN = "al1m";
    public static final String ALARM2_HR = "al2h";
    public static final String ALARM2_MIN = "al2m";
    public static final String ALARM3_HR = "al3h";
    public static final String ALARM3_MIN = "al3m";
    public static final String ALARM4_HR = "al4h";
    public static final String ALARM4_MIN = "al4m";
    public static final String BLE_DEVICE = "save_address";
    public static final String CHANGED_SCALE = "changed_scale";
    public static final String CID = "client_id";
    public static final String CLASS_NAME = "currentName";
    public static final String DEVICEUSERID = "duserid";

    public static final String KPUNIT = "kpunit";
    public static final String KGUNIT = "kgunit";
    public static final String KEUNIT = "keunit";
    public static final String KDUNIT = "kdunit";
    public static final String KIUNIT = "ki_unit";
    /**
     * From here on, preference keys are mixed with plain static state. The non-final fields start
     * at their initial values each time the process starts and keep nothing across restarts.
     */
    public static boolean isStackableDialogShowing = false;
    public static int ALLMEMORY = 0;
    public static final String KDBALANCE = "kdbalance";
    public static final String KIMODE = "ki_mode";
    public static int CF, CON;
    public static boolean DCCNFC = false;
    public static final String AUDIO_SHIFTBIT = "shift_bit";
    public static final String RESTART = "restart";
    public static final String KIRAM1 = "ki_ram1";
    public static final String KIRAM2 = "ki_ram2";
    public static final String KETYPE = "ke_type";
    public static final String KDTYPE = "kd_type";
    public static final String LANGUAGE = "language";
    public static final String AMPM = "am_pm_time";
    public static final String MODE = "mode";
    public static final String ALARM_ON_OFF = "alarm_status";
    public static final String ALARM_ON_OFF_KD = "alarm_status_kd";
    public static final String AMBIENT_ON_OFF = "ambient_status";
    public static final String CLOCK_ON_OFF = "clock_on_off";
    public static final String ROTATE_ON_OFF = "rotate_status";
    public static final String ALERT_ON_OFF = "alert_on_off";
    public static final String LOCK_STATUS = "lock_set";
    public static final String RESET_LOCK_STATUS = "lock_reset";
    public static final String COUNTRYPHONE = "country_prefix_phone";
    public static final String URL = "url_perfix";
    public static final String USERID = "userid";
    public static final String SMSID = "smsid";
    public static final String OTHER_LANG = "other_language";
    public static final String OTHER_LANG_NAME = "other_language_name";
    public static final String MILK = "hot_warm_1";
    public static final String WATER = "hot_warm_2";
    public static final String MILK_F = "hot_warm_1_f";
    public static final String WATER_F = "hot_warm_2_f";
    public static String PHONENAME = "";
    public static Locale tempLocale;
    public static int Language = 0;
    public static int SMN = 0;
    public static int MEMORYRANGE = 10;
    public static int MEMORYRANGE3 = 4;
    public static int RESAVE = 1;
    public static int READBACKLOST = 0;
    public static int READDTT = 0;
    public static int MEMORYSSILELENGHT = 4;
    public static int MEMORYFILELENGHT = 4;
    public static int PHONE_HIGH = 0;
    public static int PHONE_WIHGT = 0;
    public static int DialogOpen;
    public static final String VIEWMODE = "temper_view_mode";    //temper view mode
    public static final String SET_WEIGHT_UNIT = "wei_unit";
    public static final String SET_LEFT = "left_hamd";
    public static final String SET_UID = "user_identification";
    public static final String SET_ACPC = "acpc_set";
    public static final String SET_BLE = "ble_set";
    public static final String SET_CLEAR_MEM = "clear_mem";
    public static final String SET_READ_MEM = "read_mem";
    public static final String SET_WRITE_INIT = "write_init";
    public static final String KD_RFC_ALARM = "kd_rfc_alarm";
    public static final String MAX_USER = "max_user";
    public static final String SAVETYPE = "save_type";

    public static final String MUTE = "voice_status";

    public static String languageOther = "";

    public static int FIRST50, WAIT50;
    /**
     * This stays null until some caller assigns an array, so code that indexes it must allocate
     * first or it fails on null. The same holds for TIME, MATDATE_TREND, DIA, SYS, Pulse, IPD and
     * KPCID.
     */
    public static String Date[] = null;
    public static float KP_7800_KG_MANUAL = 0.0f;

    /**
     * The five slots are filled with empty strings, so a read before any message is stored gets ""
     * rather than null.
     */
    public static String MATPreviousMsg[] = {"", "", "", "", ""};
    public static boolean isTouchingViewMeasureIcon = false;


    /**
     * Ten int slots start at zero. download_date below has five slots that start as null.
     */
    public static int[] LOSTMEMORY = new int[10];
    public static int HISTORYCOUNT = 0, FIRST54 = 0, FIND58 = 0, EMAIL_SENT_IMG = 0;
    public static String[] download_date = new String[5];

    public static int[] DIA;

    public static int[] SYS;

    public static int[] Pulse;
    public static String TIME[] = null;
    public static String MATDATE_TREND[] = null;
    public static int MatCount = 0, MatHumidityCount = 0, MatHumiditySum = 0, MatT1Sum = 0,
            MatT2Sum = 0, MatT3Sum = 0, MatTASum = 0, MatTHSum = 0;
    public static int CSV_XYZ = 0;

    public static int[] IPD;
    public static int DOUBLECHICK_W = 0;
    public static int DOUBLECHICK_H = 0;
    public static String[] KPCID;
    public static String KPCID2 = " ";
    public static boolean KPM_ON;
    public static String CARDID = "";
    public static int sensitivity = 0;
    public static String KIDENY_RID = null;
    public static boolean ONLY_MEASURE_UPDLOAD = false;
    public static boolean PID = false;
    public static int abnormal_move = 0;
    public static boolean isMoveAbnormal = false;
    public static boolean isTempAbnormal = false;
    public static int TREND_POS = 0;

    public static final String DEVICE_CODE = "kg_code";

    public final static String UserHeight = "UserHeight";
    public final static String UserBirthday = "UserBirthday";
    public final static String UserRadio = "UserRadio";

    public static int diaperWettingLevel = 0;
    public static int humidityLevel = 1;
    public static int Threshold = 1500;

    public static boolean errMessage = false;
    public static String ID = "";
    public static Boolean READY = true;
    public static Boolean NETWORK = false;
    public static String T = "";
    public static int UNNET = 0;

    public static boolean NTF_SETTING = false;


    public static boolean AFH_ON, AFM_ON, AFT_ON, AFT_H_ON, AFT_L_ON;
    public static int AFT_TIME;
    public static boolean AFH_REMUSIC, AFM_REMUSIC, AFT_REMUSIC, BLE_RECONNECTING_FAILED;

    /**
     * These are message texts, not preference keys. Passing one to getValue would look up a key
     * spelled as the whole sentence.
     */
    public static final String AFH_ON_MSG = "You should renew the diaper.";
    public static final String AFM_ON_MSG = "Movement is too small.";
    public static final String AFT_H_ON_MSG = "Temperature is too high";
    public static final String AFT_L_ON_MSG = "Temperature is too low";

    public static final String AFT_H_ON_MSG_SEND = "Temperature variation is too high";
    public static final String AFT_L_ON_MSG_SEND = "Temperature variation is too low";
    public static int MAX_TEMP = -100, MAX_TEMP_A = -100;

    public static final String BLE_RECONNECTING_FAILED_MSG = "Bluetooth reconnecting failed";
    public static boolean LOW_BAT = false;
    public static final String LOWBAT_MSG = "Low Battery";
    public static int DIALOG_MSG = 0;

    /**
     * Both arrays have 100 slots that start as null. An index from 0 to 99 is valid; 100 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String MAT_MSG[] = new String[100];
    public static String MAT_DATE[] = new String[100];

    public final static String OUWATCHMODE = "ouwatch_mode";

    public static boolean WATEREBACK = false;

    public static boolean LOWBAT = false;
    public static boolean status404 = false;
    public static boolean FIVEMIN = false;
    public static boolean FIVTYSEC = false;
    public static boolean THREESEC = false;
    public static final String IS_BASIC_VESSION = "Basic";
    public static boolean RECYCLER_IN = false;
    public static boolean FIFTYMIN = false;
    public static final String FEVER = "fever_alarm";    //fever alarm value
    public static final String FEVER_F = "fever_alarm_f";

    public final static String UID_KD = "kd_uid_Chen";
    public static String BIRTHDAY = "2000-01-01";

    public final static String TEMP_SWITCH = "temp_switch";
    public static String MAT_HISTRY_ID = "";
    public static String matHistoryDate = "";

    public static final String DOWNLOAD_LANG_MODE = "download_language";

    public static final String HOSPITAL = "hospital";
    public static final String HOSPITAL_LANGUAGE = "hospital_language";
    public static final String HOSPITAL_USERID = "hostital_userid";

    public final static String iKIOFFSET_C = "iki_offset_c";
    public final static String iKIOFFSET_F = "iki_offset_f";
    public final static String KIOFFSET_C = "ki_offset_c";
    public final static String KIOFFSET_F = "ki_offset_f";
    public final static String KIALARM_C = "ki_alarm_c";
    public final static String KIALARM_F = "ki_alarm_f";

    public static int BATTERY = 0;

    public static int DEFAULT_USER_COUNT = 9;
    /**
     * Holds the same seven strings as IMNBC through IVMINH, in the same order. Index 0 is IMNBC's
     * key and index 6 is IVMINH's, so a loop over this array reads or writes exactly those seven
     * preferences.
     */
    public static String[] ki_parms = {"imnbc", "impbc", "iph", "ipf", "ipr", "ivmaxl", "ivminh"};

    public static final String IMNBC = "imnbc";
    public static final String IMPBC = "impbc";
    public static final String IPH = "iph";
    public static final String IPF = "ipf";
    public static final String IPR = "ipr";
    public static final String IVMAXL = "ivmaxl";
    public static final String IVMINH = "ivminh";


    /**
     * Unlike the final keys, this and the user keys below are non-final statics. Reassigning one
     * changes which stored entry every later caller reads and writes.
     */
    public static String USER_COUNT = "user_count";    //USER_COUNT

    public static String USER_TYPE = "user_type";    //USER_TYPE
    public static String USERNAME = "user";    //USERNAME
    public static String UID = "uid";
    public static String SEX = "sex";    //SEX
    public static String DOB = "dob";
    public static String HEIGHT = "height";    //HEIGHT

    /**
     * Each of these per-slot key arrays has five entries, indexes 0 to 4, which matches MAXSMS. A
     * loop bounded by MAXSMS stays inside them, but raising MAXSMS alone would run past their
     * ends.
     */
    public static String[] sms_items = {"sms0", "sms1", "sms2", "sms3", "sms4"};
    public static int MAXSMS = 5;

    public static String[] email_items = {"email0", "email1", "email2", "email3", "email4"};
    public static String[] email_names = {"emailname0", "emailname1", "emailname2", "emailname3", "emailname4"};
    public static String[] email_select = {"emailselect0", "emailselect1", "emailselect2", "emailselect3", "emailselect4"};
    public static String[] sms_select = {"smselect0", "smselect1", "smselect2", "smselect3", "smselect4"};
    public static String[] sms_names = {"smsname0", "smsname1", "smsname2", "smsname3", "smsname4"};

    public static String[] server_items = {"server0", "server1", "server2", "server3", "server4"};
    public static String[] server_select = {"serverelect0", "serverelect1", "serverelect2", "serverelect3", "serverelect4"};
    public static String[] server_names = {"servername0", "servername1", "servername2", "servername3", "servername4"};

    public static String[] line_select = {"linelect0", "linelect1", "linelect2", "linelect3", "linelect4"};
    public static String[] line_names = {"linename0", "linename1", "linename2", "linename3", "linename4"};

    public static String[] wechat_select = {"wechatlect0", "wechatlect1", "wechatlect2", "wechatlect3", "wechatlect4"};
    public static String[] wechat_names = {"wechatname0", "wechatname1", "wechatname2", "wechatname3", "wechatname4"};

    /**
     * These hold the same key strings as line_select and line_names. Reads and writes through
     * either pair therefore touch the same stored entries.
     */
    public static String[] notifi_select = {"linelect0", "linelect1", "linelect2", "linelect3", "linelect4"};
    public static String[] notifi_names = {"linename0", "linename1", "linename2", "linename3", "linename4"};

    public static String REG_EMAIL = "email";
    public static String REG_BIRTH = "year-of-birth";
    public static String REG_GANDER_BOOL = "gender";
    public static String REG_COUNTRY = "country";
    public static String REG_FIRST_NAME = "first-name";
    public static String REG_LAST_NAME = "family-name";
    public static String REG_PRODUCT_MODEL = "device-model-number";
    public static String REG_PRODUCT_SN = "device-serial-number";
    public static String REG_PURCHASE = "purchase-date";
    public static String REG_MAC_ADR = "mobile-mac-address";
    public static String REG_SOFTWARE = "app-software-name";
    public static String REG_PRIVACY = "tos-rev";
    public static String REG_MOBILE_DEVICE = "mobile-device-name";
    public static String REG_MOBILE_PLATFORM = "mobile-platform-name";
    public static String REG_EMAIL_CONFIRED = "email-confirmed";
    public static String REG_BIRTH_BE_SET = "email-setted";

    public static String device = "", model = "";
    public static String sourceName = "", secret = "";
    public static String LINE_NAME = "";
    public static boolean isMATAlarmPlaying = false;
    public static boolean isOrderFromDCC = false;

    public static String fbToken = "";

    public static int notifyId = 1;

    public static String messagerDeviceId = "";
    public static String messagerFirebaseId = "";
    public static String messagerSecret = "";
    public static String messagerSourceName = "";
    public static String messagerSourceModel = "";
    public static String messagerMsg = "";
    public static String messagerTime = "";
    public static int messagerHistoryCount = 0;
    public static String[] messagerHistoryMsg = null;
    public static String[] messagerHistoryTime = null;
    public static String[] messagerHistoryDate = null;
    public static String[] messagerHistoryFrom = null;
    public static String[] messagerHistorSPK_ID = null;
    public static String messagerCODE = "";
    public static String lineToken = "";

    public static boolean messagerIsDeleting = false;
    public static boolean isBackground = true;
    /**
     * Stays null until a caller creates the array, so callers must check or assign it before
     * calling get or put on it.
     */
    public static SparseBooleanArray messagerIsSelected = null;
    public static boolean isInMessenger = false;

    public static boolean isDialogShowing = false;


    public static boolean isNoDataFromKi8271 = false;

    public static boolean isShowDataFromKi8271 = false;

    /**
     * Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously before returning, so a
     * getValue that follows, from any thread, sees the new value. The returned success flag is
     * discarded.
     */
    public static void putValue(Context ctx, String valname, int num) {
        SharedPreferences buf = ctx.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor data = buf.edit();

        data.putInt(valname, num);
        data.commit();
    }

    /**
     * Writing a key with a different type from what it held before replaces the stored type. A
     * later read through another overload then throws ClassCastException, so each key should keep
     * a single type.
     */
    public static void putValue(Context ctx, String valname, boolean b) {
        SharedPreferences buf = ctx.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor data = buf.edit();
        data.putBoolean(valname, b);
        data.commit();
    }

    /**
     * Passing null as str removes the entry instead of storing a value. The next getValue for that
     * key then returns its default.
     */
    public static void putValue(Context ctx, String valname, String str) {
        SharedPreferences buf = ctx.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor data = buf.edit();
        data.putString(valname, str);
        data.commit();
    }

    /**
     * Returns def when the key has never been written or was removed. If the key holds a non-int
     * value, for example one written through the boolean overload, getInt throws
     * ClassCastException instead of returning def.
     */
    public static int getValue(Context ctx, String valname, int def) {
        SharedPreferences buf = ctx.getSharedPreferences(SETTING, 0);
        return buf.getInt(valname, def);
    }

    /**
     * Java picks this overload by the static type of def. Passing false rather than 0 or a String
     * is what selects the boolean lookup.
     */
    public static boolean getValue(Context ctx, String valname, boolean def) {
        SharedPreferences buf = ctx.getSharedPreferences(SETTING, 0);
        return buf.getBoolean(valname, def);
    }

    /**
     * def may be null. A caller that passes null gets null back for an absent key and must check
     * for it before using the result.
     */
    public static String getValue(Context ctx, String valname, String def) {
        SharedPreferences buf = ctx.getSharedPreferences(SETTING, 0);
        return buf.getString(valname, def);
    }

    /**
     * Removing a key that is absent leaves the file unchanged. Afterwards every getValue overload
     * returns its default for this key.
     */
    public static void clearValue(Context ctx, String key) {
        SharedPreferences buf = ctx.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor data = buf.edit();
        data.remove(key);
        data.commit();
    }
}
