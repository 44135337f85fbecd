/*
 * Timed damage effect. Each enter call on an entity advances a frame counter and subtracts damage
 * in alternating 8-frame blocks, and the effect disables itself once its duration is spent. paint
 * draws a shared effect animation at the player's position.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 持续一段时间的效果
 * 每8帧中交替扣减目标的数值,并绘制对应的动画
 */
public final class PoisonEffect extends Element {

    private int damage;
    private int age;//已经经过的帧数

    public PoisonEffect() {
        offsetX = 1;
    }

    private PoisonEffect(int damage, int duration) {
        offsetX = 1;

        this.damage = damage;
        this.offsetY = duration;
    }

    public final void load(DataInputStream is) {
        try {
            damage = is.readShort() & 0xffff;
            offsetY = is.readShort() & 0xffff;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * offsetY holds the duration, which is compared with age times 100. Example: a duration of
     * 1000 expires on the call where age is 10, with damage on ages 0 to 7 and none on 8 and 9.
     */
    public final void enter(Entity e) {
        // 超过持续时间后失效
        if (age * 100 >= offsetY) {
            enabled = false;
            return;
        }
        if ((age & 0x8) == 0) {
            e.hp -= damage;
        }
        age++;
    }

    public final Element copy() {
        return new PoisonEffect(damage, offsetY);
    }

    public final void paint(Graphics g) {
        if (!enabled)
            return;

        Globals.game.scene.effects[2].
                drawAt(g, Globals.game.player.x - Globals.game.scene.cameraX,
                       Globals.game.player.y - Globals.game.scene.cameraY);
        // 动画下一帧
        Globals.game.scene.effects[2].advance();
    }
}
