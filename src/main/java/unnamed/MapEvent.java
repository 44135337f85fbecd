package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A skill's lasting effect on the hero (Item.effects; a passive SceneDefinition's definitions):
 * Player ticks the effects of its learned passives every frame and resets them when it starts.
 * Kind 1 gives back hp (not to a dead hero) and kind 2 mp, amount at a time, every interval ticks; kind 0 does nothing.
 */
public final class MapEvent {
    public int kind;
    public int interval;
    public int amount;
    private int ticks;

    /** s8 kind (negative: no effect, null), s16 interval, s16 amount. */
    public static MapEvent load(DataInputStream in) throws IOException {
        // A negative kind is read alone: no interval or amount shorts follow it in the stream.
        byte kind = in.readByte();
        if (kind < 0) {
            return null;
        }
        MapEvent event = new MapEvent();
        event.kind = kind;
        event.interval = in.readShort();
        event.amount = in.readShort();
        return event;
    }

    public final void reset() {
        ticks = 0;
    }

    public final void tick() {
        ticks++;
        // With interval 3 the effect fires on every third tick. An interval of 0 or 1 fires on
        // every tick.
        if (ticks < interval) {
            return;
        }
        ticks = 0;
        Player hero = Globals.game.player;
        if (kind == 1 && hero.hp > 0) {
            hero.addHp(amount);
        } else if (kind == 2) {
            hero.addMp(amount);
        }
    }
}
