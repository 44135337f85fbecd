package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Sparkles drawn on the map (GameScene.particles): a quest's item goal that is reached plays a
 * short burst of twinkling stars around the hero.
 */
public final class ParticleSystem {
    private static final int COUNT = 12;
    /** Frames a burst lasts. */
    private static final int LIFE = 24;
    private static final int[] COLORS = { 0xFFFF80, 0xFFFFFF, 0x80FFFF, 0xFFC040 };

    private int[] px = new int[COUNT];
    private int[] py = new int[COUNT];
    private int[] vx = new int[COUNT];
    private int[] vy = new int[COUNT];
    /**
     * Starts at LIFE, so nothing is drawn before the first play.
     */
    private int age = LIFE;
    private int color;
    private Random random = new Random();

    /** Starts a burst at the hero; the quest index picks the colour. */
    public final void play(int index) {
        Player hero = Globals.game.player;
        if (hero == null) {
            return;
        }
        color = COLORS[Math.abs(index) % COLORS.length];
        for (int i = 0; i < COUNT; i++) {
            // Positions and speeds are fixed point with 4 fraction bits, so one pixel is 16 units.
            px[i] = hero.x << 4;
            // Stars start 24 px above the hero's y.
            py[i] = (hero.y - 24) << 4;
            // nextInt() % 48 can be negative, so vx runs from -47 to 47, under 3 px per frame
            // either way. vy starts between -71 and 23, mostly upward.
            vx[i] = random.nextInt() % 48;
            vy[i] = random.nextInt() % 48 - 24;
        }
        age = 0;
    }

    /** Draws and moves the sparkles of a running burst, one step per frame. */
    public final void paint(Graphics g) {
        if (age >= LIFE) {
            return;
        }
        GameScene scene = Globals.game.scene;
        g.setColor(color);
        // The stars shrink as the burst ages.
        int size = age < LIFE / 2 ? 3 : 1;
        for (int i = 0; i < COUNT; i++) {
            int x = (px[i] >> 4) - scene.cameraX;
            int y = (py[i] >> 4) - scene.cameraY;
            // Each star skips one frame in three, staggered by index, which makes the twinkle.
            if ((age + i) % 3 != 0) {
                g.fillRect(x - (size >> 1), y, size, 1);
                g.fillRect(x, y - (size >> 1), 1, size);
            }
            px[i] += vx[i];
            py[i] += vy[i];
            // Gravity adds 2 units, an eighth of a pixel, to the falling speed every frame.
            vy[i] += 2;
        }
        age++;
    }
}
