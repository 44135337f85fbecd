/*
 * Trigger condition that passes while the owner's HP is at least a loaded percentage of its max
 * HP.
 */
package unnamed;

import java.io.DataInputStream;

public final class HpCondition
  extends BaseTrigger
{
  private int percent;
  
  public final void load(DataInputStream paramDataInputStream)
  {
    try {
      percent = paramDataInputStream.readShort();
      return; } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  public final boolean check() {
    // Integer maths truncates: percent 50 with maxHp 75 gives 3750 / 100 = 37, so HP 37 passes.
    if (owner.getHp() >= percent * owner.maxHp / 100) return true;
    return false;
  }
}
