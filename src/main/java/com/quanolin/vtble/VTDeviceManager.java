/*
 * Keeps one manager per process. startBle() takes the adapter. startScan() runs an unfiltered BLE
 * scan for a limited time and keeps results whose parsed advertisement matches a wanted model. On
 * the main-thread handler, each new address found becomes a VTDeviceScale that is registered and
 * reported, and is connected after the scan is stopped. startBle() must come first, or startScan()
 * does nothing. A device reports its connection events to the listener held when it was found.
 */
package com.quanolin.vtble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for the devices whose advertised model (VTModelIdentifier) matches one asked for, and
 * connects each one found as a VTDeviceScale. Events go to the VTDeviceManagerListener.
 */
public class VTDeviceManager {
    /** tag for Log */
    private static final String tag = "VTDeviceManager";

    private static VTDeviceManager instance;

    private Context context;
    private BluetoothAdapter adapter;
    private String key;
    private VTDeviceManagerListener listener;
    private List<VTModelIdentifier> models = new ArrayList<>();
    private final Map<String, VTDevice> devices = new HashMap<>();
    /**
     * Runs the scan timeout and found() on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning = false;

    /** VTDeviceManager event listener **/
    public static abstract class VTDeviceManagerListener {
        public void onInited() {
        }

        public void onDeviceDiscovered(VTDevice device) {
        }

        public void onDeviceConnected(VTDevice device) {
        }

        public void onDeviceDisconnected(VTDevice device) {
        }

        public void onDeviceServiceDiscovered(VTDevice device) {
        }

        public void onDevicePaired(VTDevice device) {
        }

        public void onScanStop() {
        }

        public void onDeviceAdvDiscovered(VTDevice device) {
        }

        public void onDeviceAdvDisappeared(VTDevice device) {
        }
    }

    public static synchronized VTDeviceManager getInstance() {
        if (instance == null) {
            instance = new VTDeviceManager();
        }
        return instance;
    }

    public void startBle(Context ctx) {
        context = ctx.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        if (listener != null) {
            listener.onInited();
        }
    }

    /** the application key of this SDK user */
    public void setKey(String key) {
        this.key = key;
    }

    public void setDeviceManagerListener(VTDeviceManagerListener listener) {
        this.listener = listener;
    }

    /** scans timeoutSeconds long for the given models */
    public void startScan(int timeoutSeconds, List<VTModelIdentifier> models) {
        // Returns without notice when startBle() has not run or the platform has no LE scanner;
        // onScanStop is not called then.
        if (adapter == null || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        this.models = models;
        // Addresses found in an earlier scan are forgotten, so they can be found and connected
        // again.
        devices.clear();
        scanning = true;
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        // Removing first makes a repeated startScan restart the timer instead of leaving an
        // earlier timeout pending; the long multiply keeps large values from overflowing int, e.g.
        // 10 seconds gives 10000 ms.
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(scanTimeout, timeoutSeconds * 1000L);
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanning && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // scanning makes repeated calls, from the timeout and from found(), report onScanStop just
        // once per scan.
        if (scanning) {
            scanning = false;
            if (listener != null) {
                listener.onScanStop();
            }
        }
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            if (result.getScanRecord() == null) {
                return;
            }
            VTModelIdentifier model = VTModelIdentifier.parse(ScanRecord.parseFromBytes(result.getScanRecord().getBytes()));
            // Results without a model, from an address already kept, or of a model not asked for
            // are dropped; found() checks the address again because several results for one
            // address can be posted before the first is handled.
            if (model == null || devices.containsKey(result.getDevice().getAddress()) || !isWanted(model)) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    found(result, model);
                }
            });
        }
    };

    private boolean isWanted(VTModelIdentifier model) {
        // With an empty model list nothing is wanted.
        for (VTModelIdentifier wanted : models) {
            if (wanted.isEquals(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device is stored before the listener is told, and the scan is stopped before connecting
     * it.
     */
    private void found(ScanResult result, VTModelIdentifier model) {
        String address = result.getDevice().getAddress();
        if (devices.containsKey(address)) {
            return;
        }
        Logger2.debug(tag, "found " + address);
        VTDeviceScale device = new VTDeviceScale(result.getDevice(), context);
        device.setModelIdentifier(model);
        device.setManagerListener(listener);
        devices.put(address, device);
        if (listener != null) {
            listener.onDeviceDiscovered(device);
        }
        stopScan();
        device.connect();
    }
}
