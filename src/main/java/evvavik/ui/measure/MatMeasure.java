/*
 * Draws the mat measurement screen: divider lines, a mercury-style gauge, animated status images,
 * a humidity droplet on KS4320 only, battery icons, the use time and a 96-slot temperature record
 * graph. POSInit scales fixed per-display, per-orientation layout tables by the screen scale
 * factors. When the orientation changes, it also recomputes the graph geometry from the display
 * metrics. It then calls resetItemPos, which rebuilds the slot x positions and maps each stored
 * temperature to a y position through calPosY. doDraw runs once per frame and relies on POSInit
 * having filled the position lists; paintInit should follow POSInit because it reads the text size
 * POSInit sets. Graph lists, counters, thresholds and displayType are static, so every instance
 * shares them and they outlive any one page.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.ArrayList;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

/**
 * Measurement page for the mat: overrides the MeasurePage layout, paint, draw and message hooks,
 * and keeps its graph data in static fields shared across instances.
 */
public class MatMeasure extends MeasurePage
{
	private static final String TAG = "MatMeasure";
	/* display chose*/
	public enum DISPLAY_TYPE {KS4310, KS4320};

	/* 坐标点  */
	static float lgOriginX = 0.0f;
	/**
	 * The graph origin is its bottom-left corner in screen pixels, recomputed in POSInit only on
	 * the first call or after an orientation change.
	 */
	static float lgOriginY = 0.0f;
	/* 标准线 Y 坐标 */
	static float lgOriginStandardY = 0.0f;
	/* 湿度坐标 */
	static float humidityOriginX = 0.0f;
	static float humidityOriginY = 0.0f;
	/**
	 * The humidity fields are assigned only in the KS4320 branch of POSInit, so under KS4310 they
	 * keep their last value (initially 0).
	 */
	static float humiditySideLength = 0.0f;
	/* 图表边长 */
	static float lgSideLength = 0.0f, lgSideLength_1 = 0.0f;
	/* 水平标准线的坐标    0：起点X 1：起点Y 2：终点X 3：终点Y*/
	static float[] lgStandard, lgX ,lgY;

	/* 图标分辨率 */
	static float multiplier = 0.92f;
	/* 记录线条宽 */
	static int lineStroke = 10;
	/* 使用时间显示坐标 */
	static float showTimeX = 0.0f;
	static float showTimeY = 0.0f;
	/* 电池图标坐标 */
	static float batteryX = 0.0f;
	static float batteryY = 0.0f;
	/* 对比体温和间接体温 */
	public static int maxTemp = -100, standardTemp = -100, minTemp = -100;
	/**
	 * Upper and lower edges of the band around standardTemp (± SharedPrefsUtil.sensitivity).
	 * doDraw widens the band whenever a reading falls outside it.
	 */
	static int sprTemp = -100, smrTemp = -100;
	/* 记录线坐标与温度数据 */
	public static ArrayList<Float> itemPosX = new ArrayList<Float>(), itemPosY = new ArrayList<Float>();
	/**
	 * All three lists hold ALL_DATA_NUM slots. A temperature of -100 marks an empty slot and a Y
	 * of 0 marks a slot with no point; the draw loop skips any segment that ends on a Y of 0.
	 */
	public static ArrayList<Integer> itemTemperature = new ArrayList<Integer>();
	/* 记录记录 */
	public static final long RECORD_IN_TIME = 1000 * 60;
	/**
	 * doDraw treats (recordCount + recyclerCount) % 96 as the slot being written now;
	 * getRecyclerInTime divides by the number of slots left after recordCount.
	 */
	public static int recordCount = 0, recyclerCount = 0;
	public static boolean recyclerIn = false, recordIn = false;
	/**
	 * The record and recycle zones, 48 slots each, together fill the 96 graph slots.
	 */
	public static final int RECORD_ZONE_MAX_NUM = 48, RECYCLE_ZONE_MAX_NUM = 48, ALL_DATA_NUM = 96;
	/**
	 * -100 forces POSInit to recompute the graph geometry; doDraw sets it when it switches display
	 * type.
	 */
	static int preOrientation = -100;
	/* 加垫接到从体温，显示从体温 */

	static int mgTemp = -100, mgCount = 0;
	/**
	 * Fractions of lgSideLength_1 used by calPosY: the band between smrTemp and sprTemp spans 0.22
	 * of the height, and each outer zone spans 0.39.
	 */
	private final static float centerRatio = .22f, outerRatio = .39f;
	private static int digtalTextSize = 0;

	// 坐标点
	private static float[] hgwh = new float[2];
	private static float[] perHgPOS = new float[2];
	private static int[] lineStartFirst = new int[2];
	private static int[] lineEndFirst = new int[2];
	private static int[] lineStartSecond = new int[2];
	private static int[] lineEndSecond = new int[2];
	private static int[] gridScreen = new int[2];
	private static int[] lcdPOS = new int[2];
	private static int[] alarmTem = new int[2];
	private static int[] alarmMove = new int[2];
	private static int[] breatheImg = new int[2];
	private static int[] resutlPOS = new int[2];
	private static int[] stopBtnPOS = new int[4];
	private static int[] viewPOS = new int[2];
	private static int[] gaugeHgPOS = new int[4];
	private static int gridWigth;

	/**
	 * Selects the threshold-based mapping in calPosY and turns the standard line white instead of
	 * yellow or gray.
	 */
	public static boolean isTwentyMinutes = false;

	private static Paint paintGrid = new Paint();
	private static Paint paintLCD = new Paint();
	private static Paint paintBMP = new Paint();
	private static Paint paintWave = new Paint();

	/**
	 * Filled from DisplayMetrics in POSInit; resetItemPos reads widthPixels to choose multiplier
	 * and lineStroke.
	 */
	static int widthPixels = 0, heightPixels = 0;
	/* 定义默认参数  gauge: [显示类型][方向]{x, y, width, height} */
	private final int[][][] gaugeHgPos = { {{ 28, 172, 51, 542 }, { 137, 72, 54, 404 }},	//KS4310
			{{ 5, 172, 51, 542 }, { 90, 72, 54, 404 }} };	//KS4320

	// first divider line: [display type][orientation]{x, y}
	private final int[][][] lineStart_firstDefault = { { { 28, 450 }, { 137, 280 } }, //KS4310
			{ { 28, 360 }, { 90, 280 } } };	//KS4320

