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
      item = Globals.game.player.items[index];
      break;
    case 1:
      item = Globals.game.player.skills[index];
      break;
    case 2:
      item = Globals.game.player.buffs[index];
    }

    if (unlock)
    {
      // If the skill is already usable, the next unusable skill after index in the same list is
      // unlocked instead.
      if (item.usable)
      {
        // index is advanced in place, so running this action again starts from where it stopped.
        for (; index < list(listType).length - 1; )
        {
          index += 1;
          Item nextSkill = list(listType)[index];
          if (!nextSkill.usable)
          {
            nextSkill.usable = true;
            break;
          }
        }
      }
      else
      {
        item.usable = true;
        // The scene waits until the dialog calls handle, which resumes it.
        scene.pause();
        MessageDialog dialog = new MessageDialog();
        dialog.setText("获得技能：" + item.name);
        dialog.listener = this;
        Globals.game.scene.menu = dialog;
      }
    }
    else
    {
      item.usable = false;
    }
    Globals.game.player.rebuildQuickSlots();
  }

  /** The hero's skill list: 0 actives, 1 passives, 2 buffs. */
  private static Item[] list(int listType)
  {
    if (listType == 0)
      return Globals.game.player.items;
    if (listType == 1)
      return Globals.game.player.skills;
    return Globals.game.player.buffs;
  }

  public final void handle(int messageId, int senderId, Object data)
  {
    scene.resume();
  }
}
