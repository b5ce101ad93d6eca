/*
 * Draws a live temperature screen on a Canvas: a gauge whose mercury column follows the current
 * reading, a large reading in °C or °F with L and H limits, a battery icon, the use time, and a
 * trend graph of up to 50 readings. POSInit scales fixed design coordinates by orientation and x/y
 * ratios into static pixel positions. At the start of every frame, doDraw replays POSInit with its
 * saved arguments before drawing, so layout and pens are rebuilt per frame. Readings come from
 * static ProductRef fields; a timer task set up by DrawLineTimerTask copies the latest one into
 * Temp each second and calls drawTempLine, which writes a ring of 50 point slots that doDraw joins
 * with segments. paintInit must follow a POSInit call, and DataInit or DataInit2 clears the ring
 * and the use time.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.res.Resources;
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
import android.util.Log;

import com.evvavik.dev.R;

import norveto.main.main.misc.WindowAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.BasicAPP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.uicalculator.ScreenSize;

/**
 * Positions live in static fields, so every instance and the static helpers such as drawTempLine
 * and TemptoLine read the layout produced by the most recent POSInit call.
 */
public class BeaconMeasure extends MeasurePage {
	
    /**
     * Only one constant exists, so displayType.ordinal() is 0 whenever displayType is set, and the
     * first row of each per-display table is read.
     */
    public enum DISPLAY_TYPE { KS3160 };
    /**
     * Set by the constructor from the model name; being static, the last constructed instance
     * decides it for all.
     */
    public static DISPLAY_TYPE displayType;
    
    private static final String TAG = "BeaconMeasure";
    
	public static final int RECORD_ZONE_MAX_NUM = 48;
	public static final int RECYCLE_ZONE_MAX_NUM = 48;
	/**
	 * Equals RECORD_ZONE_MAX_NUM plus RECYCLE_ZONE_MAX_NUM (48 + 48).
	 */
	public static final int ALL_DATA_NUM = 96;
	public static final long RECORD_IN_TIME = 1000 * 60;

	
	private static final float centerRatio = (float) 0.22;  
    private static final float outerRatio = (float) 0.39;
 
	/**
	 * Trend-graph geometry filled in by POSInit when orientation first becomes known or changes:
	 * Length is the vertical axis height, Bottom and Middle are its lower end and midpoint in
	 * pixels, and Left is its x position.
	 */
	static float  temperature_Colorful_Basic_Line_Length = 0.0f;
	static float temperature_Colorful_Basic_Line_Middle_Y_Position = 0.0f;
	static float temperature_Colorful_Basic_Line_Bottom_Position = 0.0f;
	static float temperature_Colorful_Basic_Line_Left_Position = 0.0f;
	static float humidityOriginX; 
	static float humidityOriginY;
	static float lgSideLength;
	static float[] lgX,lgY;;
	static float[] lgStandard;
	static float humiditySideLength;
	static float batteryX = 0.0f, batteryY = 0.0f;
    static float showBatteryX = 0.0f, showBatteryY = 0.0f;
    static int batteryPower = 0;
	static float showTimeX = 0.0f, showTimeY = 0.0f;
	static ArrayList<Float> itemPosX = new ArrayList<Float>();
	public static ArrayList<Float> itemPosY = new ArrayList<Float>();
	public static ArrayList<Integer> itemTemperature = new ArrayList<Integer>();
	public static int recordCount = 0;
	public static int recyclerCount = 0;
    /**
     * calPosY reads these as band limits, from maxTemp at the top down to minTemp; all start at
     * -100.
     */
    public static int maxTemp = -100;
    static int sprTemp = -100;
    public static int standardTemp = -100;
    static int smrTemp = -100;
    public static int minTemp = -100;
    public static boolean isPillTouch = false;
    static int preOrientation= -100;
    public static boolean isTwentyMinutes = false;
    /**
     * Overwritten by resetItemPos according to screen width: multiplier shifts the x of the y-axis
     * bitmap in doDraw, and lineStroke sets the widths of paint5, paint6 and the gradient pen.
     */
    static float multiplier = 0.92f;
    static int lineStroke = 10;
    public static float showTemp = 0f; 
    /**
     * Recomputed by doDraw as left, top, right and bottom of the pill icon area plus a 50 px
     * margin, starting at the gauge's right edge.
     */
    public static float[] Pill_XY = new float[4];
    public static int PillAlpha = 100;
    
    /**
     * Capacity of the trend ring: lineX, lineY and lineTemp hold one slot per reading, and
     * setCount is the next slot drawTempLine will write.
     */
    public static int MaxSize = 50;
    public static float[] lineX = new float[MaxSize];
    public static float[] lineY = new float[MaxSize];
    public static float[] lineTemp = new float[MaxSize];
    public static int setCount = 0;
    /**
     * Evaluated at class load while lgSideLength is still 0, so addX starts at 0 until DataInit,
     * DataInit2 or a wrap in drawTempLine recomputes it as one step of lgSideLength * 2 / 50.
     */
    public static float addX = lgSideLength*2/MaxSize;
    public static int FirstTemp = 0;
   
    /**
     * Latest raw reading, in the same units as ProductRef.Systolic; set by setiTemp and read by
     * getiTemp for the mercury column.
     */
    public static int Temp = 0;
    public static int Temp2 = 0;
    
    public static int ibettery = 0;
   
	/**
	 * Design-space gauge rectangles indexed [display type][orientation][x, y, width, height];
	 * POSInit multiplies x and width by xratio, and y and height by yratio.
	 */
	private final int[][][] gaugeHgPos = {
										  {
											 {28, 172, 51, 542},
											 {137, 72, 54, 404}
											}, 
										 {
										  	 {5, 172, 51, 542},
											 {90, 72, 54, 404}
									     }   
				  					  };

	private final int[][][] lineStart_firstDefault = {
			                                        {
		                                             {28, 450}, 
		                                             {137, 280}
                                                    }, 
			                                   		  {
				                                        {28, 360}, 
				                                        {90, 280}
		                                        	  }
			                                       };
		
