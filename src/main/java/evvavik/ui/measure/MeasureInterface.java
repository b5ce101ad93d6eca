/*
 * Declares what a measurement screen must offer: set-up of its paint and scaled positions, drawing
 * on a Canvas, the touch areas of five buttons, touch handling, and reactions to messages about
 * encoded data, handset detection, an idle bus and audio errors.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;

import evvavik.com.mainpage.EvvaVikActivity;

public interface MeasureInterface {
	
	public void paintInit(Typeface tf);
	public void doDraw(Activity act,Canvas c);
	
	public void POSInit(int ScreenID,float width_scale,float height_scale,int width,int height);
	
	/**
	 * The one implementation shown, MeasurePage, returns null from all five button methods, so
	 * callers must cope with a null Rect.
	 */
	public Rect startStopBtnRccts();
	public Rect modeBtnRccts();
	public Rect speakBtnRccts();
	public Rect smsBtnRccts();
	public Rect emailBtnRccts();
	
	public void onTouchEvent(MotionEvent event);
	public void dataEncoderFunction(EvvaVikActivity activity,	Messenger evvavikHandler, Message msg)throws RemoteException;
	public void handsetDetectFunction(EvvaVikActivity activity,	Messenger evvavikHandler, Message msg)throws RemoteException;
	public void busIdelFunction(EvvaVikActivity activity,Messenger evvavikHandler,Message msg)throws RemoteException;
	public void audioErrFunction(EvvaVikActivity activity,Messenger evvavikHandler,Message msg);

}
