/*
 * Reports the SIM card state as a readable string, using the telephony service taken from the
 * stored activity on each call.
 */
package evvavik.misc;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardCheck
{
	private TelephonyManager mTelephonyManager;
	Activity context;
	
	public SimCardCheck(Activity context)
	{
		this.context = context;
	}

    public String getStatus() {
        // States without a case, such as not ready or permanently disabled, leave this as the
        // empty string.
        String status = "";
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (mTelephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                status = "No Sim Care";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                status = "NetworkPIN Locked";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                status = "PIN Lock";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                status = "PUN Lock";
                break;
            case TelephonyManager.SIM_STATE_READY:
                status = "Ready";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                status = "unknow";
                break;
        }
        return status;
    }
}
