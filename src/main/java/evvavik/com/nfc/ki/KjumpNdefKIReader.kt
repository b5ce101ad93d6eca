/*
 * Declares an empty class with no members, parameters or behaviour.
 */
package evvavik.com.nfc.ki

class KjumpNdefKIReader
