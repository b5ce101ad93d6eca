package evvavik.com.cloud;

/**
 * One row of values to upload, e.g. a temperature and its time; ConnectServer.Compose names the
 * columns and skips the empty ones.
 */
public class HistoryData {
	private final String[] values;

	public HistoryData(int size) {
		values = new String[size];
		for (int i = 0; i < size; i++)
			values[i] = "";
	}

	public void setValue(int index, String value) {
		values[index] = value;
	}

	public String getValue(int index) {
		return values[index];
	}
}
