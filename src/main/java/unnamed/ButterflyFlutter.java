package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Ambient layer over the map (GameScene.name): a few butterflies that flutter across the screen,
 * flapping their wings and drifting at random; one that leaves the screen comes back on the other
 * side.
 */
public final class ButterflyFlutter {
    private static final int COUNT = 3;
    private static final int[] COLORS = { 0xFFFFFF, 0xFFE060, 0xFF90C0 };

    private int[] x = new int[COUNT];
    private int[] y = new int[COUNT];
    private int[] dx = new int[COUNT];
    private int[] dy = new int[COUNT];
    private int tick;
    private Random random = new Random();

    public ButterflyFlutter() {
        for (int i = 0; i < COUNT; i++) {
            // x starts in 0..239 and y in 60..259; even-numbered butterflies fly right, odd ones
            // left.
            x[i] = Math.abs(random.nextInt()) % 240;
            y[i] = 60 + Math.abs(random.nextInt()) % 200;
            dx[i] = (i & 1) == 0 ? 1 : -1;
            dy[i] = 0;
        }
    }

    public final void paint(Graphics g) {
        tick++;
        for (int i = 0; i < COUNT; i++) {
            // Every few frames each butterfly picks a new up or down drift.
            if ((tick + i * 5) % 12 == 0) {
                // The remainder keeps the sign of nextInt, so dy becomes -1, 0 or 1.
                dy[i] = random.nextInt() % 2;
            }
            x[i] += dx[i];
            y[i] += dy[i];
            // A butterfly goes 4 pixels past either edge before it reappears on the other side.
            if (x[i] < -4) {
                x[i] = 244;
            } else if (x[i] > 244) {
                x[i] = -4;
            }
            // Vertical drift is clamped to 40..280 rather than wrapped.
            if (y[i] < 40) {
                y[i] = 40;
            } else if (y[i] > 280) {
                y[i] = 280;
            }
            // Wings open and closed in turn: two wide wings, then a narrow body.
            g.setColor(COLORS[i]);
            // tick >> 2 flips the wings every 4 frames; adding i keeps neighbouring butterflies
            // out of step.
            if (((tick >> 2) + i) % 2 == 0) {
                g.fillRect(x[i] - 3, y[i] - 2, 3, 3);
                g.fillRect(x[i] + 1, y[i] - 2, 3, 3);
            } else {
                g.fillRect(x[i] - 1, y[i] - 3, 3, 4);
            }
            g.setColor(0x402000);
            g.fillRect(x[i], y[i] - 1, 1, 3);
        }
    }
}
