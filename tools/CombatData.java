import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The field's monsters (Monster.loadFromFile format, leads §4): a wolf that chases the hero and bites
 * when near (its bite slows the hero for 3 s), a snake spirit that wanders and shoots from a distance,
 * and a boss. Stats: a non-boss's hp, attack, defense and gold come from Monster.loadLevelStats' row
 * for its file level at difficulty 0; the boss (level 0) keeps its file's stats.
 */
public class CombatData {
    /** Animation of the monsters' figure; the figure's acts: 0 strikes, 1 stands, 2 walks, 3 flinches, 4 dies. */
    static final int ANIM = WorldData.ANIM_MONSTER;
    public static final String WOLF = "wolf.dat", SNAKE = "snake.dat", BOSS = "boss.dat";
    /** The snake's projectile: EntityManager's role archive name of ShootAction's "/role/role20.dat". */
    static final int SHOT = 20;
    /** Item 0 (a potion) drops from monsters. */
    static final int DROP_ITEM = 0;

    public static void write() throws IOException {
        // Wolf: level 1, 40 exp, a potion at chance 60. Within 24 px it bites with element 2 (the
        // slow) at 120% attack, within 112 it chases, and otherwise it wanders.
        DataWriter.ROLES.add(WOLF, monster(1, 40, DROP_ITEM, 60, false, 0, 0, 0,
                wave(near(24), strike(2, 120)), wave(near(112), chase()), wave(always(), wander())));
        // Snake: level 3, 40 exp. From 32 to 96 px away, at chance 40, it strikes at 100% and
        // shoots; otherwise it wanders.
        DataWriter.ROLES.add(SNAKE, monster(3, 40, DROP_ITEM, 100, false, 0, 0, 0,
                wave(range(32, 96), chance(40), strike(0, 100), shoot()), wave(always(), wander())));
        // Boss: level 0 with the boss flag, so its own 500 hp, 20 defense and 25 attack are
        // written. It bites within 24 px and chases within 160.
        DataWriter.ROLES.add(BOSS, monster(0, 100, DROP_ITEM, 100, true, 500, 20, 25,
                wave(near(24), strike(0, 100)), wave(near(160), chase()), wave(always(), wander())));
        DataWriter.ROLES.add("role" + SHOT + ".dat", DataWriter.bytes(d -> {
            d.writeShort(7);
            d.writeUTF("");
            effect(d, 0, 6, 0);
            d.writeShort(70);
            d.writeShort(128);
        }));
        // The hero enters the field at (3,15): this wolf wanders near the entry.
        WorldData.fieldMonster(WOLF, "狼", 11, 15, 0);
        WorldData.fieldMonster(WOLF, "恶狼", 20, 6, 0);
        WorldData.fieldMonster(WOLF, "野狼", 10, 24, 0);
        WorldData.fieldMonster(SNAKE, "蛇妖", 25, 10, 0);
        WorldData.fieldMonster(SNAKE, "青蛇", 18, 18, 0);
        // The boss comes out once the hunter's wolf quest (quest 1) has been handed in.
        WorldData.fieldEvent(QuestsData.counterIf(12, "任务1", 1));
        WorldData.fieldMonster(BOSS, "山大王", 24, 20, 0);
        WorldData.fieldEvent(WorldData.event(15, d -> { }));
        // What the field's fight draws: the boss's hp bar (31), the damage digits (118-121, 281, 282:
        // ten cells each), the misses (280 monster, 152 hero), and the HUD shown while hostiles are
        // near: panel 37, icon boxes 35, icons 30 (three cells), level label 32 and digits 34,
        // stance icons 270 (20 px cells), bottom border 33, item bar 36 (its right half, mirrored), item
        // count digits 65, and the shadow under dropped items 265.
        int[][] art = {{31, 80, 11, 0xff603020}, {118, 60, 9, 0xffffffff}, {119, 60, 9, 0xffffe000},
                {120, 70, 11, 0xffff8000}, {121, 70, 11, 0xffff4000}, {281, 80, 12, 0xffff0000},
                {282, 60, 9, 0xffff2020}, {280, 20, 9, 0xffc0c0c0}, {152, 20, 9, 0xffc0c0c0},
                {37, 110, 48, 0xff403830}, {35, 24, 24, 0xff605040}, {30, 60, 20, 0xffa08060},
                {32, 10, 8, 0xffffffff}, {34, 50, 8, 0xffffffff}, {270, 60, 20, 0xffa0a0ff},
                {33, 240, 24, 0xff302820}, {65, 50, 7, 0xffffffff}, {36, 80, 28, 0xff302820}, {265, 16, 6, 0x80000000}};
        // Another area may have registered one already.
        for (int[] a : art)
            if (!hasImage(a[0]))
                DataWriter.image(a[0], a[1], a[2], a[3]);
    }

    static boolean hasImage(int id) {
        // A linear scan on each row's first entry, the image id.
        for (int[] im : DataWriter.IMAGES)
            if (im[0] == id)
                return true;
        return false;
    }

