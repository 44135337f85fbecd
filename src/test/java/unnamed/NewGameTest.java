package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game: the town with the hero, a walk against a wall, the exit to the field and back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
    static Player hero;

    /** Title, then New game (item 0, FIRE); waits until the loading steps are over. */
    @BeforeClass
    public static void newGame() throws Exception {
        Emulator.newGame();
        hero = Globals.game.player;
    }

    /**
     * Walks with the key held until the named map is the current one; the hero then stands on row
     * cy, on column cx or (a step or two taken before the key is up) the next one.
     */
    static void walkUntil(int key, final String map, int cx, int cy) throws Exception {
        // Past the canvas's 200 ms repeat guard.
        Thread.sleep(210);
        Globals.canvas.keyPressed(key);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return map.equals(Globals.game.map.mapName);
            }
        }, 10000);
        Globals.canvas.keyReleased(key);
        // Lets the step or two taken after the release finish before the position is read.
        Thread.sleep(300);
        assertEquals(cy, hero.y / 16);
        assertTrue(Math.abs(hero.x / 16 - cx) <= 1);
    }

    @Test
    public void a_newGameReachesTheTownWithTheHeroPlaced() throws Exception {
        assertEquals("town.map", Globals.game.map.mapName);
        assertSame(hero, Globals.game.entities.find("文清扬"));
        // Cell (10,12) in pixels: x = 168 and y = 200, each a cell's middle.
        assertEquals(10 * 16 + 8, hero.x);
        assertEquals(12 * 16 + 8, hero.y);
    }

    @Test
    public void b_walkIntoAWallIsRefused() throws Exception {
        // Left along row 12 for longer than the way takes: the wall in column 0 stops the hero.
        Thread.sleep(210);
        Globals.canvas.keyPressed(-3);
        // 5 s is longer than the walk from column 10 to the wall.
        Thread.sleep(5000);
        Globals.canvas.keyReleased(-3);
        // Column 1's middle is 24, because column 0 is wall.
        assertEquals(16 + 8, hero.x);
        assertEquals(12 * 16 + 8, hero.y);
    }

    @Test
    public void c_exitCellSwitchesTheMap() throws Exception {
        // Right onto the town's exit (19,12): the field, the hero beside its exit (1,15).
        walkUntil(-4, "field.map", 3, 15);
        // Left onto the field's exit: the town again, the hero beside its exit.
        walkUntil(-3, "town.map", 17, 12);
    }
}
