/*
 * Static handlers that turn service messages about a thermometer link into measurement state and
 * commands, holding that state in static fields here and in ProductRef. DCodeFunc routes each data
 * message: once is8260 is set it picks KI8260Offset, KI8260Setting or KI8260Func by cmd_status,
 * otherwise it handles the message inline. busIdelFunction sends the command that matches
 * cmd_status, and the handlers then set cmd_status back to IDEL or to the next status. A reading
 * counts only when the same raw value arrives twice in a row; it is then range-checked, stored in
 * Celsius and Fahrenheit on ProductRef and saved with the current date.
 */
package evvavik.ki;

import android.app.Activity;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KiFunc {


    static private final String TAG = KiFunc.class.getSimpleName();
    /**
     * Index 0 keeps the last accepted OBJECT-mode reading and index 1 the last FOREHEAD reading
     * with Offset_c added; both are zeroed on low battery and in init_measure.
     */
    public static int[] tempRam = {0, 0};
    public static int testCont = 5;
    /**
     * Previous raw reading: a DATA_1 or DATA_2 value is accepted only when it equals this,
     * otherwise it replaces it and the next message is compared against it.
     */
    static private int temp = 0;
    /**
     * Gates the DATA_1/DATA_2 handlers and the non-8260 self-detection checks; cleared when the
     * handset is removed or low battery is reported.
     */
    public static boolean isMeasure = false;
    public static boolean isSetting = false;
    /**
     * When set, one forehead result in KI8260Func either shows "Empty" (out of range) or switches
     * the screen to HISTORY_TO_RESULT, and the flag is then cleared.
     */
    public static boolean isMemory = false;
    public static boolean lowBetarry = false;

    /**
     * Resets the shared measurement state, also clearing ProductRef.GET_TEMPER and
     * KpRef.resultIPD, so a new measurement starts with no accepted reading.
     */
    public static void init_measure() {
        tempRam[0] = 0;
        tempRam[1] = 0;
        testCont = 5;
        temp = 0;
        isMeasure = false;
        ProductRef.GET_TEMPER = false;
        KpRef.resultIPD = 0;
    }


    /**
     * Works on values scaled by ten, e.g. c = 370: 370 * 9 / 5.0 = 666.0, rint keeps 666, plus 320
     * gives 986. Math.rint rounds halves to the even neighbour.
     */
    public static int TempC2F(int c) {
        return (int) (320 + Math.rint((c * 9) / 5.0));
    }

    /**
     * Inverse of TempC2F, e.g. f = 986: 5 * (986 - 320) = 3330, / 9.0 = 370.0, giving 370.
     */
    public static int TempF2C(int f) {
        return (int) Math.rint((5 * (f - 320)) / 9.0);
    }

    /**
     * Same formula with 3200 as the offset, for values scaled by a hundred, e.g. c = 3700: 6660 +
     * 3200 = 9860.
     */
    public static int TempC2F2(int c) {
        return (int) (3200 + Math.rint((c * 9) / 5.0));
    }

    /**
     * Inverse of TempC2F2, e.g. f = 9860: 5 * 6660 / 9.0 = 3700.
     */
    public static int TempF2C2(int f) {
        return (int) Math.rint((5 * (f - 3200)) / 9.0);
    }

    /**
     * msg.obj carries a Boolean for whether the handset is plugged in; true queues KI_FIRST_LINK
     * for busIdelFunction, and false returns to IDEL and clears is8260 so the model is probed
     * again on the next link.
     */
    public static void HandsetFunction(Activity activity, Messenger mService, Message msg) {

        ProductRef.isHandsetIn = (Boolean) msg.obj;

        if ((Boolean) msg.obj) {
            ProductRef.cmd_status = CMD_STATUS.KI_FIRST_LINK;
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            isMeasure = false;
            ProductRef.is8260 = false;
        }

    }

    /**
     * Offset Status Function
     */
    public static void KI8260Offset(Activity activity, Messenger mService, Message msg) {
        // arg1 is read as a DTYPE ordinal and arg2 as the payload value, as in every handler here.
        DTYPE type = DTYPE.values()[msg.arg1];
        int value = msg.arg2;
        Log.v("ROB", "offset");
        Log.e(TAG, "is8260Offset type" + type + " value" + value);
        switch (type) {

            // Value 10 is taken as a passed self-detection: the command is stopped and status
            // returns to IDEL unless a measurement or setting is pending; isSetting is checked
            // last, so it wins when both flags are set.
            case SELF_DETECTION:
                SystemClock.sleep(500);
                if (value == 10) {
                    stopCommand(mService);
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                    Log.v(TAG, "is8260 ismeasure " + isMeasure + " issetting " + isSetting);
                    if (isMeasure) {
                        ProductRef.cmd_status = CMD_STATUS.KI_MEASURE;
                        Log.v("ROB", "is8260measure" + ProductRef.cmd_status);
                    }
                    if (isSetting) {
                        ProductRef.cmd_status = CMD_STATUS.KI_SETTING;
                        Log.v("ROB", "is8260setting" + ProductRef.cmd_status);
                    }

                } else {
                    // cmd_status is left unchanged here, so busIdelFunction can issue the same
                    // command again.
                    Toast.makeText(activity, "Retry again", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;

        }
    }


    /**
     * Setting Status Function
     */
    public static void KI8260Setting(Activity activity, Messenger mService, Message msg) {
        DTYPE type = DTYPE.values()[msg.arg1];
        int value = msg.arg2;
        Log.v("ROB", "setting");
        Log.e(TAG, "is8260Setting type" + type + " value" + value);
        switch (type) {

            case SELF_DETECTION:
                // Either outcome ends the setting exchange in IDEL; only a value other than 10
                // shows the retry toast.
                stopCommand(mService);
                SystemClock.sleep(500);
                if (value == 10) {
                    Log.v(TAG, "is8260 1");
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                } else {
                    Log.v(TAG, "is8260 2");
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                    Toast.makeText(activity, "Retry again", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Measure Status Function
     */
    public static void KI8260Func(Activity activity, Messenger mService, Message msg) {
        Log.v("ROB", "func");
        DTYPE type = DTYPE.values()[msg.arg1];
        int value = msg.arg2;

        Log.e(TAG, "is8260Func type" + type + " value" + value);
        Log.i(TAG, "msg:" + msg.arg1);
        switch (type) {
            case SELF_DETECTION:
                stopCommand(mService);
                SystemClock.sleep(500);

                // Value 1 is treated as low battery, 5 as a sensor error, and 10 only logs,
                // leaving cmd_status so data messages can still follow.
                if (value == 1) {
                    ProductRef.lowBettary = true;
                    isMeasure = false;
                    tempRam[0] = 0;
                    tempRam[1] = 0;
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                    DialogSwitch.info((EvvaVikActivity) activity, POP.LOW_BETTERY.ordinal());
                }
                if (value == 5) {
                    Toast.makeText(activity, "Senser error!!", Toast.LENGTH_SHORT).show();
                    //測溫發生錯誤
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                }
                if (value == 10) {
                    Log.v(TAG, "is8260 3");
                }
                break;

            case DATA_2:
                // Only FOREHEAD mode during an active measurement takes readings; once the status
                // is IDEL, later DATA_2 messages are ignored.
                if (KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode
                        && isMeasure
                        && ProductRef.cmd_status != CMD_STATUS.IDEL) {
                    // E.g. raw values 365, 367, 367: the first two only update temp, and the third
                    // matches and is accepted.
                    if (temp == value) {
                        stopCommand(mService);
                        SystemClock.sleep(500);
                        beep(mService);
                        ProductRef.cmd_status = CMD_STATUS.IDEL;

                        //結果
                        tempRam[1] = value + KiRef.Offset_c;
                        // Bounds are 322..433 after the offset; an out-of-range result returns
                        // before GET_TEMPER is set or anything is saved, though cmd_status is
                        // already IDEL.
                        if (tempRam[1] > KiRef.MAX_TEMP_C || tempRam[1] < KiRef.MIN_TEMP_C) {
                            if (isMemory) {
                                isMemory = false;
                                Toast.makeText(activity, "Empty", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // Systolic holds the Celsius value and Diastolic its Fahrenheit
                        // conversion, e.g. 370 and 986.
                        ProductRef.Systolic = tempRam[1];
                        ProductRef.Diastolic = TempC2F(tempRam[1]);
                        new SaveResult(activity).withDate(new Date());

                        ProductRef.GET_TEMPER = true;

                        // For a memory recall, the result screen is shown only for a non-zero
                        // result, and the flag is cleared so the next reading is handled normally.
                        if (isMemory) {
                            if (tempRam[1] != 0)
                                ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
                            isMemory = false;
                            return;
                        }
                    } else
                        temp = value;

                }
                break;

            default:
                break;

        }

    }

    public static void DCodeFunc(Activity activity, Messenger mService, Message msg) {
        // KI_GET_LAST_MEMO shares the measure handler; SETTING gets an extra 500 ms pause first,
        // and any other status, including IDEL, goes to the offset handler.
        if (ProductRef.is8260) {
            if (ProductRef.cmd_status == CMD_STATUS.KI_MEASURE) {
                KI8260Func(activity, mService, msg);
            } else if (ProductRef.cmd_status == CMD_STATUS.KI_SETTING) {
                SystemClock.sleep(500);
                KI8260Setting(activity, mService, msg);
            } else if (ProductRef.cmd_status == CMD_STATUS.KI_GET_LAST_MEMO) {
                KI8260Func(activity, mService, msg);
            } else {
                KI8260Offset(activity, mService, msg);
            }
        } else {
            // Non-8260 path: all message types are handled inline here.
            DTYPE type = DTYPE.values()[msg.arg1];
            int value = msg.arg2;

            Log.e(TAG, "DCodeFunc type " + type + " value " + value);
            switch (type) {

                case SELF_DETECTION:
                    // Acts only during a measurement and only until low battery has been flagged,
                    // so repeated reports after that are ignored.
                    if (!ProductRef.lowBettary && isMeasure) {
                        stopCommand(mService);
                        SystemClock.sleep(500);
                        beep(mService);
                        if (value == 1) {
                            ProductRef.lowBettary = true;
                            isMeasure = false;
                            tempRam[0] = 0;
                            tempRam[1] = 0;
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            DialogSwitch.info((EvvaVikActivity) activity, POP.LOW_BETTERY.ordinal());
                        }
                        if (value == 5) {
                            Toast.makeText(activity, "senser error", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // A MONTH message during a measurement is treated as low battery whatever its
                // value.
                case MONTH:
                    if (!ProductRef.lowBettary && isMeasure) {
                        stopCommand(mService);
                        SystemClock.sleep(500);
                        beep(mService);
                        ProductRef.lowBettary = true;

                        isMeasure = false;
                        tempRam[0] = 0;
                        tempRam[1] = 0;
                        ProductRef.cmd_status = CMD_STATUS.IDEL;
                        DialogSwitch.info((EvvaVikActivity) activity, POP.LOW_BETTERY.ordinal());

                    }
                    break;

                case DATA_2:
                    // Same two-in-a-row rule as KI8260Func, but with no memory-recall handling,
                    // and the accepted result is spoken via SpeakVoice.
                    if (KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode
                            && isMeasure
                            && ProductRef.cmd_status != CMD_STATUS.IDEL) {
                        if (temp == value) {
                            stopCommand(mService);
                            SystemClock.sleep(500);
                            beep(mService);
                            ProductRef.cmd_status = CMD_STATUS.IDEL;

                            //結果
                            tempRam[1] = value + KiRef.Offset_c;
                            if (tempRam[1] > KiRef.MAX_TEMP_C || tempRam[1] < KiRef.MIN_TEMP_C) {
                                return;
                            }
                            ProductRef.Systolic = tempRam[1];
                            ProductRef.Diastolic = TempC2F(tempRam[1]);
                            new SaveResult(activity).withDate(new Date());

                            ProductRef.GET_TEMPER = true;

                            // A failed voice request is only logged, so the saved result and
                            // GET_TEMPER stay in place.
                            try {
                                new SpeakVoice(activity).send(mService, STATUS.VOICE_RESULT);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                        } else
                            temp = value;

                    }
                    break;

                case DATA_0:
                    // Value 0 marks the 8260 model: later messages are routed through the 8260
                    // handlers, mode is forced to FOREHEAD and a screen refresh is flagged; any
                    // other value clears is8260.
                    if (value == 0) {
                        stopCommand(mService);
                        ProductRef.is8260 = true;
                        KiRef.SelectMode = 0;
                        ProductRef.cmd_status = CMD_STATUS.IDEL;
                        ProductRef.refashScreen = true;
                        Log.i(TAG, "is8260" + ProductRef.is8260);
                    } else {
                        ProductRef.is8260 = false;
                    }
                    break;

                case DATA_1:
                    // OBJECT mode stores the raw value with no offset and no range check.
                    if (KiRef.MODE.OBJECT.ordinal() == KiRef.SelectMode
                            && isMeasure
                            && CMD_STATUS.IDEL != ProductRef.cmd_status) {
                        if (temp == value) {
                            stopCommand(mService);
                            SystemClock.sleep(500);
                            beep(mService);
                            ProductRef.cmd_status = CMD_STATUS.IDEL;

                            //結果
                            tempRam[0] = value;
                            ProductRef.Systolic = tempRam[0];
                            ProductRef.Diastolic = TempC2F(tempRam[0]);
                            new SaveResult(activity).withDate(new Date());

                            ProductRef.GET_TEMPER = true;

                        } else
                            temp = value;

                    }
                    break;

                default:
                    break;

            }
        }
    }


    /*
     * 狀態下達指令
     */
    public static void busIdelFunction(Activity activity, Messenger mService, Message msg) {
        Log.i(TAG, "is8260 : " + ProductRef.cmd_status);
        switch (ProductRef.cmd_status) {

            case KI_FIRST_LINK:
                if (!ProductRef.cmdTaskisAlive && !ProductRef.is8260) {
                    sendCommand(mService, COMMAND.KI8260_FIRST_LINK, 1);
                    ProductRef.cmdWait++;
                }
                break;

            case KI_GET_LAST_MEMO:
                if (!ProductRef.cmdTaskisAlive) {
                    sendCommand(mService, COMMAND.KI8260_MEMORY, 20);
                    ProductRef.cmdWait++;
                }
                break;

            case KI_MEASURE:
                if (!ProductRef.cmdTaskisAlive) {
                    sendCommand(mService, COMMAND.KI_START, 20);
                    ProductRef.cmdWait++;
                }
                break;

            case KI_OFFSET:
                if (!ProductRef.cmdTaskisAlive) {
                    sendCommand(mService, COMMAND.KI8260_OFFSET, 20);
                    ProductRef.cmdWait++;
                }
                break;

            case KI_SETTING:
                if (!ProductRef.cmdTaskisAlive) {
                    sendCommand(mService, COMMAND.KI8260_ALARM, 60);
                    ProductRef.cmdWait++;
                }
                break;

            default:
                break;

        }

    }

    /**
     * what is the SEND_COMMAND ordinal, arg1 the command ordinal and arg2 the duration; a
     * RemoteException is printed and not rethrown, so callers go on as if the send worked.
     */
    private static void sendCommand(Messenger mService, COMMAND cmd, int duration) {
        try {
            mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), cmd.ordinal(), duration));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only the STOP_COMMAND code; the handlers call it before changing status so the
     * service stops the running command.
     */
    private static void stopCommand(Messenger mService) {
        try {
            mService.send(Message.obtain(null, STATUS.STOP_COMMAND.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the service to play a beep; the handlers call it after stopping and pausing once a
     * reading is accepted.
     */
    private static void beep(Messenger mService) {
        try {
            mService.send(Message.obtain(null, STATUS.VOICE_BEEP.ordinal()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
