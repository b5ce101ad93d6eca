/*
 * Draws a ring of product icons around a central circle on a Canvas and animates it, and turns
 * touches and device packets into product and screen choices held in the shared ProductRef state.
 * POSInit scales the layout and initbuttomRccts builds the hit areas. doDraw runs each frame: it
 * places the modelItem icons at their angles, advances count and, when a rotation ends, commits
 * tmplItem to modelItem through setRotateFinished. onTouchEvent either opens the front icon,
 * rotates another icon to the front, or enters hospital mode from the centre square.
 * busIdelFunction, handsetDetectFunction and dataEncoderFunction exchange Messenger messages with
 * a service, gather packet fields, verify a checksum and identify the product, then call setRotate
 * to bring its icon forward; all state is static and shared across calls.
 */
package evvavik.com.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.bar.InductTitle;
import evvavik.kd.KdRef;
import evvavik.kg.KgFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.AudioCmdTaskGrad;

import static com.evvavik.dev.R.drawable.*;

public class Evvavik {
    /**
     * paintCircle draws both rings in APP.paintCircleColor, paintCircleIn draws the centred white
     * caption, and paintProduct carries only the per-icon alpha that doDraw sets before each
     * bitmap.
     */
    public static Paint paintCircle = new Paint(),paintCircleIn = new Paint(),paintProduct=new Paint();
    /**
     * Hit rectangles for the icon slots at rest; index i covers the slot where modelItem[i] sits
     * when the ring is still. initbuttomRccts fills it and onTouchEvent reads it.
     */
    static Rect [] buttomRcct;
    static Rect   modeRcct;
    private static int rLength,lenghtPlus,centerH,centextOffset,alphaPiInt;
    private static double intervalPi,alphaPi;
    private static AudioCmdTaskGrad mAudioCmdTaskGrad;
    /**
     * Each row is one base layout given as centre x, centre y, outer ring radius and inner ring
     * radius; POSInit picks a row and scales it.
     */
    private static final int [][] centerPos = {{240,400,106,92},{533,240,106,92}};
    /**
     * Scaled copy of the chosen centerPos row; x and y use separate zooms, while both radii use
     * the smaller zoom so the rings stay round.
     */
    private static int [] centerPOS = new int[4];
    /**
     * Entries 2 and 3 are the scaled icon width and height, and entries 0 and 1 are their halves,
     * used to centre each bitmap on its point of the ring.
     */
    private static int [] mainItemPOS = new int[4];
    private static final int MAXITEM = APP.maxItem;
    /**
     * Icon drawable ids in ring order; index 0 is the slot at startPi, the one a tap opens instead
     * of rotating to.
     */
    public static int [] modelItem = new int[MAXITEM];
    /**
     * Order the ring will have after the running rotation; rotate fills it and setRotateFinished
     * copies it back into modelItem.
     */
    public static int [] tmplItem = new int[MAXITEM];
    /**
     * Angle of slot 0; canvas y grows downward, so PI/2 puts this slot straight below the centre.
     */
    private static double startPi = Math.PI/2;
    /**
     * count is the frame index of the running rotation and enters each icon's angle as
     * movePi*count; piDiv is the frame at which the rotation ends. When rotateTimes is positive,
     * doDraw runs that many full turns before rotating to modelItem[2].
     */
    public static int piDiv= 40,count=0,rotateTimes = 0;;
    /**
     * Angle added per frame; 0.0 means the ring is at rest.
     */
    public static double movePi;
    /**
     * Set after a full turn from rotateTimes, so the next end of animation in doDraw rotates to
     * modelItem[2] instead of finishing.
     */
    public static boolean isFirstRotate = false;
    /**
     * Lets a DTT packet carrying 34 and 6 start a rotation only once; nothing in this class sets
     * it back to true.
     */
    private static boolean KD2206FirstRotate = true;

    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Text size scales linearly with the zoom, giving 23 px at zoomPro 1.
     */
    public static void paintInit(Typeface Font,float zoomPro) {
        paintCircle.setColor(APP.paintCircleColor);
        paintCircle.setAntiAlias(true);
        paintCircleIn.setColor(Color.argb(255,255,255,255));
        paintCircleIn.setAntiAlias(true);
        paintCircleIn.setTextAlign(Paint.Align.CENTER);
        paintCircleIn.setTextSize(23*zoomPro);
    }
    /**
     * Must run before initbuttomRccts, procBtnRccts and doDraw, which all read the positions
     * computed here; num selects the centerPos row.
     */
    public static void POSInit(int num,float zoomX,float zoomY,int reserve){
        float zoomPro = Math.min(zoomX,zoomY);
        centerPOS[0]=(int) (centerPos[num][0]*zoomX);
        centerPOS[1]=(int) (centerPos[num][1]*zoomY);
        centerPOS[2]=(int) (centerPos[num][2]*zoomPro);
        centerPOS[3]=(int) (centerPos[num][3]*zoomPro);
        centerH=(int) (212*zoomPro);
        lenghtPlus=(int) (26*zoomPro);
        centextOffset=(int) (10*zoomY);
        // One angular step between adjacent slots.
        intervalPi = Math.PI*2/MAXITEM;
        mainItemPOS[2] =mainItemPOS[3] = (int)(162*zoomPro*0.9f);
        mainItemPOS[0] = mainItemPOS[2]/2;
        mainItemPOS[1] = mainItemPOS[3]/2;
        // Radius at which the icon centres sit. At zoomPro 1, centerH is 212 and the icon size is
        // (int)145.8 = 145; (212+145)/2 = 178, then minus 26 plus 20 gives 172.
        rLength =(centerH+mainItemPOS[3])/2-lenghtPlus+20;

        // Keeps tmplItem equal to modelItem, so setRotateFinished, which copies tmplItem back,
        // leaves the order unchanged when no rotation has run.
        System.arraycopy(modelItem,0,tmplItem,0,MAXITEM);
        // The clamp only affects the frame count below; the sizes above already used the unclamped
        // value.
        zoomPro = (zoomPro>1.2f)?1.2f:zoomPro;
        // Scales the current piDiv by the square root of the capped zoom and adds one, so at
        // zoomPro 1 the initial 40 becomes 41. Because it reads piDiv itself, each later call
        // builds on the value left by this call or by rotate. count starts equal to piDiv, so
        // doDraw treats the ring as idle.
        count = piDiv = (int)(piDiv*Math.sqrt(zoomPro)+1);
    }
    public static void InitScreenIcon(EvvaVikActivity act){
        // arraycopy throws IndexOutOfBoundsException if APP.iconItem_1 is longer than MAXITEM; a
        // shorter array leaves the remaining slots as they were.
        System.arraycopy(APP.iconItem_1,0,modelItem,0,APP.iconItem_1.length);
        // The name is refreshed only when the front icon is not main_kd; otherwise
        // ProductRef.modelName keeps its earlier value.
        if(modelItem[0]!=main_kd)
            ProductRef.modelName=getModelName(act,modelItem[0]);
        // Clears any pending full turns, so the next doDraw frames do not spin.
        rotateTimes =0;
    }

