/*
 * Turns device commands into 16-bit audio sample buffers. decode and decodegrad choose an encoder
 * by product: oldMode, GradMode and AJTMode each load a command sequence into the shared static
 * SET, usually from a resource int array, and patch some slots from ProductRef or the caller's
 * momikey. dataEncodeToWave_1, _2 or _3 then writes the waveform into the static m_out_bytes. The
 * oldMode path fills a buffer sized by m_out_buf_size, so setOutBuf must run before decode.
 * getSleep reads frame_lenght, which the last encode leaves behind.
 */
package evvavik.ou21010518;

import android.content.res.Resources;
import android.text.format.Time;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Date;

import evvavik.COMMAND;
import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.kp.KpRef;

public class Command {
	/**
	 * Slot indices into SET for the clock command; clock and SELECT are not used in the code
	 * shown.
	 */
	static int Date = 6, Hours = 5, Minutes = 4, Seconds = 3, Month = 7, Year = 8, clock = 2;
	static Date date = new Date();
    public static boolean dateSet = false, timeSet = false;
	/**
	 * Slot indices into SET for the alarm command, two slots per alarm.
	 */
	static int AL4MIN = 2, AL4HOUR = 1, AL3MIN = 4, AL3HOUR = 3, AL2MIN = 6, AL2HOUR = 5, AL1MIN = 8, AL1HOUR = 7;
	public static int MIN = 1, HOUR = 0;
	public static int SELECT = 2;

	/**
	 * Command being built. It is replaced by every mode method and then read by the encoder that
	 * method calls.
	 */
	private static int[] SET = null;
	public static short[] m_out_bytes;
	private static int m_out_buf_size;
	public static boolean timeOut = false;
    private static int frame_lenght = 0;

    /**
     * Works on the ClockCmd array loaded just before it in oldMode. getYear counts from 1900, so
     * subtracting 99 gives the year minus 1999; a getYear of 124 becomes 25. When system time is
     * off, seconds still come from the phone.
     */
    public static void setClock() {
		final Date date = new Date();
		if (ProductRef.SYSTEM_DATE) {
			SET[Date] = date.getDate();
			SET[Month] = date.getMonth() + 1;
			SET[Year] = date.getYear() - 99;
		
		} else {
			SET[Date] = ProductRef.DAY;
			SET[Month] = ProductRef.MONTH;
			SET[Year] = ProductRef.YEAR + 1;
		}
		if (ProductRef.SYSTEM_TIME) {
			SET[Seconds] = date.getSeconds();
			SET[Minutes] = date.getMinutes();
			SET[Hours] = date.getHours();
		} else {
			SET[Seconds] = date.getSeconds();
			SET[Minutes] = ProductRef.MINS;
			SET[Hours] = ProductRef.HOURS;
		}
		if (ProductRef.curPID == PID.KP) {
			// The KP alarm flags are split: the low nibble goes to slot 1 and the bits from bit 7
			// up go to slot 2.
			SET[1] = ProductRef.ALARM_ON_OFF & (0xf);
			SET[2] = ProductRef.ALARM_ON_OFF >> 7;
		} else if (ProductRef.curPID == PID.KG) {
			// Bit 0x10 of slot 1 carries the KG unit choice. Clearing it with 0xef also drops any
			// bits above the low byte.
			SET[1] = ProductRef.KGUNIT ? (SET[1] | 0x10) : SET[1] & (0xef);
		}
	}

	public static void setUID(int i) {
		SET[2] = i;
	}

	public static void setMemId(int i) {
		SET[2] = i;
	}

	public static void setMomiId(int i) {
		SET[2] = i;
		SET[3] = i;
	}
	
	/**
	 * Writes the three decimal digits of momikey minus 800 into slots 2 to 4. For example, 873
	 * gives 73, so SET becomes 0, 7, 3.
	 */
	public static void setcode(int momikey){
		final int m_o = momikey - 800;
		SET[2] = m_o / 100;
		SET[3] = (m_o / 10) % 10;
		SET[4] = m_o % 10;
	}

