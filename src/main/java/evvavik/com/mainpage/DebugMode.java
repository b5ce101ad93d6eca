package evvavik.com.mainpage;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugMode {

    public void Write(String string, int measureNumber){
        File folder = new File(Environment.getExternalStorageDirectory() + "/HealthLog");
        folder.mkdir();

        Date date = new Date();

        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("");
        EvvaVikActivity.fileNameStr = simpleDateFormat.format(date);

        File file = new File(Environment.getExternalStorageDirectory() + "/HealthLog/" + File.separator + EvvaVikActivity.fileNameStr+"_"+Integer.toString(measureNumber) + ".txt");

        try {
            FileOutputStream fos = new FileOutputStream(file);

            byte[] data = new String("").getBytes();
            fos.write(data);
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(string);
            bw.newLine();
            bw.close();

            fos.close();
        }catch (Exception e) {
            Log.d("CsvErr", "CsvErr: "+e);
            e.printStackTrace();
        }
    }

    public void Write(String string){
        File folder = new File(Environment.getExternalStorageDirectory() + "/HealthLog");
        folder.mkdir();

        Date date = new Date();

        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("");
        EvvaVikActivity.fileNameStr = simpleDateFormat.format(date);

        File file = new File(Environment.getExternalStorageDirectory() + "/HealthLog/" + File.separator + EvvaVikActivity.fileNameStr + ".txt");

        try {
            FileOutputStream fos = new FileOutputStream(file);

            byte[] data = new String("").getBytes();
            fos.write(data);
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(string);
            bw.newLine();
            bw.close();

            fos.close();
        }catch (Exception e) {
            Log.d("CsvErr", "CsvErr: "+e);
            e.printStackTrace();
        }
    }
}
