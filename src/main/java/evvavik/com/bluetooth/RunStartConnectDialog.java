/*
 * Waits two seconds off the UI thread and cancels the shared dialog if it is showing. It then
 * picks the measure screen, or the main screen for a device named KS-4520. Any exception ends it
 * silently.
 */
package evvavik.com.bluetooth;

import android.os.AsyncTask;
import android.os.SystemClock;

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
			}
		}
		catch(Exception e)
		{
			return null;
		}
		return null;
	}

}
