/*
 * Draws a blood-pressure chart on a Canvas: six nested coloured bands with systolic on x and
 * diastolic on y, axis labels in mmHg or kPa, and one flag bitmap per stored reading. Every member
 * is static. POSInit must run first because it sets every position and the text sizes that
 * paintInit copies into the Paint objects. initData fills resultData from the current user's
 * database, and doDraw then reads all of that shared state.
 */
package evvavik.kp;

import android.app.Activity;
import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KP_Who {
	
	private static final int[][] rgb =
		{
			{222,69,49},
			{231,105,41},
			{247,142,41},
			{239,195,49},
			{140,199,66},
			{99,182,66},
			{255,255,255},
			{255,255,255}
		};
	
	/**
	 * Each row is {left, top, right, bottom} in pixels, filled by POSInit; rows 0-5 are the bands
	 * and rows 6-7 white strips along the left and bottom edges.
	 */
	private static int[][] rect = new int[8][4];
	/**
	 * Upper corner of each band as {systolic, diastolic}, largest first so each smaller band is
	 * painted over the one before.
	 */
	private static final int[][] WHO_LEBLE=
		{
			{185,115},
			{180,110},
			{160,100},
			{140,90},
			{130,85},
			{120, 80}
	};
	
	/**
	 * Chart origin per mode, where systolic 95 meets diastolic 70, in unscaled units; every
	 * position table has two rows, so mode must be 0 or 1.
	 */
	private static final int[][] WHO_TABLE_START=
		{{60,580},{162, 402}};
	private static final float diaEnd= 115;
	private static final float diaStart= 70;

	private static int flagPosX, flagPosY;

	private static final float sysEnd= 185;
	private static final float sysStart= 95;
	private static final int[][] tableWH=
		{{410,300},{530,300}};
	private static int[] tableSize= new int[2];
	
	private static final int[][] SysTitlePos=
		{{265,632},{428,460}};
	/**
	 * Negative x because this title is drawn after canvas.rotate(-90), where a point (x, y) lands
	 * on screen at (y, -x): (-440, 20) puts it at (20, 440).
	 */
	private static final int[][] DiaTitlePos=
		{{-440,20},{-267,117}};
	
	private static final int[][] hLebelPos =
		{{173,604},{308,426}};
	private static final int[][] vLebelPos =
		{{50,512},{150, 336}};
	private static final int[][] lebelInterv =
		{{45,33},{60,33}};
	private static float lebleTextSize;
	private static float titleTextSize;
	
	private static final int[] FLAG=
		{7,15};
	private static final int SHADOW_W= 6;
	private static int shadowWidth;
	
	private static int[] flagStartPOS=new int[2];
	private static float[] flagPerPos_POS=new float[2];
	private static int[] viewPOS=new int[2];
	private static float[] SysTitlePOS=new float[2];
	private static float[] DiaTitlePOS=new float[2];
	private static float[] hLebelPOS=new float[2];
	private static float[] vLebelPOS=new float[2];
	private static float[] lebelINTERV=new float[2];
	private static float[] flag=new float[2];
	
	private static Paint paintBG;
	private static Paint paintFlag;
	private static Paint paintLebelH;
	private static Paint paintLebelV;
	private static Paint paintCharTitle;
	static int txtsize;
	static int penWidth;
	static int txtPosX;
	static int txtPosY;
	
	static SQLiteDatabase db;
	static ListActivity cur_activity; 
	static Vector<DataBank> resultData;
	
	public static void POSInit(int mode, float x_fractor, float y_fractor, int tmp_txtsize, int tmp_penwidth)
	{
		float stdLength = Math.min(x_fractor, y_fractor);
		lebleTextSize= x_fractor*15;
		titleTextSize= x_fractor*18;
		
		flag[0]= FLAG[0]*stdLength*1.5F;
		flag[1]= FLAG[1]*stdLength*1.5F;
		flagPosX= (int) (2*stdLength*1.5F);
		flagPosY= (int) (FLAG[1]*stdLength*1.5F);
			
		tableSize[0]= (int) (tableWH[mode][0]*x_fractor);
		tableSize[1]= (int) (tableWH[mode][1]*y_fractor);
		flagStartPOS[0]= (int) (WHO_TABLE_START[mode][0]*x_fractor);
		flagStartPOS[1]= (int) (WHO_TABLE_START[mode][1]*y_fractor);
		
		// Pixels per unit on each axis, e.g. mode 0 at scale 1 gives 410/90 ≈ 4.56 per systolic
		// unit and 300/45 ≈ 6.67 per diastolic unit.
		flagPerPos_POS[0]= tableSize[0]/(sysEnd- sysStart); 
		flagPerPos_POS[1]= tableSize[1]/(diaEnd- diaStart);
		
		viewPOS[0]= (int) (FrameRef.BackGroundWH[mode][2][0]*x_fractor);
		viewPOS[1]= (int) (FrameRef.BackGroundWH[mode][2][1]*y_fractor);
		
		shadowWidth = (int) ( SHADOW_W*x_fractor);
		
		
		SysTitlePOS[0]= SysTitlePos[mode][0]*x_fractor;
		SysTitlePOS[1]= SysTitlePos[mode][1]*y_fractor;
		DiaTitlePOS[0]= DiaTitlePos[mode][0]*x_fractor;
		DiaTitlePOS[1]= DiaTitlePos[mode][1]*y_fractor;
		hLebelPOS[0]= hLebelPos[mode][0]*x_fractor;
		hLebelPOS[1]= hLebelPos[mode][1]*y_fractor;
		vLebelPOS[0]= vLebelPos[mode][0]*x_fractor;
		vLebelPOS[1]= vLebelPos[mode][1]*y_fractor;
		lebelINTERV[0]= lebelInterv[mode][0]*x_fractor;
		lebelINTERV[1]= lebelInterv[mode][1]*y_fractor;

		// Each band shares the origin as its left and bottom edges; for mode 0 at scale 1 the
		// 185/115 band fills the whole 410x300 table, while the 120/80 band reaches x ≈ 60 + 25 ×
		// 4.56 = 173 and y ≈ 580 − 10 × 6.67 = 513.
		for(int i=0; i<6; i++)
		{
			rect[i][2]= (int) (flagStartPOS[0]+ (WHO_LEBLE[i][0]- sysStart)*flagPerPos_POS[0]);
			rect[i][1]= (int) (flagStartPOS[1]- (WHO_LEBLE[i][1]- diaStart)*flagPerPos_POS[1]);
			rect[i][0]= flagStartPOS[0];
			rect[i][3]= flagStartPOS[1];
		}
		
		// Each strip is shadowWidth thick and reaches one shadowWidth past the outer band's
		// corner, so it covers that band's shadow on the left and bottom.
		rect[6][0]= rect[7][0]= (int) (rect[0][0]- shadowWidth);
		rect[6][1]= (int) (rect[0][1]- shadowWidth);
		rect[6][2]= flagStartPOS[0];
		rect[6][3]= rect[7][1]= flagStartPOS[1];
		rect[7][2]= rect[0][2]+ shadowWidth;
		rect[7][3]= rect[0][3]+ shadowWidth;
		
		txtsize= (int) (13*x_fractor);
		txtPosX= (int) (65*x_fractor + viewPOS[0]);		
		txtPosY= (int) (395*y_fractor + viewPOS[1]);		
		txtsize= (int) (13*x_fractor);

        
        penWidth= (int) (8*x_fractor);
	}
	
	/**
	 * Text sizes come from POSInit, so this must run after it; vertical labels are right-aligned
	 * so they end at vLebelPOS.
	 */
	public static void paintInit(Typeface customTF)
	{
		paintFlag= new Paint();
		paintBG= new Paint();
		paintLebelH= new Paint();
		paintLebelH.setColor(Color.rgb(57 , 56 ,49));
        paintLebelH.setAntiAlias(true);
        paintLebelH.setTextAlign(Paint.Align.CENTER);
        paintLebelH.setTextSize(lebleTextSize);
        paintLebelV= new Paint();
        paintLebelV.setColor(Color.rgb(57 , 56 ,49));
        paintLebelV.setAntiAlias(true);
        paintLebelV.setTextAlign(Paint.Align.RIGHT);
        paintLebelV.setTextSize(lebleTextSize);
        paintCharTitle= new Paint();//bold
        paintCharTitle.setTypeface(Typeface.DEFAULT_BOLD);
        paintCharTitle.setTextAlign(Paint.Align.CENTER);
        paintCharTitle.setTextSize(titleTextSize);
        paintCharTitle.setAntiAlias(true);
	}
	
	/**
	 * Replaces resultData with every reading from the database named KpRef.DATA_DB plus the user
	 * id stored in preferences (default 0), newest first.
	 */
	public static void initData(ListActivity listActivity)
	{
		cur_activity = listActivity;
		int userID = SharedPrefsUtil.getValue(cur_activity, "userid", 0);
		DBConnection saveDBhelper = new DBConnection(cur_activity, KpRef.DATA_DB+userID);
		db= saveDBhelper.getReadableDatabase();
		Cursor cursor= db.query("resultdata", null ,null ,null, null ,
				null, "mydatetime DESC");
		String tmp_date;
		int tmp_bmpID;
		int tmp_systonic;
		int tmp_diastonic;
		int tmp_heartrate;
		int tmp_ipd;
		resultData = new Vector<DataBank>();
		int[] tmp_result = new int[5];
		String[] tmp_datetime = new String[2];
		while(cursor.moveToNext())
		{
			tmp_date = cursor.getString(cursor.getColumnIndex("mydatetime"));
			tmp_datetime[0] = DBConnection.getDateTimeFormat(tmp_date, ProductRef.DATE_FORMAT);
			tmp_datetime[1] = DBConnection.getDateTimeFormat(tmp_date, ProductRef.TIME_FORMAT);			
			tmp_bmpID = cursor.getInt(cursor.getColumnIndex("id"));
			tmp_systonic = cursor.getInt(cursor.getColumnIndex("systonic"));
			tmp_diastonic = cursor.getInt(cursor.getColumnIndex("diastonic"));
			tmp_heartrate = cursor.getInt(cursor.getColumnIndex("heartrate"));
			tmp_ipd = cursor.getInt(cursor.getColumnIndex("ipd"));
			tmp_result[0] = tmp_bmpID;
			tmp_result[1] = tmp_systonic;
			tmp_result[2] = tmp_diastonic;
			tmp_result[3] = tmp_heartrate;
			tmp_result[4] = tmp_ipd;
			resultData.add(new DataBank(tmp_datetime, tmp_result, DataBank.TYPE.DEFAULT));
		}
		cursor.close();	
		db.close();
	}
	public static void doDraw(Activity cur_activity, Canvas canvas)
	{
		 // The shadow is set before the loop and cleared at index 6, so only the six bands cast it
		 // and the white strips drawn after them hide it on two sides.
		 paintBG.setShadowLayer(shadowWidth, 0, 0, 0xAF1F1F1F);
		 for(int i=0; i<8; i++)
		 {
			paintBG.setColor(Color.rgb(rgb[i][0], rgb[i][1], rgb[i][2]));
			if(i== 6)
			{
				paintBG.setShadowLayer(0, 0, 0, 0xAF1F1F1F);
			}
			canvas.drawRect(rect[i][0], rect[i][1], rect[i][2], rect[i][3], paintBG);
		 }
		 // Systolic labels run 120 to 180 in steps of 10 and diastolic 80 to 110 in steps of 5;
		 // kPa mode divides by 7.5, so 120 shows as 16.0.
		 for(int i=0; i<7; i++)
		 {

			if(ProductRef.is_mmHg)
			{
				canvas.drawText(""+ (120+10*i), hLebelPOS[0]+ lebelINTERV[0]*i, hLebelPOS[1], paintLebelH);
				canvas.drawText(""+ (80+5*i), vLebelPOS[0], vLebelPOS[1]- lebelINTERV[1]*i, paintLebelV);
			}
			else
			{
				canvas.drawText(String.format("%3.1f", (120+10*i)/7.5), hLebelPOS[0]+ lebelINTERV[0]*i, hLebelPOS[1], paintLebelH);
				canvas.drawText(String.format("%3.1f", (80+5*i)/7.5), vLebelPOS[0], vLebelPOS[1]- lebelINTERV[1]*i, paintLebelV);
			}
		 }
		 
		 if(ProductRef.is_mmHg)
			canvas.drawText("Systolic (mmHg)", SysTitlePOS[0], SysTitlePOS[1], paintCharTitle);
		 else
			canvas.drawText("Systolic (kPa)", SysTitlePOS[0], SysTitlePOS[1], paintCharTitle);
		 
	        	// resultData is newest first, so older readings are drawn later and end up on top
	        	// where flags overlap.
	        	for(int k=0; k< resultData.size(); k++)
	         	{
		        	drawAnalyticsFlag(cur_activity, canvas, paintFlag, resultData.get(k).getSystonic(), resultData.get(k).getDiastonic());
	         	}
	     // The rotation is not restored, so it also applies to anything drawn on this canvas after
	     // doDraw returns.
	     canvas.rotate(-90);
		 if(ProductRef.is_mmHg)
		 	canvas.drawText("Diastolic (mmHg)", DiaTitlePOS[0], DiaTitlePOS[1], paintCharTitle);
		 else
			canvas.drawText("Diastolic (kPa)", DiaTitlePOS[0], DiaTitlePOS[1], paintCharTitle);
	}

	
	/**
	 * Clamps the reading so any out-of-range value pins to the nearest chart edge.
	 */
	public static void drawAnalyticsFlag(Activity cur_activity, Canvas canvas, Paint paintFlag,
			int systonic, int diastonic)
	{
		if(systonic < sysStart)
			systonic= (int) sysStart;
		else if(systonic > sysEnd)
			systonic= (int) sysEnd;

		if(diastonic < diaStart)
			diastonic= (int) diaStart;
		else if(diastonic > diaEnd)
			diastonic= (int) diaEnd;
		
		Bitmap bitmap = AsyncBitmapLoader.loadZoomDrawable(cur_activity, R.drawable.view_flag, (int)flag[0], (int)flag[1]);
		// For mode 0 at scale 1, a reading of 140/90 gives x = (int)(60 + 4.56 × 45 − 3) = 262 and
		// y = (int)(580 − 6.67 × 20) − 22 = 424, putting the flag's bottom edge, 3 px in from its
		// left, on the point.
		canvas.drawBitmap(bitmap, (int) (flagStartPOS[0]+ flagPerPos_POS[0]*(systonic-sysStart)- flagPosX),
		(int) (flagStartPOS[1]- flagPerPos_POS[1]*(diastonic- diaStart))- flagPosY, paintFlag);
	}
}
