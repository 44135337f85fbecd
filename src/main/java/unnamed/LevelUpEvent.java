/*
 * A scene action that reads a level count. When run, it pauses the scene, adds that many levels to
 * the player and shows a dialog that announces the gain. Closing the dialog calls handle, which
 * resumes the scene.
 */
package unnamed;

import java.io.DataInputStream;

public final class LevelUpEvent extends Action implements Callback
{
    private int levels; // 提升的等级数

    public final void load(DataInputStream inputStream)
    {
        try
        {
            levels = inputStream.readShort();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void execute()
    {
        scene.pause();
        Globals.game.player.addLevels(levels);

        MessageDialog dialog = new MessageDialog();
        dialog.setText(new StringBuffer()
                .append("主角提升了")
                .append(levels)
                .append("级")
                .toString());
        // The dialog's listener is set to this action, so closing the dialog reaches handle and
        // resumes the scene.
        dialog.listener = this;
        Globals.game.scene.menu = dialog;
    }

    public final void handle(int event, int param1, Object param2)
    {
        scene.resume();
    }
}
