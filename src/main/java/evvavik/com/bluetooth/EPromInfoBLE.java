/*
 * Parses a device info byte array into a product PID, a memory layout, user numbers and mode
 * flags. The constructor maps the high nibble of byte 1 to a PID, and that choice sets validity.
 * For every PID except KL, it then decodes bytes 2 to 9 through the setters. Order matters: the
 * endian flag is set before the two 16-bit values are combined, and the user count is set before
 * the current user, because each later setter reads the earlier field. Any failure leaves
 * isValided false, so check it before trusting the other fields.
 */
package evvavik.com.bluetooth;

import android.util.Log;

import evvavik.PID;
import evvavik.com.nfc.Helper;

public class EPromInfoBLE {

	private int max_memory = 0;
	private int max_user = 0;
	private int operationMode = 0;
	private int curUser = 0;
	private int device_type = 0;
	
	/**
	 * Byte order for the two-byte fields: true means the first byte of each pair is the high byte.
	 */
	private boolean BigEndian = false;
	
	//ePROM Address to start.
	private int mem_start_adr = 0;
	private boolean isValided = false;

	private PID curPID=PID.NULL;
	
	private boolean isLastMemoryMode = false;
	private boolean writeInitial = false;
	private boolean realTime = false;
	private boolean isCardMode = false;
	
	/**
	 * A null or one-byte source gives PID.NULL and an invalid object without reading further.
	 */
	public EPromInfoBLE(byte[] source){
		Log.i("Curry_KP_6525","info: "+Helper.getHexStr(source));
		if(null == source || source.length<=1){
			setCurPID(PID.NULL);
			setValided(false);
			return;
		}
		int[] unsignedBytes = new int[source.length];
		
		setValided(source[0] == 0x02);

		for(int x=0;x<source.length;x++){
			// Masking to 0..255 keeps bytes such as 0x9A from turning negative when widened to
			// int.
			unsignedBytes[x] = source[x]&0xff;
			System.out.println(String.format("0X%2X", unsignedBytes[x]));
		}
		
		// Integer division by 16 takes the high nibble: 0x35 gives 3, so KP, while 0xA0 gives 10,
		// which falls to default and marks the data invalid.
		switch(unsignedBytes[1]/16){
		case 0x01:setCurPID(PID.KD);setValided(true);break;
		case 0x02:setCurPID(PID.KI);setValided(true);break;
		case 0x03:setCurPID(PID.KP);setValided(true);break;
		case 0x04:setCurPID(PID.KG);setValided(true);break;
		case 0x05:setCurPID(PID.KN);setValided(true);break;
		case 0x06:setCurPID(PID.KL);setValided(true);break;
		case 0x07:setCurPID(PID.KB);setValided(true);break;
		case 0x08:setCurPID(PID.OUWATCH);setValided(true);break;
		case 0x09:setCurPID(PID.HOSPITAL);setValided(true);break;
		default:setCurPID(PID.NULL);setValided(false);break;
		}
		
		if(isValided){
			switch(getCurPID()){
			case KL:
				System.out.println("KEY LOCK");
				// KL reads only byte 2, and keeps the whole byte rather than its low nibble.
				if(unsignedBytes.length>2) setDevice_type(unsignedBytes[2]); else setValided(false);
				
				break;
			default:
				try{
					// Bit 4 of the mode byte selects the byte order, for example 0x5A has it set,
					// so the pairs below are read big-endian.
					setBigEndian((unsignedBytes[6] & 16) == 16);
					setOperationMode(unsignedBytes[6]);
					setMax_memory(unsignedBytes[3], unsignedBytes[4]);
					setMem_start_adr(unsignedBytes[7], unsignedBytes[8]);
					setMax_user(unsignedBytes[5]);
					setDeviceFuncMode(unsignedBytes[6]&15);
					setCurUser(unsignedBytes[9]);
					setDevice_type(unsignedBytes[2]%16);
				}catch(Exception e){
					setValided(false);
					return;
				}
				break;
			}
		}
	}

