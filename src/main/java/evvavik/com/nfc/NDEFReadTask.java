/*
 * Builds ProductRef.deviceName on a background thread from four entries of the given int array,
 * each cast to a char. Before that, onPreExecute sets ProductRef.isReadNFCV and clears
 * isInitFinished on the UI thread.
 */
package evvavik.com.nfc;

import android.os.AsyncTask;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class NDEFReadTask extends AsyncTask<Void, Byte, Void> {

    EvvaVikActivity context;
    int[] data;
    public NDEFReadTask(EvvaVikActivity context, final int[] data) {
        this.context =  context;
        this.data    =  data;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // data needs at least 41 entries; each value becomes one character, so 0x45 gives 'E'.
        ProductRef.deviceName =""+(char) data[37]+(char) data[38]+(char) data[39]+(char)data[40];
        System.out.println("===============  "+ProductRef.deviceName);

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        ProductRef.isReadNFCV = true;
        ProductRef.isInitFinished = false;

        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
        }

        System.out.println("into NdefReadTask");
    }
}
