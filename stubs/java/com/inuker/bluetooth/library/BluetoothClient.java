/* Stand-in for BluetoothKit (com.inuker.bluetooth.library): only what this app calls. */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BLE search, connection and GATT reads, writes and notifications on Android's Bluetooth API. GATT
 * operations of one device run one at a time, each started when the one before has answered.
 */
public class BluetoothClient {

    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 33;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();

    private SearchResponse searchResponse;
    private int searchTimesLeft;
    private final Runnable searchEnd = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (--searchTimesLeft > 0) {
                startScan();
            } else if (searchResponse != null) {
                SearchResponse response = searchResponse;
                searchResponse = null;
                response.onSearchStopped();
            }
        }
    };
    private int searchDuration;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (searchResponse != null) {
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0];
                searchResponse.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(), record));
            }
        }
    };

    public BluetoothClient(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public boolean isBluetoothOpened() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        return adapter != null && adapter.enable();
    }

    /**
     * Only BLE scans run here, request.times rounds of request.duration milliseconds each, whereas
     * BluetoothKit runs the request's list of search tasks, which may also be classic Bluetooth
     * searches.
     */
    public void search(SearchRequest request, SearchResponse response) {
        stopScan();
        handler.removeCallbacks(searchEnd);
        searchResponse = response;
        searchDuration = request.duration;
        searchTimesLeft = request.times;
        response.onSearchStarted();
        startScan();
    }

    private void startScan() {
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().startScan(scanCallback);
        }
        handler.postDelayed(searchEnd, searchDuration);
    }

    private void stopScan() {
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    public void stopSearch() {
        if (searchResponse != null) {
            handler.removeCallbacks(searchEnd);
            stopScan();
            SearchResponse response = searchResponse;
            searchResponse = null;
            response.onSearchCanceled();
        }
    }

    /** BluetoothProfile.STATE_*: 2 is connected. */
    public int getConnectStatus(String mac) {
        Connection c = connections.get(mac);
        return c == null ? BluetoothProfile.STATE_DISCONNECTED : c.state;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Connection c = connection(mac);
        c.options = options;
        c.connectResponse = response;
        c.connectTries = 0;
        c.discoverTries = 0;
        c.open();
    }

    public void disconnect(String mac) {
        Connection c = connections.get(mac);
        if (c != null && c.gatt != null) {
            c.gatt.disconnect();
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        connection(mac).statusListeners.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        connection(mac).statusListeners.remove(listener);
    }

    public void notify(String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        final Connection c = connection(mac);
        c.enqueue(new Op() {
            @Override
            boolean start() {
                BluetoothGattCharacteristic chr = c.characteristic(service, character);
                if (chr == null || !c.gatt.setCharacteristicNotification(chr, true)) {
                    return false;
                }
                c.notifyResponses.put(character, response);
                BluetoothGattDescriptor descriptor = chr.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    return false;
                }
                // BluetoothKit's notify always writes the notification value and has a separate
                // indicate call, while here indication is written when the characteristic can
                // indicate but cannot notify.
                boolean indicate = (chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        && (chr.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return c.gatt.writeDescriptor(descriptor);
            }

            @Override
            void done(int code, byte[] value) {
                response.onResponse(code);
            }
        });
    }

    public void read(String mac, final UUID service, final UUID character, final BleReadResponse response) {
        final Connection c = connection(mac);
        c.enqueue(new Op() {
            @Override
            boolean start() {
                BluetoothGattCharacteristic chr = c.characteristic(service, character);
                return chr != null && c.gatt.readCharacteristic(chr);
            }

            @Override
            void done(int code, byte[] value) {
                response.onResponse(code, value);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, response);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, response);
    }

    private void write(String mac, final UUID service, final UUID character, final byte[] value,
                       final int writeType, final BleWriteResponse response) {
        final Connection c = connection(mac);
        c.enqueue(new Op() {
            @Override
            boolean start() {
                BluetoothGattCharacteristic chr = c.characteristic(service, character);
                if (chr == null) {
                    return false;
                }
                chr.setWriteType(writeType);
                chr.setValue(value);
                return c.gatt.writeCharacteristic(chr);
            }

            @Override
            void done(int code, byte[] v) {
                if (response != null) {
                    response.onResponse(code);
                }
            }
        });
    }

    private Connection connection(String mac) {
        Connection c = connections.get(mac);
        if (c == null) {
            c = new Connection(mac);
            connections.put(mac, c);
        }
        return c;
    }

    /** A GATT operation: start() returns false when it could not be started. */
    private abstract static class Op {
        abstract boolean start();

        abstract void done(int code, byte[] value);
    }

    private class Connection extends BluetoothGattCallback {
        final String mac;
        BluetoothGatt gatt;
        int state = BluetoothProfile.STATE_DISCONNECTED;
        BleConnectOptions options;
        BleConnectResponse connectResponse;
        int connectTries;
        int discoverTries;
        boolean servicesFound;
        final List<BleConnectStatusListener> statusListeners = new ArrayList<>();
        final Map<UUID, BleNotifyResponse> notifyResponses = new HashMap<>();
        final LinkedList<Op> ops = new LinkedList<>();
        Op current;
        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                retry();
            }
        };
        final Runnable discoverTimeout = new Runnable() {
            @Override
            public void run() {
                if (!servicesFound && gatt != null) {
                    if (discoverTries++ < options.serviceDiscoverRetry) {
                        gatt.discoverServices();
                        handler.postDelayed(discoverTimeout, options.serviceDiscoverTimeout);
                    } else {
                        retry();
                    }
                }
            }
        };

        Connection(String mac) {
            this.mac = mac;
        }

        void open() {
            close();
            servicesFound = false;
            state = BluetoothProfile.STATE_CONNECTING;
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            gatt = device.connectGatt(context, false, this);
            handler.postDelayed(connectTimeout, options.connectTimeout);
        }

        void close() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            ops.clear();
            current = null;
        }

        void retry() {
            if (connectResponse != null && connectTries++ < options.connectRetry) {
                open();
            } else {
                close();
                state = BluetoothProfile.STATE_DISCONNECTED;
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                if (response != null) {
                    response.onResponse(-1, null);
                }
            }
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            if (gatt == null || gatt.getService(service) == null) {
                return null;
            }
            return gatt.getService(service).getCharacteristic(character);
        }

        void enqueue(final Op op) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ops.add(op);
                    next();
                }
            });
        }

        /**
         * Operations have no timeout here, so one whose GATT callback never comes stays current;
         * BluetoothKit ends a request that waits too long with a timeout code.
         */
        void next() {
            while (current == null && !ops.isEmpty()) {
                Op op = ops.removeFirst();
                if (gatt != null && op.start()) {
                    current = op;
                } else {
                    op.done(-1, null);
                }
            }
        }

        void finish(final int status, final byte[] value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Op op = current;
                    current = null;
                    if (op != null) {
                        // Every GATT status other than success maps to -1, whereas BluetoothKit
                        // reports further negative codes for causes such as a timeout or disabled
                        // Bluetooth.
                        op.done(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1, value);
                    }
                    next();
                }
            });
        }

        void status(final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (BleConnectStatusListener l : new ArrayList<>(statusListeners)) {
                        l.onConnectStatusChanged(mac, status);
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.removeCallbacks(connectTimeout);
                state = newState;
                status(STATUS_CONNECTED);
                discoverTries = 0;
                g.discoverServices();
                handler.postDelayed(discoverTimeout, options.serviceDiscoverTimeout);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = state == BluetoothProfile.STATE_CONNECTED;
                if (!servicesFound && connectResponse != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            retry();
                        }
                    });
                } else {
                    close();
                    state = BluetoothProfile.STATE_DISCONNECTED;
                }
                if (wasConnected) {
                    status(STATUS_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(discoverTimeout);
                    servicesFound = true;
                    BleConnectResponse response = connectResponse;
                    connectResponse = null;
                    if (response != null) {
                        response.onResponse(0, new BleGattProfile(g.getServices()));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic chr) {
            final byte[] value = chr.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse response = notifyResponses.get(chr.getUuid());
                    if (response != null) {
                        response.onNotify(chr.getService().getUuid(), chr.getUuid(), value);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            finish(status, chr.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            finish(status, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            finish(status, null);
        }
    }
}
