/*
 * Reads a strike animation, an element, a repeat flag and an index in that stream order, and
 * execute passes all four to the owner's startPath. If a read fails, the fields after it keep
 * their prior values.
 */
package unnamed;

import java.io.DataInputStream;

public final class StrikeAction extends Action2 {

    public Effect strikeAnim = null;
    public Element element;
    public boolean repeat;
    public int index;

    public final void load(DataInputStream dis) {
        try {
            this.strikeAnim = Effect.readEffect(dis);
            this.element = new ElementReader(dis).readElement();
            this.repeat = dis.readBoolean();
            this.index = dis.readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void execute() {
        this.owner.startPath(this.strikeAnim, this.element, this.repeat, this.index);
    }
}
