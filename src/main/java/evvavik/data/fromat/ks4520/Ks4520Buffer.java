/*
 * Decodes a packet of at least 16 bytes into Celsius and Fahrenheit values, a site code, a unit
 * flag and a timestamp. The constructor also sets the global KdRef product and
 * ProductRef.KdRfcType. A null or short packet leaves isValid false, with date and product null.
 */
package evvavik.data.fromat.ks4520;

import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

class Ks4520Buffer
{
	private boolean isValid = true;
	private boolean unit;
	private int digit;
	private int format;
	private int part;
	private int temperature;
	private int tempC;
	private int tempF;
	private Date date;
	private KdRef.PRODUCT product;
	
	public Ks4520Buffer ( byte[] data )
	{
		if(  data == null  || data.length < 16 )
		{
			isValid = false;
		}

		if(isValid)
		{
			// Byte 4 packs the site code in bits 0-3, a digit flag in bit 4, the format in bits
			// 5-6 and the unit flag in bit 7, which reads true when that bit is clear.
			digit = ( ( data[ 4 ] ) >> 4 ) & 0x1 ;
			format = ( ( data[ 4 ] ) >> 5 ) & 0x3 ;
			unit = ( data[ 4 ] & 0x80 ) == 0;
			part = data[4] & 0xf;
			
			final int factor = ( digit == 0 ) ? 10 : 1;
			// temperture data
			setDate( data );

			if ( format == 0 )
			{
				// Little-endian: bytes 0x42 and 0x0E give 3650 and tempF 3650*9/5+3200 = 9770;
				// with digit 0, the factor of 10 turns these into 365 and 977.
				temperature = ( ( data [ 2 ] & 0xff ) * 256 )
						| ( data [ 1 ] & 0xff );
				tempC = temperature;
				tempF = temperature * 9 / 5 + 3200;
			}
			else
			{
				temperature = ( ( data [ 1 ] & 0xff ) * 256 )
					| ( data [ 2 ] & 0xff );
				// Other formats read bytes 1 and 2 big-endian; tempF adds 3200, and tempC is five
				// ninths of the value, rounded.
				tempC = Math.round( temperature * 5f / 9f );
				tempF = temperature + 3200;
			}
			tempC /= factor;
			tempF /= factor;
			
			product = KdRef.PRODUCT.CBT;
			KdRef.setProduct( KdRef.PRODUCT.CBT);
			// Codes 0x3, 0xB and 0xD leave KdRfcType unchanged; only 0x9 switches the product to
			// BBT.
			switch ( part )
			{
			case 0x1 :
				ProductRef.KdRfcType = KdRef.MODE.EAR.ordinal();
				break;
			case 0x6 :
				ProductRef.KdRfcType = KdRef.MODE.AMBIENT.ordinal();
				break;
			case 0x8: 
				ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
				break;
			case 0x9:
				product = KdRef.PRODUCT.BBT;
				KdRef.setProduct( KdRef.PRODUCT.BBT );
				ProductRef.KdRfcType = KdRef.MODE.PERIOD.ordinal();
				break;
			case 0x5:
				ProductRef.KdRfcType = KdRef.MODE.PACIFIER.ordinal();
				break;
			case 0x7:
			case 0xc:
				ProductRef.KdRfcType = KdRef.MODE.ANIMMAL.ordinal();
				break;
			case 0x4:
				ProductRef.KdRfcType = KdRef.MODE.LIQUID.ordinal();
				break;
			case 0x0:
			case 0x2:
				ProductRef.KdRfcType = KdRef.MODE.OBJECT.ordinal();
				break;
			case 0xe:	//external humidity 
				ProductRef.KdRfcType = KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();
				break;
			case 0xf:
				ProductRef.KdRfcType = KdRef.MODE.HOTWATER.ordinal();
				break;
			case 0xa:
				ProductRef.KdRfcType = KdRef.MODE.AXILLARY.ordinal();
				break;
			}
		}
	}
	public int getTempC()
	{
		return tempC;
	}
	public int getTempF()
	{
		return tempF;
	}
	public int getPart()
	{
		return part;
	}
	public KdRef.PRODUCT getProduct()
	{
		return product;
	}

	private void setDate ( byte [] data )
	{
		date = new Date ();
		if ( data.length > 10 )
		{
			date.setDate(1);
			// Uses signed bytes: byte 8 counts years from 2000, byte 9 is the month 1-12, and
			// bytes 3, 5 and 7 give the day, hour and minute.
			date.setYear( data[8] + 100);// date.year - 1900
			date.setMonth( data[9] - 1 );//date.month  // 0-11
			date.setDate (data[3]);
			date.setHours(data[5]);
			date.setMinutes(data[7]);
		}
	}
	public Date getDate()
	{
		return date;
	}
	public boolean isValid()
	{
		return isValid;
	}

	public boolean getUnit()
	{
		return unit;
	}
}
