/*
 * Holds one saved value keyed by a resource id, and each constructor fills a different subset: a
 * time, a date, a date and time together with a second resource id, or a unit string. Fields a
 * constructor leaves unset keep their zero or null defaults. alarmString and dateString render the
 * numbers with the time and date patterns held in ProductRef.
 */
package evvavik.com.frame;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.ProductRef;

public class SaveDataBase {
	private int id;
	private int resid;
	private String unit;									//unit
	private int hour;
	private int minute;
	private int year;
	private int month;
	private int day;
	private int select;
	private int resSetid;

	/**
	 * Three or more values are read as year, month, day, and fewer as hour and minute, so at least
	 * two are needed.
	 */
	public SaveDataBase(int resId, int[] value) {
		resid = resId;
		if(value.length > 2)
		{
			year = value[0];
			month = value[1];
			day = value[2];
		}
		else
		{
			hour = value[0];
			minute = value[1];
		}
	}

	public SaveDataBase(int resId, int[] value, boolean test) {
		resid = resId;
		hour = value[0];
		minute = value[1];
	}

	public SaveDataBase(int resId) {
		resid = resId;
	}

	public SaveDataBase(int resId, int resIdSet) {
		resid = resId;
		resSetid = resIdSet;
	}
	
	/**
	 * Row 0 must hold {year, month, day} and row 1 {hour, minute}; a shorter row throws.
	 */
	public SaveDataBase(int resId, int resIdSet, int[][] value) {
		resid = resId;
		resSetid = resIdSet;
		year = value[0][0];
		month = value[0][1];
		day = value[0][2];

		hour = value[1][0];
		minute = value[1][1];
	}

	public SaveDataBase(int resId, boolean WOW) {
		resid = resId;
	}
	
	public SaveDataBase(int resId, String unitStr) {
		resid = resId;
		unit = unitStr;
	}

	public int getResId()
	{
		return this.resid;
	}
	
	public void setHour(int value)
	{
		this.hour = value;
	}
	
	public int getHour()
	{
		return this.hour;
	}
	
	public void setMinute(int value)
	{
		this.minute = value;
	}
	
	public int getMinute()
	{
		return this.minute;
	}

	public void setYear(int value)
	{
		this.year = value;
	}
	
	public int getYear()
	{
		return this.year;
	}

	public void setMonth(int value)
	{
		this.month = value;
	}
	
	public int getMonth()
	{
		return this.month;
	}

	public void setDay(int value)
	{
		this.day = value;
	}
	
	public int getDay()
	{
		return this.day;
	}
	
	public void setSelect(int value)
	{
		this.select = value;
	}
	
	public int getSelect()
	{
		return this.select;
	}
	
	public String alarmString(Context appCxt)
	{
		SimpleDateFormat myFmt24 = new SimpleDateFormat(ProductRef.TIME_FORMAT);
		Date myDate = new Date();
				
		myDate.setHours(hour);
		myDate.setMinutes(minute);
		return myFmt24.format(myDate);
	}
	
	public String dateString(Context appCxt)
	{
		SimpleDateFormat myFmtDate=new SimpleDateFormat(ProductRef.DATE_FORMAT);
		Date myDate=new Date();

		// Day 1 first, so changing year and month cannot roll over from a day the target month
		// lacks, such as the 31st into a 30-day month; Date counts years from 1900 and months from
		// zero.
		myDate.setDate(1);
		myDate.setYear(year-1900);
		myDate.setMonth(month-1);
		myDate.setDate(day);
		
		return myFmtDate.format(myDate);
	}
	/**
	 * Shifts the id to count from one, so id 0 gives "1".
	 */
	public String idString()
	{
		return (id+1)+"";
	}
	
	public String unitString()
	{
		return unit;
	}

	public int getResSetid() {
		return resSetid;
	}

	public void setResSetid(int resSetid) {
		this.resSetid = resSetid;
	}
}
