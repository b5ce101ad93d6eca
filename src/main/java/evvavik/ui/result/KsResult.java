/*
 * Draws a result screen of eight body measurements in a four-by-two grid on a canvas, each cell
 * with an icon, a value and a unit, plus date, time and status icons. POSInit must run first: it
 * scales the design-space tables by the horizontal and vertical factors into the shared position
 * arrays and this class's own fields, and sets the static text sizes. paintInit then builds the
 * paints from those sizes and the orientation. doDraw reads ProductRef's current values and draws
 * them at the computed positions. Orientation 0 centres each value in its cell, while orientation
 * 1 right-aligns it at the cell's right edge and uses smaller icons.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Arrays;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KsResult extends ResultPage {
    ///////////////////////////////////////////////////////////////////
    //                           constant                            //
    ///////////////////////////////////////////////////////////////////
    static final int resultBg1_default[][] =
            {{0, 172},
                    {90, 72}
            };
    ///////////////////////////////////////////////////////////////////
    //                             RUN                               //
    ///////////////////////////////////////////////////////////////////
    int orientation = 0;
    /**
     * Icons in grid order; index i here matches index i of unit and of the value array built in
     * doDraw.
     */
    int[] resultIcon =
            {R.drawable.view_weight,
                    R.drawable.view_bmi,
                    R.drawable.view_fat,
                    R.drawable.view_visfat,
                    R.drawable.view_bone,
                    R.drawable.view_water,
                    R.drawable.view_muscle,
                    R.drawable.view_bmr
            };
    /**
     * POSInit overwrites entries 0 and 4 with the current weight unit; the other entries stay
     * fixed.
     */
    String unit[] =
            {"Kg", "Kg/m2", "%", "%", "Kg", "%", "%", "Kcal"};
    /**
     * Design-space x, y, width and height of the date icon for each orientation, turned into
     * screen values by scalePos.
     */
    private static int IC_DATE_POS[][] =
            {{65, 575, 45, 34},
                    {175, 325, 45, 34}
            };
    private static int IC_TIME_POS[][] =
            {{65, 610, 45, 34},
                    {175, 360, 45, 34}
            };

    static final int SPEAKPos[][] = {{410, 620, 60, 55},
            {630, 370, 60, 55}};

    /**
     * Grid origin and cell size, set by POSInit: offsetX is a quarter of the background width and
     * offsetY half its height.
     */
    int startX;
    int startY;
    int offsetX;
    int offsetY;

    final int iconOffset = 5;
    /**
     * Static, so the last POSInit call sets the icon padding used by every instance.
     */
    static int iconPendding;

    /**
     * Static paints are shared by all instances; paintInit replaces the first four and
     * reconfigures the rest in place.
     */
    private static Paint paintLCD = new Paint();
    private static Paint paintSmallLCD = new Paint();
    private static Paint paintIcon = new Paint();
    private static Paint paintDatatime = new Paint();
    private static Paint paintBG1 = new Paint();
    private static Paint paintBG2 = new Paint();
    private static Paint paint = new Paint();
    private static Paint paintUnit = new Paint();

    private int icDatePos[];
    private int icTimePos[];

    public KsResult(ListActivity context) {
        super(context);
    }

    @Override
    public void POSInit(int orientation, float srollSclareX, float srollSclareY, int listCount) {
        // The smaller factor scales box sizes so they keep their aspect ratio, and text scale is
        // its square root so text grows more slowly than the layout; factors 1.5 and 2.0 give 1.5
        // and about 1.22.
        float sclare = srollSclareX < srollSclareY ? srollSclareX : srollSclareY;

        Log.d("POSInit", "scaleX:" + srollSclareX);
        Log.d("POSInit", "scaleY:" + srollSclareY);
        Log.d("POSInit", "listLength:" + listCount);

        this.orientation = orientation;
        text_Scale = (float) Math.sqrt(sclare);

        // Width and height come first because the x and y lines subtract half of them: the table
        // point is a box centre and the stored x, y become its top-left corner. With factors 1.5
        // and 2.0 in orientation 0 this gives width 276, height 240, x = 360 - 138 = 222 and y =
        // 880 - 120 = 760.
        mainMeasurePOS[2] = (int) (mainMeasurPos[orientation][2] * sclare);
        mainMeasurePOS[3] = (int) (mainMeasurPos[orientation][3] * sclare);
        mainMeasurePOS[0] = (int) (mainMeasurPos[orientation][0] * srollSclareX) - mainMeasurePOS[2] / 2;
        mainMeasurePOS[1] = (int) (mainMeasurPos[orientation][1] * srollSclareY) - mainMeasurePOS[3] / 2;
        resutlPOS[0] = (int) (resutlPos[orientation][0] * srollSclareX);
        resutlPOS[1] = (int) (resutlPos[orientation][1] * srollSclareY);
        resutlUnitPOS[0] = (int) (resutlUnitPos[orientation][0] * srollSclareX);
        resutlUnitPOS[1] = (int) (resutlUnitPos[orientation][1] * srollSclareY);
        // The main value's text size follows the horizontal factor only: 70 design units in
        // orientation 0 and 60 otherwise.
        if (orientation == 0) {
            ResultPage.resutlTextSize = (int) (70.0f * srollSclareX);
        } else {
            ResultPage.resutlTextSize = (int) (60.0f * srollSclareX);
        }
        ResultPage.resutlSmTextSize = (int) (30.0f * srollSclareX);
        // Must precede the resutlSmPOS lines, whose x adds half of the scaled type-icon width.
        typeIconPOS[0] = (int) (typeIconPos[orientation][0] * srollSclareX);
        typeIconPOS[1] = (int) (typeIconPos[orientation][1] * srollSclareY);
        typeIconPOS[2] = (int) (typeIconPos[orientation][2] * srollSclareX);
        typeIconPOS[3] = (int) (typeIconPos[orientation][3] * srollSclareY);
        resutlSmPOS[0] = (int) (resutlSmPos[orientation][0] * srollSclareX) + typeIconPOS[2] / 2;
        resutlSmPOS[1] = (int) (resutlSmPos[orientation][1] * srollSclareY);

        // Index 0 of each corner is x and index 1 is y, each scaled on its own axis.
        resultBg1[0] = (int) (resultBg1_default[orientation][0] * srollSclareX);
        resultBg1[1] = (int) (resultBg1_default[orientation][1] * srollSclareY);
        resultBg2[0] = (int) (resultBg2_default[orientation][0] * srollSclareX);
        resultBg2[1] = (int) (resultBg2_default[orientation][1] * srollSclareY);

        line[0] = (int) (line_default[orientation][0] * srollSclareX);
        line[1] = (int) (line_default[orientation][1] * srollSclareY);

        timePOS[0] = (int) (timePos[orientation][0] * srollSclareX);
        timePOS[1] = (int) (timePos[orientation][1] * srollSclareY);

        datePOS[0] = (int) (datePos[orientation][0] * srollSclareX);
        datePOS[1] = (int) (datePos[orientation][1] * srollSclareY);

        // Fills all four entries of each box: x and width use the horizontal factor, y and height
        // the vertical one.
        for (int i = 0; i < 2; i++) {
            heartPOS[i * 2] = (int) (heartPos[orientation][i * 2] * srollSclareX);
            heartPOS[i * 2 + 1] = (int) (heartPos[orientation][i * 2 + 1] * srollSclareY);

            emailIconPOS[i * 2] = (int) (emailIconPos[orientation][i * 2] * srollSclareX);
            emailIconPOS[i * 2 + 1] = (int) (emailIconPos[orientation][i * 2 + 1] * srollSclareY);

            smsIconPOS[i * 2] = (int) (smsIconPos[orientation][i * 2] * srollSclareX);
            smsIconPOS[i * 2 + 1] = (int) (smsIconPos[orientation][i * 2 + 1] * srollSclareY);

            gaugeHgPOS[i * 2] = (int) (gaugeHgPos[orientation][i * 2] * srollSclareX);
            gaugeHgPOS[i * 2 + 1] = (int) (gaugeHgPos[orientation][i * 2 + 1] * srollSclareY);
        }

        // These two get fresh arrays from scalePos instead of writing into the shared interface
        // arrays.
        icDatePos = scalePos(IC_DATE_POS, orientation, srollSclareX, srollSclareY);
        icTimePos = scalePos(IC_TIME_POS, orientation, srollSclareX, srollSclareY);

        // In orientation 0 at scale 1, corners (0,172) and (480,558) give offsetX 120 and offsetY
        // 193, so cell 5 (column 1, row 1) starts at (120,365).
        startX = resultBg1[0];
        startY = resultBg1[1];
        offsetX = (resultBg2[0] - resultBg1[0]) / 4;
        offsetY = (resultBg2[1] - resultBg1[1]) / 2;

        iconPendding = (int) (iconOffset * srollSclareX);

        // Weight and bone are labelled with the unit ProductRef currently selects.
        unit[0] = ProductRef.WeiUnit[ProductRef.iWeiUnitShow];
        unit[4] = ProductRef.WeiUnit[ProductRef.iWeiUnitShow];

    }

    /**
     * Depends on POSInit having run, since it reads orientation and the static text sizes. The
     * value paint's alignment matches where doDraw anchors the text: the cell centre in
     * orientation 0, the cell's right edge otherwise.
     */
    public void paintInit(Typeface fonts) {

        paintLCD = new Paint();
        paintLCD.setColor(Color.argb(255, 104, 77, 0));
        paintLCD.setAntiAlias(true);
        paintLCD.setTypeface(fonts);
        if (orientation == 0)
            paintLCD.setTextAlign(Align.CENTER);
        else
            paintLCD.setTextAlign(Align.RIGHT);
        paintLCD.setTextSize(ResultPage.resutlTextSize);

        paintSmallLCD = new Paint();
        paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
        paintSmallLCD.setAntiAlias(true);
        paintSmallLCD.setTypeface(fonts);
        paintSmallLCD.setTextAlign(Align.CENTER);
        paintSmallLCD.setTextSize(ResultPage.resutlSmTextSize);

        paintIcon = new Paint();

        paintDatatime = new Paint();
        paintDatatime.setTextAlign(Align.RIGHT);
        paintDatatime.setTextSize(ResultPage.resutlSmTextSize);
        paintDatatime.setAntiAlias(true);

        // From here on, the paints are reconfigured rather than recreated, so a setting from an
        // earlier call persists unless it is overwritten.
        paintBG1.setColor(APP.resultBg1Color);
        paintBG1.setAntiAlias(true);

        paintBG2.setColor(Color.argb(255, 239, 247, 231));
        paintBG2.setAntiAlias(true);

        paint.setColor(Color.BLACK);
        paint.setTextSize(23.0f * ResultPage.text_Scale);
        paint.setAntiAlias(true);
        paint.setTextAlign(Align.CENTER);

        paintUnit.setColor(Color.BLACK);
        paintUnit.setTextSize(25.0f * ResultPage.text_Scale);
        paintUnit.setAntiAlias(true);
        paintUnit.setTypeface(Typeface.DEFAULT_BOLD);
        paintUnit.setTextAlign(Align.RIGHT);
    }

    @Override
    public void doDraw(Canvas canvas, boolean bBigView) {

        // Integer values in grid order; weight and bone go through ProductRef.getWeight and are
        // rounded, and the others are used as stored.
        int resultData[] = {(int) Math.round(ProductRef.getWeight(ProductRef.Weight)),
                ProductRef.Bmi,
                ProductRef.Fat,
                ProductRef.Visfat,
                (int) Math.round(ProductRef.getWeight(ProductRef.Bone)),
                ProductRef.Water,
                ProductRef.Muscle,
                ProductRef.Bmr};

        Bitmap bmp;

        Log.d("canvas", "resultData:" + resultData[0]);

        // The first rectangle spans the two background corners; the second is a strip directly
        // below it, line[1] tall and as wide as the first.
        canvas.drawRect(resultBg1[0], resultBg1[1], resultBg2[0], resultBg2[1], paintBG1);
        canvas.drawRect(resultBg1[0], resultBg2[1], resultBg2[0], resultBg2[1] + line[1], paintBG2);
        // heartPOS[2] and heartPOS[3] serve as the bitmap's scaled width and height.
        bmp = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.main_kn, heartPOS[2], heartPOS[3]);
        canvas.drawBitmap(bmp, heartPOS[0], heartPOS[1], paintIcon);

        // Only "Kg" weights are stored in 1/100 steps; every other unit uses 1/10
        int weightAccuracy = 10;
        switch (ProductRef.WeiUnit[ProductRef.iWeiUnitShow]) {
            case "Kg":
                weightAccuracy = 100;
                break;
            case "lb":
                weightAccuracy = 10;
                break;
            case "st":
                weightAccuracy = 10;
                break;
        }


        // Cell i sits in column i % 4 and row i / 4; a zero value is shown as three dashes instead
        // of a number.
        for (int i = 0; i < 8; i++) {
            if (resultData[i] != 0) {

                if (orientation == 0) {
                    bmp = AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], smsIconPOS[2], smsIconPOS[3]);
                    // The icon is inset by iconPendding on both axes from the cell's top-left
                    // corner.
                    canvas.drawBitmap(bmp, startX + (offsetX * (i % 4)) + iconPendding, startY
                            + (offsetY * (i / 4)) + iconPendding, paintIcon);

                    // Index 7 prints as a whole number after integer division by 10, so 15234
                    // shows as 1523. Weight divides by weightAccuracy, so 7250 in Kg shows as
                    // 72.5. Every other index divides by 10.0, so 235 shows as 23.5.
                    if (i == 7)
                        canvas.drawText(String.format("%d", (resultData[i] / 10)), startX + (offsetX * (i % 4)) + (offsetX / 2), startY + (offsetY * (i / 4))
                                + (offsetY * 2 / 3), paintLCD);
                    else if (i == 0) {

                        Log.d("CurryWeight", "resultData 0: " + resultData[i]);
                        canvas.drawText(String.format("%4.1f", (float) resultData[i] / weightAccuracy), startX + (offsetX * (i % 4)) + (offsetX / 2), startY + (offsetY * (i / 4))
                                + (offsetY * 2 / 3), paintLCD);
                    } else {
                        canvas.drawText(String.format("%4.1f", (resultData[i] / 10.0)), startX + (offsetX * (i % 4)) + (offsetX / 2), startY + (offsetY * (i / 4))
                                + (offsetY * 2 / 3), paintLCD);

                        if (i == 1) {
                            Log.d("canvas", "startX:" + startX);
                            Log.d("canvas", "startY:" + startY);
                            Log.d("canvas", "offsetX:" + offsetX);
                            Log.d("canvas", "offsetY:" + offsetY);

                        }
                    }


                } else {
                    // Orientation 1 draws icons at 80% of the sms-icon size, inset twice as far
                    // horizontally, and anchors the text at the cell's right edge, half way down.
                    bmp = AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], (int) (smsIconPOS[2] * 0.8), (int) (smsIconPOS[3] * 0.8));
                    canvas.drawBitmap(bmp, startX + (offsetX * (i % 4)) + iconPendding * 2, startY
                            + (offsetY * (i / 4)) + iconPendding, paintIcon);
                    if (i == 7)
                        canvas.drawText(String.format("%d", (resultData[i] / 10)), startX + (offsetX * (i % 4)) + (offsetX), startY + (offsetY * (i / 4))
                                + (offsetY * 1 / 2), paintLCD);
                    else if (i == 0) {
                        canvas.drawText(String.format("%4.1f", (float) resultData[i] / weightAccuracy), startX + (offsetX * (i % 4)) + (offsetX), startY + (offsetY * (i / 4))
                                + (offsetY * 1 / 2), paintLCD);
                    } else {
                        canvas.drawText(String.format("%4.1f", (resultData[i] / 10.0)), startX + (offsetX * (i % 4)) + (offsetX), startY + (offsetY * (i / 4))
                                + (offsetY * 1 / 2), paintLCD);
                    }

                }
            } else if (orientation == 0) {
                bmp = AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], smsIconPOS[2], smsIconPOS[3]);
                canvas.drawBitmap(bmp, startX + (offsetX * (i % 4)) + iconPendding, startY
                        + (offsetY * (i / 4)) + iconPendding, paintIcon);
                canvas.drawText("---", startX + (offsetX * (i % 4)) + (offsetX / 2), startY + (offsetY * (i / 4))
                        + (offsetY * 2 / 3), paintLCD);
            } else {
                bmp = AsyncBitmapLoader.loadZoomDrawable(context, resultIcon[i], (int) (smsIconPOS[2] * 0.8), (int) (smsIconPOS[3] * 0.8));
                canvas.drawBitmap(bmp, startX + (offsetX * (i % 4)) + iconPendding * 2, startY
                        + (offsetY * (i / 4)) + iconPendding, paintIcon);
                canvas.drawText("---", startX + (offsetX * (i % 4)) + (offsetX), startY + (offsetY * (i / 4))
                        + (offsetY * 1 / 2), paintLCD);
            }

            // Drawn in every cell, including empty ones: the unit is right-aligned one padding
            // inside the cell's right edge, four fifths of the way down.
            canvas.drawText(unit[i], startX + (offsetX * (i % 4)) + offsetX - iconPendding, startY + (offsetY * (i / 4))
                    + (offsetY * 4 / 5), paintUnit);
        }
        Log.d("unit", "unit:" + Arrays.toString(unit));

        bmp = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_date, icDatePos[2], icDatePos[3]);
        canvas.drawBitmap(bmp, icDatePos[0], icDatePos[1],
                paintIcon);
        bmp = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_clock, icTimePos[2], icTimePos[3]);
        canvas.drawBitmap(bmp, icTimePos[0], icTimePos[1],
                paintIcon);

        if (ProductRef.resultDate != null || ProductRef.resultTime != null) {
            canvas.drawText(ProductRef.resultDate, datePOS[0],
                    datePOS[1], paint);

            canvas.drawText(ProductRef.resultTime, timePOS[0],
                    timePOS[1], paint);

        }
        // Bit value 4 of ProductRef.INFO shows the sms icon and bit value 2 the email icon, each
        // at its own scaled box.
        if ((ProductRef.INFO & 4) == 4) {
            bmp = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms, smsIconPOS[2], smsIconPOS[3]);
            canvas.drawBitmap(bmp, smsIconPOS[0], smsIconPOS[1],
                    paintIcon);
        }
        if ((ProductRef.INFO & 2) == 2) {
            bmp = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email, emailIconPOS[2], emailIconPOS[3]);
            canvas.drawBitmap(bmp, emailIconPOS[0], emailIconPOS[1],
                    paintIcon);
        }
    }
}
