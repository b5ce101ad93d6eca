/*
 * Holds shared static state for the hospital DCC flow: the unit's version and current card type
 * set while reading, the data version, and whether the app runs in DCC measure mode. In that mode
 * it can hand a finished record's values back to the calling activity as intent extras and close
 * the activity after a delay. init() must run before finishAfterDccMeasureDone, since it creates
 * the Handler that schedules the close.
 */
package evvavik.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.sqlite.DdcRecord;
import evvavik.com.sqlite.HealthCard;
import evvavik.com.sqlite.InsuranceCard;

public class HospitalRef {

	public static final int FINISH_DELAY = 2000;

	private static int version = 1;
	private static int dataVersion = 1;
	private static int cardType;
	private static boolean dccMeasureMode;

	private static Handler mHandler;

	public static void init() {
		// The Handler binds to the looper of the thread calling init(), which is where the delayed
		// close runs.
		mHandler = new Handler();
	}

	public static int getVersion() {
		return version;
	}

	/**
	 * Besides storing the value, version 1 skips the initial-setting screen when the hospital
	 * product is selected, and any change of version asks the screen to refresh.
	 */
	public static void setVersion(int version) {
		int preVersion = HospitalRef.version;
		HospitalRef.version = version;

		// 版本 1 直接跳過初始化畫面
		if (HospitalRef.version == 1
				&& PID.HOSPITAL.ordinal() == ProductRef.select_type
				&& SCREEN_TYPE.INIT_SETTING.ordinal() == ProductRef.screen_type) {
			ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
		}

		// 若版本改變需要刷新畫面
		if (preVersion != HospitalRef.version) {
			ProductRef.refashScreen = true;
		}
	}

	/**
	 * Version 1 selects one portal address and every other version the other.
	 */
	public static void switchHospitalVersion(int version) {
		switch (version) {
			case 1:
				APP.HOSPITAL_URL = "https://tw-portal.example";
				break;
			case 2:
				APP.HOSPITAL_URL = "https://portal.example";
				break;
			default:
				APP.HOSPITAL_URL = "https://portal.example";
				break;
		}
	}

	public static int getDataVersion() {
		return dataVersion;
	}

	public static void setDataVersion(int dataVersion) {
		HospitalRef.dataVersion = dataVersion;
	}

	public static int getCardType() {
		return cardType;
	}

	public static void setCardType(int cardType) {
		HospitalRef.cardType = cardType;
	}

	public static boolean isDccMeasureMode() {
		return dccMeasureMode;
	}

	public static void setDccMeasureMode(boolean dccMeasureMode) {
		HospitalRef.dccMeasureMode = dccMeasureMode;
	}

	public static void finishAfterDccMeasureDone(final Activity activity) {
		if (!HospitalRef.isDccMeasureMode())
			return;

		// After FINISH_DELAY (2000 ms), clearing stillReading ends the DCC polling loop before the
		// activity closes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ProductRef.stillReading = false;
				activity.finish();
			}
		}, FINISH_DELAY);
	}

	public static void setResultToDccMeasureCaller(Activity activity, DdcRecord record) {
		if (!HospitalRef.isDccMeasureMode()) return;

		Intent intent = new Intent();
		intent.putExtra("MEASURE_AT", record.getMeasuredAt());
		intent.putExtra("CARD_TYPE", record.getCardType());

		// Card type 1 adds insurance-card fields and 2 health-card fields; any other type adds
		// none, while the measurement extras below are always added.
		switch (record.getCardType()) {
			case 1: { // 保險卡
				InsuranceCard card = (InsuranceCard) record.getCard(activity);
				intent.putExtra("NAME", card.getName());
				intent.putExtra("ROC_ID", card.getRocId());
				intent.putExtra("CARD_ID", card.getCardId());
				intent.putExtra("BIRTHDAY", card.getBirthday());
				break;
			}
			case 2: { // 健保卡
				HealthCard card = (HealthCard) record.getCard(activity);
				intent.putExtra("FIRST_NAME", card.getFirstName());
				intent.putExtra("LAST_NAME", card.getLastName());
				intent.putExtra("GENDER", card.getGender());
				intent.putExtra("HEIGHT", card.getHeight());
				intent.putExtra("CARD_ID", card.getCardId());
				intent.putExtra("BIRTHDAY", card.getBirthday());
				break;
			}
		}
		
		intent.putExtra("BPM_MEASURE_AT", record.getMeasuredAtBpm());
		intent.putExtra("SYSTOLIC", record.getSysP());
		intent.putExtra("DIASTOLIC", record.getDiaP());
		intent.putExtra("PULSE", record.getPulse());
		intent.putExtra("IPD", record.getIpd());

		intent.putExtra("TMM_MEASURE_AT", record.getMeasuredAtTmm());
		intent.putExtra("BODY_TEMPERATURE", record.getTemp());
		
		intent.putExtra("BMI_MEASURE_AT", record.getMeasuredAtBmi());
		intent.putExtra("WEIGHT", record.getWeight());

		intent.putExtra("GLU_MEASURE_AT", record.getMeasuredAtGlu());
		intent.putExtra("BLOOD_GLUCOSE", record.getGlucose());
		intent.putExtra("ACPC", record.getAcpc());
		
		// Only sets the result; the caller receives it when the activity finishes, for example
		// through finishAfterDccMeasureDone.
		activity.setResult(Activity.RESULT_OK, intent);
	}
}
