/*
 * Lays out and paints a result screen with one main measurement and three smaller tiles, scaled
 * from fixed design coordinates to the actual screen. POSInit picks one of two layouts with MODE,
 * which is the row index into every two-row table. It scales x and width by WRATE and y and height
 * by HRATE, and stores the results in static arrays and text sizes. paintInit builds the static
 * Paints from those sizes, so it must run after POSInit, and doDraw needs both. doDraw reads the
 * ProductRef measurement statics and ProductRef.ddc_mode to decide what to draw, while Btn1Rccts
 * to Btn3Rccts return the same tile rectangles the tiles are painted in. It also writes a corner
 * position into SharedPrefsUtil.DOUBLECHICK_W and DOUBLECHICK_H.
 */
package evvavik.ui.result;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.evvavik.dev.R;

import evvavik.com.frame.FrameRef;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;

public class HospitalResult extends ResultPage {

    public HospitalResult(ListActivity context) {
        super(context);
    }

    /**
     * Pixel text sizes computed in POSInit as fractions of TEXTWH (or of WRATE for itemTextsize)
     * and applied to the Paints in paintInit.
     */
    private static int tempertureTextSize, pressureTextSize, pluseTextsize,
            itemTextsize;
    /**
     * Square root of the smaller scale rate, so text grows more slowly than the layout: with WRATE
     * 1.5 and HRATE 2.0 it is about 1.22, and the 23-unit label text becomes about 28.2.
     */
    private static float text_Scale;
    /**
     * paintLCD draws the pressure numbers, paintLCD_B the main temperature, paintLCD_S the pulse
     * and placeholders, and paintLCD_SS the centred tile values.
     */
    private static Paint paintLCD = new Paint();
    private static Paint paintLCD_B = new Paint();
    private static Paint paintLCD_S = new Paint();
    private static Paint paintLCD_SS = new Paint();
    /**
     * paintBG1 fills the result panel, and paintBG2 draws the dividers and the top stripe over it.
     */
    private static Paint paintBG1 = new Paint();
    private static Paint paintBG2 = new Paint();
    private static TextPaint paintType = new TextPaint();
    private static TextPaint paintItem = new TextPaint();
    private static Paint paint = new Paint();
    private static Paint paintUnit = new Paint();

    /**
     * Top-left corner of the result panel, one {x, y} row per MODE, in design units before
     * scaling; resultBg2_default holds the bottom-right corner.
     */
    private static final int resultBg1_default[][] = { { 0, 495 }, { 90, 312 } }; // SetPoint
    private static final int resultBg2_default[][] = { { 480, 713 },
            { 710, 474 } }; // SetPoint
    /**
     * Tile size and tile icon metrics derived from the scaled panel in POSInit; with rates of 1 in
     * mode 0 the panel spans 0..480 by 495..713, giving item_width 160 and item_high 218.
     */
    private static int item_width, item_high, sub_item_icon_WH,
            sub_item_unit_offset;
    /**
     * Main icon as {x, y, width, height} per MODE, scaled into mainItemicon.
     */
    private static final int main_item[][] = { { 340, 200, 120, 120 },
            { 550, 90, 120, 120 } }; // SetPoint
    /**
     * Per-MODE pair whose second value, scaled by HRATE into line[1], is the height of the stripe
     * drawn along the top of the panel.
     */
    private static final int line_default[][] = { { 490 - 107, 6 }, { 510 - 77, 6 }}; // SetPoint

    /**
     * Scaled working copies filled by POSInit from the tables above and read during drawing.
     */
    private static int[] resultBg1 = new int[2];
    private static int[] resultBg2 = new int[2];
    private static int[] mainItemicon = new int[4];
    private static int[] line = new int[2];
    private static int[] viewPOS = new int[2];

