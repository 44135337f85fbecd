/*
 * Base for effects read from a stream: readEffect reads a type byte, builds TileData for 0 or
 * AnimationData for 1, and lets that object load its own fields from the same stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Effect {
	public int priority = 0;

	public abstract void load(DataInputStream datainputstream)
			throws IOException;

	public abstract void apply(Widget widget, int i, int j);

	public abstract Widget createState(int i, int j);

	public abstract int getLength(int i);

	public boolean isEnabled() {
		return true;
	}

	public static Effect readEffect(DataInputStream stream) throws IOException {
		byte type = stream.readByte();
		Effect effect = null;
		// A negative type byte means no effect, and nothing more is read.
		if (type < 0)
			return null;
		switch (type) {
		case 0:
			effect = new TileData();
			break;
		case 1:
			effect = new AnimationData();
			break;
		}
		effect.load(stream);
		return effect;
	}

	public static AnimationSet getFactory() {
		return Globals.animations;
	}
}
