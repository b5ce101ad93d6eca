/*
 * Draws a blood-pressure result screen onto a Canvas: systolic, diastolic and pulse readings (in
 * mmHg or converted to kPa), an optional temperature, date and time, status icons, and a
 * six-segment coloured bar whose pattern reflects how high the readings are. POSInit must run
 * first: it scales fixed layout tables by the X and Y ratios into static position arrays and sets
 * the text sizes that paintInit then loads into the static Paint objects. paintInit also derives
 * the bar level from the readings at that moment, so it must run again for the bar to follow new
 * readings. doDraw reads all of this plus ProductRef state on each frame and advances a frame
 * counter that drives blinking and fading.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.evvavik.dev.R;

import evvavik.PID;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpFunc;
import evvavik.kw.KwRef;
import evvavik.ou21010518.AsyncBitmapLoader;

/**
 * All layout and paint state is static, so every instance shares it and the most recent POSInit
 * and paintInit calls set it for all of them.
 */
public class KpResult extends ResultPage {
	/**
	 * White anti-aliased paint for the large reading digits; its size comes from pressureTextSize
	 * in paintInit.
	 */
	private static Paint paintLCD = new Paint(); 
	/**
	 * Smaller variant sized from pluseTextsize; the landscape branch of doDraw draws the readings
	 * with it.
	 */
	private static Paint paintLCD_S = new Paint(); 
	private static Paint paintBG1 = new Paint();   
	/**
	 * Semi-transparent fill (alpha 125 of 255) for the separator bars between value rows.
	 */
	private static Paint paintBG2 = new Paint();   
	/**
	 * Only its alpha is changed, once per segment, to fade the coloured segments of the bar.
	 */
	private static Paint paintWho = new Paint();
	private static Paint paintItem = new Paint();
	/**
	 * Black and centre-aligned, so date and time are placed by their centre; it also fills the bar
	 * column's background.
	 */
	private static Paint paint = new Paint();
	/**
	 * Right-aligned, so the x given for units and card text is where the text ends.
	 */
	private static Paint paintUnit = new Paint();
	/**
	 * Square root of the smaller scale ratio, set in POSInit; it shrinks the 23px base text less
	 * steeply than the layout.
	 */
	private static float text_Scale;