    /**
     * Maps an icon drawable id to its localized product name; two icon ids share the mat string,
     * and any id not listed yields the empty string.
     */
    private static String getModelName(Context context, int modelItem){
        String modelName = "";
        switch (modelItem){
            case icon_ks4310_green_oled:
            case momisure_1:
                modelName = context.getString(R.string.mat);
                break;

            case ks4520:
                modelName = context.getString(R.string.ks4520);
                break;

            case main_dtt:
                modelName = context.getString(R.string.dtt);
                break;
            case main_kd:
                modelName = context.getString(R.string.kd_bbt);
                break;
            case main_kd122:
                modelName = context.getString(R.string.kd_cbt);
                break;

            case main_kg:
                modelName = context.getString(R.string.kg);
                break;

            case main_ki:
                modelName = context.getString(R.string.ki);
                break;
            case main_ki_8160:
                modelName = context.getString(R.string.ki_8160);
                break;

            case main_kn:
                modelName = context.getString(R.string.kn);
                break;
            case main_kp:
                modelName = context.getString(R.string.kp);
                break;

            case ouwatch:
                modelName = context.getString(R.string.kw);
                break;
            default:
                break;
        }

        return modelName;
    }
    /**
     * Called once per frame. Each call draws the rings, caption and icons at their current angles
     * and then advances count, so animation speed follows the caller's frame rate.
     */
    static void doDraw(Activity act,Canvas canvas,boolean isfirst){
        int i;
        canvas.drawCircle(centerPOS[0],centerPOS[1],centerPOS[2],paintCircle);
        canvas.drawCircle(centerPOS[0],centerPOS[1],centerPOS[3],paintCircle);
        // centextOffset, scaled by zoomY, puts the first line one offset above centre and the
        // second two offsets below it.
        canvas.drawText("ALL You Care",centerPOS[0],centerPOS[1]-centextOffset,paintCircleIn);
        canvas.drawText("Health Center",centerPOS[0],centerPOS[1]+centextOffset*2,paintCircleIn);
        for(i=0;i<MAXITEM;i++){
            // Each icon sits at its rest angle plus movePi*count, so during a rotation all icons
            // move together by PI/30 per frame.
            double tPi = startPi+intervalPi*i+movePi*count;
            alphaPi=startPi-tPi;
            alphaPiInt=(int)(alphaPi/Math.PI);
            // Only an icon whose angle is exactly startPi is drawn fully opaque, and only when no
            // full turns are pending; that means slot 0 while at rest or on the first frame of a
            // rotation. Every other icon uses alpha 125.
            if(alphaPiInt==0&&(alphaPi==0.0)&&rotateTimes==0)  alphaPiInt=255;
            else alphaPiInt=125;
            paintProduct.setAlpha(alphaPiInt);
            // The bitmap is loaded at the scaled icon size, and its top-left corner is offset by
            // the half sizes so the ring point lands at its centre.
            Bitmap  bp =AsyncBitmapLoader.loadZoomDrawableByCatch(act,modelItem[i],mainItemPOS[2],mainItemPOS[3]);
            canvas.drawBitmap(bp,centerPOS[0]+(int)(rLength*Math.cos(tPi))-mainItemPOS[0],centerPOS[1]+(int)(rLength*Math.sin(tPi))-mainItemPOS[1],paintProduct);
        }
        // Entered on every frame while at rest (movePi 0.0), and once a rotation has run past
        // piDiv frames.
        if(++count>piDiv||movePi==0.0){
            // With no full turns left, this either starts the rotation to modelItem[2] that
            // follows a full turn, or commits the finished order. Otherwise one full turn is
            // consumed: rotate(0) leaves the order unchanged and sets piDiv to about 60 frames,
            // which is 2*PI divided by PI/30.
            if(rotateTimes==0){
                if (isFirstRotate){
                    modelResID = modelItem[2];
                    setRotate(act);
                }
                else
                    setRotateFinished();
            }else {
                rotateTimes--;
                rotate(0);
                isFirstRotate = true;
            }
            // switchPage clears autoSwitchScreen, so this runs once per request. prorcol_id 8000
            // also clears isNFC and resets curPID to NULL.
            if(ProductRef.isNFC&&ProductRef.autoSwitchScreen){
                ProductRef.select_type = ProductRef.curPID.ordinal();
                if(ProductRef.prorcol_id == 8000){
                    ProductRef.isNFC = false;
                    ProductRef.curPID = PID.NULL;
                }
                switchPage();
            }
            // Caps count at twice piDiv while idle, keeping it bounded but above piDiv+1, the
            // threshold onTouchEvent needs before it accepts icon taps.
            if(count>piDiv*2)
                count = piDiv*2;
        }
    }

