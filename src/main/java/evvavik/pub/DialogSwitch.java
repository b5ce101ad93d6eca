/*
 * Builds and shows the app's pop-up dialogs from one static entry point. info takes a POP ordinal,
 * configures the shared static widgets of MyDialog for that case, and attaches OK and Cancel
 * listeners. Those listeners write the user's choices into global state in ProductRef, KiRef,
 * KpRef and SharedPrefsUtil, or into preferences. Most of them then set ProductRef.refashScreen so
 * the current screen redraws. Time and date pickers pass their wheel positions to saveTimeSetting
 * and saveDateSetting, which read MyDialog's wheels and so must run while the confirmed dialog's
 * wheels are still there. Some cases start background tasks, or call info again to chain a
 * progress dialog.
 */
package evvavik.pub;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.evvavik.dev.R;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Pattern;

import evvavik.CMD_STATUS;
import evvavik.HTTP_CMD;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.cloud.BackupDownloadTask;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.cloud.ConnectServerN;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.OnWheelChangedListener;
import evvavik.com.wheel.WheelView;
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.DatepickerDialogFragment.OnPickDateListener;
import evvavik.dialog.HeightPickerDialogFragment;
import evvavik.dialog.HeightPickerDialogFragment.OnPickHeightListener;
import evvavik.dialog.TriWheel;
import evvavik.hospital.DeleteDccTask;
import evvavik.kb.KbRef;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.kp.KpRef;
import evvavik.kp.MassageStr;
import evvavik.misc.DataEdit;
import evvavik.misc.EmailCheck;
import evvavik.misc.FeetInch;
import evvavik.misc.RocID;
import evvavik.misc.SendResult;
import evvavik.momisure.PushPair;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.ui.delete.DeleteTask;
import evvavik.momisure.DelMatMessage;
import evvavik.ui.history.KdHistory;
import evvavik.ui.history.KpHistory;
import evvavik.ui.history.PictureList;
import evvavik.ui.language.LangDownloadTask;
import evvavik.ui.language.Language_Other;

/**
 * Every member is static, so the fields below are shared by every dialog shown through info and
 * keep their values between calls. The class implements NFC_Interface, whose SET_USER_ID buffer
 * the SELECT_USER case hands to the activity.
 */
public class DialogSwitch implements NFC_Interface {
    private static final String TAG = DialogSwitch.class.getSimpleName();
    /**
     * Record count shown by the NO_DATA dialog. The caller sets it before info(NO_DATA). A value
     * of zero makes that dialog's Cancel switch between the FILTER and FILTER_HISTORY screens.
     */
    public static int dataCount;
    /**
     * Handle to the private "data" preferences file, reassigned on each info call. saveTimeSetting
     * and several listeners write through it, so it is null until info has run at least once.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Ordinal most recently passed to info. It is assigned before the switch, so it already holds
     * the new type while that dialog is being built.
     */
    public static int curType = 0;
    /**
     * Title and body text for the measurement error dialogs. They persist between calls, so a case
     * that sets only one of them leaves the other as an earlier dialog set it. MAT_ERR, for
     * example, updates errInfoString only when ProductRef.NOTIFY is on.
     */
    private static String errString;
    private static String errInfoString;
    /**
     * Text size passed to most alerts. SET_HIGHT_VALUE uses a third of it, which is 80 / 3 = 26 in
     * integer arithmetic.
     */
    private static int titleTxtSize = 80;

