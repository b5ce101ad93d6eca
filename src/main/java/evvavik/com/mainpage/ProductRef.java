/*
 * Process-wide state held as public static fields: BLE links, NFC and command flags, the latest
 * measurement values, user and account data, list data, UI sizes and formats. The only methods
 * are the screen back stack (setScreenType, backScreenType, clearBackScreenType) and the weight
 * unit conversions (getWeight, getWeightKg), so any code can read or write any field at any time,
 * and the whole class acts as one shared store. Fields without an initializer start at the Java
 * default: 0, false, or null for objects and arrays. Nothing here synchronizes access, so code
 * that touches these fields from more than one thread has to bring its own locking.
 */
package evvavik.com.mainpage;

import android.Manifest;
import android.app.ListActivity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import evvavik.CMD_STATUS;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.data.fromat.MakeCardFormat;
import evvavik.kd.KdRef;
import evvavik.pub.KD2206.AlgorithmVersion;
import evvavik.pub.User;
import evvavik.ui.measure.MatMeasure;

public class ProductRef {


    /**
     * SimpleDateFormat patterns: HH is a 24-hour field from 00 to 23, and TIMEZONE_FORMAT adds an
     * RFC 822 offset, so 14:05 with seconds 09 in UTC+8 formats as 14:05:09+0800.
     */
    public static String DATE_FORMAT       = "yyyy-MM-dd";
    public static String TIME_FORMAT       = "HH:mm";
    public static String TIMEZONE_FORMAT   = "HH:mm:ssZ";

    /**
     * Both BluetoothDevice references stay null until something assigns them.
     */
    public static BluetoothDevice bleDevice;
    public static BluetoothDevice connectbleDevice;
    /**
     * Starts null; readers must handle the null case before any data has been stored.
     */
    public static volatile byte[] bleRecData; // these volatile ones are set by the BLE callbacks and polled by the BLE tasks' threads
    public static boolean bleStatus;
    public static volatile boolean bleConnected;
    public static boolean cmdTaskisAlive;
    public static volatile boolean bleCmdFinished;
    public static boolean BLEsupport = false;
    public static volatile boolean BLEDeviceInit = false;
    public static boolean tryConnect = false;
    public static boolean bleScan = true;
    public static boolean bleTEST=false;
    public static int bleInterface;

    public static volatile boolean VoiceTaskStop = true; // set by the service and the voice's end, polled by VoiceTask's playing loop
    public static boolean RealtimeTaskRun=false;
    public static boolean EXTERN_RAW=false;
    public static boolean m_keep_running;
    public static boolean check_turn_on_nfc=true;

    /**
     * Three entries, so any index used with it must be in the range 0 to 2.
     */
    public static String[] WeiUnit = {"Kg", "lb", "st"};
    public static boolean show_buy_app;
    public static boolean download_lang;
    public static boolean basal_mode;
    public static int modeShow=0;
    public static boolean voiceMode = true;
    public static int select_other_language;

    public static String strFromBarcode;
    public static int iChatType = 0;
    public static int serverPerfixCount = 0;
    public static boolean refashScreen = false;
    public static boolean stopDelete = false;
    public static boolean voiceStatus = true;
    public static boolean exitApp = false;
    public static boolean screenReflashed = false;
    public static boolean isTransfer = false;
    public static boolean lowBettary = false;
    public static boolean isActRunning = false;
    public static boolean isProductRot = false;
    public static volatile boolean getUARTData;
    public static boolean autoSwitchScreen = false;
    public static boolean testUARTBus = true;
    public static boolean deviceWithNFC = false;
    public static boolean backgroundInit = false;
    public static int nfcCmdStatus = 0;

    public static int bmi_history_switch;
    public static int preCmd = 100;
    public static int cmd2Lock = 0;
    public static int pre_cmd2Lock = 0;
    /**
     * A static reference keeps this activity reachable, and so held in memory, until the field is
     * reassigned or the process ends.
     */
    public static ListActivity cur_activity;
    public static boolean isLiteVersion = true;

    /**
     * Fixed length of two, with every slot starting at 0.
     */
    public static int []titleImg = new int[2];
    public static int[] userImg = new int[2];