	/**
	 * Only the y values are read; POSInit takes the end x from the screen width or from the bottom
	 * bar position instead.
	 */
	private final int[][][] lineEnd_firstDefault = {
								                    {
								                    	{SharedPrefsUtil.PHONE_WIHGT, 450}, 
								                    	{710, 280}
								                    },  
									                    {
									                    	{SharedPrefsUtil.PHONE_WIHGT, 360}, 
									                    	{530, 280}
							                            }
										                    };
			
	/**
	 * This table and the ones below are indexed by orientation alone, as [x, y] or [x, y, width,
	 * height]; POSInit scales alarmtem, alarmmove, breatheimg and resutlPos by changeX/changeY
	 * rather than by the raw ratios.
	 */
	private final int[][] lineStart_secondDefault = {
									{28, 540}, 
									{530, 73}
							   };
		
	private final int[][] lineEnd_secondDefault = {
	                                 {SharedPrefsUtil.PHONE_WIHGT, 540},
		                             {530,  470}
						             }; 
	private final int[][] gridScreen_default = {
									{480, 541}, 
									{620,  408}
							   }; 
	private final int[][][] lcdPos = {
			                        {
			                        	{160, 260},
			                        	{350, 120}
		                            },
		                             {
		                            	{160, 200},
		                            	{190, 120}
		                            	}
			                       };
		
	private final int[][] alarmtem = { 
									  {500, 250},
									  {400, 150}
							        }; 
	private final int[][] alarmmove = {  
			                           {500, 550}, 
			                           {710, 150}
							        }; 
	private final int[][] breatheimg = { 
			                            {313, 226},
			                            {313, 256}
							         };
		
	/**
	 * Width and height are scaled by the smaller of the two ratios, so the button stays square.
	 */
	private final int[][] stopBtnPos = {
			                            {320, 653, 122, 122},
			                            {644, 340, 122, 122}
			                          };

	private final int[] hgWidth = {
                            12,
                            10
                          };

	private final int[][] resutlPos = {
		                               {380, 532},
		                               {555, 395}
	                                 };

	private static float[] ihgwh = new float[2], iperHgPOS = new float[2];
	private static int[] ilineStartFirst = new int[2],
	ilineEndFirst = new int[2],
	ilineStartSecond = new int[2],
	ilineEndSecond = new int[2],
	igridScreen = new int[2],
	ilcdPOS = new int[2],
	ialarmTem = new int[2],
	ialarmMove = new int[2],
	ibreatheImg = new int[2],
	bottom_Bar_Position = new int[2],
	temperature_Unit_Position = new int[2],
	iresutlPOS = new int[2],
	 textPOS = new int[2]; 
	
	/**
	 * igaugeHgPOS holds the scaled gauge rectangle as x, y, width, height; istopBtnPOS uses the
	 * same layout for the stop button.
	 */
	private static  int[] istopBtnPOS = new int[4],
	iviewPOS = new int[2],
	igaugeHgPOS = new int[4];

	
	/**
	 * Static pens shared by every instance; paintInit configures the text pens, and doDraw sets
	 * the alpha of ipaintPill and ipaintBMP each frame.
	 */
	private static Paint ipaintGrid = new Paint(),
	ipaintLCD = new Paint(),
	ipaintLCD2 = new Paint(),
	ipaintBMP = new Paint(),
	ipaintPill = new Paint(),
	ipaintWave = new Paint();

	private final int GRID_W_H = 30;

	private static int igridWigth, idigtalTextSize;
	private static float BMPX, BMPY;
		private static int Lineorientation;
	
	/**
	 * Only the two listed model names set displayType; any other name leaves the static value as
	 * it was, so POSInit then uses whatever an earlier instance stored.
	 */
	public BeaconMeasure(EvvaVikActivity context, String modelName) {
		super(context);
		switch(modelName){
	   		case "KD-31601":
	   		case "KD-3160":
	   			BeaconMeasure.displayType = DISPLAY_TYPE.KS3160;
	   			break;
		}
		
		initData(context);
	}

	private EvvaVikActivity context;
	int mat_black ;
	boolean isPOSInit = false; 

	private void initData(EvvaVikActivity context) {
		this.context = context;
		Resources resources = context.getResources();
		mat_black = resources.getColor(R.color.mat_black);
		isPOSInit = false;
	}
	
    static int widthPixels, heightPixels;
    /**
     * Arguments of the last POSInit call, replayed by doDraw each frame; lastSX also sizes the
     * text pens in paintInit.
     */
    int lastO, lastLL, lastLH;
    float lastSX, lastSY;
    int tempColor = 255;
    /**
     * Handler() binds to the Looper of the thread that constructs the page, so the colour runnable
     * runs on that thread.
     */
    Handler TempColor = new Handler();
    Boolean changeColor = true;
	
	// Pulses tempColor between 255 and 155 every 100 ms
	private Runnable color = new Runnable() { 		
        // Each run moves one step of 10, turning downward on reaching 255 and upward on reaching
        // 155: 255, 245 … 155, then 165 … back to 255. The runnable does not repost itself; doDraw
        // removes and posts it once per frame.
        public void run() { 
            if (tempColor == 255)
                changeColor = true;
            if (tempColor == 155)
                changeColor = false; 
            if (changeColor) {
                tempColor = tempColor - 10;
            } else {
                tempColor = tempColor + 10;
            }
	 }};
	 
