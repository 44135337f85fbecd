/*
 * Draws a fixed map of numbered locations on an 8-pixel grid with wall lines between them,
 * highlights the player's current location and prints its name above, and closes on the right soft
 * key. The current location comes from the shared game scene, and closing works by clearing that
 * scene's menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 【类】地图. */
public final class BoardScreen extends SimpleAction {

	/**
	 * 【成员】所有地点 x,y,标记(1用另一种颜色绘制).
	 *
	 */
	public final static short[][] cellLayout = { null
			, null
			, {1, 7, 1}
			, {1, 5, 0}
			, {1, 3, 0}
			, {5, 3, 0}
			, {5, 1, 0}
			, {3, 7, 0}
			, {5, 7, 0}
			, {5, 9, 0}
			, {7, 9, 0}
			, {9, 9, 0}
			, {9, 7, 0}
			, {9, 5, 0}
			, {7, 11, 1}
			, {7, 13, 1}
			, {7, 15, 0}
			, {11, 15, 0}
			, {11, 17, 0}
			, {13, 17, 1}
			, {11, 19, 0}
			, {9, 19, 0}
			, {9, 17, 0}
			, {7, 21, 0}
			, {13, 21, 0}
			, {13, 19, 0}
			, {3, 3, 0} };

	/** 【成员】横线表 y,x1,x2. */
	private final short[][] wallsHorizontal = { { 3, 1, 5 }, { 7, 1, 5 }, { 9, 5, 9 }, { 15, 7, 11 }, { 17, 11, 13 }
			, { 19, 9, 11 }, { 21, 7, 13 }, };
	/** 【成员】竖线表 x,y1,y2. */
	private final short[][] wallsVertical = { { 1, 3, 7 }, { 5, 1, 3 }, { 5, 7, 9 }, { 9, 5, 9 }, { 7, 9, 21 }
			, { 9, 17, 19 }, { 11, 15, 19 }, { 13, 19, 21 } };

	/** 【成员】高亮度事件对应地点. */
	private final short[] highlightIds = { 2, 2, 14, 14, 15, 19 };

	/** 【接口】构造地图界面.. */
	public BoardScreen() {
	}

	/**
	 * 【接口】构造地图界面.
	 *
	 */
	public BoardScreen(Callback listener) {
	}

	/**
	 * 【接口】绘图.
	 *
	 */
	public final void paint(final Graphics g) {
		this.paintBoard(g);
		this.drawRightLabel(g, "返回");
	}

	/**
	 * 【接口】绘制棋盘.
	 *
	 */
	private void paintBoard(final Graphics g) {
		// Indices 61 to 66 map through highlightIds to a board cell. Example: 63 becomes
		// highlightIds[2] = 14, the cell at grid (7, 11).
		int layer = Globals.game.scene.mapIndex;
		if (layer >= 61 && layer < 61 + highlightIds.length) {
			layer = highlightIds[layer - 61];
		}
		// 横
		g.setColor(0x000000);
		// Grid unit g maps to pixel 45 + g*8 across and 76 + g*8 down; the extra 4 runs each line
		// through cell centres.
		for (int i = 0; i < wallsHorizontal.length; i++)
			g.drawLine(45 + wallsHorizontal[i][1] * 8 + 4, 76 + wallsHorizontal[i][0] * 8 + 4, 45 + wallsHorizontal[i][2] * 8 + 4,
					76 + wallsHorizontal[i][0] * 8 + 4);
		// 竖
		for (int i = 0; i < wallsVertical.length; i++)
			g.drawLine(45 + wallsVertical[i][0] * 8 + 4, 76 + wallsVertical[i][1] * 8 + 4, 45 + wallsVertical[i][0] * 8 + 4,
					76 + wallsVertical[i][2] * 8 + 4);

		// 地点
		for (int i = 2; i < cellLayout.length; i++) {
			// Starts at 2 because entries 0 and 1 are null; the highlighted cell is yellow, cells
			// flagged 1 green, the rest grey.
			if (layer == i) {
				g.setColor(0xffff00);// 高亮
			} else if (cellLayout[i][2] == 1)
				g.setColor(0x90fb7f);
			else
				g.setColor(0x7a7064);
			// Example: cell 14 at grid (7, 11) fills an 8 by 8 square at pixel (101, 164), then
			// outlines it in black.
			g.fillRect(45 + cellLayout[i][0] * 8, 76 + cellLayout[i][1] * 8, 8, 8);
			g.setColor(0x000000);
			g.drawRect(45 + cellLayout[i][0] * 8, 76 + cellLayout[i][1] * 8, 8, 8);
		}
		g.setColor(0xffff00);
		// Index 201 and above shows a fixed label instead of a looked-up name.
		if (Globals.game.scene.mapIndex >= 201)
			Globals.font.drawAligned(g, "竞技场", 152, 84, Graphics.HCENTER | Graphics.TOP);
		else
			Globals.font.drawAligned(g, GameData.getLocationName(Globals.game.scene.mapIndex), 152, 84, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * 【接口】按键.
	 *
	 */
	public final void handleKey(final int key) {
		switch (key) {
		case -7:// 右软键
			// Clearing the scene's menu removes this screen.
			Globals.game.scene.menu = null;
			break;
		}
	}

	/**
	 * 【回调】界面初始化.
	 *
	 */
	public final void onStart() {
	}
}
