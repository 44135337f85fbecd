/*
 * Reward that reads an experience amount as an int and adds it both to the reward panel's display
 * and to the player.
 */
package unnamed;

import java.io.DataInputStream;

public final class ExpReward extends ValueModifier	//奖励效果
{
	public int value;

	public final void load(DataInputStream dis) {
		try {
			this.value = dis.readInt();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void apply(RewardPanel panel) {
		panel.appendExp(this.value);	//增加显示层经验
		Globals.game.player.addExp(this.value);	//作用于玩家
	}
}
