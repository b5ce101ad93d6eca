/*
 * Draws a temperature result page onto a Canvas and reloads the stored result list. POSInit scales
 * the fixed design coordinates for layout Type 0 or 1 by the width and height factors into static
 * arrays shared with ResultPage. paintInit builds paints from the text sizes that POSInit
 * computed, so POSInit must run first. doDraw reads the current reading, mode and flag bits from
 * ProductRef and KdRef, chooses a range and number format, and draws the value, unit, date and
 * time, the gauge with its scaled bar, and the status icons. Data_Update rebuilds
 * KdHistory.newData from the resultdata table, newest row first.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.PID;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.DataBank;
import evvavik.ui.history.KdHistory;

public class KdBbtResult extends ResultPage {

	public static int PerPosition;

	/**
	 * One row per layout Type as {x, y, width, height} in design units. POSInit scales the chosen
	 * row into mensesPOS, and that same area is returned by Btn2Rccts.
	 */
	static final int[][] MENSESPos = { { 410, 640, 35, 55 }, { 630, 370, 35, 55 },
	};
	static int[] mensesPOS = new int[4];
	
	/**
	 * Same layout as MENSESPos: POSInit scales the row for the chosen Type into sexPOS, and
	 * Btn1Rccts returns that area.
	 */
	static final int[][] SEXPos = { { 330, 640, 49, 55 }, { 550, 370, 49, 55 },
	};
	static int[] sexPOS = new int[4];

	static final int[][] emailIconPos = { { 330, 575, 60, 55 }, { 390, 370, 60, 55 }, }; //信封
	static final int[][] smsIconPos = { { 410, 575, 60, 55 }, { 470, 370, 60, 55 }, };  //短訊
	
	


	/**
	 * Design width of the gauge bar for each Type; POSInit scales it by Wp into hgW, so Type 0
	 * with Wp 1.5 gives 18.
	 */
	private final int[] hgWidth = { 12, 10,};
	private static float hgW = 0;
	private static Paint paintBMP = new Paint();

	public static int resultCount = 0;
	public static int dataValue = 0;

	private static Paint paintLCD = new Paint();
	private static Paint paintSmallLCD = new Paint();
	private static Paint paintIcon = new Paint();
	private static Paint paintDatatime = new Paint();
	private static Paint paintBG1 = new Paint();
	private static Paint paintBG2 = new Paint();
	private static Paint paint = new Paint();
	private static Paint paintUnit = new Paint();
	private static Paint paintUnit2 = new Paint();

	public KdBbtResult(ListActivity context) {
		super(context);
	}

	@Override
	public void POSInit(int Type, float Wp, float Hp, int TOP_Y) {
		hgW = hgWidth[Type] * Wp;

		// Text grows with the square root of the smaller factor, so Wp 2.25 and Hp 4 give a scale
		// of 1.5.
		text_Scale = (float) Math.sqrt(Wp < Hp ? Wp : Hp);
		// Width and height use the smaller factor so the area keeps its shape. The design x and y
		// are centre points, and subtracting half the scaled size turns them into the top-left
		// corner.
		mainMeasurePOS[2] = (int) (mainMeasurPos[Type][2] * (Wp < Hp ? Wp : Hp));
		mainMeasurePOS[3] = (int) (mainMeasurPos[Type][3] * (Wp < Hp ? Wp : Hp));
		mainMeasurePOS[0] = (int) (mainMeasurPos[Type][0] * Wp)
				- mainMeasurePOS[2] / 2;
		mainMeasurePOS[1] = (int) (mainMeasurPos[Type][1] * Hp)
				- mainMeasurePOS[3] / 2;

		resutlPOS[0] = (int) (resutlPos[Type][0] * Wp);
		resutlPOS[1]= (int) (resutlPos[Type][1] * Hp * 0.85f);  //調整顯示數值高度（縮短）
		
		resutlUnitPOS[0] = (int) (resutlUnitPos[Type][0] * Wp);
		// Type 1 pushes the unit lower by a further factor of 1.35; doDraw then multiplies this y
		// by 0.75 when drawing the unit.
		if (Type==0){
			resutlUnitPOS[1] = (int) (resutlUnitPos[Type][1] * Hp);	
		}else{
			
			resutlUnitPOS[1] = (int) (resutlUnitPos[Type][1] * Hp * 1.35);	
		}
	
		
		// The value's text size depends only on Wp: 250 × 0.7 = 175 design units, so Wp 2 gives
		// 350.
		resutlTextSize = (int) (250 * Wp* 0.7f);
		resutlSmTextSize = (int) (30 * Wp);

		typeIconPOS[0] = (int) (typeIconPos[Type][0] * Wp);
		typeIconPOS[1] = (int) (typeIconPos[Type][1] * Hp);
		typeIconPOS[2] = (int) (typeIconPos[Type][2] * Wp);
		typeIconPOS[3] = (int) (typeIconPos[Type][3] * Hp);
		// The small text is shifted right by half the scaled icon width so that it centres under
		// the type icon.
		resutlSmPOS[0] = (int) (resutlSmPos[Type][0] * Wp) + typeIconPOS[2]
				/ 2;
		resutlSmPOS[1] = (int) (resutlSmPos[Type][1] * Hp);

		resultBg1[0] = (int) (resultBg1_default[Type][0] * Wp);
		resultBg1[1] = (int) (resultBg1_default[Type][1] * Hp);
		resultBg2[0] = (int) (resultBg2_default[Type][0] * Wp);
		resultBg2[1] = (int) (resultBg2_default[Type][1] * Hp);
		line[0] = (int) (line_default[Type][0] * Wp);
		line[1] = (int) (line_default[Type][1] * Hp);

		timePOS[0] = (int) (timePos[Type][0] * Wp);
		timePOS[1] = (int) (timePos[Type][1] * Hp);
		datePOS[0] = (int) (datePos[Type][0] * Wp);
		datePOS[1] = (int) (datePos[Type][1] * Hp);
		// Each pass copies one (x, y) pair, so the two passes cover entries 0 to 3 of every row: x
		// and width are scaled by Wp, y and height by Hp. MENSESPos row 0 {410, 640, 35, 55} with
		// Wp 2 and Hp 1.5 becomes {820, 960, 70, 82}.
		for (int i = 0; i < 2; i++) {

			heartPOS[i * 2] = (int) (heartPos[Type][i * 2] * Wp);
			heartPOS[i * 2 + 1] = (int) (heartPos[Type][i * 2 + 1] * Hp);

			emailIconPOS[i * 2] = (int) (emailIconPos[Type][i * 2] * Wp);
			emailIconPOS[i * 2 + 1] = (int) (emailIconPos[Type][i * 2 + 1] * Hp);
			smsIconPOS[i * 2] = (int) (smsIconPos[Type][i * 2] * Wp);
			smsIconPOS[i * 2 + 1] = (int) (smsIconPos[Type][i * 2 + 1] * Hp);

			gaugeHgPOS[i * 2] = (int) (gaugeHgPos[Type][i * 2] * Wp);
			gaugeHgPOS[i * 2 + 1] = (int) (gaugeHgPos[Type][i * 2 + 1] * Hp);
			
			mensesPOS[i * 2] = (int) (MENSESPos[Type][i * 2] * Wp);
			mensesPOS[i * 2 + 1] = (int) (MENSESPos[Type][i * 2 + 1] * Hp);
			sexPOS[i * 2] = (int) (SEXPos[Type][i * 2] * Wp);
			sexPOS[i * 2 + 1] = (int) (SEXPos[Type][i * 2 + 1] * Hp);
		}

	}

	@Override
	public void paintInit(Typeface tf) {

		// The text sizes read here are set by POSInit, so calling this method first would leave
		// them at their earlier values.
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(0xff, 0x68, 0x4D, 0x00)); //數值顯示顏色
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(tf);
		// Right alignment makes resutlPOS[0] the right edge of the value, so "L/" and "36.55" end
		// at the same x.
		paintLCD.setTextAlign(Align.RIGHT);
		paintLCD.setTextSize(resutlTextSize);

		Log.d("showText", "resutlTextSize:" + resutlTextSize);

		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(0xff, 0x68, 0x4D, 0x00));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(tf);
		paintSmallLCD.setTextAlign(Align.CENTER);
		paintSmallLCD.setTextSize(resutlSmTextSize);

		paintIcon = new Paint();

		paintDatatime = new Paint();
		paintDatatime.setTextAlign(Align.RIGHT);
		paintDatatime.setTextSize(resutlSmTextSize);
		paintDatatime.setAntiAlias(true);

		// paintBG1, paintBG2, paint and the unit paints are reused rather than recreated, so each
		// call only overwrites the settings shown here.
		paintBG1.setColor(APP.resultBg1Color);//背景顏色①
		paintBG1.setAntiAlias(true);

		paintBG2.setColor(Color.argb(0xff, 0xef, 0xf7, 0xe7));  //背景顏色[底下數值底色]
		paintBG2.setAntiAlias(true);

		paint.setColor(Color.BLACK);  //日期 時間顏色
		paint.setTextSize(text_Scale * 23);  //日期 時間字型
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);

		paintUnit.setColor(Color.argb(0xff, 0x68, 0x4D, 0x00));  //單位 ℃ ℉ 顏色
		paintUnit.setTextSize(text_Scale * 50);  ///單位℃ ℉ 字型大小
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Align.RIGHT);

		paintUnit2.setColor(Color.RED);
		paintUnit2.setTextSize(text_Scale * 50);
		paintUnit2.setAntiAlias(true);
		paintUnit2.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		paintUnit2.setTextAlign(Align.LEFT);

	}

	/**
	 * Counts completed frames; doDraw uses drawCount % 4 >= 2 to show the placeholder on two
	 * frames out of every four, which makes it blink during a read.
	 */
	private static int drawCount = 0;

	/**
	 * Both strings are rebuilt on every doDraw from the current mode and scale and then drawn in
	 * the same call.
	 */
	private static String empty_str = null;
	private static String show_str = null;

	@Override
	public void doDraw(Canvas canvas, boolean isKDPage) {
		int temp;
		boolean ANS;

		SurfaceDrawActivity.lockScreenOrientation(context);

		// Any exception is logged and ends the frame early, so whatever is later in the frame is
		// not drawn and drawCount is not incremented.
		try {
			Log.d("NFCAKdRfcType", "KdRfcType ==>" + ProductRef.KdRfcType);
			String resultDate =ProductRef.resultDate;
			String resultTime = ProductRef.resultTime;

			Log.d("Datasize", "Datasize:" + KdHistory.newData.size());

			isnext = false;
			isPnext = false;

			// The Celsius reading comes from Systolic and the Fahrenheit reading from Diastolic,
			// as fixed-point integers in hundredths or tenths depending on the branch.
			int Temp_C = ProductRef.Systolic;
			int Temp_F = ProductRef.Diastolic;
			String myDate= ProductRef.resultDate;
			String myTime= ProductRef.resultTime;

			canvas.drawBitmap(AsyncBitmapLoader
					.loadZoomDrawable(context, KdRef.getIconResId(),
							heartPOS[2], heartPOS[3]), heartPOS[0],
							heartPOS[1], paintIcon);

			canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
					resultBg2[1], paintBG1);

			canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0], 
					resultBg2[1] + line[1], paintBG2);

			canvas.drawBitmap(AsyncBitmapLoader
					.loadZoomDrawable(context, KdRef.getIconResId(),
							heartPOS[2], heartPOS[3]), heartPOS[0],
							heartPOS[1], paintIcon);

			Log.d("CurryG", "D84 TempC: " + Temp_C);
			Log.d("CurryG", "D84 TempF: " + Temp_F);
			Log.d("CurryG", "D84 KdRef.SelectMode: " + KdRef.SelectMode);
			Log.d("CurryG",
					"D84 KdRef.SelectMode_D64SA: " + KdRef.SelectMode_D64SA);

			// 溫度計刻度的上下限
			int tempMax = 0;
			int tempMin = 0;

			// When SelectMode_D64SA is 1 the mode is looked up by that index; otherwise
			// KdRef.SelectMode indexes MODE.values(). PERIOD and BASAL share the two-decimal path.
			if (KdRef.SelectMode_D64SA == 1) {
				switch (KdRef.MODE.values()[KdRef.SelectMode_D64SA])

				{
				case PERIOD:
				case BASAL:

					Log.d("isForD64SA", "is BASAL" + Temp_C + "," + Temp_C);
					empty_str ="--.--";
					// Scale true selects Celsius. In this branch a reading equal to the lower
					// limit already shows "L/", and a reading above the upper limit shows "H/".
					if (ProductRef.Scale) {
						tempMax = 4390;
						tempMin = 3200;
						if (Temp_C <= 3200) {
							show_str =" L/ ";
						}else if (Temp_C > 4390) {
							show_str =" H/ ";
						} else {
							// 3655 / 100 formats as "36.55", and 3200 would never get here because
							// it already gave "L/".
							show_str =String.format("%4.2f", (double) Temp_C / 100.00);
						}

					} else {
						tempMax = 11102;
						tempMin = 8960;
						if (Temp_F <= 8960) {
							show_str =" L/ ";
						}else if (Temp_F > 11102) {
							show_str =" H/ ";
						} else {
							show_str =String.format("%5.2f", (double) Temp_F / 100.00);
						}

					}
					break;
				// The other modes use tenths: Temp_C 365 shows "36.5", and Temp_F 986 shows
				// "98.6".
				default: {
					empty_str ="--.-";
					if (ProductRef.Scale) {
						tempMax = 439;
						tempMin = 320;
						if (Temp_C <= 320) {
							show_str =" L/ ";
						} else if (Temp_C > 439) {
							show_str =" H/ ";
						} else {
							show_str =String.format("%3.1f", (double) Temp_C / 10.00);
						}
					} else {
						tempMax = 1111;
						tempMin = 896;
						if (Temp_F <= 896) {
							show_str =" L/ ";
						} else if (Temp_F > 1111) {
							show_str =" H/ ";
						} else {
							show_str =String.format("%4.1f", (double) Temp_F / 10.00);
						}
					}
				}
					break;
				}

			} else {
				switch (KdRef.MODE.values()[KdRef.SelectMode])

				{
				case PERIOD:
				case BASAL:

					empty_str ="--.--";
					if (ProductRef.Scale) {
						tempMax = 4390;
						tempMin = 3200;
						// Here the lower limit itself still formats as a number: 3200 shows
						// "32.00", and only 3199 shows "L/".
						if (Temp_C < 3200) {
							show_str =" L/ ";
						}else if (Temp_C > 4390) {
							show_str =" H/ ";
						} else {
							show_str =String.format("%4.2f", (double) Temp_C / 100.00);
						}

					} else {
						tempMax = 11110;
						tempMin = 8960;
						if (Temp_F < 8960) {
							show_str =" L/ ";
						}else if (Temp_F > 11110) {
							show_str =" H/ ";
						} else {
							show_str =String.format("%5.2f", (double) Temp_F / 100.00);
						}

					}
					break;
				// This default path still divides by 100 and prints two decimals, so 3655 shows
				// "36.55" while the placeholder is "--.-".
				default:
					empty_str ="--.-";
					if (ProductRef.Scale) {
						tempMax = 4390;
						tempMin = 3200;
						if (Temp_C < 3200) {
							show_str =" L/ ";
						}else if (Temp_C > 4390) {
							show_str =" H/ ";
						} else {
							show_str =String.format("%3.2f", (double) Temp_C / 100.00);
						}

					} else {
						tempMax = 11110;
						tempMin = 8960;
						if (Temp_F < 8960) {
							show_str =" L/ ";
						}else if (Temp_F > 11110) {
							show_str =" H/ ";
						} else {
							show_str =String.format("%4.2f", (double) Temp_F / 100.00);
						}
					}
					break;
				}

			}
			Log.d("kdBbResult", "ProductRef.Systolic:" + ProductRef.Systolic);
			Log.d("kdBbResult",
					"KwRef.getCurProduct():" + KwRef.getCurProduct());

			ANS = (Temp_C < 0 || (ProductRef.select_type != PID.KD.ordinal() && KwRef
					.getCurProduct() != KwRef.PRODUCT.BBT));
			Log.d("kdBbResult", "ANS:" + ANS);

			int gaugeX, gaugeY, gaugeH;
			gaugeX = (resultBg2[0] - gaugeHgPOS[0] + gaugeHgPOS[2]) / 2;
			gaugeY = gaugeHgPOS[1];
			gaugeH = resultBg2[1] - gaugeHgPOS[1];
			gaugeH = gaugeH * 7 / 8;

			{
				// The number is drawn only for a non-negative reading on a KD page or a BBT
				// product. While an NFC-V or ISO-DEP read is running the placeholder blinks, and
				// in every other case it is drawn steadily.
				if (Temp_C >= 0&& (ProductRef.select_type == PID.KD.ordinal() || (KwRef.getCurProduct() == KwRef.PRODUCT.BBT))){
					canvas.drawText(show_str, resutlPOS[0], resutlPOS[1], paintLCD);
					Log.d("GradG", "doDraw:resutlPOS[0]=" + resutlPOS[0]
							+ " resutlPOS[1]=" + resutlPOS[1] + " " + show_str);
				}
				else if (ProductRef.isReadNFCV || ProductRef.isReadISODEP) {
					// 讀取中閃爍顯示
					if (drawCount % 4 >= 2){
						canvas.drawText(empty_str, resutlPOS[0], resutlPOS[1],
								paintLCD);						
					}
				}
				else{					
					canvas.drawText(empty_str, resutlPOS[0], resutlPOS[1], paintLCD);					
				}
			}

			if ((resultDate != null) || (resultTime != null)) {
				canvas.drawText(resultDate, datePOS[0], datePOS[1], paint);
				canvas.drawText(resultTime, timePOS[0], timePOS[1], paint);
			}
			if (ProductRef.Scale) {
				canvas.drawText("\u2103", resutlUnitPOS[0], resutlUnitPOS[1]*0.75f, paintUnit);
			} else {
				canvas.drawText("\u2109", resutlUnitPOS[0], resutlUnitPOS[1]*0.75f, paintUnit);				
			}
		
			

			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,	R.drawable.view_measure_gauge, gaugeHgPOS[2], gaugeHgPOS[3]),
					gaugeHgPOS[0], gaugeHgPOS[1], paintIcon);

			// The light strip below the value area is drawn again after the gauge bitmap, so it
			// lies on top wherever the two overlap.
			canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0],
					resultBg2[1] + line[1], paintBG2);

			Log.d("paintBG2", "resultBg1[0]:" + resultBg1[0]);
			Log.d("paintBG2", "resultBg2[1]:" + resultBg2[1]);
			Log.d("paintBG2", "resultBg2[0]:" + resultBg2[0]);
			Log.d("paintBG2", "resultBg2[1]+ line[1]:" + (resultBg2[1] + line[1]));

			// ProductRef.INFO holds one bit per icon: 0x04 SMS, 0x02 email, 0x08 menses and 0x10
			// heart. For example, INFO 0x0A shows the email icon and the filled blood icon, the
			// empty heart, and no SMS icon.
			if ((ProductRef.INFO & 0x04) == 0x04) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
						R.drawable.view_list_sms, smsIconPOS[2], smsIconPOS[3]),
						smsIconPOS[0],smsIconPOS[1], paintIcon);
			}

			if ((ProductRef.INFO & 0x02) == 0x02) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
						R.drawable.view_list_email, emailIconPOS[2],
						emailIconPOS[3]), emailIconPOS[0],
						emailIconPOS[1], paintIcon);
			}
			if ((ProductRef.INFO & 0x08) == 0x08) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(
						context, R.drawable.view_list_blood, mensesPOS[2],
						mensesPOS[3]), mensesPOS[0], mensesPOS[1],
						paintSmallLCD);

			} else {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(
						context, R.drawable.view_list_blood_empty, mensesPOS[2],
						mensesPOS[3]), mensesPOS[0], mensesPOS[1],
						paintSmallLCD);
			}

			if ((ProductRef.INFO & 0x10) == 0x10) {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(
						context, R.drawable.view_list_heart, sexPOS[2],
						sexPOS[3]), sexPOS[0], sexPOS[1],
						paintSmallLCD);
			} else {
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(
						context, R.drawable.view_list_heart_empty, sexPOS[2],
						sexPOS[3]), sexPOS[0], sexPOS[1],
						paintSmallLCD);

			}

			// The bar height is (reading − min) × gauge height / range, using integer division. In
			// Celsius BASAL mode a reading of 3795 with a gauge 300 px high gives (595 × 300) /
			// 1190 = 150 px.
			int range = 0;
			range = tempMax - tempMin;
			temp = ProductRef.Scale?ProductRef.Systolic:ProductRef.Diastolic;

			Log.d("temp", "temp:" + temp);
			Log.d("temp", "range:" + range);
			Log.d("temp", "Min:" + tempMin);
			Log.d("temp", "Max:" + tempMax);

			Bitmap bitmap = null;

			temp -= tempMin;

			try {
				temp = temp * gaugeHgPOS[3] / range;
				// A reading at or below the minimum gives a height of zero or less, so no bar is
				// drawn.
				if (temp > 0) {
					bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
							R.drawable.view_measure_hg, (int) hgW, temp);

					// The bar is centred across the gauge and grows upward from its bottom edge:
					// its top is the gauge top plus the gauge height minus the bar height.
					canvas.drawBitmap(bitmap,gaugeHgPOS[0]
							+ gaugeHgPOS[2] / 2 - hgW / 2, gaugeHgPOS[1]
									+ gaugeHgPOS[3] - temp,
									paintBMP);
				}

			} catch (Exception e) {
				Log.d("draw_hg", "e:" + e);
			} 

			drawCount++;

		} catch (Exception e) {
			Log.d("CurryException", "Exception:" + e);
		}

	}

	@Override
	public Rect Btn1Rccts() {
		// The stored x, y, width and height are turned into left, top, right and bottom; this area
		// is the heart icon drawn with sexPOS.
		return new Rect(sexPOS[0],sexPOS[1],sexPOS[0]+sexPOS[2], sexPOS[1]+sexPOS[3]);	
	}

	@Override
	public Rect Btn2Rccts() {
		// Returns the menses icon area in the same way, from mensesPOS.
		return new Rect(mensesPOS[0],mensesPOS[1],mensesPOS[0]+mensesPOS[2], mensesPOS[1]+mensesPOS[3]);	
	}

	/**
	 * 卡號字串轉換：前兩位數字換成英文字母，後接第 3～11 個字元
	 * @param cmd 卡號字串
	 */
	private String INTCARDSTR(String cmd) {
		// The two leading digit characters form high × 16 + low, which indexes this table:
		// "0123456789AB" gives 1, so 'B', followed by characters 2 to 10, giving "B23456789A". A
		// non-digit throws NumberFormatException, a result above 25 goes past the table, and input
		// shorter than 11 characters makes substring throw.
		char list[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
				'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
				'X', 'Y', 'Z' };
		int high, low;
		String tmp = "";
		byte type;

		high = Integer.parseInt(Character.toString(cmd.charAt(0)));
		low = Integer.parseInt(Character.toString(cmd.charAt(1)));

		type = (byte) ((high) * 0x10 + low);
		tmp += list[type];
		return tmp + cmd.substring(2, 11);
	}

	

	// 設定週期圖樣
	public static void setPeriodIcon(String tb, int isReport) {
		// Writes isReport into column tb of the row ProductRef.RESULT_ID in the KD database
		// through DBConnection.editDb.
		ContentValues values1 = new ContentValues();
		values1.put(tb, isReport);
		DBConnection.editDb(context, values1, KdRef.getDatabaseName(),
				ProductRef.RESULT_ID, true);
	}

	/**
	 * Finds the largest integer text size at which the text width plus width fits inside
	 * resultBg2[0] − 10, moving one size per recursive call and leaving that size set on paint.
	 * Recursion depth grows with the distance from the starting val.
	 */
	public static int defaultTextSize(Paint paint, float width, String msg,
			int val) {
		int isWidth = resultBg2[0];
		isWidth -= 10;

		Rect bounds = new Rect();
		paint.setTextSize(val);
		paint.getTextBounds(msg, 0, msg.length(), bounds);

		// If the text is too wide, try one size smaller. If it fits exactly, keep it. If it fits
		// with room to spare, the next size up is tried and kept only if it still fits.
		if ((bounds.width() + width) > isWidth)
			return defaultTextSize(paint, width, msg, val - 1);
		else if ((bounds.width() + width) == isWidth)
			return val;
		else if ((bounds.width() + width) < isWidth) {
			paint.setTextSize(val + 1);
			paint.getTextBounds(msg, 0, msg.length(), bounds);
			if ((bounds.width() + width) > isWidth) {
				paint.setTextSize(val);
				return val;
			}
			return defaultTextSize(paint, width, msg, val + 1);
		}

		// Reached only when none of the three comparisons holds.
		return 0;
	}

	public static int[] picTouch = { 0, 0, 0, 0 };
	public static int[] bloodTouch = { 0, 0, 0, 0 };
	public static int[] heartTouch = { 0, 0, 0, 0 };
	public static int[] TextTouch = { 0, 0, 0, 0 };
	public static int[] NextTouch = { 0, 0, 0, 0 };
	public static int[] PreNextTouch = { 0, 0, 0, 0 };
	public static int picRect = 0;
	public static boolean isbloodTouch = false;
	public static boolean isheartTouch = false;
	
	public static boolean isnextTouch = false;
	public static boolean isPernextTouch = false;

	private static boolean isnext = true;
	private static boolean isPnext = true;

	private static int CountP = 0;

	public static int iconType = 0;

	

	public static void Data_Update() {
		SQLiteDatabase db;

		String datebaseName = KdRef.getDatabaseName();
		// Each user has a separate database, named by the KD database name followed by
		// ProductRef.userId.
		DBConnection dcConnection = new DBConnection(context, datebaseName
				+ ProductRef.userId);
		db = dcConnection.getWritableDatabase();

		// Rows come newest first; rows with the same time are ordered by descending id.
		Cursor cc = db.query("resultdata", null, null, null, null, null,
				"mydatetime DESC , id DESC");

		String myDate;
		String myTime;
		String myUID = "";
		// 結果
		int[] tdata = new int[6];
		// 日期 時間
		String[] mDate = new String[2];
		Vector<DataBank> dataBank = new Vector<DataBank>();

		while (cc.moveToNext()) {
			Log.d("NFCA", "cursor.moveToNext()");
			// Each stored date-time string is split into a yyyy-MM-dd date and a time in
			// ProductRef.TIME_FORMAT.
			myDate = DBConnection.getDateTimeFormat(
					cc.getString(cc.getColumnIndex("mydatetime")), "yyyy-MM-dd");
			myTime = DBConnection.getDateTimeFormat(
					cc.getString(cc.getColumnIndex("mydatetime")),
					ProductRef.TIME_FORMAT);

			// The slots of tdata are id, systonic, diastonic, heartrate, ipd and temperature, in
			// that order.
			tdata[0] = cc.getInt(cc.getColumnIndex("id"));
			tdata[1] = cc.getInt(cc.getColumnIndex("systonic"));
			tdata[2] = cc.getInt(cc.getColumnIndex("diastonic"));
			tdata[3] = cc.getInt(cc.getColumnIndex("heartrate"));
			tdata[4] = cc.getInt(cc.getColumnIndex("ipd"));
			tdata[5] = cc.getInt(cc.getColumnIndex("temperature"));

			myUID = cc.getString(cc.getColumnIndex("uid"));
			Log.d("getColumnIndex", "uid:" + myUID);

			mDate[0] = myDate;
			mDate[1] = myTime;

			dataBank.add(new DataBank(mDate, tdata, myUID,
					DataBank.TYPE.KD_2162));
		}

		cc.close();
		db.close();

		// The list is replaced as a whole, so an empty table leaves KdHistory.newData as an empty
		// Vector.
		KdHistory.newData = dataBank;

	}
}
