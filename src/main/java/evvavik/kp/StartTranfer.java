/*
 * Runs a background exchange that sends commands to a KP device through the Messenger passed to
 * execute, and shows its progress in MyDialog. It first asks for a link check, then sends four
 * rounds of an ALARM command followed by a CLOCK command, and ends with a STOP command. Between
 * sends it spins on shared ProductRef flags, waiting until the command task is idle. The loops
 * stop early if the current PID changes away from KP or if ProductRef.isTransfer is cleared. The
 * task raises isTransfer when it starts and clears it when it finishes.
 */
package evvavik.kp;

import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;

/**
 * The params are the target Messenger (only params[0] is used), progress is an Integer step from 0
 * to 8, and the String result is always null.
 */
public class StartTranfer extends AsyncTask<Messenger, Integer, String> {
    /**
     * Number of finished ALARM/CLOCK rounds, from 0 to 4; it also drives the progress steps.
     */
    private int count = 0;

    //onPreExecute方法用于在执行后台任务前做一些UI操作
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Resets the round counter so the progress bar starts at step 0.
        count = 0;
        // Set before the background work starts, because every wait loop in doInBackground exits
        // once this flag is false.
        ProductRef.isTransfer = true;
    }

    //此处通过计算从而更新我们的进度
    @Override
    protected String doInBackground(Messenger... params) {
        // Step 0 shows 0%.
        publishProgress(count);
        // used to synchronism.
        ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
        // Spins without sleeping until the shared status goes from CHECK_LINK back to IDEL, the
        // product is no longer KP, or the transfer is cancelled.
        while (ProductRef.cmd_status != CMD_STATUS.IDEL
                && ProductRef.curPID == PID.KP && ProductRef.isTransfer) {
        }
// APP开始发CLOCK STOP ALARM 命令
        if (ProductRef.curPID == PID.KP) {
            // Waits for any running command task to end before the first send.
            while (ProductRef.cmdTaskisAlive && ProductRef.isTransfer) {
            }
            // Each round sends ALARM and then CLOCK, reporting progress after each one. For round
            // c, ALARM reports step 2c+1 and CLOCK reports 2(c+1), so round 0 gives 1 then 2, and
            // round 3 gives 7 then 8.
            while (ProductRef.curPID == PID.KP && count < 4
                    && ProductRef.isTransfer) {
                if (ProductRef.curPID == PID.KP && count < 4) {
                    while (ProductRef.cmdTaskisAlive
                            && ProductRef.curPID == PID.KP
                            && ProductRef.isTransfer) {
                    }
                    if (ProductRef.curPID == PID.KP) {
                        try {
                            // The message's what is the SEND_COMMAND ordinal, arg1 is the command
                            // ordinal, and arg2 is 2. A RemoteException is only printed, and the
                            // loop carries on.
                            params[0].send(Message.obtain(null,
                                            STATUS.SEND_COMMAND.ordinal(),
                                            COMMAND.ALARM.ordinal(), 2)
                            );
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                    }
                    publishProgress(2 * count + 1);
                }
                if (ProductRef.curPID == PID.KP && count < 4) {
                    while (ProductRef.cmdTaskisAlive
                            && ProductRef.curPID == PID.KP
                            && ProductRef.isTransfer) {
                    }
                    if (ProductRef.curPID == PID.KP) {
                        try {
                            params[0].send(Message.obtain(null,
                                            STATUS.SEND_COMMAND.ordinal(),
                                            COMMAND.CLOCK.ordinal(), 2)
                            );
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // Counts the round before reporting, so the last round reports step 8 (100%).
                    count++;
                    publishProgress(2 * count);
                }
            }
// reset kp, 最后发送stop
            while (ProductRef.cmdTaskisAlive && ProductRef.curPID == PID.KP
                    && ProductRef.isTransfer) {
            }
            // The STOP command is sent once, after all rounds finish, with arg2 set to 5.
            if (ProductRef.curPID == PID.KP) {
                try {
                    params[0].send(Message.obtain(null,
                                    STATUS.SEND_COMMAND.ordinal(), COMMAND.STOP.ordinal(), 5)
                    );
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
            // Keeps the task alive until the STOP command has been handled, so onPostExecute
            // clears isTransfer only afterwards.
            while (ProductRef.cmdTaskisAlive && ProductRef.curPID == PID.KP
                    && ProductRef.isTransfer) {
            }
        }
        return null;
    }

    //onProgressUpdate方法用于更新进度信息
    @Override
    protected void onProgressUpdate(Integer... progresses) {
        super.onProgressUpdate(progresses);
        // Each step is worth 12.5%, so the 8 steps fill the bar; for example, step 3 shows 37%.
        MyDialog.setProgressPercent((int) (progresses[0] * 12.5));
        // At step 8 (exactly 100.0) the cancel button's text changes to "<".
        if (progresses[0] * 12.5 == 100)
            MyDialog.btnCancel.setText("<");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Clears the shared flag so that other code can see the transfer has ended.
        ProductRef.isTransfer = false;
    }
}
