/*
 * Builds a bracketed, line-by-line text summary of the last measurement, read from static fields
 * in ProductRef and related classes. The constructor picks the product from the ordinal in
 * ProductRef.select_type, or from KwRef.getCurPid() when that is OUWATCH. It then writes lines for
 * that product's readings in the chosen units and ends with the result date, time and a closing
 * line. The text is read back through getSmsString. The int array overload of setSmsString copies
 * a raw reading into the ProductRef fields rather than building text.
 */
package evvavik.misc;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.kp.KpFunc;
import evvavik.kw.KwRef;

public class SendResult {

    /**
     * Holds the built message, which stays null when no product id can be resolved.
     */
    private String smsString = null;

    public SendResult() {

        PID pid = PID.values()[ProductRef.select_type];
        if (pid == PID.OUWATCH) {
            pid = KwRef.getCurPid();
        }
        if (pid == null) {
            // With no product the constructor stops here, so no date footer is added and
            // getSmsString returns null.
            return;
        }

        switch (pid) {
            case KI:
                // Readings are stored as whole numbers in tenths, so a stored 365 prints as 36.5.
                setSmsString("[" + ProductRef.userName + "]\n[");
                // result show
                if (ProductRef.screen_type == SCREEN_TYPE.HISTORY_TO_RESULT
                        .ordinal()) {
                    if (ProductRef.Scale) {
                        setSmsString(getSmsString() + ProductRef.Systolic / 10D
                                + " \u2103]\n[");
                    } else {
                        setSmsString(getSmsString() + ProductRef.Diastolic / 10D
                                + " \u2109]\n[");
                    }
                } else {
                    if (ProductRef.Scale) {
                        setSmsString(getSmsString()
                                + ProductRef.value_pressure / 10D + " \u2103]\n[");
                    } else {
                        setSmsString(getSmsString()
                                + KiFunc.TempC2F(ProductRef.value_pressure)
                                / 10D + " \u2109]\n[");
                    }
                }
                // The mode label closes the bracket opened after the temperature line, and an
                // unlisted mode leaves it open.
                switch (KiRef.MODE.values()[KiRef.SelectMode]) {
                    case OBJECT:
                        setSmsString(getSmsString() + "Object]\n");
                        break;
                    case FOREHEAD:
                        setSmsString(getSmsString() + "Forehead]\n");
                        break;
                    case EAR:
                        setSmsString(getSmsString() + "Ear]\n");
                        break;
                    default:
                        break;
                }
                break;
            case KB:
                // Weight is stored in hundredths and is passed through ProductRef.getWeight before
                // dividing by 100. Bone is divided by 10 first and printed as it comes back. Both
                // use the unit picked by iWeiUnitShow, and the other body values are tenths.
                setSmsString("["
                        + ProductRef.userName
                        + "]\n[WEIGHT: "
                        + String.format("%4.1f",
                        ProductRef.getWeight(ProductRef.Weight) / 100.0)
                        + " " + ProductRef.WeiUnit[ProductRef.iWeiUnitShow]
                        + "]\n" + "[BMI: "
                        + ProductRef.Bmi / 10D + " Kg/m2]\n" + "[FAT: "
                        + ProductRef.Fat / 10D + " %]\n" + "[VISFAT: "
                        + ProductRef.Visfat / 10D + " %]\n" + "[BONE: "
                        + String.format("%4.1f", ProductRef.getWeight((ProductRef.Bone/10.0)))
                        + " " + ProductRef.WeiUnit[ProductRef.iWeiUnitShow]
                        + "]\n" + "[WATER: " + ProductRef.Water / 10D + " %]\n"
                        + "[MUSCLE: " + ProductRef.Muscle / 10D + " %]\n"
                        + "[BMR: " + ProductRef.Bmr / 10D + " Kcal]\n");
                break;
            case KP:
                // The card ID replaces the user name only when card mode is on and both card
                // fields are non-null. The plain & evaluates all three tests, which is harmless
                // for these boolean checks.
                if (ProductRef.isCardMode & ProductRef.CardName!=null & ProductRef.CardID!=null) {
                    setSmsString("[" + ProductRef.CardID + "]\n["
                            + ProductRef.Systolic + " mmHg]\n["
                            + ProductRef.Diastolic + " mmHg]\n["
                            + ProductRef.Pulse + " /min]\n");
                } else {
                    setSmsString("[" + ProductRef.userName + "]\n["
                            + ProductRef.Systolic + " mmHg]\n["
                            + ProductRef.Diastolic + " mmHg]\n["
                            + ProductRef.Pulse + " /min]\n");
                }
                // The temperature line is added only when haveTemp is set, which the int array
                // setter sets for a stored value above 38. Celsius output is converted with
                // KpFunc.TempF2C from the stored Fahrenheit value.
                if (ProductRef.haveTemp) {
                    if (ProductRef.Scale) {
                        setSmsString(getSmsString()+ "[" + KpFunc.TempF2C(ProductRef.temperatureF)+ "\u2103] \n");
                    } else {
                        setSmsString(getSmsString()+ "[" + ProductRef.temperatureF + "\u2109] \n");
                    }
                }
                if (ProductRef.IPD) {
                    setSmsString(getSmsString() + "[IPD]");
                }
                setSmsString(getSmsString() + "----------------------------");
                break;
            case KD:
                setSmsString("[" + ProductRef.userName
                        + "]\n[");
                // An NFC product of the BATH type prints max, latest and min lines and breaks out.
                // Any other NFC type has no break and falls into the DTT case, which rebuilds the
                // message from the user name.
                switch (KdRef.getProduct()) {
                    case NFC:
                        if (KdRef.TYPE.BATH == KdRef.getType()) {
                            String strMaxResult, strMinResult, strLatestResult;
                            float data_temperature = (float) ProductRef.Diastolic;
                            // Below 50000 shows L and above 122000 shows H. Otherwise (t - 32000)
                            // * 5 / 9 converts Fahrenheit-scaled values to Celsius, and the
                            // division by 100 and then by 10 keeps one decimal. For example, 98600
                            // gives 37000, then 370, then 37.0 in Celsius, or 98.6 when left in
                            // Fahrenheit.
                            if (data_temperature < 50000) {
                                strMinResult = " L ";
                            } else if (data_temperature > 122000) {
                                strMinResult = " H ";
                            } else {
                                if (ProductRef.Scale) {
                                    data_temperature = ((data_temperature - 32000) * 5) / 9;
                                }
                                strMinResult = String.valueOf( (((int) (data_temperature / 100))) / 10.0f);
                            }

                            // The same limits and conversion apply to the max value from Systolic.
                            data_temperature = (float) ProductRef.Systolic;
                            if (data_temperature < 50000) {
                                strMaxResult = " L ";
                            } else if (data_temperature > 122000) {
                                strMaxResult = " H ";
                            } else {
                                if (ProductRef.Scale) {
                                    data_temperature = ((data_temperature - 32000) * 5) / 9;
                                }

                                strMaxResult = String.valueOf( (((int) (data_temperature / 100))) / 10.0f);
                            }

                            // The same limits and conversion apply to the latest value from Pulse.
                            data_temperature = (float) ProductRef.Pulse;
                            if (data_temperature < 50000) {
                                strLatestResult = " L ";
                            } else if (data_temperature > 122000) {
                                strLatestResult = " H ";
                            } else {
                                if (ProductRef.Scale) {
                                    data_temperature = ((data_temperature - 32000) * 5) / 9;
                                }

                                strLatestResult = String.valueOf( (((int)(data_temperature / 100))) / 10.0f);
                            }

                            // The label opening here uses the bracket already written after the
                            // user name, so the first line needs no leading bracket.
                            if (ProductRef.Scale) {
                                setSmsString(getSmsString() + "Max : "
                                        + strMaxResult + " \u2103]\n");
                                setSmsString(getSmsString() + "[Latest : "
                                        + strLatestResult
                                        + " \u2103]\n");
                                setSmsString(getSmsString() + "[Min : "
                                        + strMinResult
                                        + " \u2103]\n");

                            } else {
                                setSmsString(getSmsString() + "Max : "
                                        + strMaxResult
                                        + " \u2109]\n");
                                setSmsString(getSmsString() + "[Latest : "
                                        + strLatestResult
                                        + " \u2109]\n");
                                setSmsString(getSmsString() + "[Min : "
                                        + strMinResult
                                        + " \u2109]\n");

                            }
                            break;
                        }
                        // no break here for result show
                    case DTT:
                        // Restarting from the user name keeps the fallen-through NFC case from
                        // getting a second header.
                        setSmsString("[" + ProductRef.userName
                                + "]\n[");
                        if (ProductRef.screen_type == SCREEN_TYPE.HISTORY_TO_RESULT
                                .ordinal()) {
                            if (ProductRef.Scale) {
                                setSmsString(getSmsString()
                                        + ProductRef.Systolic
                                        / 10D + " \u2103]\n");
                            } else {
                                setSmsString(getSmsString()
                                        + ProductRef.Diastolic
                                        / 10D + " \u2109]\n");
                            }
                        } else {
                            if (ProductRef.Scale) {
                                setSmsString(getSmsString()
                                        + ProductRef.value_pressure
                                        / 10D + " \u2103]\n");
                            } else {
                                setSmsString(getSmsString()
                                        + KiFunc.TempC2F(ProductRef.value_pressure)
                                        / 10D + " \u2109]\n");
                            }
                        }
                        break;
                    // BBT readings are in hundredths and print with two decimals, so a stored 3652
                    // shows as 36.52.
                    case BBT:
                        if (ProductRef.Scale) {
                            setSmsString(getSmsString()
                                    + String.format("%.2f",
                                    ProductRef.Systolic / 100D)
                                    + " \u2103]\n");
                        } else {
                            setSmsString(getSmsString()
                                    + String.format("%.2f",
                                    ProductRef.Diastolic / 100D)
                                    + " \u2109]\n");
                        }
                        break;
                    default:
                        if (ProductRef.Scale) {
                            setSmsString(getSmsString()
                                    + ProductRef.Systolic
                                    / 10D + " \u2103]\n");
                        } else {
                            setSmsString(getSmsString()
                                    + ProductRef.Diastolic
                                    / 10D + " \u2109]\n");
                        }
                        break;
                }
                break;
            case KG:
                // The mg/dL reading divides by 10 and not 10D, so no fractional part is printed
                // when Systolic is an integer type. The mmol/L reading keeps one decimal.
                if (ProductRef.KGUNIT) {   // mg/dL
                    setSmsString("[" + ProductRef.userName + "]\n["
                            + ProductRef.Systolic / 10 + " mg/dL]\n");
                } else {                    // mmol/L
                    setSmsString("[" + ProductRef.userName + "]\n["
                            + ProductRef.Systolic / 10D + " mmol/L]\n");
                }
                // An ACPC of 0 tags the reading AC, and any other value tags it PC.
                if (ProductRef.ACPC == 0) {
                    setSmsString(getSmsString() + "[AC]\n");
                } else {
                    setSmsString(getSmsString() + "[PC]\n");
                }
                break;
            default:
                break;
        }
        // Every resolved product, including those with no case of their own, gets this date, time
        // and closing line.
        setSmsString(getSmsString() + "[" + ProductRef.resultDate + ","
                + ProductRef.resultTime + "]\n" + "EvvaVik wishes you the best of health.");

    }

    public String getSmsString() {
        return smsString;
    }

    /**
     * Unpacks a raw reading. Index 1 goes to Systolic, 2 to Diastolic and 3 to Pulse, bit 0 of
     * index 4 sets IPD, and index 5 goes to the Fahrenheit temperature. The array needs at least
     * six entries. The message is not rebuilt here, and the text already held is returned.
     */
    public String setSmsString(int[] data) {
        ProductRef.Systolic = data[1];// high pressure
        ProductRef.Diastolic = data[2];// low pressure
        ProductRef.Pulse = data[3];// heart rate
        if((data[4] & 0x01) == 0x01)
            ProductRef.IPD = true;// IPD
        else
            ProductRef.IPD = false;
        ProductRef.temperatureF = data[5];// Temperature
        // A stored value of 38 or less counts as no temperature reading.
        ProductRef.haveTemp = ProductRef.temperatureF > 38;

        return smsString;
    }
    public void setSmsString(String smsString) {
        this.smsString = smsString;
    }
}
