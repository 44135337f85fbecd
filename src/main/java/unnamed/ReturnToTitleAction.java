package unnamed;

import java.io.DataInputStream;

public final class ReturnToTitleAction extends ActionBase implements ActionHandler {
    private boolean resumeSaved;                 // Whether to return to saved state or waiting screen

    public final void load(DataInputStream stream) {
        try {
            resumeSaved = stream.readBoolean();       // Read mode flag
        } catch (Exception e) {                               // Handle read errors
            e.printStackTrace();
        }
    }

    /**
     * Only the resumeSaved branch finishes the owner and sets a listener; the waiting-screen
     * branch does neither, so handle() is never reached from it.
     */
    public final void execute() {
        if (resumeSaved) {                           // If returning to saved game
            owner.finish();                   // Terminate current action
            Game.game.scene.activeMenu = null;          // Clear active menu
            Game.game.scene.levelData.reset();       // Reset level data
            SlotSelectScreen screen = new SlotSelectScreen();
            screen.listener = this;           // Set completion callback
            // The label comes from the saved level, read before the screen is shown.
            screen.setLevel(GameSession.getLocationName(Game.game.menu.savedLevel)); // Set level display name from saved position
            Game.game.scene.activeMenu = screen;        // Display load screen
            Settings.resetSprites();                      // Reset all sprite data
            Settings.updateEffects();                       // Update effects
            GameCanvas.musicOff = false;               // Clear music-off flag
            return;                
        }
        WaitingScreen waiting = new WaitingScreen();
        Game.game.scene.activeMenu = waiting;              // Set new waiting screen as active menu
    }

    public final void handle(int event, int arg, Object data) {
        owner.resume();                   // Resume game action execution
        Game.game.sound.refresh();                      // Refresh sound system
    }
}
