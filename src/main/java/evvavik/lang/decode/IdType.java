/*
 * Turns a temperature reading into ordered audio file paths under the current language directory.
 * It always writes a prompt first, chosen by screen type, then hundreds through hundredDecode, the
 * rest below one hundred, one file per decimal digit, and the unit.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;

public  class IdType extends LangCountry {

	public  void encoder(int [] data,String [] item){

		int index=0;
		setLanguageDir(getLanguage());
		if(ProductRef.screen_type==SCREEN_TYPE.MEASURE.ordinal())
			item[index]=getLanguageDir()+"your_body_temperature_is.mp3";
		else	
			item[index]=getLanguageDir()+"your_body_temperature_was.mp3";			
		index++;

		int a=data[1]/100%10;

		if(a>0){
		index=hundredDecode(data[1], index, false,item);
		}
		// exact hundreds need no tens part
		if(data[1]/100<=0 || data[1]%100!=0)
			index=under_100(a,data[1]%100,index, item);

		switch(data.length) {
		case 3:
			if(data[2]!=0){
				item[index]=getLanguageDir()+"point.mp3";
				index++;
				item[index]=String.format("%s%03d.mp3",getLanguageDir(),data[2]);		index++;
				System.out.println(item[index-1]);
			}
			break;
		case 4:
			if(data[2]!=0 || data[3]!=0){
				item[index]=getLanguageDir()+"point.mp3";
				index++;
				item[index]=String.format("%s%03d.mp3",getLanguageDir(),data[2]);			index++;
				item[index]=String.format("%s%03d.mp3",getLanguageDir(),data[3]);			index++;
			}
			break;
		}

		// data[0] equal to 1 picks Fahrenheit and anything else picks Celsius; the last entry is
		// written without advancing index.
		if(data[0]==1)
			item[index]=getLanguageDir()+"degree_f.mp3";
		else 
			item[index]=getLanguageDir()+"degree_c.mp3";
	}


	public int under_100(int a ,int data,int index,String [] item){ 

		// Above twenty the tens come first, then the ones unless zero, so 37 gives 030, 007; each
		// value from 0 through 20 has one file.
		if(data>20){
			int b=data%10;
			int c=data/10;

			item[index]=String.format("%s%03d.mp3",getLanguageDir(),c*10);		 		index++;
			if(b==0)
				return index;
			item[index]=String.format("%s%03d.mp3",getLanguageDir(),b);		 		index++;
		}
		else if(data>=0){
			item[index]=String.format("%s%03d.mp3",getLanguageDir(),data);		index++;
		}
		return index;
	}
}
