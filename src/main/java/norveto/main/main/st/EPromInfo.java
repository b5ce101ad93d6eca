/*
 * Parses a raw header byte array from a device into typed settings. The constructor masks every
 * byte to 0..255, picks a PID from the high nibble of byte 1 and, for most PIDs, unpacks bytes 2
 * to 9 through the setters. Validity is set from byte 0, overwritten by the PID match and may be
 * cleared by setCurUser. setBigEndian must run before setMax_memory and setMem_start_adr, and
 * setMax_user before setCurUser, because those setters read the earlier fields.
 */
package norveto.main.main.st;

import android.util.Log;

import norveto.main.main.misc.PID;

import evvavik.com.nfc.Helper;

public class EPromInfo {

	private static final String TAG = EPromInfo.class.getSimpleName();
	
	private int device_type = 0;
	/**
	 * Byte order for the two 16-bit values, taken from bit 4 of byte 6.
	 */
	private boolean BigEndian = false;
	private int max_memory = 0; 
	private int max_user = 0; 
	//Read operation mode
	private int operationMode = 0;
	//Current User Index
	private int curUser = 0;
	private int mem_start_adr = 0;
	
	private boolean isValided = false;
	private PID curPID = PID.NULL;
	
	private boolean isLastMemoryMode = false;
	
	/*
	 * false: Normal, true: Write-Initial
	 * */
	private boolean writeInitial = false;
	/*
	 * false: Normal, true: Real Time
	 * */
	private boolean realTime = false;
	
	private boolean isCardMode = false;
	

	
	/**
	 * The default branch reads indices up to 9, so it needs at least 10 bytes; KL and HEALTH_CARD
	 * need only 3 and 2.
	 */
	public EPromInfo(byte[] uTemp) {
		int[] data = new int[uTemp.length];
		
		// Every switch case below, default included, sets validity again, so this value never
		// survives.
		setValided(uTemp[0] == 0);
		
		Log.i(TAG, Helper.getHexStr(uTemp));
		
		for (int i=0; i<uTemp.length; i++){
			// Masking turns signed bytes into unsigned ones: (byte)0xA3, which is -93, becomes
			// 163.
			data[i] = uTemp[i] & 0xff;
		}
		
		
		// Dividing by 0x10 takes the high nibble: 0x35 gives 3 and selects KP, while high nibbles
		// 0 and 0x0B to 0x0F fall to default.
		switch (data[1]/0x10){
		case 0x01:
			setCurPID(PID.KD);
			setValided(true);
			break;
		case 0x02:
			setCurPID(PID.KI);
			setValided(true);
			break;
		case 0x03:
			setCurPID(PID.KP);
			setValided(true);
			break;
		case 0x04:
			setCurPID(PID.KG);
			setValided(true);
			break;
		case 0x05:
			setCurPID(PID.KN);
			setValided(true);
			break;
		case 0x06:
			setCurPID(PID.KL);
			setValided(true);
			
			break;
		case 0x07:
			setCurPID(PID.KB);
			setValided(true);
			break;
		case 0x08:
			setCurPID(PID.OUWATCH);
			setValided(true);
			break;
		case 0x09:
			setCurPID(PID.HOSPITAL);
			setValided(true);
			break;
		case 0x0A:
			setCurPID(PID.HEALTH_CARD);
			setValided(true);
			break;
		default: 
			setCurPID(PID.NULL);
			setValided(false);
			break;
		}
		
		if (isValided()){
			// KL reads only byte 2, kept whole, and HEALTH_CARD reads nothing beyond byte 1.
			switch(getCurPID()){
			case KL: 
				System.out.println("KEY LOCK");
				setDevice_type(data[2]);
				break;
			case HEALTH_CARD:
				break;
			default:
				setBigEndian( ((data[6]&0x10) == 0x10) ? true : false );
				setOperationMode(data[6]);
				// Must follow setBigEndian, whose flag decides which byte is the high one.
				setMax_memory(data[3], data[4]);
				setMem_start_adr(data[7], data[8]);
				setMax_user(data[5]);
				// The low nibble of byte 6 carries four mode flags, while its top three bits went
				// to setOperationMode.
				setDeviceFuncMode(data[6]&0x0F);
				// Must follow setMax_user: an index of 0 or one above max_user clears validity.
				setCurUser(data[9]);
				// Keeps only the low nibble of byte 2, unlike the KL branch, which keeps the whole
				// byte.
				setDevice_type(data[2]%0x10);
				break;
			}
		}
	}
	