	/**
	 * Set in POSInit and read by paintInit; until POSInit runs they hold the default 0.
	 */
	private static int pressureTextSize, pluseTextsize, itemTextsize;
	/**
	 * Layout tables: each has two rows chosen by the isportrait argument, in unscaled pixels that
	 * POSInit multiplies by Xratio or Yratio. Two-entry rows are x,y; four-entry rows are
	 * x,y,width,height, except whoPos, whose entries are left, top, right, bottom.
	 */
	private static final int[][] resultBg1_default ={	{55,172} 	,	//(Portrait)
			{162,72}	};	//(Landscape)
	private static final int[][] resultBg2_default ={	{480,558}	,	//(Portrait)
			{710,308} };	//(Landscape)
	/**
	 * First entry is the x of the vertical separator drawn in the landscape branch of doDraw;
	 * second is the thickness used for every separator.
	 */
	private static final int[][] line_default ={		{383,6}		,	//(Portrait)
			{433,6}		};	//(Landscape)
	private static final int[][] temperaturePos ={		{140,50}	,	//(Portrait)
			{140,30}	};	//(Landscape)
	private static final int[][] sysDigtalPos ={			{141,171}	,	//(Portrait)
			{71,168}	};	//(Landscape)
	private static final int[][] diaDigtalPos ={			{141,370}	,	//(Portrait)
			{357,168}	};	//(Landscape)
	private static final int[][] pluseDigtalPos ={		{155,527}	,	//(Portrait)
			{202,384}	};	//(Landscape)
	private static final int[][] datePos ={				{130,595}	,	//(Portrait)
			{235,345}	};	//(Landscape)
	private static final int[][] timePos ={				{130,620}	,	//(Portrait)
			{235,370}	};	//(Landscape)
	private static final int[][] heartPos ={				{80,650,53,46}	,	//(Portrait)
			{195,395,53,46}	};	//(Landscape)
	private static final int[][] ipdPos ={				{375,600,77,56}	,	//(Portrait)
			{530,350,55,40}	};	//(Landscape)
	private static final int[][] afibPos ={				{390,600,40,45}	,	//(Portrait)
			{538,350,32,36}	};	//(Landscape)
	private static final int[][] whoPos ={				{4,172,53,712}	,	//(Portrait)
			{99,72,151,476}	};	//(Landscape)
	/**
	 * Width and height of one bar segment.
	 */
	private static final int[][] whoWH_default ={			{40,80}	,	//(Portrait)
			{42,61}	};	//(Landscape)
	private static final int[][] sysUnitPos ={			{465,325}	,	//(Portrait)
			{420,300}	};	//(Landscape)
	private static final int[][] diaUnitPos ={			{465,520}	,	//(Portrait)
			{695,300}	};	//(Landscape)
	private static final int[][] sysLebelPos ={			{465,295}	,	//(Portrait)
			{320,300}	};	//(Landscape)
	private static final int[][] diaLebelPos ={			{465,490}	,	//(Portrait)
			{595,300}	};	//(Landscape)
	private static final int[][] pluseLebelPos ={		{465,690}	,	//(Portrait)
			{610,445}	};	//(Landscape)
	private static final int[][] emailIconPos ={			{150,620,45,45}	,	//(Portrait)
			{270,370,45,45}	};	//(Landscape)
	private static final int[][] smsIconPos ={			{150,665,45,45}	,	//(Portrait)
			{270,420,45,45}	};	//(Landscape)
	private static final int[][] cardInfoPos ={			{465,580}	,	//(Portrait)
			{695,335}	};	//(Landscape)
	private static final int[][] SPEAKPos ={				{410,200,60,55}	,	//(Portrait)
			{170,255,60,55}	};	//(Landscape)
	/**
	 * Frame counter; modulo 4 it drives the placeholder blink, modulo 10 the bar fade.
	 */
	private static int drawCount = 0;
	/**
	 * Scaled results written by POSInit and read by doDraw.
	 */
	private static int[] resultBg1 = new int[2];
	private static int[] resultBg2 = new int[2];
	private static int[] line = new int[2];
	/**
	 * Origin from FrameRef.BackGroundWH; only the temperature and reading digit positions are
	 * offset by it.
	 */
	private static int[] viewPOS = new int[2];
	private static int[] tempPOS = new int[2];
	private static int[] sysDigtalPOS = new int[2];
	private static int[] diaDigtalPOS = new int[2];
	private static int[] pluseDigtalPOS = new int[2];
	private static int[] datePOS = new int[2];
	private static int[] timePOS = new int[2];
	private static int[] heartPOS = new int[4];
	private static int[] ipdPOS = new int[4];
	private static int[] afibPOS = new int[4];
	private static int[] whoPOS = new int[4];
	private static int[] whoWH = new int[2];
	/**
	 * [0] is the left margin that centres a segment in the column, [1] the vertical gap above and
	 * between segments.
	 */
	private static int[] whoBarIntVer = new int[2];
	private static int[] sysUnitPOS = new int[2];
	private static int[] diaUnitPOS = new int[2];
	private static int[] sysLebelPOS = new int[2];
	private static int[] diaLebelPOS = new int[2];
	private static int[] pluseLebelPOS = new int[2];
	private static int[] emailIconPOS = new int[4];
	private static int[] smsIconPOS = new int[4];
	private static int[] cardIDPOS = new int[2];
	/**
	 * Drawable for each of the six segments, top to bottom, with one row per level; whoLeavel
	 * returns 1 to 6. Non-gray segments fade while gray ones stay opaque.
	 */
	private static final int[][] who_bar = {{R.drawable.who_gray},
		{R.drawable.who_green,R.drawable.who_green,R.drawable.who_green,R.drawable.who_green,R.drawable.who_green,R.drawable.who_green},
		{R.drawable.who_gray,R.drawable.who_gray,R.drawable.who_gray,R.drawable.who_green,R.drawable.who_green,R.drawable.who_green},
		{R.drawable.who_yellow,R.drawable.who_yellow,R.drawable.who_yellow,R.drawable.who_yellow,R.drawable.who_yellow,R.drawable.who_yellow},
		{R.drawable.who_gray,R.drawable.who_gray,R.drawable.who_gray,R.drawable.who_gray,R.drawable.who_red,R.drawable.who_red},
		{R.drawable.who_gray,R.drawable.who_gray,R.drawable.who_red,R.drawable.who_red,R.drawable.who_red,R.drawable.who_red},
		{R.drawable.who_red,R.drawable.who_red,R.drawable.who_red,R.drawable.who_red,R.drawable.who_red,R.drawable.who_red}};
	/**
	 * Row of who_bar, set by paintInit from the readings at that moment.
	 */
	private static int whoLevel = 0;

