/*
 * Decodes a 6-byte frame holding a 16-bit ID, a scale flag and a four-digit BCD temperature. The
 * constructor parses every field even when the length check marks the frame invalid, so isVailed
 * has to be read before trusting the getters.
 */
package evvavik.data.fromat;

//--------------------------------------------------------------------------------------------------
// class Kd1470Format
//--------------------------------------------------------------------------------------------------
public class Kd1470Format {
    private boolean isVailed = false;

    //----------------------------------------------------------------------------------------------
    // constructor
    //----------------------------------------------------------------------------------------------
    public Kd1470Format(byte[] bytes) {
        this.scale = false;


        if (bytes == null ) {
            setVailed(false);
            return;
        }


        int[] byte_arry = new int[bytes.length];
        for(int i=0; i<bytes.length; i++) {
            byte_arry[i] = bytes[i] & 0xff;
        }

        // Only an exact 6-byte frame counts as valid; a null array has already returned and left
        // the default false.
        setVailed((bytes.length == 6)?true:false);

        setID(byte_arry[0], byte_arry[1]);

        // Bit 0x20 of byte 2 sets the scale flag; it sits in the upper nibble, which the
        // temperature decoding reduces to bit 0x10 only.
        setScale(((byte_arry[2] & 0x20) == 0x20) ? true: false);

        setTemperature(byte_arry);
    }

    //----------------------------------------------------------------------------------------------
    // isVailed
    //----------------------------------------------------------------------------------------------
    public boolean isVailed() {
        return this.isVailed;
    }

    public void setVailed(boolean vaild) {
        this.isVailed = vaild;
    }

    //----------------------------------------------------------------------------------------------
    // ID
    //----------------------------------------------------------------------------------------------
    private int ID;

    public int getID() {
        return this.ID;
    }

    public void setID(int byte0,int byte1) {
        // Big-endian, e.g. bytes 0x01,0x2C give 1*256+44 = 300.
        this.ID = byte0*256+byte1;
    }

    public String getID_str() {
        // Pads the ID to width 4 with spaces, so 300 becomes "UID:  300".
        return String.format("UID: %4d",this.ID);
    }

    //----------------------------------------------------------------------------------------------
    // Scale
    //----------------------------------------------------------------------------------------------
    private boolean scale;

    public boolean getScale() {
        return this.scale;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    //----------------------------------------------------------------------------------------------
    // temperature
    //----------------------------------------------------------------------------------------------
    private int temperature;

    public int getTemperature() {
        return this.temperature;
    }

    public void setTemperature(int[] temp) {
        // Reads BCD digits: bit 0x10 of byte 2 is the thousands digit, its low nibble the
        // hundreds, and byte 3's nibbles the tens and units; bytes 0x33,0x65 give 1000+300+60+5 =
        // 1365, with the 0x20 scale bit dropped.
        this.temperature = (temp[2]/16 & 1)*1000+(temp[2]%16)*100+(temp[3]/16)*10+(temp[3]%16);
    }
}
