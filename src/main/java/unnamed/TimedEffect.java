/*
 * Element that, while enabled, blocks player input and counts calls to enter. Once ticks*100
 * reaches the duration stored in offsetY, it unblocks input and disables itself. While enabled,
 * paint draws and advances the scene's first effect at the player's screen position. copy returns
 * a fresh instance with the same duration and a zero count.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TimedEffect extends Element	//在玩家位置播放动画并暂时冻结按键的限时效果
{
	private int ticks;

	public TimedEffect() {	//普通构造
		this.offsetX = 3;
	}

	private TimedEffect(int offsetY) {	//复制构造
		this.offsetX = 3;
		this.offsetY = offsetY;
	}

	public final void load(DataInputStream dis) {
		try {
			this.offsetY = dis.readShort();	//读取动画持续时间
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void enter(Entity entity) {
		if(!this.enabled) {	//若禁用
			// Once disabled, each call unblocks input again.
			Globals.game.player.inputBlocked = false;	//恢复按键处理
			return;	//无动作
		}
		Globals.game.player.inputBlocked = true;	//冻结按键处理
		this.ticks += 1;	//统计帧数
		// Example: duration 450 ends on the fifth call, since 5*100 = 500; a duration of 0 ends on
		// the first call.
		if(this.ticks * 100 >= this.offsetY) {
			Globals.game.player.inputBlocked = false;	//恢复按键处理
			this.enabled = false;	//设置为禁用（效果结束）
		}
	}

	public final Element copy() {
		return new TimedEffect(this.offsetY);
	}

	public final void paint(Graphics g) {
		if(!this.enabled) {
			return;
		}
		Globals.game.scene.effects[0].drawAt(g, Globals.game.player.x - Globals.game.scene.cameraX, Globals.game.player.y - Globals.game.scene.cameraY);
		Globals.game.scene.effects[0].advance();
	}
}
