/*
 * Quest node built from child quests that forwards reset, refresh, deactivate and state saving to
 * every child in array order. execute runs every child and leaves this node active only if all of
 * them are active afterwards. getSteps flattens the children's step texts, or returns the parent's
 * list while this node is active and has a parent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class CompositeEvent
  extends Quest
{
  public Quest[] children;
  
  public final void reset()
  {
    for (int i = 0; i < children.length; i++) {
      children[i].reset();
    }
    // The children are reset first, then this node's own state.
    super.reset();
  }
  
  public final void saveState(DataOutputStream paramDataOutputStream) throws IOException {
    // Stream layout is this node's flag followed by each child's state in array order. loadState
    // reads in the same order and relies on loadData having already built children.
    paramDataOutputStream.writeBoolean(active);
    for (int i = 0; i < children.length; i++) {
      children[i].saveState(paramDataOutputStream);
    }
  }
  
  public final void loadState(DataInputStream paramDataInputStream) throws IOException {
    active = paramDataInputStream.readBoolean();
    for (int i = 0; i < children.length; i++) {
      children[i].loadState(paramDataInputStream);
    }
  }
  
  public final void refresh() {
    super.refresh();
    for (int i = 0; i < children.length; i++) {
      children[i].refresh();
    }
  }
  
  public final void execute() {
    // While update() returns true, the children are not run again.
    if (update()) return;
    // active starts true and any inactive child clears it, so it ends as the AND of all children.
    // Every child still executes after one turns out inactive.
    active = true;
    for (int i = 0; i < children.length; i++) {
      children[i].execute();
      if (!children[i].active) {
        active = false;
      }
    }
    if (update()) {
      // The particle effect for index plays only when update() returns true after the children
      // have run.
      Globals.game.scene.particles.play(index);
    }
  }
  
  public final void loadData(DataInputStream paramDataInputStream)
  {
    try {
      super.loadData(paramDataInputStream);
      // Each child record is a short type id, passed to createChild, followed by that child's own
      // data.
      int i = paramDataInputStream.readShort();
      children = new Quest[i];
      for (int j = 0; j < i; j++) {
        int k = paramDataInputStream.readShort();
        Quest localQuest = createChild(k);
        localQuest.loadData(paramDataInputStream);
        children[j] = localQuest;
      }
      // If reading fails, the stack trace is printed and children may be left only partly filled.
      return; } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  public final void deactivate() {
    super.deactivate();
    for (int i = 0; i < children.length; i++) {
      children[i].deactivate();
    }
  }
  
  public final String[] getSteps() {
    // Own steps are gathered when this node is inactive or top-level.
    if ((!active) || (parent == null)) {
      Vector localVector = new Vector();
      for (int i = 0; i < children.length; i++) {
        String[] arrayOfString = children[i].getSteps();
        for (int j = 0; j < arrayOfString.length; j++) {
          localVector.addElement(arrayOfString[j]);
        }
      }
      String[] arrayOfString1 = new String[localVector.size()];
      for (int i = 0; i < localVector.size(); i++) {
        arrayOfString1[i] = ((String)localVector.elementAt(i));
      }
      return arrayOfString1;
    }
    return parent.getSteps();
  }
}
