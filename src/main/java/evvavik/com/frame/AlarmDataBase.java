/*
 * Holds one alarm setting keyed by a resource id, and the constructor overload chosen sets the
 * type code. A value array longer than two gives a date (1), and a shorter one gives a time (2).
 * The three-argument array form gives a time with type 0, the string form a name with type 3, and
 * the boolean and id-only forms types 4 and 5 with no value. alarmString and dateString render the
 * stored numbers as text.
 */
package evvavik.com.frame;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmDataBase {
	private int resid;
	private int type;									//Alarm set: 0. Time, 1. Date, 2. Time, 3. Name
	private int hour;
	private int minute;
	private int year;
	private int month;
	private int day;
	private int select;
	private String nameStr;
	private SimpleDateFormat myFmtDate=new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Needs at least two values; for example {10, 30} stores hour 10 and minute 30 with type 2,
	 * while three or more values are read as year, month, day.
	 */
	public AlarmDataBase(int resId, int[] value) {
		resid = resId;
		if(value.length > 2)
		{
			type = 1;
			year = value[0];
			month = value[1];
			day = value[2];
		}
		else
		{
			type = 2;
			hour = value[0];
			minute = value[1];
		}
	}

	public AlarmDataBase(int resId, int[] value, boolean test) {
		resid = resId;
		hour = value[0];
		minute = value[1];
		type = 0;
	}

	public AlarmDataBase(int resId, int id, String idStr) {
		resid = resId;
		nameStr = idStr;
		type = 3;
	}
	
	public AlarmDataBase(int resId, boolean WOW) {
		resid = resId;
		type = 4;
	}

	public AlarmDataBase(int resId) {
		resid = resId;
		type = 5;
	}

	public int getResId()
	{
		return resid;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setHour(int value)
	{
		hour = value;
	}
	
	public int getHour()
	{
		return hour;
	}
	
	public void setMinute(int value)
	{
		minute = value;
	}
	
	public int getMinute()
	{
		return minute;
	}

	public void setYear(int value)
	{
		year = value;
	}
	
	public int getYear()
	{
		return year;
	}

	public void setMonth(int value)
	{
		month = value;
	}
	
	public int getMonth()
	{
		return month;
	}

	public void setDay(int value)
	{
		day = value;
	}
	
	public int getDay()
	{
		return day;
	}
	
	public void setSelect(int value)
	{
		select = value;
	}
	
	public int getSelect()
	{
		return select;
	}

	public String alarmString(boolean time24)
	{
		// Copies hour and minute into the current moment, so only those two show up; hour 13,
		// minute 5 gives 13:05, or 01:05 with the locale's afternoon marker.
		Date myDate = new Date();
		SimpleDateFormat myFmt = new SimpleDateFormat("hh:mm aa");
		SimpleDateFormat myFmt24= new SimpleDateFormat("HH:mm");
		
		myDate.setHours(hour);
		myDate.setMinutes(minute);
		if(time24)
			return myFmt24.format(myDate);
		else
			return myFmt.format(myDate);
	}
	
	public String dateString()
	{
		Date myDate=new Date();

		// Setting day 1 first stops a rollover: on the 31st, switching to a 30-day month would
		// otherwise carry the date into the next month.
		myDate.setDate(1);
		// Date counts years from 1900 and months from zero, so the stored month runs 1 to 12.
		myDate.setYear(year-1900);
		myDate.setMonth(month-1);
		myDate.setDate(day);
		
		return myFmtDate.format(myDate);
	}
	public String idString()
	{
		return nameStr;
	}
}
