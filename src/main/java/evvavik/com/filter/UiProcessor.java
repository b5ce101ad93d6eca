package evvavik.com.filter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import evvavik.com.bluetooth.CheckBLEScan;
import evvavik.com.frame.MyDialog;
import evvavik.com.permission.MyRequestCode;
import evvavik.pub.BLE_SET;

/*小工具用來傳遞Ui的廣播接收處理功能*/
public class UiProcessor {

    public static final String UI_CHANGE_ACTION = "ui.change.action";
    public static final String UI_TODO_THING = "do.thing.uiprocessor";

    /*傳遞UiTodo*/
    public static void sendUIBroadcast(Context context, UiTodo uiTodo){
        Intent uiistent = new Intent(UI_CHANGE_ACTION);
        Bundle bundle=new Bundle();
        bundle.putInt(UI_TODO_THING,uiTodo.ordinal());
        uiistent.putExtras(bundle);
        uiistent.setPackage(context.getPackageName());
        context.sendBroadcast(uiistent);
    }
    //接收UiTodo
    public static void uiReceiverProcess(Activity activity, Context context, Intent intent){
        Intent uiistent;
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        UiTodo[] todos = UiTodo.values();
        int index = bundle.getInt(UI_TODO_THING);
        if (index < 0 || index >= todos.length) {
            return;
        }
        UiTodo uiTodo=todos[index];
        switch (uiTodo){
            case GO_APP_DETAILS_SETTINGS:
                uiistent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                uiistent.setData(Uri.fromParts("package",context.getPackageName(), null));
                activity.startActivityForResult(uiistent,uiTodo.ordinal());
                break;
            case GO_APP_LOCATION_SETTINGS:
                uiistent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(uiistent,uiTodo.ordinal());
                break;
            case BLE_PERMISSIONS_REQUEST:
                ActivityCompat.requestPermissions(activity, new String[]{CheckBLEScan.permission()}, MyRequestCode.BLE_SETTING_REQUEST_PERMISSION.ordinal());
                break;
            case BLE_REQUEST_ENABLE:
                if (CheckBLEScan.ability(context)) {
                    uiistent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(uiistent, uiTodo.ordinal());
                }
                break;
            case BLE_CHECKBOX_CLICK:
                bundle = intent.getExtras();
                boolean isCheck = bundle.getBoolean("isCheck");
                BLE_SET.checkChangedEvent(context, isCheck);
                break;
            case SHOW_BLE_TUTORIAL_DIALOG:
                MyDialog.showRequestPermissionMsg(context);
                break;
            case SHOW_LOCATE_TUTORIAL_DIALOG:
                MyDialog.showDeviceLocationStrAlert();
                break;
            case BLE_ON:
                BLE_SET.bleStateChanged(true);
                break;
            default:
                break;
        }
    }

}
