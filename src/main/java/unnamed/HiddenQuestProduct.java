/*
 * Product at index 11 that marks the hidden quest bought, sets a counter and saves settings.
 */
package unnamed;

/**
 * 设置标记、显示提示并保存设置。
 */
public final class HiddenQuestProduct extends SmsProduct {
	public HiddenQuestProduct() {
		index = 11;
	}

	public final void apply() {
		Player.hiddenQuestBought = true;
		// 弹出显示"短代成功"
		Globals.game.counters.set("短代成功", 1);
		SaveSlotStore.saveSettings();
	}
}
