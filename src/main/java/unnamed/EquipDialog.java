/*
 * Item picker for one equipment slot of an EquipmentScreen. It lists the bag stacks whose type
 * matches the slot. Keys go to an open message dialog first, otherwise to the item panel, and the
 * select or left soft key tries to equip the highlighted item. The dialog closes by clearing the
 * owner's popup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EquipDialog extends ItemMenu {
	private int slotIndex;
	public EquipmentScreen owner;

	public EquipDialog(EquipmentScreen cache, int index) {
		this.done = true;
		this.owner = cache;
		this.slotIndex = index;	//设定当前正装备的物品槽索引
		this.loadItems();
	}

	public final Snapshot snapshot() {
		return Globals.game.player.bag.getStacksByType(this.slotIndex);
	}

	public final void handleKey(int type) {
		if((this.menu != null) && (this.menu.visible)) {
			this.menu.handleKey(type);	//传递按键事件到子窗口
			return;
		}

		// The panel sees every key, including the ones handled below, so the selection can move
		// before an equip attempt.
		this.panel.onKey(type);	//传递按键事件到物品选择框
		switch(type) {	//处理事件
		case -7:	//右键
			this.owner.popup = null;	//取消选中的物品
			break;
		case -6:	//左键
		case -5:	//选择
			tryEquip();	//尝试装备物品
			return;
		}
	}

	public final void paint(Graphics g) {
		// With an empty list, a centred notice and both soft key labels are drawn instead of the
		// item list.
		if(this.panel.items.length > 0)	//存在可装备的物品
		{
			super.paint(g);
			return;
		}

		g.setColor(16777215);
		// Anchor 17 is HCENTER|TOP, so the text's top edge is centred horizontally at 120,160.
		this.font.drawAligned(g, "没有可装备物品", 120, 160, 17);	//居中绘制
		this.drawLeftLabel(g, "确定");	//左键绘制"确定"
		this.drawRightLabel(g, "返回");	//右键绘制"返回"
	}

	private void tryEquip() {
		// With no listed item, nothing happens and the dialog stays open.
		if((this.panel.items == null) || (this.panel.items.length == 0)) {
			return;	//无任何可装备的物品
		}

		// The level check can be skipped when Player.ignoreLevelLimit is set.
		if((this.selectedItem().levelReq > Globals.game.player.level) && (!Player.ignoreLevelLimit)) {
			MessageDialog dialog = new MessageDialog();	//创建消息对话框
			dialog.setText("等级不够无法装备");
			this.menu = dialog;
			return;
		}

		// Order matters: the slot is set, the item's bonuses are added, the owner's details are
		// redrawn, and only then is the popup cleared.
		this.owner.setEquipment(this.selectedItem());	//装备物品
		this.selectedItem().apply(true);	//把物品的加成加到主角身上
		this.owner.updateDetails();	//重新渲染Inventory对话框
		this.owner.popup = null;	//取消选中物品
	}
}
