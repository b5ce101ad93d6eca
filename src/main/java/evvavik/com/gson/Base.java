/*
 * Root type for the JSON messages: gson parses and writes with ResExclusionStrategy, which leaves
 * out BaseRes's statusCode field, while toString uses gsonPretty, which has no such filter.
 */
package evvavik.com.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Base {
    protected static Gson gson =
            new GsonBuilder().setExclusionStrategies(
                    new ResExclusionStrategy()
            ).create();
    protected static Gson gsonPretty = new GsonBuilder().setPrettyPrinting().create();

    public static Base fromJSON(String json){
        return gson.fromJson(json, Base.class);
    }

    public String toJSON(){
    	gson.<String>toJson("");
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return gsonPretty.toJson(this);
    }
}
