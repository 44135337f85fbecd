package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Asked once after the splash: whether the music plays. The left soft key, fire or 5 turns it on,
 * the right soft key turns it off; either way the title screen follows.
 */
public final class MusicOptionScreen extends Screen {

    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        // The anchors are Graphics flags: 33 centres the prompt above y 160, while 36 and 40 pin
        // the soft-key labels to the bottom-left and bottom-right corners.
        Globals.font.drawAligned(g, "是否开启音乐？", 120, 160, 33);
        Globals.font.drawAligned(g, "是", 2, 318, 36);
        Globals.font.drawAligned(g, "否", 238, 318, 40);
    }

    public final void update() {
    }

    public final void onKeyPressed(int key) {
        if (key == -6 || key == -5 || key == 53)
            choose(true);
        else if (key == -7)
            choose(false);
    }

    private void choose(boolean music) {
        // Only the enabled flag changes here; nothing is started.
        MidiPlayer.getInstance().enabled = music;
        Globals.screenManager.setLayer(new MenuScreen());
    }
}
