/*
 * Waits two seconds off the UI thread and cancels the shared dialog if it is showing. It then
 * picks the measure screen, or the main screen for a device named KS-4520, or for the KP-7800 card
 * reader its health-card maker's settings page. Any exception ends it
 * silently.
 */
package evvavik.com.bluetooth;

import android.os.AsyncTask;
import android.os.SystemClock;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;

public class RunStartConnectDialog extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... arg0) {
		try{
			
			SystemClock.sleep(2000);
			
			if(MyDialog.dialog!=null && MyDialog.dialog.isShowing()){
				MyDialog.dialog.cancel();
			}
			ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
			if(ProductRef.bleDevice.getName().equals("KS-4520")){
				ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
			} else if (ProductRef.bleDevice.getName().endsWith("7800")) { // the KP-7800 card reader: its settings, the health-card maker
				ProductRef.select_type = PID.HEALTH_CARD.ordinal();
				ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING.ordinal();
			}
		}
		catch(Exception e)
		{
			return null;
		}
		return null;
	}

}