	/**
	 * For the first orientation row, the x end is SharedPrefsUtil.PHONE_WIHGT, which POSInit then
	 * scales by scaleX like the other entries.
	 */
	private final int[][][] lineEnd_firstDefault = { { { SharedPrefsUtil.PHONE_WIHGT, 450 }, { 710, 280 } }, //KS4310
			{ { SharedPrefsUtil.PHONE_WIHGT, 360 }, { 530, 280 } } }; //KS4320

	// second divider line (KS4320 only): [orientation]{x, y}
	private final int[][] lineStart_secondDefault = { { 28, 540 }, { 530, 73 } },
			lineEnd_secondDefault = { { SharedPrefsUtil.PHONE_WIHGT, 540 }, { 530, 470 } };

	// grid screen default
	private final int[][] gridScreen_default = { { 480, 541 }, { 620, 408 } };
	/**
	 * Unlike the gauge tables, these and the alarm, breathe and result tables are scaled by
	 * changeX and changeY, which are scaleX and scaleY reduced by an orientation-specific factor.
	 */
	private final int[][][] lcdPos = { { { 160, 260 }, { 350, 120 } }, { { 160, 200 }, { 190, 120 } } };	// [display type][orientation]{x, y}

	private final int[][] alarmtem = { { 500, 250 }, { 400, 150 } };
	private final int[][] alarmmove = { { 500, 550 }, { 710, 150 } };
	private final int[][] breatheimg = { { 313, 226 }, { 313, 256 } };

	/**
	 * Each row is {x, y, width, height}. Width and height are scaled by the smaller of scaleX and
	 * scaleY, so the button keeps its square shape.
	 */
	private final int[][] stopBtnPos = { { 320, 653, 122, 122 }, { 644, 340, 122, 122 } };

	/**
	 * Width of the mercury column per orientation before scaling by scaleX.
	 */
	private final int[] hgWidth = { 12, 10};

	private final int[][] resutlPos = { { 380, 532 }, { 555, 395 } }; // result position x,y portrait,landscape

	private final int GRID_W_H = 30;

	private Paint paint, paint2, paint3, paint4, paint5, paint6;

	private EvvaVikActivity context;
	boolean isPOSInit = false;
	/**
	 * The last POSInit arguments are cached so doDraw can rerun POSInit with the same layout after
	 * switching the display type.
	 */
	int PhoneH, PhoneW, lastO, lastLH, lastLL;
	float lastSX, lastSY;
	int mat_black;
	
	//average temperature
	int tempColor = 255;
	/**
	 * Runs the color runnable. doDraw removes any pending post before posting again, so at most
	 * one step is queued per frame.
	 */
	Handler TempColor = new Handler();
	Boolean changeColor = true;
	final int redHT = Color.rgb(237, 3, 47);
	final int blueLT = Color.rgb(3, 116, 182);
	final int grayDL = Color.rgb(77, 74, 74);
	/**
	 * With the colorZone stops, the graph gradient is red over its top quarter, white at the
	 * middle and blue over its bottom quarter, blending between those points.
	 */
	final int[] colorArray = {redHT, redHT, Color.WHITE, blueLT, blueLT}; //using for lite blue to lite red
	final float[] colorZone = {0f, 0.25f, 0.5f, 0.75f, 1f};

	/**
	 * Each run moves tempColor by 10 between 255 and 155; from 255 it takes ten steps down to 155,
	 * then climbs back up.
	 */
	private Runnable color = new Runnable() {
		@Override
		public void run() {
			// The turn points are found by exact equality, which holds because the value starts at
			// 255 and changes in steps of 10.
			if (tempColor == 255) {
				changeColor = true;
			}
			if (tempColor == 155) {
				changeColor = false;
			}
			if (changeColor) {
				tempColor = tempColor - 10;
			} else {
				tempColor = tempColor + 10;
			}
		}
	};

	public static DISPLAY_TYPE displayType;
	/**
	 * Fills the lists only when itemPosY or itemTemperature is empty. Every temperature starts at
	 * -100, so every Y comes out as 0. itemPosX is appended to, not cleared.
	 */
	public static void initLine() {
		if (itemPosY.size() != 0 && itemTemperature.size() != 0) {
			return;
		}
		for (int i = 0; i < ALL_DATA_NUM; i++) {
			itemPosY.add(Float.valueOf(0));
		}
		for (int i = 0; i < ALL_DATA_NUM; i++) {
			itemTemperature.add(-100);
		}
		for (int i = 0; i < ALL_DATA_NUM; i++) {
			if (i < recordCount || i == 0 || recordCount <= 0) {
				// Slots are spaced lgSideLength*2/94 apart. When recordCount > 0, slots from
				// recordCount onward shift back one step: with recordCount 10, slots 9 and 10
				// share an x, and slot 95 lands at lgOriginX + 2*lgSideLength, the end of the
				// standard line.
				itemPosX.add(lgOriginX + i * lgSideLength * 2 / 94);
			} else {
				itemPosX.add(lgOriginX + (i - 1) * lgSideLength * 2 / 94);
			}
			itemPosY.set(i, (itemTemperature.get(i) != -100) ? calPosY(itemTemperature.get(i)) : 0);
		}
	}

	/**
	 * Any version string other than "KS-4320" selects KS4310; a null string makes the switch throw
	 * NullPointerException. displayType is static, so this choice applies to every instance.
	 */
	public MatMeasure(EvvaVikActivity context, String cp_version) {
		super(context);
		switch (cp_version) {
			case "KS-4320":
				displayType = DISPLAY_TYPE.KS4320;//載入 KS-4320
				break;
			case "KS-4310":
			default:
				displayType = DISPLAY_TYPE.KS4310;//載入 KS-4310
				break;
		}
		initData(context);
	}

	/**
	 * Rebuilds graph positions only when arriving from a different screen. resetItemPos needs both
	 * lists to already hold 96 entries, which is why it runs only after geometry has been computed
	 * once (lgOriginX != 0).
	 */
	private void initData(EvvaVikActivity context) {
		this.context = context;
		mat_black = context.getResources().getColor(R.color.mat_black);
		isPOSInit = false;
		if (ProductRef.pre_screen_type != SCREEN_TYPE.MEASURE.ordinal()) {	//初始化資料讓軟體抓到正確的線
			if (lgOriginX != 0) {
				resetItemPos(true);
			}
			if (itemPosY.size() == 0){
				for (int i = 0; i < ALL_DATA_NUM; i++) {
					itemPosY.add(Float.valueOf(0));
				}
			}
			if (itemTemperature.size() == 0){
				for(int i = 0; i < ALL_DATA_NUM; i++){
					itemTemperature.add(-100);
				}
			}
		}
	}

