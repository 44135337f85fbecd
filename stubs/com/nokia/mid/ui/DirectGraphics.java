package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectGraphics (a device API that no registry serves): only the
 * flipped and rotated image drawing that the game calls, done with MIDP's Graphics.drawRegion.
 * A manipulation is an optional FLIP_HORIZONTAL plus a counter-clockwise rotation of
 * 0, 90, 180 or 270 degrees; the flip comes first.
 */
public final class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 0x2000;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        boolean mirror = (manipulation & FLIP_HORIZONTAL) != 0;
        // Nokia's FLIP_VERTICAL bit (0x4000) is ignored here, though Nokia's drawImage applies it.
        int degrees = manipulation & 0x1ff;
        int transform;
        switch (degrees) {
            case 90:
                transform = mirror ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT270;
                break;
            case 180:
                transform = mirror ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
                break;
            case 270:
                transform = mirror ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT90;
                break;
            default:
                transform = mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
