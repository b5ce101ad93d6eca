/*
 * Lists the ST chip variants, with NotST standing for any other tag.
 */
package evvavik.com.nfc.st

enum class STVersion {
    STM24LR04, ST25DV04K, ST25DV16K, NotST
}
