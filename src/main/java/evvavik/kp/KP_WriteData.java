package evvavik.kp;

import java.util.Date;

public class KP_WriteData {
	
	private static byte[] data = new byte[20];
	public static byte[] getData() {
		return data;
	}
	public static void setCmd(byte cmd) {
		data[0]= cmd;
	}
	public static void setDate(Date d){
		data[4]= (byte)(d.getYear()-100);//year in java starts from 1900
		data[5]= (byte)(d.getMonth()+1);//month in java starts from 0
		data[6]= (byte)d.getDate();//day
		data[7]= (byte)d.getHours();//hour
		data[8]= (byte)d.getMinutes();//minute
		data[9]= (byte)d.getSeconds();//second
	}
	public static void setScreenOn(boolean onOff){
		data[10]= (byte)(onOff ? 1 : 0);//screen on/off
	}
	public static void setUser(int id){
		data[11]= (byte)id;//user id
	}
}