	/**
	 * Example: mode 0x0A (1010) gives realTime true, writeInitial false, lastMemoryMode false
	 * because bit 1 is set, and cardMode false.
	 */
	private void setDeviceFuncMode(int mode){
		/*
		 * false: Normal, true: Real Time
		 * */
		setRealTime( (mode & 0x08) == 0x08 );
		/*
		 * false: Normal, true: Write-Initial
		 * */
		setWriteInitial( (mode & 0x04) == 0x04 );
		/*
		 * Last memory mode when bit 1 is clear
		 * */
		setLastMemoryMode( (mode & 0x02) == 0x00 );
		/*
		 * false: Normal, true: Card 
		 * */
		setCardMode( (mode & 0x01) == 0x01 );
	}
	
	public PID getCurPID() {
		return curPID;
	}
	public void setCurPID(PID curPID) {
		this.curPID = curPID;
	}
	public boolean isValided() {
		return isValided;
	}
	public void setValided(boolean isValided) {
		this.isValided = isValided;
	}
	public boolean isBigEndian() {
		return BigEndian;
	}
	public void setBigEndian(boolean bigEndian) {
		BigEndian = bigEndian;
	}
	public int getDevice_type() {
		return device_type;
	}
	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}
	public int getMax_memory() {
		return max_memory;
	}
	/**
	 * Example: H=0x01 and L=0x20 give 288 when big-endian and 0x2001, which is 8193, otherwise.
	 */
	public void setMax_memory(int H, int L) {
		if(isBigEndian()){
			this.max_memory = (H*256) + L;
		}else{
			this.max_memory = (L*256) + H;
		}
	}
	
	public int getMem_start_adr() {
		return mem_start_adr;
	}

	/**
	 * Same byte-order rule as setMax_memory, so it also depends on setBigEndian having run first.
	 */
	public void setMem_start_adr(int H, int L) {
		if(isBigEndian()){
			mem_start_adr = (H*256) + L;
		}
		else{
			mem_start_adr = (L*256) + H;
		}
	}

	public int getMax_user() {
		return max_user;
	}
	public void setMax_user(int max_user) {
		this.max_user = max_user;
	}
	public boolean isWriteInitial() {
		return writeInitial;
	}
	public void setWriteInitial(boolean writeInitial) {
		this.writeInitial = writeInitial;
	}
	public boolean isRealTime() {
		return realTime;
	}
	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public int getCurUser() {
		return curUser;
	}

	/**
	 * An invalid index leaves curUser unchanged, which is 0 when called from the constructor.
	 */
	public void setCurUser(int curUser) {
		if(curUser == 0 || curUser > max_user){
			setValided(false);
		}else{
			this.curUser = curUser;
		}
		
	}

	public int getOperationMode() {
		return operationMode;
	}

	public void setOperationMode(int code) {
		// Keeps the top three bits: code 0xB5 masks to 0xA0, and shifting right by 5 gives 5.
		this.operationMode = (code&0xE0) >> 5;
	}

	public boolean isLastMemoryMode() {
		return isLastMemoryMode;
	}

	public void setLastMemoryMode(boolean isLastMemoryMode) {
		this.isLastMemoryMode = isLastMemoryMode;
	}

	public boolean isCardMode() {
		return isCardMode;
	}

	public void setCardMode(boolean isCardMode) {
		this.isCardMode = isCardMode;
	}

}
