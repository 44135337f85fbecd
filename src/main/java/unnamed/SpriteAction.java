/*
 * Item behaviour record holding a kind, a duration, a priority and stat effects bound to an owning
 * item. readFrom builds each effect through ItemRegistry.createEffect for the current owner, so
 * owner must be set first. copyFor rebinds everything to another owner, and applyTo writes
 * duration and priority into the owner's frame and rarity before applying each effect with the
 * same flag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteAction
{
  public int kind;
  public int duration;
  public int priority;
  public StatEffect[] actions;
  public Effect2 owner;
  
  private void init(Effect2 paramEffect2, StatEffect[] paramArrayOfStatEffect, int paramInt1, int paramInt2, int paramInt3)
  {
    owner = paramEffect2;
    kind = paramInt1;
    duration = paramInt2;
    priority = paramInt3;
    actions = new StatEffect[paramArrayOfStatEffect.length];
    for (int i = 0; i < paramArrayOfStatEffect.length; i++) {
      // The new array holds what copyFor returns for the new owner, not the source array's
      // entries.
      actions[i] = paramArrayOfStatEffect[i].copyFor(paramEffect2);
    }
  }
  
  public final SpriteAction copyFor(Effect2 paramEffect2)
  {
    SpriteAction localSpriteAction = new SpriteAction();
    localSpriteAction.owner = paramEffect2;
    localSpriteAction.init(paramEffect2, actions, kind, duration, priority);
    return localSpriteAction;
  }
  
  public final void applyTo(boolean paramBoolean)
  {
    owner.frame = duration;
    owner.rarity = priority;
    for (int i = 0; i < actions.length; i++) {
      actions[i].apply(paramBoolean);
    }
  }
  
  public final void readFrom(DataInputStream paramDataInputStream) throws IOException
  {
    kind = paramDataInputStream.readByte();
    // Masked to unsigned, 0 to 65535, while kind and priority stay signed bytes.
    duration = paramDataInputStream.readShort() & 0xFFFF;
    priority = paramDataInputStream.readByte();
    // The count is a signed byte, and each effect record is a short type id followed by that
    // effect's own data.
    byte b = paramDataInputStream.readByte();
    actions = new StatEffect[b];
    for (int i = 0; i < b; i++) {
      int j = paramDataInputStream.readShort();
      StatEffect localStatEffect = ItemRegistry.createEffect(owner, j);
      localStatEffect.load(paramDataInputStream);
      actions[i] = localStatEffect;
    }
  }
}
