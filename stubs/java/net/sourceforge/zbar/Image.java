// Stand-in for zbar (net.sourceforge.zbar): only what this app calls.
package net.sourceforge.zbar;

/** A grey camera frame: "Y800" is one luminance byte a pixel, as are the leading width*height bytes of an NV21 frame. */
public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
