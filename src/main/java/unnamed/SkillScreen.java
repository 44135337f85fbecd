package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The system menu's skills tab (SystemMenu tab 3). Each row is one skill chain of the hero: the
 * entries of one type in a row of Player.items (actives), skills (passives) or buffs, one entry
 * per level. A row shows its icon, name, level (entries learned) and the skill-point cost of the
 * next level. 5 learns the next level by the rule Player.canSkill checks: the level
 * before it learned, attributes.attackRange at most 1, enough rankPoints and at least 1000 gold;
 * learning spends the points and 1000 gold.
 */
public final class SkillScreen extends SimpleAction {
    /** Gold that learning a level needs and takes. */
    private static final int GOLD_COST = 1000;
    /** Rows that fit above the description. */
    private static final int VISIBLE_ROWS = 6;

    public Callback navigator;
    /** Per row {group, first index, last index}; groups are 0 items, 1 skills, 2 buffs. */
    private int[][] chains = new int[0][];
    private int selIndex;
    private int firstRow;
    private String message;

    public SkillScreen(Callback callback) {
        this.navigator = callback;
    }

    /**
     * Any group other than 0 or 1 gives buffs.
     */
    private static Item[] group(int g) {
        if (g == 0)
            return Globals.game.player.items;
        if (g == 1)
            return Globals.game.player.skills;
        return Globals.game.player.buffs;
    }

    public final void onStart() {
        Vector rows = new Vector();
        for (int g = 0; g < 3; g++) {
            Item[] list = group(g);
            // Only neighbouring entries of equal type form one chain. Example: types 4, 4, 5, 4
            // give rows {0, 1}, {2, 2} and {3, 3}, so the same type met again later starts a new
            // row.
            for (int i = 0; i < list.length; ) {
                int last = i;
                while (last + 1 < list.length && list[last + 1].type == list[i].type)
                    last++;
                rows.addElement(new int[] { g, i, last });
                i = last + 1;
            }
        }
        chains = new int[rows.size()][];
        rows.copyInto(chains);
        selIndex = 0;
        firstRow = 0;
        message = null;
        // The bar counts chains, not entries.
        this.scrollBar = new ScrollBar(191, 82, chains.length);
        // The bar runs beside the rows only, above the description.
        this.scrollBar.height = VISIBLE_ROWS * 20;
    }

    /** Entries of the chain learned so far. */
    private int levelOf(int[] chain) {
        Item[] list = group(chain[0]);
        int level = 0;
        // Counts every learned entry in the chain, not just an unbroken run from the first.
        for (int i = chain[1]; i <= chain[2]; i++)
            if (list[i].usable)
                level++;
        return level;
    }

    /** The entry that learning would give: not learned, the one before it learned; or -1. */
    private int nextOf(int[] chain) {
        Item[] list = group(chain[0]);
        // Starting at the second entry means the first is never offered; a chain with its first
        // entry unlearned gives -1. Example: learned, learned, not learned returns the third
        // index.
        for (int i = chain[1] + 1; i <= chain[2]; i++)
            if (list[i - 1].usable && !list[i].usable)
                return i;
        return -1;
    }

    /** The entry the row shows: the highest learned one, or the first. */
    private Item shownOf(int[] chain) {
        Item[] list = group(chain[0]);
        Item shown = list[chain[1]];
        for (int i = chain[1]; i <= chain[2]; i++)
            if (list[i].usable)
                shown = list[i];
        return shown;
    }

    private void learn() {
        // With no chains the key does nothing and no message is set.
        if (chains.length == 0)
            return;
        int[] chain = chains[selIndex];
        Item[] list = group(chain[0]);
        Player hero = Globals.game.player;
        int next = nextOf(chain);
        // Checks run in order: chain full, no next level, data refusal, skill points, then gold;
        // only the first that fails sets the message.
        if (levelOf(chain) == chain[2] - chain[1] + 1) {
            message = "已学到最高级";
        } else if (next < 0) {
            message = "尚未学会此技能";
        } else if (list[next].attributes == null || list[next].attributes.attackRange > 1) {
            message = "此技能无法学习";
        } else if (list[next].price > hero.rankPoints) {
            message = "技能点不足";
        } else if (hero.gold < GOLD_COST) {
            message = "金钱不足" + GOLD_COST;
        } else {
            // The level is marked learned before points and gold are taken; quick slots and stats
            // are then rebuilt so the new level takes effect.
            list[next].usable = true;
            hero.rankPoints -= list[next].price;
            hero.spendGold(GOLD_COST);
            hero.rebuildQuickSlots();
            hero.recalcStats();
            message = "学会" + list[next].name;
        }
    }

    private void moveUp() {
        if (selIndex > 0) {
            selIndex--;
            // Keeps the selection inside the six visible rows when moving up.
            if (selIndex < firstRow)
                firstRow = selIndex;
            // Clearing the message lets the row's description show again.
            message = null;
        } else {
            // Moving up from the first row hands control to the navigator, the same call as the -7
            // key.
            navigator.handle(posX, -1, null);
        }
    }

    private void moveDown() {
        if (selIndex < chains.length - 1) {
            selIndex++;
            // Example: selIndex 6 with firstRow 0 scrolls firstRow to 1.
            if (selIndex >= firstRow + VISIBLE_ROWS)
                firstRow = selIndex - VISIBLE_ROWS + 1;
            message = null;
        }
    }

    public final void handleKey(int event) {
        switch (event) {
        case -6:
        case -5:
        case Canvas.KEY_NUM5:
            learn();
            break;
        case -2:
        case Canvas.KEY_NUM8:
            moveDown();
            break;
        case -1:
        case Canvas.KEY_NUM2:
            moveUp();
            break;
        case -7:
            navigator.handle(posX, -1, null);
            break;
        }
    }

    public final void paint(Graphics g) {
        Player hero = Globals.game.player;
        for (int row = firstRow; row < chains.length && row < firstRow + VISIBLE_ROWS; row++) {
            // Row 0 sits at y 84, each row 20 px lower; the sixth is at y 184.
            int y = 84 + (row - firstRow) * 20;
            int[] chain = chains[row];
            Item shown = shownOf(chain);
            if (row == selIndex && done) {
                g.setColor(0x0C1405);
                g.fillRect(38, y - 1, 146, 19);
            }
            shown.draw(g, 40, y);
            // Bright when at least one level is learned, dim otherwise.
            g.setColor(levelOf(chain) > 0 ? 0xFFEB88 : 0x8C7A5A);
            font.drawAligned(g, shown.name, 60, y + 3, 0);
            font.drawAligned(g, "Lv" + levelOf(chain), 132, y + 3, 0);
            int next = nextOf(chain);
            if (next >= 0)
                font.drawAligned(g, group(chain[0])[next].price + "点", 160, y + 3, 0);
        }
        // With no chains the bar is not drawn.
        if (chains.length > 0)
            this.scrollBar.drawProgress(g, selIndex);

        g.setColor(0xC2AA7A);
        font.drawAligned(g, "技能点" + hero.rankPoints + " 金钱" + hero.gold, 40, 206, 0);
        String text = message;
        // A message from the last key press wins over the description until the selection moves.
        if (text == null && chains.length > 0) {
            int[] chain = chains[selIndex];
            int next = nextOf(chain);
            // Describes the level that can be learned next, or else the entry the row shows.
            text = next >= 0 ? group(chain[0])[next].description : shownOf(chain).description;
        }
        if (text != null) {
            g.setColor(0xECFF81);
            font.drawWrapped(g, text, 40, 222, 148);
        }
        drawLeftLabel(g, "学习");
        drawRightLabel(g, "返回");
    }
}
