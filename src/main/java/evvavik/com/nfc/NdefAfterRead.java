/*
 * Copies a KDNdefReader's parsed reading into shared static state: temperatures scaled to
 * integers, the measuring part, the product, the scale preference and the bottom logo. It then
 * picks the screen and selected product, stamps the current time, saves the result and asks the
 * service to speak it. All of this writes to static fields of ProductRef, KdRef and
 * SurfaceDrawActivity, so callers see the new values right after it returns.
 */
package evvavik.com.nfc;

import android.content.Context;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.GregorianCalendar;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.TemperatureScale;
import evvavik.com.nfc.deviceMessages.KD2188Messages;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;

public class NdefAfterRead {
	private static final String TAG = "KDNdefReader";

	public static void readAfterKD2188(KDNdefReader kdNdefReader, Context context, Messenger msgHandler) {
		// Temperatures are multiplied by 100 and rounded, so 36.57 becomes 3657.
		KD2188Messages result = new KD2188Messages(
				Math.round(kdNdefReader.getMeasure_Temperature_C() * 100),
				Math.round(kdNdefReader.getMeasure_Temperature_F() * 100),
				kdNdefReader.getMeasure_Temperature_Scale(),
				kdNdefReader.getMeasure_Part(),
				kdNdefReader.getProductID(),
				kdNdefReader.getCID());

		ProductRef.Systolic = result.getTemperature_C();
		ProductRef.Diastolic = result.getTemperature_F();

		KdRef.SelectMode = result.getMeasure_Part();
		// The product ID and measuring part are used as enum ordinals, so an out-of-range value
		// throws ArrayIndexOutOfBoundsException.
		ProductRef.curPID = PID.values()[result.getProduct_ID()];
		KdRef.setProduct(KdRef.getProduct(KdRef.MODE.values()[result.getMeasure_Part()]));
		ProductRef.Scale = result.getTemperatrue_Scale() == TemperatureScale.C.ordinal();
		SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
		SurfaceDrawActivity.LogoType = BottomLogoSetting.getBottomLogo(kdNdefReader.getCID());
		SurfaceDrawActivity.setLogo(SurfaceDrawActivity.LogoType);

		// Any case that is not on the result screen switches to it, and a different product is
		// always selected. On the result screen with the same product nothing changes.
		boolean isResultScreen = (ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		boolean isSameProduct = (ProductRef.select_type == result.getProduct_ID());
		if (isResultScreen == false && isSameProduct) {
			ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
		} else if (isResultScreen && isSameProduct == false) {
			ProductRef.select_type = result.getProduct_ID();
		} else if (isResultScreen == false && isSameProduct == false) {
			ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
			ProductRef.select_type = result.getProduct_ID();
		}
		// The calendar is set first so the saved result carries this same time.
		ProductRef.calendar = new GregorianCalendar();
		new SaveResult(context).withDate(ProductRef.calendar.getTime());
		try {
			new SpeakVoice(context).send(msgHandler, STATUS.VOICE_RESULT);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
