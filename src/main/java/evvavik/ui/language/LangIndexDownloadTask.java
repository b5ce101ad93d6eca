/*
 * Downloads the list of installable languages and their flag images. It parses a fixed HTML page
 * under the ConnectServer prefix and fills ProductRef's shared lists from every a tag (absolute
 * href, text, id) and every img tag (absolute src, alt). It then saves the i-th image as i.png in
 * ProductRef.rawFileDir. Progress and network errors reach the UI thread through publishProgress,
 * and ProductRef.isTransfer acts as a stop flag. On success with at least one link, the screen
 * type switches to OTHER_LANG.
 */
package evvavik.ui.language;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.evvavik.dev.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import evvavik.SCREEN_TYPE;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

/**
 * The activity passed to execute is also the owner of the dialogs, so the task must be run with
 * exactly one EvvaVikActivity.
 */
public class LangIndexDownloadTask extends AsyncTask<EvvaVikActivity, LangIndexDownloadTask.STATUS, Boolean> {
    private final static String TAG = "LangIndexDownloadTask";


    enum STATUS {
        DIALOG,
        UPDATE_PERCENT,
        ERR_NETWORK,
    }
    /**
     * Built when the task object is created, from the server prefix at that moment.
     */
    String downloadUrl = ConnectServer.getPrefixString() + "/app/flag20171106.html";
    private int mPercent;
    EvvaVikActivity activity;
    ProgressDialog dialog;
    @Override
    protected Boolean doInBackground(EvvaVikActivity... activity) {
        this.activity = activity[0];
        publishProgress(STATUS.DIALOG);

        ConnectivityManager conMgr = (ConnectivityManager) activity[0].getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || netInfo.isConnected() == false) {
            publishProgress(STATUS.ERR_NETWORK);
            return false;
        }

        // The shared lists are replaced before the fetch, so after a failure they are empty or
        // only partly filled, not the previous index.
        ProductRef.arr_linkText = new ArrayList<String>();
        ProductRef.name_Text = new ArrayList<String>();
        ProductRef.img_linkText = new ArrayList<String>();
        ProductRef.code = new ArrayList<String>();
        ProductRef.mode = new ArrayList<String>();
        // An empty folder name resolves to rawFileDir itself, so the flags are saved directly
        // there.
        String path = sTellMeWhereToSaveMyData("");

        try {
            Log.i(TAG, "Download Html " + downloadUrl);
            Document document = Jsoup.connect(downloadUrl).get();
            Log.i(TAG, "Parse Html ");
            Elements lang = document.getElementsByTag("a");
            for (Element eleLang : lang) {
                // absUrl resolves each href and src against the page address, giving full URLs.
                ProductRef.arr_linkText.add(eleLang.absUrl("href"));
                ProductRef.name_Text.add(eleLang.ownText());
                ProductRef.mode.add(eleLang.attr("id"));
            }
            Elements img = document.getElementsByTag("img");
            for (Element eleImg : img) {
                ProductRef.img_linkText.add(eleImg.absUrl("src"));
                ProductRef.code.add(eleImg.attr("alt"));
            }
            document.clone();
            for (String x : ProductRef.name_Text)
                Log.d("CurryLang", x);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // An empty language list is reported the same way as a lost connection.
        if (netInfo.isConnected() == false || ProductRef.arr_linkText.size() == 0) {
            publishProgress(STATUS.ERR_NETWORK);
            return false;
        }

        if (ProductRef.isTransfer == false) {
            return false;
        }
        Log.i(TAG, "Download Flag");
        try {
            Log.i(TAG, "Download Flag size " + ProductRef.arr_linkText.size());
            for (int i = 0; i < ProductRef.arr_linkText.size(); i++) {
                Log.d("CurryLang", "lang" + i);
                if (netInfo.isConnected() == false) {
                    publishProgress(STATUS.ERR_NETWORK);
                    return false;
                }
                if (ProductRef.isTransfer == false) {
                    return false;
                }
                URL url = null;
                // The i-th link is paired with the i-th image by position, so the page needs one
                // img for each a, in the same order.
                url = new URL(ProductRef.img_linkText.get(i));

                url.openConnection();
                InputStream in = new BufferedInputStream(url.openStream());
                OutputStream out = null;
                try {
                // Flags are named by position: for example, the third language becomes 2.png.
                out = new FileOutputStream(path + "/" + i + ".png");

                Log.i(TAG, "Download Flag " + url.toString());
                byte data[] = new byte[1024];
                int count;
                while ((count = in.read(data)) != -1) {
                    if (netInfo.isConnected() == false) {
                        publishProgress(STATUS.ERR_NETWORK);
                        out.close();
                        in.close();
                        return false;
                    }

                    if (ProductRef.isTransfer == false) {
                        out.close();
                        in.close();
                        return false;
                    }
                    out.write(data, 0, count);
                }
                // Published after each whole flag. With 4 languages the values are 0, 25, 50 and
                // 75, so 100 is not reached before the dialog closes.
                updatePercent(i*100 / ProductRef.arr_linkText.size());
                in.close();
                out.flush();
                out.close();
                } finally {
                    // The nested finally closes in even if closing out throws.
                    try {
                        if (out != null) out.close();
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(STATUS... values) {

        switch (values[0]) {
            case DIALOG:
                DialogSwitch.info(activity, POP.DOWN_PROGRESS_BAR.ordinal());
                // Replaces the percent text with the waiting message until the first
                // UPDATE_PERCENT arrives.
                MyDialog.percentText.setText(activity.getString(R.string.WAITTING));
                break;
            case UPDATE_PERCENT:
                MyDialog.setProgressPercent(mPercent);
                break;
            case ERR_NETWORK:
                DialogSwitch.info(activity, POP.INTERNET_ERR.ordinal());
                break;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        MyDialog.cancel();
        if (result == false) {
            Log.i(TAG, "Download LangIndex Fail or Cancel");
            return;
        }
        Log.i(TAG, "Download LangIndex Success");
        // Only a non-empty list opens the OTHER_LANG screen, and refashScreen requests a redraw.
        if(ProductRef.arr_linkText.size()>0) {
            ProductRef.setScreenType(SCREEN_TYPE.OTHER_LANG);
            ProductRef.refashScreen = true;
        }
    }

    private void updatePercent(int percent) {
        mPercent = percent;
        publishProgress(STATUS.UPDATE_PERCENT);
    }

    /**
     * Returns rawFileDir/folderName as an absolute path, creating it when missing. If creation
     * fails it only logs.
     */
    public static String sTellMeWhereToSaveMyData(String folderName) {
        String path = null;
        File dir = null;

        path = ProductRef.rawFileDir + "/" + folderName;

        dir = new File(path);
        if (!dir.exists()) {
            Log.w("File Manager", "not exists " + dir.getAbsolutePath());
        } else if (dir.isDirectory()) {
            return dir.getAbsolutePath();
        }

        if (dir.mkdirs() == false) {
            Log.e("File Manager", "Could not create " + dir.getAbsolutePath());
        }


        return dir.getAbsolutePath();
    }
}