    /**
     * Picks the next screen for the product in select_type and flags a redraw; select_type must be
     * a valid PID ordinal, or indexing values() throws ArrayIndexOutOfBoundsException.
     */
    public static void switchPage(){
        Log.d("switchPage","ProductRef.select_type: "+ProductRef.select_type);
        ProductRef.INFO=0;
        switch (PID.values()[ProductRef.select_type]){
            case KD:
                Log.d("NFCA","ProductRef.prorcol_id: "+ProductRef.prorcol_id);
                // prorcol_id -1 leaves screen_type unchanged, 8191 selects MEASURE, and any other
                // value selects RESULT.
                switch (ProductRef.prorcol_id){
                    case -1:
                        break;
                    case 8191:
                        ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                        break;
                    default:
                        ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                        break;
                }
                // ndef "225" forces RESULT and skips the DTT handling below.
                if (ProductRef.ndef.equals("225")){
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                    Log.d("NFCA","switchPage: 1 ");
                    break;
                }
                // DTT readings go to the main screen whatever prorcol_id was.
                if(ProductRef.isDtt){
                    KdRef.setProduct(KdRef.PRODUCT.DTT);
                    ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                    Log.d("NFCA","switchPage: 2 ");
                }
                else {
                    if (KdRef.getProduct()!=KdRef.PRODUCT.NFC)
                        Log.d("NFCA","switchPage: 3 ");
                }
                break;
            case KG:
            case KE:
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case KI:
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                break;
            case KP:
                // Only prorcol_id 8001 opens the KP main screen.
                if(ProductRef.prorcol_id!=8001)
                    ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
                else {
                    ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                }
                break;
            case OUWATCH: // a watch's readings: its history (KwHistory)
                ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
                break;
            default:
                break;
        }
        // Set for every PID, including those that leave screen_type as it was; clearing
        // autoSwitchScreen stops doDraw from calling this again until it is set.
        ProductRef.refashScreen = true;
        ProductRef.autoSwitchScreen = false;
        return;
    }
    /**
     * Builds new rectangles at the rest positions, the same ones initbuttomRccts stores; each is
     * centred on its slot's ring point and is as large as the icon.
     */
    public static Rect[] procBtnRccts(){
        int i;
        Rect [] imgRct = new Rect[MAXITEM];
        for(i=0;i<MAXITEM;i++) {
            int x1 = centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * i)) - mainItemPOS[0];
            int y1 = centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * i)) - mainItemPOS[1];
            int x2 = centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * i)) + mainItemPOS[0];
            int y2 = centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * i)) + mainItemPOS[1];

            imgRct[i] = new Rect(x1,y1,x2,y2);
        }
        return imgRct;
    }
    /**
     * hospitalPOS is read as x, y, width and height.
     */
    public static Rect modBtnRcct(){
       return new Rect(InductTitle.hospitalPOS[0],
                InductTitle.hospitalPOS[1],
                InductTitle.hospitalPOS[0]+InductTitle.hospitalPOS[2],
                InductTitle.hospitalPOS[1]+InductTitle.hospitalPOS[3]);
    }

    /**
     * Rotates the ring so the icon in modelResID comes to slot 0 and updates ProductRef.modelName;
     * isProductRot stays true until setRotateFinished. If the icon is already at index 0 or is
     * absent, movePi becomes 0.0 and the next doDraw frame finishes at once.
     */
    @SuppressLint("NewApi")
    public static void setRotate(Activity act){
        ProductRef.isProductRot = true;
        int i;
        for(i=0;i<MAXITEM;i++){
            if(modelResID == modelItem[i]) break;
        }
        // not found: treat as the current icon
        if(i==MAXITEM) i = 0;
        // Example: with eight slots intervalPi is PI/4, so i=2 gives (2*PI - PI/2)/(PI/30), about
        // 45 frames of animation.
        if(i==0) movePi = 0.0;
        else rotate(i);
        // Restarts the frame counter, which also blocks icon taps in onTouchEvent until count
        // passes piDiv+1.
        count = 0;
        Log.d("CurryAudio","modelResID: "+modelResID);
        ProductRef.modelName=getModelName(act,modelResID);
        Log.d("CurryAudio","modelName: "+ProductRef.modelName);
        isFirstRotate = false;
    }

    /**
     * Works like the one-argument version but takes the icon id directly and leaves modelResID
     * untouched.
     */
    @SuppressLint("NewApi")
    public static void setRotate(Activity act, int modelResId){
        ProductRef.isProductRot = true;
        int i;
        for(i=0;i<MAXITEM;i++){
            if(modelResId == modelItem[i]) break;
        }
        // not found: treat as the current icon
        if(i==MAXITEM) i = 0;
        if(i==0) movePi = 0.0;
        else rotate(i);
        count = 0;
        ProductRef.modelName=getModelName(act,modelResId);
        isFirstRotate = false;
    }

    /**
     * Commits a finished rotation. At rest doDraw calls this every frame, so every step here
     * repeats while the ring is still.
     */
    public static void setRotateFinished(){
        // Hospital mode keeps its select_type; otherwise the product follows the front icon. This
        // reads modelItem[0] before tmplItem is copied in, so on the frame a rotation ends it sees
        // the previous front icon, and the next idle frame sees the new one.
        if (ProductRef.select_type != PID.HOSPITAL.ordinal()){
            switch (modelItem[0]){
                case main_kd:
                    KdRef.setProduct(KdRef.PRODUCT.BBT);
                    ProductRef.select_type = PID.KD.ordinal();
                    break;
                case main_kd122:
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    ProductRef.select_type = PID.KD.ordinal();
                    break;
                case main_dtt:
                    KdRef.setProduct(KdRef.PRODUCT.DTT);
                    ProductRef.select_type = PID.KD.ordinal();
                    break;
                case main_kn:
                    ProductRef.select_type = PID.KB.ordinal();
                    break;
                case main_kg:
                    ProductRef.select_type = PID.KG.ordinal();
                    break;
                case main_ki:
                    ProductRef.select_type = PID.KI.ordinal();
                    break;
                case main_ki_8160:
                    ProductRef.select_type = PID.KI.ordinal();
                    break;
                default:break;
            }
        }

        movePi = 0.0;
        // After the copy, the icon rotated to startPi is modelItem[0], which matches buttomRcct[0]
        // at rest.
        System.arraycopy(tmplItem,0,modelItem,0,modelItem.length);
        ProductRef.isProductRot = false;
        isFirstRotate = false;

        // A connected device name overrides the icon choice. The name must be at least three
        // characters, or the substring calls throw; for example "KD-2070" gives the prefix "KD"
        // and the suffix "2070", selecting KD with the CBT product.
        if(ProductRef.deviceName!=null) {
            // Suffixes 7800 and 2206 return early, leaving select_type as set above and
            // screen_type unchanged.
            if(ProductRef.deviceName.substring(3).equals("7800") || ProductRef.deviceName.substring(3).equals("2206"))
                return;
            Log.i("PRODUCT_INFO","ProductRef.deviceName.subString(0, 2) = " + ProductRef.deviceName.substring(0, 2));

            switch (ProductRef.deviceName.substring(0, 2)) {
                case "VS":
                    break;
                case "KI":
                    ProductRef.select_type = PID.KI.ordinal();
                    break;
                case "KP":
                    ProductRef.select_type = PID.KP.ordinal();
                    break;
                case "KF":
                    break;

                case "KD":
                    ProductRef.select_type = PID.KD.ordinal();

                    switch (ProductRef.deviceName.substring(3)) {
                        case "2206":
                            KdRef.setProduct(KdRef.PRODUCT.DTT);
                            break;
                        case "2070":
                        case "2202":
                        case "2203":
                            KdRef.setProduct(KdRef.PRODUCT.CBT);
                            break;
                        case "2072":
                        case "2161":
                            KdRef.setProduct(KdRef.PRODUCT.BBT);
                            break;
                    }
                    break;
                case "KS":
                    break;
                default:
                    break;
            }

            // Every other name, including an unmatched prefix, sets the main screen and requests a
            // redraw.
            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();

            ProductRef.refashScreen = true;
        }
    }
    /**
     * Must run after POSInit; onTouchEvent dereferences modeRcct and buttomRcct, so this has to
     * run before any touch.
     */
    public static void initbuttomRccts(){
        int i;
        buttomRcct = new Rect[MAXITEM];
        for(i=0;i<MAXITEM;i++) {
            int x1 = centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * i)) - mainItemPOS[0];
            int y1 = centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * i)) - mainItemPOS[1];
            int x2 = centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * i)) + mainItemPOS[0];
            int y2 = centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * i)) + mainItemPOS[1];
            buttomRcct[i] = new Rect(x1,y1,x2,y2);
        }
        // square inscribed in the inner circle
        int xx1 = centerPOS[0]+(int) (centerPOS[3] * Math.cos(Math.PI+Math.PI/4));
        int yy1 = centerPOS[1]+(int) (centerPOS[3] * Math.sin(Math.PI+Math.PI/4));
        // The corners sit at 225 and 45 degrees. With an inner radius of 92 the offsets are
        // (int)±65.05 = ±65, giving a 130 by 130 square around the centre.
        int xx2 = centerPOS[0]+(int) (centerPOS[3] * Math.cos(Math.PI/4));
        int yy2 = centerPOS[1]+(int) (centerPOS[3] * Math.sin(Math.PI/4));
        modeRcct = new Rect(xx1,yy1,xx2,yy2);
    }
    /**
     * Acts only on ACTION_UP, and the coordinates are truncated to int before the hit tests.
     */
    public static void onTouchEvent(Activity act, MotionEvent motionEvent){
        int x=(int)motionEvent.getX();
        int y=(int)motionEvent.getY();
        // The centre square takes priority over any icon and switches to hospital mode, clearing
        // the stored readings and user before showing RESULT.
        if(motionEvent.getAction()==MotionEvent.ACTION_UP&&modeRcct.contains(x,y)){

            ProductRef.hospitalMode = true;
            ProductRef.select_type = PID.HOSPITAL.ordinal();
            ProductRef.hospitalMode = true;
            ProductRef.Systolic=0;
            ProductRef.Diastolic=0;
            ProductRef.Pulse=0;
            ProductRef.Temperature=0;
            ProductRef.Weight=0;
            ProductRef.Blood_data=0;
            ProductRef.userName = "";
            ProductRef.userIdstr = "123";
             ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
            Log.d("HOSPITAL","onTouchEvent: RESULT");
            return;
        }
        Log.d("YOYOY", "YOYOY1");
        if(motionEvent.getAction()==MotionEvent.ACTION_UP){
            // count > piDiv+1 blocks icon taps while a rotation runs and for a few frames after
            // any reset of count; the first matching rectangle wins.
            for(int i=0;i<MAXITEM&&count>piDiv+1;i++){
                if(buttomRcct[i].contains(x,y)&&!modeRcct.contains(x,y)) {
                    // Tapping the front slot opens it; tapping any other slot starts a rotation
                    // that brings it forward, and the name comes from modelItem[i] before the
                    // order changes.
                    if(i==0){
                        touchCurrentIcon(act);
                    }
                    else {
                        rotate(i);
                        ProductRef.modelName = getModelName(act,modelItem[i]);
                        Log.d("modelName","modelName: "+ProductRef.modelName);
                        // ndefName is set only when the tapped icon's name equals the KI string.
                        if (ProductRef.modelName.equals(act.getString(R.string.ki)))
                            ProductRef.ndefName = "KI-8180";
                    }
                    break;
                }
            }
        }
    }

    /**
     * Prepares a rotation that brings modelItem[p] to slot 0: tmplItem becomes modelItem rotated
     * left by p, so [A,B,C,D] with p=1 gives [B,C,D,A]. piDiv is the number of PI/30 steps that
     * move slot p forward by 2*PI - p*intervalPi, landing on startPi after one wrap. p must lie
     * between 0 and MAXITEM, or arraycopy throws.
     */
    private static void rotate(int p){
        System.arraycopy(modelItem,p,tmplItem,0,MAXITEM-p);
        System.arraycopy(modelItem,0,tmplItem,MAXITEM-p,p);
        movePi=Math.PI/30;
        piDiv = (int)((Math.PI*2 - p * intervalPi)/movePi);
        count = 0;
    }
    /**
     * Opens the product whose icon is in slot 0 by setting select_type and the MAIN screen;
     * main_ki_8160 and any unlisted icon only show a toast. Each handled case resets count, which
     * keeps icon taps blocked for the next piDiv+2 frames.
     */
    public static void touchCurrentIcon(Context context) {
        switch(modelItem[0]){
            case main_kn:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KB.ordinal();
                break;
            case main_kd:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KD.ordinal();
                KdRef.setProduct(KdRef.PRODUCT.BBT);
                break;
            case main_kd122:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KD.ordinal();
                KdRef.setProduct(KdRef.PRODUCT.CBT);
                break;
            case main_dtt:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KD.ordinal();
                KdRef.setProduct(KdRef.PRODUCT.DTT);
                break;
            case main_kg:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KG.ordinal();
                break;
            case main_ki:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KI.ordinal();
                // KI reads its view mode, unit flag and both offsets from shared preferences, with
                // 0 and true as defaults.
                KiRef.SelectMode = SharedPrefsUtil.getValue(context, "temper_view_mode",0);
                ProductRef.Scale = SharedPrefsUtil.getValue(context, "ki_unit",true)?true:false;
                KiRef.Offset_c = SharedPrefsUtil.getValue(context, "ki_offset_c",0);
                KiRef.Offset_f = SharedPrefsUtil.getValue(context,"ki_offset_f",0);
                break;
            case main_ki_8160:
                Toast.makeText(context,"Not available",Toast.LENGTH_SHORT).show();
                break;
            case main_kp:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KP.ordinal();
                break;
            case ouwatch:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.OUWATCH.ordinal();
                break;
            case icon_ks4310_green_oled:
                count = 0;
                ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                ProductRef.select_type = PID.KP.ordinal();
                break;
            default:
                Toast.makeText(context,"Not available",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * String and drawable ids of the product to show; setRotate(Activity) rotates to modelResID,
     * and dataEncoderFunction and isNFC_Product overwrite both.
     */
    static int modelStrID=R.string.kp,modelResID = main_kp;
    /**
     * Only records the ids for pid and does not rotate; HOSPITAL, NFC and NULL leave the previous
     * ids in place.
     */
    public static void isNFC_Product(Activity act,PID pid){
        switch (pid) {
            case HOSPITAL:
                break;
            case KB:
            case KN:
                modelStrID = R.string.kn;
                modelResID = R.drawable.main_kn;
                break;
            case KD:
                switch (KdRef.getProduct()){
                    // default sits before CBT and falls into it, so any other KdRef product maps
                    // to the CBT ids.
                    default:
                    case CBT:
                        modelStrID = R.string.kd_cbt;
                        modelResID = main_kd122;
                        break;
                    case BBT:
                        modelStrID = R.string.kd_bbt;
                        modelResID = main_kd;
                        break;
                    case DTT:
                        modelStrID = R.string.dtt;
                        modelResID = main_dtt;
                        break;
                }
                break;
            case KI:
                modelStrID = R.string.ki;
                modelResID = R.drawable.main_ki;
                break;
            case KP:
                modelStrID = R.string.kp;
                modelResID = R.drawable.main_kp;
                break;
            case KG:
                modelStrID = R.string.kg;
                modelResID = R.drawable.main_kg;
                break;
            case KE:
                modelStrID = R.string.ki_8160;
                modelResID = R.drawable.main_ki_8160;
                break;
            case OUWATCH:
                modelStrID = R.string.kw;
                modelResID = R.drawable.ouwatch;
                break;
            case NFC:
            case NULL:
                break;
        }
    }

    /**
     * Returns false both when the device has no adapter and when the adapter is off.
     */
    private static boolean isBluetoothEnabled() {
        boolean bRet = false;

        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if(mBluetoothAdapter.isEnabled() == true)
                bRet = true;
        }

        return bRet;
    }

    /**
     * When true, a CHECKSUM packet first lowers point by one, not below 0, before the sum is
     * checked.
     */
    static Boolean readMemStatus = false;
    /**
     * uid, pid, point and time_update gather the fields of one packet for the checksum.
     * KI_Test_Cnt counts DATA_1 packets since the last reset by any type other than DATA_2, and
     * cmdTestTime counts calls made in GET_CURENT_USER.
     */
    private static int uid=0,pid = 0,point=0,time_update=0,checkSum=0,KI_Test_Cnt = 0,cmdTestTime = 0;
    /**
     * Polled with the current state. KI and KD devices are stopped and returned to IDEL first, so
     * the switch below sends nothing more for them; otherwise each call sends at most one command
     * chosen by cmd_status. A RemoteException from send propagates to the caller.
     */
    public static void busIdelFunction(Activity act,Messenger MessengerService,Message msg) throws RemoteException {
        if(ProductRef.curPID == PID.KI||ProductRef.curPID == PID.KD){
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            MessengerService.send(Message.obtain(null, STATUS.STOP_COMMAND.ordinal()));
        }
        switch (ProductRef.cmd_status){
            case SET_DEVICE_STOP:
                if(ProductRef.curPID==PID.KI) {
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                }else MessengerService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.STOP.ordinal(),2));
                break;
            case CHECK_LINK:
                if(ProductRef.curPID == PID.NULL)
                    MessengerService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.LINK.ordinal(),2));
                break;
            case GET_CURENT_USER:
                // The first call in GET_CURENT_USER sends nothing, and each later call sends
                // GET_DEVICE_INFO; cmdTestTime is reset only in handsetDetectFunction.
                if(cmdTestTime>0)
                    MessengerService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.GET_DEVICE_INFO.ordinal(),2));
                cmdTestTime++;
                break;
            case READ_DEVICE_INFO:
                MessengerService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.GET_DEVICE_INFO.ordinal(),100));
                break;
        }

    }

    /**
     * msg.obj must be a Boolean. True marks a KI device as present and restarts the counters;
     * false clears the packet fields and returns to NULL and IDEL.
     */
    public static void handsetDetectFunction(Messenger MessengerService,Message msg){
        if((Boolean)msg.obj){
            cmdTestTime = 0;
            ProductRef.curPID = PID.KI;
            KI_Test_Cnt = 0;
        }else {
            uid=0; pid = 0; point=0; time_update=0; checkSum=0; cmdTestTime = 0;
            ProductRef.curPID = PID.NULL;
            ProductRef.cmd_status = CMD_STATUS.IDEL;
        }
    }
    /**
     * Synchronized on the class, so calls run one at a time over the shared packet fields.
     * msg.arg1 must be a valid DTYPE ordinal, and msg.arg2 carries the field value.
     */
    public synchronized static void dataEncoderFunction(Activity act,Messenger MessengerService,Message msg){
        Log.d("CurryAudio","Enter");
        DTYPE type = DTYPE.values()[msg.arg1];

        if(readMemStatus&&type==DTYPE.CHECKSUM){
            point = (point>0)?point-1:0;
        }
        Log.d("CurryAudio","msg: "+msg.arg1);
        Log.d("CurryAudio","type: "+type);
        switch (type){
            case DATA_0:
                KI_Test_Cnt = 0;
                switch (ProductRef.cmd_status){
                    case CHECK_LINK:
                        if(msg.arg2==0)
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                        break;
                    case IDEL:
                        break;
                    default:
                        break;
                }
                int [] tt = msg.getData().getIntArray("recData");
                Log.d("CurryAudio","recData: "+ Arrays.toString(tt));


                // A packet whose first value is one of these three marks a DTT device and must
                // hold at least four values; any other first value selects the CBT ids and product
                // without rotating.
                if(tt[0] == 0xAC || tt[0] == 0x58 || tt[0] == 0x5B) {
                    modelStrID = R.string.dtt;
                    // modelResID comes from slot 6 of APP.iconItem_1, so that array needs at least
                    // seven entries.
                    modelResID = APP.iconItem_1[6];

                    // A packet with 34 and 6 here rotates only once per class load; any other DTT
                    // packet rotates every time.
                    if(tt[2] == 34 && tt[3] == 6){
                        if(KD2206FirstRotate) {
                            setRotate(act);
                            KD2206FirstRotate = false;
                        }
                    }else {
                        setRotate(act);
                    }

                    // movePi is 0.0 here when the icon was already at slot 0, or when setRotate
                    // was skipped while the ring was at rest; then the page switches at once.
                    // Otherwise the delayed task switches it after 1500 ms, and in both cases the
                    // task sets the DTT flags again. new Handler() binds to the current thread's
                    // Looper, so the caller's thread must have one.
                    final boolean inFront = movePi == 0;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProductRef.isDtt = true;
                            ProductRef.select_type = PID.KD.ordinal();
                            KdRef.setProduct(KdRef.PRODUCT.DTT);
                            if (!inFront)
                                switchPage();
                        }
                    }, 1500);

                    if (inFront) {
                        ProductRef.isDtt = true;
                        ProductRef.select_type = PID.KD.ordinal();
                        KdRef.setProduct(KdRef.PRODUCT.DTT);
                        switchPage();
                    }
                }
                else {
                    ProductRef.isDtt = false;
                    modelStrID = R.string.kd_cbt;
                    modelResID = R.drawable.main_kd122;

                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                }
                break;
            case DATA_1:
                // A KI device is assumed on the third DATA_1 in a row: the counter is 2 here only
                // after two earlier ones, and because it keeps growing, this fires once until
                // another type resets it.
                if (KI_Test_Cnt == 2) {
                    ProductRef.curPID = PID.KI;
                    modelStrID = R.string.ki;
                    modelResID = APP.iconItem_1[ProductRef.func.id.KI.ordinal()];
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                    setRotate(act);
                }
                KI_Test_Cnt++;
                uid = msg.arg2;
                break;
            case DATA_2:
                // DATA_2 stores point and leaves KI_Test_Cnt as it is.
                point = msg.arg2 ;
                break;
            case DATA_3:
                KI_Test_Cnt = 0;
                pid = msg.arg2;
                break;
            case ERROR:
                KI_Test_Cnt = 0;
                time_update = msg.arg2;
                break;
            case CHECKSUM:
                // two's complement of the low byte of the field sum
                checkSum = (256-((uid+pid+point+time_update)&0xFF))&0xFF;
                KI_Test_Cnt = 0;
                // Example: uid 1, pid 2, point 3 and time_update 4 sum to 10, giving 246; a sum
                // whose low byte is 0 gives 0. A match acts only in GET_CURENT_USER or
                // READ_DEVICE_INFO.
                if(checkSum==msg.arg2){
                   switch (ProductRef.cmd_status) {
                       case GET_CURENT_USER:
                       case READ_DEVICE_INFO:
                    		try { 			
                				// An out-of-range pid throws, and the break in the catch leaves
                				// the cmd_status switch, so cmd_status, the icon and the rotation
                				// stay unchanged.
                				ProductRef.curPID = PID.values()[pid];
                    		} catch (Exception e) {
                    			break;
                    		}
                            // A valid id resets the KG code, returns to CHECK_LINK and picks the
                            // icon for the product; KB and unlisted ids keep the previous
                            // modelResID, which setRotate then uses.
                            KgFunc.code=0;
                            ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
                            switch (ProductRef.curPID){
                                case KB:
                                    break;
                                case KD:
                                    modelStrID = R.string.kd_bbt;
                                    modelResID = APP.iconItem_1[ProductRef.func.id.BBT.ordinal()];
                                    break;
                                case KI:
                                    modelStrID = R.string.ki;
                                    modelResID = APP.iconItem_1[ProductRef.func.id.KI.ordinal()];
                                    break;
                                case KN:
                                    modelStrID = R.string.kn;
                                    modelResID = APP.iconItem_1[ProductRef.func.id.KN.ordinal()];
                                    break;
                                case KP:
                                    // KP stores uid in preferences as max_user.
                                    SharedPrefsUtil.putValue(act,"max_user",uid);
                                    modelStrID = R.string.kp;
                                    modelResID = APP.iconItem_1[ProductRef.func.id.KP.ordinal()];
                                    break;
                                case KG:
                                    KgFunc.code = 800+uid;// KG code offset = 800
                                    SharedPrefsUtil.putValue(act, "kg_code", KgFunc.code);
                                    modelStrID = R.string.kg;
                                    modelResID = APP.iconItem_1[ProductRef.func.id.KG.ordinal()];
                                    break;
                                default:
                                    break;
                            }
                           setRotate(act);
                            break;
                            default:
                               break;
                       }
                }
                break;
            case DATA:
                KI_Test_Cnt = 0;
                // A DATA packet in GET_CURENT_USER advances to READ_DEVICE_INFO, which makes
                // busIdelFunction send GET_DEVICE_INFO with 100 on its next call.
                switch (ProductRef.cmd_status) {
                    case GET_CURENT_USER:
                        ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
                        break;
                }
                break;
        }
    }




}
