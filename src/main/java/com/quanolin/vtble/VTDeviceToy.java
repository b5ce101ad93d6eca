package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

/**
 * An VTDevice implemented of Vibration Toys.
 * <p/>
 */
public class VTDeviceToy extends VTDevice {
    /** tag for Log */
    private static final String tag = "VTDeviceToy";

    /** delay in milliseconds before and after writing the key function */
    private static int sleepMillis = 100;

    private Context context;

    /** sensor offset */
    private int sensorOffset;

    /** time to power off */
    private short timeToPoweroff;

    /** key function mode */
    private byte smartKeyMode;

    /** temperature limit */
    private short tempLimit;

    /** heating function support */
    private boolean heatSupport;

    /** sensor function support */
    private boolean sensorSupport;

    /** G sensor function support */
    private boolean gSensorSupport;

    /** toy event listener */
    private VTDeviceToyListener toyDataListener;

    public VTDeviceToy(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public VTDeviceToy(BluetoothDevice device, Context ctx) {
        super(device, ctx);
        context = ctx;
    }

    /** VTDeviceToy data listener **/
    public static abstract class VTDeviceToyListener {
        public void onSensorDataReceived(int sensorData) {
        }

        public void onTemperatureDataReceived(int temperatureData) {
        }

        public void onGSensorDataReceived(short[] value) {
        }

        public void onGSensorStepsReceived(int steps) {

        }
    }

    void setSensorSupport(boolean isSupport) {
        this.sensorSupport = isSupport;
    }

    void enableSensorNotification(boolean enable) {
        enableNotification(GattConstants.SERVICE_SENSOR, GattConstants.CHAR_SENSOR, enable);
    }

    void enableGSensorNotification(boolean enable) {
        enableNotification(GattConstants.SERVICE_SENSOR, GattConstants.CHAR_GSENSOR, enable);
    }

    void enableStepsNotification(boolean enable) {
        enableNotification(GattConstants.SERVICE_SENSOR, GattConstants.CHAR_STEPS_NOTIFY, enable);
    }

    /** observer callback Toy */
    @Override
    public void dataChangedNotify(String serviceUUId, String charUUId, byte[] value) {
        Logger2.debug(tag, "dataChangedNotify.");

        if (GattConstants.SERVICE_SENSOR.equalsIgnoreCase(serviceUUId)
                && GattConstants.CHAR_SENSOR.equalsIgnoreCase(charUUId)) {
            if (getModelIdentifer().getDeviceSubType() == 4) {
                if (value != null && value.length == 6) {
                    short data1 = (short) (((value[1] & 0xFF) << 8) + ((value[0] & 0xFF)));
                    short data2 = (short) (((value[3] & 0xFF) << 8) + (value[2] & 0xFF));
                    short data3 = (short) (((value[5] & 0xFF) << 8) + (value[4] & 0xFF));
                    if (data2 + data3 != 0) {
                        int sensorValue = (int) data1 * 511 / (data2 + data3);
                        Logger2.debug(tag, "double sensor" + sensorValue);
                        if (toyDataListener != null) {
                            toyDataListener.onSensorDataReceived(sensorValue);
                        }
                    }
                }
            } else {
                if (value != null && value.length == 2) {
                    int sensorValue = (value[1] & 0xFF) * 256
                            + (value[0] & 0xFF);
                    Logger2.debug(tag, "sensor" + sensorValue);
                    if (toyDataListener != null) {
                        toyDataListener.onSensorDataReceived(sensorValue);
                    }
                }
            }
        } else if (GattConstants.SERVICE_SENSOR.equalsIgnoreCase(serviceUUId)
                && GattConstants.CHAR_GSENSOR.equalsIgnoreCase(charUUId)) {
            if (value != null && value.length >= 6) {
                short[] data = new short[3];
                data[0] = (short) ((value[1] << 8) | (value[0] & 0xFF));
                data[1] = (short) ((value[3] << 8) | (value[2] & 0xFF));
                data[2] = (short) ((value[5] << 8) | (value[4] & 0xFF));
                String log = "GSensor data111, value0: " + data[0] + ", value1: " + data[1]
                        + ", value2: " + data[2];
                Logger2.debug(tag, log);

                if (toyDataListener != null) {
                    Log.d(tag, "dataChangedNotify11: mListener" + toyDataListener);
                    toyDataListener.onGSensorDataReceived(data);
                }
            } else {
                Logger2.debug(tag, "GSensor data, invalid data.");
            }
        } else if (GattConstants.SERVICE_SENSOR.equalsIgnoreCase(serviceUUId)
                && GattConstants.CHAR_STEPS_NOTIFY.equalsIgnoreCase(charUUId)) {
            parseGSensorSteps(value);
        } else if (serviceUUId.equals(GattConstants.SERVICE_TEMPERATURE)
                && charUUId.equals(GattConstants.CHAR_TEMPERATURE)) {
            if (value != null && value.length >= 2) {
                int temperature = (value[1] & 0xFF) << 8;
                temperature = temperature | (value[0] & 0xFF);
                Logger2.debug(tag, "temperature: " + temperature);

                if (toyDataListener != null) {
                    toyDataListener.onTemperatureDataReceived(temperature);
                }
            }
        } else if (serviceUUId.equals(GattConstants.SERVICE_KEY)
                && charUUId.equals(GattConstants.CHAR_KEY)) {
            if (value != null && value.length >= 4) {
                setSmartKeyMode(value[3]);
                Logger2.debug(tag, "Key mode: " + value[3]);
                readTemperatureLimit();
            }
        }

        super.dataChangedNotify(serviceUUId, charUUId, value);
    }

    /** Read characteristic callback Toy */
    @Override
    public void dataReadNotify(String serviceUUId, String charUUId, byte[] value) {
        Logger2.debug(tag, "dataReadNotify.");
        if (serviceUUId.equals(GattConstants.SERVICE_POWER)
                && charUUId.equals(GattConstants.CHAR_SENSOR_OFFSET)) {
            onSensorOffsetReceived(value);
        } else if (serviceUUId.equals(GattConstants.SERVICE_POWER)
                && charUUId.equals(GattConstants.CHAR_TIME_TO_POWEROFF)) {
            onTimeToPowerOffReceived(value);
        } else if (serviceUUId.equals(GattConstants.SERVICE_TEMPERATURE)
                && charUUId.equals(GattConstants.CHAR_TEMP_LIMIT)) {
            onTemperatureLimitReceived(value);
        } else if (serviceUUId.equals(GattConstants.SERVICE_SENSOR)
                && charUUId.equals(GattConstants.CHAR_STEPS)) {
            parseGSensorSteps(value);
        }
        super.dataReadNotify(serviceUUId, charUUId, value);
    }

    /** enable or disable the key function notification */
    public void enableKeyFunNotification(boolean enable) {
        enableNotification(GattConstants.SERVICE_KEY, GattConstants.CHAR_KEY, enable);
    }

    /** enable or disable the temperature notification */
    public void enableTempetatureNotification(boolean enable) {
        enableNotification(GattConstants.SERVICE_TEMPERATURE, GattConstants.CHAR_TEMPERATURE, enable);
    }

    /** get if support heating */
    public boolean getHeatSupport() {
        return heatSupport;
    }

    /** get sensor offset */
    public int getSensorOffset() {
        return sensorOffset;
    }

    /** get the byte data of smart key mode */
    public byte getSmartKeyMode() {
        return smartKeyMode;
    }

    /** get the temperature limit */
    public short getTempLimit() {
        return tempLimit;
    }

    /** get the time of power off */
    public short getTimeToPoweroff() {
        return timeToPoweroff;
    }

    /** get if support G sensor */
    public boolean isGSensorSupport() {
        return gSensorSupport;
    }

    /** get if support sensor */
    public boolean isSensorSupport() {
        return sensorSupport;
    }

    /** parse and store the sensor offset read from device */
    public void onSensorOffsetReceived(byte[] value) {
        if (value != null && value.length >= 5) {
            int offset = ((value[2] & 0xFF) * 256) + (value[1] & 0xFF);
            Logger2.debug(tag, "offset: " + offset);

            setSensorOffset(offset);
        }
    }

    /** parse and store the temperature limit read from device */
    public void onTemperatureLimitReceived(byte[] value) {
        if (value != null && value.length >= 3) {
            short limit = (short) ((value[2] & 0xFF) << 8 | value[1] & 0xFF);

            Logger2.debug(tag, "temperature limit: " + limit);

            setTempLimit(limit);
        }
    }

    /** parse and store the time of power off read from device */
    public void onTimeToPowerOffReceived(byte[] value) {
        if (value != null && value.length >= 3) {
            short time = (short) (value[2] << 8 | (value[1] & 0xFF));
            Logger2.debug(tag, "time to power off: " + time);
            setTimeToPoweroff(time);
        }
    }

    /** read the G-sensor step count */
    public void readGSensorSteps() {
        readCharacteristic(GattConstants.SERVICE_SENSOR, GattConstants.CHAR_STEPS);
    }

    /** request the smart key function by writing key mode -1 */
    public void readKeyFunction() {
        writeKeyFunction((byte) -1);
    }

    /** read the sensor offset */
    public void readSensorOffset() {
        readCharacteristic(GattConstants.SERVICE_POWER, GattConstants.CHAR_SENSOR_OFFSET);
    }

    /** read the temperature limit */
    public void readTemperatureLimit() {
        readCharacteristic(GattConstants.SERVICE_TEMPERATURE, GattConstants.CHAR_TEMP_LIMIT);
    }

    /** read the time for power off */
    public void readTimeToPoweroff() {
        readCharacteristic(GattConstants.SERVICE_POWER, GattConstants.CHAR_TIME_TO_POWEROFF);
    }

    /** set if support gensor function */
    public void setGSensorSupport(boolean isSupport) {
        this.gSensorSupport = isSupport;
    }

    /** set if support heating */
    public void setHeatSupport(boolean isSupport) {
        this.heatSupport = isSupport;
    }

    /** set the sensor offset */
    public void setSensorOffset(int sensorOffset) {
        this.sensorOffset = sensorOffset;
    }

    /** set the smart key mode */
    public void setSmartKeyMode(byte smartKeyMode) {
        this.smartKeyMode = smartKeyMode;
    }

    /** set the temperature limit */
    public void setTempLimit(short tempLimit) {
        this.tempLimit = tempLimit;
    }

    /** set the time for power off */
    public void setTimeToPoweroff(short timeToPoweroff) {
        this.timeToPoweroff = timeToPoweroff;
    }

    /** set toy data listener */
    public void setToyDataListener(VTDeviceToyListener listener) {
        this.toyDataListener = listener;
    }

    /**
     * stop vibration and turn off the LED
     */
    public void stopVibe() {
        writeGroup((byte) 0, (byte) 0);
    }

    /**
     * write command data to device, and notification will be called back.
     * 
     * @param vibeValue
     *            the value of vibration, range: 0 ~ 100
     * @param ledValue
     *            the bright of LED, range: 0 ~ 100
     * @return communication result
     */
    public boolean writeGroup(byte vibeValue, byte ledValue) {
        vibeValue = (vibeValue > 100) ? 100 : vibeValue;
        ledValue = (ledValue > 100) ? 100 : ledValue;

        byte[] value = {
                (byte)0x0B, GattConstants.CMD_VIBE, (byte)0x04,
                GattConstants.CMD_LED, ledValue, ledValue, (byte)0x00, // led
                (byte)0x04, GattConstants.CMD_PWM, vibeValue, (byte)0x64, (byte)0x00, // channel A
        };
        return writeCharacteristic(GattConstants.SERVICE_CONTROL, GattConstants.CHAR_CONTROL,
                value, false);
    }

    /**
     * write command data to device, and notification will be called back.
     * 
     * @param vibeAValue
     *            the vibration value of channel A, range: 0 ~ 100
     * @param ledValue
     *            the bright of LED, range: 0 ~ 100
     * @param vibeBValue
     *            the vibration value of channel B, range: 0 ~ 100
     * @return communication result
     */
    public boolean writeGroup(byte vibeAValue, byte ledValue, byte vibeBValue) {

        boolean result;
        Logger2.debug(tag, "writeGroup, subType: " + getModelIdentifer().getDeviceSubType());
        vibeAValue = (vibeAValue > 100) ? 100 : vibeAValue;
        ledValue = (ledValue > 100) ? 100 : ledValue;
        vibeBValue = (vibeBValue > 100) ? 100 : vibeBValue;

        byte[] value = {
                (byte)0x10, GattConstants.CMD_VIBE, (byte)0x04,
                // led
                GattConstants.CMD_LED, ledValue, ledValue, (byte)0x00,
                // channel A
                (byte)0x04, GattConstants.CMD_PWM, vibeAValue, (byte)0x64, (byte)0x00,
                // channel B
                (byte)0x04, GattConstants.CMD_PWM, vibeBValue, (byte)0x64, (byte)0x01,
        };
        result = writeCharacteristic(GattConstants.SERVICE_CONTROL, GattConstants.CHAR_CONTROL,
                value, false);
        return result;
    }

    /** write the key mode to device */
    public void writeKeyFunction(byte keyMode) {
        byte[] value = new byte[] {
                (byte)0x03, (byte)0x04, (byte)0x03, keyMode
        };
        setSmartKeyMode(keyMode);

        // pause before and after the write
        try {
            Thread.sleep(sleepMillis);
            writeCharacteristic(GattConstants.SERVICE_KEY, GattConstants.CHAR_KEY, value, false);
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * write command data to device, and notification will be called back.
     *
     * @param ledValue
     *            the bright of LED, range: 0 ~ 100
     * @return communication result
     */
    public boolean writeLed(byte ledValue) {
        ledValue = (ledValue > 100) ? 100 : ledValue;

        byte[] value = new byte[] {
                (byte)0x04, GattConstants.CMD_LED, ledValue, ledValue, ledValue
        };
        return writeCharacteristic(GattConstants.SERVICE_CONTROL, GattConstants.CHAR_CONTROL,
                value, false);
    }

    /**
     * write command data to device, and notification will be called back.
     *
     * @param vibeValue
     *            the value of vibration, range: 0 ~ 100
     * @return communication result
     */
    public boolean writePWM(byte vibeValue) {
        vibeValue = (vibeValue > 100) ? 100 : vibeValue;

        byte[] value = new byte[] {
                (byte)0x04, GattConstants.CMD_PWM, vibeValue, (byte)0x64, (byte)0x00,
        };
        return writeCharacteristic(GattConstants.SERVICE_CONTROL, GattConstants.CHAR_CONTROL,
                value, false);
    }

    /** write sensor offset */
    public boolean writeSensorOffset(int sensorOffset) {
        byte[] value = new byte[] {
                (byte)0x04, (byte)(sensorOffset & 0xFF), (byte)((sensorOffset >> 8) & 0x00FF),
                (byte)0x00, (byte)0x00,
        };

        setSensorOffset(sensorOffset);
        return writeCharacteristic(GattConstants.SERVICE_POWER, GattConstants.CHAR_SENSOR_OFFSET,
                value, false);
    }

    /** write temperature limit */
    public boolean writeTemperatureLimit(short tempLimit) {
        byte[] value = new byte[] {
                (byte)0x03, (byte)(tempLimit & 0xFF), (byte)((tempLimit >> 8) & 0x00FF),
                (byte)0x1E,
        };

        setTempLimit(tempLimit);
        return writeCharacteristic(GattConstants.SERVICE_TEMPERATURE,
                GattConstants.CHAR_TEMP_LIMIT, value, false);
    }

    /** write time to power off */
    public boolean writeTimeToPoweroff(short time) {
        byte[] value = new byte[] {
                (byte)0x02, (byte)(time & 0xFF), (byte)((time >> 8) & 0x00FF),
        };

        setTimeToPoweroff(time);
        return writeCharacteristic(GattConstants.SERVICE_POWER,
                GattConstants.CHAR_TIME_TO_POWEROFF, value, false);
    }

    /** parse the G sensor step count (little endian) */
    private void parseGSensorSteps(byte[] value) {
        if (value != null && value.length >= 4) {
            int steps = (value[0] & 0xFF) | ((value[1] & 0xFF) << 8) | ((value[2] & 0xFF) << 16)
                    | (value[3] << 24);
            Logger2.debug(tag, "steps: " + steps);
            if (toyDataListener != null) {
                toyDataListener.onGSensorStepsReceived(steps);
            }
        } else {
            Logger2.debug(tag, "GSenor steps, invalid data.");
        }
    }
}
