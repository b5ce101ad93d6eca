/*
 * Drives an ISO-DEP tag through a small byte-command protocol. An Activity calls prepare to route
 * tag discoveries to itself and consume to stop, and the Tag it then receives is passed to the
 * read and write calls. chunkWrite and chunkRead split a memory range into pieces that fit one
 * command and hand each piece to write or read. Those build a frame, open a fresh IsoDep
 * connection, exchange one frame and close the connection again, and a reply is good only when its
 * last two bytes are 90 00.
 */
package norveto.main.main.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcV;
import android.util.Log;

import evvavik.com.nfc.Helper;

import java.io.IOException;
import java.util.Arrays;

public class KjNfc implements NfcInterface {

	private static final String TAG = KjNfc.class.getSimpleName();


	private static KjNfc sInstance;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static KjNfc getInstance() {
		if(null == sInstance) {
			sInstance = new KjNfc();
		}
		return sInstance;
	}

	@Override
	public void prepare(Context context) {
		boolean isSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);

		if(!isSupport){
			Log.w(TAG, "不支援NFC");
			return;
		}

		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter (context);

		//沒有開NFC就跳出
		if(!nfcAdapter.isEnabled()){
			Log.w(TAG, "NFC尚未開啟");
			return;
		}

		// Tag intents are delivered to this same Activity class, and the single-top flag lets an
		// Activity already on top receive them. The context must be an Activity, or the cast below
		// fails.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter[] intentFilters = new IntentFilter[] {
				new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
		};
		// Each inner array is a separate alternative, so a tag that offers either IsoDep or NfcV
		// matches.
		String[][] techList = new String[][]{new String[]{IsoDep.class.getName()}, new String[]{NfcV.class.getName()}};
		nfcAdapter.enableForegroundDispatch((Activity) context, pendingIntent, intentFilters, techList);
	}

	@Override
	public void consume(Context context) {
		boolean isSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);

		if(!isSupport){
			Log.w(TAG, "不支援NFC");
			return;
		}

		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter (context);

		//沒有開NFC就跳出
		if(!nfcAdapter.isEnabled()){
			Log.w(TAG, "NFC尚未開啟");
			return;
		}

		// Returns early under the same conditions as prepare, so it does nothing where prepare did
		// nothing.
		nfcAdapter.disableForegroundDispatch((Activity) context);
	}

	@Override
	public boolean checkDevice(Tag tag) {
		// Accepts every tag without inspecting it.
		return true;
	}

	private static final byte[] GET_CHIP_ID = new byte[]{0x0f};

	@Override
	public byte[] chipId(Tag tag) {
		byte[] data = null;
		IsoDep isoDep = null;
		try {
			isoDep = IsoDep.get(tag);
			// Closing first drops any connection left open on this tag, so the connect below runs
			// and the transfer starts on a new connection.
			isoDep.close();
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
			data = isoDep.transceive(GET_CHIP_ID);
			// Only a reply of exactly two bytes is taken as the chip id; any other reply gives
			// null.
			if(2 != data.length) {
				data = null;
			}

		}catch (IOException e){e.printStackTrace(); return null;}

		try {
			if (null != isoDep && isoDep.isConnected()) {
				isoDep.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}

	private static final int MAX_WRITE_LENGTH = 8;

	@Override
	public boolean chunkWrite(Tag tag , int index, byte[] data) {
		// For example, 20 bytes at index 100 are sent as 8 bytes at 100, 8 at 108 and 4 at 116.
		// The first failed piece returns false, and pieces written before it stay written.
		for (int i = 0; i < data.length; i += MAX_WRITE_LENGTH) {
			int len = Math.min(MAX_WRITE_LENGTH, data.length - i);
			byte[] buffer = new byte[len];
			System.arraycopy(data, i, buffer, 0, len);
			if(!write(tag , index + i, buffer)){
				return false;
			}
		}
		return true;
	}

	private static final int MAX_READ_LENGTH = 29;

	@Override
	public byte[] chunkRead(Tag tag, int index, int length) {
		byte[] data = new byte[length];
		// For example, length 60 from index 0 reads 29 bytes at 0, 29 at 29 and 2 at 58. One
		// failed piece makes the whole result null, and length zero returns an empty array.
		for (int i=0; i<length; i+=MAX_READ_LENGTH) {
			int len = Math.min(MAX_READ_LENGTH, length-i);
			byte[] buffer = read(tag, index+i, len);
			if(null == buffer) {
				return null;
			}else{
				System.arraycopy(buffer, 0, data, i, buffer.length);
			}
		}
		return data;
	}


	/**
	 * Takes the two trailing status bytes of a reply, or gives null when the reply is null or
	 * shorter than two bytes.
	 */
	private byte[] parseResult(byte[] data) {
		if(null != data && 2 <= data.length) {
			byte[] response = new byte[2];
			// get the response code from the tail
			System.arraycopy(data, data.length - response.length, response, 0, response.length);
			return response;
		}else {
			return null;
		}
	}

	private static final byte[] SUCCESS = new byte[]{(byte) 0x90, (byte) 0x00};

	private boolean write(Tag tag , int index, byte[] data){
		boolean success = false;
		int len = data.length;
		// Frame layout is 0x56, the data length, then the index high byte and low byte, followed
		// by the data. Only the low 16 bits of the index are sent.
		byte[] header = new byte[]{(byte)0x56, (byte)len, (byte)(index>>>8), (byte)(index&0xFF)};
		byte[] command = new byte[header.length + len];
		System.arraycopy(header, 0, command, 0, header.length);
		System.arraycopy(data, 0, command, header.length, len);

		byte[] response = null;
		IsoDep isoDep = null;

		try {
			isoDep = IsoDep.get(tag);
			isoDep.close();
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
			response = isoDep.transceive(command);
			if(2 != response.length) {
				Log.w(TAG, "Write fail cmd " + Helper.getHexStr(command));
				Log.w(TAG, "Write fail resp " + Helper.getHexStr(response));

				response = null;
			}
		}catch (IOException e){e.printStackTrace(); return false;}

		// A failure to close is only logged, and the outcome already received still decides the
		// result.
		try {
			if (null != isoDep && isoDep.isConnected()) {
				isoDep.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The write succeeds only when the whole reply is exactly 90 00.
		if(null != (response = parseResult(response))) {
			success = Arrays.equals(response, SUCCESS);
		}

		return success;
	}

	private byte[] read(Tag tag , int index, int length) {
		byte[] data = null;
		// Read frame layout is 0x57, the byte count, then the index high byte and low byte, with
		// no payload.
		byte[] header = new byte[]{(byte)0x57, (byte)length, (byte)(index >>> 8), (byte)(index&0xFF)};

		byte[] response = null;
		IsoDep isoDep = null;
		try {
			isoDep = IsoDep.get(tag);
			isoDep.close();
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
			response = isoDep.transceive(header);

			// A good reply is the requested bytes followed by 90 00, so 29 requested bytes arrive
			// as 31. Only the leading bytes are kept, and a mismatch is logged and gives null.
			if(response.length == length + 2 && Arrays.equals(parseResult(response), SUCCESS)) {
				data = new byte[length];
				System.arraycopy(response, 0, data, 0, length);
			}else {
				Log.w(TAG, "Read fail cmd " + Helper.getHexStr(header));
				Log.w(TAG, "Read fail resp " + Helper.getHexStr(response));
			}
		}catch (IOException e){e.printStackTrace(); return null;}

		try {
			if (null != isoDep && isoDep.isConnected()) {
				isoDep.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}
}
