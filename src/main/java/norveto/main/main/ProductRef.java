/*
 * Process-wide state held as public static fields: BLE links, NFC and command flags, the latest
 * measurement values, user and account data, list data, UI sizes and formats. There are no
 * methods, so any code can read or write any field at any time, and the whole class acts as one
 * shared store. Fields without an initializer start at the Java default: 0, false, or null for
 * objects and arrays. Nothing here synchronizes access, so code that touches these fields from
 * more than one thread has to bring its own locking.
 */
package norveto.main.main;

import android.app.ListActivity;
import android.bluetooth.BluetoothDevice;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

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
    public static byte[] bleRecData;
    public static boolean bleStatus;
    public static boolean bleConnected;
    public static boolean cmdTaskisAlive;
    public static boolean bleCmdFinished;
    public static boolean BLEsupport = false;
    public static boolean BLEDeviceInit = false;
    public static boolean tryConnect = false;
    public static boolean bleScan = true;
    public static boolean bleTEST=false;
    public static int bleInterface;

    public static boolean VoiceTaskStop = true;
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
    public static boolean getUARTData;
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
    public static boolean haveTemp=true;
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

}
