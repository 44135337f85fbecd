/*
 * Single shared background-music player. play closes any previous Player, builds a new one for a
 * resource, prefetches it, picks up its VolumeControl, applies the stored volume and sets the loop
 * count. It does not start playback; resume does that. Volume is kept as a level from 0 to 5 and
 * sent to the control as that level times 20.
 */
package unnamed;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 单例的背景音乐播放器
 */
public final class MidiPlayer {

    // the instance of sound player
    private static MidiPlayer instance;

    /**
     * 是否允许播放音乐
     */
    public boolean enabled = true;

    /**
     * 音量等级0~5
     * 默认为3
     */
    public int volume = 3;

    /**
     * VolumeControl 用于获取当前音量setLevel(int level)
     */
    public VolumeControl volumeControl = null;

    /**
     * 当前音乐的文件名
     */
    public String currentName;

    /**
     * 是否正在播放
     */
    public boolean playing;

    /**
     * Player   the type of sound was retrieved.
     */
    public Player player;

    /**
     * 构造函数私有化,单例播放器
     */
    private MidiPlayer() {
    }

    /**
     * Singleton pattern,播放器实例化
     */
    public static MidiPlayer getInstance() {
        if (instance == null)
            instance = new MidiPlayer();
        return instance;
    }

    /**
     * 没有播放器时返回-100
     */
    public final int getPlayerState() {//玩家状态
        if (player != null) {
            return player.getState();
        } else
            return -100;
    }

    /**
     * From 5 it wraps to 0, so repeated presses cycle through all six levels.
     */
    public final void volumeUp() {//提高音量,到最大后回到0
        if (volume < 5) {
            volume++;
        } else {
            volume = 0;
        }
        applyVolume(volume);
    }

    public final void volumeDown() {//降低音量,到0后回到最大
        if (volume > 0) {
            volume--;
        } else {
            volume = 5;//最大声音
        }
        applyVolume(volume);
    }

    /**
     * Example: level 3 sets the control to 60. With no control, only the level is stored.
     */
    private void applyVolume(int vol) {//音量等级乘20作为实际音量
        volume = vol;
        if (volumeControl != null) {
            volumeControl.setLevel(vol * 20);
        }
    }

    private void setLoops(int times) {//设置循环次数
        if (player != null)
            player.setLoopCount(times);
    }

    public final void play(String name, String type, int loopCount) {

        load(name, type);//根据文件名和类型创建播放器
        setLoops(loopCount);

    }

    /**
     * When music is disabled, only the name is recorded and any existing player is left alone.
     * Exceptions are swallowed and can leave player null; setLoops and resume then do nothing.
     */
    private void load(String name, String type) {//加载一个文件,及其对应类型
        currentName = name;//设置要处理资源的文件名
        if (!enabled)
            return;
        try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
                playing = false;

                // sleep a while
                Thread.sleep(50);
            }

            System.gc();
            Thread.sleep(50);

            player = Manager.createPlayer(Globals.resources.openStream("/" + name), type);
            Thread.sleep(20);
            //预先加载
            player.prefetch();
            Thread.sleep(20);

            Control[] controls = player.getControls();
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] instanceof VolumeControl) {
                    // controlling the volume
                    volumeControl = (VolumeControl) controls[i];
                }
            }

            applyVolume(volume);//设置音量
        } catch (Exception e) {
        }
    }

    /**
     * Starts only a loaded player that is not marked as playing, and sets the flag so a second
     * call does nothing.
     */
    public final void resume() {
        if (!enabled)
            return;
        try {
            // try to resume the player
            if ((player != null) && enabled && !playing) {
                player.start();
                playing = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the flag and drops the player, so resume has nothing to start until play loads a file
     * again.
     */
    public final void stop() {
        try {
            if (player != null) {
                playing = false;
                player.stop();
                player.close();
                player = null;
            }
        } catch (Exception e) {
        }
    }

}
