/*
 * Collects the GATT service, characteristic and descriptor UUID strings and the frame, command and
 * response byte codes used by the BLE code of this package, and maps some of the UUIDs to readable
 * labels. The static initializer fills nameMap once, when the class is first initialized, reading
 * the field values at that moment; lookupName then only reads the map. Keys are compared as exact
 * strings, so a UUID must be passed in the same lowercase 36-character form stored here to be
 * found.
 */
package com.quanolin.vtble;

import java.util.HashMap;

/**
 * Package-private and all static; the fields are not final, so code in the package can reassign
 * them, but a reassignment after class initialization does not change the labels already stored in
 * nameMap under the old value.
 */
class GattConstants {

    /**
     * The standard 16-bit UUIDs in this class are written out in full on the Bluetooth base UUID,
     * 0000xxxx-0000-1000-8000-00805f9b34fb, so they match the full string form used as map keys.
     */
    static String clientConfigDescriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * smartScaleServiceAltUuid and scaleTestResultAltUuid further down hold the same strings as
     * this field and scaleTestResultUuid, so a lookup through either name returns the same label.
     */
    static String smartScaleServiceUuid = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
    static String scaleTestResultUuid = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
    static String scaleSelectUserUuid = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";
    static String scaleUserInfoUuid = "23b4fec0-75b9-11e2-972a-0002a5d5c51b";

    static String immediateAlertServiceUuid = "00001802-0000-1000-8000-00805f9b34fb";
    /**
     * alertLevelAltUuid under the link loss service holds this same string, so a lookup for it
     * also returns "Immediate Alert", whichever service the characteristic came from.
     */
    static String alertLevelUuid = "00002a06-0000-1000-8000-00805f9b34fb";

    static String batteryServiceUuid = "0000180f-0000-1000-8000-00805f9b34fb";
    static String batteryLevelUuid = "00002a19-0000-1000-8000-00805f9b34fb";

    static String deviceInfoServiceUuid = "0000180a-0000-1000-8000-00805f9b34fb";
    static String manufacturerNameUuid = "00002a29-0000-1000-8000-00805f9b34fb";
    static String modelNumberUuid = "00002a24-0000-1000-8000-00805f9b34fb";
    static String serialNumberUuid = "00002a25-0000-1000-8000-00805f9b34fb";
    static String hardwareRevisionUuid = "00002a27-0000-1000-8000-00805f9b34fb";
    static String firmwareRevisionUuid = "00002a26-0000-1000-8000-00805f9b34fb";
    static String softwareRevisionUuid = "00002a28-0000-1000-8000-00805f9b34fb";
    static String ieeeRegulatoryUuid = "00002a2a-0000-1000-8000-00805f9b34fb";
    static String pnpIdUuid = "00002a50-0000-1000-8000-00805f9b34fb";

    /**
     * These three and the four fexx service UUIDs below are not put into nameMap, so lookupName
     * returns the caller's default for them.
     */
    static String vendorServiceUuid = "6e40fc00-b5a3-f393-e0a9-e50e24dcca9e";
    static String vendorCharTxUuid = "6e40fc21-b5a3-f393-e0a9-e50e24dcca9e";
    static String vendorCharRxUuid = "6e40fc20-b5a3-f393-e0a9-e50e24dcca9e";

    static String serviceFeb3Uuid = "0000feb3-0000-1000-8000-00805f9b34fb";
    static String serviceFed5Uuid = "0000fed5-0000-1000-8000-00805f9b34fb";
    static String serviceFed6Uuid = "0000fed6-0000-1000-8000-00805f9b34fb";
    static String serviceFed8Uuid = "0000fed8-0000-1000-8000-00805f9b34fb";

    static String  vtSecondaryServiceUuid = "78667579-b465-4ef3-a5c6-e8d9bc6c3f8f";
    static String  vtSecondaryServiceAltUuid = "78667579-104e-4807-9415-6485264d5667";

    /**
     * Stored as signed Java bytes: 0xf0 becomes -16, so comparing it with an int read from a
     * buffer needs that int cast to byte or this value masked with 0xff; 0x0f is 15 and compares
     * either way.
     */
    static byte  frameStartByte = (byte)0xf0;
    static byte  frameEndByte = (byte)0x0f;
    /**
     * Request and response type codes overlap, requestType1 and responseType1 both being 1 and
     * requestType2 and responseType2 both 2, so the value alone does not tell a request from a
     * response.
     */
    static byte  requestType1 = (byte)0x01;
    static byte  requestType2 = (byte)0x02;
    static byte  responseType1 = (byte)0x01;
    static byte  responseType2 = (byte)0x02;
    static byte  requestType3 = (byte)0x03;
    static byte  requestType4 = (byte)0x04;
    static byte  requestType5 = (byte)0x05;