    /**
     * Design-unit anchors for the main readings; each row is one MODE, and the scaled copies are
     * offset by viewPOS.
     */
    private static final int sysDigtalPos[][] = { { 240, 100 }, { 200, 110 } }; // SetPoint
    private static final int diaDigtalPos[][] = { { 240, 210 }, { 430, 110 } }; // SetPoint
    private static final int pluseDigtalPos[][] = { { 240, 300 },
            { 300, 225 } }; // SetPoint
    private static final int temperDigtalPos[][] = { { 320, 210 },
            { 420, 190 } }; // SetPoint
    private static final int datePos[][] = { { 130, 595 }, { 235, 345 } }; // SetPoint
    private static final int timePos[][] = { { 130, 620 }, { 235, 370 } }; // SetPoint
    /**
     * Four-value tables are {x, y, width, height} in design units; the width and height become the
     * bitmap size passed to loadZoomDrawable.
     */
    private static final int heartPos[][] = { { 80, 650, 53, 46 },
            { 195, 395, 53, 46 } }; // SetPoint
    private static final int ipdPos[][] = { { 360, 400, 77, 56 },
            { 570, 250, 77, 56 } }; // SetPoint
    private static final int acpcPos[][] = { { 325, 640, 55, 40 },
            { 510, 420, 55, 40 } }; // SetPoint
    private static final int whoPos[][] = { { 4, 172, 53, 712 },
            { 99, 72, 151, 476 } }; // SetPoint
    private static final int whoWH_default[][] = { { 40, 80 }, { 42, 61 } }; // SetPoint

    /**
     * Two-value unit and label anchors, scaled without the viewPOS offset, so they are absolute
     * screen positions.
     */
    private static final int sysUnitPos[][] = { { 290, 270 }, { 280, 210 } }; // SetPoint
    private static final int diaUnitPos[][] = { { 290, 375 }, { 510, 210 } }; // SetPoint
    private static final int temperUnitPos[][] = { { 330, 380 },
            { 520, 260 } }; // SetPoint
    private static final int temperLebelPos[][] = { { 400, 330 },
            { 610, 220 } }; // SetPoint
    private static final int sysLebelPos[][] = { { 20, 210 }, { 125, 210 } }; // SetPoint
    private static final int diaLebelPos[][] = { { 20, 320 }, { 355, 210 } }; // SetPoint
    private static final int pluseLebelPos[][] = { { 20, 425 }, { 415, 290 } }; // SetPoint
    private static final int emailIconPos[][] = { { 150, 630, 45, 40 },
            { 270, 380, 45, 40 } }; // SetPoint
    private static final int smsIconPos[][] = { { 150, 670, 45, 40 },
            { 270, 425, 45, 40 } }; // SetPoint
    private static final int cardInfoPos[][] = { { 465, 580 }, { 695, 335 } }; // SetPoint

    /**
     * Scaled positions in pixels, rewritten by each POSInit call.
     */
    private static int sysDigtalPOS[] = new int[2];
    private static int diaDigtalPOS[] = new int[2];
    private static int pluseDigtalPOS[] = new int[2];
    private static int temperDigtalPOS[] = new int[2];
    private static int[] datePOS = new int[2];
    private static int[] timePOS = new int[2];
    private static int[] heartPOS = new int[4];
    private static int[] ipdPOS = new int[4];
    private static int[] acpcPOS = new int[4];
    private static int[] whoPOS = new int[4];
    private static int[] whoWH = new int[2];
    private static int[] whoBarIntVer = new int[2];
    private static int[] sysUnitPOS = new int[2];
    private static int[] diaUnitPOS = new int[2];
    private static int[] temperUnitPOS = new int[2];
    private static int[] sysLebelPOS = new int[2];
    private static int[] diaLebelPOS = new int[2];
    private static int[] temperLebelPOS = new int[2];
    private static int[] pluseLebelPOS = new int[2];
    private static int[] emailIconPOS = new int[4];
    private static int[] smsIconPOS = new int[4];
    private static int[] cardIDPOS = new int[2];

    /**
     * After POSInit its rows refer to the same arrays as subitem1POS to subitem3POS, so drawing
     * and the button rectangles share one set of numbers.
     */
    private static int[][] subitem = new int[3][4];

    private static int[] subitem1POS = new int[4];
    private static int[] subitem2POS = new int[4];
    private static int[] subitem3POS = new int[4];

