import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The world: the town (where a new game starts) and the field, joined by an exit cell on each,
 * and the scripts that build them. Written through DataWriter's archives.
 *
 * API for the other areas' tools/<Area>Data.java (call it from your write(), any time before
 * DataWriter writes the archives; WorldData.finish() assembles the map scripts at the end):
 *   WorldData.townPerson(roleFile, name, cellX, cellY, talkScript)  a person standing in the town
 *       (a Monster read from roleFile, e.g. WorldData.NPC_ROLE or your own role written with
 *       WorldData.role(...)); talkScript = a scene file in DataWriter.SCENES run when the hero
 *       talks to it (Monster slot 0), or null.
 *   WorldData.fieldMonster(roleFile, name, cellX, cellY, level)  a monster in the field.
 *   WorldData.townEvent(bytes) / fieldEvent(bytes)  any further script event (u8 type + payload,
 *       e.g. WorldData.event(22, d -> ...)) appended to the map's entry script after the people.
 *   WorldData.role(interactive, animId)  bytes of a Monster role file (Monster.loadFromFile
 *       format): interactive true = a hostile that fights, false = a person that blocks and talks.
 *   Names must be unique per map (EntityManager keys); the hero is "文清扬" (HERO, named by MenuScreen; its role file is role1.dat).
 * Maps: TOWN_SCENE "scene2.dat" (map index 2, map TOWN_MAP), FIELD_SCENE "scene3.dat" (map index 3,
 * map FIELD_MAP); a new game's scene0.dat enters the town. The entry script runs on every entry to the map (new game and each return), so
 * one-time things there must be guarded by a counter. Cells are 16 px; a figure stands at the
 * cell's centre (x = cx*16+8, y = cy*16+8).
 * Town: 20 x 24 cells, walls all round, a house (blocked) at x 4..8, y 4..6, the exit at (19,12)
 * (to the field), the hero starts at (10,12), the person "村民" stands at (10,8).
 *   Free cells for more people: (3,10) (6,15) (14,5) (14,18) (3,20) (16,9) (8,19) (12,3)
 *   (grep townPerson in tools/ for the ones already taken). Keep row 12 free: NewGameTest walks
 *   it from the start to the wall and to the exit. The exits run exit0.dat / exit1.dat: event 2
 *   (switch map), then event 5 stands the hero beside the other map's exit.
 * Field: 30 x 30 cells, walls all round, a rock (blocked) at x 12..14, y 12..14, the exit at
 *   (1,15) (to the town). Free cells for monsters: (8,5) (20,6) (24,20) (10,24) (18,18) (25,10).
 */
public class WorldData {
    public static final String TOWN_SCENE = "scene2.dat", FIELD_SCENE = "scene3.dat";
    public static final String TOWN_MAP = "town.map", FIELD_MAP = "field.map";
    public static final String HERO = "文清扬", NPC_ROLE = "npc1.dat";
    public static final int TOWN_W = 20, TOWN_H = 24, FIELD_W = 30, FIELD_H = 30;
    public static final int[] TOWN_EXIT = {19, 12}, FIELD_EXIT = {1, 15}, TOWN_START = {10, 12};
    /** Tile images (16 px cells): town ground, walls, field ground; figures: person, monster. */
    static final int IMG_TOWN = 600, IMG_WALL = 601, IMG_FIELD = 602, IMG_NPC = 603, IMG_MONSTER = 604;
    public static final int ANIM_NPC = 600, ANIM_MONSTER = 601;

    /**
     * These are filled by the areas' townPerson, fieldMonster, townEvent and fieldEvent calls.
     * finish() copies them into the entry scripts once, so anything added after finish() is not
     * written.
     */
    static final List<byte[]> TOWN_EVENTS = new ArrayList<>(), FIELD_EVENTS = new ArrayList<>();

