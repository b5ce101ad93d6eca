/*
 * Holds one process-wide static list of BluetoothDevice objects, reachable without an instance.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class BLEConfig {
    public static ArrayList<BluetoothDevice> BLEDevices = new ArrayList<BluetoothDevice>()   ;
    public static void addDevice(BluetoothDevice device){
    }
    public static void PDevice(){
    }


}
