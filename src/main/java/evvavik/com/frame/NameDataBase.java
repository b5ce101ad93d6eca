package evvavik.com.frame;

/**
 * One row of the contact lists (Email, LINE, WECHAT, Notification): a name and its data,
 * e.g. the address of an e-mail contact.
 */
public class NameDataBase {
	private String name;
	private String data;

	public NameDataBase(String name, String data) {
		this.name = name;
		this.data = data;
	}

	public String getName()
	{
		return name;
	}

	public String getData()
	{
		return data;
	}
}