    public static void write() throws IOException {
        DataWriter.image(IMG_TOWN, 16, 16, 0xff807060);
        DataWriter.image(IMG_WALL, 16, 16, 0xff403020);
        DataWriter.image(IMG_FIELD, 16, 16, 0xff407030);
        DataWriter.image(IMG_NPC, 16, 24, 0xffd0b040);
        DataWriter.image(IMG_MONSTER, 16, 24, 0xffc03030);
        DataWriter.anim(ANIM_NPC, IMG_NPC);
        DataWriter.anim(ANIM_MONSTER, IMG_MONSTER);
        // GameScene.clearLevel frees animations 22..25 on every map change: they must exist.
        for (int id = 22; id <= 25; id++)
            DataWriter.anim(id, 500);

        // walls() opens the exit after drawing the ring, so the exit must lie on the border to
        // make a gap. The house covers x 4..8 and y 4..6 inclusive: 5 × 3 = 15 cells.
        boolean[][] town = walls(TOWN_W, TOWN_H, TOWN_EXIT);
        block(town, 4, 4, 8, 6);
        DataWriter.MAPS.add(TOWN_MAP, map(town, IMG_TOWN));
        boolean[][] field = walls(FIELD_W, FIELD_H, FIELD_EXIT);
        block(field, 12, 12, 14, 14);
        DataWriter.MAPS.add(FIELD_MAP, map(field, IMG_FIELD));

        DataWriter.ROLES.add("role1.dat", hero());
        DataWriter.ROLES.add(NPC_ROLE, role(false, ANIM_NPC));
        townPerson(NPC_ROLE, "村民", 10, 8, null);
        // Exit scripts: switch the map, then stand the hero beside the other map's exit.
        DataWriter.SCENES.add("exit0.dat", scene(event(2, d -> d.writeUTF(FIELD_SCENE)),
                warp(HERO, FIELD_EXIT[0] + 2, FIELD_EXIT[1])));
        // The hero lands at (17,12), two cells inside the town exit on row 12, and exit0 lands it
        // at (3,15) in the field. Either way it arrives off the exit cell that would send it back.
        DataWriter.SCENES.add("exit1.dat", scene(event(2, d -> d.writeUTF(TOWN_SCENE)),
                warp(HERO, TOWN_EXIT[0] - 2, TOWN_EXIT[1])));
    }

    /** Writes the two entry scripts with everything the areas added; DataWriter calls it last. */
    public static void finish() throws IOException {
        List<byte[]> town = new ArrayList<>();
        // Event 11 loads the map before anything is placed on it. The areas' events come last,
        // after the hero's warp and the exit cell.
        town.add(event(11, d -> d.writeUTF(TOWN_MAP)));
        town.add(warp(HERO, TOWN_START[0], TOWN_START[1]));
        town.add(exitCell("exit0.dat", TOWN_EXIT));
        town.addAll(TOWN_EVENTS);
        DataWriter.SCENES.add(TOWN_SCENE, scene(town.toArray(new byte[0][])));
        List<byte[]> field = new ArrayList<>();
        field.add(event(11, d -> d.writeUTF(FIELD_MAP)));
        field.add(warp(HERO, FIELD_EXIT[0] + 2, FIELD_EXIT[1]));
        field.add(exitCell("exit1.dat", FIELD_EXIT));
        field.addAll(FIELD_EVENTS);
        DataWriter.SCENES.add(FIELD_SCENE, scene(field.toArray(new byte[0][])));
        // A new game runs scene0.dat, which only enters the town: maps 0 and 1 are not on the map
        // tab's board, 2 and 3 are.
        DataWriter.SCENES.add("scene0.dat", scene(event(2, d -> d.writeUTF(TOWN_SCENE))));
    }

    public static void townPerson(String roleFile, String name, int cx, int cy, String talkScript)
            throws IOException {
        // The spawn comes before the talk binding because event 22 finds the person by name.
        place(TOWN_EVENTS, roleFile, name, cx, cy, 0);
        if (talkScript != null)
            TOWN_EVENTS.add(event(22, d -> { d.writeUTF(name); d.writeByte(0); d.writeUTF(talkScript); }));
    }

    public static void fieldMonster(String roleFile, String name, int cx, int cy, int level) throws IOException {
        place(FIELD_EVENTS, roleFile, name, cx, cy, level);
    }

