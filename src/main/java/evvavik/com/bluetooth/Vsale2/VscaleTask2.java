/*
 * Runs a background task that connects to a Bluetooth body scale and then waits until the scale
 * has been quiet for ten seconds before clearing the shared connection fields in ProductRef. The
 * constructor fixes the user profile (height, age, sex) and the display unit. bindingDevice builds
 * the PPScale on the UI thread with a protocol filter whose callbacks write weight and BMI into
 * ProductRef, hand locked results to PPdb and switch the screen to the result view. The static
 * vsaleStatus counter is shared between the polling loop in doInBackground and the work-state
 * callback, which resets it to zero.
 */
package evvavik.com.bluetooth.Vsale2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.PPDeviceInfoInterface;
import com.norveto.ppscale.business.ble.listener.PPHistoryDataInterface;
import com.norveto.ppscale.business.ble.listener.PPLockDataInterface;
import com.norveto.ppscale.business.ble.listener.PPProcessDateInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;
import com.norveto.ppscale.vo.PPUserSex;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.User;

public class VscaleTask2 extends AsyncTask<Void, Void, Void> {
    private  final String TAG = "VscaleTask2";
    private Context context;
    private volatile PPScale ppScale;
    private Activity activity;
    private PPUnitType unitType;
    private int searchType;
    private PPUserModel userModel;
    /**
     * Counts the seconds since the last BLE work-state callback. It is static, so every instance
     * shares it, and both the increment and the reset lock on the class.
     */
    private static volatile int vsaleStatus;
    private int Height = 180;
    private int age = 18;
    private PPUserSex sex = PPUserSex.PPUserSexMale;

    public VscaleTask2(Activity activity,Context context) {

        this.context = context;
        this.activity = activity;
        // The modulo keeps a non-negative iWeiUnitShow within indexes 0 to 2 of PPUnitType, so
        // iWeiUnitShow 4 selects index 1.
        unitType = PPUnitType.values()[ProductRef.iWeiUnitShow%3];//respective to PPUnitType
        searchType=0;
        // Restarts the quiet countdown. Because the field is static, building a new task also
        // resets the counter of any task already running.
        vsaleStatus =0;

        Log.d(TAG,"iWeiUnitShow: "+ProductRef.iWeiUnitShow%3);
        // Sets the defaults of 165 cm, age 18 and male, which replace the field initializer's 180
        // and remain in use when the stored user is empty.
        Height = 165;
        age=18;
        sex = PPUserSex.PPUserSexMale;
        User user = User.load(EvvaVikActivity.activity, ProductRef.userId);
        if(!user.isEmpty()){
            Height=user.getHeightCm();
            sex=(user.getGender() == User.GENDER_FEMALE)? PPUserSex.PPUserSexFemal : PPUserSex.PPUserSexMale;
            age=user.getAge();
            Log.d(TAG,"Height: " + Height);
            Log.d(TAG,"sex: " + sex);
            Log.d(TAG,"age: " + age);
        }
        // Passed to the PPScale builder in bindingDevice, so the profile must be complete before
        // the task executes.
        userModel = new PPUserModel.Builder()
                .setAge(age)
                .setHeight(Height)
                .setSex(sex)
                .setGroupNum(0)
                .build();

    }

    @Override
    protected Void doInBackground(Void... voids) {
        boolean ExitFlag = false;
        bindingDevice();
        Log.d(TAG,"doInBackground");

        // Polls every 100 ms until the UI-thread runnable assigns ppScale. The field is volatile,
        // so this thread sees that write.
        while(!ExitFlag) {
            Log.d("66666666","isCon");
            if(ppScale != null) {
                // each BLE work state change resets the counter; finish after 10 quiet seconds
                while(vsaleStatus<10) {
                    // The lock keeps a reset made in monitorBluetoothWorkState from being
                    // overwritten by an increment that is half done. With no state changes, ten
                    // one-second sleeps take the counter from 0 to 10 and end the loop.
                    synchronized (VscaleTask2.class) {
                        vsaleStatus++;
                    }
                    SystemClock.sleep(1000);
                    Log.d(TAG, "vsaleStatus: "+vsaleStatus);
                }
                // Runs once the scale has been silent for ten seconds and marks the device as
                // gone.
                initVscale();
                ExitFlag = true;
            } else {
                SystemClock.sleep(100);
            }
        }

        return null;
    }