	/**
	 * Converts the layout tables into screen coordinates for the given orientation (0 is portrait)
	 * and scale factors. On the first call or an orientation change it recomputes graph, battery
	 * and time positions from the display metrics. It ends by rebuilding slot positions.
	 */
	@Override
	public void POSInit(int orientation, float scaleX, float scaleY, int lcdLength, int lcdHeight) {
		lastO = orientation;
		lastSX = scaleX;
		lastSY = scaleY;
		lastLL = lcdLength;
		lastLH = lcdHeight;
		// The smaller of the two scale factors keeps square elements square.
		float scale = scaleX < scaleY ? scaleX : scaleY;

		// Indices 0 and 1 hold {x, y} and indices 2 and 3 hold {width, height}; even entries scale
		// by scaleX and odd entries by scaleY.
		for (int i = 0; i < 2; i++) {
			gaugeHgPOS[2 * i] = (int) (gaugeHgPos[displayType.ordinal()][orientation][2 * i] * scaleX);
			gaugeHgPOS[2 * i + 1] = (int) (gaugeHgPos[displayType.ordinal()][orientation][2 * i + 1] * scaleY);
		}
		// GaugeHG
		hgwh[1] = lcdHeight;
		hgwh[0] = hgWidth[orientation] * scaleX;
		// Grid
		lineStartFirst[0] = (int) (lineStart_firstDefault[displayType.ordinal()][orientation][0] * scaleX);
		lineStartFirst[1] = (int) (lineStart_firstDefault[displayType.ordinal()][orientation][1] * scaleY);
		gridScreen[0] = (int) (gridScreen_default[orientation][0] * scaleX);
		gridScreen[1] = (int) (gridScreen_default[orientation][1] * scaleY);
		// Line
		lineEndFirst[0] = (int) (lineEnd_firstDefault[displayType.ordinal()][orientation][0] * scaleX);
		lineEndFirst[1] = (int) (lineEnd_firstDefault[displayType.ordinal()][orientation][1] * scaleY);
		lineStartSecond[0] = (int) (lineStart_secondDefault[orientation][0] * scaleX);
		lineStartSecond[1] = (int) (lineStart_secondDefault[orientation][1] * scaleY);
		lineEndSecond[0] = (int) (lineEnd_secondDefault[orientation][0] * scaleX);
		lineEndSecond[1] = (int) (lineEnd_secondDefault[orientation][1] * scaleY);
		// Stop Button
		stopBtnPOS[0] = (int) (stopBtnPos[orientation][0] * scaleX);
		stopBtnPOS[1] = (int) (stopBtnPos[orientation][1] * scaleY);
		stopBtnPOS[2] = (int) (stopBtnPos[orientation][2] * scale);
		stopBtnPOS[3] = (int) (stopBtnPos[orientation][3] * scale);

		viewPOS[0] = (int) (FrameRef.BackGroundWH[orientation][2][0] * scaleX);
		viewPOS[1] = (int) (FrameRef.BackGroundWH[orientation][2][1] * scaleY);

		// * Portrait mode has different ratio than landscape
		final float offset;
		final int grid_w_h;
		// Portrait uses changeX = 0.8·scaleX and changeY = 0.85·scaleY; landscape uses 0.9·scaleX
		// and 0.7·scaleY.
		if (orientation == 0) {
			offset = .8f;
			changeX = scaleX * offset;
			changeY = scaleY * .85f;
			grid_w_h = 30;
			gridWigth = (int) (grid_w_h * scaleY);
			perHgPOS[0] = lcdLength * 1.375f / 26;	//gauge literation size
			perHgPOS[1] = ((float) lastLH) / 300f;
			// The digit text size is 30% of lcdLength in portrait and 20% in landscape; paintInit
			// applies it to paintLCD.
			digtalTextSize = (int) (lcdLength * .3);
		} else {
			offset = .7f;
			changeX = scaleX * .9f;
			changeY = scaleY * offset;
			grid_w_h = 30;
			gridWigth = (int) (grid_w_h * scaleX);
			// lcdLength is an int, so lcdLength * 3 / 26 is integer division: an lcdLength of 100
			// gives 11, not 11.54.
			perHgPOS[0] = lcdLength * 3 / 26;
			perHgPOS[1] = ((float) lastLH) / 300f;
			digtalTextSize = (int) (lcdLength * .2);
		}

		resutlPOS[0] = (int) (resutlPos[orientation][0] * changeX);
		resutlPOS[1] = (int) (resutlPos[orientation][1] * changeY);

		lcdPOS[0] = (int) (lcdPos[displayType.ordinal()][orientation][0] * changeX);
		lcdPOS[1] = (int) (lcdPos[displayType.ordinal()][orientation][1] * changeY);
		alarmMove[0] = (int) (alarmmove[orientation][0] * changeX);
		alarmMove[1] = (int) (alarmmove[orientation][1] * changeY);
		alarmTem[0] = (int) (alarmtem[orientation][0] * changeX);
		alarmTem[1] = (int) (alarmtem[orientation][1] * changeY);

		breatheImg[0] = (int) (breatheimg[orientation][0] * changeX);
		breatheImg[1] = (int) (breatheimg[orientation][1] * changeY);

		PhoneH = SharedPrefsUtil.PHONE_HIGH;
		PhoneW = SharedPrefsUtil.PHONE_WIHGT;

		// Example: with PhoneW 1080 and PhoneH 1920, wide_padding is 105 and high_padding is 76.
		// In portrait, high_padding keeps its earlier value.
		if (!ProductRef.isPortrait) {
			wide_padding = PhoneW / 8 - 30;
			high_padding = PhoneH / 25;
		} else {
			wide_padding = 0;
		}
		// paint5 and paint6 use the lineStroke left by the previous resetItemPos, since
		// resetItemPos runs at the end of this method; on the first call that is the initial value
		// of 10.
		pen((paint = new Paint()), 5, Color.RED);
		pen((paint2 = new Paint()), 5, Color.BLUE);
		pen((paint5 = new Paint()), 2 * lineStroke, Color.argb(0xFF, 0xFF, 0x46, 0x30));
		pen((paint3 = new Paint()), 8, Color.argb(200, 0xF4, 0xB2, 0xC1));
		pen((paint4 = new Paint()), 5, Color.YELLOW);
		pen((paint6 = new Paint()), lineStroke, Color.argb(0xFF,0xFF, 0x7f, 0x50));

		/*header clock*/
		paintForMatTime = new Paint();
		paintForMatTime.setTextSize(50);
		pen(paintForMatTime, 10, Color.argb(255, 0, 0, 0));

		// Integer arithmetic: with PhoneH 1920 this gives (1000 - 480) / 8 = 65.
		tempLine = ((PhoneH / 2 + 40) - (PhoneH / 4)) / 8;

		startYT[x] = (PhoneH / 4) + tempLine * 4 - high_padding;
		startYT2[x] = startYT[x];
		startY2[x] = PhoneH / 4 - 50 + PhoneH / 3 + PhoneH / 6 + 30 + high_padding;
		startY3[x] = startY2[x];

		// Fills entries 1 to 99 from entry 0. In each block of ten, the first five startY2 values
		// sit above entry 0 by 125 - sina²·4 and the last five sit below it by the same amount;
		// sina = 1 gives an offset of 121.
		for (int i = 0; i < 99; ++i) {
			/* y */
			startYT[i + 1] = startYT[0];

			if ((i % 10) < 5) {
				startY2[i + 1] = startY2[0] + 125 - sina
						* sina * 4;
			}
			if ((i % 10) >= 5) {
				startY2[i + 1] = startY2[0] - 125 + sina
						* sina * 4;
			}
			// sina cycles 1 through 5 and, as a field, carries its position into the next POSInit
			// call.
			if (++sina >= 6) {
				sina = 1;
			}
		}
		/* 初始化虚点线 */
		for (int i = 0; i < dotted_line.length; ++i) {
			dotted_line[i] = 30;
		}

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		heightPixels = metrics.heightPixels;
		widthPixels = metrics.widthPixels;

		// Geometry is recomputed only on the first call or when the orientation differs from the
		// last one; doDraw resets preOrientation to force this.
		if (preOrientation == -100 || preOrientation != lastO) {
			preOrientation = lastO;
			final boolean portrait = lastO == 0;
			switch (displayType) {
				case KS4320:
					// Inside this case the KS4310 test never holds, so the x offset is 0.2 of the
					// width in portrait and 0.21 in landscape.
					lgOriginX = displayType == DISPLAY_TYPE.KS4310 ? (portrait ? .2f * widthPixels : .27f * widthPixels) : (portrait ? .2f * widthPixels : .21f * widthPixels);// x offset
					lgOriginY = (portrait ? .67f : .98f) * heightPixels; //y offset
					lgSideLength = (portrait ? .21f * heightPixels : .21f * widthPixels);//height of standard line

					lgSideLength_1 = (portrait ? .35f * widthPixels : .21f * widthPixels); //height of large value box, baseline
					// The standard line sits halfway up the graph height, which is where calPosY
					// places standardTemp in normal mode.
					lgOriginStandardY = lgOriginY - lgSideLength_1 / 2f; // y of standard line

					humiditySideLength = portrait ? .37f * widthPixels : .35f * heightPixels;	//picture size
					humidityOriginX = portrait ? .53f * widthPixels - humiditySideLength / 2f : .675f * widthPixels;	//x offset
					humidityOriginY = portrait ? .664f * heightPixels : .36f * heightPixels;
					break;
				default:
					lgOriginX = portrait ? .23f * widthPixels : .27f * widthPixels;// x offset
					lgOriginY = (portrait ? .83f : .98f) * heightPixels; //y offset
					lgSideLength = portrait ? .35f * widthPixels : .3f * widthPixels;//height of standard line

					lgSideLength_1 = (portrait ? .35f * widthPixels : .21f * widthPixels); //height of large value box, baseline
					lgOriginStandardY = lgOriginY - lgSideLength_1 / 2f; // y of standard line
					break;
			}

			Log.d("MAT", lgOriginY + "  POSInit: "+ lgSideLength );

			// lgX and lgY are the axes as {x1, y1, x2, y2}; lgY[3] is the top of the y axis, where
			// doDraw places the axis bitmap. lgStandard spans 2·lgSideLength, the same width as
			// the slot positions.
			lgX = new float[]{lgOriginX, lgOriginY, lgOriginX + lgSideLength_1, lgOriginY};
			lgY = new float[]{lgOriginX, lgOriginY, lgOriginX, lgOriginY - lgSideLength_1};
			lgStandard = new float[]{lgOriginX, lgOriginStandardY, lgOriginX + lgSideLength * 2f, lgOriginStandardY};

			batteryX = portrait ? .16f * widthPixels : .24f * widthPixels;
			batteryY = portrait ? .22f * heightPixels : .16f * heightPixels;
			showBatteryX = portrait ? .85f * widthPixels : .8f * widthPixels; // 電池
			showBatteryY = portrait ? .22f * heightPixels : .16f * heightPixels;

			/*使用时间*/
			switch (displayType) {
				case KS4320:
					// In the KS4320 case the ordinal is 1, so the else branch runs; in the default
					// case the type is KS4310 (ordinal 0), so the first branch runs.
					if (displayType.ordinal() == 0) {	// KS-4310
						showTimeX = portrait ? .27f * widthPixels : .3f * widthPixels; // total time
						showTimeY = portrait ? .66f * heightPixels : .65f * heightPixels;
					} else {	// KS-4320
						showTimeX = portrait ? .25f * widthPixels : .24f * widthPixels; // total time
						showTimeY = portrait ? .48f * heightPixels : .65f * heightPixels;
					}
					break;
				default:
					if (displayType.ordinal() == 0) {	// KS-4310
						showTimeX = portrait ? .27f * widthPixels : .3f * widthPixels; // total time
						showTimeY = portrait ? .60f * heightPixels : .65f * heightPixels;
					} else {	// KS-4320
						showTimeX = portrait ? .25f * widthPixels : .24f * widthPixels; // total time
						showTimeY = portrait ? .48f * heightPixels : .65f * heightPixels;
					}
					break;
			}
			// 设置位置
			lineEndFirst[0] = (int) (lineEnd_firstDefault[displayType.ordinal()][orientation][0] * scaleX);
			lineEndFirst[1] = (int) (lineEnd_firstDefault[displayType.ordinal()][orientation][1] * scaleY);
		}
		// Runs on every call so slot x positions follow any new origin or side length computed
		// above.
		resetItemPos(true);
	}

