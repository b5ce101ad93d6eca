/*
 * Holds the layout shared by every result page: per-orientation design-space tables and the arrays
 * that POSInit fills with their scaled values. Interface fields are implicitly public, static and
 * final, so each array reference is fixed, but its contents are one copy that any implementation
 * shares and rewrites. Each table has one row per orientation index, 0 and 1. Four-entry rows are
 * x, y, width and height, and two-entry rows are x and y.
 */
package evvavik.ui.result;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

public interface ResultInterface {

    ///////////////////////////////////////////////////////////////////
    //                             constant                              //
    ///////////////////////////////////////////////////////////////////
    int drawCount = 0;
    int txtSize = 250;
    int txtdateSize = 30;

    ///////////////////////////////////////////////////////////////////
    //                             RUN                               //
    ///////////////////////////////////////////////////////////////////
    int[] mainMeasurePOS = new int[4];
    int[] resutlPOS = new int[2];
    int[] resutlPOS2 = new int[2];
    int[] resutlUnitPOS = new int[2];
    int[] typeIconPOS = new int[4];  //type icon
    int[] smsIconPOS = new int[4];        //sms icon
    int[] emailIconPOS = new int[4];  //email icon
    int[] resutlSmPOS = new int[2];


    int[] resultBg1 = new int[2];
    int[] resultBg2 = new int[2];
    int[] line = new int[2];
    int[] datePOS = new int[2];
    int[] timePOS = new int[2];
    int[] heartPOS = new int[4];
    int[] gaugeHgPOS = new int[4];
    int[] uidPOS = new int[2];


    int[][] resutlPos =
            {{465, 455},
                    {600, 320}
            };

    int[][] resutlUnitPos =
            {{470, 730},
                    {690, 270}
            };
    int[][] typeIconPos =  //type icon
            {{16, 192, 60, 55},
                    {108, 88, 60, 55}
            };
    int[][] emailIconPos =  //email icon
            {{130, 650, 45, 45},
                    {240, 410, 45, 45}
            };
    int[][] smsIconPos =  //sms icon
            {{180, 650, 45, 45},
                    {290, 410, 45, 45}
            };
    /**
     * KsResult scales width and height here by the smaller factor and treats x, y as the box
     * centre.
     */
    int[][] mainMeasurPos =
            {{240, 440, 184, 160},
                    {400, 280, 184, 160}
            };

    int[][] resutlSmPos =
            {{30, 350},
                    {120, 250}
            };

    /**
     * KsResult declares its own table of this name, which hides this one inside that class.
     */
    int[][] resultBg1_default =
            {{55, 172},
                    {162, 72}
            };
    /**
     * Bottom-right background corner; together with the top-left corner it sets the grid's cell
     * size.
     */
    int[][] resultBg2_default =
            {{480, 558},
                    {710, 308}
            };
    int[][] line_default =
            {{383, 6},
                    {433, 6}
            };

    int[][] datePos =
            {{160, 600},
                    {270, 350}
            };
    int[][] timePos =
            {{160, 630},
                    {270, 380}
            };
    int[][] heartPos =
            {{140, 650, 45, 45},
                    {250, 410, 45, 45}
            };

    int[][] gaugeHgPos =
            {{28, 172, 51, 542},
                    {137, 72, 54, 404}
            };

    int[][] uidPos =
            {{350, 620},
                    {520, 370}
            };

    Rect Btn1Rccts();

    Rect Btn2Rccts();

    Rect Btn3Rccts();

    Rect avgBtnRccts();

    /**
     * Must run before paintInit and doDraw, which read the positions and text sizes it sets.
     */
    void POSInit(int direction, float srollSclareX, float srollSclareY, int listCount);

    void doDraw(Canvas mCanvas, boolean bOrientation);

    void paintInit(Typeface plumbstdFont);

    void onTouchEvent(MotionEvent event);
}
