/*
 * Downloads the document at the first URL argument on a background thread into privacy.txt under
 * ProductRef.rawFileDir, holding a partial wake lock meanwhile. The saved path goes into
 * ProductRef.Privacy_Path. After every attempt, including a failed or cancelled one, the finally
 * block switches ProductRef.screen_type to the privacy page, so a reader must cope with a missing
 * or partial file. The result is null on success or cancel, or else an error text.
 */
package evvavik.ui.language;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;

public class DownloadTask extends AsyncTask<String, Integer, String> {

	private Context context;
	ProgressDialog dialog;

	public DownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU awake during the transfer; it is released in the finally block whatever
		// the outcome.
		PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				this.getClass().getName());
		mWakeLock.acquire();
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			String Privacy_dir = sTellMeWhereToSaveMyData("");
			input = connection.getInputStream();
			// Set before writing starts, so it names the file even if the download then fails.
			ProductRef.Privacy_Path = Privacy_dir + "/privacy.txt";
			output = new FileOutputStream(ProductRef.Privacy_Path);
			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// stop once the task is cancelled
				if (isCancelled()) {
					// Stops early; the finally block still closes streams and switches screens,
					// leaving a partly written file.
					return null;
				}
				// With fileLength 4096, after 2048 bytes the published progress is 2048 * 100 /
				// 4096 = 50.
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// Failures are reported as the exception's text through the task result rather than
			// thrown.
			return e.toString();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
				// Inside the try, so an IOException from close skips this screen switch.
				ProductRef.screen_type = SCREEN_TYPE.PRIVACY_PAGE.ordinal();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
			
			mWakeLock.release();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
	
	/**
	 * Returns the absolute path of rawFileDir plus the child name, creating the folders if needed;
	 * the path is returned even when mkdirs fails, which is only logged.
	 */
	public static String sTellMeWhereToSaveMyData(String childDirectoryName){
        File androidDir = new File(ProductRef.rawFileDir + childDirectoryName );

        if(androidDir.exists() && androidDir.isDirectory()){
            return androidDir.getAbsolutePath();
        }

        if(androidDir.exists())
            Log.v("File Manager", "not exists");

        if(!androidDir.mkdirs()){
            Log.v("File Manager", "Could not create");
        }

        return androidDir.getAbsolutePath();
    }
}
