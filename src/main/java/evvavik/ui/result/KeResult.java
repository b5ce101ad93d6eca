/*
 * Draws a result screen for a reading stored in ProductRef. POSInit turns per-layout base
 * coordinates into pixel positions, paintInit builds the paints from the resulting sizes, and
 * doDraw paints the background bands, icons, the value or a placeholder, its unit, and the date
 * and time. POSInit must run before paintInit, because the LCD and label text sizes are read from
 * resutlTextSize, resutlSmTextSize and text_Scale when the paints are built. The paints and the
 * frame counter are static, so every instance shares them and the last paintInit call configures
 * them for all.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KeResult extends ResultPage {
	static final int[][] SPEAKPos = { { 410, 620, 60, 55 }, { 630, 370, 60, 55 } };
	private static Paint paintLCD = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintDatatime = new Paint();
	
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paint = new Paint();
	private static Paint paintUnit = new Paint();
	

	public KeResult(ListActivity list) {
		super(list);
	}

	@Override
	public void POSInit(int ratioW, float oiw, float w, int h) {
		// The smaller of the two scale factors sizes the measure box so it never exceeds either
		// axis; e.g. oiw 0.5 and w 0.8 give ratio 0.5 and text_Scale about 0.707.
		float ratio = 0.0f;
		if (oiw < w)
			ratio = oiw;
		else
			ratio = w;

		text_Scale = (float) Math.sqrt(ratio);
		mainMeasurePOS[2] = (int) (mainMeasurPos[ratioW][2] * ratio);
		mainMeasurePOS[3] = (int) (mainMeasurPos[ratioW][3] * ratio);

		// Subtracting half the scaled size turns the base centre point into a top-left corner;
		// e.g. base x 400 at oiw 0.5 with scaled width 50 gives 200 - 25 = 175.
		mainMeasurePOS[0] = (int) (mainMeasurPos[ratioW][0] * oiw) - mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int) (mainMeasurPos[ratioW][1] * w) - mainMeasurePOS[3] / 2;

		resutlPOS[0] = (int) (resutlPos[ratioW][0] * oiw);
		resutlPOS[1] = (int) (resutlPos[ratioW][1] * w);
		
		resutlUnitPOS[0] = (int) (resutlUnitPos[ratioW][0] * oiw);
		resutlUnitPOS[1] = (int) (resutlUnitPos[ratioW][1] * w);
		
		// Both LCD text sizes follow oiw only, so oiw 0.5 gives a size of 125 for the main value
		// and 15 for the small text.
		resutlTextSize = (int) (250f*oiw);

		resutlSmTextSize = (int) (30f*oiw);

		typeIconPOS[0] = (int) (typeIconPos[ratioW][0] * oiw);
		typeIconPOS[1] = (int) (typeIconPos[ratioW][1] * w);
		typeIconPOS[2] = (int) (typeIconPos[ratioW][2] * oiw);
		typeIconPOS[3] = (int) (typeIconPos[ratioW][3] * w);
		
		// The small text x is shifted right by half the scaled type-icon width, which is computed
		// just above and so must be set first.
		resutlSmPOS[0] = (int) (resutlSmPos[ratioW][0] * oiw) + typeIconPOS[2]/2;
		resutlSmPOS[1] = (int) (resutlSmPos[ratioW][1] * w);
		
		resultBg1[0] = (int) (resultBg1_default[ratioW][0] * oiw);
		resultBg1[1] = (int) (resultBg1_default[ratioW][1] * w);
		
		resultBg2[0] = (int) (resultBg2_default[ratioW][0] * oiw);
		resultBg2[1] = (int) (resultBg2_default[ratioW][1] * w);
		
		line[0] = (int) (line_default[ratioW][0] * oiw);
		line[1] = (int) (line_default[ratioW][1] * w);
		
		timePOS[0] = (int) (timePos[ratioW][0] * oiw);
		timePOS[1] = (int) (timePos[ratioW][1] * w);
		
		datePOS[0] = (int) (datePos[ratioW][0] * oiw);
		datePOS[1] = (int) (datePos[ratioW][1] * w);

		// Each of these arrays holds x, y, width and height. Even indices scale by oiw and odd
		// ones by w, so the bitmap size stretches with both axes.
		for (int i = 0; i < 2; i++) {
			heartPOS[i * 2] = (int) (heartPos[ratioW][i * 2] * oiw);
			heartPOS[i*2+1] = (int) (heartPos[ratioW][i * 2 + 1] * w);
			emailIconPOS[i * 2] = (int) (emailIconPos[ratioW][i * 2] * oiw);
			emailIconPOS[i*2+1] = (int) (emailIconPos[ratioW][i * 2 + 1] * w);
			smsIconPOS[i*2] = (int) (smsIconPos[ratioW][i * 2] * oiw);
			smsIconPOS[i*2+1] = (int) (smsIconPos[ratioW][i * 2 + 1] * w);
			gaugeHgPOS[i * 2] = (int) (gaugeHgPos[ratioW][i * 2] * oiw);
			gaugeHgPOS[i*2+1] = (int) (gaugeHgPos[ratioW][i * 2 + 1] * w);

		}
	}

	@Override
	public void paintInit(Typeface typeface) {
		// Only the LCD, icon and date-time paints are replaced here; the background, label and
		// unit paints are reconfigured on their existing objects.
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255,104,77,0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(typeface);
		paintLCD.setTextAlign(Align.RIGHT);
		paintLCD.setTextSize(resutlTextSize);
		
		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255,104,77,0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(typeface);
		paintSmallLCD.setTextAlign(Align.CENTER);
		paintSmallLCD.setTextSize(resutlSmTextSize);
		
		paintIcon = new Paint();
		paintDatatime = new Paint();
		paintDatatime.setTextAlign(Align.RIGHT);
		paintDatatime.setTextSize(resutlSmTextSize);
		paintDatatime.setAntiAlias(true);
		paintBG1.setColor(APP.resultBg1Color);
		paintBG1.setAntiAlias(true);
		paintBG2.setColor(Color.argb(255,239,247,231));
		paintBG2.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// Label and unit sizes follow the square root of the smaller scale, so they shrink more
		// gently than the layout; with text_Scale 0.707 they are about 16.3 and 35.4.
		paint.setTextSize(23*text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paintUnit.setColor(Color.BLACK);
		paintUnit.setTextSize(50*text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Align.RIGHT);
	}

	/**
	 * Counts doDraw calls across all instances; its value modulo 4 paces the placeholder blink.
	 */
	private static int drawCount = 0;
	
	@Override
	public void doDraw(Canvas canvas,boolean isLED) {
		
		/*bg*/
		canvas.drawRect(resultBg1[0],
				resultBg1[1],
				resultBg2[0],
				resultBg2[1],
				paintBG1);
		// A band line[1] pixels tall is drawn directly under the main background rectangle,
		// spanning the same x range.
		canvas.drawRect(resultBg1[0],
				resultBg2[1],
				resultBg2[0],
				resultBg2[1]+line[1],
				paintBG2);

		// The heart bitmap is requested at the scaled size in heartPOS[2] and heartPOS[3] on every
		// frame and drawn with its top-left corner at heartPOS[0], heartPOS[1].
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.main_ki_8160),
				heartPOS[2],heartPOS[3]),
				heartPOS[0],
				heartPOS[1], paintIcon);
		

		
		drawCount++;
		
		 if (ProductRef.Systolic < 0){
			 // && binds tighter than ||, so with no read running the placeholder is always drawn.
			 // During a read it shows only when drawCount % 4 is 2 or 3: counts 1, 2, 3, 4 give
			 // off, on, on, off.
			 if(!ProductRef.isReadNFCV && !ProductRef.isReadISODEP  || drawCount%4>=2){// blinks while an NFC read is in progress
			 canvas.drawText("--.-", resutlPOS[0],resutlPOS[1], paintLCD);
			 }
		 }
		 else {
			 // SelectMode indexes the MODE constants and must lie within their range. The EAR case
			 // and the default case format the value the same way.
			 switch(KeRef.MODE.values()[KeRef.SelectMode]){
			 case EAR:
				 
				 // With Scale true, Systolic is shown in tenths (365 shows as 36.5). Otherwise
				 // Diastolic is shown with width four (986 shows as 98.6). String.format uses the
				 // default locale, so the decimal mark follows it.
				 if(ProductRef.Scale)
					 canvas.drawText(String.format("%3.1f", (double)ProductRef.Systolic/10.0), resutlPOS[0],resutlPOS[1], paintLCD);
				 else
					 canvas.drawText(String.format("%4.1f", (double)ProductRef.Diastolic/10.0), resutlPOS[0],resutlPOS[1], paintLCD);
				 break;
			 default:
				 if(ProductRef.Scale)
					 canvas.drawText(String.format("%3.1f", (double)ProductRef.Systolic/10.0), resutlPOS[0],resutlPOS[1], paintLCD);
				 else
					 canvas.drawText(String.format("%4.1f", (double)ProductRef.Diastolic/10.0), resutlPOS[0],resutlPOS[1], paintLCD);
					 
			 }
			 
			
		 }
		
		
		/*date*/
		if(ProductRef.resultDate != null || ProductRef.resultTime != null){
			// Date and time are centred on their points because paint aligns CENTER.
			canvas.drawText(ProductRef.resultDate,
					datePOS[0],datePOS[1],
					paint);
			canvas.drawText(ProductRef.resultTime,
					timePOS[0],timePOS[1],
					paint);
		}
		
		// Bit 0x04 of INFO shows the SMS icon and bit 0x02 the email icon; both can appear
		// together.
		if((ProductRef.INFO & 0x04) == 0x04)canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_list_sms),
				smsIconPOS[2],smsIconPOS[3]),
				smsIconPOS[0],
				smsIconPOS[1], paintIcon);
		
		if((ProductRef.INFO & 0x02) == 0x02)canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_list_email),
				emailIconPOS[2],emailIconPOS[3]),
				emailIconPOS[0],
				emailIconPOS[1], paintIcon);
		
		// Scale true pairs the Celsius sign with the Systolic value above, and false pairs the
		// Fahrenheit sign with Diastolic; paintUnit right-aligns the sign at resutlUnitPOS.
		if(ProductRef.Scale)
			canvas.drawText("℃",
					resutlUnitPOS[0],resutlUnitPOS[1],
					paintUnit);
		else
			canvas.drawText("℉",
						resutlUnitPOS[0],resutlUnitPOS[1],
						paintUnit);
		
		// The gauge is drawn last, so it sits on top of anything it overlaps.
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_measure_gauge),
				gaugeHgPOS[2],gaugeHgPOS[3]),
				gaugeHgPOS[0],
				gaugeHgPOS[1], paintIcon);

	}
}
