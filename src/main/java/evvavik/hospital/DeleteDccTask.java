/*
 * Deletes, on a background thread, the DdcRecord rows whose adapter positions are marked in
 * ProductRef.isSelected, reporting percent done to MyDialog; when finished it closes the dialog,
 * clears the selection and flags the screen for refresh.
 */
package evvavik.hospital;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.sqlite.DdcRecord;

public class DeleteDccTask extends AsyncTask<Void, Integer, Void> {
    public static final String TAG = DeleteDccTask.class.getSimpleName();
    private Context mContext;
    private BaseAdapter baseAdapter;
    private SparseBooleanArray isSelected;

    public DeleteDccTask(Context context){
        mContext = context;
        baseAdapter = ProductRef.resultDataAdpter;
        isSelected = ProductRef.isSelected;
    }
    @Override
    protected Void doInBackground(Void... params) {
        // Positions are collected before any delete, so the loop works from a fixed list.
        List<Integer> index = new ArrayList<Integer>();
        for (int i = 0; i < ProductRef.resultDataAdpter.getCount() ; i++){
            if (isSelected.get(i))
                index.add(Integer.valueOf(i));
        }
        int progress;
        // ProductRef.stopDelete is checked before each delete, so setting it skips the rest.
        for (int i = 0; i < index.size() && !ProductRef.stopDelete; i++){
            progress = index.get(i);
            // Percent done after this item: with three selected it reports 33, 66, then 100.
            publishProgress((i + 1) * 100 / index.size() );
            ((DdcRecord) baseAdapter.getItem(progress)).delete(mContext);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        MyDialog.setProgressPercent(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        MyDialog.cancel();
        ProductRef.isSelected = new SparseBooleanArray();
        ProductRef.refashScreen = true;

    }
}
