package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving in the system tab, returning to the title, and loading the slot from the title's list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {
    private static void waitInGame() throws Exception {
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.screenManager.current instanceof GameScene && !((GameScene) Globals.screenManager.current).initializing;
            }
        }, 20000);
    }

    /** Opens the system menu in play and enters its system tab (tab 6, left of tab 0). */
    private static SystemPanel openSystemTab() throws Exception {
        Emulator.key(-6);
        // Left from tab 0 wraps round to tab 6.
        Emulator.key(-3);
        Emulator.key(-5);
        SystemMenu menu = Globals.game.scene.console.systemMenu;
        assertEquals(6, menu.selectedIndex);
        assertTrue(menu.active);
        return (SystemPanel) ((Object[]) Emulator.get(menu, "panels"))[6];
    }

    private static String text(Menu dialog) {
        return new String(((MessageDialog) dialog).text);
    }

    /** Kills a monster as a fatal hit does, and waits until it has left the world. */
    private static void kill(String name) throws Exception {
        final Monster monster = (Monster) Globals.game.entities.find(name);
        // Dead first, then event 7, in the order a fatal hit does it.
        monster.dead = true;
        monster.onEvent(7);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.entities.find(monster.name) == null;
            }
        }, 5000);
    }

    /** Saves to slot 1 in the system tab and answers the message; returns the message. */
    private static String saveToSlot1() throws Exception {
        SystemPanel system = openSystemTab();
        Emulator.key(-5);
        final SystemPanel.SaveScreen save = (SystemPanel.SaveScreen) Emulator.get(system, "subScreen");
        // Up to slot 1, then 5 saves there.
        Emulator.key(-1);
        Emulator.key(-5);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return save.dialog instanceof MessageDialog;
            }
        }, 5000);
        String message = text(save.dialog);
        // 5 closes the message and the right soft key leaves the save list.
        Emulator.key(-5);
        Emulator.key(-7);
        return message;
    }

    /** In the system tab: the last row, "返回主菜单", confirmed; waits for the title menu. */
    private static void returnToTitle() throws Exception {
        // Four downs from the first row reach the last row, 返回主菜单.
        for (int i = 0; i < 4; i++) {
            Emulator.key(-2);
        }
        // One 5 picks the row and one confirms it.
        Emulator.key(-5);
        Emulator.key(-5);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() throws Exception {
                return Globals.screenManager.current instanceof MenuScreen
                        && ((Integer) Emulator.get(Globals.screenManager.current, "screenState")).intValue() == 3;
            }
        }, 20000);
    }

    @Test
    public void a_saveInTheFieldThenLoadFromTheTitleGivesBackTheGame() throws Exception {
        Emulator.startToTitle();
        Emulator.key(-5);
        waitInGame();
        // The hunter's quest handed in: the field's boss comes out.
        Globals.game.counters.set("任务1", 1);
        Thread.sleep(210);
        Globals.canvas.keyPressed(-4);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return "field.map".equals(Globals.game.map.mapName);
            }
        }, 10000);
        Globals.canvas.keyReleased(-4);
        Thread.sleep(500);
        // The field's boss is there: no save.
        assertEquals("当前无法存盘", saveToSlot1());
        // Two right soft keys leave the tab and then the system menu.
        Emulator.key(-7);
        Emulator.key(-7);
        // Both are killed before saving, so the save must record them as dead.
        kill("山大王");
        kill("狼");
        Player hero = Globals.game.player;
        // Item 5 and quest 0 are added so the save holds things a new game lacks. Test c checks
        // that item 5 is gone again.
        hero.bag.addItem(5, 3);
        hero.quests.addElement(Globals.missions.findQuest(0));
        int gold = hero.gold, items = hero.bag.countItem(5), x = hero.x, y = hero.y;
        int bossX = Globals.game.counters.get("BOSSX");
        assertTrue(gold > 0 && bossX > 0);
        assertEquals("保存成功", saveToSlot1());
        returnToTitle();
        // The slot's text gives the saved level and the map's place name.
        assertEquals("等级:" + hero.level + " 地点:野外", Globals.game.saves.slotTexts[1]);

        // From the title: right, then three 5s to reach slot 1 and load it.
        Emulator.key(-4);
        Emulator.key(-5);
        Emulator.key(-5);
        Emulator.key(-5);
        waitInGame();
        Player loaded = Globals.game.player;
        // Loading builds a new Player and does not reuse the saved one.
        assertTrue(loaded != hero);
        assertSame(loaded, Globals.game.entities.find("文清扬"));
        assertEquals("field.map", Globals.game.map.mapName);
        assertEquals(3, Globals.game.scene.mapIndex);
        assertEquals(x, loaded.x);
        assertEquals(y, loaded.y);
        assertEquals(gold, loaded.gold);
        assertEquals(items, loaded.bag.countItem(5));
        assertEquals(1, loaded.quests.size());
        assertEquals(0, ((Quest) loaded.quests.elementAt(0)).index);
        assertEquals(bossX, Globals.game.counters.get("BOSSX"));
        // The dead stay dead; the others are back.
        assertNull(Globals.game.entities.find("山大王"));
        assertNull(Globals.game.entities.find("狼"));
        assertNotNull(Globals.game.entities.find("恶狼"));
        assertNull(Globals.game.scene.spriteBank[0]);
    }

    @Test
    public void b_anEmptySlotCannotBeLoadedInPlay() throws Exception {
        // Slot 2 is never saved in this class.
        assertNull(Globals.game.saves.slotTexts[2]);
        SystemPanel system = openSystemTab();
        Emulator.key(-2);
        Emulator.key(-5);
        SystemPanel.LoadScreen load = (SystemPanel.LoadScreen) Emulator.get(system, "subScreen");
        Emulator.key(-2);
        Emulator.key(-5);
        assertNotNull(load.dialog);
        assertEquals("没有存档", text(load.dialog));
        assertTrue(Globals.screenManager.current == Globals.game.scene);
    }

    @Test
    public void c_aNewGameAfterReturningToTheTitleStartsAfresh() throws Exception {
        // Order matters: c starts where b left off, with the load message still open.
        Player old = Globals.game.player;
        // From b's message in the load list: close it, leave the list, and return to the title.
        Emulator.key(-5);
        Emulator.key(-7);
        returnToTitle();
        Emulator.key(-5);
        waitInGame();
        assertTrue(Globals.game.player != old);
        assertSame(Globals.game.player, Globals.game.entities.find("文清扬"));
        assertEquals("town.map", Globals.game.map.mapName);
        assertEquals(0, Globals.game.player.bag.countItem(5));
    }

    /** A bag record cut off in its counts loads only the items whose count was read. */
    @Test
    public void d_aBagCutShortKeepsItemsAndCountsTogether() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // Only four shorts are written, so the stream runs out before the record's counts are all
        // read.
        out.writeShort(100);
        out.writeShort(1);
        out.writeShort(30);
        out.writeShort(1);
        Inventory2 bag = new Inventory2();
        bag.load(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        // Item 30 is not kept without its count.
        assertEquals(0, bag.countItem(30));
    }
}
