/*
 * Two fixed decoding settings, for adapter and non-adapter modes. The non-adapter threshold is
 * read from SharedPrefsUtil.Threshold once, when this class initialises.
 */
package evvavik.pub.KD2206;

import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.SampleMode;

public class PropertiesList {

    public static KD2206SolveProperties adapterProperties =
            new KD2206SolveProperties(SampleMode.Adapter, 12000, 150);

    public static KD2206SolveProperties nonAdapterProperties =
            new KD2206SolveProperties(SampleMode.NonAdapter,
                    1500,
                    SharedPrefsUtil.Threshold);
}
