/*
 * Decodes fixed-layout byte records read from a card into patient identity fields and four kinds
 * of timestamped readings (kp, kd, ks, kg). Each setter parses one record at fixed offsets, and
 * most skip byte 0. setMeasureday should run before the reading setters: each reading copies the
 * shared date field and overlays its own hour and minute, so without it they fall back to the time
 * of construction. Parse errors are caught; some setters then null their field, while others keep
 * the previous values.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import evvavik.com.mat.AnalyticInfo;
import evvavik.com.nfc.Helper;

public class Kp7800Format {
	private Date birthday = new Date();
	private Date kpMday = new Date();
	private Date kdMday = new Date();
	private Date ksMday = new Date();
	private Date kgMday = new Date();
	/**
	 * Measurement day written by setMeasureday. Reading setters copy it as the base for their
	 * timestamps and never modify it directly.
	 */
	private Date date = new Date();
	private String mDccSn = null;
	private String cardId;
	private String Name;
	private boolean kd_unit;
	private int kg_acpc;
	private int ks_bmi;
	private int birth_year;
	private int birth_month;
	private int birth_day;
	
	private int measure_year;
	private int measure_month;
	private int measure_day;
	
	private boolean had_kg;
	private boolean had_kd;
	private boolean had_ks;
	private boolean had_kp;
	private int kp_measure_hr;
	private int kp_measure_min;
	private int kd_measure_hr;
	private int kd_measure_min;
	private int ks_measure_hr;
	private int ks_measure_min;
	private int kg_measure_hr;
	private int kg_measure_min;
	private int kp_sys;
	private int kp_dia;
	private int kp_pulse;
	private int kp_ipd;
	private int kd_data;
	private int kd_type;
	private int ks_data;
	private int kg_data;
	private String rocId;
	public String getCardId(){
		return cardId;
	}
	/**
	 * Copies len bytes starting at data[1] and decodes them as UTF-8. If data holds fewer than
	 * len+1 bytes, arraycopy throws and cardId becomes null.
	 */
	public void setCardId(byte[] data,int len){
		byte[] test = new byte[len];
		try {
			System.arraycopy(data, 1, test, 0, len);
			cardId = new String(test, "UTF-8");
		} catch (Exception e) {
			cardId=null;
			e.printStackTrace();
		}
		
	}
	public String getName(){
		return Name;
	}
	public void setName(byte[] data,int len){
		Log.d("Curry7800", "name: " + Helper.getHexStr(data));
		AnalyticInfo.FcmWrite("Origin", Helper.getHexStr(data));
		byte[] test = new byte[len];
		System.arraycopy(data, 1, test, 0, len);
		
		// The name ends at the first Big5 full-width space or null byte pair
		int zeroIndex = len;
		// Only even offsets are checked, so a terminator pair starting at an odd offset is not
		// found. With no terminator, zeroIndex stays len. Example: len 6 with 0xA1,0x40 at offsets
		// 2 and 3 gives zeroIndex 2, keeping one two-byte character.
		for (int i = 0; i < (len/2); i++) {
			if(((test[i*2] & 0x00ff) == 0xa1   && test[i*2+1] == 0x40)
					|| ((test[i*2] & 0x00ff) == 0x0 && test[i*2+1] == 0x0)) {
				zeroIndex = i * 2;
				break;
			}
		}
		test = new byte[zeroIndex];
		
		try {
			// Copies again from the source array at offset 1, so test holds exactly the bytes
			// before the terminator.
			System.arraycopy(data, 1, test, 0, zeroIndex);
			Name = new String(test, "Big5");
			AnalyticInfo.FcmWrite(Name, Helper.getHexStr(test));
			// The byte is widened to int, so this matches only a byte of 0xFF. Any such byte
			// discards the decoded name.
			for(int i = 0; i< zeroIndex; i++) {
				if(test[i] == 0xffffffff) {
					Name = null;
					return;
				}
			}
		} catch (Exception e) {
			Name = null;
			System.out.println("Name err ");
		}
	}
	public Date getBirthday(){
		return birthday;
	}
	public String getBirthdayStr(){
		return new SimpleDateFormat("yyyy-MM-dd").format(birthday);
	}
	public void setBirthday(byte[] data,int len){
		byte[] date_bc=new byte[3];
		byte[] date_bm=new byte[2];
		byte[] date_bd=new byte[2];
		try {
			// Layout is three ASCII digits for the year at bytes 1-3, then two each for the month
			// (4-5) and day (6-7). Example: "0790315" gives 79+1911 = 1990, month 3, day 15.
			// Non-digit bytes make valueOf throw, which sets birthday to null.
			System.arraycopy(data, 1, date_bc, 0, 3);
			System.arraycopy(data, 4, date_bm, 0, 2);
			System.arraycopy(data, 6, date_bd, 0, 2);
			
			// Year is stored in the ROC calendar
			birth_year = Integer.valueOf(new String(date_bc,"UTF-8")).intValue()+1911;
			birth_month =  Integer.valueOf(new String(date_bm,"UTF-8")).intValue();
			birth_day =  Integer.valueOf(new String(date_bd,"UTF-8")).intValue();
			System.out.println(birth_year+" "+birth_month+" "+birth_day);	
			birthday=new Date();
			// Setting the day to 1 first stops today's day, such as 31, from rolling the date into
			// the next month when the month changes. The real day is applied last.
			birthday.setDate(1);
			birthday.setYear(birth_year-1900);
			birthday.setMonth(birth_month-1);
			birthday.setDate(birth_day);
		} catch (Exception e) {
			birthday = null;
			System.out.println("Birthday err ");
		}
		
	}
	public void setMeasureday(byte[] data,int len){
		try {
			// These bytes are raw binary values, not ASCII digits; the year is offset from 2000.
			// Byte 4 holds presence flags: 0x01 kg, 0x02 ks, 0x04 kd, 0x08 kp.
			measure_year = Integer.valueOf((data[1] & 0xff)+"").intValue()+2000;
			measure_month =  Integer.valueOf((data[2] & 0xff)+"").intValue();
			measure_day =  Integer.valueOf((data[3] & 0xff)+"").intValue();
			System.out.println(measure_year+" "+measure_month+" "+measure_day);	
			setHad_kg((data[4] & 0x01) == 0x01);
			setHad_kp((data[4] & 0x08) == 0x08);
			setHad_ks((data[4] & 0x02) == 0x02);
			setHad_kd((data[4] & 0x04) == 0x04);
			
			// January 1st is treated as unset and replaced by today
			if(measure_month == 1 && measure_day == 1) {
				Calendar c = Calendar.getInstance();
				measure_year = c.get(Calendar.YEAR);
				measure_month = c.get(Calendar.MONTH) + 1;
				measure_day = c.get(Calendar.DAY_OF_MONTH);
			}
			// The Date starts from new Date(), so the current time of day is carried into the
			// measurement day and into every reading timestamp derived from it.
			Date measureday=new Date();
			measureday.setDate(1);
			measureday.setYear(measure_year-1900);
			measureday.setMonth(measure_month-1);
			measureday.setDate(measure_day);
			setDate(measureday);
		} catch (Exception e) {
			Name = null;
			System.out.println("Birthday err ");
		}
		
	}
	public String getRocId() {
		return rocId;
	}
	/**
	 * data[2] must be an ASCII uppercase letter, since subtracting 65 indexes the alphabet. Byte 3
	 * either yields two nibble digits, or a letter chosen by high nibble minus 3 plus the low
	 * nibble. Example: 0x45 gives "B5". Bytes 4-6 each add two nibble digits, and byte 7 adds only
	 * its high nibble. Exceptions are swallowed, leaving rocId unchanged.
	 */
	public void setRocId(byte[] data,int len) {
		char abcArray[]={'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z'};
		try {
			StringBuilder builder = new StringBuilder();
			builder.append(abcArray[data[2]-65]);
			if(data[3]/0x10 <= 2)
				builder.append(""+(data[3] &0xff)/16 + (data[3] &0xff)%16);
			else
				builder.append(""+abcArray[(data[3]&0xff)/0x10-0x03] + (data[3] &0xff)%0x10);
			
			builder.append(""+(data[4] &0xff)/16 + (data[4] &0xff)%16);
			builder.append(""+(data[5] &0xff)/16 + (data[5] &0xff)%16);
			builder.append(""+(data[6] &0xff)/16 + (data[6] &0xff)%16);
			builder.append(""+((data[7] &0xff)/16));

			rocId = builder.toString();
			System.out.println(rocId);
		} catch (Exception e) {
		}
		
	}
	/**
	 * Byte 1 is the hour. Byte 2 holds the minute in its low 7 bits and the kp_ipd flag in its top
	 * bit. Bytes 3-5 are unsigned systolic, diastolic and pulse values from 0 to 255.
	 */
	public void setKpData(byte[] data,int len){
		try {
			kp_measure_hr = data[1] & 0xff;
			kp_measure_min = data[2] & 0x7f;
			kp_sys =  data[3] & 0xff;
			kp_dia = data[4]  & 0xff;
			kp_pulse = data[5] & 0xff;
			kp_ipd = (data[2] & 0x80) == 0x80 ? 1 : 0;
			// A copy is passed because setKpMday changes the Date it receives. Passing date itself
			// would overwrite the shared measurement day's time.
			setKpMday(new Date(date.getTime()), kp_measure_hr, kp_measure_min);
			Log.i("Hospital", kp_measure_hr+" "+kp_measure_min+" "+ kp_sys+"  "+kp_dia+" "+kp_pulse+"  "+kp_ipd);

		} catch (Exception e) {
		}
	}
	public void setKdData(byte[] data,int len){
		try {
			kd_measure_hr = Integer.valueOf(data[2]&0xff);
			kd_measure_min =  Integer.valueOf(data[3]&0xff);
			kd_unit =  (data[4]&0x01) == 1;
			// The value is stored in tenths: byte 5 times 10 plus byte 6. Example: 5 and 3 give
			// 53, printed as 5.3. Bit 0 of byte 4 selects the unit.
			kd_data = Integer.valueOf(data[5]&0xff).intValue()*10+Integer.valueOf(data[6]&0xff).intValue();
			setKdMday(new Date(date.getTime()), kd_measure_hr, kd_measure_min);
			System.out.println(kd_measure_hr+" "+kd_measure_min+" "+ kd_unit +" "+(double)kd_data/10);
		} catch (Exception e) {
		}
	}
	public void setKsData(byte[] data,int len){
		try {
			ks_measure_hr = Integer.valueOf(data[3]&0xff)  ;
			ks_measure_min =  Integer.valueOf(data[4]&0xff);
			// Bytes 3-4 give the time, and the value in tenths comes from bytes 6 and 7; byte 5 is
			// not read.
			ks_data = Integer.valueOf(data[6]&0xff).intValue()*10+Integer.valueOf(data[7]&0xff).intValue();
			setKsMday(new Date(date.getTime()), ks_measure_hr, ks_measure_min);
			System.out.println("Ks"+"  "+ks_measure_hr+" "+ks_measure_min+"  "+ (double)ks_data/10);
		} catch (Exception e) {
		}
	}
	public void setKgData(byte[] data,int len){
		try {
			kg_measure_hr = Integer.valueOf(data[4]&0xff);
			kg_measure_min =  Integer.valueOf(data[5]&0xff);
			// Big-endian 16-bit value from bytes 7 and 8. Example: 0x01,0x2C gives 256+44 = 300.
			// Bit 0 of byte 6 is stored as kg_acpc.
			kg_data = (Integer.valueOf(data[7]&0xff).intValue()<<8)+Integer.valueOf(data[8]&0xff);
			kg_acpc = data[6] & 0x01;
			setKgMday(new Date(date.getTime()), kg_measure_hr, kg_measure_min);
			System.out.println("Kg"+"  "+kg_measure_hr+" "+kg_measure_min+"  "+ kg_data+" "+ data[6]);
		} catch (Exception e) {
		}
	}
	public int getKp_sys() {
		return kp_sys;
	}
	
	public int getKp_dia() {
		return kp_dia;
	}
	public int getKp_pulse() {
		return kp_pulse;
	}
	public int getKp_ipd() {
		return kp_ipd;
	}
	public int getKd_data() {
		return kd_data;
	}
	public int getKs_data() {
		return ks_data;
	}
	public int getKg_data() {
		return kg_data;
	}
	public boolean isHad_kg() {
		return had_kg;
	}
	public void setHad_kg(boolean had_kg) {
		this.had_kg = had_kg;
	}
	public boolean isHad_kd() {
		return had_kd;
	}
	public void setHad_kd(boolean had_kd) {
		this.had_kd = had_kd;
	}
	public boolean isHad_ks() {
		return had_ks;
	}
	public void setHad_ks(boolean had_ks) {
		this.had_ks = had_ks;
	}
	public boolean isHad_kp() {
		return had_kp;
	}
	public void setHad_kp(boolean had_kp) {
		this.had_kp = had_kp;
	}
	public int getKd_type() {
		return kd_type;
	}
	public void setKd_type(int kd_type) {
		this.kd_type = kd_type;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Date getKpMday() {
		return kpMday;
	}
	/**
	 * Mutates the given Date in place, so seconds and milliseconds stay those of the base date.
	 * Until setKpData runs, kpMday keeps its construction-time value.
	 */
	public void setKpMday(Date kpMday,int hr,int min) {
		kpMday.setHours(hr);
		kpMday.setMinutes(min);
		this.kpMday = kpMday;
	}
	public Date getKdMday() {
		return kdMday;
	}
	public void setKdMday(Date kdMday,int hr,int min) {
		kdMday.setHours(hr);
		kdMday.setMinutes(min);
		this.kdMday = kdMday;
	}
	public Date getKsMday() {
		return ksMday;
	}
	public void setKsMday(Date ksMday,int hr,int min) {
		ksMday.setHours(hr);
		ksMday.setMinutes(min);
		this.ksMday = ksMday;
	}
	public Date getKgMday() {
		return kgMday;
	}
	public void setKgACPC(int acpc){
		this.kg_acpc = acpc;
	}
	public int getKgACPC(){
		return kg_acpc;
	}
	public void setKgMday(Date kgMday,int hr,int min) {
		kgMday.setHours(hr);
		kgMday.setMinutes(min);
		this.kgMday = kgMday;
	}
	public int getKs_bmi() {
		return ks_bmi;
	}
	public void setKs_bmi(int ks_bmi) {
		this.ks_bmi = ks_bmi;
	}
	public String getDccSn() {
		return mDccSn;
	}
	public void setDccSn(String dccSn) {
		this.mDccSn = dccSn;
	}
	
}
