/*
 * Parses a raw tag memory image, at offsets taken from STTable, into identity strings, a product
 * type, data-format flags and the layout of the stored measurement records. The constructor runs
 * the setters in a fixed order. The final step takes userIndex and maxMemoryNumber as arguments,
 * so it must run after setUserIndex and setMaxMemoryNumber. Most setters first check the array
 * length and return early when that check fails, which leaves their property at its default.
 * KjumpNdefKPReader reads the resulting layout properties to locate records.
 */
package evvavik.com.nfc.st

import android.util.Log
import norveto.main.main.misc.TypeConverter
import evvavik.PID
import evvavik.PositionAndLength

open class KjumpNdefReader(bytes: ByteArray)  {
    /**
     * These four strings stay uninitialized when their setter returns early, and the matching
     * getter then throws UninitializedPropertyAccessException.
     */
    private lateinit var kid : String
    private lateinit var pid : String
    private lateinit var cid : String
    private lateinit var uid : String
    /**
     * KJump讀取到的KGCareMemory的最大量
     */
    var maxMemoryNumber: Int = 0
        private set
    /**
     * 記憶體寫到的最後一筆對應的Index
     */
    var memoryIndex: Int = 0
        private set
    /**
     * 記憶體中戴看護儀器量到的值
     */
    var memoryNumber: Int = 0
        private set
    /**
     * 判斷是否為大端（HighByte位元組序）
     */
    var isBigEndian: Boolean = false
        private set
    /**
     * 判斷是否為健康卡
     */
    var isHealthCard: Boolean = false
        private set
    /**
     * 判斷是否批次轉換資料
     */
    var isReadMultiple: Boolean = false
        private set
    /**
     * 判斷是否即時量測
     */
    var isRealTimeMeasurement: Boolean = false
        private set
    /**
     * 判斷是否存入資料
     */
    var isWriteIn: Boolean = false
        private set
    /**
     * 讀取到的KJump的產品型別
     */
    var productType: PID = PID.KD
        private set
    /**
     * 儲存值的開頭地址
     */
    var memoryStartPosition: Int = 0
        private set
    /**
     * 共有幾位user使用
     */
    var userNumber: Int = 0
        private set
    /**
     * 戴看護儀器的user是誰（最低為User₁）
     */
    var userIndex: Int = 0
        private set
    private val tag: String = "KjumpNdefReader"

    init {
        setKID(bytes)
        setPID(bytes)
        setCID(bytes)
        setUID(bytes)
        setProductType(bytes)
        setDataFormat(bytes)
        setMaxMemoryNumber(bytes)
        setUserNumber(bytes)
        setUserIndex(bytes)
        setMemoryStartPosition(bytes)
        setMemoryNumberAndMemoryIndex(bytes, userIndex, maxMemoryNumber)
    }

    fun getKid(): String {
        return kid
    }

    fun getPid(): String {
        return pid
    }

    fun getCid(): String {
        return cid
    }

    fun getUid(): String {
        return uid
    }

    protected fun setKID(bytes: ByteArray) {
        val katId = STTable.KID
        if (bytes.size < katId.size) {
            return
        }
        val data = bytes.copyOfRange(katId.position ,katId.destination)
        // String(data) decodes the raw bytes as UTF-8; the PID, CID and UID setters decode the
        // same way.
        this.kid = String(data)
        Log.d(tag, "KID = $kid")
    }

    protected fun setPID(bytes: ByteArray) {
        val pid = STTable.PID
        if (bytes.size < pid.size) {
            return
        }
        val data = bytes.copyOfRange(pid.position, pid.destination)
        this.pid = String(data)
        Log.d(tag, "PID = ${this.pid}")
    }

    protected fun setCID(bytes: ByteArray) {
        val cid = STTable.CID
        if (bytes.size < cid.size) {
            return
        }
        val data = bytes.copyOfRange(cid.position, cid.destination)
        this.cid = String(data)
        Log.d(tag, "CID = ${this.cid}")
    }

    protected fun setUID(bytes: ByteArray) {
        val uid = STTable.UID
        if (bytes.size < uid.size) {
            return
        }
        val data = bytes.copyOfRange(uid.position, uid.destination)
        this.uid = String(data)
        Log.d(tag, "UID = ${this.uid}")
    }

    protected fun setProductType(bytes: ByteArray) {
        val productType = STTable.PIDType
        // There is no length check here. The high nibble of the field's first byte picks the type,
        // so 0x35 gives 3, which is KP. Because toInt() sign-extends, a byte of 0x95 shifts to -7
        // and falls through to KD.
        this.productType = setPidTypeof(bytes.copyOfRange(productType.position, productType.destination)[0].toInt() shr 4)
        Log.d(tag, "productType = ${this.productType}")
    }

    /**
     * 設定對應的產品型別
     * @param value 1~7
     * @return 對應的PID，其他值為KD
     */
    private fun setPidTypeof(value: Int): PID {
        return when (value) {
            1 -> PID.KD
            2 -> PID.KI
            3 -> PID.KP
            4 -> PID.KG
            5 -> PID.KN
            6 -> PID.KL
            7 -> PID.KB
            else -> PID.KD
        }
    }

