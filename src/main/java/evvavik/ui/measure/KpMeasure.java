/*
 * Implements the blood-pressure measuring screen. It lays out and draws a live pressure readout, a
 * gauge with a mercury-style column, a brand logo and a stop button, and it turns incoming device
 * messages into a final reading. POSInit must run first, because it scales the two preset layout
 * tables into the static position arrays and computes the text size that paintInit applies and
 * doDraw uses on every frame. dataEncoderFunction parses live pressure, the three result values, a
 * checksum and error or indicator codes, then writes results into ProductRef. busIdelFunction and
 * handsetDetectFunction track idle time and the handset state.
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
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Arrays;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpRef;
import evvavik.kp.WaveMoveTask;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.Command;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KpMeasure extends MeasurePage {

	private static final int GRID_W_H = 30;
	static final String TAG = "KP_Measure";
	private static int digtalTextSize;
	private static int gridWigth;
	/**
	 * Index 0 is the column width in pixels and index 1 is the full column height passed in as
	 * highhg.
	 */
	private static float hgwh[] = new float[2];
	/**
	 * Index 0 is the column's x offset from viewPOS[0]; index 1 is pixels per pressure unit, so a
	 * pressure of 300 fills the whole column.
	 */
	private static float perHgPOS[] = new float[2];
	private static int gridStart[] = new int[2];
	private static int gridEnd[] = new int[2];
	private static int gridScreen[] = new int[2];
	private static int lcdPOS[] = new int[2];
	private static int stopBtnPOS[] = new int[4];
	private static int viewPOS[] = new int[2];
	private static int gaugeHgPOS[] = new int[4];
	private static Paint paintGrid = new Paint();
	private static Paint paintLCD = new Paint();
	private static Paint paintBMP = new Paint();
	private static Paint paintWave = new Paint();

	/**
	 * Unscaled gauge rectangles {x, y, width, height}, one row per w_size; POSInit scales x and
	 * width by w_scale, and y and height by h_scale.
	 */
	private static final int gaugeHgPos[][]={
		{28,172,51,542},
		{137,72,54,404}
	};


	private static final int gridStart_default[][]={
		{0,172},
		{90,72}
	};
	private static final int gridEnd_default[][]={
		{0,714},
		{90,475}
	};

	private static final int gridScreen_default[][]={
		{480,541},
		{620,408}
	};
	private static final int lcdPos[][]= {
		{84,685},
		{209,456}
	};
	/**
	 * Unscaled {x, y, width, height}; the size is scaled by the smaller scale factor, so the
	 * button stays square.
	 */
	private static final int stopBtnPos[][]= {
		{320,653,122,122},
		{644,340,122,122}
	};

	private static final int hgWidth[] ={
		12,10
	};
	/**
	 * Average of up to three recent pressure samples, used to detect a reading that passed 255.
	 */
	private static double sum=0;

	//pressure
	private static int max_value_pressure = 0;
	private static int value_systonic = 0;
	private static int value_diastonic = 0;
	private static int value_heartrate = 0;

	/**
	 * Each flag becomes true once its value arrives above its threshold and equals the previous
	 * value for that field.
	 */
	private static Boolean systonic_ckeck = false;
	private static Boolean diastonic_ckeck = false;
	private static Boolean heartrate_ckeck = false;

	/**
	 * Last value seen for each field; pre_ipd holds indicator code 15 or 36 and also enters the
	 * checksum.
	 */
	private static int pre_systonic = 0;
	private static int pre_diastonic = 0;
	private static int pre_heartrate = 0;
	private static int pre_ipd = 0;
	private float startX[] = new float[100];
	private float startYT[] = new float[100];
	private float startYT2[] = new float[100];
	private float startY2[] = new float[100];
	private float startY3[] = new float[100];

	private Paint paint;
	private Paint paint2;
	private Paint paint3;
	private Paint paint4;

	private int j=0;
	boolean lineChange = false;
	int view_logo;
	private int sina =1;	
	float shrinkDown = 1;
	private int redraw =  0;
	private int x=  0;
	private int change =0;
	private float tempLine;
	private int lineLong = 0;
	private int wide_padding = 0;
	private int high_padding = 0;
	int PhoneH;
	int PhoneW;
	int treeH;
	private int[] dotted_line = new int[100];
	private int[] dotted_line2 = new int[100];

	public KpMeasure(Context context) {
		super(context);
	}

	@Override
	public void POSInit(int w_size,float w_scale,float h_scale,int hightgauge,int highhg) {

		// Example: with w_scale 1.5 and h_scale 1.2, min_scale is 1.2, so the 122-unit button
		// becomes 146 by 146 pixels.
		float min_scale=(w_scale<h_scale)?w_scale:h_scale;

		// gauge init
		for(int f=0;f<2;f++) {
			// Even slots take x or width and use w_scale; odd slots take y or height and use
			// h_scale.
			gaugeHgPOS[f*2] = (int)((float)gaugeHgPos[w_size][f*2] * w_scale);
			gaugeHgPOS[(f*2)+1] = (int)((float)gaugeHgPos[w_size][(f*2)+1] * h_scale);

		}
		treeH = (int)((float)85 * h_scale);
		// hg init
		hgwh[1] = (float)highhg;
		hgwh[0] = (float)hgWidth[w_size] * w_scale;
		lcdPOS[0] = (int) ((float) lcdPos[w_size][0] * w_scale);
		lcdPOS[1] = (int) ((float) lcdPos[w_size][1] * h_scale);
		gridStart[0] = (int) ((float) gridStart_default[w_size][0] * w_scale);
		gridStart[1] = (int) ((float) gridStart_default[w_size][1] * h_scale);

		gridScreen[0] = (int) ((float)gridScreen_default[w_size][0]* w_scale);
		gridScreen[1] = (int) ((float)gridScreen_default[w_size][1]* h_scale);

		gridEnd[0] = (int) ((float) gridEnd_default[w_size][0] * w_scale);
		gridEnd[1] = (int) ((float) gridEnd_default[w_size][1] * h_scale);


		stopBtnPOS[0] = (int) ((float) stopBtnPos[w_size][0] * w_scale);
		stopBtnPOS[1] = (int) ((float) stopBtnPos[w_size][1] * h_scale);
		stopBtnPOS[2] = (int) ((float) stopBtnPos[w_size][2] * min_scale);
		stopBtnPOS[3] = (int) ((float) stopBtnPos[w_size][3] * min_scale);
		
		viewPOS[0] = (int)(((float)FrameRef.BackGroundWH[w_size][2][0])*w_scale);
		viewPOS[1] = (int)(((float)FrameRef.BackGroundWH[w_size][2][1])*h_scale);
		if (w_size==0) {
			gridWigth=(int)((30.0f)*h_scale);
			// With hightgauge 52, the column sits 5.4 px right of viewPOS[0] and the LCD text size
			// is 20.
			perHgPOS[0] = (float) (2.7 * (double) hightgauge / 26.0);
			// Example: highhg 600 gives 2 px per unit.
			perHgPOS[1] = (float) ((double) highhg / 300.0);
			digtalTextSize=(int)(0.4*(double)hightgauge);
		} else {
			gridWigth =(int)(30.0f*w_scale);
			perHgPOS[0] = hightgauge * 3 / 26;
			perHgPOS[1] = (float) ((double) highhg / 300.0);
			digtalTextSize = (int) (0.36 * (double) hightgauge);
		}

		PhoneH = SharedPrefsUtil.PHONE_HIGH;
		PhoneW = SharedPrefsUtil.PHONE_WIHGT;
		// In landscape with a width of 1920 and a height of 1080, wide_padding is 210 and
		// high_padding is 43; portrait leaves high_padding unchanged.
		if (ProductRef.isPortrait == false) {
			wide_padding = (PhoneW / 8) - 30;
			high_padding = PhoneH / 25;
		} else {
			wide_padding = 0;

		}

		paint = new Paint();pen(paint, 5, Color.RED);
		paint2 = new Paint();pen(paint2,5, Color.BLUE);
		paint3 = new Paint(); pen(paint3, 8, Color.BLACK);
		paint4 = new Paint();pen(paint4,5, Color.YELLOW);
		// Integer arithmetic: a height of 1080 gives (540 + 40 − 270) / 8 = 38.
		tempLine =  ((PhoneH/2 )+ 40 - (PhoneH/4))/ 8;
		startYT[0] = PhoneH /4 + (tempLine*4) - high_padding;
		startYT2[0] = startYT[0];
		startY2[0] = PhoneH /4 - 50 + (PhoneH/3) + (PhoneH / 6)+30+high_padding;
		startY3[0] = startY2[0];

		// sina cycles from 1 to 5, so startY2[1..10] is offset by +121, +109, +89, +61, +25, then
		// −121, −109, −89, −61, −25, and the pattern repeats every ten entries.
		for (int i=0; i<99;i++){
			startYT[i+1] = startYT[0];
			if (i%10<5)	startY2[i+1] = startY2[0] + 125 - (sina * sina * 4);
			if (i%10>=5)startY2[i+1] = startY2[0] - 125 + (sina * sina * 4);
			sina++;
			if (sina >=6) sina = 1;
		}
		Arrays.fill( dotted_line, 30 );
	}

	@Override
	public void paintInit(Typeface lcdTypeface) {
		paintGrid.setStrokeWidth(3);
		paintGrid.setColor(Color.argb(60,238,243,250));

		paintLCD.setColor(Color.argb(255,255,255,255));
		paintLCD.setTypeface(lcdTypeface);
		// digtalTextSize comes from POSInit, so this must run after it.
		paintLCD.setTextSize(digtalTextSize);
		paintLCD.setAntiAlias(true);
		paintLCD.setAntiAlias(true);

		paintWave = new Paint();
		paintWave.setColor(Color.BLUE);
		paintWave.setStrokeWidth(3);
		paintWave.setAntiAlias(true);
	}

	@Override
	public void doDraw(Activity parent_acty, Canvas canvas) {
		// The frame counter drives the stop button's dimming below.
		ProductRef.publicCount++;
		
		//pressure lcd
		if(ProductRef.is_mmHg){
			// The value is right-aligned in three characters, for example " 85".
			String strPre = String.format("%1$3d",  (ProductRef.value_pressure));
			canvas.drawText(strPre, lcdPOS[0], lcdPOS[1], paintLCD);
		}else{
			// Converts mmHg to kPa at 7.5 mmHg per kPa, for example 120 becomes "16.0".
			float value_pressurekPA = (float)((float)( ProductRef.value_pressure)/7.5);
			String strPre = String.format("%1$4.1f",  value_pressurekPA);
			canvas.drawText(strPre, lcdPOS[0], lcdPOS[1], paintLCD);
		}

		// gauge view
		paintBMP.setAlpha(255);
		Bitmap gaugebmp = AsyncBitmapLoader.loadZoomDrawable(parent_acty, R.drawable.view_measure_gauge, gaugeHgPOS[2], gaugeHgPOS[3]);
		canvas.drawBitmap(gaugebmp, gaugeHgPOS[0],gaugeHgPOS[1], paintBMP);

		// hgV view
		Bitmap hgbmp = AsyncBitmapLoader.loadZoomDrawable(parent_acty, R.drawable.view_measure_hg, (int)hgwh[0],(int)((float)(ProductRef.value_pressure+1)*perHgPOS[1]));
		// The column loaded above is (pressure + 1) × perHgPOS[1] pixels tall, and its top rises
		// by perHgPOS[1] per unit. With highhg 600 and pressure 150, it is 302 px tall and its top
		// is at 300 + viewPOS[1].
		canvas.drawBitmap(hgbmp, (int)(perHgPOS[0]+viewPOS[0]), (int)(hgwh[1]-((float)ProductRef.value_pressure*perHgPOS[1])+viewPOS[1]), paintBMP);

		Log.i("trace", "count:" + ProductRef.publicCount);
		// stop button is dimmed during the first frames
		if(ProductRef.publicCount > 25){
			paintBMP.setAlpha(255);
		}else{
			paintBMP.setAlpha(100);
		}

		// view_logo keeps its last value when KPCID2 matches neither name; only the beauty and
		// lichi branches below read it.
		if (SharedPrefsUtil.KPCID2.equals("beauty")) {
			view_logo = R.drawable.beauty;
		} else if (SharedPrefsUtil.KPCID2.equals("lichi")) {
			view_logo = R.drawable.fukma;
		}

		switch (SharedPrefsUtil.KPCID2) {
		case "tree":
			if(ProductRef.isPortrait){
				// Portrait shows a full-width banner treeH pixels tall, drawn treeH pixels from
				// the top.
				Bitmap measurebmp2 = AsyncBitmapLoader.loadZoomDrawable(parent_acty, R.drawable.big_tree_logo, SharedPrefsUtil.PHONE_WIHGT,treeH);
				canvas.drawBitmap(measurebmp2,0,treeH, paintLCD);
			}else{
				// Landscape shows a strip one ninth of the screen width and full screen height at
				// the left edge.
				Bitmap measurebmp2 = AsyncBitmapLoader.loadZoomDrawable(parent_acty, R.drawable.tree_logo_scape, SharedPrefsUtil.PHONE_WIHGT/9, SharedPrefsUtil.PHONE_HIGH);
				canvas.drawBitmap(measurebmp2, 0,0, paintLCD);
			}
			break;

		case "beauty":
		case "lichi":
			if(ProductRef.isPortrait){
				// Both orientations draw the logo at two thirds of the screen width, 100 px wider
				// than the stop button; they differ only in vertical position.
				Bitmap measurebmp2 = AsyncBitmapLoader.loadZoomDrawable(
						parent_acty, view_logo, stopBtnPOS[2]+100, stopBtnPOS[3]);
				canvas.drawBitmap(measurebmp2, SharedPrefsUtil.PHONE_WIHGT / 3 * 2, SharedPrefsUtil.PHONE_HIGH / 4,
						paintLCD);
			}else{
				Bitmap measurebmp2 = AsyncBitmapLoader.loadZoomDrawable(
						parent_acty, view_logo, stopBtnPOS[2]+100, stopBtnPOS[3]);
				canvas.drawBitmap(measurebmp2, SharedPrefsUtil.PHONE_WIHGT / 3 * 2, (SharedPrefsUtil.PHONE_HIGH / 7)+20,
						paintLCD);
			}
			break;
		}

		// stop button view
		Bitmap stopBtnbmp = AsyncBitmapLoader.loadZoomDrawableByCatch(parent_acty, R.drawable.out_stop, stopBtnPOS[2], stopBtnPOS[3]);
		canvas.drawBitmap(stopBtnbmp, stopBtnPOS[0], stopBtnPOS[1], paintBMP);

		// paintBMP is static and shared, so its full alpha is restored after the dimmed button is
		// drawn.
		paintBMP.setAlpha(255);

	}

	@Override
	public Rect startStopBtnRccts() {
		// Converts {x, y, width, height} to left, top, right, bottom; for example {320, 653, 122,
		// 122} becomes (320, 653, 442, 775).
		return new Rect(stopBtnPOS[0],stopBtnPOS[1],stopBtnPOS[0]+stopBtnPOS[2],stopBtnPOS[1]+stopBtnPOS[3]);
	}

	@Override
	public void handsetDetectFunction(EvvaVikActivity oucareactivity, Messenger activityMessenger, Message msg) throws RemoteException {
		Boolean handSet = (Boolean)msg.obj;
		// A false handset state clears the current product and shows the unplug dialog.
		if (!handSet) {
			ProductRef.curPID = PID.NULL;
			DialogSwitch.info(oucareactivity, POP.UNPLUG.ordinal());
		}
	}

	@Override
	public void busIdelFunction(EvvaVikActivity oucareactivity, Messenger activityMessenger, Message msg) throws RemoteException {
		// noDataTime counts idle messages since the last data message; more than 10 in a row, with
		// the wave running and a command timeout, counts as unplugged. Clearing waveLoop keeps the
		// dialog from showing again.
		if (ProductRef.noDataTime > 10) {
			if (WaveMoveTask.waveLoop&&Command.timeOut) {// no data for a while: treat as unplugged
				WaveMoveTask.waveLoop = false;
				DialogSwitch.info(oucareactivity, POP.UNPLUG.ordinal());
			}
		}
		ProductRef.noDataTime++;
		Boolean handSet = (Boolean)msg.obj;
		// While the handset is present, the pending LINK or STOP command is resent on each idle
		// tick until the state changes.
		if (handSet) {
			switch (ProductRef.cmd_status) {
			case CHECK_LINK:
				activityMessenger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.LINK.ordinal(), 2));
				break;
			case STOP_BPM:
				activityMessenger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.STOP.ordinal(), 2));
				break;
			}
		}
	}

	@Override
	public void dataEncoderFunction(EvvaVikActivity oucareactivity, Messenger activityMessenger, Message msg) throws RemoteException {
		// Any data resets the idle counter used by busIdelFunction.
		ProductRef.noDataTime = 0;
		switch (DTYPE.values()[msg.arg1]) {
		case DATA_0:
			// The first pressure sample after START_BPM stops command resending and moves the
			// state to RECEVICE_DATA.
			if (ProductRef.cmd_status == CMD_STATUS.START_BPM){
				activityMessenger.send(Message.obtain(null, STATUS.STOP_COMMAND.ordinal()));
				ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
			}
			// Values above 255 are dropped before they reach the display.
			if (msg.arg2 > 255) break;
			ProductRef.value_pressure = msg.arg2;
			// The average covers only earlier samples, before the current one is added.
			sum=0;
			if (KpRef.receviveList.size()> 0)
				for (double value : KpRef.receviveList) {
					sum += value;
				}
			if (KpRef.receviveList.size()>1)sum /= (double) KpRef.receviveList.size();
			// a low reading after high ones means the byte value wrapped over 255
			if (sum > 200 && ProductRef.value_pressure < 60) {ProductRef.value_pressure+=256;
			// Example: after 250, 252 and 254, a raw 4 becomes 260, while a raw 50 would become
			// 306 and is capped to 300.
			ProductRef.value_pressure=(ProductRef.value_pressure>300)?300:(ProductRef.value_pressure);
			}

			KpRef.receviveList.add((double) ProductRef.value_pressure);
			// Keeps only the three newest samples.
			if (KpRef.receviveList.size() > 3) KpRef.receviveList.remove(0);
			if (ProductRef.value_pressure > 160) {ProductRef.pumpOver = true;
			}
			max_value_pressure = (ProductRef.value_pressure>max_value_pressure)?ProductRef.value_pressure:max_value_pressure;

			// Each live pressure sample zeroes the result values and flags, so a result needs two
			// matching values arriving after the last pressure sample.
			value_diastonic = 0;
			value_heartrate = 0;

			value_systonic = 0;
			heartrate_ckeck = diastonic_ckeck = systonic_ckeck = false;
			break;

		case DATA_1:
			value_systonic = msg.arg2;

			// Example: 120 followed by 120 sets the flag; 120 followed by 118 only updates
			// pre_systonic.
			if (!systonic_ckeck && msg.arg2 > 70)
				if (pre_systonic != value_systonic && value_systonic != 0)
					pre_systonic = value_systonic;
				else 
					systonic_ckeck = true;
			break;

		case DATA_2:
			value_diastonic = msg.arg2;

			if (!diastonic_ckeck && msg.arg2 > 50)
				if( pre_diastonic != value_diastonic && value_diastonic != 0)
					pre_diastonic = value_diastonic;
				else diastonic_ckeck = true;
			break;

		case DATA_3:
			value_heartrate = msg.arg2;

			if (!heartrate_ckeck && msg.arg2 > 30)
				if((pre_heartrate != value_heartrate && value_heartrate != 0))
					pre_heartrate = value_heartrate;
				else heartrate_ckeck = true;
			break;

		case CHECKSUM:
			// Clearing the pressure empties the live readout once the result frame ends.
			ProductRef.value_pressure = 0;
			// checksum is the two's complement of the low byte of the value sum
			if ((0x100 - ((value_systonic + value_diastonic + value_heartrate+pre_ipd) & 0xff) & 0xff) == msg.arg2) {
				// Example: values 120, 80, 70 and pre_ipd 15 sum to 285, whose low byte is 29, so
				// the expected checksum is 227. Systolic 19 or 20 is an error code, not a reading.
				if(value_systonic ==19)DialogSwitch.info(oucareactivity, POP.HI_ERR.ordinal());
				else if(value_systonic ==20)DialogSwitch.info(oucareactivity, POP.LOW_BETTERY.ordinal());
				else{
					ProductRef.Systolic = value_systonic;
					ProductRef.Diastolic = value_diastonic;
					ProductRef.Pulse = value_heartrate;
					ProductRef.IPD = (pre_ipd == 0x0F) ? true : false;
					// The result screen opens only for a plausible reading: systolic at least 15
					// above diastolic, diastolic above 20 and pulse at least 20.
					if (ProductRef.Systolic >= ProductRef.Diastolic + 15 && ProductRef.Diastolic > 20 && ProductRef.Pulse >= 20) {
						ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
						ProductRef.restTime = 10;
						ProductRef.curPID = PID.NULL;
						oucareactivity.resultSpeaker(STATUS.VOICE_RESULT);
					}
				}
			}else{
				// On a checksum mismatch these values are cleared, so the frame cannot be
				// completed later.
				pre_ipd = 0;
				value_diastonic = 0;
				value_heartrate = 0;
			}
			break;

		case ERROR:
			// Once errMessage is set, every later error code is ignored.
			if(msg.arg2 != 0){
				if(ProductRef.errMessage) break;
				switch(msg.arg2){
				case 20:
				case 3:
				case 2:
				case 1:
				case 4:
					// Codes 1 to 4 and 20 clear the stored patient details, cancel the rest timer
					// and send an audio idle message before showing their dialog.
					ProductRef.NHIStr = null;
					ProductRef.SexStr = null;
					ProductRef.BirthStr = null;
					ProductRef.restTime = 0;
					activityMessenger.send(Message.obtain(null,STATUS.AUDIO_IDEL_TIME.ordinal(),0,0));

					switch (msg.arg2) {
					case 3:
						DialogSwitch.info(oucareactivity, POP.P_ERR.ordinal());
						break;

					case 2:
						DialogSwitch.info(oucareactivity, POP.UU_ERR.ordinal());
						break;

					case 1:
						DialogSwitch.info(oucareactivity, POP.LL_ERR.ordinal());
						break;

					case 4:
						DialogSwitch.info(oucareactivity, POP.RR_ERR.ordinal());
						break;

					case 20:
						DialogSwitch.info(oucareactivity, POP.LOW_BETTERY.ordinal());
						break;
					}
					break;
					
				case 15:
				case 36:
				// a new indicator code is only remembered; a repeated one completes the result
				if (!ProductRef.errMessage) {
					// This break leaves only the inner code switch; the stored value is always 15
					// or 36, since only those codes reach here.
					if(pre_ipd != msg.arg2) {
						pre_ipd = (msg.arg2>24)? 36:15;
						break;
					}
				}
				// The second, matching indicator code completes the result only after all three
				// values have been confirmed.
				if(diastonic_ckeck && systonic_ckeck  && heartrate_ckeck
					&& !ProductRef.errMessage) {
				// Setting errMessage here makes this completion run once and blocks later error
				// codes.
				ProductRef.errMessage = true;
				ProductRef.Systolic =  value_systonic;
				ProductRef.Diastolic =  value_diastonic;
				ProductRef.Pulse =  value_heartrate;
				ProductRef.IPD = (pre_ipd == 0x0F) ? true : false;
				ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
				ProductRef.restTime = 10;
				ProductRef.curPID = PID.NULL;
				oucareactivity.resultSpeaker(STATUS.VOICE_RESULT);
				}
				
				break;
				}
			}


			break;
		}
	}

	/**
	 * Sets only the stroke width and color; the other paint settings keep their defaults.
	 */
	private void pen(Paint paints, int width, int color) {
		paints.setStrokeWidth(width);
		paints.setColor(color);
	}

}
