/*
 * Draws one measurement result screen onto a Canvas: an LCD-style panel, the reading or an L/H
 * marker with its ℃ or ℉ unit, a mode or product icon, a humidity picture or value, the date and
 * time, SMS and e-mail markers, a filled gauge column and the device UID lines. POSInit must run
 * first, because it scales per-screen-mode design tables into the inherited position arrays and
 * picks text sizes. paintInit then builds the paints from those sizes. doDraw reads the static
 * ProductRef and KdRef state on every call. Nested switches on product, the PayloadForD64 flag and
 * the KdRfcType mode turn the raw readings into static display strings and a gauge maximum, which
 * the text and gauge drawing then use. Paints and strings are static, so every instance shares
 * them.
 */
package evvavik.ui.result;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.PayloadForD64;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;

/**
 * The position arrays ending in POS, the design tables they are scaled from, text_Scale and
 * context are inherited from ResultPage or above. POSInit writes those arrays and doDraw reads
 * them.
 */
public class KdResult extends ResultPage {
	/**
	 * Log tag for the per-section failures in doDraw. Each section is caught on its own, so one
	 * failing part does not stop the sections after it.
	 */
	private static final String TAG = "KdResult";

	/**
	 * Pixel width and height of the humidity picture. Both entries come from column 0 of the
	 * default table scaled by scaleW, so the picture stays square whatever scaleH is.
	 */
	int[] humidityDrawableSize = new int[2];
	/**
	 * Top-left corner of the humidity picture in pixels, with x scaled by scaleW and y by scaleH.
	 */
	int[] humidityDrawablePos = new int[2];

	static final int[][] SPEAKPos = { { 410, 620, 60, 55 },
			{ 630, 370, 60, 55 } };

	/**
	 * Unscaled size rows, indexed by screenMode 0 or 1. With screenMode 1 and scaleW 1.5 the
	 * picture becomes 315 px.
	 */
	static final int[][] humidityDrawableSizeDefault = { { 200, 200 },
			{ 210, 210 }, };

	/**
	 * Unscaled top-left rows per screenMode. With screenMode 0, scaleW 2 and scaleH 2 this gives
	 * (330, 530).
	 */
	static final int[][] humidityDrawablePosDefault = { { 165, 265 },
			{ 335, 110 }, };

	/**
	 * Only element 0 is written: the pixel width of the gauge column bitmap, shared by all
	 * instances because it is static.
	 */
	private static float[] hgW = new float[2];
	/**
	 * Unscaled column width per screenMode. With screenMode 0 and scaleW 1.5, hgW[0] becomes 18.
	 */
	private final int[] hgWidth = { 12, 10 };
	/**
	 * Paint for the gauge column; doDraw sets its alpha back to 255 on every call.
	 */
	private static Paint paintHG = new Paint();

	/**
	 * paintInit replaces these static paints with new objects, so every instance draws with
	 * whichever set was built last.
	 */
	private static Paint paintLCD = new Paint();
	private static Paint paintLCD2 = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintDatatime = new Paint();

	/**
	 * paintBG1 is the only one of these three that paintInit configures.
	 */
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paintBG3 = new Paint();

	private static Paint paint = new Paint();
	private static TextPaint paintUid = new TextPaint();
	private static Paint paintUnit = new Paint();
	private static Paint paintUnit2 = new Paint();
	private static Paint paintLine = new Paint();

	/**
	 * Counts doDraw calls that reach the end of the outer try without an exception.
	 */
	private static int drawCount = 0;
	/**
	 * empty_str is the placeholder drawn when value drawing throws. show_str holds the reading or
	 * " L/ " / " H/ ", and show_str2 holds the reading in the other scale. They are static and
	 * keep their values between calls, so any branch that does not assign them leaves the previous
	 * draw's text in place.
	 */
	private static String empty_str = null;
	private static String show_str = null;
	private static String show_str2 = null;

	/**
	 * Passes the activity to ResultPage; the layout still needs POSInit and paintInit before the
	 * first doDraw.
	 */
	public KdResult(ListActivity activity) {
		super(activity);
	}

	@Override
	public void POSInit(int screenMode, float scaleW, float scaleH, int page) {

		// For example, screenMode 1 with scaleW 2 gives a 20 px column.
		hgW[0] = hgWidth[screenMode] * scaleW;

		// Text scales with the square root of the smaller ratio, so it grows more slowly than the
		// layout. A minScale of 2.25 gives a text_Scale of 1.5.
		float minScale = scaleW < scaleH ? scaleW : scaleH;
		text_Scale = (float) Math.sqrt(minScale);

		// The box size uses minScale on both axes, which keeps the box's aspect ratio when the
		// screen is stretched more in one direction.
		mainMeasurePOS[2] = (int) (mainMeasurPos[screenMode][2] * minScale);
		mainMeasurePOS[3] = (int) (mainMeasurPos[screenMode][3] * minScale);

		// The table holds the box centre, so half the scaled size is subtracted to get the
		// top-left corner. A centre x of 300 at scaleW 2 with a scaled width of 120 gives a left
		// edge of 540.
		mainMeasurePOS[0] = (int) (mainMeasurPos[screenMode][0] * scaleW)
				- mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int) (mainMeasurPos[screenMode][1] * scaleH)
				- mainMeasurePOS[3] / 2;

		// The main reading is pulled toward the origin by a different factor per mode. In mode 0,
		// y is cut to 85 %; in mode 1, x is cut to 90 % and y to 70 %.
		if (screenMode == 0) {
			resutlPOS[0] = (int) ((resutlPos[screenMode][0]) * scaleW);
			resutlPOS[1] = (int) ((resutlPos[screenMode][1]) * scaleH * 0.85f);
		} else {
			resutlPOS[0] = (int) ((resutlPos[screenMode][0]) * scaleW * 0.9f);
			resutlPOS[1] = (int) ((resutlPos[screenMode][1]) * scaleH * 0.7f);
		}
		Log.d("GradG1", "doDraw:resutlPOS[0]=" + resutlPOS[0]
				+ " resutlPOS[1]=" + resutlPOS[1]);

