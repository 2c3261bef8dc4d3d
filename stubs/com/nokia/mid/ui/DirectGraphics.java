/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. Only the members
 * app.engine calls; DirectUtils.getDirectGraphics builds it on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /** Mirrors an image or pixel block left to right. */
    int FLIP_HORIZONTAL = 0x2000;

    /** One pixel a short: 4 bits each of alpha, red, green and blue. */
    int TYPE_USHORT_4444_ARGB = 4444;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format);

    void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height,
            int format);
}