    /**
     * Converts the design tables for layout MODE (0 or 1; any other value goes outside the two-row
     * tables) into pixel positions and text sizes; TEXTWH is the base size that the number text
     * sizes are scaled from.
     */
    @Override
    public void POSInit(int MODE, float WRATE, float HRATE, int TEXTWH) {
        // Two passes over each four-value table: i = 0 scales x and y at indices 0 and 1, and i =
        // 1 scales width and height at indices 2 and 3. For example, heartPos mode 1 {195, 395,
        // 53, 46} with WRATE 2 and HRATE 1.5 becomes {390, 592, 106, 69}.
        for (int i = 0; i < 2; i++) {

            heartPOS[2 * i] = (int) (WRATE * heartPos[MODE][2 * i]);
            heartPOS[2 * i + 1] = (int) (HRATE * heartPos[MODE][2 * i + 1]);

            ipdPOS[2 * i] = (int) (WRATE * ipdPos[MODE][2 * i]);
            ipdPOS[2 * i + 1] = (int) (HRATE * ipdPos[MODE][2 * i + 1]);

            acpcPOS[2 * i] = (int) (WRATE * acpcPos[MODE][2 * i]);
            acpcPOS[2 * i + 1] = (int) (HRATE * acpcPos[MODE][2 * i + 1]);

            whoPOS[2 * i] = (int) (WRATE * whoPos[MODE][2 * i]);
            whoPOS[2 * i + 1] = (int) (HRATE * whoPos[MODE][2 * i + 1]);

            emailIconPOS[2 * i] = (int) (WRATE * emailIconPos[MODE][2 * i]);
            emailIconPOS[2 * i + 1] = (int) (HRATE * emailIconPos[MODE][2 * i + 1]);

            smsIconPOS[2 * i] = (int) (WRATE * smsIconPos[MODE][2 * i]);
            smsIconPOS[2 * i + 1] = (int) (HRATE * smsIconPos[MODE][2 * i + 1]);

            mainItemicon[2 * i] = (int) (WRATE * main_item[MODE][2 * i]);
            mainItemicon[2 * i + 1] = (int) (HRATE * main_item[MODE][2 * i + 1]);

        }
        // The scaled panel corners are needed before the tile sizes and tile rectangles below can
        // be computed.
        resultBg1[0] = (int) (WRATE * resultBg1_default[MODE][0]);
        resultBg1[1] = (int) (HRATE * resultBg1_default[MODE][1]);

        resultBg2[0] = (int) (WRATE * resultBg2_default[MODE][0]);
        resultBg2[1] = (int) (HRATE * resultBg2_default[MODE][1]);

        // Integer division splits the panel into three equal widths, so a width of 481 gives three
        // tiles of 160 and leaves one pixel unused at the right edge.
        item_width = (resultBg2[0] - resultBg1[0]) / 3;
        item_high = (resultBg2[1] - resultBg1[1]);

        // line[0] is scaled by HRATE in mode 0 and by WRATE in mode 1.
        if(MODE == 0) {
            line[0] = (int) (HRATE * line_default[MODE][0]);
        }else {
            line[0] = (int) (WRATE * line_default[MODE][0]);
        }
        line[1] = (int) (HRATE * line_default[MODE][1]);

        // Offset of the view area taken from FrameRef.BackGroundWH[MODE][2]; only the four reading
        // positions below add it.
        viewPOS[0] = (int) (WRATE * FrameRef.BackGroundWH[MODE][2][0]);
        viewPOS[1] = (int) (HRATE * FrameRef.BackGroundWH[MODE][2][1]);

        sysDigtalPOS[0] = (int) (WRATE * sysDigtalPos[MODE][0]) + viewPOS[0];
        sysDigtalPOS[1] = (int) (HRATE * sysDigtalPos[MODE][1]) + viewPOS[1];

        diaDigtalPOS[0] = (int) (WRATE * diaDigtalPos[MODE][0]) + viewPOS[0];
        diaDigtalPOS[1] = (int) (HRATE * diaDigtalPos[MODE][1]) + viewPOS[1];

        pluseDigtalPOS[0] = (int) (WRATE * pluseDigtalPos[MODE][0]) + viewPOS[0];
        pluseDigtalPOS[1] = (int) (HRATE * pluseDigtalPos[MODE][1]) + viewPOS[1];

        temperDigtalPOS[0] = (int) (WRATE * temperDigtalPos[MODE][0]) + viewPOS[0];
        temperDigtalPOS[1] = (int) (HRATE * temperDigtalPos[MODE][1]) + viewPOS[1];

        timePOS[0] = (int) (WRATE * timePos[MODE][0]);
        timePOS[1] = (int) (HRATE * timePos[MODE][1]);

        datePOS[0] = (int) (WRATE * datePos[MODE][0]);
        datePOS[1] = (int) (HRATE * datePos[MODE][1]);

        whoWH[0] = (int) (WRATE * whoWH_default[MODE][0]);
        whoWH[1] = (int) (HRATE * whoWH_default[MODE][1]);

        sysUnitPOS[0] = (int) (WRATE * sysUnitPos[MODE][0]);
        sysUnitPOS[1] = (int) (HRATE * sysUnitPos[MODE][1]);

        diaUnitPOS[0] = (int) (WRATE * diaUnitPos[MODE][0]);
        diaUnitPOS[1] = (int) (HRATE * diaUnitPos[MODE][1]);

        temperUnitPOS[0] = (int) (WRATE * temperUnitPos[MODE][0]);
        temperUnitPOS[1] = (int) (HRATE * temperUnitPos[MODE][1]);

        sysLebelPOS[0] = (int) (WRATE * sysLebelPos[MODE][0]);
        sysLebelPOS[1] = (int) (HRATE * sysLebelPos[MODE][1]);

        diaLebelPOS[0] = (int) (WRATE * diaLebelPos[MODE][0]);
        diaLebelPOS[1] = (int) (HRATE * diaLebelPos[MODE][1]);

        pluseLebelPOS[0] = (int) (WRATE * pluseLebelPos[MODE][0]);
        pluseLebelPOS[1] = (int) (HRATE * pluseLebelPos[MODE][1]);

        temperLebelPOS[0] = (int) (WRATE * temperLebelPos[MODE][0]);
        temperLebelPOS[1] = (int) (HRATE * temperLebelPos[MODE][1]);

        cardIDPOS[0] = (int) (WRATE * cardInfoPos[MODE][0]);
        cardIDPOS[1] = (int) (HRATE * cardInfoPos[MODE][1]);

        // The tiles sit edge to edge, each starting where the previous one ends: with the mode 0
        // example they span x 0..160, 160..320 and 320..480, each over the full panel height.
        subitem1POS[0] = resultBg1[0];
        subitem1POS[1] = resultBg1[1];
        subitem1POS[2] = resultBg1[0] + item_width;
        subitem1POS[3] = resultBg1[1] + item_high;

        subitem2POS[0] = subitem1POS[2];
        subitem2POS[1] = resultBg1[1];
        subitem2POS[2] = subitem2POS[0] + item_width;
        subitem2POS[3] = resultBg1[1] + item_high;

        subitem3POS[0] = subitem2POS[2];
        subitem3POS[1] = resultBg1[1];
        subitem3POS[2] = subitem3POS[0] + item_width;
        subitem3POS[3] = resultBg1[1] + item_high;

        // Replaces the rows allocated at declaration with the three tile arrays, so later writes
        // to subitemNPOS show through subitem.
        subitem[0] = subitem1POS;
        subitem[1] = subitem2POS;
        subitem[2] = subitem3POS;
        // The tile icon side is 50 design units scaled by WRATE alone, so the icon stays square;
        // the unit text sits sub_item_unit_offset pixels in from a tile's right edge.
        sub_item_icon_WH = (int) (50 * WRATE);
        sub_item_unit_offset = (int) (10 * WRATE);

        // Sets DOUBLECHICK to the top-left of the middle tile as a starting value; doDraw replaces
        // it whenever it draws a KB tile.
        SharedPrefsUtil.DOUBLECHICK_W=subitem[1][0];
        SharedPrefsUtil.DOUBLECHICK_H = subitem[1][1];



        // Taking the root of the smaller rate keeps text from outgrowing the narrower axis.
        text_Scale = (float) Math.sqrt(WRATE < HRATE ? WRATE : HRATE);


        // Both branches compute the same spacing and differ only in the pressure and pulse size
        // factors. whoBarIntVer[1] spreads six items of height whoWH[1] over seven gaps: for mode
        // 0 at rate 1, (712 - 172 - 80 * 6) / 7 = 8. whoBarIntVer[0] centres one width: (53 - 4 -
        // 40) / 2 = 4.
        if (MODE == 0) {
            whoBarIntVer[1] = (whoPOS[3] - whoPOS[1] - whoWH[1]
                    * 6) / 7;
            whoBarIntVer[0] = (whoPOS[2] - whoPOS[0] - whoWH[0]) / 2;
            // With TEXTWH 200 this gives pressure 50, temperature 70 and pulse 40; in mode 1 the
            // same base gives 44, 70 and 36.
            pressureTextSize = (int) (TEXTWH * 0.25);
            tempertureTextSize = (int) (TEXTWH * 0.35);
            pluseTextsize = (int) (TEXTWH * 0.2);
            itemTextsize = (int) (WRATE * 30);
        } else {
            whoBarIntVer[1] = (whoPOS[3] - whoPOS[1] - whoWH[1]
                    * 6) / 7;
            whoBarIntVer[0] = (whoPOS[2] - whoPOS[0] - whoWH[0]) / 2;
            pressureTextSize = (int) (TEXTWH * 0.22);
            tempertureTextSize = (int) (TEXTWH * 0.35);
            pluseTextsize = (int) (TEXTWH * 0.18);
            itemTextsize = (int) (WRATE * 30);
        }

    }

