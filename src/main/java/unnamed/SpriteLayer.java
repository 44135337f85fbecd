package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The object block of a map file: animated decorations (fires, water, flags...) placed on the map.
 * Block layout: a short count, then per object short animation id, short act, short x, short y
 * (pixels on the map). spawnSprites() puts them into the entity sprite list, so they sort by y with
 * the entities and are stepped every frame.
 */
public final class SpriteLayer {
    public Grid map;
    /**
     * Starts empty, so spawnSprites before load adds nothing.
     */
    public short[][] objects = new short[0][];

    public SpriteLayer(Grid map) {
        this.map = map;
    }

    public final void load(DataInputStream stream) throws IOException {
        // A negative count makes array creation throw, so the count must be 0 to 32767.
        objects = new short[stream.readShort()][4];
        for (int i = 0; i < objects.length; i++) {
            for (int j = 0; j < 4; j++) {
                objects[i][j] = stream.readShort();
            }
        }
    }

    public final void spawnSprites() {
        for (int i = 0; i < objects.length; i++) {
            Animator anim = Globals.animations.getAnimator(objects[i][0], objects[i][1]);
            Widget obj = new Widget(anim);
            // The widget becomes the animator's listener, so the animator reports to the object
            // that owns it.
            anim.listener = obj;
            obj.setPosition(objects[i][2], objects[i][3]);
            Globals.game.sprites.add(obj);
        }
    }
}