	public static void setAlarm() {
		SET[AL1MIN] = ProductRef.ALARM1_HR;
		SET[AL1HOUR] = ProductRef.ALARM1_MIN;
		SET[AL2MIN] = ProductRef.ALARM2_HR;
		SET[AL2HOUR] = ProductRef.ALARM2_MIN;
		SET[AL3MIN] = ProductRef.ALARM3_HR;
		SET[AL3HOUR] = ProductRef.ALARM3_MIN;
		SET[AL4MIN] = ProductRef.ALARM4_HR;
		SET[AL4HOUR] = ProductRef.ALARM4_MIN;
	}

	public static void setacpc(int acpc) {
		SET[2] = acpc;
	}

	public static void setMomiDate() {
		SET[4] = ProductRef.YEAR - 2000;
		SET[3] = ProductRef.MONTH;
		SET[2] = ProductRef.DAY;
	}

	public static void setMomiTime(int[] time, int momikey) {
		SET[4] = momikey;
		SET[3] = ProductRef.HOURS;
		SET[2] = ProductRef.MINS;
	}

	/**
	 * Any request under 17600 samples is raised to 35200. dataEncodeToWave_1 fills exactly
	 * m_out_buf_size samples.
	 */
	public static void setOutBuf(int buf_size) {
		if (buf_size < 8800 * 2) {
			buf_size = 8800 * 4;
		}
		m_out_bytes = new short[buf_size];
		m_out_buf_size = buf_size;
	}

	/**
	 * Handles only the KD product in DTT mode. decode covers every other case, so one command goes
	 * through just one of the two.
	 */
	public static void decodegrad(Resources r, COMMAND command) {
		if (ProductRef.select_type == PID.KD.ordinal() ){
			if(KdRef.getProduct() == KdRef.PRODUCT.DTT) {
				GradMode(r, command);
			}
		}
	}

	public static void decode(Resources r, COMMAND command, int momikey) {
		if (ProductRef.select_type != PID.KD.ordinal() || KdRef.getProduct() != KdRef.PRODUCT.DTT) {
			oldMode(r, command, momikey);
		}
	}

