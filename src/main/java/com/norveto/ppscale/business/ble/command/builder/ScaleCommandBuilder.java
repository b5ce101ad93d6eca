/*
 * Chained setters collect the target (client, device, service and characteristic), the user, the
 * unit and the Wi-Fi data. A single command method then turns them into a frame and writes it. All
 * state lives in the instance fields. The commands that carry user parameters read userModel, so
 * it must be set, or prepare must run, before they are called. send checks the target, builds the
 * bytes with frame(), and writes with or without response as asWrite chose. The write response
 * then drops the link if asked and reports the result.
 */
package com.norveto.ppscale.business.ble.command.builder;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchResult;
import com.norveto.ppscale.business.ble.command.CommandCallback;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.util.UserUtil;
import com.norveto.ppscale.vo.PPUserModel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Builds one command and writes it to the scale. A command frame is FD, the command code, its
 * parameters and the XOR of all bytes before it. The user parameters are the unit (PPUnitType
 * ordinal), the sex code (1 male, 0 female), the age and the height in cm. After the write the
 * link is dropped when disconnect(true) was asked for, and the callback hears how it went.
 */
public class ScaleCommandBuilder {

    /**
     * FrameParser compares an incoming byte 0 with this tag and byte 1 with CMD_CONFIG_WIFI to
     * recognise the scale's answer to the Wi-Fi configuration.
     */
    public static final int TAG = 0xFD;
    public static final int CMD_CONNECT = 0x01;
    public static final int CMD_START = 0x02;
    public static final int CMD_MEASURE = 0x03;
    public static final int CMD_UNIT = 0x04;
    public static final int CMD_USER_INFO = 0x05;
    public static final int CMD_TARE = 0x06;
    public static final int CMD_CALIBRATE = 0x07;
    public static final int CMD_HISTORY = 0x08;
    public static final int CMD_START_NOTIFY = 0x09;
    public static final int CMD_START_MEASURE = 0x0A;
    public static final int CMD_DISCONNECT_WIFI = 0x0B;
    public static final int CMD_WIFI_SSID = 0x0C;
    public static final int CMD_WIFI_PASSWORD = 0x0D;
    public static final int CMD_CONFIG_WIFI = 0x0E;

    private SearchResult device;
    private UUID serviceUuid;
    private UUID characteristicUuid;
    private BluetoothClient client;
    /**
     * Kilograms unless unitType is given a non-null value. Its ordinal is the first user parameter
     * byte.
     */
    private PPUnitType unitType = PPUnitType.Unit_KG;
    private int deviceType;
    private PPUserModel userModel;
    private String ssid;
    private String password;
    private boolean disconnect;
    /**
     * Stays false unless asWrite is called, in which case send uses write instead of writeNoRsp.
     */
    private boolean withResponse;
    private CommandCallback callback;

    public ScaleCommandBuilder device(SearchResult device) {
        this.device = device;
        return this;
    }

