/*
 * A game-over menu. It paints a black 240x320 screen with a centred message and a soft-key label
 * at the bottom right. On key code -7 it unloads the level and switches to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏结束屏幕
 * 显示游戏结束信息
 * 
 */
public final class GameOverScreen extends Menu
{
    public final void paint(Graphics graphics)
    {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        // Anchor 33 is HCENTER|BOTTOM and anchor 40 is RIGHT|BOTTOM, so the label sits in the
        // bottom-right corner.
        graphics.drawString("游戏结束！", 120, 160, 33);
        graphics.drawString("返回主菜单", 235, 315, 40);
    }

    public final void handleKey(int event)
    {
        switch (event)
        {
            case -7:
                Globals.game.scene.unloadLevel();
                Globals.screenManager.setLayer(new MenuScreen());
                break;
        }
    }
}
