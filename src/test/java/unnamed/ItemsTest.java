package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The bag from a new game: the two starting potions, the town chest's weapon, using a potion from
 * the items tab, equipping from the bag and swapping in the equipment tab, upgrading with 精铁.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    static final int POTION = 30, WEAPON = 1, LETTER = 7;
    static Player hero;

    @BeforeClass
    public static void newGameAndChest() throws Exception {
        Emulator.newGame();
        hero = Globals.game.player;
        // A new game starts with two of item 30.
        assertEquals(2, hero.bag.countItem(POTION));
        // The hero's file starts it at 100 of 600 hp, under the 40% at which it drinks potions itself.
        hero.hp = hero.maxHp;
        // From (10,12) left to column 8, then down until the chest at (8,19) stops the hero; 5 opens it.
        Emulator.hold(-3, new Emulator.Check() {
            public boolean done() {
                // Cells are 16 px and the hero stands at a cell's middle: column 8 is 8 x 16 + 8 =
                // 136.
                return hero.x <= 8 * 16 + 8;
            }
        });
        Emulator.hold(-2, new Emulator.Check() {
            public boolean done() {
                // Row 18's middle is 296. The chest in row 19 stops the hero there.
                return hero.y >= 18 * 16 + 8;
            }
        });
        // Gives the hero time to come to rest before 5 opens the chest.
        Thread.sleep(500);
        Emulator.key(53);
        // Each of the two reward panels is waited for, then closed with 5.
        for (int i = 0; i < 2; i++) {
            Emulator.waitFor(new Emulator.Check() {
                public boolean done() {
                    return Globals.game.scene.menu instanceof RewardPanel && Globals.game.scene.menu.visible;
                }
            }, 5000);
            Emulator.key(53);
        }
        // The chest's script must end before the bag is counted.
        Emulator.waitFor(new Emulator.Check() {
            public boolean done() {
                return Globals.game.scene.runningScript == null;
            }
        }, 5000);
        assertEquals(1, hero.bag.countItem(WEAPON));
        assertEquals(1, hero.bag.countItem(LETTER));
    }

    /** Holds the key until the check holds (or 4 s pass). */

    static void keys(int... codes) throws Exception {
        // Each key costs at least 210 ms, so n keys take at least n x 210 ms.
        for (int i = 0; i < codes.length; i++)
            Emulator.key(codes[i]);
    }

    static SystemMenu console() {
        return Globals.game.scene.console.systemMenu;
    }

    @Test
    public void a_usingAPotionHealsAndUsesItUp() throws Exception {
        // 300 of 600 hp is above the 40% auto-drink level. One potion brings it to 500, so the
        // heal is 200 and not capped by maxHp.
        hero.hp = 300;
        // Left soft key: the system menu; right twice to the items tab; 5 enters it on the first
        // item (the potions); 5 and 5 use one.
        keys(-6, -4, -4, 53);
        // panels[2] is the items tab's menu.
        ItemMenu items = (ItemMenu) ((Object[]) Emulator.get(console(), "panels"))[2];
        assertSame(Globals.items.getItemById(POTION), items.selectedItem());
        keys(53, 53);
        assertEquals(500, hero.hp);
        assertEquals(1, hero.bag.countItem(POTION));
    }

    @Test
    public void b_equippingSwapsTheItemBetweenBagAndSlot() throws Exception {
        // Read before equipping, so the sword's +10 can be checked.
        int attack = hero.attackPower();
        // Right to the sword; 5 opens 装备/强化/取消, 5 equips it.
        keys(-4, 53, 53);
        Effect2 sword = hero.equipped[0];
        assertEquals(WEAPON, sword.id);
        assertEquals(0, hero.bag.countItem(WEAPON));
        assertEquals(attack + 10, hero.attackPower());
        // A second sword, equipped in the equipment tab (5 closes 已装备, the right soft key leaves
        // the bag; left to tab 1, 5, 5 on the weapon slot, then 更换 and 5): the first goes back to
        // the bag.
        hero.bag.addItem(WEAPON, 1);
        keys(53, -7, -3, 53, 53, -2, 53, 53);
        assertTrue(hero.equipped[0] != sword);
        assertEquals(1, hero.bag.countItem(WEAPON));
        // The same sword object comes back to the bag, not a copy made by id.
        assertSame(sword, hero.bag.getStacksByType(1).items[0]);
    }

    @Test
    public void c_anUpgradeSpendsItsMaterial() throws Exception {
        // Three 精铁, so spending one leaves 2.
        hero.ironCount = 3;
        Effect2 sword = hero.equipped[0];
        // 强化 on the weapon slot, 5 to upgrade with 精铁, 5 to confirm: level 0 always succeeds.
        keys(53, 53, 53, 53);
        assertEquals(2, hero.ironCount);
        assertEquals(1, hero.equipped[0].getLevel());
        // An upgrade puts a new object in the slot instead of changing the old one.
        assertTrue(hero.equipped[0] != sword);
    }

    /**
     * The help box over the equipment tab: a key in the slot's popup steps it once, and a last row
     * that steps by itself still closes it and calls its listener.
     */
    @Test
    public void d_theHelpBoxStepsOnceAKeyAndCloses() throws Exception {
        // The last field, "false", marks a row that waits for a key. The numeric fields are passed
        // as they stand.
        String[] row = {"选中装备按5键强化", "54", "86", "24", "24", "40", "200", "false"};
        DialogBox help = new DialogBox(null, new String[][] {row, row, row});
        // Made the game's help box, so keys sent to EquipmentScreen reach it.
        Globals.game.helpBox = help;
        EquipmentScreen screen = new EquipmentScreen(null);
        screen.onStart();
        screen.handleKey(-5);
        screen.handleKey(-5);
        assertEquals(3, ((Integer) Emulator.get(help, "index")).intValue());

        final int[] closed = new int[1];
        String[] auto = {"获得了精铁", "54", "86", "24", "24", "40", "200", "true"};
        help = new DialogBox(new Callback() {
            public void handle(int event, int arg, Object data) {
                closed[0]++;
            }
        }, new String[][] {row, auto});
        // Cleared, so the second box moves only through its own handleKey.
        Globals.game.helpBox = null;
        // Four keys for two rows: the keys after it closes must not call the listener again.
        for (int i = 0; i < 4; i++)
            help.handleKey(-5);
        assertEquals(1, closed[0]);
    }
}
