/*
 * Reads a monster definition from a data stream and, when executed, builds that monster and adds
 * it to the game's entity manager.
 */
package unnamed;

import java.io.DataInputStream;

public final class SpawnMonsterAction extends Action {

    private String title;
    private String text;
    private int level;

    public SpawnMonsterAction() {
        title = null;
        text = null;
    }

    /**
     * Fields are read in stream order: two UTF strings, then a signed byte (-128 to 127). Any
     * failure is printed and swallowed, which leaves the later fields at their previous values.
     */
    public final void load(DataInputStream stream) {
        try {
            title = stream.readUTF();
            text = stream.readUTF();
            level = stream.readByte();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void execute() {
        GameData gamedata = Globals.game;
        Monster monster = new Monster(title);
        monster.difficulty = level;
        monster.name = text;
        monster.loadLevelStats();
        monster.setDirection(1);
        // A monster spawned while the scene is locked starts paused.
        if (Globals.game.scene.locked)
            monster.pause();
        EntityManager entitymanager = gamedata.entities;
        entitymanager.addEntity(monster);
    }
}