    /**
     * Configures the shared static Paints with the text sizes from POSInit, so calling it first
     * would build them with zero sizes; tf is the face used for the numeric readings.
     */
    @Override
    public void paintInit(Typeface tf) {
        // The number Paints are right-aligned, so the x position is the right edge of the text and
        // "%3d" padding keeps digits in fixed columns.
        paintLCD_B.setColor(Color.argb(0xff, 104, 77, 0));
        paintLCD_B.setTypeface(tf);
        paintLCD_B.setTextSize(tempertureTextSize);
        paintLCD_B.setAntiAlias(true);
        paintLCD_B.setTextAlign(Align.RIGHT);

        paintLCD.setColor(Color.argb(0xff, 104, 77, 0));
        paintLCD.setTypeface(tf);
        paintLCD.setTextSize(pressureTextSize);
        paintLCD.setAntiAlias(true);
        paintLCD.setTextAlign(Align.RIGHT);

        paintLCD_S.setColor(Color.argb(0xff, 104, 77, 0));
        paintLCD_S.setTypeface(tf);
        paintLCD_S.setTextSize(pluseTextsize);
        paintLCD_S.setAntiAlias(true);
        paintLCD_S.setTextAlign(Align.RIGHT);

        // Tile values use 0.6 of the pulse size and are centred on the tile's middle x.
        paintLCD_SS.setColor(Color.argb(0xff, 78,76,75));
        paintLCD_SS.setTypeface(tf);
        paintLCD_SS.setTextSize((float) (pluseTextsize * 0.6));
        paintLCD_SS.setAntiAlias(true);
        paintLCD_SS.setTextAlign(Align.CENTER);

        paintBG1.setColor(APP.resultBg1Color);
        paintBG1.setAntiAlias(true);

        // Alpha 125 of 255 makes dividers and the stripe semi-transparent over the panel colour.
        paintBG2.setColor(Color.argb(125, 239,247,231));
        paintBG2.setAntiAlias(true);

        // Labels drawn with paintItem start at their x coordinate, because the later setTextAlign
        // call is the one that remains.
        paintItem.setTypeface(Typeface.DEFAULT_BOLD);
        paintItem.setTextAlign(Align.RIGHT);
        paintItem.setTextSize((float) (itemTextsize * 0.6));
        paintItem.setAntiAlias(true);
        paintItem.setTextAlign(Align.LEFT);

        paintType.setTypeface(Typeface.DEFAULT_BOLD);
        paintType.setTextSize((float) (itemTextsize * 0.6));
        paintType.setAntiAlias(true);
        paintType.setTextAlign(Align.CENTER);

        // paint supplies both the bitmap drawing and centred text; paintUnit's alignment is
        // changed again inside doDraw.
        paint.setColor(Color.BLACK);
        paint.setTextSize(23 * text_Scale);
        paint.setAntiAlias(true);
        paint.setTextAlign(Align.CENTER);

        paintUnit.setColor(Color.BLACK);
        paintUnit.setTextSize(23 * text_Scale);
        paintUnit.setAntiAlias(true);
        paintUnit.setTextAlign(Align.RIGHT);
    }

