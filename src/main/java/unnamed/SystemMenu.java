/*
 * Runs the tabbed system menu over seven panels, indices 0 to 6. Focus is either on the tab bar or
 * inside the selected panel, as tracked by active. On the bar, codes -3/52 and -4/54 step between
 * tabs with wrap-around, and -5, 53, -6, -2 and 56 move focus into the panel, except on tabs 0 and
 * 5. Once focus is inside, keys are forwarded to the panel, which hands focus back by calling
 * handle. Switching tabs always calls onFinish on the old panel before onStart on the new one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SystemMenu extends LabelPanel
  implements Callback
{
  private int originX = 41;
  private int originY = 56;
  /**
   * The selected tab is drawn 2 px above the others.
   */
  private int pointerY = originY - 2;
  public int selectedIndex = 0;
  /**
   * Slots 0 to 6 are filled, each panel built with this menu as its callback; tab stepping never
   * goes past 6.
   */
  private SimpleAction[] panels = new SimpleAction[8];
  private int frameCount = 0;
  public boolean active;

  public SystemMenu()
  {
    panels[0] = new StatsPanel(this);
    panels[2] = new ItemMenu(this);
    panels[3] = new SkillScreen(this);
    panels[1] = new EquipmentScreen(this);
    panels[4] = new TaskListScreen(this);
    panels[5] = new BoardScreen(this);
    panels[6] = new SystemPanel(this);
  }

  private void handleLeftKey()
  {
    if (!active)
    {
      // Tabs 0 and 5 cannot take focus, so this key does nothing there.
      if ((selectedIndex != 0) && (selectedIndex != 5))
        active = true;
      return;
    }
    panels[selectedIndex].handleKey(-5);
  }

  private void handleRightKey()
  {
    if (!active)
    {
      if ((selectedIndex != 0) && (selectedIndex != 5))
        active = true;
      return;
    }
    panels[selectedIndex].handleKey(-6);
  }

  private void handleBackKey()
  {
    if (!active)
    {
      // Back from the bar tells the current panel it is left, then closes the whole menu. With
      // focus inside a panel, back goes to that panel instead.
      panels[selectedIndex].onFinish();
      Globals.game.scene.menu = null;
      return;
    }
    panels[selectedIndex].handleKey(-7);
  }

  private void drawArrows(Graphics graphics)
  {
    frameCount += 1;
    Image arrowImage = Globals.images.getImage(58);
    // The arrow image holds two frames stacked; the left arrow uses the top half.
    int frameHeight = arrowImage.getHeight() >> 1;
    int offset = 0;
    // The arrows shift 2 px outward on every other paint, giving a small pulse.
    if (frameCount % 2 == 0)
      offset = 2;
    if (selectedIndex > 0)
      ScreenUtil.drawImageClipped(graphics, arrowImage, 12 - offset, originY, 0, 0, arrowImage.getWidth(), frameHeight);
    if (selectedIndex < panels.length - 1)
      ScreenUtil.drawImageClipped(graphics, arrowImage, 211 + offset, originY, 0, arrowImage.getWidth(), arrowImage.getWidth(), arrowImage.getHeight());
  }

  public void paint(Graphics graphics)
  {
    drawBackground(graphics);
    drawHighlight(graphics);
    drawTabs(graphics);
    drawArrows(graphics);
    ((SimpleAction)panels[selectedIndex]).done = active;
    panels[selectedIndex].paint(graphics);
  }

  public final void reset()
  {
    // Returns to the first tab with focus on the bar; no onStart is called.
    selectedIndex = 0;
    active = false;
  }

  public final void drawTabs(Graphics graphics)
  {
    Image tabImage = Globals.images.getImage(67);
    Image selectedTabImage = Globals.images.getImage(269);
    if (!active)
      selectedTabImage = Globals.images.getImage(66);
    Image nameImage = Globals.images.getImage(56);
    Image iconImage = Globals.images.getImage(55);
    Image lineImage = Globals.images.getImage(53);
    // The icon strip holds eight cells side by side and the name strip eight rows, each picked by
    // tab index.
    int iconWidth = iconImage.getWidth() / 8;
    int nameHeight = nameImage.getHeight() / 8;

    // Tabs before the selected one sit at plain tab width from originX, so tab 1 starts at originX
    // plus one width.
    for (int i = 0; i < selectedIndex; i++)
    {
      graphics.drawImage(tabImage, originX + tabImage.getWidth() * i, originY, 0);
      ScreenUtil.drawImageClipped(graphics, iconImage, originX + tabImage.getWidth() * i + 2, originY + 2, i * iconWidth, 0, iconWidth, iconImage.getHeight());
    }

    // The selected tab uses image 269 when focused and 66 when not. It is raised 2 px and carries
    // its icon and name.
    graphics.drawImage(selectedTabImage, originX + tabImage.getWidth() * selectedIndex, pointerY, 0);
    ScreenUtil.drawImageClipped(graphics, iconImage, originX + tabImage.getWidth() * selectedIndex + 4, originY + 3, selectedIndex * iconWidth, 0, iconWidth, iconImage.getHeight());
    ScreenUtil.drawImageClipped(graphics, nameImage, originX + tabImage.getWidth() * selectedIndex + 18, originY + 5, 0, selectedIndex * nameHeight, nameImage.getWidth(), nameHeight);

    // Later tabs start after the selected tab's own width, which can differ from a plain tab's,
    // and run up to index 6.
    int afterSelected = originX + tabImage.getWidth() * selectedIndex + selectedTabImage.getWidth();
    for (int i = selectedIndex + 1; i < 7; i++)
    {
      graphics.drawImage(tabImage, afterSelected + tabImage.getWidth() * (i - (selectedIndex + 1)), originY, 0);
      ScreenUtil.drawImageClipped(graphics, iconImage, afterSelected + tabImage.getWidth() * (i - (selectedIndex + 1)) + 2, originY + 2, i * iconWidth, 0, iconWidth, iconImage.getHeight());
    }

    graphics.drawImage(lineImage, 34, 76, 0);
  }

  public final void drawHighlight(Graphics graphics)
  {
    Image topRightImage = Globals.images.getImage(68);
    Image bottomCapImage = Globals.images.getImage(52);
    Image cornerImage = Globals.images.getImage(59);

    // posX, posY, boxWidth and boxHeight come from LabelPanel. Pieces go at the four corners:
    // drawImage places the left ones, and drawImageTransformed with transform 2 places the right
    // ones.
    graphics.drawImage(cornerImage, posX, posY, 0);
    graphics.drawImage(cornerImage, posX, posY + boxHeight, 36);
    ScreenUtil.drawImageTransformed(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, posX + boxWidth, posY, 24);
    ScreenUtil.drawImageTransformed(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, posX + boxWidth, posY + boxHeight, 40);

    graphics.drawImage(topRightImage, posX, posY, 0);
    ScreenUtil.drawImageTransformed(graphics, topRightImage, 0, 0, topRightImage.getWidth(), topRightImage.getHeight(), 2, posX + boxWidth, posY, 24);
    graphics.drawImage(bottomCapImage, posX - 1, posY + boxHeight, 36);
    ScreenUtil.drawImageTransformed(graphics, bottomCapImage, 0, 0, bottomCapImage.getWidth(), bottomCapImage.getHeight(), 2, 1 + (posX + boxWidth), posY + boxHeight, 40);
  }

  public void handleKey(int eventId)
  {
    // While the help box is shown, every code but -5 and -6 becomes 0, which the default case
    // passes to the panel.
    if ((Globals.game.helpBox != null) && (Globals.game.helpBox.visible) && (eventId != -5) && (eventId != -6))
      eventId = 0;
    switch (eventId)
    {
    case -7:
      handleBackKey();
      break;
    case -6:
      handleRightKey();
      break;
    case -5:
    case 53:
      handleLeftKey();
      break;
    case -4:
    case 54:
      selectNext();
      break;
    case -3:
    case 52:
      selectPrevious();
      break;
    case -2:
    case 56:
      // On the bar, -2 and 56 take focus like the keys above; -1 and 50 below do nothing unless a
      // panel has focus.
      if (active)
      {
        panels[selectedIndex].handleKey(-2);
        break;
      }
      if ((selectedIndex != 0) && (selectedIndex != 5))
        active = true;
      break;
    case -1:
    case 50:
      if (active)
      {
        panels[selectedIndex].handleKey(-1);
        break;
      }
      break;
    default:
      panels[selectedIndex].handleKey(eventId);
      break;
    }
  }

  private void selectPrevious()
  {
    if (active)
    {
      panels[selectedIndex].handleKey(-3);
      return;
    }
    // Stepping back from tab 0 wraps to tab 6.
    if (selectedIndex > 0)
      selectTab(selectedIndex - 1);
    else
      selectTab(6);
  }

  private void selectNext()
  {
    if (active)
    {
      panels[selectedIndex].handleKey(-4);
      return;
    }
    // Stepping on from tab 6 wraps to tab 0.
    if (selectedIndex < 6)
      selectTab(selectedIndex + 1);
    else
      selectTab(0);
  }

  public final void selectTab(int newIndex)
  {
    // The old panel finishes before the index changes, then the new one starts.
    panels[selectedIndex].onFinish();
    selectedIndex = newIndex;
    panels[newIndex].onStart();
  }

  public final void handle(int messageId, int senderId, Object data)
  {
    // Panels call this to hand focus back to the tab bar.
    active = false;
  }

  static
  {
    String[] tabNames = new String[6];
    tabNames[0] = "\u5C5E\u6027";
    tabNames[1] = "\u88C5\u5907";
    tabNames[2] = "\u6CD5\u672F";
    tabNames[3] = "\u9053\u5177";
    tabNames[4] = "\u4EFB\u52A1";
    tabNames[5] = "\u7CFB\u7EDF";
  }
}
