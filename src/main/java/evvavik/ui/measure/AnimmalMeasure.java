/*
 * Draws a device measurement page onto a Canvas: a battery icon, a usage-time line and an animated
 * humidity status image chosen from EvvaVikActivity.peeCount. The constructor picks displayType
 * and stores the activity. POSInit turns reference coordinates into screen positions using the
 * scale factors it is given. It also saves those arguments, because doDraw calls POSInit again on
 * every frame with the saved values, so POSInit must run once before the first doDraw. Most layout
 * values and paints are static, so every instance shares them. The static helpers map a value
 * scaled by 100 to a humidity drawable.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;

public class AnimmalMeasure extends MeasurePage {

	private static final String TAG="AnimmalMeasure";

	private Paint paint, paint2, paint3, paint4, paint5, paint6;

	/**
	 * Per-column Y buffers of 100 entries; POSInit seeds index 0 and fills the rest, so any loop
	 * over them must stay below 100.
	 */
	private float[] startX = new float[100];
	private float[] startYT = new float[100];
	private float[] startYT2 = new float[100];
	private float[] startY2 = new float[100];
	private float[] startY3 = new float[100];

	private int j=0;
	private int sina = 1;

	boolean lineChange = false;
	float shrinkDown = 1.0f;

	private Timer lineTimer;
	private int redraw = 0;
	private int x=0;
	private int change = 0;

	private int lineLong = 0;
	private int wide_padding = 0;
	private int high_padding = 0;

	private int []dotted_line=new int[100];
	private int []dotted_line2=new int[100];

	/**
	 * Indexed as [displayType ordinal][orientation][4 values]; POSInit multiplies even slots by
	 * the width scale and odd slots by the height scale.
	 */
	private final int[][][] gaugeHgPos = {{{28, 172, 51, 542}, {137, 72, 54, 404}}, {{5, 172, 51, 542}, {90, 72, 54, 404}}};
	private static float[] hgWh = new float[2];
	private static float[] perHgPos = new float[2];
	private static int lineOrientation;
	private static float BMPX;
	private static float BMPY;

	/**
	 * Like the other [display][orientation] tables, these are reference coordinates that POSInit
	 * multiplies by the current scale factors.
	 */
	private final int[][][] lineStart_firstDefault = {{{28, 450}, {137, 280}}, {{28, 360}, {90, 280}}};
	private final int[][][] lineEnd_firstDefault = {{{SharedPrefsUtil.PHONE_WIHGT, 450}, {710, 280}}, {{
		SharedPrefsUtil.PHONE_WIHGT, 360}, {530, 280}}};
	private final int[][] lineStart_secondDefault = {{28, 540}, {530, 73}};
	private final int[][] lineEnd_secondDefault = {{SharedPrefsUtil.PHONE_WIHGT, 540}, {530, 470}};
	private final int[][] gridScreen_default = {{480, 541}, {620, 408}};
	private static int[] lineStartFirst = new int[2], lineEndFirst = new int[2];
	private static int[] lineStartSecond = new int[2], lineEndSecond = new int[2];
	private static int[] gridScreenPos = new int[2];

