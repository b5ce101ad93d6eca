/*
 * Reads a KD-2160/2161/2162 tag over ISO-DEP in the background and can load its stored 8-byte
 * records from the NDEF message into kd2162Format. It then writes the current time, alarm settings
 * and scale back to the tag. onPreExecute saves any user being edited, resets the static SPW41004B
 * accumulators and shows a progress dialog. doInBackground reports each outcome only as an NFCV
 * ordinal through publishProgress and returns null on every path. onProgressUpdate turns that
 * ordinal into a toast and closes the dialog, and onPostExecute clears the shared ProductRef
 * flags.
 */
package evvavik.com.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import norveto.main.main.nfc.NfcATagFn;

import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.usb.UsbReader;
import evvavik.data.fromat.kd2162Format;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.POP;
import evvavik.pub.User;

/**
 * Progress values are NFCV ordinals. The SPW41004B result is never filled in, so onPostExecute
 * always receives null.
 */
public class NFCAWrite extends AsyncTask<Void, Integer, SPW41004B> {

	private UsbReader.OUReaderConnection usbOUReader;
	EvvaVikActivity context;
	int respondErr;
	Tag tag;
	boolean findTag, matured;
	/**
	 * Holds the first chip ID byte as an unsigned value from 0 to 255, so it only has a value
	 * after ChipID has run.
	 */
	private int nfcA_Mode;

	private User mEditingUser = null;
	/**
	 * Set in onPreExecute. doInBackground reads it to stop before touching the tag when saving the
	 * edited user failed.
	 */
	private boolean mIsSaveUserSuccess = false;
	private Parcelable[] rawMsgs;

	Messenger mServiceMessenger;

	/**
	 * Clears ProductRef.isUsbReadMode, the flag doInBackground checks before it does any NFC work.
	 */
	public NFCAWrite(EvvaVikActivity context, Messenger mServiceMessenger, Tag tag, Intent intent) {
		super();
		this.context = context;
		this.tag = tag;
		respondErr = 0;
		findTag = false;
		matured = false;
		this.mServiceMessenger = mServiceMessenger;

		ProductRef.isReadNFCA = false;
		ProductRef.isUsbReadMode = false;

		// May be null when the intent carries no NDEF messages; the log then shows 0.
		rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		Log.d("NFC", "NFCAWrite: " + (rawMsgs == null ? 0 : rawMsgs.length));
	}

	@Override
	protected void onPreExecute() {

		// If the save fails this returns before the reset and the progress dialog, and
		// doInBackground stops on the same flag.
		if (ProductRef.editingUser != null) {
			mEditingUser = MyDialog.getEditingUser(ProductRef.editingUser);
			mIsSaveUserSuccess = mEditingUser.save(context);
			if (!mIsSaveUserSuccess) {
				return;
			} else {
				ProductRef.refashScreen = true;
			}
		}

		findTag = false;
		MyDialog.cancel();
		// The SPW41004B accumulators are static, so they are reset on every run to keep values
		// from an earlier reading from carrying over.
		SPW41004B.sum = new int[9];
		SPW41004B.getByte = new int[10];
		SPW41004B.ReceiveTimes = 6;
		SPW41004B.btt_sum = new int[60];
		SPW41004B.ReceiveBytes = 0;
		SPW41004B.highByteCheck = false;
		SPW41004B.lowByteCheck = false;
		SPW41004B.hightByte = new int[9];
		SPW41004B.lowhtByte = new int[9];
		SPW41004B.preBitFull = false;
		ProductRef.autoSwitchScreen = true;
		ProductRef.isReadISODEP = true;
		context.errDialog(POP.NFC_PROGRESS_BAR.ordinal());

	}

