package evvavik.misc;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.cloud.DDCToCloudTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.sqlite.DdcRecord;
import evvavik.com.sqlite.HealthCard;
import evvavik.com.sqlite.InsuranceCard;
import evvavik.data.fromat.Kd1290Format;
import evvavik.data.fromat.Kd1471Format;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.Kd2280Format;
import evvavik.data.fromat.Kd3160Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.data.fromat.KfFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KgFormat_uart;
import evvavik.data.fromat.Ki8186Format;
import evvavik.data.fromat.Ki8271Format;
import evvavik.data.fromat.KiFormat;
import evvavik.data.fromat.KiFormat_uart;
import evvavik.data.fromat.Kp7800Format;
import evvavik.data.fromat.Kp7800FormatV2;
import evvavik.data.fromat.KpFormat_uart;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.Ks4390Format;
import evvavik.data.fromat.KsFormat;
import evvavik.data.fromat.PayloadForD64;
import evvavik.data.fromat.TptFormat;
import evvavik.kb.VscaleFormat;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.DBConnection4User;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;
import evvavik.ui.measure.BeaconMeasure;

public class SaveResult {
    /**
     * Used for SharedPreferences, system services, toasts and as the first argument of every
     * DBConnection and model save or lookup call.
     */
    Context context;
    /**
     * Only assigned by Data(KpFormat_uart) and withDate, each of which reloads the "data"
     * preferences first. withDate reads UPLOAD_ONOFF from it later in the same call, so that order
     * matters.
     */
    SharedPreferences sharedPreferences;
    /**
     * Humidity from the most recent KdFormatRFC reading. Data(KdFormatRFC) sets it for every
     * reading that passes the state check, whatever the reading type.
     */
    public static int Hum;

    public SaveResult(Context context) {
        this.context = context;
    }

