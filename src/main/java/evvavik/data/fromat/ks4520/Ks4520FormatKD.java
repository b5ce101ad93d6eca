/*
 * Gathers device records one packet at a time and, once the device repeats a packet, stores each
 * new record and shows the last one. Each constructor call either appends its buffer to a list
 * shared by all instances or, when BLEKS4520Task.isRepeat reports a repeat, runs Execute over that
 * list. Execute parses each record with Ks4520Buffer, skips any already saved with the same
 * minute, tempC and tempF, and saves the rest. It publishes the last valid record when
 * BLEKS4520Task.isKs4520Finish is set. The list and BLEKS4520Task.checkByteArray are reset at the
 * end, so the next batch starts empty.
 */
package evvavik.data.fromat.ks4520;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.bluetooth.BLEKS4520Task;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;

public class Ks4520FormatKD {

    private byte[] buff;
    private Activity activity;

    private Messenger mServiceMessenger;
    /**
     * Static, so records pile up across instances until Execute clears them; the repeating buffer
     * itself is never added.
     */
    private static ArrayList<byte[]> Ks4520FormatKdList = new ArrayList<>();
    /**
     * Minute precision: the duplicate query and the insert both format the date with this pattern,
     * so they must stay identical for the match to work.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf_time = new SimpleDateFormat("HH:mm");

    public Ks4520FormatKD(Activity act, Messenger mES, byte[] dataBuf) {
        this.buff = dataBuf;
        this.activity = act;
        this.mServiceMessenger = mES;

        Log.d("RunProtocol: ", "buff: " + Helper.getHexStr(buff));
        boolean isContain = BLEKS4520Task.isRepeat(dataBuf);

        Log.d("RunProtocol: ", "isContain: " + isContain);
        if (!isContain) {
            Ks4520FormatKdList.add(buff);
            Log.d("RunProtocol: ", "add: " + Helper.getHexStr(buff));
        } else {
            // Check() is evaluated only for the log and steers nothing; it returns true for an
            // empty list.
            Log.d("RunProtocol: ", "Check(): " + Check());
            // bleRecData is cleared before the asynchronous work starts.
            ProductRef.bleRecData = null;
            Execute();
        }

    }

    private boolean Check() {

        if (Ks4520FormatKdList == null) return false;
        else if (Ks4520FormatKdList.size() <= 0) return true;

        else return false;
    }

    private void Execute() {

        // The background thread only posts to the main looper, so all parsing and database work
        // runs on the UI thread. shutdown after execute lets the single submitted task finish and
        // then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        Log.d("RunProtocol: ", "size: " + Ks4520FormatKdList.size());
                        Log.d("RunProtocol: ", "Ks4520FormatKdList: " + Ks4520FormatKdList);

                        // With VoiceTaskStop false no record is processed, but the list is still
                        // cleared below, so that batch is discarded.
                        if (ProductRef.VoiceTaskStop) {
                            // These defaults are published when no record is valid: 0/0, CBT, the
                            // current time and unit true.
                            int tempC = 0;
                            int tempF = 0;
                            int part = 0;
                            KdRef.PRODUCT p = KdRef.PRODUCT.CBT;
                            Date date = new Date();
                            boolean unit = true;

                            for (int i = 0; i < Ks4520FormatKdList.size(); i++) {
                                byte[] buff = Ks4520FormatKdList.get(i);
                                Ks4520Buffer KpBuffer = new Ks4520Buffer(buff);

                                Log.d("RunProtocol: ", "isValid: " + KpBuffer.isValid());
                                // Invalid records are skipped; each valid one overwrites the
                                // locals, so the last valid record is the one displayed.
                                if (KpBuffer.isValid()) {
                                    tempC = KpBuffer.getTempC();
                                    tempF = KpBuffer.getTempF();
                                    part = KpBuffer.getPart();
                                    p = KpBuffer.getProduct();
                                    unit = KpBuffer.getUnit();
                                    date = KpBuffer.getDate();


                                    Log.d("RunProtocol: ", "tempC: " + tempC);
                                    Log.d("RunProtocol: ", "tempF: " + tempF);
                                    Log.d("RunProtocol: ", "date: " + sf.format(date));
                                    Log.d("RunProtocol: ", "unit: " + unit);
                                    Log.d("RunProtocol: ", "part: " + part);

                                    boolean isSave = true;
                                    try {

                                        // Looks up the database named getDatabaseName() plus
                                        // userId for a row with the same minute and temperature
                                        // pair; a count of 0 means the record is new.
                                        SQLiteDatabase db = (new DBConnection(EvvaVikActivity.activity, KdRef.getDatabaseName() + ProductRef.userId).getWritableDatabase());
                                        String[] params = new String[]{sf.format(date), String.valueOf(tempC), String.valueOf(tempF)};
                                        Cursor c = db.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=?", params, null, null,"mydatetime DESC , id DESC");

                                        Log.d("RunProtocol", "getCount: " + c.getCount());
                                        if (c.getCount() == 0) isSave = false;
                                        else isSave = true;
                                        c.close();
                                        db.close();
                                    } catch (Exception ex) {
                                        Log.d("RunProtocol", "isSave Exception: " + ex);
                                        isSave = true;
                                    }

                                    if (!isSave) {
                                        ContentValues values = new ContentValues();
                                        values.put("mydatetime", sf.format(date));
                                        values.put("systonic", tempC);
                                        values.put("diastonic", tempF);
                                        // heartrate takes the current ProductRef.KdRfcType, not
                                        // the record's part, which is only logged.
                                        values.put("heartrate", ProductRef.KdRfcType);

                                        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, values, KdRef.getDatabaseName());
                                    }
                                }
                            }


                            // Values and the voice prompt are published only once the task reports
                            // the transfer finished; the result screen is set either way.
                            if (BLEKS4520Task.isKs4520Finish) {
                                ProductRef.Scale = unit;
                                ProductRef.Systolic = tempC;
                                ProductRef.Diastolic = tempF;

                                ProductRef.resultDate = sf_date.format(date);
                                ProductRef.resultTime = sf_time.format(date);

                                ProductRef.select_type = PID.KD.ordinal();
                                KdRef.setProduct(p);

                                //語音
                                try {
                                    new SpeakVoice(activity).send(mServiceMessenger, STATUS.VOICE_RESULT);
                                } catch (Exception e) {
                                    Log.d("RunProtocol: ", "Exception: " + e);
                                }

                            }
                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                        }

                        // This runs whatever the branch above did, so each repeat ends a batch.
                        Ks4520FormatKdList.clear();
                        BLEKS4520Task.checkByteArray = new byte[0];
                    }
                });
            }
        });
        executor.shutdown();

    }

}
