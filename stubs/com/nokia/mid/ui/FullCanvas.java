package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's full-screen canvas (a device API that no registry serves):
 * a plain MIDP Canvas; the game itself asks for full-screen mode.
 */
public abstract class FullCanvas extends Canvas {
}