    /**
     * Saves a blood-pressure reading from the serial-format parser into result_data_db_, tagging
     * it with the current KPCID. Returns true only when the row passes the systolic check and is
     * written.
     */
    public boolean Data(KpFormat_uart data) {
        sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A single space in KPCID2 acts as "not set". Any other value is persisted under KPCID,
        // and when it is the space the next line restores the last persisted id instead.
        if (!SharedPrefsUtil.KPCID2.equals(" ")) {
            sharedPreferences.edit().putString("KPCID", SharedPrefsUtil.KPCID2).apply();
        }
        // After this line KPCID2 always holds either the id just written or the stored one, so the
        // cid column below never takes the sentinel unless nothing was ever stored.
        SharedPrefsUtil.KPCID2 = sharedPreferences.getString("KPCID", SharedPrefsUtil.KPCID2);
        // This format has minute precision, unlike the serial thermometer path, which keeps
        // seconds.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(data.getDate()));
        // Display strings for the result screen, formatted with ProductRef's own patterns from the
        // same device date.
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cons.put("systonic", data.getSystolic());
        cons.put("diastonic", data.getDiastolic());
        cons.put("heartrate", data.getPulse());

        cons.put("temperature", data.getTemperature());
        // The device's own flag is stored unchanged, so haveTemperature can be set even when the
        // temperature value is zero.
        cons.put("haveTemperature", data.isHaveTemp());

        cons.put("cid", SharedPrefsUtil.KPCID2);
        System.out.println("------------ " + SharedPrefsUtil.KPCID2);
        // This first assignment is always replaced by the AFib block below, which writes ipd again
        // from the same flags.
        if (data.isIPD()) {
            cons.put("ipd", 1);
        } else {
            cons.put("ipd", 0);
        }
        // Final ipd code: 0 for neither flag, 1 for IPD only, 8 for AFib only, 9 for both. That is
        // bit 3 for AFib combined with bit 0 for IPD, so 8 plus 1 gives 9.
        if (data.isAfib()) {
            cons.put("ipd", data.isIPD() ? 9 : 8);
        } else {
            cons.put("ipd", data.isIPD() ? 1 : 0);
        }
        // A reading is kept only if systolic is above 40 and above diastolic. For example, 120/80
        // is saved, 35/20 fails the first test and 80/90 fails the second, and in those cases
        // false is returned with nothing written.
        if (data.getSystolic() > 40 && data.getSystolic() > data.getDiastolic()) {
            ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context, cons, "result_data_db_");
            return true;

        }
        return false;
    }

    /**
     * Saves a serial-format thermometer reading into ki_result_data_db_ followed by the mode name.
     * The mode comes from the reading's own pType, not from KiRef.SelectMode, which is only logged
     * here.
     */
    public boolean Data(KiFormat_uart data) {
        Log.d("CurrySave", "Start save");
        // Keeps seconds in mydatetime, unlike the minute-precision blood-pressure path.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());

        // The systonic and diastonic columns are reused here for the two temperature scales the
        // parser reports.
        cons.put("systonic", data.getTempC());
        cons.put("diastonic", data.getTempF());
        cons.put("ipd", 0);
        Log.d("CurrySave", "Systolic: " + ProductRef.Systolic);
        Log.d("CurrySave", "Diastolic: " + ProductRef.Diastolic);
        Log.d("CurrySave", "getpType: " + data.getpType());
        Log.d("CurrySave", "SelectMode: " + KiRef.SelectMode);
        // Saved only when TempC lies strictly between 322 and 433. For example, 365 is saved,
        // while 322 or 433 returns false with no row written.
        if (data.getTempC() < 433 && data.getTempC() > 322) {
            Log.d("CurrySave", "saveki_result_data_db_" + KiRef.MODE.values()[data.getpType()].toString());
            // getpType must be a valid ordinal of KiRef.MODE, because it indexes values()
            // directly. The enum constant's name becomes the table suffix.
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[data.getpType()].toString());
            return true;
        }
        return false;
    }

    /**
     * Saves a serial-format glucose reading into kg_result_data_db_ with no range check and always
     * returns true.
     */
    public boolean Data(KgFormat_uart data) {
        Log.d("KgFormat", "KgFormat");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cons.put("systonic", data.getMG_DL());
        cons.put("diastonic", data.getMMOL_L());
        cons.put("ipd", 0);
        // The heartrate column carries the AC/PC value here, not a pulse.
        cons.put("heartrate", data.getAC_PC());
        ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context, cons, "kg_result_data_db_");
        return true;
    }

    /**
     * Stores a combined multi-measurement record tied to an insurance card and returns the saved
     * DdcRecord.
     */
    public DdcRecord Data(Kp7800Format data) {
        Long tmpInsuranceCardId = null;
        DdcRecord ddcRecord = null;
        // Looks up an existing card by roc id so the card saved next carries that card's id. When
        // none is found the id stays null and a new card is saved.
        InsuranceCard tmpInsuranceCard = InsuranceCard.findByRocId(context, data.getRocId());
        if (tmpInsuranceCard != null)
            tmpInsuranceCardId = tmpInsuranceCard.getId();

        InsuranceCard insuranceCard = new InsuranceCard(tmpInsuranceCardId,
                data.getRocId(), data.getName(), data.getCardId(), data.getBirthdayStr()).save(context);
        // The record is keyed to the saved card's id with the insurance-card type, the device
        // serial and the reading date.
        ddcRecord = new DdcRecord(insuranceCard.getId(), DdcRecord.TYPE_INSURANCE_CARD, data.getDccSn(), data.getDate());
        // A zero field means that measurement is absent. Only non-zero measurements are attached,
        // each with its own measurement-day value.
        if (data.getKp_dia() != 0) {
            ddcRecord.setBpm(data.getKpMday(), data.getKp_sys(), data.getKp_dia(),
                    data.getKp_pulse(), data.getKp_ipd() == 1);
        }
        if (data.getKd_data() != 0) {
            // Tenths are converted to a float, so 365 becomes 36.5. The BMI field on the next
            // branch uses the same scaling.
            ddcRecord.setTmm(data.getKdMday(), (float) data.getKd_data() / (float) 10.0);
        }
        if (data.getKs_data() != 0) {
            ddcRecord.setBmi(data.getKsMday(), (float) data.getKs_data() / (float) 10.0);
        }
        if (data.getKg_data() != 0) {
            // The AC/PC code is shifted up by one before it is stored, so a device value of 0 is
            // stored as 1.
            ddcRecord.setGlu(data.getKgMday(), data.getKg_data(), data.getKgACPC() + 1);
        }
        return ddcRecord.save(context);
    }

    /**
     * Same as the insurance-card variant, but the record is tied to a HealthCard looked up by card
     * id. The name, sex, height and birthday fields come from the V2 payload.
     */
    public DdcRecord Data(Kp7800FormatV2 data) {
        Long tmpHealthCardId = null;
        HealthCard tmpHealthCard = HealthCard.findByCardId(context, data.getCardId());
        if (tmpHealthCard != null)
            tmpHealthCardId = tmpHealthCard.getId();
        // Passing the found id, or null when none is found, makes this save carry the existing
        // card's id rather than a freshly assigned one.
        HealthCard healthCard = new HealthCard(tmpHealthCardId, data.getFirstName(), data.getLastName(), data.getCardId(), data.getSex(), data.getHeigh(), data.getBirthdayStr()).save(context);
        DdcRecord ddcRecord = new DdcRecord(healthCard.getId(), DdcRecord.TYPE_HEALTH_CARD, data.getDccSn(), data.getDate());
        if (data.getKp_dia() != 0) {
            ddcRecord.setBpm(data.getKpMday(), data.getKp_sys(), data.getKp_dia(),
                    data.getKp_pulse(), data.getKp_ipd() == 1);
        }
        if (data.getKd_data() != 0) {
            ddcRecord.setTmm(data.getKdMday(), (float) data.getKd_data() / (float) 10.0);
        }
        if (data.getKs_data() != 0) {
            ddcRecord.setBmi(data.getKsMday(), (float) data.getKs_data() / (float) 10.0);
        }
        if (data.getKg_data() != 0) {
            ddcRecord.setGlu(data.getKgMday(), data.getKg_data(), data.getKgACPC() + 1);
        }
        return ddcRecord.save(context);
    }

    /**
     * Saves a temperature reading into ke_result_data_db_ followed by the KeRef mode picked by the
     * reading type. It always returns true.
     */
    public boolean Data(TptFormat data) {
        Date date;
        // Falls back to the phone's current time when the device says its timestamp is invalid, so
        // every row still has a mydatetime.
        if (data.isValidedDate())
            date = data.getDate();
        else
            date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        cons.put("systonic", data.getTemperature());
        cons.put("diastonic", KiFunc.TempC2F(data.getTemperature()));
        // INFO is cleared before the save. Other save paths copy INFO into ipd, so a stale value
        // must not carry over.
        ProductRef.INFO = 0;
        // getType must be a valid KeRef.MODE ordinal, because it indexes values() directly.
        ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "ke_result_data_db_" + KeRef.MODE.values()[data.getType()].toString());

        return true;
    }

    /**
     * Routes a KD reading to the BBT, DTT or CBT table by its type code and always returns true.
     * The boolean parameter only picks this overload.
     */
    public boolean Data(KdFormat data, boolean isExperimental) {
        Date date = data.getDate();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        /**
         * 如果是無日期的紀錄, ipd 設第7bit
         */
        int tmp_IPD = data.isWithoutDate() ? 128 : 0;
        // Bit 7 has the value 128, so an undated record gets ipd 128 and a dated one gets 0.
        cons.put("ipd", tmp_IPD);
        int diaTonic;
        switch (data.getType()) {
            // Type 9 is stored without dividing by 10. For example, 3650 gives systonic 3650 and
            // diastonic 3650*9/5+3200 = 9770, the Celsius-to-Fahrenheit formula with its 32 offset
            // scaled by 100.
            case 9:
                cons.put("heartrate", data.getType());
                cons.put("systonic", (int) Math.rint(data.getTemperature()));
                diaTonic = ((int) Math.rint(data.getTemperature() * 9 / 5 + 3200.0));
                cons.put("diastonic", diaTonic);
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "kd_result_data_db_" + "BBT");
                break;
            // Type 8 divides by 10 first and goes to the DTT table. For example, 3650 gives
            // systonic 365, and the diastonic value comes from KdFunc.TempC2F applied to the
            // rounded 365.
            case 8:
                cons.put("heartrate", data.getType());
                cons.put("systonic", (int) Math.rint(data.getTemperature() / 10.0));
                diaTonic = KdFunc.TempC2F((int) Math.round(data.getTemperature() / 10));
                cons.put("diastonic", diaTonic);
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "kd_result_data_db_" + "DTT");
                break;
            // These types record their type code in heartrate and then share the CBT path. Any
            // other type reaches the default with no heartrate column.
            case 10:
            case 7:
            case 6:
            case 4:
                cons.put("heartrate", data.getType());
                // fall through
            default:
                cons.put("systonic", (int) Math.rint(data.getTemperature() / 10.0));
                diaTonic = KdFunc.TempC2F((int) Math.round(data.getTemperature() / 10));
                cons.put("diastonic", diaTonic);
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "kd_result_data_db_" + "CBT");
                break;
        }
        return true;
    }

    /**
     * Main save path for KD-format readings. It scales the value according to dataFormat and the
     * currently selected product or mode, then saves it to the table of the reading's own mode
     * when it passes the range check. It always returns true, even when the row is skipped.
     */
    public boolean Data(KdFormat data) {
        Date date = data.getDate();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        Log.d("Curry1761", "date: " + sDateFormat.format(date));
        Log.d("Curry1761", "data.getDataFormat(): " + data.getDataFormat());
        Log.d("Curry1761", "getType: " + data.getType());
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        /**
         * 如果是無日期的紀錄, ipd 設第7bit
         */
        if (ProductRef.bleConnected && ProductRef.bleDevice.getName().equals("KD-1761")) {
            data.setWithoutDate(false);
        }
        int tmp_IPD = data.isWithoutDate() ? 128 : 0;
        cons.put("ipd", tmp_IPD);
        // Starts true, so any branch below that sets no range check allows the save.
        boolean isSendT = true;
        if (0 == data.getDataFormat()) {
            // select_type must be a valid PID ordinal. Only KI and KD set systonic and diastonic,
            // so for other products the row is saved without them.
            switch (PID.values()[ProductRef.select_type]) {
                case KI:
                    System.out.println("************   00000 ");
                    // Rounds to one decimal place half-up and scales by 10. For example, 3657
                    // becomes 36.57, then 36.6, then systonic 366. Diastonic becomes
                    // (3657*9/5+3200)/100 = 97.826, then 97.8, then 978.
                    double sysTonic = Math.rint(data.getTemperature()) / 100.0;
                    double diaTonic2 = ((Math.rint(data.getTemperature()) * 9.0 / 5.0) + 3200) / 100.0;
                    sysTonic = new BigDecimal(sysTonic).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() * 10.0;
                    diaTonic2 = new BigDecimal(diaTonic2).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() * 10.0;
                    cons.put("systonic", (int) sysTonic);
                    cons.put("diastonic", (int) diaTonic2);
                    System.out.println("************   00000 " + sysTonic + " " + diaTonic2);
                    ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                    break;
                case KD:
                    // Within KD, the NDEF product name picks the scaling. The first group stores
                    // the raw value, the second adds 5 before dividing by 10, and the default
                    // depends on whether the reading is digital.
                    switch (ProductRef.ndefName) {
                        case "KD-1782":
                        case "KD-2092":
                        case "KD-2780":
                            System.out.println("下下");
                            cons.put("systonic", data.getTemperature());
                            cons.put("diastonic", KiFunc.TempC2F2(data.getTemperature()));
                            // An ndef of "225" widens the accepted range. The value divided by 10
                            // must lie strictly between 279 and 491, instead of between 319 and
                            // 440 for other ndef values.
                            if (ProductRef.ndef.equals("225")) {
                                isSendT = data.getTemperature() / 10 > 279 && data.getTemperature() / 10 < 491;
                            } else {
                                isSendT = data.getTemperature() / 10 > 319 && data.getTemperature() / 10 < 440;
                            }
                            break;
                        case "KD-2230":
                        case "KD-2208":
                        case "KD-2280":
                        case "KD-2270":
                        case "KD-2250":
                        case "KD-2207":
                        case "KD-2202":
                            cons.put("systonic", (data.getTemperature() + 5) / 10);
                            cons.put("diastonic", (KiFunc.TempC2F2(data.getTemperature()) + 5) / 10);
                            if (ProductRef.ndef.equals("225")) {
                                isSendT = data.getTemperature() / 10 > 279 && data.getTemperature() / 10 < 491;
                            } else {
                                isSendT = data.getTemperature() / 10 > 319 && data.getTemperature() / 10 < 440;
                            }
                            break;
                        // This name stores the raw value and its Fahrenheit form with no range
                        // check, so isSendT stays true.
                        case "KD-2481":
                            cons.put("systonic", data.getTemperature());
                            cons.put("diastonic", data.getTemperature() * 9 / 5 + 3200);
                            break;
                        default:
                            if (data.isDigtal()) {
                                cons.put("systonic", data.getTemperature());
                                cons.put("diastonic", data.getTemperature() * 9 / 5 + 3200);
                                // The digital default accepts only values strictly between 3200
                                // and 4390 before any scaling.
                                isSendT = data.getTemperature() > 3200 && data.getTemperature() < 4390;
                            } else {
                                cons.put("systonic", data.getTemperature() / 10);
                                cons.put("diastonic", KiFunc.TempC2F2(data.getTemperature()) / 10);
                                if (ProductRef.ndef.equals("225")) {
                                    isSendT = data.getTemperature() / 10 > 279 && data.getTemperature() / 10 < 491;
                                } else {
                                    isSendT = data.getTemperature() / 10 > 319 && data.getTemperature() / 10 < 440;
                                }
                            }
                            break;
                    }
            }
            System.out.println("C == " + (int) Math.rint(data.getTemperature()) + "; F == " + KiFunc.TempC2F((int) Math.rint(data.getTemperature())));

        } else if (1 == data.getDataFormat()) {
            // dataFormat 1 uses the KdRef.SelectMode left by the previous reading, because
            // SelectMode is only updated from this reading's type further below. Any other
            // dataFormat leaves systonic and diastonic unset.
            switch (KdRef.MODE.values()[KdRef.SelectMode]) {
                case BASAL:
                    System.out.println("KdFormat: ************   basal ");
                    // BASAL example: 6570 gives systonic rint(6570*5/9) = 3650 and diastonic
                    // 6570+3200 = 9770. The value is accepted only strictly between 5760 and 7910.
                    cons.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9.0));
                    cons.put("diastonic", data.getTemperature() + 3200);
                    System.out.println(" -- " + data.getTemperature());
                    isSendT = data.getTemperature() > 5760 && data.getTemperature() < 7910;
                    break;
                case ORAL:
                    System.out.println("KdFormat: ************   oral ");
                    // The digital ORAL form is divided by 10 as well, so it is stored at one tenth
                    // of the scale used by the non-digital form.
                    if (data.isDigtal()) {
                        cons.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9 / 10.0));
                        cons.put("diastonic", (int) Math.rint((data.getTemperature() + 3200) / 10.0));
                    } else {
                        cons.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9.0));
                        cons.put("diastonic", (data.getTemperature() + 3200));
                    }
                    isSendT = data.getTemperature() > 5760 && data.getTemperature() < 7910;
                    break;
                // Modes other than BASAL and ORAL apply the same conversion with no range check.
                default:
                    System.out.println("KdFormat: ************   default");
                    if (data.isDigtal()) {
                        cons.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9.0 / 10.0));
                        cons.put("diastonic", (int) Math.rint((data.getTemperature() + 3200) / 10.0));
                    } else {
                        cons.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9.0));
                        cons.put("diastonic", data.getTemperature() + 3200);
                    }
                    break;

            }
        }
        Log.d("Curry1761", "getType 22: " + data.getType());
        Log.i("rob", "VET type: " + data.getType() + " mode length: " + KdRef.MODE.values().length);
        // A type outside KdRef.MODE skips the save entirely, and the INFO and SelectMode updates
        // with it.
        if (data.getType() < KdRef.MODE.values().length) {
            ProductRef.INFO = 0;
            Log.d("Curry1761", "getType 33: " + data.getType());
            // The reading's type becomes the selected mode and is persisted as kd_type, even when
            // the range check below blocks the save.
            KdRef.SelectMode = data.getType();
            SharedPrefsUtil.putValue(context, "kd_type", KdRef.SelectMode);
            if (isSendT) {
                Log.i("rob", "VET date: " + cons.get("mydatetime"));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName(KdRef.MODE.values()[data.getType()]));
            }
        }
        return true;
    }

    /**
     * Saves a reading of this format into the table of the mode given by its type, with the stored
     * values divided by 10. It always returns true.
     */
    public boolean Data(Kd168Format data) {

        Date date = data.getDate();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        cons.put("systonic", data.getTemperature_c() / 10);
        cons.put("diastonic", data.getTemperature_f() / 10);
        ProductRef.INFO = 0;

        // SelectMode and the kd_type preference are updated before the range check, so they change
        // even when the row is skipped. getType must be a valid KdRef.MODE ordinal for the table
        // lookup.
        KdRef.SelectMode = data.getType();
        SharedPrefsUtil.putValue(context, "kd_type", KdRef.SelectMode);

        // The check uses the undivided Celsius value, strictly between 3200 and 4390.
        if (data.getTemperature_c() > 3200 && data.getTemperature_c() < 4390) {
            ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, KdRef.getDatabaseName(KdRef.MODE.values()[data.getType()]));
        }

        return true;
    }

    /**
     * Saves a reading of this format into the current KdRef table. It returns false without
     * writing when the value is out of range for its unit.
     */
    public boolean Data(Kd1471Format data) {
        boolean isSendT = true;
        // Unit 1 requires the value divided by 10 to lie strictly between 320 and 439, and unit 0
        // strictly between 896 and 1110. Any other unit keeps isSendT true but writes neither
        // temperature column.
        switch (data.getUnit()) {
            case 1:
                isSendT = data.getTemperature() / 10 > 320 && data.getTemperature() / 10 < 439;
                break;
            case 0:
                isSendT = data.getTemperature() / 10 > 896 && data.getTemperature() / 10 < 1110;
                break;
        }
        if (!isSendT) {
            return false;
        }
        ContentValues cons = new ContentValues();
        // The device's own date string is stored as-is, and the ProductRef display date and time
        // are not updated here.
        cons.put("mydatetime", data.getDateTimeStr());
        cons.put("ipd", 0);
        if (1 == data.getUnit()) {
            cons.put("systonic", (int) Math.rint(data.getTemperature() / 10));
            cons.put("diastonic", KiFunc.TempC2F((int) Math.rint(data.getTemperature() / 10)));
        } else if (data.getUnit() == 0) {
            // For unit 0 the device value is the Fahrenheit one, so diastonic holds it directly
            // and systonic is the converted value.
            cons.put("systonic", KiFunc.TempF2C((int) Math.rint(data.getTemperature() / 10)));
            cons.put("diastonic", (int) Math.rint(data.getTemperature() / 10));
        }
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
        return true;
    }

    /**
     * Saves low, high and current temperatures plus two history values, stamped with the phone's
     * current time because this format supplies no date.
     */
    public boolean Data(Kd1290Format data) {

        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault()).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault()).format(date);
        // The row is saved when any one of the three temperatures lies within 50000 to 122000
        // inclusive. Each later line can only turn isSendT on, never off.
        boolean isSendT = data.getLowTemp() >= 50000 && data.getLowTemp() <= 122000 ? true : false;
        isSendT = (data.getHighTemp() >= 50000 && data.getHighTemp() <= 122000) ? true : isSendT;
        isSendT = (data.getRealTemp() >= 50000 && data.getRealTemp() <= 122000) ? true : isSendT;
        cons.put("systonic", data.getLowTemp());
        cons.put("diastonic", data.getHighTemp());
        cons.put("heartrate", data.getRealTemp());
        // The year and month columns are reused for the history low and history high values.
        cons.put("year", data.getHistoryLowTemp());
        cons.put("month", data.getHistoryHighTemp());
        // The ProductRef mirrors are updated even when the reading is rejected, so the screen can
        // still show it.
        ProductRef.Systolic = data.getLowTemp();
        ProductRef.Diastolic = data.getHighTemp();
        ProductRef.Pulse = data.getRealTemp();
        ProductRef.YEAR = data.getHistoryLowTemp();
        ProductRef.MONTH = data.getHistoryHighTemp();
        if (isSendT) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
        }
        return isSendT;
    }

    /**
     * Saves a reading of this format into the current KdRef table. It returns false when the
     * scaled Celsius value is out of range.
     */
    public boolean Data(Kd2280Format data) {

        Date date = data.getDate();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault()).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault()).format(date);
        // Scales to tenths with rounding, so 36.54 becomes 365. ProductRef is updated before the
        // range check, so a rejected reading still changes the displayed values.
        ProductRef.Systolic = (int) Math.round(data.getTemperature() * 10.0);
        ProductRef.Diastolic = (int) Math.round(data.getTemperatureOfF() * 10.0);
        cons.put("systonic", ProductRef.Systolic);
        cons.put("diastonic", ProductRef.Diastolic);
        // Accepted only within 350 to 420 inclusive.
        if (ProductRef.Systolic >= 350 && ProductRef.Systolic <= 420) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
            return true;
        } else {
            return false;
        }

    }

    /**
     * 現在就是存全濕度
     */
    public boolean Data(Ks4390Format data) {

        // The stored mydatetime is the phone's current time, while resultDate comes from the
        // reading's own date. The two can therefore differ.
        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        Log.d("saveData", "time:" + date.toString());
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultDate = sDateFormat.format(data.getDate());
        // The day column carries the current history id from SharedPrefsUtil.
        cons.put("day", SharedPrefsUtil.MAT_HISTRY_ID);
        // Both columns take ProductRef.Humidity, which the caller must set first, because nothing
        // is read from the reading object.
        cons.put("systonic", ProductRef.Humidity);
        cons.put("diastonic", ProductRef.Humidity);
        // ipd carries the current count from EvvaVikActivity, and heartrate carries the HUMIDITY
        // mode ordinal so the row can be told apart by mode.
        cons.put("ipd", EvvaVikActivity.peeCount);
        cons.put("heartrate", KdRef.MODE.HUMIDITY.ordinal());
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ks_result_data_db_KS4390");
        Log.d("queryTest", "ProductRef.RESULT_ID:" + ProductRef.RESULT_ID);
        return true;

    }

    /**
     * Saves a pill-type temperature into kd_result_data_db_KD3160, using the caller's temperature
     * argument rather than a value from the reading object. It always returns true.
     */
    public boolean Data(Kd3160Format data, int temperature) {

        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        Log.d("saveData", "time:" + date.toString());
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultDate = sDateFormat.format(data.getDate());
        cons.put("day", SharedPrefsUtil.MAT_HISTRY_ID);
        // Readings at or above 4390 while touching are clamped to 4390, whose Fahrenheit form is
        // 4390*9/5+3200 = 11102. The test uses ProductRef.Systolic, not the temperature argument.
        if (ProductRef.Systolic >= 4390 && BeaconMeasure.isPillTouch) {
            cons.put("systonic", 4390);
            cons.put("diastonic", 11102);
        } else {
            cons.put("systonic", temperature);
            // Integer arithmetic, so 3650 gives 3650*9/5+3200 = 9770, and any fraction left by the
            // division by 5 is dropped.
            cons.put("diastonic", ((int) (temperature * 9 / 5 + 3200)));
        }
        if (BeaconMeasure.isPillTouch) {
            // ipd records the touch state as 1 or 0.
            cons.put("ipd", 1);
        } else {
            cons.put("ipd", 0);
        }
        cons.put("heartrate", KdRef.MODE.PILL.ordinal());
        Log.d("NFCA", "Data: ==>" + KdRef.getDatabaseName());
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "kd_result_data_db_KD3160");
        Log.d("queryTest", "ProductRef.RESULT_ID:" + ProductRef.RESULT_ID);
        return true;

    }

    /**
     * Saves an RFC-read reading whose values come from ProductRef.Systolic and Diastolic, which
     * the caller must set first. The measurement state decides whether to save and sets the
     * 8-second alarm flag.
     */
    public boolean Data(KdFormatRFC data) {
        Log.d("NFCA", "data.getMeasurementState(): ==> " + data.getMeasurementState().toString());
        // H and ALARM both turn the alarm on, but only ALARM saves. L and ERR turn it off and
        // return false with nothing written, and NORMAL saves with the alarm off.
        switch (data.getMeasurementState()) {
            case NORMAL:
                ProductRef.AlarmBeep8s = false;
                break;
            case H:
                ProductRef.AlarmBeep8s = true;
                return false;
            case L:
            case ERR:
                ProductRef.AlarmBeep8s = false;
                return false;
            case ALARM:
                ProductRef.AlarmBeep8s = true;
                break;
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault()).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault()).format(data.getDate());
        cons.put("systonic", ProductRef.Systolic);
        cons.put("diastonic", ProductRef.Diastolic);
        Log.d("CurryNfc", "ProductRef.Systolic: " + ProductRef.Systolic);
        Log.d("CurryNfc", "ProductRef.Diastolic: " + ProductRef.Diastolic);

        // ipd holds the measurement-state ordinal, so NORMAL and ALARM rows differ there.
        cons.put("ipd", data.getMeasurementState().ordinal());
        // A type of 0 leaves heartrate unset.
        if (data.getType() > 0) {
            cons.put("heartrate", data.getType());
        }
        // The temperature column holds humidity for two modes: the reading's own humidity for
        // ANIMMAL and ProductRef.Humidity for OUTSIDE_HUMIDITY.
        if (data.getType() == KdRef.MODE.ANIMMAL.ordinal()) {
            cons.put("temperature", data.getHumidity());
        } else if (data.getType() == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
            cons.put("temperature", ProductRef.Humidity);
        }
        Hum = data.getHumidity();
        Log.d("NFCA", "Data: ==>" + KdRef.getDatabaseName());
        Log.d("isForD64SA", "PayloadForD64.isForD64SA>" + PayloadForD64.isForD64SA);
        if (PayloadForD64.isForD64SA) {
            switch (KdRef.getProduct()) { // the product this read set (PayloadForD64.proType is the last D64's)
                case CBT:
                    // A CBT read while KI is the selected product is saved into the KI table of
                    // the current KiRef mode rather than the KdRef table.
                    if (ProductRef.select_type == PID.KI.ordinal()) {
                        KdRef.setProduct(KdRef.PRODUCT.CBT);
                        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                        Log.d("NFCA", "DATA_DB: ==>" + "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                    } else {
                        KdRef.setProduct(KdRef.PRODUCT.CBT);
                        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
                    }
                    break;
                case DTT:
                    KdRef.setProduct(KdRef.PRODUCT.DTT);
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
                    break;
                case BBT:
                    KdRef.setProduct(KdRef.PRODUCT.BBT);
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
                    break;
                default:
                    // Any other product is forced back to CBT before its table name is taken.
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
                    break;
            }
        } else {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, KdRef.getDatabaseName());
        }
        return true;
    }

    /**
     * Saves a blood-pressure reading with an optional temperature into result_data_db_. It returns
     * true only when the systolic check passes and the row is written.
     */
    public boolean Data(KpFromat data) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cons.put("systonic", data.getSystolic());
        cons.put("diastonic", data.getDiastolic());
        cons.put("heartrate", data.getPulse());
        ProductRef.haveTemp = data.getTemperature() > 31; // as the other KP reads set it from the reading
        // A temperature of 31 or below counts as absent, so the temperature and haveTemperature
        // columns are left out and ProductRef.temperatureF keeps its previous value.
        if (data.getTemperature() > 31) {
            ProductRef.temperatureF = data.getTemperature();
            cons.put("temperature", data.getTemperature());
            cons.put("haveTemperature", 1);
        }
        // Only 0 or 1 is stored here, because this format carries no AFib flag.
        if (data.isIPD()) {
            cons.put("ipd", 1);
        } else {
            cons.put("ipd", 0);
        }
        if (data.getSystolic() > 40 && data.getSystolic() > data.getDiastolic()) {
            ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context, cons, "result_data_db_");
            return true;

        }
        return false;
    }

    /**
     * Same as the single-argument version except that ProductRef.haveTemp is left unchanged. The
     * boolean parameter only picks this overload.
     */
    public boolean Data(KpFromat data, boolean isExperimental) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cons.put("systonic", data.getSystolic());
        cons.put("diastonic", data.getDiastolic());
        cons.put("heartrate", data.getPulse());
        if (data.getTemperature() > 31) {
            ProductRef.temperatureF = data.getTemperature();
            cons.put("temperature", data.getTemperature());
            cons.put("haveTemperature", 1);
        }
        if (data.isIPD()) {
            cons.put("ipd", 1);
        } else {
            cons.put("ipd", 0);
        }
        if (data.getSystolic() > 40 && data.getSystolic() > data.getDiastolic()) {
            ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context, cons, "result_data_db_");
            return true;
        }
        return false;
    }

    /**
     * Saves a glucose reading into kg_result_data_db_ without a range check.
     */
    public boolean Data(KgFormat data) {
        Log.d("KgFormat", "KgFormat");

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        // systonic holds glucose times 10, and diastonic holds glucose times 10 divided by 18 and
        // rounded.
        cons.put("systonic", data.getCLUCOSE() * 10);
        cons.put("diastonic", (int) Math.rint(data.getCLUCOSE() * 10 / 18));
        cons.put("ipd", 0);
        cons.put("heartrate", data.getACPC());
        ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context, cons, "kg_result_data_db_");
        return true;
    }

    /**
     * Saves a KI reading into the KI table of the currently selected KiRef mode.
     */
    public boolean Data(KiFormat data) {
        ProductRef.resultDate = data.getDateString();
        ProductRef.resultTime = data.getTimeString();
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", data.getDateTimeString());
        // The device's values are stored unscaled, while the experimental overload below divides
        // by 10.
        cons.put("systonic", data.getTemperature());
        cons.put("diastonic", data.getFahrenheit());

        ProductRef.INFO = 0;
        System.out.println("read data******* " + KiRef.MODE.values()[KiRef.SelectMode].toString());
        // The range test reads ProductRef.Systolic, not this reading, so the caller must set it
        // first. A value strictly between 322 and 433 saves, otherwise nothing is written but true
        // is still returned.
        if (ProductRef.Systolic < 433 && ProductRef.Systolic > 322) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
        }

        return true;
    }

    /**
     * Variant that stores the reading divided by 10 with an integer-cast Fahrenheit conversion.
     * Its range test is the same one on ProductRef.Systolic.
     */
    public boolean Data(KiFormat data, boolean isExperimental) {

        ProductRef.resultDate = data.getDateString();
        ProductRef.resultTime = data.getTimeString();
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", data.getDateTimeString());
        cons.put("systonic", data.getTemperature() / 10);
        // The Fahrenheit value is cast to int before dividing by 10. For example, 3650 gives 9770
        // and then 977.
        cons.put("diastonic", (int) (data.getTemperature() * 9 / 5 + 3200) / 10);

        ProductRef.INFO = 0;
        System.out.println("read data******* " + KiRef.MODE.values()[KiRef.SelectMode].toString());
        if (ProductRef.Systolic < 433 && ProductRef.Systolic > 322) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
        }

        return true;
    }

    /**
     * Saves a reading of this format into the current KiRef mode table, with rounding and the
     * lower range bound chosen by ProductRef.ndefName.
     */
    public boolean Data(Ki8271Format data) {
        ProductRef.resultDate = data.getDateString();
        ProductRef.resultTime = data.getTimeString();
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", data.getDateTimeString());
        switch (ProductRef.ndefName) {
            case "KI-8190":
                // Adding 5 before dividing by 10 rounds to the nearest unit for that one name,
                // while the default truncates. For example, 3657 gives 366 here and 365 in the
                // default branch.
                cons.put("systonic", (int) ((data.getTemperature() + 5) / 10));
                cons.put("diastonic", ((data.getTemperature() * 9 / 5 + 3200) + 5) / 10);
                break;

            default:
                cons.put("systonic", data.getTemperature() / 10);
                cons.put("diastonic", ((data.getTemperature() * 9 / 5 + 3200)) / 10);
                break;
        }
        ProductRef.INFO = 0;
        // Two names accept ProductRef.Systolic down to just above 220. All other names need more
        // than 322, and every name needs less than 433.
        switch (ProductRef.ndefName) {
            case "KI-8180":
                if (ProductRef.Systolic < 433 && ProductRef.Systolic > 322) {
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                }
                break;
            case "KI-8270":
            case "KI-8271":
                if (ProductRef.Systolic < 433 && ProductRef.Systolic > 220) {
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                }
                break;
            default:
                if (ProductRef.Systolic < 433 && ProductRef.Systolic > 322) {
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                }
                break;
        }

        return true;
    }

    /**
     * Saves a reading of this format into a KI table named by its type. Type 2 uses EAR, and type
     * 0 or any other value uses FOREHEAD.
     */
    public boolean Data(Ki8186Format data) {
        String modeStr = KiRef.MODE.FOREHEAD.toString();
        switch (data.getType()) {
            case 0:
                modeStr = KiRef.MODE.FOREHEAD.toString();
                break;
            case 2:
                modeStr = KiRef.MODE.EAR.toString();
                break;
        }
        Date date = new Date();
        // Setting day 1 first stops the month change below from rolling over. For example, on the
        // 31st, setting a 30-day month would otherwise move the date into the next month.
        date.setDate(1);
        // Date years count from 1900, so adding 100 to the device year treats it as years since
        // 2000. For example, 24 becomes 124, which is 2024.
        date.setYear(data.getYear() + 100);
        date.setMonth(data.getMonth());
        date.setDate(data.getDay());
        date.setHours(data.getHour());
        date.setMinutes(data.getMinute());
        date.setSeconds(data.getSecond());
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        cons.put("systonic", data.getTemperatureC());
        cons.put("diastonic", data.getTemperatureF());

        // As in the other KI paths, the range test reads ProductRef.Systolic rather than this
        // reading's temperature.
        if (ProductRef.Systolic < 433 && ProductRef.Systolic > 322) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cons, "ki_result_data_db_" + modeStr);

        }
        return true;
    }

    /**
     * Saves a weight into kb_result_data_db_, using the year column for the value.
     */
    public boolean Data(KsFormat data) {
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", data.getDateTimeString());
        cons.put("year", data.getWeight());

        // A weight below 0 or above 1800 is skipped, but true is returned either way, so the
        // result does not show whether a row was written.
        if (data.getWeight() < 0 || data.getWeight() > 1800) {
            return true;
        }
        ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "kb_result_data_db_");
        return true;
    }

    /**
     * Inserts a row holding the user name into the userinfo table through DBConnection4User. The
     * new id replaces ProductRef.RESULT_ID, just as measurement saves do.
     */
    public boolean User(String username) {
        ContentValues cons = new ContentValues();
        cons.put("UserName", username);
        ProductRef.RESULT_ID = DBConnection4User.saveDb(context, cons, "userinfo");
        System.out.println("ProductRef.RESULT_ID " + ProductRef.RESULT_ID);
        return true;
    }

    /**
     * Saves a manually entered or already parsed result for the selected product, taking all
     * values from ProductRef globals and stamping it with the given date. It returns false only
     * when a KD value fails its range check.
     */
    public boolean withDate(Date date) {
        sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        if (!SharedPrefsUtil.KPCID2.equals(" ")) {
            sharedPreferences.edit().putString("KPCID", SharedPrefsUtil.KPCID2).apply();
        }
        SharedPrefsUtil.KPCID2 = sharedPreferences.getString("KPCID", SharedPrefsUtil.KPCID2);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        Log.d("rfcSave", "ProductRef.select_type:" + ProductRef.select_type);
        // select_type must be a valid PID ordinal. Products not listed here save nothing and still
        // return true.
        switch (PID.values()[ProductRef.select_type]) {
            case KI:
                cons.put("systonic", ProductRef.Systolic);
                cons.put("diastonic", ProductRef.Diastolic);
                ProductRef.INFO = 0;
                ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                break;
            case KP:
                cons.put("systonic", ProductRef.Systolic);
                cons.put("diastonic", ProductRef.Diastolic);
                cons.put("heartrate", ProductRef.Pulse);
                // Both the temperature and its flag come from globals, so they reflect whatever
                // the last KP read left there.
                cons.put("temperature", ProductRef.temperatureF);
                cons.put("haveTemperature", ProductRef.haveTemp ? 1 : 0);

                cons.put("cid", SharedPrefsUtil.KPCID2);
                if (ProductRef.IPD) {
                    cons.put("ipd", 1);
                } else {
                    cons.put("ipd", 0);
                }

                if (ProductRef.AFIB) {
                    cons.put("ipd", ProductRef.IPD ? 9 : 8);
                } else {
                    cons.put("ipd", ProductRef.IPD ? 1 : 0);
                }
                ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "result_data_db_");
                // A cloud upload starts only when the stored KPCID equals that one literal,
                // uploading is switched on in preferences (defaulting to ProductRef.UPLOAD_ONOFF)
                // and the card id has exactly 10 characters.
                if (SharedPrefsUtil.KPCID2.equals("Jiamei") && sharedPreferences.getBoolean("UPLOAD_ONOFF", ProductRef.UPLOAD_ONOFF) &&
                        SharedPrefsUtil.CARDID.length() == 10) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = connectivityManager.getActiveNetworkInfo();
                    // With no active network connection, the row stays saved locally and a long
                    // toast asks the user to check their network.
                    if (mWifi != null && mWifi.isConnected()) {
                        List<DdcRecord> list = new ArrayList<>();
                        // Reloads the row just saved, found by the new RESULT_ID, and sends it on
                        // the shared thread-pool executor so the upload runs off the calling
                        // thread.
                        list.add(DdcRecord.findById(ProductRef.cur_activity, Long.valueOf(ProductRef.RESULT_ID)));
                        DDCToCloudTask d = new DDCToCloudTask(ProductRef.cur_activity, list);
                        d.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(context, "請確認網路狀況", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case KE:
                cons.put("systonic", ProductRef.Systolic);
                cons.put("diastonic", ProductRef.Diastolic);
                ProductRef.INFO = 0;
                ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString());
                break;
            case KD:
                // BBT values are checked against ranges 10 times wider. For example, with Scale
                // set, BBT accepts 3200 to 4390 while other products accept 320 to 439.
                int unit = KdRef.getProduct() == KdRef.PRODUCT.BBT ? 10 : 1;
                switch (KdRef.getProduct()) {
                    case DTT:
                        // Scale picks which column is checked: Systolic when set, Diastolic
                        // otherwise. DTT uses fixed bounds of 350 to 420 or 950 to 1076 whatever
                        // the product's unit.
                        if (ProductRef.Scale) {
                            if (ProductRef.Systolic >= 350 && ProductRef.Systolic <= 420) {
                            } else {
                                return false;
                            }
                        } else {
                            if (ProductRef.Diastolic >= 950 && ProductRef.Diastolic <= 1076) {
                            } else {
                                return false;
                            }
                        }
                        break;
                    default:
                        if (ProductRef.Scale) {
                            if (ProductRef.Systolic >= unit * 320 && ProductRef.Systolic <= unit * 439) {
                            } else {
                                return false;
                            }
                        } else {
                            if (ProductRef.Diastolic >= unit * 896 && ProductRef.Diastolic <= unit * 1110) {
                            } else {
                                return false;
                            }
                        }
                        break;
                }

                cons.put("systonic", ProductRef.Systolic);
                cons.put("diastonic", ProductRef.Diastolic);

                // A KdRfcType of 0 or below leaves heartrate unset.
                if (ProductRef.KdRfcType > 0) {
                    cons.put("heartrate", ProductRef.KdRfcType);
                }
                // INFO is copied into ipd and then cleared, so the flag applies to this one row
                // only.
                cons.put("ipd", ProductRef.INFO);
                ProductRef.INFO = 0;
                ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, KdRef.getDatabaseName());
                break;
            case KB:
                // Body-composition values are stored scaled. Weight is converted to kg and
                // multiplied by 100, and the others are multiplied by 10.
                cons.put("year", 100.0 * ProductRef.getWeightKg(ProductRef.WEIGHT_EDIT));
                cons.put("month", (10.0 * ProductRef.BMI_EDIT));
                cons.put("day", (10.0 * ProductRef.FAT_EDIT));
                cons.put("hour", (10.0 * ProductRef.VISFAT_EDIT));
                cons.put("minute", 10.0 * ProductRef.getWeightKg(ProductRef.BONE_EDIT));
                cons.put("second", 10.0 * ProductRef.WATER_EDIT);
                cons.put("systonic", (10.0 * ProductRef.MUSCLE_EDIT));
                cons.put("diastonic", (10.0 * ProductRef.BMR_EDIT));
                ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "kb_result_data_db_");
                break;
            case KG:
                cons.put("systonic", ProductRef.Glucose_Mg);
                cons.put("diastonic", ProductRef.Glucose_MMOL);
                cons.put("ipd", 0);
                // heartrate holds 0 when EDIT_ACPC is set and 1 otherwise.
                if (ProductRef.EDIT_ACPC) {
                    cons.put("heartrate", 0);
                } else {
                    cons.put("heartrate", 1);
                }
                ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "kg_result_data_db_");

                break;
        }
        return true;
    }

    /**
     * Saves an RFC KD reading from ProductRef globals into the current KdRef table. Unlike
     * withDate, it returns true when the reading is rejected and nothing is written, and false
     * after a save.
     */
    private boolean rfcSave(ContentValues cons) {
        Log.d("rfcSave", "Enter rfcSave");
        int unit = 1;
        boolean isPeriod = false;
        // PERIOD mode multiplies the bounds by 10, so with Scale set it accepts 3200 to 4390
        // instead of 320 to 439.
        if (ProductRef.KdRfcType == KdRef.MODE.PERIOD.ordinal()) {
            unit = 10;
            isPeriod = true;
        }
        Log.d("rfcSave", "===============================================================");
        Log.d("rfcSave", "ProductRef.Systolic:" + ProductRef.Systolic);
        Log.d("rfcSave", "ProductRef.Diastolic:" + ProductRef.Diastolic);
        int MIN_TEMP_C = unit * 320;
        Log.d("rfcSave", "MIN_TEMP_C:" + MIN_TEMP_C);
        int MAX_TEMP_C = unit * 439;
        Log.d("rfcSave", "MAX_TEMP_C:" + MAX_TEMP_C);
        Log.d("rfcSave", "KdRef.getDatabaseName():" + KdRef.getDatabaseName());
        Log.d("rfcSave", "ProductRef.KdRfcType:" + ProductRef.KdRfcType);
        Log.d("rfcSave", "ProductRef.INFO:" + ProductRef.INFO);
        if (ProductRef.Scale) {
            if (ProductRef.Systolic >= MIN_TEMP_C && ProductRef.Systolic <= MAX_TEMP_C) {
            } else {
                return true;
            }
        } else {
            if (ProductRef.Diastolic >= unit * 896 && ProductRef.Diastolic <= unit * 1110) {
            } else {
                return true;
            }
        }
        cons.put("systonic", ProductRef.Systolic);
        cons.put("diastonic", ProductRef.Diastolic);
        // For OUTSIDE_HUMIDITY the temperature column mirrors whichever column Scale selects. In
        // PERIOD mode it is overwritten with 0 below.
        if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
            cons.put("temperature", ProductRef.Scale ? ProductRef.Systolic : ProductRef.Diastolic);
        }
        // -1 marks "no type", which leaves heartrate unset.
        if (ProductRef.KdRfcType != -1) {
            cons.put("heartrate", ProductRef.KdRfcType);
        }
        if (isPeriod) {
            cons.put("temperature", 0);
            // In PERIOD mode INFO is stored divided by 8 using integer division, so 24 becomes 3
            // and 7 becomes 0.
            cons.put("ipd", ProductRef.INFO / 8);
        } else {
            cons.put("ipd", ProductRef.INFO);
        }
        ProductRef.INFO = 0;
        ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, KdRef.getDatabaseName());
        return false;
    }

    /**
     * Saves averaged mat readings accumulated in SharedPrefsUtil, then clears the accumulators for
     * the next batch.
     */
    private void matSave(ContentValues cons) {
        cons.put("day", SharedPrefsUtil.MAT_HISTRY_ID);
        // Each average is its running sum divided by MatCount, minus an offset. For example, with
        // a T1 sum of 300, a count of 10 and MAX_TEMP 5, systonic is 300/10-5 = 25.
        cons.put("systonic", SharedPrefsUtil.MatT1Sum / SharedPrefsUtil.MatCount - SharedPrefsUtil.MAX_TEMP);
        cons.put("diastonic", SharedPrefsUtil.MatT2Sum / SharedPrefsUtil.MatCount - SharedPrefsUtil.MAX_TEMP);
        cons.put("temperature", SharedPrefsUtil.MatT3Sum / SharedPrefsUtil.MatCount - SharedPrefsUtil.MAX_TEMP);
        cons.put("ipd", SharedPrefsUtil.MatTASum / SharedPrefsUtil.MatCount - SharedPrefsUtil.MAX_TEMP_A);
        cons.put("heartrate", SharedPrefsUtil.abnormal_move);

        // The humidity averages are written to the month and year columns only when their count
        // and both sums are non-zero.
        if (SharedPrefsUtil.MatHumidityCount != 0 && SharedPrefsUtil.MatTHSum != 0 && SharedPrefsUtil.MatHumiditySum != 0) {
            cons.put("month", SharedPrefsUtil.MatTHSum / SharedPrefsUtil.MatHumidityCount);
            cons.put("year", SharedPrefsUtil.MatHumiditySum / SharedPrefsUtil.MatHumidityCount);
        }
        // -100 in either MAX_TEMP field means "not set", and the row is then skipped. When the
        // history screen is showing, refashScreen is set so it reloads.
        if (SharedPrefsUtil.MAX_TEMP_A != (-100) && SharedPrefsUtil.MAX_TEMP != (-100)) {
            ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "result_data_db" + "_mat_");
            if (ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal()) {
                ProductRef.refashScreen = true;
            }
        }
        // The sums and counts are cleared even when the save was skipped, so each call starts a
        // fresh batch.
        SharedPrefsUtil.MatT1Sum = 0;
        SharedPrefsUtil.MatT2Sum = 0;
        SharedPrefsUtil.MatT3Sum = 0;
        SharedPrefsUtil.MatTASum = 0;
        SharedPrefsUtil.MatTHSum = 0;
        SharedPrefsUtil.MatHumiditySum = 0;

        SharedPrefsUtil.MatCount = 0;
        SharedPrefsUtil.MatHumidityCount = 0;
    }

    /**
     * Saves the current message text and sender id from SharedPrefsUtil into the history table,
     * stamped with the given date.
     */
    public boolean messagerWithDate(Date date) {

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);

        cons.put("msg", SharedPrefsUtil.messagerMsg);
        cons.put("Fid", SharedPrefsUtil.messagerFirebaseId);
        ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "history", "history");
        return true;

    }

    /**
     * Saves a body-composition reading into kb_result_data_db_ and mirrors its values into
     * ProductRef for display.
     */
    public boolean KbData(Date date, KfFormat data) {
        User curUser = User.load(context, ProductRef.userId);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        cons.put("year", data.getWeight());
        cons.put("month", data.getBmi());

        ProductRef.Weight = data.getWeight();
        ProductRef.Bmi = data.getBmi();
        // Fat, visceral fat, bone, water, muscle and BMR are stored and mirrored only when a user
        // is loaded and aged 5 to 90 inclusive. Otherwise the row keeps only weight and BMI, and
        // the other ProductRef fields keep their previous values.
        if (curUser != null && curUser.getAge() >= 5 && curUser.getAge() <= 90) {
            cons.put("day", data.getFat());
            // Visceral fat and BMR are multiplied by 10 when stored, but their ProductRef mirrors
            // keep the raw values.
            cons.put("hour", data.getVisfat() * 10);
            cons.put("minute", data.getBone());
            cons.put("second", data.getWater());
            cons.put("systonic", data.getMuscle());
            cons.put("diastonic", data.getBmr() * 10);

            ProductRef.Fat = data.getFat();
            ProductRef.Visfat = data.getVisfat();
            ProductRef.Bone = data.getBone();
            ProductRef.Water = data.getWater();
            ProductRef.Muscle = data.getMuscle();
            ProductRef.Bmr = data.getBmr();
        }

        ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "kb_result_data_db_");


        return true;
    }

    /**
     * Same logic as the KfFormat overload, applied to a VscaleFormat reading with the same age
     * gate and the same scaling.
     */
    public boolean KbData(Date date, VscaleFormat data) {
        User curUser = User.load(context, ProductRef.userId);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cons = new ContentValues();
        cons.put("mydatetime", sDateFormat.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        cons.put("year", data.getWeight());
        cons.put("month", data.getBmi());

        ProductRef.Weight = data.getWeight();
        ProductRef.Bmi = data.getBmi();
        if (curUser != null && curUser.getAge() >= 5 && curUser.getAge() <= 90) {
            cons.put("day", data.getFat());
            cons.put("hour", data.getVisfat() * 10);
            cons.put("minute", data.getBone());
            cons.put("second", data.getWater());
            cons.put("systonic", data.getMuscle());
            cons.put("diastonic", data.getBmr() * 10);

            ProductRef.Fat = data.getFat();
            ProductRef.Visfat = data.getVisfat();
            ProductRef.Bone = data.getBone();
            ProductRef.Water = data.getWater();
            ProductRef.Muscle = data.getMuscle();
            ProductRef.Bmr = data.getBmr();
        }

        ProductRef.RESULT_ID = DBConnection.saveDb(context, cons, "kb_result_data_db_");


        return true;
    }

    // 建立 firebase messager user database
    public boolean MessagerUserDate(Date date) {

        // Stores the current sender name and id into the user table. The date argument is not
        // used, and the returned row id is not kept in ProductRef.RESULT_ID.
        ContentValues cons = new ContentValues();
        cons.put("name", SharedPrefsUtil.messagerSourceName);
        cons.put("Fid", SharedPrefsUtil.messagerFirebaseId);
        Log.d("Firebase", "MessagerUserDate: name = " + SharedPrefsUtil.messagerSourceName + ", Fid = " + SharedPrefsUtil.messagerFirebaseId);
        DBConnection.saveDb(context, cons, "user", "user");
        return true;
    }
}
