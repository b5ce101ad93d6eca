/*
 * Keeps the list of Bluetooth devices shown on the scan screen and acts on what the user taps
 * there. Scan code passes each found device to addDevice, which keeps only names that LoadDevice
 * loaded into KJumpDevice, gives the device view ids, moves the saved device to the top, and then
 * either connects to it or records it in the local database. All state sits in static lists and
 * maps shared with other classes, and list changes are pushed to the static bluetoothList instance
 * once it is set. Ticking a row's checkbox selects one device and connects or disconnects it, and
 * tapping its name opens a rename dialog whose result updateDeviceToDB stores. BeaconListener's
 * timer counts up each tracked device once a second and calls removeDevice when a counter reaches
 * 21.
 */
package evvavik.com.bluetooth;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.Kd3160Format;
import evvavik.data.fromat.Ks4390Format;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.measure.BeaconMeasure;

import static evvavik.com.mainpage.EvvaVikActivity.activity;

public class BluetoothList extends BaseAdapter {
    private static final String TAG = "BluetoothList";
    private static final String DEVICE_DB = "bluetooth_db";
    /**
     * Adapter instance that is notified after list changes; every use checks it for null, so
     * changes made before it is assigned only update the data.
     */
    public static BluetoothList bluetoothList;
    public static Kd3160Format kd3160Format;
    public static Ks4390Format ks4390Format;
    public static Thread beaconThread;
    /**
     * Must be assigned before BeaconListener is called, because BeaconListener schedules its task
     * on this timer.
     */
    public static Timer bluetoothListenerTimer;
    /**
     * Set by the KD and KS beacon branches of ToConnect to the device just connected.
     */
    public static BluetoothDevice iBeaconDviec;
    //傳進來的所有藍芽裝置為 LE_Device
    public static ArrayList<BluetoothDevice> deviceContainer = new ArrayList<>();
    //要跳過去連線的藍芽裝置為 evvavikDevice
    public static ArrayList<String> KJumpDevice = new ArrayList<>();
    /**
     * Tick counter per beacon, raised once a second by BeaconListener; both readers and writers
     * lock on the map itself.
     */
    public static HashMap<BluetoothDevice, Integer> beaconTrack = new HashMap<>();
    /**
     * Checked state per device; CheckBoxUpdate resets every entry to false before it sets one
     * entry, so after a tap at most one device is checked.
     */
    public static HashMap<BluetoothDevice, Boolean> BleCheckBox = new HashMap<>();
    /**
     * Maps a device to the id of its checkbox view; BleIdCheckBox holds the reverse, so a clicked
     * view's id leads back to its device.
     */
    public static HashMap<BluetoothDevice, Integer> BleCheckBoxId = new HashMap<>();
    public static HashMap<Integer, BluetoothDevice> BleIdCheckBox = new HashMap<>();
    /**
     * Same two-way mapping as above, for the name TextView of each row.
     */
    public static HashMap<BluetoothDevice, Integer> BleNameId = new HashMap<>();
    public static HashMap<Integer, BluetoothDevice> BleIdName = new HashMap<>();
    /**
     * One id counter shared by checkbox and name views; it is pre-incremented, so the first id
     * handed out is 1, and it only grows.
     */
    private static int ViewIdCount = 0;
    public static boolean isAutoConBeacon = false;
    /**
     * Set true in ToConnect for the KS-4310, KS-4320 and KS-4520 names, and reset to false in
     * ToDisConnect.
     */
    public static boolean isAutoConBle = false;
    /**
     * Lets the saved device's disappearance trigger ToDisConnect once; ToConnect sets it back to
     * true for the next connection.
     */
    private static boolean isRemove = true;
    /**
     * String-array resources whose entries LoadDevice merges into KJumpDevice.
     */
    private final static int OU_careDevice[] = { R.array.kp_device_name, R.array.kb_device_name, R.array.kd_device_name,
            R.array.ki_device_name, R.array.kg_device_name, R.array.kd_dtt_device_name, R.array.ouwatch_device_name,
            R.array.ddc_device_name, R.array.all_device_name };
    private final static int MoMiSureDevice[] = { R.array.mat_device_name, R.array.ibeacon_device_name };
    private LayoutInflater mLayInf;
    private ListActivity context;
    private Messenger MSG;
    /**
     * Format of the mydatetime column written by addDeviceToDB, precise to the minute.
     */
    private SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The inflater builds the row views, and the context is used for the database insert in
     * addDeviceToDB.
     */
    public BluetoothList(ListActivity context) {
        mLayInf = context.getLayoutInflater();
        this.context = context;
    }

