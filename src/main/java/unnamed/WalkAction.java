package unnamed;

import java.io.DataInputStream;

/**
 * 进入场景的事件
 */
public final class WalkAction extends Action2 {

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
    public final void load(DataInputStream is) {
        try {
            clearStack = is.readBoolean();
            keepCamera = is.readBoolean();
            instant = is.readBoolean();
            spawnX = is.readShort();
            spawnY = is.readShort();

            // If the effect record fails, destination stays null and execute only refreshes the
            // sprite.
            destination = Effect.readEffect(is);
        } catch (Exception e) {
        }
    }

    public final void execute() {//执行场景切换

        // The new controller and the owner are linked both ways, and the walk animation is set
        // after the controller is installed.
        ThermostatController r = new ThermostatController(clearStack, keepCamera, instant, spawnX, spawnY);
        r.owner = owner;
        owner.waitCondition = r;
        // The spriteFactory is assigned after onEvent, so the destination effect overrides
        // whatever factory the mode switch chose.
        if (destination != null) { owner.onEvent(destination.priority); owner.spriteFactory = destination; }
        owner.refreshSprite();//换上行走动画
    }
}
