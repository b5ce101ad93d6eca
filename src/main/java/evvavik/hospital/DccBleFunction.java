/*
 * Runs one Bluetooth session with a DCC unit through I2CCmd register reads and writes. run() reads
 * the unit's version and serial and sets its clock, then polls every 800 ms while
 * ProductRef.stillReading holds. Each poll either writes a card for the card maker when
 * ProductRef.nfcCmdStatus asks for it, or reads the flags at 0x80 and, for each flagged item,
 * reads the profile or a measurement, saves it as a DdcRecord, copies values into ProductRef for
 * the UI and clears that flag bit. HospitalRef carries the version and card type between these
 * steps.
 */
package evvavik.hospital;

import android.content.Context;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.TASK_RESULT;
import evvavik.com.bluetooth.BLE4CardMaker;
import evvavik.com.bluetooth.BLE4STRealtimeTask1;
import evvavik.com.bluetooth.I2CCmd;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.com.sqlite.Card;
import evvavik.com.sqlite.DdcRecord;
import evvavik.com.sqlite.HealthCard;
import evvavik.com.sqlite.InsuranceCard;
import evvavik.data.fromat.DccPointer;
import evvavik.data.fromat.InitFormat;
import evvavik.data.fromat.Kp7800MakerFormat;
import evvavik.misc.FullName;
import evvavik.misc.SpeakVoice;
import evvavik.pub.NFC_Interface;
import evvavik.pub.OUDigitalList;

public class DccBleFunction {

	private static final String TAG = DccBleFunction.class.getSimpleName();

	private static final int RETRY_COUNT = 3;
	private static final int RETRY_TIME = 100;

	private Context mContext;
	private BLE4STRealtimeTask1 mTask;
	private Messenger mServiceMessenger;

	/**
	 * 0 after a poll with no data flag, 0x80 after one with it, so idle() publishes READ_CARD only
	 * on the first flagged poll after an idle one.
	 */
	private int mPreStatus;
	/**
	 * mRecord and mCard carry over between polls, so measurements read on later polls go into the
	 * record opened by the last profile read.
	 */
	private DdcRecord mRecord;
	private Card mCard;
	private String mDccSn;

	public DccBleFunction(
			Context context,
			BLE4STRealtimeTask1 task,
			Messenger mService)
	{
		mContext = context;
		mTask = task;
		mServiceMessenger = mService;
	}

	public TASK_RESULT run() {
		publishProgress(NFCV.DDC_INIT.ordinal());
		Log.i(TAG, "@ 開始讀取 DCC 版本");
		int retval;
		retval = readDccVersion(mServiceMessenger);
		// A version of 0 means the read failed or returned 0xFF, so the session is dropped before
		// anything else is sent.
		if (retval == 0) {
			return TASK_RESULT.TIMEOUT_AND_RECONNECT;
		}
		HospitalRef.setVersion(retval);
		Log.i(TAG, "DCC 版本 是 " + retval);

		Log.i(TAG, "@ 開始讀取 DCC SN");
		mDccSn = readDccSn(mServiceMessenger);
		if (mDccSn == null) {
			return TASK_RESULT.TIMEOUT_AND_RECONNECT;
		}
		Log.i(TAG, "DCC SN 是 " + mDccSn);

		Log.i(TAG, "@ 開始初始化時間");
		if (!initTime(mServiceMessenger)) {
			return TASK_RESULT.TIMEOUT_AND_RECONNECT;
		}
		Log.i(TAG, "初始化時間成功");

		Log.i(TAG, "@ 進入無窮迴圈");
		// retryCount resets on each successful poll, so only consecutive failures count: failures
		// 1 to 3 keep polling and the fourth returns TIMEOUT_AND_RECONNECT.
		int retryCount = 0;
		while (ProductRef.stillReading) {
			NFC_Interface.NFC_STATUS status = NFC_Interface.NFC_STATUS.values()[ProductRef.nfcCmdStatus];
			switch (status) {
				case BLE_CARD_MAKER: // the card maker's transfer: then the card made is read back as any card put in
					// A successful write sets WAIT_BLE_CARD_DATA and a failed one IDEL, so either
					// way the next pass takes the default branch.
					ProductRef.nfcCmdStatus = (makeCard(mServiceMessenger) ? NFC_Interface.NFC_STATUS.WAIT_BLE_CARD_DATA : NFC_Interface.NFC_STATUS.IDEL).ordinal();
					break;
				default:
					if (idle(mServiceMessenger)) {
						retryCount = 0;
					} else {
						++retryCount;
						if (RETRY_COUNT < retryCount) {
							return TASK_RESULT.TIMEOUT_AND_RECONNECT;
						}
					}
					break;
			}
            SystemClock.sleep(800);
		}
		return null;
	}

