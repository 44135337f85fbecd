/*
 * Starts the game once to its title and shares that title screen across tests that run in name
 * order, so each test must leave the title in state 3, its menu. The helpers read the title's
 * private fields by reflection. state() returns the screen state: 3 menu, 4 load list, 5 sound, 6
 * help, 7 about, 8 game centre. open(item) moves the cursor with 54 and confirms with -5. The
 * tests also call the canvas's paint on an off-screen image, because in-process nothing repaints
 * on its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.util.JadProperties;

/** The title menu's items (load, sound, help, about, game centre) and the pause screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
    private static Screen title;
    /** The test draws frames itself: in-process, nothing paints the canvas. */
    private static Graphics screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startToTitle();
        title = Globals.screenManager.current;
        // The 240x320 off-screen image only gives paint a Graphics; what it draws is never read.
        screen = Image.createImage(240, 320).getGraphics();
    }

    private static int state() throws Exception {
        return ((Integer) Emulator.get(title, "screenState")).intValue();
    }

    /** Moves the title cursor to the item and opens it. */
    private static void open(int item) throws Exception {
        // The loop stops after seven presses, one lap of the seven items, so an index the menu
        // never reaches cannot loop forever.
        for (int i = 0; i < 7 && ((Integer) Emulator.get(title, "selectedIndex")).intValue() != item; i++) {
            Emulator.key(54);
        }
        Emulator.key(-5);
    }

    @Test
    public void a_loadListSaysNoSaveOnAnEmptySlot() throws Exception {
        open(1);
        assertEquals(4, state());
        // Slot 1 has no text, so confirming it must bring up the message dialog instead of
        // loading.
        assertEquals(null, Globals.game.saves.slotTexts[1]);
        Emulator.key(-5);
        Menu dialog = (Menu) Emulator.get(title, "currentDialog");
        assertTrue(dialog instanceof MessageDialog && dialog.visible);
        assertEquals("没有存档", new String(((MessageDialog) dialog).text));
        Emulator.key(-5);
        assertFalse(dialog.visible);
        Emulator.key(-7);
        assertEquals(3, state());
    }

    @Test
    public void b_volumeIsSavedAndReadBack() throws Exception {
        open(2);
        assertEquals(5, state());
        MidiPlayer midi = MidiPlayer.getInstance();
        // Volume starts at 3, so three presses of 52 bring it to 0, which also turns music off.
        // Two presses of 54 then raise it to 2 and turn music back on.
        assertEquals(3, midi.volume);
        Emulator.key(52);
        Emulator.key(52);
        Emulator.key(52);
        assertEquals(0, midi.volume);
        assertFalse(midi.enabled);
        Emulator.key(54);
        Emulator.key(54);
        assertTrue(midi.enabled);
        Emulator.key(-7);
        assertEquals(3, state());
        // Volume is set to 5 first, so reading 2 back proves the 2 came from the saved settings
        // and not from memory.
        midi.volume = 5;
        SaveSlotStore.loadSettings();
        assertEquals(2, midi.volume);
        assertEquals(1, Player.goldMultiplier);
        assertEquals(1, Player.expMultiplier);
    }

    @Test
    public void c_helpAndAboutScrollAndReturn() throws Exception {
        for (int item = 3; item <= 4; item++) {
            open(item);
            // Item 3 opens state 6 and item 4 opens state 7, so the state is the item plus 3.
            assertEquals(item + 3, state());
            int top = ((Integer) Emulator.get(title, "textY")).intValue();
            for (int i = 0; i < 10; i++) {
                Globals.canvas.paint(screen);
            }
            // Ten frames must scroll the text upwards, lowering textY. Help then leaves with -6
            // and about leaves with -7.
            assertTrue(((Integer) Emulator.get(title, "textY")).intValue() < top);
            Emulator.key(item == 3 ? -6 : -7);
            assertEquals(3, state());
        }
    }

    @Test
    public void d_pauseShowsAndAnyKeyResumes() throws Exception {
        ((com.fs.arpg.GameMidlet) Globals.midlet).pauseApp();
        // Pausing must mark the canvas paused and release the music player. The next paint then
        // shows the pause screen.
        assertTrue(Globals.canvas.paused);
        assertEquals(null, MidiPlayer.getInstance().player);
        Globals.canvas.paint(screen);
        assertTrue(Globals.canvas.pauseShown);
        Emulator.key(48);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return !Globals.canvas.paused;
            }
        }, 5000);
        // Resuming returns to the title menu, not to the game.
        assertEquals(3, state());
    }

    @Test
    public void e_gameCentreClosesAndRequestsTheUrl() throws Exception {
        // In-process there is no JAD: give the emulator the jar's manifest, as the launcher does.
        Field jad = Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        FileInputStream manifest = new FileInputStream("src/main/jad/MANIFEST.MF");
        ((JadProperties) jad.get(MIDletBridge.getMicroEmulator())).read(manifest);
        manifest.close();
        final Vector urls = new Vector();
        // The emulator reports the requested address through a message, and the listener collects
        // its text.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                urls.addElement(text);
            }
        });
        open(5);
        assertEquals(8, state());
        Emulator.key(-6);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                // Both must happen: the canvas stops running and at least one message arrives.
                return !Globals.canvas.running && urls.size() > 0;
            }
        }, 5000);
        assertTrue(((String) urls.elementAt(0)).endsWith("http://localhost:8080/"));
    }
}
