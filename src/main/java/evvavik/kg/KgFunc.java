/*
 * Drives a device over a Messenger service as a state machine held in ProductRef.cmd_status and
 * ProductRef.curPID. HandsetFunction reacts to connect and disconnect, busIdelFunction sends one
 * command per idle notification chosen by the current state, and DCodeFunc parses each reply,
 * gathering fields into data and advancing the state. With no device identified, GET_DEVICE_CODE
 * sends USER_DATA, the replies and checksum identify the device and store its code, then
 * STOP_DEVICE follows; writing a code goes SET_CODE, CKECK_CODE and back to SET_CODE until the
 * read-back matches.
 */
package evvavik.kg;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evvavik.dev.R;

import evvavik.BLOOD_STATUS;
import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class KgFunc {
    /**
     * Id taken from a DATA reply during GET_CURENT_USER and sent as the payload of the USER_DATA
     * request.
     */
    private static int cur_id;
    private static int checkSum;
    /**
     * Reply fields by slot: DATA_1 fills 0, DATA_3 fills 1, DATA_2 fills 2 and ERROR fills 3;
     * CHECKSUM then verifies all four.
     */
    private static int []data = new int[4];
    public static int  devId;
    public static boolean acpc = true;
    /**
     * Device code as 800 plus the reported value; 0 means not yet known and makes the KG branch
     * fall back to GET_DEVICE_CODE.
     */
    public static int  code;
    public static int  preWheelValue = 928;
    public static void HandsetFunction(Activity curActivity,Messenger mService,Message msg){
        // msg.obj must be a Boolean, true when the handset is present; on removal the state resets
        // and a stored code of 0 is saved.
        ProductRef.isHandsetIn = ((Boolean) msg.obj) ;
        if (((Boolean) msg.obj)) {
            ProductRef.cmd_status = CMD_STATUS.GET_DEVICE_CODE;
        } else  {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            ProductRef.curPID = PID.NULL ;
            KgFunc.code = 0; 
            SharedPrefsUtil.putValue(curActivity,"kg_code",code);      
        }
    }
    public static void busIdelFunction(Activity curActivity,Messenger mService,Message msg){
        // Each call sends at most one command; Message.obtain puts the command ordinal in arg1, a
        // small number in arg2 and, where given, the payload in obj.
        if (((Boolean) msg.obj)) {
            switch (ProductRef.curPID) {
            case NULL :
                switch(ProductRef.cmd_status){
                case GET_CURENT_USER:
                    try {
                      mService.send(
                          Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.CUR_USER.ordinal(),1));
                    } catch (RemoteException e) {e.printStackTrace(); }
                    break;
                case GET_DEVICE_CODE:
                    try {
                        mService.send(
                            Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.USER_DATA.ordinal(),1,cur_id));
                    } catch (RemoteException e) {e.printStackTrace(); }                
                    break;
                case STOP_DEVICE:
                    try {
                        mService.send(
                            Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.STOP.ordinal(),2));
                    } catch (RemoteException e) {e.printStackTrace(); }    
                    break;
                    }
                break;            
            case KG :
                // Without a known code the state is forced back to GET_DEVICE_CODE, which sends
                // nothing in this branch.
                if (code == 0)  ProductRef.cmd_status = CMD_STATUS.GET_DEVICE_CODE;
                switch(ProductRef.cmd_status){
                case GET_CURENT_USER:                    
                    break;
                case SET_ACPC:
                    try {
                        mService.send(
                            Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.SET_ACPC.ordinal(),4,(acpc? 0:1)));
                    } catch (RemoteException e) {e.printStackTrace(); }
                    ProductRef.cmd_status = CMD_STATUS.WAKE_UP;                 
                    break;     
                case GET_DEVICE_CODE:
                    break;
                case SET_CODE:
                    try {
                         mService.send(
                         Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.SET_CODE.ordinal(),1,preWheelValue));
                    } catch (RemoteException e) {e.printStackTrace(); } 
                    // The next idle reads the code back with USER_DATA so the DATA_1 reply can be
                    // compared with preWheelValue.
                    ProductRef.cmd_status = CMD_STATUS.CKECK_CODE;
                    SharedPrefsUtil.getValue(curActivity,"kg_code",preWheelValue);
                    break;
                case CKECK_CODE:
                    try {
                        mService.send(
                           Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.USER_DATA.ordinal(),1,0));
                    } catch (RemoteException e) {e.printStackTrace(); }                    
                    break;  
                case WAKE_UP:
                    try {
                        mService.send(
                           Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.CUR_USER.ordinal(),1));
                    } catch (RemoteException e) {e.printStackTrace(); }                
                    break;
                case STOP_DEVICE:
                    try {
                        mService.send(
                            Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.STOP.ordinal(),2));
                    } catch (RemoteException e) {e.printStackTrace(); }    
                    break;
                default:
                    break;
                }
                break; 
            default:
                break;
            }
        }
        else {
            // A false flag clears the state and the code, but unlike HandsetFunction leaves the
            // stored preference as it is.
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            code = 0;
            ProductRef.curPID = PID.NULL ;
        }
    }
    public  void RegFunction(Activity curActivity,Messenger mService){
        
    }
    public static void DCodeFunc(Activity curActivity,Messenger mService,Message msg){
        try {
            // arg1 is a DTYPE ordinal; an out-of-range value throws and is absorbed by the catch
            // below, dropping the message.
            DTYPE dtype = DTYPE.values()[msg.arg1];
            switch(dtype) {
                case CHECKSUM:
                    // The checksum makes the four fields sum to 0 mod 256: a sum of 300 gives 300
                    // & 0xff = 44 and 256 - 44 = 212; a sum of 256 gives 256, masked to 0.
                    if (((checkSum =  (256-((data[0]+data[1]+data[2]+data[3])& 0xff)&0xff)) == msg.arg2)) {
                        if (ProductRef.cmd_status == CMD_STATUS.GET_DEVICE_CODE) {
                            ProductRef.cmd_status = CMD_STATUS.STOP_DEVICE;
                            // data[1] is a PID ordinal; for KG the code is data[0] + 800, e.g. 28
                            // becomes 828.
                            ProductRef.curPID = PID.values()[data[1]];
                            if(ProductRef.curPID == PID.KG){
                                SharedPrefsUtil.putValue(curActivity,"kg_code",data[0]+800);
                                code = data[0]+800;
                            }   
                        }                       
                    }
                break;                     
            case DATA_0:
                // The first DATA_0 after identification ends STOP_DEVICE and returns to IDEL.
                if (ProductRef.cmd_status == CMD_STATUS.STOP_DEVICE) ProductRef.cmd_status = CMD_STATUS.IDEL;
                BLOOD_STATUS status = BLOOD_STATUS.values()[msg.arg2];
                switch (status) {                          
                case WAIT :
                     ProductRef.setScreenType(SCREEN_TYPE.MEASURE);
                     break;                 
                default:
                    break;
                 }
                break;
            case DATA:
                switch (ProductRef.cmd_status) {
                case GET_CURENT_USER:
                    // The id answers the CUR_USER request and is used next as the USER_DATA
                    // payload.
                    cur_id = msg.arg2 ;
                    ProductRef.cmd_status = CMD_STATUS.GET_DEVICE_CODE;            
                    break;
                default:
                    break;
                 }
               break;
            case DATA_1:
                data[0] = msg.arg2 ;
                if (ProductRef.cmd_status == CMD_STATUS.CKECK_CODE) {                   
                    // Read-back check after SET_CODE: preWheelValue 828 matches a reported 28,
                    // storing the code and closing the dialog; a mismatch sends the code again.
                    if ((data[0]+800) == preWheelValue) {
                        ProductRef.cmd_status = CMD_STATUS.WAKE_UP; 
                        SharedPrefsUtil.putValue(curActivity,"kg_code",preWheelValue);
                        code = preWheelValue;
                        MyDialog.cancel();
                    }
                    else ProductRef.cmd_status = CMD_STATUS.SET_CODE;  
                }
                break;
            case DATA_2: 
                data[2] = msg.arg2 ;
                break;
            case DATA_3: 
                data[1] = msg.arg2 ;
                break;
            case ERROR:
                data[3] = msg.arg2 ;
                break;               
            default:
                break;
            }            
        } catch (Exception e) {e.printStackTrace(); }    
    }    
}
