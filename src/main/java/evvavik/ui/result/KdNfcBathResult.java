/*
 * Draws a result screen on an Android Canvas, with a normal view and a history view of readings
 * from ProductRef and KdRef, and sets the function buttons for that screen. POSInit scales the
 * layout tables and sets text_Scale, paintInit sizes the shared paints from text_Scale, and doDraw
 * picks the view from the static page. The page, the button index and the paints are static, so
 * every instance shares them. The button listeners change btnIndex, page and ProductRef.Scale, and
 * the next draw or setFuncBtn call reads those changes.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.evvavik.dev.R;

import java.util.Locale;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.FuncBtnHandler;

public class KdNfcBathResult extends ResultPage {

	/**
	 * Each layout table has two rows, and scalePos receives the whole table. Four-value rows are
	 * used as x, y, width and height, and two-value rows as an x, y text anchor. Every offset
	 * except POS is added to pos[0] and pos[1] when drawn.
	 */
	private static final int[][] POS = {{0,172,480,540+2},{90,72,620,416-8}};
	private static final int[][] IC_UP_POS = {{20,45,85,90}, {10,72,57,60}};
	private static final int[][] IC_DOWN_POS = {{20,45+360,85,90}, {320,72,57,60}};
	private static final int[][] UNIT_UP_POS = {{450,155}, {300,140}};
	private static final int[][] UNIT_DOWN_POS = {{450,526}, {600,140}};
	private static final int[][] UNIT_REAL_POS = {{450,335}, {410,344}};
	private static final int[][] VALUE_UP_POS = {{370,135}, {270,140}};
	private static final int[][] VALUE_DOWN_POS = {{370,496}, {570,140}};
	private static final int[][] VALUE_REAL_POS = {{370,315}, {370,344}};
	private static final int[][] IC_EMAIL_POS = {{10,230,45,45}, {10,310,45,45}};
	private static final int[][] IC_SMS_POS = {{60,230,45,45}, {60,310,45,45}};
	private static final int[][] DATE_POS = {{60,290}, {60,370}};
	private static final int[][] UID_POS = {{20,350}, {120,385}};

	/**
	 * The history view uses these tables in place of the normal icon, unit and value tables, and
	 * adds its own date anchors for the high and low records.
	 */
	private static final int [][] IC_HIS_UP_POS = {{20,90,85,90}, {20,57,85,90}};
	private static final int [][] IC_HIS_DOWN_POS = {{20,361,85,90}, {20,261,85,90}};
	private static final int [][] UNIT_HIS_UP_POS = {{450,200}, {590,140}};
	private static final int [][] UNIT_HIS_DOWN_POS = {{450,471}, {590,344}};
	private static final int [][] VALUE_HIS_UP_POS = {{370,180}, {490,140}};
	private static final int [][] VALUE_HIS_DOWN_POS = {{370,451}, {490,344}};
	private static final int [][] HIS_UP_DATE_POS = {{60,209},{60,166}};
	private static final int [][] HIS_DOWN_DATE_POS = { {60,480},{60,370}};

	/**
	 * These hold the scaled results of the tables above, and POSInit replaces each one. Before
	 * POSInit runs they are zero-filled arrays of the expected length.
	 */
	private int [] pos = new int[4];
	private int [] icUpPos = new int[4];
	private int [] icDownPos = new int[4];
	private int [] unitUpPos = new int[2];
	private int [] unitDownPos = new int[2];
	private int [] unitRealPos = new int[2];
	private int [] valueUpPos = new int[2];
	private int [] valueDownPos = new int[2];
	private int [] valueRealPos = new int[2];
	private int [] icEmailPos = new int[4];
	private int [] icSmsPos = new int[4];
	private int [] datePos = new int[2];
	private int [] uidPos = new int[2];
	private int [] icHisUpPos = new int[4];
	private int [] icHisDownPos = new int[4];
	private int [] unitHisUpPos = new int[2];
	private int [] unitHisDownPos = new int[2];
	private int [] valueHisUpPos = new int[2];
	private int [] valueHisDownPos = new int[2];
	private int [] hisUpDatePos = new int[2];
	private int [] hisDownDatePos = new int[2];
	/**
	 * The page is static, so switchPage and resetPage act on every instance, and it persists until
	 * resetPage is called.
	 */
	private static PAGE page = PAGE.NORMAL;
	/**
	 * Only 0 and 1 occur: switchBtnIndex wraps with % 2, and setFuncBtn has a case for each.
	 */
	private static int btnIndex = 0;

	/**
	 * The paints are shared statics that paintInit reconfigures in place, so each paintInit call
	 * changes the text and colours of every instance.
	 */
	private static Paint paintLo = new Paint();
	private static Paint paintHi = new Paint();
	private static Paint paintReal = new Paint();
	private static Paint paintValue = new Paint();
	private static Paint paintUnit = new Paint();
	private static TextPaint textPaint = new TextPaint();
	private static TextPaint uidPaint = new TextPaint();

	enum PAGE {
		NORMAL,
		HISTORY,
	};

	public KdNfcBathResult(ListActivity context) {
		super(context);

	}

	/**
	 * All layout arrays are rebuilt on each call. Call it again when the screen size or extraLen
	 * changes, before the next draw.
	 */
	public void POSInit(int extraLen, float widthScreen, float heightScreen, int flag) {
		// Text scales with the square root of the smaller dimension, so text grows more slowly
		// than the layout. For example, if the smaller value is 0.64, text_Scale is 0.8.
		text_Scale = (float)Math.sqrt(widthScreen<heightScreen ? widthScreen : heightScreen);
		pos = scalePos(POS, extraLen, widthScreen, heightScreen);
		icUpPos = scalePos(IC_UP_POS, extraLen, widthScreen, heightScreen);
		icDownPos = scalePos(IC_DOWN_POS, extraLen, widthScreen, heightScreen);
		unitUpPos = scalePos(UNIT_UP_POS, extraLen, widthScreen, heightScreen);
		unitDownPos = scalePos(UNIT_DOWN_POS, extraLen, widthScreen, heightScreen);
		unitRealPos = scalePos(UNIT_REAL_POS, extraLen, widthScreen, heightScreen);
		valueUpPos = scalePos(VALUE_UP_POS, extraLen, widthScreen, heightScreen);
		valueDownPos = scalePos(VALUE_DOWN_POS, extraLen, widthScreen, heightScreen);
		valueRealPos = scalePos(VALUE_REAL_POS, extraLen, widthScreen, heightScreen);
		icEmailPos = scalePos(IC_EMAIL_POS, extraLen, widthScreen, heightScreen);
		icSmsPos = scalePos(IC_SMS_POS, extraLen, widthScreen, heightScreen);
		datePos = scalePos(DATE_POS, extraLen, widthScreen, heightScreen);
		uidPos = scalePos(UID_POS, extraLen, widthScreen, heightScreen);

		icHisUpPos = scalePos(IC_HIS_UP_POS, extraLen, widthScreen, heightScreen);
		icHisDownPos = scalePos(IC_HIS_DOWN_POS, extraLen, widthScreen, heightScreen);
		unitHisUpPos = scalePos(UNIT_HIS_UP_POS, extraLen, widthScreen, heightScreen);
		unitHisDownPos = scalePos(UNIT_HIS_DOWN_POS, extraLen, widthScreen, heightScreen);
		valueHisUpPos = scalePos(VALUE_HIS_UP_POS, extraLen, widthScreen, heightScreen);
		valueHisDownPos = scalePos(VALUE_HIS_DOWN_POS, extraLen, widthScreen, heightScreen);
		hisUpDatePos = scalePos(HIS_UP_DATE_POS, extraLen, widthScreen, heightScreen);
		hisDownDatePos = scalePos(HIS_DOWN_DATE_POS, extraLen, widthScreen, heightScreen);

		// Buttons are set only when the app's current screen type is RESULT, so a layout pass made
		// for another screen leaves the buttons alone.
		if(SCREEN_TYPE.RESULT.ordinal() == ProductRef.screen_type)
			setFuncBtn();

	}

	/**
	 * Text sizes come from text_Scale, which POSInit sets, so run POSInit first or the sizes will
	 * not match the screen.
	 */
	public void paintInit(Typeface font) {
		paintLo.setColor(Color.argb(255, 154, 221, 231));  //偏低背景顏色
		paintLo.setAntiAlias(true);
		paintHi.setColor(Color.argb(255, 255, 148, 175));  //偏高背景顏色
		paintHi.setAntiAlias(true);
		paintReal.setColor(Color.argb(255, 173, 234, 189));  //正常值背景顏色
		paintReal.setAntiAlias(true);
		paintValue.setColor(Color.WHITE);				//數值字體顏色
		paintValue.setTypeface(font);
		// With text_Scale 0.8 the value text is 120 and the unit text 60. Right alignment makes
		// each anchor x the right edge of its text.
		paintValue.setTextSize(150f*text_Scale);
		paintValue.setAntiAlias(true);
		paintValue.setTextAlign(Paint.Align.RIGHT);
		paintUnit.setColor(Color.WHITE);
		paintUnit.setTypeface(font);
		paintUnit.setTextSize(75f*text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(23f*text_Scale);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		uidPaint.setColor(Color.BLACK);
		// The UID text is 1.8 times the date text and is left-aligned at its anchor.
		uidPaint.setTextSize(23f*text_Scale*1.8f);
		uidPaint.setAntiAlias(true);
		uidPaint.setTextAlign(Paint.Align.LEFT);

	}

	public void doDraw(Canvas canvas, boolean landscape) {

		// Only NORMAL and HISTORY exist, so the empty default never draws.
		switch(page) {
			case NORMAL:
				doDrawNormal(canvas, landscape);
				break;
			case HISTORY:
				doDrawHistory(canvas, landscape);
				break;
			default:
		}
	}

	public static void switchPage() {
		// The next ordinal wraps modulo the number of pages, so with two pages NORMAL goes to
		// HISTORY and HISTORY back to NORMAL.
		page = PAGE.values()[(page.ordinal() + 1) % PAGE.values().length];
		Log.d("switchPage", "page: "+page);
	}
	public static void resetPage() {
		page = KdNfcBathResult.PAGE.NORMAL;
	}

	public static void switchBtnIndex() {
		btnIndex = (btnIndex + 1) % 2;
	}

	public static void resetBtnIndex() {
		btnIndex = 0;
	}

	/**
	 * Slots 2 and 3 change with btnIndex and slot 4 is always the next button. Index 0 wires the
	 * scale and page toggles; index 1 shows the send icons through the overload that takes no
	 * listener.
	 */
	public void setFuncBtn() {
		switch(btnIndex) {
			case 0:
				FuncBtnHandler.setBtn(2, R.drawable.function_scale, switchScaleOcl);
				FuncBtnHandler.setBtn(3, R.drawable.function_avg, switchPageOcl);
				break;
			case 1:
				FuncBtnHandler.setBtn(2, R.drawable.function_email_send);
				FuncBtnHandler.setBtn(3, R.drawable.function_sms_send);
				break;
		}

		FuncBtnHandler.setBtn(4, R.drawable.function_next, mNextBtn);
	}

	/**
	 * Toggles the shared index and then rebuilds the buttons at once, so each press swaps slots 2
	 * and 3 between the two sets.
	 */
	private View.OnClickListener mNextBtn = new View.OnClickListener() {
		public void onClick(View v) {
			KdNfcBathResult.switchBtnIndex();
			setFuncBtn();
		}
	};

	private View.OnClickListener switchScaleOcl = new View.OnClickListener() {
		public void onClick(View v) {
			// Flips the unit flag and saves it under "kdunit", so the choice survives a restart.
			// The drawn text changes only on the next draw.
			ProductRef.Scale =  !ProductRef.Scale;
			SharedPrefsUtil.putValue(KdNfcBathResult.context, "kdunit", ProductRef.Scale);
		}
	};
	private View.OnClickListener switchPageOcl = new View.OnClickListener() {
		public void onClick(View v) {
			KdNfcBathResult.switchPage();
		}
	};

	/**
	 * Values come from the static ProductRef fields at draw time, and nothing here changes state.
	 */
	public void doDrawNormal(Canvas canvas, boolean landscape) {
		// Landscape draws three full-width bands of a third each. Integer division floors, so for
		// a height of 544 the splits fall at 181 and 362.
		if(landscape) {
			/* 背景色 */
			canvas.drawRect(pos[0], pos[1], pos[0]+pos[2], pos[1]+pos[3]/3  , paintHi);
			canvas.drawRect(pos[0], pos[1]+pos[3]/3, pos[0]+pos[2], pos[1]+pos[3]*2/3, paintReal);
			canvas.drawRect(pos[0], pos[1]+pos[3]*2/3, pos[0]+pos[2], pos[1]+pos[3], paintLo);
		} else {
			/* 背景色 */
			canvas.drawRect(pos[0], pos[1], pos[0]+pos[2]/2  , pos[1]+pos[3]/2  , paintHi);
			// Portrait splits the top half into left and right colour blocks, and the bottom half
			// is one full-width block.
			canvas.drawRect(pos[0]+pos[2]/2, pos[1], pos[0]+pos[2], pos[1]+pos[3]/2, paintLo);
			canvas.drawRect(pos[0], pos[1]+pos[3]/2, pos[0]+pos[2], pos[1]+pos[3], paintReal);
		}

		/* 上升圖卡 */
		Bitmap	bitmap = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_up, icUpPos[2], icUpPos[3]);
		// Bitmap size comes from the icon width and height. Its position is the icon offset added
		// to the panel origin.
		canvas.drawBitmap(bitmap, pos[0]+icUpPos[0] , pos[1]+icUpPos[1], new Paint());

		/* 下降圖卡 */
		bitmap = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_down, icDownPos[2], icDownPos[3]);
		canvas.drawBitmap(bitmap, pos[0]+icDownPos[0] , pos[1]+icDownPos[1], new Paint());

		/* 溫度單位 */
		if(ProductRef.Scale) {
			canvas.drawText("#", pos[0]+unitUpPos[0]  , pos[1]+unitUpPos[1], paintUnit);
			canvas.drawText("#", pos[0]+unitDownPos[0]  , pos[1]+unitDownPos[1], paintUnit);
			canvas.drawText("#", pos[0]+unitRealPos[0]  , pos[1]+unitRealPos[1], paintUnit);
		} else {
			canvas.drawText("$", pos[0]+unitUpPos[0]  , pos[1]+unitUpPos[1], paintUnit);
			canvas.drawText("$", pos[0]+unitDownPos[0]  , pos[1]+unitDownPos[1], paintUnit);
			canvas.drawText("$", pos[0]+unitRealPos[0]  , pos[1]+unitRealPos[1], paintUnit);
		}

		/* 上方數值 */
		String str = " H/ ";
		// Each reading has three cases: below 50000 shows " L/ ", 122000 or more shows " H/ ", and
		// anything between is formatted as a number.
		if(ProductRef.Diastolic < 50000) {
			str = " L/ ";
		} else if(ProductRef.Diastolic < 122000) {
			float temperature = ProductRef.Diastolic;

			// When Scale is set, (x - 32000) * 5 / 9 is applied first. For example, 98600 becomes
			// 37000.
			if(ProductRef.Scale)
				temperature = (temperature - 32000) * 5 / 9;

			// Dividing by 100 and casting to int truncates, and the later / 10 keeps one decimal.
			// For example, 37000 gives 370 and then 37.0, and 98650 gives 98.6, not 98.7.
			float roundTemperature = (int)(temperature / 100);
			roundTemperature = roundTemperature / 10;
			// The default locale picks the decimal mark, so some locales show 37,0.
			str = String.format(Locale.getDefault(), "%3.1f", roundTemperature);
		}

		// Right-aligned paint makes the value end at its anchor, so any width of text lines up
		// with the unit glyph to its right.
		canvas.drawText(str, pos[0]+valueUpPos[0]  , pos[1]+valueUpPos[1], paintValue);

		/* 下方數值 */
		str = " H/ ";
		// Same three cases and scaling as above, applied to Systolic for the lower slot.
		if(ProductRef.Systolic < 50000) {
			str = " L/ ";
		} else if(ProductRef.Systolic < 122000) {
			float temperature = ProductRef.Systolic;

			if(ProductRef.Scale)
				temperature = (temperature - 32000) * 5 / 9;

			float roundTemperature = (int)(temperature / 100);
			roundTemperature = roundTemperature / 10;
			str = String.format(Locale.getDefault(), "%3.1f", roundTemperature);
		}
		canvas.drawText(str, pos[0]+valueDownPos[0]  , pos[1]+valueDownPos[1], paintValue);

		/* 即時數值 */
		str = " H/ ";
		// Same three cases and scaling, applied to Pulse for the middle slot.
		if(ProductRef.Pulse < 50000) {
			str = " L/ ";
		} else if(ProductRef.Pulse < 122000) {
			float temperature = ProductRef.Pulse;

			if(ProductRef.Scale)
				temperature = (temperature - 32000) * 5 / 9;

			float roundTemperature = (int)(temperature / 100);
			roundTemperature = roundTemperature / 10;
			str = String.format(Locale.getDefault(),"%3.1f", roundTemperature);
		}
		canvas.drawText(str, pos[0]+valueRealPos[0]  , pos[1]+valueRealPos[1], paintValue);

		//發SMS
		if((ProductRef.INFO & 0x04) == 0x04) {
			// This icon shows only when bit 0x04 of INFO is set, and the email icon below only
			// when bit 0x02 is set. Each bit is tested on its own, so either icon, both or neither
			// may show.
			Bitmap bitmapSms = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms, icSmsPos[2], icSmsPos[3]);
			canvas.drawBitmap(bitmapSms, pos[0] + icSmsPos[0], pos[1] + icSmsPos[1], new Paint());
		}
		//發mail
		if((ProductRef.INFO & 0x02) == 0x02) {
			Bitmap bitmapEmail = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email, icEmailPos[2], icEmailPos[3]);
			canvas.drawBitmap(bitmapEmail , pos[0]+icEmailPos[0] , pos[1]+icEmailPos[1], new Paint());
		}
		//日期
		if(ProductRef.resultDate != null && ProductRef.resultTime != null) {
			// Both strings must be non-null, or neither is drawn.
			canvas.drawText(ProductRef.resultDate, pos[0]+datePos[0], pos[1]+datePos[1], textPaint);
			// The time goes one line below the date. descent minus ascent is the full line height,
			// since ascent is negative.
			canvas.drawText(ProductRef.resultTime, pos[0]+datePos[0], pos[1]+datePos[1]+textPaint.descent()-textPaint.ascent(), textPaint);
		}
	}

	/**
	 * The landscape flag is ignored here, and the history view always uses two stacked halves.
	 */
	public void doDrawHistory(Canvas canvas, boolean landscape) {
		/* 背景色 */
		canvas.drawRect(pos[0], pos[1], pos[0]+pos[2]  , pos[1]+pos[3]/2  , paintHi);
		// For a height of 544 the split falls at 272.
		canvas.drawRect(pos[0], pos[1]+pos[3]/2, pos[0]+pos[2], pos[1]+pos[3], paintLo);

		/* 上升圖卡 */
		Bitmap	bitmap = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_up, icHisUpPos[2], icHisUpPos[3]);
		canvas.drawBitmap(bitmap, pos[0]+icHisUpPos[0] , pos[1]+icHisUpPos[1], new Paint());

		/* 下降圖卡 */
		bitmap = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_down, icHisDownPos[2], icHisDownPos[3]);
		canvas.drawBitmap(bitmap, pos[0]+icHisDownPos[0] , pos[1]+icHisDownPos[1], new Paint());

		/* 溫度單位 */
		if(ProductRef.Scale) {
			canvas.drawText("#", pos[0]+unitHisUpPos[0]  , pos[1]+unitHisUpPos[1], paintUnit);
			canvas.drawText("#", pos[0]+unitHisDownPos[0]  , pos[1]+unitHisDownPos[1], paintUnit);
		} else {
			canvas.drawText("$", pos[0]+unitHisUpPos[0]  , pos[1]+unitHisUpPos[1], paintUnit);
			canvas.drawText("$", pos[0]+unitHisDownPos[0]  , pos[1]+unitHisDownPos[1], paintUnit);
		}

		/* 上方數值 */
		String str = " H/ ";
		// Same three cases, unit handling and one-decimal truncation as the normal view. MONTH
		// fills the upper slot.
		if(ProductRef.MONTH < 50000) {
			str = " L/ ";
		} else if(ProductRef.MONTH < 122000) {
			float temperature = ProductRef.MONTH;

			if(ProductRef.Scale)
				temperature = (temperature - 32000) * 5 / 9;

			float roundTemperature = (int)(temperature / 100);
			roundTemperature = roundTemperature / 10;
			str = String.format(Locale.getDefault(), "%3.1f", roundTemperature);
		}

		canvas.drawText(str, pos[0]+valueHisUpPos[0]  , pos[1]+valueHisUpPos[1], paintValue);

		/* 下方數值 */
		str = " H/ ";
		// YEAR fills the lower slot under the same rules.
		if(ProductRef.YEAR < 50000) {
			str = " L/ ";
		} else if(ProductRef.YEAR < 122000) {
			float temperature = ProductRef.YEAR;

			if(ProductRef.Scale)
				temperature = (temperature - 32000) * 5 / 9;

			float roundTemperature = (int)(temperature / 100);
			roundTemperature = roundTemperature / 10;
			str = String.format(Locale.getDefault(), "%3.1f", roundTemperature);
		}
		canvas.drawText(str, pos[0]+valueHisDownPos[0]  , pos[1]+valueHisDownPos[1], paintValue);

		//日期
		if(KdRef.historicalLowTemperatureDate != null && KdRef.historicalLowTemperatureTime != null) {
			// The low record's date and time go in the lower half and the high record's in the
			// upper half, matching the background colours. Each pair is drawn only when both
			// strings are non-null.
			canvas.drawText(KdRef.historicalLowTemperatureDate, pos[0]+hisDownDatePos[0], pos[1]+hisDownDatePos[1], textPaint);
			canvas.drawText(KdRef.historicalLowTemperatureTime, pos[0]+hisDownDatePos[0], pos[1]+hisDownDatePos[1]+textPaint.descent()-textPaint.ascent(), textPaint);
		}

		// Drawn the same way as the low record, at the upper date anchor with the time one line
		// below.
		if(KdRef.historicalHighTemperatureDate != null && KdRef.historicalHighTemperatureTime != null) {
			canvas.drawText(KdRef.historicalHighTemperatureDate, pos[0]+hisUpDatePos[0], pos[1]+hisUpDatePos[1], textPaint);
			canvas.drawText(KdRef.historicalHighTemperatureTime, pos[0]+hisUpDatePos[0], pos[1]+hisUpDatePos[1]+textPaint.descent()-textPaint.ascent(), textPaint);
		}
	}

}