	public static int length() {
		return SET.length;
	}
	final static private short hiLeavel = 32767, loLeavel = -32767;
	/**
	 * Loads a fixed AJT command array. If the command is not one of these, the previous SET is
	 * encoded again.
	 */
	private static void AJTMode(Resources r, COMMAND command){
		switch (command) {
			case START:{
				SET = r.getIntArray(R.array.AJTStartCmd);
			}break;
			case STOP:{
				SET = r.getIntArray(R.array.AJTStopCmd);
			}break;
			case AJT_UNITC:{
				SET = r.getIntArray(R.array.UnitCCmd);
			}break;
			case AJT_UNITF:{
				SET = r.getIntArray(R.array.UnitFCmd);
			}break;
			case AJT_BALANCE4:{
				SET = r.getIntArray(R.array.Balance4Cmd);
			}break;
			case AJT_BALANCE8:{
				SET = r.getIntArray(R.array.Balance8Cmd);
			}break;
			case AJT_BALANCE16:{
				SET = r.getIntArray(R.array.Balance16Cmd);
			}break;
			case AJT_READ_ID:{
				SET = r.getIntArray(R.array.ReadIDCmd);
			}break;
			case AJT_RDMT:{
				SET = r.getIntArray(R.array.ReadLastMemCmd);
			}break;
			case AJT_TEST:{
				SET = r.getIntArray(R.array.TestA9Cmd);
			}break;
			case AJT_READ_REALTIME_TEMP:{
				SET = r.getIntArray(R.array.ReadRealTimeTempCmd);
			}break;
			default:break;
		}
		dataEncodeToWave_2();
	}
	private static void GradMode(Resources r, COMMAND command){
		switch (command) {
			case GRAD_UNITC:
			{
				SET = r.getIntArray(R.array.GRADUnitC);
			}
				break;
			case GRAD_UNITF:
			{
				SET = r.getIntArray(R.array.GRADUnitF);
			}
				break;
			case READMEMORY:
			{
				SET = r.getIntArray(R.array.ReadMemoyy);
			}
				break;
			case WHOAREYOU:
			{
				SET = r.getIntArray(R.array.WhoAreYou);
			}
				break;
			case ReadspecificMemory:
			{
				// The memory slot to read is taken from LOSTMEMORY[9] and sent as one byte after a
				// 16-bit header.
				System.out.println("------" + SharedPrefsUtil.LOSTMEMORY[9]);
				int[] memoryBits = toint8bit(SharedPrefsUtil.LOSTMEMORY[9]);
				SET = new int[]{ 0 ,1 ,0 ,1 ,1 ,1 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 ,1 ,memoryBits[0] ,memoryBits[1] ,memoryBits[2] ,memoryBits[3] ,memoryBits[4] ,memoryBits[5] ,memoryBits[6] ,memoryBits[7]};
			}
				break;
			case SYNCHRONIZEDTIME:
				{
					// Builds a 16-bit header followed by six bytes, most significant bit first:
					// year minus 2017, month (Time.month counts from 0, hence +1), day, hour,
					// minute and second. That is 64 entries in all, and every value must lie in 0
					// to 255 for toint8bit.
					Time t = new Time();
					t.setToNow();
				int year = t.year;
				int month = t.month + 1 ;
				int day = t.monthDay;
				int hr = t.hour;
				int minutes = t.minute;
				int second = t.second;
				int[] YEAR = toint8bit(year - 2017);
				int[] MONTH = toint8bit(month);
				int[] DAY = toint8bit(day);
				int[] HOUR = toint8bit(hr);
				int[] MINUTES = toint8bit(minutes);
				int[] SECOND = toint8bit(second);
				SET = new int[]{ 0 ,1 ,0 ,1 ,1 ,1 ,0 ,1 ,0 ,0 ,0 ,0 ,0 ,1 ,1 ,0 ,YEAR[0] ,YEAR[1] ,YEAR[2] ,YEAR[3] ,YEAR[4] ,YEAR[5] ,YEAR[6] ,YEAR[7] ,MONTH[0] ,MONTH[1] ,MONTH[2] ,MONTH[3] ,MONTH[4] ,MONTH[5] ,MONTH[6] ,MONTH[7] ,DAY[0] ,DAY[1] ,
						DAY[2] ,DAY[3] ,DAY[4] ,DAY[5] ,DAY[6] ,DAY[7] ,HOUR[0] ,HOUR[1] ,HOUR[2] ,HOUR[3] ,HOUR[4] ,HOUR[5] ,HOUR[6] ,HOUR[7] ,MINUTES[0] ,MINUTES[1] ,MINUTES[2] ,MINUTES[3] ,MINUTES[4] ,
						MINUTES[5] ,MINUTES[6] ,MINUTES[7] ,SECOND[0] ,SECOND[1] ,SECOND[2] ,SECOND[3] ,SECOND[4] ,SECOND[5] ,SECOND[6] ,SECOND[7] };
			}
				break;
			default:
				break;
		}
		dataEncodeToWave_3();
	}

	/**
	 * Encodes only SET[0..16], 22 samples per bit. A 1 is 11 high samples then 11 low, and a 0 is
	 * the reverse, giving 374 samples. The rest of the fixed 35200 buffer stays zero.
	 */
	private static void dataEncodeToWave_2() {
		// Reset so getSleep returns 0 for this encoding.
		frame_lenght = 0;
		final int hiSize = 10 + 1;
		final int loSize = 10 + 1;
		m_out_bytes = new short[35200];
		int OutIdx = 0;
		for (int i = 0; i < 17; i++) {
			if (OutIdx < 20000) {
				if (SET[i] == 1) {
					for (int j = 0; j < hiSize; j++) {
						m_out_bytes[OutIdx] = hiLeavel;
						OutIdx++;
					}
					for (int j = 0; j < loSize; j++) {
						m_out_bytes[OutIdx] = loLeavel;
						OutIdx++;
					}
				} else {
					for (int j = 0; j < hiSize; j++) {
						m_out_bytes[OutIdx] = loLeavel;
						OutIdx++;
					}

					for (int j = 0; j < loSize; j++) {
						m_out_bytes[OutIdx] = hiLeavel;
						OutIdx++;
					}
				}
			}
		}
	}

