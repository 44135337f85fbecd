import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The town people's talk scripts (scene files in DataWriter.SCENES, run from Monster slot 0 when
 * the hero faces a person and presses 5 or FIRE) and the script events they use. Written through
 * WorldData's API; DataWriter.main calls write() before WorldData.finish().
 *
 * 老者 (6,15), talk1.dat: the first talk speaks two pages, asks a two-way choice and answers each
 *   choice with its own speech (if/elseif/else/endif on the answer counter "老者问答"); it sets the
 *   counter "见过老者" (1 yes, 2 no), which the next talk tests; a pause, then the town music.
 * 武师 (16,9), talk2.dat: an effect, a shake, and once a level up; later a stat gain.
 * 货郎 (14,5), talk3.dat: once gives two potions, a sword (reward panel) and a mission item
 *   (counted and tested).
 * 书生 (12,3), talk4.dat: asks, then saves the game.
 * 车夫 (16,15), talk6.dat: asks, then rides to the field with the loading screen (27).
 * 戏子 (3,10), talk5.dat: plays an act with the items off: a stand-in comes, the actor's figure
 *   changes and back, the stand-in goes; a bow with the scene
 *   locked, a scrolling text, and the end of the script (29) before its last line.
 */
public class ScriptData {
    /** The talk portrait: the town person's figure. Portrait ids are one signed byte. */
    static final int ANIM_PORTRAIT = 60;

    /**
     * The portrait animation and the three speech-box images are registered before any talk uses
     * them. Each person's townPerson call appends to the town's entry script in call order. The
     * music event is appended after all of them.
     */
    public static void write() throws IOException {
        DataWriter.anim(ANIM_PORTRAIT, WorldData.IMG_NPC);
        DataWriter.image(232, 222, 5, 0xffa08040);   // speech box: the band above and below
        DataWriter.image(233, 9, 66, 0xff604020);    // speech box: the left and right edge
        DataWriter.image(234, 16, 16, 0xff604020);   // speech box: loaded with the other two

        elder();
        master();
        peddler();
        scholar();
        actor();
        carter();
        // Music started by a script: the town's tune on each entry to the town.
        WorldData.townEvent(WorldData.event(37, d -> { d.writeBoolean(false); d.writeUTF("main.mid"); }));
    }

    static void elder() throws IOException {
        String n = "老者";
        // Events 12, 13, 14 and 15 open if, elseif, else and endif. The answer test sits inside
        // the first branch of the 见过老者 test, so the first 15 closes the answer block and the last
        // 15 closes the outer one. The choice stores 0 for 我去看看 and 1 for 与我无关, the values the two
        // answer tests compare with. Reordering the options swaps the replies.
        DataWriter.SCENES.add("talk1.dat", WorldData.scene(
                counterIf(12, "见过老者", 0, 0),
                say(n, "年轻人，你可算来了。", "这里是青石镇，", "近来镇外不太平，", "山林里出了妖怪。"),
                choice("老者问答", "我去看看", "与我无关"),
                counterIf(12, "老者问答", 0, 0),
                say(n, "好！果然是个热心人。", "出口在镇子东边。"),
                setCounter("见过老者", 1),
                counterIf(13, "老者问答", 0, 1),
                say(n, "唉，那就不勉强你了，", "想通了再来找我。"),
                setCounter("见过老者", 2),
                WorldData.event(14, d -> { }),
                say(n, "……"),
                WorldData.event(15, d -> { }),
                WorldData.event(42, d -> d.writeShort(500)),
                counterIf(13, "见过老者", 0, 1),
                say(n, "妖怪就在东边的山林，", "多加小心。"),
                WorldData.event(14, d -> { }),
                say(n, "年轻人，想通了吗？"),
                setCounter("见过老者", 0),
                WorldData.event(15, d -> { }),
                WorldData.event(17, d -> { d.writeUTF("老者次数"); d.writeInt(1); })));
        // The name is both the spawn key and the name event 22 binds the talk to, so it must be
        // unique in the town.
        WorldData.townPerson(WorldData.NPC_ROLE, n, 6, 15, "talk1.dat");
    }