    final int redHT = Color.rgb(237, 3, 47);
	final int blueLT = Color.rgb(3, 116, 182);
	final int grayDL = Color.rgb(77, 74, 74);
	/**
	 * Five evenly spaced stops: the gradient drawn in doDraw runs red across its top quarter,
	 * white at the middle and blue across its bottom quarter.
	 */
	final int[] colorArray = new int[] { redHT, redHT, Color.WHITE, blueLT, blueLT };
	final float[] colorZone = new float[] { 0.0f, 0.25f, 0.5f, 0.75f, 1.0f };
	/**
	 * Turns the design tables into screen pixels for the given orientation (0 or 1, used as a row
	 * index) and x/y ratios, and rebuilds the pens and wave arrays. Trend-graph geometry is
	 * recomputed only on the first call or when orientation changes. Because doDraw calls this
	 * every frame with the stored arguments, every field written here is refreshed per frame.
	 */
	@Override
	public void POSInit(final int orientation, final float xratio,
			final float yratio, final int dstscreenWidth,
			final int dstscreenHeight) {

		heightPixels =  WindowAttributes.getStaticScreenHeight(context);
		widthPixels = ScreenSize.getWidth(context);
        lastO = orientation;
        lastSX = xratio;
        lastSY = yratio;
        lastLL = dstscreenWidth;
        lastLH = dstscreenHeight;
        BMPX = xratio;
        BMPY = yratio;
        Lineorientation = orientation;
        // Smaller of the two ratios, used so square elements are not stretched; xratio 2 and
        // yratio 1.5 give 1.5.
        float myRatio = xratio <yratio? xratio:yratio;     
		// i = 0 fills x and y, and i = 1 fills width and height; orientation 0 with both ratios 2
		// turns {28, 172, 51, 542} into {56, 344, 102, 1084}.
		for (int i = 0; i < 2; i++) {
			igaugeHgPOS[i * 2] = (int) (gaugeHgPos[displayType.ordinal()][orientation][i * 2] * xratio);
			igaugeHgPOS[i * 2 + 1] = (int) (gaugeHgPos[displayType.ordinal()][orientation][i * 2 + 1] * yratio);
		}

		ihgwh[1] =  dstscreenHeight;
		ihgwh[0] = hgWidth[orientation] * xratio;

		ilineStartFirst[0] = (int) (lineStart_firstDefault[displayType.ordinal()][orientation][0]
				* xratio);
		ilineStartFirst[1] = (int) (lineStart_firstDefault[displayType.ordinal()][orientation][1]
				* yratio);
	 
		igridScreen[0] = (int) (gridScreen_default[orientation][0] * xratio);
 
		igridScreen[1] = (int) (gridScreen_default[orientation][1] * yratio);

		// bottom_Bar_Position still holds the previous call's values here (zeros on the first
		// call), since it is reassigned further down; the block after the orientation check
		// repeats this assignment with the fresh values.
		ilineEndFirst[0] =  orientation==0?widthPixels: bottom_Bar_Position[orientation] ;
		 
		ilineEndFirst[1] =  (int) (lineEnd_firstDefault[displayType.ordinal()][orientation][1]
				* yratio);

		ilineStartSecond[0] = (int) (lineStart_secondDefault[orientation][0] * xratio);
		ilineStartSecond[1] = (int) (lineStart_secondDefault[orientation][1] * yratio);
	
		ilineEndSecond[0] = (int) (lineEnd_secondDefault[orientation][0] * xratio);
		ilineEndSecond[1] = (int) (lineEnd_secondDefault[orientation][1] * yratio);

		istopBtnPOS[0] = (int) (stopBtnPos[orientation][0] * xratio);
		istopBtnPOS[1] = (int) (stopBtnPos[orientation][1] * yratio);
		istopBtnPOS[2] = (int) (stopBtnPos[orientation][2] * myRatio);
		istopBtnPOS[3] = (int) (stopBtnPos[orientation][3] * myRatio);

		iviewPOS[0] = (int) (FrameRef.BackGroundWH[orientation][2][0] * xratio);
		iviewPOS[1] = (int) (FrameRef.BackGroundWH[orientation][2][1] * yratio);
		
		if(orientation == 0){
			changeX = (float) 0.8*xratio;
			changeY = (float)0.85*yratio;
			igridWigth = (int) (GRID_W_H * yratio);
			iperHgPOS[0] = dstscreenWidth * (float) 1.375 / 26;
			iperHgPOS[1] = (float) (dstscreenHeight / (double) 300);
			idigtalTextSize = (int) (dstscreenWidth * 0.3);
		}else{
			changeX = (float) 0.9*xratio;
			changeY = (float) 0.7*yratio;
			igridWigth = (int) (GRID_W_H * xratio);
			// dstscreenWidth * 3 / 26 is integer division here, so 100 gives 11, whereas the
			// orientation 0 branch keeps the fraction.
			iperHgPOS[0] = dstscreenWidth * 3 / 26;
			iperHgPOS[1] = (float) (dstscreenHeight / (double) 300);
			idigtalTextSize = (int) (dstscreenWidth * (double) 0.2);
		}
	     
		
		// Both branches apply the same formula; only the table row chosen by orientation differs.
		if(orientation == 0){
			textPOS[0] = (int) (resutlPos[orientation][0] * changeX);
			textPOS[1] =  (int) (resutlPos[orientation][1] * changeY);
		}else{
			textPOS[0] = (int) (resutlPos[orientation][0] * changeX);
			textPOS[1] =  (int) (resutlPos[orientation][1] * changeY);
		}
		
		ilcdPOS[0] = (int) (lcdPos[displayType.ordinal()][orientation][0]*changeX); 
		ilcdPOS[1] = (int) (lcdPos[displayType.ordinal()][orientation][1]*changeY); 

		ialarmMove[0] = (int) (alarmmove[orientation][0]*changeX); 
		ialarmMove[1] = (int) (alarmmove[orientation][1]*changeY); 

		ialarmTem[0] = (int) (alarmtem[orientation][0]*changeX); 
		ialarmTem[1] = (int) (alarmtem[orientation][1]*changeY); 

		ibreatheImg[0] = (int) (breatheimg[orientation][0]*changeX); 
		ibreatheImg[1] = (int) (breatheimg[orientation][1]*changeY); 
		
		PhoneH = SharedPrefsUtil.PHONE_HIGH;
		PhoneW = SharedPrefsUtil.PHONE_WIHGT;
	
		// In portrait high_padding is left untouched, so it keeps the value from an earlier
		// landscape call, or 0. Landscape example: PhoneW 1080 and PhoneH 1920 give wide_padding
		// 105 and high_padding 76.
		if(ProductRef.isPortrait){
			wide_padding = 0;
		}
		
		else{
			wide_padding = PhoneW / 8 - 30;
			high_padding = PhoneH / 25 ;
		}
		
		// Pens are recreated on every call, which also drops any shader doDraw attached to paint
		// in the previous frame. lineStroke here is the value chosen by the previous resetItemPos,
		// which runs at the end of this method.
		pen(paint = new Paint(), 5, Color.RED);
		pen(paint2 = new Paint(), 5, Color.BLUE);
		pen(paint3 = new Paint(), 8, Color.argb(200, 244,178,193));
		pen(paint4 = new Paint(), 5, Color.YELLOW);
		pen(paint5 = new Paint(), lineStroke*2, Color.argb(255, 255, 70, 48));
		pen(paint6 = new Paint(), lineStroke, Color.argb(255, 255, 127, 80));
		
		paintForMatTime = new Paint(); 
		paintForMatTime.setTextSize(50);	
		pen(paintForMatTime, 10, Color.argb(255, 0, 0, 0));
 
		// Integer arithmetic: PhoneH 1920 gives (960 + 40 - 480) / 8 = 65, so startYT[0] = 480 +
		// 260 - high_padding.
		tempLine = (PhoneH/2+40-PhoneH/4)/8;
		 
		startYT[0] = PhoneH/4 + tempLine*4 -  high_padding;
		startYT2[0] = startYT[0];
		startY2[0] = (PhoneH/4 - 50) + PhoneH/3 + PhoneH/6 + 30 + high_padding;
		startY3[0] = startY2[0];
		// Builds a wave around startY2[0]: for sina 1 to 5, offsets of +121, +109, +89, +61, +25
		// are followed by five mirrored below the baseline. sina is a field, so its phase carries
		// over from one call to the next.
		for (int i=0; i < 99; i++) {
			startYT[i+1] = startYT[0];
			if(i%10 < 5)
				startY2[i+1] = startY2[0] + 125 - sina*sina*4;
			if(i%10 >= 5)
				startY2[i+1] = startY2[0] - 125 + sina*sina*4;
			if(++sina >= 6)
				sina = 1;
		}
		
		Arrays.fill(dotted_line, 30);
		
		// Cross-scaled: index 0 uses yratio and index 1 uses xratio, and element [orientation] is
		// later read as the bottom bar's position.
		bottom_Bar_Position = new int[]{(int) (BasicAPP.bottom_area_position[0] * yratio),
				(int) (BasicAPP.bottom_area_position[1] * xratio)};
		
		// x sits 20 px in from the screen's right edge in orientation 0, otherwise 20 px before
		// bottom_Bar_Position[1]; y is 20 px above the first line in both cases.
		temperature_Unit_Position = new int[]{
				 (orientation == 0) ?  widthPixels -20 :  bottom_Bar_Position[1] - 20, (orientation == 0) ? ilineStartFirst[1] - 20 : ilineStartFirst[1] - 20
		};
		Log.d("Paint", "widthPixels:" + widthPixels);
		Log.d("Paint", "heightPixels:" + heightPixels); 
		// Geometry is computed only when orientation first becomes known or changes, so stored
		// trend points are rescaled once per rotation rather than once per frame.
		if(preOrientation == -100 || preOrientation != orientation){
			preOrientation = orientation;	
			switch(displayType){
			case KS3160:
			default:
				   float phoneBottomY = ilineStartFirst[1];
				   
				   // For orientation 0 the value reduces to bottom_Bar_Position[0]; otherwise the
				   // graph extends to the full screen height.
				   float phoneBottomContentY = (orientation == 0) ? heightPixels : heightPixels ;
					if(orientation == 0 ){
						phoneBottomContentY =  heightPixels - (heightPixels - bottom_Bar_Position[orientation]);  
					}
					
					// The axis takes the middle 70% of the space between the first line and the
					// content bottom, leaving 15% margins. With the first line at 900 and the
					// content bottom at 1800: height 900, length 630, bottom 1665, middle 1350.
					float height = (phoneBottomContentY - phoneBottomY); 
					
			        temperature_Colorful_Basic_Line_Length = (float) (height - height*0.15f*2);
			        temperature_Colorful_Basic_Line_Bottom_Position = (float) (phoneBottomContentY - (height*0.15f));
			        temperature_Colorful_Basic_Line_Middle_Y_Position = (float) (temperature_Colorful_Basic_Line_Bottom_Position - temperature_Colorful_Basic_Line_Length/2);
			        temperature_Colorful_Basic_Line_Left_Position = (float) (  (orientation == 0 ? widthPixels * 0.23f : widthPixels * 0.27f) );
	               lgSideLength = (float) (widthPixels * (orientation == 0 ? 0.35f : 0.3f)); 
			       
			        // Must run after Left, Middle, Length and lgSideLength are set above, since it
			        // recomputes the stored points from them.
			        reload_Temperature_Trend_Values(); 
			        
				   Log.d("MAT", temperature_Colorful_Basic_Line_Bottom_Position + "  POSInit: "+ lgSideLength );  
				   // lgX is the horizontal axis along the bottom and lgY the vertical axis rising
				   // by Length, each stored as x0, y0, x1, y1; lgStandard is the reference line at
				   // the middle, lgSideLength * 2 long.
				   lgX = new float[] {temperature_Colorful_Basic_Line_Left_Position, temperature_Colorful_Basic_Line_Bottom_Position, 
		                                 temperature_Colorful_Basic_Line_Left_Position + temperature_Colorful_Basic_Line_Length, temperature_Colorful_Basic_Line_Bottom_Position};
		           lgY = new float[]{ temperature_Colorful_Basic_Line_Left_Position, temperature_Colorful_Basic_Line_Bottom_Position, 
						  temperature_Colorful_Basic_Line_Left_Position,temperature_Colorful_Basic_Line_Bottom_Position - temperature_Colorful_Basic_Line_Length, 
						  };
				   
		           lgStandard = new float[] {temperature_Colorful_Basic_Line_Left_Position, temperature_Colorful_Basic_Line_Middle_Y_Position,
		                                  temperature_Colorful_Basic_Line_Left_Position + (lgSideLength * 2), temperature_Colorful_Basic_Line_Middle_Y_Position};
		           
		           batteryX = (float) (orientation == 0 ? widthPixels * 0.16f : widthPixels * 0.24f);
		           batteryY = (float) (orientation == 0 ? heightPixels * 0.22f : heightPixels  * 0.16f);
		           showBatteryX = (float) (widthPixels * (orientation == 0 ? 0.85f : 0.8f));
		           showBatteryY = (float) (orientation == 0 ? heightPixels * 0.22f : 0.16f * heightPixels);
					 // With KS3160 as the only constant, ordinal() is 0, so the first alternative
					 // of each of these ternaries is taken.
					 showTimeX = displayType.ordinal() == 0 ? widthPixels * (orientation == 0 ? 0.27f : 0.3f) : widthPixels * (orientation == 0 ? 0.25f : 0.24f);
					 showTimeY = displayType.ordinal() == 0 ? heightPixels * 0.65f : heightPixels * (orientation == 0 ? 0.53f : 0.65f);
			}
			
			// Recomputed now that bottom_Bar_Position holds this call's values.
			ilineEndFirst[0] =  orientation == 0 ? widthPixels :  bottom_Bar_Position[orientation] ;
		    	ilineEndFirst[0] =  orientation  == 0 ? widthPixels :  bottom_Bar_Position[orientation] ;  
			ilineEndFirst[1] =  (int) (lineEnd_firstDefault[displayType.ordinal()][orientation][1] * yratio);
		}
		
		   // Always passed true, so the width band for multiplier and lineStroke is chosen again
		   // on each call.
		   resetItemPos(true);
		   Log.d("CCC", "POSInit true");
	}

