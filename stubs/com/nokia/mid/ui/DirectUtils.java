/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves, built on MIDP 2.0.
 * createImage gives an image that keeps its own ARGB pixels, so that drawing into it keeps
 * transparency (a MIDP mutable image is always opaque) and getPixels can read them back.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    /**
     * An image of the given size filled with the given ARGB colour, that can be drawn into.
     */
    public static Image createImage(int width, int height, int argb) {
        return new ArgbImage(width, height, argb);
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new Direct(g);
    }

    private static int toArgb(short pixel) {
        int a = (pixel >> 12) & 0xF, r = (pixel >> 8) & 0xF, gr = (pixel >> 4) & 0xF, b = pixel & 0xF;
        return (a * 17 << 24) | (r * 17 << 16) | (gr * 17 << 8) | (b * 17);
    }

    private static short to4444(int argb) {
        return (short) (((argb >>> 28) << 12) | (((argb >> 20) & 0xF) << 8) | (((argb >> 12) & 0xF) << 4)
                | ((argb >> 4) & 0xF));
    }

    private static final class ArgbImage extends Image {

        final int width, height;
        final int[] data;

        ArgbImage(int width, int height, int argb) {
            this.width = width;
            this.height = height;
            data = new int[width * height];
            for (int i = 0; i < data.length; i++) {
                data[i] = argb;
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isMutable() {
            return true;
        }

        public Graphics getGraphics() {
            return new ArgbGraphics(this);
        }

        public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h) {
            for (int row = 0; row < h; row++) {
                System.arraycopy(data, (y + row) * width + x, rgb, offset + row * scanlength, w);
            }
        }
    }

    /**
     * Draws other images into an ArgbImage, blending by their alpha.
     */
    private static final class ArgbGraphics extends Graphics {

        private final ArgbImage target;

        ArgbGraphics(ArgbImage target) {
            this.target = target;
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            int w = img.getWidth(), h = img.getHeight();
            int[] src = new int[w * h];
            img.getRGB(src, 0, w, 0, 0, w, h);
            for (int row = 0; row < h; row++) {
                int ty = y + row;
                for (int col = 0; col < w; col++) {
                    int tx = x + col;
                    if (tx >= 0 && ty >= 0 && tx < target.width && ty < target.height) {
                        int i = ty * target.width + tx;
                        target.data[i] = blend(src[row * w + col], target.data[i]);
                    }
                }
            }
        }

        private static int blend(int over, int under) {
            int a = over >>> 24;
            if (a == 0xFF || a == 0) {
                return a == 0 ? under : over;
            }
            int ua = under >>> 24;
            int outA = a + ua * (255 - a) / 255;
            int result = outA << 24;
            for (int shift = 0; shift < 24; shift += 8) {
                int c = ((over >> shift & 0xFF) * a + (under >> shift & 0xFF) * ua * (255 - a) / 255) / outA;
                result |= c << shift;
            }
            return result;
        }
    }

    private static final class Direct implements DirectGraphics {

        private final Graphics g;

        Direct(Graphics g) {
            this.g = g;
        }

        /**
         * Only FLIP_HORIZONTAL is applied here, and other manipulation bits such as rotations are
         * ignored, while Nokia's DirectGraphics applies them.
         */
        public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
            if ((manipulation & FLIP_HORIZONTAL) != 0) {
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
            } else {
                g.drawImage(img, x, y, anchor);
            }
        }

        /**
         * format and transparency are ignored: every short is read as 4444 ARGB and its alpha is
         * always kept. Nokia's DirectGraphics reads the pixels in the given format and uses alpha
         * only when transparency is true.
         */
        public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                int width, int height, int manipulation, int format) {
            boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
            int[] argb = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int pixel = toArgb(pixels[offset + row * scanlength + col]);
                    argb[row * width + (flip ? width - 1 - col : col)] = pixel;
                }
            }
            // An RGB image keeps the alpha; the host's drawRGB would paint clear pixels black.
            g.drawImage(Image.createRGBImage(argb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
        }

        /**
         * format is ignored and pixels always come back as 4444 ARGB, while Nokia's getPixels
         * returns them in the given format.
         */
        public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height,
                int format) {
            ArgbImage image = ((ArgbGraphics) g).target;
            int[] argb = new int[width * height];
            image.getRGB(argb, 0, width, x, y, width, height);
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    pixels[offset + row * scanlength + col] = to4444(argb[row * width + col]);
                }
            }
        }
    }
}
