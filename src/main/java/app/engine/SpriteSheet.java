/*
 * Cuts frames of a fixed tile size from a PNG under /acb/png/ and draws them. With usePixels, each
 * frame is copied into its own array of 4444 ARGB pixels through Nokia's DirectUtils. Otherwise
 * the whole image is kept, with per-frame offsets, and drawn under a clip. Frames come either from
 * tileIds, each mapped to a cell of a grid that is columns wide, or in reading order from sourceX
 * and sourceY.
 */
package app.engine;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet
{
    public int frameWidth,frameHeight;
    public int frameCount;
    /**
     * Negative shifts that place each frame's cell at the draw point. Used only when usePixels is
     * false.
     */
    private int[] offsetX;
    private int[] offsetY;
    private Image frameImage;
    /**
     * One pixel array per frame, tileW*tileH long. Used only when usePixels is true.
     */
    private short[][] pixelFrames;
    private boolean usePixels;

    public SpriteSheet(String filename,int frameCount,int sourceX,int sourceY,int columns,
                        int tileW,int tileH,boolean usePixels,short[] tileIds)
    {
        int col=0,row=0;
        frameWidth=tileW;
        frameHeight=tileH;
        Image sourceImg=null;
        try{sourceImg=Image.createImage("/acb/png/"+filename+".png");}
        catch(Exception e){sourceImg=null;}
        this.frameCount=frameCount;
        // A tileIds list overrides frameCount with its own length.
        if(tileIds!=null){this.frameCount=tileIds.length;}
        this.usePixels=usePixels;
        if(usePixels)
        {
            pixelFrames=new short[this.frameCount][tileW*tileH];
            for(int i=0;i<this.frameCount;i++)
            {
                frameImage=DirectUtils.createImage(tileW,tileH,0x00000000);
                Graphics g=frameImage.getGraphics();
                if(tileIds!=null)
                {
                    // Maps a tile id to a grid cell. For example, with 19 columns, id 21 is column
                    // 2 of row 1.
                    col=tileIds[i]%columns;
                    row=tileIds[i]/columns;
                }
                // Drawing the whole sheet shifted by the cell's position leaves only that cell in
                // the tile-sized image.
                g.drawImage(sourceImg,-sourceX-(col*tileW),-sourceY-(row*tileH),Graphics.TOP|Graphics.LEFT);
                // Reads the tile's pixels into this frame's array, so the temporary image can be
                // dropped once all frames are read.
                DirectUtils.getDirectGraphics(g).getPixels(pixelFrames[i],0,tileW,0,0,tileW,tileH,DirectGraphics.TYPE_USHORT_4444_ARGB);
                if(tileIds==null)
                {
                    // Without tileIds, frames advance across a row and then move to the start of
                    // the next row.
                    if(col+1<columns){col++;}
                    else{row++;col=0;}
                }
            }
            frameImage=null;
            System.gc();
        }
        else
        {
            frameImage=sourceImg;
            offsetX=new int[this.frameCount];
            offsetY=new int[this.frameCount];
            for(int i=0;i<this.frameCount;i++)
            {
                if(tileIds!=null)
                {
                    col=tileIds[i]%columns;
                    row=tileIds[i]/columns;
                }
                offsetX[i]=-tileW*col-sourceX;
                offsetY[i]=-tileH*row-sourceY;
                // When tileIds is given, this step is replaced by the id mapping on the next
                // frame.
                if(++col==columns)
                {
                    col=0;
                    row++;
                }
            }
        }
        sourceImg=null;
        System.gc();
    }

    /**
     * flip 1 draws the frame unflipped and -1 mirrors it; any other value is passed on to
     * DirectGraphics. The caller's clip is kept and restored.
     */
    public final void drawFrame(Graphics g,int frame,int x,int y,int flip)
    {
        DirectGraphics dg=DirectUtils.getDirectGraphics(g);
        // 1 draws unflipped, -1 mirrored; any other value is passed on as a DirectGraphics manipulation
        int f=flip;
        if(flip==1){f=0;}
        else if(flip==-1){f=DirectGraphics.FLIP_HORIZONTAL;}
        int clipX=g.getClipX(),clipY=g.getClipY(),clipW=g.getClipWidth(),clipH=g.getClipHeight();
        try
        {
            // Pixel frames are drawn with transparency enabled and the requested manipulation.
            if(usePixels){dg.drawPixels(pixelFrames[frame],true,0,frameWidth,x,y,frameWidth,frameHeight,f,DirectGraphics.TYPE_USHORT_4444_ARGB);}
            else
            {
                // The whole image is drawn shifted by the frame's offsets, clipped to the frame;
                // mirrored, the frame's cell sits as far from the image's right edge.
                g.clipRect(x,y,frameWidth,frameHeight);
                if(f==DirectGraphics.FLIP_HORIZONTAL){dg.drawImage(frameImage,x+frameWidth-frameImage.getWidth()-offsetX[frame],y+offsetY[frame],Graphics.TOP|Graphics.LEFT,f);}
                else{dg.drawImage(frameImage,x+offsetX[frame],y+offsetY[frame],Graphics.TOP|Graphics.LEFT,f);}
            }
        }
        catch(Exception e){}
        // Restores the caller's clip, which clipRect narrowed for image frames.
        g.setClip(clipX,clipY,clipW,clipH);
    }
 }
