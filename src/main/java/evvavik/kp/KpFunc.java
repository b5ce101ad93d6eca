/*
 * Drives a link state machine held in ProductRef from remote-service messages. cmd_status says
 * what to send next and curPID which device is linked. busIdelFunction sends on idle ticks,
 * DCodeFunc advances on replies, and HandsetFunction reacts to plug changes.
 */
package evvavik.kp;

import android.app.Activity;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.Toast;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class KpFunc{

	public static int isIdeleBusCount = 0;
	
	@SuppressWarnings("unused")
	public static void HandsetFunction(Activity cur_act, Messenger remoteMessenger, Message msg){
		ProductRef.isHandsetIn = (Boolean)msg.obj;
		if((Boolean)msg.obj && !ProductRef.isNFC)
		{
			if(ProductRef.curPID == PID.NULL){
				ProductRef.cmd_status= CMD_STATUS.CHECK_LINK;
			}
		}
		else
		{
			ProductRef.cmd_status= CMD_STATUS.IDEL;
			if(!ProductRef.isNFC)//if is nfc, let the power down function turn off device
			{
				ProductRef.curPID = PID.NULL;
			}
		}
	}

	@SuppressWarnings("unused")
	public static void DCodeFunc(EvvaVikActivity cur_act, Messenger remoteMessenger, Message msg) throws RemoteException
	{
		// A link reply of 0 or checksum of 1 marks the KP device linked and returns to IDEL, which
		// stops busIdelFunction resending.
		DTYPE dcode = DTYPE.values()[msg.arg1];
		switch(dcode)
		{
		case DATA_0:
			switch(ProductRef.cmd_status)
			{
				case CHECK_LINK:
					if(msg.arg2== 0){
						ProductRef.cmd_status= CMD_STATUS.IDEL;
						ProductRef.curPID= PID.KP;
						Toast.makeText(cur_act, "start send cmd! "+msg.arg2, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
			break;
		case CHECKSUM:
			if(msg.arg2== 1)
			{
				Toast.makeText(cur_act, ""+msg.arg2+" cmd success", Toast.LENGTH_SHORT).show();
				ProductRef.cmd_status= CMD_STATUS.IDEL;
				ProductRef.curPID= PID.KP;
			}
			break;
		case DATA:
			switch(msg.arg2)
			{
			case 10: 
			case 5: 
				// Replies 5 and 10 go into switchType and are answered with another LINK after a
				// 500 ms pause that blocks the calling thread.
				SystemClock.sleep(500);
				KpRef.switchType = msg.arg2;
				Toast.makeText(cur_act, "return value: "+KpRef.switchType, Toast.LENGTH_SHORT).show();
				remoteMessenger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.LINK.ordinal(), 1));
			
				break;
			//處理 KP DATA case
			default:
				KpRef.switchType = 1;
				break;
			}
			break;
		default:
			break;
		}
	}

	public static void busIdelFunction(Activity cur_activity,
			Messenger remoteMessenger, Message msg) throws RemoteException {
		// Any tick failing this test resets to IDEL and restarts the count.
		if(((Boolean)msg.obj && !ProductRef.isNFC) && ProductRef.restTime <= 0){
			// The automatic link check waits for the third consecutive qualifying tick, since the
			// count is 0 and then 1 on the first two.
			if(ProductRef.curPID == PID.NULL && isIdeleBusCount > 1){
				ProductRef.cmd_status= CMD_STATUS.CHECK_LINK;
			}
			switch(ProductRef.cmd_status){
			case CHECK_LINK:
				remoteMessenger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.LINK.ordinal(), 1));
				break;
			case STOP_BPM:		
				remoteMessenger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.STOP.ordinal(), 4));
				break;
			// Moving to RECEVICE_DATA sends the start once; CHECK_LINK and STOP_BPM resend every
			// tick until a reply changes cmd_status.
			case START_BPM:
				if(ProductRef.userId == 8 && ProductRef.userName.equals("wecareallyoucare"))
					remoteMessenger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.VALIDATION.ordinal(), 4));
				else
					remoteMessenger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.START.ordinal(), 4));
				ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
				WaveMoveTask.waveLoop = true;
				ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
				ProductRef.noDataTime = 0;
			break;
			default:
				break;
		}//END
			
			isIdeleBusCount++;
		}else{
			if(ProductRef.restTime > 0 && !ProductRef.isNFC)
			{
				ProductRef.curPID = PID.NULL;
			}
			ProductRef.cmd_status= CMD_STATUS.IDEL;
			isIdeleBusCount = 0;
		}
	}
	
	/**
	 * Rounds to the nearest degree, e.g. 100 °F gives 37.8, so 38.
	 */
	public static int TempF2C(int tempDeg)
	{
		//(°F − 32) × 5 ÷ 9 = °C
		//(°F − 32) × 0.5556 = °C
		return Math.round((float)(tempDeg- 32)*5/9);
	}
	
	public static int TempC2F(int tempDeg)
	{
		//(°C × 1.8) + 32 = °F  
		//(°C × 9 ÷ 5) + 32 = °F
		return Math.round(tempDeg*9/5.0F)+ 32;
	}
}
