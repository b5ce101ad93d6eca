/*
 * Restores a backed-up user: the ID and password typed in the backup dialog
 * (ProductRef.backupId, ProductRef.backupPassword) are posted to <url_perfix>/backup/_v1 and the
 * user in the reply is saved in the first empty user slot as a backup user. The backup-finished
 * dialog follows, or the network error dialog when nothing could be restored.
 */
package evvavik.com.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import evvavik.com.gson.CardInfo;
import evvavik.com.gson.CardInfoRes;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.pub.User;

/**
 * The Boolean from doInBackground picks the dialog that onPostExecute opens. ProductRef.backupId
 * and backupPassword must be set before execute, because they are read when the background work
 * begins.
 */
public class BackupDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = BackupDownloadTask.class.getSimpleName();
    private Context context;

    public BackupDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", ProductRef.backupId);
        param.put("password", ProductRef.backupPassword);
        try {
            // A non-2xx reply makes BasicResponseHandler throw HttpResponseException, which is an
            // IOException, so it ends in the catch below and returns false.
            HttpPost httpPost = new HttpPost(ConnectServer.getPrefixString() + "/backup/_v1");
            httpPost.setEntity(new StringEntity(ConnectServer.Compose(param), "UTF8"));
            httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
            CardInfoRes res = CardInfoRes.fromJSON(new DefaultHttpClient().execute(httpPost, new BasicResponseHandler()));
            // The free slot is looked up only after the reply is in; null means every slot is
            // taken, which also ends as false.
            User user = User.getFirstEmptyUser(context);
            // Each of these four cases returns false, so a full user list shows the same network
            // error dialog as a failed request.
            if (res == null || !"OK".equals(res.getStatus()) || res.getData() == null || user == null) {
                return false;
            }
            CardInfo info = res.getData();
            user.setType(User.TYPE_BACKUP);
            // The restored user's uid is the backup ID that was typed, not a value taken from the
            // reply.
            user.setUid(ProductRef.backupId);
            user.setFirstName(info.getFirstName());
            user.setLastName(info.getLastName());
            user.setGender(info.getGender());
            user.setHeight(info.getHeight());
            // The task's result is the save's own success flag.
            return user.save(context);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "backup download " + e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        DialogSwitch.info(EvvaVikActivity.activity, result ? POP.BACKUP_SUCCESS.ordinal() : POP.INTERNET_ERR.ordinal());
        // Set after either outcome, so the launcher's next frame rebuilds the current page with
        // the restored user.
        ProductRef.refashScreen = true;
    }
}
