package unnamed;

import java.io.DataInputStream;

public final class SaveGameAction extends Action	//存档动作
{
	/**
	 * No payload: nothing is read from the stream.
	 */
	public final void load(DataInputStream dis) {
	}

	public final void execute() {
		// The autosave: slot 0 (store "sys", never offered for loading) is written before the
		// message overlay replaces whatever overlay was showing.
		Globals.game.saves.saveSlot(0);
		MessageDialog dialog = new MessageDialog();	//创建消息对话框
		dialog.setText("储存完毕");
		Globals.game.scene.menu = dialog;	//设置对话框
	}
}