private final int[][][] lcdPos = {{{160, 260}, {350, 120}}, {{160, 200}, {190, 120}}};
private final int[][] alarmtem = {{500, 250}, {400, 150}};
private final int[][] alarmmove = {{500, 550}, {710, 150}};
private final int[][] breatheimg = {{313, 226},{313, 256}};
private final int[][] stopBtnPos = {{320, 653, 122, 122}, {644, 340, 122, 122}};
private final int[] hgWidth = {12, 10};
private final int[][] resutlPos= {{380,532},{555,395}};

	private final int GRID_W_H = 30;
	private static int gridWidth;
	private static int digitalTextSize;
	private static int[] lcdPosition = new int[2];
	private static int[] alarmTemPos = new int[2];
	private static int[] alarmMovePos = new int[2];
	private static int[] breatheImgPos = new int[2];
	private static int[] viewPos = new int[2];
	private static int[] stopBtnPosition = new int[4];
	private static int[] resultPos = new int[2];
	private static int[] textPos = new int[2];
	private static int[] gaugeHgPosition = new int[4];

	private static final float centerRatio = 0.22f;
	private static final float outerRatio = 0.39f;

	private static Paint paintGrid = new Paint();
	private static Paint paintLcd = new Paint();
	private static Paint paintLcd2 = new Paint();
	private static Paint paintBmp = new Paint();
	private static Paint paintPill = new Paint();
	private static Paint paintWave = new Paint();
	private static Paint paintForMatTime = new Paint();

	private float changeX;
	private float changeY;
	boolean isPOSInit = false;
	/**
	 * Both zone limits evaluate to 240 / 5 = 48.
	 */
	public static final int RECORD_ZONE_MAX_NUM = 240 / 5;
	public static final int RECYCLE_ZONE_MAX_NUM = 240 / 5;
	public static final int ALL_DATA_NUM = 96;
	public static final long RECORD_IN_TIME = 60 * 1000;
	static int widthPixels = 0;
	static int heightPixels = 0;
	static float batteryX = 0, batteryY = 0;
	static float showBatteryX = 0, showBatteryY = 0;
	static int batteryPower = 0;
	static float showTimeX = 0, showTimeY = 0;

	static float lgSideLength = 0;
	static float lgSideLength_1 = 0;
	static float lgOriginX = 0, lgOriginY = 0;
	static float lgOriginStandardY = 0;
	static float lgX[] = null;
	static float lgY[] = null;
	static float lgStandard[] = null;
	int lastO;
	float lastSX;
	float lastSY;
	int lastLL;
	int lastLH;

	static float humidityOriginX = 0;
	static float humidityOriginY = 0;
	static float humiditySideLength=0;
	public static enum DISPLAY_TYPE{
		KS3160,
	}
	/**
	 * Static and shared by all instances, so the last constructed page decides which row of each
	 * [display] table is used.
	 */
	public static DISPLAY_TYPE displayType;
	int PhoneH, PhoneW;
	
	/**
	 * Any id other than the two listed leaves displayType unchanged. POSInit calls
	 * displayType.ordinal(), so it must already hold a value by then.
	 */
	public AnimmalMeasure(EvvaVikActivity context,String macAddress) {
		super(context);

		switch (macAddress) {
			case "KD-31601":
			case "KD-3160":
				displayType = DISPLAY_TYPE.KS3160;
				break;
			default:
		}
		SurfaceDrawActivity.lockScreenOrientation(context);

		initData(context);
	}

	static ArrayList<Float> itemPosX = new ArrayList<>();
	public static ArrayList<Float> itemPosY = new ArrayList<>();
	public static ArrayList<Integer> itemTemperature = new ArrayList<>();
	public static int recordCount = 0;
	public static int recyclerCount = 0;
	public static int maxTemp = -100;
	static int sprTemp = -100;
	public static int standardTemp = -100;
	static int smrTemp = -100;
	public static int minTemp = -100;
	public static boolean isPillTouch = false;

	static int preOrientation = -100;

	public static boolean isTwentyMinutes = false;

	static float multiplier = 0.92f;

	private EvvaVikActivity context;
	static int lineStroke = 10;

	public static float showTemp = 0f;
	public static float[] Pill_XY = new float[4];
	public static int PillAlpha = 100;
	public static int bitmapCount = 0;
	public static int Temp = 0;
	int mat_black;

	/**
	 * Resets isPOSInit so a new page starts with no layout marked as done.
	 */
	private void initData(EvvaVikActivity context) {
		this.context = context;


		mat_black=context.getResources().getColor(R.color.mat_black);
		isPOSInit = false;
	}

	/**
	 * Saves every argument in last* fields so doDraw can replay this call each frame, then derives
	 * screen positions. Orientation 0 and 1 pick rows of the tables; coordinates with fixed x/y
	 * use the separate width and height scales.
	 */
	@Override
	public void POSInit(int lastOrientation,float lastScaleWidth,float lastScaleHeight,int lastLapIntvl,int lastLapHgt) {
		lastO = lastOrientation;
		lastSX = lastScaleWidth;
		lastSY = lastScaleHeight;
		lastLL = lastLapIntvl;
		lastLH = lastLapHgt;

		BMPX = lastScaleWidth;
		BMPY = lastScaleHeight;
		lineOrientation = lastOrientation;

		// Sizes that must keep their proportions, such as the stop button's width and height, use
		// the smaller of the two scales.
		float scale1D = lastScaleWidth < lastScaleHeight ? lastScaleWidth : lastScaleHeight;
		for (int i = 0; i < 2; ++i) {
			gaugeHgPosition[i * 2 + 0] = (int) (gaugeHgPos[displayType.ordinal()][lastOrientation][i * 2 + 0] * lastScaleWidth);
			gaugeHgPosition[i * 2 + 1] = (int) (gaugeHgPos[displayType.ordinal()][lastOrientation][i * 2 + 1] * lastScaleHeight);
		}
		hgWh[1] = lastLapHgt;
		hgWh[0] = hgWidth[lastOrientation] * lastScaleWidth;
		lineStartFirst[0] = (int) (lineStart_firstDefault[displayType.ordinal()][lastOrientation][0] * lastScaleWidth);
		lineStartFirst[1] = (int) (lineStart_firstDefault[displayType.ordinal()][lastOrientation][1] * lastScaleHeight);
		gridScreenPos[0] = (int) (gridScreen_default[lastOrientation][0] * lastScaleWidth);
		gridScreenPos[1] = (int) (gridScreen_default[lastOrientation][1] * lastScaleHeight);
		lineEndFirst[0] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastOrientation][0] * lastScaleWidth);
		lineEndFirst[1] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastOrientation][1] * lastScaleHeight);
		lineStartSecond[0] = (int) (lineStart_secondDefault[lastOrientation][0] * lastScaleWidth);
		lineStartSecond[1] = (int) (lineStart_secondDefault[lastOrientation][1] * lastScaleHeight);
		lineEndSecond[0] = (int) (lineEnd_secondDefault[lastOrientation][0] * lastScaleWidth);
		lineEndSecond[1] = (int) (lineEnd_secondDefault[lastOrientation][1] * lastScaleHeight);
		stopBtnPosition[0] = (int) (stopBtnPos[lastOrientation][0] * lastScaleWidth);
		stopBtnPosition[1] = (int) (stopBtnPos[lastOrientation][1] * lastScaleHeight);
		stopBtnPosition[2] = (int) (stopBtnPos[lastOrientation][2] * scale1D);
		stopBtnPosition[3] = (int) (stopBtnPos[lastOrientation][3] * scale1D);
		viewPos[0] = (int) (FrameRef.BackGroundWH[lastOrientation][2][0] * lastScaleWidth);
		viewPos[1] = (int) (FrameRef.BackGroundWH[lastOrientation][2][1] * lastScaleHeight);

		// Orientation 0 shrinks by 0.8/0.85 and orientation 1 by 0.9/0.7. The change factors
		// computed here are used below for the LCD, alarm, breathe and text positions.
		if (lastOrientation == 0) {
			changeX = lastScaleWidth * 0.8f;
			changeY = lastScaleHeight * 0.85f;
			gridWidth = (int) (GRID_W_H * lastScaleHeight);
			perHgPos[0] = (lastLapIntvl * 1.375f) / 26.0f;
			perHgPos[1] = (float) (lastLapHgt / 300.0);
			digitalTextSize = (int) (lastLapIntvl * 0.3);
		}
		else {
			changeX = lastScaleWidth * 0.9f;
			changeY = lastScaleHeight * 0.7f;
			gridWidth = (int) (GRID_W_H * lastScaleWidth);
			// This line uses integer arithmetic: for lastLapIntvl 100 it gives 300 / 26 = 11,
			// whereas orientation 0 gives 100 * 1.375 / 26 ≈ 5.29.
			perHgPos[0] = (lastLapIntvl * 3) / 26;
			perHgPos[1] = (float) (lastLapHgt / 300.0);
			digitalTextSize = (int) (lastLapIntvl * 0.2);
		}

		if (lastOrientation == 0) {
			textPos[0] = (int) (resutlPos[lastOrientation][0] * changeX);
			textPos[1] = (int) (resutlPos[lastOrientation][1] * changeY);

		}
		else {
			textPos[0] = (int) (resutlPos[lastOrientation][0] * changeX);
			textPos[1] = (int) (resutlPos[lastOrientation][1] * changeY);
		}

		lcdPosition[0] = (int) (lcdPos[displayType.ordinal()][lastOrientation][0] * changeX);
		lcdPosition[1] = (int) (lcdPos[displayType.ordinal()][lastOrientation][1] * changeY);


		alarmMovePos[0] = (int) (alarmmove[lastOrientation][0] * changeX);
		alarmMovePos[1] = (int) (alarmmove[lastOrientation][1] * changeY);

		alarmTemPos[0] = (int) (alarmtem[lastOrientation][0] * changeX);
		alarmTemPos[1] = (int) (alarmtem[lastOrientation][1] * changeY);

		breatheImgPos[0] = (int) (breatheimg[lastOrientation][0] * changeX);
		breatheImgPos[1] = (int) (breatheimg[lastOrientation][1] * changeY);

		PhoneH=SharedPrefsUtil.PHONE_HIGH;
		PhoneW=SharedPrefsUtil.PHONE_WIHGT;
		// In landscape the paddings come from phone size; for example PhoneW 1920 gives 1920/8 -
		// 30 = 210. In portrait only wide_padding is reset, so high_padding keeps whatever value
		// it held before.
		if(!ProductRef.isPortrait){
			wide_padding=PhoneW/8-30;
			high_padding=PhoneH/25;
		}
		else{
			wide_padding=0;
		}
		// New Paint objects are created on every call, and doDraw calls this every frame.
		pen(paint = new Paint(), 5, Color.RED);
		pen(paint2=new Paint(), 5, Color.BLUE);
		pen(paint3=new Paint(), 8, Color.argb(200, 244, 178, 193));
		pen(paint4 = new Paint(), 5, Color.YELLOW);
		pen(paint5 = new Paint(), lineStroke * 2, Color.argb(255, 255, 70, 48));
		pen(paint6 = new Paint(), lineStroke, Color.argb(255, 255, 127, 80));
		paintForMatTime.setTextSize(50);

		pen(paintForMatTime, 10, Color.argb(255, 0, 0, 0));

		// The division is done on ints before the result is stored as a float. For PhoneH 1080:
		// (540 + 40 - 270) / 8 = 310 / 8 = 38.
		tempLine = (PhoneH/2 + 40 - PhoneH / 4 ) / 8;
		startYT[0] = PhoneH / 4 + tempLine * 4 - high_padding;
		startYT2[0] = startYT[0];
		startY2[0] = PhoneH / 4 - 50 + PhoneH / 3 + (PhoneH) / 6 + 30 + high_padding;
		startY3[0] = startY2[0];
		// Fills indices 1..99. startYT copies index 0, while startY2 zigzags around index 0. sina
		// runs 1..5 and then wraps to 1. When i % 10 is below 5 the offset is +125 - 4*sina²,
		// otherwise it is -125 + 4*sina². So i = 0 gives +121, i = 4 gives +25 and i = 5 gives
		// -121.
		for (int i = 0; i < 99; i++) {
			startYT[i + 1] = startYT[0];
			if (i % 10 < 5) {
				startY2[i + 1] = startY2[0] + 125 - sina * sina * 4;
			}
			if (i % 10 >= 5) {
				startY2[i + 1] = startY2[0] - 125 + sina * sina * 4;
			}
			sina++;
			if (sina >= 6)
				sina = 1;
		}
		Arrays.fill(dotted_line, 30);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
		Log.d("Paint", "widthPixels:" + widthPixels);
		Log.d("Paint", "heightPixels:" + heightPixels);

		// preOrientation is static, starting at the -100 sentinel, so the pixel-based layout below
		// is only recomputed on the first call or when orientation changes, not on every frame.
		if (preOrientation == -100 || preOrientation != lastOrientation) {
			preOrientation = lastOrientation;
			int iDisplayType = displayType.ordinal();// KS3160 == 0
			lgOriginX = lastOrientation == 0 ? widthPixels * 0.23f
					: widthPixels * 0.27f;
			lgOriginY = lastOrientation == 0 ? heightPixels * 0.83f
					: heightPixels * 0.98f;
			lgSideLength = lastOrientation == 0 ? widthPixels * 0.35f
					: widthPixels * 0.30f;
			lgSideLength_1 = lastOrientation == 0 ? widthPixels * 0.35f
					: widthPixels * 0.21f;
			// The standard line sits half of lgSideLength_1 above the origin. For widthPixels 1080
			// in orientation 0, the origin is (248.4, 0.83*height) and lgSideLength_1 is 378.
			lgOriginStandardY = lgOriginY - lgSideLength_1 / 2f;

			Log.d("MAT", lgOriginY + "  POSInit: " + lgSideLength);
			// Each array holds one segment as {x0, y0, x1, y1}. lgX runs right from the origin and
			// lgY runs up from it, both lgSideLength_1 long.
			float lgx[] = { lgOriginX, lgOriginY, lgOriginX + lgSideLength_1, lgOriginY };
			lgX = lgx;
			float lgy[] = { lgOriginX, lgOriginY, lgOriginX, lgOriginY - lgSideLength_1 };
			lgY = lgy;
			// This segment spans twice lgSideLength, which differs from lgSideLength_1 in
			// orientation 1: 0.30 versus 0.21 of the width.
			float lgstandard[] = { lgOriginX, lgOriginStandardY, lgOriginX + lgSideLength * 2, lgOriginStandardY };
			lgStandard = lgstandard;

			batteryX = lastOrientation == 0 ? widthPixels * 0.16f
					: widthPixels * 0.24f;
			batteryY = lastOrientation == 0 ? heightPixels * 0.22f
					: heightPixels * 0.16f;

			// Only these show* battery coordinates are used by doDraw to place the icon;
			// batteryX/batteryY are set but not read here.
			showBatteryX =widthPixels * (lastOrientation == 0 ? 0.85f : 0.80f);
			showBatteryY = lastOrientation == 0 ? heightPixels * 0.22f
					: 0.16f * heightPixels;


			iDisplayType = displayType.ordinal();
			iDisplayType = displayType.ordinal();
			if (iDisplayType == 0) {

				showTimeX = lastOrientation == 0 ? widthPixels * 0.27f
						: widthPixels * 0.30f;
				showTimeY = lastOrientation == 0 ? heightPixels * 0.60f
						: heightPixels * 0.65f;
			} else {
				showTimeX = lastOrientation == 0 ? widthPixels * 0.25f
						: widthPixels * 0.24f;
				showTimeY = lastOrientation == 0 ? heightPixels * 0.48f
						: heightPixels * 0.65f;

			}
			// Repeats the assignment made earlier in this method with identical inputs, so the
			// result is the same.
			lineEndFirst[0] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastOrientation][0] * lastScaleWidth);
			lineEndFirst[1] = (int) (lineEnd_firstDefault[displayType.ordinal()][lastOrientation][1] * lastScaleHeight);
		}
		Log.d("CCC", "POSInit true");
	}

	private float tempLine;

	/**
	 * Sets up the static text, grid and wave paints. Text sizes are fixed at 120 and 60 rather
	 * than taken from digitalTextSize, which is only logged. paintWave is replaced by a fresh
	 * Paint.
	 */
	@Override
	public void paintInit(Typeface tf) {
		paintGrid.setStrokeWidth(3);
		paintGrid.setColor(Color.argb(0x3c, 0xee, 0xf3, 0xfa));
		Rect rect = new Rect();
		paintLcd.setTypeface(Typeface.DEFAULT);
		paintLcd2.setTypeface(Typeface.DEFAULT);
		paintLcd.setTextSize(120);
		paintLcd2.setTextSize(60);
		Log.d("paint", "size:" +digitalTextSize);
		paintLcd.setAntiAlias(true);
		paintLcd2.setAntiAlias(true);
		paintLcd.setTextAlign(Paint.Align.CENTER);
		paintLcd2.setTextAlign(Paint.Align.RIGHT);
		paintLcd.setColor(Color.argb(255, 104, 77, 0));
		paintLcd2.setColor(Color.argb(255, 104, 77, 0));

		paintWave = new Paint();
		paintWave.setColor(Color.BLUE);
		paintWave.setStrokeWidth(3);
		paintWave.setAntiAlias(true);

		paintForMatTime.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Runs once per frame. Any exception, such as a failed bitmap load, is caught and logged, so
	 * that frame simply draws less.
	 */
	@Override
	public void doDraw(Activity ac, Canvas canvas) {
		try {
			// The scale factor sizes the battery bitmap: 133x80 reference pixels times
			// pictureScale.
			float pictureScale = PictureFormat(widthPixels, heightPixels);
			// Replays the last layout call so static positions match this instance. If POSInit was
			// never called, the last* fields are still zero.
			POSInit(lastO, lastSX, lastSY, lastLL, lastLH);

			// Thresholds are strict: bat 76 shows four bars, 75 shows three, 26 shows two, and 25
			// or less shows one.
			if (ProductRef.bat > 75) {
				batteryPower = R.drawable.view_battery_four;
			} else if (ProductRef.bat > 50) {
				batteryPower = R.drawable.view_battery_three;
			} else if (ProductRef.bat > 25) {
				batteryPower = R.drawable.view_battery_two;
			} else {
				batteryPower = R.drawable.view_battery_one;
			}
			Log.d("ibettery", "ibettery:" + ProductRef.bat);
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(ac,
					Integer.valueOf(batteryPower),
					(int) (133 * pictureScale), (int) (80 * pictureScale)), (int) showBatteryX, (int) showBatteryY, paint);

			canvas.drawText(String.format("%s hrs  %s  mins", ProductRef.matUseTimeHr,
							ProductRef.matUseTimeMin), widthPixels / 4, showTimeY - 20 + 300,
					paintForMatTime);

			Log.d("testHumidity", "peeCount = " + EvvaVikActivity.peeCount);
			// A count of 0 shows a static image. Counts 1, 2 and 3 animate statuses 3, 4 and 5,
			// and any other value, negative included, animates status 6. All animations use a
			// frame gap of 4.
			switch (EvvaVikActivity.peeCount){
				case 0:
					humidityStatus = R.drawable.status_humidity_0_1;
					break;
				case 1:
					Animation(3,4);
					break;
				case 2:
					Animation(4,4);
					break;
				case 3:
					Animation(5,4);
					break;
				default :
					Animation(6,4);
					break;
			}

			// The image is widthPixels/2 square and drawn at x = widthPixels/4, which centres it
			// horizontally. Its y comes from the gauge position plus a quarter of its last stored
			// value.
			Bitmap measureImg = AsyncBitmapLoader.loadZoomDrawableByCatch(ac,
					Integer.valueOf(humidityStatus),
					widthPixels / 2, widthPixels / 2);

			canvas.drawBitmap(measureImg,
					widthPixels / 4,
					gaugeHgPosition[1] + gaugeHgPosition[3] / 4, paintBmp);


		} catch (Exception e) {
			Log.d("error@@error@@", "Exception:" + e);
		}
	}

	int humidityStatus;
	int time4Humidity = 0;

	/**
	 * Alternates humidityStatus between a pair of frames. time4Humidity counts 0..2*frameGap-1 and
	 * then wraps. With frameGap 4, ticks 0-3 show imgMax and ticks 4-7 show imgMin. The counter is
	 * shared by all statuses, so switching status keeps the current phase.
	 */
	private void Animation(int status, int frameGap) {

		int imgMax = 0;
		int imgMin = 0;

		switch (status){
			case 1:
				imgMax = R.drawable.status_humidity_1_1;
				imgMin = R.drawable.status_humidity_1_2;
				break;
			case 2:
				imgMax = R.drawable.status_humidity_2_1;
				imgMin = R.drawable.status_humidity_2_2;
				break;
			case 3:
				imgMax = R.drawable.status_humidity_3_1;
				imgMin = R.drawable.status_humidity_3_2;
				break;
			case 4:
				imgMax = R.drawable.status_humidity_4_1;
				imgMin = R.drawable.status_humidity_4_2;
				break;
			case 5:
				imgMax = R.drawable.status_humidity_5_1;
				imgMin = R.drawable.status_humidity_5_2;
				break;
			default:
				// Status 6 also swaps pairs every two ticks. Ticks 0-1 show 6_5, 2-3 show 6_1, 4-5
				// show 6_6 and 6-7 show 6_2.
				if (time4Humidity % 4 < 2){
					imgMax = R.drawable.status_humidity_6_5;
					imgMin = R.drawable.status_humidity_6_6;
				}
				else {
					imgMax = R.drawable.status_humidity_6_1;
					imgMin = R.drawable.status_humidity_6_2;
				}
				break;
		}

		// The reset check comes before the comparison, so the counter never reaches 2*frameGap
		// when it picks a frame.
		if (time4Humidity >= frameGap * 2)
			time4Humidity = 0;
		if (time4Humidity < frameGap)
			humidityStatus = imgMax;
		else
			humidityStatus = imgMin;
		time4Humidity += 1;
	}

	@Override
	public void handsetDetectFunction(EvvaVikActivity ac, Messenger msLogin, Message msg) throws RemoteException {
	}

	@Override
	public void dataEncoderFunction(EvvaVikActivity ac, Messenger msLogin, Message msg) throws RemoteException {
	}

	@Override
	public void busIdelFunction(EvvaVikActivity ac, Messenger msLogin, Message msg) throws RemoteException {
	}

	Handler TempColor = new Handler();
	int tempColor = 255;
	Boolean changeColor = true;

	/**
	 * Bounces tempColor between 255 and 155 in steps of 10, so 255, 245, ... 155, then back up.
	 * Because 100 is a multiple of 10, both ends are hit exactly and the direction flips there.
	 */
	private Runnable color = new Runnable() {
		@Override
		public void run() {
			if (tempColor == 255) {
				changeColor = true;
			}
			if (tempColor == 155) {
				changeColor = false;
			}

			if (changeColor)
				tempColor = tempColor - 10;
			else
				tempColor = tempColor + 10;

			// Removing pending callbacks first keeps at most one copy of this runnable queued,
			// even if it is also posted elsewhere.
			TempColor.removeCallbacks(color);
			TempColor.postDelayed(color, 100);
		}
	};

	final int redHT = Color.rgb(237, 3, 47);// 相當於#ED032F
	final int blueLT = Color.rgb(3, 116, 182);// 相當於#0374B6
	final int grayDL = Color.rgb(77, 74, 74);// 相當於#4D4A4A

	/**
	 * Each colour pairs with the stop at the same index in colorZone: red up to 0.25, white at 0.5
	 * and blue from 0.75. The two arrays must stay the same length.
	 */
	final int[] colorArray = {redHT, redHT, Color.WHITE, blueLT, blueLT};
	final float[] colorZone = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f};

	/**
	 * Builds the button's bounds from the left/top and width/height stored by POSInit. The size
	 * uses the smaller scale, so the 122x122 button stays square.
	 */
	@Override
	public Rect startStopBtnRccts() {
		return new Rect(stopBtnPosition[0], stopBtnPosition[1], stopBtnPosition[0]
				+ stopBtnPosition[2], stopBtnPosition[1] + stopBtnPosition[3]);
	}

	/**
	 * Sets only stroke width and colour; style and anti-aliasing keep the Paint's defaults.
	 */
	private void pen(Paint paint, int Strokewide, int color) {
		paint.setStrokeWidth(Strokewide);
		paint.setColor(color);
	}

	public static void setiTemp(int iTemp) {
		Temp = iTemp;
	}

	// Scale factor relative to a 2094 px reference length
	public static float PictureFormat(int widthPixels, int heightPixels) {
		// The larger of the two dimensions is divided, so orientation does not matter. For example
		// 1080x2340 gives 2340/2094 ≈ 1.117.
		if (heightPixels > widthPixels)
			return (float) heightPixels / 2094;
		else
			return  (float) widthPixels / 2094;
	}

	private static int Bmpreourse = R.drawable.status_humidity_0_1;

	/**
	 * Divides by 100 and maps 5-unit bands starting at 65 to images 0_1 through 6_1. For example
	 * 7250 becomes 72.5, which falls in the 70-75 band and gives 2_1. The result is stored in the
	 * static Bmpreourse instead of being returned.
	 */
	public static void setBitmap4390(int humanBodyTemp) {
		float detectHumidipeeAvg = humanBodyTemp / 100.0f;
		Log.d("testHumidity", "setBitmap4390 scale = " + detectHumidipeeAvg);
		if (detectHumidipeeAvg < 65.0) {
			Bmpreourse = R.drawable.status_humidity_0_1;
		} else if (detectHumidipeeAvg >= 65.0 && detectHumidipeeAvg < 70.0) {
			Bmpreourse = R.drawable.status_humidity_1_1;
		} else if (detectHumidipeeAvg >= 70.0 && detectHumidipeeAvg < 75.0) {
			Bmpreourse = R.drawable.status_humidity_2_1;
		} else if (detectHumidipeeAvg >= 75.0 && detectHumidipeeAvg < 80.0) {
			Bmpreourse = R.drawable.status_humidity_3_1;
		} else if (detectHumidipeeAvg >= 80.0 && detectHumidipeeAvg < 85.0) {
			Bmpreourse = R.drawable.status_humidity_4_1;
		} else if (detectHumidipeeAvg >= 85.0 && detectHumidipeeAvg < 90.0) {
			Bmpreourse = R.drawable.status_humidity_5_1;
		} else if (detectHumidipeeAvg >= 90.0) {
			Bmpreourse = R.drawable.status_humidity_6_1;
		}

	}

	/**
	 * Uses the same bands as setBitmap4390 but returns the drawable id and leaves Bmpreourse
	 * untouched. For example 9000 becomes 90.0, which returns 6_1.
	 */
	public static int getBitmap4390(int humanBodyTemp) {
		float detectHumidipeeAvg = humanBodyTemp / 100.0f;

		if (detectHumidipeeAvg < 65.0) {
			return R.drawable.status_humidity_0_1;
		} else if (detectHumidipeeAvg >= 65.0 && detectHumidipeeAvg < 70.0) {
			return R.drawable.status_humidity_1_1;
		} else if (detectHumidipeeAvg >= 70.0 && detectHumidipeeAvg < 75.0) {
			return R.drawable.status_humidity_2_1;
		} else if (detectHumidipeeAvg >= 75.0 && detectHumidipeeAvg < 80.0) {
			return R.drawable.status_humidity_3_1;
		} else if (detectHumidipeeAvg >= 80.0 && detectHumidipeeAvg < 85.0) {
			return R.drawable.status_humidity_4_1;
		} else if (detectHumidipeeAvg >= 85.0 && detectHumidipeeAvg < 90.0) {
			return R.drawable.status_humidity_5_1;
		} else if (detectHumidipeeAvg >= 90.0) {
			return R.drawable.status_humidity_6_1;
		}
		return 0;

	}

}