		// The second reading position uses its own factors and reads the same resutlPos table as
		// the main one.
		if (screenMode == 0) {
			resutlPOS2[0] = (int) ((resutlPos[screenMode][0]) * scaleW * 0.8f);
			resutlPOS2[1] = (int) ((resutlPos[screenMode][1]) * scaleH * 0.85f);
		} else {
			resutlPOS2[0] = (int) ((resutlPos[screenMode][0]) * scaleW);
			resutlPOS2[1] = (int) ((resutlPos[screenMode][1]) * scaleH * 0.71f);
		}

		resutlUnitPOS[0] = (int) ((resutlUnitPos[screenMode][0]) * scaleW);
		resutlUnitPOS[1] = (int) ((resutlUnitPos[screenMode][1]) * scaleH);

		// KdRef.SelectMode is used as a MODE ordinal, so it must lie inside MODE.values(). BASAL
		// gets 210 * scaleW, and every other mode gets 175 * scaleW. With scaleW 2 that is 420
		// against 350.
		switch (KdRef.MODE.values()[KdRef.SelectMode]) {
			case BASAL:
				resutlTextSize = (int) (210 * scaleW);
				break;
			default:
				resutlTextSize = (int) (250 * scaleW * 0.7f);
		}

		// The small text size applies to paintSmallLCD and to the date/time paint.
		resutlSmTextSize = (int) (30 * scaleW);

		// Entries 0 and 2 of the icon box are scaled by scaleW, and entries 1 and 3 by scaleH.
		typeIconPOS[0] = (int) ((typeIconPos[screenMode][0]) * scaleW);
		typeIconPOS[1] = (int) ((typeIconPos[screenMode][1]) * scaleH);
		typeIconPOS[2] = (int) ((typeIconPos[screenMode][2]) * scaleW);
		typeIconPOS[3] = (int) ((typeIconPos[screenMode][3]) * scaleH);

		// The small text x is shifted right by half of the scaled icon width. typeIconPOS
		// therefore has to be filled before this line.
		resutlSmPOS[0] = (int) ((resutlSmPos[screenMode][0]) * scaleW)
				+ typeIconPOS[2] / 2;
		resutlSmPOS[1] = (int) ((resutlSmPos[screenMode][1]) * scaleH);

		// Top-left and bottom-right corners of the LCD panel rectangle drawn by doDraw.
		resultBg1[0] = (int) ((resultBg1_default[screenMode][0]) * scaleW);
		resultBg1[1] = (int) ((resultBg1_default[screenMode][1]) * scaleH);
		resultBg2[0] = (int) ((resultBg2_default[screenMode][0]) * scaleW);
		resultBg2[1] = (int) ((resultBg2_default[screenMode][1]) * scaleH);

		line[0] = (int) ((line_default[screenMode][0]) * scaleW);
		line[1] = (int) ((line_default[screenMode][1]) * scaleH);

		timePOS[0] = (int) ((timePos[screenMode][0]) * scaleW);
		timePOS[1] = (int) ((timePos[screenMode][1]) * scaleH);

		datePOS[0] = (int) ((datePos[screenMode][0]) * scaleW);
		datePOS[1] = (int) ((datePos[screenMode][1]) * scaleH);

		uidPOS[0] = (int) ((uidPos[screenMode][0]) * scaleW);
		uidPOS[1] = (int) ((uidPos[screenMode][1]) * scaleH);

		// The heart icon's two size entries are both scaled by scaleW, so the icon keeps its
		// aspect ratio regardless of scaleH. The e-mail and SMS icons below do the same.
		heartPOS[0] = (int) ((heartPos[screenMode][0]) * scaleW);
		heartPOS[1] = (int) ((heartPos[screenMode][1]) * scaleH);
		heartPOS[2] = (int) ((heartPos[screenMode][2]) * scaleW);
		heartPOS[3] = (int) ((heartPos[screenMode][3]) * scaleW);

		emailIconPOS[0] = (int) ((emailIconPos[screenMode][0]) * scaleW);
		emailIconPOS[1] = (int) ((emailIconPos[screenMode][1]) * scaleH);
		emailIconPOS[2] = (int) ((emailIconPos[screenMode][2]) * scaleW);
		emailIconPOS[3] = (int) ((emailIconPos[screenMode][3]) * scaleW);

		smsIconPOS[0] = (int) ((smsIconPos[screenMode][0]) * scaleW);
		smsIconPOS[1] = (int) ((smsIconPos[screenMode][1]) * scaleH);
		smsIconPOS[2] = (int) ((smsIconPos[screenMode][2]) * scaleW);
		smsIconPOS[3] = (int) ((smsIconPos[screenMode][3]) * scaleW);

		// Fills gaugeHgPOS as x, y, width, height. The even index is scaled by scaleW and the odd
		// index by scaleH.
		for (int i = 0; i < 2; i++) { // gauge_hg
			gaugeHgPOS[i * 2] = (int) ((gaugeHgPos[screenMode][i * 2]) * scaleW);
			gaugeHgPOS[i * 2 + 1] = (int) ((gaugeHgPos[screenMode][i * 2 + 1]) * scaleH);
		}

		humidityDrawableSize[0] = (int) (humidityDrawableSizeDefault[screenMode][0] * scaleW);
		humidityDrawableSize[1] = (int) (humidityDrawableSizeDefault[screenMode][0] * scaleW);

