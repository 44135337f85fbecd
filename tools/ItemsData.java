import java.io.IOException;

/**
 * The items (items.dat, missionItems.dat; layout at the top of Effect2.java), the chest in the
 * town that gives the weapon, the shopkeeper whose talk script opens the shop (event 50), and the
 * hero's two starting potions.
 *
 * Item icons are 16x16 cells of image 8, 13 a row (ItemPanel draws the gold, 精铁 and 龙骨 counts
 * with cells (4,4), (0,3) and (12,4)). 精铁 and 龙骨 themselves are counters on the hero
 * (Player.ironCount and dragonBones), not bag items: the shop's 精铁 is an item whose use runs a
 * script (StatEffect 14) that adds one to the counter.
 */
public class ItemsData {
    public static final int POTION = 30, MANA_POTION = 31, WEAPON = 1, ARMOUR = 3, LETTER = 7, IRON = 5,
            REVIVE = 82, CHARM = 39;
    static final int ICONS = 8, IMG_CHEST = 620, ANIM_CHEST = 620;
    public static final String CHEST = "宝箱", SHOPKEEPER = "商人";

    public static void write() throws IOException {
        // 13x5 cells of 16x16, where frame = row*13 + column: icon 39 is cell (0,3) and 52 is
        // (0,4).
        DataWriter.image(ICONS, 13 * 16, 5 * 16, 0xffa08040);
        DataWriter.image(IMG_CHEST, 16, 24, 0xff905020);
        DataWriter.anim(ANIM_CHEST, IMG_CHEST);

        // The first entry also answers for ids with no entry (ItemRegistry), so it is one that the
        // game never hands out: then Inventory2's potion lookups of such ids find none held.
        DataWriter.ITEMS.add(DataWriter.item(0, CHARM, "护身符", "抵挡一次不良状态", 200, 3, 1, d -> {
            d.writeShort(17);
            d.writeByte(1);
        }));
        DataWriter.ITEMS.add(DataWriter.item(0, POTION, "金疮药", "恢复200点生命", 50, 0, 0, 200));
        DataWriter.ITEMS.add(DataWriter.item(0, MANA_POTION, "回气丹", "恢复100点内力", 50, 1, 2, 100));
        DataWriter.ITEMS.add(DataWriter.item(0, REVIVE, "还魂丹", "死亡时自动使用，原地复活", 500, 2, 1, d -> d.writeShort(20)));
        // "iron.dat" must match the scene added under that name below.
        DataWriter.ITEMS.add(DataWriter.item(0, IRON, "精铁", "使用后得到一块精铁，用来强化装备", 100, 39, 1, d -> {
            d.writeShort(14);
            d.writeUTF("iron.dat");
        }));
        DataWriter.ITEMS.add(equipment(1, WEAPON, "青锋剑", "一把锋利的长剑", 300, 13, 6, 10, 6));
        DataWriter.ITEMS.add(equipment(2, ARMOUR, "皮甲", "结实的皮甲", 200, 26, 7, 5, 4));
        DataWriter.ITEMS.add(DataWriter.item(7, LETTER, "密信", "要交给村长的密信", 0, 52, 0, d -> { }));
        DataWriter.MISSION_ITEMS.add(DataWriter.item(7, 0, "信物", "要交给村长的信物", 0, 52));

        // Using 精铁: one more on the hero's counter (event 43, stat 10).
        DataWriter.SCENES.add("iron.dat", WorldData.scene(WorldData.event(43, d -> {
            d.writeBoolean(true);
            d.writeShort(10);
            d.writeShort(1);
        })));
        // A new game: two potions once (the town's entry script runs on every entry).
        for (byte[] e : once("初始物品", WorldData.event(60, d -> DataWriter.shorts(d, POTION, 2))))
            WorldData.townEvent(e);
        // The chest gives the weapon and the letter the first time it is opened.
        DataWriter.ROLES.add("chest.dat", WorldData.role(false, ANIM_CHEST));
        // The once-counter shares the chest's name "宝箱".
        DataWriter.SCENES.add("chest.dat", WorldData.scene(once(CHEST, gain(WEAPON, 1), gain(LETTER, 1))));
        WorldData.townPerson("chest.dat", CHEST, 8, 19, "chest.dat");
        DataWriter.SCENES.add("shop.dat", WorldData.scene(WorldData.event(50, d -> {
            // The first short is how many item ids follow, here 3.
            DataWriter.shorts(d, 3, POTION, ARMOUR, IRON);
        })));
        WorldData.townPerson(WorldData.NPC_ROLE, SHOPKEEPER, 14, 18, "shop.dat");
    }

    /**
     * Equipment with five upgrade levels (effect 15): level i costs i/2+1 精铁 or 龙骨 to raise and
     * gives base + i*step of one stat (6 attack, 7 defence).
     */
    static byte[] equipment(int kind, int id, String name, String text, int price, int frame, int stat,
            int base, int step) throws IOException {
        return DataWriter.item(kind, id, name, text, price, frame, 1, d -> {
            d.writeShort(15);
            d.writeByte(5);
            for (int level = 0; level < 5; level++) {
                // Levels 0..4 cost 1, 1, 2, 2, 3 and give base + level*step; for the sword that is
                // attack 10, 16, 22, 28, 34.
                d.writeByte(level / 2 + 1);
                d.writeShort(frame);
                d.writeByte(level < 2 ? 0 : level - 1);
                d.writeByte(1);
                d.writeShort(stat);
                d.writeInt(base + level * step);
            }
        });
    }

    /** Event 30 with a reward panel: count of the item, at level 0 (stored as level + 1). */
    static byte[] gain(int id, int count) throws IOException {
        return WorldData.event(30, d -> {
            d.writeBoolean(true);
            d.writeShort(id);
            // The count is one byte, 255 at most.
            d.writeByte(count);
            d.writeByte(1);
        });
    }

    /**
     * The events run only while the counter is 0, which they then set: if (event 12, counter ==
     * 0), the events, counter += 1 (17), endif (15).
     */
    static byte[][] once(String counter, byte[]... events) throws IOException {
        byte[][] all = new byte[events.length + 3][];
        all[0] = WorldData.event(12, d -> {
            // Counter operand == literal 0, the same bytes counterIf writes.
            d.writeShort(1);
            d.writeUTF(counter);
            d.writeShort(0);
            d.writeShort(0);
            d.writeInt(0);
        });
        System.arraycopy(events, 0, all, 1, events.length);
        // After the first run the counter is 1, so the if fails from then on.
        all[events.length + 1] = WorldData.event(17, d -> {
            d.writeUTF(counter);
            d.writeInt(1);
        });
        all[events.length + 2] = WorldData.event(15, d -> { });
        return all;
    }
}