	/**
	 * Sets up the shared static paints. paintLCD uses the text size computed by POSInit, and
	 * paintWave is replaced by a new Paint on every call.
	 */
	@Override
	public void paintInit(Typeface tf) {

		paintGrid.setStrokeWidth(3);
		paintGrid.setColor(Color.argb(60, 238, 243, 250));

		paintLCD.setTypeface(tf);
		paintLCD.setTextSize(digtalTextSize);
		paintLCD.setAntiAlias(true);
		paintLCD.setTextAlign(Paint.Align.RIGHT);
		paintLCD.setColor(Color.argb(255, 104, 77, 0));

		paintWave = new Paint();
		paintWave.setColor(Color.BLUE);
		paintWave.setStrokeWidth(3);
		paintWave.setAntiAlias(true);
	}

	/**
	 * Maps a temperature to a graph y. In twenty-minute mode, sprTemp maps to lgOriginY - 0.61L
	 * and smrTemp to lgOriginY - 0.39L, where L is lgSideLength_1; maxTemp and minTemp map to the
	 * top and the origin. Example: with L = 400, origin 1000, band 350–370 and temp 360, the
	 * result is 756 + 0.5·88 = 800.
	 */
	private static float calPosY(int temp) {
		if (isTwentyMinutes) {
			// Named safe, this flag is true when the temperature lies outside the band; the
			// non-short-circuit | evaluates both sides.
			boolean safe = temp > sprTemp | temp < smrTemp;
			boolean outer = temp > sprTemp;
			// 在上下限之间
			if (!safe) {
				final float centralPos = (lgOriginY - lgSideLength_1 * .61f);
				return centralPos + ((float) (sprTemp - temp) / (float) (sprTemp - smrTemp))
						* (lgSideLength_1 * centerRatio);
			}
			return outer ? lgOriginY - lgSideLength_1 + ((float) (maxTemp - temp) / (float) (maxTemp - sprTemp))
					* (lgSideLength_1 * outerRatio) : lgOriginY - lgSideLength_1 * outerRatio + ((float) (smrTemp - temp) / (float) (smrTemp - minTemp))
					* (lgSideLength_1 * outerRatio);
		} else {
			// 平时 标准线在中间
			boolean minTempPos = sprTemp - standardTemp == smrTemp - standardTemp;

			if (minTempPos) {
				final float centralPos = (lgOriginY - lgSideLength_1 * .61f);
				return centralPos + ((float) (sprTemp - temp) / (float) (sprTemp - smrTemp))
						* (lgSideLength_1 * centerRatio);
			} else {
				// Otherwise standardTemp maps to lgOriginY - 0.5L, sprTemp to -0.61L and smrTemp
				// to -0.39L. Readings beyond the band extrapolate along the same slope.
				final boolean topTemp = temp >= standardTemp;
				if (topTemp) {		// ADJUST
					final float centralPos = (lgOriginY - lgSideLength_1 * .61f);
					return centralPos + (((float) (sprTemp - temp) / (float) (sprTemp - standardTemp)) * (lgSideLength_1 * centerRatio / 2f));
				} else {
					final float centralPos = (lgOriginY - lgSideLength_1 * .5f);
					return centralPos + (((float) (standardTemp - temp) / (float) (standardTemp - smrTemp)) * (lgSideLength_1 * centerRatio / 2f));
				}
			}
		}
	}

