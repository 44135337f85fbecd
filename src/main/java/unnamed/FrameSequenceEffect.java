/*
 * Stat effect holding a sequence of SpriteAction frames and a cursor, frameIndex; the current
 * frame supplies getValue's kind and describe's space-joined actions. load reads a byte count and
 * then each frame, copyFor builds a copy for a new owner through the private constructor and init,
 * and advance moves the cursor forward and applies the new frame with false. Setting an owner
 * marks that item unique.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class FrameSequenceEffect extends StatEffect {
	private SpriteAction[] frames;
	public int frameIndex;

	// 初始化帧集合效果
	private void init(SpriteAction[] actions, int frameIndex, Effect2 owner) {
		// Each frame is run through its own copyFor with the new owner rather than reused
		// directly.
		frames = new SpriteAction[actions.length];
		for (int i = 0; i < frames.length; i++)
			frames[i] = actions[i].copyFor(owner);

		this.frameIndex = frameIndex;
		this.owner = owner;
	}

	public FrameSequenceEffect() {
	}

	public final void setOwner(Effect2 owner) {
		this.owner = owner;
		this.owner.unique = true;
	}

	private FrameSequenceEffect(Effect2 owner) {
		this.owner = owner;
		this.owner.unique = true;
	}

	public final void load(DataInputStream stream) throws IOException {
		frames = new SpriteAction[stream.readByte()];
		for (int i = 0; i < frames.length; i++) {
			SpriteAction sprite = new SpriteAction();
			sprite.owner = owner;
			sprite.readFrom(stream);
			frames[i] = sprite;
		}
	}

	public final void setFrameFlag(int frameIndex, boolean value) {
		frames[frameIndex].applyTo(value);
	}

	public final boolean apply(boolean value) {
		frames[frameIndex].applyTo(value);
		return true;
	}

	public final int getValue() {
		return frames[frameIndex].kind;
	}

	public final boolean hasNext() {
		// True while a later frame exists: with 3 frames, indices 0 and 1 return true and 2
		// returns false.
		if (frameIndex < frames.length - 1)
			return true;
		return false;
	}

	public final void advance() {
		frameIndex++;
		frames[frameIndex].applyTo(false);
	}

	public final void revert() {
	}

	public final StatEffect copyFor(Effect2 owner) {
		FrameSequenceEffect copyed = new FrameSequenceEffect(owner);
		copyed.init(frames, frameIndex, owner);
		copyed.type = type;
		return copyed;
	}

	public final String describe() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < frames[frameIndex].actions.length; i++) {
			sb.append(frames[frameIndex].actions[i].describe());
			if (i != frames[frameIndex].actions.length - 1)
				sb.append(" ");
		}

		return sb.toString();
	}
}
