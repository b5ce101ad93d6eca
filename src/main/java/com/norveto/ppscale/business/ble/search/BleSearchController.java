/*
 * Runs Bluetooth LE scans through a shared BluetoothClient and sends each device it finds either
 * straight to ScaleBleController for a connection or to ScanRecordCache for advertisement
 * analysis. Before results arrive, configure must supply the options, address filter and state
 * listener, since the result path reads bleOptions without a null check. searchDevices checks that
 * Bluetooth is on, then doSearch marks the search as started, closes any open connection and
 * starts the scan. Found devices go through a single-thread executor, are filtered by address or
 * name in onDeviceFounded, then routed by handleSearchResult. The volatile flags searching and
 * scanEnabled, plus retryConnect, link the scan callbacks to the connect listener.
 */
package com.norveto.ppscale.business.ble.search;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.core.callback.ConnectStateCallback;
import com.norveto.ppscale.data.advertise.AdvertisedData;
import com.norveto.ppscale.business.analysis.ScanRecordCache;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.connect.ScaleBleController;
import com.norveto.ppscale.business.ble.connect.ScaleBleHelper;
import com.norveto.ppscale.business.ble.connect.ScaleBleController.ConnectListener;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;
import com.norveto.ppscale.util.BleUtil;
import com.norveto.ppscale.util.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索设备 、保存蓝牙连接上下文
 */
public class BleSearchController implements SearchResponse, BleSearchInterface {

    /**
     * Default scan length used by buildSearchRequest on Lollipop and later. It is read at each
     * doSearch, so changing this public static only affects later searches.
     */
    public static int searchTimeoutMs = 300000;//默认搜索设备超时时长是5分钟 5 * 60 * 1000;
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile BleSearchController instance;
    /**
     * Set in onSearchStarted and cleared on stop or cancel; results handled while it is false are
     * dropped in onDeviceFounded.
     */
    private volatile boolean searching = false;              //是否正在搜索设备
    private BluetoothClient bluetoothClient;        //蓝牙sdk
    private ScaleBleController scaleBleController;  //蓝牙连接工具
    private PPBleStateInterface stateListener;      //蓝牙状态
    private ScanRecordCache scanRecordCache;
    private BleOptions bleOptions;                  //蓝牙连接配置
    /**
     * Cleared when a connection starts and set again by onSearchStarted; while false,
     * handleSearchResult ignores results so a second device cannot start a connect.
     */
    private volatile boolean scanEnabled = true;
    /**
     * Set only on the Wi-Fi setup path, where an SSID is present. Cleared when a connection ends
     * or the cache reports it has finished.
     */
    private boolean retryConnect = false;

    /**
     * Shared by every connect call in this class, so every connection attempt gets the same
     * retry-or-disconnect handling.
     */
    ConnectListener connectListener = new ConnectListener() {
        @Override
        public void onConnectStart() {
            scanEnabled = false;
        }

        @Override
        public void onConnectFailed() {
            // Retries by scanning again without unbind refresh. doSearch calls onSearchStarted,
            // which turns scanEnabled back on.
            if (retryConnect) {
                Logger.d("connect fail retry search");
                doSearch(false);
            } else {
                Logger.d("stop wifi config diconnect");
                disconnect();
            }
        }

        @Override
        public void onConnectEnd() {
            clearRetry();
        }
    };

    /**
     * One worker thread handles results one at a time, so handleSearchResult never runs for two
     * results at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Recomputed for every result from the current addressFilter.
     */
    private boolean filterByName;
    /**
     * Set by configure; null or empty means devices are filtered by name list instead of by
     * address.
     */
    private List<String> addressFilter;

    /**
     * The context is used only when the instance is first created; later calls ignore their
     * argument.
     */
    public static BleSearchController getInstance(Context context) {
        if (instance == null) {
            synchronized (BleSearchController.class) {
                if (instance == null)
                    instance = new BleSearchController(context);
            }
        }
        return instance;
    }

    private BleSearchController(Context context) {
        scanRecordCache = ScanRecordCache.getInstance();
        this.scaleBleController = ScaleBleHelper.getInstance();
        initClient(context);
    }

