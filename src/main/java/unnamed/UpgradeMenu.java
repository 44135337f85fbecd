/*
 * Shows an equipment upgrade screen: paint draws the item name and level, its six bonus stats with
 * a preview of the next level, and the two material choices with their success chances. Keys
 * toggle the material or call tryUpgrade, which records pendingAction and then opens a confirm
 * dialog. When handle later receives type 10, it either buys the missing material or runs
 * performUpgrade. performUpgrade spends the material and rolls against successRates. On success it
 * advances a copy of the item and swaps that copy in for the old one. While the help box or a
 * popup is visible, it gets the keys first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UpgradeMenu extends LabelPanel implements Callback {

   private Effect2 equipment;
   /**
    * Level effect of the item shown. Its frameIndex is the zero-based level used to index the rate
    * tables, and it is repointed to the copy after a successful upgrade.
    */
   private FrameSequenceEffect level;
   private Menu popup;
   public Callback listener;
   /**
    * Single anchor point for the layout; stat and material rows are placed 15 pixels apart below
    * it.
    */
   public final int[][] menuPos = { { 51, 110 } };
   public String[] options;
   private Graphics graphics;
   private int selection; // selected material: 0 = refined iron, 1 = dragon bone
   private int pendingAction; // what a confirmed dialog does: 0 buy iron, 1 buy bone, 2 upgrade
   /**
    * Stat values as last drawn, refilled by drawStats on every paint.
    */
   public int[] optionValues;

   // upgrade success chance in percent per level when using refined iron
   private int[] successRates = { 100, 75, 50, 25, 10, 5, 2, 1 };
   // chance in percent per level of gaining a new attribute
   private int[] attributeRates = { 100, 75, 50, 25, 10, 5, 2, 1, 1 };

   public UpgradeMenu(Effect2 equipment, Callback listener) {
      this.listener = listener;
      this.equipment = equipment;
      if (equipment.category == 1)
         this.options = new String[] {
                  "攻击", "生命",
                  "内力", "命中",
                  "暴击", "闪避" };
      else
         this.options = new String[] {
                  "防御", "生命",
                  "内力", "命中",
                  "暴击", "闪避" };
      // The first effect is taken to be the level sequence; every later cast of effects[0] relies
      // on the same.
      this.level = (FrameSequenceEffect) equipment.effects[0];
   }

   /**
    * Index follows the options order.
    */
   private int getStat(int index) {
      // An index outside 0..5 falls through and yields 0.
      int value = 0;
      switch (index) {
      case 0:
         if (equipment.category == 1)
            value = equipment.attackBonus;
         else
            value = equipment.defenseBonus;
         break;
      case 1:
         value = equipment.lifeMaxBonus;
         break;
      case 2:
         value = equipment.manaMaxBonus;
         break;
      case 3:
         value = equipment.hitBonus;
         break;
      case 4:
         value = equipment.critBonus;
         break;
      case 5:
         value = equipment.dodgeBonus;
         break;
      }
      return value;
   }

   public final void paint(Graphics graphics) {
      this.graphics = graphics;
      super.drawBackground(graphics);
      drawInfo();
      drawStats();
      drawMaterials();
      drawCenterLabel(graphics, "升级");
      drawRightLabel(graphics, "返回");
      // The popup is painted after the screen, and the help box last, so it sits on top of
      // everything.
      if (popup != null && popup.visible)
         popup.paint(graphics);
      if (Globals.game.helpBox != null && Globals.game.helpBox.visible)
         Globals.game.helpBox.paint(graphics);
   }

   private void drawMaterials() {
      int h = boxWidth;
      String[] materials = new String[] {
               "精铁",
               "龙骨" };
      graphics.setColor(0x00F0DB67);
      FrameSequenceEffect level = ((FrameSequenceEffect) this.equipment.effects[0]);
      // Past the end of successRates (level index 8 or higher), no material section is drawn.
      if (level.frameIndex >= successRates.length)
         return;
      graphics.setColor(0x00696A42);
      // The highlight bar sits on the selected material row: with six options and selection 0, it
      // covers row 7, at y = 110 + 7*15 + 1 = 216.
      graphics.fillRect(menuPos[0][0] - 2,
               menuPos[0][1] + (options.length + selection + 1) * 15 + 1,
               h - ((menuPos[0][0] - 33) << 1), 15);
      graphics.setColor(0x006EC6DC);
      font.drawAligned(graphics, "请选择升级材料",
               menuPos[0][0], menuPos[0][1] + options.length * 15 + 3, 0);
      graphics.setColor(selection == 0 ? 0x00ECD6A5 : 0x008E5CFB);
      font.drawAligned(graphics,
               materials[0] + " 成功率:" + successRates[level.frameIndex] + "%",
               menuPos[0][0],
               menuPos[0][1] + (options.length + 1) * 15 + 3, 0);
      // Dragon bone is shown at 100% because performUpgrade only lets a refined iron attempt fail.
      graphics.setColor(selection == 1 ? 0x00ECD6A5 : 0x008E5CFB);
      font.drawAligned(graphics,
               materials[1] + " 成功率:100%",
               menuPos[0][0],
               menuPos[0][1] + (options.length + 2) * 15 + 3, 0);
   }

   private void tryUpgrade() {
      boolean hasNext = level.hasNext();
      if (!hasNext) {
         MessageDialog dialog = new MessageDialog();
         dialog.setText("已经升级到最高级别");
         popup = dialog;
         return;
      }
      // level.getValue() is the material amount compared against and later spent. Too little of
      // the selected material leads to a purchase prompt instead.
      if (selection == 0 && Globals.game.player.ironCount < level.getValue()) {
         // pendingAction must be set before the dialog opens, because handle reads it when the
         // confirmation comes back.
         pendingAction = 0;
         popup = new ConfirmDialog("精铁不足，是否购买？", this);
         return;
      }
      if (selection == 1 && Globals.game.player.dragonBones < level.getValue()) {
         pendingAction = 1;
         popup = new ConfirmDialog("龙骨不足，是否购买？", this);
         return;
      }
      pendingAction = 2;
      popup = new ConfirmDialog("是否强化？", this);
   }

   private void drawInfo() {
      graphics.setColor(0x00FFFFFF);
      int color = equipment.getColor();
      graphics.setColor(color);
      font.drawAligned(graphics, equipment.getName(), 120, menuPos[0][1] - 30, 17);
      graphics.setColor(0x00FFFFFF);
      // Levels are shown one-based: frameIndex 2 reads as level 3 -> level 4.
      if (level.hasNext())
         font.drawAligned(graphics,
                  "等级" + (level.frameIndex + 1) + "->等级"
                           + (level.frameIndex + 2),
                  120, menuPos[0][1] - 15, 17);
      else
         font.drawAligned(graphics, "等级" + (level.frameIndex + 1), 120,
                  menuPos[0][1] - 15, 17);
   }

   private void drawStats() {
      if (optionValues == null)
         optionValues = new int[options.length];
      // The level effect is applied before any stat is read and cached in optionValues.
      level.apply(false);
      int offset = 0;
      boolean hasNext = level.hasNext();
      // At the top level there is no preview column, so the stat column shifts right by 45.
      if (!hasNext)
         offset = 45;

      for (int i = 0; i < options.length; i++) {
         graphics.setColor(0x00FFFFFF);
         font.drawAligned(graphics, options[i],
                  menuPos[0][0] + offset, menuPos[0][1] + i * 15, offset);
         int stat = getStat(i);
         optionValues[i] = stat;
         graphics.setColor(0x00FFFFFF);
         font.drawAligned(graphics, "+" + stat,
                  menuPos[0][0] + offset + 33, menuPos[0][1] + i * 15, offset);
      }

      if (!level.hasNext())
         return;

      // After the next frame is flagged, getStat(0) is read again as the preview for the main
      // stat. The other stats show (+?) because new attributes are only rolled in performUpgrade.
      level.setFrameFlag(level.frameIndex + 1, false);
      graphics.setColor(0x0000FF00);
      int stat = getStat(0);
      font.drawAligned(graphics, " -> +" + stat, menuPos[0][0] + 66,
               menuPos[0][1], 0);

      for (int i = 1; i < options.length; i++)
         font.drawAligned(graphics, "(+?)", menuPos[0][0] + 66, menuPos[0][1]
                  + i * 15, 0);
   }

   public final void handleKey(int key) {
      if (Globals.game.helpBox != null && Globals.game.helpBox.visible) {
         Globals.game.helpBox.handleKey(key);
         // The help box's state replaces the key, so what it returns then flows on to the popup or
         // menu handling.
         key = Globals.game.helpBox.state;
      }
      if (popup != null && popup.visible) {
         popup.handleKey(key);
         return;
      }
      switch (key) {
         // -7 hides the screen and reports type 10 to the listener. -6, -5 and 53 try the upgrade.
         // Since there are only two materials, -1, -2, 50 and 56 all simply toggle the selection.
         case -7:
            this.visible = false;
            if (listener != null)
               listener.handle(10, -1, null);
            break;
         case -6:
         case -5:
         case 53:
            tryUpgrade();
            break;
         case -1:
         case -2:
         case 50:
         case 56:
            selection = selection == 0 ? 1 : 0;
            break;
      }
   }

   public final void handle(int type, int object, Object sender) {
      sender = null;
      // Callbacks are dropped while the clock is paused.
      if (Clock.isPaused())
         return;
      switch (type) {
         case 10:
            // Type 10 acts on whatever pendingAction tryUpgrade recorded.
            switch (pendingAction) {
               case 0:
                  Overlay.getInstance().attach(new IronProduct());
                  break;
               case 1:
                  Overlay.getInstance().attach(new DragonBoneProduct());
                  break;
               case 2:
                  performUpgrade();
                  break;
            }
      }
   }

   private void performUpgrade() {
      // The level index is taken from the current item before copying, so the rates match the
      // level being left.
      int frameIndex = ((FrameSequenceEffect) this.equipment.effects[0]).frameIndex;
      // Material is spent before the roll, so a failed attempt still costs it.
      if (selection == 0)
         Globals.game.player.ironCount -= level.getValue();
      else
         Globals.game.player.dragonBones -= level.getValue();
      // The upgrade is applied to a copy, so the original stays intact if the roll fails.
      Effect2 equipment = this.equipment.copy();
      int chance = Globals.game.random(0, 100);
      // Only refined iron can fail. At frameIndex 2 the rate is 50, so a roll of 60 fails while 50
      // succeeds, and the original item is kept.
      if (chance > successRates[frameIndex] && selection == 0) {
         MessageDialog md = new MessageDialog();
         md.setText("太遗憾了$" + "升级失败了");
         popup = md;
         Inventory2.notifyListeners();
         return;
      }
      level = (FrameSequenceEffect) equipment.effects[0];
      level.advance();
      String desribe = null;
      chance = Globals.game.random(0, 100);
      // Dragon bone always grants a new attribute. Iron does so when a second roll is within
      // attributeRates for the old level.
      if (chance <= attributeRates[frameIndex] || selection == 1)
         desribe = equipment.describe();
      equipment.apply(false);
      // When replaceItem returns false, the listener is handed the new copy with type 20.
      if (!Globals.game.player.bag.replaceItem(this.equipment,
               equipment)) {
         this.equipment = equipment;
         listener.handle(20, -1, this.equipment);
      } else
         this.equipment = equipment;
      MessageDialog md = new MessageDialog();
      if (desribe != null)
         md.setText("恭喜您升级成功!$" + "武器获得了新的属性$" + desribe);
      else
         md.setText("恭喜您升级成功!");
      popup = md;
      // Notification happens on success and on failure alike, since material was spent either way.
      Inventory2.notifyListeners();
   }
}
