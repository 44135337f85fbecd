package unnamed;

import java.io.InputStream;

import com.fs.arpg.GameMidlet;

/**
 * The boot thread that GameMidlet starts once: it builds the game, then shows it. Also the game's
 * time source, its resource stream and the pause state that the is...() guards read.
 */
public final class Clock implements Runnable {
    private final GameMidlet midlet;
    /**
     * Static, so the whole game shares one pause state.
     */
    private static boolean paused;

    /**
     * The int argument is not used.
     */
    public Clock(GameMidlet midlet, int unused) {
        this.midlet = midlet;
    }

    public void start() {
        new Thread(this).start();
    }

    public void run() {
        // showGame runs only after initGame returns, and both run on this thread rather than on
        // the caller's.
        midlet.initGame();
        midlet.showGame();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static InputStream getResourceAsStream(Class owner, String name) {
        return owner.getResourceAsStream(name);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }
}
