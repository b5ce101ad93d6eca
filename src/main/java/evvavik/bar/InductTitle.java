/*
 * Draws the title area: the model name, a localized title, a fixed subtitle below it, and a
 * version string when ProductRef.isLiteVersion is true. POSInit scales the per-category position
 * tables and text sizes, and paintInit reads those sizes, so POSInit must come first. doDraw then
 * draws using the scaled values. POSInit also fills public scaled copies of APP's position tables
 * for other code to read.
 */
package evvavik.bar;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.Language_UI;

public class InductTitle {
    private static final int EVVAVIK_TEXT_SIZE = 82;
    private static final int MOMISURE_TEXT_SIZE = 68;
    private static final int SUB_EVVAVIK_TEXT_SIZE = 19;
    private static final int PRODUCT_TEXT_SIZE = 26;


    /**
     * Gap between the title baseline and the subtitle baseline, scaled by scaleY.
     */
    private static final int SUB_TITLE_OFFSET_POS = 22;
    private static final int[][] titlePos = new int[][]{
            {47, 115},
            {49, 110}
    };
    private static final int[][] centerPos = new int[][]{
            {240, 400},
            {534, 240}
    };

    /**
     * Anchor for the version text. Its paint is right-aligned, so the text ends at this x.
     */
    private static final int[][] versionPos = new int[][]{
            {470, 790},
            {790, 470}
    };

    /**
     * X of the model name, indexed by catagory, with one entry per category.
     */
    private static final int[] selectTitlePos = new int[]{
            240,
            160,
    };

    private static int evvavikTextSize, subEvvavikTextSize , productTextSize , versionTextSize , subTitleOffset , selectTitlePOS;

    private static int[] centerPOS = new int[2];
    private static int[] titlePOS = new int[2];

    public static int[] hospitalPOS = new int[4];
    public static int[] walgreensPOS = new int[4];
    public static int[] walgreensLogoPOS = new int[4];

    private static int[] versionPOS = new int[2];

    public static Paint paintProductName = new Paint();
    public static Paint paintTitel = new Paint();
    public static Paint paintSubTitel = new Paint();
    public static Paint paintVersion = new Paint();
    public static Paint paintIcon = new Paint();

    /**
     * catagory must be 0 or 1, because each table has two rows and selectTitlePos has two entries.
     * Products are truncated to int, so at scaleX 1.25 a centerPos x of 534 gives 667.
     */
    public static void POSInit(int catagory, float scaleX, float scaleY) {
        centerPOS[0] = (int) (centerPos[catagory][0] * scaleX);
        centerPOS[1] = (int) (centerPos[catagory][1] * scaleY);

        titlePOS[0] = (int) (titlePos[catagory][0] * scaleX);
        titlePOS[1] = (int) (titlePos[catagory][1] * scaleY);

        versionPOS[0] = (int) (versionPos[catagory][0] * scaleX);
        versionPOS[1] = (int) (versionPos[catagory][1] * scaleY);

        // doDraw uses this x for the model name and takes only the y from centerPOS.
        selectTitlePOS = (int) (selectTitlePos[catagory] * scaleX);
        subTitleOffset = (int) (SUB_TITLE_OFFSET_POS * scaleY);
        versionTextSize = (int) (18 * scaleX);
        evvavikTextSize = (int) (EVVAVIK_TEXT_SIZE * scaleX);
        subEvvavikTextSize = (int) (SUB_EVVAVIK_TEXT_SIZE * scaleX);
        productTextSize = (int) (PRODUCT_TEXT_SIZE * scaleX);

        // Even indices take scaleX and odd indices take scaleY, filling pairs (0,1) and then (2,3)
        // from APP's tables.
        for (int index = 0; index < 2; index++) {
            hospitalPOS[index * 2] = (int) (APP.hospitalPOS[catagory][index * 2] * scaleX);
            hospitalPOS[index * 2 + 1] = (int) (APP.hospitalPOS[catagory][index * 2 + 1] * scaleY);

            walgreensPOS[index * 2] = (int) (APP.walgreensPOS[catagory][index * 2] * scaleX);
            walgreensPOS[index * 2 + 1] = (int) (APP.walgreensPOS[catagory][index * 2 + 1] * scaleY);

            walgreensLogoPOS[index * 2] = (int) (APP.walgreensLogoPOS[catagory][index * 2] * scaleX);
            walgreensLogoPOS[index * 2 + 1] = (int) (APP.walgreensLogoPOS[catagory][index * 2 + 1] * scaleY);
        }
    }

    public static void paintInit(Typeface typeface){
        paintTitel.setColor(APP.titleColor);
        paintTitel.setTypeface(typeface);
        paintTitel.setAntiAlias(true);
        paintTitel.setShadowLayer(1,2,2,Color.argb(100, 0, 56, 23));
        paintTitel.setTextAlign(Paint.Align.LEFT);

        paintSubTitel.setColor(Color.argb(200, 134, 196, 203));
        paintSubTitel.setAntiAlias(true);
        paintSubTitel.setTextAlign(Paint.Align.LEFT);
        paintSubTitel.setTypeface(Typeface.DEFAULT_BOLD);
        paintSubTitel.setTextSkewX(-0.1f);

        paintProductName.setTextAlign(Paint.Align.CENTER);
        paintProductName.setAntiAlias(true);

        paintVersion.setColor(Color.argb(80, 31, 138, 154));
        paintVersion.setAntiAlias(true);
        paintVersion.setTextSize(versionTextSize);
        paintVersion.setTextAlign(Paint.Align.RIGHT);

        // The title size is the scaled base times Language_UI's factor for the current
        // DISPLAY_COUNTRY. It is fixed here, so paintInit must run again if the country changes.
        paintTitel.setTextSize(evvavikTextSize * Language_UI.getTitleTextSize(ProductRef.DISPLAY_COUNTRY));
        paintSubTitel.setTextSize(subEvvavikTextSize);
        paintProductName.setTextSize(productTextSize);
    }

    /**
     * The model name's y is centerPOS[1] times 9/5 in int arithmetic: 400 gives 720 for category
     * 0, and 240 gives 432 for category 1.
     */
    public static void doDraw(Activity activity , Canvas canvas){
        canvas.drawText(ProductRef.modelName, (float) (selectTitlePOS), (float) (centerPOS[1] * 9 / 5), paintProductName);
        canvas.drawText(Language_UI.getTitle(ProductRef.DISPLAY_COUNTRY), (float) titlePOS[0] , (float) titlePOS[1] , paintTitel);
        // The subtitle shares the title's left x and sits subTitleOffset pixels below it.
        canvas.drawText("We Care ALL YOU CARE", (float) (titlePOS[0]), (float) (titlePOS[1] + subTitleOffset), paintSubTitel);
        if(ProductRef.isLiteVersion) {
            canvas.drawText("OU-7602 V2.6.31 (2023.01.19.1757)", (float) (versionPOS[0]), (float) (versionPOS[1]), paintVersion);
        }
    }
}
