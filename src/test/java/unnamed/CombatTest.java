package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import java.util.Random;
import java.util.Vector;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The field's fight from the README start: a new game, the walk to the field, the wolf "狼" by the
 * entry. GameData's dice are fixed (every roll is the middle one: hits land, nothing is critical or
 * dodged, no spread) so the numbers follow the rules exactly. The steps run in name order on one game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
    static Player hero;
    static Monster wolf;

    @BeforeClass
    public static void walkToTheField() throws Exception {
        Emulator.device();
        Emulator.paintOnRepaint();
        Emulator.newGame();
        // GameData keeps its dice in a private field, so it is replaced by reflection before the
        // walk. Only nextInt() is overridden, so every roll drawn through it is 50.
        Field rng = GameData.class.getDeclaredField("rng");
        rng.setAccessible(true);
        rng.set(Globals.game, new Random() {
            public int nextInt() {
                return 50;
            }
        });
        hero = Globals.game.player;
        // Right is held until the wolf is in the entity list. The key stays down for the whole
        // wait.
        Globals.canvas.keyPressed(-4);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.entities.find("狼") != null;
            }
        }, 20000);
        Globals.canvas.keyReleased(-4);
        wolf = (Monster) Globals.game.entities.find("狼");
    }

    /** The wolf wanders, chases once the hero is within 112 px (its wave 2) and strikes within 24 (wave 1). */
    @Test
    public void a_attackScriptPicksTheWaveWhoseConditionHolds() throws Exception {
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return wolf.waitCondition instanceof ChaseController;
            }
        }, 20000);
        // The 112 px range is tested per axis, not as a straight-line distance.
        assertTrue(Math.abs(wolf.x - hero.x) <= 112 && Math.abs(wolf.y - hero.y) <= 112);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return wolf.waitCondition instanceof StrikeController;
            }
        }, 20000);
        assertTrue(Math.abs(wolf.x - hero.x) <= 24 && Math.abs(wolf.y - hero.y) <= 24);
    }

    /** A bite: 8 x attack x 120% (its wave's strength) less 3 x the hero's defense; it also slows the hero. */
    @Test
    public void b_monsterHitLowersHeroHpByTheRule() throws Exception {
        // Full hp first, so any change is exactly one bite and stays above the 40% at which the
        // hero drinks a potion.
        hero.hp = hero.maxHp;
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return hero.hp != hero.maxHp;
            }
        }, 20000);
        // Integer arithmetic. For example, with attack 10 and defense 5: 8 x 10 x 120 / 100 = 96,
        // less 15, gives 81.
        assertEquals(8 * wolf.attack * 120 / 100 - 3 * hero.defensePower(), hero.maxHp - hero.hp);
        assertTrue(hero.pendingEffect instanceof SlowEffect);
    }

    /** FIRE kills the wolf: its gold, its exp (a level up from 80 exp), and its potion picked up. */
    @Test
    public void c_killGivesLootAndExp() throws Exception {
        int gold = hero.gold;
        int potions = hero.bag.countItem(0);
        // 80 exp plus the wolf's exp crosses to level 2, with 20 exp left over.
        hero.exp = 80;
        // FIRE attacks. Each press is 210 ms after the last, and at most 40 are sent before the
        // loop stops.
        for (int i = 0; i < 40 && !wolf.dead; i++)
            Emulator.key(-5);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                // The potion counts only once it is picked up, and the wolf must have left the
                // entity list.
                return hero.bag.countItem(0) > 0 && Globals.game.entities.find("狼") == null;
            }
        }, 20000);
        assertEquals(gold + wolf.goldReward, hero.gold);
        assertEquals(2, hero.level);
        assertEquals(20, hero.exp);
        assertEquals(potions + 1, hero.bag.countItem(0));
        assertTrue(((Vector) Emulator.get(Globals.game.log, "lines")).contains("金钱+" + wolf.goldReward));
    }

    /** A chase step given its first target ends once the owner stands on it. */
    @Test
    public void c_theChaseStepEndsOnTheTargetItWasGiven() throws Exception {
        // The first target is the wolf's current x, so the owner already stands on it. Three
        // updates are allowed for the step to see that.
        ThermostatController step = new ThermostatController(true, false, false, wolf.x, 0);
        step.owner = wolf;
        for (int i = 0; i < 3; i++)
            step.update();
        assertTrue(step.isFinished());
    }

    /** hp 0 without item 82: the revive question, "no", the game-over screen, and its right soft key to the title. */
    @Test
    public void d_deathWithoutReviveLeadsToGameOver() throws Exception {
        // Without item 82, death asks the revive question instead of reviving.
        assertEquals(0, hero.bag.countItem(82));
        hero.hpPotion = null; // else the picked-up potion is drunk at once (the automatic potion)
        hero.hp = 0;
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.menu instanceof ConfirmDialog;
            }
        }, 5000);
        // The right soft key answers "no".
        Emulator.key(-7);
        assertTrue(Globals.game.scene.menu instanceof GameOverScreen);
        // On the game-over screen, the right soft key goes back to the title.
        Emulator.key(-7);
        assertTrue(Globals.screenManager.current instanceof MenuScreen);
        assertFalse(Globals.screenManager.current instanceof GameScene);
    }

}
