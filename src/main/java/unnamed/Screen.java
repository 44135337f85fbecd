/*
 * Base screen: subclasses must render and update; key and entry hooks do nothing by default.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public abstract void render(Graphics g);

    public abstract void update();

    public void onKeyPressed(int key) {
    }

    public void onKeyReleased(int key) {
    }

    public void onEnter() {
    }
}
