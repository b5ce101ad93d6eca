/*
 * Turns readings into ordered audio file paths in the caller's array. Each path is the language
 * directory prefix plus a file name, usually a zero-padded number. Each encoder sets the directory
 * first, then writes a prompt, the whole part and any decimal digits, advancing index past every
 * entry it fills.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public  class ArType extends LangCountry {

	public int encoder(int id,int value,int index,String [] item){
		return hundredWithAnd(id,value, index, item);
	}

	public int encoder(int id,float data,int index,String [] item){

		int intData=0;
		int notIntData=0;
		setLanguageDir(getLanguage());
		item[index]=getLanguageDir()+report_str[id];

		// Rounds to one decimal place and then splits the result: 36.57 becomes 366, so intData is
		// 36 and notIntData is 6.
		float roundingValue=data*10;
		int intFirst=Math.round(roundingValue);
		intData=intFirst/10;
		notIntData=intFirst%10;
		index=under_100(0,intData, index+1, item);
		if(notIntData>0){

			item[index]=getLanguageDir()+"point.mp3"; index++;
			item[index]=String.format("%s%03d.mp3",getLanguageDir(),notIntData); index++;
		}
		return index;
	}

	public void encoder(int [] data,String [] item){
		int index=0;
		setLanguageDir(getLanguage());

		if(KdRef.getProduct() != KdRef.PRODUCT.NFC) {
			if(ProductRef.screen_type==SCREEN_TYPE.MEASURE.ordinal())
				item[index]=getLanguageDir()+"your_body_temperature_is.mp3";
			else	
				item[index]=getLanguageDir()+"your_body_temperature_was.mp3";
			index++;
		}
		
		// a is the hundreds digit and b is what remains after removing it; and.mp3 follows the
		// hundreds file only when b is nonzero.
		int a=data[1]/100%10,b=data[1]-a*100;


		if(a>0) {
			item[index]=String.format("%s%03d.mp3",getLanguageDir(), a*100); index++;
			if(b>0){item[index]=getLanguageDir()+"and.mp3"; index++;}
		}

		index=under_100(a,data[1]%100,index, item);

		switch(data.length) {

			case 3:
				if (data[2]!=0) {
					item[index]=getLanguageDir()+"point.mp3";
					index++;
					item[index]=String.format("%s%03d.mp3", getLanguageDir(),data[2]);
					index++;
				}
				break;
			case 4:
				if (data[2]!=0 || data[3]!=0) {
					item[index]=getLanguageDir()+"point.mp3";
					index++;
					item[index]=String.format("%s%03d.mp3", getLanguageDir(),data[2]);
					index++;
					item[index]=String.format("%s%03d.mp3", getLanguageDir(),data[3]);
					index++;
				}
				break;
		}

		// The unit is written at index without advancing it, so it ends the list.
		if (ProductRef.Scale) item[index]=getLanguageDir()+"degree_c.mp3";
		else item[index]=getLanguageDir()+"degree_f.mp3";
	}


	@Override
    public int under_100(int a ,int data,int index,String [] item){
		// Above twenty the ones digit comes before the tens, so 36 gives 006.mp3, and.mp3,
		// 030.mp3; each value from 0 through 20 has one file.
		if(data>20){

			int b=data%10;
			int c=data/10;

			if(b>0){

				item[index]=String.format("%s%03d.mp3",getLanguageDir(),b); index++;
				item[index]=String.format("%sand.mp3",getLanguageDir()); index++;
			}

			item[index]=String.format("%s%03d.mp3",getLanguageDir(),c*10); index++;
		}else if(data>=0){ item[index]=String.format("%s%03d.mp3",getLanguageDir(),data); index++; }
		return index;
	}

}
