package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** SMS purchases from the in-play shop (right soft key): ShopMenu, the Overlay and the billing stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    @BeforeClass
    public static void newGame() throws Exception {
        Emulator.newGame();
    }

    /** Opens the shop, picks the row, accepts the fee prompt (left soft key) and waits for the purchase's result. */
    private static void buy(int row) throws Exception {
        // The right soft key opens the shop in play.
        Emulator.key(-7);
        assertTrue(Globals.game.scene.menu instanceof ShopMenu);
        for (int i = 0; i < row; i++) {
            // Down once per row from the first.
            Emulator.key(-2);
        }
        Emulator.key(-5);
        // The Overlay passes through states 1 and 3 and back to 0 during one purchase. Each is
        // checked in turn.
        assertEquals(1, state());
        Emulator.key(-6); // accepts; its press must not open the system menu behind the prompt
        assertNull(Globals.game.scene.menu);
        // The purchase's result arrives later, so it is polled for up to 5 s.
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() throws Exception {
                return state() == 3;
            }
        }, 5000);
        Emulator.key(-5);
        assertEquals(0, state());
    }

    private static int state() throws Exception {
        return ((Integer) Emulator.get(Overlay.getInstance(), "state")).intValue();
    }

    @Test
    public void a_unpaidPurchaseAppliesNothing() throws Exception {
        int gold = Globals.game.player.gold;
        buy(0); // product 3: 20000 gold
        assertEquals("购买失败", ((String[]) Emulator.get(Overlay.getInstance(), "lines"))[0]);
        assertEquals(gold, Globals.game.player.gold);
        // A failed purchase sets no fee flag and no success counter.
        assertEquals(0, FeeTable.getInstance().buffer[3]);
        assertEquals(0, Globals.game.counters.get("短代成功"));
    }

    @Test
    public void b_paidPurchaseAppliesOnceAndKeepsItsFlag() throws Exception {
        // The SMS connection reports payment from here on, for the rest of this JVM.
        org.microemu.cldc.sms.Connection.setPaid(true);
        buy(3); // product 1: double gold from monsters, sold once
        assertEquals(2, Player.goldMultiplier);
        assertEquals(1, FeeTable.getInstance().buffer[1]);
        // Once bought, a product sold once can no longer be created.
        assertNull(SmsProduct.create(1));
        // The purchase is cleared in memory and reloaded from settings, so the asserts after this
        // show it was stored.
        Player.goldMultiplier = 1;
        FeeTable.getInstance().buffer = new byte[20];
        SaveSlotStore.loadSettings();
        assertEquals(2, Player.goldMultiplier);
        assertEquals(1, FeeTable.getInstance().buffer[1]);
    }
}
