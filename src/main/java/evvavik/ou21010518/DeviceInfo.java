/*
 * Decodes a device information block into product id, block length, start block address, app type,
 * user counts and memory size and index. For two product ids it re-reads the bytes in
 * little-endian order. The result is valid only when the final product id lies between 1 and 499.
 */
package evvavik.ou21010518;

public class DeviceInfo 
{
	int[] buf;
    private int pid = 0;
    private int blockLengrh = 0;
    private int startBkAdr = 0;
    private int app_type = 0;
    private int max_users = 0;
    private int cur_user = 0;
    private int max_Mem = 0;
    private int mem_index = 0;
    private boolean isValided;
    
	/**
	 * info needs at least 13 bytes for the two little-endian cases and at least 15 bytes
	 * otherwise; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public DeviceInfo(byte[] info)
	{
		isValided = false;
		int[] buf = new int[info.length];

		// Masking with 0xff turns signed bytes into values from 0 to 255.
		for(int i=0;i<info.length;i++)
			buf[i] = ((info[i] & 0xff));

		// Read big-endian first; the switch below may re-read it. Example: bytes 1 and 2 equal to
		// 1 and 0 give 256, case 256 swaps them to pid 1, and that pid is valid.
		pid = buf[1]*256+buf[2];
		// Integer division, so a value of 10 in byte 9 gives 2.
		blockLengrh = buf[9]/4;
		app_type = buf[10];
		max_users = buf[3];
		cur_user = buf[4];
		switch(pid) {
		case 256: // 0x100, little-endian layout
			pid = buf[2]*256+buf[1];
			startBkAdr = (buf[12]*256 + buf[11])/4;
			max_Mem = buf[5];
			break;
		case 27392: // 0x6b00, little-endian layout
			pid = buf[2]*256+buf[1]; 
			startBkAdr = (buf[12]*256 + buf[11])/4;
			mem_index = buf[8]*256 + buf[7];
			max_Mem = buf[6]*256 + buf[5];
			break;
		default:
			// Big-endian read: bytes 11 and 12 equal to 0 and 64 give 64, and dividing by 4 gives
			// 16.
			startBkAdr = (buf[11]*256 + buf[12])/4;
			mem_index = buf[13]*256 + buf[14];
			max_Mem = buf[5]*256 + buf[6];
			break;
		}
		
		// Both bounds are exclusive, so 0 and 500 are invalid.
		if((pid<500)&&(pid>0))
		{
			setValided(true);
		}
		else
		{
			setValided(false);
		}
	}
	
	
	public int getPID()
	{
		return pid;
	}
	
	public int getBlockLength()
	{
		return blockLengrh;
	}
	
	public int getStartBlockAddress()
	{
		return startBkAdr;
	}

	public int getAppType()
	{
		return app_type;
	}
	
	public int getMax_users()
	{
		return max_users;
	}
	
	public int getCur_user()
	{
		return cur_user;
	}
	
	public int getMax_Mem()
	{
		return max_Mem;
	}
	
	public int getMem_index()
	{
		return mem_index;
	}
	
	public boolean isValided() {
		return isValided;
	}


	public void setValided(boolean isValided) {
		this.isValided = isValided;
	}
	
}
