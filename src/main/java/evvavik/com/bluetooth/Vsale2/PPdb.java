/*
 * Turns one body-composition result from the scale into fixed-point integers, puts them in the
 * shared ProductRef fields and saves them as a new row with DBConnection.saveDb. Weight and BMI
 * are always kept. Fat, visceral fat, bone, water, muscle and BMR are scaled and saved only when
 * the user loaded for ProductRef.userId is not empty; otherwise those fields stay 0 and their
 * columns are left out of the row. All of this runs in the constructor, so creating the object is
 * the save.
 */
package evvavik.com.bluetooth.Vsale2;

import android.content.ContentValues;
import android.util.Log;

import com.norveto.ppscale.vo.PPBodyFatModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.User;

public class PPdb {
    private final String TAG = "PPdb";
    private double weightKg = 0;
    private double bmi = 0;
    private double bodyfatPercentage = 0;
    private int vfal = 0;
    private double boneKg = 0;
    private double waterPercentage = 0;
    private double musclePercentage = 0;
    private int bmr = 0;
    private boolean isUserEmpty = false;

    public PPdb(PPBodyFatModel model) {
        Log.d(TAG, "weightKg = " + model.getPpWeightKg());
        Log.d(TAG, "bodyfatPercentage = " + model.getPpBodyfatPercentage());
        Log.d(TAG, "waterPercentage = " + model.getPpWaterPercentage());
        Log.d(TAG, "musclePercentage = " + model.getPpMusclePercentage());
        Log.d(TAG, "bmr = " + model.getPpBMR());
        Log.d(TAG, "vfal = " + model.getPpVFAL());
        Log.d(TAG, "boneKg = " + model.getPpBoneKg());
        Log.d(TAG, "bmi = " + model.getPpBMI());
        // This user check decides both which ProductRef fields are set below and which extra
        // columns go into the row.
        isUserEmpty = User.load(EvvaVikActivity.activity, ProductRef.userId).isEmpty();
        // Weight is scaled by 100 and BMI by 10, and the int cast truncates: 72.5 kg becomes 7250,
        // and a BMI of 22.46 becomes 224.
        ProductRef.Weight = (int)(model.getPpWeightKg() * 100);
        ProductRef.Bmi = (int)(model.getPpBMI() * 10);
        weightKg = (int)(model.getPpWeightKg() * 100);
        bmi = (int)(model.getPpBMI() * 10);
        if (!isUserEmpty) {
            ProductRef.Fat = (int)(model.getPpBodyfatPercentage() * 10);
            // The VFAL and BMR getters are multiplied by 10 without a cast, so a VFAL of 9 is
            // stored as 90.
            ProductRef.Visfat = model.getPpVFAL() * 10;
            ProductRef.Bone = (int)(model.getPpBoneKg() * 10);
            ProductRef.Water = (int)(model.getPpWaterPercentage() * 10);
            ProductRef.Muscle = (int)(model.getPpMusclePercentage() * 10);
            ProductRef.Bmr = model.getPpBMR() * 10;
            bodyfatPercentage = (int) (model.getPpBodyfatPercentage() * 10);
            vfal = model.getPpVFAL() * 10;
            boneKg = (int)(model.getPpBoneKg() * 10);
            waterPercentage = (int)(model.getPpWaterPercentage() * 10);
            musclePercentage = (int)(model.getPpMusclePercentage() * 10);
            bmr = model.getPpBMR() * 10;
        }
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues contentValues = new ContentValues();
        contentValues.put("mydatetime", formatter.format(currentTime));
        // One Date feeds the stored mydatetime and both display strings, so they always show the
        // same moment.
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(currentTime);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(currentTime);
        // Columns map by position: year holds weight, month holds BMI, and day through diastonic
        // hold fat, VFAL, bone, water, muscle and BMR in that order.
        contentValues.put("year", weightKg);
        contentValues.put("month", bmi);
        if (!isUserEmpty) {
            contentValues.put("day", bodyfatPercentage);
            contentValues.put("hour", vfal);
            contentValues.put("minute", boneKg);
            contentValues.put("second", waterPercentage);
            contentValues.put("systonic", musclePercentage);
            contentValues.put("diastonic", bmr);
        }
        // The value returned by saveDb is stored in ProductRef.RESULT_ID.
        ProductRef.RESULT_ID = DBConnection.saveDb(EvvaVikActivity.activity, contentValues, "kb_result_data_db_");
    }
}
