/*
 * Checks that SpriteSheet cuts frames from frames.png and draws them with their transparency,
 * either as is or mirrored, both when it cuts pixels and when it keeps the image. The emulator is
 * started once for the class before any image is made, and each draw call renders one 2x1 frame
 * onto a white 2x1 image and returns its two pixels.
 */
package app.engine;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class SpriteSheetTest {

    @BeforeClass
    public static void emulator() {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "app.engine.ACBMIDlet"});
    }

    /**
     * Draws a frame of frames.png (red, green | blue, clear), cut as pixels or kept as the image,
     * on white and reads it back.
     */
    private int[] draw(int frame, int flip, boolean pixels) {
        SpriteSheet sheet = new SpriteSheet("frames", 2, 0, 0, 2, 2, 1, pixels, null);
        Image image = Image.createImage(2, 1);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 2, 1);
        sheet.drawFrame(g, frame, 0, 0, flip);
        int[] rgb = new int[2];
        image.getRGB(rgb, 0, 2, 0, 0, 2, 1);
        // Masking drops the alpha byte so that the checks compare RGB only; a clear pixel in the
        // frame leaves the white background showing.
        return new int[]{rgb[0] & 0xFFFFFF, rgb[1] & 0xFFFFFF};
    }

    @Test
    public void cutsEachFrameKeepsItsTransparencyAndMirrors() {
        for (boolean pixels : new boolean[]{true, false}) {
            assertEquals(0xFF0000, draw(0, 0, pixels)[0]);
            assertEquals(0x00FF00, draw(0, 0, pixels)[1]);
            // Flip 1 keeps frame 1 as blue then clear, while -1 mirrors it to clear then blue.
            assertEquals(0x0000FF, draw(1, 1, pixels)[0]);
            assertEquals(0xFFFFFF, draw(1, 1, pixels)[1]);
            assertEquals(0xFFFFFF, draw(1, -1, pixels)[0]);
            assertEquals(0x0000FF, draw(1, -1, pixels)[1]);
        }
    }
}