    /**
     * A monster file: kind 1; animations of modes 1 (walking), 2 (standing), 4 (hurt), 5 (turning), 7 (death); gold,
     * exp chance and amount, no ore; level, zone 0, boss flag, hostile; one drop (item, count 1,
     * chance); the waves; for a boss its hp, defense and attack; the strike cooldown.
     */
    static byte[] monster(int level, int exp, int item, int itemChance, boolean boss, int hp, int def, int atk,
            byte[]... waves) throws IOException {
        return DataWriter.bytes(d -> {
            d.writeShort(1);
            d.writeUTF("");
            effect(d, 1, 2, 2);
            effect(d, 2, 0, 1);
            effect(d, 4, 0, 3);
            effect(d, 5, 0, 1);
            effect(d, 7, 0, 4);
            // Gold: 50 for the boss. A non-boss writes 0 and gets its gold from the level stats.
            d.writeShort(boss ? 50 : 0);
            // Exp is given at chance 100, in the amount exp.
            d.writeByte(100);
            d.writeShort(exp);
            d.writeByte(0);
            d.writeShort(0);
            d.writeByte(level);
            d.writeByte(0);
            d.writeBoolean(boss);
            d.writeBoolean(false);
            d.writeBoolean(true);
            d.writeBoolean(false);
            d.writeBoolean(false);
            // One drop: item, count 1, chance.
            d.writeShort(1);
            DataWriter.shorts(d, item, 1, itemChance);
            // The wave count as a short; each wave's bytes go in as built.
            d.writeShort(waves.length);
            for (byte[] w : waves)
                d.write(w);
            // Stat 4: after a strike the next one waits 1 s (cooldown2, in 100 ms).
            if (boss) {
                // Four stats: ids 0 hp, 1 defense, 2 attack, and the cooldown below. A non-boss
                // writes only the cooldown, so its count is 1.
                d.writeShort(4);
                DataWriter.shorts(d, 0, hp, 1, def, 2, atk);
            } else {
                d.writeShort(1);
            }
            DataWriter.shorts(d, 4, 10);
        });
    }

    /** A TileData effect (type 0): priority, speed (pixels a tick, 0 stands), one frame: act of ANIM. */
    static void effect(DataOutputStream d, int priority, int speed, int act) throws IOException {
        d.writeByte(0);
        d.writeByte(priority);
        // A flag for moving. The speed bytes follow only when it is set, so a speed of 0 writes
        // none.
        d.writeBoolean(speed != 0);
        if (speed != 0) {
            d.writeByte(speed);
            d.writeByte(speed);
        }
        // The same single frame for each of the four directions.
        for (int dir = 0; dir < 4; dir++) {
            d.writeByte(1);
            d.writeShort(ANIM);
            d.writeShort(act);
        }
    }

    /** An EventScript: s8 conditions, then s8 steps; each part is (s8 type, payload). */
    static byte[] wave(byte[]... parts) throws IOException {
        return DataWriter.bytes(d -> {
            // A part's first byte is its kind, 'C' or 'S'. Conditions go before steps whatever
            // order the parts come in, and the kind byte is dropped. For example, wave(near(24),
            // strike(2, 120)) gives 1 condition, then 1 step.
            int conditions = 0;
            for (byte[] p : parts)
                if (p[0] == 'C')
                    conditions++;
            // Each count is one signed byte, so it holds at most 127 parts.
            d.writeByte(conditions);
            for (byte[] p : parts)
                if (p[0] == 'C')
                    d.write(p, 1, p.length - 1);
            d.writeByte(parts.length - conditions);
            for (byte[] p : parts)
                if (p[0] != 'C')
                    d.write(p, 1, p.length - 1);
        });
    }

    static byte[] part(char kind, int type, DataWriter.Body payload) throws IOException {
        byte[] b = DataWriter.bytes(payload);
        // Kind, then type, then payload. writeByte keeps the char's low byte: 'C' gives 0x43 and
        // 'S' gives 0x53.
        return DataWriter.bytes(d -> { d.writeByte(kind); d.writeByte(type); d.write(b); });
    }

    /** Condition 0 AlwaysCondition. */
    static byte[] always() throws IOException {
        return part('C', 0, d -> {});
    }

    /** Condition 6 ProximityTrigger: the hero within max pixels on both axes. */
    static byte[] near(int max) throws IOException {
        // A minimum of 0, so any distance up to max counts.
        return range(0, max);
    }

    /** Condition 6 ProximityTrigger: the hero not within min on both axes, within max on both. */
    static byte[] range(int min, int max) throws IOException {
        return part('C', 6, d -> DataWriter.shorts(d, min, max));
    }

    /** Condition 8 ChanceCondition: percent. */
    static byte[] chance(int percent) throws IOException {
        return part('C', 8, d -> d.writeShort(percent));
    }

    /** Step 0 WanderAction: wander. */
    static byte[] wander() throws IOException {
        return part('S', 0, d -> {});
    }

    /** Step 10 ChaseAction: walk up to the hero. */
    static byte[] chase() throws IOException {
        return part('S', 10, d -> {});
    }

    /**
     * Step 9 StrikeAction: face the hero and play the strike (act 0, priority 4); a hit puts the
     * status effect on the hero (ElementReader: 0 none, 2 SlowEffect s16 slow %, s16 duration); no
     * ambush; the attack in percent.
     */
    static byte[] strike(int element, int attackPercent) throws IOException {
        return part('S', 9, d -> {
            effect(d, 4, 0, 0);
            d.writeByte(element);
            // Only element 2 carries a body: a 50% slow for 3000 ms.
            if (element == 2)
                DataWriter.shorts(d, 50, 3000);
            d.writeBoolean(false);
            d.writeShort(attackPercent);
        });
    }

    /** Step 5 ShootAction: one SHOT projectile, flying the way the owner faces. */
    static byte[] shoot() throws IOException {
        // A count of 1, then the SHOT archive number 20.
        return part('S', 5, d -> { d.writeByte(1); d.writeShort(SHOT); });
    }
}
