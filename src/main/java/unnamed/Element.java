package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A status effect that a monster's attack or an item puts on an entity (ElementReader builds
 * them): 0 NoStatusEffect (none), 1 PoisonEffect (poison), 2 SlowEffect (slow), 3 TimedEffect (stun).
 * The hero keeps one as Player.pendingEffect, ticks it with enter() and draws it with paint().
 */
public abstract class Element {
    /** The kind, 0 to 3, that getType() returns. */
    public int offsetX;
    /** How long it lasts, in hundredths of a tick (ticks * 100 is compared against it). */
    public int offsetY;
    /** Cleared when the effect has worn off. */
    public boolean enabled = true;
    /**
     * Its strength: the percent of attack that a skill carrying it adds while it runs
     * (ActorRecord.usable2); the hero's debuff resistance lowers it.
     */
    public int power;

    public int getType() {
        // offsetX holds the kind here, not a position.
        return offsetX;
    }

    /** A skill that carries it starts it with its action... */
    public void start() {
        // start and stop only switch enabled; the per-tick work is done in enter.
        enabled = true;
    }

    /** ...and stops it when the action ends. */
    public void stop() {
        enabled = false;
    }

    public abstract void load(DataInputStream stream);

    /** One tick of the effect on the entity that carries it. */
    public abstract void enter(Entity entity);

    /** A fresh copy of the template, to be put on an entity. */
    public abstract Element copy();

    public abstract void paint(Graphics g);
}