    /**
     * Accepts a device only if Check finds its name and it is not listed yet. Repeated scan
     * results for the same device are therefore ignored. The device's checkbox id is assigned
     * before Soft reorders the list. Any exception is logged and swallowed.
     */
    public void addDevice(BluetoothDevice device) {
        try {
            if (Check(device.getName()) && !deviceContainer.contains(device)) {
                EvvaVikActivity.isFindDevice = true;
                // This address is written by CheckBoxUpdate when the user ticks a device.
                String pairedDevice = SharedPrefsUtil.getValue(activity, "save_address", "");
                boolean isSaveDevice = pairedDevice.equals(device.getAddress());
                deviceContainer.add(device);
                // Pre-increment, so the first device gets id 1, and the same id goes into both
                // directions of the map.
                BleCheckBoxId.put(device, ++ViewIdCount);
                BleIdCheckBox.put(ViewIdCount, device);
                BleCheckBox.put(device, isSaveDevice);
                // Moves the saved device to index 0 before the adapter is notified.
                Soft();
                if (isSaveDevice) {
                    // A device whose address matches the saved one is checked and connected right
                    // away; any other device is only recorded in the database.
                    ToConnect(device);
                } else {
                    addDeviceToDB(device);
                }
                if (bluetoothList != null) {
                    bluetoothList.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "addDevice Exception:" + e);
        }
    }

    /**
     * Removes a listed device with one of the handled names; devices with other names stay in the
     * list. When the removed device is the saved one, it also disconnects, at most once per
     * connection because of isRemove.
     */
    public static void removeDevice(final BluetoothDevice device) {
        try {
            Log.d(TAG, "removeDevice:" + device);
            // When called from BeaconListener, this posts the removal to the UI thread, so it runs
            // after the timer loop has finished iterating beaconTrack and released its lock.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceContainer.contains(device)) {
                        String pairedDevice = SharedPrefsUtil.getValue(activity, "save_address", "");
                        switch (device.getName()) {
                            case "KD-31601":
                            case "KS-43901":
                            case "KD-3160":
                            case "KS-4390":
                                // Locks beaconTrack because the timer thread in BeaconListener
                                // iterates it under the same lock.
                                synchronized (beaconTrack) {
                                    beaconTrack.remove(device);
                                }
                                deviceContainer.remove(device);
                                if (bluetoothList != null) {
                                    bluetoothList.notifyDataSetChanged();
                                }
                                if (pairedDevice.equals(device.getAddress())) {
                                    if (EvvaVikActivity.fcmTimer != null) {
                                        EvvaVikActivity.fcmTimer.cancel();
                                    }
                                    if (isRemove) {
                                        ToDisConnect();
                                        isRemove = false;
                                    }
                                }
                                break;
                            // Same removal as the beacon names above, but beaconTrack and fcmTimer
                            // are left as they are.
                            case "KS-4520":
                                deviceContainer.remove(device);
                                if (bluetoothList != null) {
                                    bluetoothList.notifyDataSetChanged();
                                }
                                if (pairedDevice.equals(device.getAddress()) && isRemove) {
                                    ToDisConnect();
                                    isRemove = false;
                                }
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "removeDevice Exception:" + e);
        }
    }

    @Override
    public int getCount() {
        return deviceContainer.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceContainer.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when Soft reorders the list.
        return position;
    }

    /**
     * Builds or reuses a row through ViewHolder. It then gives the row's checkbox and name views
     * the ids stored for this device, so the click listeners can map a view back to its device. It
     * also shows a 1-based row number and alternates the background.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String StrRowNo = Integer.toString(position + 1);
        final BluetoothDevice device = deviceContainer.get(position);
        device.getAddress();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayInf.inflate(R.layout.ble_scan_list_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.num = (TextView) convertView.findViewById(R.id.DeviceNum);
            holder.background = (LinearLayout) convertView.findViewById(R.id.BLEscan);
            holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
            holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
            holder.select = (ImageView) convertView.findViewById(R.id.isCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int NameIndex = 0;
        int CheckBoxIndex = 0;

        if (BleCheckBoxId.containsKey(device))
            CheckBoxIndex = BleCheckBoxId.get(device);
        else {
            ViewIdCount += 1;
            CheckBoxIndex = ViewIdCount;
        }
        // A device with no entry gives null here, and Boolean.TRUE.equals treats that as
        // unchecked.
        Boolean isCheck = BleCheckBox.get(device);
        holder.select.setId(CheckBoxIndex);
        holder.select.setImageResource(Boolean.TRUE.equals(isCheck) ? R.drawable.checkbox_on : R.drawable.checkbox_off);
        holder.select.setOnClickListener(myOnClickListener);

        // Name ids are created lazily on the first render and stored in both maps, so later
        // renders reuse the same id.
        if (BleNameId.containsKey(device))
            NameIndex = BleNameId.get(device);
        else {
            ViewIdCount += 1;
            NameIndex = ViewIdCount;
            BleNameId.put(device, NameIndex);
            BleIdName.put(NameIndex, device);
        }
        holder.name.setId(NameIndex);
        // Shows the uid saved in the database for this address, or the device's own name when no
        // row exists.
        holder.name.setText(DeviceQuery(device));
        holder.name.setOnClickListener(UIDOnClickListener);
        holder.num.setText(StrRowNo);
        // Even positions use history_bg1 and odd ones history_bg2, so row numbers 1 and 2 differ
        // in colour.
        holder.background.setBackgroundDrawable((position % 2 == 0) ? holder.dr1 : holder.dr2);
        convertView.setFocusable(true);
        convertView.setMinimumHeight(200);
        return convertView;
    }

    //checkbox的按鈕監聽事件
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = view.getId();
                        //找到哪一個 CheckBox
                        Log.d(TAG, "index: " + index);
                        if (BleIdCheckBox.containsKey(index)) {
                            BluetoothDevice SelectDevice = BleIdCheckBox.get(index);//用 CheckBox 的索引值(id)找出裝置
                            Log.d(TAG, "BleIdCheckBox index: " + index);
                            Log.d(TAG, "BleIdCheckBox device: " + SelectDevice);
                            //就等於使用者選擇的 Beacon
                            Boolean isCheck = Boolean.TRUE.equals(BleCheckBox.get(SelectDevice));//剛剛選擇的 Beacon 目前是否已勾選
                            // Passing true here means this tap unchecks the device.
                            CheckBoxUpdate(SelectDevice, isCheck);
                            Soft(index);
                        }
                        if (bluetoothList != null) {
                            bluetoothList.notifyDataSetChanged();
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "OnClickListener Exception:" + e);
            }
        }
    };
    //藍芽UID監聽事件
    View.OnClickListener UIDOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = view.getId();

                        if (BleIdName.containsKey(index)) {
                            BluetoothDevice SelectDevice = BleIdName.get(index);//用名稱欄位的索引值(id)找出裝置
                            MyDialog.EditBLEUID(SelectDevice);
                            Log.d(TAG, "BleIdName device: " + SelectDevice);
                        }
                        if (bluetoothList != null) {
                            bluetoothList.notifyDataSetChanged();
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "OnClickListener Exception:" + e);
            }
        }
    };

    /**
     * Clears every checkbox, then toggles the tapped device. Example: with A checked, tapping B
     * checks only B, connects it and saves B's address. Tapping A again passes true, leaves
     * everything unchecked and disconnects, and the saved address stays as it was.
     */
    private void CheckBoxUpdate(BluetoothDevice selectDevice, boolean isCheck) {//isCheck = 上次使用者選擇 off or on
        for (BluetoothDevice device : deviceContainer) {
            BleCheckBox.put(device, false);
        }
        if (!isCheck)//!isCheck = 這次使用者選擇 on
        {
            BleCheckBox.put(selectDevice, true);
            ToConnect(selectDevice);
            // The address saved here is what addDevice, Soft and removeDevice compare against.
            SharedPrefsUtil.putValue(activity, "save_address", selectDevice.getAddress());
        } else {
            ToDisConnect();
        }
    }

    /**
     * Resets isRemove and closes any open dialog, then sets the shared product state according to
     * the device name. For KD and KS beacons it starts a new history id from the current minute,
     * marks the connection active and updates the low-battery flag. Names that match no case only
     * get the dialog and the async task.
     */
    private void ToConnect(BluetoothDevice pairedDevice) {
        isRemove = true;
        if (MyDialog.dialog != null && MyDialog.dialog.isShowing()) {
            MyDialog.dialog.cancel();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date();
        MyDialog.bleConAlert(R.drawable.view_connect, false);
        switch (pairedDevice.getName()) {
            case "KD-31601":
            case "KD-3160":
                ProductRef.userName = pairedDevice.getName();
                MyDialog.bleConAlert(R.drawable.view_connect, false);
                SharedPrefsUtil.MAT_HISTRY_ID = simpleDateFormat.format(curDate);
                BeaconMeasure.DataInit();
                ProductRef.KdRfcType = KdRef.MODE.PILL.ordinal();
                iBeaconDviec = pairedDevice;
                ProductRef.isBleScan = true;
                ProductRef.bleConnected = true;
                // The threshold is inclusive: bat 25 with LOWBAT false raises the warning, and a
                // later bat of 26 or more clears LOWBAT and dialogLowBAT again.
                if (ProductRef.bat <= 25 && !SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = true;
                    EvvaVikActivity.dialogLowBAT = true;
                    EvvaVikActivity.BeaconFcmMessage = "Low Battery";
                }
                if (ProductRef.bat > 25 && SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = false;
                    EvvaVikActivity.dialogLowBAT = false;
                }
                break;
            case "KS-43901":
            case "KS-4390":
                ProductRef.userName = pairedDevice.getName();
                SharedPrefsUtil.MAT_HISTRY_ID = simpleDateFormat.format(curDate);
                EvvaVikActivity.DiaperInit();
                EvvaVikActivity.ReStartCount = 0;
                EvvaVikActivity.isDiaperReStart = false;
                ProductRef.KdRfcType = KdRef.MODE.HUMIDITY.ordinal();
                ProductRef.select_type = PID.KS.ordinal(); // the diaper sensor's pages are KS's (its wetness on MatMeasure, MatHistory, its pairing and sends)
                BeaconMeasure.DataInit();
                iBeaconDviec = pairedDevice;
                ProductRef.isBleScan = true;
                ProductRef.bleConnected = true;
                if (ProductRef.bat <= 25 && !SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = true;
                    EvvaVikActivity.dialogLowBAT = true;
                    EvvaVikActivity.BeaconFcmMessage = "Low Battery";
                }
                if (ProductRef.bat > 25 && SharedPrefsUtil.LOWBAT) {
                    SharedPrefsUtil.LOWBAT = false;
                    EvvaVikActivity.dialogLowBAT = false;
                }
                break;
            // There is no break here, so KS-4310 and KS-4320 also run the KS-4520 lines below.
            case "KS-4310":
            case "KS-4320":
                ProductRef.select_type = PID.KS.ordinal(); // the smart mat's pages (MatMeasure...)
            case "KS-4520":
                ProductRef.bleConnected = false;
                ProductRef.isBleScan = false;
                isAutoConBle = true;
                break;
            default:
                break;
        }
        // Runs on the shared thread pool instead of the default serial executor, so it runs
        // alongside other AsyncTasks.
        new RunStartConnectDialog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ProductRef.bleDevice = pairedDevice;
    }

    /**
     * Shows the unlink alert, clears the connection flags and the low-battery flag, and sets the
     * diaper restart flag. It then replaces the dialog with a link-failure message and sets the
     * screen back to the scan list. The saved address is left unchanged.
     */
    private static void ToDisConnect() {
        Log.d("ToDisConnect", "ToDisConnect");
        MyDialog.bledisConAlert(R.drawable.dialog_unlink);
        ProductRef.isBleScan = false;
        ProductRef.bleConnected = false;
        EvvaVikActivity.isDiaperReStart = true;
        isAutoConBle = false;
        SharedPrefsUtil.LOWBAT = false;
        MyDialog.dialog.cancel();
        MyDialog.showErrMsgAlert(R.drawable.dialog_link_fail, "", 2);
        ProductRef.screen_type = SCREEN_TYPE.BLE_SCAN_LIST.ordinal();
    }

    /**
     * Called only after the id was found in BleIdCheckBox, so the device moved to index 0 is never
     * null.
     */
    private void Soft(int index) {//把選取的裝置移到清單最前面
        try {
            Log.d("Soft123", "Soft");
            BluetoothDevice SelectDevice = BleIdCheckBox.get(index);
            deviceContainer.remove(SelectDevice);
            deviceContainer.add(0, SelectDevice);
        } catch (Exception e) {
            Log.d("Soft123", "Soft Exception: " + e);
        }
    }

    /**
     * Moves the first device whose address equals the saved one to the front, for example [A, B,
     * C] with C saved becomes [C, A, B]. When nothing matches, the order is unchanged.
     */
    private void Soft() {
        try {
            String pairedDevice = SharedPrefsUtil.getValue(activity, "save_address", "");
            BluetoothDevice deviceTmp = null;
            for (int i = 0; i < deviceContainer.size(); i++) {
                BluetoothDevice device = deviceContainer.get(i);
                if (device.getAddress().equals(pairedDevice)) {
                    deviceTmp = device;
                    break;
                }
            }
            if (deviceTmp != null) {
                deviceContainer.remove(deviceTmp);
                deviceContainer.add(0, deviceTmp);
            }
        } catch (Exception e) {
            Log.d("Soft123", "Soft Exception: " + e);
        }
    }

    /**
     * Exact, case-sensitive match against the names loaded by LoadDevice.
     */
    public boolean Check(String deviceName) {
        return KJumpDevice.contains(deviceName);
    }

    /**
     * Merges every name from the OU_careDevice arrays into KJumpDevice without duplicates, so
     * calling it again adds nothing new. addDevice rejects every device until this has run.
     */
    public static void LoadDevice(Activity activity) {

        ArrayList<String> deviceArray = new ArrayList<>();
        for (int DeviceId : OU_careDevice) {
            deviceArray.addAll(Arrays.asList(activity.getResources().getStringArray(DeviceId)));
        }
        //把 Beacon 的名稱裝進去 KJumpDevice 只要有清單裡的就會顯示所有的 Beacon
        for (String deviceName : deviceArray) {
            if (!KJumpDevice.contains(deviceName)) {
                KJumpDevice.add(deviceName);
            }
        }
        Log.d("LoadDevice", "KJumpDevice: " + KJumpDevice);
    }

    /**
     * Parses the advertising record into the format object for its model and replaces the previous
     * one. Records from other names are ignored.
     */
    public static void BeaconFormat(BluetoothDevice device, byte[] record) {
        switch (device.getName()) {
            case "KD-31601":
            case "KD-3160":
                kd3160Format = new Kd3160Format(record);
                break;
            case "KS-43901":
            case "KS-4390":
                ks4390Format = new Ks4390Format(record);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts a row only when the address is not stored yet. The uid starts as the device name and
     * both pressure columns start at 0. The id returned by saveDb becomes ProductRef.RESULT_ID.
     */
    private void addDeviceToDB(BluetoothDevice device) {
        boolean isInDb = isExitDb(device);
        String strUid = device.getName();
        if (!isInDb) {
            Date curDate = new Date();
            ContentValues myValues = new ContentValues();
            myValues.put("mydatetime", myFmt.format(curDate));
            myValues.put("systonic", 0);
            myValues.put("diastonic", 0);
            myValues.put("cid", device.getAddress());
            myValues.put("uid", strUid);
            ProductRef.RESULT_ID = DBConnection.saveDb(context, myValues, DEVICE_DB);
        }
    }

    /**
     * Checks whether any resultdata row in the current user's database has this address in cid.
     * The connection is opened and closed on each call.
     */
    private boolean isExitDb(BluetoothDevice device) {
        DBConnection myConnect = new DBConnection(activity, "bluetooth_db" + ProductRef.userId);
        SQLiteDatabase myDb = myConnect.getWritableDatabase();
        Cursor myCursor = myDb.query("resultdata", null, "cid=?", new String[]{device.getAddress()}, null, null, null);
        boolean result = myCursor.getCount() > 0;
        myCursor.close();
        myConnect.close();
        return result;
    }

    /**
     * The last matching row's uid wins. With no row, the device name is returned. This runs a
     * query on every getView call for the row.
     */
    private String DeviceQuery(BluetoothDevice device) {
        DBConnection myConnect = new DBConnection(activity, "bluetooth_db" + ProductRef.userId);
        SQLiteDatabase myDb = myConnect.getWritableDatabase();
        Cursor myCursor = myDb.query("resultdata", null, "cid=?", new String[]{device.getAddress()}, null, null, null);
        String uId = device.getName();
        while (myCursor.moveToNext()) {
            uId = myCursor.getString(myCursor.getColumnIndex("uid"));
        }
        myCursor.close();
        myConnect.close();
        return uId;
    }

    /**
     * Takes the id of the last row matching the address and writes the new uid into it. When no
     * row matches, nothing is written.
     */
    public static void updateDeviceToDB(BluetoothDevice device, String name) {
        int ResultId = 0;
        DBConnection myConnect = new DBConnection(activity, "bluetooth_db" + ProductRef.userId);
        SQLiteDatabase myDb = myConnect.getWritableDatabase();
        Cursor myCursor = myDb.query("resultdata", null, "cid=?", new String[]{device.getAddress()}, null, null, null);
        if (myCursor.getCount() > 0) {
            while (myCursor.moveToNext()) {
                ResultId = myCursor.getInt(myCursor.getColumnIndex("id"));
            }
            ContentValues myValues = new ContentValues();
            myValues.put("uid", name);
            DBConnection.editDb(activity, myValues, DEVICE_DB, ResultId, true);
        }
        myCursor.close();
        myConnect.close();
    }

    /**
     * Caches a row's views and its two background drawables, so a reused row skips findViewById.
     */
    private class ViewHolder {
        TextView name;
        TextView num;
        ImageView select;
        LinearLayout background;
        Drawable dr1;
        Drawable dr2;
    }

    /**
     * Every second, after a one-second delay, and only while connected or scanning, raises each
     * beacon's counter by one. A KS-4520 is held at 0 while connected. For example, a counter of
     * 19 is stored as 20, and a counter of 20 becomes 21, so removeDevice is called. The entry
     * stays in the map until that removal runs on the UI thread.
     */
    public static void BeaconListener() {

        bluetoothListenerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (ProductRef.bleConnected || ProductRef.bleScan) {
                        synchronized (beaconTrack) {
                            for (BluetoothDevice key : beaconTrack.keySet()) {
                                // The key comes from keySet, so get returns a non-null count here.
                                int value = beaconTrack.get(key) + 1;
                                Log.d("BeaconCurry", "key: " + key + ", value: " + value + ", getName:" + key.getName());
                                //KS-4520 藍芽連線後，就歸零　beaconTrack
                                if (key.getName().equals("KS-4520") && ProductRef.bleConnected) {
                                    value = 0;
                                }
                                //約二十秒偵測不到，就移除
                                if (value < 21) beaconTrack.put(key, value);
                                else removeDevice(key);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("BeaconListener", "BeaconListener Exception: " + e);
                }
            }
        }, 1000, 1000);
    }
}