    /**
     * Shows the dialog for POP ordinal type. An ordinal outside POP.values() throws
     * ArrayIndexOutOfBoundsException from the first log line, before any state changes. Each case
     * builds its dialog through MyDialog and wires listeners that capture activity and type. After
     * the switch, every call records ProductRef.errMessage = true and errCode = type. This
     * includes cases that break out early without showing anything.
     */
    public static void info(EvvaVikActivity activity, int type) {
        Log.i(TAG, "Dialog.info " + POP.values()[type]);
        curType = type;
        MyDialog.setContext(activity);
        // Refreshed on every call so that the listeners created here and saveTimeSetting write to
        // the current activity's "data" file.
        sharedPreferences = activity.getSharedPreferences("data",
                Context.MODE_PRIVATE);

        switch (POP.values()[type]) {

            // Plain notice. Its single button only closes it, a pattern repeated by several
            // message cases below.
            case UPDATA_OK:
                MyDialog.showErrMsgStrAlert(" ", activity.getResources()
                        .getString(R.string.UPDATA_OK), titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Temperature offset for the mat. With a BLE scan, the wheel sets an absolute
            // temperature in tenths of a degree: 320..430 in Celsius or 896..1110 in Fahrenheit.
            // The defaults 370 and 986 match, since 370 * 9 / 5 + 320 = 986. Without BLE, the
            // wheel sets a plain offset of 0..50 in Celsius or 0..100 in Fahrenheit.
            case MAT_SET_TEMP_OFFSET:
                int maxTemp, minTemp, defTemp;

                if (ProductRef.isBleScan) {
                    if (ProductRef.Scale) {
                        maxTemp = 430;
                        minTemp = 320;
                        defTemp = SharedPrefsUtil.getValue(activity, "iki_offset_c", 370);
                    } else {
                        maxTemp = 1110;
                        minTemp = 896;
                        defTemp = SharedPrefsUtil.getValue(activity, "iki_offset_f", 986);
                    }
                } else {
                    maxTemp = ProductRef.Scale ? 50 : 100;
                    minTemp = 0;
                    defTemp = ProductRef.Scale ? SharedPrefsUtil.getValue(activity, "ki_offset_c", KiRef.Offset_c) : SharedPrefsUtil.getValue(activity, "ki_offset_f", KiRef.Offset_f);
                }

                MyDialog.temperatureAler(activity, maxTemp, minTemp, defTemp, R.drawable.sensitivity, 10, true);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                // OK reads the picked value from MyDialog.celsiusTemper, which holds Fahrenheit
                // when ProductRef.Scale is false, and derives the other unit from it.
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ProductRef.isBleScan) {
                            if (ProductRef.Scale) {
                                KiRef.iOffset_c = MyDialog.celsiusTemper;
                                // Tenths-of-a-degree conversion in integer arithmetic: 370 gives
                                // 370 * 9 / 5 + 320 = 986.
                                KiRef.iOffset_f = (KiRef.iOffset_c * 9 / 5 + 320);
                            } else {
                                KiRef.iOffset_f = MyDialog.celsiusTemper;
                                // The reverse conversion truncates: 1000 gives (1000 - 320) * 5 /
                                // 9 = 3400 / 9 = 377.
                                KiRef.iOffset_c = (KiRef.iOffset_f - 320) * 5 / 9;
                            }
                            // The pair is written twice. The first copy goes under BLEtimeUp and
                            // BLEtimeUpF in the "data" file. The second goes under the iki_offset
                            // keys through SharedPrefsUtil, and those are the keys this case reads
                            // as defaults the next time it opens.
                            sharedPreferences.edit().putInt("BLEtimeUp", KiRef.iOffset_c).apply();
                            sharedPreferences.edit().putInt("BLEtimeUpF", KiRef.iOffset_f).apply();

                            SharedPrefsUtil.putValue(activity, "iki_offset_c", KiRef.iOffset_c);
                            SharedPrefsUtil.putValue(activity, "iki_offset_f", KiRef.iOffset_f);
                        } else {
                            if (ProductRef.Scale) {
                                KiRef.Offset_c = MyDialog.celsiusTemper;
                                KiRef.Offset_f = KiRef.Offset_c * 9 / 5; // a range (±), not a temperature
                            } else {
                                KiRef.Offset_f = MyDialog.celsiusTemper;
                                // Offset scale only, with no 32-degree shift. 10 in Fahrenheit
                                // gives 10 * 5 / 9 = 5 in Celsius, and 5 in Celsius gives 5 * 9 /
                                // 5 = 9 back.
                                KiRef.Offset_c = KiRef.Offset_f * 5 / 9;
                            }
                            // Same double write as the BLE branch. The timeUp keys go to the
                            // "data" file, and the ki_offset keys are read as defaults by this
                            // case and by SET_TEMP_OFFSET.
                            sharedPreferences.edit().putInt("timeUp", KiRef.Offset_c).apply();
                            sharedPreferences.edit().putInt("timeUpF", KiRef.Offset_f).apply();

                            SharedPrefsUtil.putValue(activity, "ki_offset_c", KiRef.Offset_c);
                            SharedPrefsUtil.putValue(activity, "ki_offset_f", KiRef.Offset_f);
                        }

                        MyDialog.cancel();
                        ProductRef.refashScreen = true;
                    }
                });
                break;
            // Offset for the thermometer's current mode. OBJECT and FOREHEAD allow 0..10 in
            // Celsius or 0..20 in Fahrenheit, and any other mode allows 0..10 in either unit.
            // KiRef.SelectMode must be a valid MODE ordinal, or values() throws.
            case SET_TEMP_OFFSET:
                switch (KiRef.MODE.values()[KiRef.SelectMode]) {
                    case OBJECT:
                        maxTemp = ProductRef.Scale ? 10 : 20;
                        break;
                    case FOREHEAD:
                        maxTemp = ProductRef.Scale ? 10 : 20;
                        break;
                    default:
                        maxTemp = 10;
                        break;
                }
                int data;
                // Celsius shows the stored offset as is. For Fahrenheit the shown form depends on
                // the selected product, and for KI it differs from the stored form.
                if (ProductRef.Scale) {
                    data = SharedPrefsUtil.getValue(activity, "ki_offset_c", KiRef.Offset_c);
                } else {
                    switch (PID.values()[ProductRef.select_type]) {
                        case KI:
                            // Example of the halving for KI: a stored 18 is shown as 18 / 10 * 10
                            // + 8 / 2 = 14, and OK turns 14 back into 10 + 4 * 2 = 18.
                            int offsetF = SharedPrefsUtil.getValue(activity, "ki_offset_f", KiRef.Offset_f);
                            Log.d("Ftemp", "Ftemp:" + offsetF);
                            // the stored units digit is shown halved
                            data = offsetF / 10 * 10 + offsetF % 10 / 2;
                            break;
                        default:
                            data = SharedPrefsUtil.getValue(activity, "ki_offset_f", KiRef.Offset_f);
                            break;
                    }
                }

                // The minimum passed is 0, so only non-negative offsets can be picked here.
                MyDialog.temperatureAler(activity, maxTemp, 0, data, R.drawable.view_list_balance, 10, true);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // KI stores the Fahrenheit offset as twice the Celsius one, with the units
                        // digit doubled from what the wheel shows. Other products use the 9 / 5
                        // ratio.
                        switch (PID.values()[ProductRef.select_type]) {
                            case KI:
                                if (ProductRef.Scale) {
                                    KiRef.Offset_c = MyDialog.celsiusTemper;
                                    // Celsius 7 becomes Fahrenheit 14.
                                    KiRef.Offset_f = KiRef.Offset_c * 2;
                                } else {
                                    // Inverse of the halving done when the dialog opened: 14 on
                                    // the wheel gives 14 / 10 * 10 + 4 * 2 = 18, and Offset_c = 18
                                    // / 2 = 9.
                                    KiRef.Offset_f = MyDialog.celsiusTemper / 10 * 10
                                            + MyDialog.celsiusTemper % 10 * 2;
                                    KiRef.Offset_c = KiRef.Offset_f / 2;
                                }
                                Log.d("btnOK", "ProductRef.Scale: " + ProductRef.Scale);
                                Log.d("btnOK", "MyDialog.celsiusTemper: " + MyDialog.celsiusTemper);
                                Log.d("btnOK", "Offset_c: " + KiRef.Offset_c);
                                Log.d("btnOK", "Offset_f: " + KiRef.Offset_f);
                                Log.d("btnOK", "--------------------------------------------");
                                break;
                            default:
                                if (ProductRef.Scale) {
                                    KiRef.Offset_c = MyDialog.celsiusTemper;
                                    // Integer math truncates, so 3 gives 3 * 9 / 5 = 5.
                                    KiRef.Offset_f = KiRef.Offset_c * 9 / 5;
                                } else {
                                    KiRef.Offset_f = MyDialog.celsiusTemper;
                                    KiRef.Offset_c = KiRef.Offset_f * 5 / 9;
                                }
                                break;
                        }

                        // Both units are persisted under the keys this case and
                        // MAT_SET_TEMP_OFFSET read as defaults, whichever branch computed them.
                        SharedPrefsUtil.putValue(activity, "ki_offset_c", KiRef.Offset_c);
                        SharedPrefsUtil.putValue(activity, "ki_offset_f", KiRef.Offset_f);
                        MyDialog.cancel();
                        ProductRef.refashScreen = true;
                    }
                });
                break;
            // Glucose entry. The range and default go into ProductRef.maxtmp, mintmp and
            // defaultTmp, the same fields SET_TEMP_VALUE hands to its wheel, so showing this
            // dialog also changes that dialog's range. With KGUNIT the wheel covers 20..600 and
            // defaults to EDIT_MG / 10. Otherwise it covers 11..333 and defaults to EDIT_MMOL.
            case SET_CLUCOSE_VALUE:
                if (ProductRef.KGUNIT) {
                    ProductRef.maxtmp = 600;
                    ProductRef.mintmp = 20;
                    // Both branches test EDIT_MMOL, so an earlier entry counts as present whenever
                    // the mmol value is non-zero. The fixed defaults 310 and 172 agree, since 310
                    // * 10 / 18 = 172 in integer arithmetic.
                    if (ProductRef.EDIT_MMOL != 0) {
                        ProductRef.defaultTmp = ProductRef.EDIT_MG / 10;
                    } else {
                        ProductRef.defaultTmp = 310;
                    }
                } else {
                    ProductRef.maxtmp = 333;
                    ProductRef.mintmp = 11;
                    if (ProductRef.EDIT_MMOL != 0) {
                        ProductRef.defaultTmp = ProductRef.EDIT_MMOL;
                    } else {
                        ProductRef.defaultTmp = 172;
                    }
                }
                MyDialog.glucoseAler(activity, ProductRef.maxtmp, ProductRef.mintmp, ProductRef.defaultTmp,
                        R.drawable.view_list_blood, 10, false);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are recomputed only when the wheel differs from the stored value,
                        // so confirming an unchanged entry keeps the previous pair.
                        if (ProductRef.KGUNIT) {
                            if (ProductRef.EDIT_MG != MyDialog.celsiusTemper * 10) {
                                // EDIT_MG holds ten times the wheel value, and the mmol value
                                // comes from the same product by integer division. For example,
                                // 310 gives EDIT_MG 3100 and EDIT_MMOL 3100 / 18 = 172.
                                ProductRef.EDIT_MMOL = (int) Math.rint(MyDialog.celsiusTemper * 10 / 18);
                                ProductRef.EDIT_MG = (int) Math.rint(MyDialog.celsiusTemper) * 10;
                            }
                        } else if (ProductRef.EDIT_MMOL != MyDialog.celsiusTemper) {
                            // Here the wheel value is the mmol figure itself: 172 gives EDIT_MG
                            // 172 * 18 = 3096 and EDIT_MMOL 172.
                            ProductRef.EDIT_MG = (int) Math.rint(MyDialog.celsiusTemper * 18);
                            ProductRef.EDIT_MMOL = (int) Math.rint(MyDialog.celsiusTemper);
                        }
                        MyDialog.cancel();
                        ProductRef.refashScreen = true;
                    }
                });
                break;
            // The lite build shows a single string resource. The full build assembles the message
            // from a string array through MassageStr.infoMsg.
            case DATA_INVALID:
                if (ProductRef.isLiteVersion) {
                    MyDialog.showErrMsgStrAlert(" ", activity.getResources().getString(R.string.INPUT_ERR), titleTxtSize);
                } else {
                    MyDialog.showErrMsgStrAlert(" ",
                            MassageStr.infoMsg(activity, R.array.INPUT_ERR), titleTxtSize);
                }
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Linkify turns any email address in MyDialog.msgTxt into a tappable link. Closing
            // this message sends the app to the LANGUAGE screen and clears had_show_server_errmsg.
            case CHECK_EVVAVIK:
                MyDialog.showErrMsgStrAlert(" ",
                        activity.getResources().getString(R.string.CHECK_EVVAVIK),
                        titleTxtSize);
                Pattern.compile(ProductRef.defaultEmail);
                Linkify.addLinks(MyDialog.msgTxt, Linkify.EMAIL_ADDRESSES);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        ProductRef.screen_type = SCREEN_TYPE.LANGUAGE.ordinal();
                        ProductRef.had_show_server_errmsg = false;
                    }
                });
                break;
            case SIM_CARD_ERR:
                MyDialog.showErrMsgStrAlert(" ",
                        activity.getResources().getString(R.string.SIM_ERR),
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Cancel routes to the LANGUAGE screen as CHECK_EVVAVIK does, but leaves
            // had_show_server_errmsg unchanged.
            case CHECK_EMAIL:
                MyDialog.showErrMsgStrAlert(" ",
                        activity.getResources().getString(R.string.EMAIL_COMFIRM),
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        ProductRef.screen_type = SCREEN_TYPE.LANGUAGE.ordinal();
                    }
                });
                break;
            case INTERNET_ERR:
                MyDialog.showErrMsgStrAlert(" ",
                        activity.getResources().getString(R.string.CHECK_NET),
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // NFC key results. Closing any of the four messages resets ProductRef.pre_cmd2Lock to
            // 0, and only the success message also requests a redraw.
            case NFC_KEY_ERR:
                MyDialog.showErrMsgStrAlert("",
                        "Smartphone or Password error!!",
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.pre_cmd2Lock = 0;
                        MyDialog.cancel();
                    }
                });
                break;
            case NFC_KEY_CMD_OK:
                MyDialog.showErrMsgStrAlert("",
                        activity.getResources().getString(R.string.SUCCESS),
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.pre_cmd2Lock = 0;
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            case NFC_KEY_NO_CMD:
                MyDialog.showErrMsgStrAlert("",
                        "Open or Close ?!!",
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.pre_cmd2Lock = 0;
                        MyDialog.cancel();
                    }
                });
                break;
            case NFC_KEY_INIT_OK:
                MyDialog.showErrMsgStrAlert("",
                        "You may start now!",
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.pre_cmd2Lock = 0;
                        MyDialog.cancel();
                    }
                });
                break;
            // Edits an NFC key record. The dialog shows resultDate and resultTime, and in this
            // case the Cancel button is the action that stores the edits.
            case NFC_KEY_RENAME:
                MyDialog.showKeyEditMsgStrAlert(ProductRef.resultDate, ProductRef.resultTime,
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        ProductRef.pre_cmd2Lock = 0;
                        // Bit 0 of INFO follows the checkbox. Clearing masks with 0xfe, which also
                        // drops every bit above bit 7, so INFO 0x105 becomes 0x04.
                        if (MyDialog.checkBox.isChecked())
                            ProductRef.INFO |= 1;
                        else
                            ProductRef.INFO &= 0xfe;
                        // The edited text replaces resultTime before DataEdit.changeTo persists
                        // INFO and that text together.
                        ProductRef.resultTime = MyDialog.editText.getText().toString();
                        new DataEdit(activity).changeTo(ProductRef.INFO, ProductRef.resultTime);
                        MyDialog.cancel();
                        ProductRef.refashScreen = true;
                    }
                });
                break;
            // Dismissing the notice requests the RECORD_AUDIO permission again through the static
            // EvvaVikActivity.activity with request code 1. The answer arrives in that activity's
            // permission callback.
            case RECORD_AUDIO_DENIED:
                MyDialog.showErrMsgStrAlert("",
                        activity.getResources().getString(R.string.Record_Audio_denied),
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(EvvaVikActivity.activity,
                                new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        MyDialog.cancel();
                    }
                });
                break;
            // Registration dialog that reuses the two-field edit layout. MyDialog.NameStr carries
            // the stored email, MyDialog.EmailStr carries the stored birth year, and the second
            // field accepts at most four characters of numeric input.
            case EMAIL_AGE_SETTING:
                MyDialog.NameStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_EMAIL, null);
                MyDialog.EmailStr = SharedPrefsUtil.getValue(activity,SharedPrefsUtil.REG_BIRTH, null);
                MyDialog.showEditAlert(R.drawable.function_empty);
                MyDialog.nameEdit.setHint(activity.getResources().getString(R.string.EMAIL));
                MyDialog.nameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                java.util.Date date = new java.util.Date();
                // Date.getYear counts from 1900, so adding 1900 gives the calendar year shown as
                // the upper end of the hint. isYEARValid applies the same bounds.
                MyDialog.emailEdit.setHint("1913~" + (date.getYear()+1900));
                MyDialog.emailEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                MyDialog.nameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.emailEdit.setTextSize(ProductRef.listTeatSize);
                InputFilter[] Array = new InputFilter[1];
                Array[0] = new InputFilter.LengthFilter(4);
                MyDialog.emailEdit.setFilters(Array);
                if (MyDialog.NameStr != null) {
                    MyDialog.nameEdit.setText(MyDialog.NameStr);
                }
                if (MyDialog.EmailStr != null) {
                    MyDialog.emailEdit.setText(MyDialog.EmailStr);
                }
                MyDialog.btnCancel
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.cancel();
                            }
                        });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each field is saved on its own once it validates, so a valid email is
                        // kept even when the year is rejected. The dialog closes in every case.
                        MyDialog.NameStr = MyDialog.nameEdit.getText().toString();
                        MyDialog.EmailStr = MyDialog.emailEdit.getText().toString();
                        EmailCheck checkEmail = new EmailCheck(MyDialog.NameStr);
                        if (checkEmail.isValid()){
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.REG_EMAIL, MyDialog.NameStr);
                        }
                        if(isYEARValid(MyDialog.EmailStr)){
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.REG_BIRTH, MyDialog.EmailStr);
                        }

                        ProductRef.refashScreen = true;
                        MyDialog.cancel();

                        // A registration query is sent only when both fields are valid.
                        // GenerateXML.vData is replaced, not appended to, and holds two key$value
                        // pairs, REG_EMAIL then REG_BIRTH, before getXmlString builds the request
                        // body.
                        if(checkEmail.isValid() && isYEARValid(MyDialog.EmailStr)){
                            GenerateXML.vData = new Vector<String>();
                            String element = SharedPrefsUtil.REG_EMAIL+"$"+MyDialog.NameStr;
                            GenerateXML.vData.addElement(element);
                            element = SharedPrefsUtil.REG_BIRTH+"$"+MyDialog.EmailStr;
                            GenerateXML.vData.addElement(element);

                            new RegHttpTask(activity, HTTP_CMD.QUERY).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GenerateXML.getXmlString("registration","customer"));
                        }
                    }
                });
                break;
            // Contact slot editor. Each preference key combines the slot name from email_names or
            // email_items at ProductRef.pos with ProductRef.userId, giving every user separate
            // slots.
            case EMAIL_SETTING:
                MyDialog.NameStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.email_names[ProductRef.pos] + ProductRef.userId, null);
                MyDialog.EmailStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.email_items[ProductRef.pos] + ProductRef.userId, null);
                MyDialog.showEditAlert(R.drawable.view_list_email);
                MyDialog.nameEdit.setHint("Name");
                MyDialog.nameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.emailEdit.setHint("E-Mail Address");
                MyDialog.emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                MyDialog.nameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.emailEdit.setTextSize(ProductRef.listTeatSize);
                if (MyDialog.NameStr != null) {
                    MyDialog.nameEdit.setText(MyDialog.NameStr);
                    Log.v("email", "email:" + MyDialog.NameStr);
                }
                if (MyDialog.EmailStr != null) {
                    MyDialog.emailEdit.setText(MyDialog.EmailStr);
                    Log.v("email", "email:" + MyDialog.EmailStr);
                }
                MyDialog.btnCancel
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.cancel();
                            }
                        });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = MyDialog.nameEdit.getText().toString();
                        String email = MyDialog.emailEdit.getText().toString();
                        System.out.println("NameStr " + name + " EmailStr " + email);
                        EmailCheck checkEmail = new EmailCheck(email);
                        // Nothing is stored unless the email validates and the name is non-empty.
                        // The dialog closes either way, so a rejected entry is dropped without a
                        // message.
                        if (checkEmail.isValid() && name != null && name.length() != 0) {
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.email_names[ProductRef.pos] + ProductRef.userId, name);
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.email_items[ProductRef.pos] + ProductRef.userId, email);
                        }
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                        ProductRef.cardinfo.getEmail();
                        ProductRef.cardinfo.getPhone();
                        MyDialog.cancel();
                    }
                });
                break;
            // Email and phone for the card. The prefix field starts from the saved
            // country_prefix_phone value, or from the literal fallback when none is saved.
            case EMAIL_PHONE_SETTING:
                MyDialog.showEmailPhoneEditAlert(R.drawable.view_list_email);
                MyDialog.prefixEdit.setHint("+");
                MyDialog.prefixEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                MyDialog.phoneEdit.setHint("Phone Number");
                MyDialog.phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                MyDialog.emailEdit.setHint("E-Mail Address");
                MyDialog.emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                MyDialog.prefixEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.phoneEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.emailEdit.setTextSize(ProductRef.listTeatSize);

                MyDialog.prefixEdit.setText(SharedPrefsUtil.getValue(activity, "country_prefix_phone", "886"));

                MyDialog.btnCancel
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.cancel();
                            }
                        });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String MyEmail = MyDialog.emailEdit.getText().toString();

                        // The match runs on the untrimmed text. An address with leading or
                        // trailing spaces therefore fails here and reaches the error toast, unless
                        // the whole field is blank. A matching address is stored trimmed.
                        if (Patterns.EMAIL_ADDRESS.matcher(MyEmail).matches()) {
                            ProductRef.cardinfo.setEmail(MyDialog.emailEdit.getText().toString().trim());
                        }else if(MyEmail.trim().equals("")){
                                // these clients get an address derived from the card serial number
                                switch (ConnectServer.getClientId()) {
                                    case "lichi":
                                    case "chiayi":
                                    case "Loving":
                                    case "tyvh":
                                    case "beauty":
                                    case "tree":
                                        // The address is built from the serial number the card
                                        // holds at this moment. For any client id not listed, a
                                        // blank field leaves the card email unchanged.
                                        ProductRef.cardinfo.setEmail("device.records+" + ProductRef.cardinfo.getSn() + "@mail.example");
                                        Log.d("emailcheck", "getSn: " + ProductRef.cardinfo.getSn());
                                        break;
                                }

                        }
                        else{
                            Toast.makeText(activity,activity.getString(R.string.incorrect_email_format), Toast.LENGTH_SHORT).show();
                            Log.v("emailcheck", "error");
                            Log.d("emailcheck", "getSn: " + ProductRef.cardinfo.getSn());
                            Log.d("emailcheck", "ConnectServer.getClientId(): " + ConnectServer.getClientId());
                        }
                        // Prefix and phone are stored even when the email was rejected, and the
                        // dialog closes on every branch.
                        ProductRef.cardinfo.setPhonePrefix(MyDialog.prefixEdit.getText().toString().trim());
                        ProductRef.cardinfo.setPhone(MyDialog.phoneEdit.getText().toString().trim());

                        Log.v("email", "emailD" + MyDialog.emailEdit.getText().toString().trim());
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // Product registration. The model field is disabled, so only the serial field can be
            // edited, and it takes focus.
            case PRODUCT_SETTING:
                MyDialog.NameStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_PRODUCT_MODEL, null);
                MyDialog.EmailStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_PRODUCT_SN, null);
                MyDialog.showEditAlert(R.drawable.function_empty);
                MyDialog.nameEdit.setHint(activity
                        .getResources().getString(R.string.DEVICE_MODEL));
                MyDialog.nameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.nameEdit.setEnabled(false);
                MyDialog.emailEdit.setHint(activity
                        .getResources().getString(R.string.DEVICE_SN));
                MyDialog.emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.emailEdit.requestFocus();
                MyDialog.nameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.emailEdit.setTextSize(ProductRef.listTeatSize);
                if (MyDialog.NameStr != null) {
                    MyDialog.nameEdit.setText(MyDialog.NameStr);
                }
                if (MyDialog.EmailStr != null) {
                    MyDialog.emailEdit.setText(MyDialog.EmailStr);
                }
                MyDialog.btnCancel
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.cancel();
                            }
                        });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.NameStr = MyDialog.nameEdit.getText().toString();
                        MyDialog.EmailStr = MyDialog.emailEdit.getText().toString();
                        // The model is written back on every OK. An empty serial is skipped, so
                        // clearing that field keeps the previously saved serial.
                        SharedPrefsUtil.putValue(activity, SharedPrefsUtil.REG_PRODUCT_MODEL, MyDialog.NameStr);
                        if(!MyDialog.EmailStr.equals("")){
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.REG_PRODUCT_SN, MyDialog.EmailStr);
                        }
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            case NAME_SETTING:
                MyDialog.NameStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_FIRST_NAME, null);
                MyDialog.EmailStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_LAST_NAME, null);
                MyDialog.showEditAlert(R.drawable.function_empty);
                MyDialog.nameEdit.setHint(activity
                        .getResources().getString(R.string.FIRST_NAME));
                MyDialog.nameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.emailEdit.setHint(activity
                        .getResources().getString(R.string.LAST_NAME));
                MyDialog.emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.nameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.emailEdit.setTextSize(ProductRef.listTeatSize);
                if (MyDialog.NameStr != null) {
                    MyDialog.nameEdit.setText(MyDialog.NameStr);
                }
                if (MyDialog.EmailStr != null) {
                    MyDialog.emailEdit.setText(MyDialog.EmailStr);
                }
                MyDialog.btnCancel
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.cancel();
                            }
                        });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.NameStr = MyDialog.nameEdit.getText().toString();
                        MyDialog.EmailStr = MyDialog.emailEdit.getText().toString();
                        // Both names are saved as typed, empty strings included. This dialog does
                        // no validation.
                        SharedPrefsUtil.putValue(activity, SharedPrefsUtil.REG_FIRST_NAME, MyDialog.NameStr);
                        SharedPrefsUtil.putValue(activity, SharedPrefsUtil.REG_LAST_NAME, MyDialog.EmailStr);
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // SMS slot editor, keyed like EMAIL_SETTING from sms_names or sms_items at
            // ProductRef.pos plus ProductRef.userId.
            case SMS_SETTING:
                MyDialog.NameStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.sms_names[ProductRef.pos] + ProductRef.userId, null);
                MyDialog.EmailStr = SharedPrefsUtil.getValue(activity, SharedPrefsUtil.sms_items[ProductRef.pos] + ProductRef.userId, null);
                MyDialog.showEditAlert(R.drawable.view_list_sms);
                MyDialog.nameEdit.setHint("Name");
                MyDialog.nameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.emailEdit.setHint("Phone number");
                MyDialog.emailEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                MyDialog.nameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.emailEdit.setTextSize(ProductRef.listTeatSize);
                if (MyDialog.NameStr != null) {
                    MyDialog.nameEdit.setText(MyDialog.NameStr);
                }
                if (MyDialog.EmailStr != null) {
                    MyDialog.emailEdit.setText(MyDialog.EmailStr);
                }
                MyDialog.btnCancel
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialog.cancel();
                            }
                        });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = MyDialog.nameEdit.getText().toString();
                        String number = MyDialog.emailEdit.getText().toString();
                        name = (name == "" ? null : name);
                        number = (number == "" ? null : number);

                        // The length checks are what reject empty input. Both fields must be
                        // non-empty for the slot to be saved, and the dialog closes either way.
                        if (name != null && name.length() > 0 && number != null && number.length() > 0) {
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.sms_names[ProductRef.pos] + ProductRef.userId, name);
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.sms_items[ProductRef.pos] + ProductRef.userId, number);
                        }
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // Card details; only the OK button is wired in this case.
            case CARD_INFO_INPUT:
                MyDialog
                        .showEditCardInfoAlert(R.drawable.maker_number);

                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field named yearEdit feeds the card group, and heightEdit feeds the
                        // serial number; both values are trimmed.
                        ProductRef.cardinfo.setGroup(MyDialog.yearEdit.getText().toString().trim());
                        ProductRef.cardinfo.setSn(MyDialog.heightEdit.getText().toString()
                                .trim());

                        // The country comes from MyDialog.Country at the selected index
                        // iSelectSex_. The "---" entry is stored as an empty country, while its
                        // index is still recorded.
                        ProductRef.cardinfo
                                .setCountry(MyDialog.Country[MyDialog.iSelectSex_]);
                        ProductRef.cardinfo
                                .setCountryIndex(MyDialog.iSelectSex_);
                        if (ProductRef.cardinfo.getCountry().equals("---"))
                            ProductRef.cardinfo.setCountry("");

                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // Card holder details. The birthday field is made non-focusable so no keyboard opens
            // for it, and taps go to birthdayOcl, which opens a date picker.
            case USER_INFO_INPUT:
                MyDialog
                        .showEditUserInfoAlert(R.drawable.maker_id);

                MyDialog.firstNameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.lastNameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.maleRadioButton.setTextSize(ProductRef.listTeatSize);
                MyDialog.femaleRadioButton.setTextSize(ProductRef.listTeatSize);
                MyDialog.birthdayEdit.setTextSize(ProductRef.listTeatSize);

                /* Set input type */
                MyDialog.firstNameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.lastNameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                /* Disable 'Focus input'*/
                MyDialog.birthdayEdit.setCursorVisible(false);
                MyDialog.birthdayEdit.setFocusable(false);
                MyDialog.birthdayEdit.setFocusableInTouchMode(false);

                if (ProductRef.cardinfo.getFirstName() != null) {
                    MyDialog.firstNameEdit.setText(ProductRef.cardinfo
                            .getFirstName());
                }
                if (ProductRef.cardinfo.getLastName() != null) {
                    MyDialog.lastNameEdit.setText(ProductRef.cardinfo
                            .getLastName());
                }

                // Sex 1 checks the male button and 2 checks the female button. Any other value
                // leaves both unchecked.
                if (1 == ProductRef.cardinfo.getSex()) {
                    MyDialog.maleRadioButton.setChecked(true);
                } else if (2 == ProductRef.cardinfo.getSex()) {
                    MyDialog.femaleRadioButton.setChecked(true);
                }

                // The month is stored 1-based and GregorianCalendar wants 0-based, hence the - 1.
                // A missing month or day makes parseInt throw NumberFormatException, which is
                // logged and leaves the birthday field blank.
                if (ProductRef.cardinfo.getYaer() != null) {
                    try {
                        GregorianCalendar gc = new GregorianCalendar(
                                Integer.parseInt(ProductRef.cardinfo.getYaer()),
                                Integer.parseInt(ProductRef.cardinfo.getMonth()) - 1,
                                Integer.parseInt(ProductRef.cardinfo.getDay()));
                        MyDialog.birthdayEdit.setText(DateFormat.getMediumDateFormat(activity).format(gc.getTime()));

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                MyDialog.birthdayEdit.setOnClickListener(birthdayOcl);

                MyDialog.lastNameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.cardinfo.setFirstName(MyDialog.firstNameEdit
                                .getText().toString().trim());
                        ProductRef.cardinfo.setLastName(MyDialog.lastNameEdit
                                .getText().toString().trim());

                        // Reads back the medium-format text the picker wrote. An empty or
                        // unparseable field throws ParseException and clears all three birth parts
                        // to null.
                        String birStr = MyDialog.birthdayEdit.getText().toString().trim();
                        try {
                            java.util.Date date = DateFormat.getMediumDateFormat(activity).parse(birStr);

                            GregorianCalendar gc = new GregorianCalendar();
                            gc.setTime(date);

                            ProductRef.cardinfo.setYaer(String.valueOf(gc.get(Calendar.YEAR)));
                            ProductRef.cardinfo.setMonth(String.valueOf(gc.get(Calendar.MONTH) + 1));
                            ProductRef.cardinfo.setDay(String.valueOf(gc.get(Calendar.DAY_OF_MONTH)));

                        } catch (ParseException e) {
                            e.printStackTrace();
                            ProductRef.cardinfo.setYaer(null);
                            ProductRef.cardinfo.setMonth(null);
                            ProductRef.cardinfo.setDay(null);
                        }

                        // When neither radio button is checked, the stored sex is left as it was.
                        if (MyDialog.maleRadioButton.isChecked()) {
                            ProductRef.cardinfo.setSex(1);
                        } else if (MyDialog.femaleRadioButton.isChecked()) {
                            ProductRef.cardinfo.setSex(2);
                        }

                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                // Keeps MyDialog.dialog pointing at the shown dialog, which birthdayOcl passes to
                // the picker and then dismisses.
                MyDialog.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        MyDialog.dialog = (Dialog) dialog;
                    }
                });
                break;
            // OK starts NetworkConnect on the thread pool before closing. The task reads the code
            // from MyDialog.editText on its background thread.
            case ENTER_SIX_PEN:
                MyDialog.enterSixPen();
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new NetworkConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        MyDialog.cancel();
                    }
                });
                break;
            // Shows the dataCount records found by the filter. On Cancel with zero records, the
            // screen swaps between FILTER and FILTER_HISTORY. On every path, showFilterResult ends
            // false.
            case NO_DATA:
                MyDialog.showFilterMsgAlert(R.drawable.dialog_empty_data, dataCount);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPrefsUtil.EMAIL_SENT_IMG = 0;
                        if (dataCount == 0) {
                            switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                case FILTER_HISTORY:
                                    ProductRef.screen_type = SCREEN_TYPE.FILTER.ordinal();
                                    break;
                                case FILTER:
                                    ProductRef.showFilterResult = true;
                                    ProductRef.screen_type = SCREEN_TYPE.FILTER_HISTORY.ordinal();
                                    break;
                                default:
                                    break;
                            }
                        }
                        ProductRef.showFilterResult = false;
                        MyDialog.cancel();
                    }
                });
                // Handles any dismissal, not only the button, so showFilterResult is cleared on
                // those paths too.
                MyDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ProductRef.showFilterResult = false;
                    }
                });
                break;
            // Asks before mailing the filter result. OK closes the dialog and then calls
            // sendResultByEmail with 1.
            case SEND_FILTER_BY_EMAIL:
                MyDialog.checkMsgAler(R.drawable.dialog_email);
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        activity.sendResultByEmail(1);
                    }
                });
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Reuses the SMS confirmation layout with the resend text and a blank icon. OK reposts
            // the registration XML that GenerateXML builds from its current vData, which
            // EMAIL_AGE_SETTING fills.
            case RESEND_EMAIL:
                MyDialog.showSMSMsgStrAlert(new SendResult().getSmsString());
                MyDialog.msgTxt.setText(activity.getResources().getString(R.string.RESEND_EMAIL));
                MyDialog.typeView.setImageResource(R.drawable.function_empty);
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("http resent");
                        MyDialog.cancel();
                        new RegHttpTask(activity, HTTP_CMD.RESEND).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GenerateXML.getXmlString("registration", "customer"));
                    }
                });
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Same network message as INTERNET_ERR, shown through the variant without a button; no
            // listener is attached.
            case UPDATA_NO_BUTTON:
                MyDialog.showErrMsgStrAlert2(" ",
                        activity.getResources().getString(R.string.CHECK_NET),
                        titleTxtSize);
                break;
            // Asks to write the first name of the user at ProductRef.userId to the device as its
            // UID. OK only sets nfcCmdStatus to WRITE_UID_TO_DEVICE and does not close the dialog.
            case WRITE_UID_TO_DEVICE:
                MyDialog.showSMSMsgStrAlert(String.format("Current UID is %s.\n\nAre you sure to write UID '%s' to the KS-4310 device?",ProductRef.uidInDevice, User.load(activity, ProductRef.userId).getFirstName()));
                MyDialog.typeView.setImageResource(R.drawable.mat_function_messaging);
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.nfcCmdStatus = NFC_STATUS.WRITE_UID_TO_DEVICE.ordinal();
                    }
                });
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Cloud backup download. Both fields must be non-empty as typed, but they are trimmed
            // only when copied, so whitespace-only input passes the check and is stored empty. The
            // dialog closes whether or not the task started.
            case BACKUP_DOWNLOAD:
                MyDialog.showBackupDownload(" ", activity.getResources().getString(R.string.CHECK_NET), 60);
                MyDialog.idEt.setHint("ID");
                MyDialog.passwordEt.setHint("password");
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyDialog.idEt.getText().toString().isEmpty() && !MyDialog.passwordEt.getText().toString().isEmpty()) {
                            ProductRef.backupPassword = MyDialog.passwordEt.getText().toString().trim();
                            ProductRef.backupId = MyDialog.idEt.getText().toString().trim();
                            new BackupDownloadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        MyDialog.cancel();
                    }
                });
                break;
            case BACKUP_SUCCESS:
                MyDialog.showBackupSuccess(" ", activity.getResources().getString(R.string.CHECK_NET), titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Skipped while MyDialog.dialog is set, so this prompt does not stack over another
            // dialog; errCode is still updated after the switch. OK opens the system location
            // settings.
            case TURN_ON_DEVICE_LOCATION:
                if (MyDialog.dialog != null) break;
                MyDialog.showDeviceLocationStrAlert();
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent().setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        MyDialog.cancel();
                    }
                });
                break;
            // No listeners are attached here. The lite build passes a string resource, and the
            // full build passes a message assembled by MassageStr.
            case TURN_ON_NFC:
                if (ProductRef.isLiteVersion) {
                    MyDialog.nfcStrAlert(activity.getResources().getString(R.string.TURN_ON_NFC), activity);
                } else {
                    MyDialog.nfcStrAlert(MassageStr.infoMsg(activity, R.array.TURN_ON_NFC), activity);
                }
                break;
            case DEVICE_MODEL:
                MyDialog.deviceModelAler(R.drawable.function_empty, ProductRef.modelName_str);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            case SELECT_COUNTRY:
                MyDialog.countryAler(R.drawable.function_empty);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Progress message with no listener attached in this case.
            case PROGRESS_BAR_MAT:
                MyDialog.showProgressAlert(activity);
                MyDialog.msgTxt.setText("Wait...");
                break;
            // Mat alarm. errString is cleared, while errInfoString follows SharedPrefsUtil.NETWORK
            // only when NOTIFY is set; otherwise it keeps an earlier dialog's text.
            case MAT_ERR:
                Log.d("Firebase", "MAT_ERR");

                errString = "";
                if (SharedPrefsUtil.NETWORK) {
                    if (ProductRef.NOTIFY) {
                        errInfoString = "Uploaded getResultSuccessfully";
                    }
                } else {
                    if (ProductRef.NOTIFY) {
                        errInfoString = "Uploaded fail";
                    }
                }

                // Builds the alarm text from the flags. Temperature and movement alarms together
                // give two lines, with high or low chosen by AFT_H_ON, so AFT_ON, AFT_L_ON and
                // AFM_ON give the low-temperature line followed by the movement line. With no flag
                // set, the text stays empty.
                String alarmText = "";
                if (SharedPrefsUtil.AFT_ON && SharedPrefsUtil.AFM_ON) {
                    alarmText += SharedPrefsUtil.AFT_H_ON ? "Temperature is too high" : "Temperature is too low";
                    alarmText += "\n";
                    alarmText += "Movement is too small.";
                } else if (SharedPrefsUtil.AFT_ON && SharedPrefsUtil.AFT_H_ON) {
                    alarmText += "Temperature is too high";
                } else if (SharedPrefsUtil.AFT_ON && SharedPrefsUtil.AFT_L_ON) {
                    alarmText += "Temperature is too low";
                } else if (SharedPrefsUtil.AFM_ON) {
                    alarmText += "Movement is too small.";
                }
                // Raised before the alert is shown, whichever branch follows.
                EvvaVikActivity.isDpAlarm = true;
                // With BLE, the diaper message wins and is remembered in MATPreviousMsg[0]. A
                // high-temperature flag raised while AFT_ON and AFT_L_ON are both off still shows
                // the high text, which the composed text would not include. Without BLE, the
                // diaper message also wins, and MATPreviousMsg[0] always takes the text that is
                // shown.
                if (ProductRef.isBleScan) {
                    if (SharedPrefsUtil.AFH_ON) {
                        SharedPrefsUtil.MATPreviousMsg[0] = "You should renew the diaper.";
                        // SharedPrefsUtil.DIALOG_MSG is passed where the other alerts take a
                        // drawable. BAT_ERR sets it to the low-battery drawable, and that value
                        // remains for later alarms.
                        MyDialog.showErrMsgAlert(SharedPrefsUtil.DIALOG_MSG, SharedPrefsUtil.MATPreviousMsg[0], 1);
                    } else if (SharedPrefsUtil.AFT_H_ON && !SharedPrefsUtil.AFT_L_ON && !SharedPrefsUtil.AFT_ON) {
                        alarmText = "Temperature is too high";
                        MyDialog.showErrMsgAlert(SharedPrefsUtil.DIALOG_MSG, alarmText, 1);
                    } else {
                        MyDialog.showErrMsgAlert(SharedPrefsUtil.DIALOG_MSG, alarmText, 1);
                    }
                } else {
                    if (SharedPrefsUtil.AFH_ON) {
                        alarmText = "You should renew the diaper.";
                    }
                    SharedPrefsUtil.MATPreviousMsg[0] = alarmText;
                    MyDialog.showErrMsgAlert(SharedPrefsUtil.DIALOG_MSG, alarmText, 1);
                }
                break;
            // Low battery. Closing returns the KP product to the MAIN screen and clears lowBettary
            // for every product.
            case LOW_BETTERY:
                MyDialog.showErrAlert(R.drawable.dialog_low_battery, true);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ProductRef.select_type == PID.KP.ordinal()) {
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        }
                        ProductRef.lowBettary = false;
                        MyDialog.cancel();
                    }
                });
                break;
            // Free-text ID editor prefilled from SharedPrefsUtil.KIDENY_RID. OK updates the
            // in-memory value and the "data" file under KIDENY_RID.
            case KIDENY_RID:
                MyDialog.kideny_RID(R.drawable.title_user);
                MyDialog.editText.setTextSize(ProductRef.listTeatSize);
                MyDialog.editText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                if (MyDialog.editText.getText() != null) {
                    MyDialog.editText.setText(SharedPrefsUtil.KIDENY_RID);
                }
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPrefsUtil.KIDENY_RID = MyDialog.editText.getText().toString();
                        sharedPreferences.edit().putString("KIDENY_RID", SharedPrefsUtil.KIDENY_RID).apply();
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // Interval picker. The stored value is read from the "data" file, falling back to
            // ProductRef.ALARM6_MIN. Values 2 and 3 open at positions 0 and 1, and any other value
            // v opens at v / 5 + 1, so 15 opens at position 4. saveTimeSetting applies the
            // inverse.
            case DENTIST_TIME:
                int a6little;
                if (sharedPreferences.getInt("ALARM6_MIN", ProductRef.ALARM6_MIN) == 2 || sharedPreferences.getInt("ALARM6_MIN", ProductRef.ALARM6_MIN) == 3) {
                    a6little = sharedPreferences.getInt("ALARM6_MIN", ProductRef.ALARM6_MIN) - 2;
                } else {
                    a6little = sharedPreferences.getInt("ALARM6_MIN", ProductRef.ALARM6_MIN) / 5 + 1;
                }
                MyDialog.dentistTimeAler(R.drawable.view_list_clock, 0, a6little, null);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveTimeSetting(activity, POP.values()[type]);
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // Manual weight picker. OK combines the two wheels as tens and units in
            // saveTimeSetting, so 6 and 5 give 65, and it does not request a redraw.
            case HOSPITAL_DOUBLECLICK:
                MyDialog.HospitalTimeAler(R.drawable.view_weight, 50, 0, null);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveTimeSetting(activity, POP.values()[type]);
                        MyDialog.cancel();
                    }
                });
                break;
            // The low-battery drawable is stored in SharedPrefsUtil.DIALOG_MSG before use, so
            // later MAT_ERR alerts show the same icon until something reassigns it.
            case BAT_ERR:
                SharedPrefsUtil.DIALOG_MSG = R.drawable.low_battery;
                MyDialog.showBatErrMsg(SharedPrefsUtil.DIALOG_MSG, "Low Battery", false);
                break;
            // User profile editor. The birthday and height fields only open pickers, so they are
            // made non-focusable to keep the keyboard away.
            case USERID_SETTING:
                MyDialog.showEditbarcodeAlert(R.drawable.title_user);
                MyDialog.msgTxt.setTextSize(ProductRef.listTeatSize);
                MyDialog.firstNameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.lastNameEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.uidEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.birthdayEdit.setTextSize(ProductRef.listTeatSize);
                MyDialog.maleRadioButton.setTextSize(ProductRef.listTeatSize);
                MyDialog.femaleRadioButton.setTextSize(ProductRef.listTeatSize);
                MyDialog.heightEdit.setTextSize(ProductRef.listTeatSize);

                /* Disable 'Focus input'*/
                MyDialog.birthdayEdit.setCursorVisible(false);
                MyDialog.birthdayEdit.setFocusable(false);
                MyDialog.birthdayEdit.setFocusableInTouchMode(false);

                MyDialog.heightEdit.setCursorVisible(false);
                MyDialog.heightEdit.setFocusable(false);
                MyDialog.heightEdit.setFocusableInTouchMode(false);

                MyDialog.uidEdit.setHint("UID");
                MyDialog.firstNameEdit.setHint("Last Name");
                MyDialog.lastNameEdit.setHint("First Name");

                MyDialog.firstNameEdit.setInputType(
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                MyDialog.lastNameEdit.setInputType(
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                // When slot ProductRef.pos is empty, the first empty user from
                // User.getFirstEmptyUser is edited instead. The title still numbers the dialog
                // after ProductRef.pos.
                User user = User.load(activity, ProductRef.pos);
                User existedUser;
                if (user.isEmpty())
                    existedUser = User.getFirstEmptyUser(activity);
                else
                    existedUser = user;

                ProductRef.editingUser = existedUser;

                // A scanned ID is taken only if RocID accepts it. It then becomes the UID, the
                // user's type becomes 1, and the pending string is consumed. An invalid string
                // stays in strFromBarcode.
                if (null != ProductRef.strFromBarcode) {
                    if (new RocID(ProductRef.strFromBarcode).isValid()) {
                        existedUser.setUid(ProductRef.strFromBarcode);
                        existedUser.setType(1);
                        ProductRef.strFromBarcode = null;
                    }
                }

                // For type 3 users everything except the UID is locked. The name fields lose
                // focus, birthday and height are disabled, and every touchable child of the gender
                // group is disabled.
                if (3 == existedUser.getType()) {
                    MyDialog.firstNameEdit.setCursorVisible(false);
                    MyDialog.firstNameEdit.setFocusable(false);
                    MyDialog.firstNameEdit.setFocusableInTouchMode(false);

                    MyDialog.lastNameEdit.setCursorVisible(false);
                    MyDialog.lastNameEdit.setFocusable(false);
                    MyDialog.lastNameEdit.setFocusableInTouchMode(false);

                    MyDialog.birthdayEdit.setClickable(false);
                    MyDialog.birthdayEdit.setEnabled(false);
                    MyDialog.heightEdit.setClickable(false);
                    MyDialog.heightEdit.setEnabled(false);
                    for (View v : MyDialog.genderRadioGroup.getTouchables()) {
                        v.setEnabled(false);
                    }
                }

                // Type 6 users get a single Name field, and the birthday, gender, height and UID
                // rows are hidden. These lookups go through MyDialog.dialog, so
                // showEditbarcodeAlert must have set it.
                if (6 == existedUser.getType()) {
                    MyDialog.firstNameEdit.setHint("Name");

                    MyDialog.lastNameEdit.setVisibility(View.GONE);

                    MyDialog.dialog.findViewById(R.id.ll_birthday_label).setVisibility(View.GONE);
                    MyDialog.dialog.findViewById(R.id.ll_birthday).setVisibility(View.GONE);

                    MyDialog.dialog.findViewById(R.id.ll_gender_and_height).setVisibility(View.GONE);

                    MyDialog.dialog.findViewById(R.id.uidGroup).setVisibility(View.GONE);
                    if (6 == existedUser.getType()) {
                        ProductRef.editingUserId = existedUser.getPosition();
                        MyDialog.uidEdit.setVisibility(View.GONE);
                    }

                }

                // The title text is the last name, a space, then the first name. It is used only
                // when the slot was not empty.
                String titleStr = "";
                if (existedUser.getLastName() != null) {
                    MyDialog.lastNameEdit.setText(existedUser.getLastName());
                    titleStr = existedUser.getLastName() + " ";
                    Log.d("titleStr", "getLastName: " + titleStr);
                }
                if (existedUser.getFirstName() != null) {
                    MyDialog.firstNameEdit.setText(existedUser.getFirstName());
                    titleStr += existedUser.getFirstName();
                    Log.d("titleStr", "firstNameEdit: " + titleStr);
                }


                if (existedUser.getUid() != null) {
                    MyDialog.uidEdit.setText(existedUser.getUid());
                }

                // A height of -1 means none is stored. Centimetres are shown unless the height
                // unit is 1 or imperial units are on, in which case FeetInch formats the value.
                if (existedUser.getHeight() != -1) {
                    if (1 != KbRef.getHeightUnit() && !ProductRef.isImperialUnits) {
                        MyDialog.heightEdit.setText(String.valueOf(existedUser.getHeight()) + " cm");
                    } else {
                        MyDialog.heightEdit.setText(new FeetInch(existedUser.getHeight()).toString());
                    }
                }

                if (existedUser.getYearOfBirth() != null) {
                    try {
                        GregorianCalendar gc = new GregorianCalendar(
                                Integer.parseInt(existedUser.getYearOfBirth()),
                                Integer.parseInt(existedUser.getMonthOfBirth()) - 1,
                                Integer.parseInt(existedUser.getDayOfBirth()));
                        MyDialog.birthdayEdit.setText(DateFormat.getMediumDateFormat(activity).format(gc.getTime()));

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Opening the dialog also writes UserRadio: 0 for gender 1, 1 for gender 2, and
                // nothing otherwise.
                if (1 == existedUser.getGender()) {
                    SharedPrefsUtil.putValue(activity, "UserRadio", 0);
                    MyDialog.maleRadioButton.setChecked(true);
                } else if (2 == existedUser.getGender()) {
                    SharedPrefsUtil.putValue(activity, "UserRadio", 1);
                    MyDialog.femaleRadioButton.setChecked(true);
                }

                // An empty slot is titled with its 1-based number, so pos 0 shows (1).
                if (user.isEmpty())
                    MyDialog.msgTxt.setText("(" + Integer.toString(ProductRef.pos + 1) + ")");
                else
                    MyDialog.msgTxt.setText(titleStr);

                MyDialog.birthdayEdit.setOnClickListener(birthdayOcl);

                MyDialog.heightEdit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OnPickHeightListener pickHeightListener = new OnPickHeightListener() {
                            @Override
                            public void onPickHeight(float height) {
                                MyDialog.heightEdit.setText(String.valueOf((height % 10 == 0 ? (int) height : height)) + " cm");
                            }

                            @Override
                            public void onPickHeight(FeetInch height) {
                                MyDialog.heightEdit.setText(height.toString());
                            }

                        };

                        // The picker opens in centimetres or in feet and inches, under the same
                        // unit rule as the field text, starting from
                        // HeightPickerDialogFragment.getHeight().
                        DialogFragment dialog;
                        float defValue = HeightPickerDialogFragment.getHeight();

                        if (1 != KbRef.getHeightUnit() && !ProductRef.isImperialUnits) {
                            dialog = HeightPickerDialogFragment.newInstance(MyDialog.dialog,
                                    defValue, pickHeightListener);
                        } else {
                            FeetInch feetInch = new FeetInch(defValue);
                            dialog = HeightPickerDialogFragment.newInstance(MyDialog.dialog,
                                    feetInch, pickHeightListener);
                        }

                        // The fragment receives MyDialog.dialog as its parent before the edit
                        // dialog is dismissed and the reference cleared. Reversing these steps
                        // would hand the fragment null.
                        dialog.show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        if (null != MyDialog.dialog) {
                            MyDialog.dialog.dismiss();
                            MyDialog.dialog = null;
                        }
                    }
                });
                // When the editor was reached from the QR scanner screen, Cancel also steps back
                // through backFunction.
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        if (ProductRef.screen_type == SCREEN_TYPE.SCAN_QR_CODE.ordinal())
                            activity.backFunction();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If save returns false, the dialog stays open. On success, the saved slot
                        // becomes the current user and is persisted as userid.
                        User user = MyDialog.getEditingUser(existedUser);

                        if (user.save(activity)) {
                            ProductRef.userId = user.getPosition();
                            SharedPrefsUtil.putValue(activity, "userid", user.getPosition());
                            ProductRef.refashScreen = true;
                            MyDialog.cancel();
                        }
                    }
                });
                // ProductRef.editingUser is set whenever this dialog is shown. The dismiss
                // listener clears it, including on the dismissals the height picker and
                // birthdayOcl trigger.
                MyDialog.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        MyDialog.dialog = (Dialog) dialog;
                        ProductRef.editingUser = existedUser;
                    }
                });
                MyDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ProductRef.editingUser = null;
                    }
                });
                break;
            // Transfer progress with no button listener; isTransfer is raised before it shows.
            case PROGRESS_BAR2:
                ProductRef.isTransfer = true;
                MyDialog.showMATProgressAlert(activity, R.drawable.transfer, "Waiting...");
                break;
            // Only OK is wired, and it raises ProductRef.exitApp for other code to act on.
            case EXIT_APP:
                MyDialog.checkMsgAler(R.drawable.exit);
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.exitApp = true;
                        MyDialog.cancel();
                    }
                });

                break;
            // Back does not close this transfer progress dialog. The = button, the only way out
            // wired here, clears isTransfer. The same pattern repeats for PROGRESS_BAR and
            // DOWN_PROGRESS_BAR.
            case PROGRESS_BAR1:
                ProductRef.isTransfer = true;
                MyDialog.showProgressAlert(activity, R.drawable.transfer);
                MyDialog.dialog.setCancelable(false);
                MyDialog.btnCancel.setText("=");
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.isTransfer = false;
                        MyDialog.cancel();
                    }
                });
                break;
            case PROGRESS_BAR:
                ProductRef.isTransfer = true;
                MyDialog.showProgressAlert(activity, R.drawable.transfer_in_1);
                MyDialog.dialog.setCancelable(false);
                MyDialog.btnCancel.setText("=");
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.isTransfer = false;
                        MyDialog.cancel();
                    }
                });
                break;
            // Language download confirmation. On the LANGUAGE screen it downloads
            // activity.itemLanguage, and on OTHER_LANG it downloads Language_Other.seclect when
            // one is chosen. Other screens do nothing.
            case DOWNLOAD_LANG:
                MyDialog.checkMsgAler(R.drawable.dialog_download);
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyDialog.cancel();

                        switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                            case LANGUAGE:
                                new LangDownloadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.itemLanguage);
                                break;
                            case OTHER_LANG:
                                if (Language_Other.seclect != null) {
                                    new LangDownloadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Language_Other.seclect);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

                break;
            // Fixed prompt passed to checkDownload; no listener is wired in this case.
            case DOWNLOAD_TW:
                MyDialog.checkDownload("請問是否下載中文語音包？", activity);
                break;
            // Deletion confirmation whose effect depends on the current screen and product. userid
            // comes from the "userid" preference, defaulting to 0, and selects the per-user
            // database.
            case DELETE:
                MyDialog.checkMsgAler(R.drawable.dialog_delete);
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyDialog.cancel();
                        int userid = SharedPrefsUtil.getValue(activity, "userid", 0);

                        switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                            case HISTORY_TO_RESULT:
                            case SHOW_PICTURE:
                                Log.d("NFCA", "onClick: 11 " );
                                PID pid = PID.values()[ProductRef.select_type];
                                Log.d("NFCA", "onClick: 11 ==> " + pid.ordinal());
                                // Each product keeps its results in its own database, named by a
                                // product prefix, for KI and KE also the mode name, and userid.
                                // The row whose id equals ProductRef.RESULT_ID is removed from
                                // table resultdata.
                                switch (pid) {
                                    case KG:
                                        SQLiteDatabase db = (new DBConnection(activity, "kg_result_data_db_" + userid)).getReadableDatabase();
                                        db.delete("resultdata", "id =" + ProductRef.RESULT_ID, null);
                                        db.close();
                                        break;
                                    case KP:
                                        db = (new DBConnection(activity, "result_data_db_" + userid)).getReadableDatabase();
                                        db.delete("resultdata", "id =" + ProductRef.RESULT_ID, null);
                                        db.close();
                                        break;
                                    case KI:
                                        db = (new DBConnection(activity, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString() + userid)).getReadableDatabase();
                                        db.delete("resultdata", "id =" + ProductRef.RESULT_ID, null);
                                        db.close();
                                        break;
                                    case KS:
                                    case KD:
                                        // On the picture screen, KS and KD delete the picture:
                                        // first its database entry through DeleteTask, then the
                                        // file under imagePath if it exists.
                                        if (ProductRef.screen_type == SCREEN_TYPE.SHOW_PICTURE.ordinal()) {
                                            String path = ProductRef.imagePath + "/" + PictureList.UsingImg;
                                            Log.d("UsingImg", "delete:" + PictureList.UsingImg);
                                            DeleteTask.removeDBImgData(PictureList.UsingImg);
                                            File file = new File(path);
                                            if (file.exists())
                                                file.delete();
                                        } else {
                                            db = (new DBConnection(activity, KdRef.getDatabaseName() + userid)).getReadableDatabase();
                                            db.delete("resultdata", "id =" + ProductRef.RESULT_ID, null);
                                            db.close();
                                        }
                                        break;
                                    case KE:
                                        db = (new DBConnection(activity, "ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString() + userid)).getReadableDatabase();
                                        db.delete("resultdata", "id =" + ProductRef.RESULT_ID, null);
                                        db.close();
                                        break;
                                    case KB:
                                        db = (new DBConnection(activity, "kb_result_data_db_" + userid)).getReadableDatabase();
                                        db.delete("resultdata", "id =" + ProductRef.RESULT_ID, null);
                                        db.close();
                                        break;
                                    case OUWATCH:
                                        db = (new DBConnection(activity, ProductRef.resultDbName)).getReadableDatabase();
                                        db.delete("resultdata", "id =" + ProductRef.RESULT_ID, null);
                                        db.close();
                                        break;
                                    default:
                                        break;
                                }

                                // After a picture is deleted, the picture list stays if that date
                                // still has pictures, and the result view follows otherwise. Any
                                // other deletion returns to HISTORY.
                                if (ProductRef.screen_type == SCREEN_TYPE.SHOW_PICTURE.ordinal()) {

                                    if (KdHistory.ishavePicture(ProductRef.resultDate)) {
                                        ProductRef.screen_type = SCREEN_TYPE.PICTURE_LIST.ordinal();
                                    } else {
                                        ProductRef.screen_type = SCREEN_TYPE.HISTORY_TO_RESULT.ordinal();
                                    }
                                } else {
                                    ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                }
                                break;
                            case HISTORY:
                                if (PID.HOSPITAL.ordinal() == ProductRef.select_type || PID.HEALTH_CARD.ordinal() == ProductRef.select_type) { // HEALTH_CARD: the hospital with its reader connected
                                    // stopDelete is cleared before the progress dialog and task
                                    // start, because that dialog's = button sets it to true. The
                                    // nested info call replaces this dialog and
                                    // ProductRef.errCode.
                                    ProductRef.stopDelete = false;
                                    info(activity, POP.DEL_PROGRESS_BAR.ordinal());
                                    new DeleteDccTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                break;
                            case DELETE:
                                // Same progress pattern for the delete screen, with DeleteTask
                                // receiving the activity.
                                ProductRef.stopDelete = false;
                                info(activity, POP.DEL_PROGRESS_BAR.ordinal());
                                new DeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                                break;
                            case MAT_DEL_MESSAGE:
                                new DelMatMessage(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
                                break;
                            default:
                                break;
                        }

                    }
                });
                break;
            case NFC_PROGRESS_BAR:
                MyDialog.showProgress1Alert(activity, R.string.NEAR_PHONE);
                break;
            case DOWN_PROGRESS_BAR:
                ProductRef.isTransfer = true;
                MyDialog.showProgressAlert(activity, R.drawable.language);
                MyDialog.dialog.setCancelable(false);
                MyDialog.btnCancel.setText("=");
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.isTransfer = false;
                        MyDialog.cancel();
                    }
                });
                break;
            // The = button raises stopDelete, the flag the DELETE flow clears before starting a
            // task. Back is disabled, so that button is the only way out wired here.
            case DEL_PROGRESS_BAR:
                MyDialog.showProgressAlert(activity, R.drawable.delete);
                MyDialog.btnCancel.setText("=");
                MyDialog.dialog.setCancelable(false);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.stopDelete = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // Preview of the SMS text. For each address in smsAdress, OK sends the service
            // messenger a SET_SMS message with the address, then a SEND_SMS message with the text.
            // A RemoteException is logged and the loop moves on to the next address.
            case SEND_SMS:
                MyDialog.showSMSMsgStrAlert(new SendResult().getSmsString());
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < ProductRef.smsAdress.size(); i++) {
                            try {
                                SurfaceDrawActivity.mServiceMessenger
                                        .send(Message
                                                .obtain(
                                                        null,
                                                        STATUS.SET_SMS
                                                                .ordinal(),
                                                        ProductRef.smsAdress
                                                                .get(i)));
                                SurfaceDrawActivity.mServiceMessenger
                                        .send(Message
                                                .obtain(
                                                        null,
                                                        STATUS.SEND_SMS
                                                                .ordinal(),
                                                        new SendResult()
                                                                .getSmsString()));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // Bit 2 (value 4) is set in INFO and persisted with DataEdit.changeTo for
                        // the current product and RESULT_ID, even when some sends failed.
                        ProductRef.INFO |= 4;
                        new DataEdit(activity).changeTo(ProductRef.select_type,
                                ProductRef.RESULT_ID, ProductRef.INFO);
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            case CANT_BUY:
                MyDialog.showErrMsgStrAlert(" ",
                        activity.getResources().getString(R.string.GOOGLE_ERR),
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                break;
            // Memory read progress. ProductRef.errMessage is read before this call sets it, so it
            // holds what earlier code left there. True resumes the bar from the remaining count,
            // and false starts it at 0 of maxDataSize.
            case MEM_READ:
                if (KpRef.SelectMode == 0) {
                    MyDialog.showDataProgressAlert(R.drawable.title_user);
                } else {
                    MyDialog.showDataProgressAlert(R.drawable.view_list_user);
                }
                MyDialog.setUser(KpRef.max_user,
                        KpRef.beReadID[KpRef.be_read_user]);
                MyDialog.percentBar.setMax(KpRef.maxDataSize);
                if (ProductRef.errMessage) {
                    KpHistory.isResume = true;
                    // Any exception from updateProgress is swallowed, leaving the bar as built.
                    try {
                        updateProgress();
                    } catch (Exception e) {
                    }
                } else {
                    KpHistory.isResume = false;
                    MyDialog.percentText.setText("0/" + KpRef.maxDataSize);
                    MyDialog.percentBar.setProgress(0);
                }
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.cmd_status = CMD_STATUS.READ_MEM_SKIP;
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // STOP_BPM is set as soon as the dialog opens, and the ID, sex and birth strings are
            // cleared. Closing sets CHECK_LINK and returns to MAIN.
            case EMERGENCY_STOP:
                ProductRef.cmd_status = CMD_STATUS.STOP_BPM;
                ProductRef.NHIStr = null;
                ProductRef.SexStr = null;
                ProductRef.BirthStr = null;
                MyDialog.showErrAlert(R.drawable.dialog_stop, false);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                    }
                });
                break;
            case UID_INPUT:
                MyDialog.passwordAlert1("UID");
                break;
            case PASSWORD_INPUT:
                MyDialog.passwordAlert(activity.getResources().getString(
                        R.string.NEW_LOCK));
                break;
            case MENUAL_PASSWORD_INPUT:
                MyDialog.passwordAlert1(activity.getResources().getString(
                        R.string.NEW_LOCK));
                break;
            // Cancel switches the command status to SET_DEVICE_STOP. The count text is hidden,
            // leaving only the bar. START_REC_STARUS is set after the listener is wired.
            case USER_PROGRESS:
                if (KpRef.SelectMode == 0) {
                    MyDialog.showProgressAlert(activity, R.drawable.title_user);
                } else {
                    MyDialog.showProgressAlert(activity,
                            R.drawable.view_list_user);
                }
                MyDialog.btnCancel.setEnabled(true);
                MyDialog.btnCancel.setText("=");
                MyDialog.percentText.setVisibility(View.INVISIBLE);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;
                        MyDialog.cancel();
                    }
                });
                ProductRef.cmd_status = CMD_STATUS.START_REC_STARUS;
                break;
            // Product picker with five icons. Wheel positions map to KP 0, KD 1, KI 2, KE 3 and KG
            // 4, and any other selected product opens at 0.
            case SELECT_PRODUCT:
                MyDialog.devUserIdAler(R.drawable.change_device,
                        new int[]{R.drawable.main_kp, R.drawable.main_kd, R.drawable.main_ki, R.drawable.main_ki_8160,
                                R.drawable.main_kg});
                int productItem = 0;
                switch (PID.values()[ProductRef.select_type]) {
                    case KI:
                        productItem = 2;
                        break;
                    case KD:
                        productItem = 1;
                        break;
                    case KE:
                        productItem = 3;
                        break;
                    case KG:
                        productItem = 4;
                        break;
                    default:
                        break;
                }
                MyDialog.wheel1.setCurrentItem(productItem);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each branch acts only when the product actually changes, then remaps the
                        // current screen. RESULT goes to HISTORY for every product, while
                        // TREND_WHO goes to TREND_LINE for KD, KI and KE but to TREND_BAR for KG.
                        MyDialog.cancel();
                        int currentItem = MyDialog.wheel1.getCurrentItem();
                        if (currentItem == 0) {
                            if (ProductRef.select_type != PID.KP.ordinal()) {
                                ProductRef.select_type = PID.KP.ordinal();
                                switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                    case SET_ACPC:
                                    case SET_CODE:
                                    case MEASURE:
                                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                                        break;
                                    case RESULT:
                                        ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                        break;
                                    default:
                                        break;
                                }
                                ProductRef.refashScreen = true;
                            }
                        } else if (currentItem == 1) {
                            if (ProductRef.select_type != PID.KD.ordinal()) {
                                ProductRef.select_type = PID.KD.ordinal();
                                switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                    case SET_ACPC:
                                    case SET_CODE:
                                    case MEASURE:
                                    case MAIN:
                                        ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                        break;
                                    case RESULT:
                                        ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                        break;
                                    case TREND_WHO:
                                    case TREND_BAR:
                                        ProductRef.screen_type = SCREEN_TYPE.TREND_LINE.ordinal();
                                        break;
                                    default:
                                        break;
                                }
                                ProductRef.refashScreen = true;
                            }
                        } else if (currentItem == 2) {
                            if (ProductRef.select_type != PID.KI.ordinal()) {
                                ProductRef.select_type = PID.KI.ordinal();
                                switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                    case SET_ACPC:
                                    case SET_CODE:
                                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                                        break;
                                    case RESULT:
                                        ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                        break;
                                    case TREND_WHO:
                                    case TREND_BAR:
                                        ProductRef.screen_type = SCREEN_TYPE.TREND_LINE.ordinal();
                                        break;
                                    default:
                                        break;
                                }
                                ProductRef.refashScreen = true;
                            }
                        } else if (currentItem == 3) {
                            if (ProductRef.select_type != PID.KE.ordinal()) {
                                ProductRef.select_type = PID.KE.ordinal();
                                switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                    case SET_ACPC:
                                    case SET_CODE:
                                    case MEASURE:
                                    case MAIN:
                                        ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                        break;
                                    case RESULT:
                                        ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                        break;
                                    case TREND_WHO:
                                    case TREND_BAR:
                                        ProductRef.screen_type = SCREEN_TYPE.TREND_LINE.ordinal();
                                        break;
                                    default:
                                        break;
                                }
                                ProductRef.refashScreen = true;
                            }
                        } else if (currentItem == 4 && ProductRef.select_type != PID.KG.ordinal()) {
                            ProductRef.select_type = PID.KG.ordinal();
                            switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                case MEASURE:
                                    ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                                    break;
                                case RESULT:
                                    ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                                    break;
                                case TREND_WHO:
                                    ProductRef.screen_type = SCREEN_TYPE.TREND_BAR.ordinal();
                                    break;
                                default:
                                    break;
                            }
                            ProductRef.refashScreen = true;
                        }
                    }
                });
                break;
            // User picker with two entries. It acts only when the connected product is KP and
            // shows UNPLUG otherwise.
            case SELECT_USER:
                MyDialog.devUserIdAler(R.drawable.view_list_kp,
                        new int[]{R.drawable.title_user, R.drawable.view_list_user});
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        if (ProductRef.curPID == PID.KP) {
                            KpRef.SelectMode = MyDialog.wheel1.getCurrentItem();
                            if (ProductRef.isNFC) {
                                // NFC_CMD_BUFFER now refers to the NFC_Interface.SET_USER_ID array
                                // itself, so writing index 1 changes that shared array's contents,
                                // here to 0.
                                activity.CMD_LENTH = 0;
                                activity.NFC_CMD_BUFFER = NFC_Interface.SET_USER_ID;
                                KpRef.be_read_user = 0;
                                activity.NFC_CMD_BUFFER[1] = KpRef.be_read_user;
                                ProductRef.nfcCmdStatus = NFC_STATUS.SET_UID.ordinal();
                            } else {
                                // Without NFC, the total is set to 255 instead. Either way the
                                // USER_PROGRESS dialog follows and replaces errCode.
                                MyDialog.cancel();
                                KpRef.bmpDataTatalData = 255;
                            }
                            info(activity, POP.USER_PROGRESS.ordinal());
                        } else {
                            info(activity, POP.UNPLUG.ordinal());
                        }
                    }
                });
                break;
            // Thermometer mode picker over KiRef.itemResid. A change from the saved ki_mode clears
            // the current reading: GET_TEMPER becomes false, RESULT_ID 0, and both tempRam slots
            // 0. Every OK also saves the mode as temper_view_mode.
            case SET_IRT_MODE:
                MyDialog.devUserIdAler(R.drawable.function_empty, KiRef.itemResid);
                MyDialog.wheel1.setCurrentItem(KiRef.SelectMode);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KiRef.SelectMode = MyDialog.wheel1.getCurrentItem();
                        if (KiRef.SelectMode != SharedPrefsUtil.getValue(activity, "ki_mode", 0)) {
                            SharedPrefsUtil.putValue(activity, "ki_mode", KiRef.SelectMode);
                            ProductRef.GET_TEMPER = false;
                            ProductRef.RESULT_ID = 0L;
                            KiFunc.tempRam[0] = 0;
                            KiFunc.tempRam[1] = 0;
                        }
                        switch (KiRef.MODE.values()[KiRef.SelectMode]) {
                            case OBJECT:
                                KiRef.SelectMode = KiRef.MODE.OBJECT.ordinal();
                                break;
                            case FOREHEAD:
                                KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                                break;
                            default:
                                break;
                        }
                        SharedPrefsUtil.putValue(activity, "temper_view_mode", KiRef.SelectMode);
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });
                break;
            // Height in centimetres from three digit wheels: hundreds 0..2, tens and units 0..9,
            // giving 0..299. The wheels open on the digits of getWheelData, so 172 sets 1, 7 and
            // 2.
            case SET_HIGHT_VALUE:
                TriWheel hightDialog = new TriWheel(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ProductRef.titleImg[0],
                        ProductRef.titleImg[1]);
                TriWheel.getImgMsg().setLayoutParams(params);
                TriWheel.getImgMsg().setImageResource(R.drawable.view_height);
                TriWheel.getWheel1().setViewAdapter(new NumericWheelAdapter(activity, 0, 2));
                TriWheel.getWheel2().setViewAdapter(new NumericWheelAdapter(activity, 0, 9));
                TriWheel.getWheel3().setViewAdapter(new NumericWheelAdapter(activity, 0, 9));
                TriWheel.getWheel3().setLabel("cm");
                TriWheel.getWheel1().setCurrentItem(TriWheel.getWheelData() / 100);
                TriWheel.getWheel2().setCurrentItem(TriWheel.getWheelData() % 100 / 10);
                TriWheel.getWheel3().setCurrentItem(TriWheel.getWheelData() % 10);
                TriWheel.getTextMsg().setText(activity.getString(R.string.please_enter_your_height));
                TriWheel.getTextMsg().setTextSize(titleTxtSize / 3);
                TriWheel.getBtnOK().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hightDialog.cancel();
                        Log.i("TriWheel", "" + TriWheel.getWheelData());
                        // Stored on the card as a decimal string such as "172".
                        ProductRef.cardinfo.setHeight(String.valueOf(TriWheel.getWheelData()));
                        ProductRef.refashScreen = true;
                        Log.v("Height", "height" + ProductRef.cardinfo.getHeight());
                    }
                });
                TriWheel.getBtnCancel().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hightDialog.cancel();
                        // Cancel resets ProductRef.Bmi to 0 and leaves the card height unchanged.
                        ProductRef.Bmi = 0;
                    }
                });
                // hundreds, tens and units wheels make up the height in cm
                OnWheelChangedListener heightWheelListener = new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        TriWheel.setWheelData(TriWheel.getWheel1().getCurrentItem() * 100
                                + TriWheel.getWheel2().getCurrentItem() * 10 + TriWheel.getWheel3().getCurrentItem());
                    }
                };
                TriWheel.getWheel1().addChangingListener(heightWheelListener);
                TriWheel.getWheel2().addChangingListener(heightWheelListener);
                TriWheel.getWheel3().addChangingListener(heightWheelListener);
                break;
            // Measurement error codes share one dialog. The inner switch picks the code text and
            // its explanation, and closing returns to MAIN.
            case HI_ERR:
            case LL_ERR:
            case UU_ERR:
            case P_ERR:
            case RR_ERR:
                switch (POP.values()[type]) {
                    case LL_ERR:
                        errString = activity.getResources()
                                .getString(R.string.ERROR_LL);
                        errInfoString = activity.getResources().getString(
                                R.string.LL_ERR);
                        break;
                    case UU_ERR:
                        errString = activity.getResources()
                                .getString(R.string.ERROR_UU);
                        errInfoString = activity.getResources().getString(
                                R.string.UU_ERR);
                        break;
                    case P_ERR:
                        errString = activity.getResources()
                                .getString(R.string.ERROR_P);
                        errInfoString = activity.getResources().getString(
                                R.string.P_ERR);
                        break;
                    case RR_ERR:
                        errString = activity.getResources()
                                .getString(R.string.ERROR_RR);
                        errInfoString = activity.getResources().getString(
                                R.string.RR_ERR);
                        break;
                    case HI_ERR:
                        errString = activity.getResources()
                                .getString(R.string.ERROR_HI);
                        errInfoString = activity.getResources().getString(
                                R.string.HI_ERR);
                        break;
                    default:
                        break;
                }
                MyDialog.showErrMsgStrAlert(errString, errInfoString,
                        titleTxtSize);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        MyDialog.cancel();
                    }
                });
                break;
            // Hour and minute pickers. TIME opens at the current clock, the reminders at their
            // stored alarm with the alarm icon, and FILTER_START_TIME at the filter's start. OK
            // passes the wheels to saveTimeSetting.
            case FILTER_START_TIME:
            case REMINDER4:
            case REMINDER3:
            case REMINDER2:
            case REMINDER1:
            case REMINDER:
            case TIME:
                int hour = 0, min = 0, imageId = R.drawable.view_list_clock;
                switch (POP.values()[type]) {
                    case TIME:
                        Calendar calendar = Calendar.getInstance();
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        min = calendar.get(Calendar.MINUTE);
                        break;
                    case REMINDER:
                        hour = ProductRef.ALARM_HR;
                        min = ProductRef.ALARM_MIN;
                        imageId = R.drawable.view_list_alarm;
                        break;
                    case REMINDER1:
                        hour = ProductRef.ALARM1_HR;
                        min = ProductRef.ALARM1_MIN;
                        imageId = R.drawable.view_list_alarm;
                        break;
                    case REMINDER2:
                        hour = ProductRef.ALARM2_HR;
                        min = ProductRef.ALARM2_MIN;
                        imageId = R.drawable.view_list_alarm;
                        break;
                    case REMINDER3:
                        hour = ProductRef.ALARM3_HR;
                        min = ProductRef.ALARM3_MIN;
                        imageId = R.drawable.view_list_alarm;
                        break;
                    case REMINDER4:
                        hour = ProductRef.ALARM4_HR;
                        min = ProductRef.ALARM4_MIN;
                        imageId = R.drawable.view_list_alarm;
                        break;
                    case FILTER_START_TIME:
                        hour = ProductRef.startCalendar
                                .get(Calendar.HOUR_OF_DAY);
                        min = ProductRef.startCalendar.get(Calendar.MINUTE);
                        break;
                    default:
                        break;
                }

                MyDialog.timeAler(imageId, hour, min, null);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });

                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveTimeSetting(activity, POP.values()[type]);
                        ProductRef.refashScreen = true;
                        MyDialog.cancel();
                    }
                });

                break;
            // Date pickers. FILTER_START_DATE starts from the filter calendar with the month made
            // 1-based. PURCHASE_DATE and DATE start from today with Calendar's 0-based month.
            case FILTER_START_DATE:
            case PURCHASE_DATE:
            case DATE:
                int y = 0, m = 0, d = 0;
                int dateImage = R.drawable.view_list_date;
                String dateFormat = ProductRef.DATE_FORMAT;
                switch (POP.values()[type]) {
                    case FILTER_START_DATE:
                        y = ProductRef.startCalendar.get(Calendar.YEAR);
                        m = ProductRef.startCalendar.get(Calendar.MONTH) + 1;
                        d = ProductRef.startCalendar.get(Calendar.DAY_OF_MONTH);
                        break;
                    default:
                        Calendar calendar = Calendar.getInstance();
                        y = calendar.get(Calendar.YEAR);
                        m = calendar.get(Calendar.MONTH);
                        d = calendar.get(Calendar.DAY_OF_MONTH);
                        break;
                }

                MyDialog.dateAler(dateImage, y, m, d, dateFormat);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                    }
                });
                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        ProductRef.refashScreen = true;
                        // DATE and FILTER_START_DATE go to saveDateSetting. The purchase date is
                        // saved as a year-month-day string without zero padding, where wheel1
                        // position 5 is MyDialog.curYear, so positions 5, 2 and 9 give
                        // curYear-3-10.
                        if (POP.DATE.ordinal() == type || POP.FILTER_START_DATE.ordinal() == type) {
                            DialogSwitch.saveDateSetting(POP.values()[type]);
                        } else {
                            String date = (MyDialog.wheel1
                                    .getCurrentItem()
                                    + MyDialog.curYear - 5)
                                    + "-"
                                    + (MyDialog.wheel2.getCurrentItem() + 1)
                                    + "-" + (MyDialog.wheel3.getCurrentItem() + 1);
                            SharedPrefsUtil.putValue(activity, SharedPrefsUtil.REG_PURCHASE, date);
                        }
                    }
                });
                break;
            // Temperature target. tempKey only selects which stored value pre-fills the wheel,
            // whose range comes from ProductRef.maxtmp and mintmp. tempStep is 100 for the BBT
            // product and 10 otherwise.
            case SET_TEMP_VALUE:
                String tempKey = null;

                int tempStep = 100;

                switch (PID.values()[ProductRef.select_type]) {
                    case KP:
                    case KD:
                        switch (KdRef.getProduct()) {
                            case BBT:
                                break;
                            default:
                                tempStep = 10;
                                break;
                        }

                        // On INIT_SETTING, a CBT product with a pending KdRfcDialogSwitchRequest
                        // edits one of three reminder temperatures, and otherwise the fever alarm.
                        // Other screens edit the saved measurement temperature.
                        switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                            case INIT_SETTING:
                                if (ProductRef.Scale) {
                                    if (null != ProductRef.KdRfcDialogSwitchRequest && KdRef.PRODUCT.CBT == KdRef.getProduct()) {
                                        switch (ProductRef.KdRfcDialogSwitchRequest) {
                                            case "REMINDER_TEMPERATURE":
                                                tempKey = "reminder_temperature";
                                                break;
                                            case "REMINDER_MAKING":
                                                tempKey = "reminder_making";
                                                break;
                                            case "REMINDER_SERVING":
                                                tempKey = "reminder_serving";
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        tempKey = "faver_alarm";
                                    }
                                } else {
                                    if (null != ProductRef.KdRfcDialogSwitchRequest && KdRef.PRODUCT.CBT == KdRef.getProduct()) {
                                        switch (ProductRef.KdRfcDialogSwitchRequest) {
                                            case "REMINDER_TEMPERATURE":
                                                tempKey = "reminder_temperature_f";
                                                break;
                                            case "REMINDER_MAKING":
                                                tempKey = "reminder_making_f";
                                                break;
                                            case "REMINDER_SERVING":
                                                tempKey = "reminder_serving_f";
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        tempKey = "faver_alarm_f";
                                    }
                                }
                                break;
                            default:
                                if (ProductRef.Scale) {
                                    tempKey = "kd122_save_temper";
                                } else {
                                    tempKey = "kd122_save_temper_f";
                                }
                                break;
                        }
                        // Keys get the product name appended, except the CBT reminder keys,
                        // matching the keys OK writes.
                        if (null == ProductRef.KdRfcDialogSwitchRequest || KdRef.PRODUCT.CBT != KdRef.getProduct()) {
                            tempKey += KdRef.getProduct();
                        }
                        break;
                    case KI:
                        if (ProductRef.Scale) {
                            tempKey = "ki_save_temper";
                        } else {
                            tempKey = "ki_save_temper_f";
                        }
                        tempStep = 10;
                        break;
                    case KE:
                        if (ProductRef.Scale) {
                            tempKey = "ke_save_temper";
                        } else {
                            tempKey = "ke_save_temper_f";
                        }
                        if (ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()) tempKey = ProductRef.Scale ? "faver_alarm" : "faver_alarm_f"; // the settings page's fever alarm, where ok below saves it
                        tempStep = 10;
                        break;
                    default:
                        tempStep = 10;
                        break;
                }

                MyDialog.temperatureAler(activity, ProductRef.maxtmp,
                        ProductRef.mintmp, SharedPrefsUtil.getValue(activity, tempKey, ProductRef.defaultTmp),
                        R.drawable.view_list_therm, tempStep, false);

                // Both buttons clear KdRfcDialogSwitchRequest, so the next call falls back to the
                // default keys.
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();
                        ProductRef.KdRfcDialogSwitchRequest = null;
                    }
                });

                MyDialog.btnOK.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.cancel();

                        // OK recomputes the keys by the same rules and writes both units, keeping
                        // the Celsius and Fahrenheit values paired.
                        String tempKey = null, tempKeyf = null;

                        switch (PID.values()[ProductRef.select_type]) {
                            case KP:
                            case KD:
                                switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                    case INIT_SETTING:
                                        if (null != ProductRef.KdRfcDialogSwitchRequest && KdRef.PRODUCT.CBT == KdRef.getProduct()) {
                                            switch (ProductRef.KdRfcDialogSwitchRequest) {
                                                case "REMINDER_TEMPERATURE":
                                                    tempKey = "reminder_temperature";
                                                    tempKeyf = "reminder_temperature_f";
                                                    break;
                                                case "REMINDER_MAKING":
                                                    tempKey = "reminder_making";
                                                    tempKeyf = "reminder_making_f";
                                                    break;
                                                case "REMINDER_SERVING":
                                                    tempKey = "reminder_serving";
                                                    tempKeyf = "reminder_serving_f";
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            tempKey = "faver_alarm" + KdRef.getProduct();
                                            tempKeyf = "faver_alarm_f" + KdRef.getProduct();
                                        }
                                        break;
                                    default:
                                        tempKey = "kd122_save_temper" + KdRef.getProduct();
                                        tempKeyf = "kd122_save_temper_f" + KdRef.getProduct();
                                        break;
                                }
                                break;
                            case KI:
                                tempKey = "ki_save_temper";
                                tempKeyf = "ki_save_temper_f";
                                break;
                            case KE:
                                switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                                    case INIT_SETTING:
                                        tempKey = "faver_alarm";
                                        tempKeyf = "faver_alarm_f";
                                        break;
                                    default:
                                        tempKey = "ke_save_temper";
                                        tempKeyf = "ke_save_temper_f";
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        Log.d("SaveLog", "save_temp:" + MyDialog.celsiusTemper);
                        Log.d("SaveLog", "save_temp_f:"
                                + (int) (MyDialog.celsiusTemper * 1.8 + 3200));

                        // BBT values use a unit ten times finer than the others, hence the 3200 or
                        // 320 offset: 3650 gives 3650 * 1.8 + 3200 = 9770, and 370 gives 986. The
                        // reverse conversion casts to int and truncates, so 987 gives (987 - 320)
                        // / 1.8, about 370.6, stored as 370.
                        if (PID.KD.ordinal() == ProductRef.select_type && KdRef.PRODUCT.BBT == KdRef.getProduct()) {
                            if (ProductRef.Scale) {
                                SharedPrefsUtil.putValue(activity, tempKey, MyDialog.celsiusTemper);
                                SharedPrefsUtil.putValue(activity, tempKeyf, (int) (MyDialog.celsiusTemper * 1.8 + 3200));
                            } else {
                                SharedPrefsUtil.putValue(activity, tempKeyf, MyDialog.celsiusTemper);
                                SharedPrefsUtil.putValue(activity, tempKey,
                                        (int) ((MyDialog.celsiusTemper - 3200) / 1.8));
                            }
                        } else {
                            if (ProductRef.Scale) {
                                SharedPrefsUtil.putValue(activity, tempKey, MyDialog.celsiusTemper);
                                SharedPrefsUtil.putValue(activity, tempKeyf, (int) (MyDialog.celsiusTemper * 1.8 + 320));
                            } else {
                                SharedPrefsUtil.putValue(activity, tempKeyf, MyDialog.celsiusTemper);
                                SharedPrefsUtil.putValue(activity, tempKey,
                                        (int) ((MyDialog.celsiusTemper - 320) / 1.8));
                            }
                        }

                        ProductRef.KdRfcDialogSwitchRequest = null;
                        ProductRef.refashScreen = true;
                    }
                });
                break;
            // Neither touching outside nor back closes this prompt. Both setters act on
            // MyDialog.dialog after renewDiaper.
            case RENEW_DIAPER:
                errString = "";
                errInfoString = "Please tap start button when you renew the diaper.";
                MyDialog.renewDiaper("Please tap start button when you renew the diaper.", titleTxtSize);
                MyDialog.dialog.setCanceledOnTouchOutside(false);
                MyDialog.dialog.setCancelable(false);
                break;
            // BLE error image. Closing it leaves MEASURE for MAIN and resets pre_cmd2Lock;
            // BLE_NOT_FOUND below does the same.
            case BLE_NOT_SUPPORT:
                MyDialog.showErrMsgAlert1(R.drawable.not_compiable, true);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE
                                .ordinal()) {
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        }
                        ProductRef.pre_cmd2Lock = 0;

                        MyDialog.cancel();
                    }
                });
                break;
            case BLE_NOT_FOUND:
                MyDialog.showErrMsgAlert1(R.drawable.not_found, true);
                MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE
                                .ordinal()) {
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        }
                        ProductRef.pre_cmd2Lock = 0;
                        MyDialog.cancel();
                    }
                });
                break;
            case UNPLUG:
                // The condition reduces to !isBleScan, so without a BLE scan no dialog appears,
                // whatever bleConnected is. errCode is still recorded.
                if ((!ProductRef.isBleScan && ProductRef.bleConnected)
                        || (!ProductRef.isBleScan && !ProductRef.bleConnected)) {
                    break;
                }
                // Any open dialog is closed first, and the current product is set to PID.NULL
                // before the unlink alert appears.
                MyDialog.cancel();
                ProductRef.curPID = PID.NULL;
                MyDialog.showErrAlert(R.drawable.dialog_unlink, true);

                MyDialog.btnCancel
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ProductRef.screen_type == SCREEN_TYPE.MEASURE
                                        .ordinal()) {
                                    ProductRef.screen_type = SCREEN_TYPE.MAIN
                                            .ordinal();
                                }
                                ProductRef.pre_cmd2Lock = 0;
                                MyDialog.cancel();
                            }
                        });
                break;
            case MATDATE_TEEND:
                MyDialog.MatDayPicker();
                break;
            // No dialog here: resets pre_cmd2Lock and starts automatic measuring.
            case BLE_CON:
                ProductRef.pre_cmd2Lock = 0;
                EvvaVikActivity.MATAutomaticallyMeasuring();
                break;
            // Closes whatever MyDialog has open.
            case NULL:
                MyDialog.cancel();
                break;
            default:
                break;
        }

        // Recorded after every case, non-error dialogs included, so errCode names the last type
        // passed to info. MEM_READ reads errMessage before this point.
        ProductRef.errMessage = true;
        ProductRef.errCode = type;
    }

    /**
     * Returns the hour of day 0..23 from the time wheels. With 24-hour display, wheel1's position
     * is the hour.
     */
    static int getWheelSetting() {
        if (ProductRef.is24Hour) {
            return MyDialog.wheel1.getCurrentItem();
        }
        // 12-hour wheels: wheel1 holds 1..12, wheel3 holds AM/PM
        if (MyDialog.wheel3.getCurrentItem() == 0) {
            // AM: positions 0..10 give hours 1..11, and position 11, labelled 12, gives 0.
            return MyDialog.wheel1.getCurrentItem() < 11 ? MyDialog.wheel1.getCurrentItem() + 1 : 0;
        }
        // PM: positions 0..10 give 13..23 and position 11 gives 12, so position 2 gives 15.
        return MyDialog.wheel1.getCurrentItem() < 11 ? MyDialog.wheel1.getCurrentItem() + 13 : 12;
    }

    /**
     * Stores the time wheels of the dialog just confirmed into the fields that pop names.
     * DENTIST_TIME and HOSPITAL_DOUBLECLICK read wheel positions directly, while every other case
     * converts wheel1 through getWheelSetting.
     */
    static void saveTimeSetting(EvvaVikActivity activity, POP pop) {
        int[] wheelValues = new int[2];
        switch (pop) {
            case DENTIST_TIME:
                wheelValues[0] = 0;
                wheelValues[1] = MyDialog.wheel2.getCurrentItem();
                break;
            case HOSPITAL_DOUBLECLICK:
                wheelValues[0] = MyDialog.wheel1.getCurrentItem();
                wheelValues[1] = MyDialog.wheel2.getCurrentItem();
                break;
            default:
                wheelValues[0] = getWheelSetting();
                wheelValues[1] = MyDialog.wheel2.getCurrentItem();
                break;
        }
        switch (pop) {
            case DENTIST_TIME:
                // Positions 0 and 1 store 2 and 3, and later positions count in steps of 5.
                // Position 4 stores 15, which reopens at position 4.
                if (wheelValues[1] != 0 && wheelValues[1] != 1) {
                    ProductRef.ALARM6_MIN = (wheelValues[1] - 1) * 5;
                } else {
                    ProductRef.ALARM6_MIN = wheelValues[1] + 2;
                }
                // Written to the "data" file under ALARM6_MIN, which DENTIST_TIME reads, and also
                // through SharedPrefsUtil under al1m.
                sharedPreferences.edit().putInt("ALARM6_MIN", ProductRef.ALARM6_MIN).apply();
                SharedPrefsUtil.putValue(activity, "al1m", ProductRef.ALARM6_MIN);
                break;
            case HOSPITAL_DOUBLECLICK:
                // Weight from tens and units wheels, so 6 and 5 give 65. It goes to
                // ProductRef.Weight and to the manual value in SharedPrefsUtil.
                ProductRef.Weight = wheelValues[0] * 10 + wheelValues[1];
                SharedPrefsUtil.KP_7800_KG_MANUAL = wheelValues[0] * 10 + wheelValues[1];
                break;
            case TIME:
                // TIME changes only memory, not preferences, and clears SYSTEM_TIME.
                ProductRef.HOURS = wheelValues[0];
                ProductRef.MINS = wheelValues[1];
                ProductRef.SYSTEM_TIME = false;
                break;
            case REMINDER:
                ProductRef.ALARM_HR = wheelValues[0];
                ProductRef.ALARM_MIN = wheelValues[1];
                SharedPrefsUtil.putValue(activity, "alh", ProductRef.ALARM_HR);
                SharedPrefsUtil.putValue(activity, "alm", ProductRef.ALARM_MIN);
                break;
            case REMINDER1:
                ProductRef.ALARM1_HR = wheelValues[0];
                ProductRef.ALARM1_MIN = wheelValues[1];
                // KI reminders use their own KI-prefixed keys, so they are stored apart from other
                // products' alarms.
                switch (PID.values()[ProductRef.select_type]) {
                    case KI:
                        SharedPrefsUtil.putValue(activity, "KIal1h", ProductRef.ALARM1_HR);
                        SharedPrefsUtil.putValue(activity, "KIal1m", ProductRef.ALARM1_MIN);
                        break;
                    default:
                        SharedPrefsUtil.putValue(activity, "al1h", ProductRef.ALARM1_HR);
                        SharedPrefsUtil.putValue(activity, "al1m", ProductRef.ALARM1_MIN);
                        break;
                }
                break;
            case REMINDER2:
                ProductRef.ALARM2_HR = wheelValues[0];
                ProductRef.ALARM2_MIN = wheelValues[1];
                switch (PID.values()[ProductRef.select_type]) {
                    case KI:
                        SharedPrefsUtil.putValue(activity, "KIal2h", ProductRef.ALARM2_HR);
                        SharedPrefsUtil.putValue(activity, "KIal2m", ProductRef.ALARM2_MIN);
                        break;
                    default:
                        SharedPrefsUtil.putValue(activity, "al2h", ProductRef.ALARM2_HR);
                        SharedPrefsUtil.putValue(activity, "al2m", ProductRef.ALARM2_MIN);
                        break;
                }
                break;
            case REMINDER3:
                ProductRef.ALARM3_HR = wheelValues[0];
                ProductRef.ALARM3_MIN = wheelValues[1];
                switch (PID.values()[ProductRef.select_type]) {
                    case KI:
                        SharedPrefsUtil.putValue(activity, "KIal3h", ProductRef.ALARM3_HR);
                        SharedPrefsUtil.putValue(activity, "KIal3m", ProductRef.ALARM3_MIN);
                        break;
                    default:
                        SharedPrefsUtil.putValue(activity, "al3h", ProductRef.ALARM3_HR);
                        SharedPrefsUtil.putValue(activity, "al3m", ProductRef.ALARM3_MIN);
                        break;
                }
                break;
            case REMINDER4:
                ProductRef.ALARM4_HR = wheelValues[0];
                ProductRef.ALARM4_MIN = wheelValues[1];
                switch (PID.values()[ProductRef.select_type]) {
                    case KI:
                        SharedPrefsUtil.putValue(activity, "KIal4h", ProductRef.ALARM4_HR);
                        SharedPrefsUtil.putValue(activity, "KIal4m", ProductRef.ALARM4_MIN);
                        break;
                    default:
                        SharedPrefsUtil.putValue(activity, "al4h", ProductRef.ALARM4_HR);
                        SharedPrefsUtil.putValue(activity, "al4m", ProductRef.ALARM4_MIN);
                        break;
                }
                break;
            case FILTER_START_TIME:
                // Only the hour and minute of the filter start change; its date stays.
                ProductRef.startCalendar.set(Calendar.HOUR_OF_DAY, wheelValues[0]);
                ProductRef.startCalendar.set(Calendar.MINUTE, wheelValues[1]);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the date wheels. wheel1 position 5 is MyDialog.curYear, wheel2 is the 0-based month,
     * and wheel3 is the day minus one.
     */
    static void saveDateSetting(POP pop) {
        switch (pop) {
            case FILTER_START_DATE:
                ProductRef.startCalendar.set(Calendar.YEAR, MyDialog.wheel1.getCurrentItem() + MyDialog.curYear - 5);
                ProductRef.startCalendar.set(Calendar.MONTH, MyDialog.wheel2.getCurrentItem());
                ProductRef.startCalendar.set(Calendar.DAY_OF_MONTH, MyDialog.wheel3.getCurrentItem() + 1);
                break;
            default:
                // Other dates go to ProductRef with a 1-based month and clear SYSTEM_DATE.
                ProductRef.YEAR = MyDialog.wheel1.getCurrentItem() + MyDialog.curYear - 5;
                ProductRef.MONTH = MyDialog.wheel2.getCurrentItem() + 1;
                ProductRef.DAY = MyDialog.wheel3.getCurrentItem() + 1;
                ProductRef.SYSTEM_DATE = false;
                break;
        }
    }

    /**
     * True for a year from 1913 through the current year. Text that does not parse, including
     * empty or null text, becomes 1912 and fails. "1985" passes, "abc" does not.
     */
    public static boolean isYEARValid(String str) {
        java.util.Date date = new java.util.Date();
        int year;
        try {
            year = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            year = 1912;
        }
        return (1912 < year && date.getYear()+1900>=year);
    }

    /**
     * Shows the records read as maxDataSize - bmpDataTatalData + 1 out of maxDataSize. The guard
     * holds exactly when bmpDataTatalData is at least 1. With 100 in total and 40 left, it shows
     * 61/100.
     */
    public static void updateProgress() {
        if (KpRef.maxDataSize >= KpRef.maxDataSize - KpRef.bmpDataTatalData + 1) {
            MyDialog.percentText.setText((KpRef.maxDataSize - KpRef.bmpDataTatalData + 1) + "/" + KpRef.maxDataSize);
            MyDialog.percentBar.setProgress(KpRef.maxDataSize - KpRef.bmpDataTatalData + 1);
        }
    }

    /**
     * Opens a date picker for birthdayEdit. The current text is the start date if it parses in the
     * medium format, otherwise today. The allowed range runs from 120 years ago through today.
     */
    private static final View.OnClickListener birthdayOcl = new OnClickListener() {

        @Override
        public void onClick(View v) {
            GregorianCalendar defValue = new GregorianCalendar();
            String dateStr = MyDialog.birthdayEdit.getText().toString().trim();

            try {
                java.util.Date date;

                date = DateFormat.getMediumDateFormat(
                        ProductRef.cur_activity).parse(dateStr);
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(date);
                defValue = gc;
            } catch (ParseException e1) {
                e1.printStackTrace();
            } finally {
                // Runs after a ParseException too, so the picker opens even when the field was
                // empty.
                GregorianCalendar minCal, maxCal;

                GregorianCalendar now = new GregorianCalendar();
                minCal = new GregorianCalendar(
                        now.get(Calendar.YEAR) - 120,
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                maxCal = new GregorianCalendar(
                        now.get(Calendar.YEAR) + 0,
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));

                DatepickerDialogFragment.OnPickDateListener pickDateListener = new OnPickDateListener() {
                    @Override
                    public void onPickDate(Calendar cal) {
                        // The chosen date is written back in the medium format that
                        // USER_INFO_INPUT's OK parses.
                        MyDialog.birthdayEdit.setText(DateFormat
                                .getMediumDateFormat(
                                        ProductRef.cur_activity).format(
                                        cal.getTime()));
                    }
                };

                // The picker receives MyDialog.dialog as its parent before that dialog is
                // dismissed and the reference cleared below.
                DialogFragment dialog = DatepickerDialogFragment
                        .newInstance(MyDialog.dialog, defValue, minCal,
                                maxCal, pickDateListener);

                dialog.show(ProductRef.cur_activity.getFragmentManager(),
                        "dialog");
            }
            MyDialog.dialog.dismiss();
            MyDialog.dialog = null;
        }
    };

    /**
     * Pairs with a remote source using the code typed in MyDialog.editText. The task's result is
     * always null.
     */
    private static class NetworkConnect extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            PushPair.Source source = ConnectServerN.getConnentDevics(MyDialog.editText.getText().toString());
            // An unknown code ends the task with nothing stored.
            if (source == null) {
                return null;
            }
            // The source name, then the id and secret from the pairing, go into SharedPrefsUtil
            // statics, and WATEREBACK is raised last.
            SharedPrefsUtil.sourceName = source.getName();
            PushPair pair = ConnectServerN.setConnectDevice(MyDialog.editText.getText().toString(),
                    SharedPrefsUtil.device, SharedPrefsUtil.model);
            SharedPrefsUtil.ID = pair.getId();
            SharedPrefsUtil.secret = pair.getSecret();
            SharedPrefsUtil.WATEREBACK = true;
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }
    }

}
