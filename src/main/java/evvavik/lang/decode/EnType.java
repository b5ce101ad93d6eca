/*
 * Sends English integer readings through hundredWithAnd and float readings to the base class
 * encoder.
 */
package evvavik.lang.decode;

public  class EnType extends LangCountry {

	public int encoder(int id,int value,int index,String [] item){
		return hundredWithAnd(id,value, index, item);
	}

	@Override
    public int encoder(int id,float data,int index, int[] item){
		return super.encoder(id,data, index, item);
	}

}