    static String linkLossServiceUuid = "00001803-0000-1000-8000-00805f9b34fb";
    static String alertLevelAltUuid = "00002a06-0000-1000-8000-00805f9b34fb";
    static byte  alertLevelHigh = (byte)0x02;
    static byte  alertLevelMild = (byte)0x01;
    static byte  alertLevelNone = (byte)0x00;
    static String vtConfigServiceUuid = "78667579-0e7c-45ac-bb53-5279f8ee16fc";
    static String vtDeviceNameUuid = "78667579-db57-4c4a-8330-183d7d952170";
    static String vtStopAlertSettingUuid = "78667579-5605-4f75-8e54-fceb7ea465a9";
    static String vtLinklossTimeoutUuid = "78667579-d0fd-4b77-9515-d03224220c29";
    static String vtPairedKeyUuid = "78667579-8a38-4775-922d-85c5ccf921c0";
    static String vtAdvertiseUuid = "78667579-ae48-4e5b-ae14-b8eb728398ec";
    static String vtImmediateAlertTimeoutUuid = "78667579-e255-4c76-8a12-7be9b176e551";
    static String vtDisconnectAdvertiseUuid = "78667579-5773-439a-bbcd-7672550a181b";
    static String vtIbeaconAdvertiseUuid = "78667579-1149-4499-9e54-52e4e761ccd9";
    static String ibeaconIntervalUuid = "2a9246e4-6ed3-11e3-836d-d231feb1dc81";
    static String vtoySensorServiceUuid = "6f468792-f91f-11e3-a847-b2227cce2b54";
    static String vtoySensorUuid = "6f468bfc-f91f-11e3-a847-b2227cce2b54";
    static String gSensorDataUuid = "6f468cfc-f91f-11e3-a847-b2227cce2b54";
    static String gSensorStepsUuid = "6f468dfc-f91f-11e3-a847-b2227cce2b54";
    static String gSensorStepsEnableUuid = "6f468efc-f91f-11e3-a847-b2227cce2b54";
    static String vtoyConfigServiceUuid = "3d3cbc0e-f76b-11e3-8fcd-b2227cce2b54";
    static String sensorOffsetUuid = "6f46969c-f91f-11e3-a847-b2227cce2b54";
    static String  offlineModeUuid = "6f46932c-f91f-11e3-a847-b2227cce2b54";
    static String  timeToPowerOffUuid = "a2e312cc-1e5c-4ac3-8e33-0ab84422d6ac";
    static String  temperatureServiceUuid = "49387d0b-4eab-45db-82ac-e9eee66b2178";
    static String temperatureUuid = "db64cca1-2ec5-4e34-a89b-f82ecea24ff0";
    static String temperatureLimitUuid = "f5354b61-6d97-45ca-84a0-93489c672fb4";
    static String temperatureEnableUuid = "fa6544a0-5d7f-4701-9847-66b22748720c";
    static String  vtCommandServiceUuid = "78667579-7b48-43db-b8c5-7928a6b0a335";
    static String  vtCommandCharUuid = "78667579-a914-49a4-8333-aa3c0cd8fedc";

    /**
     * commandAckCode has the same value as cmdCode2, and commandNoneCode the same as
     * responseNoneCode, 0xff, which as a Java byte is -1.
     */
    static byte commandAckCode = (byte)0x02;
    static byte commandNoneCode = (byte)0xff;

    static byte    cmdCode1 = (byte)0x01;
    static byte    cmdCode2 = (byte)0x02;
    static byte    cmdCode3 = (byte)0x03;
    static byte    cmdCode4 = (byte)0x04;
    static byte    cmdCode5 = (byte)0x05;
    static byte    cmdCode6 = (byte)0x06;
    static byte    cmdCode7 = (byte)0x07;
    static byte cmdCode8 = (byte)0x08;
    static byte cmdCode9 = (byte)0x09;
    static byte cmdCode10 = (byte)0x0a;
    static byte cmdCode11 = (byte)0x0b;
    static byte cmdCode12 = (byte)0x0c;
    static byte cmdCode13 = (byte)0x0d;

