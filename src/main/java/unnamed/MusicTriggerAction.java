package unnamed;

import java.io.DataInputStream;

/**
 * 从数据流读取音乐设置,执行时切换场景音乐
 */
public final class MusicTriggerAction extends Action {

    private boolean loop;//是否重复
    private int musicId;//音乐id

    /**
     * Reads a boolean loop flag, then a short music id. On a read error the earlier values stay.
     */
    public final void read(DataInputStream is) {
        try {
            loop = is.readBoolean();
            musicId = is.readShort();
        } catch (Exception e) {
        }
    }

    //游戏音乐的触发动作
    public final void execute() {
        Globals.game.scene.playMusic(loop, musicId);
        Globals.game.hud.update();
        // Looping music is resumed. Otherwise scene.music is cleared and GameCanvas.musicOff is
        // reset to false.
        if (loop)
            Globals.game.scene.resumeMusic();
        else {
            Globals.game.scene.music = null;
            if (GameCanvas.musicOff) {
                GameCanvas.musicOff = false;
            }
        }
    }

}
