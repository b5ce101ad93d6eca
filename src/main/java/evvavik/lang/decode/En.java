/*
 * Builds sequences of Android raw audio resource ids for English readings, filling item from
 * position index in speaking order. Numbers are looked up in reportValue. Its indices 0 to 20 hold
 * 0 to 20, 21 to 27 hold 30 to 90, and 28 onward hold the hundreds. So hundreds digit a maps to
 * a+27 and tens digit c maps to c+18.
 */
package evvavik.lang.decode;

import android.util.Log;

import com.evvavik.dev.R;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

public class En extends LangCountry {

	private int[] raw10x={
		R.raw.english_010,
		R.raw.english_020,
		R.raw.english_030,
		R.raw.english_040,
		R.raw.english_050,
		R.raw.english_060,
		R.raw.english_070,
		R.raw.english_080,
		R.raw.english_090};
	private int[] raw1x={
		R.raw.english_001,
		R.raw.english_002,
		R.raw.english_003,
		R.raw.english_004,
		R.raw.english_005,
		R.raw.english_006,
		R.raw.english_007,
		R.raw.english_008,
		R.raw.english_009};
	private int[] raw1_x={
		R.raw.english_011,
		R.raw.english_012,
		R.raw.english_013,
		R.raw.english_014,
		R.raw.english_015,
		R.raw.english_016,
		R.raw.english_017,
		R.raw.english_018,
		R.raw.english_019
	};

	/**
	 * Prompt clip selected by id; ids 7 through 11 all map to the same glucose prompt.
	 */
	static final int []report={
		R.raw.english_resultinwho,
		R.raw.english_systolic,
		R.raw.english_diastolic,
		R.raw.english_pulse,
		R.raw.english_systolic_result,
		R.raw.english_diastolic_result,
		R.raw.english_pulse_result,
		R.raw.english_glucose_was,
		R.raw.english_glucose_was,
		R.raw.english_glucose_was,
		R.raw.english_glucose_was,
		R.raw.english_glucose_was,
		R.raw.english_your_body_weight_is,
		R.raw.percent};

	/**
	 * Only column 0 is read, and the highest entry is 600, so any hundreds digit passed in must be
	 * at most 6.
	 */
	private static final int [][] reportValue={
		{R.raw.english_000},
		{R.raw.english_001},
		{R.raw.english_002},
		{R.raw.english_003},
		{R.raw.english_004},
		{R.raw.english_005},
		{R.raw.english_006},
		{R.raw.english_007},
		{R.raw.english_008},
		{R.raw.english_009},
		{R.raw.english_010},
		{R.raw.english_011},
		{R.raw.english_012},
		{R.raw.english_013},
		{R.raw.english_014},
		{R.raw.english_015},
		{R.raw.english_016},
		{R.raw.english_017},
		{R.raw.english_018},
		{R.raw.english_019},
		{R.raw.english_020},
		{R.raw.english_030},
		{R.raw.english_040},
		{R.raw.english_050},
		{R.raw.english_060},
		{R.raw.english_070},
		{R.raw.english_080},
		{R.raw.english_090},
		{R.raw.english_100,R.raw.english_100a},
		{R.raw.english_200},
		{R.raw.english_300},
		{R.raw.english_400},
		{R.raw.english_500},
		{R.raw.english_600},
	};
	

	@Override
    public int encoder(int id, int data, int index, int[] item) {
		item[index] = report[id];
		index++;

		// For 125, a is 1 and b is 25, so the clips are 100 and and, then under_100 adds 20 and 5.
		int a=data/100%10;
		int b=data-a*100;
		if(a>0){
			item[index]=reportValue[a+27][0];	index++;
			if(b>0){
				item[index]=R.raw.english_and;	index++;
			}
		}	
		index=under_100(a, data%100, index, item);
		return index;
	}

	public int encoder(int id,float data,int index, int[] item){
		int intData=0;
		int notIntData=0;
		// The value is rounded to tenths first: 72.46 becomes 725, giving 72 and a decimal digit
		// of 5, and a nonzero digit adds point and that digit.
		float roundingValue=data*10;
		int intFirst=Math.round(roundingValue);
		intData=intFirst/10;
		notIntData=intFirst%10;
		Log.v("ph","value="+data+";intData="+intData+";notIntPos="+notIntData);
		item[index]=report[id]; 							index++;

		// Unlike the integer encoder, no and clip is inserted after the hundreds clip.
		if(intData>=100) {
			item[index] = reportValue[intData / 100 + 27][0];
			index++;
			intData %= 100;
		}
		index = under_100(0, intData, index, item);

		if (notIntData > 0) {
			item[index] = R.raw.english_point;
			index++;
			item[index] = reportValue[notIntData][0];
			index++;
		}

		return index;
	}

	@Override
    public void encoder(int[] data, int [] item) {

		int index = 0;
		// In outside-humidity mode the length is treated as 3, so only data[2] is spoken as a
		// decimal, and data[3] carries the humidity that is read later.
		boolean flag=ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()? true : false;
		int value= flag? 3 : data.length ;

		int a=0;
		int b=0;
		// The prompt is left out for NFC products and in object mode; both screen types use the
		// same clip.
		if(KdRef.getProduct() != KdRef.PRODUCT.NFC && KiRef.SelectMode!= KiRef.MODE.OBJECT.ordinal()) {
			if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal())
				item[index] = R.raw.english_your_body_temperature_was;
			else
				item[index] = R.raw.english_your_body_temperature_was;
			index++;
		}
		a=data[1]/100%10;
		b=data[1]-a*100;




		if(a>0) {

			item[index]=reportValue[a+27][0];	index++;
			if(b>0){
				item[index]=R.raw.english_and;		  		index++;
			}
		}
		index=under_100(a,data[1]%100,index, item);


		switch(value) {
		case 3:
			if(data[2]!=0){
				item[index]=R.raw.english_point;						index++;
				item[index]=reportValue[data[2]][0];				index++;
			}
			break;
		case 4:
			if(data[2]!=0||data[3]!=0){
				item[index]=R.raw.english_point;						index++;
				item[index]=reportValue[data[2]][0];				index++;
				item[index]=reportValue[data[3]][0];				index++;
			}
		}
		// data[0] equal to 1 selects Fahrenheit and any other value selects Celsius; this slot is
		// advanced only when the humidity part follows.
		if(data[0]==1)
			item[index]=R.raw.english_fahrenheit;
		else
			item[index]=R.raw.english_celsius;

		// outside humidity: the humidity value follows in data[3]
		if(flag){
			index++;    item[index]=R.raw.english_and;
			index++;

			a=data[3]/100%10;
			b=data[3]-a*100;


			if(a>0) {
				item[index]=reportValue[a+27][0];		index++;
				if(b>0){
					item[index]=R.raw.english_and;		  		index++;
				}
			}
			index=under_100(a,data[3]%100,index, item);

			item[index]=R.raw.percent;
		}


	}

	@Override
    public int under_100(int a ,int data,int index, int [] item){

		// Above twenty, c+18 picks the tens clip and the ones digit follows if nonzero, so 47
		// gives 40 then 7; zero adds nothing.
		if(a>0 && data<10 && data>0){
			item[index]=reportValue[data][0];				index++;
		}else if(data>20){
			int b=data%10;
			int c=data/10;
			item[index]=reportValue[c+18][0];	index++;
			if(b>0){
				item[index]=reportValue[b][0];						index++;
			}
		}else if(data>0){item[index]=reportValue[data][0];	index++;
		}
		return index;
	}
}