	@Override
	protected SPW41004B doInBackground(Void... arg0) {
		String TAG = "NFCA";
		Log.d(TAG, "into  NFC doInBackground: ");

		if (ProductRef.editingUser != null) {
			if (!mIsSaveUserSuccess) {
				return null;
			}
		}

		Log.i(TAG, "doInBackground == ");
		NfcATagFn nfcFn = new NfcATagFn(context);

		Log.i(TAG, " 11 nfcA_Mode == " + String.format("%02x", nfcA_Mode));

		if (ProductRef.isUsbReadMode) {
			publishProgress(NFCV.USE_NFC_PAGE_ERR.ordinal());
			return null;
		}

		byte[] chipID = nfcFn.ChipID(tag);
		nfcA_Mode = chipID[0] & 0xFF;
		ProductRef.KdRfcType = KdRef.MODE.PERIOD.ordinal();

		Log.i(TAG, "nfcA_Mode == " + String.format("%02x", nfcA_Mode));

		// The preference key is built per product from select_type and defaults to true; it
		// decides whether records are read before the write.
		boolean getData = SharedPrefsUtil.getValue(context, "read_mem" + ProductRef.select_type, true);

		IsoDep isoDep = IsoDep.get(tag);
		if (isoDep != null) {
			try {

				// One byte at offset 0x80 holds flags in its low nibble: bit 1 means multiple
				// records and bit 2 means writable. For example, 0x06 gives isMultiple and isWrite
				// both true.
				byte[] readArr = readBlock(tag, 0x80, 1);
				Log.d("2162-NFC", "readArr: " + Helper.getHexStr(readArr));
				if (readArr == null) {
					publishProgress(NFCV.RETRAY.ordinal());
					return null;
				}

				byte readType = (byte) (readArr[0] & 0xF);
				boolean isMultiple = ((byte) (readType & 0x02) == 0x02);
				boolean isWrite = ((byte) (readType & 0x04) == 0x04);
				// The model name is 7 bytes at 0x2F. A null read makes new String throw, and the
				// outer catch then reports RETRAY.
				byte[] NFCnameArr = readBlock(tag, 0x2F, 7);
				String NFCname = new String(NFCnameArr);
				Log.d("2162-NFC", "NFCname: " + NFCname);
				Log.d("2162-NFC", "readType: " + Helper.getHexStr(new byte[]{readType}));
				Log.d("2162-NFC", "isMultiple: " + isMultiple);
				Log.d("2162-NFC", "isWrite: " + isWrite);
				if (!isWrite) {
					publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
					return null;
				}

				if (!NFCname.equals("KD-2160") && !NFCname.equals("KD-2161") && !NFCname.equals("KD-2162")) {
					publishProgress(NFCV.WRITE_UID_FAIL.ordinal());
					return null;
				}

				// Two bytes at 0x86 give the little-endian offset of the record area, combined
				// further down as byte1*256+byte0.
				byte[] MemoryIndexArr = readBlock(tag, 0x86, 2);
				if (MemoryIndexArr == null) {
					publishProgress(NFCV.RETRAY.ordinal());
					return null;
				}
				byte[] indexArr = readBlock(tag, 0x6C, 2);
				Log.d("2162-NFC", "MemoryIndexArr: " + Helper.getHexStr(indexArr));
				if (indexArr == null) {
					publishProgress(NFCV.RETRAY.ordinal());
					return null;
				}
				// Byte 1 of block 0x6C is the position of the next record and byte 0 is the record
				// count.
				int index = indexArr[1] & 0xFF;
				int max = indexArr[0] & 0xFF;

				if (getData) {
					if (max == 0) {
						publishProgress(NFCV.NO_DATA.ordinal());
						return null;
					}
					Ndef ndef = Ndef.get(tag);
					if (ndef == null) {
						publishProgress(NFCV.RETRAY.ordinal());
						return null;
					}
					try {
						ndef.connect();
						if (ndef.isConnected()) {
							NdefMessage ndefMessage = ndef.getNdefMessage();
							NdefRecord[] ndefRecord = ndefMessage.getRecords();
							byte[] payload = ndefRecord[0].getPayload();
							byte[] copyArr;
							// payload[5] sets how many zero bytes go in front of the payload,
							// capped at 9 when it is above 15, so that fixed offsets 69, 130, 131
							// and 133 line up. For example, 0x20 gives 9 bytes of padding.
							int ndefLen = payload[5] & 0xff;
							if(ndefLen > 15) {
								ndefLen = 9;
							}
							copyArr = new byte[payload.length + ndefLen];
							System.arraycopy(payload, 0, copyArr, ndefLen, payload.length);

							boolean bigEndian = ((copyArr[133] >> 4) & 0x01) == 1;
							Log.d("KdFormatRFC","EndMode:" + copyArr[133]);
							Log.d("KdFormatRFC","EndMode >> 4:" + (copyArr[133] >> 4));
							Log.d("KdFormatRFC","(EndMode >> 4) & 0x01:" + ((copyArr[133] >> 4) & 0x01));

							int MaxMemory = ((copyArr[131] & 0xFF) * 256) + (copyArr[130] & 0xFF);
							// This applies only when the index byte is exactly 0x80 and the count
							// is below 128: index takes the count and max becomes the capacity
							// read from bytes 130–131.
							if (max < index && indexArr[1] == (byte) 0x80) {
								index = max;
								max = MaxMemory;
							}
							Log.d("2162-NFC", "sizeArr: " + Helper.getHexStr(new byte[]{payload[130], payload[131]}));

							int start = ((MemoryIndexArr[1] & 0xFF) * 256) + (MemoryIndexArr[0] & 0xFF);
							Log.d("2162-NFC", "readMemory: " + start);
							Log.d("2162-NFC", "MaxMemory: " + MaxMemory);
							int size = 0;
							// Each record is 8 bytes. With start 200, max 3 and multiple records,
							// size is 223 and totalLen is 24. With a single record only the last
							// one is taken: start becomes 216, size 223 and totalLen 8, and index
							// goes to 0 so no rotation happens.
							if (isMultiple) {
								size = start + (max * 8) - 1;
							} else {
								start = start + ((max - 1) * 8);
								size = start + 7;
								index = 0;
							}
							int totalLen = (size - start) + 1;
							byte[] tmpArr = new byte[totalLen];
							// Offsets outside copyArr throw here; the catch closes NDEF and
							// reports RETRAY.
							System.arraycopy(copyArr, start, tmpArr, 0, totalLen);
							byte[] finalArr = new byte[totalLen];
							if (index > 0) {
								Log.d("2162-NFC", "index:" + index + "---------------------------------------------");
								// rotate the records so that the one at index comes first
								int right = totalLen;
								// With totalLen 24 and index 1: left is 8 and right is 16, so
								// bytes 8–23 come first and then bytes 0–7.
								int left = index * 8;
								right = right - left;
								System.arraycopy(tmpArr, left, finalArr, 0, right);
								System.arraycopy(tmpArr, 0, finalArr, right, left);

							}
							KdRef.setProduct(KdRef.PRODUCT.BBT);

							ProductRef.select_type = PID.KD.ordinal();
							ProductRef.KdRfcType = KdRef.MODE.PERIOD.ordinal();
							KdRef.SelectMode = KdRef.MODE.PERIOD.ordinal();
							// Scale is true when bit 7 of byte 69 is clear. The write below sends
							// it back inverted in nfcData[23].
							ProductRef.Scale = !((copyArr[69] & (byte) 0x80) == (byte) 0x80);

							// The object is built only for what its constructor does. The rotated
							// array is passed only when index is above 0.
							new kd2162Format(((index > 0) ? finalArr : tmpArr), bigEndian);

							ndef.close();
						} else {
							ndef.close();
						}
					} catch (Exception e) {
						Log.d("2162-NFC", "Exception 66: " + e);
						try { ndef.close(); } catch (Exception ignored) { }
						publishProgress(NFCV.RETRAY.ordinal());
						return null;
					}
				}

				try {
					// The alarm flag is bit 3 of the stored alarm_status_kd value; it sets the top
					// bit of the hour byte below.
					boolean isOn = ((((byte) SharedPrefsUtil.getValue(context, "alarm_status_kd", 0)) & 0x08) == 0x08)? true : false;
					// The write is 26 bytes when the clear_mem preference is set and 24 otherwise;
					// the two extra bytes stay zero.
					int len = (SharedPrefsUtil.getValue(context, "clear_mem" + ProductRef.select_type, false))? 26 : 24;
					byte[] nfcData = new byte[len];

					Date date = new Date();
					// Date.getYear counts from 1900, so subtracting 100 gives years since 2000.
					// getMonth is zero-based, so 1 is added.
					nfcData[0] = (byte) (date.getYear() - 100);
					nfcData[1] = (byte) (date.getMonth() + 1);
					nfcData[2] = (byte) (date.getDate());
					nfcData[3] = (byte) (date.getHours());
					nfcData[4] = (byte) (date.getMinutes());
					nfcData[5] = (byte) (date.getSeconds());

					// Byte 6 is 1 only when bit 7 of ALARM_ON_OFF_KD is set.
					nfcData[6] = (((byte) ProductRef.ALARM_ON_OFF_KD & (byte) 0x80) == (byte) 0x80)? (byte) 0x01 : (byte) 0x00;
					nfcData[10] = isOn? (byte) ((byte) 0x80 | (byte) ProductRef.ALARM_HR) : (byte) ProductRef.ALARM_HR;
					nfcData[11] = (byte) ProductRef.ALARM_MIN;
					nfcData[16] = (byte) 0x99;
					nfcData[23] = ProductRef.Scale? (byte) 0x00 : (byte) 0x01;

					Log.d("2162-NFC", "nfcData:" + Helper.getHexStr(nfcData));

					// This builds an ISO 7816 UPDATE BINARY command: CLA 00, INS D6, offset
					// 0x0054, Lc equal to len, then the data bytes.
					byte[] copyArr = new byte[len + 5];
					copyArr[0] = (byte) 0x00;
					copyArr[1] = (byte) 0xD6;

					copyArr[2] = (byte) 0x00;
					copyArr[3] = (byte) 0x54;
					copyArr[4] = (byte) len;

					System.arraycopy(nfcData, 0, copyArr, 5, len);

					// readBlock closes its connection after each read, so the write opens a new
					// one here.
					isoDep.connect();
					boolean written = false;

					try {
						Log.d("2162-NFC", "copyArr:" + Helper.getHexStr(copyArr));
						// If the tag is not connected, written stays false and the result is
						// NFC_WRITE_FAIL.
						if (isoDep.isConnected()) {
							byte[] result = isoDep.transceive(copyArr);
							Log.d("2162-NFC", "result: " + Helper.getHexStr(result));
							written = Helper.isStatusOk(result);
							Log.d("2162-NFC", "------------------------------------------");

						}
					} catch (Exception e) {
						Log.d("2162-NFC", "Exception: " + e);
						try { isoDep.close(); } catch (Exception ignored) { }
						publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
						return null;
					}
					isoDep.close();
					if (!written) {
						publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
						return null;
					}

					// GET_DATA also speaks the result and switches to the result screen in
					// onProgressUpdate, so it is used only when records were read.
					publishProgress(getData ? NFCV.GET_DATA.ordinal() : NFCV.NFC_WRITE_SUCCESS.ordinal());

				} catch (Exception e) {
					publishProgress(NFCV.RETRAY.ordinal());
					return null;
				}

			} catch (Exception e) {
				publishProgress(NFCV.RETRAY.ordinal());
				return null;
			}
		} else {
			publishProgress(NFCV.RETRAY.ordinal());
			return null;
		}

		return null;
	}

