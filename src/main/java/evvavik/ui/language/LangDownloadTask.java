/*
 * Downloads the audio files for one chosen language in the background. It fetches that language's
 * listing page and collects the href of every link. It then removes the .mp3 files from the
 * language's folder under ProductRef.rawFileDir and streams each link from the sixth onward into
 * that folder. Progress and network errors go to the UI thread through publishProgress, and
 * ProductRef.isTransfer is polled throughout as a stop flag. onPostExecute then either stores the
 * language and switches locale, or on failure clears stored OTHER language choices.
 */
package evvavik.ui.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.pub.User;

/**
 * Takes an OtherLangItem, reports STATUS values as progress and returns true only after the whole
 * link loop finishes. mContext must be an EvvaVikActivity, because onProgressUpdate casts it.
 */
public class LangDownloadTask extends AsyncTask<OtherLangItem, LangDownloadTask.STATUS, Boolean> {
    private final static String TAG = "LangDownloadTask";

    /**
     * Progress events: DIALOG opens the progress bar dialog, UPDATE_PERCENT pushes mPercent to it,
     * and ERR_NETWORK shows the internet error dialog.
     */
    enum STATUS {
        DIALOG,
        UPDATE_PERCENT,
        ERR_NETWORK,
    }

    private Context mContext;
    /**
     * Written on the worker thread by updatePercent just before UPDATE_PERCENT is published, and
     * read later on the UI thread.
     */
    private int mPercent;
    /**
     * Kept from doInBackground so that onPostExecute can store this item's language name and type.
     */
    private OtherLangItem mLangItem;
    public LangDownloadTask(Context context) {
        mContext = context;
    }

    @Override
    protected Boolean doInBackground(OtherLangItem... OtherLangItems) {
        // Only the first argument is used; any further items are ignored.
        mLangItem = OtherLangItems[0];
        publishProgress(STATUS.DIALOG);

        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || netInfo.isConnected() == false) {
            publishProgress(STATUS.ERR_NETWORK);
            return false;
        }


        ArrayList<String> arr_linkText = new ArrayList<String>();
        // The trailing slash lets each relative href be appended directly to form its file URL.
        String htmlUrl = mLangItem.getUrl() + "/";
        try {
            Log.i(TAG, "Download Html " + htmlUrl);
            // Any IOException here ends the task with false, but it shows no network error dialog.
            Document doc = Jsoup.connect(htmlUrl).get();
            Log.i(TAG, "Parse Html ");
            Elements elements = doc.getElementsByTag("a");
            for (Element link : elements) {
                String linkText = link.attr("href");
                arr_linkText.add(linkText);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // An empty link list is reported the same way as a lost connection.
        if (netInfo.isConnected() == false || arr_linkText.size() ==  0) {
            publishProgress(STATUS.ERR_NETWORK);
            return false;
        }

        // When isTransfer is false the transfer was stopped, and returning false sends
        // onPostExecute down its cleanup path.
        if (ProductRef.isTransfer == false) {
            return false;
        }

        // The folder is named by the selected language number: for example, select_other_language
        // 3 gives rawFileDir/3, which is created if missing.
        String path = sTellMeWhereToSaveMyData(String.valueOf(ProductRef.select_other_language));
        Log.i(TAG, "Clear Dir " + path);

        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                // Only .mp3 files are deleted, so other files in the folder survive a new
                // download.
                if(!child.getName().endsWith(".mp3"))
                {
                    Log.i(TAG, "Pass Child " + child.getName());
                    continue;
                }
                Log.i(TAG, "Delete Child " + child.getName());
                child.delete();
            }
        }

