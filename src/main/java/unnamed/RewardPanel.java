/*
 * Builds a run of coloured text fragments announcing gained or lost items, money, skill points or
 * experience, then shows it in a centred box with paging. Each append adds a comma after the first
 * entry, a red amount and a white or rarity-coloured name; layout must run after all appends to
 * set the page count and box size. paint flows all fragments as one text wrapped at 230 pixels,
 * and pageIndex counts wrapped lines skipped rather than screens. Closing clears the scene menu
 * and sends event 2 to listener, except in compact mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 【类】获得物品面板.
 *
 */
public final class RewardPanel extends Menu {

	/** 【成员】一页行数. */
	public int linesPerPage = 0;
	/** 【成员】数据用于查询物品. */
	public ItemRegistry source = null;
	/** 【成员】关闭面板时的回调. */
	public Callback listener = null;
	/** 【成员】字符串. */
	public String[] lines = null;
	/** 【成员】颜色. */
	public int[] lineColors = null;
	/** 【成员】字符串数与奖励数. */
	public int lineCount = 0, rewardCount = 0;
	/** 【成员】是否有未显示数量. */
	public boolean overflow = false;
	/** 【成员】当前页. */
	public int pageIndex = 0;
	/** 【成员】所有页数. */
	public int pageCount = 0;
	/** 【成员】简洁模式: 只画文字, 不能关闭. */
	public boolean compact = false;

	public RewardPanel(boolean isGain) {
		source = Globals.items;
		// At most 100 fragments fit; each reward adds four or five, and addLine does not check the
		// limit.
		lines = new String[100];
		lineColors = new int[100];

		if (isGain) {
			addLineWhite("获得");
		} else {
			addLineWhite("失去");
		}
	}

	public final void appendReward(final int itemId, final int count) {
		if (rewardCount > 0) {
			addLineWhite(",");
		}

		// The item must exist in the registry, since its name and rarity are read directly.
		Effect2 item = source.getItemById(itemId);

		addLineWhite(" ");
		addLine(Integer.toString(count), 0xff0000);
	 	addLineWhite(" ");
		addLine(item.getName(), rewardColor(item.rarity));

		rewardCount++;
	}

	/**
	 * Rarity 1 is green, 2 blue, 3 magenta; 0 and any other value white.
	 */
	static int rewardColor(int quality) {
		switch (quality) {
		case 0:
			return 0xffffff;
		case 1:
			return 0x00ff00;
		case 2:
			return 0x0000ff;
		case 3:
			return 0xff00ff;
		default:
			return 0xffffff;
		}
	}

	private void addLine(String str, int rgb) {
		lines[lineCount] = str;
		lineColors[lineCount] = rgb;
		lineCount++;
	}

	private void addLineWhite(String str) {
		addLine(str, 0xffffff);
	}

	/**
	 * 【接口】添加金钱
	 *
	 */
	public final void appendMoney(final int amount) {
		if (rewardCount > 0) {
			addLineWhite(",");
		}

		addLineWhite(" ");
		addLine(Integer.toString(amount), 0xff0000);
		addLineWhite(" 钱");
		rewardCount++;
	}

	/**
	 * 【接口】添加技能点
	 *
	 */
	public final void appendSkillPoints(final int amount) {
		if (rewardCount > 0) {
			addLineWhite(",");
		}

		addLineWhite(" ");
		addLine(Integer.toString(amount), 0xff0000);
		addLineWhite(" 技能点");
		rewardCount++;
	}

	/**
	 * 【接口】添加经验.
	 *
	 */
	public final void appendExp(final int amount) {
		if (rewardCount > 0) {
			addLineWhite(",");
		}

		addLineWhite(" ");
		addLine(Integer.toString(amount), 0xff0000);
		addLineWhite(" 经验");
		rewardCount++;
	}

	/**
	 * 【接口】排版文字.
	 *
	 */
	public final void layout() {
		// Example: 3 wrapped lines give 39 pixels, so the box is 39 high, holds 3 lines and starts
		// at y 140; 20 lines cap at 160 pixels, 12 lines, y 80.
		countPages();
		// 显示多行
		int totalHeight = this.pageCount * BitmapFont.lineHeight();
		this.boxHeight = (160);
		if (totalHeight < 160) {
			this.boxHeight = (totalHeight);
		}

		// 计算一页显示行数
		this.linesPerPage = this.boxHeight / BitmapFont.lineHeight();
		this.posY = (320 - this.boxHeight) >> 1;
		this.posX = (5);
		this.boxWidth = (230);
	}

