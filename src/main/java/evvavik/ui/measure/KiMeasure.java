/*
 * Draws one measurement screen on an Android Canvas and supplies the touch rectangles for its
 * buttons. POSInit scales fixed layout tables for a chosen layout row into shared static pixel
 * arrays. paintInit then builds the Paints from the text sizes POSInit computed, so POSInit must
 * run first. Each doDraw call takes the current reading from KiFunc.tempRam according to the mode
 * and draws the mode icon, then either the start button with a small reading or the large result,
 * then the SMS and email buttons. The message handlers delegate to KiFunc, and busIdelFunction
 * also ends a finished measurement.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evvavik.dev.R;

import evvavik.CMD_STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.AsyncBitmapLoader;

/**
 * All layout and paint state is static, so every instance shares the results of the last POSInit
 * and paintInit calls.
 */
public class KiMeasure extends MeasurePage
{
	public KiMeasure(Context context) 
	{
		super(context);
	}
	
	private static final int txtSize = 250;
	private static final int txtSmSize = 120;
	
	private static int resutlTextSize;
    private static int resutlSmTextSize;

    /**
     * Scaled pixel results written by POSInit. Four-element arrays hold x, y, width and height;
     * two-element arrays hold an x, y text anchor.
     */
    private static int mainMeasurePOS[] = new int[4];
    private static int resutlPOS[]=new int[2];
    private static int resutlUnitPOS[]=new int[2];
    private static int typeIconPOS[]=new int[4];
    private static int resutlSmPOS[]=new int[2];
    private static int SMSPOS[]=new int[4];
    private static int EMAILPOS[]=new int[4];
    private static int SPEAKPOS[]=new int[4];
    private static int BETTARYPOS[]=new int[4];

 	/**
 	 * Base layouts with one row per layout index, passed to POSInit as MODECont. Each table has
 	 * exactly two rows, so only 0 and 1 are valid indexes.
 	 */
 	private static int[][] EMAILPos ={{296,200 ,72,63},{108, 321 ,72,63}};   	
 	private static int[][] SMSPos   ={{388, 200 ,72,63},{108, 399 ,72,63}}; 
	private static int[][] bettaryPos = {{ 270 , 500	, 300	, 150},{	500 , 250	, 300	, 150}};
	private static int[][] speakPos = {{20,640 ,72,63},{620, 90 ,72,63}};
    
    /**
     * Text anchors; the LCD paints align RIGHT, so each x here is the right edge of the drawn
     * text.
     */
    private static final int[][] resutlPos={{470 ,520},{590,460}};
    private static final int[][] resutlUnitPos={{470 ,700},{690 ,460}};
    private static final int[][] typeIconPos={{16 ,192, 125 ,113},{108,88, 123 ,113}};
    private static final int[][] mainMeasurPos={{ 240, 440 ,184  ,160},{400 ,280 ,184 ,160}};
    private static final int[][] resutlSmPos ={{470 ,700},{690 ,460}};

