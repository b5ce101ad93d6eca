// Stand-in for zbar (net.sourceforge.zbar): only what this app calls.
// The decoding is ZXing core's (com.google.zxing:core); CODE128, the one symbology this app reads, is decoded.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import java.util.Collections;
import java.util.Map;

public class ImageScanner {
    // ZXing picks its own scan lines; TRY_HARDER has it cross the whole frame, as zbar's densities do.
    private static final Map<DecodeHintType, ?> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final Code128Reader reader = new Code128Reader();
    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet();

    /** symbol 0 = all symbologies; X_DENSITY/Y_DENSITY 0 turn row/column scanning off. */
    public void setConfig(int symbol, int config, int value) {
        if (config == Config.X_DENSITY) xDensity = value;
        if (config == Config.Y_DENSITY) yDensity = value;
    }

    /** Returns the number of symbols found; they are then in getResults(). */
    public int scanImage(Image image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] data = image.getData();
        results = new SymbolSet();
        if (xDensity > 0) decode(new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false));
        if (results.isEmpty() && yDensity > 0) {
            // columns: scan the frame turned on its side
            byte[] turned = new byte[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    turned[x * h + y] = data[y * w + x];
            decode(new PlanarYUVLuminanceSource(turned, h, w, 0, 0, h, w, false));
        }
        return results.size();
    }

    private void decode(LuminanceSource source) {
        try {
            results.add(new Symbol(Symbol.CODE128, reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText()));
        } catch (ReaderException e) {
            // nothing found in this direction
        }
    }

    public SymbolSet getResults() {
        return results;
    }

    /** Nothing native to free here. */
    public void destroy() {
    }
}
