package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animation file bound to its images: draws a frame's sequence entry from the SpriteDataLoader
 * tables and fills the hit boxes of that entry. Created and cached by AnimationSet under its id.
 */
public final class TileRenderer {
    public SpriteDataLoader data;
    public short[] imageIds;
    public Image[] images;
    public int mapId;

    /**
     * id must not be null. Images load here, and imageIds keeps each id so that drawSprite can
     * reload a dropped image.
     */
    public TileRenderer(SpriteDataLoader data, ImageRef[] refs, Integer id) {
        this.data = data;
        this.mapId = id.intValue();
        imageIds = new short[refs.length];
        images = new Image[refs.length];
        for (int i = 0; i < refs.length; i++) {
            imageIds[i] = (short) refs[i].imageId;
            images[i] = refs[i].loadImage();
        }
    }

    /** The sequence of a frame: per entry {duration in ticks, box index}. */
    public final short[][] getLayer(int frame) {
        return data.pairGroups[frame];
    }

    /** Number of entries in a frame's sequence. */
    public final int getLayerHeight(int frame) {
        return data.pairGroups[frame].length;
    }

    /**
     * Draws every cell of the entry's box: a cell is a rect (x, y, w, h) of one of the images,
     * placed at (x + dx, y + dy).
     */
    public final void drawSprite(Graphics g, int frame, int seq, int x, int y) {
        // Packed cell: bits 20-31 are the rect index, 16-19 the image index (so at most 16
        // images), 8-15 the signed x offset, 0-7 the signed y offset. Example: 0x00350AFE gives
        // rect 3, image 5, dx 10 and dy -2.
        int[] cells = data.packedCells[data.pairGroups[frame][seq][1]];
        for (int i = 0; i < cells.length; i++) {
            int cell = cells[i];
            int img = (cell >> 16) & 0xF;
            // An image dropped from the cache (null) is loaded again by id.
            if (images[img] == null) {
                images[img] = Globals.images.getImage(imageIds[img]);
            }
            short[] r = data.rects[(cell >> 20) & 0xFFF];
            // Transform 0 draws the region unrotated and unmirrored, anchored at its top-left
            // corner.
            g.drawRegion(images[img], r[0], r[1], r[2], r[3], 0, x + (byte) (cell >> 8), y + (byte) cell, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** The attack box of an entry, or an empty rect if it has none. */
    public final void applyPrimary(Rect box, int frame, int seq) {
        // Element 1 of a sequence entry is the box index that all box tables share.
        int b = data.pairGroups[frame][seq][1];
        setBox(box, data.hasFirstBox[b] ? data.firstBox[b] : null);
    }

    /** The body box of an entry, or an empty rect if it has none. */
    public final void applySecondary(Rect box, int frame, int seq) {
        int b = data.pairGroups[frame][seq][1];
        setBox(box, data.hasSecondBox[b] ? data.secondBox[b] : null);
    }

    /** The visual box of an entry (always present). */
    public final void applyTertiary(Rect box, int frame, int seq) {
        setBox(box, data.baseBox[data.pairGroups[frame][seq][1]]);
    }

    /** Box bytes are two corners: left, top, right, bottom relative to the origin. */
    private static void setBox(Rect box, byte[] b) {
        if (b == null) {
            box.clear();
        } else {
            box.set(b[0], b[1], b[2], b[3]);
        }
    }
}
