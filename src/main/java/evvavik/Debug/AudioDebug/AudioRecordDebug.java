/*
 * Appends each audio sample buffer as text to an internal app file, then copies that file into a
 * folder in the external cache, but only while ProductRef.testAudio is true. Each saveRecordData
 * call first ensures the cache folder exists, then appends, then copies, and the copy needs the
 * folder to exist. deleteAudioRecord removes only the internal file and leaves the external copy
 * in place.
 */
package evvavik.Debug.AudioDebug;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;

import evvavik.com.mainpage.ProductRef;

public class AudioRecordDebug {

    public static void deleteAudioRecord(Context contexts) {
        // getFilesDir is the directory that openFileOutput and openFileInput use, so this path is
        // the same file that saveRecordData appends to.
        File file = new File(contexts.getFilesDir().getAbsolutePath() + "/Record Data.txt");
        if (file.exists()) {
            Log.d("RecordTest", "Record Data.txt exist");
            boolean isDelete = file.delete();
            Log.d("RecordTest", "Record Data.txt be removed = " + isDelete);
        }
    }

    public static void saveRecordData(Context contexts, short[] record_data) {
        if (ProductRef.testAudio) {
            try {
                final String FOLDER_PATH = "Record Data";
                File file = new File(contexts.getExternalCacheDir(), FOLDER_PATH);
                if(!file.exists()){
                    file.mkdirs();
                }
            } catch (Exception e){
                Log.e("tag",e.getMessage());
            }
            try {
                // MODE_APPEND keeps earlier data, and Arrays.toString adds no separator, so two
                // calls with {1,2} and {3} leave "[1, 2][3]" in the file.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(contexts.openFileOutput("Record Data.txt", Context.MODE_APPEND));
                outputStreamWriter.write(Arrays.toString(record_data));
                outputStreamWriter.close();
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
            }
            try {
                int len;
                // copy the internal file into the external cache folder
                InputStream inputStream = contexts.openFileInput("Record Data.txt");
                // This stream is opened without append, so the external copy is truncated and
                // rewritten with the whole internal file on every call.
                OutputStream outputStream = new FileOutputStream(contexts.getExternalCacheDir() + "/Record Data/Record Data.txt");
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) !=-1) {
                    outputStream.write(buf, 0, len);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (Exception e){
                Log.e("tag",e.getMessage());
            }
        }
    }
}
