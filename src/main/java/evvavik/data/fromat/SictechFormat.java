/*
 * Turns a body-composition result in JSON into scaled integers on ProductRef and saves them as one
 * database row. A toast for the result code is posted to the UI thread first, independent of the
 * parsing that follows. Parsing fills ProductRef, chooses the BMI source by code, and saves a
 * timestamped row through DBConnection.saveDb, storing its return value in ProductRef.RESULT_ID.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.User;

public class SictechFormat {

    private final static String TAG = "SictechFormat";

    public SictechFormat(final JSONObject data, final User user){

        Log.i(TAG, "data: " + data);


        // Code 0 reports success, 4003 an unclear data source, 4007 a BMI out of range and 4013 a
        // weight out of range. Any other code, or a missing one, keeps the default
        // wrong-measurement text.
        EvvaVikActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String toastText = "量測方式錯誤";
                try {
                    switch (data.getInt("code")) {
                        case 0:
                            toastText = "量測成功";
                            break;
                        case 4003:
                            toastText = "數據來源不明確";
                            break;
                        case 4007:
                            toastText = "BMI不在合理區間";
                            break;
                        case 4013:
                            toastText = "體重不在合理區間";
                            break;
                    }
                }catch (JSONException e){

                }
                Toast.makeText(EvvaVikActivity.activity, toastText, Toast.LENGTH_LONG).show();
            }
        });

        try {

            //讀取身高
            boolean hasHeight = ( user.getHeight() > 0);

            int code = data.getInt("code");
            JSONObject details = data.getJSONObject("details");
            // Weight is stored times 100 and the other decimals times 10, truncated after a float
            // cast, so 65.4 becomes 6540. A missing key throws JSONException, which skips the
            // rest, leaving earlier fields set and no row saved.
            ProductRef.Weight = (int) ((float) details.getDouble("weight") * 100); //體重
            ProductRef.Fat = (int) ((float) details.getDouble("weightOfFat") * 10); //脂肪重量
            ProductRef.Visfat = details.getInt("levelOfVisceralFat") * 10; //內臟脂肪
            ProductRef.Bone = (int) ((float) details.getDouble("weightOfBone") * 10); //骨重
            ProductRef.Water = (int) ((float) details.getDouble("ratioOfWater") * 10); //水份
            ProductRef.Muscle = (int) ((float) details.getDouble("weightOfMuscle") * 10); //肌肉重量
            // Visceral fat level and bmr are read as whole ints and then multiplied by 10, so they
            // keep the same scale as the other values.
            ProductRef.Bmr = details.getInt("bmr") * 10; //基礎代謝率

            if (code == 0) {
                ProductRef.Bmi = (int) ((float) details.getDouble("bmi") * 10);

                ProductRef.value_pressureBmi = ProductRef.Bmi;

                Log.d("myBMI", "mybmi 0 : " + ProductRef.Bmi);

            } else {

                // For non-zero codes, BMI is recomputed from the user's height in centimetres. For
                // example, 65 kg at 170 cm gives 65 / 2.89 ≈ 22.49, stored as 224; with no height
                // it is 0.
                if (hasHeight) {

                    double heightCm = user.getHeight();

                    float heightM = (float) (heightCm * 0.01);
                    float bmi = (float) details.getDouble("weight") / (heightM * heightM);

                    ProductRef.Bmi = (int) (bmi * 10);
                    ProductRef.value_pressureBmi = ProductRef.Bmi;

                    Log.d("myBMI", "mybmi >0: " + ProductRef.Bmi);



                } else{

                    ProductRef.Bmi = 0;
                    ProductRef.value_pressureBmi = ProductRef.Bmi;

                }
            }

            Date dNow = new Date();
            SimpleDateFormat ft =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            ContentValues cv = new ContentValues();
            cv.put("mydatetime", ft.format(dNow));
            ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(dNow);
            ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(dNow);

            // The row reuses generic column names: year holds weight, month BMI, day fat, hour
            // visceral fat, minute bone, second water, systonic muscle and diastonic bmr.
            cv.put("year", ProductRef.Weight);
            cv.put("month", ProductRef.Bmi);
            cv.put("day", ProductRef.Fat);

            cv.put("hour", ProductRef.Visfat);
            cv.put("minute", ProductRef.Bone);

            cv.put("second", ProductRef.Water);
            cv.put("systonic", ProductRef.Muscle);
            cv.put("diastonic", ProductRef.Bmr);

            ProductRef.RESULT_ID = DBConnection.saveDb(EvvaVikActivity.activity, cv, "kb_result_data_db_");

        }catch (JSONException e){
            Log.d("JSonLog", "Exception:" + e);
        }


    }

}