	/**
	 * 【接口】绘图.
	 *
	 */
	public final void paint(final Graphics g) {
		if (compact) {
			paintCompact(g);
			return;
		}

		drawBackground(g);
		paintLines(g);
		drawBorder(g);
		paintPageArrows(g);
	}

	private void paintCompact(final Graphics g) {
		paintLines(g);
	}

	private void paintPageArrows(final Graphics g) {
		if (pageIndex > 0) {
			this.drawArrow(g, 0);
		}

		if (overflow) {
			this.drawArrow(g, 1);
		}
	}

	private void paintLines(final Graphics g) {
		// 根据翻页标志，选择开始行.
		int startX = 5;
		int startY = posY;
		int curX = startX;
		int curY = startY;
		int x0 = 0;
		int x = 0;
		// curCol indexes fragments and x the character within one; x0 is the width used on the
		// current wrapped line.
		int curCol = 0;
		int display = 0;
		char c;

		// 跳过翻页数据
		while (display < pageIndex) {
			// Every fragment must be non-empty, because charAt(x) is read before the length check.
			c = lines[curCol].charAt(x);
			int cw = font.advanceOf(c);
			if (x0 + cw > 230) {
				x0 = 0;
				display++;
			}

			x++;
			x0 += cw;

			// Check for next line;
			if (x >= lines[curCol].length()) {
				curCol++;
				x = 0;
			}
		}

		int lineNumber = 0;

		g.setColor(lineColors[curCol]);

		while (curCol < lineCount) {
			c = lines[curCol].charAt(x);

			int cw = font.advanceOf(c);
			// The wrap test uses x0, while the glyph is placed by curX, which moves cw + 3 before
			// each draw.
			if (x0 + cw > 230) {
				curX = startX;
				curY += BitmapFont.lineHeight();
				x0 = 0;
				lineNumber++;
				// Filling linesPerPage sets overflow, which shows the down arrow.
				if (lineNumber >= linesPerPage) {
					overflow = true;
					return;
				}
			}

			curX += cw + 4 + 0 - 1;
			font.drawGlyph(g, c, curX, curY);

			x++;
			x0 += cw;

			if (x >= lines[curCol].length()) {
				curCol++;
				if (curCol < lineCount)
					g.setColor(lineColors[curCol]);
				x = 0;
			}
		}

		overflow = false;
	}

	private void countPages() {
		int x = 0;
		int x0 = 0;
		int curCol = 0;
		int pages = 0;
		char c;

		// 统计换行数
		while (curCol < lineCount) {

			c = lines[curCol].charAt(x);

			int cw = font.advanceOf(c);
			// Same wrap rule as paintLines, so pageCount ends as the number of wrapped lines plus
			// one.
			if (x0 + cw > 230) {
				x0 = 0;
				pages++;
			}

			x++;
			x0 += cw;

			// Check for next line;
			if (x >= lines[curCol].length()) {
				curCol++;
				x = 0;
			}
		}

		pageCount = pages+1;
	}

	/**
	 * 【接口】按键.
	 *
	 */
	public final void handleKey(final int key) {
		// -5 or 53 close, -1 or 50 scroll back one line, 56 or -2 scroll forward one line.
		switch (key) {
		case -5:
		case 53:
			this.closePanel();
			break;
		case -1:
		case 50:
			this.prevPage();
			return;

		case 56:
		case -2:
			this.nextPage();
			return;
		}
	}

	private void prevPage() {
		if (pageIndex > 0) {
			pageIndex--;
		}
	}

	private void nextPage() {
		// Example: pageCount 15 with linesPerPage 12 lets pageIndex reach 2.
		if ((pageIndex + linesPerPage) < (pageCount - 1)) {
			pageIndex++;
		}
	}

	private void closePanel() {
		// Compact panels cannot be closed by key and send no event.
		if (compact) {
			return;
		}

		Globals.game.scene.menu = null;
		if (listener != null) {
			listener.handle(2, 0, null);
		}
	}
}
