/* Stands in for ZBar's net.sourceforge.zbar.Image: a frame to scan, its first width x height bytes the luminance
   (format "Y800"; an NV21 camera preview frame begins so). */
package net.sourceforge.zbar;

public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