	/**
	 * With needReInitSX, picks multiplier and lineStroke from widthPixels and rebuilds itemPosX as
	 * a new list; in every case it recomputes each Y from the stored temperatures. Example: a
	 * width of 1080 gives multiplier 0.92 and lineStroke 8. Above 2570, multiplier keeps its
	 * previous value.
	 */
	private void resetItemPos(boolean needReInitSX) {
		if (needReInitSX) {
			itemPosX = new ArrayList<Float>();
			switch (displayType) {
				case KS4320:
					if (widthPixels < 725) {
						multiplier = .9f;
						lineStroke = 6;
					} else if (widthPixels < 1084) {
						multiplier = .92f;
						lineStroke = 8;
					} else if (widthPixels < 1190) {
						multiplier = .94f;
						lineStroke = 6;
					} else if (widthPixels < 1445) {
						multiplier = .95f;
						lineStroke = 11;
					} else if (widthPixels < 2570) {
						multiplier = .972f;
						lineStroke = 11;
					}else {
						lineStroke = 10;
					}
					break;

				default:
					if (widthPixels < 725) {
						multiplier = .886f;
						lineStroke = 6;
					} else if (widthPixels < 1084) {
						multiplier = .92f;
						lineStroke = 8;
					} else if (widthPixels < 1190) {
						multiplier = .94f;
						lineStroke = 6;
					} else if (widthPixels < 1445) {
						multiplier = .95f;
						lineStroke = 11;
					} else if (widthPixels < 2570) {
						multiplier = .972f;
						lineStroke = 11;
					}else {
						lineStroke = 10;
					}
					break;
			}
		}
		Log.d("ROCKYT", String.format("lgOX: %s, wP: %s", lgOriginX, widthPixels));
		for (int i = 0; i < ALL_DATA_NUM; i++) {
			if (needReInitSX) {
				if (i < recordCount || i == 0 || recordCount <= 0) {
					itemPosX.add(lgOriginX + i * lgSideLength * 2 / 94);
				} else {
					itemPosX.add(lgOriginX + (i - 1) * lgSideLength * 2 / 94);
				}
			}
			// Empty slots (-100) get Y 0, so the draw loop skips them.
			itemPosY.set(i, itemTemperature.get(i) != -100 ? calPosY(itemTemperature.get(i)) : 0);
		}
	}

	/**
	 * Spreads one minute over the slots left after the record zone: a recordCount of 48 gives
	 * 60000 / 48 = 1250 ms. A recordCount of 96 makes the long division throw ArithmeticException.
	 */
	public static long getRecyclerInTime() {
		return RECORD_IN_TIME / (ALL_DATA_NUM - recordCount);
	}

