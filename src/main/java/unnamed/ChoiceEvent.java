/*
 * Scripted action that offers a list of choices and records the result in a game counter named by
 * the title. execute pauses the scene and installs a ChoiceMenu with this object as its callback,
 * and handle stores the result and resumes.
 */
package unnamed;

import java.io.DataInputStream;

public final class ChoiceEvent extends Action implements Callback
{
  private String title;
  private String[] options;
  
  public final void load(DataInputStream paramDataInputStream)
  {
    try {
      title = paramDataInputStream.readUTF();
      // read() takes one unsigned byte as the option count, so the list holds at most 255 entries.
      options = new String[paramDataInputStream.read()];
      for (int i = 0; i < options.length; i++) {
        options[i] = paramDataInputStream.readUTF();
      }
      return;
    } catch (Exception localException) {}
  }
  
  public final void execute()
  {
    scene.pause();
    
    // The counter is zeroed first, so it reads 0 until handle stores a value.
    Globals.game.counters.set(title, 0);
    ChoiceMenu localChoiceMenu = new ChoiceMenu(options, this);
    Globals.game.scene.menu = localChoiceMenu;
  }
  
  public final void handle(int paramInt1, int paramInt2, Object paramObject) {
    // The first callback argument becomes the counter value; the other two are ignored.
    Globals.game.counters.set(title, paramInt1);
    scene.resume();
  }
}