    public static int dialogWidth = 0;
    public static boolean stillReading;
    public static int vscaleStatus=0;
    public static int keyType = 0;

    /**
     * Holds the adapter in a static field, with the same lifetime as cur_activity above.
     */
    public static BaseAdapter resultDataAdpter;
    public static int ACPC;
    public static int Blood_data;
    public static int Systolic;
    public static int Diastolic;
    public static int Pulse;
    /**
     * Weight and Bone are doubles, while the other body values here are ints and lose any fraction
     * on assignment.
     */
    public static double Weight;
    public static int SayWeight;
    public static int Fat;
    public static int Visfat;
    public static int Bmi;
    public static int Bmr;
    public static int Muscle;
    public static double Bone;
    public static int Water;
    public static int Temperature;
    public static int temperatureC;
    public static int temperatureF;
    public static int value_pressureBmi =0;
    public static int value_pressureBmi_result =0;
    public static int value_pressure =0;
    public static String uidInDevice;
    public static String emailAdr;
    public static String phoneNumber;
    public static String password;
    public static String password_menual = "";
    public static String key_serial;
    public static String email_message="";
    public static boolean isCardMode;
    public static String CardID;
    public static String CardName;
    public static String resultDate;
    public static String resultTime;
    public static boolean haveTemp=false;
    public static boolean is_mmHg=true;
    public static int maxtmp=0;
    public static int mintmp=0;
    public static int iWeiUnitShow=0;
    public static boolean gotoWalgreensMode = false;

    public static boolean getRegAcount;
    public static boolean getRegDataFromServer;
    public static boolean had_show_server_errmsg;
    public static boolean link_googlePlay = true;
    public static int link_googlePlay_status;
    /**
     * These lists start as null, not empty, and must be created before anything is added.
     */
    public static ArrayList<String> code;
    public static ArrayList<String> mode;
    public static ArrayList<String> name_Text;
    public static ArrayList<String> img_linkText;
    public static ArrayList<String> arr_linkText;
    public static boolean IPD = true;

    public static String userName;
    public static int userId;

    public static String[] modelName_str;

    /**
     * Start null. SimpleDateFormat keeps mutable state, so one instance shared across threads
     * needs outside locking.
     */
    public static SimpleDateFormat myFmtDate;
    public static SimpleDateFormat myFmtTime;

    public static boolean isEvvaVikBLE;
    public static int Height = 0;
    public static int INFO = 0;
    public static int defaultTmp;
    public static boolean Scale = true;
    public static boolean writeTempID = false;
    public static boolean isResumed = false;

    private final static String TAG = "ProductRef";
    public static boolean RegAgree;

    public static String userIdstr ="123";
    /**
     * Boolean wrappers initialized to false, so unboxing them does not throw until someone stores
     * null.
     */
    public static Boolean is24Hour= false, is12Hour= false, showFilterResult=false;

    public static int screen_type =0;
    /**
     * Starts at -1 while screen_type starts at 0, so the two differ until one of them is assigned.
     */
    public static int pre_screen_type = -1;

    public static boolean saveKBdata = false;
    /**
     * Starts at -1, outside the non-negative range the other counters here start in.
     */
    public static int prorcol_id = -1;
    public static String modelName = " Welcome";
    public static String AutoTestStatus = "搜尋中";
    public static int noDataTime=0;

    public static float listTeatSize = 18 ;
    public static float litTitleSize = 15 ;
    public static int wheelTextSize = 18;

    public static int kd_Avg_mode=0;
    public static String Privacy_Path = null;
    public static boolean startAutoTest = true;

    public static boolean isHandsetIn=false;
    public static boolean is8260=false;
    /**
     * A Boolean wrapper like is24Hour, starting at false rather than null.
     */
    public static  Boolean errMessage=false;
    public static int errCode=0;

    /**
     * Int counters here start at 0 and have no upper bound or reset in this class.
     */
    public static int stopNfcCount;
    public static  boolean isMenual=false;
    public static boolean keepRunCmdTask;

    public static String URL_PREFIX ="https://health-api.example";


    /**
     * Starts null; no directory is set until something assigns one.
     */
    public static String rawFileDir = null;

