/*
 * Holds one humidity value and its paired ratio as public mutable doubles set by the constructor.
 */
package evvavik.com.nfc;

public class D83HumidityRatioMap {
    public  double HumidityKdformatRFC;
    public  double ratioKdformatRFC;
    public D83HumidityRatioMap(double HumidityValue,double RatioValue)
    {
        this.HumidityKdformatRFC=HumidityValue;
        this.ratioKdformatRFC=RatioValue;
    }
}
