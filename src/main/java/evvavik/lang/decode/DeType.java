/*
 * Turns a temperature reading in data into ordered audio file paths under the current language
 * directory. It writes a prompt unless the product is NFC, then the hundreds through the shared
 * hundredDecode, then the rest below one hundred, the decimals and the unit.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public  class DeType extends LangCountry {

	public void encoder(int [] data,String [] item){
		int index=0;
		int pos=0;
		setLanguageDir(getLanguage());
		if(KdRef.getProduct() != KdRef.PRODUCT.NFC) {
			if(ProductRef.screen_type==SCREEN_TYPE.MEASURE.ordinal())
				item[index]=getLanguageDir()+"your_body_temperature_is.mp3";
			else	
				item[index]=getLanguageDir()+"your_body_temperature_was.mp3";
			index++;
		}

		int a=data[1]/100%10;
		if(a>0){
			index=hundredDecode(data[1], index, false, item);
		}
		index=under_100(a,data[1]%100,index, item);

		// The decimal digits are joined into one number, so a four-element reading with 2 and 5
		// gives pos 25, which is spoken as a two-digit number after point.mp3.
		switch(data.length) {
		case 3:
			pos=data[2];
				break;
		case 4:
			pos=data[2]*10+data[3];
			break;
		}

		if(pos!=0){
			item[index]=getLanguageDir()+"point.mp3";
			index++;
			switch(data.length){
			case 3:		index=under_100(1, pos, index, item);		break;
			case 4:		index=under_100(0, pos, index,  item);		break;
			}
		}

		if(ProductRef.Scale)
			item[index]=getLanguageDir()+"degree_c.mp3";
		else
			item[index]=getLanguageDir()+"degree_f.mp3";
	}



	@Override
	public int under_100(int a ,int data,int index,String [] item){

		// Above twenty the ones digit precedes the tens, so 25 gives 005.mp3, and.mp3, 020.mp3;
		// zero is spoken only when no hundreds came before it.
		if (data>20) {
			int b = data % 10;
			int c = data / 10;

			if (b > 0) {
				item[index] = String.format("%s%03d.mp3", getLanguageDir(), b);
				index++;
				item[index] = String.format("%sand.mp3", getLanguageDir());
				index++;
			}

			item[index] = String.format("%s%03d.mp3", getLanguageDir(), c * 10);
			index++;
		} else if (data == 0 && a == 0) {
			item[index] = String.format("%s%03d.mp3", getLanguageDir(), data);
			index++;
		} else if (data > 0) {
			item[index] = String.format("%s%03d.mp3", getLanguageDir(), data);
			index++;
		}

		return index;
	}

}
