/*
 * Holds the current screen and routes painting, updates and key events to it, with the Overlay
 * instance painted on top and given first say over keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenManager {
    public Screen current = null;
    public Screen pending = null;

    public final void setLayer(Screen screen) {
        // Any pending screen gets onEnter and is dropped, then the outgoing screen also gets
        // onEnter before it is replaced.
        disposePending();

        if (this.current != null) {
            this.current.onEnter();
            this.current = null;
        }
        this.current = screen;
    }

    private void disposePending() {
        if (pending != null) {
            pending.onEnter();
            pending = null;
        }
    }

    public final void paint(Graphics g) {
        if (current == null) return;
        current.render(g);
        // The overlay is drawn after the screen, so it appears over it.
        if (Overlay.getInstance() != null) Overlay.getInstance().paint(g);
    }

    public final void update() {
        if (current != null) current.update();
    }

    /**
     * Synchronized on the manager, as is keyReleased, so key presses and releases are never
     * handled at the same time.
     */
    public final synchronized void keyPressed(int key) {
        // While a purchase is under way its keys are the overlay's: no press reaches the screen.
        if (Overlay.getInstance() != null && Overlay.getInstance().isBusy()) return;
        if (current == null) return;
        current.onKeyPressed(key);
    }

    public final synchronized void keyReleased(int key) {
        // The overlay sees every release first; if handleKey returns true, the screen never
        // receives it.
        if (Overlay.getInstance() != null && Overlay.getInstance().handleKey(key)) return;
        if (current == null) return;
        current.onKeyReleased(key);
    }
}
