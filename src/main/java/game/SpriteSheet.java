/*
 * Cuts one image into fixed-size frames: the constructor works out each frame's top-left corner
 * once, and draw copies that region to the screen, mirrored when asked. If the image fails to load
 * or a frame index is out of range, the draw error is caught and the frame details are printed.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteSheet {

    public int frameCount;
    public int frameWidth;
    public int frameHeight;
    private Image image;
    private int[] frameX;
    private int[] frameY;
    private String imageName = "";

    // frames run along a grid of the given column count, or are placed by explicit cell indices when a layout is given
    public SpriteSheet(String name, int count, int offsetX, int offsetY, int cols, int width, int height, boolean usePixels, short[] layout) {
        int cx = 0;
        int cy = 0;
        this.imageName = name;
        this.frameWidth = width;
        this.frameHeight = height;
        try {
            this.image = Image.createImage("/acb/png/" + name + ".png");
        } catch (Exception ex) {
        }

        this.frameCount = count;
        // A layout overrides count, so the sheet has one frame per layout entry.
        if (layout != null) {
            this.frameCount = layout.length;
        }

        this.frameX = new int[this.frameCount];
        this.frameY = new int[this.frameCount];

        for (int i = 0; i < this.frameCount; i++) {
            if (layout != null) {
                cx = layout[i] % cols;
                cy = layout[i] / cols;
            }
            this.frameX[i] = offsetX + (cx * this.frameWidth);
            this.frameY[i] = offsetY + (cy * this.frameHeight);
            cx++;
            // Without a layout the cursor wraps to the next row after cols frames. With one, each
            // entry is a cell index, e.g. cell 7 with 3 columns gives column 1, row 2, at offsetX
            // + width and offsetY + 2 * height.
            if (layout != null || cx != cols) {
                continue;
            }
            cx = 0;
            cy++;
        }
    }

    public final void draw(Graphics g, int frame, int x, int y, int flip) {
        int transform = 0;
        try {
            // A negative flip mirrors horizontally.
            if (flip > -1) {
                transform = 0;
            } else {
                transform = Sprite.TRANS_MIRROR;
            }
            g.drawRegion(this.image, this.frameX[frame], this.frameY[frame], this.frameWidth, this.frameHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception ex) {
            System.out.println("error pintando frame " + frame + " de imagen " + this.imageName);
            System.out.println("coor x, y " + x + "," + y);
            System.out.println("reflejo " + flip);
            System.out.println(ex);
        }
    }
}