    /**
     * Below Lollipop the fixed 1000, 1000 arguments are used and the given timeout is ignored.
     * From Lollipop on, one scan of searchTimeoutMs is built.
     */
    private SearchRequest buildSearchRequest(int searchTimeoutMs) {
        SearchRequest request;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(1000, 1000)
                    .build();
        } else {
            request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(searchTimeoutMs)
                    .build();
        }
        return request;
    }

    /**
     * Gives the controller the same client, so scanning and connecting share one Bluetooth stack
     * object.
     */
    private void bindClient(BluetoothClient bluetoothClient) {
        this.bluetoothClient = bluetoothClient;
        scaleBleController.setBluetoothClient(bluetoothClient);
    }

    /**
     * Does not connect by itself. It registers callbacks on the cache, which decides after its
     * beacon analysis whether to stop, connect with a device type it supplies, disconnect or
     * finish.
     */
    private void startConnect(final SearchResult searchResult) {
        scanRecordCache.setListener(new ConnectStateCallback() {
            @Override
            public void onHandled() {
                scaleBleController.stopConnect();
            }

            @Override
            public void onConnect(int deviceType) {
                if (searchResult != null) {
                    Logger.d("start connect device mac = " + searchResult.getAddress() + " deviceType = " + deviceType);
                }
                // The cache supplies the device type here, unlike the direct paths, which take it
                // from the device name.
                bleOptions.setDeviceType(deviceType);
                scaleBleController.setBleOptions(bleOptions);
                scaleBleController.connect(searchResult, connectListener);
            }

            @Override
            public void onDisconnect() {
                scaleBleController.disconnect();
            }

            @Override
            public void onFinish() {
                clearRetry();
            }
        });
    }

    /**
     * Decides between connecting now and analysing first. Example: a BMDJ-type name with features
     * flag FEATURES_BMDJ and an address in addressFilter connects directly. With that flag but no
     * filter match, it analyses the advertisement and registers startConnect.
     */
    private void handleSearchResult(SearchResult searchResult, String deviceName) {

        // Drops results once a connection has begun.
        if (!scanEnabled) return;

        Logger.d("searchResult deviceName = " + deviceName
                + " deviceMac = " + searchResult.getAddress() + ByteUtils.byteToString(searchResult.scanRecord));
        boolean isBodyCheckScale = PPDeviceType.Scale.isBMDJScale(DeviceManager.getDeviceType(deviceName));
        if (!isBodyCheckScale) {
            if (PPDeviceType.Scale.isConfigWifiScale(DeviceManager.getDeviceType(deviceName))) {
                // An SSID in the options means the scale needs network setup. It connects directly
                // and enables retry so a failed connect scans again instead of disconnecting.
                if (bleOptions != null && !TextUtils.isEmpty(bleOptions.getSsid())) {
                    //当前蓝牙需要配网
                    //连接设备
                    if (ScaleBleHelper.getInstance().isConnected()) {
                        Logger.e("ppScale_ Device is connected");
                        return;
                    }
                    enableRetry();

                    bleOptions.setDeviceType(DeviceManager.getDeviceType(deviceName));
                    scaleBleController.setBleOptions(bleOptions);
                    scaleBleController.connect(searchResult, connectListener);
                    return;
                } else {
                    // Search tag 1 connects directly. Tag 0 and any other value only analyse the
                    // advertisement and then fall through to startConnect.
                    if (bleOptions.getSearchTag() == 0) {
                        scanRecordCache.analyzeBeaconData(searchResult.scanRecord, searchResult.getAddress(), deviceName);
                    } else if (bleOptions.getSearchTag() == 1) {
                        //连接设备
                        if (ScaleBleHelper.getInstance().isConnected()) {
                            Logger.e("ppScale_ Device is connected");
                            return;
                        }

                        bleOptions.setDeviceType(DeviceManager.getDeviceType(deviceName));
                        scaleBleController.setBleOptions(bleOptions);
                        scaleBleController.connect(searchResult, connectListener);
                        return;
                    } else {
                        scanRecordCache.analyzeBeaconData(searchResult.scanRecord, searchResult.getAddress(), deviceName);
                    }
                }
            } else {

                //需要连接设备
                boolean isConnectDevice = DeviceManager.DeviceList.DeviceListNeedConnect.contains(deviceName);
                // Names in the must-connect list are connected directly. Other names go to
                // advertisement analysis.
                if (isConnectDevice) {
                    //连接设备
                    if (ScaleBleHelper.getInstance().isConnected()) {
                        Logger.e("ppScale_ Device is connected");
                        return;
                    }

                    bleOptions.setDeviceType(DeviceManager.getDeviceType(deviceName));
                    scaleBleController.setBleOptions(bleOptions);
                    scaleBleController.connect(searchResult, connectListener);
                    return;
                } else {
                    //获取缓存的广播协议
                    scanRecordCache.analyzeBeaconData(searchResult.scanRecord, searchResult.getAddress(), deviceName);
                }
            }
        } else {
            // The BMDJ path connects directly only when the address is in the bound list. A null
            // list always takes the analyse-and-wait branch.
            if (bleOptions.getFeaturesFlag() == BleOptions.ScaleFeatures.FEATURES_BMDJ) {
                if (addressFilter == null || !addressFilter.contains(searchResult.getAddress())) {
                    scanRecordCache.analyzeBeaconData(searchResult.scanRecord, searchResult.getAddress(), deviceName);
                    startConnect(searchResult);
                    Logger.e(" Please bind the device first about BMDJ Scale");
                    return;
                }
                // The device type is not reset on this path, so the options keep whatever type
                // they already had.
                scaleBleController.setBleOptions(bleOptions);
                scaleBleController.connect(searchResult, connectListener);
                return;
            } else {
                scanRecordCache.analyzeBeaconData(searchResult.scanRecord, searchResult.getAddress(), deviceName);
            }
        }
        // Every branch that only analysed the advertisement ends here. Each direct-connect branch
        // returns before this line.
        startConnect(searchResult);
    }

    /**
     * Holds the application context so the singleton does not keep an Activity alive.
     */
    private void initClient(Context context) {
        bluetoothClient = new BluetoothClient(context.getApplicationContext());
        bindClient(bluetoothClient);
        bluetoothClient.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                // Switch changes are forwarded only after configure has set a listener. Only then
                // is the controller's connected flag cleared.
                if (stateListener != null) {
                    scaleBleController.setConnected(false);
                    stateListener.monitorBluetoothSwitchState(openOrClosed ? PPBleSwitchState.PPBleSwitchStateOn : PPBleSwitchState.PPBleSwitchStateOff);
                }
            }
        });
    }

    /**
     * Reports the search as started before scanning, so results delivered early are not dropped by
     * the searching check.
     */
    private void doSearch(final boolean UnBindRefresh) {
        onSearchStarted();
        if (scaleBleController.isConnected()) {
            Logger.e("ppScale_ Device is connected About to disconnect");
            // When a connection is open, it is closed first and the scan starts 1500 ms later on
            // the main looper.
            scaleBleController.closeConnection();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanRecordCache.setUnBindRefresh(UnBindRefresh);
                    bluetoothClient.search(buildSearchRequest(searchTimeoutMs), BleSearchController.this);
                }
            }, 1500);
        } else {
            Logger.e("ppScale_ Device is not connected About to search");
            scanRecordCache.setUnBindRefresh(UnBindRefresh);
            bluetoothClient.search(buildSearchRequest(searchTimeoutMs), BleSearchController.this);
        }
    }

    /**
     * Returns false when there is no client, and also when it had to ask for Bluetooth to be
     * turned on. The caller must search again once it is on.
     */
    private boolean ensureBluetoothOpen() {
        if (bluetoothClient != null) {
            if (bluetoothClient.isBluetoothOpened()) {
                return true;
            } else {
                bluetoothClient.openBluetooth();
            }
        }
        return false;
    }

    @Override
    public void startSearch() {
        searchDevices(false);
    }

    @Override
    public void configure(PPScale.Builder params) {
        // Replaces all filters, options and listeners. The state listener and user model are
        // passed on to the controller and cache too.
        addressFilter = params.addressList;
        bleOptions = params.bleOptions;
        stateListener = params.bleStateInterface;
        scaleBleController.setBleStateInterface(stateListener);
        scanRecordCache.setUserFilter(params.protocalFilterImpl, params.userModel);
        scaleBleController.setUserModel(params.userModel);
    }

    @Override
    public void setUnit(PPUnitType unit) {
        scaleBleController.setUnit(unit);
    }

    @Override
    public void setUserId(String userId) {
        scaleBleController.setUserId(userId);
    }

    @Override
    public void searchDevices(boolean UnBindRefresh) {
        // No scan starts and nothing is reported when Bluetooth is off.
        boolean bluetoothOpen = ensureBluetoothOpen();
        if (!bluetoothOpen) return;
        doSearch(UnBindRefresh);
    }

    @Override
    public void stopSearch2() {
        BluetoothClient client = getClient();
        // Stops the scan on the shared client. The searching flag is cleared only through the stop
        // or cancel callbacks.
        client.stopSearch();
    }

    @Override
    public void setTargetDevice(String deviceMac) {
        scaleBleController.setTargetDevice(deviceMac);
    }

    @Override
    public BluetoothClient getClient() {
        return bluetoothClient;
    }

    @Override
    public void resetScale() {
        scaleBleController.resetScale();
    }

    @Override
    public void startZeroCalibration() {
        scaleBleController.startZeroCalibration();
    }

    @Override
    public void startWeighing() {
        scaleBleController.startWeighing();
    }

    @Override
    public boolean isMeasuring() {
        return scaleBleController.isMeasuring();
    }

    @Override
    public void disconnect() {
        Logger.d("disConnect");
        scaleBleController.disconnect();
    }

    @Override
    public void resetDevice() {
        scaleBleController.resetDevice();
    }

    @Override
    public void startMeasure() {
        scaleBleController.startMeasure();
    }

    @Override
    public void clearRetry() {
        retryConnect = false;
    }

    /**
     * Public but not declared on the interface; inside this class it is called only on the Wi-Fi
     * setup connect path.
     */
    public void enableRetry() {
        retryConnect = true;
    }

    @Override
    public void onDeviceFounded(SearchResult result) {

        // Hands work to the executor so the scan callback returns quickly.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    Logger.d("bind searchResult deviceName 111 = " + result.getName() + " deviceMac = "
                            + result.getAddress() + " byte = " + ByteUtils.byteToString(result.scanRecord));


                    if (!searching) {
                        return;
                    }

                    // An empty list counts as no filter. Example: a list holding one address lets
                    // only that device through, and the name list is never checked.
                    filterByName = addressFilter == null || addressFilter.isEmpty();

                    String deviceName = result.getName();
                    // A missing name, or the literal "NULL", is replaced by the name parsed from
                    // the raw advertisement, if that parse succeeds.
                    if (TextUtils.isEmpty(deviceName) || deviceName.equals("NULL")) {
                        AdvertisedData advertisedData = BleUtil.parseAdertisedData(result.scanRecord);
                        if (advertisedData != null) {
                            deviceName = advertisedData.getDeviceName();
                        }
                    }

                    //绑定列表校验设备名
                    if (filterByName) {
                        Logger.d("bind searchResult deviceName = " + result.getName()
                                + " deviceMac = " + result.getAddress() + " byte = " + ByteUtils.byteToString(result.scanRecord));
                        Logger.d("bind searchResult name = " + deviceName + " deviceAdress = " + result.getAddress());
                        // The allowed names depend on the features flag and the custom list in the
                        // options. A null name passes only if that list accepts null.
                        if (!DeviceManager.getDeviceList(bleOptions.getFeaturesFlag(), bleOptions.getDeviceListCustorm()).contains(deviceName)) {
                            return;
                        }
                    } else {
                        if (!addressFilter.contains(result.getAddress())) {
                            return;
                        }

                    }
                    handleSearchResult(result, deviceName);
                }
            }
        });
    }

    @Override
    public void onSearchStopped() {
        // A normal end of scan is reported to the listener as a search timeout.
        searching = false;
        if (stateListener != null) {
            stateListener.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkSearchTimeOut);
        }
    }

    @Override
    public void onSearchCanceled() {
        // A cancel is reported separately from a timeout.
        searching = false;
        if (stateListener != null) {
            stateListener.monitorBluetoothWorkState(PPBleWorkState.PPBleStateSearchCanceled);
        }
    }

    @Override
    public void onSearchStarted() {
        searching = true;
        // Turns scanEnabled back on so results are handled again after a connection had turned it
        // off.
        scanEnabled = true;
        if (stateListener != null) {
            stateListener.monitorBluetoothWorkState(PPBleWorkState.PPBleWorkStateSearching);
        }
    }
}