	private static Paint paintLCD = new Paint();
    private static Paint paintSmallLCD = new Paint();
    private static Paint paintIcon = new Paint();
    private static Paint paintMeasure = new Paint();

	
	@Override
	public void POSInit(int MODECont, float scalex, float scaley,
			int hightOffset, int widthOffset) {
		// The smaller factor keeps the start button's aspect ratio. For example, scalex 2 and
		// scaley 1.5 give scale 1.5, so row 0 yields a 276 by 240 button.
		float scale = scalex<scaley?scalex:scaley;
		mainMeasurePOS[2]=(int)(mainMeasurPos[MODECont][2]*scale); 
		mainMeasurePOS[3]=(int)(mainMeasurPos[MODECont][3]*scale); 
		// The table holds the button's centre, so half the scaled size is subtracted. In the
		// example, x is 240*2-138=342 and y is 440*1.5-120=540.
		mainMeasurePOS[0]=(int)(mainMeasurPos[MODECont][0]*scalex)-(mainMeasurePOS[2]/2); 
		mainMeasurePOS[1]=(int)(mainMeasurPos[MODECont][1]*scaley)-(mainMeasurePOS[3]/2);
		resutlPOS[0]=(int)(resutlPos[MODECont][0]*scalex);
		resutlPOS[1]=(int)(resutlPos[MODECont][1]*scaley);
		resutlUnitPOS[0]=(int)(resutlUnitPos[MODECont][0]*scalex);
		resutlUnitPOS[1]=(int)(resutlUnitPos[MODECont][1]*scaley);
		// Text sizes follow scalex only, so 250 becomes 500 when scalex is 2, whatever scaley is.
		resutlTextSize		= (int) (txtSize * (scalex ) );
		resutlSmTextSize	= (int) (txtSmSize * (scalex ) );
		typeIconPOS[0]=(int)(typeIconPos[MODECont][0]*scalex);
		typeIconPOS[1]=(int)(typeIconPos[MODECont][1]*scaley);
		typeIconPOS[2]=(int)(typeIconPos[MODECont][2]*scalex);
		typeIconPOS[3]=(int)(typeIconPos[MODECont][3]*scaley);
		resutlSmPOS[0]=(int)(resutlSmPos[MODECont][0]*scalex);
		resutlSmPOS[1]=(int)(resutlSmPos[MODECont][1]*scaley);
		SMSPOS[0]=(int)(SMSPos[MODECont][0]*scalex);
		SMSPOS[1]=(int)(SMSPos[MODECont][1]*scaley);
		// The extra 10 pixels enlarge both the drawn SMS and email icons and their touch
		// rectangles.
		SMSPOS[2]=(int)(SMSPos[MODECont][2]*scalex)+10;
		SMSPOS[3]=(int)(SMSPos[MODECont][3]*scaley)+10;
		EMAILPOS[0]=(int)(EMAILPos[MODECont][0]*scalex);
		EMAILPOS[1]=(int)(EMAILPos[MODECont][1]*scaley);
		EMAILPOS[2]=(int)(EMAILPos[MODECont][2]*scalex)+10;
		EMAILPOS[3]=(int)(EMAILPos[MODECont][3]*scaley)+10;
		BETTARYPOS[0]=(int)(bettaryPos[MODECont][0]*scalex);
		BETTARYPOS[1]=(int)(bettaryPos[MODECont][1]*scaley);
		BETTARYPOS[2]=(int)(bettaryPos[MODECont][2]*scalex);
		BETTARYPOS[3]=(int)(bettaryPos[MODECont][3]*scaley);
		SPEAKPOS[0]=(int)(speakPos[MODECont][0]*scalex);
		SPEAKPOS[1]=(int)(speakPos[MODECont][1]*scaley);
		SPEAKPOS[2]=(int)(speakPos[MODECont][2]*scalex);
		SPEAKPOS[3]=(int)(speakPos[MODECont][3]*scaley);


	}

	@Override
	public void paintInit(Typeface tfontLCD) {
		//resutl text setting
				 paintLCD = new Paint();
		        // resutlTextSize is read here, so if paintInit runs before POSInit the text size
		        // is 0.
		        paintLCD.setColor(Color.argb(255,104,77,0));
		        paintLCD.setAntiAlias(true);
		        paintLCD.setTypeface(tfontLCD);
		        paintLCD.setTextAlign(Paint.Align.RIGHT);
		        paintLCD.setTextSize(resutlTextSize);

		    //resutl smText setting
				 paintSmallLCD = new Paint();
				paintSmallLCD.setColor(Color.argb(255,104,77,0));
				paintSmallLCD.setAntiAlias(true);
				paintSmallLCD.setTypeface(tfontLCD);
				paintSmallLCD.setTextAlign(Paint.Align.RIGHT);
				paintSmallLCD.setTextSize(resutlSmTextSize);

		    //icon setting
				 paintIcon = new Paint(); //icon paint
		        
		    //mainbutten setting
				 paintMeasure = new Paint();
		
	}