    static void master() throws IOException {
        String n = "武师";
        // The effect is placed at 16*16+8, 9*16+8 = (264, 152), the centre of cell (16,9). The
        // level up (35) sits inside the 武师 test and the counter is set to 1 right after it, so it
        // comes on one talk only. The stat gain in the else branch comes on every later talk.
        DataWriter.SCENES.add("talk2.dat", WorldData.scene(
                say(n, "看好了！"),
                // Event 40: the effect animation at the hero's feet, waited for.
                WorldData.event(40, d -> { d.writeByte(1); DataWriter.shorts(d, 1, 0, 16 * 16 + 8, 9 * 16 + 8); }),
                WorldData.event(52, d -> d.writeByte(3)),
                counterIf(12, "武师", 0, 0),
                WorldData.event(35, d -> d.writeShort(1)),
                setCounter("武师", 1),
                WorldData.event(14, d -> { }),
                // Event 43: attack (stat 2) up by 1.
                WorldData.event(43, d -> { d.writeBoolean(true); d.writeShort(2); d.writeShort(1); }),
                WorldData.event(15, d -> { })));
        WorldData.townPerson(WorldData.NPC_ROLE, n, 16, 9, "talk2.dat");
    }

    static void peddler() throws IOException {
        String n = "货郎";
        // The gifts sit in the else branch of the item test. Event 26 gives the mission item that
        // the test at the top counts, so once it is held, every later talk only speaks the
        // reminder.
        DataWriter.SCENES.add("talk3.dat", WorldData.scene(
                // Condition operand 6: the count of mission item 0 (信物) is at least 1.
                WorldData.event(12, d -> { d.writeShort(6); d.writeShort(0); d.writeByte(1); d.writeShort(0);
                        d.writeShort(0); d.writeInt(1); }),
                say(n, "信物可要收好。"),
                WorldData.event(14, d -> { }),
                say(n, "送你两瓶金疮药、", "一把铁剑和这件信物。"),
                WorldData.event(60, d -> DataWriter.shorts(d, 0, 2)),
                // Event 30: an iron sword (item 2), shown in the reward panel.
                WorldData.event(30, d -> { d.writeBoolean(true); d.writeShort(2); d.writeByte(1); d.writeByte(0); }),
                WorldData.event(26, d -> DataWriter.shorts(d, 0, 1)),
                WorldData.event(15, d -> { })));
        WorldData.townPerson(WorldData.NPC_ROLE, n, 14, 5, "talk3.dat");
    }

    static void scholar() throws IOException {
        String n = "书生";
        // Choice index 0 (记下) runs the save (54). There is no else, so 不必 goes straight to the
        // endif and the talk ends.
        DataWriter.SCENES.add("talk4.dat", WorldData.scene(
                say(n, "要把行程记下来吗？"),
                choice("书生问答", "记下", "不必"),
                counterIf(12, "书生问答", 0, 0),
                WorldData.event(54, d -> { }),
                WorldData.event(15, d -> { })));
        WorldData.townPerson(WorldData.NPC_ROLE, n, 12, 3, "talk4.dat");
    }

    /**
     * The stand-in's role: NPC_ROLE's town person, but its walk (act 1, the mode MovableEntity.moveTo
     * walks in) moves 2 px a frame. NPC_ROLE's people have no walk speed, and a zero speed means
     * MovableEntity.tick never steps the path (isMoving() is a nonzero speed), so a scripted walk
     * of theirs never arrives. Its standing mode (act 2) stays still, so it only walks when told.
     */
    static final String WALKER_ROLE = "walker.dat";