	/**
	 * Draws one frame. It first applies any display-type switch, then draws the dividers, gauge,
	 * status images, battery, use time and standard line. Next it updates the temperature band and
	 * draws the record graph and the y-axis bitmap.
	 */
	@Override
	public void doDraw(Activity activity, Canvas canvas) {
		// pre_ks_type is set to the current type just before the tests, so check_ksType > 1
		// switches to KS4310 and anything else switches to KS4320, each only when the type
		// actually changes.
		ProductRef.pre_ks_type = displayType;
		if (ProductRef.check_ksType > 1) {
			if (ProductRef.pre_ks_type != DISPLAY_TYPE.KS4310 && displayType != null) {//Case KS-4320 chang to KS-4310
				displayType = DISPLAY_TYPE.KS4310;//載入 KS-4310
				preOrientation = -100;
				POSInit(lastO, lastSX, lastSY, lastLL, lastLH);
			}
		} else if (ProductRef.pre_ks_type != DISPLAY_TYPE.KS4320 && displayType != null){
			displayType = DISPLAY_TYPE.KS4320;//載入 KS-4320
			preOrientation = -100;
			POSInit(lastO, lastSX, lastSY, lastLL, lastLH);
		}
		paintBMP.setAlpha(255);
		TempColor.removeCallbacks(color);
		TempColor.postDelayed(color, 100);

		/* 分隔 */

		canvas.drawLine(lineStartFirst[0], lineStartFirst[1], lineEndFirst[0], lineEndFirst[1], paint3);
		if (displayType == DISPLAY_TYPE.KS4320) {
			canvas.drawLine(lineStartSecond[0], lineStartSecond[1], lineEndSecond[0], lineEndSecond[1], paint3);
		}

		/* 绘制温度计 */

		Bitmap hgdraw = AsyncBitmapLoader.loadZoomDrawable(
				activity, R.drawable.view_measure_gauge, gaugeHgPOS[2],gaugeHgPOS[3]);
		canvas.drawBitmap(hgdraw, gaugeHgPOS[0], gaugeHgPOS[1], paintBMP);

		// While a reading exists, the displayed value repeats matT2, matT2 - 10, matT2, matT2 + 10
		// in blocks of eight frames. Example: mgCount 9–16 shows matT2 - 10. After 64 frames
		// mgCount returns to 0 and the previous value is kept for that frame.
		int temp = mgTemp;

		if ((mgTemp != -100 || mgCount != 0) && ProductRef.matT2 != -100) {
			if (mgCount <= 8) {
				temp = ProductRef.matT2;
			} else if (mgCount <= 16) {
				temp = ProductRef.matT2 - 10;
			} else if (mgCount <= 24) {
				temp = ProductRef.matT2;
			} else if (mgCount <= 32) {
				temp = ProductRef.matT2 + 10;
			} else if (mgCount <= 40) {
				temp = ProductRef.matT2;
			} else if (mgCount <= 48) {
				temp = ProductRef.matT2 - 10;
			} else if (mgCount <= 56) {
				temp = ProductRef.matT2;
			} else if (mgCount <= 64) {
				temp = ProductRef.matT2 + 10;
			} else {
				mgCount = 0;
			}
			mgTemp = temp;
		} else {
			mgTemp = 0;
		}

		// mgCount advances on every frame, including frames where the gauge shows nothing.
		mgCount++;

		// A value of 0 hides the mercury column.
		if (mgTemp != 0) {
			// height is the empty part measured from the gauge top. Example: max 470, min 270 and
			// reading 370 give half the gauge; equal max and min also give half. The column fills
			// the rest and is centred horizontally.
			int height = maxTemp == minTemp ? (int) (gaugeHgPOS[3] * .5f) : (int) (((float) (maxTemp - mgTemp)
					/ (float) (maxTemp - minTemp)) * (gaugeHgPOS[3]));
			if ((gaugeHgPOS[3] - height) > gaugeHgPOS[3]) {
				int maxHeight = gaugeHgPOS[3];
			}

			hgdraw = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_hg,
					(int) hgwh[0], gaugeHgPOS[3] - height);
			canvas.drawBitmap(hgdraw, gaugeHgPOS[0] + gaugeHgPOS[2] / 2 - hgwh[0] / 2, gaugeHgPOS[1] + height, paintBMP);
		}

		//draw baby status
		//分為:體動異常、體溫異常、正常 (動圖)

		if (SharedPrefsUtil.isMoveAbnormal) {
			//體動異常
			Animation(R.drawable.status_abnormal_move_1, R.drawable.status_abnormal_move_2, 4);
		} else if (SharedPrefsUtil.isTempAbnormal ) {
			//體溫異常
			Animation(R.drawable.status_abnormal_temp_1, R.drawable.status_abnormal_temp_2, 4);
		} else {
			//正常
			Animation(R.drawable.status_normal_1, R.drawable.status_normal_2, R.drawable.status_normal_3, R.drawable.status_normal_4, 4);	//display 1,2,3,4
		}

		// The breathe table, scaled by changeX and changeY, serves as the bitmap width and height
		// here; the image is drawn at lcdPOS.
		Bitmap breatheBmp;
		breatheBmp = AsyncBitmapLoader.loadZoomDrawableByCatch(activity, babyStatus, breatheImg[0], breatheImg[1]);
		canvas.drawBitmap(breatheBmp, lcdPOS[0], lcdPOS[1], paintBMP);
		/* 显示尿床 */
		Log.d("testHumidity", "MatMeasure = " + EvvaVikActivity.peeCount);
		// A peeCount of 0 shows a fixed image. Counts 1, 2 and 3 animate grades 3, 4 and 5, and
		// any other count (4 or more, or negative) animates grade 6.
		if (displayType == DISPLAY_TYPE.KS4320) {
			switch (EvvaVikActivity.peeCount) {
				case 0:
					humidityStatus = R.drawable.status_humidity_0_1;
					break;
				case 1:
					Animation(3, 4);
					break;
				case 2:
					Animation(4, 4);
					break;
				case 3:
					Animation(5, 4);
					break;
				default:
					Animation(6, 4);
					break;
			}
			// 尿床异常, 水滴状态
			breatheBmp = AsyncBitmapLoader.loadZoomDrawable(activity, humidityStatus, (int) humiditySideLength, (int) humiditySideLength);
			canvas.drawBitmap(breatheBmp, humidityOriginX, humidityOriginY, paintBMP);
		}
		// paint1 is created anew each frame and later carries the graph gradient.
		Paint paint1 = new Paint();
		paint1.setTextSize(48);// 字符大小
		paint1.setTextAlign(Paint.Align.LEFT);

