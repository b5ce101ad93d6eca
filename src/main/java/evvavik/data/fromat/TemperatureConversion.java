/*
 * Converts an integer temperature string, held in hundredths of a degree, between Celsius,
 * Fahrenheit and Kelvin. initTemperatureConversion picks the source scale from the unit code and
 * derives the other two scales as integer strings in the same hundredths. It then calls
 * setTemperatureValue, which divides each string by 100 into the float fields the value getters
 * return.
 */
package evvavik.data.fromat;

public class TemperatureConversion {

    String strTemperature;
    int valTemperature;
    int unit;

    private float TemperatureCelsius;
    private float TemperatureFahrenheit;
    private float TemperatureKelvin;

    private String strTemperatureCelsius;
    private String strTemperatureFahrenheit;
    private String strTemperatureKelvin;

    public TemperatureConversion() {
    }

    /**
     * Delegates to initTemperatureConversion, so a non-integer string such as "36.5" throws
     * NumberFormatException.
     */
    public TemperatureConversion(String Temp, int u) {
        initTemperatureConversion( Temp, u );
    }

    /**
     * All three strings must already be set; after the default constructor alone,
     * Float.parseFloat(null) throws NullPointerException.
     */
    public void setTemperatureValue(  )
    {
        TemperatureCelsius = Float.parseFloat( strTemperatureCelsius ) / 100;
        TemperatureFahrenheit = Float.parseFloat( strTemperatureFahrenheit ) / 100;
        TemperatureKelvin = Float.parseFloat( strTemperatureKelvin ) / 100;
    }
    /**
     * Replaces only the Celsius string; the floats stay stale until setTemperatureValue runs
     * again.
     */
    public void setstrTemperatureCelsius( String Str )
    {
        strTemperatureCelsius = Str;
    }

    public void initTemperatureConversion( String Temp, int u )
    {
        strTemperature = Temp;
        valTemperature = Integer.parseInt(strTemperature);
        unit = u;

        // Unit 1 reads the input as Fahrenheit, 2 as Kelvin, and any other code as Celsius;
        // integer division truncates, so Fahrenheit 9800 gives 6600*5/9 = 3666, read back as
        // 36.66.
        switch (unit) {
            case 1:
                strTemperatureCelsius = String.valueOf((valTemperature - 3200) * 5 / 9);
                strTemperatureFahrenheit = strTemperature;
                strTemperatureKelvin = String.valueOf(( valTemperature - 3200 ) * 5 / 9 + 27315);
                break;
            case 2:
                strTemperatureCelsius = String.valueOf(valTemperature - 27315);
                strTemperatureFahrenheit = String.valueOf(( valTemperature - 27315 ) * 9 / 5 + 3200);
                strTemperatureKelvin = strTemperature;
                break;
            default:
                strTemperatureCelsius = strTemperature;
                // Example: "3650" gives Fahrenheit 3650*9/5+3200 = 9770 and Kelvin 30965, read
                // back as 36.5, 97.7 and 309.65.
                strTemperatureFahrenheit = String.valueOf(valTemperature * 9 / 5 + 3200);
                strTemperatureKelvin = String.valueOf(valTemperature + 27315);
        }

          setTemperatureValue(  );
    }

    public String getStrTemperatureCelsius()
    {
        return strTemperatureCelsius;
    }
    public String getStrTemperatureFahrenheit()
    {
        return strTemperatureFahrenheit;
    }
    public String getStrTemperatureKelvin()
    {
        return strTemperatureKelvin;
    }

    public float getTemperatureCelsiusValue()
    {
        return TemperatureCelsius;
    }
    public float getTemperatureFahrenheitValue()
    {
        return TemperatureFahrenheit;
    }
    public float getTemperatureKelvinValue()
    {
        return TemperatureKelvin;
    }

}
