/*
 * Abstract base for the app's full-screen activities: onCreate puts a translucent SurfaceView on
 * top of the frame layout, starts a worker thread whose handler will receive service replies,
 * loads saved preferences into ProductRef statics and registers a headset-plug receiver. onResume
 * binds a BLE or plain service, and once it connects a registration message carries the activity
 * Messenger as replyTo, so service messages reach ActivityHandler, which dispatches them by MSG
 * ordinal to protected hooks that subclasses override. surfaceChanged derives scale factors from a
 * 480x800 portrait or 800x480 landscape design and writes layout positions into fields, many of
 * them static and shared by all instances. onPause unbinds, and onDestroy unregisters the
 * receiver.
 */
package evvavik.ou21010518;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import evvavik.MSG;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.kp.KP_INIT_DATA;
import evvavik.pub.RollbarSetup;
import evvavik.uicalculator.BottomLogo;
import evvavik.uicalculator.ScreenScale;

/**
 * Subclasses supply behaviour by overriding the empty hooks (the service-message functions,
 * function_N, grtProtocolType, initData). Many fields are static, so the most recently created or
 * resized instance sets them for every screen.
 */
public abstract class SurfaceDrawActivity extends ListActivity implements
		android.view.SurfaceHolder.Callback, KP_INIT_DATA {

	/**
	 * surfaceDestroyed calls isAlive() and free() on this thread, so it must be assigned before
	 * the surface is destroyed.
	 */
	public SurfaceDrawThread drawThread;
	protected final static String TAG = "SurfaceDrawActivity";
	protected final int ID_BASE = 1000;
	protected static int userId;
	/**
	 * Overwritten by each onCreate, so these refer to the surface of the newest instance.
	 */
	public static SurfaceHolder mainSurfaceHolder;
	public static SurfaceView mainSurfaceView;
	public static Typeface lcdFont;
	protected static String[] mainActivityGroup;
	protected String[] functionActivityGroup;
	protected static int FunctionGroupWidth;
	protected static int FunctionGroupHeight;
	protected static int CalendarWidth;
	protected static int CalendarHeight;
	/**
	 * Four design-space points for the current orientation, scaled in surfaceChanged; entries 2
	 * and 3 bound the list and trend area.
	 */
	protected int[][] bgPos = new int[4][2];
	protected int[][] functionPos = new int[5][2];
	protected int[][] mainPos = new int[5][2];
	protected int datePosY;
	protected int timePosY;
	protected int[] mainGroup;
	protected int[] functionGroup;
	protected AbsoluteLayout layoutFrame;
	/**
	 * Used as the first index into FrameRef.BackGroundWH and APP.versionPOS/titlePOS, so PORTRAIT
	 * (0) and LANDSCAPE (1) must match the order of those tables.
	 */
	protected int orientation = 0;
	protected final int PORTRAIT = 0;
	protected final int LANDSCAPE = 1;
	protected Paint paint;
	/**
	 * Ratio of the actual surface size to the design size; scaleMin is the smaller of the two and
	 * scales elements that must keep their proportions.
	 */
	protected static float scaleX;
	protected static float scaleY;
	protected static float scaleMin;
	protected static Resources res;
	protected AbsoluteLayout.LayoutParams listViewLP;
	protected int titleTxtSize;
	protected int linkPosX;
	protected int linkPosY;
	protected int linkW;
	public static SimpleDateFormat myFmt12 = new SimpleDateFormat(
			"hh:mm aa");
	public static SimpleDateFormat myFmt24 = new SimpleDateFormat(
			"HH:mm");
	public static SimpleDateFormat myFmtDate = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static SimpleDateFormat myFmtTime = new SimpleDateFormat(
			"HH:mm");
	public static int imageWidth;
	public static int imageH1;
	public static int imageHeight;
	public static int imageH;
	protected int[] versionPOS = new int[2];// version text
	protected int[] titlePOS = new int[2];// comm title text
	protected int listLength;
	protected int listHight;
	protected int trendLength;
	protected int trendHight;
	protected boolean isPortrait = true;
	public static boolean isDisplayImg = false;
	public static Integer LogoType = R.drawable.button_empty;
	public static int LogoPOS;
	public static int LogoLandPOSX = 0;
	private int backgroundId;
	public static ImageView myimg;
	protected int[] titleImg = new int[2];
	protected ImageView productImgTitle;
	protected ImageView startButtom;
	public BluetoothDevice bleDevice;
	public static Intent networkConnectChangedIntent;
	/**
	 * Watches headset plug and unplug events, the only action added by makeBroadcastIntentFilter.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			switch (action) {
			case AudioManager.ACTION_HEADSET_PLUG: {
				// The "state" extra is 1 when plugged; any other value, including a missing extra
				// (default 0), is treated as unplugged.
				int state = intent.getIntExtra("state", 0);

				if (state == 1) {
					ProductRef.headsetPlugged = true;
				} else {
					ProductRef.headsetPlugged = false;
				}

				boolean isHeadsetDevice = ProductRef.deviceName == null ? false:true;

				// On unplug with a remembered device, the device is forgotten; for KD-2206 the
				// screen type also returns to MAIN. Each headset event then sets refashScreen so
				// the screen redraws.
				if (!ProductRef.headsetPlugged & isHeadsetDevice){
					if (ProductRef.deviceName.equals("KD-2206")){
						ProductRef.deviceName = null;
						ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
					}else {
						ProductRef.deviceName = null;
					}
				}
				ProductRef.refashScreen = true;
				break;
			}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		RollbarSetup.init(this);

		// All four rotations are allowed; surfaceChanged recomputes the layout for whichever one
		// results.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		AsyncBitmapLoader.clearBuffer();
		setContentView(R.layout.frame);

		res = getResources();

		SurfaceDrawActivity.lcdFont = Typeface.createFromAsset(getAssets(),
				"mydigitalfont.ttf");

		mainSurfaceView = (SurfaceView) this.findViewById(R.id.surfaceViewMain);
		mainSurfaceHolder = mainSurfaceView.getHolder();
		mainSurfaceHolder.addCallback(this);
		mainSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		// Drawing on top with a translucent format, together with doDraw clearing to transparent,
		// lets the layout background set in surfaceChanged show through the surface.
		mainSurfaceView.setZOrderOnTop(true);
		mainSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

		// The worker thread lives in static fields, so an earlier instance's thread is asked to
		// quit before it is replaced.
		if (mWorkerThread != null) {
			mWorkerThread.quit();
		}
		mWorkerThread = new WorkerThread("Activity Worker");
		mWorkerHandler = new ActivityHandler(mWorkerThread.getLooper());
		// This Messenger is sent as replyTo on registration, so service messages run on the worker
		// thread, not the UI thread.
		mActivityMessenger = new Messenger(mWorkerHandler);

		// Defaults apply when a key is absent: alarms 08:00, 08:00, 12:00, 16:00, 20:00; the
		// pressure unit keeps its current value as its default.
		ProductRef.userId = SharedPrefsUtil.getValue(this, "userid", 0);
		KeRef.SelectMode = SharedPrefsUtil.getValue(this, "ke_type", 0);
		KdRef.SelectMode = SharedPrefsUtil.getValue(this, "kd_type", KdRef.MODE.ORAL.ordinal());
		ProductRef.is_mmHg = SharedPrefsUtil.getValue(this, "kpunit", ProductRef.is_mmHg);
		ProductRef.EXTERN_RAW = false;

		ProductRef.ALARM_HR = SharedPrefsUtil.getValue(this, "alh", 8);
		ProductRef.ALARM_MIN = SharedPrefsUtil.getValue(this, "alm", 0);
		ProductRef.ALARM1_HR = SharedPrefsUtil.getValue(this, "al1h", 8);
		ProductRef.ALARM1_MIN = SharedPrefsUtil.getValue(this, "al1m", 0);
		ProductRef.ALARM2_HR = SharedPrefsUtil.getValue(this, "al2h", 12);
		ProductRef.ALARM2_MIN = SharedPrefsUtil.getValue(this, "al2m", 0);
		ProductRef.ALARM3_HR = SharedPrefsUtil.getValue(this, "al3h", 16);
		ProductRef.ALARM3_MIN = SharedPrefsUtil.getValue(this, "al3m", 0);
		ProductRef.ALARM4_HR = SharedPrefsUtil.getValue(this, "al4h", 20);
		ProductRef.ALARM4_MIN = SharedPrefsUtil.getValue(this, "al4m", 0);
		ProductRef.ALARM_ON_OFF = SharedPrefsUtil.getValue(this, "alarm_status", 0);

		try {
			// The setting can be null when never set, so equals throws; the catch then falls back
			// to 12-hour.
			ProductRef.is24Hour = Settings.System.getString(
					getContentResolver(), Settings.System.TIME_12_24).equals(
					"24");
		} catch (Exception e) {
			ProductRef.is24Hour = false;
		}

		// Stores the concrete subclass's class name, not this base class's name.
		saveCurrentName();

		//for ble support
		PackageManager pm = getPackageManager();
		// Only sets the flag to true; onResume reads it to choose the service class.
		if(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == true){
			ProductRef.BLEsupport = true;
		}

		//register broadcast receiver
		IntentFilter filter = makeBroadcastIntentFilter();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);

		mHandler = new Handler();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		//unregister broadcast receiver
		unregisterReceiver(receiver);
	}

	private IntentFilter makeBroadcastIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		return intentFilter;
	}

	public void initData() {

	}
	/**
	 * Posts to the UI thread of EvvaVikActivity.activity and uses the static scale factors and
	 * myimg, so it gives the intended result only after surfaceChanged has set them; any
	 * exception, such as a null activity, is logged.
	 */
	public static void setLogo(final Integer type) {
		try {
			EvvaVikActivity.activity.runOnUiThread(new Runnable() {
				public void run() {
					BottomLogo.setBottomLogo(type, myimg, new ScreenScale(scaleX, scaleY));
				}
			});
		}
		catch (Exception ex) {
			Log.d("LogoCurry", "Exception: "+ex);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {

	}

	protected void saveCurrentName() {
		SharedPrefsUtil.putValue(this, "currentName", this.getClass().getName());
	}

	public static Intent bleServiceIntent;
	/**
	 * BIND_AUTO_CREATE starts the chosen service if needed; the bind result is kept so onPause
	 * unbinds only after a successful bind.
	 */
	protected void onResume() {
		super.onResume();
		ProductRef.isResumed = true;

		if(ProductRef.BLEsupport == true) {
			bleServiceIntent = new Intent(this, MyServiceWithBle.class);
		}else{
			bleServiceIntent = new Intent(this, MyService.class);
		}

		_isBound = bindService(bleServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	private boolean _isBound;
	protected void onPause() {
		super.onPause();
		ProductRef.isResumed = false;

		if (_isBound) {
			unbindService(mServiceConnection);
			_isBound = false;
        }
	}

	/**
	 * Clears the whole canvas to transparent while the activity is marked running; drawing errors
	 * are ignored.
	 */
	public void doDraw(Canvas canvas) {

		if (ProductRef.isActRunning) {
			try {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			} catch (Exception e) {

			}
		}
	}

	//
	// Util Functions
	//
	protected int getProductIcon() {
		return APP.iconItem_1[ProductRef.func.id.KP.ordinal()];
	}

	/**
	 * Returns and stores yyyy-MM-dd whatever the system setting; a null setting throws inside the
	 * try and is ignored.
	 */
	public String getSysDateFormat() {
		String mDateFormat = "yyyy-MM-dd";

		try {
			String sysDateFormat = Settings.System.getString(this.getContentResolver(), Settings.System.DATE_FORMAT);
			if (sysDateFormat.length() != 0){
				// the field positions are looked up, the app keeps its own format
				int positionY = sysDateFormat.toUpperCase().indexOf("YY");
				int positionM = sysDateFormat.toUpperCase().indexOf("MM");
				int positionD = sysDateFormat.toUpperCase().indexOf("DD");
			}
		} catch (Exception e) {

		}

		ProductRef.DATE_FORMAT = mDateFormat;

		return mDateFormat;
	}

	/**
	 * A setting of "24" gives HH:mm and any other value gives hh:mm aa; a null setting throws, is
	 * caught, and leaves HH:mm, unlike onCreate, whose fallback is 12-hour.
	 */
	public String getSysTimeFormat() {
		String mTimeFormat = "HH:mm";

		try {
			Boolean is24Hour = Settings.System.getString(this.getContentResolver(), Settings.System.TIME_12_24).equals("24");
			mTimeFormat = is24Hour ? "HH:mm" : "hh:mm aa";
		} catch (Exception e) {

		}

		ProductRef.TIME_FORMAT = mTimeFormat;

		return mTimeFormat;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (drawThread.isAlive()) {
			drawThread.free();
		}
	}

	/**
	 * Example: a portrait 720x1280 surface gives scaleX 1.5, scaleY 1.6, scaleMin 1.5,
	 * FunctionGroupWidth 108 and FunctionGroupHeight 94 (63 * 1.5 = 94.5, truncated).
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		ProductRef.myFmtDate = new SimpleDateFormat(getSysDateFormat());
		ProductRef.myFmtTime = new SimpleDateFormat(getSysTimeFormat());

		paint = new Paint();
		Log.i("surfaceChanged", "width: " + width);
		Log.i("surfaceChanged", "height: " + height);
		if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageHeight = height;
			imageWidth = width;

			isPortrait = true;

			orientation = PORTRAIT;
			backgroundId = R.drawable.port_bg;
			scaleX = (float) width / 480;
			scaleY = (float) height / 800;

			trendLength = width;
		} else {
			// Width and height are stored crosswise in landscape, so imageHeight holds the surface
			// width and imageWidth its height.
			imageHeight = width;
			imageWidth = height;

			isPortrait = false;

			orientation = LANDSCAPE;
			backgroundId = R.drawable.land_bg;
			scaleX = (float) width / 800;
			scaleY = (float) height / 480;

		}

		scaleMin = (scaleX > scaleY) ? scaleY : scaleX;
		FunctionGroupWidth = (int) (72 * scaleMin);
		FunctionGroupHeight = (int) (63 * scaleMin);
		CalendarWidth = (int) (72 * scaleMin);
		CalendarHeight = (int) (63 * scaleMin);

		// Each design point is scaled per axis, so positions follow the surface even when its
		// aspect ratio differs from the design.
		for (int i = 0; i < 4; i++) {
			bgPos[i][0] = (int) (FrameRef.BackGroundWH[orientation][i][0] * scaleX);
			bgPos[i][1] = (int) (FrameRef.BackGroundWH[orientation][i][1] * scaleY);
		}

		// Portrait: the list and trend areas span the y distance from point 2 to point 3, and the
		// title text is twice point 1's y.
		if (EvvaVikActivity.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imageH = bgPos[2][1];

			listLength = width;
			listHight = bgPos[3][1] - bgPos[2][1];
			trendHight = bgPos[3][1] - bgPos[2][1];
			titleTxtSize = bgPos[1][1]*2;
			LogoPOS = bgPos[3][1];
		} else {

			// Landscape: listLength is the x distance from point 2 to point 3, and the logo sits
			// 110 unscaled pixels beyond it; e.g. x values 100 and 700 give listLength 600 and
			// LogoLandPOSX 710.
			LogoLandPOSX = (listLength = bgPos[3][0] - bgPos[2][0]) + 110;
			listHight = height - bgPos[2][1];
			trendLength = bgPos[3][0] - bgPos[2][0];
			trendHight = height - bgPos[2][1];
			titleTxtSize = bgPos[2][1]*2;
			LogoPOS = bgPos[3][0];

			imageH1 = bgPos[2][1];
		}

		versionPOS[0] = (int) (APP.versionPOS[orientation][0] * scaleX);
		versionPOS[1] = (int) (APP.versionPOS[orientation][1] * scaleY);

		titlePOS[0] = (int) (APP.titlePOS[orientation][0] * scaleX);
		titlePOS[1] = (int) (APP.titlePOS[orientation][1] * scaleY);

		// Both dimensions use scaleX, so these images keep their design aspect ratio.
		ProductRef.titleImg[0] = (int) (APP.titleImg[0] * scaleX);
		ProductRef.titleImg[1] = (int) (APP.titleImg[1] * scaleX);
		ProductRef.userImg[0] = (int) (APP.userImg[0] * scaleX);
		ProductRef.userImg[1] = (int) (APP.userImg[1] * scaleX);

		// A 400-unit design width; with scaleMin 1.5 the dialog is 600 pixels wide.
		ProductRef.dialogWidth = (int)(SurfaceDrawActivity.scaleMin * 400);

		Log.d("suface", "SurfaceDrawChanged");

		// Looked up here rather than in onCreate; the frame background switches with orientation
		// through backgroundId.
		myimg = (ImageView) findViewById(R.id.img);
		layoutFrame = (AbsoluteLayout) this.findViewById(R.id.frameLayout);
		layoutFrame.setBackgroundResource(backgroundId);
	}

	protected int viewIndex = 0;

	protected Handler mHandler;
	/**
	 * Created during field initialisation, so it binds to the creating thread's looper. Codes 0
	 * and 10 show the start button at alpha 255 or 100, 1 and 11 show the product icon or the
	 * empty icon at those alphas, and 20 hides the start button. Any exception, such as a view not
	 * yet assigned by a subclass, is ignored.
	 */
	protected Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    // start button fully opaque
                    case 0:
                        startButtom.getDrawable().setAlpha(255);
                        startButtom.setVisibility(View.VISIBLE);
                        startButtom.invalidate();
                        break;

                    // product icon shown opaque
                    case 1:
                        productImgTitle.setImageResource(getProductIcon());
                        productImgTitle.getDrawable().setAlpha(255);
                        startButtom.setVisibility(View.VISIBLE);
                        productImgTitle.invalidate();

                        break;
                    // start button dimmed
                    case 10:
                        startButtom.getDrawable().setAlpha(100);
                        startButtom.setVisibility(View.VISIBLE);
                        startButtom.invalidate();
                        break;
                    // empty product icon dimmed
                    case 11:
                        productImgTitle.setImageResource(R.drawable.main_empty);
                        productImgTitle.getDrawable().setAlpha(100);
                        startButtom.setVisibility(View.VISIBLE);
                        productImgTitle.invalidate();
                        break;

                    case 20:
                        startButtom.setVisibility(View.INVISIBLE);
                        startButtom.invalidate();
                        break;

                }
            }
	        catch (Exception ex) {
            }
		}
	};

	/**
	 * Returned value goes into the registration message's obj as a boxed Integer, since the
	 * three-argument Message.obtain overload takes an Object.
	 */
	public int grtProtocolType() {
		return 0;
	}

	/**
	 * Clears the selection state, opens the named class in the package from R.string.Package with
	 * CLEAR_TOP, applies the transition, then finishes so this screen leaves the back stack.
	 */
	protected void intentSwitch(String className) {
		ProductRef.isSelected = new SparseBooleanArray();
		Intent refresh = new Intent();
		refresh.setClassName(getResources().getString(R.string.Package), className);
		refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(refresh);

		// overridePendingTransition() always next to startActivity()
		overridePendingTransition(R.anim.a2, R.anim.a1);

		finish();
	}

	public static Messenger mActivityMessenger = null;
	public static WorkerThread mWorkerThread = null;
	public static Handler mWorkerHandler = null;
	public static Messenger mServiceMessenger = null;

	public ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "service disconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// Kept static so the hooks and ActivityHandler can send to the service; it is passed
			// to each hook.
			mServiceMessenger = new Messenger(service);
			try {
				Message regMsg = Message.obtain(null, STATUS.REGISTER_ACTIVITY.ordinal(), grtProtocolType());
				regMsg.replyTo = mActivityMessenger;
				mServiceMessenger.send(regMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Hooks called from ActivityHandler on the worker thread; these defaults do nothing.
	 */
	protected void regFunction(Messenger mserviceM, Message msg) {

	}
	protected void handsetDetectFunction(Messenger mserviceM, Message msg) throws RemoteException{

	}
	protected void dataEncoderFunction(Messenger mserviceM, Message msg) throws RemoteException{

	}
	protected void talkFiniskFunction(Messenger mserviceM, Message msg) {

	}
	protected void busIdelFunction(Messenger mserviceM, Message msg) throws RemoteException{
		
	}
	protected void audioErrFunction(Messenger mserviceM, Message msg) {

	}
	public int[] NFC_CMD_BUFFER;
	public int CMD_LENTH = 0;
	protected void findBleFunction(Messenger mserviceM, Message msg) throws RemoteException{

	}

	/**
	 * arg1 selects the case: 0 no network, 1 server not set, 2 an HTTP result with status in arg2
	 * and entity in obj, 3 a bad server address given as a String in obj.
	 */
	public void internetFunction(Messenger mserviceM, final Message msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		switch (msg.arg1) {
		case 0:
			dialog.setCancelable(false).setMessage("No available networks !")
					.setPositiveButton("Exit",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
			dialog.create().show();
			break;
		case 1:
			dialog.setCancelable(false).setMessage("Server is not set !")
					.setPositiveButton("Exit",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
			dialog.create().show();
			break;
		case 2:
			HttpEntity res = (HttpEntity) msg.obj;
			// Any status other than 200 gets a generic error dialog without parsing the body.
			if (msg.arg2 != 200) {
				dialog.setCancelable(false).setMessage("Http error code !")
						.setPositiveButton("Exit",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
				dialog.create().show();
			} else {
				try {
					String data = EntityUtils.toString(res);
					String reason = "empty";
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						// refuse DOCTYPE declarations (external entities) where the parser supports it
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// feature not supported by this parser
					}
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource(); // 將資料做成InputSource
					is.setCharacterStream(new StringReader(data)); // 設定解析的資料串流
					Document doc = db.parse(is); // 解析工作

					if (doc != null) {
						// The first reason element's text decides the outcome; without one, reason
						// stays "empty" and counts as failure.
						NodeList reasons = doc.getElementsByTagName("reason");

						if (reasons.getLength() > 0)
							reason = reasons.item(0).getTextContent();
					}

					// This break leaves the switch, skipping the failure dialog; any other reason
					// or a caught parse or IO exception falls through to it.
					if (reason.equals("success")) {
						Toast.makeText(this, "Data sent successfully",Toast.LENGTH_LONG).show();
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}

				dialog.setCancelable(false).setMessage("Transmission failure !").setPositiveButton("Exit",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
				dialog.create().show();
			}
			break;
		case 3:
			dialog.setCancelable(false)
					.setMessage("[ " + (String) msg.obj + " ] Server address is error !")
					.setPositiveButton("Exit",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
			dialog.create().show();
			break;
		}
	}

	public class ActivityHandler extends Handler {
		public ActivityHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {

			// msg.what must be a valid MSG ordinal; a larger value throws
			// ArrayIndexOutOfBoundsException.
			MSG control = MSG.values()[msg.what];

			android.util.Log.d("Message123", "msg");

			// RemoteException from a hook is printed and the message is dropped.
			switch (control) {
			case BLE_DEVICE:
				try {
					findBleFunction(mServiceMessenger, msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case DETECT:
				try {
					handsetDetectFunction(mServiceMessenger, msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case NETWORK:
				internetFunction(mServiceMessenger, msg);
				break;
			case REG:
				regFunction(mServiceMessenger, msg);
				break;
			case TIMER:
				try {
					busIdelFunction(mServiceMessenger, msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case ECODER:
				try {
					dataEncoderFunction(mServiceMessenger, msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case VOICE:
				talkFiniskFunction(mServiceMessenger, msg);
				break;
			case AUDIO:
				audioErrFunction(mServiceMessenger, msg);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Requests the fixed orientation matching the current configuration and rotation. Landscape
	 * with rotation 0 or 90 gives LANDSCAPE, otherwise REVERSE_LANDSCAPE; portrait with 0 or 270
	 * gives PORTRAIT, otherwise REVERSE_PORTRAIT, e.g. portrait with ROTATION_180 becomes
	 * REVERSE_PORTRAIT. Other configurations are left unchanged.
	 */
	public static void lockScreenOrientation(Activity activity) {
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();

		// Retrieve the current orientation of the device.
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		switch (currentOrientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if (rotation != Surface.ROTATION_0
					&& rotation != Surface.ROTATION_90) {
				// Set the requested orientation to landscape reverse.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE");
			}
			break;

		case Configuration.ORIENTATION_PORTRAIT:
			if (rotation != Surface.ROTATION_0
					&& rotation != Surface.ROTATION_270) {
				// Set the requested orientation to portrait reverse.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT");
			} else {
				// Set the requested orientation to portrait.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				Log.i(TAG, "lock ActivityInfo.SCREEN_ORIENTATION_PORTRAIT");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Releases the lock with SENSOR, not the FULL_SENSOR set in onCreate.
	 */
	public static void unlockScreenOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		Log.i(TAG, "unlock ActivityInfo.SCREEN_ORIENTATION_SENSOR");
	}
    /* stop auto power-off */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * The wake lock is created lazily. With stop_timeout true, a minute below 1 holds it with no
     * timeout, otherwise for minute * 60000 ms, e.g. 5 gives 300000. With false it is released
     * once if held and dropped, so the next call builds a new lock.
     */
    protected void setScreenLock(boolean stop_timeout, int minute) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.FULL_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP |
					PowerManager.ON_AFTER_RELEASE
					, "SimpleTimer");
		}

        if (stop_timeout == true) {
            if (minute < 1) {
                mWakeLock.acquire();
            } else {
                mWakeLock.acquire(minute * 60 * 1000);
            }
        } else {
            if (mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = null;
        }
    }

	/**
	 * Numbered action hooks for subclasses; the defaults do nothing.
	 */
	public void function_0_custom() {

	}

	public void function_0() {

	}

	public void function_1_custom() {

	}

	public void function_1() {

	}

	public void function_2_custom() {

	}

	public void function_2() {

	}

	public void function_3_custom() {

	}

	public void function_3() {

	}

	public void function_4_custom() {

	}

	public void function_4() {

	}

	public void function_5_custom() {

	}

	public void function_5() {

	}

	public void function_6_custom() {

	}

	public void function_6() {

	}

	public void function_7_custom() {

	}

	public void function_7() {

	}

	public void function_8_custom() {

	}

	public void function_8() {

	}

	public void function_9_custom() {

	}

	public void function_9() {

	}

	public void main_function_5() {

	}

	/**
	 * Only logs the code; subclasses may show a real dialog.
	 */
	public void errDialog(int cmdCode) {
		Log.d("NFCA", "errDialog: " + cmdCode);
	}

	/**
	 * While a wired headset is connected, Back calls function_5 and is consumed; other keys, or
	 * any key without a headset, get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && audioManager.isWiredHeadsetOn()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				function_5();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
