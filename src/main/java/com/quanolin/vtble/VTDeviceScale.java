package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quanolin.vtble.Scale.ScaleData;
import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;
import com.quanolin.vtble.body.BodyMetricsCalculator3;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A body scale. Its measurement frames come as notifications of the smart scale service's test
 * result characteristics (1a2ea400, ...401 and ...402 for the frames MeasurementParser reads as
 * commands 2001, 2002 and 2003). A frame still changing is reported as
 * {"code":200,"details":{"weight":kg}}; a final one (status 0xaa) is answered with the parser's
 * response frame and reported once as {"code":status,"details":{...}} with the body composition
 * the calculator of calculatorModel computes from its weight and impedance and the user info.
 */
public class VTDeviceScale extends VTDevice {
    /** tag for Log */
    private static final String tag = "VTDeviceScale";

    /** calculator of BodyMetricsCalculator3.forModel: 1000 is the bridge impedance formula */
    private int calculatorModel = 1000;
    private ScaleInfo.VTUnit curUnit = ScaleInfo.VTUnit.VTUnitKg;
    private JSONObject userInfo;
    private byte[] lastFinalFrame;
    private VTDeviceScaleListener scaleDataListener;

    public VTDeviceScale(Context ctx) {
        super(ctx);
    }

    public VTDeviceScale(BluetoothDevice device, Context ctx) {
        super(device, ctx);
    }

    /** VTDeviceScale data listener **/
    public static abstract class VTDeviceScaleListener {
        public void onDataAvailable(String data) {
        }

        public void onRssiReceived(int rssi) {
        }
    }

    public void setScaleDataListener(VTDeviceScaleListener listener) {
        this.scaleDataListener = listener;
    }

    public ScaleInfo.VTUnit getCurUnit() {
        return curUnit;
    }

    /** user info as {"age":years,"height":cm,"gender":0 male, 1 female} */
    public void setmUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }

    /** sets the unit the scale shows: its value byte written to the scale user info characteristic */
    public void writeUnit(ScaleInfo.VTUnit unit) {
        if (unit != curUnit) {
            curUnit = unit;
            writeCharacteristic(GattConstants.smartScaleServiceUuid, GattConstants.scaleUserInfoUuid,
                    new byte[]{(byte) unit.value}, true);
        }
    }

    @Override
    protected void onServicesDiscovered() {
        enableNotification(GattConstants.smartScaleServiceUuid, GattConstants.scaleTestResultUuid, true);
        enableNotification(GattConstants.smartScaleServiceUuid, GattConstants.scaleTestResultAlt2Uuid, true);
        enableNotification(GattConstants.smartScaleServiceUuid, GattConstants.scaleTestResultAlt3Uuid, true);
    }

    @Override
    protected void onRssiReceived(int rssi) {
        if (scaleDataListener != null) {
            scaleDataListener.onRssiReceived(rssi);
        }
    }

    @Override
    public void dataChangedNotify(String serviceUUId, String charUUId, byte[] value) {
        super.dataChangedNotify(serviceUUId, charUUId, value);
        int command = 0;
        if (GattConstants.scaleTestResultUuid.equalsIgnoreCase(charUUId)) {
            command = 2001;
        } else if (GattConstants.scaleTestResultAlt2Uuid.equalsIgnoreCase(charUUId)) {
            command = 2002;
        } else if (GattConstants.scaleTestResultAlt3Uuid.equalsIgnoreCase(charUUId)) {
            command = 2003;
        }
        ScaleData data = MeasurementParser.parseMeasurement(value, command);
        if (data.getRawData() == null) {
            return;
        }
        if (data.getStatus() != 0xaa) {
            lastFinalFrame = null;
            report(weightJson(data.getWeight()));
            return;
        }
        writeCharacteristic(serviceUUId, charUUId, data.getResponseFrame(), false);
        if (Arrays.equals(value, lastFinalFrame)) {
            return;
        }
        lastFinalFrame = value;
        report(toJson(calculate(data.getWeight(), data.getImpedance())));
    }

    /** the body composition of this weight and impedance for the current user info */
    ScaleInfo calculate(double weight, double impedance) {
        ScaleUserInfo info = null;
        if (userInfo != null) {
            info = new ScaleUserInfo(userInfo.optInt("gender"), userInfo.optDouble("age"), userInfo.optDouble("height"));
        }
        return BodyMetricsCalculator3.forModel(calculatorModel).calculate(info, weight, impedance, "");
    }

    private void report(String json) {
        Logger2.debug(tag, json);
        if (scaleDataListener != null) {
            scaleDataListener.onDataAvailable(json);
        }
    }

    private static String weightJson(double weight) {
        try {
            return new JSONObject().put("code", 200).put("details", new JSONObject().put("weight", weight)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * The calculators keep some values under other names (as HwBiaBodyCalculator shows from its
     * library's outputs): water % in boneMass, bone kg in visceralFat, the visceral fat level in
     * bodyType and the BMR in bodyAge.
     */
    static String toJson(ScaleInfo info) {
        int code = info.getStatusCode() != 0 ? info.getStatusCode() : info.getErrorCode();
        try {
            JSONObject details = new JSONObject()
                    .put("weight", info.getWeight())
                    .put("bmi", info.getBmi())
                    .put("weightOfFat", info.getBodyFatMass())
                    .put("levelOfVisceralFat", info.getBodyType())
                    .put("weightOfBone", info.getVisceralFat())
                    .put("ratioOfWater", info.getBoneMass())
                    .put("weightOfMuscle", info.getMuscleMass())
                    .put("bmr", info.getBodyAge());
            return new JSONObject().put("code", code).put("details", details).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
