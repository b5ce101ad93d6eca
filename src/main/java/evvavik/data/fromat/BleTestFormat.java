/*
 * Keeps a fixed eight-byte test pattern and a twelve-byte zero buffer, and checks whether a
 * received frame echoes that pattern.
 */
package evvavik.data.fromat;

import android.util.Log;

public class BleTestFormat {

	private static byte[] data = new byte[]{0x11,0x22,0x33,0x44,0x55,0x66,0x77,(byte) 0x88 };
	private static byte[] claerdata = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0 };

	public static byte[] getData() { return data; }

	// Frames not starting with 0x02 pass; others must carry the test pattern between first and last byte
	public static boolean checkData(byte[] rxdata) 
	{ 
		Log.i("AutoTest", "Data Check OK ");
		try{ 
			
			// An empty or null array throws here and the catch returns false.
			if(rxdata[0]!=0x02)
				return true;
		    
			StringBuilder sb = new StringBuilder();
			// %x on a Byte adds 256 to negatives, so (byte)0x88 prints "88"; the trailing byte is
			// skipped.
			for(int i=1;i<rxdata.length-1;i++)
			    sb.append(String.format("%2x", rxdata[i]));
			
			  if(sb.toString().equals("1122334455667788"))
				  return true;
			  else
				  return false;
		    
		}catch (Exception e) { return false; } 
	}

	public static byte[] getClaerdata() {
		return claerdata;
	}

	public static void setClaerdata(byte[] claerdata) {
		BleTestFormat.claerdata = claerdata;
	}

}
