/*
 * Runs a Bluetooth LE session with a body scale through VTDeviceManager and passes its readings
 * into shared ProductRef state. onPreExecute checks for BLE hardware and starts the manager only
 * when the adapter is enabled. doInBackground then sets the key, scans with a single model
 * identifier, registers the device listener and builds userJson from the current user. Device
 * callbacks attach mDataListener and set screen_type to the measuring or main screen.
 * mDataListener turns code-200 weight messages into ProductRef.Weight and hands any other message
 * to SictechFormat along with oUser.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.VTDevice;
import com.quanolin.vtble.VTDeviceManager;
import com.quanolin.vtble.VTDeviceScale;
import com.quanolin.vtble.VTModelIdentifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.SictechFormat;
import evvavik.pub.User;

public class VscaleTask extends AsyncTask<Void, Void, Void> {

    /**
     * mmBluetoothAdapter and myContext are static, so each new task's constructor replaces the
     * context shared by all instances.
     */
    private static BluetoothAdapter mmBluetoothAdapter;
    private VTDeviceManager mBleManager;
    private VTDeviceScale mDevice;
    public static int request = 0;
    public static int myWeight;
    private static final int BLE_OPEN_REQUESTCODE = 100;
    private static Context myContext;
    /**
     * oUser is loaded in doInBackground and given to SictechFormat for each body-composition
     * message.
     */
    public User oUser;
    /**
     * Holds the user's age, height and gender, which are sent to the scale with setmUserInfo on
     * every weight message.
     */
    private JSONObject userJson;
    private VTDeviceManager.VTDeviceManagerListener deviceManagerListener = new VTDeviceManager.VTDeviceManagerListener() {
        //初始化回调
        @Override
        public void onInited() {
            Log.d("VTTask", "onInited");
        }

        @Override
        public void onDeviceDiscovered(VTDevice device) {
            // This callback only attaches the data listener. mDevice, which onDataAvailable writes
            // to, is assigned in onDeviceServiceDiscovered and onDeviceAdvDiscovered.
            Log.d("VTTask", "onDeviceDiscovered");
            ((VTDeviceScale) device).setScaleDataListener(mDataListener);
        }

        @Override
        public void onDeviceConnected(VTDevice device) {
            Log.d("VTTask", "onDeviceConnected");
        }

        @Override
        public void onDeviceDisconnected(VTDevice device) {
            Log.d("VTTask", "onDeviceDisconnected");
            // On disconnect, clears the current product id and the connection flag and sets
            // screen_type back to the main menu.
            ProductRef.curPID = PID.NULL;
            ProductRef.bleConnected = false;
            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();//回到主选单
        }

        @Override
        public void onDeviceServiceDiscovered(VTDevice device) {
            Log.d("VTTask", "onDeviceServiceDiscovered");
            mDevice = (VTDeviceScale) device;
            Log.d("getCurUnit", "onDeviceDisconnected: " + mDevice.getCurUnit());
            // Once services are found, keeps this device in mDevice and sets the measure screen
            // type before attaching the data listener.
            ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
            mDevice.setScaleDataListener(mDataListener);
        }

        @Override
        public void onDevicePaired(VTDevice device) {
            Log.d("VTTask", "onDevicePaired");
        }

        @Override
        public void onScanStop() {
            Log.d("VTDeviceManager", "onScanStop");
        }

        @Override
        public void onDeviceAdvDiscovered(VTDevice device) {
            Log.d("VTTask", "onDeviceAdvDiscovered");
            // Advertisement discovery also replaces mDevice, so later unit and user writes go to
            // the most recently reported device.
            mDevice = (VTDeviceScale) device;
            Log.d("getCurUnit", "onDeviceAdvDiscovered: " + mDevice.getCurUnit());
            mDevice.setScaleDataListener(mDataListener);
        }

        @Override
        public void onDeviceAdvDisappeared(VTDevice device) {
            Log.d("VTTask", "onDeviceAdvDisappeared");
        }

    };
    private VTDeviceScale.VTDeviceScaleListener mDataListener = new VTDeviceScale.VTDeviceScaleListener() {
        @Override
        public void onDataAvailable(String s) {
            super.onDataAvailable(s);
            Log.d("VTDeviceManager", "onDataAvailable:");
            try{
                JSONObject json = new JSONObject(s);
                // Code 200 marks a weight message, and any other code is handled as
                // body-composition data. The cast throws if code is not an Integer, and the catch
                // below logs it.
                if((Integer)json.get("code")==200) {
                    Log.d("VTLog", "收到体重数据:\n" + s);
                    JSONObject mResData = new JSONObject(s);
                    JSONObject detailsObj = mResData.getJSONObject("details");
                    // Before the weight is read, the user profile and the unit chosen by
                    // ProductRef.iWeiUnitShow are written to the scale: 0 means kilograms, 1
                    // pounds, and any other value stones and pounds.
                    mDevice.setmUserInfo(userJson);
                    switch (ProductRef.iWeiUnitShow) {
                        case 0:
                            mDevice.writeUnit(ScaleInfo.VTUnit.VTUnitKg);
                            break;
                        case 1:
                            mDevice.writeUnit(ScaleInfo.VTUnit.VTUnitPound);
                            break;
                        default:
                            mDevice.writeUnit(ScaleInfo.VTUnit.VTUnitStonePound);
                            break;
                    }
                    // Weight is cast to float, multiplied by 100 and truncated, so 72.5 becomes
                    // 7250. value_pressure and Weight get the same number.
                    ProductRef.value_pressure = (int)((float)detailsObj.getDouble("weight")*100);
                    ProductRef.Weight = (int)((float)detailsObj.getDouble("weight")*100);
                    Log.d("getCurUnit", "getCurUnit: " + mDevice.getCurUnit());
                    Log.d("getCurUnit", "weight: " + detailsObj.getDouble("weight"));
                }else {
                    Log.d("VTLog", "收到体质数据:\n" + s);
                    // SictechFormat is built from the raw JSON and oUser, and the instance itself
                    // is not kept.
                    SictechFormat sictechFormat = new SictechFormat(json, oUser);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("VTLog", "Exception: " + e);
            }
        }

        @Override
        public void onRssiReceived(int rssi) {
            super.onRssiReceived(rssi);
            Log.d("VTDeviceManager", "onRssiReceived:" + rssi);
        }
    };


    /**
     * The context is stored in the static myContext, and in this code only startBle in
     * onPreExecute uses it.
     */
    public VscaleTask(Context context){
        this.myContext = context;
    }

    @Override
    protected void onPreExecute() {

        // check BLE function
        if (EvvaVikActivity.activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without the BLE feature, or with the adapter off, startBle is not called.
            // doInBackground gets its own manager from getInstance either way.
            final BluetoothManager mBluetoothManager = (BluetoothManager) EvvaVikActivity.activity
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            mmBluetoothAdapter = mBluetoothManager.getAdapter();
            mBleManager = VTDeviceManager.getInstance();
            if (mmBluetoothAdapter.isEnabled()) {
                mBleManager.startBle(myContext);

            }
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        VTDeviceManager mBleManager = VTDeviceManager.getInstance();
        mBleManager.setKey("YOUR_VT_APP_KEY");
        // scan only for the supported scale model
        List<VTModelIdentifier> list = new ArrayList<>();
        list.add(new VTModelIdentifier((byte) 1, (byte) 3, (byte) 21, (byte) 53));
        // startScan gets 20 and the filter list, and the device listener is set on the same
        // singleton right after the scan request.
        mBleManager.startScan(20, list);
        mBleManager.setDeviceManagerListener(deviceManagerListener);
        Log.d("VTDeviceManager", "list:" + list);

        userJson = new JSONObject();//参数传递JSON

        // The user is loaded on the background thread each time the task runs, and the data
        // callbacks read oUser and userJson later.
        oUser = User.load(EvvaVikActivity.activity, ProductRef.userId);
        Log.d("oUser", "ProductRef.userId:"+ProductRef.userId);
        Log.d("oUser", "getBirthday:"+oUser.getBirthday());
        Log.d("oUser", "getAge:"+oUser.getAge());
        Log.d("oUser", "getHeight:"+oUser.getHeight());
        Log.d("oUser", "getUserInfo:"+oUser.getUserInfo());
        Log.d("oUser", "getGender:"+oUser.getGender());
        Log.d("oUser", "getHeightCm:"+oUser.getHeightCm());

        try {
            // If a put throws JSONException, userJson keeps the keys added before it, and the
            // exception is only printed.
            userJson.put("age", oUser.getAge());
            userJson.put("height", oUser.getHeight());
            userJson.put("gender", oUser.getGender() == User.GENDER_FEMALE ? 1 : 0); // the scale counts 0 male, 1 female
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