    /**
     * Product (PID ordinal) the app shows, and the product the connected device reported.
     */
    public static int select_type;
    public static PID curPID = PID.NULL;
    public static CMD_STATUS cmd_status = CMD_STATUS.IDEL;
    public static int cmdWait;
    public static String deviceName;
    public static boolean isNFC;
    public static boolean isBLE;
    public static boolean isBleScan;
    public static boolean isGen2BTModule;
    public static boolean isUsbReadMode;
    public static boolean isReadNFCA;
    public static boolean isReadNFCV;
    public static boolean isReadISODEP;
    public static boolean isIC16;
    public static boolean isDtt;
    public static boolean isInitFinished;
    public static boolean headsetPlugged;
    public static boolean raiseVolumeDialogShowing;
    public static boolean hospitalMode;
    public static boolean testAudio;
    public static boolean GET_TEMPER;
    public static boolean pumpOver;
    public static int restTime;
    public static int publicCount;
    public static int bat;
    public static int MediaVolume;
    public static int tempSecond;
    /**
     * Starts as the default locale's country, so the title switch in Language_UI has a value.
     */
    public static String DISPLAY_COUNTRY = Locale.getDefault().getCountry();
    /**
     * Portrait until set otherwise, like SurfaceDrawActivity's own flag.
     */
    public static boolean isPortrait = true;
    public static boolean isImperialUnits;
    /**
     * true: glucose in mg/dL, the default the "kgunit" preference is read with.
     */
    public static boolean KGUNIT = true;

    /**
     * NDEF and NFC-V tag data: ndef is compared with "225" and ndefName switched on before any
     * tag is read, so both start empty; ndefName is set when a tag names its product.
     */
    public static String ndef = "";
    public static String ndefName = "";
    public static boolean ndefClearData;
    public static int NFC_BATH_MODE;
    public static AlgorithmVersion KD2206FirmwareVersion = AlgorithmVersion.Default;
    public static boolean KD2206VoiceOn;
    public static int KdRfcType;
    public static String KdRfcDialogSwitchRequest;
    public static boolean KdRFCAlarmEnable;
    public static boolean AlarmBeep8s;
    public static MatMeasure.DISPLAY_TYPE pre_ks_type;
    public static int check_ksType;

    /**
     * Latest result values and the id of its database row.
     */
    public static long RESULT_ID;
    public static String resultDbName;
    public static boolean AFIB;
    public static int Humidity;
    public static int temperature;
    public static int rr;
    public static int matT2;
    public static int matUseTimeHr;
    public static int matUseTimeMin;
    public static int matUseTimeSec;
    public static int Glucose_Mg;
    public static int Glucose_MMOL;
    /**
     * Hospital result: the main item and the three sub items, in the order the result page draws
     * them.
     */
    public static PID[] ddc_mode = {PID.KP, PID.KI, PID.KG, PID.KB};

    /**
     * Values typed in on the save pages.
     */
    public static int EDIT_SYS;
    public static int EDIT_DIA;
    public static int EDIT_PULSE;
    public static int EDIT_TEMP;
    public static int EDIT_MG;
    public static int EDIT_MMOL;
    public static boolean EDIT_IPD;
    public static boolean EDIT_AFIB;
    public static boolean EDIT_ACPC;
    public static double WEIGHT_EDIT;
    public static double BMI_EDIT;
    public static double FAT_EDIT;
    public static double VISFAT_EDIT;
    public static double MUSCLE_EDIT;
    public static double BONE_EDIT;
    public static double WATER_EDIT;
    public static double BMR_EDIT;

    /**
     * Date and time set by hand; while SYSTEM_DATE / SYSTEM_TIME are true the device clock is set
     * from the phone instead.
     */
    public static int YEAR;
    public static int MONTH;
    public static int DAY;
    public static int HOURS;
    public static int MINS;
    public static boolean SYSTEM_DATE = true;
    public static boolean SYSTEM_TIME = true;
    public static Calendar calendar;
    public static Calendar startCalendar;
    public static Calendar endCalendar;

