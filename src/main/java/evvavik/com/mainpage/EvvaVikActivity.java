/*
 * The launcher. Draws the product carousel (Evvavik) on PRODUCT and otherwise the page object of
 * the current screen_type and product, rebuilt whenever ProductRef.refashScreen is set or
 * screen_type changes. The two five-slot bars come from the evvavik.bar tables, row = screen_type,
 * column = product: the top one (mainBtn) ends in function_0..4, the bottom one (FuncBtnHandler)
 * in function_5..9; each handler acts on the icon its slot shows. Service messages go to the
 * carousel, the page, or the product's *Func class; NFC tags arrive as intents.
 */
package evvavik.com.mainpage;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.evvavik.dev.BuildConfig;
import com.evvavik.dev.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.CMD_STATUS;
import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.TREND_TYPE;
import evvavik.bar.InductTitle;
import evvavik.bar.MainFunctionBar;
import evvavik.bar.SubFunctionBar;
import evvavik.bar.ViewFunction;
import evvavik.com.bluetooth.BLE4STRealtimeTask1;
import evvavik.com.bluetooth.BLE4UartInitTask;
import evvavik.com.bluetooth.BLE4UartMeasureTask;
import evvavik.com.bluetooth.BLEKP7860Task;
import evvavik.com.bluetooth.BLEKS4520Task;
import evvavik.com.bluetooth.BluetoothList;
import evvavik.com.bluetooth.SampleGattAttributes;
import evvavik.com.bluetooth.VscaleTask;
import evvavik.com.bluetooth.Vsale2.VscaleTask2;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.cloud.ConnectServerN;
import evvavik.com.filter.UiTodo;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.nfc.KD1481_NDEFWrite;
import evvavik.com.nfc.KDNdefReader;
import evvavik.com.nfc.Kd2070Write;
import evvavik.com.nfc.Ki8180WriteTask;
import evvavik.com.nfc.Ki8186WriteTask;
import evvavik.com.nfc.KpWriteTask;
import evvavik.com.nfc.NFCAReadTask;
import evvavik.com.nfc.NFCAWrite;
import evvavik.com.nfc.NFCVReadTask;
import evvavik.com.nfc.NdefAfterRead;
import evvavik.com.nfc.SPW41004B;
import evvavik.com.nfc.ST;
import evvavik.com.nfc.ST_NFCCommand;
import evvavik.com.nfc.st.CheckSTVersion;
import evvavik.com.nfc.st.ST25DV16KReader;
import evvavik.com.nfc.st.STVersion;
import evvavik.com.nfc.st.kp.NdefAfterReadKP;
import evvavik.com.usb.UsbReader;
import evvavik.com.usb.UsbRef;
import evvavik.hospital.HospitalRef;
import evvavik.kb.KbRef;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.kg.KG_ACPC;
import evvavik.kg.KG_Code;
import evvavik.kg.KgFunc;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.kp.KP_Who;
import evvavik.kp.KpFunc;
import evvavik.kw.KwRef;
import evvavik.kw.ProductSelectorPage;
import evvavik.misc.SaveResult;
import evvavik.misc.SendResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawThread;
import evvavik.pub.BLE_SET;
import evvavik.pub.DialogSwitch;
import evvavik.pub.Email;
import evvavik.pub.FuncBtnHandler;
import evvavik.pub.KL_MAIN;
import evvavik.pub.LINE;
import evvavik.pub.NFC_Interface;
import evvavik.pub.NFC_SETTING;
import evvavik.pub.Notification;
import evvavik.pub.Notification_delect;
import evvavik.pub.PASSWORD;
import evvavik.pub.POP;
import evvavik.pub.UserId;
import evvavik.pub.WECHAT;
import evvavik.ui.delete.*;
import evvavik.ui.history.*;
import evvavik.ui.language.LangIndexDownloadTask;
import evvavik.ui.language.Language;
import evvavik.ui.language.Language_Other;
import evvavik.ui.language.OtherLangItem;
import evvavik.ui.main.KdMain;
import evvavik.ui.main.MainInterface;
import evvavik.ui.main.MainPage;
import evvavik.ui.measure.*;
import evvavik.ui.register.RegisterPage;
import evvavik.ui.result.*;
import evvavik.ui.save.*;
import evvavik.ui.transfer.*;
import evvavik.ui.trend.*;

public class EvvaVikActivity extends UiListFrame implements MainFunctionBar, SubFunctionBar, ViewFunction {

    /**
     * Set in onCreate so other classes, such as the cloud tasks, can open dialogs on the running
     * launcher through this static.
     */
    public static EvvaVikActivity activity;
    public static String fileNameStr = "", BeaconFcmMessage = "";
    /**
     * Diaper and alarm counters shared with the mat pages; DiaperInit zeroes peeCount and AlarmCD
     * but not ReStartCount or disConnect.
     */
    public static int peeCount, AlarmCD, ReStartCount, disConnect;
    public static boolean dialogLowBAT, isFindDevice, isDpAlarm, isDiaperReStart, isAgain, isTEMPOver, isReNewDiaper;
    /**
     * pillTimer is created once with the class and is shared by every setPillTimerTask call;
     * fcmTimer starts null.
     */
    public static Timer fcmTimer, pillTimer = new Timer();
    /**
     * isPlayMusic replaces this player with a new one on each alarm.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public int result_count;
    public OtherLangItem itemLanguage;

    /**
     * After each rebuildScreen at most one of these page fields is non-null, since the switch sets
     * one page per screen. Drawing, touches, list clicks and service messages all test them in
     * this order.
     */
    private MainInterface mainPage;
    private MeasureInterface measurePage;
    private ResultInterface resultPage;
    private HistoryInterface historyPage;
    private SaveInterface savePage;
    private DeletePage deletePage;
    private TransferInterface transferPage;
    private RegisterPage registerPage;
    /**
     * Views that addPageView put on layoutFrame. They are removed at the start of each rebuild, so
     * views from the previous page don't pile up.
     */
    private final ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Top bar buttons. Each button's id is set to the drawable it shows, so function_0..4 can hand
     * that icon to iconFunction.
     */
    private final ImageView[] mainBtn = new ImageView[5];
    /**
     * drawnScreen starts at -1, which matches no screen, so the first frame always rebuilds.
     * surfaceW and surfaceH are passed to the main and measure pages' POSInit.
     */
    private int drawnScreen = -1, surfaceW, surfaceH;
    /**
     * Reset by startBleTask on every new connection and set only in its last branch; it gates
     * BLE4UartMeasureTask in busIdelFunction.
     */
    private boolean bleUart; // the connected BLE device is a UART meter
    private boolean bleLinked; // the picked BLE device's link came up
    /**
     * Compared in busIdelFunction with ProductRef.bleDevice to tell a newly picked device from the
     * one still being tried.
     */
    private BluetoothDevice bleAsked; // the device the service was last asked to connect

