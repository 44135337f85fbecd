/*
 * Item record read from a binary stream. readItem picks a subclass from a leading tag byte, and
 * readFrom fills the fields in a fixed stream order. draw paints the item's icon as one frame of a
 * shared sprite strip.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Item {
    public String name;
    public String description;
    public int type;
    public boolean usable;
    public SkillRequirement attributes;
    public MapEvent effects;
    public int level;
    public int price;
    public int frame;

    public final void draw(Graphics g, int x, int y) {
        Image icon = Globals.images.getImage(54);
        // The strip is split into 9 equal columns, so a 180-pixel-wide image with frame 3 starts
        // the source region at x 20 * 3 = 60.
        int frameWidth = icon.getWidth() / 9;
        int frameHeight = icon.getHeight();
        ScreenUtil.drawImageClipped(g, icon, x, y, frameWidth * this.frame, 0, frameWidth, frameHeight);
    }

    public void readFrom(DataInputStream input) {
        try {
            this.name = input.readUTF();
            this.description = input.readUTF();
            // type is read as unsigned (0 to 255), while frame, level and price keep the sign of
            // the stored byte or short.
            this.type = input.readByte() & 0xff;
            this.frame = input.readByte();
            this.attributes = SkillRequirement.create(input);
            this.effects = MapEvent.load(input);
            this.level = input.readShort();
            this.price = input.readShort();
        } catch (Exception e) {
            // Fields read before the error are kept.
        }
    }

    public static Item readItem(DataInputStream input) throws IOException {
        Item item = null;
        // The tag byte is consumed here, before readFrom runs, and only the values 0 and 1 map to
        // a subclass.
        int itemType = input.readByte() & 0xff;

        switch (itemType) {
        case 0:
            item = new ActorRecord();
            break;
        case 1:
            item = new SceneDefinition();
            break;
        default:
            break;
        }

        item.readFrom(input);
        return item;
    }
}
