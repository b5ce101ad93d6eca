/*
 * Runs a background drawing loop for the owning SurfaceDrawActivity. While ProductRef.isActRunning
 * is true, each pass locks the holder's canvas, calls doDraw under a lock on the holder, posts the
 * canvas, then sleeps sleepSpan milliseconds. free() clears the volatile flag to end the loop.
 */
package evvavik.ou21010518;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import evvavik.com.mainpage.ProductRef;

public class SurfaceDrawThread extends Thread {

	SurfaceHolder surfaceHolder;
	SurfaceDrawActivity fatherList;
    boolean   cLocked=false;
	volatile boolean flag;
    boolean flagList;
    int       sleepSpan=1000;	//sleepTime in milliseconds
	public SurfaceDrawThread(SurfaceDrawActivity father,SurfaceHolder surfaceHolder) {
		this.fatherList = father;
		this.surfaceHolder = surfaceHolder;
		this.flag = true;
        this.flagList = true;
	}
    public void setProcessTime(int span)
    {
        sleepSpan=span;
    }
	
	public void run(){
		Canvas canvas = null;

		while(flag) {
            if (ProductRef.isActRunning) {
                try {
                    canvas = surfaceHolder.lockCanvas(null);
                    synchronized (surfaceHolder) {
                        fatherList.doDraw(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                SystemClock.sleep(sleepSpan);
            }
		}

	}
	/**
	 * Takes effect only at the next check of the loop condition, so a frame already being drawn,
	 * and the sleep after it, finish first.
	 */
	public void free()
	{
		this.flag=false;
	}

}
