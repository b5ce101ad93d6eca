/*
 * Maps a single product code byte to a KD device type and validity, extending EPromInfo so callers
 * can read it like a parsed device block.
 */
package evvavik.ou21010518;

import android.util.Log;

import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class RFCInfo extends EPromInfo
{
	public static byte Check;
	private int productPageType;
	private String productName = null;

	/**
	 * Gives an invalid instance with all EPromInfo defaults.
	 */
	public RFCInfo()
	{
		this.setValided(false);
	}

	public RFCInfo(byte PI)
	{
		Log.d("NF", "RFCInfo PI: " + PI);
		this.setValided(true);
		// Codes 0x01–0x08 and 0x0E map to a KdRef.MODE ordinal, and any other code clears
		// isValided.
		switch (PI) {
			case 0x01:
				this.setDevice_type(KdRef.MODE.AMBIENT.ordinal());
				setProductName("KD-3000");
				break;
			case 0x02:
				this.setDevice_type(KdRef.MODE.AXILLARY.ordinal());
				setProductName("KD-3120");
				break;
			case 0x03:
				this.setDevice_type(KdRef.MODE.FOREHEAD.ordinal());
				setProductName("KD-3110");
				break;
			case 0x04:
				this.setDevice_type(KdRef.MODE.LIQUID.ordinal());
				setProductName("KD-3020");
				break;
			case 0x05:
				this.setDevice_type(KdRef.MODE.ANIMMAL.ordinal());
				setProductName("KD-3130");
				break;
			case 0x06:
				this.setDevice_type(KdRef.MODE.PACIFIER.ordinal());
				setProductName("KD-3130");
				break;
			case 0x07:
				this.setDevice_type(KdRef.MODE.HOTWATER.ordinal());
				setProductName("KD-3030");
				break;
			case 0x08:
				this.setDevice_type(KdRef.MODE.EAR.ordinal());
				setProductName("KD-3170");
				break;
			case 0x0E:
				this.setDevice_type(KdRef.MODE.OUTSIDE_HUMIDITY.ordinal());
				setProductName("KD-3033");
				break;
			default:
				this.setValided(false);
				break;
		}
		Log.d("NF", "RFCInfo: " + PI + " " + isValided());
		// Only valid codes set curPID to KD and the product page type. The early return also skips
		// the static assignment below.
		if (isValided()) {
			this.setCurPID(PID.KD);
			setProductPageType(KdRef.PRODUCT.CBT.ordinal());
		} else {
			return;
		}
		// select_type is a static field, so each valid construction overwrites it for every reader
		// of ProductRef.
		ProductRef.select_type = PID.KD.ordinal();
	}

	public void setProductName(String name) {
		productName = name;
	}

	public void setProductPageType(int type){
		productPageType = type;
	}

	public int getProductPageType(){
		return productPageType;
	}
}
