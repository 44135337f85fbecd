/*
 * Animation whose frames can post message codes to the current scene, and whose end reports one
 * entry of values to the listener as a 16-bit half of an int chosen by mode.
 */
package unnamed;

/** 【类】状态信息. */
public final class StatusEffect extends Animator {

	/** 【成员】对目标施加效果. */
	public byte[] values = null;
	/** 【成员】动画的每一帧触发事件. */
	public byte[] items = null;
	/** 【成员】最后增加属性的模式，10表示不增加. */
	public int mode = 10;
	/** 【成员】效果值. */
	public int highBits = 0, lowBits = 0;

	/** 【接口】构造状态效果. */
	public StatusEffect(TileRenderer game) {
		super(game);
	}

	/**
	 * 【接口】返回所有效果值之和.
	 *
	 */
	public final int getDuration() {
		if (values == null) {
			return 0;
		}

		int duration = 0;

		for (int i = 0; i < values.length; i++) {
			duration += values[i];
		}

		return duration;
	}

	/**
	 * 【回调】帧完成时回调.
	 *
	 */
	public final void onFrameEnd() {
		if (sequenceIndex < 0 || sequenceIndex >= items.length) {
			return;
		}

		// Zero in items means the frame posts no message.
		if (items[sequenceIndex] != 0) {
			Globals.game.scene.onMessage(items[sequenceIndex]);
		}
	}

	/**
	 * 【回调】最后一帧完毕，开始最后效果.
	 *
	 */
	public final void onSequenceEnd() {
		if (values == null) {
			return;
		}
		if (mode == 10){
			return;
		}

		highBits = 0;
		lowBits = 0;

		// Takes the entry before sequenceIndex, clamped to the array bounds.
		int index = sequenceIndex - 1;

		if (index < 0) {
			index = 0;
		}

		if (index >= values.length) {
			index = values.length - 1;
		}

		int val = values[index];

		switch (mode) {
		// 分别对高16位和低16位操作
		case 0:
			lowBits += val;
			break;
		case 1:
			lowBits += val;
			break;
		case 2:
			highBits += val;
			break;
		case 3:
			highBits += val;
			break;
		}
		
		if (listener != null) {
			// Example: mode 2 with value 5 sends 327680; mode 0 with value -3 sends 65533, since
			// only its low 16 bits are kept.
			int data = (highBits << 16) | (lowBits & 0x0000FFFF);
			listener.handle(4, data, null);
		}
	}
}
