package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The SMS shop, opened in play by the right soft key: lists the products that can still be bought
 * (each row is the start of its fee prompt); 2/8 move, 5 or the left soft key hands the product to
 * the Overlay, the right soft key closes. The revive (7) and the script products are sold only where
 * they are needed, so they are not listed.
 */
public final class ShopMenu extends Menu {
    private static final int[] CODES = {3, 8, 9, 1, 2, 4};
    private SmsProduct[] products;
    private String[] labels;
    private int count;
    private int selected;

    public ShopMenu() {
        products = new SmsProduct[CODES.length];
        labels = new String[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            SmsProduct item = SmsProduct.create(CODES[i]);
            if (item != null) {
                // Products and labels are packed from index 0, so count, not CODES.length, bounds
                // the rows.
                products[count] = item;
                // The label is the first line, wrapped at 170 px, of the product's prompt.
                labels[count] = ScreenUtil.splitLines(SmsProduct.getPrompt(CODES[i]) + " ", 170)[0];
                count++;
            }
        }
        // Room for one row even when empty; 6 products give 6 * 20 + 30 = 150 px.
        setBounds(20, 80, 200, Math.max(count, 1) * 20 + 30);
    }

    public void paint(Graphics g) {
        drawBackground(g);
        drawBorder(g);
        g.setColor(0xffffff);
        Globals.font.drawAligned(g, "商店", 120, posY + 4, 17);
        if (count == 0) {
            Globals.font.drawAligned(g, "没有可购买的物品", 120, posY + 24, 17);
        }
        for (int i = 0; i < count; i++) {
            if (i == selected) {
                g.setColor(0);
                g.fillRect(posX + 4, posY + 22 + i * 20, boxWidth - 8, 17);
                g.setColor(0xFF8F02);
            } else {
                g.setColor(0xffffff);
            }
            Globals.font.drawAligned(g, labels[i], posX + 8, posY + 24 + i * 20, 20);
        }
        Globals.font.drawAligned(g, "确定", 2, 318, 36);
        Globals.font.drawAligned(g, "返回", 238, 318, 40);
    }

    public void handleKey(int key) {
        // 50, 56 and 53 are the key codes of '2', '8' and '5'.
        if ((key == -1 || key == 50) && selected > 0) {
            selected--;
        } else if ((key == -2 || key == 56) && selected < count - 1) {
            selected++;
        } else if ((key == -5 || key == -6 || key == 53) && count > 0) {
            // close runs before attach, so the shop is already gone when the overlay takes the
            // product.
            close();
            Overlay.getInstance().attach(products[selected]);
        } else if (key == -7) {
            close();
        }
    }

    private void close() {
        // Clears the scene's menu, whatever it holds at that moment.
        visible = false;
        Globals.game.scene.menu = null;
    }
}
