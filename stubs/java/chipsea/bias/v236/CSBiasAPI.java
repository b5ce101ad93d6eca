/* Stand-in for the chipsea body-composition library (chipsea.bias.v236.CSBiasAPI): only what this app calls. */
package chipsea.bias.v236;

/**
 * cs_bias_v236 takes sex (1 male, 0 female), age, height in tenths of a cm, weight in tenths of a
 * kg and impedance, and computes with the app's four-electrode formulas (com.fenroro.libHTBodyfat.a).
 */
public class CSBiasAPI {

    /** Result: a is 0 on success, else the input range flags; b holds the metrics. */
    public static class b {
        public int a;
        public a b;
    }

    /** a fat %, b muscle kg, c bone kg, d water %, e protein %, f visceral fat level, g BMR, h body age, i score. */
    public static class a {
        public double a;
        public double b;
        public double c;
        public double d;
        public double e;
        public double f;
        public int g;
        public int h;
        public int i;
    }

    public static b cs_bias_v236(int sex, int age, int heightTenths, int weightTenths, int impedance) {
        com.fenroro.libHTBodyfat.a calc = new com.fenroro.libHTBodyfat.a(weightTenths / 10.0, heightTenths / 10.0, sex, age, impedance);
        b result = new b();
        result.a = calc.a();
        result.b = new a();
        if (result.a == 0) {
            result.b.a = calc.l;
            result.b.b = calc.n;
            result.b.c = calc.k;
            result.b.d = calc.m;
            result.b.e = calc.o;
            result.b.f = calc.j;
            result.b.g = calc.i;
            result.b.h = calc.f;
            result.b.i = calc.q;
        }
        return result;
    }
}