	private int readDccVersion(Messenger serviceMessenger) {
		byte[] data;
		data = I2CCmd.readNew(serviceMessenger, 0x80, 4);
		// Only the low nibble of the first byte is kept, so 0x23 yields 3; a first byte of 0xFF is
		// taken as no answer and reported as 0.
		if (data == null || (data[0] & 0xFF) == 0xFF) {
			return 0;
		}
		return (data[0] & 0x0F);
	}

	private String readDccSn(Messenger serviceMessenger) {
		byte[] data;
		data = I2CCmd.readNew(serviceMessenger, 0x78, 4);
		if (data == null) {
			Log.e(TAG, "Hospital 讀取 DCC SN 失敗");
			return null;
		}
		String sn = new OUDigitalList().push(data).toString();
		// The text must be exactly eight lowercase hexadecimal characters; uppercase or any other
		// length counts as a failed read.
		if (!sn.matches("^[a-f0-9]{8}$")) {
			Log.e(TAG, "DCC SN 不符合格式 " + sn);
			return null;
		}
		return sn;
	}

	private boolean initTime(Messenger serviceMessenger) {
		byte[] data;
		// Up to three rounds of writing the current date with command byte 0x99 to 0x54, then
		// checking bit 0x20 of the second flag byte; a failed write ends at once with no further
		// round, and the 100 ms wait follows every unconfirmed round, the third included.
		for (int i = 0; i < 3; ++i) {
			InitFormat.setDate(new Date());
			InitFormat.setCmd((byte) 0x99);
			if (!I2CCmd.writeRetry(serviceMessenger, 0x54, InitFormat.getData())) {
				Log.e(TAG, "寫入時間失敗");
				return false;
			}
			data = I2CCmd.readNew(serviceMessenger, 0x80, 4);
			Log.i(TAG, "等待初始化時間 Flag " + Helper.getHexStr(data));
			if (data != null
					&& (data[0] & 0xFF) != 0xFF
					&& (data[1] & 0x20) != 0) {
				return true;
			}
			SystemClock.sleep(RETRY_TIME);
		}
		Log.e(TAG, "初始化時間失敗");
		return false;
	}

	private boolean idle(Messenger messenger) {
		// 讀取旗標
		byte[] data = I2CCmd.readNew(messenger, 0x80, 4);
		// A failed flag read counts as a failed poll; bit 0x80 of the second flag byte marks data
		// waiting, and without it the poll only records the idle state.
		if (data == null) return false;

		// FLAG
		if ((data[1] & 0x80) != 0) {

			// 判斷 PRE_STATUS == IDLE
			if (mPreStatus == 0) {
				publishProgress(NFCV.READ_CARD.ordinal());
			}

			// PRE_STATUS = READ
			mPreStatus = 0x80;

			DccPointer pointer;
			// The six bytes at 0x6C are parsed by version, and the new pointer picks the slot
			// whose base address is read.
			pointer = new DccPointer().format(
					HospitalRef.getVersion(),
					I2CCmd.readNew(messenger, 0x6C, 6));
			if (pointer == null) {
				Log.e(TAG, "讀取 Pointer 失敗");
				return false;
			}

			int baseAddress = getBaseAddress(HospitalRef.getVersion(), pointer.getNewPointer());

			// 讀取資料
			if (!readDccData(messenger, baseAddress, data)) {
				Log.e(TAG, "讀取 DCC Data 失敗");
				return false;
			}

		} else {
			// PRE_STATUS = IDLE
			mPreStatus = 0;
		}

		return true;
	}