	/**
	 * Opens and closes its own IsoDep connection for each call. It returns a len-byte array,
	 * zero-padded when the tag returns fewer bytes, and null on a bad status, a missing IsoDep, or
	 * a reply longer than len. A len of 0 or less gives an empty array without any I/O.
	 */
	private static byte[] readBlock(Tag tag, int start, int len) {
		byte[] responseArr = new byte[len];
		IsoDep isoDep = IsoDep.get(tag);
		try {
			if (len > 0) {
				isoDep.connect();
				if (isoDep.isConnected()) {
					// READ BINARY command: offset start, length len
					byte[] commandArr = new byte[]{0x00, (byte) 0xB0, 0x00, (byte) start, (byte) len};
					byte[] result = isoDep.transceive(commandArr);
					if (!Helper.isStatusOk(result)) {
						throw new Exception("status: " + Helper.getHexStr(result));
					}
					// The last two bytes of the reply are the SW1/SW2 status word, so they are
					// dropped.
					byte[] tmpArr = new byte[result.length - 2];
					System.arraycopy(result, 0, tmpArr, 0, tmpArr.length);
					Log.d("readBlock", "result: " + Helper.getHexStr(tmpArr));
					Log.d("readBlock", "start: " + start);
					Log.d("readBlock", "len: " + len);

					System.arraycopy(tmpArr, 0, responseArr, 0, tmpArr.length);
				}
				isoDep.close();
			}
		} catch (Exception e) {
			responseArr = null;
			Log.d("readBlock", "Exception: " + e);
			try { if (isoDep != null) isoDep.close(); } catch (Exception ignored) { }
		}
		return responseArr;
	}

