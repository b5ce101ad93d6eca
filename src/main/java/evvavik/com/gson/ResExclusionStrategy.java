/*
 * Makes Gson skip a single field, the statusCode declared on BaseRes itself; all classes and all
 * other fields, including same-named ones declared elsewhere, stay in.
 */
package evvavik.com.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ResExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return  f.getDeclaringClass() == BaseRes.class &&
				f.getName().equals("statusCode");
	}

}