    /**
     * All error codes are 0x80 or above, so as signed bytes they are negative: 0x80 is -128, 0x81
     * is -127, 0x82 is -126, 0x90 is -112, while the command codes 1 to 13 stay positive.
     */
    static byte responseErrCodeA = (byte)0x80;
    static byte responseErrCodeB = (byte)0x81;
    static byte responseErrCodeC = (byte)0x82;
    static byte responseErrCodeD = (byte)0x90;
    static byte responseNoneCode = (byte)0xff;

    // OAD service and characteristics
    static String oadServiceUuid = "f000ffc0-0451-4000-b000-000000000000";
    static String oadImageNotifyUuid = "f000ffc1-0451-4000-b000-000000000000";
    static String oadImageBlockUuid = "f000ffc2-0451-4000-b000-000000000000";

    static String keyCommandServiceUuid = "9aa156db-e60b-45c8-ac72-5056cb595753";
    static String keyCommandUuid = "b6ee430a-b86a-494c-9798-6a607a17488f";

    /**
     * The HT, xh bonso and Fff Alt groups reuse three strings: every service field here is the
     * 0000fff0 UUID, every first characteristic 0000fff1 and every second 0000fff2, so these names
     * are aliases of one another.
     */
    static String scaleHtServiceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    static String scaleHtUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    static String scaleHtAckUuid = "0000fff2-0000-1000-8000-00805f9b34fb";

    static String scaleHtServiceAltUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    static String scaleHtAltUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    static String scaleHtAckAltUuid = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * The current time and body composition UUIDs are not registered, so lookupName falls back to
     * the default for them.
     */
    static String currentTimeServiceUuid = "00001805-0000-1000-8000-00805f9b34fb";
    static String dateTimeUuid = "00002a08-0000-1000-8000-00805f9b34fb";
    static String bodyCompositionServiceUuid = "0000181b-0000-1000-8000-00805f9b34fb";
    static String bodyCompositionMeasurementUuid = "00002a9c-0000-1000-8000-00805f9b34fb";

    static String serviceFff0Uuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    static String xhBonsoNotifyUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    static String xhBonsoWriteUuid = "0000fff2-0000-1000-8000-00805f9b34fb";

    static String serviceFff0AltUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    static String serviceFff1AltUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    static String serviceFff2AltUuid = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * The first two repeat smartScaleServiceUuid and scaleTestResultUuid; Alt2 and Alt3 differ
     * from them only in the last digit of the first group and have no label.
     */
    static String smartScaleServiceAltUuid = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
    static String scaleTestResultAltUuid = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
    static String scaleTestResultAlt2Uuid = "1a2ea401-75b9-11e2-be05-0002a5d5c51b";
    static String scaleTestResultAlt3Uuid = "1a2ea402-75b9-11e2-be05-0002a5d5c51b";

    /**
     * The names VTDeviceToy uses for the vtoy services and characteristics above, and its control
     * command codes.
     */
    static String SERVICE_SENSOR = vtoySensorServiceUuid;
    static String CHAR_SENSOR = vtoySensorUuid;
    static String CHAR_GSENSOR = gSensorDataUuid;
    static String CHAR_STEPS = gSensorStepsUuid;
    static String CHAR_STEPS_NOTIFY = gSensorStepsEnableUuid;
    static String SERVICE_POWER = vtoyConfigServiceUuid;
    static String CHAR_SENSOR_OFFSET = sensorOffsetUuid;
    static String CHAR_TIME_TO_POWEROFF = timeToPowerOffUuid;
    static String SERVICE_TEMPERATURE = temperatureServiceUuid;
    static String CHAR_TEMPERATURE = temperatureUuid;
    static String CHAR_TEMP_LIMIT = temperatureLimitUuid;
    static String SERVICE_KEY = keyCommandServiceUuid;
    static String CHAR_KEY = keyCommandUuid;
    static String SERVICE_CONTROL = vtCommandServiceUuid;
    static String CHAR_CONTROL = vtCommandCharUuid;
    static byte CMD_LED = cmdCode1;
    static byte CMD_PWM = cmdCode2;
    static byte CMD_VIBE = cmdCode3;

    /**
     * Keyed by full UUID string; written only by the static block below and read by lookupName.
     * Putting a key a second time replaces its earlier label.
     */
    private static HashMap<String, String> nameMap = new HashMap<>();

