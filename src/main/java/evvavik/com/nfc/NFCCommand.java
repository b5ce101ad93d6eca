/*
 * Declares an empty NFCCommand class with no fields or methods.
 */
package evvavik.com.nfc;

public class NFCCommand {

}
