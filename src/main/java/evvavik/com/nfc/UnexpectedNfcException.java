/*
 * Checked exception carrying a message, declared by ST's block-read methods.
 */
package evvavik.com.nfc;

public class UnexpectedNfcException extends Exception {

	private static final long serialVersionUID = 1738948949335368936L;

	public UnexpectedNfcException(String string) {
		super(string);
	}

}
