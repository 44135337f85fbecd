package unnamed;

import java.io.DataInputStream;

/**
 * Pans the camera to the player's position at the moment it runs, and holds the script until the
 * pan reports back.
 */
public final class CameraToHeroAction extends Action implements Callback {
    /**
     * No payload.
     */
    public final void load(DataInputStream stream) {
    }

    /**
     * Finishes the owner and pans the camera to the stored cursor; handle() resumes once the pan
     * is done.
     */
    public final void execute() {
        scene.pause();                      // Wait for the callback
        GameScene gameScene = Globals.game.scene;           // Get game scene manager from game instance
        gameScene.startCameraMove(this, Globals.game.player.x, Globals.game.player.y); // Pan the camera to the hero with this as listener
    }

    public final void handle(int event, int arg, Object data) {
        Globals.game.scene.isCameraMoving = false;                  // Set camera movement flag to false
        scene.resume();                      // Resume game after camera movement completes
    }
}
