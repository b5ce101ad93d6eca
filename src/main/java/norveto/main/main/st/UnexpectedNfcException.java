/*
 * Checked exception declared by StNfcTask's read methods; the task catches it and publishes a
 * retry.
 */
package norveto.main.main.st;

public class UnexpectedNfcException extends Exception {
	private static final long serialVersionUID = 1738948949335368936L;

	public UnexpectedNfcException(String msg) {
		super(msg);
	}
}
