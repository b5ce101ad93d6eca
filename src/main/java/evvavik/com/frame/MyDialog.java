/*
 * Builds and shows the app's modal dialogs through static methods: error and alarm pop-ups,
 * progress screens, edit forms, wheel pickers for dates, times, temperatures and IDs, and yes/no
 * prompts. Each show method inflates a layout into a new Dialog, caches its widgets in public
 * static fields and wires the button handlers. Later calls such as setProgressPercent, setUser,
 * getResultSuccessfully and getEditingUser read those fields back. The static dialog field holds
 * the current primary dialog. cancel() dismisses it, together with any DialogFragment tagged
 * "dialog", and sets it to null; many show methods call cancel() first. The stackable alarm
 * dialogs, nfcStrAlert, checkDownload and ShowWriteSuccessKD1481Dialog keep their own Dialog
 * objects instead. setContext must supply the Activity before the methods that build on the static
 * context run, and since all of this work touches views it belongs on the UI thread.
 */
package evvavik.com.frame;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.evvavik.dev.R;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.bluetooth.BluetoothList;
import evvavik.com.cloud.BackupDownloadTask;
import evvavik.com.filter.UiProcessor;
import evvavik.com.filter.UiTodo;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.com.wheel.AbstractWheelTextAdapter;
import evvavik.com.wheel.ArrayWheelAdapter;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.OnWheelChangedListener;
import evvavik.com.wheel.ProductAdapter;
import evvavik.com.wheel.WheelView;
import evvavik.dialog.HeightPickerDialogFragment;
import evvavik.kb.KbRef;
import evvavik.kd.KdRef;
import evvavik.misc.FeetInch;
import evvavik.ou21010518.DBConnection4Lock;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.DialogSwitch;
import evvavik.pub.User;
import evvavik.ui.language.LangDownloadTask;
import evvavik.ui.language.Language_Other;
import evvavik.ui.language.OtherLangItem;

/**
 * All methods are static, so every dialog shares one set of widget references. Each show method
 * overwrites the references the previous one left, so code that reads a field later sees the
 * widget of whichever dialog was built last, even if that dialog is already closed.
 */
public class MyDialog {
    private static final String TAG = MyDialog.class.getSimpleName();
    int pw[] = {27, 19, 30, 6, 52, 27};
    private static final int CURRENT = 0;                                 //< Current value column of temperBuf
    private static final int MAX = 1;                                     //< Maximum value column of temperBuf
    private static final int MIN = 2;                                     //< Minimum value column of temperBuf
    public static ImageView typeView, funcView;
    public static TextView typeTxt, msgTxt, msgTxt1;
    public static EditText nameEdit, emailEdit, prefixEdit, phoneEdit;
    public static EditText firstNameEdit, lastNameEdit, birthdayEdit;
    public static EditText idEt;
    public static RadioGroup genderRadioGroup;
    public static RadioButton maleRadioButton, femaleRadioButton;
    public static EditText passwordEt, yearEdit, heightEdit;
    public static EditText uidEdit;
    public static TextView idTxt;
    public static TextView passwwordTxt;
    public static EditText writeuid;
    public static TextView percentText;
    public static ProgressBar percentBar;
    public static ImageView user1Img, user2Img, user3Img, user4Img, user5Img;
    public static EditText editText;
    public static Spinner popupSpinner;
    /**
     * Entries for the spinner in showEditCardInfoAlert. The card's country index selects one of
     * them, and index 0 holds the "---" placeholder, so a stored index must lie between 0 and 6.
     */
    public static String Country[] = {"---", "TWN", "USA", "UKR", "IDN", "CHN", "DEU"};

    public static WheelView wheel1, wheel2, wheel3, wheel4;
    /**
     * The Activity set through setContext. Most show methods build their Dialog, load fonts and
     * resolve resources from it, so it must be set before they run or they fail with a
     * NullPointerException. Some methods use EvvaVikActivity.activity or a Context parameter
     * instead.
     */
    private static Activity context;
    public static DatePicker datePicker;
    /**
     * dialog is the primary dialog that cancel() closes and sets to null; show methods that skip
     * cancel() simply replace this reference. dialog2 is used only by
     * ShowWriteSuccessKD1481Dialog, so that overlay can sit above the primary dialog without
     * displacing it.
     */
    public static Dialog dialog, dialog2;
    public static Button btnCancel;
    public static Button btnOK;
    public static CheckBox checkBox;
    static ImageView imgMsg;
    public static Button btnImg;
    /**
     * Year read from the calendar when dateAler opens. It is the top of the year wheel, whose
     * values run from curYear - 5 to curYear, and the wheel listener turns an item index back into
     * a year from this base.
     */
    public static int curYear;
    /**
     * Labels for the confirm, decline and stop buttons. The show methods set them together with
     * the typeface loaded from the mydigitalfont.ttf asset.
     */
    private static String OK_str = "<";
    private static String NO_str = ">", STOP_str = "=";
    /**
     * Also written by the country spinner in showEditCardInfoAlert, which stores the spinner
     * position here. getEditingUser copies this value into the user's gender before the radio
     * buttons may override it.
     */
    public static int iSelectSex_;//性別
    public static Button btn001, btn002, btn003;
    /**
     * Filled by temperatureAler and glucoseAler from their arguments, then rewritten by
     * temperatureAler_wheel_draw on every wheel change. Because it is static, opening a second
     * picker overwrites the state of the first. Row 0 is written only by the sign wheel's
     * listener.
     */
    private static int[][] temperBuf = new int[3][3];          //< Temperature parameters: row 1 integer part, row 2 decimal part
    /**
     * Result of the temperature and glucose pickers, in units of 1/div: with div 100, a value of
     * 3675 means 36.75. temperatureAler_wheel_draw clamps it to [tempMin, tempMax] and negates it
     * when the sign wheel is on its second item.
     */
    public static int celsiusTemper;
    public static String UidStr, NameStr, EmailStr;
    static ImageView imgMsg_left_hand, imgMsg_right_hand;
    /**
     * The animation view of the MAT progress dialog. showMATProgressAlert assigns it and
     * getResultSuccessfully loads the success animation into it, so the progress dialog must be
     * opened first.
     */
    public static ImageView iv;

