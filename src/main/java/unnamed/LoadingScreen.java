/*
 * Shows a full-screen loading view. The constructor turns music off and picks one tip at random,
 * wrapped at 220 pixels; paint() clears to black, draws the tip lines centred, writes a "load"
 * caption with a changing number of dots and steps an optional animation. Keys are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Menu {

   public int frameCount;
   public final String[] tips = {
            "可以根据地图上的闪光效果找到任务物品",
            "支线任务可以让你获得更多惊喜",
            "NPC头上感叹号可以接到新任务；黄色问号可以交任务",
            "屏幕右上角的小地图上黄点表示任务NPC位置",
            "任务详情可以从系统菜单中查询",
            "装备和武器可以用精铁和龙骨进行强化",
            "龙骨的强化成功率为百分之百",
            "各主城内都设有进入竞技场的NPC",
            "竞技场中的宝箱能开出稀有物品和史诗武器",
            "技能可以通过任务和商店中获得",
            "主动技能和被动技能可以从系统菜单中查询",
            "技能可以通过加技能点获得增强",
            "0、*、#三键可以相互切换三种主动技能",
            "血条左侧的技能栏可以查看当前使用技能",
            "背包内有补给品的情况下可以自动回血或真气",
            "好的武器和装备可以使游戏更轻松" };
   public String[] tipLines;
   public Animator sprite = null;

   public LoadingScreen() {
      GameCanvas.musicOff = true;
      // Without a game, sprite and tipLines stay null, so paint() draws only the black screen and
      // the caption.
      if (Globals.game == null)
         return;
      // The animation is made only once a player exists; otherwise paint() skips it.
      if (Globals.game.player != null)
         this.sprite = Globals.animations.getAnimator(21, 4);
      int index = Globals.game.random(0, this.tips.length - 1);
      this.tipLines = ScreenUtil.splitLines(this.tips[index], 220);
   }

   public final void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);
      graphics.setColor(0x00FFFFFF);
      if (tipLines != null)
         for (int i = 0; i < tipLines.length; i++)
            Globals.font.drawAligned(graphics, tipLines[i], 120, 160
                     + (BitmapFont.lineHeight() + 3) * i, 33);
      // Counts paints; frameCount % 3 picks the caption, e.g. 0 gives "load.", 1 "load..", 2
      // "load...".
      frameCount++;
      // cycle the number of dots each frame
      if (frameCount % 3 == 0)
         Globals.font.drawAligned(graphics, "load.", 10, 280, 36);
      else if (frameCount % 3 == 1)
         Globals.font.drawAligned(graphics, "load..", 10, 280, 36);
      else if (frameCount % 3 == 2)
         Globals.font.drawAligned(graphics, "load...", 10, 280, 36);
      if (sprite != null) {
         sprite.drawAt(graphics, 20, 260);
         sprite.advance();
      }
   }

   public final void handleKey(int key) {
   }
}
