/*
 * Models an upload request whose data list holds measurement entries of several kinds, each tagged
 * by a dataType string. Reading goes through typedGson. Its adapter for Data first parses an entry
 * as the base class, then switches on dataType and parses the same JSON again as Tmm, Rr, Bpm,
 * Bmi, Glu or Kd. Each subclass constructor fixes dataType to the string the adapter matches, so
 * written entries read back as the same class. Dcc is a separate value holder that does not extend
 * Data.
 */
package norveto.main.dcc.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UploadAllDataReq extends Base {
    /** Reads each entry of the list as the class of its dataType, so its measurement values are kept. */
    private static final Gson typedGson = Base.gson.newBuilder().registerTypeAdapter(Data.class, new JsonDeserializer<Data>() {
        // typedGson calls this for each element declared as Data, which includes every entry of
        // the data list.
        @Override
        public Data deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Parsing with Base.gson instead of typedGson keeps this adapter from being called
            // again on the same element, which would recurse without end.
            Data data = Base.gson.fromJson(json, Data.class);
            // String.valueOf turns a missing dataType into the text "null", which falls to default
            // instead of making the switch throw on a null string. For example, an entry tagged
            // bpm is parsed a second time as Bpm. An entry tagged xyz stays a plain Data, and its
            // extra fields are dropped.
            switch (String.valueOf(data.getDataType())) {
                case "tmm": return Base.gson.fromJson(json, Tmm.class);
                case "rr": return Base.gson.fromJson(json, Rr.class);
                case "bpm": return Base.gson.fromJson(json, Bpm.class);
                case "bmi": return Base.gson.fromJson(json, Bmi.class);
                case "glu": return Base.gson.fromJson(json, Glu.class);
                case "kd": return Base.gson.fromJson(json, Kd.class);
                default: return data;
            }
        }
    }).create();

    /**
     * Gson can use this class's implicit no-argument constructor, so the initializer runs and JSON
     * without a data key still leaves an empty list.
     */
    private ArrayList<Data> data = new ArrayList<>();

    /**
     * Uses typedGson so list entries become their subclasses; parsing with Base.gson would give
     * plain Data entries without measurement values.
     */
    public static UploadAllDataReq fromJSON(String json) {
        return typedGson.fromJson(json, UploadAllDataReq.class);
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Common header for every entry. dccSN has no accessor, but Gson still reads and writes it
     * through the field.
     */
    public static class Data extends Base {
        private String dataType;
        private String dccSN;
        private String measuredAt;

        public Data(String dataType, String dccSN, String measuredAt) {
            this.dataType = dataType;
            this.dccSN = dccSN;
            this.measuredAt = measuredAt;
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
    }

    /**
     * Does not extend Data, so it has no dataType and the adapter never produces it. Base.gson
     * does not enable serializeNulls, so its boxed fields are omitted from written JSON while
     * null.
     */
    public static class Dcc extends Base {
        private Integer sysP;
        private Integer diaP;
        private Integer pulse;
        private Float temp;

        public Dcc(Integer sysP, Integer diaP, Integer pulse, Float temp) {
            this.sysP = sysP;
            this.diaP = diaP;
            this.pulse = pulse;
            this.temp = temp;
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

        public Float getTemp() {
            return temp;
        }

        public void setTemp(Float temp) {
            this.temp = temp;
        }
    }

    public static class Tmm extends Data {
        private Float temp;

        public Tmm(String dccSN, String measuredAt, Float temp) {
            super("tmm", dccSN, measuredAt);
            this.temp = temp;
        }

        public Float getTemp() {
            return temp;
        }

        public void setTemp(Float temp) {
            this.temp = temp;
        }
    }

    /**
     * The accessors are named getrr and setrr, but Gson reads the field directly, so the JSON key
     * is rr.
     */
    public static class Rr extends Data {
        private Integer rr;

        public Rr(String dccSN, String measuredAt, Integer rr) {
            super("rr", dccSN, measuredAt);
            this.rr = rr;
        }

        public Integer getrr() {
            return rr;
        }

        public void setrr(Integer rr) {
            this.rr = rr;
        }
    }

    /**
     * ipd is a primitive, so written JSON always contains it, as false when never set. The boxed
     * readings are omitted while null.
     */
    public static class Bpm extends Data {
        private Integer sysP;
        private Integer diaP;
        private Integer pulse;
        private boolean ipd;

        public Bpm(String dccSN, String measuredAt, Integer sysP, Integer diaP, Integer pulse, boolean ipd) {
            super("bpm", dccSN, measuredAt);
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

    /**
     * Every reading is boxed, so any left null is omitted from the JSON that Base.gson writes.
     */
    public static class Bmi extends Data {
        private Float weight;
        private Float bmi;
        private Float fat;
        private Float visFat;
        private Float bone;
        private Float water;
        private Float muscle;
        private Integer bmr;

        public Bmi(String dccSN, String measuredAt, Float weight, Float bmi, Float fat, Float visFat, Float bone, Float water, Float muscle, Integer bmr) {
            super("bmi", dccSN, measuredAt);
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

    public static class Glu extends Data {
        /**
         * Values for acpc: 1 for AC and 2 for PC. The field is a plain Integer, and nothing here
         * limits it to these two.
         */
        static final public int AC = 1;
        static final public int PC = 2;
        private Integer glucose;
        private Integer acpc;

        public Glu(String dccSN, String measuredAt, Integer glucose, Integer acpc) {
            super("glu", dccSN, measuredAt);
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

    /**
     * Same shape as Tmm but tagged kd, so the two are told apart only by dataType.
     */
    public static class Kd extends Data {
        private Float temp;

        public Kd(String dccSN, String measuredAt, Float temp) {
            super("kd", dccSN, measuredAt);
            this.temp = temp;
        }

        public Float getTemp() {
            return temp;
        }

        public void setTemp(Float temp) {
            this.temp = temp;
        }
    }


}