	public KpResult(ListActivity Activity) {
		super(Activity);

	}

	/**
	 * Fills the static position arrays from row isportrait of each table: x values and widths
	 * times Xratio, y values times Yratio, truncated to int; with Xratio 1.5 a table x of 80
	 * becomes 120. Must be called before paintInit, which reads the text sizes and text_Scale set
	 * here.
	 */
	@Override
	public void POSInit(int isportrait, float Xratio, float Yratio,
			int ORG_TEXT_SIZE) {

		heartPOS=newScale(heartPos,isportrait,Xratio,Yratio);		
		ipdPOS=newScale(ipdPos,isportrait,Xratio,Yratio);		
		afibPOS=newScale(afibPos,isportrait,Xratio,Yratio);
		emailIconPOS=newScale(emailIconPos,isportrait,Xratio,Yratio);
		smsIconPOS=newScale(smsIconPos,isportrait,Xratio,Yratio);			
		// whoPos holds two corners, so even indices (left, right) take Xratio and odd ones (top,
		// bottom) Yratio, unlike newScale, which scales a width and a height.
		for(int i=0; i<2; i++)   
		{   
			whoPOS[2*i] = (int)(whoPos[isportrait][2*i]*Xratio);
			whoPOS[2*i+1] = (int)(whoPos[isportrait][2*i+1]*Yratio);   
		}
		resultBg1[0] = (int)(resultBg1_default[isportrait][0] * Xratio);
		resultBg1[1] = (int)(resultBg1_default[isportrait][1] * Yratio);
		resultBg2[0] = (int)(resultBg2_default[isportrait][0] * Xratio);
		resultBg2[1] = (int)(resultBg2_default[isportrait][1] * Yratio);

		// Row 0 scales the separator position by Yratio and row 1 by Xratio; landscape drawing
		// uses this value as an x coordinate.
		if(isportrait==0){
			line[0] = (int)(line_default[isportrait][0]*Yratio);
		}else{
			line[0] = (int)(line_default[isportrait][0]*Xratio);
		}
		line[1] = (int)(line_default[isportrait][1]*Yratio); 

		viewPOS[0] = (int)(FrameRef.BackGroundWH[isportrait][2][0] * Xratio); 
		viewPOS[1] = (int)(FrameRef.BackGroundWH[isportrait][2][1] * Yratio); 


		tempPOS[0] = (int)(temperaturePos[isportrait][0] * Xratio) + viewPOS[0];
		tempPOS[1] = (int)(temperaturePos[isportrait][1] * Yratio) + viewPOS[1];
		int Sdigi[]= new int[2];
		int Ddigi[]= new int[2];
		if(isportrait==0){
			Sdigi[0] = (int)(sysDigtalPos[isportrait][0] * Xratio) + viewPOS[0];
			Sdigi[1] = (int)(sysDigtalPos[isportrait][1] * Yratio) + viewPOS[1];
			Ddigi[0] = (int)(diaDigtalPos[isportrait][0] * Xratio) + viewPOS[0];
			Ddigi[1] = (int)(diaDigtalPos[isportrait][1] * Yratio) + viewPOS[1];
		}else{
			// Here the digit x positions get extra factors of 1.5 and 1.08 on top of Xratio; with
			// Xratio 1 the systolic x 71 becomes 106 before viewPOS[0] is added.
			Sdigi[0] = (int)(sysDigtalPos[isportrait][0] * Xratio*1.5f) + viewPOS[0];
			Sdigi[1] = (int)(sysDigtalPos[isportrait][1] * Yratio) + viewPOS[1];
			Ddigi[0] = (int)(diaDigtalPos[isportrait][0] * Xratio*1.08f) + viewPOS[0];
			Ddigi[1] = (int)(diaDigtalPos[isportrait][1] * Yratio) + viewPOS[1];
		}
		sysDigtalPOS[0] = Sdigi[0];
		sysDigtalPOS[1] = Sdigi[1];

		diaDigtalPOS[0] = Ddigi[0];
		diaDigtalPOS[1] = Ddigi[1];
		pluseDigtalPOS[0] = (int)(pluseDigtalPos[isportrait][0] * Xratio) + viewPOS[0];
		pluseDigtalPOS[1] = (int)(pluseDigtalPos[isportrait][1] * Yratio) + viewPOS[1];


		// Unlike the digits, the time, date, segment size, unit, label and card positions are not
		// offset by viewPOS.
		timePOS[0] = (int)(timePos[isportrait][0] * Xratio);
		timePOS[1] = (int)(timePos[isportrait][1] * Yratio);

		datePOS[0] = (int)(datePos[isportrait][0] * Xratio); 
		datePOS[1] = (int)(datePos[isportrait][1] * Yratio);

		whoWH[0]=(int)(whoWH_default[isportrait][0] * Xratio); 
		whoWH[1]=(int)(whoWH_default[isportrait][1] * Yratio);

		sysUnitPOS[0]=(int)(sysUnitPos[isportrait][0] * Xratio); 
		sysUnitPOS[1]=(int)(sysUnitPos[isportrait][1] * Yratio);
		diaUnitPOS[0]=(int)(diaUnitPos[isportrait][0] * Xratio); 
		diaUnitPOS[1]=(int)(diaUnitPos[isportrait][1] * Yratio);
		sysLebelPOS[0]=(int)(sysLebelPos[isportrait][0] * Xratio); 
		sysLebelPOS[1]=(int)(sysLebelPos[isportrait][1] * Yratio);
		diaLebelPOS[0]=(int)(diaLebelPos[isportrait][0] * Xratio); 
		diaLebelPOS[1]=(int)(diaLebelPos[isportrait][1] * Yratio);
		pluseLebelPOS[0]=(int)(pluseLebelPos[isportrait][0] * Xratio); 
		pluseLebelPOS[1]=(int)(pluseLebelPos[isportrait][1] * Yratio);

		cardIDPOS[0]=(int)(cardInfoPos[isportrait][0] * Xratio); 
		cardIDPOS[1]=(int)(cardInfoPos[isportrait][1] * Yratio);

		// With ratios 0.5 and 0.8 this gives about 0.707, so the 23px text in paintInit becomes
		// about 16px.
		text_Scale = (float)Math.sqrt(Xratio<Yratio ? Xratio:Yratio);		

		if(isportrait==0){
			// Six segments leave seven equal gaps. With both ratios 1 and row 0: column height
			// 712-172=540, segments 6*80=480, gap 60/7=8; margin (53-4-40)/2=4 centres the 40px
			// segment in the 49px column.
			whoBarIntVer[1] = (whoPOS[3]-whoPOS[1] -(whoWH[1]*6))/7 ;//px
			whoBarIntVer[0] = (whoPOS[2]-whoPOS[0] -whoWH[0])/2 ;//px

			// Reading sizes are fractions of ORG_TEXT_SIZE: 0.4 for pressure and 0.25 for pulse
			// here, 0.27 and 0.20 in the other branch.
			pressureTextSize = (int)(ORG_TEXT_SIZE*0.4);
			pluseTextsize = (int)(ORG_TEXT_SIZE*0.25);
			itemTextsize = (int)(30.0f*Xratio);
		}else{
			whoBarIntVer[1] = (whoPOS[3]-whoPOS[1] -(whoWH[1]*6))/7 ;//px
			whoBarIntVer[0] = (whoPOS[2]-whoPOS[0] -whoWH[0])/2 ;//px

			pressureTextSize = (int)(ORG_TEXT_SIZE*0.27);
			pluseTextsize = (int)(ORG_TEXT_SIZE*0.20);
			itemTextsize = (int)(30.0f*Xratio);
		}
	}


