/*
 * Timed status effect that holds an entity's resist at a loaded value for a limited number of
 * ticks. While enabled, it draws an animated overlay at the player's screen position.
 * ElementReader creates it for type byte 2.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SlowEffect extends Element
{
  private int speed;
  private int ticks;
  
  public SlowEffect()
  {
    offsetX = 2;
  }
  
  private SlowEffect(int paramInt1, int paramInt2) {
    offsetX = 2;
    speed = paramInt1;
    offsetY = paramInt2;
  }
  
  public final void load(DataInputStream paramDataInputStream) {
    try {
      speed = paramDataInputStream.readShort();
      offsetY = paramDataInputStream.readShort();
      return; } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  public final void enter(Entity paramEntity)
  {
    // resist is set only on the first tick; later ticks just count.
    if (ticks == 0)
      paramEntity.resist = speed;
    ticks += 1;
    // offsetY is the duration, at 100 per tick: offsetY 250 ends the effect on tick 3, since 300
    // >= 250, which clears resist and disables the effect.
    if (ticks * 100 >= offsetY) {
      paramEntity.resist = 0;
      enabled = false;
    }
  }
  
  public final Element copy() {
    // The copy keeps speed and duration but starts with ticks at 0.
    return new SlowEffect(speed, offsetY);
  }
  
  public final void paint(Graphics paramGraphics)
  {
    if (!enabled) return;
    // Drawn at the player's position minus the camera offset, then the animation advances one
    // step.
    Globals.game.scene.effects[1].drawAt(paramGraphics, Globals.game.player.x - Globals.game.scene.cameraX, Globals.game.player.y - Globals.game.scene.cameraY);
    Globals.game.scene.effects[1].advance();
  }
}
