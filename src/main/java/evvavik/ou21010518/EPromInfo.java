/*
 * Parses a device information block read over NFC into memory layout, user and function-mode
 * settings that callers read back through getters. The one-argument constructor takes the high
 * nibble of byte 1 as the PID. For most PIDs it then decodes the byte-order flag first, because
 * the two-byte size and start-address setters depend on it. The two-argument constructor handles
 * only type 106: it hands the bytes to the inner KND84Data, which picks an RFC or non-RFC reader
 * from the first character and checks the payload. Unrecognised input leaves the defaults with
 * isValided false.
 */
package evvavik.ou21010518;

import android.util.Log;

import evvavik.PID;
import evvavik.com.nfc.Helper;

public class EPromInfo
{
	private static final String TAG =
			EPromInfo.class.getSimpleName();

	private int max_memory;
	private int max_user;
	private int operationMode;
	private int curUser;
	private int device_type;
	private boolean BigEndian;
	private int mem_start_adr;
	private boolean isValided;
	private PID curPID;
	private boolean isLastMemoryMode; 
	private boolean writeInitial;
	private boolean realTime;
	private boolean isCardMode;

	public EPromInfo()
	{
		max_memory = 0;
		max_user = 0;
		operationMode = 0;
		curUser = 0;
		device_type = 0;
		BigEndian = false;
		mem_start_adr = 0;
		isValided = false;
		curPID = PID.NULL;

		isLastMemoryMode = false;
		writeInitial = false;
		realTime = false;
		isCardMode = false;
	}

	public EPromInfo(final byte[] info)
	{
		max_memory = 0;
		max_user = 0;
		operationMode = 0;
		curUser = 0;
		device_type = 0;
		BigEndian = false;
		mem_start_adr = 0;
		isValided = false;
		curPID = PID.NULL;

		isLastMemoryMode = false;
		writeInitial = false;
		realTime = false;
		isCardMode = false;

		Log.d(TAG, "info: " + Helper.getHexStr(info));

		int[] NewInfo = new int[info.length];
		setValided((info[0] == (byte) 0x00));

		Log.i(TAG, Helper.getHexStr(info));

		// Copies each byte as an unsigned 0–255 int so the nibble division and bit tests below
		// never see negative values from sign extension.
		for (int i = 0; i < info.length; i++) {
			NewInfo[i] = (info[i] & 0xff);
		}
		// The high nibble of byte 1 selects the PID. For example, 0x35 / 16 = 3 gives KP and marks
		// the info valid, while nibbles 0 and 0xB–0xF give PID.NULL and invalid.
		switch (NewInfo[1] / 16) {
			case 0x1:
				setCurPID(PID.KD);
				setValided(true);
				break;
			case 0x2:
				setCurPID(PID.KI);
				setValided(true);
				break;
			case 0x3:
				setCurPID(PID.KP);
				setValided(true);
				break;
			case 0x4:
				setCurPID(PID.KG);
				setValided(true);
				break;
			case 0x5:
				setCurPID(PID.KN);
				setValided(true);
				break;
			case 0x6:
				setCurPID(PID.KL);
				setValided(true);
				break;
			case 0x7:
				setCurPID(PID.KB);
				setValided(true);
				break;
			case 0x8:
				setCurPID(PID.OUWATCH);
				setValided(true);
				break;
			case 0x9:
				setCurPID(PID.HOSPITAL);
				setValided(true);
				break;
			case 0xa:
				setCurPID(PID.HEALTH_CARD);
				setValided(true);
				break;
			default:
				setCurPID(PID.NULL);
				setValided(false);
				break;
		}
		Log.d(TAG, "isValided: " + this.isValided);

		if (this.isValided) {
			switch (getCurPID()) {
				case KL:
					System.out.println("KEY LOCK");
					// KL keeps the whole of byte 2 as the device type and leaves every memory
					// field at its default.
					setDevice_type(NewInfo[2]);
					break;
				// HEALTH_CARD stays valid but keeps every default field value.
				case HEALTH_CARD:
					break;
				default:
					// Byte order must be set first because setMax_memory and setMem_start_adr read
					// isBigEndian to combine their two bytes.
					setBigEndian(((NewInfo[6] & 0x10) == 0x10) ? true : false);	// byte 6, bit 0x10

					setOperationMode(NewInfo[6]);
					setMax_memory(NewInfo[3], NewInfo[4]);
					setMem_start_adr(NewInfo[7], NewInfo[8]);
					setMax_user(NewInfo[5]);
					setDeviceFuncMode(NewInfo[6] & 0x0f);	// fucntion mode

					Log.d("EPromInfo", "setDeviceFuncMode:" + (NewInfo[6] & 0x0f));

					// Runs after setMax_user because setCurUser checks against max_user. A user of
					// 0, or one above max_user, clears isValided.
					setCurUser(NewInfo[9]);
					// Only the low nibble of byte 2 is the device type here, so 0x23 gives 3.
					setDevice_type(NewInfo[2] % 16);
					Log.d("EPromInfo", "max_memory:" + max_memory);
					Log.d("EPromInfo", "BigEndian:" + BigEndian);
					Log.d("EPromInfo", "curUser:" + curUser);
					Log.d("EPromInfo", "max_user:" + max_user);
					break;
			}
		}
	}

