/*
 * Runs the game loop on its own thread: about every 100 ms it repaints through the shared
 * ScreenManager and then updates audio and screen logic. Key presses and releases pass a 200 ms
 * repeat filter before reaching the ScreenManager. Pausing uses paused, pauseShown and
 * pendingPause together: pause stops music, the loop draws the pause screen once, a later non-zero
 * key release requests a resume, and the next pass restarts music. close ends the loop, which then
 * destroys the MIDlet.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas
        extends FullCanvas
        implements Runnable {
    public GameCanvas() {
        setFullScreenMode(true);

        this.screenManager = new ScreenManager();

        Globals.screenManager = this.screenManager;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("W:H:").append(getWidth()).append(":").append(getHeight()).toString();

        new Thread(this).start();
    }

    public final void keyPressed(int i) {
        // While paused the press goes nowhere, like the release that resumes the game.
        if (this.paused)
            return;
        // Zero means no press has been accepted yet. A press within keyRepeatDelay of the last
        // accepted press is dropped without updating the time: with presses at 1000, 1150 and 1250
        // ms, the second is ignored and the third is accepted.
        if (this.lastKeyTime != 0L) {
            long l1 = 0L;
            Object obj = null;
            if (Clock.now() - this.lastKeyTime < this.keyRepeatDelay)
                return;
        }
        long l = 0L;
        Object obj1 = null;
        this.lastKeyTime = Clock.now();

        this.screenManager.keyPressed(i);
    }

    public final void keyReleased(int i) {
        label0:
        {
            // Once the pause screen is drawn, a non-zero release only requests a resume for run's
            // next pass and is not forwarded.
            if (!this.paused || !this.pauseShown || i == 0)
                break label0;
            this.pendingPause = true;
            return;
        }
        if (this.lastKeyReleaseTime != 0L) {
            long l = 0L;
            Object obj = null;
            if (Clock.now() - this.lastKeyReleaseTime < this.keyRepeatDelay)
                return;
        }
        long l1 = 0L;
        Object obj1 = null;
        this.lastKeyReleaseTime = Clock.now();

        this.screenManager.keyReleased(i);
    }

    public final void initGame() {
        // ResourceUtil comes first because MissionData opens its data through Globals.resources.
        Globals.resources = new ResourceUtil();
        new ResourceFactory();
        Globals.animations = new AnimationSet("anis.dat");
        Globals.font = new BitmapFont();
        Globals.images = new ImageCache();
        Globals.items = new ItemRegistry();
        Globals.missions = new MissionData();
        Globals.game = new GameData();
        Globals.game.keys = new KeyState();
        Globals.game.saves = new SaveSlotStore();

        this.screenManager.setLayer(new SplashScreen());
    }

    public final void paint(Graphics g) {
        if (!this.paused)
            this.screenManager.paint(g);
        else
            drawPaused(g);
    }

    private void repaintFrame() {
        repaint();
        serviceRepaints();
    }

    private void drawPaused(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        // Anchor 17 centres each string on x; the title sits one small-font height plus 2 px above
        // the prompt.
        g.drawString("暂停", 120, 160 - BitmapFont.smallFont.getHeight() - 2, 17);
        g.drawString("按任意键继续", 120, 160, 17);
        // Stops run from repainting the pause screen and lets keyReleased request a resume.
        this.pauseShown = true;
    }

    private void updateAudio() {
        if (!musicOff) {
            // Music enabled with no player restarts the current track; a player not in state 400
            // is resumed; music disabled with a player stops it.
            if (MidiPlayer.getInstance().enabled && MidiPlayer.getInstance().player == null) {
                MidiPlayer.getInstance().play(MidiPlayer.getInstance().currentName, "audio/midi", -1);
                MidiPlayer.getInstance().resume();
            } else if (MidiPlayer.getInstance().enabled && MidiPlayer.getInstance().getPlayerState() != 400) {
                MidiPlayer.getInstance().playing = false;
                MidiPlayer.getInstance().resume();
            } else if (!MidiPlayer.getInstance().enabled && MidiPlayer.getInstance().player != null)
                MidiPlayer.getInstance().stop();
        }
        this.screenManager.update();
    }

    public final void hideNotify() {
        pause();
    }

    public final void showNotify() {
    }

    public final void close() {
        this.running = false;
    }

    private static void sleep(long millisec) {
        try {
            Thread.sleep(millisec);
        } catch (Exception exception) {
        }
    }

    public final synchronized void run() {
        while (this.running) {
            try {
                this.frameStart = Clock.now();
                // A resume requested by keyReleased takes effect before this pass paints.
                if (this.pendingPause) resumeFromPause();
                if (!this.paused) {
                    repaintFrame();
                    updateAudio();
                } else if (this.paused && !this.pauseShown)
                    repaintFrame();
                // frameStart now holds this pass's duration: a 30 ms pass sleeps 70 ms, and a pass
                // over 100 ms does not sleep.
                this.frameStart = Clock.now() - this.frameStart;
                if (this.frameStart < 100L)
                    sleep(100L - this.frameStart);
            } catch (Exception exception) {
            }
        }
        
        // Reached once running is false; music stops before the MIDlet is destroyed.
        MidiPlayer.getInstance().stop();
        Globals.midlet.destroyApp(false);
        Globals.midlet.notifyDestroyed();
        
    }

    private void resumeFromPause() {
        if (this.paused) {
            if (!musicOff && MidiPlayer.getInstance().enabled) {
                MidiPlayer.getInstance().play(MidiPlayer.getInstance().currentName, "audio/midi", -1);
                MidiPlayer.getInstance().resume();
            }
            this.paused = false;
        }
    }

    public final void pause() {
        // Clearing pauseShown makes run draw the pause screen; clearing pendingPause drops any
        // earlier resume request.
        this.paused = true;
        this.pauseShown = false;
        this.pendingPause = false;

        MidiPlayer.getInstance().stop();
    }

    
    public ScreenManager screenManager;
    public boolean running = true;
    public boolean paused;
    public boolean pauseShown;
    private long lastKeyTime;
    private long lastKeyReleaseTime;
    private int keyRepeatDelay = 200;
    private boolean pendingPause;
    public static boolean musicOff = true;
    public long frameStart;
}
