package unnamed;

import java.io.DataInputStream;

/**
 * Event 40: plays a group of animations at map positions through GameScene.startActorAnim and
 * waits until the group is done. Payload: s8 n, then n x (s16 animation file, s16 action, s16 x,
 * s16 y).
 */
public final class AnimationEvent extends Action implements Callback {
    public int[][] anims = null;

    public final void load(DataInputStream is) {
        try {
            // One row per animation, holding file, action, x and y in the order they are read.
            anims = new int[is.readByte()][4];
            for (int i = 0; i < anims.length; i++) {
                for (int j = 0; j < 4; j++) {
                    anims[i][j] = is.readShort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        // The script stays paused until handle reports that the whole group has finished.
        scene.pause();
        Widget[] group = new Widget[anims.length];
        for (int i = 0; i < anims.length; i++) {
            group[i] = new Widget(Globals.animations.getAnimator(anims[i][0], anims[i][1]));
            group[i].setPosition(anims[i][2], anims[i][3]);
        }
        // This event is passed as the listener; its handle resumes the script.
        Globals.game.scene.startActorAnim(group, this);
    }

    public final void handle(int event, int arg, Object data) {
        scene.resume();
    }
}