	/** The holder entered (ProductRef.cardinfo) goes where a card is read back (the new pointer's base address), then the reader writes the card. */
	private boolean makeCard(Messenger messenger) {
		Kp7800MakerFormat maker = new Kp7800MakerFormat();
		DccPointer pointer = new DccPointer().format(HospitalRef.getVersion(), I2CCmd.readNew(messenger, 0x6C, 6));
		// The && chain stops at the first failing step, so nothing is written when the card bytes
		// are rejected or the pointer cannot be read.
		boolean made = maker.setCardBytes(ProductRef.cardinfo) && pointer != null
				&& I2CCmd.writeRetry(messenger, getBaseAddress(HospitalRef.getVersion(), pointer.getNewPointer()), maker.getCardBytes())
				&& BLE4CardMaker.Write(messenger, mTask);
		publishProgress((made ? NFCV.MAKE_CARD_OK : NFCV.MAKE_CARD_FAIL).ordinal());
		return made;
	}

	/**
	 * Version 3 keeps both card kinds and marks them in bit 0x80 of the slot's first byte, clear
	 * for type 2 and set for type 1; versions 1 and 2 use the version as the type.
	 */
	private boolean readDccData(Messenger messenger, int baseAddress, byte[] flag) {

		// 取得種類
		if (HospitalRef.getVersion() == 3) {
			// 第 3 代由資料判斷卡片種類
			byte[] data;
			data = I2CCmd.readNew(messenger, baseAddress /* New Base Address */, 2);
			if (data == null) return false;

			if ((data[0] & 0x80) == 0) {
				// 健保卡
				HospitalRef.setCardType(2);
			} else {
				// 保險卡
				HospitalRef.setCardType(1);
			}
		} else {
			// 舊式 1/2 代 一個世代只有一種卡
			HospitalRef.setCardType(HospitalRef.getVersion());
		}

		// PROFILE LENGTH
		int profileLength;
		// The profile length fixes where the record starts: the four-byte measured-at time sits
		// right after it, at baseAddress + 36 for type 1 or + 64 otherwise.
		switch (HospitalRef.getCardType()) {
			case 1 : // 保險卡
				profileLength = 36;
				break;
			default : // 健保卡
				profileLength = 64;
				break;
		}

		// 確保個人資料更新
		if (ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal() && mCard != null) {
			updateProfileUIi(mCard);
		}

		// Each block below tests one bit of the second flag byte, 0x10 profile, 0x08 blood
		// pressure, 0x04 temperature, 0x02 weight, 0x01 glucose, and is skipped once reading is
		// switched off.
		byte[] data;

		// 個人資料
		if ((flag[1] & 0x10) != 0 && ProductRef.stillReading) {
			Log.i(TAG, "讀取個人資料");

			// 格式化資料
			Card card;
			switch (HospitalRef.getCardType()) {
				case 1: // 保險卡
					card = InsuranceCard.format(I2CCmd.readLong(messenger, baseAddress, 36));
					break;
				default: // 健保卡
					card = HealthCard.format(I2CCmd.readLong(messenger, baseAddress, 64));
					break;
			}
			// A missing or unparsable read returns true, so idle() does not count it as a failed
			// poll, and the flag stays set for the next pass.
			if (card == null) return true;
			mCard = card;

			// 格式化量測時間
			DdcRecord record;
			record = DdcRecord.formatMeasuredAt(
					null, // a card put in starts its own record
					I2CCmd.readNew(messenger, baseAddress + profileLength, 4));
			if (record == null) return true;
			mRecord = record;
			mRecord.setCardType(HospitalRef.getCardType());
			// The card is saved first so the record carries its id; save() only stores records
			// that have one.
			mRecord.setCardId(saveCard(card));
			mRecord.setDccSn(mDccSn);
			save();

			// 刷新旗標
			flag = I2CCmd.readNew(messenger, 0x80, 4);
			if (flag == null) return false;
			// Clears only bit 0x10 in the flags just re-read rather than in the earlier copy, and
			// the later blocks test these fresh flags.
			flag[1] &= 0xEF;
			if (!I2CCmd.writeRetry(mServiceMessenger, 0x80, flag)) return false;

			// 刷新畫面
			updateProfileUIi(mCard);
			publishProgress(NFCV.READ_CARD_FINISH.ordinal());

			Log.i(TAG, "讀取個人資料完成 " + card);
		}

		// 血壓
		if ((flag[1] & 0x08) != 0 && ProductRef.stillReading) {
			Log.i(TAG, "讀取血壓");

			// Each read takes 8 bytes at a 4-byte step but keeps a 5-byte window shifted one byte
			// further each time, so the blocks lie back to back: with profileLength 64, blood
			// pressure is bytes 68 to 72 past the base, temperature 73 to 77, weight 78 to 82,
			// glucose 83 to 87.
			data = I2CCmd.readNew(messenger, baseAddress + profileLength + 4, 8);
			if (data == null) return true;
			data = Arrays.copyOfRange(data, 0, 5);

			// 處理血壓量測
			DdcRecord record;
			record = DdcRecord.formatBpm(mRecord, data);
			if (record == null) return true;
			mRecord = record;
			save();

			// 更新到 UI
			ProductRef.Systolic = mRecord.getSysP();
			ProductRef.Diastolic = mRecord.getDiaP();
			ProductRef.Pulse = mRecord.getPulse();
			ProductRef.IPD = mRecord.getIpd();

			// 刷新旗標
			flag = I2CCmd.readNew(messenger, 0x80, 4);
			if (flag == null) return false;
			flag[1] &= 0xF7;
			if (!I2CCmd.writeRetry(mServiceMessenger, 0x80, flag)) return false;

			// 聲音
			try {
				new SpeakVoice(mContext).sendWithDDC(messenger, STATUS.VOICE_RESULT, PID.KP.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "讀取血壓完成 " + mRecord);
		}

		// 體溫
		if ((flag[1] & 4) != 0 && ProductRef.stillReading) {
			Log.i(TAG, "讀取溫度");

			data = I2CCmd.readNew(messenger, baseAddress + profileLength + 8, 8);
			if (data == null) return true;
			data = Arrays.copyOfRange(data, 1, 6);

			DdcRecord record;
			record = DdcRecord.formatTmm(mRecord, data);
			if (record == null) return true;
			mRecord = record;
			// After saving, the temperature goes to the UI in tenths as an int, so 36.5 becomes
			// 365; weight below is scaled by 10 as well.
			save();

			// 更新到 UI
			ProductRef.Temperature = (int) (mRecord.getTemp() * 10);

			// 刷新旗標
			flag = I2CCmd.readNew(messenger, 0x80, 4);
			if (flag == null) return false;
			flag[1] &= 0xFB;
			if (!I2CCmd.writeRetry(mServiceMessenger, 0x80, flag)) return false;

			// 聲音
			try {
				new SpeakVoice(mContext).sendWithDDC(messenger, STATUS.VOICE_RESULT, PID.KD.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "讀取溫度完成 " + mRecord);
		}

		// 體重
		if ((flag[1] & 2) != 0 && ProductRef.stillReading) {
			Log.i(TAG, "讀取體重");

			data = I2CCmd.readNew(messenger, baseAddress + profileLength + 12, 8);
			if (data == null) return true;
			data = Arrays.copyOfRange(data, 2, 7);

			DdcRecord record;
			record = DdcRecord.formatBmi(mRecord, data);
			if (record == null) return true;
			mRecord = record;
			save();

			// 更新到 UI
			ProductRef.Weight = mRecord.getWeight() * 10;

			// 刷新旗標
			flag = I2CCmd.readNew(messenger, 0x80, 4);
			if (flag == null) return false;
			flag[1] &= 0xFD;
			if (!I2CCmd.writeRetry(mServiceMessenger, 0x80, flag)) return false;

			// 聲音
			try {
				new SpeakVoice(mContext).sendWithDDC(messenger, STATUS.VOICE_RESULT, PID.KB.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "讀取體重完成 " + mRecord);
		}

		// 血糖
		if ((flag[1] & 1) != 0 && ProductRef.stillReading) {
			Log.i(TAG, "讀取血糖");

			data = I2CCmd.readNew(messenger, baseAddress + profileLength + 16, 8);
			if (data == null) return true;
			data = Arrays.copyOfRange(data, 3, 8);

			DdcRecord record;
			record = DdcRecord.formatGlu(mRecord, data);
			if (record == null) return true;
			mRecord = record;
			save();

			// 更新到 UI
			ProductRef.Blood_data = mRecord.getGlucose();
			// The ACPC value is shifted down by one for the UI, so a stored 1 becomes 0.
			ProductRef.ACPC = mRecord.getAcpc() - 1;

			// 刷新旗標
			flag = I2CCmd.readNew(messenger, 0x80, 4);
			if (flag == null) return false;
			flag[1] &= 0xFE;
			if (!I2CCmd.writeRetry(mServiceMessenger, 0x80, flag)) return false;

			// 聲音
			try {
				new SpeakVoice(mContext).sendWithDDC(messenger, STATUS.VOICE_RESULT, PID.KG.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "讀取血糖完成 " + mRecord);
		}
		return true;
	}

	/** The card's save, as SaveResult's: the card kept under the same number is updated, else a new one is added. */
	private Long saveCard(Card card) {
		if (card instanceof InsuranceCard) {
			InsuranceCard kept = InsuranceCard.findByRocId(mContext, ((InsuranceCard) card).getRocId());
			return new InsuranceCard(kept == null ? null : kept.getId(), (InsuranceCard) card).save(mContext).getId();
		}
		// Any card that is not an InsuranceCard is cast to HealthCard, so only those two kinds may
		// be passed.
		HealthCard kept = HealthCard.findByCardId(mContext, ((HealthCard) card).getCardId());
		return new HealthCard(kept == null ? null : kept.getId(), (HealthCard) card).save(mContext).getId();
	}

	/** Saves the read's record with its card (the card's profile read first): the first save adds it, each reading after updates it; a reading heard without its card's profile is not saved. */
	private void save() {
		if (mRecord.getCardId() != null) mRecord = mRecord.save(mContext);
	}

	private void updateProfileUIi(Card card) {
		if (card == null) return;

		/* UPDATE */
		if (card instanceof InsuranceCard) {
			// 保險卡
			InsuranceCard iCard = (InsuranceCard) card;
			ProductRef.userIdstr = iCard.getRocId();
			ProductRef.userName = iCard.getName();
		} else if (card instanceof HealthCard) {
			// 健保卡
			HealthCard hCard = (HealthCard) card;
			// The shown id drops the first seven characters of the card id, and its first three go
			// to FullName with the first and last names.
			ProductRef.userIdstr = hCard.getCardId().substring(7);
			ProductRef.userName = new FullName(hCard.getFirstName(), hCard.getLastName(), hCard.getCardId().substring(0, 3)).getmFullName();
		}
	}

	private void publishProgress(int values) {
		mTask.publishMassage((byte) values);
	}

	private int getBaseAddress(int version, int newPointer) {
		// Slots start at 0xC0 and take 60 bytes for version 1, 88 otherwise: pointer 2 gives 192 +
		// 120 = 312 for version 1 and 192 + 176 = 368 for later versions.
		return version == 1 ? 0xC0 + newPointer * 60 : 0xC0 + newPointer * 88;
	}
}