	/**
	 * Counts doDraw calls; its parity makes the dashes blink while a measurement starts.
	 */
	private static int count=0;
	@Override
	public void doDraw(Activity mainActivity, Canvas canvas) {
		// Only FOREHEAD and OBJECT refresh the reading; any other mode leaves the previous
		// value_pressure in place.
		switch(KiRef.MODE.values()[KiRef.SelectMode])
		{
			case FOREHEAD:
				ProductRef.value_pressure=KiFunc.tempRam[1];
				break;
			case OBJECT:
				ProductRef.value_pressure=KiFunc.tempRam[0];
				break;
		}
        // The icon is loaded at the scaled width and height, so it fills exactly the area
        // modeBtnRccts reports.
        Bitmap measureIcon =AsyncBitmapLoader.loadZoomDrawable(mainActivity, (Integer)KiRef.itemResid[KiRef.SelectMode], typeIconPOS[2], typeIconPOS[3]);
        canvas.drawBitmap(measureIcon, typeIconPOS[0], typeIconPOS[1], paintIcon);


        if(!KiFunc.isMeasure) {      //normal mode
           // The start button is drawn fully opaque only when a headset is plugged in; otherwise
           // it is dimmed to alpha 100.
           if(ProductRef.headsetPlugged)
               paintMeasure.setAlpha(255);
           else
               paintMeasure.setAlpha(100);
            Bitmap starBtn =AsyncBitmapLoader.loadZoomDrawable(mainActivity, R.drawable.view_measure, mainMeasurePOS[2], mainMeasurePOS[3]);
        	canvas.drawBitmap(starBtn, mainMeasurePOS[0], mainMeasurePOS[1], paintMeasure);//measureButten
        	switch(KiRef.MODE.values()[KiRef.SelectMode]){
        		case OBJECT:
                	if(ProductRef.Scale)
                    {
                        if(ProductRef.value_pressure!=0)
                        {
                            // The stored value is in tenths, so 365 is drawn as "36.5/#"; zero
                            // means no reading and is shown as dashes.
                            canvas.drawText(String.format("%3.1f", (double)ProductRef.value_pressure/10)+"/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                        }
                        else
                        {
                            canvas.drawText("--.-/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                        }
                    }
                    else
                    {
                        if(ProductRef.value_pressure!=0)
                        {
                            // With Scale false, the value goes through KiFunc.TempC2F before the
                            // same divide by ten and "$" suffix.
                            canvas.drawText(String.format("%3.1f", (double)KiFunc.TempC2F(ProductRef.value_pressure)/10)+"/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                        }
                        else
                        {
                            canvas.drawText("--.-/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                        }
                    }
        			break;
        		case FOREHEAD:
                    // Values 1 to 321 show L and values above 433 show H. Zero and 322 to 433 fall
                    // through to the numeric branch, where zero becomes dashes.
                    if(ProductRef.value_pressure<322 && ProductRef.value_pressure != 0) {
                        if(ProductRef.Scale)
                            canvas.drawText(" L #",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                        else
                            canvas.drawText(" L $",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                    }else if(ProductRef.value_pressure>433){
                        if(ProductRef.Scale)
                            canvas.drawText(" H #",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                        else
                            canvas.drawText(" H $",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                    }
                    else
                    {
                        if(ProductRef.Scale)
                        {
                            if(ProductRef.value_pressure!=0)
                            {
                                canvas.drawText(String.format("%3.1f", (double)ProductRef.value_pressure/10)+"/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                            }
                            else
                            {
                                canvas.drawText("--.-/#",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                            }
                        }
                        else
                        {
                            if(ProductRef.value_pressure!=0)
                            {
                                canvas.drawText(String.format("%3.1f", (double)KiFunc.TempC2F(ProductRef.value_pressure)/10)+"/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                            }
                            else
                            {
                                canvas.drawText("--.-/$",resutlSmPOS[0], resutlSmPOS[1], paintSmallLCD);
                            }
                        }
                    }
        			break;
        	}
	         
        }
        else
        {
            if(ProductRef.value_pressure==0)
            {
                // While the start command is pending, the dashes appear only on odd counts, so
                // they flash on alternate frames.
                if(ProductRef.cmd_status == CMD_STATUS.START_MEASURE)
                {
                    if(count%2==1)
                        canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
                }
                else
                    canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
            }
            else
            {
                switch(KiRef.MODE.values()[KiRef.SelectMode]){
                    case OBJECT:
                        if(ProductRef.Scale)
                            canvas.drawText(String.format("%3.1f", (double)ProductRef.value_pressure/10), resutlPOS[0], resutlPOS[1], paintLCD);
                        else
                            canvas.drawText(String.format("%4.1f", (double)KiFunc.TempC2F(ProductRef.value_pressure)/10), resutlPOS[0], resutlPOS[1], paintLCD);
                        break;
                    case FOREHEAD:
                        // Zero was handled above, so any value below 322 here is a real low
                        // reading.
                        if(ProductRef.value_pressure<322) {
                            canvas.drawText(" L/// ", resutlPOS[0], resutlPOS[1], paintLCD);
                        }
                        else if(ProductRef.value_pressure>433)
                        {
                            canvas.drawText(" H/// ", resutlPOS[0], resutlPOS[1], paintLCD);
                        }
                        else
                        {
                            if(ProductRef.Scale)
                                canvas.drawText(String.format("%3.1f", (double)ProductRef.value_pressure/10), resutlPOS[0], resutlPOS[1], paintLCD);
                            else
                                canvas.drawText(String.format("%4.1f", (double)KiFunc.TempC2F(ProductRef.value_pressure)/10), resutlPOS[0], resutlPOS[1], paintLCD);
                            if(ProductRef.Scale)
                                canvas.drawText("#", resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
                            else
                                canvas.drawText("$", resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
                        }
                        break;
                }
            }
            // The unit symbol is drawn after every measure-mode outcome, including dashes and the
            // L or H markers.
            if(ProductRef.Scale)
                canvas.drawText("#", resutlUnitPOS[0], resutlUnitPOS[1], paintLCD); 
            else
                canvas.drawText("$", resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
        }
       
     
       // The SMS and email buttons are drawn only while GET_TEMPER is set. They reuse
       // paintSmallLCD, whose alpha is left at its default.
       if(ProductRef.GET_TEMPER)
       {
           Bitmap smsBtn =AsyncBitmapLoader.loadZoomDrawable(mainActivity, R.drawable.function_sms_send, SMSPOS[2], SMSPOS[3]);
           canvas.drawBitmap(smsBtn, SMSPOS[0], SMSPOS[1], paintSmallLCD);
           Bitmap emailBtn =AsyncBitmapLoader.loadZoomDrawable(mainActivity, R.drawable.function_email_send, EMAILPOS[2], EMAILPOS[3]);
           canvas.drawBitmap(emailBtn, EMAILPOS[0], EMAILPOS[1], paintSmallLCD); 
       }
      
       count++;
	}


	@Override
	public void handsetDetectFunction(EvvaVikActivity mainActivity,
			Messenger mMessenger, Message msg) throws RemoteException {
		KiFunc.HandsetFunction(mainActivity, mMessenger, msg);	
	}

	@Override
	public void busIdelFunction(EvvaVikActivity mainActivity,
			Messenger mMessenger, Message msg) throws RemoteException {
		// Trace: on the first idle pass with a nonzero reading during a measurement, testCont goes
		// from 0 to 1. On the next pass the check below clears isMeasure and the value, then the
		// else branch resets testCont to 0.
		KiFunc.busIdelFunction(mainActivity, mMessenger, msg);

        // one idle pass after a finished reading leaves measure mode and clears the value
        if(KiFunc.testCont == 1)
        {
            KiFunc.isMeasure = false;
            ProductRef.value_pressure = 0;
        }
		// testCont counts consecutive idle passes in which a reading was present during a
		// measurement; any other pass resets it.
		if(KiFunc.isMeasure==true && ProductRef.value_pressure != 0)
            KiFunc.testCont++;
        else
            KiFunc.testCont = 0;
	}

	@Override
	public void dataEncoderFunction(EvvaVikActivity mainActivity,
			Messenger mMessenger, Message msg) throws RemoteException {
		KiFunc.DCodeFunc(mainActivity, mMessenger, msg);
	}

	@Override
	public Rect startStopBtnRccts() {
		// Converts the stored x, y, width and height into a Rect's left, top, right and bottom. It
		// returns an empty rectangle at the origin until POSInit has run.
		return new Rect(mainMeasurePOS[0]	,mainMeasurePOS[1]	,mainMeasurePOS[0]+mainMeasurePOS[2]	,mainMeasurePOS[1]+mainMeasurePOS[3]	);
	}

	@Override
	public Rect modeBtnRccts() {
		// The bounds are the same ones doDraw uses to draw the mode icon.
		return new Rect(typeIconPOS[0]	,typeIconPOS[1]	,typeIconPOS[0]+typeIconPOS[2]	,typeIconPOS[1]+typeIconPOS[3]	);
	}

	@Override
	public Rect smsBtnRccts() {
		// The bounds include the extra 10 pixels POSInit adds to the SMS size.
		return new Rect(SMSPOS[0]	,SMSPOS[1]	,SMSPOS[0]+SMSPOS[2]	,SMSPOS[1]+SMSPOS[3]	);
	}

	@Override
	public Rect emailBtnRccts() {
		return new Rect(EMAILPOS[0]	,EMAILPOS[1]	,EMAILPOS[0]+EMAILPOS[2]	,EMAILPOS[1]+EMAILPOS[3]	);
	}

	@Override
	public Rect speakBtnRccts() {
		// SPEAKPOS is set in POSInit but never drawn here, so only this hit area uses it.
		return new Rect(SPEAKPOS[0]	,SPEAKPOS[1]	,SPEAKPOS[0]+SPEAKPOS[2]	,SPEAKPOS[1]+SPEAKPOS[3]	);
	}

}
