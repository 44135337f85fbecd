/*
 * Reads an effect's description from a stream and turns it into animated status effects. The
 * description holds a priority, four per-mode entries (each a coordinate pair and an optional byte
 * list), one skipped byte and a byte sequence shared by every mode. apply and createState both
 * build a StatusEffect through the factory at the chosen mode's coordinates and attach that mode's
 * bytes and the shared sequence. load must run first, because every array starts as null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class AnimationData extends Effect {
    public short[][] bounds      = null;
    public byte[][] frameData   = null;
    public byte[]   sequence   = null;

    public final void load(DataInputStream stream) throws IOException {
        priority = (byte) stream.read();

        bounds = new short[4][];
        frameData = new byte[4][];

        for (int i = 0; i < 4; i++) {
            bounds[i] = new short[2];
            bounds[i][0] = stream.readShort();
            bounds[i][1] = stream.readShort();

            byte count;
            // The count is a signed byte, so at most 127; a zero or negative count leaves
            // frameData[i] null, and that null is later handed on as the effect's values.
            if ((count = stream.readByte()) <= 0) continue;

            frameData[i] = new byte[count];
            for (int k = 0; k < count; k++) frameData[i][k] = stream.readByte();
        }

        stream.read(); // unused

        // A negative length byte here makes the array allocation throw NegativeArraySizeException.
        sequence = new byte[stream.readByte()];
        for (int i = 0; i < sequence.length; i++) sequence[i] = stream.readByte();
    }

    public final void apply(Widget target, int mode, int aux) {
        // The mode indexes arrays of length 4, so only 0 to 3 are accepted.
        short x = bounds[mode][0], y = bounds[mode][1];

        StatusEffect anim;
        (anim = getFactory().create(x, y)).mode = mode;
        anim.values = frameData[mode];
        anim.items = sequence;
        target.setTarget(anim);
    }

    public final Widget createState(int mode, int aux) {
        short x = bounds[mode][0], y = bounds[mode][1];

        StatusEffect anim;
        (anim = getFactory().create(x, y)).mode = mode;
        anim.values = frameData[mode];
        anim.items = sequence;
        return new Widget(anim);
    }

    /**
     * Every mode reports a length of 1.
     */
    public final int getLength(int mode) { return 1; }
}
