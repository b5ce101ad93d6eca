/*
 * Gives a default for every MeasureInterface method: setup, drawing, touch and message handlers do
 * nothing, and button areas are null. A subclass therefore overrides only what it needs. The class
 * keeps the Context passed to its constructor and offers scalePos to scale stored coordinates to
 * the screen.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;

import evvavik.com.mainpage.EvvaVikActivity;

public class MeasurePage implements MeasureInterface{
	/**
	 * Static, so one value is shared by every page instance.
	 */
	static public int noDataTime = 0;
	protected Context mContext;
	public MeasurePage(Context context) {
		mContext = context;
	}
	public void paintInit(Typeface tf){}
	public void doDraw(Activity act, Canvas c){}
	public void POSInit(int ScreenID,float width_scale,float height_scale,int width,int height){}
	
	/**
	 * Returns a new array scaled from row j of p, and p is left unchanged. Even indexes are taken
	 * as x values and multiplied by scale_width, and odd indexes as y values and multiplied by
	 * scale_height. The int cast truncates toward zero, so {100, 50} with scales 1.5 and 0.8 gives
	 * {150, 40}, while 0.75 times 3 gives 2. A row of odd length ends with an x value.
	 */
	protected int[] scalePos(int [][]p,int j,float scale_width,float scale_height){
		int temp[] = new int[p[j].length];
		for(int i = 0; i < p[j].length;i++){
			if(i%2 == 0)temp[i] = (int)(p[j][i] * scale_width);
			else temp[i] = (int)(p[j][i] * scale_height);
		}
		return temp;
	}
	
	/**
	 * Null means the page has no such button, so any hit test must check for null first.
	 */
	public Rect startStopBtnRccts(){return null;}
	public Rect modeBtnRccts(){return null;}
	public Rect speakBtnRccts(){return null;}
	public Rect smsBtnRccts(){return null;}
	public Rect emailBtnRccts(){return null;}
	public void onTouchEvent(MotionEvent event){}
	public void dataEncoderFunction(EvvaVikActivity activity,
			Messenger evvavikHandler, Message msg) throws RemoteException {}
	public void handsetDetectFunction(EvvaVikActivity activity,
			Messenger evvavikHandler, Message msg) throws RemoteException {}
	public void busIdelFunction(EvvaVikActivity activity,
			Messenger evvavikHandler, Message msg) throws RemoteException {}
	public void audioErrFunction(EvvaVikActivity activity,
			Messenger evvavikHandler, Message msg){}
}