	/**
	 * Each 0 in SET becomes hiSize high samples then loSize low samples, and each 1 the reverse.
	 * Values other than 0 and 1 emit nothing. Both lengths come from SharedPrefsUtil, and the
	 * total must fit in 60000 samples.
	 */
	private static void dataEncodeToWave_3() {
		frame_lenght = 0;
		int hiSize = SharedPrefsUtil.MEMORYFILELENGHT;
		int loSize = SharedPrefsUtil.MEMORYSSILELENGHT;

		m_out_bytes = new short[60000];
		int OutIdx = 0;

		// A lead-in of 480 silent samples precedes the data, except for the one phone model named
		// here.
		if (!SharedPrefsUtil.PHONENAME.equals("HTC_U-1u")) {
			for (int j = 0; j < 480; j++) {
				m_out_bytes[OutIdx] = 0;
				OutIdx++;
			}
		}
		switch (ProductRef.KD2206FirmwareVersion){
			case NewVersion: {
				for (int i : SET) {
					if (i == 0) {
						for (int j = 0; j < hiSize; j++) {
							m_out_bytes[OutIdx] = hiLeavel;
							OutIdx++;
						}
						for (int j = 0; j < loSize; j++) {
							m_out_bytes[OutIdx] = loLeavel;
							OutIdx++;
						}
					}
					if (i == 1) {
						for (int j = 0; j < hiSize; j++) {
							m_out_bytes[OutIdx] = loLeavel;
							OutIdx++;
						}

						for (int j = 0; j < loSize; j++) {
							m_out_bytes[OutIdx] = hiLeavel;
							OutIdx++;
						}
					}
				}
			}break;
			case OldVersion: {
				// same encoding at half amplitude
				for (int i : SET) {
					if (i == 0) {
						for (int j = 0; j < hiSize; j++) {
							m_out_bytes[OutIdx] = hiLeavel/2;
							OutIdx++;
						}
						for (int j = 0; j < loSize; j++) {
							m_out_bytes[OutIdx] = loLeavel/2;
							OutIdx++;
						}
					}
					if (i == 1) {
						for (int j = 0; j < hiSize; j++) {
							m_out_bytes[OutIdx] = loLeavel/2;
							OutIdx++;
						}

						for (int j = 0; j < loSize; j++) {
							m_out_bytes[OutIdx] = hiLeavel/2;
							OutIdx++;
						}
					}
				}
			}break;
			default:
				break;
		}
	}

