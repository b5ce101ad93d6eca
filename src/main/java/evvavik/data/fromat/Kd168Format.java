/*
 * Decodes one of two 16-bit temperature readings in a byte frame, picked by num, into a Celsius
 * value, a Fahrenheit value derived from it, a unit flag and a validity flag. The constructor does
 * all parsing, and the Fahrenheit and unit setters take raw inputs and derive what they store.
 */
package evvavik.data.fromat;

import java.util.Date;

//--------------------------------------------------------------------------------------------------
// Kd168Format
//--------------------------------------------------------------------------------------------------
public class Kd168Format{
    private int temperature_c = 0;
    private int temperature_f = 0;
    private int type = 0;
    private boolean isValided = false;
    private boolean unit_c;
    private Date date = new Date();

    //----------------------------------------------------------------------------------------------
    // constructor
    //----------------------------------------------------------------------------------------------
    public Kd168Format(byte[] bytes, int num) {

        int[] byte_arry = new int[bytes.length];

        for(int i=0; i<bytes.length; i++) {
            byte_arry[i] = bytes[i] & 0xff;
            // Writes each unsigned byte to standard output as it is converted.
            System.out.println(byte_arry[i]+"");
        }

        // num 0 reads bytes 1 and 2; any other value reads bytes 3 and 4.
        if (num==0) {
            // A high byte of 0xFF marks the reading invalid, though it is still decoded below.
            if (0xFF == byte_arry[1]) {
                setValided(false);
            } else {
                setValided(true);
            }
            // The top bit of the high byte is the unit flag, so it is masked off: 0x0E,0x74 give
            // 3700.
            setTemperature_c((byte_arry[1] & 0x7F) * 256 + byte_arry[2]);
            setTemperature_f(getTemperature_c());
            setUnit_c(byte_arry[1]);
            setDate(new Date());
        } else {

            if (0xFF == byte_arry[3]) {
                setValided(false);
            } else {
                setValided(true);
            }
            setTemperature_c((byte_arry[3] & 0x7F) * 256 + byte_arry[4]);
            setTemperature_f(getTemperature_c());
            setUnit_c(byte_arry[3]);
            setDate(new Date());
        }
    }

    public int getTemperature_c() {
        return this.temperature_c;
    }
    public void setTemperature_c(int temperature) {
        this.temperature_c = temperature;
    }

    public int getTemperature_f() {
        return temperature_f;
    }

    public void setTemperature_f(int temperature_c) {
        // Takes a Celsius value and uses integer division: 3700 gives 3700*9/5 = 6660, plus 3200 =
        // 9860.
        this.temperature_f = (temperature_c*9/5)+3200;
    }

    public boolean isUnit_c() {
        return unit_c;
    }

    public void setUnit_c(int temperature_c) {
        // The argument is the raw high byte; bit 0x80 clear means Celsius, set means not Celsius.
        this.unit_c = (temperature_c&0x80)==0x80?false:true;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isValided() {
        return this.isValided;
    }

    public void setValided(boolean valided) {
        this.isValided = valided;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