    /**
     * Replaces any current dialog with one that shows the image imgID and the number num. Its
     * single button closes the dialog and then ends the whole process with System.exit(0), so
     * nothing after that tap runs in this app.
     */
    public static void showFilterMsgAlert(int imgID, int num) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "mydigitalfont.ttf");
        // A window feature has to be requested before setContentView, because Android throws once
        // content has been added. Every method in this class keeps that order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        imgMsg.setImageResource(imgID);
        TextView eCode = (TextView) dialog.findViewById(R.id.textView1);
        eCode.setText(num + "");
        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                MyDialog.dialog = null;
                System.exit(0);
            }
        });
        dialog.show();
    }


    /**
     * Shows a success icon as a floating overlay in dialog2, leaving the primary dialog field
     * untouched. The layout's buttons and text area are hidden, so the only way to close it is to
     * tap its background.
     */
    public static void ShowWriteSuccessKD1481Dialog() {
        dialog2 = new Dialog(EvvaVikActivity.activity);
        dialog2.setContentView(R.layout.main_dialog_with_text);
        // A dim amount of zero and a transparent window background keep the screen behind fully
        // visible, so only the success icon appears over it.
        dialog2.getWindow().setDimAmount(0.0f);
        dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The ids are crossed here: btnCancel gets buttonOK and btnOK gets buttonCancel. Both
        // buttons are hidden below, so the only effect is that the static references now point at
        // this overlay's buttons.
        MyDialog.btnCancel = (Button) dialog2.findViewById(R.id.buttonOK);
        MyDialog.btnOK = (Button) dialog2.findViewById(R.id.buttonCancel);
        MyDialog.imgMsg = (ImageView) dialog2.findViewById(R.id.imageViewMsg);
        MyDialog.imgMsg.setImageResource(R.drawable.ic_success);

        final LinearLayout bg_tmp = (LinearLayout) dialog2.findViewById(R.id.background);
        final LinearLayout textBG = (LinearLayout) dialog2.findViewById(R.id.relativeLayout2);
        bg_tmp.setBackgroundColor(Color.TRANSPARENT);
        // A tap anywhere on the background closes the overlay and also the primary dialog if that
        // is showing. dialog2 is not set to null, so it keeps pointing at the dismissed overlay.
        bg_tmp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog2 != null) dialog2.dismiss();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // INVISIBLE, rather than GONE, keeps the space of the buttons and the text area in the
        // layout, so the icon stays where the layout normally places it.
        MyDialog.btnCancel.setVisibility(View.INVISIBLE);
        MyDialog.btnOK.setVisibility(View.INVISIBLE);
        textBG.setVisibility(View.INVISIBLE);
        dialog2.show();
    }


    /**
     * Error dialog with one image and a single closing button. It replaces any current primary
     * dialog, and when warning is true the image blinks to draw attention.
     */
    public static void showErrAlert(int imgID, final boolean warning) {
        cancel();
        dialog = new Dialog(EvvaVikActivity.activity);
        Typeface font = Typeface.createFromAsset(EvvaVikActivity.activity.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        imgMsg.setImageResource(imgID);
        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        // Alpha goes from 0.3 to 1.0 over one second and repeats forever in the default RESTART
        // mode, so each second the image brightens and then jumps back to dim.
        if (warning) {
            Animation startAnimation = new AlphaAnimation(0.3f, 1.0f);
            startAnimation.setDuration(1000);
            startAnimation.setRepeatCount(Animation.INFINITE);
            imgMsg.setAnimation(startAnimation);
        }
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shows a disconnection notice with no usable buttons, sized to 90% of the screen. buttonOK is
     * removed with GONE, buttonCancel is kept only as invisible space, and touches outside are
     * ignored. Only the back key or a later cancel() call closes it.
     */
    public static void bledisConAlert(int imgID) {
        cancel();
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // The window exists as soon as the Dialog is constructed, so its size can be set before
        // any content is added. On a 1080×1920 pixel display the 0.9 factor gives 972×1728,
        // truncated to whole pixels.
        Window window = dialog.getWindow();

        //設置彈跳出的view大小
        if (window != null) {
            Log.d("rob", "window != null");
            // FLAG_FULLSCREEN hides the status bar while this dialog's window is in front.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 設定寬度
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * 0.9);
            params.height = (int) (metrics.heightPixels * 0.9);
            window.setAttributes(params);
        }

        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_dialog_with_text);
        MyDialog.btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        MyDialog.btnOK = (Button) dialog.findViewById(R.id.buttonOK);
        MyDialog.imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        MyDialog.imgMsg.setImageResource(imgID);
        MyDialog.btnOK.setVisibility(View.GONE);
        MyDialog.btnCancel.setVisibility(View.INVISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Connection-in-progress notice. The image always blinks whatever warning says, the only
     * button is invisible and outside taps are ignored, so the dialog stays until the back key or
     * cancel() removes it.
     */
    public static void bleConAlert(int imgID, final boolean warning) {
        cancel();
        dialog = new Dialog(EvvaVikActivity.activity);
        Typeface font = Typeface.createFromAsset(EvvaVikActivity.activity.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        imgMsg.setImageResource(imgID);
        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        Animation startAnimation = new AlphaAnimation(0.3f, 1.0f);
        startAnimation.setDuration(1000);
        startAnimation.setRepeatCount(Animation.INFINITE);
        imgMsg.setAnimation(startAnimation);
        btnCancel.setVisibility(View.INVISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Variant of showErrAlert for a layout with two hand images instead of one message image. Its
     * single button closes through cancel().
     */
    public static void showErrAlert(final boolean warning) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_4_dialog);
        MyDialog.btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        imgMsg_left_hand = (ImageView) dialog.findViewById(R.id.imageViewMsg_left_hand);
        imgMsg_right_hand = (ImageView) dialog.findViewById(R.id.imageViewMsg_right_hand);
        MyDialog.btnCancel.setText(OK_str);
        MyDialog.btnCancel.setTextSize(ProductRef.wheelTextSize);
        MyDialog.btnCancel.setTypeface(font);
        // Both animations begin after a one-second offset. The left hand fades in from 0.3 to 1.0
        // while the right fades out from 1.0 to 0.3, so the two images alternate in brightness as
        // long as the dialog is shown.
        if (warning) {
            Animation startAnimation = new AlphaAnimation(0.3f, 1.0f);
            startAnimation.setDuration(1000);
            startAnimation.setStartOffset(1000);
            startAnimation.setRepeatCount(Animation.INFINITE);
            Animation endAnimation = new AlphaAnimation(1.0f, 0.3f);
            endAnimation.setDuration(1000);
            endAnimation.setStartOffset(1000);
            endAnimation.setRepeatCount(Animation.INFINITE);
            imgMsg_left_hand.setAnimation(startAnimation);
            imgMsg_right_hand.setAnimation(endAnimation);
        }
        MyDialog.btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        dialog.show();
    }

    /**
     * Main alarm and message dialog, sized to 90% of the screen and closed only through its single
     * button or the back key. funID chooses the button's label and behaviour, and for funID 1 it
     * also chooses how the message is prefixed.
     */
    public static void showErrMsgAlert(final int imgID, String msg, int funID) {
        Log.d("blueDialog", "msg: " + msg);
        // Raised before anything else so other code sees a dialog as pending. This method never
        // clears the flag; the stackable dialogs' OK handlers clear it, and only when no primary
        // dialog is tracked.
        SharedPrefsUtil.isDialogShowing = true;
        cancel();
        dialog = new Dialog(EvvaVikActivity.activity);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();

        //設置彈跳出的view大小
        if (window != null) {
            Log.d("rob", "window != null");
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 設定寬度
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = EvvaVikActivity.activity.getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * 0.9);
            params.height = (int) (metrics.heightPixels * 0.9);
            window.setAttributes(params);
        }
        Typeface font = Typeface.createFromAsset(EvvaVikActivity.activity.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_dialog_with_text);
        btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        btnOK = (Button) dialog.findViewById(R.id.buttonOK);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        imgMsg.setImageResource(imgID);
        // The layout has two buttons. Removing buttonOK leaves buttonCancel as the only control,
        // and funID below sets its label and action.
        btnOK.setVisibility(View.GONE);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        // funID 0 closes the dialog. funID 1 acknowledges an alarm, may chain a reminder dialog
        // and prefixes the message with its subject. funID 2 restarts the unplug sound and resets
        // the alarm state when the dialog is cancelled. Any other value leaves the button without
        // a click handler.
        switch (funID) {
            case 0:
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
                break;
            case 1:
                btnCancel.setText(OK_str);
                btnCancel.setTextSize(ProductRef.wheelTextSize);
                btnCancel.setTypeface(font);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel() runs first because it sets the static dialog to null. The
                        // reminder dialog then takes over that field, so the two calls after it
                        // act on the new dialog and stop back-key and outside-tap cancellation.
                        cancel();
                        try {
                            String deviceName = ProductRef.bleDevice.getName();
                            // An unset bleDevice or a null device name throws here. The empty
                            // catch swallows it, so in that case the reminder is simply not shown.
                            if (deviceName.equals("KS-4390")) {
                                MyDialog.showErrMsgStrAlertDiaper("Reminder again after 5 minutes?", 60);
                                MyDialog.dialog.setCanceledOnTouchOutside(false);
                                MyDialog.dialog.setCancelable(false);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                // The message gains a first line that names its subject: the iBeacon device name
                // while a BLE scan is active, otherwise the full name of the user with id
                // ProductRef.userId. The result is the name, a newline, then the original text.
                if (ProductRef.isBleScan) {
                    msg = String.format("%s\n%s", BluetoothList.iBeaconDviec.getName(), msg);
                } else {
                    User user = User.load(context, ProductRef.userId);
                    if (user.getFullName() != null) {
                        msg = String.format("%s\n%s", user.getFullName(), msg);
                    }
                }
                break;
            case 2:
                // Any sound that is already playing is stopped before isPlayMusic starts the
                // UNPLUG sound, so that sound does not start over another one from the same
                // player.
                if (EvvaVikActivity.activity.mediaPlayer.isPlaying()) {
                    EvvaVikActivity.activity.mediaPlayer.stop();
                }
                EvvaVikActivity.activity.isPlayMusic("UNPLUG");
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This cancels through the Dialog itself, not MyDialog.cancel(). The
                        // cancel listener below still runs, but the static reference and the
                        // errMessage and errCode reset of cancel() are skipped.
                        MyDialog.dialog.cancel();
                    }
                });

                // Runs on every cancellation path: the back key, the button above, or
                // MyDialog.cancel(), whose call to Dialog.cancel() delivers the cancel message. It
                // clears the alarm and reconnect flags, stops the sound, returns a MEASURE screen
                // to MAIN and zeroes pre_cmd2Lock.
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SharedPrefsUtil.isMATAlarmPlaying = false;
                        if (EvvaVikActivity.activity.mediaPlayer.isPlaying()) {
                            EvvaVikActivity.activity.mediaPlayer.stop();
                        }
                        SharedPrefsUtil.BLE_RECONNECTING_FAILED = false;
                        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                        }
                        ProductRef.pre_cmd2Lock = 0;
                    }
                });
                break;
        }
        // Set after the switch because funID 1 may have prefixed msg. The text size is 1.3 times
        // litTitleSize.
        MyDialog.msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        MyDialog.msgTxt.setText(msg);
        MyDialog.msgTxt.setTextSize(ProductRef.litTitleSize * 1.3f);
        dialog.show();
    }

    /**
     * Low-battery alert in its own Dialog, independent of the static dialog. cancel() never closes
     * it, and it can appear above the primary dialog. Unless ignoreLastMsg is true, the call is
     * dropped while another stackable alert is still open, so only a forcing caller can stack a
     * second one.
     */
    public static void showBatErrMsg(final int imgID, String msg, boolean ignoreLastMsg) {
        if (!ignoreLastMsg) {
            if (SharedPrefsUtil.isStackableDialogShowing) {
                return;
            }
        }
        // Both flags stay set until OK is pressed. isDialogShowing is cleared there only when no
        // primary dialog exists, so the flag keeps reporting the primary dialog if one is still
        // up.
        SharedPrefsUtil.isStackableDialogShowing = true;
        SharedPrefsUtil.isDialogShowing = true;

        final Dialog stackableDialog = new Dialog(context);
        stackableDialog.setCanceledOnTouchOutside(false);
        Window window = stackableDialog.getWindow();

        //設置彈跳出的view大小
        if (window != null) {
            Log.d("rob", "window != null");
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 設定寬度
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The 0.8 factor makes the window 80% of the display in each direction, for example
            // 864×1536 on a 1080×1920 screen.
            params.width = (int) (metrics.widthPixels * 0.8);
            params.height = (int) (metrics.heightPixels * 0.8);
            window.setAttributes(params);
        }
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        stackableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stackableDialog.setContentView(R.layout.low_bat_layout);
        final Button btnOK = (Button) stackableDialog.findViewById(R.id.buttonOK);
        ((ImageView) stackableDialog.findViewById(R.id.imageViewMsg)).setImageResource(imgID);

        TextView msgTxt = (TextView) stackableDialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);
        msgTxt.setTextSize(ProductRef.litTitleSize * 1.6f);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static primary dialog at tap time. While one is still tracked,
                // isDialogShowing is left true for it. The stackable flag, the MAT alarm flag and
                // the sound are always cleared.
                if (dialog == null) {
                    SharedPrefsUtil.isDialogShowing = false;
                }
                SharedPrefsUtil.isStackableDialogShowing = false;
                SharedPrefsUtil.isMATAlarmPlaying = false;
                if (EvvaVikActivity.activity.mediaPlayer.isPlaying()) {
                    EvvaVikActivity.activity.mediaPlayer.stop();
                }
                stackableDialog.cancel();
            }
        });
        btnOK.setText(OK_str);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);

        stackableDialog.show();
    }

    /**
     * Same flow, guard and flags as showBatErrMsg, but it uses the generic text layout. That
     * layout's buttonCancel gets no label or handler here.
     */
    public static void showErrMsgMATAlertStackable(final int imgID, String msg, boolean ignoreLastMsg) {
        if (!ignoreLastMsg) {
            if (SharedPrefsUtil.isStackableDialogShowing) {
                return;
            }
        }
        SharedPrefsUtil.isStackableDialogShowing = true;
        SharedPrefsUtil.isDialogShowing = true;

        final Dialog stackableDialog = new Dialog(context);
        stackableDialog.setCanceledOnTouchOutside(false);
        Window window = stackableDialog.getWindow();

        //設置彈跳出的view大小
        if (window != null) {
            Log.d("rob", "window != null");
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 設定寬度
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * 0.8);
            params.height = (int) (metrics.heightPixels * 0.8);
            window.setAttributes(params);
        }
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        stackableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stackableDialog.setContentView(R.layout.main_dialog_with_text);
        final Button btnOK = (Button) stackableDialog.findViewById(R.id.buttonOK);
        ((ImageView) stackableDialog.findViewById(R.id.imageViewMsg)).setImageResource(imgID);

        TextView msgTxt = (TextView) stackableDialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);
        msgTxt.setTextSize(ProductRef.litTitleSize * 1.6f);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    SharedPrefsUtil.isDialogShowing = false;
                }
                SharedPrefsUtil.isStackableDialogShowing = false;
                SharedPrefsUtil.isMATAlarmPlaying = false;
                if (EvvaVikActivity.activity.mediaPlayer.isPlaying()) {
                    EvvaVikActivity.activity.mediaPlayer.stop();
                }
                stackableDialog.cancel();
            }
        });
        btnOK.setText(OK_str);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);

        stackableDialog.show();
    }

    /**
     * Fatal-error dialog. It replaces any current dialog, and its single button closes it and then
     * ends the process with System.exit(0).
     */
    public static void showErrMsgAlert1(final int imgID, final boolean warning) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_3_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        imgMsg.setImageResource(imgID);
        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                dialog = null;
                System.exit(0);
            }
        });

        dialog.show();
    }

    /**
     * Takes its own Context, which hides the static context inside this method, so the dialog can
     * be built on whatever context the caller passes. An imgID of 0 returns at once and leaves any
     * current dialog open.
     */
    public static void showErrMsgMATAlertForMessenger(Context context, final int imgID, String msg) {
        if (imgID == 0) {
            return;
        }
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_dialog_with_text);
        MyDialog.btnOK = (Button) dialog.findViewById(R.id.buttonOK);
        btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        MyDialog.imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        MyDialog.imgMsg.setImageResource(imgID);
        MyDialog.msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        MyDialog.msgTxt.setText(msg);
        MyDialog.msgTxt.setTextSize(ProductRef.litTitleSize * 1.3f);
        MyDialog.btnOK.setVisibility(View.GONE);
        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the Dialog directly, so cancel()'s reset of errMessage and
                // errCode is skipped and the static reference stays set.
                MyDialog.dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Opens the user edit form and fills it from shared preferences: gender from UserRadio, the
     * birthday from UserBirthday and the height from UserHeight. It does not call cancel() first;
     * it only replaces the static dialog reference. getEditingUser later reads these same static
     * fields back into a User.
     */
    public static void showEditbarcodeAlert(int imgID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_dialog_2);
        ScrollView ly = (ScrollView) dialog.findViewById(R.id.dialog_user);
        ViewGroup.LayoutParams lp = ly.getLayoutParams();
        // The ScrollView width is forced to ProductRef.dialogWidth, so the form keeps the same
        // width whatever its content.
        lp.width = ProductRef.dialogWidth;
        ly.setLayoutParams(lp);
        msgTxt = (TextView) dialog.findViewById(R.id.username);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        imgMsg.setImageResource(imgID);
        uidEdit = (EditText) dialog.findViewById(R.id.editTextUid);
        firstNameEdit = (EditText) dialog.findViewById(R.id.firstNameEt);
        lastNameEdit = (EditText) dialog.findViewById(R.id.lastNameEt);
        birthdayEdit = (EditText) dialog.findViewById(R.id.birthdayEt);
        heightEdit = (EditText) dialog.findViewById(R.id.et_height);
        genderRadioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroupGender);
        maleRadioButton = (RadioButton) dialog.findViewById(R.id.radioButtonMale);
        femaleRadioButton = (RadioButton) dialog.findViewById(R.id.radioButtonFemale);

        funcView = (ImageView) dialog.findViewById(R.id.imageViewscan);
        if (KdRef.getProduct() == KdRef.PRODUCT.CBT) {
            funcView.setImageResource(R.drawable.barcodereaduser);
        }
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTypeface(font);

        // A stored 0 selects male; any other value selects female.
        if (SharedPrefsUtil.getValue(EvvaVikActivity.activity, "UserRadio", 0) == 0) {
            maleRadioButton.setChecked(true);
            femaleRadioButton.setChecked(false);
        } else {
            maleRadioButton.setChecked(false);
            femaleRadioButton.setChecked(true);
        }
        // Today's date is the fallback when no birthday is stored. It uses the same medium date
        // format that getEditingUser parses, so an untouched field still parses.
        Date today = new Date();
        java.text.DateFormat format = DateFormat.getMediumDateFormat(context);
        String date = format.format(today);
        String year = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "UserBirthday", date);
        birthdayEdit.setText(year);


        int savehight = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "UserHeight", 165);
        // Imperial display is used if the KB height unit is 1 or imperial units are on. FeetInch
        // converts the stored centimetres; the metric branch appends " cm", which getEditingUser
        // strips again. With the default, metric shows "165 cm".
        if (1 == KbRef.getHeightUnit() || ProductRef.isImperialUnits) {
            heightEdit.setText(new FeetInch(savehight).toString());
        } else {
            heightEdit.setText(String.valueOf(savehight) + " cm");
        }

        funcView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only CBT products get the barcode icon and react to a tap, which logs and closes
                // the form.
                if (KdRef.getProduct() == KdRef.PRODUCT.CBT) {
                    System.out.println("barCode start");
                    cancel();
                }

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Card info form. yearEdit is filled from the card's group and heightEdit from its serial. A
     * spinner lists the Country codes with the card's country index preselected.
     */
    public static void showEditCardInfoAlert(int imgID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_dialog_3);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        imgMsg.setImageResource(imgID);
        yearEdit = (EditText) dialog.findViewById(R.id.editTextY);
        heightEdit = (EditText) dialog.findViewById(R.id.editTextH);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTypeface(font);

        yearEdit.setText(ProductRef.cardinfo.getGroup());
        heightEdit.setText(ProductRef.cardinfo.getSn());


        popupSpinner = (Spinner) dialog.findViewById(R.id.spinner1);
        ArrayAdapter<String> adsex = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Country);
        adsex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        popupSpinner.setAdapter(adsex);
        popupSpinner.setSelection(ProductRef.cardinfo.getCountryIndex());
        // The selected position is stored in iSelectSex_, the field getEditingUser copies into a
        // user's gender, so this spinner changes what that method reads.
        popupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                       iSelectSex_ = position;
                                                       Log.v("Hospital 2", "sel=" + position);
                                                   }

                                                   public void onNothingSelected(AdapterView<?> parent) {

                                                   }
                                               }
        );

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * User name, birthday and gender form. It resizes the same way as showEditbarcodeAlert but
     * loads no stored values, and the name fields go through a byte-length filter.
     */
    public static void showEditUserInfoAlert(int imgID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_dialog_4);
        ScrollView ly = (ScrollView) dialog.findViewById(R.id.dialog);
        ViewGroup.LayoutParams lp = ly.getLayoutParams();
        lp.width = ProductRef.dialogWidth;
        ly.setLayoutParams(lp);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        imgMsg.setImageResource(imgID);
        firstNameEdit = (EditText) dialog.findViewById(R.id.firstNameEt);
        lastNameEdit = (EditText) dialog.findViewById(R.id.lastNameEt);
        birthdayEdit = (EditText) dialog.findViewById(R.id.birthdayEt);
        genderRadioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroupGender);
        maleRadioButton = (RadioButton) dialog.findViewById(R.id.radioButtonMale);
        femaleRadioButton = (RadioButton) dialog.findViewById(R.id.radioButtonFemale);
        // Rejects an edit when the existing text plus the inserted text exceeds 19 bytes in UTF-8.
        // For example, 18 ASCII letters plus "é" (2 bytes) makes 20, so the insertion is dropped
        // by returning "". Returning null keeps the input unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String newVal = dest.toString() + source.toString();
                byte[] byteArray = newVal.getBytes(Charset.forName("UTF-8"));
                if (byteArray.length > 19) {
                    return "";
                }
                return null;
            }
        };
        firstNameEdit.setFilters(new InputFilter[]{filter});
        lastNameEdit.setFilters(new InputFilter[]{filter});
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }


    /**
     * Swaps the MAT progress animation in iv for the success animation, then shows str in
     * percentText once the animation has been ready for a while. It needs showMATProgressAlert to
     * have set iv and percentText.
     */
    public static void getResultSuccessfully(final String str) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the UI thread. The handler has no handleMessage, so message 2 acts only as
        // a marker.
        final Handler mHandler = new Handler();
        Glide
                .with(context)
                .load(R.drawable.view_progress_successfully)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Queues the marker 1.3 seconds after the animation is ready. It stays
                        // pending for that long and is then delivered and removed.
                        mHandler.sendEmptyMessageDelayed(2, 1300);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(MyDialog.iv, 1));

        // Polls every 700 ms until it finds the marker pending. Because 700 is below the 1300 ms
        // window, at least one poll falls inside it. It then shows str and requests a screen
        // refresh. If the load fails, no marker is queued and the poll keeps repeating.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHandler.hasMessages(2)) {
                    MyDialog.percentText.setText(str);
                    ProductRef.refashScreen = true;
                } else {
                    mHandler.postDelayed(this, 700);
                }
            }
        });
    }

    /**
     * Single-wheel picker over the MAT trend choices. There is only an OK button, and it just
     * requests a screen refresh and closes.
     */
    public static void MatDayPicker() {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.number_picker_dialog);


        WheelView dayWheel = (WheelView) dialog.findViewById(R.id.np);
        String array[] = SharedPrefsUtil.MATDATE_TREND;
        // The wheel values are indices 0 to length - 1 into MATDATE_TREND, not the strings
        // themselves. A three-entry array gives 0, 1 and 2.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, 0, array.length - 1);
        dayWheel.setViewAdapter(numericWheelAdapter1);
        dayWheel.setCurrentItem(SharedPrefsUtil.TREND_POS);
        // Every wheel turn writes TREND_POS at once, so the selection is kept even if the dialog
        // is closed with the back key instead of OK.
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                SharedPrefsUtil.TREND_POS = newValue;
            }
        });

        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnOK.setTextSize(18);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductRef.refashScreen = true;
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Text entry prompt whose two buttons both just close it. It does not call cancel() first, so
     * it replaces the static dialog reference.
     */
    public static void enterSixPen() {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);
        editText = (EditText) dialog.findViewById(R.id.editText2);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(18);
        btnOK.setTextSize(18);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        dialog.show();
    }

    /**
     * Same prompt layout as enterSixPen, with the message "Please enter name". The message view is
     * stored in percentText, so setProgressPercent would write into it while this is the latest
     * dialog.
     */
    public static void changeName() {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_dialog);
        percentText = (TextView) dialog.findViewById(R.id.TextViewMsg);
        editText = (EditText) dialog.findViewById(R.id.editText2);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        percentText.setText("Please enter name");
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(18);
        btnOK.setTextSize(18);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        dialog.show();

    }

    /**
     * Name and email form. NO closes it, while OK only logs the card's stored email and leaves the
     * dialog open.
     */
    public static void showEditAlert(int imgID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        imgMsg.setImageResource(imgID);
        nameEdit = (EditText) dialog.findViewById(R.id.editTextName);
        emailEdit = (EditText) dialog.findViewById(R.id.editTextEmail);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("dialog", "email" + ProductRef.cardinfo.getEmail());
            }
        });
        dialog.show();
    }

    /**
     * Phone prefix, phone number and email form, filled from the card info, with digit-only fields
     * that share one length limit.
     */
    public static void showEmailPhoneEditAlert(int imgID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_dialog5);
        ScrollView ly = (ScrollView) dialog.findViewById(R.id.dialog);
        ViewGroup.LayoutParams lp = ly.getLayoutParams();
        lp.width = ProductRef.dialogWidth;
        ly.setLayoutParams(lp);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        imgMsg.setImageResource(imgID);
        prefixEdit = (EditText) dialog.findViewById(R.id.editTextPrefix);
        phoneEdit = (EditText) dialog.findViewById(R.id.editTextPhone);
        emailEdit = (EditText) dialog.findViewById(R.id.editTextEmail);
        // The card values are loaded before the filters are attached, so they appear as stored
        // even if they are longer than the limit or contain non-digits.
        prefixEdit.setText(ProductRef.cardinfo.getPhonePrefix());
        phoneEdit.setText(ProductRef.cardinfo.getPhone());
        emailEdit.setText(ProductRef.cardinfo.getEmail());

        int MAXNUM = 14;
        // Limits the prefix and number together, using the lengths before the keystroke. At 13
        // combined characters one more is accepted; at 14 any insertion is refused, so typing one
        // character at a time stops at 14. Returning "" drops the insertion and null keeps it.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String newVal = prefixEdit.getText().toString() + phoneEdit.getText().toString();
                int len = newVal.length();
                if (len >= MAXNUM) {
                    return "";
                }
                return null;
            }
        };

        // Refuses any insertion that contains a non-digit. Deletions pass because their empty
        // source matches the pattern.
        InputFilter numbers = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (!source.toString().matches("^[0-9]*$")) {
                    return "";
                }
                return null;
            }
        };

        // Both filters apply to both fields, so input must be digits and also fit the shared
        // limit.
        prefixEdit.setFilters(new InputFilter[]{filter, numbers});
        phoneEdit.setFilters(new InputFilter[]{filter, numbers});


        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        Log.v("email", "emailA" + ProductRef.cardinfo.getEmail());
        dialog.show();
    }

    /**
     * "Not linked" notice with no buttons, built on the given Activity. Apart from the back key,
     * only cancel() or cancel(Activity) closes it.
     */
    public static void showWaitConnectAlert(Activity c) {
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_no_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        imgMsg.setImageResource(R.drawable.dialog_unlink);
        dialog.show();
    }

    /**
     * Central close path used by most buttons. It first dismisses a DialogFragment tagged "dialog"
     * in ProductRef.cur_activity. If a primary dialog is tracked, it then resets
     * ProductRef.errMessage and errCode, closes the dialog and sets the field to null even if
     * closing throws. With nothing open, only the fragment check runs. ProductRef.cur_activity
     * must be set for that check.
     */
    public static void cancel() {
        dismissDialogFragment(ProductRef.cur_activity);
        if (dialog != null) {
            ProductRef.errMessage = false;
            ProductRef.errCode = 0;
            try {
                // dismiss() is followed by cancel(). cancel() still delivers the cancel message to
                // any OnCancelListener, such as the one showErrMsgAlert installs for funID 2.
                // Exceptions are logged rather than passed to the caller.
                dialog.dismiss();
                dialog.cancel();
            } catch (Exception e) {
                Log.w(TAG, "Cancel Dialog " + e.getMessage());
            } finally {
                dialog = null;
            }
        }
    }

    /**
     * Same as cancel(), but it checks for the fragment in the given Activity, for callers whose
     * activity is not ProductRef.cur_activity.
     */
    public static void cancel(Activity c) {
        dismissDialogFragment(c);
        if (dialog != null) {
            ProductRef.errMessage = false;
            ProductRef.errCode = 0;
            try {
                dialog.dismiss();
                dialog.cancel();
            } catch (Exception e) {
                Log.w(TAG, "Cancel Dialog " + e.getMessage());
            } finally {
                dialog = null;
            }
        }
    }


    /**
     * Progress dialog with a percentage text, a progress bar and a closing button.
     * setProgressPercent drives it afterwards.
     */
    public static void showProgressAlert(final Activity c, int imgID) {

        dialog = new Dialog(c);
        Typeface font = Typeface.createFromAsset(c.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        btnCancel.setText(OK_str);
        btnCancel.setEnabled(true);
        percentText = (TextView) dialog.findViewById(R.id.textViewPercent);
        percentText.setTextColor(Color.BLACK);
        // Called before percentBar is looked up. This works because a value of 0 only sets the
        // text; the branch that touches percentBar needs 100 or more.
        setProgressPercent(0);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        typeView.setImageResource(imgID);
        percentBar = (ProgressBar) dialog.findViewById(R.id.progressBarPercent);
        percentBar.setIndeterminateDrawable(c.getResources().getDrawable(R.drawable.progressbar));
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * MAT progress dialog. The title goes in percentText, and Glide plays an animated waiting
     * drawable in iv. getResultSuccessfully later replaces that animation. The button cancels
     * through the Dialog directly, so the static reference stays set.
     */
    public static void showMATProgressAlert(final Activity c, int imgID, String title) {
        dialog = new Dialog(c);
        Typeface font = Typeface.createFromAsset(c.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_mat);
        percentText = (TextView) dialog.findViewById(R.id.textViewPercent);
        percentText.setText(title);
        percentText.setTextColor(Color.BLACK);
        ImageView typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        typeView.setImageResource(imgID);
        iv = (ImageView) dialog.findViewById(R.id.progressBarPercent);
        // The second argument of GlideDrawableImageViewTarget is the maximum loop count, so the
        // animated drawable plays once.
        Glide.with(c)
                .load(R.drawable.view_progress_waiting)
                .into(new GlideDrawableImageViewTarget(iv, 1));

        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        btnCancel.setText(OK_str);
        btnCancel.setEnabled(true);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Message-only progress dialog with an indeterminate bar and no button. It replaces the static
     * dialog and the percent references.
     */
    public static void showProgress1Alert(final Activity c, int strID) {
        dialog = new Dialog(c);
        Typeface font = Typeface.createFromAsset(c.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress3_dialog);
        percentText = (TextView) dialog.findViewById(R.id.textViewPercent);
        percentText.setTextColor(Color.BLACK);
        percentText.setText(strID);
        percentBar = (ProgressBar) dialog.findViewById(R.id.progressBarPercent);
        percentBar.setIndeterminateDrawable(c.getResources().getDrawable(R.drawable.progressbar));
        // Any exception from show() is ignored. The static field still points at the dialog, so a
        // later cancel() handles it like any other.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Sets free text instead of a number, for the dialog whose view is currently in percentText.
     */
    public static void setProgressPercent(String val1) {
        percentText.setText(val1);
    }

    /**
     * Writes "<val> %" into percentText. At 100 or more it also switches to the finished look:
     * larger text, an enabled button, a hidden bar and the bar drawable as text background. So 42
     * shows only "42 %", while 100 also applies the finished style. It needs percentText,
     * btnCancel and percentBar from the latest progress dialog.
     */
    public static void setProgressPercent(int val) {
        if (val >= 100) {
            percentText.setTextSize(25);
            btnCancel.setEnabled(true);
            percentBar.setVisibility(View.INVISIBLE);
            percentText.setBackgroundResource(R.drawable.progressbar);
        }
        percentText.setText(val + " %");
    }

    /**
     * Data transfer progress dialog with five user slots and a stop button that closes it. setUser
     * then marks which slots exist and which one is active.
     */
    public static void showDataProgressAlert(int imgID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress2_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        btnCancel.setText(STOP_str);
        percentText = (TextView) dialog.findViewById(R.id.textView4);
        percentBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
        percentText.setTextColor(Color.BLACK);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        typeView.setImageResource(imgID);

        user1Img = (ImageView) dialog.findViewById(R.id.imageViewUser1);
        user2Img = (ImageView) dialog.findViewById(R.id.imageViewUser2);
        user3Img = (ImageView) dialog.findViewById(R.id.imageViewUser3);
        user4Img = (ImageView) dialog.findViewById(R.id.imageViewUser4);
        user5Img = (ImageView) dialog.findViewById(R.id.imageViewUser5);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * For each of the five slots: slots below num are dimmed to alpha 100, the others become
     * INVISIBLE, and slot current is raised to alpha 255. For num 3 and current 1, slots 0 and 2
     * are dim, slot 1 is full and slots 3 and 4 are hidden. It never sets VISIBLE, so a slot
     * hidden by an earlier call stays hidden.
     */
    public static void setUser(int num, int current) {
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    if (i < num)
                        user1Img.setAlpha(100);
                    else user1Img.setVisibility(View.INVISIBLE);
                    if (current == i) {
                        user1Img.setAlpha(255);
                    }
                    break;
                case 1:
                    if (i < num)
                        user2Img.setAlpha(100);
                    else user2Img.setVisibility(View.INVISIBLE);
                    if (current == i) {
                        user2Img.setAlpha(255);
                    }
                    break;
                case 2:
                    if (i < num)
                        user3Img.setAlpha(100);
                    else user3Img.setVisibility(View.INVISIBLE);
                    if (current == i) {
                        user3Img.setAlpha(255);
                    }

                    break;
                case 3:
                    if (i < num)
                        user4Img.setAlpha(100);
                    else user4Img.setVisibility(View.INVISIBLE);
                    if (current == i) {
                        user4Img.setAlpha(255);
                    }

                    break;
                case 4:
                    if (i < num)
                        user5Img.setAlpha(100);
                    else user5Img.setVisibility(View.INVISIBLE);
                    if (current == i) {
                        user5Img.setAlpha(255);
                    }
                    break;

            }
        }
    }

    /**
     * Asks for a cloud backup ID and password. OK stores them in ProductRef and starts
     * BackupDownloadTask; NO closes and ends the process.
     */
    public static void showBackupDownload(String OKstr, String NOstr, int size) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.backup_download_dialog);
        typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
        typeTxt.setTextColor(Color.argb(0xff, 14, 14, 14));

        // text base size is capped at 38
        int textSize = 38;
        // Sizes up to 38 are scaled by 0.4 and truncated, and larger ones stay 38. Size 30 gives
        // 12, so the title is 9.6 and the fields 7.8. Size 50 gives 38, so 30.4 and 24.7.
        if (size <= 38) {
            textSize = (int) (size * 0.4);
        }
        typeTxt.setTextSize((float) (textSize * 0.8));

        typeTxt.setText("");
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        idEt = (EditText) dialog.findViewById(R.id.textView9);
        idEt.setTextColor(Color.argb(0xff, 14, 14, 14));
        idEt.setTextSize((float) (textSize * 0.65));
        idEt.setText("");
        idEt.setHint("ID");
        passwordEt = (EditText) dialog.findViewById(R.id.textView10);
        passwordEt.setTextColor(Color.argb(0xff, 14, 14, 14));
        passwordEt.setTextSize((float) (textSize * 0.65));
        passwordEt.setText("");
        passwordEt.setHint("password");

        btnOK.setText(OK_str);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                // Declining the download ends the whole process right after the dialog closes.
                System.exit(0);
            }
        });
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null is checked. Empty ID or password text still reaches ProductRef as
                // empty strings after trimming, and the task still starts.
                if (idEt.getText() != null && passwordEt.getText() != null) {
                    ProductRef.backupId = idEt.getText().toString().trim();
                    ProductRef.backupPassword = passwordEt.getText().toString().trim();
                    // The task is built on the static activity returned by getContext(). The
                    // dialog closes right after the task starts, without waiting for it.
                    BackupDownloadTask task = new BackupDownloadTask(getContext());
                    task.execute();
                }
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Backup-finished notice. OKstr becomes the title and NOstr fills both lower text views; the
     * button closes and then ends the process.
     */
    public static void showBackupSuccess(String OKstr, String NOstr, int size) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.backup_finish_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        typeView = (ImageView) dialog.findViewById(R.id.imageView1);

        typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
        typeTxt.setTextColor(Color.argb(0xff, 14, 14, 14));

        int textSize = 38;
        if (size <= 38) {
            textSize = (int) (size * 0.4);
        }
        typeTxt.setTextSize((float) (textSize * 0.8));

        typeTxt.setText(OKstr);

        idTxt = (TextView) dialog.findViewById(R.id.textView9);
        idTxt.setTextColor(Color.argb(0xff, 14, 14, 14));
        idTxt.setTextSize((float) (textSize * 0.65));
        idTxt.setText(NOstr);

        passwwordTxt = (TextView) dialog.findViewById(R.id.textView10);
        passwwordTxt.setTextColor(Color.argb(0xff, 14, 14, 14));
        passwwordTxt.setTextSize((float) (textSize * 0.65));
        passwwordTxt.setText(NOstr);


        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                System.exit(0);
            }
        });
        // Skipped while the activity is finishing. The dialog is still stored in the static field,
        // so cancel() can clear it.
        if (!context.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Diaper-change reminder. It shows OKstr with the title blank and the image hidden, and its
     * restart icon resets the alarm state and closes.
     */
    public static void renewDiaper(String OKstr, int size) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.renew_diaper_layout);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        typeView = (ImageView) dialog.findViewById(R.id.imageView1);
        funcView = (ImageView) dialog.findViewById(R.id.reStartBtn);

        typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
        typeTxt.setTextColor(Color.argb(0xff, 14, 14, 14));

        int textSize = 38;
        if (size <= 38) {
            textSize = (int) (size * 0.4);
        }

        typeTxt.setText("");
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setTextColor(Color.argb(0xff, 14, 14, 14));
        msgTxt.setTextSize((float) (textSize * 0.65));
        typeView.setVisibility(View.INVISIBLE);
        msgTxt.setText(OKstr);

        // Restart: marks a diaper restart and renewal and zeroes AlarmCD and ReStartCount before
        // closing.
        funcView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EvvaVikActivity.isDiaperReStart = true;
                EvvaVikActivity.AlarmCD = 0;
                EvvaVikActivity.ReStartCount = 0;
                EvvaVikActivity.isReNewDiaper = true;
                // Any exception while cancelling fcmTimer is ignored, so the flags above stay set
                // and the dialog still closes.
                try {
                    if (EvvaVikActivity.fcmTimer != null)
                        EvvaVikActivity.fcmTimer.cancel();
                } catch (Exception e) {
                }

                cancel();

            }
        });

        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Text alert with a title and a message sized from size as in showBackupDownload. Its single
     * button closes and ends the process.
     */
    public static void showErrMsgStrAlert(String OKstr, String NOstr, int size) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        typeView = (ImageView) dialog.findViewById(R.id.imageView1);

        typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
        typeTxt.setTextColor(Color.argb(0xff, 14, 14, 14));

        int textSize = 38;
        if (size <= 38) {
            textSize = (int) (size * 0.4);
        }
        typeTxt.setTextSize((float) (textSize * 0.8));

        typeTxt.setText(OKstr);

        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setTextColor(Color.argb(0xff, 14, 14, 14));
        msgTxt.setTextSize((float) (textSize * 0.65));
        msgTxt.setText(NOstr);


        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                System.exit(0);
            }
        });
        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The same text alert with no button, so only the back key or cancel() removes it.
     */
    public static void showErrMsgStrAlert2(String OKstr, String NOstr, int size) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.updata_nobutton);
        typeView = (ImageView) dialog.findViewById(R.id.imageView1);

        typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
        typeTxt.setTextColor(Color.argb(0xff, 14, 14, 14));

        int textSize = 38;
        if (size <= 38) {
            textSize = (int) (size * 0.4);
        }
        typeTxt.setTextSize((float) (textSize * 0.8));

        typeTxt.setText(OKstr);

        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setTextColor(Color.argb(0xff, 14, 14, 14));
        msgTxt.setTextSize((float) (textSize * 0.65));
        msgTxt.setText(NOstr);

        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Diaper alarm prompt with OK and NO. The message font shrinks until the text fits, and both
     * answers update EvvaVikActivity's alarm state only for the renew message.
     */
    public static void showErrMsgStrAlertDiaper(String OKstr, int size) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaper_alarm_layout);
        btnOK = (Button) dialog.findViewById(R.id.buttonOK);
        btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setTextColor(Color.argb(0xff, 14, 14, 14));
        msgTxt.setText(OKstr);
        msgTxt.setTextSize(60);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so getMeasuredWidth returns the
        // text's natural width without wrapping.
        msgTxt.measure(0, 0);
        int textsize = 60;
        // shrink the text until it fits into 80% of the image width
        while (msgTxt.getMeasuredWidth() > (SurfaceDrawActivity.imageWidth * 0.8)) {
            // Each pass lowers the size by 1 sp and measures again. It stops at the first size
            // whose width is at most 80% of SurfaceDrawActivity.imageWidth; an image 800 px wide
            // allows 640 px.
            msgTxt.setTextSize(--textsize);
            msgTxt.setText(OKstr);
            msgTxt.measure(0, 0);
        }

        btnOK.setText(OK_str);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags change only when the previous MAT message is exactly the renew-diaper
                // text. OK sets isAgain, sets AlarmCD to 1 and marks isTEMPOver.
                if (SharedPrefsUtil.MATPreviousMsg[0].equals("You should renew the diaper.")) {
                    EvvaVikActivity.isAgain = true;
                    EvvaVikActivity.isDpAlarm = false;
                    EvvaVikActivity.AlarmCD = 1;
                    EvvaVikActivity.isTEMPOver = true;
                }
                cancel();
            }
        });
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO clears isAgain and sets AlarmCD to 270 instead of 1; for any other message it
                // only closes.
                if (SharedPrefsUtil.MATPreviousMsg[0].equals("You should renew the diaper.")) {
                    EvvaVikActivity.isAgain = false;
                    EvvaVikActivity.isDpAlarm = false;
                    EvvaVikActivity.AlarmCD = 270;
                }
                cancel();
            }
        });

        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Asks for a new name for a Bluetooth device. OK saves it through BluetoothList and refreshes
     * the device list; NO closes.
     */
    public static void EditBLEUID(final BluetoothDevice device) {
        cancel();
        Typeface font = Typeface.createFromAsset(EvvaVikActivity.activity.getAssets(), "mydigitalfont.ttf");

        dialog = new Dialog(EvvaVikActivity.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.write_uid_layout);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        writeuid = (EditText) dialog.findViewById(R.id.editUID);
        writeuid.setHint("Name");
        btnOK.setText(OK_str);
        btnCancel.setText(NO_str);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The name goes to the database first. The list refresh is posted to the UI
                    // thread, and any exception from either step is swallowed so the dialog still
                    // closes.
                    BluetoothList.updateDeviceToDB(device, writeuid.getText().toString());
                    EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (BluetoothList.bluetoothList != null)
                                BluetoothList.bluetoothList.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {

                }
                cancel();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Builds a fixed 17-byte command: byte 0 is 5, byte 1 is 0x0F, and the UID's bytes in the
     * default charset (UTF-8 on Android) start at byte 2, with the rest zero. "AB" gives 05 0F 41
     * 42 followed by 13 zero bytes. At most 15 UID bytes fit; a longer string throws an
     * IndexOutOfBoundsException.
     */
    public static byte[] StringTOByteArrayUID(String btUID) {
        byte[] BleBuffer = new byte[17];
        byte[] strbuffer;
        for (int i = 0; i < BleBuffer.length; i++) {
            BleBuffer[i] = 0x00;
        }
        BleBuffer[0] = 5;
        strbuffer = btUID.getBytes();
        Log.d("APP@@", "strbuffer:" + Helper.getHexStr(strbuffer));
        BleBuffer[1] = (byte) 0x0F;
        for (int i = 2, s = strbuffer.length; i < s; i++) {
            BleBuffer[i] = strbuffer[i - 2];
        }
        // This copy places every UID byte from offset 2, overwriting whatever the loop above wrote
        // there.
        System.arraycopy(strbuffer, 0, BleBuffer, 2, strbuffer.length);
        return BleBuffer;
    }

    /**
     * Message dialog with OK and NO. NO closes and ends the process, while OK gets its label but
     * no handler here.
     */
    public static void showSMSMsgStrAlert(String msg) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string2_dialog);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);
        btnOK.setText(OK_str);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                System.exit(0);
            }
        });

        dialog.show();
    }

    /**
     * Entry prompt whose two buttons both just close it, after the text field is cleared.
     */
    public static void kideny_RID(int RID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string5_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnCancel.setTypeface(font);
        btnCancel.setText(NO_str);
        editText = (EditText) dialog.findViewById(R.id.editText01);
        editText.setText("");
        btnOK.setText(OK_str);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Key edit dialog. It shows editString in an editable field and msg as the prompt, and ticks
     * the checkbox from ProductRef.INFO.
     */
    public static void showKeyEditMsgStrAlert(String editString, String msg, int b) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string6_dialog);
        // The ids are crossed: btnCancel is buttonYes with the OK label and btnOK is buttonNo with
        // the NO label. Both only close.
        btnCancel = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK = (Button) dialog.findViewById(R.id.buttonNo);
        btnOK.setTypeface(font);
        btnOK.setText(NO_str);
        checkBox = (CheckBox) dialog.findViewById(R.id.checkBox1);
        // Checked when bit 0 of INFO is set: 0x05 ticks it and 0x04 does not.
        checkBox.setChecked((ProductRef.INFO & 0x01) == 0x01);
        editText = (EditText) dialog.findViewById(R.id.editText01);
        editText.setText(editString);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setTextColor(Color.argb(0xff, 14, 14, 14));
        msgTxt.setTextSize(18);
        msgTxt.setText(msg);
        btnCancel.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }


    /**
     * NFC prompt in a local Dialog that cancel() does not reach. Yes or a tap on the image opens
     * the system NFC settings from the given activity; No closes.
     */
    public static void nfcStrAlert(String msg, final Activity activity) {
        final Dialog dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_dialog);
        Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
        Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
        // One listener serves both the Yes button and the message image, so both routes start the
        // NFC settings screen and close.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                dialog.cancel();
            }
        };
        ImageView typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        typeView.setImageResource(R.drawable.view_nfc);
        typeView.setContentDescription("NFC");
        ImageView msgImage = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        msgImage.setOnClickListener(listener);

        btnYes.setText(OK_str);
        btnNo.setText(NO_str);
        btnNo.setTextSize(ProductRef.wheelTextSize);
        btnYes.setTextSize(ProductRef.wheelTextSize);
        btnNo.setTypeface(font);
        btnYes.setTypeface(font);
        btnYes.setOnClickListener(listener);
        final Pattern p = Pattern.compile("www.vendor.example");
        btnNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Asks for location access. The text starts with a short description and a hint, a tap expands
     * it to the long one, and OK broadcasts GO_APP_LOCATION_SETTINGS before closing.
     */
    public static void showDeviceLocationStrAlert() {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string2_dialog);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);

        String location_ShortDes = context.getResources().getString(R.string.location_ShortDes);
        String location_Mark = "\n\n" + context.getResources().getString(R.string.location_AppendMark);
        String location_LongDes = location_ShortDes + "\n\n" + context.getResources().getString(R.string.location_AppendDes);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setTextSize(ProductRef.litTitleSize * 1.2f);
        msgTxt.setText(location_ShortDes + location_Mark);
        msgTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once the long text is shown, further taps return early, so the fade-in plays
                // only on the first expansion.
                if (msgTxt.getText().toString().equals(location_LongDes)) {
                    return;
                }

                Animation startAnimation = new AlphaAnimation(0.3f, 1.0f);
                startAnimation.setDuration(1000);
                startAnimation.setRepeatCount(0);
                msgTxt.setAnimation(startAnimation);
                msgTxt.setText(location_LongDes);

            }
        });
        typeView.setImageResource(R.drawable.view_ble);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setText(OK_str);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiProcessor.sendUIBroadcast(context, UiTodo.GO_APP_LOCATION_SETTINGS);
                cancel();
            }
        });

        dialog.show();
    }

    /**
     * Bluetooth prompt with Yes and No. It replaces any current dialog, and No closes it.
     */
    public static void btStrAlert() {
        cancel();
        dialog = new Dialog(EvvaVikActivity.activity);
        Typeface font = Typeface.createFromAsset(EvvaVikActivity.activity.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_dialog);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        typeView.setImageResource(R.drawable.view_ble);
        ImageView msgImage = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        msgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image runs whatever click listener btnOK holds at that moment; this
                // method attaches none to btnOK.
                btnOK.callOnClick();
            }
        });

        btnOK.setText(OK_str);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        dialog.show();
    }

    /**
     * Choice dialog with register, pay, password and skip buttons labelled from string resources.
     * Register, pay and skip close it, and the password button gets no handler here.
     */
    public static void billingStrAlert(String msg) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string3_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btn001 = (Button) dialog.findViewById(R.id.buttonNo1);
        btn002 = (Button) dialog.findViewById(R.id.buttonNo2);
        btn003 = (Button) dialog.findViewById(R.id.buttonNo3);

        btn001.setTextSize(ProductRef.listTeatSize);
        btn002.setTextSize(ProductRef.listTeatSize);
        btn003.setTextSize(ProductRef.listTeatSize);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);
        msgTxt.setTextSize(ProductRef.listTeatSize);

        btn001.setText(context.getResources().getString(R.string.REGISTER));
        btn002.setText(context.getResources().getString(R.string.PAY_TO_UPDATA));
        btn003.setText(context.getResources().getString(R.string.PASSWORD));
        btnCancel.setText(context.getResources().getString(R.string.SKIP));
        btnCancel.setTextSize(ProductRef.listTeatSize);
        btn001.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btn002.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Key registration dialog. The first field holds the key name and the next four each hold one
     * part of the password, with focus moving forward as each part is edited.
     */
    public static void passwordAlert(String msg) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string4_dialog);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnOK.setTypeface(font);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTypeface(font);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        typeView.setImageResource(R.drawable.reg_3);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);

        final EditText PW1EditText = (EditText) dialog.findViewById(R.id.editText01);
        final EditText PW2EditText = (EditText) dialog.findViewById(R.id.editText02);
        final EditText PW3EditText = (EditText) dialog.findViewById(R.id.editText03);
        final EditText PW4EditText = (EditText) dialog.findViewById(R.id.editText04);
        final EditText PW5EditText = (EditText) dialog.findViewById(R.id.editText05);

        // Each edit in one field moves focus to the next, through fields 2 to 5.
        changeEdit(PW2EditText, PW3EditText);
        changeEdit(PW3EditText, PW4EditText);
        changeEdit(PW4EditText, PW5EditText);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first is fine because the four EditText objects are held in final locals
                // and keep their text after the window is gone.
                cancel();


                // Each empty field adds "0" and any other adds its text, so "1", "", "3", "4"
                // gives "1034".
                ProductRef.password = "";
                if (PW2EditText.getText().toString().equals(""))
                    ProductRef.password += 0;
                else
                    ProductRef.password += PW2EditText.getText().toString();
                if (PW3EditText.getText().toString().equals(""))
                    ProductRef.password += 0;
                else
                    ProductRef.password += PW3EditText.getText().toString();
                if (PW4EditText.getText().toString().equals(""))
                    ProductRef.password += 0;
                else
                    ProductRef.password += PW4EditText.getText().toString();
                if (PW5EditText.getText().toString().equals(""))
                    ProductRef.password += 0;
                else
                    ProductRef.password += PW5EditText.getText().toString();

                // Stores the key serial, the key name from the first field, the built password and
                // ProductRef.INFO as one row, and prints the id that saveDb returns.
                ContentValues value = new ContentValues();


                value.put("ksySN", ProductRef.key_serial);
                value.put("keyName", PW1EditText.getText().toString());
                value.put("passWord", ProductRef.password);
                value.put("info", ProductRef.INFO);
                System.out.println("id is = " + DBConnection4Lock.saveDb(MyDialog.context, value, "result_data_db_key"));
                // The field is already null after the first cancel(), so this call only repeats
                // the fragment check.
                cancel();
            }
        });

        dialog.show();
    }

    /**
     * Four-part numeric entry used for either a UID or a manual password; msg selects which one,
     * and passing "UID" also picks the user icon.
     */
    public static void passwordAlert1(String msg) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string7_dialog);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnOK.setTypeface(font);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTypeface(font);
        typeView = (ImageView) dialog.findViewById(R.id.imageViewType);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);

        final EditText PW2EditText = (EditText) dialog.findViewById(R.id.editText02);
        final EditText PW3EditText = (EditText) dialog.findViewById(R.id.editText03);
        final EditText PW4EditText = (EditText) dialog.findViewById(R.id.editText04);
        final EditText PW5EditText = (EditText) dialog.findViewById(R.id.editText05);

        changeEdit(PW2EditText, PW3EditText);
        changeEdit(PW3EditText, PW4EditText);
        changeEdit(PW4EditText, PW5EditText);

        // msg must not be null here, and it is read again inside the OK handler.
        if (msg.equals("UID")) {
            typeView.setImageResource(R.drawable.view_list_user);
        } else {
            typeView.setImageResource(R.drawable.reg_3);
        }

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (msg.equals("UID")) {
                    String UidStrs = "";
                    if (PW2EditText.getText().toString().equals(""))
                        UidStrs += 0;
                    else
                        UidStrs += PW2EditText.getText().toString();
                    if (PW3EditText.getText().toString().equals(""))
                        UidStrs += 0;
                    else
                        UidStrs += PW3EditText.getText().toString();
                    if (PW4EditText.getText().toString().equals(""))
                        UidStrs += 0;
                    else
                        UidStrs += PW4EditText.getText().toString();
                    if (PW5EditText.getText().toString().equals(""))
                        UidStrs += 0;
                    else
                        UidStrs += PW5EditText.getText().toString();
                    // The joined text is parsed as an int, so "0", "12", "", "7" becomes "01207"
                    // and then 1207. Any non-numeric text or a value beyond the int range throws
                    // NumberFormatException.
                    int uid = Integer.parseInt(UidStrs);
                    SharedPrefsUtil.putValue(context, "kd_uid_Doe", uid);
                    ProductRef.refashScreen = true;
                } else {
                    // In the password branch the same joined text is kept as a string in
                    // password_menual, leading zeros included.
                    ProductRef.password_menual = "";
                    if (PW2EditText.getText().toString().equals(""))
                        ProductRef.password_menual += 0;
                    else
                        ProductRef.password_menual += PW2EditText.getText().toString();
                    if (PW3EditText.getText().toString().equals(""))
                        ProductRef.password_menual += 0;
                    else
                        ProductRef.password_menual += PW3EditText.getText().toString();
                    if (PW4EditText.getText().toString().equals(""))
                        ProductRef.password_menual += 0;
                    else
                        ProductRef.password_menual += PW4EditText.getText().toString();
                    if (PW5EditText.getText().toString().equals(""))
                        ProductRef.password_menual += 0;
                    else
                        ProductRef.password_menual += PW5EditText.getText().toString();

                }
                cancel();
            }
        });

        dialog.show();
    }

    /**
     * Chains two fields: on every text change in PW, its text is set black and focus jumps to PW1
     * when PW1 is not null. Deletions count as changes too.
     */
    public static void changeEdit(final EditText PW, final EditText PW1) {

        PW.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (PW.getText().length() > 0 && PW.getText().length() < 1) {
                    PW.setTextColor(Color.RED);
                } else {
                    PW.setTextColor(Color.BLACK);
                    if (PW1 != null) {
                        PW1.requestFocus();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Language download prompt in a local Dialog. A checkbox stores whether the prompt should
     * show, and Yes starts LangDownloadTask for the item that matches the current screen.
     */
    public static void checkDownload(String msg, EvvaVikActivity OUclickLister1) {
        final Dialog dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_downlode);
        final CheckBox checkBoxOK = (CheckBox) dialog.findViewById(R.id.checkBox2);
        TextView msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);
        Button btnNO = (Button) dialog.findViewById(R.id.buttonNo);
        btnNO.setText(NO_str);
        btnNO.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final EvvaVikActivity HSLclickLister = OUclickLister1;
        Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
        btnYes.setText(OK_str);
        btnNO.setTextSize(ProductRef.wheelTextSize);
        btnYes.setTextSize(ProductRef.wheelTextSize);
        btnNO.setTypeface(font);
        checkBoxOK.setTypeface(font);
        // Writes 1 for checked and 0 for unchecked under "display" in DialogSwitch's preferences
        // as soon as the box changes.
        checkBoxOK.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBoxOK.isChecked()) {
                    DialogSwitch.sharedPreferences.edit().putInt("display", 1).apply();
                } else {
                    DialogSwitch.sharedPreferences.edit().putInt("display", 0).apply();
                }
            }
        });

        btnYes.setTypeface(font);
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // screen_type indexes SCREEN_TYPE.values(), so it must be a valid ordinal.
                // OTHER_LANG downloads Language_Other.seclect, and only if one is selected; every
                // other screen downloads the activity's itemLanguage.
                switch (SCREEN_TYPE.values()[ProductRef.screen_type]) {
                    case LANGUAGE:
                        LangDownloadTask langVelaDownloadTask = new LangDownloadTask(HSLclickLister);
                        OtherLangItem SecLect = HSLclickLister.itemLanguage;
                        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks
                        // instead of queueing it on the serial default executor.
                        langVelaDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SecLect);
                        break;
                    case OTHER_LANG:
                        if (Language_Other.seclect != null) {
                            langVelaDownloadTask = new LangDownloadTask(HSLclickLister);
                            SecLect = Language_Other.seclect;
                            langVelaDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SecLect);
                        }
                        break;
                    default:

                        langVelaDownloadTask = new LangDownloadTask(HSLclickLister);
                        SecLect = HSLclickLister.itemLanguage;
                        langVelaDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SecLect);
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * Confirmation dialog showing the image imgID. Both of its buttons just close it.
     */
    public static void checkMsgAler(int imgID) {
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_2_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewMsg);
        imgMsg.setImageResource(imgID);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        dialog.show();
    }

    /**
     * Date picker with year, month and day wheels. format sets which layout slot each wheel uses,
     * and date_wheel_draw keeps the ranges from going past today.
     */
    public static void dateAler(int imgID, int iYear, int iMonth, int iDay, String format) {
        int cMonth = 1;
        int cDay = 2;
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        int offset = 5; // years to display
        int sum_max = offset;
        int sum_min = offset;
        int style = 0;
        int ids[][] = {{R.id.date1, R.id.date2, R.id.date3}, {R.id.date3, R.id.date1, R.id.date2}, {R.id.date3, R.id.date2, R.id.date1}};
        // Letter order picks the row of ids. "YYYY-MM-DD" gives style 0 (year, month, day in slots
        // 1 to 3). "MM/DD/YYYY" has the month before the day, so style 1 puts the year in slot 3,
        // the month in 1 and the day in 2. "DD/MM/YYYY" gives style 2: year 3, month 2, day 1. An
        // empty format keeps style 0.
        if (format.length() != 0) {
            format = format.toUpperCase();
            int cY = format.indexOf("YY");
            int cM = format.indexOf("MM");
            int cD = format.indexOf("DD");
            if (cY < cM) {
                style = 0;
            } else {
                if (cM < cD)
                    style = cMonth;
                else
                    style = cDay;
            }
        }
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);
        imgMsg.setImageResource(imgID);


        Calendar calendar = Calendar.getInstance();
        wheel1 = (WheelView) dialog.findViewById(ids[style][0]);
        curYear = calendar.get(Calendar.YEAR);
        // The year wheel spans the five previous years up to the current one, so item 5 is the
        // current year.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, curYear - sum_max, curYear);
        wheel1.setViewAdapter(numericWheelAdapter1);
        wheel2 = (WheelView) dialog.findViewById(ids[style][1]);
        wheel3 = (WheelView) dialog.findViewById(ids[style][2]);

        date_wheel_draw(context, iYear, iMonth, iDay);

        // Any wheel change redraws from the current items: year = item + curYear - 5, month = the
        // 0-based month item, day = item + 1.
        OnWheelChangedListener wclYear = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                date_wheel_draw(context, (wheel1.getCurrentItem() + curYear - sum_min),
                        wheel2.getCurrentItem(),
                        wheel3.getCurrentItem() + 1);
            }
        };
        wheel1.addChangingListener(wclYear);
        wheel2.addChangingListener(wclYear);
        wheel3.addChangingListener(wclYear);

        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Re-ranges the wheels for a year, a 0-based month and a day. In the current year, months stop
     * at this month, and in this month days stop at today. In other years all twelve months and
     * the month's full day count are offered.
     */
    private static void date_wheel_draw(Activity context, final int iYear_, final int iMonth_, final int iDay_) {
        Calendar calendar = Calendar.getInstance();
        int cy = calendar.get(Calendar.YEAR);
        int cm = calendar.get(Calendar.MONTH);
        int cd = calendar.get(Calendar.DATE);
        calendar.set(Calendar.YEAR, iYear_);
        calendar.set(Calendar.MONTH, iMonth_);
        int maxDate = calendar.getActualMaximum(Calendar.DATE);
        // Year wheel index = iYear - current year + 5. Two years back gives item 3.
        wheel1.setCurrentItem(iYear_ - cy + 5);
        System.out.println(iDay_ + "  " + cd);
        if (iYear_ == cy) {
            wheel2.setViewAdapter(new NumericWheelAdapter(context, 1, cm + 1));
            // A month at or past the current one is pulled back to the current month, and a day
            // past today to today. If today is the 10th, day 15 becomes item 9.
            if (iMonth_ >= cm) {
                wheel2.setCurrentItem(cm);
                wheel3.setViewAdapter(new NumericWheelAdapter(context, 1, cd));
                if (iDay_ > cd) {
                    wheel3.setCurrentItem(cd - 1);
                } else
                    wheel3.setCurrentItem(iDay_ - 1);
            } else {
                wheel3.setViewAdapter(new NumericWheelAdapter(context, 1, maxDate));
            }
        } else {

            wheel2.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
            wheel3.setViewAdapter(new NumericWheelAdapter(context, 1, maxDate));
            // When the day exceeds the month's length, it moves to the last day: day 31 in a
            // 30-day month becomes item 29.
            if (iDay_ > maxDate) {
                wheel3.setCurrentItem(maxDate - 1);
            }

        }
    }

    /**
     * Time picker. In 24-hour mode the hour wheel runs 0 to 23; otherwise it runs 1 to 12 with an
     * AM/PM wheel. Minutes are 0 to 59 shown with two digits and wrap around.
     */
    public static void timeAler(int imgID, int hour, int minute, String format) {
        int style = 0;
        int ids[][] = {{R.id.date1, R.id.date2, R.id.date3}, {R.id.date3, R.id.date1, R.id.date2}, {R.id.date3, R.id.date2, R.id.date1}};
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ProductRef.is24Hour) {
            dialog.setContentView(R.layout.time_dialog);
            style = 0;
        } else {
            dialog.setContentView(R.layout.date_dialog);
        }
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);
        imgMsg.setImageResource(imgID);
        wheel1 = (WheelView) dialog.findViewById(ids[style][0]);
        wheel3 = (WheelView) dialog.findViewById(ids[style][2]);

        if (ProductRef.is24Hour) {
            wheel1.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
        } else {
            NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, 1, 12);
            wheel1.setViewAdapter(numericWheelAdapter1);
            String am_pm[] = {"AM", "PM"};
            ArrayWheelAdapter<String> arrarWheelAdapter = new ArrayWheelAdapter<String>(context, am_pm);
            wheel3.setViewAdapter(arrarWheelAdapter);
            // hour / 12 picks AM for hours 0 to 11 and PM for 12 to 23.
            wheel3.setCurrentItem(hour / 12);
        }

        wheel2 = (WheelView) dialog.findViewById(ids[style][1]);

        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 0, 59, "%02d");
        wheel2.setViewAdapter(numericWheelAdapter2);
        wheel2.setCyclic(true);

        if (ProductRef.is24Hour) {
            wheel1.setCurrentItem(hour);
        } else {
            // Converts a 24-hour value to the 1-to-12 wheel index: 15 gives 3 - 1 = 2 (label 3),
            // and 0 or 12 gives -1, which is mapped to item 11 (label 12).
            int cc = hour % 12 - 1;
            if (cc < 0) wheel1.setCurrentItem(11);
            else wheel1.setCurrentItem(cc);
        }

        wheel2.setCurrentItem(minute);


        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    /**
     * Single-wheel picker with values 2 to 15 shown with two digits, wrapping around. iMonth is an
     * index, so iMonth 0 selects 02.
     */
    public static void dentistTimeAler(int imgID, int iYear, int iMonth, String format) {
        int style = 0;
        int ids[][] = {{R.id.date1, R.id.date2, R.id.date3}, {R.id.date3, R.id.date1, R.id.date2}, {R.id.date3, R.id.date2, R.id.date1}};
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ProductRef.is24Hour) {
            dialog.setContentView(R.layout.dentist_time_dialog);
            style = 0;
        } else {
            dialog.setContentView(R.layout.dentist_time_dialog);
        }
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);
        imgMsg.setImageResource(imgID);

        wheel2 = (WheelView) dialog.findViewById(ids[style][1]);

        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 02, 15, "%02d");
        wheel2.setViewAdapter(numericWheelAdapter2);
        wheel2.setCyclic(true);

        wheel2.setCurrentItem(iMonth);


        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    /**
     * Two-wheel picker: the first wheel runs 0 to 180 and the second 0 to 9 and wraps around, both
     * shown with two digits.
     */
    public static void HospitalTimeAler(int imgID, int iYear, int iMonth, String format) {
        int style = 0;
        int ids[][] = {{R.id.date1, R.id.date2, R.id.date3}, {R.id.date3, R.id.date1, R.id.date2}, {R.id.date3, R.id.date2, R.id.date1}};
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);
        imgMsg.setImageResource(imgID);
        wheel1 = (WheelView) dialog.findViewById(ids[style][0]);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, 0, 180, "%02d");
        wheel1.setViewAdapter(numericWheelAdapter1);


        wheel2 = (WheelView) dialog.findViewById(ids[style][1]);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 0, 9, "%02d");
        wheel2.setViewAdapter(numericWheelAdapter3);
        wheel2.setCyclic(true);

        // Both wheels start at 0, so the given values double as item indices: iYear 37 selects 37.
        wheel1.setCurrentItem(iYear);
        wheel2.setCurrentItem(iMonth);


        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    /**
     * Wheel of the given device user IDs shown through ProductAdapter with four visible rows,
     * starting at the first entry. Both buttons only close.
     */
    public static void devUserIdAler(int imgID, int[] value) {
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        String[] mListItems = new String[value.length];
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.id_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);
        imgMsg.setImageResource(imgID);

        wheel1 = (WheelView) dialog.findViewById(R.id.date1);
        wheel1.setVisibleItems(4);
        ProductAdapter productAdapter = new ProductAdapter(context, value);
        wheel1.setViewAdapter(productAdapter);
        wheel1.setCurrentItem(0);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Country picker built from two parallel resource arrays, site names and flag drawables. OK
     * stores the chosen name under REG_COUNTRY and requests a refresh.
     */
    public static void countryAler(int imgID) {
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        final String[] mListItems;
        mListItems = context.getResources().getStringArray(R.array.contry_site);
        // The flag resource ids are copied into a plain array so the TypedArray can be recycled
        // once the adapter is built.
        TypedArray imgs = context.getResources().obtainTypedArray(R.array.contry_flag);
        final int[] imgArray = new int[imgs.length()];
        for (int i = 0; i < imgArray.length; i++) {
            imgArray[i] = imgs.getResourceId(i, 0);
        }
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.id_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);
        imgMsg.setImageResource(imgID);

        wheel1 = (WheelView) dialog.findViewById(R.id.date1);
        wheel1.setVisibleItems(4);
        ProductAdapter productAdapter = new ProductAdapter(context, imgArray, mListItems);
        wheel1.setViewAdapter(productAdapter);
        wheel1.setCurrentItem(0);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        imgs.recycle();
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel item index selects the name from the same array the adapter shows, so
                // the two arrays must stay aligned.
                SharedPrefsUtil.putValue(context, SharedPrefsUtil.REG_COUNTRY, mListItems[wheel1.getCurrentItem()]);
                cancel();
                ProductRef.refashScreen = true;
            }
        });
        dialog.show();
    }

    /**
     * Model picker over the given names, each paired with the same empty icon. OK stores the
     * chosen name under REG_PRODUCT_MODEL and requests a refresh.
     */
    public static void deviceModelAler(int imgID, final String[] mListItems) {
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        int[] imgArray = new int[mListItems.length];
        for (int i = 0; i < mListItems.length; i++) {
            imgArray[i] = R.drawable.function_empty;
        }
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.id_dialog);

        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);
        imgMsg.setImageResource(imgID);

        wheel1 = (WheelView) dialog.findViewById(R.id.date1);
        wheel1.setVisibleItems(4);
        ProductAdapter productAdapter = new ProductAdapter(context, imgArray, mListItems);
        wheel1.setViewAdapter(productAdapter);
        wheel1.setCurrentItem(0);
        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsUtil.putValue(context, SharedPrefsUtil.REG_PRODUCT_MODEL, mListItems[wheel1.getCurrentItem()]);
                cancel();
                ProductRef.refashScreen = true;
            }
        });
        dialog.show();
    }

    /**
     * Temperature picker. Values are integers in units of 1/div, split into an integer wheel and a
     * decimal wheel, with a sign wheel in front when CelsiusTemper is true.
     * temperatureAler_wheel_draw keeps the combined value within tempMin and tempMax.
     */
    public static void temperatureAler(final Activity context, final int tempMax, final int tempMin, final int temper,
                                       int imgID, final int div, final boolean CelsiusTemper) {
        Log.d("temperBuf", "max:" + tempMax);
        Log.d("temperBuf", "min:" + tempMin);
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // CelsiusTemper uses the three-wheel layout with a sign wheel in slot 1; otherwise the
        // two-wheel layout puts the integer part in slot 1 and the decimal part in slot 2.
        if (CelsiusTemper) {
            dialog.setContentView(R.layout.date_dialog);
            wheel1 = (WheelView) dialog.findViewById(R.id.date1);
            // During a BLE scan the sign labels are blank, so the wheel still exists but shows no
            // sign.
            String arrayA[] = ProductRef.isBleScan ? new String[]{"", ""} : new String[]{"+", "-"};
            ArrayWheelAdapter<String> arrarWheelAdapter = new ArrayWheelAdapter<String>(context, arrayA);
            wheel1.setViewAdapter(arrarWheelAdapter);

            wheel2 = (WheelView) dialog.findViewById(R.id.date2);
            wheel3 = (WheelView) dialog.findViewById(R.id.date3);
            // A negative temperature starts the sign wheel on its second item; the magnitude is
            // split below.
            if (temper < 0) wheel1.setCurrentItem(1);
        } else {
            dialog.setContentView(R.layout.time_dialog);
            wheel2 = (WheelView) dialog.findViewById(R.id.date1);
            wheel3 = (WheelView) dialog.findViewById(R.id.date2);
        }

        // Splits the magnitude by div. With tempMax 4200, tempMin 3200, temper 3675 and div 100,
        // rows become integer max 42, min 32, current 36, and decimal current 75.
        int ttemper = Math.abs(temper);
        Log.d("temperBuf", "temper: " + ttemper);
        Log.d("temperBuf", "div: " + div);
        temperBuf[1][MAX] = tempMax / div;
        temperBuf[1][MIN] = tempMin / div;
        temperBuf[1][CURRENT] = ttemper / div;
        temperBuf[2][CURRENT] = ttemper % div;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Log.d("temperBuf", "temperBuf[" + i + "][" + j + "]: " + temperBuf[i][j]);
            }
        }


        System.out.println("================  " + temperBuf[1][MAX] + " " + temperBuf[1][MIN] + " " + temperBuf[1][CURRENT] + " " + temperBuf[2][CURRENT]);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);


        imgMsg.setImageResource(imgID);
        temperatureAler_wheel_draw(context, tempMax, tempMin, div, CelsiusTemper);
        OnWheelChangedListener wclYear = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The cases follow the wheel's view id. In the two-wheel layout, date1 is the
                // integer wheel and date2 the decimal one. In the three-wheel layout, date1 is the
                // sign, date2 the integer and date3 the decimal. Each new item index is offset by
                // that row's current minimum, and the whole picker is redrawn.
                switch (wheel.getId()) {
                    case R.id.date1:
                        if (CelsiusTemper) {
                            temperBuf[CURRENT][CURRENT] = temperBuf[CURRENT][MIN] + newValue;
                        } else {
                            temperBuf[1][CURRENT] = temperBuf[1][MIN] + newValue;
                        }

                        break;
                    case R.id.date2:
                        Log.d("onChanged", "date2: " + CelsiusTemper);
                        Log.d("onChanged", "temperBuf[1][MIN]: " + temperBuf[1][MIN]);
                        Log.d("onChanged", "newValue: " + newValue);
                        if (CelsiusTemper) {
                            temperBuf[1][CURRENT] = temperBuf[1][MIN] + newValue;
                        } else {
                            temperBuf[2][CURRENT] = temperBuf[2][MIN] + newValue;
                        }

                        break;
                    case R.id.date3:
                        temperBuf[2][CURRENT] = temperBuf[2][MIN] + newValue;
                        break;
                }
                temperatureAler_wheel_draw(context, tempMax, tempMin, div, CelsiusTemper);
            }
        };
        // Only the three-wheel layout has a sign wheel to listen to.
        if (CelsiusTemper) {
            wheel1.addChangingListener(wclYear);
        }
        wheel2.addChangingListener(wclYear);
        wheel3.addChangingListener(wclYear);

        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds both wheels around the current value. It joins the integer and decimal rows, clamps
     * the result to [tempMin, tempMax] and rebuilds the wheels. With the example 3200 to 4200, div
     * 100 and current 3675, the integer wheel shows 32 to 42 at item 4, and the decimal wheel
     * shows 0 to 99 at item 75.
     */
    private static void temperatureAler_wheel_draw(final Activity context, final int tempMax, final int tempMin, final int div, boolean CelsiusTemper) {
        celsiusTemper = temperBuf[1][CURRENT] * div + temperBuf[2][CURRENT];

        celsiusTemper = celsiusTemper > tempMax ? tempMax : celsiusTemper;
        celsiusTemper = celsiusTemper < tempMin ? tempMin : celsiusTemper;
        wheel2.setViewAdapter(new NumericWheelAdapter(context, temperBuf[1][MIN], temperBuf[1][MAX], 0));
        wheel2.setCurrentItem(celsiusTemper / div - temperBuf[1][MIN]);
        System.out.println("==========  " + temperBuf[1][CURRENT] + "  " + temperBuf[2][CURRENT] + "  " + celsiusTemper / div + "  " + temperBuf[1][MIN]);
        // When both limits share one integer part, the decimal wheel covers exactly the span
        // between them: 3620 to 3680 gives 20 to 80.
        if (tempMin / div == tempMax / div) {
            if (ProductRef.Scale) {
                wheel3.setViewAdapter(new NumericWheelAdapter(context, tempMin % div, tempMax % div, 1));
            } else {
                wheel3.setViewAdapter(new NumericWheelAdapter(context, tempMin % div, tempMax % div, 2));
            }
            temperBuf[2][MAX] = tempMax % div;
            temperBuf[2][MIN] = tempMin % div;
            Log.d("wheel3", "1");
        } else {
            // At the lowest integer value, decimals start at tempMin's remainder. With tempMin
            // 3250, a value of 3280 gives the range 50 to 99 at item 30. In the initial KI setting
            // screen the top is 4 unless Scale is set.
            if (celsiusTemper / div == tempMin / div) {
                if (ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal() && ProductRef.select_type == PID.KI.ordinal()) {
                    wheel3.setViewAdapter(new NumericWheelAdapter(context, tempMin % div, ProductRef.Scale ? div - 1 : 4, ProductRef.Scale ? 1 : 2));
                    temperBuf[2][MAX] = ProductRef.Scale ? div - 1 : 4;
                    temperBuf[2][MIN] = tempMin % div;
                } else {
                    wheel3.setViewAdapter(new NumericWheelAdapter(context, tempMin % div, div - 1));
                    temperBuf[2][MAX] = div - 1;
                    temperBuf[2][MIN] = tempMin % div;
                }
                Log.d("wheel3", "2");
            } else if (celsiusTemper / div == tempMax / div) {
                if (ProductRef.Scale) {
                    wheel3.setViewAdapter(new NumericWheelAdapter(context, 0, tempMax % div, 2));
                } else {
                    wheel3.setViewAdapter(new NumericWheelAdapter(context, 0, 0, 2));
                }
                temperBuf[2][MAX] = tempMax % div;
                temperBuf[2][MIN] = 0;
                Log.d("wheel333", "temperBuf[1][CURRENT]: " + temperBuf[1][CURRENT]);
                Log.d("wheel333", "temperBuf[2][CURRENT]: " + temperBuf[2][CURRENT]);
                Log.d("wheel333", "celsiusTemper / div: " + celsiusTemper);
                Log.d("wheel333", "temperBuf[1][MIN]: " + temperBuf[1][MIN]);
            } else {
                if (ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal() && ProductRef.select_type == PID.KI.ordinal()) {
                    wheel3.setViewAdapter(new NumericWheelAdapter(context, 0, ProductRef.Scale ? div - 1 : 4, 2));
                } else {
                    wheel3.setViewAdapter(new NumericWheelAdapter(context, 0, div - 1));
                }
                temperBuf[2][MAX] = div - 1;
                temperBuf[2][MIN] = 0;
                Log.d("wheel3", "4");
            }
        }
        // The decimal item is the clamped remainder minus the row's minimum, matching the range
        // chosen above.
        wheel3.setCurrentItem(celsiusTemper % div - temperBuf[2][MIN]);

        // KG shows a decimal point only when KGUNIT is off. Other products always show it, with a
        // Celsius unit when Scale is set and Fahrenheit otherwise.
        switch (PID.values()[ProductRef.select_type]) {
            case KG:
                if (!ProductRef.KGUNIT) wheel2.setLabel(" .");
                break;
            default:
                wheel2.setLabel(" .");
                if (ProductRef.Scale) wheel3.setLabel("℃");
                else wheel3.setLabel("℉");
                break;
        }

        // Applied last, so the clamping above works on the magnitude and the sign wheel only flips
        // the stored result.
        if (CelsiusTemper && wheel1.getCurrentItem() == 1)
            celsiusTemper = 0 - celsiusTemper;
    }


    /**
     * Picker for a user ID between lowID and TopID with five visible rows. Both of its buttons
     * have empty handlers.
     */
    public static void userIdAler(final int lowID, final int TopID, int imgID) {
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.id_dialog);
        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);


        imgMsg.setImageResource(imgID);


        wheel1 = (WheelView) dialog.findViewById(R.id.date1);
        wheel1.setVisibleItems(5);

        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, lowID, TopID);
        wheel1.setViewAdapter(numericWheelAdapter);

        // The stored "duserid" is used as an item index, so it is an offset from lowID: with lowID
        // 1, a stored 2 selects 3.
        wheel1.setCurrentItem(SharedPrefsUtil.getValue(context, "duserid", 0));

        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Glucose picker using the same integer/decimal split, row updates and drawing as
     * temperatureAler's two-wheel mode, on the absolute value of temper and without a sign wheel.
     */
    public static void glucoseAler(final Activity context, final int tempMax, final int tempMin, final int temper, int imgID, final int div, final boolean CelsiusTemper) {
        AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE = ProductRef.wheelTextSize;
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_dialog);

        wheel2 = (WheelView) dialog.findViewById(R.id.date1);
        wheel3 = (WheelView) dialog.findViewById(R.id.date2);

        int ttemper = Math.abs(temper);
        temperBuf[1][MAX] = tempMax / div;
        temperBuf[1][MIN] = tempMin / div;
        temperBuf[1][CURRENT] = ttemper / div;
        temperBuf[2][CURRENT] = ttemper % div;

        imgMsg = (ImageView) dialog.findViewById(R.id.imageViewType);
        LayoutParams lp1 = new LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
        imgMsg.setLayoutParams(lp1);


        imgMsg.setImageResource(imgID);
        temperatureAler_wheel_draw(context, tempMax, tempMin, div, CelsiusTemper);
        OnWheelChangedListener wclYear = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                switch (wheel.getId()) {
                    case R.id.date1:
                        if (CelsiusTemper) {
                            temperBuf[CURRENT][CURRENT] = temperBuf[CURRENT][MIN] + newValue;
                        } else {
                            temperBuf[1][CURRENT] = temperBuf[1][MIN] + newValue;
                        }
                        break;
                    case R.id.date2:
                        if (CelsiusTemper) {
                            temperBuf[1][CURRENT] = temperBuf[1][MIN] + newValue;
                        } else {
                            temperBuf[2][CURRENT] = temperBuf[2][MIN] + newValue;
                        }

                        break;
                    case R.id.date3:
                        temperBuf[2][CURRENT] = temperBuf[2][MIN] + newValue;
                        break;
                }
                temperatureAler_wheel_draw(context, tempMax, tempMin, div, CelsiusTemper);
            }
        };

        wheel2.addChangingListener(wclYear);
        wheel3.addChangingListener(wclYear);

        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnCancel.setTextSize(ProductRef.wheelTextSize);
        btnOK.setTextSize(ProductRef.wheelTextSize);
        btnCancel.setTypeface(font);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    /**
     * Copies the edit form fields from showEditbarcodeAlert into user and returns that same
     * object. Those static fields must have been set by that dialog, or this throws a
     * NullPointerException.
     */
    public static User getEditingUser(User user) {
        user.setFirstName(firstNameEdit.getText().toString().trim());
        user.setLastName(lastNameEdit.getText().toString().trim());
        user.setUid(uidEdit.getText().toString().trim());
        Log.d("getEditingUser", "setUid:" + uidEdit.getText().toString().trim());
        // The height is replaced with the picker's value only when it differs from what the field
        // reflects. An empty field stores -1 instead.
        Float currentHeight = HeightPickerDialogFragment.getHeight();
        String heightString = heightEdit.getText().toString().replace("cm", "").trim();
        if (heightString.isEmpty()) {
            user.setHeight(-1.0f);
        } else {
            if (1 != KbRef.getHeightUnit() && !ProductRef.isImperialUnits) {
                if (user.getHeight() != currentHeight.floatValue()) {
                    user.setHeight(currentHeight);
                }
            } else {
                // For imperial display the comparison is textual: if the stored height still
                // formats to the shown feet/inch text, the user's height is kept unchanged.
                if (!new FeetInch(user.getHeight()).toString().equals(heightString)) {
                    user.setHeight(currentHeight);
                }
            }
        }
        user.setGender(iSelectSex_);
        String birthdayString = birthdayEdit.getText().toString().trim();
        try {
            // Parsed with the locale's medium format used to fill the field. Calendar months start
            // at 0, so one is added. Text that does not parse clears all three birth fields.
            Date date = DateFormat.getMediumDateFormat(context).parse(birthdayString);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            user.setYearOfBirth(String.valueOf(calendar.get(GregorianCalendar.YEAR)));
            user.setMonthOfBirth(String.valueOf(calendar.get(GregorianCalendar.MONTH) + 1));
            user.setDayOfBirth(String.valueOf(calendar.get(GregorianCalendar.DAY_OF_MONTH)));
        } catch (ParseException e) {
            e.printStackTrace();
            user.setYearOfBirth(null);
            user.setMonthOfBirth(null);
            user.setDayOfBirth(null);
        }
        // The radio buttons override iSelectSex_: male gives 1 and female gives 2. With neither
        // checked, the value from iSelectSex_ stays.
        if (maleRadioButton.isChecked()) {
            user.setGender(1);
        } else if (femaleRadioButton.isChecked()) {
            user.setGender(2);
        }
        return user;
    }

    /**
     * Attaches to the current primary dialog, which must exist. A listener added after that dialog
     * has been shown does not fire for that showing.
     */
    public static void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        dialog.setOnShowListener(onShowListener);
    }

    /**
     * Attaches to the current primary dialog, which must not be null. It also fires when cancel()
     * closes the dialog.
     */
    public static void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public static Activity getContext() {
        return context;
    }

    /**
     * Must be called with the hosting Activity before any show method that builds on the static
     * context.
     */
    public static void setContext(Activity context) {
        MyDialog.context = context;
    }

    /**
     * Dismisses the fragment tagged "dialog" in the platform FragmentManager if there is one. The
     * fragment must be a DialogFragment, or the cast throws ClassCastException.
     */
    public static void dismissDialogFragment(Activity context) {
        if (context.getFragmentManager().findFragmentByTag("dialog") != null) {
            ((DialogFragment) context.getFragmentManager().findFragmentByTag("dialog")).dismiss();
        }
    }

    /**
     * Asks whether to match with userName. It replaces any current dialog, and both buttons only
     * close.
     */
    public static void connectPhone(String userName, Context context) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.connect_message_dialog);
        msgTxt = (TextView) dialog.findViewById(R.id.TextViewMsg);

        msgTxt.setText(String.format("Do you want to make a match with %s?", userName));

        btnCancel = (Button) dialog.findViewById(R.id.buttonNo);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(18);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnOK.setTextSize(18);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Progress dialog without an image whose text view is stored in msgTxt, not percentText.
     * setProgressPercent therefore writes to whatever percentText last pointed at.
     */
    public static void showProgressAlert(final Activity c) {
        cancel();
        dialog = new Dialog(c);
        Typeface font = Typeface.createFromAsset(c.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        btnCancel = (Button) dialog.findViewById(R.id.buttonOK);
        btnCancel.setText(OK_str);
        btnCancel.setEnabled(true);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewPercent);
        msgTxt.setTextColor(Color.BLACK);
        percentBar = (ProgressBar) dialog.findViewById(R.id.progressBarPercent);
        percentBar.setIndeterminateDrawable(c.getResources().getDrawable(R.drawable.progressbar));
        btnCancel.setTextSize(18);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        dialog.show();
    }

    /**
     * Message dialog with a single OK that closes. It replaces any current dialog.
     */
    public static void sixNumberDialog(String msg, Context context) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.six_number_dialog);
        msgTxt = (TextView) dialog.findViewById(R.id.TextViewMsg);
        msgTxt.setText(msg);
        btnOK = (Button) dialog.findViewById(R.id.buttonYes);
        btnOK.setText(OK_str);
        btnOK.setTextSize(18);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });


        dialog.show();
    }

    /**
     * Network error notice using the string layout with a blank title and black text. It replaces
     * any current dialog, and OK closes it.
     */
    public static void NoNetwork(String msg, Context context) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.string_dialog);
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(msg);
        msgTxt.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
        typeTxt.setText("");
        typeTxt.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        btnOK = (Button) dialog.findViewById(R.id.buttonOK);
        btnOK.setText(OK_str);
        btnOK.setTextSize(18);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });


        dialog.show();
    }

    /**
     * Shows data under the title "Data" in a window 80% of the screen, ignoring outside taps. The
     * button cancels the dialog held in the static field at tap time.
     */
    public static void showMsg(String data, Context context) {
        cancel();
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_dialog);

        Window window = dialog.getWindow();

        //設置彈跳出的view大小
        if (window != null) {
            Log.d("rob", "window != null");
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 設定寬度
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, a 1080×1920 pixel display gives an 864×1536 window.
            params.width = (int) (metrics.widthPixels * 0.8);
            params.height = (int) (metrics.heightPixels * 0.8);
            window.setAttributes(params);
        }
        TextView titleTV = (TextView) dialog.findViewById(R.id.dialogTitle);
        titleTV.setText("Data");
        titleTV.setTextSize(21.6f);
        TextView contentTV = (TextView) dialog.findViewById(R.id.dialogContent);
        contentTV.setText(data);
        Button button = (Button) dialog.findViewById(R.id.buttonYes);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Explains a denied permission and offers to open the app's settings. The middle word is shown
     * in red, and OK broadcasts GO_APP_DETAILS_SETTINGS before closing.
     */
    public static void showRequestPermissionMsg(Context context) {
        cancel();
        dialog = new Dialog(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "mydigitalfont.ttf");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_request_dialog);
        String preword = context.getResources().getString(R.string.permission_denied_toast_preword);
        String postword = context.getResources().getString(R.string.permission_denied_toast_postword);
        int id = R.string.permission_location;
        // From Android 12 (API 31, VERSION_CODES.S) on, the message names the nearby devices
        // permission; on older versions it names location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            id = R.string.permission_nearby_devices;
        }
        String permission = context.getResources().getString(id);
        // Html.fromHtml turns this font tag into a red span, so only the permission name changes
        // colour within the sentence.
        permission = "<font color='#EE0000'>" + permission + "</font>";
        msgTxt = (TextView) dialog.findViewById(R.id.textViewMsg);
        msgTxt.setText(Html.fromHtml(preword + " " + permission + " " + postword));
        msgTxt.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        typeTxt = (TextView) dialog.findViewById(R.id.textViewType);
        typeTxt.setText("");
        typeTxt.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        btnOK = (Button) dialog.findViewById(R.id.buttonOK);
        btnOK.setText(OK_str);
        btnOK.setTextSize(18);
        btnOK.setTypeface(font);
        btnOK.setOnClickListener(v->{
                UiProcessor.sendUIBroadcast(context, UiTodo.GO_APP_DETAILS_SETTINGS);
                cancel();
        });
        btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        btnCancel.setText(NO_str);
        btnCancel.setTextSize(18);
        btnCancel.setTypeface(font);
        btnCancel.setOnClickListener(v->{
                cancel();
        });


        dialog.show();
    }

}