	/**
	 * <h1> void setDeviceFuncMode(int source) </h1>
	 * 
	 * @param source low 4 bits of the mode byte
	 */
	private void setDeviceFuncMode(int source) {
		setRealTime(((source & 8) == 8));
		setWriteInitial(((source & 4) == 4));
		// Inverted sense: last-memory mode is on when bit 1 is clear, so 0xA (bit 1 set) gives
		// false.
		setLastMemoryMode(((source & 2) == 0));
		setCardMode(((source & 1) == 1));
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
		this.BigEndian = bigEndian;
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

	public void setMax_memory(int max_memory) {
		this.max_memory = max_memory;
	}

	/**
	 * Set max memory size with bytes buffer.
	 * @param lsb
	 * @param msb
	 */
	public void setMax_memory(int lsb, int msb) {
		// In big-endian mode the lsb argument is used as the high byte: bytes 0x10, 0x01 give 272
		// little-endian and 4097 big-endian.
		if(isBigEndian()){
			max_memory=lsb*256+msb;
		}else{
			max_memory=msb*256+lsb;
		}
	}
	
	/**
	 * ePROM Address.
	 */
	public int getMem_start_adr() {
		return mem_start_adr;
	}

	/**
	 * ePROM Address.
	 * @param first
	 * @param second
	 */
	public void setMem_start_adr(int first,int second) {
		// Same pairing as setMax_memory: bytes 0x00, 0x20 give 8192 little-endian and 32
		// big-endian.
		if(isBigEndian()){
			this.mem_start_adr=first*256+second;
		}else{
			this.mem_start_adr=second*256+first;
		}
		
	}
	
	/**
	 * <h1> int getMax_user() </h1>
	 */
	public int getMax_user() {
		return max_user;
	}

	/**
	 * <h1> void setMax_user(int max_user) </h1>
	 * @param max_user
	 */
	public void setMax_user(int max_user) {
		this.max_user = max_user;
	}

	/**
	 * <h1> boolean isWriteInitial() </h1>
	 */
	public boolean isWriteInitial() {
		return writeInitial;
	}

	/**
	 * <h1> void setWriteInitial(boolean writeInitial) </h1>
	 * @param writeInitial
	 */
	public void setWriteInitial(boolean writeInitial) {
		this.writeInitial = writeInitial;
	}

	/**
	 * <h1> boolean isRealTime() </h1>
	 */
	public boolean isRealTime() {
		return realTime;
	}

	/**
	 * <h1> void setRealTime(boolean realTime) </h1>
	 * @param realTime
	 */
	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public int getCurUser() {
		return curUser;
	}

	public void setCurUser(int curUser) {
		// A current user of 0, or one above max_user, marks the whole info invalid and leaves
		// curUser unchanged. With max_user 4, a user byte of 5 fails.
		if(curUser==0 || curUser > max_user){
			setValided(false);
			return;
		}
		
		this.curUser = curUser;
	}

	/**
	 * <h1>int getOperationMode() </h1>
	 */
	public int getOperationMode() {
		return operationMode;
	}

	/**
	 * <h1>void setOperationMode(int source) </h1>
	 * @param source mode byte; the top 3 bits are the operation mode
	 */
	public void setOperationMode(int source) {
		// Keeps bits 5 to 7, giving 0 to 7: 0x5A masks to 0x40, which shifts to 2.
		this.operationMode =  (source &0xE0)>>5;
	}
	
	/**
	 * <h1>boolean isLastMemoryMode() </h1>
	 */
	public boolean isLastMemoryMode() {
		return isLastMemoryMode;
	}

	/**
	 * <h1>void setLastMemoryMode(boolean isLastMemoryMode) </h1>
	 * @param isLastMemoryMode
	 */
	public void setLastMemoryMode(boolean isLastMemoryMode) {
		this.isLastMemoryMode = isLastMemoryMode;
	}

	/**
	 * <h1>boolean isCardMode() </h1>
	 */
	public boolean isCardMode() {
		return isCardMode;
	}

	/**
	 * <h1>void setCardMode(boolean isCardMode) </h1>
	 * @param isCardMode
	 */
	public void setCardMode(boolean isCardMode) {
		this.isCardMode = isCardMode;
	}
}
