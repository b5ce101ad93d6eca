/*
 * Decodes a reading packet of at least nine bytes into a raw temperature, a validity flag, an
 * optional timestamp and a type code. The constructor does all the work on bytes widened to
 * unsigned ints. The temperature is big-endian in bytes 7 and 8, so 0x0E and 0x42 give 14*256+66 =
 * 3650.
 */
package evvavik.data.fromat;

import java.util.Date;

public class TptFormat
{
	private int temperature = 0;
	private boolean isValided = false;
	private boolean isValidedDate = false;
	private int type = 0;
	private Date date = new Date();
	public TptFormat ( byte[] data)
	{
		//for convert from -128~127 to 0~255 
		int i[] = new int[data.length];
		for ( int n = 0; n < data.length; n++)
			i[n] = data[n] & 0xff;
		
		//compute temperature
		setTemperature( i[7] * 256 + i[8] );
		
		// && binds before ||, so the reading is invalid when bytes 7 and 8 are both 0x00 or both
		// 0xFF, or when byte 0 is nonzero.
		if(   i[7]==i[8]&&( i[8]==0 || i[8]==255)  ||data[0]!=0  )
			setValided(false);
		else
			setValided(true);

        // If this check fails, date keeps its construction-time value. Byte 1 counts years from
        // 2000.
        if( i[2] > 0 && i[2] < 13 && i[3] > 0 && i[3] < 32 &&  i[4] < 24 &&  i[5] < 60&&data[0]==0 )
        {
            final Date date = new Date ();
            // Setting day 1 first stops lenient Date rollover from shifting the month when today's
            // day does not exist in the target month.
            date.setDate(1);
            date.setYear(i[1]+100 );// date.year - 1900
            date.setMonth( i[2] - 1);//date.month // 0-11
            date.setDate(i[3]);
            date.setHours( i[4]);
            date.setMinutes( i[5] & 0x7f );
            setDate(date);
            setValidedDate(true);
        }
        else
        {
            setValidedDate(false);
        }

		// Takes the low nibble of byte 6.
		setType( i[6] % 16 );
	}
	public int getTemperature()
	{
		return temperature;
	}
	public void setTemperature(int temperature)
	{
		this.temperature = temperature;
	}
	public boolean isValided()
	{
		return isValided;
	}
	public void setValided(boolean isValided)
	{
		this.isValided = isValided;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public boolean isValidedDate()
	{
		return isValidedDate;
	}
	public void setValidedDate(boolean isValidedDate)
	{
		this.isValidedDate = isValidedDate;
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