	/**
	 * The result is valid only when the payload starts with a known mode letter and passes
	 * KND84Data.checking, and curPID ends as PID.NULL in every case.
	 */
	public EPromInfo(final byte[] info, final int type)
	{
		max_memory = 0;
		max_user = 0;
		operationMode = 0;
		curUser = 0;
		device_type = 0;
		BigEndian = false;
		mem_start_adr = 0;
		isValided = false;
		curPID = PID.NULL;

		isLastMemoryMode = false;
		writeInitial = false;
		realTime = false;
		isCardMode = false;

		// only type 106 is parsed as a KND84 payload
		if (type != 106) {
			return;
		}

		KND84Data knd84Data = new KND84Data(info);
		// An unknown first character makes KND84Data drop its payload, so this returns with
		// isValided still false.
		if (!knd84Data.isDataComplete()) {
			Log.d(TAG, "payload is null!");
			return;
		}

		if (knd84Data.checking()) {
			if (knd84Data.isRFCMode()) {
				int[] rfc = knd84Data.getRFC2Integer();
				Log.d(TAG,
						String.format("Mode: %s, ch0-4byte: %s, ch1-4byte: %s, ch2-4byte: %s",
								(!knd84Data.isRFCMode()) ? "Non RFC" : "RFC",
								rfc[0],
								rfc[1],
								rfc[2]));
			} else {
				Log.d(TAG, String.format("Mode: %s", (!knd84Data.isRFCMode()) ? "Non RFC" : "RFC"));
			}

			// A payload that passes the check gives PID.NULL with isValided true. A failed non-RFC
			// checksum leaves the info invalid.
			setCurPID(PID.NULL);
			setValided(true);
		}

		if (this.isValided) {
			switch (getCurPID()) {
				case KL:
					System.out.println("KEY LOCK");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Decodes the low nibble of byte 6: bit 0x01 is card mode, 0x02 clear means last-memory mode,
	 * 0x04 is write-initial and 0x08 is real-time. For 0x0D, all four flags come out true,
	 * last-memory because bit 0x02 is clear. Both branches set the same flags.
	 */
	private void setDeviceFuncMode(final int value)
	{
		switch (getCurPID()) {
			case KI:
				setLastMemoryMode(((value & 0x02) == 0x00)); // fucntion mode
				setCardMode(((value & 0x01) == 0x01));   // fucntion mode
				setRealTime(((value & 0x08) == 0x08));  // fucntion mode
				setWriteInitial(((value & 0x04) == 0x04));  // function mode + fixed mode
				break;
			default:
				setRealTime(((value & 0x08) == 0x08));  // fucntion mode
				setWriteInitial(((value & 0x04) == 0x04));  // function mode + fixed mode
				setLastMemoryMode(((value & 0x02) == 0x00)); // fucntion mode
				setCardMode(((value & 0x01) == 0x01));   // fucntion mode
				break;
		}
	}

	public PID getCurPID() { return this.curPID; }

	public void setCurPID(final PID p) { this.curPID = p; }

	public boolean isValided() { return this.isValided; }

	public void setValided(final boolean b) { this.isValided = b; }

	public boolean isBigEndian() { return this.BigEndian; }

	public void setBigEndian(final boolean b) { this.BigEndian = b; }

	public int getDevice_type() { return this.device_type; }

	public void setDevice_type(final int value)
	{
		this.device_type = value;
	}

	public int getMax_memory() { return this.max_memory; }

	/**
	 * Combines two 0–255 values into a 16-bit number. With d=0x01 and u=0x02, big-endian gives
	 * 0x0102 = 258 and otherwise 0x0201 = 513.
	 */
	public void setMax_memory(final int d, final int u)
	{
		if (isBigEndian()) {
			this.max_memory = (d * 256) + u;
		} else {
			this.max_memory = (u * 256) + d;
		}
	}

	public void setMax_memory(final int max_memory) { this.max_memory = max_memory; }

	public int getMem_start_adr() { return this.mem_start_adr; }

	public void setMem_start_adr(final int d, final int u)
	{
		if (isBigEndian()) {
			this.mem_start_adr = (d * 256) + u;
		} else {
			this.mem_start_adr = (u * 256) + d;
		}
	}

	public int getMax_user() { return this.max_user; }

	public void setMax_user(final int max_user) { this.max_user = max_user; }

	public boolean isWriteInitial() { return this.writeInitial; }

	public void setWriteInitial(final boolean writeInitial)
	{
		this.writeInitial = writeInitial; //function mode  3rd bit
	}

	public boolean isRealTime() { return this.realTime; }

	public void setRealTime(final boolean realTime)
	{
		this.realTime = realTime; ///function mode  4th bit
	}

	public int getCurUser() { return this.curUser; }

	public void setCurUser(final int curUser)
	{
		// A rejected user leaves the previous curUser unchanged and marks the whole info invalid.
		if ((curUser != 0) && (curUser <= max_user)) {
			this.curUser = curUser;
		} else {
			setValided(false);
		}
	}

	public int getOperationMode() { return this.operationMode; }

	/**
	 * Keeps only the top three bits of the byte, giving 0–7. For example, 0xB5 & 0xE0 = 0xA0, and
	 * shifting right by 5 gives 5.
	 */
	public void setOperationMode(final int operationMode) { this.operationMode = (operationMode & 0xe0) >> 5; }

	public boolean isLastMemoryMode() { return this.isLastMemoryMode; }

	public void setLastMemoryMode(final boolean isLastMemoryMode) { this.isLastMemoryMode = isLastMemoryMode; }

	public boolean isCardMode() { return this.isCardMode; }

	public void setCardMode(final boolean IsCardMode) { this.isCardMode = IsCardMode; }

	/**
	 * Wraps a KND84 payload and delegates field access to a mode-specific subclass instance held
	 * in data. The wrapper's getters therefore work only when payload[0] was a known mode letter.
	 */
	class KND84Data {
		private KND84Data data;
		private byte[] payload;
		private boolean isRFCMode;

		KND84Data() {}

		KND84Data(byte[] payload) {
			super();
			this.payload = payload;

			// P, Q and R select the RFC layout, and L, M and N the non-RFC layout. An empty array
			// throws ArrayIndexOutOfBoundsException here.
			switch (payload[0]) {
				case 'P':
				case 'Q':
				case 'R':
					data = new KND84DataRFCMode(payload);
					isRFCMode = true;
					Log.d(
							TAG,
							String.format(
									"Pid: %s, In: %s, Sm: %s, SmCal: %s, checking: %s, Rfc: %s, Data: %s",
									data.getPid(),
									data.getInput(),
									data.getCheckSumByPayload(),
									data.getCheckSumByCalculating(),
									data.checking(),
									data.getRFC(),
									data.getData()));
					break;
				case 'L':
				case 'M':
				case 'N':
					data = new KND84DataNonRFCMode(payload);
					isRFCMode = false;
					Log.d(
							TAG,
							String.format(
									"Pid: %s, In: %s, Sm: %s, SmCal: %s, checking: %s, Id: %s, Data: %s",
									data.getPid(),
									data.getInput(),
									data.getCheckSumByPayload(),
									data.getCheckSumByCalculating(),
									data.checking(),
									data.getId(),
									data.getData()));
					break;
				default:
					// isDataComplete uses the null payload to reject the input. data stays null,
					// so the delegating getters must not be called afterwards.
					this.payload = null;
					break;
			}
		}

		String getPid() { return String.valueOf((char) payload[0]); }

		String getInput() { return String.valueOf((char) payload[1]); }

		boolean isRFCMode() { return this.isRFCMode; }

		boolean isDataComplete() { return (this.payload != null); }

		String getId() { return data.getId(); }

		String getData() { return data.getData(); }

		String getCheckSumByPayload() { return (this.isRFCMode()) ? (null) : (data.getCheckSumByPayload()); }

		String getCheckSumByCalculating() { return (this.isRFCMode()) ? (null) : (data.getCheckSumByCalculating()); }

		/**
		 * RFC mode always passes. Otherwise the stored checksum character must equal the XOR of
		 * bytes 3 to 5.
		 */
		boolean checking() { return (this.isRFCMode()) || this.getCheckSumByPayload().equals(this.getCheckSumByCalculating()); }

		String getRFC() { return (this.isRFCMode()) ? (data.getRFC()) : (null); }

		int[] getRFC2Integer() { return (this.isRFCMode()) ? (data.getRFC2Integer()) : (null); }

		/**
		 * RFC layout: indices 2–13 hold three four-character fields, and data starts at index 14.
		 */
		class KND84DataRFCMode extends KND84Data {
			byte[] payload;

			KND84DataRFCMode(byte[] payload) {
				super();
				super.payload = payload;
				super.isRFCMode = true;
				this.payload = payload;
			}

			@Override
			String getRFC() {
				String rfid = "";
				for (int i = 2; i <= 13; i++) {
					rfid += String.valueOf((char) this.payload[i]);
				}
				return rfid;
			}

			@Override
			String getData() {
				String data = "";
				for (int i = 14; i <= (payload.length - 1); i++) {
					data += String.valueOf((char) this.payload[i]);
				}
				return data;
			}

			@Override
			int[] getRFC2Integer() {
				// Each of the three fields takes four bytes, starting at index 2, 6 and 10. A byte
				// from 0x3A to 0x3F becomes hex digit A–F, and any other byte is masked with 0xCF,
				// so ASCII '7' (0x37) becomes 7. For example, bytes 0x31 0x32 0x3A 0x34 give
				// "12A4", which parses as hex to 4772.
				final int seg = 3;
				int[] rfc = new int[seg];
				int index = 0;
				for (int i = 0; i < seg; i++) {
					String sums = "";
					for (int j = 2; j <= 5; j++) {
						int temp = Integer.parseInt(String.valueOf(this.payload[(i * 4) + j]));

						// bypassing the ascii number...
						switch (temp) {
							case 0x3a:
								sums += "A";
								break;
							case 0x3b:
								sums += "B";
								break;
							case 0x3c:
								sums += "C";
								break;
							case 0x3d:
								sums += "D";
								break;
							case 0x3e:
								sums += "E";
								break;
							case 0x3f:
								sums += "F";
								break;
							default:
								sums += String.valueOf(temp & 0xcf);
								break;
						}
					}

					rfc[index++] = Integer.valueOf(sums, 16);
				}
				return rfc;
			}
		}

		/**
		 * Non-RFC layout: index 2 holds a checksum character, indices 3–12 a ten-character id, and
		 * data starts at index 13.
		 */
		class KND84DataNonRFCMode extends KND84Data {
			byte[] payload;

			KND84DataNonRFCMode(byte[] payload) {
				super();
				super.payload = payload;
				this.payload = payload;
			}

			@Override
			String getId() {
				String id = "";
				for (int i = 3; i <= 12; i++) {
					id += String.valueOf((char) this.payload[i]);
				}
				return id;
			}

			@Override
			String getData() {
				String data = "";
				for (int i = 13; i <= (payload.length - 1); i++) {
					data += String.valueOf((char) this.payload[i]);
				}
				return data;
			}

			@Override
			String getCheckSumByPayload() { return String.valueOf((char) this.payload[2]); }

			@Override
			String getCheckSumByCalculating() {
				return String.valueOf(
						(char) (this.payload[3] ^ this.payload[4] ^ this.payload[5]));
			}
		}
	}
}
