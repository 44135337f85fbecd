package unnamed;

import java.io.DataInputStream;

public final class ReconnectAction extends ActionBase implements ActionHandler {
    private String address;              // Identifier passed to the resource loader

    public ReconnectAction() {
    }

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
        owner.finish();                      // Terminate current action
        MidiPlayer.instance().release();               // Release MIDI player resources
        Game.game.scene.activeMenu = new WaitingScreen(); // Display waiting screen
        Game.game.menu.writeCurrentPage();            // Save current page state
        Game.game.hud.reset();                         // Reset HUD elements
        ResourceLoader loader = new ResourceLoader(address);
        loader.listener = this;                    // Set completion callback
        loader.start2();                                // Start loading
    }

    /**
     * Music stops when loading reports back, then the owner resumes.
     */
    public final void handle(int event, int arg, Object data) {
        MidiPlayer.instance().stop();                   // Stop music playback
        owner.resume();                      // Resume game after loading
    }
}