	private void pen(Paint p, int i, int color) {
		p.setStrokeWidth(i);
		p.setColor(color);
	}

	
	private float changeX; 
	private float changeY;
	
	boolean lineChange = false;
	private Paint paint, paint2, paint3, paint4,paint5,paint6, paintForMatTime;
	
	private Timer lineTimer;
	private float[] startX = new float[100],
	startYT = new float[100],
	startYT2 = new float[100],
	startY2 = new float[100],
	startY3 = new float[100];

	private int j = 0;
	
	private int sina = 1;
	float shrinkDown = 1;
	private int redraw = 0;
	private int x = 0;
	private int change = 0;
	private int lineLong = 0;
	private int[] dotted_line = new int[100],
	dotted_line2 = new int[100];
	@Override
	public void paintInit(Typeface typeFace) {
		ipaintGrid.setStrokeWidth((float) 3.0);
		ipaintGrid.setColor(Color.argb(60, 238, 243, 250));
 
		Rect bounds = new Rect();

		ipaintLCD.setTypeface(typeFace);
		ipaintLCD2.setTypeface(Typeface.DEFAULT);

		ipaintLCD.setTextSize(lastSX * 180 * 0.7f);
		ipaintLCD2.setTextSize(lastSX * 180 * 0.2f);

		ipaintLCD.setAntiAlias(true);
		ipaintLCD2.setAntiAlias(true);

		ipaintLCD.setTextAlign(Paint.Align.CENTER);
		ipaintLCD2.setTextAlign(Paint.Align.RIGHT);
		
		ipaintLCD.setColor(Color.argb(255, 104, 77, 0));
		ipaintLCD2.setColor(Color.argb(255, 104, 77, 0));

		ipaintWave = new Paint();
		ipaintWave.setColor(Color.BLUE);
		ipaintWave.setStrokeWidth(3);
		ipaintWave.setAntiAlias(true);
	}
	
