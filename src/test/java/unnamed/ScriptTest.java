/*
 * Tests scene scripts and the events they are built from, all in one game that newGame starts
 * once. Each event type from EventFactory reads a sample payload, followed by a marker int that
 * must still be unread afterwards. talk1.dat runs under each value of its counter. The hero walks
 * to 老者 and plays the talk through twice. A delay and a dialog fire their own callbacks, and two
 * events that wait or search let the scene go on. The tests run in name order: b leaves 见过老者 at 0
 * and c starts from the hero's start cell, so neither may be moved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;



import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Scene scripts: the events EventFactory builds, a branch on a counter, and talking to a person. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {

    /**
     * Runs once before all tests, so every test shares the same game, hero and counters.
     */
    @BeforeClass
    public static void newGame() throws Exception {
        // The device and repainting are set up before the new game is started.
        Emulator.device();
        Emulator.paintOnRepaint();
        Emulator.newGame();
    }

    /** Per type that EventFactory names, a sample payload in the order that type's load reads it. */
    private static void payload(int type, DataOutputStream d) throws Exception {
        // Each case writes fields in the same order and widths as that type's load reads them;
        // types that read nothing share the empty case.
        switch (type) {
        case 2: case 6: case 11: case 27: case 39: case 56:
            d.writeUTF("a");
            break;
        case 3:
            d.writeUTF("a"); d.writeUTF("b"); d.writeByte(1);
            break;
        case 5:
            d.writeUTF("a"); d.writeShort(1); d.writeShort(2); d.writeBoolean(true);
            break;
        case 7:
            d.writeShort(1); d.writeUTF("a"); d.writeShort(1); d.writeShort(2);
            break;
        case 8:
            // The short 2 is followed by exactly two chars from writeChars, four bytes in all.
            d.writeUTF("a"); d.writeShort(2); d.writeChars("ab"); d.writeShort(1);
            d.writeShort(0); d.writeShort(2); d.writeInt(0xffffff); d.writeBoolean(true);
            d.writeByte(-1); d.writeByte(0); d.writeBoolean(true);
            break;
        case 9: case 33: case 57: case 59:
            d.writeBoolean(true);
            break;
        case 12: case 13:
            d.writeShort(1); d.writeUTF("a"); d.writeShort(0); d.writeShort(0); d.writeInt(1);
            break;
        case 14: case 15: case 23: case 29: case 54:
            break;
        case 16: case 17:
            d.writeUTF("a"); d.writeInt(1);
            break;
        case 20: case 31:
            d.writeUTF("a"); d.writeShort(1); d.writeShort(2);
            break;
        case 21:
            d.writeUTF("a"); d.writeByte(1); d.writeShort(1); d.writeShort(2);
            break;
        case 22:
            d.writeUTF("a"); d.writeByte(0); d.writeUTF("b");
            break;
        case 24:
            d.writeUTF("a"); d.writeUTF("b");
            break;
        case 25: case 35: case 42: case 58:
            d.writeShort(1);
            break;
        case 26: case 60:
            d.writeShort(1); d.writeShort(2);
            break;
        case 28:
            d.writeUTF("a"); d.writeByte(2); d.writeUTF("b"); d.writeUTF("c");
            break;
        case 30:
            d.writeBoolean(true); d.writeShort(1); d.writeByte(2); d.writeByte(1);
            break;
        case 32: case 52: case 61:
            d.writeByte(1);
            break;
        case 34: case 43:
            d.writeBoolean(true); d.writeShort(1); d.writeShort(2);
            break;
        case 37:
            d.writeBoolean(true); d.writeUTF("a");
            break;
        case 40:
            d.writeByte(1); d.writeShort(1); d.writeShort(0); d.writeShort(2); d.writeShort(3);
            break;
        case 47:
            d.writeShort(1); d.writeUTF("a"); d.writeUTF("b"); d.writeShort(1);
            break;
        case 44:
            d.writeUTF("a"); d.writeByte(1);
            break;
        case 49:
            d.writeUTF("a"); d.writeBoolean(true);
            break;
        case 50:
            d.writeShort(1); d.writeShort(2);
            break;
        case 55:
            d.writeByte(1); d.writeUTF("a"); d.writeByte(1); d.writeShort(0); d.writeShort(1); d.writeInt(2);
            d.writeShort(0);
            break;
        default:
            // Any type that EventFactory builds without a case here fails the test until a sample
            // payload is added.
            throw new AssertionError("no sample payload for type " + type);
        }
    }

    @Test
    public void a_eachEventTypeIsBuiltAndReadsItsOwnPayload() throws Exception {
        int built = 0;
        // Every byte value is tried; a null from create means no event exists for that type and it
        // is skipped.
        for (int type = 0; type < 256; type++) {
            Action action = EventFactory.create(type);
            if (action == null) {
                continue;
            }
            built++;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            payload(type, d);
            // Marker placed after the payload: if load reads too little, the readInt below sees
            // payload bytes, and if it reads too much, it takes marker bytes or hits EOFException.
            d.writeInt(0x7e7e7e7e);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
            action.load(in);
            // The built action must carry the type it was created for.
            assertEquals("type " + type, type, action.type);
            assertEquals("type " + type + " leaves the next record", 0x7e7e7e7e, in.readInt());
        }
        // 2..61 less the eleven types that nothing in the code explains (4, 18, 19, 36, 38, 41, 45, 46,
        // 48, 51, 53) and 10 (InvincibleAction is a monster AI step).
        assertEquals(48, built);
    }

    /**
     * The first line runs from index 0 for lineLengths[0] chars of the box's text.
     */
    private static String firstLine(SpeechBox speech) {
        return new String(speech.text, 0, speech.lineLengths[0]);
    }

    @Test
    public void b_theBranchRunsTheArmThatTheCounterPicks() throws Exception {
        // talk1.dat: if 见过老者 == 0 / elseif == 1 / else, each arm speaking first.
        String[] arms = {"年轻人，你可算来了。", "妖怪就在东边的山林，", "年轻人，想通了吗？"};
        // talk1.dat is opened and started afresh for each value, so every arm is read from a new
        // scene, not from one already advanced.
        for (int value = 0; value < 3; value++) {
            Globals.game.counters.set("见过老者", value);
            Scene scene = ResourceFactory.open("talk1.dat");
            scene.start();
            SpeechBox speech = (SpeechBox) Globals.game.scene.menu;
            assertEquals(arms[value], firstLine(speech));
            ((Callback) scene.current).handle(2, 0, null);
        }
        // Resets the counter to 0 so that c's first talk takes the 0 arm.
        Globals.game.counters.set("见过老者", 0);
    }

    /** Holds the key until the check holds (or 4 s pass). */

    private static SpeechBox speech() throws Exception {
        // Waits up to 5000 ms until a speech box is the scene's menu and has drawn at least one
        // line, so its text can be read.
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.menu instanceof SpeechBox && ((SpeechBox) Globals.game.scene.menu).drawnLine > 0;
            }
        }, 5000);
        return (SpeechBox) Globals.game.scene.menu;
    }

    @Test
    public void c_talkPlaysToItsEndAndFreesTheHero() throws Exception {
        // Final, so the anonymous checks below can read the hero's position.
        final Player hero = Globals.game.player;
        // From the start cell (10,12) left to column 6, then down until 老者 at (6,15) stops the hero.
        Emulator.hold(-3, new Emulator.Check() {
            public boolean done() {
                return hero.x <= 6 * 16 + 8;
            }
        });
        Emulator.hold(-2, new Emulator.Check() {
            public boolean done() {
                return hero.y >= 14 * 16 + 8;
            }
        });
        // Lets the hero come to rest against 老者 before 5 (key code 53) starts the talk.
        Thread.sleep(500);
        Emulator.key(53);
        SpeechBox speech = speech();
        assertEquals("老者:", new String(speech.prompt));
        assertEquals("年轻人，你可算来了。", firstLine(speech));
        // One press of 5 moves the box to its second line while the same box stays open; the press
        // after that leads to the choice menu.
        Emulator.key(53);
        Thread.sleep(300);
        assertEquals(2, speech.currentLine);
        assertTrue(Globals.game.scene.menu == speech);
        Emulator.key(53);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.menu instanceof ChoiceMenu;
            }
        }, 5000);
        // 5 accepts the first choice, and its arm speaks "好！果然是个热心人。".
        Emulator.key(53);
        assertEquals("好！果然是个热心人。", firstLine(speech()));
        Emulator.key(53);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.runningScript == null;
            }
        }, 5000);
        // The talk script itself sets the counter to 1; the hero is left without a target.
        assertEquals(1, Globals.game.counters.get("见过老者"));
        assertNull(hero.target);
        // Talking again follows the counter that the first talk set.
        Emulator.key(53);
        // With the counter now 1, the second talk opens on the middle arm's line.
        assertEquals("妖怪就在东边的山林，", firstLine(speech()));
        Emulator.key(53);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.runningScript == null;
            }
        }, 5000);
        // The hero walks on.
        final int x = hero.x;
        // Holding right must move the hero, which shows that the ended script no longer holds it
        // in place.
        Emulator.hold(-4, new Emulator.Check() {
            public boolean done() {
                return hero.x > x;
            }
        });
        assertTrue(hero.x > x);
        // Talking does not remove 老者 from the world.
        assertNotNull(Globals.game.entities.find("老者"));
    }

    /** A delay and a dialog that runs inside it each call their own callback. */
    @Test
    public void d_aDialogDuringADelayLeavesTheDelaysCallback() throws Exception {
        // Index 0 is set by the delay's callback and index 1 by the dialog's.
        final boolean[] fired = new boolean[2];
        Globals.game.scene.startDelay(new Callback() {
            public void handle(int event, int arg, Object data) {
                fired[0] = true;
            }
        }, 4000);
        Globals.game.scene.showText(new Callback() {
            public void handle(int event, int arg, Object data) {
                fired[1] = true;
            }
        }, new String[] {"a"}, new int[0][], 232, 1);
        // The dialog's callback has to fire first, while the 4000 ms delay is still running,
        // without triggering the delay's callback.
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return fired[1];
            }
        }, 10000);
        assertTrue(!fired[0]);
        // The delay then ends and fires its own callback within 10 s.
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return fired[0];
            }
        }, 10000);
    }

    /**
     * Builds the event, loads its payload and attaches a new Scene, so that execute works on that
     * scene and its paused flag can be checked.
     */
    private static Action event(int type, byte[] payload) throws Exception {
        Action action = EventFactory.create(type);
        action.load(new DataInputStream(new ByteArrayInputStream(payload)));
        action.scene = new Scene();
        return action;
    }

    /** Events that wait or search go on: a batch move with no entries, a free-tile warp with the hero walled in. */
    @Test
    public void e_anEmptyBatchAndAWalledInWarpLetTheSceneGoOn() throws Exception {
        // Two zero bytes are read as the leading short that the type 7 sample sets to 1, so this
        // batch has zero entries and load reads nothing more.
        Action batch = event(7, new byte[2]);
        batch.execute();
        // A batch with nothing to move must not leave its scene paused.
        assertTrue(!batch.scene.paused);

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // Type 5 payload in the order load reads it: the name 老者, two shorts of -1 and false.
        d.writeUTF("老者"); d.writeShort(-1); d.writeShort(-1); d.writeBoolean(false);
        final Action warp = event(5, b.toByteArray());
        Player hero = Globals.game.player;
        // Hero cell from pixels: with tileSize 16, x = 10 * 16 + 8 = 168 gives 168 / 16 = 10.
        int size = Globals.game.map.tileSize, x = hero.x / size, y = hero.y / size;
        // Cells are indexed [column][row]; each of the four neighbours is saved in kept, then set
        // to 1.
        byte[][] cells = Globals.game.map.pathGrid.cells;
        int[][] around = {{x, y - 1}, {x, y + 1}, {x - 1, y}, {x + 1, y}};
        byte[] kept = new byte[4];
        for (int i = 0; i < 4; i++) {
            kept[i] = cells[around[i][0]][around[i][1]];
            cells[around[i][0]][around[i][1]] = 1;
        }
        // execute runs on a daemon thread joined for at most 3000 ms, so a search that never
        // returns cannot hang the test run or keep the JVM alive.
        Thread run = new Thread() {
            public void run() {
                warp.execute();
            }
        };
        run.setDaemon(true);
        run.start();
        run.join(3000);
        // The neighbour cells are restored before the assertion, so the map is left as it was even
        // when the test fails.
        for (int i = 0; i < 4; i++)
            cells[around[i][0]][around[i][1]] = kept[i];
        // The warp must have returned within 3 s even with no free cell next to the hero.
        assertTrue(!run.isAlive());
    }
}
