/*
 * Menu with fixed bounds that draws 30x15 bevelled labels with outlined text along the bottom of
 * its box, at the left, centre or right. Positions come from posX, posY, boxWidth and boxHeight in
 * Menu, and text uses its font. handleKey and paint do nothing here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelPanel extends Menu
{
	public ScrollBar scrollBar;

	public LabelPanel()
	{
		super();
		setBounds(2 + 31, 54, 174, 212);
	}

	public void handleKey(int event)
	{
	}

	public void paint(Graphics g)
	{
	}

	public final void drawLeftLabel(Graphics graphics, String s)
	{
		// Labels start 15 pixels, their height, above the bottom of the box, so the outer frame's
		// lower edge lands on posY + boxHeight.
		drawLabel(graphics, s, posX + 2, posY + boxHeight - 15);
	}

	public final void drawCenterLabel(Graphics graphics, String text)
	{
		// The centre label uses a fixed x of 104, whatever posX is.
		drawLabel(graphics, text, 104, posY + boxHeight - 15);
	}

	public final void drawRightLabel(Graphics graphics, String s)
	{
		// The right label's left edge sits 30 pixels (its width) plus a 2-pixel margin in from the
		// right edge of the box.
		drawLabel(graphics, s, posX + boxWidth - 30 - 2, posY + boxHeight - 15);
	}

	public final void drawLabel(Graphics g, String text, int x, int y)
	{
		g.setColor(0x040404);
		// The dark frame lies one pixel outside the label: width 31 and height 16 cover x-1 to
		// x+30 and y-1 to y+15.
		g.drawRect(x - 1, y - 1, 30 + 1, 15 + 1);
		drawBevelBox(g, x, y);
		drawOutlinedText(g, text, x + 1 + 1, y + 1 + 1, 0xFCFEFC, 0x040404);
	}

	/**
	 * Draws a 30x15 bevel: a light top-left pixel, lighter top and left edges, the darkest bottom
	 * and right edges, mid-tone corner pixels, and a 28x13 mid-tone fill inside.
	 */
	static public void drawBevelBox(Graphics g, int x0, int y0)
	{
		int x1 = x0 + 30 - 1;
		int y1 = y0 + 15 - 1;

		g.setColor(0xFCFEFC);
		g.drawLine(x0, y0, x0, y0);

		g.setColor(0xF1C96D);
		g.drawLine(x0 + 1, y0, x1, y0);
		g.drawLine(x0, y0 + 1, x0, y1);

		g.setColor(0x8E5F44);
		g.drawLine(x1, y0, x1, y0);
		g.drawLine(x0, y1, x0, y1);

		g.setColor(0x3B271B);
		g.drawLine(x0 + 1, y1, x1, y1);
		g.drawLine(x1, y0 + 1, x1, y1);

		g.setColor(0x8E5F44);
		g.fillRect(x0 + 1, y0 + 1, 30 - 2, 15 - 2);
	}

	/**
	 * Desenha texto com outline de 1px
	 */
	public final void drawOutlinedChars(Graphics g, char[] chars, int x, int y, int backgroundColor, int foregroundColor)
	{
		// foregroundColor draws four copies at diagonal one-pixel offsets, then backgroundColor
		// draws one copy on top. drawLabel passes 0xFCFEFC and 0x040404, which gives light text
		// with a dark outline.
		int[] dx = {1, 1, -1, -1};
		int[] dy = {1, -1, 1, -1};

		int length = dx.length;
		g.setColor(foregroundColor);
		for (int i = 0; i < length; i++)
		{
			font.drawChars(g, chars, 0, chars.length, x + dx[i], y + dy[i]);
		}

		g.setColor(backgroundColor);
		font.drawChars(g, chars, 0, chars.length, x, y);
	}

	public final void drawOutlinedText(Graphics g, String text, int x, int y, int backgroundColor, int foregroundColor)
	{
		drawOutlinedChars(g, text.toCharArray(), x, y, backgroundColor, foregroundColor);
	}
}
