package evvavik.momisure;

import com.google.gson.Gson;

/**
 * A pairing on the push server, as its "data" object reads: id, secret and the six-digit
 * pairing code. Source is the device at the other end of a pairing.
 */
public class PushPair {
    private static final Gson gson = new Gson();

    private String id;
    private String secret;
    private String code;

    public PushPair(String id, String secret, String code) {
        this.id = id;
        this.secret = secret;
        this.code = code;
    }

    public static PushPair fromJSON(String json) {
        return gson.fromJson(json, PushPair.class);
    }

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getCode() {
        return code;
    }

    public static class Source {
        private String name;

        public static Source fromJSON(String json) {
            return gson.fromJson(json, Source.class);
        }

        public String getName() {
            return name;
        }
    }
}
