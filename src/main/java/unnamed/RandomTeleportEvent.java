/*
 * Moves the owner to a random free tile: a random index gives a column and row offset from the
 * camera's tile, and new indices are drawn until the path grid reports that cell free. The owner's
 * sprite is then removed and its pixel position set.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 把目标随机移动到当前可见范围内一个可通行的格子上
 */
public final class RandomTeleportEvent extends Action2 {

    public final void load(DataInputStream is) {//没有需要读取的数据
    }

    public final void execute() {
        int x = Globals.game.scene.cameraX / Globals.game.map.tileSize;//起始格子坐标
        int y = Globals.game.scene.cameraY / Globals.game.map.tileSize;
        int maxX = Globals.game.map.widthPx / Globals.game.map.tileSize;
        int maxY = Globals.game.map.heightPx / Globals.game.map.tileSize;
        int i = Globals.game.random(0, maxX * maxY);
        for (; !Globals.game.map.pathGrid.isFree(x + i % maxX, y + i / maxX); i = Globals.game.random(0, maxX * maxY)) ;//直到找到可通行的格子
        Globals.game.sprites.remove(owner.sprite);
        owner.setPosition((x + i % maxX) * Globals.game.map.tileSize, (y + i / maxX) * Globals.game.map.tileSize);
    }

}
