/*
 * Single quest step tracked through the counter named doneText and the entity named questName.
 * Once the counter is positive, execute marks the step active and plays its particle effect.
 * Otherwise it sets strongHit on the entity and clears active, while onIdle sets mediumHit.
 * refresh and deactivate zero the counter.
 */
package unnamed;

import java.io.DataInputStream;

public final class QuestEvent
  extends Quest
{
  public String questName = "";
  public String doneText = "";
  
  public final void refresh() {
    super.refresh();
    Globals.game.counters.set(doneText, 0);
  }
  
  public final void onIdle()
  {
    Entity localEntity;
    // If no entity has that name, nothing is flagged.
    if ((localEntity = Globals.game.entities.find(questName)) != null) {
      localEntity.mediumHit = true;
    }
  }
  
  public final void loadData(DataInputStream paramDataInputStream) {
    try {
      super.loadData(paramDataInputStream);
      questName = paramDataInputStream.readUTF();
      doneText = paramDataInputStream.readUTF();
      return; } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  public final void execute()
  {
    // While update() returns true, the step is not re-evaluated.
    if (update()) {
      return;
    }
    Entity localEntity;
    if (Globals.game.counters.get(doneText) > 0) {
      active = true;
      // update() runs again with active already set, before the effect for index plays.
      update();
      Globals.game.scene.particles.play(index);
      return;
    }
    if ((localEntity = Globals.game.entities.find(questName)) != null) {
      localEntity.strongHit = true;
    }
    active = false;
  }
  
  public final void deactivate() {
    super.deactivate();
    Globals.game.counters.set(doneText, 0);
  }
  
  public final String[] getSteps() {
    String[] arrayOfString = new String[1];
    // A finished step with a parent returns the parent's list. The single-entry array is returned
    // only when the step is unfinished or top-level.
    if (Globals.game.counters.get(doneText) > 0) {
      if (parent != null) {
        return parent.getSteps();
      }
      arrayOfString[0] = (questName + "(完成/完成)");
    } else {
      arrayOfString[0] = (questName + "(未完成/完成)");
    }
    return arrayOfString;
  }
}
