/*
 * Hides one field from Gson, the statusCode declared on BaseRes, both when reading and when
 * writing. A statusCode declared in any other class is kept, and no class is skipped.
 */
package norveto.main.dcc.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import evvavik.com.gson.BaseRes;

public class ResExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f)
    {

        return f.getDeclaringClass() == BaseRes.class &&
                        f.getName().equals("statusCode") ;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
