/*
 * Turns readings into ordered audio file paths prefixed by the language directory. Some numbers
 * use a + variant of their file: one hundred followed by more, and 1 and 21 in under_100; all
 * others use plain zero-padded names. The integer encoder writes a prompt and a number, and the
 * array encoder adds a temperature prompt, decimals and unit.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public  class EsType extends LangCountry {

	@Override
	public int encoder(int id,int value,int index,String [] item){

		setLanguageDir(getLanguage());
		item[index]=getLanguageDir()+report_str[id]; index++;
		// Prompt id 7 is spoken alone, with no number after it.
		if(id==7)
			return index;	
		int a=value/100%10,b=value-a*100;
		if(a>0) {
			// One hundred with a remainder uses 100+.mp3, and and.mp3 is added only for remainders
			// 1 to 9, so 105 gives 100+, and, 005.
			if(a==1&&b!=0){
				item[index]=String.format("%s%03d+.mp3",getLanguageDir(), a*100); 	index++;
			}else{
				item[index]=String.format("%s%03d.mp3",getLanguageDir(), a*100); 	index++;
			}
			if(b>0&&b<10){item[index]=getLanguageDir()+"and.mp3";		 		index++;}
		}
		index=under_100(a,value%100,index,item);


		return index;
	}

	@Override
    public void encoder(int [] data,String [] item) {
		int index = 0;
		setLanguageDir(getLanguage());

		if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
			if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal())
				item[index] = getLanguageDir() + "your_body_temperature_is.mp3";
			else
				item[index] = getLanguageDir() + "your_body_temperature_was.mp3";
			index++;
		}

		int a = data[1] / 100 % 10,
				b = data[1] % 100;
		if (a > 0) {
			if (a == 1 && b != 0) {
				item[index] = String.format("%s%03d+.mp3", getLanguageDir(), a * 100);
			} else {
				item[index] = String.format("%s%03d.mp3", getLanguageDir(), a * 100);
			}
			index++;
			if (b > 0 && b < 10) {
				item[index] = getLanguageDir() + "and.mp3";
				index++;
			}
		}

		index = under_100(a, data[1] % 100, index, item);

		switch (data.length) {
			case 3:
				if (data[2] != 0) {
					item[index] = getLanguageDir() + "point.mp3";
					index++;
					item[index] = String.format("%s%03d.mp3", getLanguageDir(), data[2]);
					index++;
				}
				break;
			case 4:
				if (data[2] != 0 || data[3] != 0) {
					item[index] = getLanguageDir() + "point.mp3";
					index++;
					// A leading zero decimal digit is spoken as 000.mp3 before the rest, so digits
					// 0 and 5 give point, 000, 005.
					if (data[2] == 0) {
						item[index] = String.format("%s%03d.mp3", getLanguageDir(), 0);
						index++;

					}
					index = under_100(a, data[2] * 10 + data[3], index, item);
				}
				break;
		}
		if (data[0] == 1) item[index] = getLanguageDir() + "degree_f.mp3";
		else item[index] = getLanguageDir() + "degree_c.mp3";
	}


	@Override
	public int under_100(int a,int data,int index,String [] item){

		// Each value from 1 to 30 has a single file. Above thirty the tens come first, then and
		// and the ones, so 41 gives 040, and, 001+. Zero after hundreds adds nothing.
		if(data==0 && a==0){
			item[index]=String.format("%s%03d.mp3",getLanguageDir(),data);		index++;
		}
		else if(data>0&&data<=30){
			if(data==21||data==1)
				item[index]=String.format("%s%03d+.mp3",getLanguageDir(),data);
			else
				item[index]=String.format("%s%03d.mp3",getLanguageDir(),data);
			index++;
		}else if(data>30){
			int b=data%10;
			int c=data/10;

			item[index]=String.format("%s%03d.mp3",getLanguageDir(),c*10);		 		index++;
			if(b!=0){
				item[index]=getLanguageDir()+"and.mp3";		 		index++;
				if(b==1)
					item[index]=String.format("%s%03d+.mp3",getLanguageDir(),b);
				else
					item[index]=String.format("%s%03d.mp3",getLanguageDir(),b);
				index++;
			}
		}
		return index;
	}
}