	@Override
	protected void onProgressUpdate(Integer... integers) {
		// The ordinal is mapped back to its NFCV value. Every branch cancels the dialog opened in
		// onPreExecute.
		NFCV nfcV = NFCV.values()[integers[0]];
		switch (nfcV) {
			case NO_DATA:
				Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
				MyDialog.cancel();
				// NO_DATA also marks initialisation as finished, unlike the other failure cases.
				ProductRef.isInitFinished = true;
				break;
			case RETRAY:
				Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
				MyDialog.cancel();
				break;
			case USE_NFC_PAGE_ERR:
				Toast.makeText(context, "Please move MainPage use NFC!!", Toast.LENGTH_SHORT).show();
				MyDialog.cancel();
				break;
			case GET_DATA:
				Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
				try {
					new SpeakVoice(context).send(mServiceMessenger, STATUS.VOICE_RESULT);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				MyDialog.cancel();
				ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
				break;
			case SUCCESS:
				Toast.makeText(context, "Successfully !!", Toast.LENGTH_SHORT).show();
				MyDialog.cancel();
				break;
			case CLOSE_DIALOG:
				MyDialog.cancel();
				break;
			case WRITE_UID_FAIL:
				Toast.makeText(context, EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write), Toast.LENGTH_SHORT).show();
				MyDialog.cancel();
				break;
			case NFC_WRITE_SUCCESS:
				Toast.makeText(context, "NFC write success !!", Toast.LENGTH_SHORT).show();
				MyDialog.cancel();
				break;
			case NFC_WRITE_FAIL:
				Toast.makeText(context, "NFC write fail !!", Toast.LENGTH_SHORT).show();
				MyDialog.cancel();
				break;
			default:
				MyDialog.cancel();
				break;
		}
	}

	@Override
	protected void onPostExecute(SPW41004B result) {
		// The value_pressure reset depends on findTag, which this class sets only to false.
		if (findTag) {
			ProductRef.value_pressure = 0;
		}
		ProductRef.isNFC = false;
		findTag = false;
		ProductRef.isReadISODEP = false;
	}


}
