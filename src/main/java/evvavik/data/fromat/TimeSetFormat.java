/*
 * Fills a shared static 24-byte buffer with the current local time and a flag bit, and returns
 * that same array rather than a copy.
 */
package evvavik.data.fromat;

import java.util.Date;

/** Command & Data Type */
public class TimeSetFormat
{
	private static byte data[] = new byte[24];
	/**
	 * A replacement buffer shorter than 24 bytes makes getData and setCmd throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void setData ( byte [] data )
	{
		TimeSetFormat.data = data;
	}
	public static byte [] getData ()
	{
		Date date = new Date ();
		data[0] = (byte)(date.getYear()-100);// date.year - 1900
		data[1] = (byte)(date.getMonth() + 1);//date.month 0-11
		data[2] = (byte)(date.getDate());  
		data[3] = (byte)(date.getHours());
		data[4] = (byte)(date.getMinutes());
		data[5] = (byte)(date.getSeconds());
		// OR leaves bit 0x40 set across every later call.
		data[23] |= 0x40;
		return data;
	}
	public static void setCmd ( byte cmd )
	{
		data[16] = cmd;
	}
	
	
}