	/**
	 * Loads the sizes from POSInit into the paints, so it must follow POSInit; the typeface given
	 * is applied only to the reading digits.
	 */
	@Override
	public void paintInit(Typeface tf) {
		paintLCD.setColor(Color.argb(255,255,255,255));
		paintLCD.setTypeface(tf);
		paintLCD.setTextSize(pressureTextSize);
		paintLCD.setAntiAlias(true);

		paintLCD_S.setColor(Color.argb(255,255,255,255));
		paintLCD_S.setTypeface(tf);
		paintLCD_S.setTextSize(pluseTextsize);
		paintLCD_S.setAntiAlias(true);

		paintBG1.setColor(APP.resultBg1Color);
		paintBG1.setAntiAlias(true);

		paintBG2.setColor(Color.argb(125,239,247,231));
		paintBG2.setAntiAlias(true);

		paintItem.setTypeface(Typeface.DEFAULT_BOLD);
		paintItem.setTextAlign(Paint.Align.RIGHT);
		paintItem.setTextSize(itemTextsize);
		paintItem.setAntiAlias(true);

		paint.setColor(Color.rgb(0,0,0));
		paint.setTextSize(23.0f*text_Scale);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		paintUnit.setColor(Color.rgb(0, 0, 0));
		paintUnit.setTextSize(23.0f*text_Scale);
		paintUnit.setAntiAlias(true);
		paintUnit.setTextAlign(Paint.Align.RIGHT);        
		// Computed here rather than in doDraw, so the bar keeps this level until paintInit runs
		// again.
		whoLevel = whoLeavel();  
	}

