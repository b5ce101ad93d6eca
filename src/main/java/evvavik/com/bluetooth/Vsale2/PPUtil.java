package evvavik.com.bluetooth.Vsale2;

import com.norveto.ppscale.business.device.PPUnitType;

import java.util.Locale;

/** The scale's weight as text in the unit the scale shows (1 kg = 2.204622622 lb, 1 st = 14 lb). */
public class PPUtil {
    public static String getWeight(PPUnitType unit, double kg) {
        switch (unit) {
            case Unit_LB:
                return String.format(Locale.US, "%.1f lb", kg * 2.204622622);
            case Unit_ST:
                return String.format(Locale.US, "%.1f st", kg * 2.204622622 / 14);
            default:
                return String.format(Locale.US, "%.1f kg", kg);
        }
    }
}
