/*
 * Draws the hero's status tab of the system menu and closes the menu on key -7. paint runs six
 * helpers in order: gold header, current and maximum for three gauges, six combat figures, the
 * equipment row, an empty slot row and three counters; a back label comes last. onStart recomputes
 * the hero's stats so drawValues reads fresh figures.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatsPanel extends SimpleAction
{
  /**
   * Each row is {x, y, index into statNames}; row i pairs with statValues[i] in drawValues. Row 0
   * puts statNames[3] at (51, 127) beside attackPower.
   */
  private int[][] statRows = { { 51, 127, 3 }, { 51, 141, 4 }, { 51, 155, 5 }, { 123, 127, 6 }, { 123, 141, 7 }, { 123, 155, 8 } };
  private final String[] statNames = { "血量", "真气", "经验", "攻击", "命中", "闪避", "防御", "暴击", "移动" };
  /**
   * The x, y of each counter drawn by drawShortcuts, paired by index with its icon cell and its
   * value.
   */
  public final int[][] slotPositions = { { 45, 235 }, { 108, 235 }, { 155, 235 } };

  public StatsPanel(Callback parentCallback)
  {
    (20 + "/" + 60).toCharArray();
    (30 + "/" + 60).toCharArray();
    (40 + "/" + 60).toCharArray();
    Integer.toString(13).toCharArray();
    Integer.toString(27).toCharArray();
    (39 + "%").toCharArray();
    (47 + "%").toCharArray();
  }

  public final void paint(Graphics graphics)
  {
    drawHeader(graphics);
    drawLabels(graphics);
    drawValues(graphics);
    drawEquipSlots(graphics);
    drawBottomSlots(graphics);
    drawShortcuts(graphics);
    drawRightLabel(graphics, "返回");
  }

  public final void onStart()
  {
    Globals.game.player.recalcStats();
  }

  private static void drawHeader(Graphics graphics)
  {
    Image colonImage = Globals.images.getImage(61);
    Image digitsImage = Globals.images.getImage(65);
    TileRenderer headerSprite = Globals.animations.get(21);
    int[][] points = { { 43, 80 }, { 60, 118 }, { 60, 108 }, { 74, 110 } };

    // Draws frame 14 of the header animation, then the separator image and the gold amount at the
    // following points.
    headerSprite.drawSprite(graphics, 14, 0, points[1][0], points[1][1]);
    graphics.drawImage(colonImage, points[2][0], points[2][1], 0);
    ScreenUtil.drawNumber(graphics, digitsImage, Globals.game.player.gold, points[3][0], points[3][1], 0);
  }

  private void drawLabels(Graphics graphics)
  {
    Image leftBarImage = Globals.images.getImage(47);
    Image leftIconImage = Globals.images.getImage(69);
    Image rightBarImage = Globals.images.getImage(46);
    int[][] barPositions = { { 118, 80 }, { 118, 95 }, { 118, 110 } };

    for (int i = 0; i < barPositions.length; i++)
      graphics.drawImage(rightBarImage, barPositions[i][0], barPositions[i][1], 0);

    // The first three names label the three gauge rows, 15 px apart.
    int[][] leftLabelCoords = { { 90, 79 }, { 90, 94 }, { 90, 108 } };
    for (int i = 0; i < leftLabelCoords.length; i++)
    {
      graphics.setColor(13286230);
      Globals.font.drawAligned(graphics, statNames[i], leftLabelCoords[i][0], leftLabelCoords[i][1], 0);
    }

    // The current value sits at x 152 with anchor 24 and the maximum at x 160 with anchor 0, with
    // an image at x 154 between them, so each row reads current, then maximum.
    int[][] leftValues = { { 152, 82, Globals.game.player.hp }, { 152, 97, Globals.game.player.mp }, { 152, 112, Globals.game.player.exp } };
    for (int i = 0; i < leftValues.length; i++)
      ScreenUtil.drawNumber(graphics, leftBarImage, leftValues[i][2], leftValues[i][0], leftValues[i][1], 24);

    int[][] rightValues = { { 160, 82, Globals.game.player.maxHp }, { 160, 97, Globals.game.player.maxMp }, { 160, 112, Globals.game.player.expNeeded } };
    for (int i = 0; i < rightValues.length; i++)
      ScreenUtil.drawNumber(graphics, leftBarImage, rightValues[i][2], rightValues[i][0], rightValues[i][1], 0);

    int[][] iconCoords = { { 154, 82 }, { 154, 97 }, { 154, 112 } };
    for (int i = 0; i < iconCoords.length; i++)
      graphics.drawImage(leftIconImage, iconCoords[i][0], iconCoords[i][1], 0);

    // Anchor 17 centres the divider horizontally on x 120.
    graphics.drawImage(Globals.images.getImage(53), 120, 123, 17);
  }

  private void drawValues(Graphics graphics)
  {
    Image barImage = Globals.images.getImage(47);
    Image lineImage = Globals.images.getImage(53);
    Image iconImage = Globals.images.getImage(48);
    Player stats = Globals.game.player;
    int[] statValues = { stats.attackPower(), stats.hitPower(), stats.dodgePower(), stats.defensePower(), stats.critPower(), stats.sumBonusDefense() };

    for (int i = 0; i < statRows.length; i++)
    {
      graphics.setColor(13286230);
      Globals.font.drawAligned(graphics, statNames[statRows[i][2]], statRows[i][0], statRows[i][1], 0);
      // The icon is drawn 28 px right of the label and the value 49 px right and 2 px lower, with
      // anchor 17.
      graphics.drawImage(iconImage, statRows[i][0] + 25 + 3, statRows[i][1], 0);
      ScreenUtil.drawNumber(graphics, barImage, statValues[i], statRows[i][0] + 25 + 24, statRows[i][1] + 2, 17);
    }

    graphics.drawImage(lineImage, 120, 170, 17);
  }

  private static void drawEquipSlots(Graphics graphics)
  {
    Player stats = Globals.game.player;
    Image slotImage = Globals.images.getImage(57);

    for (int i = 0; i < 6; i++)
    {
      // Slots are 26 px apart from x 44, so slot 3 is at x 122. An equipped item draws 2 px inside
      // its slot; empty slots stay bare.
      graphics.drawImage(slotImage, 44 + i * 26, 175, 0);
      if (stats.equipped[i] != null)
        stats.equipped[i].draw(graphics, 44 + i * 26 + 2, 177);
    }
  }

  private static void drawBottomSlots(Graphics graphics)
  {
    Image slotImage = Globals.images.getImage(57);

    // The same six frames at y 203, with nothing drawn in them.
    for (int i = 0; i < 6; i++)
      graphics.drawImage(slotImage, 44 + i * 26, 203, 0);
  }

  private void drawShortcuts(Graphics graphics)
  {
    Image itemIconsImage = Globals.images.getImage(8);
    Image numberBar = Globals.images.getImage(47);
    int[][] iconCoords = { { 4, 4 }, { 0, 3 }, { 12, 4 } };
    int[] slotValues = { Globals.game.player.gold, Globals.game.player.ironCount, Globals.game.player.dragonBones };

    for (int i = 0; i < slotPositions.length; i++)
    {
      // Icon cells are 16 px squares picked by column and row, so cell (4, 4) is cropped from (64,
      // 64). The value is drawn 22 px right of the icon.
      ScreenUtil.drawImageClipped(graphics, itemIconsImage, slotPositions[i][0], slotPositions[i][1], iconCoords[i][0] * 16, iconCoords[i][1] * 16, 16, 16);
      ScreenUtil.drawNumber(graphics, numberBar, slotValues[i], slotPositions[i][0] + 22, slotPositions[i][1] + 4, 0);
    }
  }

  public final void handleKey(int eventId)
  {
    switch (eventId)
    {
    // Only -7 is handled, and it closes the whole menu.
    case -7:
      Globals.game.scene.menu = null;
    }
  }
}
