/*
 * Request carrying a list of measurement entries, each a Data with a dataType and identifying
 * strings. Bpm, Tmm, Glu and Bmi add the measured values and set dataType to "bpm", "tmm", "glu"
 * or "bmi" in their constructors. fromJSON goes through typedGson, which reads each entry once as
 * plain Data to learn its dataType and then again as the matching subclass. An entry with any
 * other dataType, or none, stays plain Data and loses its extra values.
 */
package evvavik.com.gson;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UploadAllDataReq extends Base {
	/** Reads each entry of the list as the class of its dataType, so its measurement values are kept. */
	private static final Gson typedGson = gson.newBuilder().registerTypeAdapter(Data.class, new JsonDeserializer<Data>() {
		@Override
		public Data deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			// Parsing with plain gson rather than typedGson keeps this adapter from calling itself
			// again for Data.class and recursing without end.
			Data data = gson.fromJson(json, Data.class);
			// String.valueOf turns a missing dataType into "null", which falls to default instead
			// of the switch throwing a NullPointerException. Example:
			// {"dataType":"tmm","temp":36.5} reads first as Data with dataType "tmm", then as a
			// Tmm with temp 36.5.
			switch (String.valueOf(data.getDataType())) {
				case "bpm": return gson.fromJson(json, Bpm.class);
				case "tmm": return gson.fromJson(json, Tmm.class);
				case "glu": return gson.fromJson(json, Glu.class);
				case "bmi": return gson.fromJson(json, Bmi.class);
				default: return data;
			}
		}
	}).create();

	public static UploadAllDataReq fromJSON(String json) {
		// Writes the whole raw JSON to the debug log before parsing.
		Log.d("jsonString", "jsonString:" + json);
		return typedGson.fromJson(json, UploadAllDataReq.class);
	}

	/**
	 * Starts empty, so JSON without a data key leaves an empty list.
	 */
	private ArrayList<Data> data = new ArrayList<Data>();

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public static class Data extends Base {
		private String dataType;
		/**
		 * Has no accessors, but Gson reads and writes fields directly, so it is still part of the
		 * JSON.
		 */
		private String dccSN;
		private String measuredAt;
		private String clientId;

		public Data(String dataType, String dccSN, String measuredAt,
				String clientId) {
			super();
			this.dataType = dataType;
			this.dccSN = dccSN;
			this.measuredAt = measuredAt;
			this.clientId = clientId;
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public String getMeasuredAt() {
			return measuredAt;
		}

		public void setMeasuredAt(String measuredAt) {
			this.measuredAt = measuredAt;
		}

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}
	}

	public static class Bpm extends Data {
		private Integer sysP;
		private Integer diaP;
		private Integer pulse;
		/**
		 * A primitive, so an entry without ipd reads as false rather than null.
		 */
		private boolean ipd;

		public Bpm(String dccSN, String measuredAt, String clientId,
				Integer sysP, Integer diaP, Integer pulse, boolean ipd) {
			super("bpm", dccSN, measuredAt, clientId);
			this.sysP = sysP;
			this.diaP = diaP;
			this.pulse = pulse;
			this.ipd = ipd;
		}

		public Integer getSysP() {
			return sysP;
		}

		public void setSysP(Integer sysP) {
			this.sysP = sysP;
		}

		public Integer getDiaP() {
			return diaP;
		}

		public void setDiaP(Integer diaP) {
			this.diaP = diaP;
		}

		public Integer getPulse() {
			return pulse;
		}

		public void setPulse(Integer pulse) {
			this.pulse = pulse;
		}

		public boolean isIpd() {
			return ipd;
		}

		public void setIpd(boolean ipd) {
			this.ipd = ipd;
		}
	}

	public static class Tmm extends Data {
		private Float temp;

		public Tmm(String dccSN, String measuredAt, String clientId,
				Float temp) {
			super("tmm", dccSN, measuredAt, clientId);
			this.temp = temp;
		}

		public Float getTemp() {
			return temp;
		}

		public void setTemp(Float temp) {
			this.temp = temp;
		}
	}

	public static class Glu extends Data {
		/**
		 * Codes for the acpc field.
		 */
		public static final int AC = 1;
		public static final int PC = 2;

		private Integer glucose;
		private Integer acpc;

		public Glu(String dccSN, String measuredAt, String clientId,
				Integer glucose, Integer acpc) {
			super("glu", dccSN, measuredAt, clientId);
			this.glucose = glucose;
			this.acpc = acpc;
		}

		public Integer getGlucose() {
			return glucose;
		}

		public void setGlucose(Integer glucose) {
			this.glucose = glucose;
		}

		public Integer getAcpc() {
			return acpc;
		}

		public void setAcpc(Integer acpc) {
			this.acpc = acpc;
		}
	}

	public static class Bmi extends Data {
		private Float weight;
		private Float bmi;
		private Float fat;
		private Float visFat;
		private Float bone;
		private Float water;
		private Float muscle;
		/**
		 * The only whole-number value here; the other seven are Float.
		 */
		private Integer bmr;

		public Bmi(String dccSN, String measuredAt, String clientId,
				Float weight, Float bmi, Float fat, Float visFat, Float bone,
				Float water, Float muscle, Integer bmr) {
			super("bmi", dccSN, measuredAt, clientId);
			this.weight = weight;
			this.bmi = bmi;
			this.fat = fat;
			this.visFat = visFat;
			this.bone = bone;
			this.water = water;
			this.muscle = muscle;
			this.bmr = bmr;
		}

		public Float getWeight() {
			return weight;
		}

		public void setWeight(Float weight) {
			this.weight = weight;
		}

		public Float getBmi() {
			return bmi;
		}

		public void setBmi(Float bmi) {
			this.bmi = bmi;
		}

		public Float getFat() {
			return fat;
		}

		public void setFat(Float fat) {
			this.fat = fat;
		}

		public Float getVisFat() {
			return visFat;
		}

		public void setVisFat(Float visFat) {
			this.visFat = visFat;
		}

		public Float getBone() {
			return bone;
		}

		public void setBone(Float bone) {
			this.bone = bone;
		}

		public Float getWater() {
			return water;
		}

		public void setWater(Float water) {
			this.water = water;
		}

		public Float getMuscle() {
			return muscle;
		}

		public void setMuscle(Float muscle) {
			this.muscle = muscle;
		}

		public Integer getBmr() {
			return bmr;
		}

		public void setBmr(Integer bmr) {
			this.bmr = bmr;
		}
	}
}
