/*
 * Vertical text menu drawn as a padded box with a border and a highlight bar behind the selected
 * row. setPosition sizes the box from the items, and paint draws the frame, then the items, then
 * any visible sub-menu on top. handleKey hands every key to a visible sub-menu and otherwise moves
 * the selection, closes or hides. onClose, setEmpty and handle are empty hooks for subclasses to
 * fill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CommandMenu
  extends Menu
  implements Callback
{
  public Menu subMenu;
  public String[] items = { "装备", "强化", "取消" };
  public int selected;
  public int menuX;
  public int menuY;
  public Graphics graphics;
  
  public final void setPosition(int paramInt1, int paramInt2) {
    menuX = paramInt1;
    menuY = paramInt2;
    // Box width is measured from items[0] alone, and height is one line per item, so three items
    // give 3 * lineHeight.
    char[] arrayOfChar = items[0].toCharArray();
    boxWidth = font.measureChars(arrayOfChar, 0, arrayOfChar.length);
    boxHeight = (BitmapFont.lineHeight() * items.length);
  }
  
  public CommandMenu(int paramInt1, int paramInt2) {
    setPosition(paramInt1, paramInt2);
  }
  
  private void drawFrame(Graphics paramGraphics) {
    int width = boxWidth;
    int height = boxHeight;
    paramGraphics.setColor(15325093);
    // The filled area extends the box by 8 px on the left and right and by 4 px on the top and
    // bottom.
    paramGraphics.fillRect(menuX - 8, menuY - 4, width + 16, height + 8);
    paramGraphics.setColor(0);
    paramGraphics.drawRect(menuX - 7, menuY - 3, width + 16 - 3, height + 8 - 3);
    paramGraphics.setColor(4472368);
    // The highlight bar sits selected * lineHeight below menuY, the same offset drawItems uses for
    // that row.
    paramGraphics.fillRect(menuX - 7, menuY + selected * BitmapFont.lineHeight(), width + 16 - 3, BitmapFont.lineHeight());
  }
  
  public void paint(Graphics paramGraphics) {
    // Kept in a field because drawItems reads graphics rather than taking a parameter, so paint
    // has to set it before drawItems runs.
    graphics = paramGraphics;
    drawFrame(paramGraphics);
    drawItems();
    if ((subMenu != null) && (subMenu.visible)) {
      subMenu.paint(paramGraphics);
    }
  }
  
  private void drawItems()
  {
    for (int i = 0; i < items.length; i++) {
      if (i == selected) {
        graphics.setColor(7532029);
      } else {
        graphics.setColor(0);
      }
      font.drawAligned(graphics, items[i], menuX, menuY + i * BitmapFont.lineHeight(), 0);
    }
  }
  
  public void handleKey(int paramInt) {
    if ((subMenu != null) && (subMenu.visible)) {
      subMenu.handleKey(paramInt);
      return;
    }
    // Both the negative key codes and the number-key codes 56, 50 and 53 (keys 8, 2 and 5)
    // navigate: down, up and confirm. -6 also calls onClose, and -7 only hides the menu.
    switch (paramInt) {
    case -2: 
    case 56: 
      moveDown();
      break;
    case -1: 
    case 50: 
      moveUp();
      break;
    case -5: 
    case 53: 
      onClose();
      break;
    case -6: 
      onClose();
      break;
    case -7: 
      visible = false;
    }
  }
  
  public void onClose() {}

  /** Lets a menu change its entries when the thing it acts on is missing. */
  public void setEmpty(boolean isEmpty) {}
  
  private void moveUp()
  {
    // The selection is clamped with no wrap-around, so it stays within 0 to items.length - 1.
    if (selected > 0) selected -= 1;
  }
  
  private void moveDown() {
    if (selected < items.length - 1) { selected += 1;
    }
  }
  
  public void handle(int paramInt1, int paramInt2, Object paramObject) {}
}