    public ScaleCommandBuilder serviceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
        return this;
    }

    public ScaleCommandBuilder characteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
        return this;
    }

    public ScaleCommandBuilder client(BluetoothClient client) {
        this.client = client;
        return this;
    }

    public ScaleCommandBuilder unitType(PPUnitType unitType) {
        // A null argument is ignored, so userBytes can always call ordinal on the field.
        if (unitType != null) {
            this.unitType = unitType;
        }
        return this;
    }

    public ScaleCommandBuilder deviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public ScaleCommandBuilder userModel(PPUserModel userModel) {
        this.userModel = userModel;
        return this;
    }

    public ScaleCommandBuilder wifi(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    /** ends the setup; what follows chooses how and what is sent */
    public ScaleCommandBuilder prepare() {
        // userBytes reads sex, age and height from this model, so without it the user-based
        // commands would fail on a null.
        if (userModel == null) {
            userModel = new PPUserModel.Builder().build();
        }
        return this;
    }

    public ScaleCommandBuilder disconnect(boolean disconnect) {
        this.disconnect = disconnect;
        return this;
    }

    /** write with response instead of without */
    public ScaleCommandBuilder asWrite() {
        this.withResponse = true;
        return this;
    }

    public ScaleCommandBuilder callback(CommandCallback callback) {
        this.callback = callback;
        return this;
    }

    public void connect() {
        // The cast keeps only the low 8 bits of the device type.
        send(CMD_CONNECT, new byte[]{(byte) deviceType});
    }

    public void start() {
        send(CMD_START, userBytes());
    }

    public void measure() {
        send(CMD_MEASURE, userBytes());
    }

    public void sendUnitType(PPUnitType unit) {
        // This uses its argument, not the unit stored by unitType().
        send(CMD_UNIT, new byte[]{(byte) unit.ordinal()});
    }

    public void sendUserInfo() {
        send(CMD_USER_INFO, userBytes());
    }

    public void sendTare() {
        send(CMD_TARE, new byte[0]);
    }

    public void calibrate() {
        send(CMD_CALIBRATE, new byte[0]);
    }

    public void sendHistoryRequest() {
        send(CMD_HISTORY, new byte[0]);
    }

    public void startNotify() {
        send(CMD_START_NOTIFY, new byte[0]);
    }

    public void startMeasure() {
        send(CMD_START_MEASURE, userBytes());
    }

    public void disconnectWifi() {
        send(CMD_DISCONNECT_WIFI, new byte[0]);
    }

    public void sendWifiSsid(String ssid) {
        // The raw UTF-8 bytes are sent with no terminating 0, unlike configWifi.
        send(CMD_WIFI_SSID, ssid.getBytes(StandardCharsets.UTF_8));
    }

    public void sendWifiPassword(String password) {
        send(CMD_WIFI_PASSWORD, password.getBytes(StandardCharsets.UTF_8));
    }

    /** SSID and password in one command, each ended by a 0 */
    public void configWifi() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ssid must have been set through wifi(). A null password is sent as empty. For example,
        // "ab" and "xy" give the parameters 61 62 00 78 79 00, and "ab" with no password gives 61
        // 62 00 00.
        byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] passwordBytes = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
        out.write(ssidBytes, 0, ssidBytes.length);
        out.write(0);
        out.write(passwordBytes, 0, passwordBytes.length);
        out.write(0);
        send(CMD_CONFIG_WIFI, out.toByteArray());
    }

    private byte[] userBytes() {
        // Each value is cast to a byte, so only its low 8 bits travel. A height of 175 goes out as
        // 0xAF.
        return new byte[]{(byte) unitType.ordinal(), (byte) UserUtil.getEnumSex(userModel.sex),
                (byte) userModel.age, (byte) userModel.userHeight};
    }

    /** FD, code, parameters, XOR of all bytes before it */
    public static byte[] frame(int code, byte[] params) {
        // One byte each for the tag, the code and the checksum around the parameters.
        byte[] frame = new byte[params.length + 3];
        frame[0] = (byte) TAG;
        frame[1] = (byte) code;
        System.arraycopy(params, 0, frame, 2, params.length);
        int xor = 0;
        // Java sign-extends the bytes when XORing them, but the cast below keeps only the low 8
        // bits, so the checksum is the plain byte XOR. For example, frame(CMD_TARE, empty) gives
        // FD 06 FB.
        for (int i = 0; i < frame.length - 1; i++) {
            xor ^= frame[i];
        }
        frame[frame.length - 1] = (byte) xor;
        return frame;
    }

    private void send(int code, byte[] params) {
        // Without a full target nothing is written and no disconnect happens. Only the callback
        // hears a failure.
        if (client == null || device == null || serviceUuid == null || characteristicUuid == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The address is captured so that the response disconnects the same device the frame was
        // written to.
        final String mac = device.getAddress();
        byte[] frame = frame(code, params);
        Logger.d("send command " + code + " to " + mac);
        BleWriteResponse response = new BleWriteResponse() {
            @Override
            public void onResponse(int result) {
                // The link is dropped whatever the write result, before the callback is told.
                if (disconnect) {
                    client.disconnect(mac);
                }
                if (callback != null) {
                    // A result of 0 counts as success, and any other code as failure.
                    if (result == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        if (withResponse) {
            client.write(mac, serviceUuid, characteristicUuid, frame, response);
        } else {
            client.writeNoRsp(mac, serviceUuid, characteristicUuid, frame, response);
        }
    }
}
