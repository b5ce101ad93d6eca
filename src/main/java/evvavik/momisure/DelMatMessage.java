/*
 * Deletes the selected message-history rows from the "history" SQLite table in the background,
 * then returns to the message screen on the UI thread. The rows to delete come from shared static
 * state in SharedPrefsUtil: a per-index selection list and a parallel array of row IDs, both
 * walked up to messagerHistoryCount. That state must be filled before execute is called.
 */
package evvavik.momisure;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class DelMatMessage extends AsyncTask<Context, Integer, Void> {

    private Activity activity;

    public DelMatMessage(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Context... params) {
        DBConnection sqlite = new DBConnection(activity, "history");
        SQLiteDatabase db = sqlite.getReadableDatabase();
        // Index i pairs each selection flag with the ID at the same position. For example, a count
        // of 3 with selections false, true, false deletes only the row whose id is the second ID.
        for (int i = 0; i < SharedPrefsUtil.messagerHistoryCount; i++) {
            if (SharedPrefsUtil.messagerIsSelected.get(i)) {
                db.delete("history", "id = ?", new String[]{SharedPrefsUtil.messagerHistorSPK_ID[i]});
            }
        }
        sqlite.close();
        db.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This runs only after every delete in doInBackground has finished, so the deleting flag
        // drops once the table is updated.
        SharedPrefsUtil.messagerIsDeleting = false;
        ProductRef.screen_type = SCREEN_TYPE.MAT_MESSAGE.ordinal();
        MyDialog.cancel(activity);
    }
}