    /**
     * Paints the panel, then the main reading chosen by ddc_mode[0], then the three tiles chosen
     * by ddc_mode[1] to ddc_mode[3]; first_set is not read here.
     */
    @Override
    public void doDraw(Canvas canvas, boolean first_set) {
        // The panel is drawn first so the dividers, stripe, text and icons land on top of it.
        canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0],
                resultBg2[1], paintBG1);

        // Two dividers a fixed 5 pixels wide, not scaled, at one and two tile widths from the
        // panel's left edge.
        canvas.drawRect(resultBg1[0] + item_width, resultBg1[1],
                resultBg1[0] + item_width + 5, resultBg2[1], paintBG2);
        canvas.drawRect(resultBg1[0] + item_width * 2, resultBg1[1],
                resultBg1[0] + item_width * 2 + 5, resultBg2[1], paintBG2);

        canvas.drawRect(resultBg1[0],resultBg1[1],resultBg2[0],resultBg1[1] + line[1],paintBG2);
        // paintUnit is shared, so its alignment is set before each use: the KI, KG and KB units
        // are left-aligned, KP's mmHg units are right-aligned, and the tiles reset it to right.
        paintUnit.setTextAlign(Align.LEFT);
        // Slot 0 of ddc_mode selects the main reading; a value with no case here draws no main
        // content.
        switch (ProductRef.ddc_mode[0]) {

            case KP:
                paintUnit.setTextAlign(Align.RIGHT);
                canvas.drawText(context.getString(R.string.label_sys), sysLebelPOS[0],
                        sysLebelPOS[1], paintItem);

                canvas.drawText(context.getString(R.string.label_dia), diaLebelPOS[0],
                        diaLebelPOS[1], paintItem);

                canvas.drawText(context.getString(R.string.label_pulse), pluseLebelPOS[0],
                        pluseLebelPOS[1], paintItem);

                canvas.drawText(context.getString(R.string.blood_pressure), temperLebelPOS[0],
                        temperLebelPOS[1], paintType);

                canvas.drawText("mmHg", sysUnitPOS[0], sysUnitPOS[1], paintUnit);

                canvas.drawText("mmHg", diaUnitPOS[0], diaUnitPOS[1], paintUnit);

                // The icon is loaded at the scaled width and height and drawn with its top-left at
                // the scaled x and y.
                canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                        R.drawable.ddc_kp, mainItemicon[2],
                        mainItemicon[3]), mainItemicon[0], mainItemicon[1],
                        paint);

                // Zero means no reading and shows "---", values below 20 show L and above 300 show
                // H, and anything else is padded to three characters: 95 becomes " 95" and 120
                // stays "120". Diastolic below uses the same bounds.
                if (ProductRef.Systolic == 0)
                    canvas.drawText("---", sysDigtalPOS[0], sysDigtalPOS[1],
                            HospitalResult.paintLCD);
                else if (ProductRef.Systolic < 20)
                    canvas.drawText("  L ", sysDigtalPOS[0], sysDigtalPOS[1],
                            HospitalResult.paintLCD);
                else if (ProductRef.Systolic > 300)
                    canvas.drawText("  H ", sysDigtalPOS[0], sysDigtalPOS[1],
                            HospitalResult.paintLCD);
                else
                    canvas.drawText(String.format("%3d", ProductRef.Systolic), sysDigtalPOS[0],
                            sysDigtalPOS[1], HospitalResult.paintLCD);

                if (ProductRef.Diastolic == 0)
                    canvas.drawText("---", diaDigtalPOS[0], diaDigtalPOS[1],
                            paintLCD);
                else if (ProductRef.Diastolic < 20)
                    canvas.drawText("  L ", diaDigtalPOS[0], diaDigtalPOS[1],
                            paintLCD);
                else if (ProductRef.Diastolic > 300)
                    canvas.drawText("  H ", diaDigtalPOS[0], diaDigtalPOS[1],
                            paintLCD);
                else
                    canvas.drawText(String.format("%3d", ProductRef.Diastolic), diaDigtalPOS[0],
                            diaDigtalPOS[1], paintLCD);

                // Pulse uses a narrower band: below 40 shows L and above 200 shows H.
                if (ProductRef.Pulse == 0)
                    canvas.drawText("---", pluseDigtalPOS[0], pluseDigtalPOS[1],
                            paintLCD_S);
                else if (ProductRef.Pulse < 40)
                    canvas.drawText("  L ", pluseDigtalPOS[0], pluseDigtalPOS[1],
                            paintLCD_S);
                else if (ProductRef.Pulse > 200)
                    canvas.drawText("  H ", pluseDigtalPOS[0], pluseDigtalPOS[1],
                            paintLCD_S);
                else
                    canvas.drawText(String.format("%3d", ProductRef.Pulse),
                            pluseDigtalPOS[0], pluseDigtalPOS[1], paintLCD_S);
                // The IPD icon appears only when all three readings are non-zero and
                // ProductRef.IPD is set.
                if ((ProductRef.Systolic != 0) && (ProductRef.Diastolic != 0)
                        && (ProductRef.Pulse != 0)) {
                    if (ProductRef.IPD)
                        canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(
                                context, R.drawable.view_list_ipd, ipdPOS[2], ipdPOS[3]),
                                ipdPOS[0], ipdPOS[1], paint);

                }
                break;
            case KI:

                canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                        R.drawable.ddc_ki, mainItemicon[2],
                        mainItemicon[3]), mainItemicon[0], mainItemicon[1],
                        paint);

                canvas.drawText(context.getString(R.string.body_temperature), temperLebelPOS[0],
                        temperLebelPOS[1], paintType);

                canvas.drawText("℃", temperUnitPOS[0], temperUnitPOS[1],
                        paintUnit);

                // Temperature is held in tenths: 365 prints as "36.5", and only 322 to 433 are
                // printed as numbers.
                if (ProductRef.Temperature == 0)
                    canvas.drawText("---.-", temperDigtalPOS[0], temperDigtalPOS[1],
                            HospitalResult.paintLCD_B);
                else if (ProductRef.Temperature < 322)
                    canvas.drawText("  L ", temperDigtalPOS[0], temperDigtalPOS[1],
                            HospitalResult.paintLCD_B);
                else if (ProductRef.Temperature > 433)
                    canvas.drawText("  H ", temperDigtalPOS[0], temperDigtalPOS[1],
                            HospitalResult.paintLCD_B);
                else
                    canvas.drawText(String
                                    .format("%4.1f", ProductRef.Temperature / 10.0),
                            temperDigtalPOS[0], temperDigtalPOS[1],
                            HospitalResult.paintLCD_B);
                break;
            case KG:

                canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                        R.drawable.ddc_kg, mainItemicon[2],
                        mainItemicon[3]), mainItemicon[0], mainItemicon[1],
                        paint);

                canvas.drawText(context.getString(R.string.blood_glucose), temperLebelPOS[0],
                        temperLebelPOS[1], paintType);

                canvas.drawText("mg/dL", temperUnitPOS[0], temperUnitPOS[1],
                        paintUnit);
                // KG and KB as the main reading draw a fixed placeholder at the pulse position
                // instead of a value.
                canvas.drawText("---", pluseDigtalPOS[0], pluseDigtalPOS[1],
                        paintLCD_S);

                break;
            case KB:
                canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                        R.drawable.ddc_ks, mainItemicon[2],
                        mainItemicon[3]), mainItemicon[0], mainItemicon[1],
                        paint);

                canvas.drawText(context.getString(R.string.weight), temperLebelPOS[0],
                        temperLebelPOS[1], paintType);

                canvas.drawText("kg", temperUnitPOS[0], temperUnitPOS[1],
                        paintUnit);

                canvas.drawText("---.-", pluseDigtalPOS[0], pluseDigtalPOS[1],
                        paintLCD_S);
                break;
        }
        paintUnit.setTextAlign(Align.RIGHT);
        // Tile slots 1 to 3 of ddc_mode map to subitem rows 0 to 2, which is why every index below
        // is i-1.
        for (int i = 1; i < 4; i++) {
            switch (ProductRef.ddc_mode[i]) {
                case KP:
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                            R.drawable.ddc_kp, sub_item_icon_WH,
                            sub_item_icon_WH), subitem[i-1][0], subitem[i-1][1],
                            paint);

                    // The label starts two icon widths in, with its baseline two thirds of an icon
                    // down: with a 50 pixel icon that is x + 100 and y + 33.
                    canvas.drawText(context.getString(R.string.blood_pressure), subitem[i-1][0]
                            + sub_item_icon_WH * 2, subitem[i-1][1] + sub_item_icon_WH * 2 / 3,
                            paintItem);
                    break;
                case KI:
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                            R.drawable.ddc_ki, sub_item_icon_WH,
                            sub_item_icon_WH), subitem[i-1][0], subitem[i-1][1],
                            paint);

                    // Multi-line labels are split on newline characters and each line moves down
                    // by descent minus ascent; ascent is negative, so this is the full line
                    // height.
                    int tempWidthTypeID = subitem[i-1][0] + sub_item_icon_WH + 10;
                    int tempHeightTypeID = subitem[i-1][1] + sub_item_icon_WH * 2 / 3;
                    for (String temp : context.getString(R.string.body_temperature).split("\n")) {
                        canvas.drawText(temp, tempWidthTypeID,
                                tempHeightTypeID, paintItem);
                        tempHeightTypeID = tempHeightTypeID + (int) (paintItem.descent() - paintItem.ascent());
                    }

                    // The value is centred on the tile's middle x with its baseline two thirds
                    // down: for the tile spanning 0..160 by 495..713 that is x 80 and y 495 + 145
                    // = 640.
                    if (ProductRef.Temperature == 0)
                        canvas.drawText("---.-", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else if (ProductRef.Temperature < 322)
                        canvas.drawText("  L ", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else if (ProductRef.Temperature > 433)
                        canvas.drawText("  H ", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else
                        canvas.drawText(String
                                        .format("%4.1f", ProductRef.Temperature / 10.0),
                                (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);

                    // The unit's right edge is sub_item_unit_offset in from the tile's right side,
                    // with its baseline four fifths down: 495 + 174 = 669 in the same example.
                    canvas.drawText("℃", subitem[i-1][2] - sub_item_unit_offset,
                            subitem[i-1][1] + (subitem[i-1][3] - subitem[i-1][1]) * 4 / 5, paintUnit);
                    break;
                case KG:
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                            R.drawable.ddc_kg, sub_item_icon_WH,
                            sub_item_icon_WH), subitem[i-1][0], subitem[i-1][1],
                            paint);

                    int tempWidthBG = subitem[i-1][0] + sub_item_icon_WH + 10;
                    int tempHeightBG = subitem[i-1][1] + sub_item_icon_WH * 2 / 3;
                    for (String temp : context.getString(R.string.blood_glucose).split("\n")) {
                        canvas.drawText(temp, tempWidthBG,
                                tempHeightBG, paintItem);
                        tempHeightBG = tempHeightBG + (int) (paintItem.descent() - paintItem.ascent());
                    }

                    // Glucose is printed as a whole number between 20 and 600, and its L and H
                    // markers carry one space of padding instead of two.
                    if (ProductRef.Blood_data == 0) {
                        canvas.drawText("---", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    } else if (ProductRef.Blood_data < 20)
                        canvas.drawText(" L ", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else if (ProductRef.Blood_data > 600)
                        canvas.drawText(" H ", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else {
                        canvas.drawText(String.format("%3d", ProductRef.Blood_data),
                                (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                        // The ACPC icon needs both an in-range glucose value and ACPC equal to 1,
                        // and it is drawn at the fixed acpcPOS, not relative to the tile.
                        if (ProductRef.ACPC == 1) {
                            canvas.drawBitmap(AsyncBitmapLoader
                                            .loadZoomDrawable(context,
                                                    R.drawable.view_list_acpc, acpcPOS[2],
                                                    acpcPOS[3]), acpcPOS[0], acpcPOS[1],
                                    paint);
                        }
                    }
                    canvas.drawText("mg/dL", subitem[i-1][2] - sub_item_unit_offset,
                            subitem[i-1][1] + (subitem[i-1][3] - subitem[i-1][1]) * 4 / 5, paintUnit);
                    break;
                case KB:
                    canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawable(context,
                            R.drawable.ddc_ks, sub_item_icon_WH,
                            sub_item_icon_WH), subitem[i-1][0], subitem[i-1][1],
                            paint);

                    // Each KB tile overwrites DOUBLECHICK with its own top-left corner, so the
                    // last KB tile wins; with no KB tile, the previous value stays, which is the
                    // middle tile's corner from POSInit unless an earlier draw changed it.
                    SharedPrefsUtil.DOUBLECHICK_W=subitem[i-1][0];
                    SharedPrefsUtil.DOUBLECHICK_H = subitem[i-1][1];

                    canvas.drawText(context.getString(R.string.weight), subitem[i-1][0]
                            + sub_item_icon_WH + 10, subitem[i-1][1] + sub_item_icon_WH * 2
                            / 3, paintItem);

                    // Weight is in tenths: 725 prints as "72.5", negative values show L and values
                    // above 1800 show H.
                    if (ProductRef.Weight == 0)
                        canvas.drawText("---.-", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else if (ProductRef.Weight < 0)
                        canvas.drawText("  L ", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else if (ProductRef.Weight > 1800)
                        canvas.drawText("  H ", (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);
                    else
                        canvas.drawText(String.format("%4.1f", ProductRef.Weight / 10.0),
                                (subitem[i-1][0] + subitem[i-1][2]) / 2, subitem[i-1][1]
                                        + (subitem[i-1][3] - subitem[i-1][1]) * 2 / 3,
                                HospitalResult.paintLCD_SS);

                    canvas.drawText("kg", subitem[i-1][2] - sub_item_unit_offset,
                            subitem[i-1][1] + (subitem[i-1][3] - subitem[i-1][1]) * 4 / 5, paintUnit);
                    break;

            }
        }

    }

    /**
     * Each call returns a new Rect built from the same array as the first tile, so the touch area
     * matches the drawn tile after every POSInit; Btn2Rccts and Btn3Rccts do the same for the
     * second and third tiles.
     */
    @Override
    public Rect Btn1Rccts() {
        return new Rect(subitem1POS[0], subitem1POS[1], subitem1POS[2],subitem1POS[3]);
    }
    @Override
    public Rect Btn2Rccts() {
        return new Rect(subitem2POS[0], subitem2POS[1], subitem2POS[2],subitem2POS[3]);
    }
    @Override
    public Rect Btn3Rccts() {
        return new Rect(subitem3POS[0], subitem3POS[1], subitem3POS[2],subitem3POS[3]);
    }

}
