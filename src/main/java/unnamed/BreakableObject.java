package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A map object with hit points: each hit plays script 4, and once hp is zero or below it is
 * removed when its animation ends.
 */
public final class BreakableObject extends Entity {

    public Effect scriptOne;
    public Effect scriptTwo;

    public BreakableObject() {
        // The no-path form leaves every field unset until load reads them from a save.
        super(null);
    }

    public BreakableObject(String path) {
        super(path);
        openFile(path);
        resetState();
    }

    /**
     * Unless locked, the state is read again from its file before the entity and its sprite are
     * removed.
     */
    private void syncState() {
        if (!this.locked) {
            openFile(this.label);
        }
        Globals.game.entities.removeEntity(this.name);
        Globals.game.sprites.remove(this.sprite);
    }

    /**
     * Always returns false. While hp is above zero it may switch to script 2; at zero the
     * entity is saved and removed.
     */
    public final boolean onAnimationEnd() {
        // When a hit's script 4 ends and hp is left, the object goes back to script 2.
        if (this.hp > 0 && this.moveMode == 4) {
            onEvent(2);
            return false;
        }
        if (this.hp > 0) {
            return false;
        }
        syncState();
        this.game.entities.removeEntity(this.name);
        Globals.game.sprites.remove(this.sprite);
        return false;
    }

    /**
     * Returns early when the mode is unchanged and a script is already set, so the animation frame
     * is not restarted.
     */
    public final void onEvent(int kind) {
        // Without this check, a repeated event would restart the current animation from frame 0.
        if (this.moveMode == kind && this.spriteFactory != null) {
            return;
        }
        // The new script always starts from its first frame.
        this.frame = 0;
        this.moveMode = kind;
        // Kinds other than 2 and 4 keep the current script, though the frame and mode still
        // change.
        switch (kind) {
            case 2:
                this.spriteFactory = this.scriptOne;
                break;
            case 4:
                this.spriteFactory = this.scriptTwo;
                break;
        }
        refreshSprite();
    }

    /**
     * Each hit lowers hp by the other entity's rollAttack value and then plays script 4.
     */
    public final void onAttacked(Entity entity) {
        // A disabled object ignores hits, so its hp never changes.
        if (!this.enabled) {
            return;
        }
        // hp may go below zero; onAnimationEnd only tests whether it is above zero.
        this.hp -= entity.rollAttack();
        onEvent(4);
    }

    private void openFile(String path) {
        this.label = path;
        try {
            DataInputStream stream = EntityManager.openStream(path);
            // The leading short is skipped. Read errors are ignored, which leaves any later fields
            // at their defaults.
            stream.readShort();

            // The file order is: a skipped short, script one, script two, hp, enabled, locked.
            this.scriptOne = Effect.readEffect(stream);
            this.scriptTwo = Effect.readEffect(stream);

            this.hp = stream.readShort();
            this.enabled = stream.readBoolean();
            this.locked = stream.readBoolean();

        } catch (Exception ex) {

        }
    }

    /**
     * Layout: version 3, label, name, x, y, then hp only if locked. load reads the same
     * order after the version, and relies on locked being set again from the file by openFile.
     */
    public final void save(DataOutputStream dos) {
        try {
            dos.writeShort(3);
            dos.writeUTF(this.label);
            dos.writeUTF(this.name);
            dos.writeShort(this.x);
            dos.writeShort(this.y);
            if (this.locked) {
                dos.writeShort(this.hp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void load(DataInputStream dis) {
        try {
            this.label = dis.readUTF();
            openFile(this.label);
            this.name = dis.readUTF();
            this.x = dis.readShort();
            this.y = dis.readShort();
            // locked comes from the file just reopened, so this matches what save wrote.
            if (this.locked) {
                this.hp = dis.readShort();
            }
            // A loaded object always starts in script 2 before it is placed.
            onEvent(2);
            setPosition(this.x, this.y);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final int rollAttack() {
        // Breakable objects deal no damage.
        return 0;
    }
}
