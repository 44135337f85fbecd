package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A projectile a monster shoots (ShootAction loads the templates, ProjectileVolley fires copies).
 * Kind 7: it never blocks movement. It flies in its direction at its animation's speed and is
 * removed when it hits the player, runs into something, or has flown its range.
 * File /role/roleN.dat in the role archive: s16 kind, UTF (skipped), Effect (flight animation),
 * s16 power (percent of 8 x the shooter's attack), s16 range (pixels).
 */
public final class Projectile extends MovableEntity {
    private static int count;
    private Effect flight;
    public int power;
    private int range;
    private int flown;

    private Projectile() {
        super(null);
        // Kind 7, as described above.
        this.extraDamage = 7;
    }

    public Projectile(String path) {
        this();
        try {
            // Only the file name after the last '/' is passed to openStream.
            DataInputStream dis = EntityManager.openStream(path.substring(path.lastIndexOf('/') + 1));
            // The kind and the UTF string are read only to skip past them.
            dis.readShort();
            dis.readUTF();
            this.flight = Effect.readEffect(dis);
            this.power = dis.readShort();
            this.range = dis.readShort();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onEvent(1);
    }

    /** A new projectile from this template, with its own sprite and a name of its own. */
    public final Projectile spawn() {
        Projectile p = new Projectile();
        // The flight Effect is shared with the template, while onEvent builds this copy's own
        // sprite.
        p.flight = this.flight;
        p.power = this.power;
        p.range = this.range;
        // Removal goes by name, so the counter keeps each live copy's name distinct.
        p.name = "particle" + (count++);
        p.onEvent(1);
        return p;
    }

    public final void start() {
        // Resetting flown lets a started projectile fly its full range again.
        this.flown = 0;
        this.enabled = true;
        this.ignoreBlocking = false;
    }

    public final void onEvent(int mode) {
        this.moveMode = mode;
        this.spriteFactory = this.flight;
        refreshSprite();
    }

    /** A blocked projectile stays one more frame, so what blocked it can still be struck. */
    public final void tick() {
        // Checked before moving, so a projectile at its range does not move again.
        if (this.flown >= this.range) {
            remove();
            return;
        }
        int oldX = this.x;
        int oldY = this.y;
        super.tick();
        // Distance is counted per axis: a step of 3 across and 4 down adds 7.
        this.flown += Math.abs(this.x - oldX) + Math.abs(this.y - oldY);
        // No movement means it was blocked; flown equal to range removes it on the next tick.
        if (this.x == oldX && this.y == oldY) {
            this.flown = this.range;
        }
    }

    private void remove() {
        Globals.game.entities.removeEntity(this.name);
        detachSprite();
    }

    /** The damage it deals, as a monster's rollAttack(). */
    public final int rollAttack() {
        return this.power;
    }

    /** Called on the shooter side when the projectile struck: it is used up. */
    public final boolean onHitLanded(Entity entity) {
        remove();
        return false;
    }

    /** A projectile is not hurt by what it strikes. */
    public final void onAttacked(Entity other) {
    }

    public final void save(DataOutputStream dos) {
    }

    public final void load(DataInputStream dis) {
    }
}