    /**
     * Reminder alarms (hour, minute) and their on/off bit sets.
     */
    public static int ALARM_HR;
    public static int ALARM_MIN;
    public static int ALARM1_HR;
    public static int ALARM1_MIN;
    public static int ALARM2_HR;
    public static int ALARM2_MIN;
    public static int ALARM3_HR;
    public static int ALARM3_MIN;
    public static int ALARM4_HR;
    public static int ALARM4_MIN;
    public static int ALARM6_MIN;
    public static int ALARM_ON_OFF;
    public static int ALARM_ON_OFF_KD;
    public static int KIDNEY_RESTART;
    public static boolean AMBIENT_ON_OFF;
    public static boolean CLOCK_ON_OFF;
    public static boolean DENTIST_ONOFF;
    public static boolean UPLOAD_ONOFF;
    public static boolean NOTIFY;
    public static boolean SET_RINGTONE;

    /**
     * User, card and account data.
     */
    public static int pos;
    public static User editingUser;
    public static int editingUserId;
    public static String defaultUser = "User";
    public static String defaultEmail = "";
    public static String BirthStr;
    public static String NHIStr;
    public static String SexStr;
    public static String backupId;
    public static String backupPassword;
    public static MakeCardFormat cardinfo = new MakeCardFormat();
    public static ArrayList<String> smsAdress = new ArrayList<String>();
    public static String IMAGE_URL;
    public static String LINK;
    public static String imagePath;
    public static String[] cameraPermissionStr = {Manifest.permission.CAMERA};
    /**
     * Checked rows of the current list page, by row position.
     */
    public static SparseBooleanArray isSelected = new SparseBooleanArray();

    /**
     * Back stack of screens: setScreenType pushes the current screen_type before it moves on,
     * backScreenType pops it back, clearBackScreenType forgets them all.
     */
    private static ArrayList<Integer> backScreens = new ArrayList<Integer>();

    public static void setScreenType(SCREEN_TYPE type) {
        backScreens.add(screen_type);
        screen_type = type.ordinal();
        refashScreen = true;
    }

    /**
     * Returns false, leaving screen_type as it is, when there is no screen to go back to.
     */
    public static boolean backScreenType() {
        if (backScreens.isEmpty())
            return false;
        screen_type = backScreens.remove(backScreens.size() - 1);
        refashScreen = true;
        return true;
    }

    public static void clearBackScreenType() {
        backScreens.clear();
    }

    /**
     * Weights are kept in kg; iWeiUnitShow picks the unit shown (WeiUnit: 0 kg, 1 lb, 2 st, with
     * 1 kg = 2.204622622 lb and 1 st = 14 lb). getWeight turns kg into the shown unit, getWeightKg
     * turns a value in the shown unit back into kg. The int form rounds to the nearest unit.
     */
    public static double getWeight(double kg) {
        switch (iWeiUnitShow) {
            case 1:
                return kg * 2.204622622;
            case 2:
                return kg * 2.204622622 / 14;
            default:
                return kg;
        }
    }

    public static int getWeight(int kg) {
        return (int) Math.round(getWeight((double) kg));
    }

    public static double getWeightKg(double weight) {
        switch (iWeiUnitShow) {
            case 1:
                return weight / 2.204622622;
            case 2:
                return weight * 14 / 2.204622622;
            default:
                return weight;
        }
    }

    /**
     * Products of the carousel: the ordinals index APP.iconItem_1.
     */
    public static class func {
        public enum id {
            BBT, CBT, KI, KN, KP, KG, DTT, KW
        }
    }

    /**
     * Look of this build, read through APP.
     */
    public interface OU7401AN_CLOOD_HOSPITAL {
        int[] iconItem_1 = {R.drawable.main_kd, R.drawable.main_kd122, R.drawable.main_ki, R.drawable.main_kn,
                R.drawable.main_kp, R.drawable.main_kg, R.drawable.main_dtt, R.drawable.ouwatch};
        int maxItem = iconItem_1.length;
        int paintCircleColor = Color.rgb(31, 138, 154);
        int titleColor = Color.WHITE;
        int resultBg1Color = Color.rgb(31, 138, 154);
        int charBgColor = Color.WHITE;
        int selsectModeForKD = 0;
        KdRef.PRODUCT KD_DEFAULT_PRODUCT = KdRef.PRODUCT.BBT;
    }

}
