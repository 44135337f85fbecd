/*
 * Loads a bitmap font from a resource stream into parallel arrays of character codes and packed
 * 1-bit glyph bitmaps, then draws and measures text with those glyphs. findGlyph binary-searches
 * the code table, drawGlyph turns a bitmap into horizontal line runs, and drawChars, drawWrapped
 * and drawAligned move the pen by the same step that advanceOf returns and measureChars sums.
 * Characters above 127 load with the wide byte count but draw and measure with the ascii width and
 * area; all others take the opposite pair. A character missing from the table is drawn with the
 * device font instead.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

	/** 【成员】 */
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** 【成员】字符总数. */
	public int charCount = 0;
	/** 【成员】字符像素宽，高，面积. */
	public int asciiWidth = 0, asciiHeight = 0, asciiArea = 0, wideGlyphBytes = 0, wideWidth = 0, wideHeight = 0, wideArea = 0, asciiGlyphBytes = 0;
	/** 【成员】字符表. */
	public char[] charCodes = null;
	/** 【成员】字符点阵数据. */
	public byte[][] glyphBitmaps = null;

	/** 【接口】行高. */
	public static int lineHeight() {
		// Fixed step between wrapped lines, independent of the glyph heights read from the font
		// file.
		return 13;
	}

	public final int asciiAdvance() {
		// Same step advanceOf gives for characters above 127.
		return asciiWidth + 4;
	}

	public BitmapFont() {
		// If loading fails the fields stay at zero or null, because loadFont only prints the
		// exception.
		loadFont("font.dat");
	}

	private void loadFont(String fontFile) {
	
	try {
			// Header read in order: short glyph count, byte ascii width and height, short wide
			// glyph size in bytes, byte wide width and height, short ascii glyph size in bytes,
			// then an int.
			DataInputStream in = Globals.resources.openStream("/"+fontFile);
			charCount = in.readShort();
			this.charCodes = new char[charCount];
			this.glyphBitmaps = new byte[charCount][];

			asciiWidth = in.read();
			asciiHeight = in.read();
			asciiArea = this.asciiWidth * this.asciiHeight;
			wideGlyphBytes = in.readShort();
			wideWidth = in.read();
			wideHeight = in.read();
			wideArea = this.wideWidth * this.wideHeight;
			asciiGlyphBytes = in.readShort();
			// These four bytes are read only to reach the glyph records.
			in.readInt();
			
			// 逐个读取字符及其点阵
			for (int i = 0; i < charCount; i++) {
				// Each record is a 16-bit code then its bitmap; codes must be in ascending order
				// for findGlyph to locate them.
				charCodes[i] = (char) in.readShort();
				int glyphBytes = asciiGlyphBytes;
				// The bitmap length follows from the code alone, so a wrong size in the header
				// shifts every later record.
				if (isWide(charCodes[i])) {
					glyphBytes = wideGlyphBytes;
				}
				
				glyphBitmaps[i] = new byte[glyphBytes];
				in.readFully(glyphBitmaps[i]);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * 【接口】是否宽字符
	 *
	 */
	private static boolean isWide(final char codePoint) {
		if (codePoint > 127) {
			return true;
		}

		return false;
	}

	/**
	 * 【接口】绘制单行文字.
	 *
	 */
	public final void drawChars(final Graphics g, final char[] str, final int start, final int len, final int x, final int y) {
		char c;
		int curX = x;

		for (int i = 0; i < len; i++) {
			c = str[i + start];
			this.drawGlyph(g, c, curX, y);
			if (isWide(c)) {
				// Same per-character step as advanceOf, so the drawn width matches measureChars.
				curX += asciiWidth + 4;
			} else {
				curX += wideWidth + 4;
			}
		}

	}

	/**
	 * 【接口】绘制自动换行文字.
	 *
	 */
	public final void drawWrapped(final Graphics g, final String str, final int x, final int y, final int width) {
		if (str == null || str.length() == 0) {
			return;
		}

		char[] chars = str.toCharArray();
		int tmpWidth = 0;

		int curX = x;
		int curY = y;

		for (int i = 0; i < chars.length; i++) {
			// Wraps before a character whose advance would push the line past width; a character
			// wider than width still draws, one per line. Example: width 30 and advances of 10:
			// three characters fill 30, the fourth would make 40, so it starts at x, 13 pixels
			// lower.
			if (tmpWidth + advanceOf(chars[i]) > width) {
				tmpWidth = 0;
				curY += lineHeight();
				curX = x;
			}
			drawGlyph(g, chars[i], curX, curY);
			tmpWidth += advanceOf(chars[i]);
			curX += advanceOf(chars[i]);

		}
	}

	/**
	 * 【接口】绘制字符点阵.
	 *
	 */
	public final void drawGlyph(final Graphics g, final char codePoint, final int x, final int y) {
		final byte[] bits;
		// With an empty table charCount - 1 is -1, so the search returns null at once.
		if ((bits = findGlyph(codePoint, 0, charCount - 1)) == null) {
			String x1 = "字符:"+codePoint+" 没找到";
			g.drawChar(codePoint, x, y, Graphics.TOP|Graphics.LEFT);
			return;
		}
		// w sets where each row of bits ends; area caps how many bits are read.
		int w = wideWidth;
		int area = wideArea;
		if (isWide(codePoint)) {
			w = asciiWidth;
			area = asciiArea;
		}
		// widthCount counts bits consumed, accum is the column in the current row, x0 and maxLen
		// are the start and extra length of the current run of set bits, and cont marks a run as
		// open.
		int widthCount = 0;
		int x0 = 0;
		int maxLen = 0;
		int curY = y;
		int accum = 0;
		int len = bits.length;
		boolean cont = false;
		for (int i = 0; i < len; i++) {
			// Bits are packed high bit first and rows follow each other across byte boundaries
			// without padding.
			int dat = bits[i] & 0xFF;
			// 跳过空白行
			if (dat == 0) {
				// A zero byte closes any open run and skips 8 columns at once, moving down a row
				// each time the column reaches w. Example: w 12 and accum 8 give 16, so accum
				// becomes 4 and curY rises by one.
				if (cont) {
					g.drawLine(x0 + x, curY, x0 + maxLen + x, curY);
					cont = false;
					maxLen = 0;
				}

				accum += 8;
				widthCount += 8;

				// 跳过空白行;
				while (accum >= w) {
					accum -= w;
					curY++;
				}

				continue;
			}

			for (int j = 7; j >= 0; j--) {
				// After more than area bits the glyph is complete: an open run is drawn and the
				// remaining bytes ignored. Example: a 12 by 12 glyph stops at bit 145.
				widthCount++;

				//如果文字面积大于W*H 退出
				if (widthCount > area) {
					//画完最后一行
					if (cont) {
						g.drawLine(x0 + x, curY, x0 + maxLen + x, curY);
						String x1 = "(" + x0 + "," + (curY - y) + ") (" + (x0 + maxLen) + "," + (curY - y) + ")";
					}

					return;

				}

				accum++;

				// 当前block对应的值
				boolean value = ((dat >> j) & 0x01) != 0;
				if (value) {

					// 继续扩展一个block
					if (cont) {
						// Reaching the row end draws the run and resets it, so a run never spans
						// two rows.
						maxLen++;
						int tempX1 = x0 + maxLen;
						if (accum == w) {
							// 跨行
							g.drawLine(x0 + x, curY, tempX1 + x, curY);
							maxLen = 0;
							x0 = 0;
							cont = false;
							// 换到下一行;
							accum -= w;
							curY++;
						}
					} else {
						// 起始一个新行;
						cont = true;
						// x0 is accum - 1 because accum was already counted for this bit; a run
						// starting in the last column is drawn as one point.
						maxLen = 0;
						// 初始化点数
						x0 = accum - 1;

						// 如果最后一个基本块
						if (accum == w) {
							// 单block点
							g.drawLine(x0 + x, curY, x0 + x, curY);
							cont = false;
							// 到达末尾;
							accum -= w;
							curY++;
						}
					}
				} else {
					// 当前值为0;
					// 前一个值为1; 取消记录;
					if (cont) {
						// The line from x0 to x0 + maxLen covers maxLen + 1 pixels, one per set
						// bit.
						g.drawLine(x0 + x, curY, x0 + maxLen + x, curY);
						cont = false;
						maxLen = 0;
					}

					// 到达末尾;
					if (accum == w) {
						accum -= w;
						curY++;
					}
				}

			}
		}
	}

	/**
	 * 【接口】单字符X方向点数.
	 *
	 */
	public final int advanceOf(final char codePoint) {
		if (isWide(codePoint)) {
			return asciiWidth + 4;
		} else {
			return wideWidth + 4;
		}
	}

	/**
	 * 【接口】绘制对齐文字.
	 *
	 */
	public final void drawAligned(final Graphics g, final String str, int x, int y, final int anchor) {
		char[] chars = str.toCharArray();
		int width = this.measureChars(str.toCharArray(), 0, chars.length);
		// Only the five listed anchors move the origin; any other value draws at x, y as given.
		// Example: width 60 with HCENTER|TOP moves x left by 30.
		switch (anchor) {
		case Graphics.HCENTER | Graphics.TOP:// 水平居中
			x -= width >> 1;
			break;

		case Graphics.RIGHT | Graphics.TOP:// 右对齐
			x -= width;
			break;

		case Graphics.HCENTER | Graphics.BOTTOM:// 水平居中+底部对齐
			x -= width >> 1;
			y -= lineHeight();
			break;

		case Graphics.LEFT | Graphics.BOTTOM:// 底部对齐
			y -= lineHeight();
			break;

		case Graphics.RIGHT | Graphics.BOTTOM:// 右对齐+底部对齐
			x -= width;
			y -= lineHeight();
			break;

		case Graphics.LEFT:
		case Graphics.TOP:
			;
		}

		// 分别绘制
		this.drawChars(g, chars, 0, chars.length, x, y);
	}

	/**
	 * 【接口】计算字符串宽度
	 *
	 * */
	public final int measureString(final String str) {
		char[] chars = str.toCharArray();
		return measureChars(chars, 0, chars.length);
	}

	/**
	 * 【接口】计算字符串宽度
	 *
	 * */
	public final int measureChars(final char[] str, final int start, final int len) {
		// The total includes the 4-pixel gap after the last character.
		int tmpWidth = 0;

		for (int i = 0; i < len; i++) {
			tmpWidth += advanceOf(str[i + start]);
		}

		return tmpWidth;
	}

	/***
	 *【接口】二分查找
	 */
	private byte[] findGlyph(final char codePoint, final int begin, final int end) {
		// Checks both ends and the middle, then recurses into the half that can hold the code; an
		// empty range returns null.
		if (begin > end) {
			return null;
		}

		// 开始
		if (charCodes[begin] == codePoint) {
			return glyphBitmaps[begin];
		}

		// 结尾
		if (charCodes[end] == codePoint) {
			return glyphBitmaps[end];
		}

		// 中间
		int center = (begin + end) / 2;
		if (charCodes[center] == codePoint) {
			return glyphBitmaps[center];
		}

		if (charCodes[center] > codePoint) {
			return findGlyph(codePoint, begin, center - 1);
		} else {
			return findGlyph(codePoint, center + 1, end);
		}
	}
}