    public static void townEvent(byte[] event) {
        TOWN_EVENTS.add(event);
    }

    public static void fieldEvent(byte[] event) {
        FIELD_EVENTS.add(event);
    }

    /**
     * level is written as one byte, so values above 255 wrap. Town people always get 0.
     */
    static void place(List<byte[]> events, String roleFile, String name, int cx, int cy, int level)
            throws IOException {
        // Event 3 (SpawnMonsterAction): a Monster from roleFile named name; event 5 puts it on the cell.
        events.add(event(3, d -> { d.writeUTF(roleFile); d.writeUTF(name); d.writeByte(level); }));
        events.add(warp(name, cx, cy));
    }

    /** Event 5 (WarpTrigger): stands the named entity at the centre of cell (cx, cy). */
    public static byte[] warp(String name, int cx, int cy) throws IOException {
        // Centre of the cell, for example (10,12) → (168, 200). Coordinates are shorts.
        return event(5, d -> { d.writeUTF(name); d.writeShort(cx * 16 + 8); d.writeShort(cy * 16 + 8); d.writeBoolean(true); });
    }

    /** Event 21 (CellScriptAction): the cell runs script when the hero steps on it. */
    static byte[] exitCell(String script, int[] cell) throws IOException {
        // Unlike warp, the cell is given by its top-left corner: (19,12) → (304, 192).
        return event(21, d -> { d.writeUTF(script); d.writeByte(1); d.writeShort(cell[0] * 16); d.writeShort(cell[1] * 16); });
    }

    /** One script event: u8 type, then its payload (the event class's load). */
    public static byte[] event(int type, DataWriter.Body body) throws IOException {
        // The payload is built first so that the type byte can precede it. The type is one byte,
        // so it must be 0..255.
        byte[] payload = DataWriter.bytes(body);
        return DataWriter.bytes(d -> { d.writeByte(type); d.write(payload); });
    }

    /** A scene script (Scene.loadScene): short count, then the events. */
    public static byte[] scene(byte[]... events) throws IOException {
        return DataWriter.bytes(d -> {
            // The event count is a short, written ahead of the events.
            d.writeShort(events.length);
            for (byte[] e : events)
                d.write(e);
        });
    }

    /**
     * The hero's role file (Player.load): kind, stats, then four stances of eleven actions
     * (animation 21, the hero's figure). Action n has priority n, which Player reads as the
     * action's kind: 0 attack, 1 walk, 2 stand, 4/5 hit, 8 stand and 9 walk outside peace; the
     * walks move 4 px a frame. The skills (QuestsData.skills), no texts.
     */
    static byte[] hero() throws IOException {
        return DataWriter.bytes(d -> {
            d.writeShort(0);
            // The hero starts full: level 1 has 600 hp and 120 mp (Player.recalcStats).
            int[][] stats = {{0, 600}, {1, 5}, {2, 20}, {3, 120}, {5, 5}, {6, 10}, {7, 5}};
            d.writeShort(stats.length);
            for (int[] st : stats)
                DataWriter.shorts(d, st[0], st[1]);
            // Four stances: keys 0, * and # pick 0-2; the last (3) is 金身's, for a while (QuestsData).
            d.writeByte(4);
            // 4 stances × 11 actions = 44 effects. Only actions 1 and 9, the walks, get speed 4.
            for (int stage = 0; stage < 4; stage++) {
                d.writeByte(11);
                for (int action = 0; action < 11; action++)
                    effect(d, 21, action, action, action == 1 || action == 9 ? 4 : 0);
            }
            d.writeBoolean(false);
            QuestsData.skills(d);
            d.writeByte(0);
        });
    }

    /** A TileData effect: priority, a speed (0: none), and in each of the four directions one frame. */
    public static void effect(DataOutputStream d, int anim, int act, int priority, int speed) throws IOException {
        // The layout is byte 0, the priority, a flag, the speed twice if set, then four frames of
        // 5 bytes each. That is 23 bytes without a speed and 25 with one. ScriptData.actor's
        // offset arithmetic depends on this size.
        d.writeByte(0);
        d.writeByte(priority);
        d.writeBoolean(speed != 0);
        if (speed != 0)
            d.write(new byte[] {(byte) speed, (byte) speed});
        for (int dir = 0; dir < 4; dir++) {
            d.writeByte(1);
            d.writeShort(anim);
            d.writeShort(act);
        }
    }

