/*
 * Draws a result screen whose value is shown in mg/dL or mmol/L, chosen by ProductRef.KGUNIT.
 * POSInit scales per-layout base coordinates into pixels, using its own local result and heart
 * tables instead of the inherited ones. It must run before paintInit, which reads the text sizes
 * POSInit sets. doDraw paints the background bands and the date and time, then either a dashed
 * placeholder or the value with its unit and list icons, and finally an AC or PC bar chosen by
 * ProductRef.ACPC. The paints are static and shared by every instance.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import evvavik.PID;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KgResult extends ResultPage {
	static final int[][] SPEAKPos = { { 410, 620, 60, 55 }, { 630, 370, 60, 55 } };
	private static Paint paintLCD = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintDatatime = new Paint();
	
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paint = new Paint();
	private static Paint paintUnit = new Paint();

	public KgResult(ListActivity list) {
		super(list);
	}

	@Override
	public void POSInit(int ratioW, float oiw, float w, int h) {
		float ratio = 0.0f;

		// These locals shadow the inherited tables of the same names, so this layout uses its own
		// result and heart base points; e.g. ratioW 0 with oiw 0.5 and w 0.5 puts the result at
		// (235, 220).
		int[][] resutlPos = { { 470, 440 }, { 560, 275 } };
		final int[][] heartPos = { { 80, 655, 48, 36 }, { 190, 420, 48, 36 } };

		// ratio is the smaller scale factor and only sizes the measure box and text_Scale; every
		// other position scales x by oiw and y by w.
		if (oiw < w)
			ratio = oiw;
		else
			ratio = w;

		text_Scale = (float)Math.sqrt(ratio);
		mainMeasurePOS[2] = (int) (mainMeasurPos[ratioW][2] * ratio);
		mainMeasurePOS[3] = (int) (mainMeasurPos[ratioW][3] * ratio);

		mainMeasurePOS[0] = (int) (mainMeasurPos[ratioW][0] * oiw) - mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int) (mainMeasurPos[ratioW][1] * w) - mainMeasurePOS[3] / 2;

		resutlPOS[0] = (int) (resutlPos[ratioW][0] * oiw);
		resutlPOS[1] = (int) (resutlPos[ratioW][1] * w);
		
		resutlUnitPOS[0] = (int) (resutlUnitPos[ratioW][0] * oiw);
		resutlUnitPOS[1] = (int) (resutlUnitPos[ratioW][1] * w);
		
		// The second layout gets 80% of the LCD text size: oiw 0.5 gives 125 for ratioW 0 and 100
		// otherwise.
		if(ratioW==0)resutlTextSize = (int) (250f*oiw);
		else resutlTextSize = (int) (250f*oiw*0.8f);

		resutlSmTextSize = (int) (30f*oiw);

		typeIconPOS[0] = (int) (typeIconPos[ratioW][0] * oiw);
		typeIconPOS[1] = (int) (typeIconPos[ratioW][1] * w);
		typeIconPOS[2] = (int) (typeIconPos[ratioW][2] * oiw);
		typeIconPOS[3] = (int) (typeIconPos[ratioW][3] * w);
		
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
		
		// Unlike the heart and gauge arrays, the email and SMS icon width and height both scale by
		// oiw, which keeps their aspect ratio whatever w is.
		emailIconPOS[0] = (int) (emailIconPos[ratioW][0] * oiw);
		emailIconPOS[1] = (int) (emailIconPos[ratioW][1] * w);
		emailIconPOS[2] = (int) (emailIconPos[ratioW][2] * oiw);
		emailIconPOS[3] = (int) (emailIconPos[ratioW][3] * oiw);
		
		smsIconPOS[0] = (int) (smsIconPos[ratioW][0] * oiw);
		smsIconPOS[1] = (int) (smsIconPos[ratioW][1] * w);
		smsIconPOS[2] = (int) (smsIconPos[ratioW][2] * oiw);
		smsIconPOS[3] = (int) (smsIconPos[ratioW][3] * oiw);

		// Heart and gauge entries hold x, y, width and height, with even indices scaled by oiw and
		// odd ones by w. For ratioW 0, oiw 0.5 and w 0.8, the local heart table gives a 24 by 28
		// pixel icon at (40, 524).
		for (int i = 0; i < 2; i++) {
			this.heartPOS[i * 2] = (int) (heartPos[ratioW][i * 2] * oiw);
			this.heartPOS[i*2+1] = (int) (heartPos[ratioW][i * 2 + 1] * w);

			gaugeHgPOS[i * 2] = (int) (gaugeHgPos[ratioW][i * 2] * oiw);
			gaugeHgPOS[i*2+1] = (int) (gaugeHgPos[ratioW][i * 2 + 1] * w);

		}
	}

	@Override
	public void paintInit(Typeface typeface) {
		// Only the LCD, icon and date-time paints are replaced; the background, label and unit
		// paints are reconfigured in place, and their sizes use text_Scale from POSInit.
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
		paint.setTextSize(23*text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paintUnit.setColor(Color.BLACK);
		paintUnit.setTextSize(50*text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Align.RIGHT);
	}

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

		// Date and time are centred on their points because paint aligns CENTER.
		if(ProductRef.resultDate != null || ProductRef.resultTime != null){
			canvas.drawText(ProductRef.resultDate,
					this.datePOS[0],this.datePOS[1],
					paint);
			canvas.drawText(ProductRef.resultTime,
					this.timePOS[0],this.timePOS[1],
					paint);
		}
		
		// The placeholder shows when Systolic is exactly -1, or when neither the selected type nor
		// the current KwRef product is KG; other negative values fall through to the value branch.
		if (ProductRef.Systolic == -1 || !(ProductRef.select_type == PID.KG.ordinal() || KwRef.getCurProduct() == KwRef.PRODUCT.KG) ){
			// The placeholder dashes differ by unit: "---" for mg/dL and "--.-" for mmol/L. The
			// unit sits at resutlUnitPOS[1] itself, not at the raised position used when a value
			// is shown.
			if(ProductRef.KGUNIT){// mg/dl
				canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1], paintUnit);
				canvas.drawText("---", resutlPOS[0], resutlPOS[1], paintLCD);
			}
			
		else{
			canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1], paintUnit);
			canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
			
		}
		}else{
			// The SMS icon (INFO bit 0x04) and the email icon (bit 0x02) appear only with a value,
			// never with the placeholder.
			if((ProductRef.INFO & 0x04) == 0x04)canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_list_sms),
					smsIconPOS[2],smsIconPOS[3]),
					smsIconPOS[0],
					smsIconPOS[1], paintIcon);
			
			if((ProductRef.INFO & 0x02) == 0x02)canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_list_email),
					emailIconPOS[2],emailIconPOS[3]),
					emailIconPOS[0],
					emailIconPOS[1], paintIcon);
			
			// With a value, the unit is raised to three quarters of its base y. Every device path
			// shows Systolic divided by 10, except the single matched device name below, which
			// shows Diastolic in mmol/L.
			if(ProductRef.deviceName == null){
				if(ProductRef.KGUNIT){// mg/dl
					canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1]*3/4f, paintUnit);
					// mg/dL uses integer division, so tenths are dropped: 1057 shows as 105.
					canvas.drawText(String.format("%3d", ProductRef.Systolic/10), this.resutlPOS[0],resutlPOS[1], paintLCD);
				}
				else{
					canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1]*3/4f, paintUnit);
					// mmol/L keeps one decimal, so 58 shows as 5.8, with the default locale's
					// decimal mark.
					canvas.drawText(String.format("%3.1f", (double)ProductRef.Systolic/10.0), this.resutlPOS[0],resutlPOS[1], paintLCD);
				}
			}else if(ProductRef.deviceName.equals("KP-6525")){
				if(ProductRef.KGUNIT){// mg/dl
					canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1]*3/4f, paintUnit);
					canvas.drawText(String.format("%3d", ProductRef.Systolic/10), this.resutlPOS[0],resutlPOS[1], paintLCD);
				}
				else{
					canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1]*3/4f, paintUnit);
					canvas.drawText(String.format("%3.1f", (double)ProductRef.Diastolic/10.0), this.resutlPOS[0],resutlPOS[1], paintLCD);
				}
			}else{
			
			if(ProductRef.KGUNIT){// mg/dl
				canvas.drawText("mg/dL", resutlUnitPOS[0], resutlUnitPOS[1]*3/4f, paintUnit);
				canvas.drawText(String.format("%3d", ProductRef.Systolic/10), this.resutlPOS[0],resutlPOS[1], paintLCD);
			}
			else{
				canvas.drawText("mmol/L", resutlUnitPOS[0], resutlUnitPOS[1]*3/4f, paintUnit);
				canvas.drawText(String.format("%3.1f", (double)ProductRef.Systolic/10.0), this.resutlPOS[0],resutlPOS[1], paintLCD);
			}
			}
		}
		
		
		// ACPC 0 draws only the AC bar. Any other value draws the PC bar and adds the ACPC list
		// icon at the heart position, drawn with the label paint.
		if(ProductRef.ACPC == 0)
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_bar_ac),
					gaugeHgPOS[2],gaugeHgPOS[3]),
					gaugeHgPOS[0],
					gaugeHgPOS[1], paintIcon);
		else {
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_bar_pc),
					gaugeHgPOS[2],gaugeHgPOS[3]),
					gaugeHgPOS[0],
					gaugeHgPOS[1], paintIcon);
			
			
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,Integer.valueOf(R.drawable.view_list_acpc),
					heartPOS[2],heartPOS[3]),
					heartPOS[0],
					heartPOS[1], paint);
		}
	}
	
	/**
	 * Builds a fresh x, y, width, height array from row ratioW, scaling x by oiw, y by w, and both
	 * width and height by oiw, as POSInit does for the email and SMS icons. The row must have at
	 * least four entries.
	 */
	private int[] newScale(int[][] arr,int ratioW,float oiw,float w){
		
		
		int[] newArray = {
				(int)(arr[ratioW][0]*oiw),
				(int)(arr[ratioW][1]*w),
				(int)(arr[ratioW][2]*oiw),
				(int)(arr[ratioW][3]*oiw)
				};
		return newArray;
	}
}
