/*
 * Decodes a raw scale frame into body-composition fields. The constructor logs the bytes, widens
 * each one to an unsigned int, and passes the whole buffer to each set method. Each set method
 * reads its own fixed offsets: byte 0 is the type, big-endian pairs hold weight, fat, water, bone,
 * muscle, BMR and BMI, and one byte holds visceral fat.
 */
package evvavik.kb;

import android.util.Log;

import evvavik.com.nfc.Helper;

public class VscaleFormat {
    private static String TAG = "VscaleFormat";
	
	public VscaleFormat(byte[] data) {
		Log.i(TAG, "data " + Helper.getHexStr(data));
		// A null frame leaves every field at its default of zero.
		if (data == null)
			return;
		// The frame needs at least 19 bytes, since setBmi reads index 18; a shorter frame throws
		// ArrayIndexOutOfBoundsException.
		int buffer[] = new int[data.length];
		String  str="";
		for(int i=0;i<data.length;i++) {
			// Masking with 0xFF turns signed bytes into 0..255, so 0x80 reads as 128 rather than
			// -128.
			buffer[i]= data[i]&0xFF;
			str+=String.format("%02X ",(int)buffer[i]);
		}			
		System.out.println(str);
		setType(buffer[0]);
		setBmi(buffer);
		setBmr(buffer);
		setBone(buffer);
		setFat(buffer);
		setMuscle(buffer);
		setVisfat(buffer);
		setWater(buffer);
		setWeight(buffer);
	}
  
	private int Type;
	private int weight;
	private int fat;
	private int water;
	private int bone;
	private int muscle;
	private int visfat;
	private int bmr;
	private int bmi;
	
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int buffer[]) {
		// Big-endian: bytes 0x01 0x2C give 1*256+44 = 300. Weight has no 0xFF check, so it is kept
		// as decoded.
		this.weight = buffer[4]*256+buffer[5];
	}
	
	public int getFat() {
		return fat;
	}

	public void setFat(int buffer[]) {
		this.fat = buffer[6]*256+buffer[7];
		// A high byte of 0xFF, as in 0xFF 0x10 = 65296, is taken as no reading and stored as 0.
		if((buffer[6]&0xFF) == 0xFF)
			fat=0;	
		if(fat==65535)
			fat=0;
	}
	public int getWater() {
		return water;
	}

	public void setWater(int buffer[]) {
		this.water = buffer[8]*256+buffer[9];
		if((buffer[8]&0xFF) ==0xFF)
			water=0;
		if(water==65535)
			water=0;		
	}
	public int getBone() {
		return bone;
	}

	public void setBone(int buffer[]) {
		this.bone = buffer[10]*256+buffer[11];
		if((buffer[10]&0xFF) ==0xFF)
			bone=0;
		if(bone==65535)
			bone=0;
	}	
	
	public int getMuscle() {
		return muscle;
	}

	public void setMuscle(int buffer[]) {
		this.muscle = buffer[12]*256+buffer[13];
		if((buffer[12]&0xFF) ==0xFF)
			muscle=0;
		if(muscle==65535)
			muscle=0;
	}
	
	public int getVisfat() {
		return visfat;
	}

	public void setVisfat(int buffer[]) {
		// Visceral fat is a single byte, so 0xFF (255) is its no-reading marker.
		this.visfat = buffer[14];
		if((buffer[14]&0xFF) ==0xFF)
			visfat=0;
		if(visfat==255)
			visfat=0;
	}
	
	public int getBmr() {
		return bmr;
	}

	public void setBmr(int buffer[]) {
		this.bmr = buffer[15]*256+buffer[16];
		if((buffer[15]&0xFF) ==0xFF)
			bmr=0;
		if(bmr==65535)
			bmr=0;
	}
	
	public int getBmi() {
		return bmi;
	}

	/**
	 * This overload stores a value that is already decoded; the constructor uses the array form.
	 */
	public void setBmi(int bmi) {
		this.bmi = bmi;
	}
	public void setBmi(int buffer[]) {
		this.bmi = buffer[17]*256+buffer[18];
		if((buffer[17]&0xFF) ==0xFF)
			bmi=0;
		if(bmi==65535)
			bmi=0;
	}

}
