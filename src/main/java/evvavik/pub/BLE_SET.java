/*
 * Builds the Bluetooth-enable switch on a settings panel and keeps its state in static fields
 * shared across calls. setView inflates the layout, stores the activity and switch image, then
 * sets the switch from BLE support, scan ability, GPS provider (API 30 and below) and adapter
 * state. A tap does not flip the switch itself; it broadcasts a UI-change intent with the
 * requested state, and checkChangedEvent enables or disables Bluetooth. POSInit scales an icon
 * rectangle that doDraw and modeBtnRccts read. setCheckBox relies on setView having run, since
 * acCheckBox is null until then.
 */
package evvavik.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.evvavik.dev.R;

import evvavik.PID;
import evvavik.com.bluetooth.BLEProcessor;
import evvavik.com.bluetooth.CheckBLEScan;
import evvavik.com.filter.UiTodo;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.MyServiceWithBle;

public class BLE_SET {
    static Messenger ServiceMessenger;
    /**
     * Scaled rectangle filled by POSInit, in left, top, width, height order.
     */
    private static int[] typeIconPOS = new int[4];
    //left,top,width,height
    private static final int[][] typeIconPos = new int[][]{
            {16, 192, 125, 113}, {108, 88, 123, 113}
    };
    /**
     * Last state shown on the switch.
     */
    private static boolean isCheck = false;
    private static Activity curActivity;
    private static ImageView acCheckBox;

    /**
     * Broadcasts the opposite of the shown state; the image changes only when a receiver later
     * calls setCheckBox.
     */
    static View.OnClickListener myCheckImageViewOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent UIIntent = new Intent("ui.change.action");
            Bundle UIBundle = new Bundle();
            UIBundle.putInt("do.thing.uiprocessor", UiTodo.BLE_CHECKBOX_CLICK.ordinal());
            UIBundle.putBoolean("isCheck", !isCheck);
            UIIntent.putExtras(UIBundle);
            curActivity.sendBroadcast(UIIntent);
        }
    };

    private static Paint paintLCD = new Paint();
    private static Paint paintSmallLCD = new Paint();
    private static Paint paintIcon = new Paint();

    /**
     * With scale 1.5 and btscale 1.2, 1.2 is used; type 0 gives left 19 (19.2), top 230 (230.4),
     * width 150, height 135 (135.6), since the int cast truncates.
     */
    public static void POSInit(int type, float scale, float btscale, int audioPt, int otgPt) {
        // use the smaller of the two scales
        if (!(scale < btscale))
            scale = btscale;
        typeIconPOS[0] = (int) (typeIconPos[type][0] * scale);
        typeIconPOS[1] = (int) (typeIconPos[type][1] * scale);
        typeIconPOS[2] = (int) (typeIconPos[type][2] * scale);
        typeIconPOS[3] = (int) (typeIconPos[type][3] * scale);
    }

    public static View setView(Activity activity, Messenger serviceMessenger, int width, int height, int left, int top) {
        curActivity = activity;
        ServiceMessenger = serviceMessenger;
        AbsoluteLayout.LayoutParams setLayoutParams = new AbsoluteLayout.LayoutParams(width, height, left, top);
        View dView = LayoutInflater.from(activity).inflate(R.layout.ble_setting, null);
        dView.setLayoutParams(setLayoutParams);

        acCheckBox = dView.findViewById(R.id.checkBoxAC);

        initSetting(activity.getApplicationContext());
        return dView;
    }

    public static void doDraw(Activity context, Canvas canvas) {
        // The bitmap is loaded at the scaled size on every draw, so POSInit must run first or the
        // width and height are 0.
        Bitmap back_bitmap = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.function_empty, typeIconPOS[2], typeIconPOS[3]);
        canvas.drawBitmap(back_bitmap, typeIconPOS[0], typeIconPOS[1], paintIcon);
    }

    public static void paintInit(Typeface face) {
        paintLCD = new Paint();
        paintLCD.setColor(Color.argb(255, 104, 77, 0));
        paintLCD.setAntiAlias(true);
        paintLCD.setTypeface(face);
        paintLCD.setTextAlign(Paint.Align.RIGHT);

        paintSmallLCD = new Paint();
        paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
        paintSmallLCD.setAntiAlias(true);
        paintSmallLCD.setTypeface(face);
        paintSmallLCD.setTextAlign(Paint.Align.RIGHT);

        paintIcon = new Paint();
        Paint paintSmallIcon = new Paint();
    }

    private static void initSetting(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ProductRef.BLEsupport) {
            acCheckBox.setOnClickListener(myCheckImageViewOnClickListener);
            if (!CheckBLEScan.ability(context)) {
                isCheck = false;
            } else {
                // On API 30 and below the GPS provider must also be on; with a null adapter
                // isCheck keeps its previous value.
                if (Build.VERSION.SDK_INT <= 30) {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        isCheck = false;
                    } else if (MyServiceWithBle.mBluetoothAdapter != null) {
                        isCheck = MyServiceWithBle.mBluetoothAdapter.isEnabled();
                    }
                } else {
                    if (MyServiceWithBle.mBluetoothAdapter != null) {
                        isCheck = MyServiceWithBle.mBluetoothAdapter.isEnabled();
                    }
                }
            }
        } else {
            isCheck = false;
        }
        setCheckBox(isCheck);
    }

    /**
     * Right and bottom edges are left plus width and top plus height; the type 0 example above
     * gives 19 to 169 by 230 to 365.
     */
    public static Rect modeBtnRccts() {
        return new Rect(typeIconPOS[0], typeIconPOS[1],
                typeIconPOS[0] + typeIconPOS[2],
                typeIconPOS[1] + typeIconPOS[3]);
    }


    public static void bleStateChanged(boolean b) {
        // Ignored until setView has located the switch image.
        if (acCheckBox != null) {
            setCheckBox(b);
        }
    }

    public static void locationStateChanged(boolean b) {
        if (acCheckBox != null) {
            setCheckBox(b);
        }
    }

    /**
     * Needs acCheckBox from setView; calling it earlier throws NullPointerException.
     */
    public static void setCheckBox(boolean check) {
        isCheck = check;
        if (check) {
            acCheckBox.setImageResource(R.drawable.slide_on);
        } else {
            acCheckBox.setImageResource(R.drawable.slide_off);
        }
    }

    public static void checkChangedEvent(Context pContext, boolean isCheck) {
        // The requested state is recorded even when BLE is unsupported.
        ProductRef.bleStatus = isCheck;
        if (ProductRef.BLEsupport) {
            if (isCheck) {
                BLEProcessor.enableBLE(pContext);
                Log.d("testEnableBLE", "8");
            } else {
                // Disabling runs on a new thread that stops reading, resets the stored device
                // address, disables the adapter, then clears the device list and logs any
                // exception from the clear.
                new Thread(new Runnable() {
                    public void run() {
                        ProductRef.stillReading = false;
                        MyServiceWithBle.setmBluetoothDeviceAddress1("null");
                        MyServiceWithBle.mBluetoothAdapter.disable();

                        try {
                            MyServiceWithBle.mLeDevices.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // A running realtime task has its current PID reset to NULL.
                if (ProductRef.RealtimeTaskRun) {
                    ProductRef.curPID = PID.NULL;
                }
            }
        }
    }
}
