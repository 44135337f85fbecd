import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The quests (m.mission), their givers in the town and the field's quest item; and the hero's
 * skills (the skill part of role1.dat, written by skills(d) from WorldData.hero()).
 *
 * Quest 0 (main, CollectItemTask): 村长 (TOWN cell CHIEF) asks for the 灵芝 (mission item HERB)
 *   that grows in the field; the herb stands at FIELD cell HERB_CELL while the quest is held and
 *   not yet found, and talking to it picks it up. Reward: gold, exp and two 金疮药.
 * Quest 1 (side, ItemCountGoal): 猎户 (TOWN cell HUNTER) asks for three wolves ("狼" counts the
 *   ones still to kill; each of CombatData's wolves counts it down in its death script).
 *   Reward: gold and exp.
 * Each giver's talk script (slot 0) hands the quest in when it is met (condition 4, event 58),
 * says where to go while it is held (condition 3), or gives it (event 25) once; its slot-3 script
 * puts "!" (a quest to take) or "?" (one to hand in) over it (event 44), and runs again on every
 * quest change (GameScene.resetSprites).
 */
public class QuestsData {
    public static final int HERB = 1, COLLECT = 0, KILL = 1;
    public static final String CHIEF = "村长", HUNTER = "猎户", HERB_NAME = "灵芝", WOLF_COUNTER = "狼";
    public static final int[] CHIEF_CELL = {10, 13}, HUNTER_CELL = {3, 20}, HERB_CELL = {6, 15};
    /** The wolves that CombatData places in the field. */
    static final String[] WOLVES = {"狼", "恶狼", "野狼"};
    static final int IMG_HERB = 640, ANIM_HERB = 640, HERO_ANIM = 21;

    public static void write() throws IOException {
        DataWriter.image(IMG_HERB, 16, 24, 0xff40d040);
        DataWriter.anim(ANIM_HERB, IMG_HERB);
        // Image ids must be unique, so these are added only when CombatData has none; that relies
        // on CombatData.write running first in main.
        if (!CombatData.hasImage(39))
            DataWriter.image(39, 24, 12, 0xffffe040);   // quest marks: three 8x12 columns
        if (!CombatData.hasImage(54))
            DataWriter.image(54, 9 * 16, 16, 0xff6080c0); // skill icons: nine 16x16 frames
        DataWriter.MISSION_ITEMS.add(DataWriter.item(7, HERB, HERB_NAME, "山林里的灵芝，村长要用来入药", 0, 52));

        DataWriter.QUESTS.add(DataWriter.bytes(d -> {
            quest(d, 0, COLLECT, "采灵芝", "村长病了，要用镇外山林里的灵芝入药。去山林里找到灵芝，带回来交给村长。",
                    true, 500, 60, ItemsData.POTION, 2);
            // The goal is one of mission item HERB.
            d.writeInt(HERB);
            d.writeInt(1);
        }));
        DataWriter.QUESTS.add(DataWriter.bytes(d -> {
            quest(d, 1, KILL, "除狼害", "镇外山林里的狼常来伤人。去山林里杀死三只狼，再回来找猎户。",
                    false, 300, 50, -1, 0);
            // The counter starts at 3, and each wolf's death script takes 1 off it.
            d.writeUTF(WOLF_COUNTER);
            d.writeInt(3);
        }));

        giver(CHIEF, CHIEF_CELL, COLLECT, "quest0.dat", "mark0.dat",
                new String[] {"这么快就找到灵芝了！", "多谢你，这些是谢礼。"},
                new String[] {"灵芝长在镇外的山林里，", "出了东边的镇口就是。"},
                new String[] {"咳咳……我病了好些天，", "要用山林里的灵芝入药，", "你能帮我采一株回来吗？"},
                new String[] {"多亏了你的灵芝，", "我的病好多了。"},
                // Handing the herb in: it leaves the hero, and the chief teaches the passive skill.
                WorldData.event(26, d -> DataWriter.shorts(d, HERB, -1)),
                WorldData.event(34, d -> { d.writeBoolean(true); d.writeShort(1); d.writeShort(0); }));
        giver(HUNTER, HUNTER_CELL, KILL, "quest1.dat", "mark1.dat",
                new String[] {"三只狼都除掉了？", "好身手！这是你的酬劳。"},
                new String[] {"狼在镇外的山林里，", "杀死三只再回来。"},
                new String[] {"山林里的狼常来伤人，", "你能去杀死三只吗？"},
                new String[] {"山林里安宁多了。"});

        // The herb: in the field while quest 0 is held and the herb not yet found.
        DataWriter.ROLES.add("herb.dat", WorldData.role(false, ANIM_HERB));
        // The pickup adds one HERB to the hero, runs event 6 on the herb's name, and then event 23
        // tests the held quests again, so quest 0 is met at once.
        DataWriter.SCENES.add("herb.dat", WorldData.scene(
                WorldData.event(26, d -> DataWriter.shorts(d, HERB, 1)),
                WorldData.event(6, d -> d.writeUTF(HERB_NAME)),
                WorldData.event(23, d -> { })));
        // Two terms joined by code 6, as in the mark script's elseif: quest 0 held == 1, and
        // operand 6 on HERB == 0, meaning the herb is not yet found.
        WorldData.fieldEvent(WorldData.event(12, d -> {
            d.writeShort(2);
            operand(d, 3, COLLECT);
            d.writeShort(0);
            literal(d, 1);
            d.writeShort(6);
            d.writeShort(2);
            d.writeShort(6);
            d.writeShort(HERB);
            d.writeByte(1);
            d.writeShort(0);
            literal(d, 0);
        }));
        // The herb is placed only while the condition holds, so after the pickup or the hand-in it
        // is gone.
        WorldData.fieldMonster("herb.dat", HERB_NAME, HERB_CELL[0], HERB_CELL[1], 0);
        // Slot 0, the talk script, so talking to the herb picks it up.
        WorldData.fieldEvent(WorldData.event(22, d -> { d.writeUTF(HERB_NAME); d.writeByte(0); d.writeUTF("herb.dat"); }));
        WorldData.fieldEvent(WorldData.event(15, d -> { }));

        // A wolf's death counts the kill quest down, then the held quests are tested again.
        DataWriter.SCENES.add("wolfdie.dat", WorldData.scene(
                WorldData.event(17, d -> { d.writeUTF(WOLF_COUNTER); d.writeInt(-1); }),
                WorldData.event(23, d -> { })));
        // These names must match CombatData's wolves; each gets wolfdie.dat in slot 1.
        for (String wolf : WOLVES)
            WorldData.fieldEvent(WorldData.event(22, d -> { d.writeUTF(wolf); d.writeByte(1); d.writeUTF("wolfdie.dat"); }));

        // A new game, once: the hero knows 回风, 破军 and 金身. Event 59 makes every active skill and
        // buff usable, event 34 (false) takes back the ones to learn; 剑气 comes from 武师.
        WorldData.townEvent(counterIf(12, "初始技能", 0));
        WorldData.townEvent(WorldData.event(59, d -> d.writeBoolean(true)));
        // Pairs are (list, index) in skills() order. Actives 0, 1 and 3 are 剑气, 剑气二重 and 回风二重, and
        // buff 1 is 破军二重, which leaves 回风, 破军 and 金身 usable.
        for (int[] lock : new int[][] {{0, 0}, {0, 1}, {0, 3}, {2, 1}})
            WorldData.townEvent(WorldData.event(34, d -> { d.writeBoolean(false); d.writeShort(lock[0]); d.writeShort(lock[1]); }));
        // Setting the counter to 1 keeps this block to the first entry.
        WorldData.townEvent(WorldData.event(16, d -> { d.writeUTF("初始技能"); d.writeInt(1); }));
        WorldData.townEvent(WorldData.event(15, d -> { }));
    }

    /**
     * The hero's skills, the part of role1.dat after its stances: u8 n actives, u8 n passives,
     * u8 n buffs (Item.readItem each). One chain (same type, in order) is one skill and each entry
     * of it one level; the tab learns an entry once the one before it is learned, for its price in
     * skill points and 1000 gold (Player.canSkill). Actives join the attack combo in the
     * stances they list (0 the key 0, 1 the key *); buffs sit on the quick slot of their frame:
     * 破军 on 3 (a strike), 金身 on 9 (the hero's last stance, 3, for a while).
     */
    public static void skills(DataOutputStream d) throws IOException {
        // Each count must match the entries written after it: 4 actives, 2 passives, 3 buffs.
        d.writeByte(4);
        active(d, "剑气", "架势一的剑招，连击时使出", 0, 0, 1, 0, 0);
        // 剑气二重 follows 剑气 in the type-0 chain and costs 2 skill points.
        active(d, "剑气二重", "剑气更盛，架势一连击时使出", 0, 0, 2, 2, 0);
        active(d, "回风", "架势二的剑招，连击时使出", 1, 1, 1, 0, 1);
        active(d, "回风二重", "回风更快，架势二连击时使出", 1, 1, 2, 1, 1);
        d.writeByte(2);
        passive(d, "吐纳", "时时恢复少许内力", 0, 5);
        passive(d, "吐纳二重", "时时恢复更多内力，技能界面学不到", 2, 10);
        d.writeByte(3);
        buff(d, "破军", "按3键：向前猛击，耗30点内力", 0, 3, 1, 0, 30, false);
        buff(d, "破军二重", "按3键：更猛的一击，耗40点内力", 0, 3, 2, 3, 40, false);
        // Level 5000 lasts 5000/100 = 50 frames.
        buff(d, "金身", "按9键：化身金身一段时间，耗50点内力", 1, 9, 5000, 0, 50, true);
    }

    /** An ActorRecord's Item part: tag 0, name, text, type, frame, learnable (0), no MapEvent, level, price. */
    static void record(DataOutputStream d, String name, String text, int type, int frame, int level, int price)
            throws IOException {
        d.writeByte(0);
        d.writeUTF(name);
        d.writeUTF(text);
        d.writeByte(type);
        d.writeByte(frame);
        d.writeByte(0);
        d.writeByte(-1);
        // Level and price are shorts, so 5000 fits.
        d.writeShort(level);
        d.writeShort(price);
    }

    /** An active skill: the hero's strike, no mp (combo skills cost none), in one stance. */
    static void active(DataOutputStream d, String name, String text, int type, int frame, int level, int price,
            int stance) throws IOException {
        record(d, name, text, type, frame, level, price);
        // Animation 21's act 0, the figure's rest, strike, rest.
        WorldData.effect(d, HERO_ANIM, 0, 0, 0);
        d.writeBoolean(false);
        d.writeBoolean(false);
        d.writeBoolean(false);
        d.writeByte(0);
        d.writeByte(0);
        d.writeByte(0);
        d.writeByte(1);
        d.writeByte(stance);
    }

    /** A buff on quick slot frame: a strike, or (lasting) the last stance for level/100 frames. */
    static void buff(DataOutputStream d, String name, String text, int type, int frame, int level, int price,
            int mp, boolean lasting) throws IOException {
        record(d, name, text, type, frame, level, price);
        if (lasting)
            d.writeByte(-1);
        else
            WorldData.effect(d, HERO_ANIM, 0, 0, 0);
        d.writeBoolean(false);
        d.writeBoolean(false);
        d.writeBoolean(lasting);
        d.writeByte(lasting ? 3 : 0);
        d.writeByte(0);
        // mp is one byte, 255 at most.
        d.writeByte(mp);
        d.writeByte(0);
    }

    /** A passive (SceneDefinition): tag 1, name, text, learnable, type 0, frame 2, one MapEvent: mp every 40 ticks. */
    static void passive(DataOutputStream d, String name, String text, int learn, int mp) throws IOException {
        d.writeByte(1);
        d.writeUTF(name);
        d.writeUTF(text);
        d.writeByte(learn);
        d.writeByte(0);
        d.writeByte(2);
        d.writeByte(1);
        d.writeByte(2);
        d.writeShort(40);
        d.writeShort(mp);
    }

    /** Quest base data (Quest.loadData) after its TaskFactory type: rewards gold, exp, and an item when itemId >= 0. */
    static void quest(DataOutputStream d, int index, int type, String title, String text, boolean main, int gold,
            int exp, int itemId, int count) throws IOException {
        d.writeShort(type);
        d.writeShort(index);
        d.writeUTF(title);
        d.writeUTF(text);
        d.writeBoolean(main);
        // The reward count: gold (type 0) and exp (type 1), plus item (type 3, id and count) when
        // itemId >= 0. Quest 1 passes -1 for none.
        d.writeShort(itemId >= 0 ? 3 : 2);
        d.writeShort(0);
        d.writeInt(gold);
        d.writeShort(1);
        d.writeInt(exp);
        if (itemId >= 0) {
            d.writeShort(3);
            d.writeInt(itemId);
            d.writeInt(count);
        }
    }

    /**
     * A quest giver in the town: its talk script (hand in, remind, give, thank) and its mark
     * script. "任务n" is set to 1 once quest n is handed in, so it is not given again.
     */
    static void giver(String name, int[] cell, int quest, String talk, String mark, String[] done, String[] held,
            String[] ask, String[] after, byte[]... handIn) throws IOException {
        String counter = "任务" + quest;
        // 13 fixed events plus the hand-in ones. Every slot is filled, so used holds the whole
        // array.
        byte[][] events = new byte[13 + handIn.length][];
        int i = 0;
        // If met: thank, mark handed in, hand in, then run the extra hand-in events.
        events[i++] = WorldData.event(12, d -> { operand(d, 4, quest); d.writeShort(0); literal(d, 1); });
        events[i++] = say(name, done);
        // The counter is set before event 58, so the mark script, rerun on that quest change,
        // already sees the quest handed in and shows no "!".
        events[i++] = WorldData.event(16, d -> { d.writeUTF(counter); d.writeInt(1); });
        events[i++] = WorldData.event(58, d -> d.writeShort(quest));
        for (byte[] e : handIn)
            events[i++] = e;
        // Elseif held: remind.
        events[i++] = WorldData.event(13, d -> { operand(d, 3, quest); d.writeShort(0); literal(d, 1); });
        events[i++] = say(name, held);
        // Elseif never handed in: ask, then give.
        events[i++] = counterIf(13, counter, 0);
        events[i++] = say(name, ask);
        events[i++] = WorldData.event(25, d -> d.writeShort(quest));
        // Else: the after-words.
        events[i++] = WorldData.event(14, d -> { });
        events[i++] = say(name, after);
        events[i++] = WorldData.event(15, d -> { });
        // After the endif, the held quests are tested again.
        events[i++] = WorldData.event(23, d -> { });
        byte[][] used = new byte[i][];
        System.arraycopy(events, 0, used, 0, i);
        DataWriter.SCENES.add(talk, WorldData.scene(used));
        DataWriter.SCENES.add(mark, WorldData.scene(
                WorldData.event(12, d -> { operand(d, 4, quest); d.writeShort(0); literal(d, 1); }),
                WorldData.event(44, d -> { d.writeUTF(name); d.writeByte(2); }),
                // elseif (not held) and (not handed in)
                WorldData.event(13, d -> {
                    // Two terms joined by code 6: quest held == 0, and counter "任务n" (operand 1)
                    // == 0.
                    d.writeShort(2);
                    operand(d, 3, quest);
                    d.writeShort(0);
                    literal(d, 0);
                    d.writeShort(6);
                    d.writeShort(2);
                    d.writeShort(1);
                    d.writeUTF(counter);
                    d.writeShort(0);
                    literal(d, 0);
                }),
                WorldData.event(44, d -> { d.writeUTF(name); d.writeByte(1); }),
                WorldData.event(15, d -> { })));
        WorldData.townPerson(WorldData.NPC_ROLE, name, cell[0], cell[1], talk);
        // Slot 3 holds the mark script.
        WorldData.townEvent(WorldData.event(22, d -> { d.writeUTF(name); d.writeByte(3); d.writeUTF(mark); }));
    }

    /** A condition operand of type 3 (quest held) or 4 (quest held and met) on a quest id. */
    static void operand(DataOutputStream d, int type, int quest) throws IOException {
        d.writeShort(type);
        d.writeShort(quest);
    }

    /** A condition operand of type 0: a number. */
    static void literal(DataOutputStream d, int value) throws IOException {
        d.writeShort(0);
        d.writeInt(value);
    }

    /** Event 12 (if) or 13 (elseif) on "counter == value". */
    static byte[] counterIf(int type, String counter, int value) throws IOException {
        return WorldData.event(type, d -> {
            d.writeShort(1);
            d.writeUTF(counter);
            d.writeShort(0);
            literal(d, value);
        });
    }

    /** Event 8 (TalkEvent): the person speaks the lines, one page of two lines at a time. */
    static byte[] say(String speaker, String... lines) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : lines)
            text.append(line);
        return WorldData.event(8, d -> {
            d.writeUTF(speaker);
            // Lengths count UTF-16 units, and writeChars writes two bytes for each. Each line is a
            // (start, length) span of that text: "ab" and "cde" give (0,2) and (2,3).
            d.writeShort(text.length());
            d.writeChars(text.toString());
            d.writeShort(lines.length);
            int start = 0;
            for (String line : lines) {
                d.writeShort(start);
                d.writeShort(line.length());
                // White text.
                d.writeInt(0xffffff);
                d.writeBoolean(true);
                start += line.length();
            }
            d.writeByte(60);   // the portrait animation (ScriptData's)
            d.writeByte(0);
            d.writeBoolean(true);
        });
    }
}
