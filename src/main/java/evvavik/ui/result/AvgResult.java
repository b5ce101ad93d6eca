/*
 * Draws a result page with three values taken from ProductRef.Systolic and ProductRef.Diastolic
 * (each divided by ten, plus their mean) over coloured background blocks with icons. POSInit
 * scales the chosen layout row's reference coordinates and text sizes into static arrays.
 * paintInit then sets up static Paint objects from those sizes, and doDraw renders from that
 * shared state, so the calls must come in that order. Because the arrays and paints declared here
 * are static, every instance shares one layout, and a later POSInit changes what all of them draw.
 * avgBtnRccts returns the day-icon bounds that POSInit computed.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class AvgResult extends ResultPage{

	/**圈圈圈點的相對位置**/
	private static final int[][] resultBg1_default = { { 0, 172 }, { 90, 72 } };
	/**
	 * Each table holds one row per layout. POSInit picks the row with its res argument, so only 0
	 * and 1 are valid, and multiplies x by scaleW and y by scaleH.
	 */
	private static final int[][] resultBg2_default = { { 480, 350 }, { 710, 308 } };
	private static final int[][] resultBg3_default = { { 480, 716 }, { 710, 480 } };
	private static final int[][] resultBg4_default = { { 0, 532 }, { 400, 72 } };
	private static final int[][] sysDigtalPos = { { 90, 160 }, { 50, 168 } };
	private static final int[][] diaDigtalPos = { { 90, 342 }, { 160, 384 } };
	private static final int[][] pluseDigtalPos = { { 90, 527 }, { 367, 168 } };
	private static final int[][] datePos = { { 130, 595 }, { 235, 345 } };
	private static final int[][] timePos = { { 130, 620 }, { 235, 370 } };
	/**
	 * Four-value rows are scaled pairwise: the even indices (x, w) by scaleW and the odd indices
	 * (y, h) by scaleH.
	 */
	private static final int[][] heartPos = { { 5, 390, 85, 130 }, { 100, 370, 51, 78 } };//x,y,w,h
	private static final int[][] ipdPos = { { 5, 240, 85, 90 }, { 100, 170, 51, 54 } };//x,y,w,h
	private static final int[][] whoPos = { { 5, 600, 85, 90 }, { 410, 170, 51, 54 } };//x,y,w,h
	private static final int[][] whoWH_default = { { 40, 80 }, { 42, 61 } };
	private static final int[][] sysUnitPos = { { 410, 330 }, { 355, 240 } };
	private static final int[][] diaUnitPos = { { 410, 515 }, { 665, 240 } };

	private static final int[][] sysLebelPos = {{465,295},{320,300}};//x,y
	private static final int[][] diaLebelPos = {{465,490},{595,300}};//x,y
	private static final int[][] pluseLebelPos = { { 410, 695 }, { 460, 455 } };// x,y
	private static final int[][] dayIconPos = {{390,175,80,40},{620,320,80,40}};//x,y,w,h
	private static final int[][] emailIconPos = {{80,545,45,40},{410,90,45,40}};//x,y,w,h
	private static final int[][] smsIconPos = {{130,545,45,40},{460,90,45,40}};//x,y,w,h
	private static final int[][] cardInfoPos = { { 465, 580 }, { 695, 335 } };// ID,
	/**呈現結果計數**/
	private static int drawCount = 0;
	
	// 畫筆 +++++++++++++++++++++++++++++++++++
	private static Paint paintLCD = new Paint();// LCD字型畫筆
	
	/**
	 * Sized from pluseTextsize in paintInit; doDraw uses it only for the three "#" marks.
	 */
	private static Paint paintLCD_S = new Paint();// 單位畫筆
	private static Paint paintBG1 = new Paint();//背景顏色
	private static Paint paintBG2 = new Paint();
	private static Paint paintBG3 = new Paint();
	
	private static Paint paintItem = new Paint();//項目名稱
	private static Paint paint = new Paint();
	private static Paint paintUnit = new Paint();
	private static Paint plaintLine = new Paint();//直線畫筆
	
	// 座标参数+++++++++++++++++++++++++++++++++++
	/**背景位置**/
	private static int[] resultBg1 = new int[2];
	/**
	 * doDraw uses these scaled corners: bg1 to bg3 bounds the green base, bg1 to bg2 the pink
	 * block, and bg4 with bg2 or bg3 the blue block, depending on ZoomMode.
	 */
	private static int[] resultBg2 = new int[2];
	private static int[] resultBg3 = new int[2];
	private static int[] resultBg4 = new int[2];
	/**
	 * Scaled offset from FrameRef.BackGroundWH. Only the three digit positions add it; every other
	 * position stays unshifted.
	 */
	private static int[] viewPOS = new int[2];
	private static int[] sysDigtalPOS = new int[2];
	private static int[] diaDigtalPOS = new int[2];
	private static int[] pluseDigtalPOS = new int[2];
	
	private static int[] ipdPOS = new int[4];
	private static int[] whoPOS = new int[4];
	private static int[] whoWH = new int[2];
	private static int[] whoBarIntVer = new int[2];
	private static int[] sysUnitPOS = new int[2];
	private static int[] diaUnitPOS = new int[2];
	private static int[] sysLebelPOS = new int[2];
	private static int[] diaLebelPOS = new int[2];

	private static int[] pluseLebelPOS = new int[2];
	private static int[] emailIconPOS = new int[4];
	private static int[] smsIconPOS = new int[4];
	private static int[] dayIconPOS = new int[4];
	private static int[] cardIDPOS = new int[2];
	
	// 字型設定 +++++++++++++++++++++++++++++++++++
	private static int pressureTextSize;
	private static int pluseTextsize;
	/**
	 * Square root of the smaller scale factor, so text grows more slowly than the layout.
	 */
	private static float text_Scale;
	/**項目名稱字型**/
	private static int itemTextsize;
	/**
	 * Refilled from the AVG_STR string array on each doDraw that shows the day icon.
	 */
	String mode[];
	float Max_temp;
	float Min_temp;
	float Avg_temp;
	/**
	 * Reads ProductRef once, so later changes to Systolic or Diastolic only show on a newly built
	 * page. Dividing by the double 10.0 keeps the fraction: Systolic 365 and Diastolic 361 give
	 * 36.5, 36.1 and a mean of 726 / 20.0 = 36.3.
	 */
	public AvgResult(ListActivity mContext) {
		super(mContext);
		Max_temp=(float)(ProductRef.Systolic/10.0);
		Min_temp=(float)(ProductRef.Diastolic/10.0);
		Avg_temp=(float)((ProductRef.Systolic+ProductRef.Diastolic)/20.0);
	}

	/**
	 * Fills the static position arrays for layout row res and sets the text sizes that paintInit
	 * reads later. Example: heartPos row 1 {100,370,51,78} with scaleW 2 and scaleH 1.5 yields
	 * {200,555,102,117}. A res other than 0 or 1 throws ArrayIndexOutOfBoundsException at the
	 * table lookups.
	 */
	@Override
	public void POSInit(int res, float scaleW, float scaleH, int pressureTextSize) {
		/**螢幕底部訊號**/
		for (int i = 0; i < 2; i++) {
			// i = 0 handles x,y and i = 1 handles w,h, so width is scaled like x and height like
			// y.
			heartPOS[i * 2] = (int) (heartPos[res][i * 2] * scaleW);// x,y,w,h
			heartPOS[i * 2 + 1] = (int) (heartPos[res][i * 2 + 1] * scaleH);// x,y,w,h
			
			ipdPOS[i * 2] = (int) (ipdPos[res][i * 2] * scaleW);
			ipdPOS[i * 2 + 1] = (int) (ipdPos[res][i * 2 + 1] * scaleH);
			
			whoPOS[i * 2] = (int) (whoPos[res][i * 2] * scaleW);
			whoPOS[i * 2 + 1] = (int) (whoPos[res][i * 2 + 1] * scaleH);
			
			emailIconPOS[i * 2] = (int) (emailIconPos[res][i * 2] * scaleW);
			emailIconPOS[i * 2 + 1] = (int) (emailIconPos[res][i * 2 + 1] * scaleH);
			
			smsIconPOS[i * 2] = (int) (smsIconPos[res][i * 2] * scaleW);
			smsIconPOS[i * 2 + 1] = (int) (smsIconPos[res][i * 2 + 1] * scaleH);
			
			dayIconPOS[i * 2] = (int) (dayIconPos[res][i * 2] * scaleW);
			dayIconPOS[i * 2 + 1] = (int) (dayIconPos[res][i * 2 + 1] * scaleH);
		}
		
		/**背景**/
		resultBg1[0] = (int) (resultBg1_default[res][0] * scaleW);// x,y,............
		resultBg1[1] = (int) (resultBg1_default[res][1] * scaleH);
		resultBg2[0] = (int) (resultBg2_default[res][0] * scaleW);// x,y,...........
		resultBg2[1] = (int) (resultBg2_default[res][1] * scaleH);
		resultBg3[0] = (int) (resultBg3_default[res][0] * scaleW);// x,y,...........
		resultBg3[1] = (int) (resultBg3_default[res][1] * scaleH);
		resultBg4[0] = (int) (resultBg4_default[res][0] * scaleW);// x,y,...........
		resultBg4[1] = (int) (resultBg4_default[res][1] * scaleH);

		/**螢幕左上角座標**/
		viewPOS[0] = (int) (FrameRef.BackGroundWH[res][2][0] * scaleW);
		viewPOS[1] = (int) (FrameRef.BackGroundWH[res][2][1] * scaleH);

		/**Sys字型位置**/
		sysDigtalPOS[0] = (int) (sysDigtalPos[res][0] * scaleW) + viewPOS[0];
		sysDigtalPOS[1] = (int) (sysDigtalPos[res][1] * scaleH) + viewPOS[1];

		/**Dia字型位置**/
		diaDigtalPOS[0] = (int) (diaDigtalPos[res][0] * scaleW) + viewPOS[0];
		diaDigtalPOS[1] = (int) (diaDigtalPos[res][1] * scaleH) + viewPOS[1];

		/**Pluse字型位置**/
		pluseDigtalPOS[0] = (int) (pluseDigtalPos[res][0] * scaleW)+ viewPOS[0];
		pluseDigtalPOS[1] = (int) (pluseDigtalPos[res][1] * scaleH) + viewPOS[1];

		/**時間位置**/
		timePOS[0] = (int) (timePos[res][0] * scaleW);
		timePOS[1] = (int) (timePos[res][1] * scaleH);

		/**日期位置**/
		datePOS[0] = (int) (datePos[res][0] * scaleW);
		datePOS[1] = (int) (datePos[res][1] * scaleH);

		/**WHO長條圖**/
		whoWH[0] = (int) (whoWH_default[res][0] * scaleW);
		whoWH[1] = (int) (whoWH_default[res][1] * scaleH);

		/**Sys單位位置**/
		sysUnitPOS[0] = (int) (sysUnitPos[res][0] * scaleW);
		sysUnitPOS[1] = (int) (sysUnitPos[res][1] * scaleH);

		/**Dia單位位置**/
		diaUnitPOS[0] = (int) (diaUnitPos[res][0] * scaleW);
		diaUnitPOS[1] = (int) (diaUnitPos[res][1] * scaleH);
		
		/**sysLebel位置**/
		sysLebelPOS[0] = (int)(sysLebelPos[res][0] * scaleW);
		sysLebelPOS[1] = (int)(sysLebelPos[res][1] * scaleH);
		
		diaLebelPOS[0] = (int)(diaLebelPos[res][0] * scaleW);
		diaLebelPOS[1] = (int)(diaLebelPos[res][1] * scaleH);
		
		pluseLebelPOS[0] = (int)(pluseLebelPos[res][0] * scaleW);
		pluseLebelPOS[1] = (int)(pluseLebelPos[res][1] * scaleH);

		/**CardIDPOS**/
		cardIDPOS[0] = (int) (cardInfoPos[res][0] * scaleW);
		cardIDPOS[1] = (int) (cardInfoPos[res][1] * scaleH);

		/** 影像縮放量 ******************************************/
		float minScale = scaleW < scaleH ? scaleW : scaleH;
		// With scaleW 2.25 and scaleH 4 the smaller factor is 2.25 and text_Scale becomes 1.5, so
		// paint's 23-unit text becomes 34.5.
		text_Scale = (float) Math.sqrt(minScale);

		/** 字型大小 ******************************************/
		
		if (res == 0) {
			// The parameter shadows the static field, hence the AvgResult qualifier. An argument
			// of 200 gives 74 for the values and 50 for the marks here, against 38 and 26 in the
			// other layout.
			AvgResult.pressureTextSize = (int) (0.37 * pressureTextSize);
			AvgResult.pluseTextsize = (int) (0.25 * pressureTextSize);
			AvgResult.itemTextsize=(int)(30*scaleW);
		} else {
			AvgResult.pressureTextSize = (int) (0.19 * pressureTextSize);
			AvgResult.pluseTextsize = (int) (0.13 * pressureTextSize);
			AvgResult.itemTextsize=(int)(30*scaleW);
		}

	}

	/**
	 * Must run after POSInit, which sets pressureTextSize, pluseTextsize, itemTextsize and
	 * text_Scale; before that they are still zero. The paints are static, so this reconfigures
	 * them for every instance.
	 */
	@Override
	public void paintInit(Typeface mtypeface) {

		// STEP 1.初始化畫筆 ++++++++++++++++++++++++++++++++++++
		/** LCD畫筆 ***************************************/
		paintLCD.setColor(Color.argb(0xFF, 255, 255, 255));
		paintLCD.setTypeface(mtypeface);
		paintLCD.setTextSize(pressureTextSize);
		paintLCD.setAntiAlias(true);

		paintLCD_S.setColor(Color.argb(0xFF, 255, 255, 255));
		paintLCD_S.setTypeface(mtypeface);
		paintLCD_S.setTextSize(pluseTextsize);
		paintLCD_S.setAntiAlias(true);

		
		// 背景色
		paintBG1.setColor(Color.argb(0xFF, 255, 148, 175));
		paintBG1.setAntiAlias(true);

		paintBG2.setColor(Color.argb(0xFF, 154, 221, 232));
		paintBG2.setAntiAlias(true);

		paintBG3.setColor(Color.argb(0xFF, 173, 234, 189));
		paintBG3.setAntiAlias(true);
		
		//項目字型
		paintItem.setTypeface(Typeface.DEFAULT_BOLD);
		paintItem.setTextAlign(Paint.Align.RIGHT);
		paintItem.setTextSize(itemTextsize);
		paintItem.setAntiAlias(true);

		
		// 圖片畫筆 **********************************
		paint.setColor(Color.BLACK);
		paint.setTextSize(23 * text_Scale);
		paint.setAntiAlias(true);
		// Centre alignment makes the drawText x the middle of the label, which is why doDraw
		// passes the day icon's horizontal centre.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		paintUnit.setColor(Color.BLACK);
		paintUnit.setTextSize(23 * text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT);
		
		//線畫筆
		plaintLine.setColor(Color.WHITE);
		// The stroke width is in raw pixels and is not scaled with the layout, unlike the text
		// sizes.
		plaintLine.setStrokeWidth(10);
		plaintLine.setAntiAlias(true);
	}

	/**
	 * Paints back to front (green base, pink block, then blue block), so each later fill covers
	 * the earlier ones where they overlap. Each call reloads the icon bitmaps at their scaled
	 * sizes through AsyncBitmapLoader.
	 */
	@Override
	public void doDraw(Canvas canvas, boolean ZoomMode) {

		/** 背景顏色 *******************************************/
		canvas.drawRect(resultBg1[0], resultBg1[1], resultBg3[0], resultBg3[1],paintBG3);//原始 (所有背景)
		canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1],paintBG1);//(紅色)
		// In ZoomMode the blue block reaches resultBg3 and a divider runs along its top edge.
		// Otherwise it ends at resultBg2 and a vertical divider is drawn at resultBg4's x.
		if (ZoomMode) {
			canvas.drawRect(resultBg4[0], resultBg4[1], resultBg3[0], resultBg3[1],paintBG2);//(藍色)
			canvas.drawLine(resultBg4[0], resultBg4[1], resultBg3[0], resultBg4[1], plaintLine);//分隔線
			canvas.drawLine(resultBg4[0], resultBg2[1], resultBg2[0], resultBg2[1], plaintLine);
		}else{
			canvas.drawRect(resultBg4[0], resultBg4[1], resultBg2[0], resultBg2[1],paintBG2);//(藍色)
			canvas.drawLine(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1], plaintLine);//分隔線
			canvas.drawLine(resultBg4[0], resultBg2[1], resultBg4[0], resultBg4[1], plaintLine);//分隔線
		}
		
		/** 圖片內容 *******************************************/
		String ResultStr = "";
				
		// Max, mean and min go to the slots named sys, dia and pluse. "%5.1f" pads to five
		// characters, so 36.5 prints as " 36.5". String.format uses the default locale for the
		// decimal mark.
		ResultStr = String.format("%5.1f", Max_temp);
		canvas.drawText(ResultStr, sysDigtalPOS[0], sysDigtalPOS[1], paintLCD);

		ResultStr = String.format("%5.1f", Avg_temp);
		canvas.drawText(ResultStr, diaDigtalPOS[0], diaDigtalPOS[1], paintLCD);
		
		ResultStr = String.format("%5.1f", Min_temp);
		canvas.drawText(ResultStr, pluseDigtalPOS[0], pluseDigtalPOS[1],paintLCD);

		// Each bitmap is loaded at the w,h of its slot and drawn at its x,y, all set by POSInit.
		Bitmap pluseIcon = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_avg,heartPOS[2], heartPOS[3]);
		canvas.drawBitmap(pluseIcon, heartPOS[0],	heartPOS[1], paint);

		Bitmap ipdIcon = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_up, ipdPOS[2], ipdPOS[3]);
		canvas.drawBitmap(ipdIcon, ipdPOS[0], ipdPOS[1], paint);

		Bitmap whoIcon = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_do, whoPOS[2], whoPOS[3]);
		canvas.drawBitmap(whoIcon, whoPOS[0], whoPOS[1], paint);

		canvas.drawText("#", sysUnitPOS[0], sysUnitPOS[1], paintLCD_S);
		canvas.drawText("#", diaUnitPOS[0], diaUnitPOS[1], paintLCD_S);
		canvas.drawText("#", pluseLebelPOS[0], pluseLebelPOS[1], paintLCD_S);
		
		//other
		Bitmap smsIcon = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_sms,smsIconPOS[2], smsIconPOS[3]);
		canvas.drawBitmap(smsIcon, smsIconPOS[0],smsIconPOS[1], paint);
		
		Bitmap emailIcon = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_list_email,emailIconPOS[2], emailIconPOS[3]);
		canvas.drawBitmap(emailIcon, emailIconPOS[0],emailIconPOS[1], paint);
		
		// The day icon and its mode label appear only on the average screen type. avgBtnRccts
		// returns the same rectangle.
		if(ProductRef.screen_type==SCREEN_TYPE.RESULT_AVG.ordinal()){
			Bitmap dayIcon = AsyncBitmapLoader.loadZoomDrawable(context,R.drawable.view_day,dayIconPOS[2], dayIconPOS[3]);
			canvas.drawBitmap(dayIcon, dayIconPOS[0],dayIconPOS[1], paint);
			mode = context.getResources().getStringArray(R.array.AVG_STR);
			// kd_Avg_mode must be a valid index into AVG_STR, or this line throws
			// ArrayIndexOutOfBoundsException.
			ResultStr = mode[ProductRef.kd_Avg_mode];
			// Integer division: for a height of 40, 40/3*2 is 26, so the baseline sits about two
			// thirds down the icon.
			canvas.drawText(ResultStr,dayIconPOS[0]+dayIconPOS[2]/2, dayIconPOS[1]+dayIconPOS[3]/3*2,paint);
		}

		// Counts calls that reach the end of doDraw, in a static field shared by all instances.
		drawCount++;
	}

	/**
	 * Converts the day icon's x,y,w,h into left, top, right, bottom; unscaled {620,320,80,40}
	 * gives (620,320,700,360). It returns this even when the icon is not drawn, and all zeros
	 * before POSInit has run.
	 */
	@Override
	public Rect avgBtnRccts() {
		return new Rect(dayIconPOS[0], dayIconPOS[1], dayIconPOS[0]+ dayIconPOS[2], dayIconPOS[1]+ dayIconPOS[3]);
	}

}
