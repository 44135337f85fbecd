package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Quests from a new game with the shipped data: 村长's herb quest (taken, met when the herb is
 * held, handed in) and 猎户's wolf quest (its kills counted).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestTest {
    static Player hero;

    @BeforeClass
    public static void newGame() throws Exception {
        Emulator.device();
        // Sprites get their hit boxes only when painted, and talking and walking depend on them.
        Emulator.paintOnRepaint();
        Emulator.newGame();
        hero = Globals.game.player;
    }

    /** Holds the key until the check holds (or 10 s pass), then lets the hero come to rest. */
    static void hold(int key, Emulator.Check check) throws Exception {
        Thread.sleep(210);
        Globals.canvas.keyPressed(key);
        long end = System.currentTimeMillis() + 10000;
        while (!check.done() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        Globals.canvas.keyReleased(key);
        // 400 ms lets the hero come to rest after the release.
        Thread.sleep(400);
    }

    static Emulator.Check on(final String map) {
        return new Emulator.Check() {
            public boolean done() {
                // A map counts as reached only once the scene has also finished initializing.
                return map.equals(Globals.game.map.mapName) && !Globals.game.scene.initializing;
            }
        };
    }

    static Emulator.Check x(final int cx, final boolean left) {
        return new Emulator.Check() {
            public boolean done() {
                // Compares against the middle of column cx, 16 px cells.
                return left ? hero.x <= cx * 16 + 8 : hero.x >= cx * 16 + 8;
            }
        };
    }

    static Emulator.Check y(final int cy, final boolean up) {
        return new Emulator.Check() {
            public boolean done() {
                return up ? hero.y <= cy * 16 + 8 : hero.y >= cy * 16 + 8;
            }
        };
    }

    static Emulator.Check facing(final int direction) {
        return new Emulator.Check() {
            public boolean done() {
                return hero.direction == direction;
            }
        };
    }

    /** Talks to the person ahead, pressing 5 through its speech and boxes until the talk script has ended. */
    static void talk() throws Exception {
        Emulator.key(53);
        // Up to 60 rounds of 200 ms, about 12 s. Any open menu gets 5. The talk ends on the first
        // round with no menu and no script, but not before round 3, so the script has time to
        // start.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(200);
            if (Globals.game.scene.menu != null)
                Emulator.key(53);
            else if (i >= 3 && Globals.game.scene.runningScript == null)
                return;
        }
    }

    static Quest held(int index) {
        for (int i = 0; i < hero.quests.size(); i++)
            if (((Quest) hero.quests.elementAt(i)).index == index)
                return (Quest) hero.quests.elementAt(i);
        return null;
    }

    @Test
    public void a_aCollectQuestIsMetWhenTheItemIsHeld() throws Exception {
        Entity chief = Globals.game.entities.find("村长");
        assertTrue("! over the giver", chief.mediumHit);
        // The hero starts facing 村长, on the cell below.
        talk();
        Quest quest = held(0);
        assertTrue(quest instanceof CollectItemTask);
        assertFalse(chief.mediumHit);
        assertEquals("获得物品灵芝(0/1)", quest.getSteps()[0]);
        // The field, through the town's exit at (19,12); the herb grows at (6,15), right along row 15.
        hold(-4, on("field.map"));
        // The quest is not met until the herb is held.
        assertFalse(quest.active);
        // Right to column 5, beside the herb in column 6.
        hold(-4, x(5, false));
        talk();
        assertEquals(null, Globals.game.entities.find("灵芝"));
        assertTrue(quest.active);
        assertEquals("获得物品灵芝(1/1)", quest.getSteps()[0]);
    }

    @Test
    public void b_handingInGivesTheRewardsAndRemovesTheQuest() throws Exception {
        hold(-3, on("town.map"));
        Entity chief = Globals.game.entities.find("村长");
        assertTrue("? over the giver", chief.strongHit);
        // Taken before handing in, so the rewards can be checked as differences.
        int gold = hero.gold, exp = hero.exp, potions = hero.bag.countItem(30);
        // Back to (10,12), above 村长.
        hold(-3, x(10, true));
        // Down is held only until the hero faces 村长 below (direction 1), not to step onto the
        // cell.
        hold(-2, facing(1));
        talk();
        assertEquals(null, held(0));
        assertEquals(gold + 500, hero.gold);
        assertEquals(exp + 60, hero.exp);
        assertEquals(potions + 2, hero.bag.countItem(30));
        assertFalse(chief.strongHit || chief.mediumHit);
        // The chief taught 吐纳.
        assertTrue(hero.skills[0].usable);
    }

    @Test
    public void c_aKillQuestCountsKills() throws Exception {
        // 猎户 at (3,20): left along row 12, then down.
        hold(-3, x(3, true));
        hold(-2, y(19, false));
        talk();
        Quest quest = held(1);
        assertEquals("杀死狼(0/3)", quest.getSteps()[0]);
        hold(-1, y(12, true));
        hold(-4, on("field.map"));
        String[] wolves = {"狼", "恶狼", "野狼"};
        for (int i = 0; i < wolves.length; i++) {
            final Monster wolf = (Monster) Globals.game.entities.find(wolves[i]);
            // Dice are not fixed in this class: hits are repeated at hp 1 until one kills.
            while (!wolf.dead) {
                wolf.hp = 1;
                wolf.onAttacked(hero);
            }
            Emulator.waitFor(new Emulator.Check() {
                public boolean done() {
                    return Globals.game.entities.find(wolf.name) == null;
                }
            }, 5000);
            // Gives the quest time to count the kill after the wolf leaves.
            Thread.sleep(200);
            assertEquals("杀死狼(" + (i + 1) + "/3)", quest.getSteps()[0]);
        }
        // The count of three is reached, but the quest stays held.
        assertTrue(quest.active);
    }
}
