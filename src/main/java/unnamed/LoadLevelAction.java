package unnamed;

import java.io.DataInputStream;

public final class LoadLevelAction extends Action implements Callback, Runnable {
    private String address;              // Identifier passed to the resource loader

    public LoadLevelAction() {
    }

    /**
     * A failed read prints its trace and leaves address null.
     */
    public final void load(DataInputStream stream) {
        try {
            address = stream.readUTF();              // Read identifier from stream
        } catch (Exception e) {                               // Handle loading errors
            e.printStackTrace();
        }
    }

    /**
     * The owner is finished and music released before the waiting screen is shown and the page
     * saved; loading starts last.
     */
    public final void execute() {
        scene.pause();                      // Wait for the callback
        MidiPlayer.getInstance().stop();               // Release MIDI player resources
        Globals.game.scene.menu = new LoadingScreen(); // Display waiting screen
        Globals.game.saves.writeCurrentPage();            // Save current page state
        Globals.game.keys.clear();                         // Release the held keys
        new Thread(this).start();                       // Load the level on its own thread
    }

    /** The level-load thread: enters the level, then reports back. */
    public final void run() {
        // This runs on the loader thread, not the caller's. enterLevel finishes before the menu is
        // cleared, so the waiting screen stays up for the whole load.
        Globals.game.scene.enterLevel(address);
        // The level is in: the waiting screen goes and music may play again, as at the end of
        // GameScene's own loading.
        Globals.game.scene.menu = null;
        GameCanvas.musicOff = false;
        // Called directly on this thread with placeholder arguments; handle ignores all three.
        handle(0, 0, null);
    }

    /**
     * Music stops when loading reports back, then the owner resumes.
     */
    public final void handle(int event, int arg, Object data) {
        MidiPlayer.getInstance().stop();                   // Stop music playback
        scene.resume();                      // Resume game after loading
    }
}
