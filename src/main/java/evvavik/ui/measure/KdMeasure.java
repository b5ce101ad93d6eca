/*
 * Draws one product's measurement screen: a type icon, a pressure reading taken from ProductRef,
 * and a blinking unit symbol in an LCD-style typeface. POSInit scales fixed layout tables, one row
 * per layout index, to the screen ratios and stores the results in static arrays. paintInit then
 * builds paints whose text sizes come from those arrays, so POSInit must run first. doDraw runs
 * per frame and shows Systolic or Diastolic depending on ProductRef.Scale. Bus-idle messages go to
 * KdFunc; the other two message hooks do nothing.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KdMeasure extends MeasurePage {
    /**
     * Base text sizes before scaling; POSInit multiplies them by the width ratio only, so at
     * w_ratio 1.5 the main text becomes 250 * 1.5 = 375.
     */
    private static final int txtSmSize = 120;
    private static final int txtSize = 250;
    /**
     * Stays 0 until POSInit runs, and paintInit copies it into the paints.
     */
    private static int resutlSmTextSize;
    private static int resutlTextSize;
    /**
     * Every position field is static, so all KdMeasure instances share the layout last computed by
     * POSInit.
     */
    private static int[] mainMeasurePOS = new int[]{0, 0, 0, 0};
    private static int[] resutlPOS = new int[]{0, 0};
    private static int[] resutlUnitPOS = new int[]{0, 0};
    private static int[] typeIconPOS = new int[]{0, 0, 0, 0};
    private static int[] resutlSmPOS = new int[]{0, 0};
    private static int[] SMSPOS = new  int[]{0,0,0,0};
    private static int[] EMAILPOS = new  int[]{0,0,0,0};
    private static int[] BETTARYPOS = new  int[]{0,0,0,0};

    /**
     * Each layout table has exactly two rows, selected by POS in POSInit; any POS other than 0 or
     * 1 throws ArrayIndexOutOfBoundsException.
     */
    private static int[][] EMAILPos = {
            {296, 200, 72, 63},
            {108, 321, 72, 63},
    };

    private static int[][] SMSPos = {
            {388, 200, 72, 63},
            {108, 399, 72, 63},
    };


    private static int[][] bettaryPos = {
            {270, 500, 300, 150},
            {500, 250, 300, 150},
    };


    private static final int[][] resutlPos = {
            {470, 520},
            {590, 460},
    };


    private static final int[][] resutlUnitPos = {
            {470, 700},
            {690, 460},
    };

    private static final int[][] typeIconPos = {
            {16, 192, 125, 113},
            {108, 88, 123, 113},
    };

    /**
     * These x and y values are centre points: POSInit subtracts half the scaled width and height
     * to get the top-left corner.
     */
    private static final int[][] mainMeasurPos = {
            {240, 440, 184, 160},
            {400, 280, 184, 160},
    };

    private static final int[][] resutlSmPos = {
            {470, 700},
            {690, 460},
    };


    private static Paint paintLCD = new Paint();
    private static Paint paintSmallLCD = new Paint();
    private static Paint paintIcon = new Paint();

    /**
     * Raw reading in tenths, refreshed on every doDraw call from ProductRef; 375 is shown as 37.5.
     */
    public static int value_pressure = 0;
    /**
     * Frame counter whose parity drives the unit-symbol blink.
     */
    private static int count = 0;
    public KdMeasure(Context context) {
        super(context);
    }
    @Override
    public void paintInit(Typeface UniBir) {
        paintLCD = new Paint();
        paintLCD.setColor(Color.argb(255, 104, 77, 0));
        paintLCD.setAntiAlias(true);
        paintLCD.setTypeface(UniBir);
        // Right alignment makes resutlPOS x the right edge of the number, so readings of different
        // lengths line up on the right.
        paintLCD.setTextAlign(Paint.Align.RIGHT);
        paintLCD.setTextSize(resutlTextSize);

        paintSmallLCD = new Paint();
        paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
        paintSmallLCD.setAntiAlias(true);
        paintSmallLCD.setTypeface(UniBir);
        paintSmallLCD.setTextAlign(Paint.Align.RIGHT);
        paintSmallLCD.setTextSize(resutlSmTextSize);

        paintIcon = new Paint();
        Paint paintAlpha = new Paint();
    }




    @Override
    public void POSInit(int POS, float w_ratio, float h_ratio,int POSX,int POSY) {
        // Uses the smaller ratio so the box scales uniformly and still fits both dimensions.
        float ratio;
        if (w_ratio < h_ratio) {
            ratio = w_ratio;
        } else {
            ratio = h_ratio;
        }

        // Example: POS 0, w_ratio 1.5, h_ratio 2 gives ratio 1.5, size 276 x 240, corner x 360 -
        // 138 = 222 and corner y 880 - 120 = 760.
        mainMeasurePOS[2] = (int) (mainMeasurPos[POS][2] * ratio);
        mainMeasurePOS[3] = (int) (mainMeasurPos[POS][3] * ratio);
        mainMeasurePOS[0] = (int) (mainMeasurPos[POS][0] * w_ratio) - mainMeasurePOS[2] / 2;
        mainMeasurePOS[1] = (int) (mainMeasurPos[POS][1] * h_ratio) - mainMeasurePOS[3] / 2;

        resutlPOS[0] = (int) (resutlPos[POS][0] * w_ratio);
        resutlPOS[1] = (int) (resutlPos[POS][1] * h_ratio);

        resutlUnitPOS[0] = (int) (resutlUnitPos[POS][0] * w_ratio);
        resutlUnitPOS[1] = (int) (resutlUnitPos[POS][1] * h_ratio);

        resutlTextSize = (int) (txtSize * w_ratio);
        resutlSmTextSize = (int) (txtSmSize * w_ratio);

        typeIconPOS[0] = (int) (typeIconPos[POS][0] * w_ratio);
        typeIconPOS[1] = (int) (typeIconPos[POS][1] * h_ratio);
        typeIconPOS[2] = (int) (typeIconPos[POS][2] * w_ratio);
        typeIconPOS[3] = (int) (typeIconPos[POS][3] * h_ratio);


        resutlSmPOS[0] = (int) (resutlSmPos[POS][0] * w_ratio);
        resutlSmPOS[1] = (int) (resutlSmPos[POS][1] * h_ratio);

        SMSPOS[0] = (int) (SMSPos[POS][0] * w_ratio);
        SMSPOS[1] = (int) (SMSPos[POS][1] * h_ratio);
        // The 10 pixels are added after scaling, so this margin stays the same at any screen size.
        SMSPOS[2] = (int) (SMSPos[POS][2] * w_ratio)+10;
        SMSPOS[3] = (int) (SMSPos[POS][3] * h_ratio)+10;


        EMAILPOS[0] = (int) (EMAILPos[POS][0] * w_ratio);
        EMAILPOS[1] = (int) (EMAILPos[POS][1] * h_ratio);
        EMAILPOS[2] = (int) (EMAILPos[POS][2] * w_ratio)+10;
        EMAILPOS[3] = (int) (EMAILPos[POS][3] * h_ratio)+10;


        BETTARYPOS[0] = (int) (bettaryPos[POS][0] * w_ratio);
        BETTARYPOS[1] = (int) (bettaryPos[POS][1] * h_ratio);
        BETTARYPOS[2] = (int) (bettaryPos[POS][2] * w_ratio);
        BETTARYPOS[3] = (int) (bettaryPos[POS][3] * h_ratio);

    }

    @Override
    public void doDraw(Activity activity, Canvas canvas) {
        // Resetting before the increment stops count overflowing to negative; a negative odd count
        // gives count % 2 == -1, and the unit would never be drawn.
        if (count >= Integer.MAX_VALUE) {
            count = 0;
        } else {
            count += 1;
        }


        // Scale selects which ProductRef reading is shown and also which range limits and unit
        // symbol apply.
        if (ProductRef.Scale){
            value_pressure= ProductRef.Systolic;
        } else {
            value_pressure= ProductRef.Diastolic;
        }
        Integer IconIdM = KdRef.getIconResId();
        // The icon is fetched each frame at the scaled width and height and drawn at the scaled
        // top-left corner.
        Bitmap IconM = AsyncBitmapLoader.loadZoomDrawable(activity, IconIdM, typeIconPOS[2], typeIconPOS[3]);

        canvas.drawBitmap(IconM, typeIconPOS[0], typeIconPOS[1], paintIcon);

        // Zero is treated as no reading and shows a placeholder.
        if (value_pressure==0){
            canvas.drawText("--.-", resutlPOS[0], resutlPOS[1], paintLCD);
        }else {
            if (ProductRef.Scale){
                // Systolic values from 320 to 439 inclusive are shown divided by ten, for example
                // 375 becomes "37.5"; String.format uses the default locale for the decimal
                // separator.
                if (value_pressure > 439) {
                    canvas.drawText("H", resutlPOS[0], resutlPOS[1], paintLCD);
                } else if (value_pressure < 320) {
                    canvas.drawText("L", resutlPOS[0], resutlPOS[1], paintLCD);
                } else {
                    String sNum = String.format("%3.1f", value_pressure / 10.0);
                    canvas.drawText(sNum, resutlPOS[0], resutlPOS[1], paintLCD);
                }
            }else {
                // Diastolic values from 900 to 1220 inclusive are shown the same way, for example
                // 1015 becomes "101.5".
                if (value_pressure > 1220) {
                    canvas.drawText("H", resutlPOS[0], resutlPOS[1], paintLCD);
                } else if (value_pressure < 900) {
                    canvas.drawText("L", resutlPOS[0], resutlPOS[1], paintLCD);
                } else {
                    String sNum = String.format("%3.1f", value_pressure / 10.0);
                    canvas.drawText(sNum, resutlPOS[0], resutlPOS[1], paintLCD);
                }
            }

        }

        // Unit symbol blinks: drawn only on every other frame
        if (count%2==1){
            Log.i("try","cont3:"+count);
            String  sC1;
            // The unit glyph depends on Scale and uses the same LCD paint and alignment as the
            // reading.
            if (ProductRef.Scale)
            {
                sC1="#";
            }else
            {
                sC1="$";
            }
            canvas.drawText(sC1, resutlUnitPOS[0], resutlUnitPOS[1], paintLCD);
        }

    }

    @Override
    public void busIdelFunction(EvvaVikActivity evvaVik, Messenger hMessage, Message msg)
            throws RemoteException {
        // All bus-idle handling is delegated to KdFunc, together with the activity, reply
        // messenger and message.
        KdFunc.busIdelFunction(evvaVik,hMessage,msg);
    }

    /**
     * Handset-detect and data-encoder messages are accepted and ignored on this page.
     */
    @Override
    public void handsetDetectFunction(EvvaVikActivity evvaVik, Messenger hMessage, Message msg)
            throws RemoteException
    {
    }

    @Override
    public void dataEncoderFunction(EvvaVikActivity evvaVik, Messenger hMessage, Message msg)
            throws RemoteException {
    }







}
