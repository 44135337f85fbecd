package unnamed;

import java.io.DataInputStream;

public final class LevelUpEvent extends Action implements Callback
{
    private int levels; // 提升的等级数

    public final void readData(DataInputStream inputStream)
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
        // The scene waits until the level-up message dialog calls handle.
        scene.finish();
        Globals.game.game.playerLevel += levels;
        // Stats are recalculated before the message is shown.
        Globals.game.game.updateStats();

        MessageDialog dialog = new MessageDialog();
        dialog.setText(new StringBuffer()
                .append("主角提升了")
                .append(levels)
                .append("级")
                .toString());
        dialog.callback = this;
        Globals.game.scene.messageBox = dialog;
    }

    public final void handle(int event, int param1, Object param2)
    {
        scene.unfinish();
    }
}
