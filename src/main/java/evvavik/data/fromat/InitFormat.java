/*
 * Builds a settings and command frame in one static 24-byte buffer shared by all callers; each
 * setter writes fixed positions and getData returns that same array. Bytes 0–5 hold the time, 6 a
 * clock flag, 7 the user, 8–15 hour/minute pairs or temperature alarms, 16 the command, 17–18 a
 * turn-off temperature, 22 the device code and 23 flag bits. Several setters share positions
 * (8–11, 12, 13–16, 23), so the last call wins.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.SharedPrefsUtil;

public class InitFormat {

	public static byte[] clearData = new byte[]{0,0,0,0,0,0,0,0};
	private static byte[] data = new byte[24];

	public static void setData(byte[] data) {
		// Later setters index up to 23, so a shorter array makes them throw.
		InitFormat.data = data;
	}
	

	public static byte[] getData() {
		return data;
	}

	public static void setDate(Date date) {
		// getYear() counts from 1900, so 124 becomes 24; getMonth() is zero-based, hence the +1.
		data[0] = (byte) (date.getYear() - 100);
		data[1] = (byte) (date.getMonth() + 1);
		data[2] = (byte) (date.getDate());
		data[3] = (byte) (date.getHours());
		data[4] = (byte) (date.getMinutes());
		data[5] = (byte) (date.getSeconds());

	}

	public static void setStatus(int status) {

		System.out.println("init status ?? " + status);

		// Bit 7 sets data[6]; bits 3–0 OR the top bit into data[8], [10], [12], [14] and never
		// clear it: status 0x84 gives data[6]=1 and data[10]|=0x80.
		data[6] = (byte) ((status & 0x80) == 0x80 ? 1 : 0);
		data[8] = (byte) ((status & 0x08) == 0x08 ? data[8] | 0x80 : data[8]);
		data[10] = (byte) ((status & 0x04) == 0x04 ? data[10] | 0x80 : data[10]);
		data[12] = (byte) ((status & 0x02) == 0x02 ? data[12] | 0x80 : data[12]);
		data[14] = (byte) ((status & 0x01) == 0x01 ? data[14] | 0x80 : data[14]);
		System.out.println("data[6]  ?? " + data[6]);

		Log.d("setStatus",
				"setStatus:" + Arrays.toString(InitFormat.data));
	}

	public static void setStatus(boolean clock, boolean alarm) {
		data[6] = (byte) (clock ? 1 : 0);
		// Overwrites all of data[10], losing any alarm hour stored there.
		data[10] = (byte) (alarm ? 0x80 : 0);
	}

	public static void setStatus() {
		// Replaces every flag bit in data[23] with 0x0A.
		data[23] = 0x0A;
	}

	public static void setAlarm_1(int hr, int min) {
		data[8] = (byte) hr;
		data[9] = (byte) min;
	}

	public static void setFeverAlarm(int temp) {

		data[8] = (byte) (temp / 256);
		data[9] = (byte) (temp % 256);
	}

	public static void setAlarm_2(int hr, int min) {
		data[10] = (byte) hr;
		data[11] = (byte) min;
	}

	public static void setAlarm(int hr, int min, boolean status) {
		data[10] = (byte) (status ? (0x80 | hr) : hr);
		data[11] = (byte) min;
	}

	public static void setAlarm_3(int hr, int min) {
		data[12] = (byte) hr;
		data[13] = (byte) min;
	}

	public static void setAlarm_4(int hr, int min) {
		data[14] = (byte) hr;
		data[15] = (byte) min;
	}

	public static void setCurent_user(int user) {
		data[7] = (byte) user;
	}

	public static void setTempUnit(Boolean unit) {
		// true clears bit 0 and false sets it, keeping other bits; setUnit does the same without
		// logging.
		data[23] = (byte) (unit ? (data[23] & 0xfe) : (data[23] | 0x01));
		System.out.println(unit + "setTempUnit " + data[23]);

		Log.d("InitFormat", "unit1: " + unit);
		Log.d("InitFormat",
				"data[23]1: " + Helper.getHexStr(new byte[] { data[23] }));
	}

	public static void setUnit(boolean unit) {
		data[23] = (byte) (unit ? (data[23] & 0xfe) : (data[23] | 0x01));
		System.out.println(unit + "setTempUnit " + data[23]);

	}

	public static void setRotate(boolean rotate) {
		data[23] = (byte) (rotate ? (data[23] | 0x04) : (data[23] & 0xfb));
	}

	public static void setLeft(boolean rotate) {
		data[23] = (byte) (rotate ? (data[23] | 0x02) : (data[23] & 0xfd));

		// Bit 7 is set on every call, whatever rotate is.
		data[23] |= 0x80;

		System.out.println(rotate + "setLeft " + data[23]);

		Log.d("InitFormat", "unit2: " + rotate);
		Log.d("InitFormat",
				"data[23]2: " + Helper.getHexStr(new byte[] { data[23] }));
	}

	public static void setDevice(PID pid) {
		switch (pid) {
		case KD:
			data[22] = (byte) 0x30;
			break;
		case KP:
			data[22] = (byte) 0x10;
			break;

		default:
			data[22] = 0;
			break;
		}
	}

	public static void setCmd(byte cmd) {
		data[16] = cmd;
		try {
			// Only when ProductRef.isBLE is true are data[6], [10] and [11] reloaded from stored
			// preferences; any exception is swallowed, and cmd is already written.
			if (ProductRef.isBLE) {
				boolean clock = SharedPrefsUtil.getValue(EvvaVikActivity.activity,
						"read_memCLOCK", false);
				boolean reminder = SharedPrefsUtil.getValue(EvvaVikActivity.activity,
						"KI_REMINDER1", false);
				data[6] = (byte) (clock ? 1 : 0);
				int alh = SharedPrefsUtil.getValue(EvvaVikActivity.activity,
						"KIal1h", ProductRef.ALARM1_HR);
				int alm = SharedPrefsUtil.getValue(EvvaVikActivity.activity,
						"KIal1m", ProductRef.ALARM1_MIN);

				data[10] = (byte) (reminder ? (0x80 | (byte) alh) : (byte) alh);
				data[11] = (byte) alm;

			}
		} catch (Exception e) {
		}
		if (cmd == (byte) 0x99||cmd == (byte) 0x88) {
			// Commands 0x99 and 0x88 replace all of data[23] with the scale flag, inverted unless
			// ndefName equals that literal; a null ndefName throws here, outside the try.
			if (ProductRef.ndefName.equals("KI-8180")) {
				data[23] = (ProductRef.Scale ? (byte) 0x01 : (byte) 0x00);
			} else
				data[23] = (byte) (0x01 ^ (ProductRef.Scale ? (byte) 0x01 : (byte) 0x00));
		}

	}

	public static byte[] getCmdBlock() {
		byte[] back = new byte[4];
		// Bytes 16–19 overlap setTurnOff and setTurnOffTemp, so those change this block too.
		System.arraycopy(data, 16, back, 0, 4);

		return back;
	}

	/**
	 * temps[0] is skipped; an array over 17 bytes overruns the buffer and an empty one gives a
	 * negative length, both throwing.
	 */
	public static void setOriginalTemperatureAlarm(byte[] temps) {
		// 組好高、低溫度警示，放進相對應的byte[] 中
		System.arraycopy(temps, 1, data, 8, temps.length - 1);
	}

	public static void setLowTemperatureAlarm(float lowTemp) {

		// Locale.US keeps a '.' so parseFloat succeeds; the value is rounded to one decimal then
		// scaled by 100: 37.46 gives "37.5", 3750, bytes 0x0E, 0xA6.
		String formate = String.format(Locale.US, "%.1f", lowTemp);
		int temtemptureLowE = Math.round(Float.parseFloat(formate) * 100);

		data[8] = (byte) (temtemptureLowE >> 8);
		data[9] = (byte) (temtemptureLowE & 0x00FF);
	}

	public static void setHighTemperatureAlarm(float highTemp) {
		String formate = String.format(Locale.US, "%.1f", highTemp);
		int temtemptureHighE = Math.round(Float.parseFloat(formate) * 100);

		data[10] = (byte) (temtemptureHighE >> 8);
		data[11] = (byte) (temtemptureHighE & 0x00FF);
	}

	// b:0 of data[12]
	public static void enableBlueBacklight(boolean enable) {
		if (enable) {
			data[12] |= 0x01;
		} else {
			data[12] &= 0xFE;
		}
	}

	// b:1 of data[12]
	public static void enableRedBacklight(boolean enable) {
		if (enable) {
			data[12] |= 0x02;
		} else {
			data[12] &= 0xFD;
		}
	}

	// b:2 of data[12]
	public static void enableGreenBacklight(boolean enable) {
		if (enable) {
			data[12] |= 0x04;
		} else {
			data[12] &= 0xFB;
		}
	}

	// b:3 of data[12]
	public static void enableAlarm(boolean enable) {
		if (enable) {
			data[12] |= 0x08;
		} else {
			data[12] &= 0xF7;
		}
	}

	// b:4 of data[12] is cleared unless pid is 3
	public static void setKdPID(int pid) {
		// pid 3 replaces the whole byte with 23, setting bits 0, 1, 2 and 4 and clearing bit 3.
		if(pid==3)
		data[12] = 23;
		else
		data[12] &= 0xEF;
	}

	// fills the turn-off settings in data[13..16]
	public static void setTurnOff(int SW, int pid) {
		data[13] = 5;
		if (pid == 3) {
			data[14] = 2;
			data[15] = 10;
			// data[16] is also the command byte, so a later setCmd overwrites this value and vice
			// versa.
			data[16] = 20;

		} else {
			data[14] = (byte) (SW);
			data[15] = 3;
			data[16] = 7;

		}

	}

	public static void setTurnOffTemp(float temp) {
		String formate = String.format(Locale.US, "%.1f", temp);
		int TempE = Math.round(Float.parseFloat(formate) * 100);

		data[17] = (byte) (TempE >> 8);
		data[18] = (byte) (TempE & 0x00FF);
	}

}