    static {
        // Runs once during class initialization, which the JVM completes before lookupName can
        // run, so every label is present by the first lookup.
        nameMap.put(clientConfigDescriptorUuid, "Client config");
        nameMap.put(deviceInfoServiceUuid, "Device Information Service");
        nameMap.put(manufacturerNameUuid, "Manufacturer Name");
        nameMap.put(modelNumberUuid, "Model Number");
        nameMap.put(serialNumberUuid, "Serial Number");
        nameMap.put(hardwareRevisionUuid, "Hardware Version");
        nameMap.put(firmwareRevisionUuid, "Firmware Version");
        nameMap.put(softwareRevisionUuid, "Software Version");
        nameMap.put(ieeeRegulatoryUuid, "IEEE");
        nameMap.put(pnpIdUuid, "Pnp Id");

        nameMap.put(smartScaleServiceUuid, "Smart Scale service");
        nameMap.put(scaleTestResultUuid, "Scale Test Result");
        nameMap.put(scaleSelectUserUuid, "Scale Select User");
        nameMap.put(scaleUserInfoUuid, "Scale User Info");

        nameMap.put(vtConfigServiceUuid, "VT Config Service");
        nameMap.put(vtDeviceNameUuid, "VT Device Name");
        nameMap.put(vtStopAlertSettingUuid, "VT Stop Alert Setting");
        nameMap.put(vtLinklossTimeoutUuid, "VT Linkloss Timeout");
        nameMap.put(vtPairedKeyUuid, "VT Paired Key");
        nameMap.put(vtAdvertiseUuid, "VT Advertise");
        nameMap.put(vtImmediateAlertTimeoutUuid, "VT Immediate Alert Timeout");
        nameMap.put(vtDisconnectAdvertiseUuid, "VT Disconnect Advertise");
        nameMap.put(vtIbeaconAdvertiseUuid, "VT Ibeacon Advertise");
        nameMap.put(ibeaconIntervalUuid, "VT Ibeacon Interval");

        nameMap.put(vtoySensorServiceUuid, "Vtoy Sensor Service");
        nameMap.put(vtoySensorUuid, "Vtoy Sensor");
        nameMap.put(gSensorDataUuid, "Vtoy GSensor Data");
        nameMap.put(gSensorStepsUuid, "Vtoy GSensor Steps");
        nameMap.put(gSensorStepsEnableUuid, "Vtoy GSensor Steps enable");
        nameMap.put(vtoyConfigServiceUuid, "vtoy config service");
        nameMap.put(sensorOffsetUuid, "Sensor offset");
        nameMap.put(offlineModeUuid, "Offline mode");
        nameMap.put(timeToPowerOffUuid, "Time to power off");
        nameMap.put(temperatureServiceUuid, "Temperature service");
        nameMap.put(temperatureUuid, "Temperature");
        nameMap.put(temperatureLimitUuid, "Temperature limit");
        nameMap.put(temperatureEnableUuid, "Temperature enable");
        nameMap.put(vtCommandServiceUuid, "VT Command Service");
        nameMap.put(vtCommandCharUuid, "VT Command Characteristic");

        nameMap.put(immediateAlertServiceUuid, "Immediate Alert Service");
        nameMap.put(alertLevelUuid, "Immediate Alert");

        nameMap.put(batteryServiceUuid, "Battery Service");
        nameMap.put(batteryLevelUuid, "Battery");

        nameMap.put(oadServiceUuid, "OAD Service");
        nameMap.put(oadImageNotifyUuid, "Image Notify");
        nameMap.put(oadImageBlockUuid, "Image Block");

        nameMap.put(keyCommandServiceUuid, "Key command service");
        nameMap.put(keyCommandUuid, "Key command");

        nameMap.put(scaleHtServiceUuid, "Scale HT service");
        nameMap.put(scaleHtUuid, "Scale HT");
        nameMap.put(scaleHtAckUuid, "Scale HT ACK");

        // Order matters: xhBonsoWriteUuid equals scaleHtAckUuid and xhBonsoNotifyUuid equals
        // scaleHtUuid, so these two puts replace the labels set just above; lookupName on the
        // 0000fff1 string returns "xh bonso notify", not "Scale HT".
        nameMap.put(xhBonsoWriteUuid, "xh bonso write");
        nameMap.put(xhBonsoNotifyUuid, "xh bonso notify");
    }

    // Returns the readable name registered for the UUID, or defaultName if none is known
    static String lookupName(String nameKey, String defaultName) {
        // HashMap accepts a null key and none is stored, so a null nameKey yields defaultName;
        // matching is case-sensitive, so an uppercase form of a stored UUID also falls back to
        // defaultName.
        String name = nameMap.get(nameKey);
        // A null defaultName is passed back unchanged, so a caller that supplies null must handle
        // a null result for unknown UUIDs.
        return name != null ? name : defaultName;
    }

}
