/*
 * Maps GATT service and characteristic UUID strings to readable names through lookup. It also
 * exposes the UUIDs for the EvvaVik and VSCALE characteristics as public static strings, and the
 * expected firmware revision values as hex text.
 */
package evvavik.com.bluetooth;

import java.util.HashMap;

/**
 * This class includes a small subset of standard GATT attributes for demonstration purposes.
 */
public class SampleGattAttributes {
	/**
	 * Filled once by the static block below when the class initializes, and read only by lookup.
	 */
	private static HashMap<String, String> attributes = new HashMap<>();
	public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	public static String EvvaVik_CHARACTERISTIC_CONFIG = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static String EvvaVik_CHARACTERISTIC_READ= "0000fff1-0000-1000-8000-00805f9b34fb";
	public static String EvvaVik_CHARACTERISTIC_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
	public static String EvvaVik_CHARACTERISTIC_WRITE_F3 = "0000fff3-0000-1000-8000-00805f9b34fb";
	public static String EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING = "00002a26-0000-1000-8000-00805f9b34fb";
	/**
	 * Held as space-separated two-digit hex byte text ending in a space, not as the characters
	 * themselves.
	 */
	public static String UUID2A26_VALUE_GEN2 = "30 31 2e 33 ";/*01.3*/
	public static String UUID2A26_VALUE_GEN2_1 = "30 31 2e 31 ";/*01.1*/
	public static String UUID2A26_VALUE_GEN1 = "30 30 30 31 ";/*0001*/
	public static String UUID2A26_VALUE_GEN2_2 = "56 30 2E 38 ";/*V0.8*/




	public static String VSCALE_CHARACTERISTIC_CONFIG = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
	public static String VSCALE_CHARACTERISTIC_READ= "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
	public static String VSCALE_CHARACTERISTIC_WRITE = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";

	/**
	 * These reuse the fff0 and fff1 strings above, and VSCALE2's write UUID is the same string as
	 * EvvaVik_CHARACTERISTIC_READ. None is registered separately, so lookup names them as the
	 * EvvaVik entries and returns the default for fff4.
	 */
	public static String VSCALE2_CHARACTERISTIC_CONFIG = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static String VSCALE2_CHARACTERISTIC_WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";
	public static String VSCALE2_CHARACTERISTIC_READ = "0000fff4-0000-1000-8000-00805f9b34fb";


	static {
		// Sample Services.
		attributes.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
		attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
		attributes.put("0000180f-0000-1000-8000-00805f9b34fb", "Bettary Information Service");
		// Sample Characteristics.
		attributes.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
		attributes.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
		attributes.put("00002a19-0000-1000-8000-00805f9b34fb", "Bettary status status");
		// EvvaVik Characteristics
		attributes.put(EvvaVik_CHARACTERISTIC_CONFIG, "EvvaVik Read Write service");
		attributes.put(EvvaVik_CHARACTERISTIC_READ, "EvvaVik Read");
		attributes.put(EvvaVik_CHARACTERISTIC_WRITE, "EvvaVik Write");

		attributes.put(EvvaVik_CHARACTERISTIC_WRITE_F3, "EvvaVik Write f3");

		attributes.put(EvvaVik_CHARACTERISTIC_FIRMWARE_REVISION_STRING, "EvvaVik Read Type");

		// VSCALE Characteristics
		attributes.put(VSCALE_CHARACTERISTIC_CONFIG, "Vscale Read Write service");
		attributes.put(VSCALE_CHARACTERISTIC_READ, "Vscale Read");
		attributes.put(VSCALE_CHARACTERISTIC_WRITE, "Vscale Write");
	}

	/**
	 * Matching is exact and case-sensitive on the lowercase UUID forms used here. An unknown key
	 * returns defaultName. The map holds the constants' values from class initialization, so
	 * reassigning a public field later does not change lookup.
	 */
	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
