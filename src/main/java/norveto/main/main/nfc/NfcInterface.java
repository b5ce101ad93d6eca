/*
 * Declares NFC tag operations: Context setup and teardown, device check, chip ID, and offset-based
 * chunk reads and writes.
 */
package norveto.main.main.nfc;

import android.content.Context;
import android.nfc.Tag;

public interface NfcInterface {
    void prepare(Context context);
    void consume(Context context);
    boolean checkDevice(Tag tag);
    byte[] chipId(Tag tag);
    byte[] chunkRead(Tag tag,int offset,int size);
    boolean chunkWrite(Tag tag,int offset,byte[] bytes);
}
