package evvavik.com.cloud;

/**
 * Turns an uploaded value from its text into the type the server expects, e.g. "36.5" into the
 * Double 36.5, through the type's static valueOf(String).
 */
public class ObjectConverter {
	public static <T> T convert(String value, Class<T> clazz) throws Exception {
		return clazz.cast(clazz.getMethod("valueOf", String.class).invoke(null, value));
	}
}
