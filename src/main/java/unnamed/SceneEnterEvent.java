package unnamed;

import java.io.DataInputStream;

/**
 * 进入场景的事件
 */
public final class SceneEnterEvent extends Action2 {

    public Effect destination = null;

    public boolean clearStack;
    public boolean keepCamera;
    public boolean instant;
    public int spawnX;
    public int spawnY;

    /**
     * Order: three booleans, two shorts, then an effect record. On a read error the earlier fields
     * stay.
     */
    public final void read(DataInputStream is) {
        try {
            clearStack = is.readBoolean();
            keepCamera = is.readBoolean();
            instant = is.readBoolean();
            spawnX = is.readShort();
            spawnY = is.readShort();

            destination = Effect.readEffect(is);
        } catch (Exception e) {
        }
    }

    public final void execute() {//执行场景切换

        // The new SceneState and target are linked both ways, and camera and transition are set
        // before enterScene runs.
        SceneState r = new SceneState(clearStack, keepCamera, instant, spawnX, spawnY);
        r.game = target;
        target.camera = r;
        target.transition = destination;
        target.enterScene();//场景切换
    }
}
