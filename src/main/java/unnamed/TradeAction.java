/*
 * Reads a list of short item ids. execute pauses the owning scene and opens a TradeScreen with
 * those ids and this object as its callback. handle resumes the scene.
 */
package unnamed;

import java.io.DataInputStream;

public final class TradeAction extends Action
		implements Callback	//交易列表选择动作
{
	private int[] ids;

	public final void load(DataInputStream dis) {	//加载参数
		try {
			// The count is a signed short, and each id is read as a signed short.
			int len = dis.readShort();	//选择项数量
			this.ids = new int[len];
			for(int i = 0; i < len; ++i) {
				this.ids[i] = dis.readShort();	//项的id
			}
		} catch(Exception localException) {}
	}

	public final void execute() {
		this.scene.pause();	//加锁
		Globals.game.scene.menu = new TradeScreen(this, this.ids);	//创建交易界面
	}

	public final void handle(int eventType, int param, Object sender) {
		this.scene.resume();	//对话结束后解锁
	}
}
