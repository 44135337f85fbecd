package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The hero's skills from a new game with the shipped data: learning in the skills tab, a special
 * skill cast with key 3, and the stance keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SkillTest {
    static Player hero;

    @BeforeClass
    public static void newGame() throws Exception {
        Emulator.newGame();
        hero = Globals.game.player;
    }

    @Test
    public void a_learningFollowsTheChainAndTheCost() throws Exception {
        // The tab rows: 剑气 (not known yet), 回风 (known; 回风二重 costs 1 point), 吐纳, 破军, 金身.
        Emulator.key(-6);
        for (int i = 0; i < 3; i++)
            Emulator.key(-4);
        Emulator.key(-5);
        SystemMenu menu = Globals.game.scene.console.systemMenu;
        assertEquals(3, menu.selectedIndex);
        // The tab 3 screen, read from the menu's private panels array.
        SkillScreen screen = (SkillScreen) ((SimpleAction[]) Emulator.get(menu, "panels"))[3];
        // 剑气二重 needs 剑气 first.
        Emulator.key(53);
        assertFalse(hero.items[1].usable);
        assertEquals("尚未学会此技能", Emulator.get(screen, "message"));
        // 回风二重 needs one skill point.
        Emulator.key(-2);
        Emulator.key(53);
        assertFalse(hero.items[3].usable);
        assertEquals("技能点不足", Emulator.get(screen, "message"));
        // The first level up gives the point; learning spends it and 1000 gold.
        hero.addExp(hero.expNeeded);
        assertEquals(1, hero.rankPoints);
        int gold = hero.gold;
        Emulator.key(53);
        assertTrue(hero.items[3].usable);
        assertEquals(0, hero.rankPoints);
        assertEquals(gold - 1000, hero.gold);
        Emulator.key(-7);
        Emulator.key(-7);
        Thread.sleep(300);
        assertEquals(null, Globals.game.scene.menu);
    }

    @Test
    public void b_aCastSpendsMpAndIsRefusedWithoutIt() throws Exception {
        // Key 3 casts 破军 (30 mp).
        hero.mp = 100;
        Emulator.key(51);
        Thread.sleep(300);
        assertEquals(70, hero.mp);
        assertTrue(hero.spriteFactory == hero.buffs[0].action);
        Thread.sleep(1500);
        // 20 is under the cost of 30, so the cast is refused and mp stays the same.
        hero.mp = 20;
        Emulator.key(51);
        Thread.sleep(300);
        assertEquals(20, hero.mp);
        assertTrue(hero.spriteFactory != hero.buffs[0].action);
    }

    @Test
    public void c_aStanceKeyChangesTheStance() throws Exception {
        // 42 (*), 35 (#) and 48 (0) pick stances 1, 2 and 0.
        Emulator.key(42);
        Thread.sleep(200);
        assertEquals(1, hero.stageIndex);
        Emulator.key(35);
        Thread.sleep(200);
        assertEquals(2, hero.stageIndex);
        Emulator.key(48);
        Thread.sleep(200);
        assertEquals(0, hero.stageIndex);
    }
}
