/*
 * Draws a temple-thermometer measuring screen and turns the thermometer's incoming packets into
 * screen modes and stored readings. dataEncoderFunction sorts each int packet by its first
 * element, updates the static ProductRef values, mLcdStr and the battery flag, and moves the
 * static Mode through setMode. doDraw then renders what that mode calls for on each frame, with
 * mCount driving the animations. Mode, mLcdStr, the paints and the timeout Handler are static, so
 * every instance shares them. paintInit and the draw methods read the text size and scaled
 * positions that POSInit computes, so POSInit has to run first for them to be non-zero.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.evvavik.dev.R;

import evvavik.com.nfc.Helper;

import java.util.Arrays;
import java.util.Date;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.FuncBtnHandler;
import evvavik.pub.POP;

public class KdDttMeasure extends MeasurePage {

    private static String TAG = KdDttMeasure.class.getSimpleName();

    /**
     * These paints are static, so all instances share them and the most recent paintInit call
     * decides their style.
     */
    private static Paint paint = new Paint();
    private static TextPaint valuePaint = new TextPaint();
    private static TextPaint dialogMsgPaint = new TextPaint();
    private static TextPaint dialogOkPaint = new TextPaint();

    private int lcdCheck1;
    private int lcdCheck2;
    private int lcdCheck3;
    private int lcdCheck4;

    /**
     * Set by POSInit to 25sp in pixels; paintInit multiplies it, so it stays 0 until POSInit has
     * run.
     */
    private float mTextSize;
    /**
     * Frame counter that doDraw advances once per frame. The draw methods take it modulo 8 or 2 to
     * pick animation frames.
     */
    private static int mCount = 0;
    /**
     * True only while the mode is DTT_OVER, as setParam sets it; DTT_WAIT leaves the previous
     * value in place.
     */
    private static boolean isOverMode = false;
    /**
     * Taken from the low two bits of packet element 6 in dataEncoderFunction; when true, doDraw
     * adds the battery icon on every frame.
     */
    private static boolean isLowBattery = false;
    private static Mode mMode = Mode.DTT_NULL;

    /**
     * Each row is x, y, width, height and is passed to scalePos together with the screen sizes
     * from POSInit. The draw methods add pos[0] and pos[1] to every offset they use, so the other
     * tables are relative to this origin.
     */
    private static final int[][] POS = {
            {0, 172, 480, 542},
            {90, 72, 620, 408},
    };

    private static final int[][] IC_HOURGLASS_POS = {
            {109, 50, 263, 443},
            {211, 38, 198, 333},
    };

    private static final int[][] IC_TEMPLE_POS = {
            {50, 171, 228, 200},
            {100, 104, 228, 200},
    };

    private static final int[][] IC_ARROW_POS = {
            {250, 180, 96, 80},
            {300, 110, 96, 80},
    };

    private static final int[][] IC_SMALL_TEMPLE_POS = {
            {16, 10, 114, 100},
            {18, 16, 114, 100},
    };

    /**
     * Rows in the two-column tables are x, y text anchors rather than rectangles.
     */
    private static final int[][] VALUE_POS = {
            {470, 348},
            {500, 388},
    };

    private static final int[][] UNIT_POS = {
            {470, 528},
            {600, 388},
    };

    private static final int[][] BG_DIALOG_POS = {
            {15, 100, 450, 342},
            {85, 33, 450, 342},
    };

    private static final int[][] DIALOG_MSG_POS = {
            {240, 240},
            {310, 170},
    };

    private static final int[][] DIALOG_OK_POS = {
            {240, 420},
            {310, 350},
    };

    private static final int[][] IC_BATTERY_POS = {
            {397, 34, 67, 42},
            {535, 37, 67, 42},
    };

    private int[] pos = new int[4];
    private int[] icHourglassPos = new int[4];
    private int[] icTemplePos = new int[4];
    private int[] icArrowPos = new int[4];
    private int[] valuePos = new int[2];
    private int[] icSmallTemplePos = new int[4];
    private int[] unitPos = new int[2];
    private int[] bgDialogPos = new int[4];
    private int[] dialogMsgPos = new int[2];
    private int[] dialogOkPos = new int[2];
    private int[] icBatteryPos = new int[4];

    Context context;

    /**
     * Each new instance removes the pending timeout from the previous shared Handler, then creates
     * a new one on the constructing thread's looper. This keeps only one timeout chain alive, and
     * setFuncBtn does nothing until this has run.
     */
    public KdDttMeasure(Context context) {
        super(context);

        this.context = context;

        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }

        mHandler = new Handler();
        mHandler.postDelayed(mTimeoutRunnable, TIMEOUT_PERIOD);
    }

    private Handler handler = new Handler();

    /**
     * Scales every position table once for the given screen, then reapplies the function buttons
     * and setParam for whatever mode is already stored, because the mode is static and can outlive
     * a previous page.
     */
    @Override
    public void POSInit(int w, float sw, float sh, int aw, int ah) {
        // Converting 25sp to pixels keeps the text the same physical size across screen densities;
        // paintInit builds the value text at six times this size.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25,
                mContext.getResources().getDisplayMetrics());

        pos = scalePos(POS, w, sw, sh);
        icHourglassPos = scalePos(IC_HOURGLASS_POS, w, sw, sh);
        icTemplePos = scalePos(IC_TEMPLE_POS, w, sw, sh);
        icArrowPos = scalePos(IC_ARROW_POS, w, sw, sh);
        valuePos = scalePos(VALUE_POS, w, sw, sh);
        unitPos = scalePos(UNIT_POS, w, sw, sh);
        icSmallTemplePos = scalePos(IC_SMALL_TEMPLE_POS, w, sw, sh);
        bgDialogPos = scalePos(BG_DIALOG_POS, w, sw, sh);
        dialogMsgPos = scalePos(DIALOG_MSG_POS, w, sw, sh);
        dialogOkPos = scalePos(DIALOG_OK_POS, w, sw, sh);
        icBatteryPos = scalePos(IC_BATTERY_POS, w, sw, sh);
        setFuncBtn();
        setParam();
    }

    /**
     * dialogMsgPaint and dialogOkPaint are replaced with new objects, while valuePaint is restyled
     * in place.
     */
    @Override
    public void paintInit(Typeface fontTypeFace) {
        valuePaint.setColor(Color.argb(255, 104, 77, 0));
        valuePaint.setAntiAlias(true);
        valuePaint.setTypeface(fontTypeFace);
        // Right alignment makes the number end at valuePos x, so a wider value such as 100.8 grows
        // to the left instead of running into the unit drawn at unitPos.
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint.setTextSize(mTextSize * 6);

        dialogMsgPaint = new TextPaint();
        dialogMsgPaint.setAntiAlias(true);
        dialogMsgPaint.setTextAlign(Paint.Align.CENTER);
        dialogMsgPaint.setTextSize(mTextSize);

        dialogOkPaint = new TextPaint();
        dialogOkPaint.setAntiAlias(true);
        dialogOkPaint.setTextAlign(Paint.Align.CENTER);
        dialogOkPaint.setTextSize(mTextSize);
        dialogOkPaint.setTypeface(fontTypeFace);
    }

    /**
     * Called once per frame. The battery icon is drawn before the mode-specific content, and then
     * the counter moves on so the next frame shows the next animation step. DTT_NULL draws nothing
     * apart from the battery icon.
     */
    @Override
    public void doDraw(Activity act, Canvas canvas) {
        if (isLowBattery) {
            Bitmap icBattery = AsyncBitmapLoader.loadZoomDrawable(act, R.drawable.view_battery, icBatteryPos[2], icBatteryPos[3]);
            canvas.drawBitmap(icBattery, pos[0] + icBatteryPos[0], pos[1] + icBatteryPos[1], paint);
        }
        switch (getMode()) {
            case DTT_CLOSE:
                doDrawClose(act, canvas);
                break;
            case DTT_WAIT:
                doDrawHourglass(act, canvas);
                break;
            case DTT_IDLE:
                doDrawIdle(act, canvas);
                break;
            case DTT_RUNNING:
                doDrawRunning(act, canvas);
                break;
            case DTT_OVER:
                doDrawOver(act, canvas);
                break;
        }
        // Wrapping to 0 instead of overflowing keeps mCount non-negative, so the modulo switches
        // in the draw methods never see a negative remainder.
        mCount = (mCount < Integer.MAX_VALUE) ? mCount + 1 : 0;
    }

    /**
     * Shows a dialog background, the glyph at the OK position and a wrapped prompt to switch the
     * thermometer on.
     */
    public void doDrawClose(Activity act, Canvas canvas) {
        Bitmap bgDialog = AsyncBitmapLoader.loadZoomDrawable(act, R.drawable.bg_dialog, bgDialogPos[2], bgDialogPos[3]);
        canvas.drawBitmap(bgDialog, pos[0] + bgDialogPos[0], pos[1] + bgDialogPos[1], paint);

        canvas.drawText("<", pos[0] + dialogOkPos[0], pos[1] + dialogOkPos[1], dialogOkPaint);
        // StaticLayout wraps the prompt across several lines within the given width; drawText
        // alone would keep it on a single line.
        StaticLayout msg = new StaticLayout("Please turn on the temple thermometer.",
                dialogMsgPaint, bgDialogPos[3], Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // StaticLayout always draws from the canvas origin, so the canvas is shifted to the
        // message position first; the shift stays in effect after this method returns.
        canvas.translate(pos[0] + dialogMsgPos[0], pos[1] + dialogMsgPos[1]);
        msg.draw(canvas);
    }

    /**
     * Shown while waiting for a reading: an eight-frame hourglass animation plus the last stored
     * reading or mLcdStr.
     */
    public void doDrawHourglass(Activity act, Canvas canvas) {
        Bitmap icHourglass;

        int icHourglassRes = R.drawable.ic_hourglass_a;

        // The frames start at a4 when mCount is 0 and wrap through a to a3, so for example mCount
        // 12 gives 12 % 8 = 4, which is ic_hourglass_a.
        switch (mCount % 8) {
            case 0:
                icHourglassRes = R.drawable.ic_hourglass_a4;
                break;
            case 1:
                icHourglassRes = R.drawable.ic_hourglass_a5;
                break;
            case 2:
                icHourglassRes = R.drawable.ic_hourglass_a6;
                break;
            case 3:
                icHourglassRes = R.drawable.ic_hourglass_a7;
                break;
            case 4:
                icHourglassRes = R.drawable.ic_hourglass_a;
                break;
            case 5:
                icHourglassRes = R.drawable.ic_hourglass_a1;
                break;
            case 6:
                icHourglassRes = R.drawable.ic_hourglass_a2;
                break;
            case 7:
                icHourglassRes = R.drawable.ic_hourglass_a3;
                break;
            // Cannot be reached because mCount is never negative, but it would skip all drawing if
            // it were.
            default:

                return;
        }

        // The hourglass uses the small temple slot but at 1.5 times its height.
        icHourglass = AsyncBitmapLoader.loadZoomDrawable(act, icHourglassRes, icSmallTemplePos[2], icSmallTemplePos[3] * 3 / 2);
        canvas.drawBitmap(icHourglass, pos[0] + icSmallTemplePos[0], pos[1] + icSmallTemplePos[1], paint);

        // A null mLcdStr means the stored ProductRef values are shown. Any other mLcdStr, such as
        // the empty string set after an error code or "--.-" after a disconnect, is drawn as it
        // stands.
        if (mLcdStr == null) {
            // below range shows " L/ ", above range " H/ "
            String value = " H/ ";
            // Values are stored in tenths. With Scale set, Systolic 369 prints as 36.9, 349 prints
            // " L/ " and 421 keeps " H/ ". Without Scale, Diastolic 984 prints 98.4 inside the
            // range 950 to 1076.
            if (ProductRef.Scale) {
                if (ProductRef.Systolic < 350) {
                    value = " L/ ";
                } else if (ProductRef.Systolic <= 420) {
                    value = String.format("%3.1f", ProductRef.Systolic / 10.0);
                }

            } else {
                if (ProductRef.Diastolic < 950) {
                    value = " L/ ";
                } else if (ProductRef.Diastolic <= 1076) {
                    value = String.format("%4.1f", ProductRef.Diastolic / 10.0);
                }

            }
            canvas.drawText(value, pos[0] + valuePos[0], pos[1] + valuePos[1], valuePaint);
            // The unit is a single glyph from the value font, and Scale chooses which one is
            // shown.
            String unit = ProductRef.Scale ? "#" : "$";
            canvas.drawText(unit, pos[0] + unitPos[0], pos[1] + unitPos[1], valuePaint);
        } else {
            canvas.drawText(mLcdStr, pos[0] + valuePos[0], pos[1] + valuePos[1], valuePaint);
        }
    }

    /**
     * Idle screen: the temple icon, a dashed value, the unit, and an arrow that jumps between two
     * x positions on alternate frames.
     */
    public void doDrawIdle(Activity act, Canvas canvas) {
        Bitmap icSmallTemple = AsyncBitmapLoader.loadZoomDrawable(act, R.drawable.ic_temple, icSmallTemplePos[2], icSmallTemplePos[3]);
        canvas.drawBitmap(icSmallTemple, pos[0] + icSmallTemplePos[0], pos[1] + icSmallTemplePos[1], paint);

        canvas.drawText("--.-", pos[0] + valuePos[0], pos[1] + valuePos[1], valuePaint);
        String unit = ProductRef.Scale ? "#" : "$";
        canvas.drawText(unit, pos[0] + unitPos[0], pos[1] + unitPos[1], valuePaint);

        // The canvas is rotated 180 degrees about a point near the arrow slot, so the arrow drawn
        // next appears turned round. The rotation is not undone within this method.
        canvas.rotate(180, pos[0] + icArrowPos[0] - icArrowPos[2] / 4, pos[1] + icArrowPos[1] / 4);

        // Even frames draw the arrow half its width further left than odd frames, which makes it
        // step back and forth. The bitmap is scaled to two thirds of the slot, for example 96 by
        // 80 becomes 64 by 52 before scalePos adjustments.
        switch (mCount % 2) {
            case 0:
                Bitmap nextPassportLeft = AsyncBitmapLoader.loadZoomDrawable(act, R.drawable.function_next, icArrowPos[2] / 3 * 2, icArrowPos[3] / 3 * 2);
                canvas.drawBitmap(nextPassportLeft, pos[0] + icArrowPos[0] - icArrowPos[2] / 2, pos[1], paint);
                break;
            case 1:
                Bitmap nextPassportRight = AsyncBitmapLoader.loadZoomDrawable(act, R.drawable.function_next, icArrowPos[2] / 3 * 2, icArrowPos[3] / 3 * 2);
                canvas.drawBitmap(nextPassportRight, pos[0] + icArrowPos[0], pos[1], paint);
                break;
            default:

                break;
        }

    }

    /**
     * Measuring screen: the "--.-" placeholder appears only on odd frames, so it blinks. This
     * method also shows the bad-contact dialog when a 0x53 start packet has not been followed by a
     * result in time.
     */
    public void doDrawRunning(Activity act, Canvas canvas) {
        Bitmap icSmallTemple = AsyncBitmapLoader.loadZoomDrawable(act, R.drawable.ic_temple, icSmallTemplePos[2], icSmallTemplePos[3]);
        canvas.drawBitmap(icSmallTemple, pos[0] + icSmallTemplePos[0], pos[1] + icSmallTemplePos[1], paint);

        switch (mCount % 2) {
            case 1:
                canvas.drawText("--.-", pos[0] + valuePos[0], pos[1] + valuePos[1], valuePaint);
                break;
            default:
                break;
        }

        // Fires only while no mLcdStr override is set, once the deadline from the start packet
        // (start time plus 8000 ms) has passed, and only when showErr is still armed.
        if (mLcdStr == null) {
            if (System.currentTimeMillis() >= ErrMessage) {
                if (showErr == 1) {
                    // Clearing the flag before opening the dialog means each 0x53 packet can raise
                    // this dialog no more than once, even though this check runs on every frame.
                    showErr = 0;
                    showErrDialog("Error Message", "There seems to be bad contact,please re-connect.");
                }
            }
        }

        String unit = ProductRef.Scale ? "#" : "$";
        canvas.drawText(unit, pos[0] + unitPos[0], pos[1] + unitPos[1], valuePaint);

    }

    /**
     * Deadline in epoch milliseconds, set by a 0x53 packet and compared with
     * System.currentTimeMillis in doDrawRunning.
     */
    long ErrMessage = 0;

    /**
     * 1 arms the bad-contact dialog and 0 disarms it; set by a 0x53 packet and cleared when the
     * dialog opens.
     */
    int showErr = 0;

    /**
     * The DTT_OVER screen draws the same hourglass animation and value text as doDrawHourglass.
     */
    public void doDrawOver(Activity act, Canvas canvas) {
        Bitmap icHourglass;

        int icHourglassRes = R.drawable.ic_hourglass_a;

        switch (mCount % 8) {
            case 0:
                icHourglassRes = R.drawable.ic_hourglass_a4;
                break;
            case 1:
                icHourglassRes = R.drawable.ic_hourglass_a5;
                break;
            case 2:
                icHourglassRes = R.drawable.ic_hourglass_a6;
                break;
            case 3:
                icHourglassRes = R.drawable.ic_hourglass_a7;
                break;
            case 4:
                icHourglassRes = R.drawable.ic_hourglass_a;
                break;
            case 5:
                icHourglassRes = R.drawable.ic_hourglass_a1;
                break;
            case 6:
                icHourglassRes = R.drawable.ic_hourglass_a2;
                break;
            case 7:
                icHourglassRes = R.drawable.ic_hourglass_a3;
                break;
            default:

                return;
        }

        icHourglass = AsyncBitmapLoader.loadZoomDrawable(act, icHourglassRes, icSmallTemplePos[2], icSmallTemplePos[3] * 3 / 2);
        canvas.drawBitmap(icHourglass, pos[0] + icSmallTemplePos[0], pos[1] + icSmallTemplePos[1], paint);

        if (mLcdStr == null) {
            // below range shows " L/ ", above range " H/ "
            String value = " H/ ";
            if (ProductRef.Scale) {
                if (ProductRef.Systolic < 350) {
                    value = " L/ ";
                } else if (ProductRef.Systolic <= 420) {
                    value = String.format("%3.1f", ProductRef.Systolic / 10.0);
                }

            } else {
                if (ProductRef.Diastolic < 950) {
                    value = " L/ ";
                } else if (ProductRef.Diastolic <= 1076) {
                    value = String.format("%4.1f", ProductRef.Diastolic / 10.0);
                }
            }
            canvas.drawText(value, pos[0] + valuePos[0], pos[1] + valuePos[1], valuePaint);
            String unit = ProductRef.Scale ? "#" : "$";
            canvas.drawText(unit, pos[0] + unitPos[0], pos[1] + unitPos[1], valuePaint);
        } else {
            canvas.drawText(mLcdStr, pos[0] + valuePos[0], pos[1] + valuePos[1], valuePaint);
        }

    }

    /**
     * Handles one packet from the service, keyed on recData[0]: 0x55 error, 0x52 reading, 0x50
     * idle, 0x51 wait, 0x53 start, 0x5F off. Separate ifs are used rather than else-if, so the
     * unplugged-headset check and the battery update also run after the idle, wait, start and
     * reading cases. Index 6 is read at the end, so the array needs at least seven elements.
     */
    @Override
    public void dataEncoderFunction(final EvvaVikActivity activity, final Messenger mServiceMessenger, Message msg)
            throws RemoteException {

        if (msg.getData() == null) {
            System.out.println("msg.getData() == null");
            return;
        }

        int[] recData = msg.getData().getIntArray("recData");

        if (recData == null) {
            System.out.println("recData == null || recData.length != 9");
            return;
        }

        // Packets of type 0x55 with sub-type 1 and an error code above 4 are dropped before the
        // timeout is reset, so they do not count as activity.
        if (recData[0] == 0x55 && recData[1] == 0x01 && recData[2] > 4) {
            return;
        }

        System.out.println("rob recData:" + Arrays.toString(recData));

        // Every packet that gets past the checks above pushes the 5-second timeout back.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mHandler.postDelayed(mTimeoutRunnable, TIMEOUT_PERIOD);

        DttisRunning = true;

        if (recData[0] == 0x55) {

            Log.d("testOtherAlgorithm", "test Error code = "
                    + Helper.getIntArrStr(recData));
            // Sub-type 1 carries the error code in element 2 and sub-type 2 in element 3; any
            // other sub-type leaves the code at 0, which matches no branch and falls through.
            int errCode = 0;
            if (recData[1] == 1) {
                errCode = recData[2];
            } else if (recData[1] == 2) {
                errCode = recData[3];
            }
            // Each handled error code blanks mLcdStr, so the value area shows nothing instead of
            // the stored reading, then opens its dialog and ends in DTT_OVER with button type 0.
            if (errCode == 1) {
                mLcdStr = "";
                showErrDialog("Error Message(Er.1)",
                        "The room temperature was outside the operating range.\n Keep it at room temperature for 30 minutes before using.");
                setMode(Mode.DTT_OVER, true);
                return;
            }

            if (errCode == 2) {
                mLcdStr = "";
                showErrDialog("Error Message(Er.2)",
                        "Poor contact, please measure again.");
                setMode(Mode.DTT_OVER, true);
                return;
            }

            if (errCode == 3) {
                mLcdStr = "";
                showErrDialog("Error Message(Er.3)", "The thermometer is no function, please contact distributor.");
                setMode(Mode.DTT_OVER, true);
                return;
            }

            // Code 4 opens the dedicated low-battery dialog rather than a text message.
            if (errCode == 4) {
                mLcdStr = "";
                showLowBetteryDialog();
                setMode(Mode.DTT_OVER, true);
                return;

            }
        }

        // A reading packet with a zero high byte in element 3 is ignored.
        if (recData[0] == 0x52 && recData[3] != 0) {
            int innerNum = recData[2];
            int outerNum = recData[3];
            String tmpStr = "";
            // Joining the two bytes as hex digits rebuilds a 16-bit value. For example, outer 0x0E
            // and inner 0x6A give "e6a", which is 3690.
            tmpStr += Integer.toHexString(outerNum);
            tmpStr += Integer.toHexString(innerNum);

            // Without the padding zero, a small low byte would drop a digit. Outer 0x0E and inner
            // 0x05 would give "e5" (229) instead of "e05" (3589).
            if (innerNum < 0x10)
                tmpStr = Integer.toHexString(outerNum) + "0" + Integer.toHexString(innerNum);

            // For a low byte up to 0xFF this equals outer * 256 + inner, and the result is read as
            // hundredths of a degree.
            int resultTmp = Integer.parseInt(tmpStr, 16);
            int scanTemp;
            int F_thousandth;
            int F_hundredth;
            int F_decade;

            // Both branches produce the same stored pair, one value in tenths on each scale; Scale
            // only chooses which value comes from the digit path and which from scanTemp. For
            // 3690: Systolic 369 and Diastolic 984.
            if (ProductRef.Scale) {
                // Applies the Celsius-to-Fahrenheit formula in hundredths: 3690 * 9 / 5 = 6642,
                // plus 3200 gives 9842.
                scanTemp = resultTmp * 9 / 5 + 32 * 100;
                // Rounds hundredths to tenths by hand: 9842 / 10 = 984, and the remainder 2 is
                // below 5, so the value stays 984.
                scanTemp = scanTemp / 10 + (scanTemp % 10 >= 5 ? 1 : 0);
                // Splits the value into three digits for the tenths result. For 3690 this gives 3,
                // 6 and 9.
                F_thousandth = resultTmp / 1000;
                F_hundredth = (resultTmp % 1000) / 100;
                F_decade = (resultTmp % 100) / 10;
                // Rounds on the hundredths digit and carries by hand. For 3696 the digit 9 becomes
                // 10, so it carries to give 3, 7, 0, which is "370".
                if (resultTmp % 10 >= 5) {
                    F_decade++;
                    if (F_decade == 10) {
                        F_hundredth++;
                        F_decade = 0;
                        if (F_hundredth == 10) {
                            F_thousandth++;
                            F_hundredth = 0;
                        }
                    }
                }
            } else {
                // Here scanTemp holds the unconverted value in tenths (3690 becomes 369), and
                // resultTmp is then reused for the converted value.
                scanTemp = resultTmp / 10 + (resultTmp % 10 >= 5 ? 1 : 0);
                // For 3690 this gives 9842, so the digits are 9, 8 and 4, and the remainder 2 does
                // not round up. At 100 degrees or more the first digit is 10 or more: 10076 gives
                // 10, 0, 7, which rounds to 10, 0, 8.
                resultTmp = resultTmp * 9 / 5 + 32 * 100;
                F_thousandth = resultTmp / 1000;
                F_hundredth = (resultTmp % 1000) / 100;
                F_decade = (resultTmp % 100) / 10;
                if (resultTmp % 10 >= 5) {
                    F_decade++;
                    if (F_decade == 10) {
                        F_hundredth++;
                        F_decade = 0;
                        if (F_hundredth == 10) {
                            F_thousandth++;
                            F_hundredth = 0;
                        }
                    }
                }
            }

            // The fourth argument, 20, is not in lcdCharTable, so it adds nothing. A first digit
            // of 10 maps to "10", giving "1008" in the example above.
            String percent = getLcdStr(F_thousandth, F_hundredth, F_decade, 20);
            // The reading is stored only if every part mapped to digits. A first digit of 11 or
            // more maps to a letter, so the match fails and the packet changes nothing.
            if (percent.matches("^\\d+$")) {
                // Saves the current Scale under "kdunit" together with the new reading.
                SharedPrefsUtil.putValue(ProductRef.cur_activity, "kdunit", ProductRef.Scale);

                if (ProductRef.Scale) {
                    ProductRef.Systolic = Integer.valueOf(percent);
                    ProductRef.Diastolic = scanTemp;
                } else {
                    ProductRef.Diastolic = Integer.valueOf(percent);
                    ProductRef.Systolic = scanTemp;
                }

                // Clearing mLcdStr makes the draw methods show the stored values and makes
                // setFuncBtn give button type 1 once the mode becomes DTT_OVER.
                mLcdStr = null;
                new SaveResult(activity).withDate(new Date());

                // The flag stays true for 10 seconds after the voice request is sent, so readings
                // arriving in that window are stored without a second announcement. The sleep
                // happens on this separate thread, not on the caller's.
                if (!ProductRef.KD2206VoiceOn) {
                    new Thread("KD2206Voice") {
                        @Override
                        public void run() {
                            super.run();

                            try {
                                ProductRef.KD2206VoiceOn = true;
                                System.out.println("語音");
                                new SpeakVoice(activity).send(mServiceMessenger, STATUS.VOICE_RESULT);
                                sleep(10000);
                                ProductRef.KD2206VoiceOn = false;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
                DttisRunning = false;
                setMode(Mode.DTT_OVER, true);
            }
        }

        // Resets both stored values to 0, which also makes a later 0x51 packet leave the mode
        // unchanged until a new reading arrives.
        if (recData[0] == 0x50) {
            ProductRef.Systolic = 0;
            ProductRef.Diastolic = 0;

            setMode(Mode.DTT_IDLE, true);
        }

        // Waiting is shown only if the value for the current scale is non-zero.
        if (recData[0] == 0x51 && (ProductRef.Scale ? ProductRef.Systolic : ProductRef.Diastolic) != 0) {
            setMode(Mode.DTT_WAIT, true);
        }

        if (recData[0] == 0x53) {
            if (recData[1] == 0x00) {
                // Arms the bad-contact dialog to appear 8000 ms from now unless a reading or
                // another override arrives first.
                ErrMessage = System.currentTimeMillis() + 8000;
                showErr = 1;
                setMode(Mode.DTT_RUNNING, true);
            }
        }

        // Also runs for any packet at all while the headset is reported unplugged, whatever its
        // type.
        if (recData[0] == 0x5F || !ProductRef.headsetPlugged) {
            MyDialog.cancel();
            mLcdStr = "--.-";
            showErrDialog(" ", "Please turn on the temple thermometer.");
            setMode(Mode.DTT_OVER, true);
            // Tells the main screen code to switch back to the main screen on its next refresh.
            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
            ProductRef.refashScreen = true;
        }

        // Only the low two bits count: 1 or 2 set the low-battery flag, 0 or 3 clear it. For
        // example, 0x05 & 3 = 1 sets it.
        isLowBattery = (recData[6] & 3) == 1 || (recData[6] & 3) == 2;

    }

    /**
     * An audio error counts as activity in the same way as a data packet, so it also restarts the
     * 5-second timeout after the base class has handled it.
     */
    @Override
    public void audioErrFunction(EvvaVikActivity activity,
                                 Messenger mServiceMessenger, Message msg) {

        super.audioErrFunction(activity, mServiceMessenger, msg);

        mHandler.removeCallbacks(mTimeoutRunnable);
        mHandler.postDelayed(mTimeoutRunnable, TIMEOUT_PERIOD);
    }

    /**
     * Concatenates the mapped strings without separators. Unmapped codes become empty strings, so
     * the result can have fewer characters than arguments.
     */
    public String getLcdStr(int r1, int r2, int r3, int r4) {
        String s = lcdCharTable(r1);
        s += lcdCharTable(r2);
        s += lcdCharTable(r3);
        s += lcdCharTable(r4);

        return s;
    }

    /**
     * Text override for the value area. null means the stored reading is shown; any non-null value
     * is drawn as it stands.
     */
    private static String mLcdStr;

    /**
     * Posted with a 5-second delay on the shared Handler. When it fires, it re-arms itself only if
     * the measure screen is active and resumed, the headset is unplugged, the mode is DTT_OVER and
     * there is no mLcdStr override. In every other case it does nothing and the chain stops until
     * a packet restarts it.
     */
    private static Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (SCREEN_TYPE.MEASURE.ordinal() == ProductRef.screen_type
                    && ProductRef.isResumed) {

                if (!ProductRef.headsetPlugged) {
                    if (Mode.DTT_OVER == getMode()) {

                        if (mLcdStr == null) {
                            mHandler.removeCallbacks(mTimeoutRunnable);
                            mHandler.postDelayed(mTimeoutRunnable,
                                    TIMEOUT_PERIOD);
                            return;
                        }
                    }
                }

            }
        }

    };

    public enum Mode {
        DTT_NULL, DTT_CLOSE, DTT_WAIT, DTT_IDLE, DTT_RUNNING, DTT_OVER;

    }

    public static Mode getMode() {
        return mMode;
    }

    /**
     * Static, so a mode change applies to every instance. setParam runs first so isOverMode
     * matches the new mode before any buttons are refreshed.
     */
    public static void setMode(Mode mode, boolean isSetFuncBtn) {
        Log.v(TAG, "setMode " + mode);
        KdDttMeasure.mMode = mode;

        setParam();
        if (isSetFuncBtn) {
            setFuncBtn();
        }
    }

    /**
     * DTT_WAIT has no case here, so entering it keeps isOverMode as it was.
     */
    public static void setParam() {
        switch (getMode()) {
            case DTT_NULL:
                isOverMode = false;
                break;
            case DTT_CLOSE:
                isOverMode = false;
                break;
            case DTT_IDLE:
                isOverMode = false;
                break;
            case DTT_RUNNING:
                isOverMode = false;
                break;
            case DTT_OVER:
                isOverMode = true;
                break;
        }
    }

    /**
     * Every mode except DTT_OVER gives type 0. DTT_OVER gives 1 only after a valid reading
     * (mLcdStr null), and 0 after errors or a disconnect.
     */
    public static void setFuncBtn() {
        switch (getMode()) {
            case DTT_NULL:
                setFuncBtn(0);
                break;
            case DTT_CLOSE:
                setFuncBtn(0);
                break;
            case DTT_WAIT:
                setFuncBtn(0);
                break;
            case DTT_IDLE:
                setFuncBtn(0);
                break;
            case DTT_RUNNING:
                setFuncBtn(0);
                break;
            case DTT_OVER:
                int type = (mLcdStr == null) ? 1 : 0;
                setFuncBtn(type);
                break;
        }
    }

    /**
     * Does nothing until a constructor has created the shared Handler. The buttons are updated
     * from a posted Runnable, so they change on the Handler's looper rather than on the calling
     * thread.
     */
    private static void setFuncBtn(final int type) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Only button 2 gets a click listener, the scale toggle; buttons 3 and 4 receive
                // just the drawable and the type.
                FuncBtnHandler.setBtn(2,
                        R.drawable.function_scale, type, switchScaleOcl);

                FuncBtnHandler.setBtn(3,
                        R.drawable.function_email_send, type);

                FuncBtnHandler.setBtn(4,
                        R.drawable.function_sms_send, type);
            }
        });
    }

    /**
     * Flips the shared scale flag and saves it. Both scales were stored when the reading arrived,
     * so the next frame shows the other value without a new measurement.
     */
    private static View.OnClickListener switchScaleOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProductRef.Scale = !ProductRef.Scale;
            SharedPrefsUtil.putValue(ProductRef.cur_activity, "kdunit", ProductRef.Scale);
        }
    };

    /**
     * Steps through the modes in enum order on each click, and DTT_OVER wraps back to DTT_NULL.
     */
    private static View.OnClickListener debug = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (getMode()) {
                case DTT_NULL:
                    setMode(Mode.DTT_CLOSE, true);
                    break;

                case DTT_CLOSE:
                    setMode(Mode.DTT_WAIT, true);
                    break;

                case DTT_WAIT:
                    setMode(Mode.DTT_IDLE, true);
                    break;

                case DTT_IDLE:
                    setMode(Mode.DTT_RUNNING, true);
                    break;

                case DTT_RUNNING:
                    setMode(Mode.DTT_OVER, true);
                    break;

                case DTT_OVER:
                    setMode(Mode.DTT_NULL, true);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Set true by each packet that passes the early checks, and false again once a valid reading
     * has been stored.
     */
    private static boolean DttisRunning = false;
    /**
     * Shared by all instances; each constructor replaces it after removing its pending timeout.
     */
    private static Handler mHandler;
    private static Handler mHandlerErrMessage;

    private static long TIMEOUT_PERIOD = 5 * 1000;

    private Runnable ErrM = new Runnable() {

        @Override
        public void run() {

        }
    };

    /**
     * Closes any open dialog, opens the dialog type chosen by POP.INTERNET_ERR, then writes the
     * given title and message into MyDialog's static text fields. context must be an
     * EvvaVikActivity or the cast throws ClassCastException.
     */
    private void showErrDialog(String title, String msg) {
        MyDialog.cancel();
        DialogSwitch.info((EvvaVikActivity) context, POP.INTERNET_ERR.ordinal());
        MyDialog.typeTxt.setText(title);
        MyDialog.msgTxt.setText(msg);
    }

    /**
     * Uses the same close-then-open order as showErrDialog but keeps the LOW_BETTERY dialog's own
     * text.
     */
    private void showLowBetteryDialog() {
        MyDialog.cancel();
        DialogSwitch.info((EvvaVikActivity) context, POP.LOW_BETTERY.ordinal());
    }

    /**
     * Maps codes 0 to 9 to digits, 0x0A to "10" and 0x0B to 0x13 to single letters. Any other
     * code, including 20, gives an empty string.
     */
    public String lcdCharTable(int ind) {
        String result = "";
        switch (ind) {
            case 0x00:
                result = "0";
                break;
            case 0x01:
                result = "1";
                break;
            case 0x02:
                result = "2";
                break;
            case 0x03:
                result = "3";
                break;
            case 0x04:
                result = "4";
                break;
            case 0x05:
                result = "5";
                break;
            case 0x06:
                result = "6";
                break;
            case 0x07:
                result = "7";
                break;
            case 0x08:
                result = "8";
                break;
            case 0x09:
                result = "9";
                break;
            // Mapping 10 to "10" lets getLcdStr write a first digit of 10 for readings of 100.0
            // and above while the result is still all digits.
            case 0x0A:
                result = "10";
                break;
            case 0x0B:
                result = "C";
                break;
            case 0x0C:
                result = "d";
                break;
            case 0x0D:
                result = "E";
                break;
            case 0x0E:
                result = "F";
                break;
            case 0x0F:
                result = "H";
                break;
            case 0x10:
                result = "L";
                break;
            case 0x11:
                result = "n";
                break;
            case 0x12:
                result = "o";
                break;
            case 0x13:
                result = "r";
                break;
        }

        return result;
    }

}