	/**
	 * Draws one frame in a fixed order: separators, temperature, readings or placeholders, date
	 * and time, icons, bar column, units, labels, message icons, card text. Branches follow the
	 * live configuration orientation, while the positions come from the row POSInit was given.
	 */
	@Override
	public void doDraw(Canvas canvas, boolean screenLight) {
		String mm="0",kpa="0.0";
		// The column height is split into three equal value rows and two separators. For a 540px
		// column from y 172 with 6px separators, band is (540-12)/3=176, so the first separator
		// spans 348-354 and the second 530-536.
		int Y = whoPOS[3]-whoPOS[1];
		// height of each of the three value rows between the separator lines
		int band = (Y-(2*line[1]))/3;
		int [] line1=new int[2];
		int [] line2=new int[2];
		line1[0]=whoPOS[1]+(Y-(2*line[1]))/3;
		line1[1]=line1[0]+line[1]; 
		line2[0]=whoPOS[1]+2*band+line[1];
		line2[1]=line2[0]+line[1];
		// Portrait draws two horizontal separators; otherwise one horizontal separator at the top
		// of the fourth segment slot and a vertical one at line[0], spanning three segment slots.
		if	(( EvvaVikActivity.activity.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT ) {
			canvas.drawRect(resultBg1[0], line1[0], resultBg2[0], line1[1], paintBG2);
			canvas.drawRect(resultBg1[0], line2[0], resultBg2[0], line2[1], paintBG2);
		}else{
			canvas.drawRect(resultBg1[0]-50, whoPOS[1]+(whoWH[1]+whoBarIntVer[1])*3 +whoBarIntVer[1] , resultBg2[0], whoPOS[1]+(whoWH[1]+whoBarIntVer[1])*3 +whoBarIntVer[1]+line[1], paintBG2);
			canvas.drawRect(line[0], resultBg1[1], line[0]+line[1], resultBg1[1]+(whoWH[1]+whoBarIntVer[1])*3 +whoBarIntVer[1], paintBG2);
		}

		// Temperature appears only with a positive Fahrenheit reading; Scale true converts it with
		// KpFunc.TempF2C. %3d pads to three characters, so 98 becomes " 98" before the degree
		// sign.
		if(ProductRef.haveTemp && ProductRef.temperatureF>0){
			if(ProductRef.Scale){
				mm =String.format("%3d", KpFunc.TempF2C(ProductRef.temperatureF)) +"\u2103"; 
				canvas.drawText(mm,tempPOS[0],tempPOS[1],paintItem);
			}else{
				mm =String.format("%3d", ProductRef.temperatureF) +"\u2109";
				canvas.drawText(mm,tempPOS[0],tempPOS[1],paintItem);
			}
		}else{
			canvas.drawText("",tempPOS[0],tempPOS[1],paintItem);	
		}
		// Real values need all three readings positive and KP as the selected type or current
		// product; otherwise placeholders are drawn.
		if( ProductRef.Systolic>0 && ProductRef.Diastolic>0 && ProductRef.Pulse >0 && (ProductRef.select_type==PID.KP.ordinal() || KwRef.getCurProduct() == KwRef.PRODUCT.KP)) //不在KP 顯示---
		{
			// The pulse text's bounds, measured with paintLCD, give the height that centres each
			// portrait reading in its row: baseline = row top + band/2 + height/2.
			mm = String.format("%3d", ProductRef.Pulse); 
			Rect bounds1= new Rect();
			paintLCD.getTextBounds(mm, 0, mm.length(), bounds1);
			int PluseTextHigh= bounds1.height();
			int PluseTextWidth= bounds1.width();
			int pH,pL;
			pH=resultBg2[0];
			pL=resultBg1[0];

			if(ProductRef.is_mmHg){
				if	(( EvvaVikActivity.activity.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT ) {
					mm = String.format("%3d", ProductRef.Systolic); 
					canvas.drawText(mm,sysDigtalPOS[0],whoPOS[1]+band/2+PluseTextHigh/2,paintLCD);
					mm=  String.format("%3d", ProductRef.Diastolic) ;
					canvas.drawText(mm,diaDigtalPOS[0],line1[1]+band/2+PluseTextHigh/2,paintLCD);   
				}else{
					// Landscape shifts the digits right by a third of that measured width and
					// draws them with the smaller paint.
					mm = String.format("%3d", ProductRef.Systolic); 
					canvas.drawText(mm,sysDigtalPOS[0]+(PluseTextWidth/3)*1,sysDigtalPOS[1],paintLCD_S);
					mm=  String.format("%3d", ProductRef.Diastolic) ;
					canvas.drawText(mm,diaDigtalPOS[0]+(PluseTextWidth/3),diaDigtalPOS[1],paintLCD_S);   
				}
			}else{
				// kPa is mmHg divided by 7.5: 120 gives 16.0 and 80 gives 10.7, formatted to one
				// decimal.
				kpa = String.format("%4.1f", (float)(ProductRef.Systolic / 7.5)); 
				canvas.drawText(kpa,sysDigtalPOS[0],sysDigtalPOS[1],paintLCD);
				kpa= String.format("%4.1f", (float)(ProductRef.Diastolic / 7.5)); 
				canvas.drawText(kpa,diaDigtalPOS[0],diaDigtalPOS[1],paintLCD);
			}         
			if	(( EvvaVikActivity.activity.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT ) {
				canvas.drawText(String.format("%3d", ProductRef.Pulse),diaDigtalPOS[0],band/2+line2[1]+PluseTextHigh/2,paintLCD);
			}else{
				mm = String.format("%3d", ProductRef.Pulse);
				canvas.drawText(mm,line[0]-PluseTextWidth/2,pluseDigtalPOS[1],paintLCD_S);               
			}            
		}else{
			// During an NFC-V or ISO-DEP read the placeholders are skipped on two frames of every
			// four, which makes them blink; the empty branch is the off phase.
			if((ProductRef.isReadNFCV || ProductRef.isReadISODEP) && (drawCount % 4 < 2)){//閃爍
			}else{
				if(ProductRef.is_mmHg){
					canvas.drawText("---",sysDigtalPOS[0],sysDigtalPOS[1],paintLCD);
					canvas.drawText("---",diaDigtalPOS[0],diaDigtalPOS[1],paintLCD);  
				}else{
					canvas.drawText("--.-",sysDigtalPOS[0],sysDigtalPOS[1],paintLCD);
					canvas.drawText("--.-",diaDigtalPOS[0],diaDigtalPOS[1],paintLCD);   
				}
				canvas.drawText("---",pluseDigtalPOS[0],pluseDigtalPOS[1],paintLCD); 
			}
		} 
		// x just right of the bar column (margin plus segment width plus 50px); date, time and
		// heart icon start here.
		int leftSetRam = whoWH[0]+whoPOS[0]+whoBarIntVer[0]+50;
		if(ProductRef.resultDate != null || ProductRef.resultTime != null){			
			mm = ProductRef.resultDate; 
			Rect bounds= new Rect();
			paint.getTextBounds(mm, 0, mm.length(), bounds);
			int TextHigh= bounds.height();
			int TextWidth= bounds.width();

			String mm2 = ProductRef.resultTime;
			Rect bounds2= new Rect();
			paint.getTextBounds(mm2, 0, mm2.length(), bounds2);
			int TextHigh2= bounds2.height();
			int TextWidth2= bounds2.width();        	

			if	(( EvvaVikActivity.activity.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT ){

				mm = ProductRef.resultDate ; 
				// paint is centre-aligned, so the date centred at leftSetRam+width/2 starts at
				// leftSetRam, and the time, centred at leftSetRam+dateWidth-timeWidth/2, ends
				// where the date ends.
				canvas.drawText(mm,leftSetRam+TextWidth/2,line2[1]+(int)(TextHigh*1.5 ),paint);
				mm2 = ProductRef.resultTime;
				canvas.drawText(mm2,leftSetRam+TextWidth-TextWidth2+TextWidth2/2,line2[1]+(int)(TextHigh*3.5 ),paint);

			}else{	
				mm = ProductRef.resultDate ; 
				// Landscape puts date and time below the horizontal separator, four and eight
				// separator thicknesses down.
				canvas.drawText(mm,leftSetRam+TextWidth/2,whoPOS[1]+(whoWH[1]+whoBarIntVer[1])*3 +whoBarIntVer[1]+line[1]*4 ,paint);
				mm2 = ProductRef.resultTime;
				canvas.drawText(mm2,leftSetRam+TextWidth-TextWidth2+TextWidth2/2,whoPOS[1]+(whoWH[1]+whoBarIntVer[1])*3 +whoBarIntVer[1]+line[1]*8,paint);
			}  
		}
		// Each bitmap is fetched through AsyncBitmapLoader.loadZoomDrawable at its scaled size on
		// every frame.
		canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_heart,heartPOS[2],heartPOS[3] ), leftSetRam, heartPOS[1]   ,null);
		// Portrait: the IPD icon's right edge meets the display width, its bottom at the middle of
		// the third row; the AFIB icon sits 50px further left with its top at that middle.
		if	(( EvvaVikActivity.activity.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT ) { 
			DisplayMetrics metric = new DisplayMetrics();  
			EvvaVikActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);  
			int width= metric.widthPixels;  
			if(ProductRef.IPD) 
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_ipd,ipdPOS[2],ipdPOS[3] ), width-ipdPOS[2], line2[1]+band/2-ipdPOS[3] ,null);
			if(ProductRef.AFIB) 
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.afib,afibPOS[2],afibPOS[3] ), width-afibPOS[2]-50, line2[1]+band/2,null); 
		}else{			
			// Landscape offsets both icons by half the pulse label's width as measured with
			// paintItem.
			String Item = context.getString(R.string.label_pulse); // 脈搏
			Rect bounds2= new Rect();
			paintItem.getTextBounds(Item, 0, Item.length(), bounds2);
			int TextWidth2= bounds2.width();
			if(ProductRef.IPD) 
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_ipd,ipdPOS[2],ipdPOS[3] ), TextWidth2/2+ipdPOS[0]+ipdPOS[2]/2-25, resultBg2[1]-line[1]*4  ,null);
			if(ProductRef.AFIB) 
				canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.afib,afibPOS[2],afibPOS[3] ), TextWidth2/2+afibPOS[0]+ipdPOS[2]/2-25, resultBg2[1]+ipdPOS[3]-line[1]*2,null);
		}
		// Fills the whole bar column black before the segments are drawn over it.
		canvas.drawRect(whoPOS[0],whoPOS[1],whoPOS[2],whoPOS[3], paint);

		// Coloured segments fade on a ten-frame triangle: drawCount%10 of 0..5 gives alpha
		// 55,95,135,175,215,255, then 6..9 gives 215,175,135,95. Segment i's top is column top +
		// gap + i*(height+gap).
		for(int i=0;i<6;i++){
			if(who_bar[whoLevel][i]!= R.drawable.who_gray){
				if(drawCount%10 < 6){
					paintWho.setAlpha(55+(drawCount%10)*40);
				}else{
					paintWho.setAlpha(255-((drawCount%10)-5)*40); 
				}
			}else{
				paintWho.setAlpha(255);
			}
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, who_bar[whoLevel][i],whoWH[0],whoWH[1] ),
					whoPOS[0]+whoBarIntVer[0],whoPOS[1]+(whoWH[1]+whoBarIntVer[1])*i+whoBarIntVer[1] ,paintWho);
		} 
		// In portrait each unit baseline sits at 70% of its row height; in landscape both share
		// one baseline three separator thicknesses above the horizontal separator.
		if(ProductRef.is_mmHg){
			if	(( EvvaVikActivity.activity.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT ){
				mm="mmHg";
				canvas.drawText(mm,sysUnitPOS[0],whoPOS[1]+(int)(band*0.7),paintUnit);
				canvas.drawText(mm,diaUnitPOS[0],line1[1]+(int)(band*0.7),paintUnit);
			}else{
				mm="mmHg";  
				canvas.drawText(mm,sysUnitPOS[0],whoPOS[1]+(whoWH[1]+whoBarIntVer[1])*3 +whoBarIntVer[1]-line[1]*3,paintUnit);
				canvas.drawText(mm,diaUnitPOS[0],whoPOS[1]+(whoWH[1]+whoBarIntVer[1])*3 +whoBarIntVer[1]-line[1]*3,paintUnit);
			}
		}else{
			mm="kPa";
			canvas.drawText(mm,sysUnitPOS[0],sysUnitPOS[1],paintUnit);
			canvas.drawText(mm,diaUnitPOS[0],diaUnitPOS[1],paintUnit);
		}
		// paintItem is right-aligned; portrait labels sit at the vertical middle of their rows.
		if	(( EvvaVikActivity.activity.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT ) {
			String Item = context.getString(R.string.label_sys);
			canvas.drawText(Item,sysLebelPOS[0],whoPOS[1]+band/2,paintItem);
			Item = context.getString(R.string.label_dia);
			canvas.drawText(Item,diaLebelPOS[0],line1[1]+band/2,paintItem);
			Item = context.getString(R.string.label_pulse);
			canvas.drawText(Item,pluseLebelPOS[0],pluseLebelPOS[1],paintItem);         
		}else{
			int pH=resultBg2[0];
			int pL=resultBg1[0];
			// Landscape shifts the systolic and diastolic labels left by the pulse label's width
			// and up by its height, and the pulse label right by half that width.
			String Item = context.getString(R.string.label_pulse); 
			Rect bounds2= new Rect();
			paintItem.getTextBounds(Item, 0, Item.length(), bounds2);
			int TextHigh= bounds2.height();
			int TextWidth= bounds2.width();
			Item = context.getString(R.string.label_sys); // 收縮壓
			canvas.drawText(Item, sysLebelPOS[0]-TextWidth,sysLebelPOS[1]-TextHigh,paintItem);            
			Item = context.getString(R.string.label_dia); // 舒張壓
			canvas.drawText(Item,diaLebelPOS[0]-TextWidth,diaLebelPOS[1]-TextHigh,paintItem);            
			Item = context.getString(R.string.label_pulse); // 脈搏
			canvas.drawText(Item,pluseLebelPOS[0]+TextWidth/2,pluseLebelPOS[1]+line[1]*2,paintItem);            
		}
		// INFO is a bit set: 0x4 shows the SMS icon and 0x2 the email icon, independently.
		if((ProductRef.INFO & 0x4) ==0x4){			
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms,smsIconPOS[2],smsIconPOS[3] ), smsIconPOS[0], smsIconPOS[1]  ,paint);
		}
		if((ProductRef.INFO & 0x2) ==0x2){
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email,emailIconPOS[2],emailIconPOS[3] ), emailIconPOS[0], emailIconPOS[1]  ,paint);
		}
		// Right-aligned by paintUnit, so the ID and name end at cardIDPOS[0].
		if (ProductRef.isCardMode) {
			mm = ProductRef.CardID + "   " + ProductRef.CardName; //身份資料
			canvas.drawText(mm, cardIDPOS[0], cardIDPOS[1], paintUnit);
		} 
		// Advanced once per frame, after the blink and fade above have read it.
		drawCount += 1;
	}	
	/**
	 * Maps each reading to a level 1 to 6 and returns the higher. Systolic: up to 119 gives 1,
	 * 120-129 gives 2, 130-139 gives 3, 140-159 gives 4, 160-179 gives 5, 180 and up gives 6.
	 * Diastolic: up to 79 gives 1, 80-84 gives 2, 85-89 gives 3, 90-99 gives 4, 100-109 gives 5,
	 * 110 and up gives 6. For 150/85 that is 4 and 3, so 4.
	 */
	private static int whoLeavel(){
		int sl=0,dl=0,l=0;
		if(ProductRef.Systolic >=180){
			sl=6;
		}else{
			if(ProductRef.Systolic >=140){
				sl=(ProductRef.Systolic - 120)/20 +3;
			}else{
				if(ProductRef.Systolic > 119){
					sl=(ProductRef.Systolic - 110)/10 +1;
				}else{
					sl=1;
				}
			}
		}
		if(ProductRef.Diastolic >= 110){
			dl=6;
		}else{
			if(ProductRef.Diastolic >= 90){
				dl=(ProductRef.Diastolic - 80)/10 +3;
			}else{
				if(ProductRef.Diastolic > 79){
					dl=(ProductRef.Diastolic - 75)/5 +1;
				}else{
					dl = 1;
				}
			} 
		}		
		return l=(sl>dl?sl:dl);
	}
	/**
	 * Returns a new array of x, y, width, height from row isportrait; both size entries use
	 * Xratio, so an icon keeps its table proportions: 53x46 at Xratio 2 becomes 106x92.
	 */
	int [] newScale(int[][] src,int isportrait, float Xratio, float Yratio){
		int[] dst = new int [4];
		dst[0] = (int)(src[isportrait][0] * Xratio); 
		dst[1] = (int)(src[isportrait][1] * Yratio);        
		dst[2] = (int)(src[isportrait][2] * Xratio); 
		dst[3] = (int)(src[isportrait][3] * Xratio);
		return dst;        
	} 
}
