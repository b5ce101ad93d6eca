/*
 * Draws the result page for KI temperature readings onto a Canvas. POSInit must run first: it
 * scales the base layout tables by the horizontal and vertical factors into the position arrays
 * and text sizes. paintInit then reads those sizes to style the shared static Paint objects.
 * doDraw uses both to draw the background, mode icon, reading or placeholder, date and time,
 * message icons, unit sign and a gauge whose bar height follows the reading between a per-mode low
 * and high bound. The reading, unit choice and mode are read from static fields of ProductRef,
 * KiRef and KwRef.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;

public class KiResult extends ResultPage {
	/**
	 * The Paint objects are static, so every KiResult instance shares them and the most recent
	 * paintInit call sets their style for all of them.
	 */
	private static Paint paintLCD = new Paint();
	private static Paint paintLCD2 = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintDatatime = new Paint();
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paintBG3 = new Paint();
	private static Paint paint = new Paint();
	private static Paint paintUnit = new Paint();
	private static Paint paintUnit2 = new Paint();
	private static Paint paintHG = new Paint();
	/**
	 * Scaled mercury bar width; only index 0 is written and read here, set in POSInit and used as
	 * the bar bitmap width in doDraw.
	 */
	private static float[] hgW = new float[2];
	/**
	 * Unscaled bar widths per layout index, so select must be 0 or 1 to index it.
	 */
	private final int[] hgWidth = new int[] { 12, 10 };
	static final int[][] SPEAKPos = { { 410, 620, 60, 55 }, { 630, 370, 60, 55 } };

	public KiResult(ListActivity act) {
		super(act);
	}

	/**
	 * select picks the row of each layout table and must be 0 or 1 here, since hgWidth has two
	 * entries. Positions take Scale0 for x and Scale1 for y, while sizes that must keep their
	 * shape use a single factor.
	 */
	@Override
	public void POSInit(int select, float Scale0, float Scale1,
			int mirror_horizontal) {
		hgW[0] = hgWidth[select] * Scale0;
		// Takes the smaller factor so scaled boxes and text fit both axes; for example, Scale0 2.0
		// and Scale1 1.5 give 1.5 and a text_Scale of about 1.22.
		float selectScale = Scale0;
		if (Scale0 >= Scale1)
			selectScale = Scale1;

		text_Scale = (float) Math.sqrt(selectScale);

		mainMeasurePOS[2] = (int) (mainMeasurPos[select][2] * selectScale);
		mainMeasurePOS[3] = (int) (mainMeasurPos[select][3] * selectScale);
		// Scales the centre point, then subtracts half the scaled size to get the top-left corner;
		// with centre x 400, width 100 and both factors 1, x becomes 350.
		mainMeasurePOS[0] = (int) (mainMeasurPos[select][0] * Scale0)
				- mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int) (mainMeasurPos[select][1] * Scale1)
				- mainMeasurePOS[3] / 2;

		// The reading anchor is pulled up: to 85% of the scaled y for layout 0, and for layout 1
		// to 70% of y with x at 90%.
		if (select == 0) {
			resutlPOS[0] = (int) (resutlPos[select][0] * Scale0);
			resutlPOS[1] = (int) (resutlPos[select][1] * Scale1 * 0.85f);
		} else {
			resutlPOS[0] = (int) (resutlPos[select][0] * Scale0 * 0.9f);
			resutlPOS[1] = (int) (resutlPos[select][1] * Scale1 * 0.7f);
		}

		Log.d("GradG1", "doDraw:resutlPOS[0]=" + resutlPOS[0]
				+ " resutlPOS[1]=" + resutlPOS[1]);

		if (select == 0) {
			resutlPOS2[0] = (int) (resutlPos[select][0] * Scale0 * 0.8f);
			resutlPOS2[1] = (int) (resutlPos[select][1] * Scale1 * 0.85f);
		} else {
			resutlPOS2[0] = (int) (resutlPos[select][0] * Scale0);
			resutlPOS2[1] = (int) (resutlPos[select][1] * Scale1 * 0.7f);
		}
		resutlUnitPOS[0] = (int) (resutlUnitPos[select][0] * Scale0);
		resutlUnitPOS[1] = (int) (resutlUnitPos[select][1] * Scale1);

		// With Scale0 at 1.0 the big reading is 175 pixels and the small text 30.
		resutlTextSize = (int) (250f * Scale0 * 0.7f);
		resutlSmTextSize = (int) (30f * Scale0);

		typeIconPOS[0] = (int) (typeIconPos[select][0] * Scale0);
		typeIconPOS[1] = (int) (typeIconPos[select][1] * Scale1);
		typeIconPOS[2] = (int) (typeIconPos[select][2] * Scale0);
		typeIconPOS[3] = (int) (typeIconPos[select][3] * Scale1);

		// typeIconPOS must be computed before this, since half its scaled width shifts this x.
		resutlSmPOS[0] = ((int) (resutlSmPos[select][0] * Scale0))
				+ typeIconPOS[2] / 2;
		resutlSmPOS[1] = ((int) (resutlSmPos[select][1] * Scale1));

		this.resultBg1[0] = ((int) (resultBg1_default[select][0] * Scale0));
		this.resultBg1[1] = ((int) (resultBg1_default[select][1] * Scale1));

		this.resultBg2[0] = ((int) (resultBg2_default[select][0] * Scale0));
		this.resultBg2[1] = ((int) (resultBg2_default[select][1] * Scale1));

		this.line[0] = ((int) (line_default[select][0] * Scale0));
		this.line[1] = ((int) (line_default[select][1] * Scale1));

		this.timePOS[0] = (int) (timePos[select][0] * Scale0);
		this.timePOS[1] = (int) (timePos[select][1] * Scale1);

		this.datePOS[0] = (int) (datePos[select][0] * Scale0);
		this.datePOS[1] = (int) (datePos[select][1] * Scale1);

		this.heartPOS[0] = (int) (heartPos[select][0] * Scale0);
		this.heartPOS[1] = (int) (heartPos[select][1] * Scale1);
		this.heartPOS[2] = (int) (heartPos[select][2] * Scale0);
		// Icon width and height both use Scale0 so the bitmap keeps its aspect ratio; the same
		// holds for the email and SMS icons below.
		this.heartPOS[3] = (int) (heartPos[select][3] * Scale0);

		this.emailIconPOS[0] = (int) (emailIconPos[select][0] * Scale0);
		this.emailIconPOS[1] = (int) (emailIconPos[select][1] * Scale1);
		this.emailIconPOS[2] = (int) (emailIconPos[select][2] * Scale0);
		this.emailIconPOS[3] = (int) (emailIconPos[select][3] * Scale0);

		this.smsIconPOS[0] = (int) (smsIconPos[select][0] * Scale0);
		this.smsIconPOS[1] = (int) (smsIconPos[select][1] * Scale1);
		this.smsIconPOS[2] = (int) (smsIconPos[select][2] * Scale0);
		this.smsIconPOS[3] = (int) (smsIconPos[select][3] * Scale0);

		// c = 0 fills the gauge x and y, and c = 1 its width and height. doDraw uses the width and
		// height both to size the gauge image and to scale the bar.
		for (int c = 0; c < 2; c++) {
			gaugeHgPOS[c * 2 + 0] = (int) (gaugeHgPos[select][c * 2 + 0] * Scale0);
			gaugeHgPOS[c * 2 + 1] = (int) (gaugeHgPos[select][c * 2 + 1] * Scale1);
		}


	}

	/**
	 * Reads resutlTextSize, resutlSmTextSize and text_Scale, so call it after POSInit, or the text
	 * sizes are whatever those fields held before. Some paints are replaced with new objects while
	 * the others are restyled in place.
	 */
	@Override
	public void paintInit(Typeface tf) {
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255, 104, 77, 0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(tf);
		// Right alignment makes resutlPOS[0] the right edge of the reading, so numbers of
		// different widths end at the same place.
		paintLCD.setTextAlign(Paint.Align.RIGHT);
		paintLCD.setTextSize(resutlTextSize);
		paintLCD2.setColor(Color.argb(255, 77, 77, 77));
		paintLCD2.setAntiAlias(true);
		paintLCD2.setTypeface(tf);
		paintLCD2.setTextAlign(Paint.Align.RIGHT);
		paintLCD2.setTextSize(resutlTextSize * 0.5f);
		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(tf);
		paintSmallLCD.setTextAlign(Paint.Align.CENTER);
		paintSmallLCD.setTextSize(resutlSmTextSize);
		paintIcon = new Paint();

		paintDatatime = new Paint();
		paintDatatime.setTextAlign(Paint.Align.RIGHT);
		paintDatatime.setTextSize(resutlSmTextSize);
		paintDatatime.setAntiAlias(true);

		paintBG1.setColor(APP.resultBg1Color);
		paintBG1.setAntiAlias(true);

		paintBG2.setColor(Color.argb(255, 239, 247, 231));
		paintBG2.setAntiAlias(true);

		paintBG3.setColor(Color.argb(255, 176, 216, 153));
		paintBG3.setAntiAlias(true);

		paint.setColor(Color.BLACK);
		paint.setTextSize(23 * text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		paintUnit.setColor(Color.argb(205, 104, 77, 0));
		paintUnit.setTextSize(50 * text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT);

		paintUnit2.setColor(Color.argb(255, 77, 77, 77));
		paintUnit2.setTextSize(35 * text_Scale);
		paintUnit2.setAntiAlias(true);
		paintUnit2.setTextAlign(Paint.Align.RIGHT);

	}

	/**
	 * REGULAR_RESULT adds a second background strip below the first; everything else is drawn the
	 * same way. Any exception is logged and stops drawing at that point, leaving what was already
	 * painted.
	 */
	@Override
	public void doDraw(Canvas canvas, boolean REGULAR_RESULT) {
		Log.d("resultPage", "doDraw:" + ProductRef.select_type);
		// gauge range; stays 0 when there is nothing to show
		int low = 0;
		int high = 0;
		try {
			if (REGULAR_RESULT) {

				canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
						resultBg2[1], paintBG1);

				// The strip runs from the bottom of the first rectangle down by line[1] pixels.
				canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0],
						resultBg2[1] + line[1], paintBG2);

			} else {
				canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
						resultBg2[1], paintBG1);
			}

			// The mode icon comes from KiRef.itemResid, indexed by the selected mode.
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
					Integer.valueOf(KiRef.itemResid[KiRef.SelectMode]),
					heartPOS[2], heartPOS[3]), heartPOS[0], heartPOS[1],
					paintIcon);

			boolean noData = false;
			String msg = "";
			KiRef.MODE type = null;

			System.out.println("read data----------- "
					+ KiRef.MODE.values()[KiRef.SelectMode]);
			// Chooses the reading layout. type stays null for modes not listed, and noData is set
			// when there is no positive reading or the current product is not KI.
			switch (KiRef.MODE.values()[KiRef.SelectMode]) {
			case FOREHEAD:

				if (ProductRef.Systolic > 0
						&& (ProductRef.select_type == PID.KI.ordinal() || KwRef
								.getCurProduct() == KwRef.PRODUCT.KI)) {

					type = KiRef.MODE.FOREHEAD;

				} else
					noData = true;
				break;

			// OBJECT falls through to EAR, so the device name, not the selected mode, picks
			// between them: any of the six listed names shows EAR and every other name shows
			// OBJECT. A null ndefName makes the string switch throw, which the catch handles.
			case OBJECT:

			case EAR:
				int model = -1;
				switch (ProductRef.ndefName) {
				case "KI-8190":
					model = 0;
					break;
				case "KI-8130":
					model = 1;
					break;
				case "KI-8192":
					model = 2;
					break;
				case "KI-8270":
					model = 3;
					break;
				case "KI-8271":
					model = 4;
					break;
				case "KI-8280":
					model = 5;
					break;
				}
				if (model == 0 || model == 1 || model == 2 || model == 3
						|| model == 4 || model == 5) {
					if (ProductRef.Systolic > 0
							&& (ProductRef.select_type == PID.KI.ordinal() || KwRef
									.getCurProduct() == KwRef.PRODUCT.KI)) {

						type = KiRef.MODE.EAR;
					} else
						noData = true;

				} else {
					if (ProductRef.Systolic > 0
							&& (ProductRef.select_type == PID.KI.ordinal() || KwRef
									.getCurProduct() == KwRef.PRODUCT.KI)) {

						type = KiRef.MODE.OBJECT;
					} else
						noData = true;
				}
				break;

			default:
				break;
			}

			// Both units show the same placeholder.
			if (noData) {
				if (ProductRef.Scale) { // C
					canvas.drawText("--.-", this.resutlPOS[0],
							this.resutlPOS[1], paintLCD);
				} else {// F
					canvas.drawText("--.-", this.resutlPOS[0],
							this.resutlPOS[1], paintLCD);
				}
			} else if (type != null) {

				switch (type) {
				case EAR:
					// Readings are stored in tenths, so a Systolic of 365 prints as 36.5. Celsius
					// reads Systolic and Fahrenheit reads Diastolic. The gauge spans 322 to 433 in
					// Celsius and 899 to 1099 in Fahrenheit.
					if (ProductRef.Scale) { // C
						canvas.drawText(
								String.format("%3.1f", ProductRef.Systolic / 10.0),
								this.resutlPOS[0], this.resutlPOS[1], paintLCD);
						low = 322;
						high = 433;

					} else {// F

						canvas.drawText(
								String.format("%4.1f", ProductRef.Diastolic / 10.0),
								this.resutlPOS[0], this.resutlPOS[1], paintLCD);
						low = 899;
						high = 1099;
					}
					break;
				case OBJECT:
					if (ProductRef.Scale) { // C
						canvas.drawText(
								String.format("%3.1f", ProductRef.Systolic / 10.0),
								this.resutlPOS[0], this.resutlPOS[1], paintLCD);
						low = 322;
						high = 433;

					} else {// F

						canvas.drawText(
								String.format("%4.1f", ProductRef.Diastolic / 10.0),
								this.resutlPOS[0], this.resutlPOS[1], paintLCD);
						low = 899;
						high = 1099;
					}
					break;
				// Forehead mode uses a lower gauge bound. It replaces the number with an L or H
				// mark when the reading is out of range and either the preference flag is set or
				// the screen is RESULT or HISTORY_TO_RESULT.
				case FOREHEAD:

					if (ProductRef.Scale) { // C
						low = 220;
						high = 433;

						msg = String.format("%3.1f",
								ProductRef.Systolic / 10.0);
						// out-of-range readings are marked low/high
						if ((ProductRef.Systolic < 220 || ProductRef.Systolic > 433)
								&& (SharedPrefsUtil.isShowDataFromKi8271
										|| ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()
										|| ProductRef.screen_type == SCREEN_TYPE.HISTORY_TO_RESULT
												.ordinal())) { // C
							// For example, a Systolic of 215 on the RESULT screen shows L/ instead
							// of 21.5.
							if (ProductRef.Systolic < 220) { // L
								msg = " L/ ";
							} else if (ProductRef.Systolic > 433) {
								msg = " H/ ";
							}
						}
					} else {
						low = 716;
						high = 1099;

						msg = String.format("%4.1f",
								ProductRef.Diastolic / 10.0);
						// The gate tests the Celsius value but the choice tests the Fahrenheit
						// one. So msg changes only when Systolic is outside 220 to 433 and
						// Diastolic is below 716 or above 1099.
						if ((ProductRef.Systolic < 220 || ProductRef.Systolic > 433)
								&& (SharedPrefsUtil.isShowDataFromKi8271
										|| ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()
										|| ProductRef.screen_type == SCREEN_TYPE.HISTORY_TO_RESULT
												.ordinal())) { // F
							if (ProductRef.Diastolic < 716) {
								msg = " L/ ";
							} else if (ProductRef.Diastolic > 1099) {
								msg = " H/ ";
							}
						}
					}

					canvas.drawText(msg, this.resutlPOS[0], this.resutlPOS[1],
							paintLCD);
					break;
				default:
					break;
				}
			}

			Log.d("GradG", "doDraw:resutlPOS[0]=" + resutlPOS[0]
					+ " resutlPOS[1]=" + resutlPOS[1]);

			// A stored date string is shown as is; otherwise the current date is formatted, so a
			// live reading shows the moment it is drawn.
			if (ProductRef.resultDate != null) {
				canvas.drawText(ProductRef.resultDate, datePOS[0], datePOS[1],
						paint);
			} else {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(
						evvavik.com.mainpage.ProductRef.DATE_FORMAT);

				String formattedDate = sdf.format(date);
				canvas.drawText(formattedDate, datePOS[0], datePOS[1], paint);
			}

			if (ProductRef.resultTime != null) {
				canvas.drawText(ProductRef.resultTime, timePOS[0], timePOS[1],
						paint);
			} else {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(
						evvavik.com.mainpage.ProductRef.TIME_FORMAT);
				String formattedDate = sdf.format(date);
				canvas.drawText(formattedDate, timePOS[0], timePOS[1], paint);
			}

			// INFO is a bit set: 4 shows the SMS icon and 2 the email icon, so INFO 6 shows both.
			// Each icon's scaled x is doubled when drawn.
			if ((ProductRef.INFO & 4) == 4) {
				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(context,
								Integer.valueOf(R.drawable.view_list_sms),
								smsIconPOS[2], smsIconPOS[3]),
						smsIconPOS[0] * 2, smsIconPOS[1], paintIcon);
			}

			if ((ProductRef.INFO & 2) == 2) {
				canvas.drawBitmap(
						AsyncBitmapLoader.loadZoomDrawable(
								context,
								Integer.valueOf(R.drawable.view_list_email),
								emailIconPOS[2], emailIconPOS[3]),
						emailIconPOS[0] * 2, emailIconPOS[1], paintIcon);
			}

			// The unit sign depends only on Scale, and both branches place it at 75% of the scaled
			// y.
			if (REGULAR_RESULT) {
				if (ProductRef.Scale) { // C
					canvas.drawText("℃", resutlUnitPOS[0],
							resutlUnitPOS[1] * 0.75f, paintUnit);

				} else {
					canvas.drawText("℉", resutlUnitPOS[0],
							resutlUnitPOS[1] * 0.75f, paintUnit);
				}
			} else {

				if (ProductRef.Scale) { // C
					canvas.drawText("℃", resutlUnitPOS[0],
							resutlUnitPOS[1] * 0.75f, paintUnit);

				} else {
					canvas.drawText("℉", resutlUnitPOS[0],
							resutlUnitPOS[1] * 0.75f, paintUnit);
				}

			}

			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
					Integer.valueOf(R.drawable.view_measure_gauge),
					gaugeHgPOS[2], gaugeHgPOS[3]), gaugeHgPOS[0],
					gaugeHgPOS[1], paintIcon);

			// The bar uses the same field as the printed reading.
			int data = 0;
			if (ProductRef.Scale) {
				data = ProductRef.Systolic;
			} else {
				data = ProductRef.Diastolic;
			}

			// Maps the reading into the gauge height. In Celsius ear mode, a reading of 377 with a
			// gauge 222 pixels tall gives (377 - 322) * 222 / 111 = 110. A reading at or below low
			// gives 0 or less, so no bar is drawn. When no type was chosen, low and high are both
			// 0, so the integer division throws and the catch ends the draw.
			int Height = data - low;
			int Rang = high - low;
			Height = (Height * gaugeHgPOS[3]) / Rang;
			if (Height <= 0) {
				return;
			}
			Bitmap b = AsyncBitmapLoader.loadZoomDrawable(EvvaVikActivity.activity,
					R.drawable.view_measure_hg, (int) hgW[0], Height);
			// Centred horizontally on the gauge and anchored to its bottom, so the bar rises as
			// Height grows.
			canvas.drawBitmap(b, (float) (gaugeHgPOS[0] + (float) (gaugeHgPOS[2] * 0.5)
					- (hgW[0]) / 2), (float) (gaugeHgPOS[1] + gaugeHgPOS[3] - Height), paintHG);

		} catch (Exception e) {
			Log.d("resultPage", "Exception:" + e);
		}
	}

}