	int PhoneW, PhoneH;
	private int wide_padding, high_padding;
	
	/**
	 * Draws one frame: it refreshes the layout, then draws the pill icon, first line, gauge and
	 * mercury, reading and unit, battery, use time, reference line, trend segments and y-axis
	 * bitmap. The outer catch logs and skips the rest of the frame, while the inner ones keep a
	 * failure in the mercury or trend step from stopping the later steps.
	 */
	@Override
	public void doDraw(Activity activity, Canvas canvas) {
	 
		 try {
		 // HH scales bitmaps from a 2094 px reference on the longer side; 1080 × 2160 gives about
		 // 1.03, so the 133 px pill becomes about 137 px.
		 float HH= PictureFormat(widthPixels,heightPixels); 
    	 // Filled before POSInit reruns, so it uses igaugeHgPOS as left by the previous frame's
    	 // layout.
    	 Pill_XY[0]=igaugeHgPOS[0] + igaugeHgPOS[2] ;
    	 Pill_XY[1]= igaugeHgPOS[1];
    	 Pill_XY[2]=igaugeHgPOS[0] + igaugeHgPOS[2] +(133 * HH) +50; 
    	 Pill_XY[3]= igaugeHgPOS[1] +(133 * HH)+ 50;
    	 
    	 POSInit(lastO, lastSX, lastSY, lastLL, lastLH);
    	
		 ipaintPill.setAlpha(PillAlpha);
		 ipaintBMP.setAlpha(255);	
		 
		 // Removing first keeps at most one colour step pending, however often frames arrive.
		 TempColor.removeCallbacks(color);
         TempColor.postDelayed(color, 100);
         
    	 canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.momi_ic_pill, (int)(133 * HH),(int)( 133 * HH)), igaugeHgPOS[0] + igaugeHgPOS[2] , igaugeHgPOS[1], ipaintPill);
		 float HHF= PictureFormat(widthPixels,heightPixels); 
		 Log.d("SIZE@@","widthPixels:" +widthPixels);
		 Log.d("SIZE@@","heightPixels:" +heightPixels);
		 Log.d("SIZE@@","HH:" +HHF);
		 Log.d("SIZE@@","HH 133:" +HHF*133);
		 
		 canvas.drawLine(ilineStartFirst[0], ilineStartFirst[1],ilineEndFirst[0], ilineEndFirst[1], paint3);
		 Log.d("drawLine","ilineStartFirst[0]:" + ilineStartFirst[0] + ", ilineStartFirst[1]:" + ilineStartFirst[1]);
		 
