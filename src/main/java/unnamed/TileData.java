/*
 * Sprite frame table for an Effect. load reads a priority, optional x and y offsets and, for each
 * of four directions, a list of [animation id, variant] pairs. createState builds a new Widget
 * from the animator for a direction and frame, and apply retargets an existing Widget; both set
 * the same offset. Entity.refreshSprite calls these with its own direction and frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TileData extends Effect {
	public boolean hasExtra = false;	//是否包含额外偏移
	public byte offsetX, offsetY;	//X,Y坐标偏移量
	public short[][][] layers = (short[][][])null;	//按方向分组的帧表,每帧为[动画id, 变体]

	public TileData() {
		this.offsetX = (this.offsetY = 0);
	}

	public final boolean isEnabled() {
		// Only the list for direction 0 is checked.
		return (this.layers != null) && (this.layers[0].length != 0);
	}

	public final void load(DataInputStream dis)
			throws IOException {
		// read gives an unsigned byte and the cast makes it signed, so 200 becomes -56. Entity
		// reads priority 0 as idle and priority 3 as attacking.
		this.priority = (byte)dis.read();
		this.hasExtra = dis.readBoolean();
		if(this.hasExtra) {
			// Offsets are signed bytes and stay 0 when the flag is false.
			this.offsetX = (byte)dis.read();
			this.offsetY = (byte)dis.read();
		}
		this.layers = new short[4][][];
		for(int i = 0; i < 4; ++i) {
			// Each direction holds at most 255 frames, since the count is one unsigned byte.
			int n2 = dis.read();	//读取帧的数量
			this.layers[i] = new short[n2][2];	//开辟n2个2数组元素
			for(int j = 0; j < n2; ++j) {
				this.layers[i][j][0] = dis.readShort();	//读取一个2*Byte的短整
				this.layers[i][j][1] = dis.readShort();
			}
		}
	}

	/**
	 * n is a direction from 0 to 3 and n2 a frame below getLength(n); values out of range throw an
	 * index error.
	 */
	public final void apply(Widget widget, int n, int n2) {
		short animId, variant;
		Animator animator = this.getFactory().getAnimator(animId = this.layers[n][n2][0], variant = this.layers[n][n2][1]);	//创建动画播放器;
		widget.setTarget(animator);	//构造小部件动画
		widget.setOffset(this.offsetX, this.offsetY);	//设置原始坐标
	}

	public final Widget createState(int n, int n2) {
		short animId, variant;
		Animator animator = this.getFactory().getAnimator(animId = this.layers[n][n2][0], variant = this.layers[n][n2][1]);	//创建动画播放器;

		Widget widget = new Widget(animator);
		widget.setOffset(this.offsetX, this.offsetY);	//设置原始坐标
		return widget;
	}

	public final int getLength(int n) {
		return this.layers[n].length;
	}
}