		humidityDrawablePos[0] = (int) (humidityDrawablePosDefault[screenMode][0] * scaleW);
		humidityDrawablePos[1] = (int) (humidityDrawablePosDefault[screenMode][1] * scaleH);

	}

	@Override
	public void paintInit(Typeface tf) {

		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255, 0x68, 0x4D, 0x00)); // 显示LCD颜色
		paintLCD.setAntiAlias(true); // 抗锯齒效果
		paintLCD.setTypeface(tf); // 字體効果
		paintLCD.setTextAlign(Paint.Align.RIGHT); // 对齐方式为右对齐
		// paintLCD is right-aligned, so drawText x values passed with it are the right edge of the
		// reading.
		paintLCD.setTextSize(resutlTextSize);

		Log.d("showText", "resutlTextSize:" + resutlTextSize);

		paintLCD2 = new Paint();
		paintLCD2.setColor(Color.argb(255, 0x4D, 0x4D, 0x4D)); // 显示LCD颜色
		paintLCD2.setAntiAlias(true); // 抗锯齒效果
		paintLCD2.setTypeface(tf); // 字體効果
		paintLCD2.setTextAlign(Paint.Align.RIGHT); // 对齐方式为右对齐
		// The secondary reading is 40 % of the main size: 420 px gives 168 px.
		paintLCD2.setTextSize(resutlTextSize * 0.4f);

		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255, 0x68, 0x4D, 0x00)); // 显示信息
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(tf);
		paintSmallLCD.setTextAlign(Paint.Align.CENTER);
		paintSmallLCD.setTextSize(resutlSmTextSize);

		paintIcon = new Paint();

		paintDatatime = new Paint();
		paintDatatime.setTextAlign(Paint.Align.RIGHT); // 对齐方式为右对齐
		paintDatatime.setTextSize(resutlSmTextSize);
		paintDatatime.setAntiAlias(true);

		// Panel colour comes from the shared APP setting.
		paintBG1.setColor(APP.resultBg1Color);
		paintBG1.setAntiAlias(true);

		paintLine.setColor(Color.WHITE);
		paintLine.setAntiAlias(true);

		paint.setColor(Color.BLACK);
		// Date and time text. A text_Scale of 1.5 gives 34.5 px.
		paint.setTextSize(23 * text_Scale);
		paint.setAntiAlias(true); // 抗鋸齒效果
		paint.setTextAlign(Paint.Align.CENTER); // 对齐方式为居中

		// A brown drop shadow offset 5 px right and down sits under the yellow UID text.
		paintUid.setShadowLayer(0.5f, 5, 5, Color.argb(255, 0x68, 0x4D, 0x00));
		paintUid.setColor(Color.argb(255, 0xFF, 0xF3, 0x52));
		paintUid.setTextSize(45 * text_Scale);
		paintUid.setStyle(Paint.Style.FILL);
		paintUid.setAntiAlias(true);
		paintUid.setTextAlign(Paint.Align.CENTER); // 对齐方式为居中
		paintUid.setLinearText(true);

		paintUnit.setColor(Color.BLACK);
		paintUnit.setTextSize(50 * text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT); // 对齐方式为右对齐

		paintUnit2.setColor(Color.argb(255, 0x4D, 0x4D, 0x4D));
		paintUnit2.setTextSize(35 * text_Scale);
		paintUnit2.setAntiAlias(true);
		paintUnit2.setTextAlign(Paint.Align.RIGHT); // 对齐方式为右对齐

		// For ANIMMAL and HUMIDITY, paintUnit2 takes paintUnit's full size and paintUnit drops to
		// 80 %. With text_Scale 1.5, paintUnit2 becomes 75 px and paintUnit 60 px.
		if (ProductRef.KdRfcType == (KdRef.MODE.ANIMMAL.ordinal())
				|| ProductRef.KdRfcType == (KdRef.MODE.HUMIDITY.ordinal())) {
			paintUnit2.setTextSize(paintUnit.getTextSize());
			paintUnit.setTextSize(paintUnit.getTextSize() * 0.8f);
		}

	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void doDraw(Canvas canvas, boolean drawBackGround) {
		float newY;
		boolean isHumidity = false;
		boolean isKeepFull = false;
		boolean showHumidity = false;
		// max becomes the top of the gauge scale, chosen by the formatting switches below; min is
		// fixed at 0 further down.
		int max = 0, min = 0, temp = 0, range = 0, height;
		Bitmap bitmap = null;
		String tempStr = "";
		try {
			Log.d("resultPage",
					"KdRfcType:"
							+ ProductRef.KdRfcType);

			paintHG.setAlpha(255);

			// All four text paints get the same brown on every draw, which overrides the grey that
			// paintInit gave paintLCD2 and paintUnit2.
			paintLCD.setARGB(255, 0x68, 0x4D, 0x00);
			paintLCD2.setARGB(255, 0x68, 0x4D, 0x00);
			paintUnit.setARGB(255, 0x68, 0x4D, 0x00);
			paintUnit2.setARGB(255, 0x68, 0x4D, 0x00);

			// Vertical midpoint of the panel. A panel top of 100 and bottom of 500 gives 300.
			newY = resultBg1[1] + (resultBg2[1] - resultBg1[1]) * 0.5f;
			// -1: a body thermometer without RFC type
			if (ProductRef.KdRfcType >= 0) switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
			case OUTSIDE_HUMIDITY:
				// This writes into the shared resultBg1 array, so the panel keeps a left edge of 0
				// on later draws until POSInit runs again.
				isKeepFull = true;
				resultBg1[0] = 0;
				break;
			case ANIMMAL:
			case HUMIDITY:
				// ANIMMAL and HUMIDITY modes draw the humidity picture or value instead of the
				// temperature text.
				isHumidity = true;
				break;
			default:
			}

			if (ProductRef.KdRfcType == (KdRef.MODE.ANIMMAL.ordinal())
					|| ProductRef.KdRfcType == (KdRef.MODE.HUMIDITY.ordinal())) {
				// showHumidity chooses the humidity picture over the numeric humidity text further
				// down.
				showHumidity = true;
			}

			if (drawBackGround) {

				// Draws the plain panel. For the keep-full layout, two 10 px white bars are added,
				// one starting at the midpoint and one ending at the bottom edge.
				canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
						resultBg2[1], paintBG1);// 绘制LCD底色
				if (isKeepFull) {
					canvas.drawRect(resultBg1[0], newY, resultBg2[0], newY + 10,
							paintLine);
					canvas.drawRect(resultBg1[0], resultBg2[1] - 10, resultBg2[0],
							resultBg2[1], paintLine);
				}
			} else {
				if (isHumidity) {
					// Without the background layout, humidity modes stretch the panel bottom by 20
					// %: a bottom of 500 becomes 600.
					canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
							resultBg2[1] * 1.2f, paintBG1);// 绘制LCD底色
				} else {
					canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
							resultBg2[1], paintBG1);// 绘制LCD底色
				}
			}

			Bitmap temp_bitmap;

			try {
				// Every product other than CBT, and CBT without a positive KdRfcType, draws the
				// type icon here. A load failure is only logged.
				if (!KdRef.getProduct().equals(KdRef.PRODUCT.CBT)
						|| ProductRef.KdRfcType <= 0) {
					canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
							KdRef.getKdRfcTypeDrawableRes(false), heartPOS[2],
							heartPOS[3]), heartPOS[0], heartPOS[1], paintIcon);
				}
			} catch (Exception e) {
				Log.d(TAG, "Part view error: " + e);
			}
			// CBT with a positive KdRfcType draws the mode icon once more. Humidity modes without
			// the background layout drop it 4 % lower.
			if (KdRef.getProduct().equals(KdRef.PRODUCT.CBT)
					&& ProductRef.KdRfcType > 0) {
				if (isHumidity && !drawBackGround) {
					temp_bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
							KdRef.getKdRfcTypeDrawableRes(false), heartPOS[2],
							heartPOS[3]);

					canvas.drawBitmap(temp_bitmap, heartPOS[0],
							heartPOS[1] * 1.04f, paintIcon);

				} else {
					// If the first load or draw throws, it is tried once more. A second failure
					// goes to the outer catch and ends the whole draw.
					try {
						temp_bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
								KdRef.getKdRfcTypeDrawableRes(false), heartPOS[2],
								heartPOS[3]);
						canvas.drawBitmap(temp_bitmap, heartPOS[0], heartPOS[1],
								paintIcon);
					} catch (Exception e) {
						temp_bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
								KdRef.getKdRfcTypeDrawableRes(false), heartPOS[2],
								heartPOS[3]);
						canvas.drawBitmap(temp_bitmap, heartPOS[0], heartPOS[1],
								paintIcon);
					}

				}

			} else {
				// In the remaining cases the product icon from KdRef.getIconResId is drawn at the
				// same place, on top of any icon drawn above.
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
						KdRef.getIconResId(), heartPOS[2], heartPOS[3]),
						heartPOS[0], heartPOS[1], paintIcon);

			}

			// This block runs only when the D64 payload flag is set. Its results then pass through
			// the common switch below.
			if (PayloadForD64.isForD64SA) {

				switch (KdRef.getProduct()) {
				case BBT:
					// BBT shows two decimals, and show_str2 is left as it was. In Celsius,
					// Systolic 3650 shows "36.50"; values under 3200 show " L/ " and values over
					// 4390 show " H/ ". In Fahrenheit, Diastolic 9870 shows "98.70".
					empty_str = "--.--";
					if (ProductRef.Scale) // C
					{
						if (ProductRef.Systolic < 3200) {
							show_str = " L/ ";
						} else {
							if (ProductRef.Systolic > 4390) {
								show_str = " H/ ";
							} else {
								show_str = String.format("%4.2f",
										(double) ProductRef.Systolic / 100.0);
							}
						}
						max = 4390;
					} else {
						if (ProductRef.Diastolic < 8960) {
							show_str = " L/ ";
						} else {
							if (ProductRef.Diastolic > 11110) {
								show_str = " H/ ";
							} else {
								show_str = String.format("%5.2f",
										(double) ProductRef.Diastolic / 100.0);
							}
						}
						max = 11110;
					}
					break;
				case DTT:
					// DTT uses the same two-decimal layout with narrower raw bounds. In Celsius,
					// 365 shows "3.65", while 349 shows " L/ " and 421 shows " H/ ".
					Log.d("isForD64SA", "run ddt:" + ProductRef.Scale);
					empty_str = "--.--";
					if (ProductRef.Scale) // C
					{
						if (ProductRef.Systolic < 350) {
							show_str = " L/ ";
						} else {
							if (ProductRef.Systolic > 420) {
								show_str = " H/ ";
							} else {
								show_str = String
										.format("%4.2f",
												(double) ProductRef.Systolic / 100.0);
							}
						}
						max = 420;
					} else {
						if (ProductRef.Diastolic < 950) {
							show_str = " L/ ";
						} else {
							if (ProductRef.Diastolic > 1076) {
								show_str = " H/ ";
							} else {
								show_str = String
										.format("%5.2f",
												(double) ProductRef.Diastolic / 100.0);
							}
						}
						max = 1076;
					}
					break;
				case CBT:
					// CBT shows one decimal. The inner switches compare plain MODE ordinals, so
					// they depend on the enum's declaration order.
					empty_str = "--.-";
					if (KdRef.getProduct().equals(KdRef.PRODUCT.CBT)
							&& ProductRef.KdRfcType > 0) {

						// cases are MODE ordinals
						switch (KdRef.MODE.values()[ProductRef.KdRfcType].ordinal()) {
						// Ordinals 6 and 7 have no low or high limit, so any value is formatted.
						// -52 shows "-5.2", and the gauge top is 439 or 1111.
						case 6:
						case 7:
							if (ProductRef.Scale) {
								show_str = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Diastolic / 10.0);
								max = 439;
							} else {
								show_str = String.format("%4.1f",
										(double) ProductRef.Diastolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
								max = 1111;
							}
							break;
						// These ordinals use 320..439 in Celsius and 896..1111 in Fahrenheit. 365
						// shows "36.5", and 319 shows " L/ ".
						case 1:
						case 5:
						case 8:
						case 10:
							if (ProductRef.Scale) {
								if (ProductRef.Systolic < 320) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 439) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
								max = 439;
							} else {
								if (ProductRef.Diastolic < 896) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1111) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
								max = 1111;
							}
							break;
						// Ordinals 4 and 14 accept a wider span, 100..800 in Celsius and 500..1760
						// in Fahrenheit. 755 shows "75.5".
						case 4:
						case 14:
							if (ProductRef.Scale) {
								if (ProductRef.Systolic < 100) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 800) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
								max = 800;
							} else {
								if (ProductRef.Diastolic < 500) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1760) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
								max = 1760;
							}
							break;
						default:
							// Any other ordinal sets the gauge top to 0 and leaves the strings
							// from the previous draw.
							max = 0;
						}

					} else {
						// cases are MODE ordinals
						switch (KdRef.MODE.values()[KdRef.SelectMode_D64SA].ordinal()) {
						case 7:
							// Ordinal 7 only zeroes the gauge top; the strings keep their previous
							// values.
							max = 0;
							break;
						case 6:
							// Ordinal 6 accepts negative readings down to -350 in Celsius, so -120
							// shows "-12.0".
							if (ProductRef.Scale) // C
							{
								max = 650;
								if (ProductRef.Systolic < -350) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 650) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
							} else {
								max = 1490;
								if (ProductRef.Diastolic < -310) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1490) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
							}
							break;
						// Ordinals 5, 8 and 10 use 220..433 in Celsius and 716..1099 in
						// Fahrenheit.
						case 5:
						case 8:
						case 10:
							if (ProductRef.Scale) {
								if (ProductRef.Systolic < 220) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 433) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
								max = 433;
							} else {
								if (ProductRef.Diastolic < 716) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1099) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
								max = 1099;
							}
							break;
						// Ordinal 1 uses 322..433 in Celsius and 900..1100 in Fahrenheit.
						case 1:
							if (ProductRef.Scale) {
								if (ProductRef.Systolic < 322) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 433) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
								max = 433;
							} else {
								if (ProductRef.Diastolic < 900) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1100) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
								max = 1100;
							}
							break;
						case 4:
						case 14:
							if (ProductRef.Scale) // C
							{
								if (ProductRef.Systolic < 100) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 800) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
								max = 800;
							} else {
								if (ProductRef.Diastolic < 500) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1760) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
								max = 1760;
							}
							break;
						// Other modes use 260..439 in Celsius and 788..1111 in Fahrenheit.
						default:
							if (ProductRef.Scale) // C
							{
								if (ProductRef.Systolic < 260) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 439) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
								max = 439;
							} else {
								if (ProductRef.Diastolic < 788) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1111) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
								max = 1111;
							}
							break;
						}
					}
					break;
				default:
					empty_str = "--.-";

					// The comparisons here are inclusive at the low end, so a Celsius 320 shows "
					// L/ " and 321 shows "32.1". A Fahrenheit 896 likewise shows " L/ ".
					if (ProductRef.Scale) {
						if (ProductRef.Systolic <= 320) {
							show_str = " L/ ";
							show_str2 = " L/ ";
						} else {
							if (ProductRef.Systolic <= 439) {
								show_str = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Diastolic
												/ 10.0);
							} else {
								show_str = " H/ ";
								show_str2 = " H/ ";
							}
						}

						max = 439;
					}
					else
					{
						max = 1111;
						if (ProductRef.Diastolic <= 896) {
							show_str = " L/ ";
							show_str2 = " L/ ";
						} else {
							if (ProductRef.Diastolic > 1111) {
								show_str = " H/ ";
								show_str2 = " H/ ";
							} else {
								show_str = String.format("%4.1f",
										(double) ProductRef.Diastolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
							}
						}

					}

					break;
				}

			} else {
				// Without the D64 flag, the same formatting is chosen by product and by MODE name.
				switch (KdRef.getProduct()) {
				case BBT:
					empty_str = "--.--";
					if (ProductRef.Scale) // C
					{
						if (ProductRef.Systolic < 3200) {
							show_str = " L/ ";
						} else {
							if (ProductRef.Systolic > 4390) {
								show_str = " H/ ";
							} else {
								show_str = String.format("%4.2f",
										(double) ProductRef.Systolic / 100.0);
							}
						}
						max = 4390;
					} else {
						if (ProductRef.Diastolic < 8960) {
							show_str = " L/ ";
						} else {
							if (ProductRef.Diastolic > 11110) {
								show_str = " H/ ";
							} else {
								show_str = String.format("%5.2f",
										(double) ProductRef.Diastolic / 100.0);
							}
						}
						max = 11110;
					}
					break;

				case CBT:
				case DTT:
					// DTT shares this branch with CBT but always reaches the else part below,
					// because only CBT checks KdRfcType.
					empty_str = "--.-";
					if (KdRef.getProduct().equals(KdRef.PRODUCT.CBT)
							&& ProductRef.KdRfcType > 0) {

						Log.d("NFCA", "doDraw: " + ProductRef.KdRfcType);

						switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
						// LIQUID and HOTWATER accept 100..800 in Celsius and 500..1760 in
						// Fahrenheit.
						case LIQUID:
						case HOTWATER:

							if (ProductRef.Scale) {
								if (ProductRef.Systolic < 100) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 800) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);
									}
								}
								max = 800;
							} else {
								if (ProductRef.Diastolic < 500) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1760) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);

									}
								}
								max = 1760;

							}
							break;
						// AMBIENT formats any value with no L/H check.
						case AMBIENT:
							if (ProductRef.Scale) {
								show_str = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Diastolic
												/ 10.0);
								max = 439;
							} else {
								show_str = String.format("%4.1f",
										(double) ProductRef.Diastolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
								max = 1111;
							}

							break;
						// These body modes use 320..439 in Celsius and 896..1111 in Fahrenheit.
						// 372 shows "37.2".
						case FOREHEAD:
						case EAR:
						case PACIFIER:
						case AXILLARY:
							if (ProductRef.Scale) {
								if (ProductRef.Systolic < 320) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Systolic > 439) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Diastolic
														/ 10.0);

									}
								}
								max = 439;
							} else {
								if (ProductRef.Diastolic < 896) {
									show_str = " L/ ";
									show_str2 = " L/ ";
								} else {
									if (ProductRef.Diastolic > 1111) {
										show_str = " H/ ";
										show_str2 = " H/ ";
									} else {
										show_str = String.format("%4.1f",
												(double) ProductRef.Diastolic / 10.0);
										show_str2 = String.format("%3.1f",
												(double) ProductRef.Systolic / 10.0);
									}
								}
								max = 1111;
							}

							break;

						default:
							max = 0;
						}

					} else {

						// DTT and CBT without a positive KdRfcType use the 320..439 / 896..1111
						// bounds.
						if (ProductRef.Scale) // C
						{
							if (ProductRef.Systolic < 320) {
								show_str = " L/ ";
								show_str2 = " L/ ";

							} else {
								if (ProductRef.Systolic > 439) {
									show_str = " H/ ";
									show_str2 = " H/ ";

								} else {
									show_str = String.format("%3.1f",
											(double) ProductRef.Systolic / 10.0);
									show_str2 = String.format("%3.1f",
											(double) ProductRef.Diastolic / 10.0);

								}
							}
							max = 439;

						} else {
							if (ProductRef.Diastolic < 896) {
								show_str = " L/ ";
								show_str2 = " L/ ";

							} else {
								if (ProductRef.Diastolic > 1111) {
									show_str = " H/ ";
									show_str2 = " H/ ";

								} else {
									show_str = String.format("%4.1f",
											(double) ProductRef.Diastolic / 10.0);
									show_str2 = String.format("%3.1f",
											(double) ProductRef.Systolic / 10.0);

								}
							}
							max = 1111;
						}

					}

					break;
				// Any other product uses the same one-decimal bounds.
				default:
					empty_str = "--.-";
					if (ProductRef.Scale) // C
					{
						if (ProductRef.Systolic < 320) {
							show_str = " L/ ";
							show_str2 = " L/ ";
						} else {
							if (ProductRef.Systolic > 439) {
								show_str = " H/ ";
								show_str2 = " H/ ";
							} else {
								show_str = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Diastolic / 10.0);
							}
						}
						max = 439;
					} else {

						if (ProductRef.Diastolic < 896) {
							show_str = " L/ ";
							show_str2 = " L/ ";
						} else {
							if (ProductRef.Diastolic > 1111) {
								show_str = " H/ ";
								show_str2 = " H/ ";
							} else {
								show_str = String.format("%4.1f",
										(double) ProductRef.Diastolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
							}
						}
						max = 1111;
					}
				}

			}

			// the standard ranges are applied once more; an unhandled CBT mode keeps the max from above
			switch (KdRef.getProduct()) {
			// For BBT, DTT, products other than CBT, and CBT without a positive KdRfcType, this
			// switch decides the final strings and max whatever the blocks above produced.
			case BBT:
				empty_str = "--.--";
				if (ProductRef.Scale) // C
				{
					if (ProductRef.Systolic < 3200) {
						show_str = " L/ ";
					} else {
						if (ProductRef.Systolic > 4390) {
							show_str = " H/ ";
						} else {
							show_str = String.format("%4.2f",
									(double) ProductRef.Systolic / 100.0);
						}
					}
					max = 4390;
				} else {
					if (ProductRef.Diastolic < 8960) {
						show_str = " L/ ";
					} else {
						if (ProductRef.Diastolic > 11110) {
							show_str = " H/ ";
						} else {
							show_str = String.format("%5.2f",
									(double) ProductRef.Diastolic / 100.0);
						}
					}
					max = 11110;
				}
				break;

			case CBT:
			case DTT:
				empty_str = "--.-";
				if (KdRef.getProduct().equals(KdRef.PRODUCT.CBT)
						&& ProductRef.KdRfcType > 0) {

					Log.d("NFCA", "doDraw: " + ProductRef.KdRfcType);

					switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
					case LIQUID:
					case HOTWATER:

						if (ProductRef.Scale) {
							if (ProductRef.Systolic < 100) {
								show_str = " L/ ";
								show_str2 = " L/ ";
							} else {
								if (ProductRef.Systolic > 800) {
									show_str = " H/ ";
									show_str2 = " H/ ";
								} else {
									show_str = String.format("%3.1f",
											(double) ProductRef.Systolic / 10.0);
									show_str2 = String.format("%3.1f",
											(double) ProductRef.Diastolic
													/ 10.0);
								}
							}
							max = 800;
						} else {
							if (ProductRef.Diastolic < 500) {
								show_str = " L/ ";
								show_str2 = " L/ ";
							} else {
								if (ProductRef.Diastolic > 1760) {
									show_str = " H/ ";
									show_str2 = " H/ ";
								} else {
									show_str = String.format("%4.1f",
											(double) ProductRef.Diastolic / 10.0);
									show_str2 = String.format("%3.1f",
											(double) ProductRef.Systolic / 10.0);

								}
							}
							max = 1760;

						}
						break;
					case AMBIENT:
						if (ProductRef.Scale) {
							show_str = String.format("%3.1f",
									(double) ProductRef.Systolic / 10.0);
							show_str2 = String.format("%3.1f",
									(double) ProductRef.Diastolic
											/ 10.0);
							max = 439;
						} else {
							show_str = String.format("%4.1f",
									(double) ProductRef.Diastolic / 10.0);
							show_str2 = String.format("%3.1f",
									(double) ProductRef.Systolic / 10.0);
							max = 1111;
						}

						break;
					case FOREHEAD:
					case EAR:
					case PACIFIER:
					case AXILLARY:
						if (ProductRef.Scale) {
							if (ProductRef.Systolic < 320) {
								show_str = " L/ ";
								show_str2 = " L/ ";
							} else {
								if (ProductRef.Systolic > 439) {
									show_str = " H/ ";
									show_str2 = " H/ ";
								} else {
									show_str = String.format("%3.1f",
											(double) ProductRef.Systolic / 10.0);
									show_str2 = String.format("%3.1f",
											(double) ProductRef.Diastolic
													/ 10.0);

								}
							}
							max = 439;
						} else {
							if (ProductRef.Diastolic < 896) {
								show_str = " L/ ";
								show_str2 = " L/ ";
							} else {
								if (ProductRef.Diastolic > 1111) {
									show_str = " H/ ";
									show_str2 = " H/ ";
								} else {
									show_str = String.format("%4.1f",
											(double) ProductRef.Diastolic / 10.0);
									show_str2 = String.format("%3.1f",
											(double) ProductRef.Systolic / 10.0);
								}
							}
							max = 1111;
						}

						break;

					// An unlisted mode leaves show_str, show_str2 and max unchanged.
					default:
						break;
					}

				} else {

					if (ProductRef.Scale) // C
					{
						if (ProductRef.Systolic < 320) {
							show_str = " L/ ";
							show_str2 = " L/ ";

						} else {
							if (ProductRef.Systolic > 439) {
								show_str = " H/ ";
								show_str2 = " H/ ";

							} else {
								show_str = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Diastolic / 10.0);

							}
						}
						max = 439;

					} else {
						if (ProductRef.Diastolic < 896) {
							show_str = " L/ ";
							show_str2 = " L/ ";

						} else {
							if (ProductRef.Diastolic > 1111) {
								show_str = " H/ ";
								show_str2 = " H/ ";

							} else {
								show_str = String.format("%4.1f",
										(double) ProductRef.Diastolic / 10.0);
								show_str2 = String.format("%3.1f",
										(double) ProductRef.Systolic / 10.0);

							}
						}
						max = 1111;
					}

				}

				break;
			default:
				empty_str = "--.-";
				if (ProductRef.Scale) // C
				{
					if (ProductRef.Systolic < 320) {
						show_str = " L/ ";
						show_str2 = " L/ ";
					} else {
						if (ProductRef.Systolic > 439) {
							show_str = " H/ ";
							show_str2 = " H/ ";
						} else {
							show_str = String.format("%3.1f",
									(double) ProductRef.Systolic / 10.0);
							show_str2 = String.format("%3.1f",
									(double) ProductRef.Diastolic / 10.0);
						}
					}
					max = 439;
				} else {

					if (ProductRef.Diastolic < 896) {
						show_str = " L/ ";
						show_str2 = " L/ ";
					} else {
						if (ProductRef.Diastolic > 1111) {
							show_str = " H/ ";
							show_str2 = " H/ ";
						} else {
							show_str = String.format("%4.1f",
									(double) ProductRef.Diastolic / 10.0);
							show_str2 = String.format("%3.1f",
									(double) ProductRef.Systolic / 10.0);
						}
					}
					max = 1111;
				}
			}

			try {
				if (isHumidity) {
					if (showHumidity) {

						// The humidity picture is chosen by KdRef from the ProductRef.Humidity
						// level and scaled to the square size from POSInit.
						bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
								KdRef.getHumidityDrawableRes(ProductRef.Humidity),
								humidityDrawableSize[0], humidityDrawableSize[1]);

						canvas.drawBitmap(bitmap, humidityDrawablePos[0],
								humidityDrawablePos[1], paintIcon);

					} else {
						// for Animal Body Temperature

						tempStr = String.format("%d", ProductRef.Humidity);
						canvas.drawText(tempStr, resutlPOS[0], resutlPOS[1],
								paintLCD);

					}

				} else {
					if (isKeepFull) {
						float tempValue;

						// The keep-full layout formats the raw reading itself with one decimal, so
						// 253 shows "25.3". The L/H strings are not used here.
						if (ProductRef.Scale) {
							tempValue = ProductRef.Systolic;
						} else {
							tempValue = ProductRef.Diastolic;
						}
						tempStr = String.format("%2.1f", tempValue / 10.0f);

						// The right edge is set from the width of a five-character sample, so
						// readings of any length end at the same x. Because paintLCD is
						// right-aligned, that x is the canvas centre plus half the sample width
						// plus 10 px.
						float measureTextLCD = paintLCD.measureText("100.5");

						canvas.drawText(tempStr, (canvas.getWidth() * 0.5f)
								+ measureTextLCD * 0.5f + 10, newY, paintLCD);

						// Humidity goes in the lower half, right-aligned to the same column minus
						// the 10 px gap, at 75 % of the unit row height.
						tempStr = String.format("%d", ProductRef.Humidity);

						canvas.drawText(tempStr,
								(canvas.getWidth() * 0.5f) + measureTextLCD * 0.5f,
								resutlUnitPOS[1] * 0.75f, paintLCD);
					} else {

						// Draws the string chosen by the switches, which may be " L/ " or " H/ ".
						canvas.drawText(show_str, resutlPOS[0], resutlPOS[1],
								paintLCD);

					}
				}

			} catch (Exception e) {
				// If value drawing throws, the fallback is the humidity picture for level 0 or the
				// empty_str placeholder such as "--.-".
				Log.d(TAG, "Value view error: " + e);

				if (isHumidity) {
					if (showHumidity) {

						bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
								KdRef.getHumidityDrawableRes(0),
								humidityDrawableSize[0], humidityDrawableSize[1]);
						canvas.drawBitmap(bitmap, humidityDrawablePos[0],
								humidityDrawablePos[1], paintIcon);
					} else {
						canvas.drawText(empty_str, resutlPOS[0], resutlPOS[1],
								paintLCD);
					}

				} else {
					canvas.drawText(empty_str, resutlPOS[0], resutlPOS[1], paintLCD);
				}
			}

			if (isKeepFull) {
				// The keep-full layout puts the degree sign beside the temperature at the midpoint
				// and a percent sign at 75 % of the unit row height.
				canvas.drawText(ProductRef.Scale ? "℃" : "℉", resutlUnitPOS[0],
						newY, paintUnit);

				canvas.drawText("%", resutlUnitPOS[0], resutlUnitPOS[1] * 0.75f,
						paintUnit);
			} else {
				// Other non-humidity modes draw only the degree sign; humidity modes draw no unit.
				if (!isHumidity) {
					canvas.drawText(ProductRef.Scale ? "℃" : "℉", resutlUnitPOS[0],
							resutlUnitPOS[1] * 0.75f, paintUnit);
				}
				// Humidity
			}

			// A stored result date is used when present. Otherwise the current date is formatted
			// with ProductRef.DATE_FORMAT.
			if (ProductRef.resultDate != null)
				canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1], paint);
			else {
				SimpleDateFormat formatter = new SimpleDateFormat(
						evvavik.com.mainpage.ProductRef.DATE_FORMAT);
				Date curDate = new Date();
				tempStr = formatter.format(curDate);
				canvas.drawText(tempStr, datePOS[0], datePOS[1], paint);
			}

			// The time follows the same rule with ProductRef.TIME_FORMAT.
			if (ProductRef.resultTime != null)
				canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1], paint);
			else {
				SimpleDateFormat formatter = new SimpleDateFormat(
						evvavik.com.mainpage.ProductRef.TIME_FORMAT);
				Date curDate = new Date();
				tempStr = formatter.format(curDate);
				canvas.drawText(tempStr, timePOS[0], timePOS[1], paint);
			}

			// SMS
			if ((ProductRef.INFO & 4) == 4) {
				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(context,
								R.drawable.view_list_sms, smsIconPOS[2],
								smsIconPOS[3]),
						smsIconPOS[0] * (isHumidity ? 1.80f : 2.0f), smsIconPOS[1]
								* (isHumidity ? 1.02f : 1.0f), paintIcon);
			}

			// EMail
			if ((ProductRef.INFO & 2) == 2) {
				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(context,
								R.drawable.view_list_email, emailIconPOS[2],
								emailIconPOS[3]),
						emailIconPOS[0] * (isHumidity ? 1.80f : 2.0f), emailIconPOS[1]
								* (isHumidity ? 1.02f : 1.0f), paintIcon);
			}

			try {

				// Hide the gauge for outside humidity
				if (ProductRef.KdRfcType != KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {

					// The empty gauge is drawn before the column height is computed, so it stays
					// visible even if the column step throws.
					bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
							R.drawable.view_measure_gauge, gaugeHgPOS[2],
							gaugeHgPOS[3]);
					canvas.drawBitmap(bitmap, gaugeHgPOS[0], gaugeHgPOS[1], paintIcon);

					if (ProductRef.Scale) {
						temp = ProductRef.Systolic;
					} else {
						temp = ProductRef.Diastolic;
					}

					// With min fixed at 0, range equals max and the column height is reading / max
					// of the gauge height.
					min = 0;
					temp = temp + min;
					range = max + min;

					// For " L/ " the range becomes 0, so the integer division below throws
					// ArithmeticException. The catch logs it and no column is drawn.
					if (show_str.equals(" L/ ")) {
						temp = min;
						range = min;
					}

					// For " H/ " temp equals range, so the column fills the whole gauge.
					if (show_str.equals(" H/ ")) {
						temp = max;
						range = max;
					}
					if (show_str == null) {
						temp = min;
						range = min;
					}

					Log.d("rangeCurry", "show_str: " + show_str);
					Log.d("rangeCurry", "Min: " + min);
					Log.d("rangeCurry", "Max: " + max);
					Log.d("rangeCurry", "temp: " + temp);
					Log.d("rangeCurry", "range: " + range);

					/* hg height */
					height = (int) (temp - min) * gaugeHgPOS[3] / range;

					// A height of 0 or less draws nothing, because loadZoomDrawable would be asked
					// for an empty bitmap.
					if (height > 0) {
						bitmap = AsyncBitmapLoader.loadZoomDrawable(
								EvvaVikActivity.activity, R.drawable.view_measure_hg,
								(int) hgW[0], height);

						// The column is centred in the gauge by taking the gauge x, adding half
						// the gauge width and subtracting half the column width. Its top sits
						// height pixels above the gauge bottom, so it grows upward.
						canvas.drawBitmap(
								bitmap,
								gaugeHgPOS[0]
										+ (float) (gaugeHgPOS[2] * 0.5)
										- hgW[0] / 2,
								gaugeHgPOS[1] + gaugeHgPOS[3] - height, paintHG);
					}

				}
			} catch (Exception e) {
				Log.d(TAG, "HG column view error: " + e);

			}

			try {

				if (ProductRef.uidInDevice != null) {
					String[] uidlines;
					String uidErode;

					// Humidity modes without the background layout move the UID block right by 13
					// % and down by 12 %; otherwise it is lifted 3 %.
					float drawY = uidPOS[1]
							* ((isHumidity && !drawBackGround) ? 1.12f : 0.97f);

					float drawX = uidPOS[0]
							* ((isHumidity && !drawBackGround) ? 1.13f : 1.0f);
					Log.d(TAG, "uidInDevice: " + ProductRef.uidInDevice);
					// Each newline-separated part of the UID is drawn on its own line.
					uidlines = ProductRef.uidInDevice.split("\n");

					for (String uid : uidlines) {
						// Each line is cut with an ellipsis to 300 * text_Scale px, for example
						// 450 px when text_Scale is 1.5. Lines are then spaced by the font height
						// from ascent to descent.
						uidErode = (String) TextUtils.ellipsize(uid, paintUid,
								300 * text_Scale, TextUtils.TruncateAt.END);
						canvas.drawText(uidErode, drawX, drawY, paintUid); // Draw
																			// UID
						drawY += paintUid.descent() - paintUid.ascent();
					}
				}

			} catch (Exception e) {
				Log.d(TAG, "UID error: " + e);
			}

			// Reached only when every step above completed or had its error caught locally.
			drawCount++;

		} catch (Exception e) {
			// Catches failures outside the guarded sections, such as an out-of-range KdRfcType
			// used as an enum index, so a bad state only logs.
			Log.d("CurryDrip", "Exception: " + e);
		}

	}

}
