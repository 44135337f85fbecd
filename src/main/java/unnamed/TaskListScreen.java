/*
 * Lists the player's quests in a window of eight 20-pixel rows, with a cursor, a scroll bar and
 * marquee-scrolled titles. onStart must run before paint, since it sizes the scroll bar and the
 * per-row title offsets to the current quest count. Selecting opens a TaskDetailScreen, which
 * takes over painting and keys while it is visible. Cancelling, or moving up from the first entry,
 * hands control back through the navigator.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TaskListScreen extends SimpleAction
{
    public TaskListScreen(Callback callback)
    {
        this.size_t = 8;
        this.navigator = callback;
    }


    public final void onStart()
    {
        this.dView1 = 0;
        this.dView2 = 0;
        this.selIndex = 0;
        this.scrollBar = new ScrollBar(191, 80, Globals.game.player.quests.size());
        this.textScroll = new int[Globals.game.player.quests.size()];

        for(int i = 0; i < this.textScroll.length; i++)
          this.textScroll[i] = 0;

    }


    private void drawRows()
    {

      // Rows start 87 px down, 20 px apart, and window row r shows quest dView2 + r.
      int n = 87;

      for(int i = this.dView2; i < this.dView2 + this.size_t; i++)
        {
          if(i >= Globals.game.player.quests.size())
            break;

            Quest mission = (Quest)Globals.game.player.quests.elementAt(i);

            if(i == this.selIndex)
              graphics.setColor(0xFFEB88);
            else
              graphics.setColor(0xC2AA7A);

            String header;
        
        if(mission.locked)
          header = "主线:";
        else
          header = "支线" + i + ":";

        // Header width is counted as one tile per character, and the clip and the title position
        // below both rely on it.
        font.drawAligned(this.graphics, header, 44, n + (i - dView2) * 20, 0);

        //裁剪
        this.graphics.setClip(44 + header.length() * GameData.tileSize, 0, GameData.tileSize * 8, 320);
        //显示任务名称
        font.drawAligned(this.graphics, mission.title, header.length() * GameData.tileSize + 44 + this.textScroll[i], n + (i - dView2) * 20, 0);
        //恢复裁剪
        this.graphics.setClip(0, 0, 240, 320);   

        this.textScroll[i] = computeScroll(mission.title, this.textScroll[i]);

        }

    }


    // 长标题每帧左移 2 像素，完全移出后从右侧重新滚入
    private static int computeScroll(String s, int dScroll)
    {
        // Titles under 7 characters never move. Longer ones shift left 2 px per call and, once
        // shifted by their full width, jump to half that width on the right; a 10-character title
        // runs from 0 down to -10 tiles, then continues from +5 tiles.
        if(s.length() < 7)
           return 0;
      

      int maxScroll = s.length() * GameData.tileSize;
      int newScroll = dScroll - 2;

      if (newScroll <= -maxScroll)
        newScroll = (maxScroll >> 1);

      return newScroll;

    }


    private void drawSelection()
    {
        // Painted before drawRows, so the row text lies on top of the bar.
        if (done)
          {
            graphics.setColor(0x0C1405);
            graphics.fillRect(38, 84 + (selIndex - dView2) * 20, 146, 17);
          }
    }

    private void moveDown() 
    {
        // selIndex always equals dView2 + dView1: the cursor moves within the window until its
        // last row, then the window scrolls. With 10 quests and the cursor at index 7 on row 7,
        // moving down gives index 8 with dView2 at 1.
        if (selIndex >= Globals.game.player.quests.size() - 1)
          return;

        selIndex++;
        if (dView1 < size_t - 1)
          dView1++;
        else
          dView2++;

    }

    private void moveUp()
    {
        // On the first entry, up leaves the list just as cancel does.
        if (selIndex > 0) {
            selIndex--;
            if (dView1 > 0)
                dView1--;
            else
                dView2--;
        } else
            navigator.handle(posX, -1, null);            
    }

    public final void handleKey(int event)
    {
        // While a detail screen is visible it receives every key.
        if(subScreen != null && subScreen.visible)
            subScreen.handleKey(event);
        else
          switch(event)
            {
                case -6:
                case Canvas.KEY_NUM5:
                   //ok
                  openSubScreen();
                break;
                case -2:
                case Canvas.KEY_NUM8:
                  //down
                  moveDown();
                break;
                case -7:
                 //cancel
                 navigator.handle(posX, -1, null);
                break;
                case -5:
                 //ok
                openSubScreen();
                break;
                case -1:
                case Canvas.KEY_NUM2:
                  //up
                   moveUp();
                 break;

            }
           
    }

    private void openSubScreen() {

        // A fresh detail screen is built for the selection on every open.
        if(Globals.game.player.quests.size() == 0)
          return;

        subScreen = new TaskDetailScreen(selIndex);

    }

    public final void onFinish()
    {
        this.subScreen = null;
    }

    public final void paint(Graphics g)
    {
        // Kept for drawRows and drawSelection, which draw through this field.
        this.graphics = g;
        if(subScreen != null && subScreen.visible)
        {
            subScreen.paint(g);
        } else
        {
          if(Globals.game.player.quests.size() == 0)
          {
            g.setColor(0xECFF81);
            this.font.drawAligned(g, "没有任务", 120, 160, 17);
            drawLeftLabel(g, "确定");
            drawRightLabel(g, "返回");
            return;
          }

           drawSelection();
           drawRows();
           this.scrollBar.drawProgress(g, this.selIndex);
           drawLeftLabel(g, "确定");
           drawRightLabel(g, "返回");

        }
    }


   
    //view size
    private int size_t;
    //ui offset
    private int dView1;
    //data offset
    private int dView2;
    //cursor
    private int selIndex;

    private Menu subScreen;
    private Graphics graphics;
    private int[] textScroll;
    public Callback navigator;

   
}