    /**
     * 取得NDEF訊息前所有來源
     * @param bytes KJump寫回手機端的資訊
     * @return ByteArray of NDEF前
     */
    protected fun beforeNdefNumber(bytes: ByteArray): ByteArray {
        if (bytes.size == 0) {
            return ByteArray(0)
        }
        // Finds the first 0x02 0x65 0x6E run, keeping its start in index and start + 5 in
        // indexCustom. Stopping at size - 2 keeps i + 2 inside the array. When nothing matches,
        // both stay 0 and bytes[0] is read.
        val length = bytes.size - 2
        var indexCustom = 0
        var index = 0
        for (i in 0 until length) {
            if (bytes[i] == 0x02.toByte() && bytes[(i + 1)] == 0x65.toByte() && bytes[i + 2] == 0x6E.toByte()) {
                indexCustom = i + 5
                index = i
                break
            }
        }
        var num: Int = bytes[indexCustom].toInt()
        // Values outside 1..9 become 9. For example, a match at i = 3 with bytes[8] = 4 returns a
        // zero-filled array of length 1.
        if (num <= 0 || num >= 10) {
            num = 9
        }
        return ByteArray(num - index)
    }

    /**
     * 取得KJump所戴看護儀器的User，以及取得記憶體寫到的最後一筆memoryIndex
     */
    protected fun setMemoryNumberAndMemoryIndex(bytes: ByteArray, userIndex: Int, maxMemoryNumber: Int) {
        val memoryNumberAndMemoryIndex = STTable.memoryNumberAndMemoryIndex
        // Each user owns a two-byte entry, so userIndex 1 reads the pair two bytes after the
        // table's start.
        val positionAndLength = PositionAndLength(
                memoryNumberAndMemoryIndex.position + (userIndex * 2),
                2
        )
        // When the pair falls outside the array, for instance through a negative start from
        // userIndex -1, memoryNumber and memoryIndex stay 0.
        if (positionAndLength.position < 0 ||
                positionAndLength.destination < positionAndLength.position ||
                bytes.size < positionAndLength.destination) {
            return
        }
        val data = bytes.copyOfRange(positionAndLength.position, positionAndLength.destination)
        // After toByte(), masking with 0x7F.inv() keeps only bit 7 of the second byte. When that
        // bit is set, the memory counts as full: the count becomes maxMemoryNumber and the last
        // index is the first byte minus 1, so [5, 0x80] with max 60 gives 60 and 4.
        if ((data[1].toInt() and 0x7F.inv()).toByte() == 0x80.toByte()) {
            this.memoryNumber = maxMemoryNumber
            this.memoryIndex = TypeConverter.byteToInt(data[0]) - 1
        } else {
            // Otherwise the first byte is the count. With max 60, [10, 0] gives count 10 and index
            // 9, [60, 5] gives index 4, [60, 0] gives 59, and [0, 0] gives count 0 and index -1.
            this.memoryNumber = TypeConverter.byteToInt(data[0])
            this.memoryIndex = if (this.memoryNumber == maxMemoryNumber) {
                if (TypeConverter.byteToInt(data[1]) == 0x00) {
                    maxMemoryNumber - 1
                } else {
                    TypeConverter.byteToInt(data[1]) - 1
                }
            } else {
                this.memoryNumber - 1
            }
        }
    }

    /**
     * KJump可儲存量測值的最高上限
     */
    protected fun setMaxMemoryNumber(bytes: ByteArray) {
        val maxMemoryNumber = STTable.maxMemoryNumber
        if (bytes.size < maxMemoryNumber.size) {
            return
        }
        val data = bytes.copyOfRange(maxMemoryNumber.position, maxMemoryNumber.destination)
        this.maxMemoryNumber = TypeConverter.byteArrayToInt(data, false)
    }

    /**
     * KJump紀錄值有幾個使用族繁
     */
    protected fun setUserNumber(bytes: ByteArray) {
        val userNumber = STTable.userNumber
        if (bytes.size < userNumber.size) {
            return
        }
        val data = bytes.copyOfRange(userNumber.position, userNumber.destination)
        this.userNumber = TypeConverter.byteArrayToInt(data, false)
    }

    /**
     * Memory Start Position 所有紀錄值的開頭地址
     */
    protected fun setMemoryStartPosition(bytes: ByteArray) {
        val memoryStartPosition = STTable.memoryStartPosition
        if (bytes.size < memoryStartPosition.size) {
            return
        }
        val data = bytes.copyOfRange(memoryStartPosition.position, memoryStartPosition.destination)
        this.memoryStartPosition = TypeConverter.byteArrayToInt(data, false)
    }

    /**
     * 量測的使用者
     */
    protected fun setUserIndex(bytes: ByteArray) {
        val userIndex = STTable.userIndex
        if (bytes.size < userIndex.size) {
            return
        }
        val data = bytes.copyOfRange(userIndex.position, userIndex.destination)
        // The stored user number is 1-based, so a raw 1 becomes index 0 and a raw 0 becomes -1.
        this.userIndex = TypeConverter.byteArrayToInt(data, false) - 1
    }

    /**
     * Data Format 量測值型態
     */
    protected fun setDataFormat(bytes: ByteArray) {
        val dataFormat = STTable.dataFormat
        if (bytes.size < dataFormat.size) {
            return
        }
        val data = bytes.copyOfRange(dataFormat.position, dataFormat.destination)
        // Each flag is one bit of the first byte. The infix `and` binds tighter than ==, so this
        // reads (b and 0x10) == 0x10. A byte of 0x12 sets only isBigEndian and isReadMultiple.
        this.isBigEndian = data[0].toInt() and 0x10 == 0x10
        this.isRealTimeMeasurement = data[0].toInt() and 0x08 == 0x08
        this.isWriteIn = data[0].toInt() and 0x04 == 0x04
        this.isReadMultiple = data[0].toInt() and 0x02 == 0x02
        this.isHealthCard = data[0].toInt() and 0x01 == 0x01
    }
}