		// 顯示電池電量
		if (SharedPrefsUtil.LOWBAT) {
			// The battery icons use a fixed 133×80 pixel size that is not scaled with the layout.
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_battery,
					133, 80), (int) batteryX, (int) batteryY, paint1);
		}

		Log.d("battery","ProductRef.bat: " + ProductRef.bat);
		// Example: a bat of 60 picks the three-bar image. A bat of 0 or below draws no level icon.
		if(ProductRef.bat > 0 ){
				if(ProductRef.bat > 75){
					batteryPower = R.drawable.view_battery_four;
				} else if(ProductRef.bat > 50){
					batteryPower = R.drawable.view_battery_three;
				} else if(ProductRef.bat > 25){
					batteryPower = R.drawable.view_battery_two;
				} else {
					batteryPower = R.drawable.view_battery_one;
				}
				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(activity, batteryPower, 133, 80),
						(int) showBatteryX, (int) showBatteryY, paint1);
		}

		// 顯示時間
		canvas.drawText(String.format("%s hrs  %s  mins", ProductRef.matUseTimeHr, ProductRef.matUseTimeMin),
				showTimeX, showTimeY, paintForMatTime);

		// 界面初始化数据
		if (SharedPrefsUtil.AFT_TIME >= 21) {
			// From AFT_TIME 21 onward the band is recomputed from standardTemp each frame. Before
			// that, the first frame seeds standardTemp from matT2, and later frames widen the band
			// to take in matT2: standard 360 with sensitivity 5 gives 355–365, and a reading of
			// 368 moves sprTemp to 368.
			sprTemp = standardTemp + SharedPrefsUtil.sensitivity;
			smrTemp = standardTemp - SharedPrefsUtil.sensitivity;
		} else if (standardTemp == -100) {
			standardTemp = ProductRef.matT2;
			sprTemp = standardTemp + SharedPrefsUtil.sensitivity;
			smrTemp = standardTemp - SharedPrefsUtil.sensitivity;
			maxTemp = standardTemp + 100;
			minTemp = standardTemp - 100;
		} else {
			if (ProductRef.matT2 > sprTemp | ProductRef.matT2 < smrTemp) {
				if (ProductRef.matT2 > sprTemp) {
					sprTemp = ProductRef.matT2;
				} else if (ProductRef.matT2 < smrTemp) {
					smrTemp = ProductRef.matT2;
				}
				// Only Y values change when the band moves; slot x positions stay.
				resetItemPos(false);
			}
		}

		//draw standard line
		paint1.setStrokeWidth(1);
		paint1.setColor(isTwentyMinutes ? Color.WHITE : Color.YELLOW);
		canvas.drawLines(lgStandard, paint1);

		// During recycling, once the slot just before the write index holds data, recycling stops
		// and Y values are recomputed. Example: recordCount 48 and recyclerCount 5 check slot 52.
		// When the sum is a multiple of 96 the check is skipped.
		if (recyclerIn && (recordCount + recyclerCount) != 0) {
			if (((recordCount + recyclerCount) % 96) > 0) {
				if (itemTemperature.get((recordCount + recyclerCount) % 96 - 1) != -100){
					Log.v(TAG, " itemTemperature.get(recordCount + recyclerCount - 1) != -100s " + recyclerCount);
					recyclerIn = false;
					resetItemPos(false);
				}
			}
		} else {
			// Recomputes when the slot at recordCount has a temperature but no Y position yet.
			if (itemPosY.get(recordCount) == 0 && itemTemperature.get(recordCount) != -100){
				Log.v(TAG, " itemTemperature.get(recordCount + recyclerCount - 1) != -100s " + recyclerCount);
				resetItemPos(false);
			}
		}

		//draw standard line
		paint1.setStrokeWidth(1);
		// This draws over the yellow line at the same coordinates, so outside twenty-minute mode
		// the gray color is what shows.
		paint1.setColor(isTwentyMinutes ? Color.WHITE : Color.GRAY);
		canvas.drawLines(lgStandard, paint1);

		//繪製記錄線
		paint1.setStrokeWidth(lineStroke);
		//color adjust
		paint1.setShader(new LinearGradient(lgOriginX, lgOriginY - lgSideLength, lgOriginX, lgOriginY, colorArray, colorZone, Shader.TileMode.CLAMP));

		// When recycling has just begun with no recorded slots, Y values are rebuilt, and slot 0
		// gets a short stub lgSideLength/70 long, since the loop never starts a segment at slot 0.
		if (recordCount == 0 && recyclerCount == 1) {
			resetItemPos(false);
		}

		// Draws the segment from slot z to slot z+1 for z from 1 to 94. Example: with a write
		// index of 10, segments z = 9, 10 and 11 are skipped. Segments are also skipped where
		// slots share an x or the next Y is 0.
		for (int z = 1; z < ALL_DATA_NUM - 1; z++) {
			if (recordCount == 0 && recyclerCount == 1) {
				canvas.drawLine(
						itemPosX.get(0),
						itemPosY.get(0),
						(itemPosX.get(0) + lgSideLength / 7f * .1f),
						itemPosY.get(0),
						paint1);
			}

			if (z >= recordCount + recyclerCount && z < recordCount + recyclerCount + 2) {
				// 目前寫入位置不畫線
			} else if (
					itemPosY.get(z + 1) != 0
							&& itemPosX.get(z).floatValue() != itemPosX.get(z + 1).floatValue()
							&& z != (recordCount + recyclerCount) % 96 - 1
			) {
				// 資料線起點左移 10
				if (z < recordCount) {
					// Each start point moves left by 10 pixels so segments overlap. Slots before
					// recordCount use paint5, twice as wide as paint6.
					canvas.drawLine(itemPosX.get(z) - 10, itemPosY.get(z), itemPosX.get(z + 1), itemPosY.get(z + 1), paint5);
				} else {
					canvas.drawLine(itemPosX.get(z) - 10, itemPosY.get(z), itemPosX.get(z + 1), itemPosY.get(z + 1), paint6);
				}
			}
		}
		// The y-axis bitmap is 6% of lgSideLength wide and lgSideLength_1 tall; its x is lgY[0]
		// scaled by multiplier and its y is the axis top.
		Bitmap lgLine0 = AsyncBitmapLoader.loadZoomDrawable(activity,
				R.drawable.mat_line_graph_y, (int) (lgSideLength * .06f), (int) lgSideLength_1);
		// 图表左线
		canvas.drawBitmap(lgLine0, (int) (lgY[0] * multiplier), (int) lgY[3], paint1);
	}

	/**
	 * Two-image cycle on time4Baby: with period 4, frames 0–3 show the first image and 4–7 the
	 * second. The counter is shared with the four-image overload, so a counter above 7 left by
	 * that overload restarts at 0 here.
	 */
	private void Animation(int babyStatus, int babyStatus1, int period) {
		if (time4Baby >= 2 * period) {
			time4Baby = 0;
		}
		if (time4Baby < period) {
			this.babyStatus = babyStatus;
		} else {
			this.babyStatus = babyStatus1;
		}
		time4Baby++;
	}

	/**
	 * Four-image cycle on the same counter: each image shows for period frames, and the counter
	 * wraps at 4·period.
	 */
	private void Animation(int babyStatus, int babyStatus1, int babyStatus2, int babyStatus3, int period) {
		if (time4Baby >= 4 * period) {
			time4Baby = 0;
		}
		if (time4Baby < period) {
			this.babyStatus = babyStatus;
		} else if (time4Baby >= period && time4Baby < 2 * period) {
			this.babyStatus = babyStatus1;
		} else if (time4Baby >= 2 * period && time4Baby < 3 * period) {
			this.babyStatus = babyStatus2;
		} else {
			this.babyStatus = babyStatus3;
		}
		time4Baby++;
	}
	/**
	 * Grade 6 alternates between two pairs by time4Humidity % 4. With period 4, counter values 0–1
	 * show 6_5, 2–3 show 6_1, 4–5 show 6_6 and 6–7 show 6_2.
	 */
	private void Animation(int imgGrade, int period) {
		int img1, img2;

		switch (imgGrade) {
			case 1:
				img1 = R.drawable.status_humidity_1_1;
				img2 = R.drawable.status_humidity_1_2;
				break;
			case 2:
				img1 = R.drawable.status_humidity_2_1;
				img2 = R.drawable.status_humidity_2_2;
				break;
			case 3:
				img1 = R.drawable.status_humidity_3_1;
				img2 = R.drawable.status_humidity_3_2;
				break;
			case 4:
				img1 = R.drawable.status_humidity_4_1;
				img2 = R.drawable.status_humidity_4_2;
				break;
			case 5:
				img1 = R.drawable.status_humidity_5_1;
				img2 = R.drawable.status_humidity_5_2;
				break;
			default:
				if (time4Humidity % 4 < 2) {
					img1 = R.drawable.status_humidity_6_5;
					img2 = R.drawable.status_humidity_6_6;
				} else {
					img1 = R.drawable.status_humidity_6_1;
					img2 = R.drawable.status_humidity_6_2;
				}
				break;
		}

		if (time4Humidity >= period * 2) {
			time4Humidity = 0;
		}
		if (time4Humidity < period) {
			this.humidityStatus = img1;
		} else {
			this.humidityStatus = img2;
		}
		time4Humidity++;

	}

	/**
	 * msg.obj must be a Boolean; a null obj fails when unboxed. false clears the current PID and
	 * shows the unplug dialog.
	 */
	@Override
	public void handsetDetectFunction(EvvaVikActivity context, Messenger mSvc, Message msg)
			throws RemoteException {
		Boolean handsetDetect = (Boolean) msg.obj;
		if (!handsetDetect) // no handset
		{
			ProductRef.curPID = PID.NULL;
			DialogSwitch.info(context, POP.UNPLUG.ordinal());
		}
	}

	/**
	 * This page takes no action on this message.
	 */
	@Override
	public void dataEncoderFunction(EvvaVikActivity context, Messenger mSvc, Message msg)
			throws RemoteException {
	}

	@Override
	public void busIdelFunction(EvvaVikActivity context, Messenger mSvc, Message msg)
			throws RemoteException {
	}

	/**
	 * Turns the {x, y, width, height} button box into a Rect of left, top, right and bottom.
	 */
	@Override
	public Rect startStopBtnRccts() {
		return new Rect(stopBtnPOS[0], stopBtnPOS[1], stopBtnPOS[0]
				+ stopBtnPOS[2], stopBtnPOS[1] + stopBtnPOS[3]);
	}

	private void pen(Paint p, int size, int color) {
		p.setStrokeWidth(size);
		p.setColor(color);
	}

	/* ****************Temp************** */
	private Paint paintForMatTime;

	/**
	 * Set in POSInit from scaleX and scaleY with the orientation factors, then used to place the
	 * result, LCD, alarm and breathe items.
	 */
	private float changeX;
	private float changeY;
	private float tempLine;
	private float[] startX = new float[100];
	/**
	 * The y arrays have 100 entries, matching POSInit's loop, which writes indices 0 to 99.
	 */
	private float[] startYT = new float[100];
	private float[] startYT2 = new float[100];
	private float[] startY2 = new float[100];
	private float[] startY3 = new float[100];
	private int j = 0;
	boolean lineChange = false;
	private int sina = 1;

	float shrinkDown = 1;

	private int redraw = 0;// 0为不重绘
	private int x = 0;
	private int change = 0;
	private int lineLong = 0;
	private int wide_padding = 0, high_padding = 0;
	private int[] dotted_line = new int[100], dotted_line2 = new int[100];
	/**
	 * Static, so it holds the drawable last chosen for the battery level across frames and
	 * instances.
	 */
	static int batteryPower = 0;
	static float showBatteryX = 0.0f;
	static float showBatteryY = 0.0f;
	/**
	 * Drawable ids chosen by the Animation overloads and loaded in doDraw.
	 */
	int humidityStatus;
	int babyStatus;
	/**
	 * Frame counters for the status animations; time4Baby is shared by both baby overloads.
	 */
	int time4Baby = 0;
	int time4Humidity = 0;

}
