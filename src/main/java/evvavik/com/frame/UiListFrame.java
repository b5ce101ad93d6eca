package evvavik.com.frame;

import evvavik.com.bluetooth.UartCmd;
import evvavik.ou21010518.SurfaceDrawActivity;

/**
 * The list-screen layer between SurfaceDrawActivity and the launcher: the sizes the list, picture
 * and result pages lay themselves out by (set by the activity from the screen), the camera
 * picture's names, and the speaking flag. ProductRef.cur_activity is cast to this type.
 */
public abstract class UiListFrame extends SurfaceDrawActivity {

	public static boolean isSpeaking = false;

	public static String ImageName;
	public static String RImageName;
	public static String mPath;

	public static int ListH;
	public static int ListWidth;
	public static int ListHeight;
	public static int lebelH;
	public static int resultImgW;
	public static int circleH;

	/**
	 * Sends a UART command to the BLE device and returns its reply, or null when none comes in
	 * time. With isGetPoint the device's UART buffer (20 bytes from 0) is read afterwards and
	 * returned instead.
	 */
	public static byte[] ReadBackData(byte[] cmd, boolean isGetPoint) {
		byte[] res = UartCmd.Write(mServiceMessenger, cmd, 500);
		if (isGetPoint)
			res = UartCmd.Read(mServiceMessenger, 20, 0);
		return res;
	}
}
