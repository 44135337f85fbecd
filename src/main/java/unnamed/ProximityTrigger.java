/*
 * Decides whether the player stands inside a square ring around the trigger's owner, with distance
 * measured separately on each axis; both bounds come from two shorts in the stream.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 近距离触发器类
 */
public final class ProximityTrigger extends BaseTrigger {
    public int maxDistance = 0;
    public int minDistance = 0;

    /**
     * 从文件加载触发器属性
     */
    @Override
    public final void load(DataInputStream stream) {
        try {
            // The minimum comes first in the stream; on a read error the trace is printed and any
            // bound not yet read stays 0.
            this.minDistance = stream.readShort();
            this.maxDistance = stream.readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 检查是否在触发范围内
     */
    @Override
    public final boolean check() {
        GameData gameData = Globals.game;
        Entity gameEntity = gameData.player;
        int gameX = gameEntity.x;
        int gameY = gameEntity.y;
        
        int targetX = this.owner.x;
        int targetY = this.owner.y;
        
        int deltaX = Math.abs(targetX - gameX);
        int deltaY = Math.abs(targetY - gameY);
        
        // 如果距离在最小距离内，不触发
        if (deltaX < this.minDistance && deltaY < this.minDistance) {
            return false;
        }
        
        // 如果最大距离为0，表示无距离限制
        if (this.maxDistance == 0) {
            return true;
        }
        
        // 检查是否在最大距离内
        if (deltaX <= this.maxDistance && deltaY <= this.maxDistance) {
            return true;
        }
        return false;
    }
}
