/*
 * Draws an automatic test result on a Canvas, chosen by the string in ProductRef.AutoTestStatus.
 * "PASS" and "FAIL" get a coloured background box and large status text, and, when
 * ProductRef.connectbleDevice is null, a message and an OK button bitmap. Any other status is
 * drawn as plain centred text. Positions are stored as unscaled tables with one row per layout
 * category. POSInit must run first because it scales those tables and sets the text sizes that
 * paintInit reads. doDraw then uses the scaled values, and modBtnRcct builds the OK button's
 * rectangle from them.
 */
package evvavik.bar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.evvavik.dev.R;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class AutoTestMsg {

    /**
     * Base text size in unscaled layout units. POSInit multiplies it by scaleX to give
     * evvavikTextSize.
     */
    private static final int EVVAVIK_TEXT_SIZE = 82;
    private static int evvavikTextSize, versionTextSize;

    /**
     * Each position table has two rows, indexed by catagory 0 or 1, and each row holds {x, y}
     * before scaling.
     */
    private static final int[][] titlePos = new int[][]{
            {47, 115},
            {49, 110}
    };


    private static final int[][] centerPos = new int[][]{
            {240, 300},
            {400, 240}
    };

    private static final int[][] passPos = new int[][]{
            {240, 250},
            {400, 130}
    };

    private static final int[][] msgPos = new int[][]{
            {240, 330},
            {400, 200}
    };


    /**
     * Top-left corner of the result background rectangle. Together with resultBg2_default,
     * category 0 spans (0,172) to (480,718) before scaling.
     */
    private static final int[][] resultBg1_default = new int[][]{
            {0, 172},
            {88, 72}
    };

    private static final int[][] resultBg2_default = new int[][]{
            {480, 718},
            {710, 480}
    };

    /**
     * Each row is {x, y, width, height} for the OK button, and all four values are copied into
     * okButtonPOS by POSInit.
     */
    private static final int[][] NextSTEP = new int[][]{
            {130, 640 , 220 , 68},
            {290, 400 , 220 , 68}
    };

    private static int[] centerPOS = new int[2];

    private static int[] passPOS = new int[2];
    private static int[] msgPOS = new int[2];
    private static int[] titlePOS = new int[2];

    /**
     * Scaled copies of APP's per-category tables, with four values filled pairwise by POSInit.
     * They are public so other code can read them.
     */
    public static int[] hospitalPOS = new int[4];
    public static int[] walgreensPOS = new int[4];
    public static int[] okButtonPOS = new int[4];

    private static int[] resultBg1 = new int[2];
    private static int[] resultBg2 = new int[2];
    public static Paint paintProductName = new Paint();
    public static Paint paintPASS = new Paint();
    public static Paint paintPASSBG = new Paint();
    public static Paint paintFAIL = new Paint();
    public static Paint paintFAILBG = new Paint();
    public static Paint paintSubTitel = new Paint();
    public static Paint paintVersion = new Paint();
    public static Paint paintIcon = new Paint();

    /**
     * catagory must be 0 or 1, because every table here has two rows and any other value throws
     * ArrayIndexOutOfBoundsException. X values are scaled by scaleX and y values by scaleY, then
     * truncated: centerPos row 0 at scale 1.5 by 1.2 gives (360, 360).
     */
    public static void POSInit(int catagory, float scaleX, float scaleY) {
        resultBg1[0] = (int) (resultBg1_default[catagory][0] * scaleX);
        resultBg1[1] = (int) (resultBg1_default[catagory][1] * scaleY);

        resultBg2[0] = (int) (resultBg2_default[catagory][0] * scaleX);
        resultBg2[1] = (int) (resultBg2_default[catagory][1] * scaleY);

        centerPOS[0] = (int) (centerPos[catagory][0] * scaleX);
        centerPOS[1] = (int) (centerPos[catagory][1] * scaleY);

        passPOS[0] = (int) (passPos[catagory][0] * scaleX);
        passPOS[1] = (int) (passPos[catagory][1] * scaleY);

        msgPOS[0] = (int) (msgPos[catagory][0] * scaleX);
        msgPOS[1] = (int) (msgPos[catagory][1] * scaleY);

        titlePOS[0] = (int) (titlePos[catagory][0] * scaleX);
        titlePOS[1] = (int) (titlePos[catagory][1] * scaleY);

        // Text sizes scale with scaleX only, so a scale of 1.5 turns 18 into 27 and 82 into 123.
        versionTextSize = (int) (18 * scaleX);
        evvavikTextSize = (int) (EVVAVIK_TEXT_SIZE * scaleX);

        // Pass 0 fills indices 0 and 1 (x and y), and pass 1 fills indices 2 and 3. For the OK
        // button those are width times scaleX and height times scaleY, so category 0 at scale 1
        // gives {130, 640, 220, 68}.
        for ( int i = 0 ; i < 2 ; i++  ) {
            hospitalPOS[i * 2] = (int) (APP.hospitalPOS[catagory][i * 2] * scaleX);
            hospitalPOS[i * 2 + 1] = (int) (APP.hospitalPOS[catagory][i * 2 + 1] * scaleY);

            walgreensPOS[i * 2] = (int) (APP.walgreensPOS[catagory][i * 2] * scaleX);
            walgreensPOS[i * 2 + 1] = (int) (APP.walgreensPOS[catagory][i * 2 +1]* scaleY);

            okButtonPOS[i * 2]     =  (int)  ( NextSTEP[catagory][i * 2] * scaleX);
            okButtonPOS[i * 2 +1]  =  (int)  ( NextSTEP[catagory][i * 2 + 1] * scaleY);

        }
    }

    /**
     * Reads evvavikTextSize and versionTextSize. If it runs before POSInit, every scaled text size
     * is zero.
     */
    public static void paintInit(Typeface typeface) {
        paintPASS.setColor(Color.argb(255, 0 , 204 , 0));
        paintPASS.setTypeface(Typeface.DEFAULT_BOLD);
        // PASS and FAIL text is 1.6 times the scaled base size, so 82 at scale 1 gives 131.2.
        paintPASS.setTextSize((float) (1.6 * evvavikTextSize));
        paintPASS.setAntiAlias(true);
        paintPASS.setTextAlign(Paint.Align.CENTER);

        paintPASSBG.setColor(Color.argb(255, 153, 255, 153));
        paintFAIL.setColor(Color.argb(255, 255, 0, 0));
        paintFAIL.setTypeface(Typeface.DEFAULT_BOLD);
        paintFAIL.setTextSize((float) (1.6 * evvavikTextSize));
        paintFAIL.setAntiAlias(true);
        paintFAIL.setTextAlign(Paint.Align.CENTER);

        paintFAILBG.setColor(Color.argb(255, 255, 153, 153));
        paintProductName.setTextAlign(Paint.Align.CENTER);
        paintProductName.setAntiAlias(true);
        paintProductName.setColor(Color.DKGRAY);

        paintVersion.setColor(Color.GRAY);
        paintVersion.setAntiAlias(true);
        // The version paint is 1.5 times its scaled size: 18 at scale 1 gives 27. doDraw also uses
        // this paint for the status messages.
        paintVersion.setTextSize((float) (versionTextSize * 1.5));
        paintVersion.setTextAlign(Paint.Align.CENTER);

        paintProductName.setTextSize(evvavikTextSize);
    }

    /**
     * ProductRef.AutoTestStatus must be non-null. The comparisons are exact and case-sensitive, so
     * "pass" falls through to the plain-text branch.
     */
    public static void doDraw(Activity activity, Canvas canvas) {
        // PASS Graphic
        if (ProductRef.AutoTestStatus.equals("PASS")) {
            canvas.drawRect((float) resultBg1[0], (float) resultBg1[1], (float) resultBg2[0], (float) resultBg2[1], paintPASSBG);
            // The y value is multiplied by 9/5 in int arithmetic before the cast, so 250 becomes
            // 450 and 251 becomes 451 after truncation.
            canvas.drawText(ProductRef.AutoTestStatus,
                    (float) passPOS[0], (float) (passPOS[1] * 9 / 5), paintPASS);

            // The message and the OK button are drawn only when connectbleDevice is null, and the
            // status box and text are drawn either way.
            if (ProductRef.connectbleDevice == null) {
                canvas.drawText("測試完畢,請將 KD-2070 關機", (float) msgPOS[0], (float) (msgPOS[1] * 9 / 5), paintVersion);
                // The bitmap is requested at the button's scaled width and height, then drawn with
                // its top-left corner at the button's x and y.
                Bitmap btnBitmap = AsyncBitmapLoader.loadZoomDrawableByCatch(activity, R.drawable.box_ok,
                        okButtonPOS[2], okButtonPOS[3]);
                canvas.drawBitmap(btnBitmap, (float) okButtonPOS[0], (float) okButtonPOS[1], paintIcon);
            }
        } else if (ProductRef.AutoTestStatus.equals("FAIL")) {// FAIL Graphic
            canvas.drawRect((float) resultBg1[0], (float) resultBg1[1], (float) resultBg2[0], (float) resultBg2[1], paintFAILBG);
            canvas.drawText(ProductRef.AutoTestStatus, (float)  passPOS[0], (float)  (passPOS[1] * 9 / 5), paintFAIL);

            if (ProductRef.connectbleDevice == null) {
                canvas.drawText("測試失敗,請重試", (float) msgPOS[0], (float) (msgPOS[1] * 9 / 5), paintVersion);
                Bitmap btnBitmap = AsyncBitmapLoader.loadZoomDrawableByCatch(activity, R.drawable.box_ok,
                        okButtonPOS[2], okButtonPOS[3]);
                canvas.drawBitmap(btnBitmap, okButtonPOS[0], okButtonPOS[1], paintIcon);
            }
        } else {
            // Restores the color and size from paintInit before drawing, because paintProductName
            // is public.
            paintProductName.setColor(Color.DKGRAY);
            paintProductName.setTextSize(evvavikTextSize);
            canvas.drawText(ProductRef.AutoTestStatus, (float) centerPOS[0],
                    (float) (centerPOS[1] * 9 / 5), paintProductName);
        }
    }

    /**
     * Hit area of the OK button, which is only meaningful after POSInit and modBtnRcct have run.
     */
    static Rect modeRcct;

    /**
     * Right and bottom are x plus width and y plus height. Category 0 at scale 1 gives Rect(130,
     * 640, 350, 708).
     */
    public static void modBtnRcct (){
        modeRcct = new Rect(
                okButtonPOS[0],
                okButtonPOS[1],
                okButtonPOS[0] + okButtonPOS[2],
                okButtonPOS[1] + okButtonPOS[3]
        );
    }

    public static void onTouchEvent(Activity activity , MotionEvent event) {
        event.getX();
        event.getY();
    }
}