		 Log.d("drawLine","ilineEndFirst[0]:" + ilineEndFirst[0] + ", ilineEndFirst[1]:" + ilineEndFirst[1]);
		 
        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_gauge,igaugeHgPOS[2] , igaugeHgPOS[3] ), igaugeHgPOS[0], igaugeHgPOS[1], ipaintBMP);
        Log.d("draw_hg","==============================================================");
		 Log.d("draw_hg", "ilineStartFirst:" + ilineStartFirst[1]);  
		 Log.d("draw_hg","==============================================================");
		 int hg = 0;
		 try {   
		   
		  // The column height is proportional to the reading above 2800, capped at 4400, so a
		  // 1600-unit span fills the gauge. Gauge height 1084 and reading 3650 give 1084 * 850 /
		  // 1600 = 575 px; readings at or below 2800 give 0 or less, and nothing is drawn.
		  if(getiTemp() > 4400)
		  	hg = (igaugeHgPOS[3]*(4400 - 2800))/1600;
		  else
		    hg = (igaugeHgPOS[3]*(getiTemp() - 2800))/1600;	
		 
	     // Centred horizontally on the gauge and anchored to its bottom edge, so the column grows
	     // upward.
	     if(hg > 0)
		  canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.view_measure_hg, (int)ihgwh[0], hg), igaugeHgPOS[0]+igaugeHgPOS[2]/2 - ihgwh[0]/2, igaugeHgPOS[1]  + igaugeHgPOS[3] - hg, ipaintBMP);
		 } catch (Exception e) {
			  
		 	Log.d("draw_hg","e:" + e);
		 }
		 
				// The reading is centred in the band between the gauge top and the first line: a
				// 10% margin above plus 80% height puts its midpoint halfway. Horizontally it sits
				// halfway between the gauge's right edge and the screen's right edge.
				double resutlHeight = (ilineStartFirst[1] - igaugeHgPOS[1]) * 0.8;
				double resutlTop = (int) ((ilineStartFirst[1] - igaugeHgPOS[1]) * 0.1) + igaugeHgPOS[1];
				Log.d("draw_hg","widthPixels:"+widthPixels); 
				float resutlX = (float) ((igaugeHgPOS[2] + igaugeHgPOS[0]) + (widthPixels - (igaugeHgPOS[2]+igaugeHgPOS[0]) )*0.5);
	  
                Log.d("PaintTemp", "ibreatheImg[0]:" + ibreatheImg[0] + ", ibreatheImg[1]" + ibreatheImg[1] + ", ilcdPOS[0]:" + ilcdPOS[0] + ", ilcdPOS[1]:" + ilcdPOS[1]);		 
                Rect bounds = new Rect();
                Rect bounds2 = new Rect();
                showTemp = ProductRef.Systolic / 100f; // the pill box's reading, in 0.01 °C
                // Celsius shows L at or below 32 and H at or above 44; Fahrenheit uses the same
                // limits converted, 89.6 and 111.2. Systolic 3650 gives 36.5, shown as 36.5 or
                // 97.7.
                String temp2 = ProductRef.Scale ?  (showTemp <= 32 ? "L" : showTemp >= 44 ? "H" : String.format("%4.1f", showTemp)) : ((showTemp*9/5) + 32) <= 89.6 ?  "L" : ((showTemp*9/5) + 32) >= 111.2 ?  "H" : String.format("%4.1f",( showTemp*9/5) + 32); 
                String temp = ProductRef.Scale ? "˚C" :  "˚F"; 
                ipaintLCD.getTextBounds(temp2, 0, temp2.length(), bounds);
                ipaintLCD.measureText(temp2);
                // drawText places the baseline, so adding half the text height to the band centre
                // puts the glyphs' vertical centre there.
                canvas.drawText(temp2, resutlX, (float) (resutlTop + resutlHeight/2) + (float) (bounds.height()*0.5), ipaintLCD);
 
                ipaintLCD2.getTextBounds(temp, 0, temp.length(), bounds2);
                ipaintLCD2.measureText(temp);
			  
                canvas.drawText(temp, temperature_Unit_Position[0], temperature_Unit_Position[1],ipaintLCD2 );
                		
                		// Thresholds are strict: above 75 shows four bars, above 50 three, above
                		// 25 two, and anything else one; a value of exactly 75 shows three.
                		if(ProductRef.bat  > 75  )
                		  		batteryPower = R.drawable.view_battery_four;
              
                		else if(ProductRef.bat > 50  )
                			batteryPower = R.drawable.view_battery_three;
                			
                	   	else if(ProductRef.bat > 25  )
                	   		batteryPower = R.drawable.view_battery_two;
                            
                	   	else 
                	   		batteryPower = R.drawable.view_battery_one;

                	   	Log.d("ibettery", "ibettery:" + ProductRef.bat);
                		
                canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(activity, batteryPower, (int) (133 * HH), (int) (HH * 80)), (int) showBatteryX,(int) showBatteryY, paint);
			
                Log.d("From Robin", "Test KD-3160 : draw time text");
  
                String text = String.format("%s hrs  %s  mins",ProductRef.matUseTimeHr,ProductRef.matUseTimeMin);
                // The y position comes from the first line, 20 px above it, rather than from
                // showTimeY.
                canvas.drawText(text, showTimeX, ilineStartFirst[1]  - 20 , paintForMatTime);
				
				// The reference line is white while isTwentyMinutes is set and yellow otherwise.
				paint.setStrokeWidth(1);
	  			paint.setColor(isTwentyMinutes ? Color.WHITE : Color.YELLOW);
	  			
	  			float[] line = lgStandard;
	  			canvas.drawLines(line, paint);
	 
	  			paint.setStrokeWidth(lineStroke);
	  			// The shader stays on paint for the y-axis bitmap below and is discarded when
	  			// POSInit recreates paint in the next frame.
	  			paint.setShader(new LinearGradient(temperature_Colorful_Basic_Line_Left_Position, temperature_Colorful_Basic_Line_Bottom_Position - lgSideLength, temperature_Colorful_Basic_Line_Left_Position, temperature_Colorful_Basic_Line_Bottom_Position, colorArray, colorZone, Shader.TileMode.CLAMP));
	  			
	  		if(recordCount == 0 && recyclerCount == 1){
	    		resetItemPos(false);
	    		
	    		Log.d("CCC", "resetItemPos4 doDraw false");
	  		} 		
	  			
	  		try {
	  			// Joins slot i-1 to slot i. Empty slots (reading 0) are skipped, and so is the
	  			// segment into setCount: that slot is the next to be written and holds a reading
	  			// from the previous pass, if any, so drawing it would join the newest point to
	  			// older data.
	  			for(int i = 1; i < lineTemp.length; i++){
	  				if(lineTemp[i] == 0 || i==setCount)
	  					continue;
	  				canvas.drawLine(lineX[i-1], lineY[i-1], lineX[i], lineY[i], paint6);
	  			}
	  		}  catch (Exception ex) {
	  			   Log.d("error@@","Exception:" + ex);
	  	       }
	  			 
				// The y-axis image is 6% of lgSideLength wide and as tall as the axis, placed at
				// the axis top with its x scaled by the width-band multiplier.
				Bitmap b = AsyncBitmapLoader.loadZoomDrawable(activity, R.drawable.mat_line_graph_y, (int)(lgSideLength*0.06f), (int)temperature_Colorful_Basic_Line_Length);
				canvas.drawBitmap(b, (int)(lgY[0]*multiplier), (int)lgY[3], paint);
			 
			} catch (Exception ex) {
				Log.d("error@@error@@","Exception:" + ex);
			}
	}
	/**
	 * Schedules on lineTimer, which must already exist, a task that runs after 1 s and then every
	 * second; while isBleScan is set, it copies ProductRef.Systolic into Temp and appends it to
	 * the trend. Exceptions are swallowed because an uncaught exception in a TimerTask ends the
	 * Timer's thread and all later runs. The static arrays it writes are read by doDraw on the
	 * drawing thread.
	 */
	private void DrawLineTimerTask(){ 
		lineTimer.schedule(new TimerTask() {  
		
					@Override
		    public void run() {
		           	try {
		           	 if(ProductRef.isBleScan){
		           		 setiTemp(ProductRef.Systolic);
		             drawTempLine(ProductRef.Systolic); 
		             }
		           } catch (Exception ex) { 
		           } 
		        }
		 
				}, 1000, 1000); 
	}
 
	public static void setiTemp(int iTemp) {
		
		Temp = iTemp;
	}
	
	public static void setiTemp2(int iTemp2) {
		
		Temp2 = iTemp2;
	}
	
	
	public static void setbat(int ibat) {
	} 
	
	public static int getiTemp() {
		
		return Temp;
	}
	
	
	/**
	 * Returns the longer screen side divided by 2094; when both sides are equal the width is used,
	 * which gives the same value.
	 */
	public static float PictureFormat(int widthPixels,int heightPixels) {

		  float HH=0;
			if (heightPixels > widthPixels) {
	        	 HH = (float) heightPixels/2094;

	         } else {
	        	 HH = (float) widthPixels/2094;
	         } 
			
		return HH;	
	}
	
	/**
	 * Appends a reading to the 50-slot ring. Slot 0 goes at the axis left and slot i at left +
	 * addX, with addX growing by one step of lgSideLength * 2 / 50 after each write. At slot 49,
	 * addX resets to one step and setCount wraps to 0, so later readings overwrite from the left.
	 * FirstTemp keeps the first positive reading until a DataInit call clears it.
	 */
	public static void drawTempLine(int temp) {
		if (FirstTemp == 0 && temp > 0)
			FirstTemp = temp;
		Log.d("drawTempLine", "lgOriginX" + temperature_Colorful_Basic_Line_Left_Position);
		Log.d("drawTempLine", "lgOriginY - lgSideLength" + (temperature_Colorful_Basic_Line_Bottom_Position - lgSideLength));
		Log.d("drawTempLine", "lgOriginY" +  temperature_Colorful_Basic_Line_Bottom_Position);
		Log.d("drawTempLine", "lgOriginStandardY" +   temperature_Colorful_Basic_Line_Middle_Y_Position);
		Log.d("drawTempLine", "lgOriginX + (lgSideLength * 2)" +  (temperature_Colorful_Basic_Line_Left_Position + lgSideLength * 2));
		
		float setY = TemptoLine(temp);
		float setX = temperature_Colorful_Basic_Line_Left_Position;
				
		//在實際要畫線的控制
		if ((temp > 0) && (setX != 0)){
            if(setCount == 0){	
            	
            	Log.d("drawTempLine", "setX 0:" + setX);
            	lineX[setCount] = setX;                                               
            	lineY[setCount] = temperature_Colorful_Basic_Line_Middle_Y_Position + setY;  //lineY放到Y座標
	            lineTemp[setCount] = temp;
	            setCount++;
		    }else if(setCount == 49){
		    	
		    	Log.d("drawTempLine", "setX + addX 0:" + (setX + addX));
			    lineX[setCount] = setX + addX;                                               
	            lineY[setCount] = temperature_Colorful_Basic_Line_Middle_Y_Position + setY;  //lineY放到Y座標
	            lineTemp[setCount] = temp;
		        // Reset to one step rather than 0 because slot 0 is placed at left without addX,
		        // so slot 1 needs left + step; slot i then matches the x used by
		        // reload_Temperature_Trend_Values.
		        addX = lgSideLength * 2 / MaxSize;
		        setCount = 0;
		    }else{
		    	Log.d("drawTempLine", "setX + addX 1:" + (setX + addX));
		    	lineX[setCount] = setX + addX;                                               
	            lineY[setCount] = temperature_Colorful_Basic_Line_Middle_Y_Position + setY;  //lineY放到Y座標
	            lineTemp[setCount] = temp;
		    	// Step for 50 slots across lgSideLength * 2; lgSideLength 378 gives 15.12 px.
		    	addX += (float) (lgSideLength * 2 / 50.0);
		    	setCount++; 
	        }			
		 }
	}
	
	private float tempLine;

	@Override
	public Rect startStopBtnRccts() {
		return new Rect(istopBtnPOS[0], istopBtnPOS[1], istopBtnPOS[0]
				+ istopBtnPOS[2], istopBtnPOS[1] + istopBtnPOS[3]);
	}

	/**
	 * After the geometry changes, rebuilds the coordinates of slots 0 to setCount - 1 from their
	 * stored readings; slots at setCount and above keep their older coordinates.
	 */
	private void reload_Temperature_Trend_Values() {
		for(int i = 0; i < setCount; i++){
			lineX[i] = temperature_Colorful_Basic_Line_Left_Position + lgSideLength * 2 * i / 50.0f;
			lineY[i] = temperature_Colorful_Basic_Line_Middle_Y_Position + TemptoLine((int) lineTemp[i]);
		}
	}
	
	/**
	 * Maps a reading onto the vertical axis by bands. In twenty-minute mode, readings above
	 * sprTemp use the top 39% of the axis (maxTemp at the top), readings below smrTemp the bottom
	 * 39% (minTemp at the bottom), and the rest the middle 22%. Otherwise the middle band is split
	 * at standardTemp: smrTemp maps to 39% up the axis, standardTemp to 50% and sprTemp to 61%.
	 */
	private float calPosY(int iTemp) {
		
		float y = 0f;
		if(isTwentyMinutes){ 
			if(iTemp > sprTemp)
				y = temperature_Colorful_Basic_Line_Bottom_Position - temperature_Colorful_Basic_Line_Length + (float)(maxTemp - iTemp)/(maxTemp - sprTemp) * (float)(temperature_Colorful_Basic_Line_Length * 0.39f); 
			else if(iTemp < smrTemp)
				y = temperature_Colorful_Basic_Line_Bottom_Position - (temperature_Colorful_Basic_Line_Length * 0.39f) + (float)(smrTemp-iTemp)/(smrTemp-minTemp) * (float)(temperature_Colorful_Basic_Line_Length * 0.39f);  
			else
				y = temperature_Colorful_Basic_Line_Bottom_Position - (temperature_Colorful_Basic_Line_Length * 0.61f) + (float)(sprTemp-iTemp)/(sprTemp-smrTemp) * (float)(temperature_Colorful_Basic_Line_Length * 0.22f);
		}
		else if((sprTemp-standardTemp) == (smrTemp-standardTemp)){   
			
			y = temperature_Colorful_Basic_Line_Bottom_Position - (temperature_Colorful_Basic_Line_Length * 0.61f) + (float)(sprTemp-iTemp)/(sprTemp-smrTemp) * (float)(temperature_Colorful_Basic_Line_Length * 0.22f); 
			
		}
		else{
		 
		if(iTemp < standardTemp)
			y = temperature_Colorful_Basic_Line_Bottom_Position - (temperature_Colorful_Basic_Line_Length * 0.5f) + (float)(standardTemp-iTemp)/(standardTemp-smrTemp) * (float)(temperature_Colorful_Basic_Line_Length * 0.22f / 2);
		
		if(iTemp >=standardTemp)
			 y = temperature_Colorful_Basic_Line_Bottom_Position - (temperature_Colorful_Basic_Line_Length * 0.61f) + (float)(sprTemp-iTemp)/(sprTemp-standardTemp) * (float)(temperature_Colorful_Basic_Line_Length * 0.22f / 2); 
		}
		
		return y;
	}
    
	/**
	 * Only true does anything: it replaces itemPosX and, for KS3160, picks multiplier and
	 * lineStroke from the screen-width band. A width of 1080 px falls below 1084, giving 0.92 and
	 * 8; 2570 px or more sets lineStroke to 10 and keeps the previous multiplier.
	 */
	private void resetItemPos(boolean isOrientation) {
		Log.d("CCC", "resetItemPos math:" + isOrientation);
    	if(isOrientation){
    	    itemPosX = new ArrayList<Float>() ;
    	    if(displayType == DISPLAY_TYPE.KS3160){
    	    	if(widthPixels < 725){  
    	    		
    		   multiplier = 0.886f;
    		   lineStroke = 6;
    	    	}
    	    	else if(widthPixels < 1084){ 
    	     
    		   multiplier = 0.92f;
    		   lineStroke = 8;
    	    	} 
    	    	else if(widthPixels < 1190){
    	    		
    	    	   multiplier = 0.94f;
    	    	   lineStroke = 6;
    	    	}
    	        else if(widthPixels < 1445){ 
    	    	
    	    	   multiplier = 0.95f;
    	    	   lineStroke = 11;
    	        } 
    	   else if(widthPixels < 2570){
    	  
    		   multiplier = 0.972f;
    		   lineStroke = 11;
    	    	}
    	    	else{
    	    	  lineStroke = 10;
    	    	} 
        	}
    	}
	}
	
	/**
	 * Returns a pixel offset from the axis middle: negative (upward) above 3700, positive below
	 * it, and 0 at exactly 3700. Input is clamped to 3200..4390, and each unit moves Length / 1190
	 * px, 1190 being that range's width. With Length 630, a reading of 3900 gives -(200 * 630 /
	 * 1190) ≈ -105.9 px, and 4500 is treated as 4390.
	 */
	public static Float TemptoLine(int Ccm) {
		float TemptoLine = 0;
		if (Ccm >= 4390 )
			Ccm = 4390;
		if (Ccm <= 3200 )
			Ccm = 3200;	
		
	    if(Ccm > 3700){
	    	TemptoLine = (Ccm - 3700)*temperature_Colorful_Basic_Line_Length/(1190);
	    	TemptoLine = TemptoLine*(-1);
	    }else if (Ccm < 3700){
	    	TemptoLine = (3700 - Ccm)*temperature_Colorful_Basic_Line_Length/(1190);
	    }
		return TemptoLine; 
	}


	/**
	 * These three message handlers have empty bodies, so the messages passed to them are ignored
	 * here.
	 */
	@Override
	public void dataEncoderFunction(EvvaVikActivity context,
			Messenger produceService, Message msg) throws RemoteException {
	}

	@Override
	public void busIdelFunction(EvvaVikActivity context,
			Messenger produceService, Message msg) throws RemoteException {
	}

	@Override
	public void
	
	
	handsetDetectFunction(EvvaVikActivity context,
			Messenger produceService, Message msg) throws RemoteException {
	}
	
	
	/**
	 * Clears all 50 slots, restarts the ring at slot 0 and zeroes the use time. addX is derived
	 * from the current lgSideLength, so a call made before POSInit's geometry block leaves it at
	 * 0.
	 */
	public static void DataInit() {
		for(int i=0; i<lineTemp.length;i++)
		{
			lineX[i]=0;
			lineY[i]=0;
			lineTemp[i]=0;
			
		}
		setCount = 0;
        addX = lgSideLength * 2 / MaxSize;
		FirstTemp = 0;
		ProductRef.matUseTimeHr = 0;
		ProductRef.matUseTimeMin = 0;
		ProductRef.matUseTimeSec = 0;	
	}

	
	/**
	 * Performs the same steps as DataInit.
	 */
	public static void DataInit2() { 
		for(int i=0; i<lineTemp.length;i++)
		{
 
			lineX[i]=0;
			lineY[i]=0;
			lineTemp[i]=0;
		}
		setCount = 0;
        addX = lgSideLength * 2 / MaxSize;
		FirstTemp = 0;
		ProductRef.matUseTimeHr = 0;
		ProductRef.matUseTimeMin = 0;
		ProductRef.matUseTimeSec = 0;	
	}

}
