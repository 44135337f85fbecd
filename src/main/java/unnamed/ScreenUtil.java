/*
 * Static drawing helpers for a 240 by 320 screen: splitting text by the shared bitmap font's
 * advances, drawing numbers from an image strip of ten digit cells, and drawing clipped regions of
 * images or pixel arrays, optionally flipped or rotated through Nokia DirectGraphics. Each clipped
 * draw sets the clip to the destination rectangle and then resets it to the full screen, so a
 * caller's own clip is not kept. The number helpers draw each digit through drawImageClipped and
 * powInt.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 【类】界面.
 *
 */
public final class ScreenUtil {

	/**
	 *【接口】拆分字符串-指定最大宽度 包括换行
	 */
	public static String[] splitLines(final String str, final int maxWidth) {
		Vector strs = new Vector();
		char[] chars = str.toCharArray();
		int tempWidth = 0;
		int offset = 0;
		String x1 = "str=" + str;
		// '&' forces a break and is dropped; otherwise a line ends at the character whose advance
		// brings the width to maxWidth, that character included. Example: advances of 10 and
		// maxWidth 20 split "abcde" into "ab", "cd", "e". An empty string gives an empty array,
		// and "&&" gives an empty line.
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			tempWidth += Globals.font.advanceOf(c);

			if (c == '&') {
				strs.addElement(new String(chars, offset, i - offset));
				offset = i + 1;
				tempWidth = 0;
			} else {
				// 已满行了或在末尾
				if (tempWidth >= maxWidth || (i == chars.length - 1)) {
					// 超过长度
					strs.addElement(new String(chars, offset, i - offset + 1));
					offset = i + 1;
					tempWidth = 0;
				}
			}
		}
		String[] sss = new String[strs.size()];
		for (int i = 0; i < strs.size(); i++) {
			sss[i] = (String) strs.elementAt(i);
		}
		return sss;
	}

	/**
	 * 【接口】画数字，各位上下交错.
	 *
	 */
	public static void drawNumberScaled(final Graphics g, final Image img, final int number, int x, int y, final int anchor, int spacing) {
		String numStr = "" + number;
		int digits = numStr.length();
		// The image holds ten digit cells side by side, each a tenth of its width; digits are
		// placed w + 1 apart.
		int w = img.getWidth() / 10;
		int h = img.getHeight();

		// Example: 3 digits with w 8 span 27 pixels, so a centred anchor moves x left by 13.
		// Anchors not listed treat x, y as the top-left.
		if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
			x = x - (digits * (w+1)) / 2;
			y = y - h / 2;
		} else if (anchor == (Graphics.RIGHT | Graphics.TOP)) {
			x = x - (digits * (w+1));
		} else if (anchor == (Graphics.RIGHT | Graphics.BOTTOM)) {
			x = x - (digits * (w+1));
			y = y - h;
		} else if (anchor == (Graphics.HCENTER | Graphics.BOTTOM)) {
			x = x - (digits * (w+1)) / 2;
			y = y - h;
		} else if (anchor == (Graphics.HCENTER | Graphics.TOP)) {
			x = x - (digits * (w+1)) / 2;
			y = y;
		}

		for (int i = 0; i < digits; i++) {
			// The digit at position i from the left is number / 10^(digits - i - 1) % 10, and w
			// times it is the cell's source x. spacing flips sign each time, so digits alternate
			// above and below y.
			ScreenUtil.drawImageClipped(g, img, x + (w+1) * i, y + spacing, w * (number / powInt(10, digits - i - 1) % 10), 0, w, h);
			spacing *= -1;
		}
	}

	/**
	 * 【接口】画数字.
	 *
	 */
	public static void drawNumber(final Graphics g, final Image img, final int number, int x, int y, final int anchor) {
		String numStr = "" + number;
		int digits = numStr.length();
		int w = img.getWidth() / 10;
		int h = img.getHeight();

		if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
			x = x - (digits * (w+1)) / 2;
			y = y - h / 2;
		} else if (anchor == (Graphics.RIGHT | Graphics.TOP)) {
			x = x - (digits * (w+1));
		} else if (anchor == (Graphics.RIGHT | Graphics.BOTTOM)) {
			x = x - (digits * (w+1));
			y = y - h;
		} else if (anchor == (Graphics.HCENTER | Graphics.BOTTOM)) {
			x = x - (digits * (w+1)) / 2;
			y = y - h;
		} else if (anchor == (Graphics.HCENTER | Graphics.TOP)) {
			x = x - (digits * (w+1)) / 2;
			y = y;
		}

		for (int i = 0; i < digits; i++) {
			ScreenUtil.drawImageClipped(g, img, x + (w+1) * i, y, w * (number / powInt(10, digits - i - 1) % 10), 0, w,
					h);
		}
	}

	/**
	 * 【接口】次方.
	 *
	 */
	private static int powInt(final int base, final int exponent) {
		// Any exponent of zero or below returns 1.
		if (exponent == 0) {
			return 1;
		}
		int r = 1;
		for (int i = 0; i < exponent; i++) {
			r *= base;
		}
		return r;
	}

	/**
	 * 【接口】裁剪.
	 *
	 */
	public final static void drawImageClipped(final Graphics g, final Image image, final int dx, final int dy, final int sx, final int sy, final int w,
			final int h) {
		g.setClip(dx, dy, w, h);
		// Drawing the whole image shifted by (sx, sy) inside a clip on the destination shows only
		// the w by h source region.
		g.drawImage(image, dx - sx, dy - sy, 0);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * 【接口】裁剪.
	 *
	 */
	public final static void drawRgbClipped(final Graphics g, final int[] rgbData, final int
			sw, final int sheight, final int dx, final int dy, final int sx, final int sy, final int w, final int h) {
		g.setClip(dx, dy, w, h);
		// rgbData is read with scan length sw and alpha applied; it must hold at least sw times
		// sheight values.
		g.drawRGB(rgbData, 0, sw, dx - sx, dy - sy, sw, sheight,true);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * 【接口】裁剪变换.
	 *
	 */
	public final static void drawImageTransformed(final Graphics g, final Image image, final int sx, final int sy, final int w, final int h,
			final int TRANSFORM, int dx, int dy, final int anchor) {
		// Needs the Nokia UI API on the device.
		final DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// The anchor adjusts dx, dy and sets the clip; transforms 4 to 7 rotate the image by 90 or
		// 270, so the branch paired with each uses an h by w clip.
		if (anchor == (Graphics.HCENTER | Graphics.TOP)) {
			dx -= w >> 1;
			g.setClip(dx, dy, w, h);
		} else if (anchor == (Graphics.RIGHT | Graphics.TOP)) {
			if (TRANSFORM == 2) {
				dx -= w;
				g.setClip(dx, dy, w, h);
			} else if (TRANSFORM == 5) {
				dx -= h;
				g.setClip(dx, dy, h, w);
			} else {
				dx -= w;
				g.setClip(dx, dy, w, h);
			}
		} else if (anchor == (Graphics.BOTTOM | Graphics.LEFT)) {
			if (TRANSFORM == 1) {
				dy -= h;
				g.setClip(dx, dy, w, h);
			} else if (TRANSFORM == 6) {
				dy -= w;
				g.setClip(dx, dy, h, w);
			} else {
				dy -= h - 1;
				g.setClip(dx, dy, w, h);
			}
		} else if (anchor == (Graphics.HCENTER | Graphics.BOTTOM)) {
			dy -= h;
			dx -= w >> 1;
			g.setClip(dx, dy, w, h);
		} else if (anchor == (Graphics.RIGHT | Graphics.BOTTOM)) {
			if (TRANSFORM == 3) {
				dx -= w;
				dy -= h;
				g.setClip(dx, dy, w, h);
			} else if (TRANSFORM == 7) {
				dx -= h;
				dy -= w;
				g.setClip(dx, dy, h, w);
			} else {
				dx -= w;
				dy -= h - 1;
				g.setClip(dx, dy, w, h);
			}
		} else if (anchor == (Graphics.TOP | Graphics.LEFT) || anchor == 0) {
			if (TRANSFORM == 4) {
				g.setClip(dx, dy, h, w);
			} else {
				g.setClip(dx, dy, w, h);
			}
		}

		// Flipped axes measure the source offset from the opposite edge. Example: image width 100,
		// sx 10, w 20 with transform 2 draws at dx - 70, putting the mirrored region in the clip.
		if (TRANSFORM == 2) {
			dg.drawImage(image, dx - (image.getWidth() - sx - w), dy - sy, 0,
					DirectGraphics.FLIP_HORIZONTAL);
		}
		if (TRANSFORM == 1) {
			dg.drawImage(image, dx - sx, dy - (image.getHeight() - sy - h), 0,
					DirectGraphics.FLIP_HORIZONTAL | 180);
		}
		if (TRANSFORM == 6) {
			dg.drawImage(image, dx - sy, dy - (image.getWidth() - sx - w), 0, 90);
		}
		if (TRANSFORM == 5) {
			dg.drawImage(image, dx - (image.getHeight() - sy - h), dy - sx, 0, 270);
		}
		if (TRANSFORM == 3) {
			dg.drawImage(image, dx - (image.getWidth() - sx - w), dy - (image.getHeight() - sy - h),
					0, 180);
		}
		// Only transform 0 draws through plain Graphics; codes outside 0 to 7 draw nothing.
		if (TRANSFORM == 0) {
			g.drawImage(image, dx - sx, dy - sy, 0);
		}
		if (TRANSFORM == 4) {
			dg.drawImage(image, dx - sy, dy - sx, 0,
					DirectGraphics.FLIP_HORIZONTAL | 270);
		}
		if (TRANSFORM == 7) {
			dg.drawImage(image, dx - (image.getHeight() - sy - h), dy - (image.getWidth() - sx - w),
					0,
					DirectGraphics.FLIP_HORIZONTAL | 90);
		}

		g.setClip(0, 0, 240, 320);
	}

}
