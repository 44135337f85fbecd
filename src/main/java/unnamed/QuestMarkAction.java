package unnamed;

import java.io.DataInputStream;

/**
 * Event 44: puts a quest mark over a person (GameScene.drawHealthBars draws it, the minimap dot
 * turns yellow for marks 1 and 2). A person's slot-3 script sets it; GameScene.resetSprites clears
 * every mark and runs those scripts again whenever the quests change. Payload: UTF entity name,
 * s8 mark: 0 weakHit (image 39 column 0), 1 mediumHit ("!", a quest to take, column 1),
 * 2 strongHit (yellow "?", a quest to hand in, column 2). A person not on the map is passed over.
 */
public final class QuestMarkAction extends Action {
    private String name;
    private int mark;

    public final void load(DataInputStream dis) {
        try {
            name = dis.readUTF();
            // Signed byte: any value other than 0 or 1, negatives included, falls to the strongHit
            // branch.
            mark = dis.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void execute() {
        Entity entity = Globals.game.entities.find(name);
        if (entity == null)
            return;
        // Marks are only set here, never cleared, so a person can carry more than one flag at
        // once.
        if (mark == 0)
            entity.weakHit = true;
        else if (mark == 1)
            entity.mediumHit = true;
        else
            entity.strongHit = true;
    }
}
