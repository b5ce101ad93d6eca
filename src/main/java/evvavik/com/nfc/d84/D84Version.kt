package evvavik.com.nfc.d84

enum class D84Version {
    LongRecord,

    ShortRecord,

    /**
     * It's neither LongRecord nor ShortRecord.
     */
    NotD84
}