	/**
	 * Loads the command array and patches its variable slots. The START and VALIDATION cases also
	 * reset KpRef.receviveList and set timeOut.
	 */
	private static void oldMode(Resources r, COMMAND command, int momikey){
		Log.i("cmd", "type:" + command);
		switch (command) {
		case START:{
			KpRef.receviveList = new ArrayList<Double>();
			SET = r.getIntArray(R.array.StartCmd);
			timeOut = true;
		}break;
		case STOP:{
			SET = r.getIntArray(R.array.StopCmd);
		}break;
		case CLOCK:{
			SET = r.getIntArray(R.array.ClockCmd);
			setClock();
		}break;
		case ALARM:{
			SET = r.getIntArray(R.array.AlarmCmd);
			setAlarm();
		}break;		
		case LINK:{
			SET = r.getIntArray(R.array.LinkCmd);
			SET[3] = KpRef.switchType;
			SET[7] = KpRef.switchType;
		}break;
		case CUR_USER:{
			SET = r.getIntArray(R.array.CurUserCmd);
		}break;
		case MEM_READ:{
			SET = r.getIntArray(R.array.MemReadCmd);
			setMemId(momikey);
		}break;
		case USER_DATA:{
			SET = r.getIntArray(R.array.UserDataCmd);
			setMemId(momikey);
		}break;
		case GET_DEVICE_INFO: {
			SET = r.getIntArray(R.array.UserDataCmd);
		}break;
		case GET_ID:{
			SET = r.getIntArray(R.array.GetIdCmd);
			setUID(momikey);
		}break;
		case SET_ACPC:{
			SET = r.getIntArray(R.array.AcPcCmd);
			setacpc(momikey);
		}break;
		case VALIDATION:{
			KpRef.receviveList = new ArrayList<Double>();
			SET = r.getIntArray(R.array.ValidationCmd);
			timeOut = false;
		}break;
		case MOMI_READ:{
			SET = r.getIntArray(R.array.BBTReadCmd);
			setMomiId(momikey);
		}break;
		case MOMI_TIME_UNIT:{
			SET = r.getIntArray(R.array.BBTTimeCmd);
		}break;
		case MOMI_DATE:{
			SET = r.getIntArray(R.array.BBTDateCmd);
			setMomiDate();			
		}break;
		case KI_START:{
			SET = r.getIntArray(R.array.KIStartCmd);
			// Slot 2 is 1 when ProductRef.Scale is set and 2 otherwise; KI8260_ALARM uses the same
			// rule for slot 3.
			SET[2] = (!ProductRef.Scale) ? (2) : (1);
		}break;
		case KI8260_FIRST_LINK:{
			SET = r.getIntArray(R.array.KIFirstLink);
		}break;
		case KI8260_OFFSET:{
			SET = r.getIntArray(R.array.KIOffset);
			SET[2] = KiRef.Offset_c;
		}break;
		case KI8260_ALARM:{
			SET = r.getIntArray(R.array.KIAlarmTemp);
			if(ProductRef.Scale){
				SET[2] = KiRef.alarm_c;
			}
			else{
				SET[2] = KiRef.alarm_f;
			}
			SET[3] = (!ProductRef.Scale) ? (2) : (1);
		}break;
		case KI8260_MEMORY:{
			SET = r.getIntArray(R.array.KIGetLastMemory);
		}break;
		case SET_CODE:{
			SET = r.getIntArray(R.array.CodeCmd);
			setcode(momikey);
		}break;		
		default:
			break;
		}
		dataEncodeToWave_1();
	}

	/**
	 * Returns a tenth of the last frame length in samples. It is 0 after dataEncodeToWave_2 or _3.
	 */
	public static int getSleep(){
		return frame_lenght / 10;
	}
    /**
     * Ordinals index FRAME_WIDTH, so reordering these constants changes every segment width.
     */
    private static enum WAVE_STATUS {
		TIME_400, TIME_200, TIME_100, TIME_END, TIME_1000, TIME_50, TIME_BYTE_END
	};

