/*
 * Decodes one UART glucose frame into mg/dL, mmol/L, a meal flag and a timestamp whose seconds
 * come from the caller. A frame is accepted only when byte 0 is 0x2d or 0x2A and byte 6 is 0x41;
 * otherwise, and for null input, it is marked invalid and the values keep their defaults.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.nfc.Helper;

public class KgFormat_uart {
	private int MG_DL;
	private int MMOL_L;
	private int AC_PC;
	private Date date;
	private boolean isMG_DL=false;
	public KgFormat_uart(byte[] data,int sec) {
		// isValided is declared further down but, as a field, can be assigned here.
		isValided = false;
		date = new Date();
		if(data!=null){
			Log.i("KgFormat_uart","data:"+Helper.ConvertHexByteArrayToString(data));
			if( (data[0]==0x2d||data[0]==0x2A) && data[6]==0x41){
				setValided(true);
				// A clear bit 1 in byte 1 means the reading is in mg/dL; bit 0 is the meal flag.
				isMG_DL=(data[1]&0x02)==0?true:false;
				AC_PC=data[1]&0x01;
				Log.i("KgFormat_uart","Scale: "+(int)data[1]);
				Log.i("KgFormat_uart","isMG_DL: "+(data[1]&0x02));
				// Byte 4 is the high byte and byte 2 the low byte, times 10. For example,
				// 0x00,0x0C gives 120, which the other unit derives by dividing by 18 (6) or
				// multiplying by 18.
				int int_value=((data[4]&0xFF)*256+(data[2]&0xFF))*10;
				if(isMG_DL){
					setMG_DL(int_value);
					setMMOL_L(int_value/18);
				}else{
					setMG_DL(int_value*18);
					setMMOL_L(int_value);
				}
				Log.i("KgFormat_uart","mgl:"+int_value+", MG_DL: "+MG_DL+", MMOL_L: "+MMOL_L+", isMG_DL:"+isMG_DL);
				Date measureDate = new Date();
				measureDate.setDate(1);
				// Date fields come from bytes 11, 9, 3, 5 and 7 and are read signed, without
				// masking.
				measureDate.setYear(data[11]+100);
				measureDate.setMonth(data[9]-1);
				measureDate.setDate(data[3]);
				measureDate.setHours(data[5]);
				measureDate.setMinutes((data[7]));
				measureDate.setSeconds(sec);
				setDate(measureDate);
				Log.i("KgFormat_uart","date:"+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(measureDate));
				Log.i("KgFormat_uart","---------------------------");
				setValided(true);
			}else{
				setValided(false);
			}
		}else{
			setValided(false);
		}
	}
	private boolean isValided;

	public void setMG_DL(int gl){
		MG_DL=gl;
	}
	public int getMG_DL() {
		return MG_DL;
	}
	
	public void setMMOL_L(int gl){
		MMOL_L=gl;
	}

	public int getMMOL_L() {
		return MMOL_L;
	}
	
	public boolean isMG_DL(){
		return isMG_DL;
	}

	public int getAC_PC() {
		return AC_PC;
	}



	public boolean isValided()
	{
		return isValided;
	}
	public void setValided(boolean isValided)
	{
		this.isValided = isValided;
	}
	public Date getDate()
	{
		return date;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}
	

}
