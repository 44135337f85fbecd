package unnamed;

import java.io.DataInputStream;

/**
 * Event 2: leaves the map for another one, e.g. from an exit cell's script. Payload: UTF scene
 * file name ("scene12.dat"), which GameScene.enterLevel opens.
 */
public final class SceneSwitchEvent extends Action {
    public String path = null;

    public final void load(DataInputStream is) {
        try {
            path = is.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        // A failed load leaves path null, which is passed to enterLevel as it is.
        Globals.game.scene.enterLevel(path);
    }
}