    private void bindingDevice() {
        // The scale is built on the UI thread, so bindingDevice returns at once and doInBackground
        // waits for ppScale to appear.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG,"searchType: "+searchType);

                    // The field initializer assigns bleStateInterface before the constructor body
                    // runs.
                    if(bleStateInterface != null) {
                        Log.d(TAG,"getProtocalFilter");
                        Log.d(TAG,"getBleOptions");
                        ppScale = new PPScale.Builder(context)
                                .setProtocalFilterImpl(getProtocalFilter())
                                .setBleOptions(getBleOptions())
                                .setUserModel(userModel)
                                .setBleStateInterface(bleStateInterface)
                                .build();

                        ppScale.startSearchBluetoothScaleWithMacAddressList(30*1000);
                    }
                    else{
                        Log.d(TAG,"bleStateInterface: "+" null");
                    }

                    Log.d(TAG,"End");
                } catch (Exception e) {
                    Log.d(TAG,"Exception: "+e);
                }
            }
        });
    }

    PPBleStateInterface bleStateInterface = new PPBleStateInterface() {
        @Override
        public void monitorBluetoothWorkState(PPBleWorkState bleWorkState) {
            // Every work state, including searching, connecting and connected, resets the counter
            // and so extends the wait in doInBackground.
            synchronized (VscaleTask2.class) {
                vsaleStatus = 0;
            }
            if (bleWorkState == PPBleWorkState.PPBleWorkStateConnected) {//连接成功
                Log.d(TAG,"设备已连接");
            } else if (bleWorkState == PPBleWorkState.PPBleWorkStateConnecting) {//连接中
                Log.d(TAG,"设备连接中");
            } else if (bleWorkState == PPBleWorkState.PPBleWorkStateDisconnected) {//断开连接
                Log.d(TAG,"设备已断开");
            } else if (bleWorkState == PPBleWorkState.PPBleStateSearchCanceled) {//搜索取消
                Log.d(TAG,"停止扫描 PPBleStateSearchCanceled");
            } else if (bleWorkState == PPBleWorkState.PPBleWorkSearchTimeOut) {//搜索超时
                Log.d(TAG,"停止扫描 PPBleWorkSearchTimeOut");
            } else if (bleWorkState == PPBleWorkState.PPBleWorkStateSearching) {//搜索中
                Log.d(TAG,"扫描中");
            } else {//bleWorkState为未知状态
                Log.d(TAG,"蓝牙状态异常");
            }
        }

        @Override
        public void monitorBluetoothSwitchState(PPBleSwitchState state) {
            if (state == PPBleSwitchState.PPBleSwitchStateOff) {//系统蓝牙断开
                Log.d(TAG,"系统蓝牙断开");
                Toast.makeText(context, "系统蓝牙断开", Toast.LENGTH_SHORT).show();
            } else if (state == PPBleSwitchState.PPBleSwitchStateOn) {//系统蓝牙打开
                Log.d(TAG,"系统蓝牙打开");
                Toast.makeText(context, "系统蓝牙打开", Toast.LENGTH_SHORT).show();
            } else {//蓝牙异常

                Log.d(TAG,"系统蓝牙异常");

            }
            // Any switch-state change, on, off or unknown, clears the ProductRef connection
            // fields.
            initVscale();
        }
    };

    private ProtocalFilterImpl getProtocalFilter() {
        ProtocalFilterImpl  mProtocalFilter = new ProtocalFilterImpl();
        mProtocalFilter.setPPProcessDateInterface(new PPProcessDateInterface() {
            @Override
            public void monitorProcessData(PPBodyBaseModel smartModel, PPDeviceModel deviceModel) {

                String mWeightStr = null;
                // Frames with zero weight are skipped, so ProductRef keeps the last nonzero
                // reading.
                if(smartModel.getPpWeightKg() != 0){
                    mWeightStr = PPUtil.getWeight(smartModel.getUnit(), smartModel.getPpWeightKg());
                    // Stores the weight in hundredths of a kilogram, truncated: 72.35 kg becomes
                    // 7235.
                    ProductRef.value_pressure = (int)(smartModel.getPpWeightKg()*100);
                    ProductRef.Weight = (int)(smartModel.getPpWeightKg()*100);
                    Log.d(TAG,"weightStr = "+mWeightStr);
                    // Converts the height from centimetres to metres, so 165 becomes 1.65.
                    float heightM = (float)(Height *0.01);

                    // BMI times ten, truncated: 72.35 / (1.65 × 1.65 = 2.7225) is about 26.58,
                    // which gives 265.
                    ProductRef.Bmi = (int)(10* (float)(smartModel.getPpWeightKg()/((heightM*heightM))));
                    ProductRef.value_pressureBmi = ProductRef.Bmi;
                    Log.d(TAG,"Bmi = "+ProductRef.Bmi);
                    Log.d(TAG,"value_pressureBmi = "+ProductRef.value_pressureBmi);

                }
            }
        });

        mProtocalFilter.setPPLockDataInterface(new PPLockDataInterface() {
            @Override
            public void monitorLockData(PPBodyFatModel smartModel, PPDeviceModel deviceModel) {
                // Acts only once the scale reports that the heart-rate measurement has ended.
                if (smartModel.isHeartRateEnd()) {
                    if (smartModel == null) return;

                    Log.d("PPdb", "Detail = "+smartModel.toString());

                    // Only readings with a nonzero weight are passed to PPdb.
                    if(smartModel.getPpWeightKg() != 0){
                        new PPdb(smartModel);
                    }
                    // Switches the screen to the result view even when the locked weight is zero.
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();

                }
            }
        });
        mProtocalFilter.setDeviceInfoInterface(new PPDeviceInfoInterface() {
            @Override
            public void softwareRevision(PPDeviceModel deviceModel) {//获取版本号

                Log.d(TAG,"版本号："+deviceModel.getFirmwareVersion());
            }

            @Override
            public void batteryPower(PPDeviceModel deviceModel) {//获取电量信息
                Log.d(TAG,"电量："+deviceModel.getBatteryPower());
                // A battery report also clears the connection fields in ProductRef.
                initVscale();
            }
        });
        // The history listener is registered only when searchType is non-zero, and the constructor
        // sets it to 0.
        if(searchType!=0) {
            mProtocalFilter.setPPHistoryDataInterface(new PPHistoryDataInterface() {
                        @Override
                        public void monitorHistoryData(PPBodyFatModel bodyBaseModel, boolean isStabilizeWeight, String userName) {
                            Log.d(TAG, "Start monitorHistoryData");
                            Log.d(TAG, "bodyBaseModel: "+bodyBaseModel.toString());
                        }
                    }
            );
        }
        return mProtocalFilter;
    }
    /**
     * Uses the normal feature set and the unit chosen in the constructor for the scale's own
     * display.
     */
    private BleOptions getBleOptions(){
            return new BleOptions.Builder()
                    .setFeaturesFlag(BleOptions.ScaleFeatures.FEATURES_NORMAL)
                    .setUnitType(unitType)//秤上显示单位
                    .build();

    }


    /**
     * Called at the end of doInBackground, on a switch-state change and on a battery report. It
     * clears the device name, the current PID and the connected flag.
     */
    public void initVscale(){

        ProductRef.deviceName=null;
        ProductRef.curPID = PID.NULL;
        ProductRef.bleConnected = false;

    }
}
