/*
 * Turns a temperature reading into ordered audio file paths under the current language directory.
 * The order is a prompt unless the product is NFC, then hundreds through hundredDecode, then the
 * part below one hundred, then the unit, and only after the unit any decimal value.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public  class FrType extends LangCountry {


	public void encoder(int [] data,String [] item){

		int index=0;
		int value=0;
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
		
		if(ProductRef.Scale)item[index]=getLanguageDir()+"degree_c.mp3";
		else item[index]=getLanguageDir()+"degree_f.mp3";
		index++;

		// The decimals form one number, so 2 and 5 give 25; zero skips this part, and a
		// four-element reading ends with percent.mp3, written without advancing index.
		switch(data.length) {

		case 3:
			value=data[2];
			break;
		case 4:
			value=data[2]*10+data[3];
			break;
		}
		if(value!=0){
			
			index=under_100(a,value,index, item);
			
			if(data.length==4) item[index]=getLanguageDir()+"percent.mp3";
		}
	}

	@Override
	public int under_100(int a ,int data,int index,String [] item){

		if(data>20){
			// Values from 70 to 99 build on sixty or eighty: 75 gives 060, 015 and 93 gives 080,
			// 013, while 70, 71 and 80 each use a single file.
			if(data>69){
				if(data>79){
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),80);		index++;

					if(data==80)
						return index;
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),data-80);	 		index++;
				}else if(data==70||data==71) {
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),data);		index++;
				}else {
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),60);		index++;
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),data-60);	 		index++;
				}

			}else{
				int b=data%10;
				int c=data/10;

				// From 21 to 69, a ones digit of 1 has its own file, such as 031.mp3; otherwise
				// the tens come first, then the ones, with nothing more for round tens.
				if(b==1){
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),data);	 		index++;
				}else{
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),c*10);	 		index++;
					if(b==0)
						return index;
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),b);		 		index++;
				}
			}
		}
		else if(data==0 && a==0){
			item[index]=String.format("%s%03d.mp3",getLanguageDir(),data);		index++;

		}else if(data>0){
			item[index]=String.format("%s%03d.mp3",getLanguageDir(),data);		index++;
		}
		return index;
	}
}
