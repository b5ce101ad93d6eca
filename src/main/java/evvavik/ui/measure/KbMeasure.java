/*
 * Draws a weight and BMI screen from values held in ProductRef. The screen shows a weight scale
 * with tick labels, the weight text, the BMI number or user and warning icons, and a BMI gauge
 * with a rotated needle. POSInit must run first, because it fills every pixel field and the text
 * size that paintInit reads. A touch on the icon area while no reading exists switches ProductRef
 * to the user-ID screen.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.evvavik.dev.R;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KbMeasure extends MeasurePage {
    /**
     * Each table has one row per orientation (0 or 1). Four-value rows are x, y, width and height;
     * two-value rows are x and y. Apart from POS, these are offsets that doDraw adds to pos[0] and
     * pos[1].
     */
    private static final int[][] POS = {{0, 172, 480, 542}, {90, 72, 620, 408}};
    private static final int[][] WAVE_POS = {{56,63,368,185}, {103,10,414,208}};
    private static final int[][] SCALE_MARK_POS = {{240,162}, {310,123}};

    private static final int[][] BMI_BASE_POS = {{10,303,460,232}, {126,213,368,185}}; // view_bmi_base
    private static final int[][] BMI_INDICATOR_POS = {{365,520,30,30}, {406,382,30,30}}; // view_bmi_indi
    private static final int[][] IC_BMI_POS = {{194,476,92,73}, {275,353,70,56}}; // view_bmi
    private static final int[][] IC_USER_POS = {{177,410,60,70}, {247,290,60,70}}; // title_user
    private static final int[][] IC_WARNING_POS = {{243,410,76,70}, {313,290,76,70}}; // warning
    private static final int[][] WEIGHT_POS = {{240, 135},{310,95}}; // weight
    private static final int[][] BMI_POS = {{240, 476},{310,353}}; // bmi

    /**
     * Indexed by the digit yu from drawWave, 0 to 9: index 0 picks w10 and index 9 picks w1.
     */
    private static int[] weightTable = {R.drawable.w10, R.drawable.w9, R.drawable.w8, R.drawable.w7, R.drawable.w6, R.drawable.w5, R.drawable.w4, R.drawable.w3, R.drawable.w2, R.drawable.w1};

    int[] pos = new int[4];
    int[] wavPos = new int[4];
    int[] scaleMarkPos = new int[2];
    int[] bmiBasePos = new int[4];
    int[] bmiIndicatorPos = new int[4];
    int[] icBmiPos = new int[4];
    int[] icUserPos = new int[4];
    int[] icWarningPos = new int[4];
    int[] weightPos = new int[2];
    int[] bmiPos = new int[2];
    /**
     * It is static and set only in POSInit, so calling paintInit before POSInit builds every text
     * size from 0.
     */
    private static int digtalTextSize = 0;

    Paint paint = new Paint();
    TextPaint scaleMarkTextPaint = new TextPaint();
    TextPaint weightTextPaint = new TextPaint();
    TextPaint bmiTextPaint = new TextPaint();

    private Rect heightInvalidateRect;

    public KbMeasure(Context context) {
        super(context);
    }

    public void POSInit(int iOrientation, float fR, float fY, int vw, int vh) {
        pos = scalePos(POS, iOrientation, fR, fY);
        wavPos = scalePos(WAVE_POS, iOrientation, fR, fY);
        bmiBasePos = scalePos(BMI_BASE_POS, iOrientation, fR, fY);
        icBmiPos = scalePos(IC_BMI_POS, iOrientation, fR, fY);
        scaleMarkPos = scalePos(SCALE_MARK_POS, iOrientation, fR, fY);
        weightPos = scalePos(WEIGHT_POS, iOrientation, fR, fY);
        bmiPos = scalePos(BMI_POS, iOrientation, fR, fY);
        bmiIndicatorPos = scalePos(BMI_INDICATOR_POS, iOrientation, fR, fY);
        icUserPos = scalePos(IC_USER_POS, iOrientation, fR, fY);
        icWarningPos = scalePos(IC_WARNING_POS, iOrientation, fR, fY);
        // Example: a portrait width of 480 gives 60 px weight text, then 24 px scale labels and 48
        // px BMI text in paintInit.
        if (iOrientation == 0)
            digtalTextSize = (int) ((double) vw * 0.125);
        else
            digtalTextSize = (int) ((double) vw * 0.1);
        // This hit box runs from the user icon's top-left to the warning icon's bottom-right, in
        // the same coordinates doDraw uses. onTouchEvent reads it, so touches must not reach it
        // before POSInit.
        heightInvalidateRect = new Rect(pos[0] + icUserPos[0],pos[1] + icUserPos[1], pos[0] + icWarningPos[0] + icWarningPos[2], pos[1] + icWarningPos[1] + icWarningPos[3]);
    }

    public void paintInit(Typeface fontFace) {
        paint.setAntiAlias(true);

        scaleMarkTextPaint.setColor(Color.BLUE);
        scaleMarkTextPaint.setStrokeWidth(3);
        scaleMarkTextPaint.setAntiAlias(true);
        scaleMarkTextPaint.setTextSize((float) ((double)digtalTextSize * 0.4));
        scaleMarkTextPaint.setTextAlign(Paint.Align.CENTER);

        weightTextPaint.setTextSize(digtalTextSize);
        weightTextPaint.setColor(Color.RED);
        weightTextPaint.setAntiAlias(true);
        weightTextPaint.setTextAlign(Paint.Align.CENTER);

        bmiTextPaint.setTextSize((float) ((double)digtalTextSize * 0.8));
        bmiTextPaint.setAntiAlias(true);
        bmiTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void doDraw(Activity mainActivity, Canvas canvas) {
        int data_value = 0;
        int data_bmi = -1;
        // Weight is read the same way on both screens. Only the MEASURE screen uses the live BMI;
        // other screens use the stored result. A BMI of -1 means none is available.
        if (SCREEN_TYPE.MEASURE.ordinal() == ProductRef.screen_type) {
            data_value = ProductRef.getWeight(ProductRef.value_pressure);
            data_bmi = ProductRef.value_pressureBmi;
        } else {
            data_value = ProductRef.getWeight(ProductRef.value_pressure);
            data_bmi = ProductRef.value_pressureBmi_result;
        }

        // Weight is stored as hundredths for Kg and as tenths for st, lb or any other unit, so
        // ratio is the divisor back to whole units.
        int ratio = 10;
        switch (ProductRef.WeiUnit[ProductRef.iWeiUnitShow]) {
            case "Kg":
                ratio = 100;
                break;
            case "st":
            case "lb":
            default:
                break;
        }

        this.drawWave(mainActivity, canvas, data_value, ratio);

        // Example: 7350 in Kg prints as 73.5 Kg. Despite its name, this string holds the weight
        // text.
        String data_bmi_str = String.format("%.1f %s", (float)data_value / (float)ratio, ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
        canvas.drawText(data_bmi_str, pos[0] + weightPos[0], pos[1] + weightPos[1], weightTextPaint);

        // Without a BMI, the icons replace the number, and further down no needle is drawn.
        if (data_bmi == -1) { // show user
            Bitmap icUserBitmap = AsyncBitmapLoader.loadZoomDrawableByCatch(mainActivity, R.drawable.title_user, icUserPos[2], icUserPos[3]);
            canvas.drawBitmap(icUserBitmap, pos[0] + icUserPos[0], pos[1] + icUserPos[1], paint);

            Bitmap icWarningBitmap = AsyncBitmapLoader.loadZoomDrawableByCatch(mainActivity, R.drawable.warning, icWarningPos[2], icWarningPos[3]);
            canvas.drawBitmap(icWarningBitmap, pos[0] + icWarningPos[0], pos[1] + icWarningPos[1], paint);
        } else {
            String bmi_str = String.format("%.1f", (float) data_bmi / 10f);
            canvas.drawText(bmi_str, pos[0] + bmiPos[0], pos[1] + bmiPos[1], bmiTextPaint);
        }

        Bitmap bmiBase = AsyncBitmapLoader.loadZoomDrawable(mainActivity, R.drawable.view_bmi_base, bmiBasePos[2], bmiBasePos[3]);
        canvas.drawBitmap(bmiBase, pos[0] + bmiBasePos[0], pos[1] + bmiBasePos[1], paint);

        Bitmap icBmiBitmap = AsyncBitmapLoader.loadZoomDrawableByCatch(mainActivity, R.drawable.view_bmi, icBmiPos[2], icBmiPos[3]);
        canvas.drawBitmap(icBmiBitmap, pos[0] + icBmiPos[0], pos[1] + icBmiPos[1], paint);
        if (data_bmi != -1) {
            // BMI tenths from 120 to 360 map onto 0 to 1, and values at or past either end are
            // pinned to 0.05 or 0.95. The result is then turned into degrees. Example: 240 gives
            // 0.5 and 90°, while 100 gives 0.05 and 171°.
            float angle = (float) (data_bmi - 120) / 240f;
            if (angle <= 0f) angle = 0.05f;
            if (angle >= 1f) angle = 0.95f;
            angle = (1f - angle) * 180f;
            // The pivot is the bottom centre of the gauge base, and a negative angle turns the
            // canvas counter-clockwise before the needle is drawn.
            canvas.rotate(-angle, pos[0] + bmiBasePos[0] + bmiBasePos[2] / 2, pos[1] + bmiBasePos[1] + bmiBasePos[3]);
            Bitmap bmiIndiBm = AsyncBitmapLoader.loadZoomDrawableByCatch(mainActivity, R.drawable.view_bmi_indi, bmiIndicatorPos[2], bmiIndicatorPos[3]);
            canvas.drawBitmap(bmiIndiBm, pos[0] + bmiIndicatorPos[0], pos[1] + bmiIndicatorPos[1], paint);
        }
    }

    /**
     * centerValue is the whole-unit part and yu is the first digit below it, for either ratio.
     * Example: 7345 with ratio 100 gives 73 and yu = 734 − 730 = 4; 985 with ratio 10 gives 98 and
     * yu = 5. Data must be non-negative for yu to stay in 0 to 9.
     */
    public void drawWave(Activity mainActivity, Canvas canvas, int data, int ratio) {
        int centerValue = data / ratio;
        int yu = data / (ratio / 10) - centerValue * 10;
        int index = yu;

        centerValue = data / ratio;
        Bitmap bmWav = AsyncBitmapLoader.loadZoomDrawable(mainActivity, weightTable[index], wavPos[2], wavPos[3]);
        canvas.drawBitmap(bmWav, pos[0] + wavPos[0], pos[1] + wavPos[1], paint);
        // The width is split into 21 steps, ten per whole unit. With yu 4, centerValue is drawn
        // four steps left of the mark and the next value six steps right.
        int num_one_increase = wavPos[2] / 21;
        // 21 數字標記點個數
        canvas.drawText(String.valueOf(centerValue), pos[0] + scaleMarkPos[0] - yu * num_one_increase, pos[1] + scaleMarkPos[1], scaleMarkTextPaint);

        // At yu 0 the current value sits on the mark, so the next label is skipped.
        if (yu > 0) {
            canvas.drawText(String.valueOf(centerValue + 1), pos[0] + scaleMarkPos[0] + (10 - yu) * num_one_increase,
                    pos[1] + scaleMarkPos[1], scaleMarkTextPaint);
        }

        Bitmap bmIndcWav = AsyncBitmapLoader.loadZoomDrawable(mainActivity, R.drawable.view_weight_indi, wavPos[2], wavPos[3]);
        canvas.drawBitmap(bmIndcWav, pos[0] + wavPos[0], pos[1] + wavPos[1], paint);
    }

    public void onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Leaves the MEASURE screen for user ID only when no weight and no BMI have been read.
        if (heightInvalidateRect.contains(x, y)) {
            if (SCREEN_TYPE.MEASURE.ordinal() == ProductRef.screen_type) {
                if (ProductRef.value_pressure == 0 && ProductRef.value_pressureBmi == -1) {
                    ProductRef.screen_type = SCREEN_TYPE.USERID.ordinal();
                }
            }
        }
    }
}
