package unnamed;

import java.io.DataInputStream;

public final class MoveToCursorAction extends ActionBase implements ActionHandler {
    public final void load(DataInputStream stream) {
    }

    /**
     * Finishes the owner and pans the camera to the stored cursor; handle() resumes once the pan
     * is done.
     */
    public final void execute() {
        owner.finish();                      // Terminate the current action
        GameSession session;
        Settings scene = (session = Game.game).scene;           // Get game scene manager from game instance
        scene.startCameraMove(this, Game.game.game.cursorX, Game.game.game.cursorY); // Pan camera to cursor position with this as listener
    }

    public final void handle(int event, int arg, Object data) {
        Game.game.scene.cameraMoving = false;                  // Set camera movement flag to false
        owner.resume();                      // Resume game after camera movement completes
    }
}
