/*
 * Decodes a tag's NdefMessage entirely in the constructor, copying fixed byte ranges from
 * KDNDEFTable into fields that the getters expose. The serial is read whenever the message is long
 * enough. Everything else is read only when that serial is in Finished_Serial_Table and the
 * message reaches the result pointer. Order matters in that branch: the product ID is set before
 * the scale-and-type byte, whose meaning depends on it, and the pointer is set before the
 * measurement record it locates. Fields never reached keep their defaults (null, 0, false, 0.0),
 * and all of them are logged at the end.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import evvavik.PID;
import evvavik.com.mat.TemperatureScale;
import evvavik.com.mat.TemperatureScaleTransfer;

public class KDNdefReader {
    private final String TAG = "KDNdefReader";

    // serial
    private String Serial;

    // product info
    private int Product_ID;
    /**
     * Function flags from the low nibble of the product byte, bits 3 down to 0 in declaration
     * order.
     */
    private boolean Realtime_Measure;
    private boolean Write_In;
    private boolean Read_Multiple;
    private boolean Health_Card;

    // cid code
    private byte[] CID;

    // KP product flags
    private boolean Arm_Type;
    /**
     * Set only for KP products, from bits 7 down to 4 of the scale-and-type byte.
     */
    private boolean Wrist_Type;
    private boolean Semi_Auto;
    private boolean Doctor_Mode;

    // 耳溫
    private short Temperature_Scale; //0 : ℃ , 1:℉
    private int Measure_Part; //0:耳內 1:耳外

    // position of the measure result
    private int Measure_Result_Position;


    // measure time
    private int Measure_Year;
    /**
     * Raw unsigned bytes 0 to 4 of the measurement record, stored without range checks.
     */
    private int Measure_Month;
    private int Measure_Day;
    private int Measure_Hour;
    private int Measure_Minute;

    // data format
    private int Measure_Temperature_Scale; //0 : ℃ , 1:℉
    private int Measure_Data_Format; //0整數  1:一般小數
    private int Measure_Float_Length; // 1:一位小數  2:兩位小數
    private int Measure_Measure_Type; //0:ATX儀器  1:OGT儀器
    private int Measure_Positive; // 0:正值  1:負值

    // result of temperature
    private float Measure_Temperature_C;
    private float Measure_Temperature_F;


    public KDNdefReader(NdefMessage ndefMessage) {
        Log.d(TAG,"get ndef message length = " + ndefMessage.getByteArrayLength());
        Log.d(TAG,"bytes = " + Helper.getHexStr(ndefMessage.toByteArray()));

        if (isSerialCanBeRead(ndefMessage)) {
            setSerial(ndefMessage);
            // The length is compared against the pointer's start index, tag offset 134 minus 8,
            // which is 126. Shorter or unlisted messages keep only the serial.
            if (getIsFinishedNDEF() && ndefMessage.getByteArrayLength() >= KDNDEFTable.Measure_Result_Position().getPosition()) {
                setCID(ndefMessage);
                setProduct_ID(ndefMessage);
                setPLID_And_Function(ndefMessage);
                setTemperature_Scale_And_Type(ndefMessage);
                setMeasure_Result_Position(ndefMessage);
                // A pointer below 8 gives a negative start and skips the record, so both
                // temperatures stay 0.
                if (isMeasure_Result_In_Range(ndefMessage, Measure_Result_Position)) {
                    setMeasure_Result(ndefMessage, Measure_Result_Position);
                }
            }
        }

        // log everything in the parser
        Log_All_Things();
    }


    private boolean isMeasure_Result_In_Range(NdefMessage ndefMessage, int position) {
        int start = KDNDEFTable.Measure_Result(position).getPosition();
        // Example: a pointer of 200 gives start 192, which is accepted when the message has at
        // least 192 bytes.
        return start >= 0 && start <= ndefMessage.getByteArrayLength();
    }

    private boolean isSerialCanBeRead(NdefMessage ndefMessage) {
        // The message must reach the end of the seven-byte serial range.
        return ndefMessage.getByteArrayLength() >= KDNDEFTable.Serial().getDestination();
    }

    private void setSerial(NdefMessage ndefMessage) {
        byte[] ndef = ndefMessage.toByteArray();

        ndef = Arrays.copyOfRange(ndef, KDNDEFTable.Serial().getPosition(), KDNDEFTable.Serial().getDestination());

        // US-ASCII gives one character per byte, so the string compares directly with table
        // entries such as KD-2188.
        Serial = new String(ndef, StandardCharsets.US_ASCII);
    }

    private void setCID(NdefMessage ndefMessage) {

        CID = Arrays.copyOfRange(ndefMessage.toByteArray(), KDNDEFTable.CID().getPosition(), KDNDEFTable.CID().getDestination());
    }

    private void setProduct_ID(NdefMessage ndefMessage) {
        byte[] ndef = Arrays.copyOfRange(ndefMessage.toByteArray(), KDNDEFTable.Product_ID().getPosition(), KDNDEFTable.Product_ID().getDestination());

        // The mask after the shift undoes sign extension. Byte 0xF0 is -16, shifts to -1 and masks
        // to 15, which is past the table and becomes NULL. Byte 0x3A gives index 3, which is KP.
        int index = (ndef[0] >> 4) & 0x0f;
        Product_ID = index < KDNDEFTable.Product_ID_Table.length ? KDNDEFTable.Product_ID_Table[index] : PID.NULL.ordinal();
    }

    private void setPLID_And_Function(NdefMessage ndefMessage) {
        byte[] ndef = Arrays.copyOfRange(ndefMessage.toByteArray(), KDNDEFTable.PLID_And_Function().getPosition(), KDNDEFTable.PLID_And_Function().getDestination());

        Realtime_Measure = (ndef[0] & 0x08) == 0x08;
        Write_In = (ndef[0] & 0x04) == 0x04;
        Read_Multiple = (ndef[0] & 0x02) == 0x02;
        Health_Card = (ndef[0] & 0x01) == 0x01;
    }

    private void setTemperature_Scale_And_Type(NdefMessage ndefMessage) {
        byte[] ndef = Arrays.copyOfRange(ndefMessage.toByteArray(), KDNDEFTable.Temperature_Scale_And_Type().getPosition(), KDNDEFTable.Temperature_Scale_And_Type().getDestination());

        // Products other than KD, KI and KP leave Temperature_Scale, Measure_Part and the KP flags
        // at their defaults.
        if ( Product_ID == PID.KD.ordinal() || Product_ID == PID.KI.ordinal())
        {
            // Bit 7 of the byte selects scale 1, otherwise 0; the low nibble becomes Measure_Part
            // unchanged.
            Temperature_Scale = (short) ((ndef[0] >> 4) & 0x08) == 0x08 ? (short) 1 : 0;
            Measure_Part = ndef[0] & 0x0F;
        }
        else if ( Product_ID == PID.KP.ordinal())
        {
            Arm_Type = ((ndef[0] >> 4) & 0x08) == 0x08;

            Wrist_Type = ((ndef[0] >> 4) & 0x04) == 0x04;

            Semi_Auto = ((ndef[0] >> 4) & 0x02) == 0x02;

            Doctor_Mode = ((ndef[0] >> 4) & 0x01) == 0x01;
        }
        else if ( Product_ID == PID.KG.ordinal())
        {

        }
    }

    private void setMeasure_Result_Position(NdefMessage ndefMessage) {
        // Two bytes at tag offset 134, low byte first; bytes C8 00 give 200.
        byte[] ndef = Arrays.copyOfRange(ndefMessage.toByteArray(), KDNDEFTable.Measure_Result_Position().getPosition(), KDNDEFTable.Measure_Result_Position().getDestination());

        // little endian 16-bit value
        Measure_Result_Position = (ndef[1] & 0xff) * 256 + (ndef[0] & 0xff);
    }

    private void setMeasure_Result(NdefMessage ndefMessage, int position) {
        byte[] ndef = Arrays.copyOfRange(ndefMessage.toByteArray(), KDNDEFTable.Measure_Result(position).getPosition(), KDNDEFTable.Measure_Result(position).getDestination());

        Measure_Year = ndef[0] & 0xFF;

        Measure_Month = ndef[1] & 0xFF;

        Measure_Day = ndef[2] & 0xFF;

        Measure_Hour = ndef[3] & 0xFF;

        Measure_Minute = ndef[4] & 0xFF;

        // In byte 5's high nibble, bit 7 picks Fahrenheit. Bits 6 and 5 both clear mean float mode
        // (format 1), and either one set means integer mode. Bit 4 asks for two decimals instead
        // of one.
        Measure_Temperature_Scale = ((ndef[5] >> 4) & 0x08) == 0x08 ? TemperatureScale.F.ordinal() : TemperatureScale.C.ordinal();

        Measure_Data_Format = (((ndef[5] >> 4) & 0x06) == 0) ? 1 : 0;

        Measure_Float_Length = ((ndef[5] >> 4) & 0x01) == 0x01 ? 2 : 1;

        Measure_Measure_Type = ndef[5] & 0x0F;

        // The sign flag is only stored; the calculations below take the low seven bits of byte 6
        // as part of the magnitude.
        Measure_Positive = ((ndef[6] >> 4) & 0x08) == 0x08 ? 1 : 0;

        // measure temperature result
        if (Measure_Data_Format == 0) {
            // integer mode
            if (Measure_Temperature_Scale == TemperatureScale.C.ordinal()) {
                // Integer mode stores byte 6 as the low byte: bytes 04 1A give 6660, then 6660 * 5
                // / 9 = 3700, which is 37.00 °C.
                int value = (ndef[6] & 0x7F) + (ndef[7] & 0xff) * 256;
                float ca_data = (float) value * 5 / 9;
                Measure_Temperature_C = ca_data / 100;
                Measure_Temperature_F = TemperatureScaleTransfer.toF(Measure_Temperature_C);
            } else if (Measure_Temperature_Scale == TemperatureScale.F.ordinal()) {
                // Fahrenheit adds 3200 hundredths: the same bytes give 9860, which is 98.60 °F,
                // and Celsius is derived from that.
                int value = (ndef[6] & 0x7F) + (ndef[7] & 0xff) * 256 + 3200;
                Measure_Temperature_F = (float) value / 100;
                Measure_Temperature_C = TemperatureScaleTransfer.toC(Measure_Temperature_F);
            }
        } else if (Measure_Data_Format == 1) {
            // float mode
            int value = (ndef[6] & 0x7F) * 256 + (ndef[7] & 0xff);
            // Float mode stores byte 6 as the high byte: bytes 0E 74 give 3700, which is 37.00 °C,
            // and 3700 * 9 / 5 + 3200 = 9860 gives 98.60 °F. The multiply and divide are integer,
            // so 3701 gives 6661, not 6661.8, before the offset is added.
            float ca_data = value * 9 / 5 + 3200;
            Measure_Temperature_C = (float) value / 100;
            Measure_Temperature_F = ca_data / 100;
        }

        // float value
        if (Measure_Float_Length == 1) {
            // One-decimal results are truncated toward zero, not rounded: 37.46 becomes 374 tenths
            // and then 37.4.
            Measure_Temperature_C = (int) (Measure_Temperature_C * 10) / 10.0f;
            Measure_Temperature_F = (int) (Measure_Temperature_F * 10) / 10.0f;
        }
    }

    public String getSerial () {
        return Serial;
    }

    public boolean getIsFinishedNDEF () {
        // Serial is null when the message was too short to hold it; the constructor calls this
        // only after setSerial.
        Log.d(TAG, "Test Finished_Serial_Table contains = " + KDNDEFTable.Finished_Serial_Table.contains(Serial));
        return KDNDEFTable.Finished_Serial_Table.contains(Serial);
    }

    public int getProductID () {
        return Product_ID;
    }

    public byte[] getCID () {
        // Returns the stored array itself, which is null unless the full-parse branch ran.
        return CID;
    }

    public float getMeasure_Temperature_C () {
        Log.d("serial_Bytes", "Measure_Temperature_C: " + Measure_Temperature_C);

        return Measure_Temperature_C;
    }

    public float getMeasure_Temperature_F () {
        Log.d("serial_Bytes", "Measure_Temperature_F: " + Measure_Temperature_F);
        return Measure_Temperature_F;
    }

    public int getMeasure_Part () {
        return Measure_Part;
    }

    public int getMeasure_Temperature_Scale () {
        // Holds a TemperatureScale ordinal from the measurement record, not the 0/1
        // Temperature_Scale from the product header.
        return Measure_Temperature_Scale;
    }

    /**
     * Runs on every construction, including early exits, so unparsed fields are logged as their
     * defaults.
     */
    private void Log_All_Things () {
        // serial
        Log.d(TAG,"Serial = " + Serial);

        //CID
        Log.d(TAG,"CID = " + (CID == null ? null : Helper.getHexStrNoSpace(CID)));

        // product info
        Log.d(TAG,"Product_ID = " + Product_ID);

        Log.d(TAG,"Realtime_Measure = " + Realtime_Measure);
        Log.d(TAG,"Write_In = " + Write_In);
        Log.d(TAG,"Read_Multiple = " + Read_Multiple);
        Log.d(TAG,"Health_Card = " + Health_Card);

        // Mirrors the product branches in setTemperature_Scale_And_Type, so only the fields that
        // branch could set are logged.
        if ( Product_ID == PID.KD.ordinal() || Product_ID == PID.KI.ordinal())
        {
            Log.d(TAG,"Temperature_Scale = " + Temperature_Scale);
            Log.d(TAG,"Measure_Type = " + Measure_Part);
        }
        else if ( Product_ID == PID.KP.ordinal())
        {
            Log.d(TAG,"Arm_Type = " + Arm_Type);
            Log.d(TAG,"Wrist_Type = " + Wrist_Type);
            Log.d(TAG,"Semi_Auto = " + Semi_Auto);
            Log.d(TAG,"Doctor_Mode = " + Doctor_Mode);
        }
        else if ( Product_ID == PID.KG.ordinal())
        {

        }

        Log.d(TAG,"Measure_Result_Position = " + Measure_Result_Position);

        // measure time
        Log.d(TAG,"Measure_Year = " + Measure_Year);
        Log.d(TAG,"Measure_Month = " + Measure_Month);
        Log.d(TAG,"Measure_Day = " + Measure_Day);
        Log.d(TAG,"Measure_Hour = " + Measure_Hour);
        Log.d(TAG,"Measure_Minute = " + Measure_Minute);

        // data format
        Log.d(TAG,"Measure_Temperature_Scale = " + Measure_Temperature_Scale);
        Log.d(TAG,"Measure_Measure_Part = " + Measure_Part);
        Log.d(TAG,"Measure_Data_Format = " + Measure_Data_Format);
        Log.d(TAG,"Measure_Float_Length = " +  Measure_Float_Length);
        Log.d(TAG,"Measure_Measure_Type = " +  Measure_Measure_Type);
        Log.d(TAG,"Measure_Positive = " + Measure_Positive);

        // final result
        Log.d(TAG,"Measure_Temperature_C = " + Measure_Temperature_C);
        Log.d(TAG,"Measure_Temperature_F = " + Measure_Temperature_F);
    }
}