    static void actor() throws IOException {
        String n = "戏子";
        // Built the same way as NPC_ROLE's bytes, so the walker differs from it only in the act-1
        // effect.
        byte[] person = WorldData.role(false, WorldData.ANIM_NPC);
        // The role starts with short 1 and an empty name (4 bytes), then the act-1 animation.
        int walk = 4 + DataWriter.bytes(d -> WorldData.effect(d, WorldData.ANIM_NPC, 1, 0, 0)).length;
        // The header, then the act-1 effect again with speed 2 (two bytes longer), then the rest
        // of the person's role unchanged, so every later field keeps its value.
        DataWriter.ROLES.add(WALKER_ROLE, DataWriter.bytes(d -> {
            d.write(person, 0, 4);
            WorldData.effect(d, WorldData.ANIM_NPC, 1, 0, 2);
            d.write(person, walk, person.length - walk);
        }));
        DataWriter.SCENES.add("talk5.dat", WorldData.scene(
                // A stand-in joins the act (3, 5) and walks up the west wall from (1,17) to (1,14),
                // the script waiting for its arrival (7; out of the way of wherever the hero stands
                // to talk, since a blocked walk never arrives); the actor plays the effect animation
                // in place of its figure (20) and gets it back (39); the stand-in leaves (6).
                WorldData.event(3, d -> { d.writeUTF(WALKER_ROLE); d.writeUTF("替身"); d.writeByte(0); }),
                WorldData.warp("替身", 1, 17),
                WorldData.event(7, d -> { d.writeShort(1); d.writeUTF("替身"); DataWriter.shorts(d, 1 * 16 + 8, 14 * 16 + 8); }),
                WorldData.event(20, d -> { d.writeUTF(n); DataWriter.shorts(d, 1, 0); }),
                WorldData.event(39, d -> d.writeUTF(n)),
                WorldData.event(6, d -> d.writeUTF("替身")),
                WorldData.event(24, d -> { d.writeUTF(n); d.writeUTF(""); }),
                WorldData.event(49, d -> { d.writeUTF(n); d.writeBoolean(false); }),
                // The bow, with the scene locked (everyone else stands still).
                WorldData.event(9, d -> d.writeBoolean(true)),
                say(n, "献丑了。"),
                WorldData.event(9, d -> d.writeBoolean(false)),
                WorldData.event(55, d -> { d.writeByte(2); d.writeUTF("青石镇"); d.writeUTF("一出好戏"); d.writeByte(0);
                        d.writeShort(0); }),
                WorldData.event(23, d -> { }),
                WorldData.event(29, d -> { }),
                say(n, "这句不会说出来。")));
        WorldData.townPerson(WorldData.NPC_ROLE, n, 3, 10, "talk5.dat");
    }

    static void carter() throws IOException {
        String n = "车夫";
        // FIELD_SCENE is the field's entry script, which loads the field and stands the hero at
        // (3,15), beside its exit.
        DataWriter.SCENES.add("talk6.dat", WorldData.scene(
                say(n, "要去镇外的山林吗？"),
                choice("车夫问答", "去", "不去"),
                counterIf(12, "车夫问答", 0, 0),
                // Event 27: the ride, with the loading screen, to the field's entry script.
                WorldData.event(27, d -> d.writeUTF(WorldData.FIELD_SCENE)),
                WorldData.event(15, d -> { })));
        WorldData.townPerson(WorldData.NPC_ROLE, n, 16, 15, "talk6.dat");
    }

    // ---------------------------------------------------------------- event builders

    /** Event 8 (TalkEvent): the speaker, the portrait, and each line as a segment that ends its row; two rows a page. */
    static byte[] say(String speaker, String... lines) throws IOException {
        // The lines are joined into one text, and each segment holds its line's start and length
        // in chars. For example, "ab" and "cde" give the text "abcde" and the segments (0,2) and
        // (2,3).
        StringBuilder text = new StringBuilder();
        List<int[]> segments = new ArrayList<>();
        for (String line : lines) {
            segments.add(new int[] {text.length(), line.length()});
            text.append(line);
        }
        return WorldData.event(8, d -> {
            d.writeUTF(speaker);
            // The length is in chars, to match writeChars, which writes two bytes per char.
            d.writeShort(text.length());
            d.writeChars(text.toString());
            d.writeShort(segments.size());
            for (int[] s : segments) {
                d.writeShort(s[0]);
                d.writeShort(s[1]);
                d.writeInt(0xffffff);
                d.writeBoolean(true);
            }
            // Written as one byte, so ANIM_PORTRAIT must stay within -128..127 or it wraps.
            d.writeByte(ANIM_PORTRAIT);
            d.writeByte(0);
            d.writeBoolean(true);
        });
    }

    /** Event 28 (ChoiceEvent): the options; the chosen index goes into the counter. */
    static byte[] choice(String counter, String... options) throws IOException {
        return WorldData.event(28, d -> {
            d.writeUTF(counter);
            // The count is one byte, so more than 255 options would wrap. The index stored in the
            // counter follows the order of options.
            d.writeByte(options.length);
            for (String o : options)
                d.writeUTF(o);
        });
    }

    /** Event 16 (SetCounterEvent): sets the counter. */
    static byte[] setCounter(String counter, int value) throws IOException {
        return WorldData.event(16, d -> { d.writeUTF(counter); d.writeInt(value); });
    }

    /** Event 12 (if) or 13 (elseif) on "counter op value": operand 1 (a counter), op, operand 0 (a number). */
    static byte[] counterIf(int type, String counter, int op, int value) throws IOException {
        // Operand kind 1 reads the counter by name. The compared number is written as a full int.
        return WorldData.event(type, d -> {
            d.writeShort(1);
            d.writeUTF(counter);
            d.writeShort(op);
            d.writeShort(0);
            d.writeInt(value);
        });
    }
}
