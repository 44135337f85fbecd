package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The town shopkeeper's shop (event 50, TradeScreen): buying, selling, and leaving it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    /**
     * Item ids in the bag: 30 is the potion, 7 the quest letter.
     */
    static final int POTION = 30, LETTER = 7;
    static Player hero;
    static TradeScreen shop;

    @BeforeClass
    public static void talkToTheShopkeeper() throws Exception {
        Emulator.newGame();
        hero = Globals.game.player;
        // The hero's file starts it at 100 of 600 hp, under the 40% at which it drinks potions itself.
        hero.hp = hero.maxHp;
        // 150 gold buys two 50-gold potions and leaves 50, which is too little for two more in
        // test a.
        hero.gold = 150;
        // From (10,12) right to column 14, then down until the shopkeeper at (14,18) stops the hero.
        Emulator.hold(-4, new Emulator.Check() {
            public boolean done() {
                // 14 * 16 + 8 = 232, the centre of column 14.
                return hero.x >= 14 * 16 + 8;
            }
        });
        Emulator.hold(-2, new Emulator.Check() {
            public boolean done() {
                // 17 * 16 + 8 = 280, the centre of row 17, just above the shopkeeper in row 18.
                return hero.y >= 17 * 16 + 8;
            }
        });
        Thread.sleep(500);
        Emulator.key(53);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.menu instanceof TradeScreen;
            }
        }, 5000);
        shop = (TradeScreen) Globals.game.scene.menu;
    }

    @Test
    public void a_buyingSpendsPriceTimesCountAndAddsTheItems() throws Exception {
        // 5 enters the buy list on the potion; 5 asks how many, right makes it 2, 5 buys.
        ItemsTest.keys(53, 53, -4, 53);
        assertEquals(150 - 2 * 50, hero.gold);
        // The bag held 2 potions before, so buying 2 makes 4.
        assertEquals(4, hero.bag.countItem(POTION));
        // Two more cost 100, past the 50 left: the question comes, and "no" returns to the shop.
        ItemsTest.keys(53, 53, -4, 53);
        assertTrue(shop.popup instanceof ConfirmDialog && shop.popup.visible);
        // -7 answers no, so nothing is bought.
        Emulator.key(-7);
        assertFalse(shop.popup.visible);
        assertSame(shop, Globals.game.scene.menu);
        assertEquals(50, hero.gold);
        assertEquals(4, hero.bag.countItem(POTION));
    }

    @Test
    public void b_sellingGivesHalfAndRemovesThem() throws Exception {
        // Back to the tabs, right to the sell tab, 5 into the list on the potions, 5 and 5 sell one.
        ItemsTest.keys(-7, -4, 53, 53, 53);
        // One potion sells for half of its 50: 50 + 25 = 75.
        assertEquals(50 + 50 / 2, hero.gold);
        assertEquals(3, hero.bag.countItem(POTION));
    }

    @Test
    public void c_aQuestItemIsRefused() throws Exception {
        hero.bag.addItem(LETTER, 1);
        // 5 closes 已经卖出; back to the tabs and in again for the new list; right to the letter.
        ItemsTest.keys(53, -7, -3, -4, 53, -4, 53);
        assertTrue(shop.popup.getClass() == MessageDialog.class && shop.popup.visible);
        // The refusal leaves the letter in the bag and the gold at test b's 75.
        assertEquals(1, hero.bag.countItem(LETTER));
        assertEquals(75, hero.gold);
        // 5 closes the refusal; the right soft key twice leaves the shop and ends the talk.
        ItemsTest.keys(53, -7, -7);
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.runningScript == null;
            }
        }, 5000);
        assertFalse(shop.visible);
    }
}