    public EvvaVikActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statics are set before any init call, so code that reaches the launcher through them
        // finds this instance from the start.
        activity = this;
        ProductRef.cur_activity = this;
        MyDialog.setContext(this);
        ProductRef.rawFileDir = getFilesDir().getAbsolutePath(); // where the voice packs and flags are kept
        ProductRef.imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/"; // the photos taken on BBT results
        KdRef.init(this);
        KbRef.init(this);
        KwRef.init(this);
        HospitalRef.init();
        ConnectServer.init(this);
        Evvavik.InitScreenIcon(this);
        // Both bars share barClick as their listener; its loop tells them apart by comparing the
        // tapped view with each button.
        FuncBtnHandler.init(barClick, null);
        // The ten buttons are only created here; surfaceChanged places them, because their size
        // and position depend on the surface.
        for (int i = 0; i < 5; i++) {
            mainBtn[i] = new ImageView(this);
            FuncBtnHandler.initBtn(i, new ImageView(this));
        }
        // the USB NFC reader: connected when its permission is granted, closed when it is unplugged
        IntentFilter usb = new IntentFilter(UsbRef.ACTION_USB_PERMISSION);
        usb.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // A denied permission does nothing; a detach closes the reader, whatever device was
        // unplugged.
        BroadcastReceiver usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) UsbRef.close();
                else if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) UsbRef.connect();
            }
        };
        // The exported flag is accepted only from API 33 on, so older systems take the plain
        // two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(usbReceiver, usb, RECEIVER_NOT_EXPORTED);
        else registerReceiver(usbReceiver, usb);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProductRef.isActRunning = true;
        // The USB reader is set up again and its permission asked on every resume; the grant comes
        // back to the receiver made in onCreate, which connects it.
        UsbRef.initial(this);
        UsbRef.requestPermission();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        // With null filters and tech lists every tag goes to this activity. SINGLE_TOP delivers it
        // to onNewIntent instead of starting a new instance, and FLAG_MUTABLE lets the system add
        // the tag extras to the intent.
        if (nfc != null)
            nfc.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProductRef.isActRunning = false;
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        // Foreground dispatch must be turned off before the pause completes, mirroring onResume.
        if (nfc != null) nfc.disableForegroundDispatch(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh SurfaceDrawThread is started for each new surface, since the previous one was
        // tied to the old holder.
        drawThread = new SurfaceDrawThread(this, holder);
        drawThread.setProcessTime(40);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after the superclass handler; the inherited layout fields read below (orientation,
        // scaleX/Y, bgPos, listLength, listHight) are then current for this size.
        super.surfaceChanged(holder, format, width, height);
        surfaceW = width;
        surfaceH = height;
        Evvavik.POSInit(orientation, scaleX, scaleY, 0);
        Evvavik.paintInit(lcdFont, scaleMin);
        Evvavik.initbuttomRccts();
        InductTitle.POSInit(orientation, scaleX, scaleY);
        InductTitle.paintInit(lcdFont);
        // Both bars share one button size. i 0..4 go to the top row (bgPos[1]) and 5..9 to the
        // bottom row (bgPos[3]).
        int w = FunctionGroupWidth, h = FunctionGroupHeight;
        for (int i = 0; i < 10; i++) {
            ImageView v = i < 5 ? mainBtn[i] : FuncBtnHandler.getBtn(i - 5);
            int row = i < 5 ? 1 : 3, slot = i % 5;
            // Removing first keeps a repeated surface change from adding a view that already has a
            // parent, which addView rejects.
            layoutFrame.removeView(v);
            // Each slot takes a fifth of the side and the button is centred in it: width 1000, w
            // 120, slot 2 gives x = 2*200 + (200-120)/2 = 440. In landscape the bars run down the
            // height instead.
            layoutFrame.addView(v, isPortrait
                    ? new AbsoluteLayout.LayoutParams(w, h, slot * width / 5 + (width / 5 - w) / 2, bgPos[row][1])
                    : new AbsoluteLayout.LayoutParams(w, h, bgPos[row][0], slot * height / 5 + (height / 5 - h) / 2));
        }
        // Static sizes that the list, picture and result pages lay out by; ListH is a fifth of the
        // list height, one of five rows.
        ListWidth = resultImgW = listLength;
        ListHeight = listHight;
        ListH = listHight / 5;
        lebelH = circleH = FunctionGroupHeight;
        listViewLP = new AbsoluteLayout.LayoutParams(listLength, listHight, bgPos[2][0], bgPos[2][1]);
        getListView().setLayoutParams(listViewLP);
        // Forces a rebuild, so the current page is created again with the new sizes.
        ProductRef.refashScreen = true;
    }

    @Override
    public void doDraw(Canvas canvas) {
        super.doDraw(canvas);
        // Cleared before finishing so the flag is acted on once; finish is posted to the UI thread
        // because doDraw runs on the draw thread.
        if (ProductRef.exitApp) {
            ProductRef.exitApp = false;
            runOnUiThread(this::finish);
        }
        // A rebuild runs when a page asks for a refresh or screen_type has moved. pre_screen_type
        // keeps the screen drawn before, which rebuildScreen uses to tell a new visit to DELETE
        // from a refresh of it.
        if (ProductRef.refashScreen || drawnScreen != ProductRef.screen_type) {
            ProductRef.refashScreen = false;
            ProductRef.pre_screen_type = drawnScreen;
            drawnScreen = ProductRef.screen_type;
            // The rebuild touches views, so it is posted to the UI thread. Until it has run,
            // frames keep drawing the old pages, and the lock below keeps the two from
            // overlapping.
            runOnUiThread(this::rebuildScreen);
        }
        // The carousel screen draws without the lock and skips the page objects, which
        // rebuildScreen leaves all null there.
        if (drawnScreen == SCREEN_TYPE.PRODUCT.ordinal()) {
            InductTitle.doDraw(this, canvas);
            Evvavik.doDraw(this, canvas, false);
            return;
        }
        synchronized (this) { // not while rebuildScreen replaces and sets up the pages on the UI thread
            if (mainPage != null) mainPage.doDraw(this, canvas);
            if (measurePage != null) measurePage.doDraw(this, canvas);
            if (resultPage != null) resultPage.doDraw(canvas, isPortrait);
            if (transferPage != null) transferPage.doDraw(canvas);
            if (registerPage != null) registerPage.doDraw(canvas);
            // KP_Who is static and is drawn only here, on the screen where rebuildScreen
            // initialised it.
            if (drawnScreen == SCREEN_TYPE.TREND_WHO.ordinal() && ProductRef.select_type == PID.KP.ordinal())
                KP_Who.doDraw(this, canvas);
            if (drawnScreen == SCREEN_TYPE.BLE_SETTING.ordinal()) BLE_SET.doDraw(this, canvas);
        }
    }

    /**
     * Creates the page of screen_type for the product (select_type, KdRef.getProduct(),
     * KdRfcType for the BLE beacons), its list adapter or views, and its bars.
     */
    private synchronized void rebuildScreen() {
        // screen_type and select_type index the enum values directly, so each must be a valid
        // ordinal or values()[] throws.
        SCREEN_TYPE s = SCREEN_TYPE.values()[ProductRef.screen_type];
        PID p = PID.values()[ProductRef.select_type];
        KdRef.PRODUCT kd = KdRef.getProduct();
        // A KD in one of the beacon modes gets the beacon measure, history, trend, delete and
        // transfer pages instead of the meter's.
        boolean beacon = ProductRef.KdRfcType == KdRef.MODE.PILL.ordinal() || ProductRef.KdRfcType == KdRef.MODE.HUMIDITY.ordinal()
                || ProductRef.KdRfcType == KdRef.MODE.ANIMMAL.ordinal();
        // Empty when no device is picked or it has no name, so the startsWith test on KS-43 below
        // can't fail on null.
        String bleName = ProductRef.bleDevice == null || ProductRef.bleDevice.getName() == null ? "" : ProductRef.bleDevice.getName();
        // Every page is dropped first, so a screen whose case sets nothing (default) shows no page
        // and takes no input.
        mainPage = null;
        measurePage = null;
        resultPage = null;
        historyPage = null;
        savePage = null;
        deletePage = null;
        transferPage = null;
        registerPage = null;
        TrendInterface trend = null;
        for (View v : pageViews) layoutFrame.removeView(v);
        pageViews.clear();
        // The adapter is cleared too; only screens whose case sets a new one show the list (see
        // the visibility test after the switch).
        setListAdapter(null);
        // Top-left corner of the list area, shared by every view built here, so those views sit
        // where the list would.
        int[] xy = {bgPos[2][0], bgPos[2][1]};
        switch (s) {
            case MAIN:
                // The KL main page is an Android view added to the layout; the other products'
                // main pages are drawn on the surface.
                if (p == PID.KL) addPageView(KL_MAIN.setView(this, listLength, listHight, xy));
                else mainPage = p == PID.KD ? new KdMain(this) : new MainPage(this);
                break;
            case MEASURE:
                switch (p) {
                    case KP: measurePage = new KpMeasure(this); break;
                    // KD measure: beacon modes take the beacon page with the device name, the DTT
                    // product its own page, and every other KD product KdMeasure.
                    case KD: measurePage = beacon ? new BeaconMeasure(this, bleName)
                            : kd == KdRef.PRODUCT.DTT ? new KdDttMeasure(this) : new KdMeasure(this); break;
                    case KG: measurePage = new KgMeasure(this); break;
                    case KI: measurePage = new KiMeasure(this); break;
                    case KE: measurePage = new KeMeasure(this); break;
                    case KB: measurePage = new KbMeasure(this); // the BLE scales of both scale SDKs are searched while it shows
                        new VscaleTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        new VscaleTask2(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); break;
                    case KS: measurePage = bleName.startsWith("KS-43") ? new MatMeasure(this, bleName) // the mats and the diaper sensor (its wetness shows on the mat page), whatever beacon mode an earlier device left
                            : ProductRef.KdRfcType == KdRef.MODE.ANIMMAL.ordinal() ? new AnimmalMeasure(this, bleName)
                            : ProductRef.KdRfcType == KdRef.MODE.PILL.ordinal() ? new BeaconMeasure(this, bleName) : new MatMeasure(this, bleName); break;
                    default: break;
                }
                break;
            case RESULT:
            case HISTORY_TO_RESULT:
                switch (p == PID.OUWATCH && KwRef.getCurPid() != null ? KwRef.getCurPid() : p) { // the watch's reading: its product's page
                    case KP: resultPage = new KpResult(this); break;
                    case KD: resultPage = kd == KdRef.PRODUCT.BBT ? new KdBbtResult(this)
                            : kd == KdRef.PRODUCT.NFC ? new KdNfcBathResult(this) : new KdResult(this); break;
                    case KG: resultPage = new KgResult(this); break;
                    case KI: resultPage = new KiResult(this); break;
                    case KE: resultPage = new KeResult(this); break;
                    case KB: resultPage = new KbResult(this); break;
                    case KS: resultPage = new KsResult(this); break;
                    case HOSPITAL:
                    case HEALTH_CARD: resultPage = new HospitalResult(this); break; // a card made is read back by the reader
                    default: break;
                }
                break;
            case RESULT_AVG: resultPage = new AvgResult(this); break;
            // HISTORY1 has a page of its own only for KD (averages); every other product falls
            // through to the HISTORY2 and HISTORY pages below.
            case HISTORY1:
                if (p == PID.KD) {
                    historyPage = new AvgHistory(this);
                    break;
                }
            case HISTORY2:
            case HISTORY:
                switch (p) {
                    case KP: historyPage = new KpHistory(this); break;
                    case KD: historyPage = beacon ? new BeaconHistory(this) : kd == KdRef.PRODUCT.BBT ? new KdBbtHistory(this)
                            : kd == KdRef.PRODUCT.NFC ? new KdNfcBathHistory(this) : new KdHistory(this); break;
                    case KG: historyPage = new KgHistory(this); break;
                    case KI: historyPage = new KiHistory(this); break;
                    case KE: historyPage = new KeHistory(this); break;
                    case KB: historyPage = new KbHistory(this); break;
                    case KL: historyPage = new KlHistory(this); break;
                    case OUWATCH: historyPage = new KwHistory(this); break;
                    case HOSPITAL:
                    case HEALTH_CARD: historyPage = new DdcHistory(this); break; // with the reader connected (HEALTH_CARD) its result page's search lists the same reads
                    case KS: historyPage = new MatHistory(this); break;
                    default: break;
                }
                break;
            case FILTER_HISTORY:
                switch (p) {
                    case KP: historyPage = new KpFilterHistory(this); break;
                    case KD: historyPage = kd == KdRef.PRODUCT.BBT ? new KdBbtFilterHistory(this)
                            : kd == KdRef.PRODUCT.NFC ? new KdNfcBathFilterHistory(this) : new KdFilterHistory(this); break;
                    case KG: historyPage = new KgFilterHistory(this); break;
                    case KI: historyPage = new KiFiltetHistory(this); break;
                    case KE: historyPage = new KeFilterHistory(this); break;
                    case KB: historyPage = new KbFilterHistory(this); break;
                    case OUWATCH: historyPage = new KwFilterHistory(this); break;
                    default: break;
                }
                break;
            case HISTORY_DAY:
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(listLength, listHight, xy[0], xy[1]);
                // The day lists build their own views here and take the layout params; that is why
                // initData is skipped for HISTORY_DAY after the switch.
                if (p == PID.KS) {
                    MatHistoryDay day = new MatHistoryDay(this);
                    historyPage = day;
                    for (View v : day.getListView(this, lp)) addPageView(v);
                } else {
                    BeaconHistoryDay day = new BeaconHistoryDay(this);
                    historyPage = day;
                    for (View v : day.getListView(this, lp)) addPageView(v);
                }
                break;
            case MAT_MESSAGE: historyPage = new MatMessageHistory(this); break;
            case CAMERA_RESULT: historyPage = new CameraResult(this); break;
            case PICTURE_LIST: historyPage = new PictureList(this); break;
            case SHOW_PICTURE: historyPage = new DisplayPicture(this); break;
            case BLE_SCAN_LIST: setListAdapter(BluetoothList.bluetoothList); break; // the scanned BLE devices to pick (rows of ble_scan_list_layout), from the BLE settings page's button or when a link ends (BluetoothList.ToDisConnect)
            case TREND_WHO:
                // For KP the who-chart is static state drawn in doDraw; every other product gets
                // AvgTrend as an ordinary trend view.
                if (p == PID.KP) {
                    KP_Who.POSInit(orientation, scaleX, scaleY, titleTxtSize, 2);
                    KP_Who.paintInit(lcdFont);
                    KP_Who.initData(this);
                } else trend = new AvgTrend();
                break;
            case TREND_LINE:
            case TREND_LINE_BMI:
            case TREND_LINE_FAT:
            case TREND_LINE_VISFAT:
                // the scale's chart picks its measure by iChatType: weight, BMI, fat, visceral fat (KbTrendWithMpa)
                ProductRef.iChatType = s == SCREEN_TYPE.TREND_LINE ? 0 : s.ordinal() - SCREEN_TYPE.TREND_LINE_BMI.ordinal() + 1;
                switch (p) {
                    case KP: trend = new KpTrendWithMpa(); break;
                    case KD: trend = beacon && ProductRef.KdRfcType != KdRef.MODE.ANIMMAL.ordinal() ? new iBeaconTrend() // the pill box's records, as on its bars
                            : beacon ? new KdRFCTrendWithMpa() : kd == KdRef.PRODUCT.BBT ? new KdBbtTrendWithMpa()
                            : kd == KdRef.PRODUCT.NFC ? new KdNfcBathTrendWithMpa() : kd == KdRef.PRODUCT.DTT ? new Kd3033Trend()
                            : new KdCbtTrendWithMpa(); break;
                    case KG: trend = new KgTrendWithMpa(); break;
                    case KI: trend = new KiTrendWithMpa(); break;
                    case KE: trend = new KeTrend(); break;
                    case KB: trend = new KbTrendWithMpa(); break;
                    case OUWATCH: trend = new KwTrend(); break;
                    case KS: trend = new MatTrendWithMpa(); break;
                    default: break;
                }
                break;
            case TREND_BAR:
                switch (p) {
                    case KP: trend = new KpTrendWithMpa(); break;
                    // The bar chart has fewer variants than the line chart: every KD beacon mode
                    // shares iBeaconTrend, and KD products other than BBT share KdTrend.
                    case KD: trend = beacon ? new iBeaconTrend() : kd == KdRef.PRODUCT.BBT ? new KdBbtTrend() : new KdTrend(); break;
                    case KG: trend = new KgTrendWithMpa(); break;
                    case KI: trend = new KiTrend(); break;
                    case KE: trend = new KeTrend(); break;
                    case KB: trend = new KbTrend(); break;
                    case KS: trend = new KsTrend(); break;
                    default: break;
                }
                break;
            case SAVE:
                switch (p) {
                    case KP: savePage = new KpSave(this); break;
                    case KD: savePage = new KdSave(this); break;
                    case KG: savePage = new KgSave(this); break;
                    case KI: savePage = new KiSave(this); break;
                    case KE: savePage = new KeSave(this); break;
                    case KB: // the scale's weight and body values (SaveResult's KB case)
                    case KS: savePage = new KsSave(this); break;
                    case HOSPITAL: savePage = new hospitalSave(this); break;
                    default: break;
                }
                break;
            case FILTER: savePage = new FilterPgae(this); break;
            case DELETE:
                switch (p) {
                    case KP: deletePage = new KpDelete(this); break;
                    // KD delete: the beacon records, the NFC bath records or the meter records,
                    // picked as on the history page.
                    case KD: deletePage = beacon ? new iBeaconDelete(this) : kd == KdRef.PRODUCT.NFC ? new KdNfcBathDelete(this)
                            : new KdDelete(this); break;
                    case KG: deletePage = new KgDelete(this); break;
                    case KI: deletePage = new KiDelete(this); break;
                    case KE: deletePage = new KeDelete(this); break;
                    case KB: deletePage = new KbDelete(this); break;
                    case OUWATCH: deletePage = new KwDelete(this); break;
                    case KS: deletePage = new MatDelete(this); break;
                    default: break;
                }
                break;
            case MAT_DEL_MESSAGE: deletePage = new MatMessageDelete(this); break;
            case INIT_SETTING:
            case INIT_SETTING_INSIDE:
                switch (p) {
                    case KP: transferPage = new KpTransfer(); break;
                    // KD transfer settings differ per product: beacon, BBT, CBT, DTT, NFC, and
                    // KdTransfer for the rest.
                    case KD: transferPage = beacon ? new iBeaconTransfer() : kd == KdRef.PRODUCT.BBT ? new KdBbtTransfer()
                            : kd == KdRef.PRODUCT.CBT ? new KdCbtTransfer() : kd == KdRef.PRODUCT.DTT ? new KdDttTransfer()
                            : kd == KdRef.PRODUCT.NFC ? new KdNfcModeTransfer() : new KdTransfer(); break;
                    case KG: transferPage = new KgTransfer(); break;
                    case KI: transferPage = new KiTransfer(); break;
                    case KE: transferPage = new KeTransfer(); break;
                    case KB: transferPage = new KbTransfer(); break;
                    case OUWATCH: transferPage = new KwTransfer(); break;
                    case KS: transferPage = new KpmTransfer(); break;
                    case HOSPITAL: transferPage = new AllTransfer(); break;
                    case HEALTH_CARD: transferPage = new CardMakerTransfer(); break;
                    case KL: addPageView(NFC_SETTING.setView(this, listLength, listHight, xy)); break;
                    default: break;
                }
                break;
            case KP_M: transferPage = new KpmTransfer(); break;
            case DENTIST: transferPage = new KpDentistTransfer(); break;
            case KIDENY: transferPage = new KpKidenyTransfer(); break;
            case SET_ACPC: addPageView(KG_ACPC.setView(this, listLength, listHight, xy)); break;
            case SET_CODE:
                // The same SET_CODE screen shows the lock's password view for KL and the
                // strip-code view for every other product.
                addPageView(p == PID.KL ? PASSWORD.setView(this, listLength, listHight, xy, lcdFont)
                        : KG_Code.setView(this, listLength, listHight, xy, lcdFont));
                break;
            case BLE_SETTING:
                // The page's positions and paint are set before its view is made, since doDraw
                // draws BLE_SET on this screen too.
                BLE_SET.POSInit(orientation, scaleX, scaleY, 0, 0);
                BLE_SET.paintInit(lcdFont);
                addPageView(BLE_SET.setView(this, mServiceMessenger, listLength, listHight, xy[0], xy[1]));
                break;
            case LANGUAGE: Language.initData(this); break;
            case OTHER_LANG: Language_Other.initData(this); break;
            case USERID:
            case TOP_USERID:
            case INIT_TO_USERID: UserId.initData(this); break;
            case EMAIL:
            case RESULT_TO_EMAIL: Email.initData(this); break;
            case SMS:
                // KS uses a delete-notification page. For the others the SMS slots' keys carry the
                // user id, so each user keeps their own numbers and checks.
                if (p == PID.KS) Notification_delect.initData(this);
                else slotList(SharedPrefsUtil.sms_names, SharedPrefsUtil.sms_items, SharedPrefsUtil.sms_select, "" + ProductRef.userId, R.drawable.view_list_sms);
                break;
            case NOTIFICATIONS: Notification.initData(this); break;
            case LINE: LINE.initData(this); break;
            case WECHAT: WECHAT.initData(this); break;
            case DATA_TO_SERVER:
                // The empty suffix makes the server slots shared by all users, matching the
                // unsuffixed keys that editServer writes.
                slotList(SharedPrefsUtil.server_names, SharedPrefsUtil.server_items, SharedPrefsUtil.server_select, "", R.drawable.view_list_server);
                break;
            case REG_PAGE: (registerPage = new RegisterPage()).initData(this); break;
            case PRODUCT_SELECTOR: ProductSelectorPage.setView(this); break;
            default: break;
        }
        // Pages are placed and given paints after construction, then filled by initData; the main
        // and measure pages also get the surface size.
        if (mainPage != null) {
            mainPage.POSInit(orientation, scaleX, scaleY, surfaceW, surfaceH);
            mainPage.paintInit(lcdFont);
        }
        if (measurePage != null) {
            measurePage.POSInit(orientation, scaleX, scaleY, surfaceW, surfaceH);
            measurePage.paintInit(lcdFont);
        }
        if (resultPage != null) {
            resultPage.POSInit(orientation, scaleX, scaleY, titleTxtSize);
            resultPage.paintInit(lcdFont);
        }
        if (resultPage instanceof KdBbtResult) { // the reading panel takes or lists the result's photos; two photos to a list row
            // The photo touch area spans the two result panels' corners. picRect, half the list
            // width, is the width each photo gets when two share a row.
            KdBbtResult.picTouch = new int[]{KdBbtResult.resultBg1[0], KdBbtResult.resultBg1[1], KdBbtResult.resultBg2[0], KdBbtResult.resultBg2[1]};
            KdBbtResult.picRect = listLength / 2;
        }
        // HISTORY_DAY's page was filled while its views were made in the switch, so it is not
        // initialised a second time.
        if (historyPage != null && s != SCREEN_TYPE.HISTORY_DAY) historyPage.initData();
        if (savePage != null) savePage.initData(scaleMin);
        // pre_screen_type equals DELETE only on a refresh of the same page, so picks survive a
        // refresh but are cleared when DELETE is entered from elsewhere.
        if (deletePage != null && ProductRef.pre_screen_type != s.ordinal()) ProductRef.isSelected.clear(); // rows picked on an earlier visit
        if (deletePage != null) deletePage.initData();
        if (transferPage != null) transferPage.initData(this, scaleMin);
        // A trend that supplies no view of its own gets one from its datasets: a stock bar chart
        // on TREND_BAR, otherwise a time chart.
        if (trend != null) {
            trend.POSInit(orientation, scaleX, scaleY, trendLength, trendHight);
            trend.paintInit(lcdFont);
            trend.setTrendType(s == SCREEN_TYPE.TREND_BAR ? TREND_TYPE.BAR : TREND_TYPE.LINE);
            trend.initData(this);
            View v = trend.getView(this, trendLength, trendHight);
            if (v == null)
                v = s == SCREEN_TYPE.TREND_BAR
                        ? ChartFactory.getBarChartView(this, trend.getBarChartDataset(), trend.getRenderer(), BarChart.Type.DEFAULT)
                        : new GraphicalView(this, new myTimeChart(trend.getChartDataset(), trend.getRenderer()));
            v.setLayoutParams(new AbsoluteLayout.LayoutParams(trendLength, trendHight, xy[0], xy[1]));
            addPageView(v);
        }
        // The list shows only when some case set an adapter, and never on the carousel.
        getListView().setVisibility(s == SCREEN_TYPE.PRODUCT || getListAdapter() == null ? View.INVISIBLE : View.VISIBLE);
        // The bar tables are indexed by product ordinal; KS uses column 10 instead of its own
        // ordinal.
        setBars(s.ordinal(), p == PID.KS ? 10 : p == PID.HEALTH_CARD ? PID.HOSPITAL.ordinal() : p.ordinal()); // the card maker: the hospital reader's bars
    }

    private void addPageView(View v) {
        // The view is recorded so the next rebuild can remove it.
        pageViews.add(v);
        layoutFrame.addView(v);
    }

    /**
     * Each table entry is {icon, type, ...}: type 0 hidden, 1 normal, 2 disabled, as in
     * FuncBtnHandler. Rows or slots the tables lack stay hidden. A BLE phone's top bars are group 1's
     * where it holds the row: the device icon (BLE_SETTING) in the init icon's slot.
     */
    private void setBars(int screen, int product) {
        // Group 1 is used only when the phone supports BLE and that table has a row for this
        // product and screen; otherwise every slot comes from group 0.
        boolean ble = ProductRef.BLEsupport && product < mainBarGroup[1].length && screen < mainBarGroup[1][product].length;
        for (int i = 0; i < 5; i++) {
            // slot returns a hidden empty icon for any product, screen or slot the table lacks, so
            // short tables never go out of bounds.
            int[] mainSlot = slot(mainBarGroup[ble ? 1 : 0], product, screen, i), funcSlot = slot(funcBarGroup, product, screen, i);
            mainBtn[i].setImageResource(mainSlot[0]);
            mainBtn[i].setId(mainSlot[0]);
            mainBtn[i].setVisibility(mainSlot[1] == FuncBtnHandler.TYPE_HIDEEN ? View.INVISIBLE : View.VISIBLE);
            mainBtn[i].setAlpha(mainSlot[1] == FuncBtnHandler.TYPE_DISABLE ? 0.4F : 1.0F);
            // Only normal slots get the listener, so disabled ones (dimmed to 0.4) and hidden ones
            // don't respond to taps.
            mainBtn[i].setOnClickListener(mainSlot[1] == FuncBtnHandler.TYPE_NORMAL ? barClick : null);
            // The sub bar's buttons are updated by FuncBtnHandler itself from the same entry form,
            // {icon, type}.
            FuncBtnHandler.setBtn(i, funcSlot[0], funcSlot[1]);
        }
    }

    private static int[] slot(int[][][][] table, int product, int screen, int i) {
        // All three bounds are checked, so tables may be ragged at each level.
        return product < table.length && screen < table[product].length && i < table[product][screen].length
                ? table[product][screen][i] : new int[]{R.drawable.function_empty, FuncBtnHandler.TYPE_HIDEEN};
    }

    private final View.OnClickListener barClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ten handlers in slot order; a tap on sub bar button 2, for example, matches
            // getBtn(2) and runs f[7], function_7.
            Runnable[] f = {() -> function_0(), () -> function_1(), () -> function_2(), () -> function_3(), () -> function_4(),
                    () -> function_5(), () -> function_6(), () -> function_7(), () -> function_8(), () -> function_9()};
            for (int i = 0; i < 5; i++) {
                if (v == mainBtn[i]) f[i].run();
                else if (v == FuncBtnHandler.getBtn(i)) f[5 + i].run();
            }
        }
    };

    @Override
    public void function_0() { iconFunction(mainBtn[0].getId()); }

    @Override
    public void function_1() { iconFunction(mainBtn[1].getId()); }

    @Override
    public void function_2() { iconFunction(mainBtn[2].getId()); }

    @Override
    public void function_3() { iconFunction(mainBtn[3].getId()); }

    @Override
    public void function_4() { iconFunction(mainBtn[4].getId()); }

    @Override
    public void function_5() { backFunction(); }

    @Override
    public void function_6() { iconFunction(FuncBtnHandler.getBtn(1).getId()); }

    @Override
    public void function_7() { iconFunction(FuncBtnHandler.getBtn(2).getId()); }

    @Override
    public void function_8() { iconFunction(FuncBtnHandler.getBtn(3).getId()); }

    @Override
    public void function_9() { iconFunction(FuncBtnHandler.getBtn(4).getId()); }

    /** The product icon of the MAIN sub bar opens the product's data pages. */
    @Override
    public void main_function_5() {
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY);
    }

    public void backFunction() {
        // ProductRef.backScreenType gets the first chance; when it returns true the move is
        // already done and nothing else runs here.
        if (ProductRef.backScreenType()) return;
        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) {
            DialogSwitch.info(this, POP.EXIT_APP.ordinal());
            return;
        }
        boolean hospital = ProductRef.select_type == PID.HOSPITAL.ordinal() || ProductRef.select_type == PID.HEALTH_CARD.ordinal(); // no main page (its MAIN bars are empty): the carousel's centre opens its result page
        // Any page other than MAIN goes back to MAIN; MAIN, and every page of the hospital
        // products, go to the carousel.
        ProductRef.screen_type = ProductRef.screen_type == SCREEN_TYPE.MAIN.ordinal() || hospital
                ? SCREEN_TYPE.PRODUCT.ordinal() : SCREEN_TYPE.MAIN.ordinal();
        ProductRef.refashScreen = true;
    }

    /** What a bar icon does, wherever the tables put it. */
    private void iconFunction(int icon) {
        // The screen is read before the switch, so buttons that act differently per page see the
        // page they were tapped on. Icons with no case do nothing.
        SCREEN_TYPE s = SCREEN_TYPE.values()[ProductRef.screen_type];
        switch (icon) {
            case R.drawable.view_measure: ProductRef.setScreenType(SCREEN_TYPE.MEASURE); break;
            case R.drawable.function_second_user: // the lock's stored keys (KlHistory)
            case R.drawable.view_history: ProductRef.setScreenType(SCREEN_TYPE.HISTORY); break;
            case R.drawable.view_data:
            case R.drawable.function_risk: ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE); break;
            case R.drawable.function_trend: ProductRef.setScreenType(SCREEN_TYPE.TREND_BAR); break;
            case R.drawable.function_who: ProductRef.setScreenType(SCREEN_TYPE.TREND_WHO); break;
            case R.drawable.view_setting:
            case R.drawable.function_lang: ProductRef.setScreenType(SCREEN_TYPE.LANGUAGE); break;
            case R.drawable.view_data_set:
            case R.drawable.kp_init:
            case R.drawable.function_tran_setting: ProductRef.setScreenType(SCREEN_TYPE.INIT_SETTING); break;
            case R.drawable.function_init: ProductRef.setScreenType(SCREEN_TYPE.INIT_SETTING_INSIDE); break;
            case R.drawable.device: ProductRef.setScreenType(SCREEN_TYPE.BLE_SETTING); break;
            case R.drawable.function_user: ProductRef.setScreenType(SCREEN_TYPE.TOP_USERID); break; // the user list with the cloud icons
            case R.drawable.function_email: ProductRef.setScreenType(SCREEN_TYPE.EMAIL); break;
            case R.drawable.function_sms: ProductRef.setScreenType(SCREEN_TYPE.SMS); break;
            case R.drawable.function_save: ProductRef.setScreenType(SCREEN_TYPE.SAVE); break;
            case R.drawable.function_delete:
                // the DDC list deletes its checked rows in place (DialogSwitch DELETE on HISTORY)
                if (s == SCREEN_TYPE.HISTORY && (ProductRef.select_type == PID.HOSPITAL.ordinal() || ProductRef.select_type == PID.HEALTH_CARD.ordinal())) DialogSwitch.info(this, POP.DELETE.ordinal());
                else if (s == SCREEN_TYPE.MAT_MESSAGE) ProductRef.setScreenType(SCREEN_TYPE.MAT_DEL_MESSAGE); // the messages' own delete page (its bar: ok)
                else ProductRef.setScreenType(SCREEN_TYPE.DELETE);
                break;
            case R.drawable.function_scale: // the °C/°F switch, as KdDttMeasure's and KdNfcBathResult's scale buttons
                // Toggles the unit and stores it under the KD key or, for any other product, the
                // KI key; the refresh redraws the values in the new unit.
                ProductRef.Scale = !ProductRef.Scale;
                SharedPrefsUtil.putValue(this, ProductRef.select_type == PID.KD.ordinal() ? "kdunit" : "ki_unit", ProductRef.Scale);
                ProductRef.refashScreen = true;
                break;
            case R.drawable.function_weight: ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE); break; // on the BMI chart: back to the weight chart
            case R.drawable.function_bmi: ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE_BMI); break;
            case R.drawable.function_fat: ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE_FAT); break;
            case R.drawable.function_visfat: ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE_VISFAT); break;
            case R.drawable.function_password: ProductRef.setScreenType(SCREEN_TYPE.SET_CODE); break; // the lock's password, KG's strip code
            case R.drawable.view_list_acpc: ProductRef.setScreenType(SCREEN_TYPE.SET_ACPC); break;
            case R.drawable.icon_notify_connect: ProductRef.setScreenType(SCREEN_TYPE.NOTIFICATIONS); break;
            case R.drawable.mat_function_line:
            case R.drawable.line: ProductRef.setScreenType(SCREEN_TYPE.LINE); break;
            case R.drawable.mat_function_wechat: ProductRef.setScreenType(SCREEN_TYPE.WECHAT); break;
            case R.drawable.mat_function_messaging: ProductRef.setScreenType(SCREEN_TYPE.MAT_MESSAGE); break;
            case R.drawable.function_search: ProductRef.setScreenType(SCREEN_TYPE.HISTORY); break;
            case R.drawable.barcodereaduser: ProductRef.setScreenType(SCREEN_TYPE.SCAN_QR_CODE); break;
            case R.drawable.bpm_maunal: ProductRef.setScreenType(SCREEN_TYPE.SAVE); break;
            case R.drawable.main_kp:
            case R.drawable.main_kd:
            case R.drawable.main_kg:
            case R.drawable.main_ki:
            case R.drawable.main_ki_8160:
            case R.drawable.main_kn:
            case R.drawable.ouwatch:
            // Each product icon on the MAIN bar goes to that product's history, the same as
            // main_function_5.
            case R.drawable.icon_ks4310_green_oled: main_function_5(); break;
            case R.drawable.function_info: DialogSwitch.info(this, POP.CHECK_EVVAVIK.ordinal()); break;
            case R.drawable.function_email_send: sendResultByEmail(0); break;
            case R.drawable.function_sms_send: sendResultBySms(); break;
            case R.drawable.function_server: // on the cloud user list: the user's servers; elsewhere the result goes to them
                if (s == SCREEN_TYPE.TOP_USERID) ProductRef.setScreenType(SCREEN_TYPE.DATA_TO_SERVER);
                else send(STATUS.SEND_TO_SERVER);
                break;
            case R.drawable.function_update_to_cloud: ProductRef.setScreenType(SCREEN_TYPE.REG_PAGE); break; // the cloud's registration
            case R.drawable.function_download_from_cloud: DialogSwitch.info(this, POP.BACKUP_DOWNLOAD.ordinal()); break;
            case R.drawable.function_calendar: ProductRef.setScreenType(SCREEN_TYPE.FILTER); break;
            case R.drawable.function_tran: // the watch's history: which of its products it lists (KwRef); the others' history: the product wheel (KP, KD, KI, KE, KG)
                if (ProductRef.select_type == PID.OUWATCH.ordinal()) ProductRef.setScreenType(SCREEN_TYPE.PRODUCT_SELECTOR);
                else DialogSwitch.info(this, POP.SELECT_PRODUCT.ordinal());
                break;
            case R.drawable.dcc:
                // The current locale is saved before the card app's activity starts.
                SharedPrefsUtil.tempLocale = getResources().getConfiguration().locale;
                startActivity(new Intent(this, norveto.main.main.MainActivity.class));
                break;
            case R.drawable.function_transfer:
                // The ACPC and code pages only set cmd_status for the measuring code to act on;
                // the card maker sets its NFC command; any other page asks for NFC.
                if (s == SCREEN_TYPE.SET_ACPC) ProductRef.cmd_status = CMD_STATUS.SET_ACPC;
                else if (s == SCREEN_TYPE.SET_CODE) ProductRef.cmd_status = CMD_STATUS.SET_CODE;
                else if (ProductRef.select_type == PID.HEALTH_CARD.ordinal()) ProductRef.nfcCmdStatus = NFC_Interface.NFC_STATUS.BLE_CARD_MAKER.ordinal();
                else DialogSwitch.info(this, POP.TURN_ON_NFC.ordinal());
                break;
            case R.drawable.ok:
                if (s == SCREEN_TYPE.DELETE || s == SCREEN_TYPE.MAT_DEL_MESSAGE) DialogSwitch.info(this, POP.DELETE.ordinal());
                else if (s == SCREEN_TYPE.FILTER) ProductRef.setScreenType(SCREEN_TYPE.FILTER_HISTORY);
                else if (s == SCREEN_TYPE.OTHER_LANG) DialogSwitch.info(this, POP.DOWNLOAD_LANG.ordinal());
                else if (s == SCREEN_TYPE.PRODUCT_SELECTOR && ProductSelectorPage.save(this)) backFunction();
                else if (s == SCREEN_TYPE.SAVE) {
                    // backFunction follows even when saveByHand returned early without saving.
                    saveByHand();
                    backFunction();
                }
                else backFunction();
                break;
            case R.drawable.function_next:
                // next cycles through page groups: LANGUAGE or BLE_SETTING to USERID to EMAIL to
                // SMS and back to LANGUAGE; HISTORY to HISTORY1 to HISTORY2 to FILTER; LINE to
                // NOTIFICATIONS to WECHAT to LINE.
                switch (s) {
                    case LANGUAGE: case BLE_SETTING: ProductRef.setScreenType(SCREEN_TYPE.USERID); break;
                    case USERID: ProductRef.setScreenType(SCREEN_TYPE.EMAIL); break;
                    case EMAIL: ProductRef.setScreenType(SCREEN_TYPE.SMS); break;
                    case SMS: case INIT_SETTING_INSIDE: ProductRef.setScreenType(SCREEN_TYPE.LANGUAGE); break;
                    case HISTORY: ProductRef.setScreenType(SCREEN_TYPE.HISTORY1); break;
                    case HISTORY1: ProductRef.setScreenType(SCREEN_TYPE.HISTORY2); break;
                    case HISTORY2: case HISTORY3: case HISTORY4:
                        ProductRef.setScreenType(SCREEN_TYPE.FILTER); break;
                    // The chart cycle is weight to fat to weight; the BMI chart also moves on to
                    // fat, and the visceral-fat chart to weight.
                    case TREND_LINE: case TREND_LINE_BMI: ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE_FAT); break;
                    case TREND_LINE_FAT: case TREND_LINE_VISFAT: ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE); break;
                    case LINE: ProductRef.setScreenType(SCREEN_TYPE.NOTIFICATIONS); break;
                    case NOTIFICATIONS: ProductRef.setScreenType(SCREEN_TYPE.WECHAT); break;
                    case WECHAT: ProductRef.setScreenType(SCREEN_TYPE.LINE); break;
                    default: break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The screen before the tap is kept, so the end of the method can tell whether a tap moved
        // to another page.
        int before = ProductRef.screen_type, x = (int) event.getX(), y = (int) event.getY();
        // The carousel gets every motion event, for its swipes; the pages act only on the finger
        // lifting.
        if (before == SCREEN_TYPE.PRODUCT.ordinal()) Evvavik.onTouchEvent(this, event);
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mainPage != null) {
                mainPage.onTouchEvent(event);
                pageButtons(mainPage.startStopBtnRccts(), mainPage.speakBtnRccts(), mainPage.emailBtnRccts(), mainPage.smsBtnRccts(), x, y);
            }
            if (measurePage != null) {
                measurePage.onTouchEvent(event);
                pageButtons(measurePage.startStopBtnRccts(), measurePage.speakBtnRccts(), measurePage.emailBtnRccts(), measurePage.smsBtnRccts(), x, y);
            }
            if (resultPage != null) {
                resultPage.onTouchEvent(event);
                if (hit(resultPage.avgBtnRccts(), x, y))
                    ProductRef.kd_Avg_mode = (ProductRef.kd_Avg_mode + 1) % getResources().getStringArray(R.array.AVG_STR).length;
                // The two BBT panel buttons each flip one bit of INFO, 0x10 and 0x08, and leave
                // the other bits as they are.
                if (resultPage instanceof KdBbtResult && hit(resultPage.Btn1Rccts(), x, y)) ProductRef.INFO ^= 0x10;
                if (resultPage instanceof KdBbtResult && hit(resultPage.Btn2Rccts(), x, y)) ProductRef.INFO ^= 0x08;
                // picTouch is indexed only after the instanceof test succeeds, on a page for which
                // rebuildScreen has set it.
                int[] pic = KdBbtResult.picTouch;
                if (resultPage instanceof KdBbtResult && hit(new Rect(pic[0], pic[1], pic[2], pic[3]), x, y)) pictureFunction();
                Rect[] sub = {resultPage.Btn1Rccts(), resultPage.Btn2Rccts(), resultPage.Btn3Rccts()};
                // On a hospital result each of the three small buttons swaps its mode with the
                // main one: ddc_mode {A,B,C,D} and a tap on Btn2 gives {C,B,A,D}.
                for (int i = 0; i < 3 && resultPage instanceof HospitalResult; i++) {
                    if (hit(sub[i], x, y)) {
                        PID main = ProductRef.ddc_mode[0];
                        ProductRef.ddc_mode[0] = ProductRef.ddc_mode[i + 1];
                        ProductRef.ddc_mode[i + 1] = main;
                    }
                }
            }
            if (before == SCREEN_TYPE.BLE_SETTING.ordinal() && hit(BLE_SET.modeBtnRccts(), x, y))
                ProductRef.setScreenType(SCREEN_TYPE.BLE_SCAN_LIST); // the page's drawn button: the scanned devices to pick
        }
        // Forces the rebuild on the next frame when a tap has moved to another page.
        if (ProductRef.screen_type != before) ProductRef.refashScreen = true;
        return super.onTouchEvent(event);
    }

    /**
     * The BBT reading panel: a new result takes a photo through the camera app into the picture folder (CAMERA_RESULT
     * labels it and names it by the result's date and time); a history result whose day has photos lists them.
     */
    private void pictureFunction() {
        if (ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()) {
            // Only the digits of the result's date and time are kept, giving the name
            // CAMERA_RESULT uses for the photo.
            RImageName = (ProductRef.resultDate + ProductRef.resultTime).replaceAll("\\D", "");
            ImageName = "camera.jpg";
            // The camera app writes through a FileProvider URI; the authority must match the
            // provider the app declares, or getUriForFile throws.
            Uri out = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".pictures", new File(ProductRef.imagePath + ImageName));
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out), UiTodo.CAMERA_RESULT.ordinal());
        } else if (KdHistory.ishavePicture(ProductRef.resultDate)) ProductRef.setScreenType(SCREEN_TYPE.PICTURE_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished capture for this request opens the labelling page; a cancelled capture
        // leaves the screen as it was.
        if (requestCode == UiTodo.CAMERA_RESULT.ordinal() && resultCode == RESULT_OK) {
            mPath = ProductRef.imagePath + ImageName;
            ProductRef.setScreenType(SCREEN_TYPE.CAMERA_RESULT);
        }
    }

    /** Start/stop moves between MAIN and MEASURE; speak, e-mail and SMS act on the shown result. */
    private void pageButtons(Rect startStop, Rect speak, Rect email, Rect sms, int x, int y) {
        try {
            if (hit(startStop, x, y)) {
                if (measurePage instanceof KiMeasure && !KiFunc.isMeasure) { // KI's start button: KiFunc sends KI_START and takes the reading
                    KiFunc.init_measure();
                    KiFunc.isMeasure = true;
                    ProductRef.cmd_status = CMD_STATUS.KI_MEASURE;
                } else if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                    // While measuring, the button tells the service to stop, then goes back to
                    // MAIN.
                    send(STATUS.STOP_COMMAND);
                    backFunction();
                } else ProductRef.setScreenType(SCREEN_TYPE.MEASURE);
            }
            // Speaking goes to the service and may throw RemoteException, caught below; e-mail and
            // SMS run outside the try, so they still work after a failure here.
            if (hit(speak, x, y)) resultSpeaker(STATUS.VOICE_RESULT);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (hit(email, x, y)) sendResultByEmail(0);
        if (hit(sms, x, y)) sendResultBySms();
    }

    private static boolean hit(Rect r, int x, int y) {
        // A null rectangle means the page has no such button, so it is never hit.
        return r != null && r.contains(x, y);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The tap goes to whichever page exists, then to the dialog for the current screen;
        // ProductRef.pos tells that dialog which row was tapped.
        if (historyPage != null) historyPage.onListItemClick(l, v, position, id);
        if (savePage != null) savePage.onListItemClick(l, v, position, id);
        if (deletePage != null) deletePage.onListItemClick(l, v, position, id);
        if (transferPage != null) transferPage.onListItemClick(l, v, position, id);
        if (registerPage != null) registerPage.onListItemClick(l, v, position, id);
        if (ProductRef.screen_type == SCREEN_TYPE.USERID.ordinal() || ProductRef.screen_type == SCREEN_TYPE.TOP_USERID.ordinal()
                || ProductRef.screen_type == SCREEN_TYPE.INIT_TO_USERID.ordinal()) {
            ProductRef.pos = position; // the user dialog edits the row's user, or makes it
            DialogSwitch.info(this, POP.USERID_SETTING.ordinal());
        }
        // The download starts for the OTHER row, or for a row between 1 and OTHER-1 whose saved
        // name is still the default "Others"; row 0 never starts it.
        if (ProductRef.screen_type == SCREEN_TYPE.LANGUAGE.ordinal() && (position == LANGUAGE.OTHER.ordinal() || position > 0
                && position < LANGUAGE.OTHER.ordinal() && "Others".equals(SharedPrefsUtil.getValue(this, "other_language_name" + position, "Others")))) {
            ProductRef.select_other_language = position; // the slot the pack picked on the site is saved in (LangDownloadTask)
            new LangIndexDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this); // the language site's packs
        }
        if (ProductRef.screen_type == SCREEN_TYPE.EMAIL.ordinal() || ProductRef.screen_type == SCREEN_TYPE.RESULT_TO_EMAIL.ordinal()) {
            ProductRef.pos = position; // the e-mail dialog edits the row's address
            DialogSwitch.info(this, POP.EMAIL_SETTING.ordinal());
        }
        if (ProductRef.screen_type == SCREEN_TYPE.SMS.ordinal() && ProductRef.select_type != PID.KS.ordinal()) {
            ProductRef.pos = position; // the SMS dialog edits the row's number
            DialogSwitch.info(this, POP.SMS_SETTING.ordinal());
        }
        if (ProductRef.screen_type == SCREEN_TYPE.DATA_TO_SERVER.ordinal()) editServer(position);
        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT_SELECTOR.ordinal())
            ProductSelectorPage.onListItemClick(l, v, position, id);
        if (ProductRef.screen_type == SCREEN_TYPE.SHOW_PICTURE.ordinal()) DialogSwitch.info(this, POP.DELETE.ordinal()); // the shown photo
    }

    //
    // Service messages: the carousel on PRODUCT, else the page, else the product's *Func class.
    //
    @Override
    protected void handsetDetectFunction(Messenger m, Message msg) throws RemoteException {
        // The first page present handles the message; with no page the product's *Func class gets
        // it as kind 0.
        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) Evvavik.handsetDetectFunction(m, msg);
        else if (mainPage != null) mainPage.handsetDetectFunction(this, m, msg);
        else if (measurePage != null) measurePage.handsetDetectFunction(this, m, msg);
        else if (historyPage != null) historyPage.handsetDetectFunction(m, msg);
        else if (transferPage != null) transferPage.handsetDetectFunction(this, m, msg);
        else productFunction(0, m, msg);
    }

    @Override
    protected void busIdelFunction(Messenger m, Message msg) throws RemoteException {
        // Records that the link came up; cleared again only when a disconnect is sent below.
        if (ProductRef.connectbleDevice != null) bleLinked = true;
        // Example: device A is still being tried and the user picks B. bleDevice B differs from
        // bleAsked A and is not the connected device, so a disconnect is sent before B is asked.
        if (ProductRef.tryConnect && (bleLinked || !ProductRef.bleDevice.equals(bleAsked)) && !ProductRef.bleDevice.equals(ProductRef.connectbleDevice)) { // another picked (also while one is tried), or the link lost: it ends
            bleLinked = false;
            m.send(Message.obtain(null, STATUS.BLE_DISCONNECT.ordinal()));
        }
        if (ProductRef.bleDevice != null && !ProductRef.bleConnected && !ProductRef.tryConnect) { // a GATT device picked in the BLE list
            // tryConnect is raised before the request, so the next idle message doesn't ask again;
            // bleAsked keeps which device was asked.
            ProductRef.tryConnect = true;
            bleAsked = ProductRef.bleDevice;
            m.send(Message.obtain(null, STATUS.BLE_CONNECT.ordinal(), ProductRef.bleDevice));
        }
        // A new measure task is started on every idle message for as long as all four conditions
        // hold.
        if (bleUart && ProductRef.bleConnected && ProductRef.testUARTBus
                && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) // live measuring once the memory is read
            new BLE4UartMeasureTask(this, m).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) Evvavik.busIdelFunction(this, m, msg);
        else if (mainPage != null) mainPage.busIdelFunction(this, m, msg);
        else if (measurePage != null) measurePage.busIdelFunction(this, m, msg);
        else if (historyPage != null) historyPage.busIdelFunction(m, msg);
        else if (transferPage != null) transferPage.busIdelFunction(this, m, msg);
        else productFunction(1, m, msg);
    }

    @Override
    protected void dataEncoderFunction(Messenger m, Message msg) throws RemoteException {
        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) Evvavik.dataEncoderFunction(this, m, msg);
        else if (mainPage != null) mainPage.dataEncoderFunction(this, m, msg);
        else if (measurePage != null) measurePage.dataEncoderFunction(this, m, msg);
        else if (historyPage != null) historyPage.dataEncoderFunction(m, msg);
        else if (transferPage != null) transferPage.dataEncoderFunction(this, m, msg);
        else productFunction(2, m, msg);
    }

    @Override
    protected void audioErrFunction(Messenger m, Message msg) {
        // Only the main and measure pages handle audio errors; on other screens the message is
        // ignored.
        if (mainPage != null) mainPage.audioErrFunction(this, m, msg);
        else if (measurePage != null) measurePage.audioErrFunction(this, m, msg);
    }

    /** The service took our messenger: the BLE device list learns the names it lists, the scan starts and beacons are tracked. */
    @Override
    protected void regFunction(Messenger m, Message msg) {
        BluetoothList.LoadDevice(this);
        // The list and the beacon timer are created only once, so a repeated registration neither
        // resets the list nor starts a second timer.
        if (BluetoothList.bluetoothList == null) BluetoothList.bluetoothList = new BluetoothList(this);
        if (BluetoothList.bluetoothListenerTimer == null) { // a beacon unheard for about 20 s is dropped
            BluetoothList.bluetoothListenerTimer = new Timer();
            BluetoothList.BeaconListener();
        }
        // The scan starts only after the list exists to take its results.
        send(STATUS.BLE_SCAN_START);
    }

    /** The connected device's services are found: the service takes its UART characteristics, then the device's task starts. */
    @Override
    protected void findBleFunction(Messenger m, Message msg) throws RemoteException {
        // The flag is cleared before the service is given the characteristics, so the wait below
        // sees only this device's setup.
        ProductRef.BLEDeviceInit = false;
        m.send(Message.obtain(null, STATUS.BLE_SET_RW_CHAR.ordinal(), SampleGattAttributes.EvvaVik_CHARACTERISTIC_CONFIG));
        // The name is read now, while msg is being handled, not from the waiting thread.
        String name = ((BluetoothDevice) msg.obj).getName();
        new Thread(() -> {
            // Polls every 50 ms up to 100 times, about 5 s; if the flag is still false after that,
            // no device task is started.
            for (int i = 0; i < 100 && !ProductRef.BLEDeviceInit; i++) SystemClock.sleep(50);
            if (ProductRef.BLEDeviceInit) runOnUiThread(() -> startBleTask(name, m));
        }).start();
    }

    private void startBleTask(String name, Messenger m) {
        bleUart = false;
        // The names are matched exactly; every other device of a hospital product takes the
        // realtime task, and any other device is treated as a UART meter.
        if (name.equals("KS-4520")) new BLEKS4520Task(this, m).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else if (name.equals("KP-7860")) new BLEKP7860Task(this, m).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else if (ProductRef.select_type == PID.HOSPITAL.ordinal() || ProductRef.select_type == PID.HEALTH_CARD.ordinal()) // the reader's card maker too
            new BLE4STRealtimeTask1(this, m).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else {
            bleUart = true; // time and alarms set, the memory read, then live measuring
            new BLE4UartInitTask(this, m).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** kind 0 handset, 1 bus idle, 2 decoded data. */
    private void productFunction(int kind, Messenger m, Message msg) throws RemoteException {
        // KD has no handset handler, KI and KE share KiFunc, and products without a case drop the
        // message.
        switch (PID.values()[ProductRef.select_type]) {
            case KP:
                if (kind == 0) KpFunc.HandsetFunction(this, m, msg);
                else if (kind == 1) KpFunc.busIdelFunction(this, m, msg);
                else KpFunc.DCodeFunc(this, m, msg);
                break;
            case KD:
                if (kind == 1) KdFunc.busIdelFunction(this, m, msg);
                else if (kind == 2) KdFunc.DCodeFunc(this, m, msg);
                break;
            case KG:
                if (kind == 0) KgFunc.HandsetFunction(this, m, msg);
                else if (kind == 1) KgFunc.busIdelFunction(this, m, msg);
                else KgFunc.DCodeFunc(this, m, msg);
                break;
            case KI:
            case KE:
                if (kind == 0) KiFunc.HandsetFunction(this, m, msg);
                else if (kind == 1) KiFunc.busIdelFunction(this, m, msg);
                else KiFunc.DCodeFunc(this, m, msg);
                break;
            default:
                break;
        }
    }

    private void send(STATUS status) {
        try {
            // Any failure, RemoteException included, is only printed, so callers go on as if the
            // message was sent.
            mServiceMessenger.send(Message.obtain(null, status.ordinal()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errDialog(int cmdCode) {
        // Can be called from background tasks; the dialog is always posted to the UI thread.
        runOnUiThread(() -> DialogSwitch.info(this, cmdCode));
    }

    //
    // NFC: tags come as intents (foreground dispatch) or, from the USB reader, as NfcV system info.
    //
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) return;
        // ndef chooses between the NDEF writer and the raw tasks below; setting is true on the two
        // transfer pages, where tags are written, not read.
        boolean ndef = Ndef.get(tag) != null, setting = ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()
                || ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal();
        if (NfcV.get(tag) != null) {
            // Off the setting pages an ST tag is first read from its NDEF message; only when that
            // returns false is the raw read used.
            if (!setting && readStNdef(intent)) return;
            DataDevice dataDevice = (DataDevice) getApplication();
            dataDevice.setCurrentTag(tag);
            int count = 0;
            // The system info request is sent up to five times until the reply's first byte is 0;
            // the read task starts only if the answer decodes.
            do {
                ST.GetSystemInfoAnswer = ST_NFCCommand.SendGetSystemInfoCommandCustom(tag, dataDevice);
            } while (ST.GetSystemInfoAnswer[0] != 0 && ++count < 5);
            if (ST.DecodeGetSystemInfoResponse(dataDevice))
                new NFCVReadTask(this, mServiceMessenger, dataDevice).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        AsyncTask<Void, Integer, SPW41004B> task;
        // Order matters: a user being edited takes the tag first, then the product's writer on the
        // setting pages; every other case is a read.
        if (ProductRef.editingUser != null)
            task = ndef ? new KD1481_NDEFWrite(this, tag) : new NFCAReadTask(this, mServiceMessenger, tag, intent);
        else if (setting && ProductRef.select_type == PID.KP.ordinal()) task = new KpWriteTask(this, mServiceMessenger, tag);
        else if (setting && ProductRef.select_type == PID.KD.ordinal()) task = KdRef.getProduct() == KdRef.PRODUCT.BBT
                ? new NFCAWrite(this, mServiceMessenger, tag, intent) : new Kd2070Write(this, mServiceMessenger, tag);
        else if (setting && ProductRef.select_type == PID.KI.ordinal())
            task = ndef && !"KI-8186".equals(ProductRef.ndefName) ? new Ki8180WriteTask(this, mServiceMessenger, tag) : new Ki8186WriteTask(this, mServiceMessenger, tag);
        else task = new NFCAReadTask(this, mServiceMessenger, tag, intent);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An ST tag whose NDEF message is the meter's memory (CheckSTVersion: KD-2188 on an ST25DV04K, KP on an
     * ST25DV16K) is read from the message; false leaves the tag to NFCVReadTask.
     */
    private boolean readStNdef(Intent intent) {
        Parcelable[] msgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // No NDEF message means a raw read; only the first message is checked.
        if (msgs == null || msgs.length == 0) return false;
        NdefMessage message = (NdefMessage) msgs[0];
        STVersion version = CheckSTVersion.Companion.check(message);
        if (version == STVersion.ST25DV04K) {
            KDNdefReader kd = new KDNdefReader(message);
            // A KD memory whose NDEF is not finished is left to the raw read.
            if (!kd.getIsFinishedNDEF()) return false;
            NdefAfterRead.readAfterKD2188(kd, this, mServiceMessenger);
            return true;
        }
        if (version != STVersion.ST25DV16K) return false;
        ST25DV16KReader st = new ST25DV16KReader(message);
        // A 16K tag of any product other than KP is left to the raw read.
        if (st.getKjumpNdefReader().getProductType() != PID.KP) return false;
        NdefAfterReadKP.Companion.saveAndDrawUI(st, this);
        return true;
    }

    public void nfcvIntent(byte[] tagInfo) {
        DataDevice dataDevice = (DataDevice) getApplication();
        // The USB reader's answer stands in for the system info request; the retry loop of
        // onNewIntent is not used on this path.
        ST.GetSystemInfoAnswer = tagInfo;
        if (ST.DecodeGetSystemInfoResponse(dataDevice))
            new NFCVReadTask(this, mServiceMessenger, dataDevice, UsbReader.getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** An NFC read names its product: the carousel turns to it; with switchPage the page follows. */
    public void productSwitch(PID pid, boolean switchPage) {
        Evvavik.isNFC_Product(this, pid);
        if (switchPage) ProductRef.isNFC = ProductRef.autoSwitchScreen = true;
        // On the carousel only the wheel turns; on a page, select_type changes only when the page
        // is to follow.
        if (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()) Evvavik.setRotate(this);
        else if (switchPage) {
            ProductRef.select_type = pid.ordinal();
            Evvavik.switchPage();
        }
    }

    //
    // Helpers the pages call
    //
    public void resultSpeaker(STATUS status) throws RemoteException {
        // Nothing is spoken while voice is turned off.
        if (ProductRef.voiceStatus) new SpeakVoice(getApplicationContext()).send(mServiceMessenger, status);
    }

    public void languageSpeaker(int language) throws RemoteException {
        // The language index travels in arg1 of the message.
        mServiceMessenger.send(Message.obtain(null, STATUS.VOICE_LANG_SET.ordinal(), language, 0));
    }

    /** The last sub bar button (ok, delete, server...) is usable only while some row is selected. */
    public void checkSelectAll() {
        boolean any = false;
        // Ors every stored selection; an empty map leaves the button disabled.
        for (int i = 0; i < ProductRef.isSelected.size(); i++) any |= ProductRef.isSelected.valueAt(i);
        // The button keeps its icon; only its type changes.
        FuncBtnHandler.setBtn(4, FuncBtnHandler.getBtn(4).getId(), any ? FuncBtnHandler.TYPE_NORMAL : FuncBtnHandler.TYPE_DISABLE);
    }

    /** Mails the shown result (type 1 comes from the filter page) to the addresses checked on the EMAIL page. */
    public void sendResultByEmail(int type) {
        ArrayList<String> to = new ArrayList<String>();
        for (int i = 0; i < SharedPrefsUtil.email_items.length; i++) {
            // Keys are the slot name with the user id, so each user has their own addresses; a
            // slot counts only if it has an address and its check is on.
            String address = SharedPrefsUtil.getValue(this, SharedPrefsUtil.email_items[i] + ProductRef.userId, null);
            if (address != null && SharedPrefsUtil.getValue(this, SharedPrefsUtil.email_select[i] + ProductRef.userId, false))
                to.add(address);
        }
        // With no address checked, the e-mail settings dialog opens instead of a mail.
        if (to.isEmpty()) {
            DialogSwitch.info(this, POP.EMAIL_SETTING.ordinal());
            return;
        }
        Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[0]))
                .putExtra(Intent.EXTRA_SUBJECT, ProductRef.modelName)
                .putExtra(Intent.EXTRA_TEXT, new SendResult().getSmsString());
        startActivity(Intent.createChooser(mail, getString(R.string.EMAIL)));
    }

    /** Texts the shown result (SEND_SMS dialog) to the numbers checked on the SMS page. */
    public void sendResultBySms() {
        // The list is rebuilt from the checked slots on each send; the SMS dialog opens even when
        // it is empty.
        ProductRef.smsAdress.clear();
        for (int i = 0; i < SharedPrefsUtil.sms_items.length; i++) {
            String number = SharedPrefsUtil.getValue(this, SharedPrefsUtil.sms_items[i] + ProductRef.userId, null);
            if (number != null && SharedPrefsUtil.getValue(this, SharedPrefsUtil.sms_select[i] + ProductRef.userId, false))
                ProductRef.smsAdress.add(number);
        }
        DialogSwitch.info(this, POP.SEND_SMS.ordinal());
    }

    /**
     * The five slots of a send list (the SMS numbers, the user's servers): a row per slot with its name, its
     * address and a check that picks it; the keys are the slot names with the suffix.
     */
    private void slotList(String[] names, String[] items, String[] select, String suffix, int icon) {
        setListAdapter(new android.widget.BaseAdapter() {
            public int getCount() { return items.length; }
            public Object getItem(int i) { return items[i]; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View row, android.view.ViewGroup parent) {
                // Rows are reused, so every field below is set again for the row's slot.
                if (row == null) row = getLayoutInflater().inflate(R.layout.sms_item, parent, false);
                ((android.widget.TextView) row.findViewById(R.id.textViewID)).setText(SharedPrefsUtil.getValue(EvvaVikActivity.this, names[i] + suffix, null));
                ((android.widget.TextView) row.findViewById(R.id.editTextName)).setText(SharedPrefsUtil.getValue(EvvaVikActivity.this, items[i] + suffix, null));
                ((ImageView) row.findViewById(R.id.imageViewTitle)).setImageResource(icon);
                row.findViewById(R.id.itemList).setBackgroundResource(i % 2 == 0 ? R.drawable.history_bg1 : R.drawable.history_bg2);
                android.widget.CheckBox pick = row.findViewById(R.id.radioButtonUser);
                // The old listener is removed first; otherwise setChecked on a reused row would
                // write its state to the previous slot's key.
                pick.setOnCheckedChangeListener(null);
                pick.setChecked(SharedPrefsUtil.getValue(EvvaVikActivity.this, select[i] + suffix, false));
                // Each change of the check is written at once under the slot's key.
                pick.setOnCheckedChangeListener((b, on) -> SharedPrefsUtil.putValue(EvvaVikActivity.this, select[i] + suffix, on));
                return row;
            }
        });
    }

    /** The servers page's row: its name and address (the service posts results to a checked one's address). */
    private void editServer(int i) {
        MyDialog.showEditAlert(R.drawable.view_list_server);
        MyDialog.nameEdit.setHint("Name");
        // The address field of the shared edit dialog serves as the server's URL here.
        MyDialog.emailEdit.setHint("http://");
        MyDialog.emailEdit.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_URI);
        // These keys carry no suffix, so the servers are shared by all users.
        MyDialog.nameEdit.setText(SharedPrefsUtil.getValue(this, SharedPrefsUtil.server_names[i], null));
        MyDialog.emailEdit.setText(SharedPrefsUtil.getValue(this, SharedPrefsUtil.server_items[i], null));
        MyDialog.btnCancel.setOnClickListener(v -> MyDialog.cancel());
        MyDialog.btnOK.setOnClickListener(v -> {
            String name = MyDialog.nameEdit.getText().toString(), url = MyDialog.emailEdit.getText().toString().trim();
            // Only the URL is trimmed; if either field is empty nothing is saved, but the list
            // still refreshes and the dialog closes.
            if (name.length() > 0 && url.length() > 0) {
                SharedPrefsUtil.putValue(this, SharedPrefsUtil.server_names[i], name);
                SharedPrefsUtil.putValue(this, SharedPrefsUtil.server_items[i], url);
            }
            ProductRef.refashScreen = true;
            MyDialog.cancel();
        });
    }

    /** The SAVE page's ok: the values typed or picked on the page become a reading of the product at the picked moment. */
    private void saveByHand() {
        // The calendar must hold the picked moment when ok is pressed; it is nulled after each
        // save, as the note below says. KE replaces the moment with its wheels' values.
        java.util.Date when = ProductRef.calendar.getTime();
        String celsiusKey = null, fahrenheitKey = null;
        switch (PID.values()[ProductRef.select_type]) {
            case KP:
                // a value left empty (0, as the save pages show it) is no reading
                if (ProductRef.EDIT_SYS == 0 || ProductRef.EDIT_DIA == 0 || ProductRef.EDIT_PULSE == 0) return;
                ProductRef.Systolic = ProductRef.EDIT_SYS;
                ProductRef.Diastolic = ProductRef.EDIT_DIA;
                ProductRef.Pulse = ProductRef.EDIT_PULSE;
                ProductRef.temperatureF = ProductRef.EDIT_TEMP;
                ProductRef.haveTemp = ProductRef.EDIT_TEMP != 0;
                ProductRef.IPD = ProductRef.EDIT_IPD;
                ProductRef.AFIB = ProductRef.EDIT_AFIB;
                break;
            case KB: if (ProductRef.WEIGHT_EDIT == 0) return; break; // the weight left empty is no reading
            // KD keeps its saved temperatures per product, so the key is suffixed with the current
            // product.
            case KD: celsiusKey = KdRef.SAVETRMPER + KdRef.getProduct(); fahrenheitKey = KdRef.SAVETRMPER_F + KdRef.getProduct(); break;
            case KI: celsiusKey = KiRef.SAVETRMPER; fahrenheitKey = KiRef.SAVETRMPER_F; break;
            case KE: // KeSave's date and time rows are the DATE and TIME wheels, which set these, not the calendar
                if (!ProductRef.SYSTEM_DATE) ProductRef.calendar.set(ProductRef.YEAR, ProductRef.MONTH - 1, ProductRef.DAY);
                if (!ProductRef.SYSTEM_TIME) ProductRef.calendar.set(java.util.Calendar.HOUR_OF_DAY, ProductRef.HOURS);
                if (!ProductRef.SYSTEM_TIME) ProductRef.calendar.set(java.util.Calendar.MINUTE, ProductRef.MINS);
                when = ProductRef.calendar.getTime();
                celsiusKey = KeRef.SAVETRMPER; fahrenheitKey = KeRef.SAVETRMPER_F; break;
            default: break;
        }
        // For the temperature products the saved °C and °F values go into the Systolic and
        // Diastolic fields; defaultTmp is used when nothing is stored.
        if (celsiusKey != null) {
            ProductRef.Systolic = SharedPrefsUtil.getValue(this, celsiusKey, ProductRef.defaultTmp);
            ProductRef.Diastolic = SharedPrefsUtil.getValue(this, fahrenheitKey, ProductRef.defaultTmp);
        }
        // BBT allows one reading a day: a day that already has one saves nothing and keeps the
        // entry as typed.
        if (ProductRef.select_type == PID.KD.ordinal() && KdRef.getProduct() == KdRef.PRODUCT.BBT
                && KdSave.isContainDate(new java.text.SimpleDateFormat("yyyy-MM-dd").format(when))) return;
        new SaveResult(this).withDate(when);
        // the next entry starts empty, at the moment its page opens
        ProductRef.EDIT_SYS = ProductRef.EDIT_DIA = ProductRef.EDIT_PULSE = ProductRef.EDIT_TEMP = 0;
        ProductRef.EDIT_IPD = ProductRef.EDIT_AFIB = false;
        ProductRef.calendar = null;
    }

    public void isPlayMusic(String alarm) {
        // "AFH" plays the AFH sound and any other alarm the emergency beeper; each call makes a
        // new player.
        mediaPlayer = MediaPlayer.create(this, "AFH".equals(alarm) ? R.raw.afh : R.raw.beeper_emergency_call_8s);
        mediaPlayer.start();
    }

    /** BeaconHistoryDay's device icon switches the day list between the pill and the humidity beacon. */
    public View.OnClickListener KdRfcHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any mode other than PILL, ANIMMAL included, switches to PILL.
            ProductRef.KdRfcType = ProductRef.KdRfcType == KdRef.MODE.PILL.ordinal()
                    ? KdRef.MODE.HUMIDITY.ordinal() : KdRef.MODE.PILL.ordinal();
            ProductRef.refashScreen = true;
        }
    };

    public static void DiaperInit() {
        peeCount = 0;
        AlarmCD = 0;
        isDpAlarm = false;
        isAgain = false;
        isTEMPOver = false;
        isReNewDiaper = false;
    }

    public static void MATAutomaticallyMeasuring() {
        ProductRef.setScreenType(SCREEN_TYPE.MEASURE);
    }

    /** The pill mark set on iBeaconTransfer clears itself after an hour. */
    public static void setPillTimerTask() {
        // The clear runs once, 60*60*1000 = 3,600,000 ms after scheduling; each call adds its own
        // task to the shared timer.
        pillTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ProductRef.IPD = false;
                BeaconMeasure.PillAlpha = 100;
                BeaconMeasure.isPillTouch = false;
                ProductRef.refashScreen = true;
            }
        }, 60 * 60 * 1000);
    }

    /** Sends the MomiSure messages queued while offline to the paired receiver of one notification slot. */
    public static class sendUnNetworkMsg extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... slot) {
            // Every queued message that is not null is sent with the stored ID and secret.
            for (String msg : SharedPrefsUtil.MAT_MSG)
                if (msg != null) ConnectServerN.sendMsg(SharedPrefsUtil.ID, SharedPrefsUtil.secret, msg);
            return null;
        }
    }
}
