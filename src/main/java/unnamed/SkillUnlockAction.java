package unnamed;

import java.io.DataInputStream;

public final class SkillUnlockAction extends Action
  implements Callback
{
  private boolean unlock;
  private int listType;
  private int index;

  public final void load(DataInputStream dis)
  {
    try
    {
      unlock = dis.readBoolean();
      // listType picks the skill list: 0 primary, 1 secondary, 2 tertiary.
      listType = dis.readShort();
      index = dis.readShort();
    }
    catch (Exception e)
    {
    }
  }

  public final void execute()
  {
    Item item = null;
    // Any other listType leaves item null, and the item.usable access below then throws.
    switch (listType)
    {
    case 0:
      item = Globals.game.game.primarySkills[index];
      break;
    case 1:
      item = Globals.game.game.secondarySkills[index];
      break;
    case 2:
      item = Globals.game.game.tertiarySkills[index];
    }

    if (unlock)
    {
      // If the skill is already usable, the next unusable secondary skill after index is unlocked
      // instead; this returns without refreshing skills.
      if (item.usable)
      {
        // index is advanced in place, so running this action again starts from where it stopped.
        for (; index < Globals.game.game.secondarySkills.length - 1; )
        {
          index += 1;
          Item nextSkill = Globals.game.game.secondarySkills[index];
          if (!nextSkill.usable)
          {
            nextSkill.usable = true;
            break;
          }
        }
        return;
      }
      else
      {
        item.usable = true;
        // The clock stays paused until the dialog calls handle, which resumes it.
        Clock.pause();
        MessageDialog dialog = new MessageDialog();
        dialog.setMessage("获得技能：" + item.name);
        dialog.listener = this;
        Globals.game.scene.activeMenu = dialog;
      }
    }
    else
    {
      item.usable = false;
    }
    Globals.game.game.refreshSkills();
  }

  public final void handle(int messageId, int senderId, Object data)
  {
    Clock.resume();
  }
}
