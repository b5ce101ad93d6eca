/*
 * Builds a lowercase hex string from raw bytes: the constructor masks each byte to 0–255, then
 * setIMEI_Str skips the first byte and keeps only the high nibble of the last.
 */
package evvavik.com.nfc;

public class IMEIInfo {
	
    private String IMEI_Str;

    
    public IMEIInfo(byte[] data_bytes){
    	
    	  int[] data_Array = new int[data_bytes.length];
    	  
    	      for(int i=0; i<data_bytes.length; i++){
    	          data_Array[i] = data_bytes[i] & 0xFF;
    	      }
    	      
    	      
    		  setIMEI_Str(data_Array);
    	      
    }

    public String getIMEI_Str() {
        return IMEI_Str;
    }

    
    public void setIMEI_Str(int[] data_int) {
        IMEI_Str = "";
    	
    	for(int i=1; i<data_int.length; i++){
    		// Example: {0x08, 0x35, 0x9A} gives "35" + "9" = "359"; an array of length 0 or 1
    		// leaves the string empty.
    		if(i == data_int.length-1) {
                IMEI_Str += String.format("%1x", (data_int[i])/16);
    		}
            else
            {
                IMEI_Str += String.format("%02x", (data_int[i]));
            }
    	}

    	System.out.println("------ String value is : "+IMEI_Str);
    }

}