        try {
            if (netInfo.isConnected() == false) {
                publishProgress(STATUS.ERR_NETWORK);
                return false;
            }

            if (ProductRef.isTransfer == false) {
                return false;
            }
            // the first five links of the listing are skipped
            for (int i = 5; i < arr_linkText.size(); i++) {
                if (netInfo.isConnected() == false) {
                    publishProgress(STATUS.ERR_NETWORK);
                    return false;
                }

                if (ProductRef.isTransfer == false) {
                    return false;
                }

                // Each href is used as a file name inside the folder. isInsideDir rejects names
                // that resolve outside it, such as ../x.mp3, and those links are skipped instead
                // of failing the task.
                File outFile = new File(path + "/" + arr_linkText.get(i));
                if (!isInsideDir(new File(path), outFile)) {
                    Log.w(TAG, "Skip Link " + arr_linkText.get(i));
                    continue;
                }

                URL url = null;

                url = new URL(htmlUrl+arr_linkText.get(i));

                url.openConnection();

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new BufferedInputStream(url.openStream());
                    out = new FileOutputStream(outFile);

                    Log.i(TAG, "Download MP3" + url.toString());
                    byte data[] = new byte[1024];
                    int count;
                    // The stop and connection checks run before every 1024-byte chunk. A stop in
                    // the middle of a file closes both streams and returns, leaving the bytes
                    // written so far.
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
                        // The percent tracks the file index, not bytes. With 15 links there are 10
                        // files (i from 5 to 14): i=5 gives 1*100/10 = 10 and i=14 gives 100.
                        // Every chunk of one file republishes the same value.
                        updatePercent((i-4)*100/(arr_linkText.size()-5));
                        out.write(data, 0, count);
                    }
                    out.flush();
                    out.close();
                    in.close();
                }
                finally {
                    // On the normal path the streams are already closed. Closing them again here
                    // covers an exception during the copy, and any close error is ignored.
                    if (out != null) {
                        try { out.close(); } catch (IOException ignored) { }
                    }
                    if (in != null) {
                        try { in.close(); } catch (IOException ignored) { }
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(STATUS... values) {

        // Runs on the UI thread, and only the first status of each publishProgress call is
        // handled.
        switch (values[0]) {
            case DIALOG:
                DialogSwitch.info((EvvaVikActivity)mContext, POP.DOWN_PROGRESS_BAR.ordinal());
                break;
            case UPDATE_PERCENT:
                MyDialog.setProgressPercent(mPercent);
                break;
            case ERR_NETWORK:
                DialogSwitch.info((EvvaVikActivity)mContext, POP.INTERNET_ERR.ordinal());
                break;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The dialog is dismissed whatever the result.
        MyDialog.cancel();
        if (result == false) {
            Log.i(TAG, "Download Lang Fail or Cancel");
            // Cleanup runs only when the selected slot is the OTHER language; a failed download
            // for any other slot leaves preferences unchanged.
            if(LANGUAGE.OTHER.ordinal()==ProductRef.select_other_language)
            {
                for(int i=0;i<User.getUserCount(mContext);i++)
                {
                    // An unset user language reads as ENIGISH, so only users whose stored choice
                    // is OTHER lose it.
                    if(LANGUAGE.OTHER.ordinal()==SharedPrefsUtil.getValue(mContext,"language"+i, LANGUAGE.ENIGISH.ordinal()))
                    {
                        SharedPrefsUtil.clearValue(mContext,"language"+i);
                    }
                }

                if(LANGUAGE.OTHER.ordinal()==SharedPrefsUtil.getValue(mContext,"hospital_language", LANGUAGE.ENIGISH.ordinal()))
                {
                    SharedPrefsUtil.clearValue(mContext,"hospital_language");
                }
                SharedPrefsUtil.clearValue(mContext,"other_language_name"+ProductRef.select_other_language);
                SharedPrefsUtil.clearValue(mContext,"download_language"+ProductRef.select_other_language);
            }
        }
        else {
            Log.i(TAG, "Download Lang Success");

            SharedPrefsUtil.putValue(mContext, "other_language_name"+ProductRef.select_other_language,mLangItem.getLanguage());
            SharedPrefsUtil.putValue(mContext, "download_language" + ProductRef.select_other_language,mLangItem.getLangType());

            // languageOther is reloaded from the key ending in 5 whatever slot was downloaded, and
            // it falls back to Others.
            SharedPrefsUtil.languageOther = SharedPrefsUtil.getValue(mContext, "other_language_name5", "Others");

            // langText reads languageOther in its default branch, so languageOther must be set
            // before this call.
            langText(ProductRef.select_other_language);

            // Only the HOSPITAL product type also stores the choice as hospital_language.
            switch (PID.values()[ProductRef.select_type]) {
                case HOSPITAL:
                    SharedPrefsUtil.putValue(mContext, "hospital_language", ProductRef.select_other_language);
                    break;
            }

            // Saves the choice for the current user, then asks the screen to refresh.
            SharedPrefsUtil.putValue(mContext, "language" + ProductRef.userId, ProductRef.select_other_language);

            ProductRef.refashScreen = true;

        }
    }

    private void updatePercent(int percent) {
        mPercent = percent;
        publishProgress(STATUS.UPDATE_PERCENT);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The base
     * plus separator prefix also rejects the base itself and siblings: with base /raw/3, a target
     * of /raw/30 is rejected.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Returns the absolute path of rawFileDir/folderName, creating missing directories. If
     * creation fails it only logs and still returns the path.
     */
    public static String sTellMeWhereToSaveMyData(String folderName)
    {
        String path = null;
        File dir = null;

        path = ProductRef.rawFileDir+"/"+folderName;

        dir = new File(path);
        if (!dir.exists()) {
            Log.w("File Manager", "not exists " + dir.getAbsolutePath());
        }

        else if (dir.isDirectory()) {
            return dir.getAbsolutePath();
        }

        if (dir.mkdirs() == false) {
            Log.e("File Manager", "Could not create " + dir.getAbsolutePath());
        }

        return dir.getAbsolutePath();
    }

    SharedPreferences sharedPreferences;
    /**
     * Changes the app resource locale, but only when the product type is KP; for any other type
     * the call has no effect.
     */
    private void setLang(Locale myLocale)
    {
        if(ProductRef.select_type == PID.KP.ordinal()) {
            Resources res = mContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Writes download_date[check] into the data preferences under the given language key, so check
     * must be a valid index into that array.
     */
    private void chickDate(String lang,int check)
    {
        sharedPreferences = mContext.getSharedPreferences("data", mContext.MODE_PRIVATE);
        sharedPreferences.edit().putString(lang, SharedPrefsUtil.download_date[check]).apply();
    }

    /**
     * Codes 0 to 4 record a download date, and all but 2 and 4 also switch locale. Any other code
     * picks the locale from languageOther, and only the names 台語 and English are matched.
     */
    private void langText(int langcode) {

        System.out.println("LANG LangText:"+langcode);
        switch (langcode) {
            default:
                if(SharedPrefsUtil.languageOther.equals("台語"))
                {
                    setLang(Locale.TAIWAN);
                }else if(SharedPrefsUtil.languageOther.equals("English"))
                {
                    setLang(Locale.ENGLISH);
                }
                break;

            case 0:
                chickDate("ENGLISH",langcode);
                setLang(Locale.ENGLISH);
                break;

            case 1:
                chickDate("CHINESE",langcode);
                setLang(Locale.TAIWAN);
                break;

            case 2:
                chickDate("ES",langcode);
                break;

            case 3:
                chickDate("DE",langcode);
                setLang(Locale.GERMAN);
                break;

            case 4:
                chickDate("FR",langcode);
                break;
        }
    }

}
