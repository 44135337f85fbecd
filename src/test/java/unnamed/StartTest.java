/*
 * Starts the game from its midlet on a fresh emulated device and drives the start sequence with
 * key codes. It waits for the music question, answers it with -6, and waits for the title's
 * screenState 3. It then checks that the title cursor wraps across seven items and that confirming
 * item 6 stops the canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: splash, the music question, the title's loading, the seven-item menu, exit. */
public class StartTest {
    @Test
    public void startsToTheTitleMenuAndExits() throws Exception {
        Emulator.device();
        // The later waits poll Globals, so this call must set up the screen manager and canvas
        // that they read.
        new com.fs.arpg.GameMidlet().startApp();
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.screenManager != null && Globals.screenManager.current instanceof MusicOptionScreen;
            }
        }, 20000);
        Emulator.key(-6);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() throws Exception {
                return Globals.screenManager.current instanceof MenuScreen
                        && ((Integer) Emulator.get(Globals.screenManager.current, "screenState")).intValue() == 3;
            }
        }, 20000);
        // The -6 answer left music on.
        assertTrue(MidiPlayer.getInstance().enabled);
        Screen title = Globals.screenManager.current;
        Emulator.key(-3);
        // One -3 press lands on the last item, 6, so the cursor wraps past the first item.
        assertEquals(6, Emulator.get(title, "selectedIndex"));
        Emulator.key(54);
        Emulator.key(-4);
        assertEquals(1, Emulator.get(title, "selectedIndex"));
        // Two presses of 52 from item 1 come back to 6, so 52 steps backwards and wraps.
        Emulator.key(52);
        Emulator.key(52);
        assertEquals(6, Emulator.get(title, "selectedIndex"));
        Emulator.key(-5);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return !Globals.canvas.running;
            }
        }, 5000);
        assertFalse(Globals.canvas.running);
    }
}
