/*
 * Sends device commands to a service Messenger. On each bus-idle call it reads the shared
 * ProductRef.cmd_status. It then sends the matching COMMAND with a retry count of 1 and increments
 * ProductRef.cmdWait; if no case matches, it asks the service to stop. Each message carries the
 * STATUS ordinal as what and the COMMAND ordinal as arg1, so enum order must agree with the
 * receiving side. It also converts temperatures held in tenths of a degree.
 */
package evvavik.kd;

import android.app.Activity;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;

public class KdFunc {

    public static String TAG = "KdFunc";

    /**
     * Tenths in and out: 370 (37.0 C) gives 320+rint(3330/5.0) = 320+666 = 986, which is 98.6 F.
     */
    public static int TempC2F(int CC) { return (int)(320 + Math.rint(CC * 9 / 5.0)); }
    /**
     * The inverse: 986 gives rint(666*5/9.0) = rint(370.0) = 370. Math.rint rounds exact halves to
     * the even neighbour.
     */
    public static int TempF2C(int FF) { return (int)(Math.rint((FF - 320) * 5 / 9.0)); }

    public static void DCodeFunc(Activity mContext, Messenger mService, Message msg) {
        // arg1 is used as an index into DTYPE, so a value out of range throws
        // ArrayIndexOutOfBoundsException; the value is only logged.
        DTYPE dtype = DTYPE.values()[msg.arg1];
        int val = msg.arg2;
        Log.e(TAG, "DCodeFunc type " + dtype + " value " + val);
    }

    public static void busIdelFunction(Activity mContext, Messenger mService, Message msg) {

	    Log.i("track", "cmd:" + ProductRef.cmd_status);
        // A switch over a null enum throws NullPointerException, so cmd_status must be set before
        // this runs.
        switch(ProductRef.cmd_status)
    	{
		    case  GRAD_UNITC:
		    	sendCommand(mService, COMMAND.GRAD_UNITC, 1);
		    	ProductRef.cmdWait++;
		    	break;
		    case  GRAD_UNITF:
		    	sendCommand(mService, COMMAND.GRAD_UNITF, 1);
		    	ProductRef.cmdWait++;
		    	break;
            case  AJT_UNITC:
                sendCommand(mService, COMMAND.AJT_UNITC, 1);
                ProductRef.cmdWait++;
                break;
            case  AJT_UNITF:
                sendCommand(mService, COMMAND.AJT_UNITF, 1);
                ProductRef.cmdWait++;
                break;
		    case  WHOAREYOU:
		       	sendCommand(mService, COMMAND.WHOAREYOU, 1);
		    	ProductRef.cmdWait++;
		       	break;
		    case ReadspecificMemory: 
		    	sendCommand(mService, COMMAND.ReadspecificMemory, 1);
		    	ProductRef.cmdWait++;
		    	break;
	        case SYNCHRONIZEDTIME:
	        	sendCommand(mService, COMMAND.SYNCHRONIZEDTIME, 1);
	        	ProductRef.cmdWait++;
	        	break;
		    // AJT_START and AJT_STOP map to the generic START and STOP commands.
		    case AJT_START:
		    	sendCommand(mService, COMMAND.START, 1);
		    	ProductRef.cmdWait++;
		    	break;
		    case AJT_STOP:
		    	sendCommand(mService, COMMAND.STOP, 1);
		    	ProductRef.cmdWait++;
		    	break;
		    case AJT_TEST:
		    	sendCommand(mService, COMMAND.AJT_TEST, 1);
		    	ProductRef.cmdWait++;
		    	break;
	        case  AJT_BALANCE4:
	        	sendCommand(mService, COMMAND.AJT_BALANCE4, 1);
	        	ProductRef.cmdWait++;
	        	break;
	        case  AJT_BALANCE8:
	        	sendCommand(mService, COMMAND.AJT_BALANCE8, 1);
	        	ProductRef.cmdWait++;
	        	break;
	        case  AJT_BALANCE16:
	        	sendCommand(mService, COMMAND.AJT_BALANCE16, 1);
	        	ProductRef.cmdWait++;
	        	break;
	        case  AJT_READ_REALTIME_TEMP:
	        	sendCommand(mService, COMMAND.AJT_READ_REALTIME_TEMP, 1);
	        	ProductRef.cmdWait++;
	        	break;
	        case  AJT_READ_ID:
	        	sendCommand(mService, COMMAND.AJT_READ_ID, 1);
	        	ProductRef.cmdWait++;
	        	break;
	        case  AJT_RDMT:
	        	sendCommand(mService, COMMAND.AJT_RDMT, 1);
	        	ProductRef.cmdWait++;
	        	break;
	        case  READMEMORY:
	        	sendCommand(mService, COMMAND.READMEMORY, 1);
	        	ProductRef.cmdWait++;
	        	break;
		    // Any status without a case sends STOP_COMMAND rather than a command.
		    default :
		    	stopCommand(mService);
		    	break;
    	}
    }

    private static void sendCommand(Messenger mService, COMMAND cmd, int retry) {
		try {
			// what carries the STATUS.SEND_COMMAND ordinal, arg1 the command ordinal and arg2 the
			// retry count.
			Message msg = Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), cmd.ordinal(), retry);
			mService.send(msg);
		} catch (RemoteException e) {
			// A failed send is only printed, and the caller still increments cmdWait.
			e.printStackTrace();
		}
    }
    private static void stopCommand(Messenger mService) {
		try {
			Message msg = Message.obtain(null, STATUS.STOP_COMMAND.ordinal());
			mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    private static void beep(Messenger mService) {
		try {
			Message msg = Message.obtain(null, STATUS.VOICE_BEEP.ordinal());
			mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
}
