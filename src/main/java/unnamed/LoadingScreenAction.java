package unnamed;

import java.io.DataInputStream;

public final class LoadingScreenAction extends Action implements Callback {
    private boolean resumeSaved;                 // Whether to return to saved state or waiting screen

    /**
     * Reads one boolean. A failed read leaves resumeSaved false, so execute shows the waiting
     * screen.
     */
    public final void load(DataInputStream stream) {
        try {
            resumeSaved = stream.readBoolean();       // Read mode flag
        } catch (Exception e) {                               // Handle read errors
            e.printStackTrace();
        }
    }

    /**
     * Only the resumeSaved branch pauses the script and sets a listener; the waiting-screen
     * branch does neither, so handle() is never reached from it.
     */
    public final void execute() {
        if (resumeSaved) {                           // If returning to saved game
            scene.pause();                   // Wait for the callback
            Globals.game.scene.menu = null;          // Clear active menu
            Globals.game.keys.clear();       // Release the held keys
            MessageDialog screen = new MessageDialog();
            screen.listener = this;           // Set completion callback
            // The label comes from the saved level, read before the screen is shown.
            screen.setText(GameData.getLocationName(Globals.game.saves.savedLevel)); // Set level display name from saved position
            // Making this object the dialog's listener is what lets handle resume the script
            // paused above.
            Globals.game.scene.menu = screen;        // Show the map name
            // Sprites and effects are reset after the dialog is set, while the script is still
            // paused.
            GameScene.resetSprites();                      // Reset all sprite data
            GameScene.updateEffects();                       // Update effects
            GameCanvas.musicOff = false;               // Clear music-off flag
            return;                
        }
        LoadingScreen waiting = new LoadingScreen();
        Globals.game.scene.menu = waiting;              // Set new waiting screen as active menu
    }

    public final void handle(int event, int arg, Object data) {
        // The script resumes first, and then the map cache is marked invalid.
        scene.resume();                   // Let the script go on
        Grid.cacheValid = false;                      // Repaint the map cache
    }
}