	/**
	 * Each SET value, taken modulo 100, becomes one symbol: hiSize is the tens digit plus one and
	 * loSize is the ones digit plus one. For 37 that gives 4 and 8. Each symbol is sent as a 1000
	 * segment, a 400 segment, hiSize 100-cycles, a 50 gap, one 200 block, loSize 100-cycles,
	 * another 50 gap and a 4-block 200 separator. After the last value the frame repeats from
	 * SET[0] while another full frame fits. Otherwise the remaining samples are held low.
	 */
	private static void dataEncodeToWave_1() {
		WAVE_STATUS WAVE = WAVE_STATUS.TIME_1000;
		int hiSize, loSize;
		int lastIdx = 0;
		int cmd = 0;
		SET[0] %= 100;
		hiSize = (SET[0]) / 10 + 1;
		loSize = (SET[0] % 10) + 1;
		frame_lenght = 0;
		// Each wave call returns its sample count minus one, because the loop's x++ supplies the
		// last step.
		for (Integer x = 0; x < m_out_buf_size; x++) {
			switch (WAVE) {
			case TIME_200: {
				// loSize reaches 0 only after the low-digit pulses are written, so this branch
				// marks the end of a symbol.
				if (loSize == 0) {
					cmd++;
					if (cmd == SET.length) {
						x += wave(x, WAVE, 4);
						WAVE = WAVE_STATUS.TIME_END;
						// Length of the whole first frame, since lastIdx starts at 0. Later passes
						// measure each repeated frame.
						frame_lenght = x -lastIdx;
						lastIdx = x;
						break;
					}
					x += wave(x, WAVE, 4);
					SET[cmd] = SET[cmd] % 100;
					hiSize = (SET[cmd]) / 10 + 1;
					loSize = (SET[cmd] % 10) + 1;
					WAVE = WAVE_STATUS.TIME_1000;
				} else {
					x += wave(x, WAVE, 1);
					WAVE = WAVE_STATUS.TIME_100;
				}
			}
				break;
			case TIME_END: {
				// Repeats only when a whole frame still fits and SET has more than one value. The
				// modulo in place keeps SET values under 100 on repeats.
				if (m_out_buf_size > x + frame_lenght && SET.length > 1) {
					WAVE = WAVE_STATUS.TIME_1000;
					SET[0] %= 100;
					hiSize = (SET[0]) / 10 + 1;
					loSize = (SET[0] % 10) + 1;
					cmd = 0;
				} else {
					m_out_bytes[x] = loLeavel;
				}

			}
				break;
			case TIME_1000:
				x += wave(x, WAVE, 1);
				WAVE = WAVE_STATUS.TIME_400;
				break;
			case TIME_400:
				x += wave(x, WAVE, 1);
				WAVE = WAVE_STATUS.TIME_100;
				break;
			case TIME_100: {
				if (hiSize != 0) {
					x += wave(x, WAVE, hiSize);
					hiSize = 0;
				} else {
					x += wave(x, WAVE, loSize);
					loSize = 0;
				}
				WAVE = WAVE_STATUS.TIME_50;
			}
				break;
			case TIME_50:
				x += wave(x, WAVE, 1);
				WAVE = WAVE_STATUS.TIME_200;
				break;
			}
		}
	}
    /**
     * Samples per segment for each WAVE_STATUS ordinal: TIME_400 36, TIME_200 18, TIME_100 18,
     * TIME_END 0, TIME_1000 200, TIME_50 10, TIME_BYTE_END 6.
     */
    private static final int[] FRAME_WIDTH = new int[]{36, 18, 18, 0, 200, 10, 6};
    /**
     * Writes size segments starting at outIdx and returns width times size minus one. TIME_100
     * segments go low then high, TIME_1000 high then low, and TIME_200 and TIME_400 alternate
     * whole high and low blocks starting high.
     */
    private static int wave(int outIdx, WAVE_STATUS wave, int size) {
		int width = FRAME_WIDTH[wave.ordinal()];
		int total = 0;
		switch (wave) {
		case TIME_50: {
			for (int i = 0; i < width; i++) {
				m_out_bytes[outIdx] = -32767;
				outIdx++;
			}
			total = width * size;
		}
			break;
		case TIME_100:
		case TIME_BYTE_END: {
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < (width / 2); j++) {
					m_out_bytes[outIdx] = -32767;
					outIdx++;
				}
				for (int j = (width / 2); j < width; j++) {
					m_out_bytes[outIdx] = 32767;
					outIdx++;
				}
			}
			total = width * size;
		}
			break;
		case TIME_1000: {
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < (width / 2); j++) {
					m_out_bytes[outIdx] = 32767;
					outIdx++;
				}
				for (int j = (width / 2); j < width; j++) {
					m_out_bytes[outIdx] = -32767;
					outIdx++;
				}
			}
			total = width * size;
		}
			break;
		case TIME_200:
		case TIME_400: {
			for (int i = 0; i < size; i++) {
				if (i % 2 == 0) {
					for (int j = 0; j < width; j++) {
						m_out_bytes[outIdx] = 32767;
						outIdx++;
					}
				} else {
					for (int j = 0; j < width; j++) {
						m_out_bytes[outIdx] = -32767;
						outIdx++;
					}
				}
			}
			total = width * size;
		}
			break;
		}

		return total - 1;
	}
	
	/**
	 * Returns num as eight bits, most significant first. For 5, the binary string "101" is placed
	 * right to left, giving 0,0,0,0,0,1,0,1. num must lie in 0 to 255, or the index runs below
	 * zero.
	 */
	public static int[] toint8bit(int num)
	{
		int[] bits = new int[]{ 0 ,0 ,0 ,0 ,0 ,0 ,0 ,0 };
		String string = Integer.toBinaryString(num);
		int p = string.length();
		int temp = 7;
		while(p > 0)
		{
			bits[temp] = string.charAt(p - 1) - '0';
			temp--;
			p--;
		}
		return bits;
	}
}