    /**
     * A Monster role file: kind 1, a name, five animations (idle, chase, attack, flee, death: the
     * figure's acts 1, 2, 0, 3, 4 of animId; a hostile's walks move 2 px a frame, a person does not walk), loot, level, zone, flags, no spawns, no waves, hp.
     */
    public static byte[] role(boolean interactive, int animId) throws IOException {
        return DataWriter.bytes(d -> {
            // Short 1 and the empty name take 4 bytes, so the act-1 effect starts at offset 4,
            // where ScriptData.actor splices in its walker.
            d.writeShort(1);
            d.writeUTF("");
            for (int act : new int[] {1, 2, 0, 3, 4})
                effect(d, animId, act, 0, interactive && (act == 1 || act == 2) ? 2 : 0);
            d.writeShort(10);
            d.writeByte(0);
            d.writeShort(0);
            d.writeByte(0);
            d.writeShort(0);
            d.writeByte(1);
            d.writeByte(0);
            d.writeBoolean(false);
            d.writeBoolean(false);
            // These two flags are always opposite: a hostile sets the first, a person the second.
            d.writeBoolean(interactive);
            d.writeBoolean(!interactive);
            d.writeBoolean(false);
            d.writeShort(0);
            d.writeShort(0);
            d.writeShort(1);
            DataWriter.shorts(d, 0, 100);
        });
    }

    /** Walls all round the map except at the exit cell. */
    static boolean[][] walls(int w, int h, int[] exit) {
        boolean[][] b = new boolean[w][h];
        for (int x = 0; x < w; x++)
            b[x][0] = b[x][h - 1] = true;
        for (int y = 0; y < h; y++)
            b[0][y] = b[w - 1][y] = true;
        b[exit[0]][exit[1]] = false;
        return b;
    }

    static void block(boolean[][] b, int x0, int y0, int x1, int y1) {
        // Both bounds are inclusive.
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                b[x][y] = true;
    }

    /**
     * A map file (Grid.loadMap): UTF name, u8 tile size, u8 width, u8 height; the ground layer
     * (image, then per cell x-major: column, row, transform) with every cell tile (0,0); the
     * upper layer (the wall image) on blocked cells, 255 elsewhere; no objects; the blocked cells.
     */
    static byte[] map(boolean[][] blocked, int groundImage) throws IOException {
        // blocked is indexed [x][y]. w and h are written as single bytes, so a map wider or taller
        // than 255 cells wraps. blocked needs at least one column.
        int w = blocked.length, h = blocked[0].length;
        return DataWriter.bytes(d -> {
            d.writeUTF("");
            d.writeByte(16);
            d.writeByte(w);
            d.writeByte(h);
            d.writeShort(groundImage);
            for (int x = 0; x < w; x++)
                for (int y = 0; y < h; y++)
                    d.write(new byte[] {0, 0, 0});
            d.writeShort(IMG_WALL);
            // n counts the blocked cells while the upper layer is written, because the count is
            // needed before the list. For the town that is 84 border cells, less the exit, plus 15
            // house cells: 98.
            int n = 0;
            for (int x = 0; x < w; x++)
                for (int y = 0; y < h; y++) {
                    // A blocked cell shows tile (0,0) of the wall image. 255 marks a cell with no
                    // upper tile.
                    int v = blocked[x][y] ? 0 : 255;
                    d.write(new byte[] {(byte) v, (byte) v, 0});
                    if (blocked[x][y])
                        n++;
                }
            d.writeShort(0);
            d.writeShort(n);
            for (int x = 0; x < w; x++)
                for (int y = 0; y < h; y++)
                    if (blocked[x][y])
                        d.write(new byte[] {(byte) x, (byte) y, 1});
        });
    }
}
