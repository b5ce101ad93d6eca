/*
 * Immutable-field holder for one KD2188 reading: the constructor takes Celsius and Fahrenheit
 * temperatures, Temperatrue_Scale, Measure_Part, Product_ID and CID, and each getter returns one
 * of them unchanged. Nothing here converts between the two temperature fields, so callers must
 * pass both already consistent.
 */
package evvavik.com.nfc.deviceMessages;

public class KD2188Messages {
    private final int Temperature_c;
    private final int Temperature_F;
    private final int Temperatrue_Scale;
    private final int Measure_Part;

    private final int Product_ID;

    /**
     * The constructor stores the caller's array and getCID returns that same reference, so
     * changing its bytes afterwards changes what every holder of it sees.
     */
    private final byte[] CID;

    public KD2188Messages(int Temperature_c,
                          int Temperature_F,
                          int Temperatrue_Scale,
                          int Measure_Part,
                          int Product_ID,
                          byte[] CID) {
        this.Temperature_c = Temperature_c;
        this.Temperature_F = Temperature_F;
        this.Temperatrue_Scale = Temperatrue_Scale;
        this.Measure_Part = Measure_Part;
        this.Product_ID = Product_ID;
        this.CID =CID;
    }
    public int getTemperature_C() {
        return this.Temperature_c;
    }
    public int getTemperature_F() {
        return this.Temperature_F;
    }
    public int getTemperatrue_Scale(){
        return this.Temperatrue_Scale;
    }
    public int getMeasure_Part(){
        return this.Measure_Part;
    }
    public int getProduct_ID(){
        return this.Product_ID;
    }
    public byte[] getCID(){
        return this.CID;
    }

}
