/*
 * Holds one temperature value and its paired ratio as public mutable doubles, both set by the
 * constructor.
 */
package evvavik.com.nfc;

public class D83TemperatureRatioMap {
    public  double temperatureKdformatRFC;
    public  double ratioKdformatRFC;
    public D83TemperatureRatioMap(double temperatureKdformatRFC,double ratioKdformatRFC)
    {
        this.temperatureKdformatRFC=temperatureKdformatRFC;
        this.ratioKdformatRFC=ratioKdformatRFC;
    }
}
