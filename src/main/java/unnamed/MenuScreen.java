/*
 * Runs the title flow as a state machine on screenState: loading (0), intro animation (1), splash
 * and fade (2), main menu (3), save slots (4), sound volume (5), two scrolling text pages (6, 7)
 * and a text panel with a platform request (8). render draws the current state and then any
 * visible dialog on top. onKeyPressed gives keys to the dialog first, otherwise to a handler for
 * the state. setScreen changes the state and resets frameCounter and transitionStep, which the
 * drawing code uses as timelines. The load confirmation calls back into handle to start a game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen implements Callback {
   /**
    * One panel and one animator per row of stageBounds; updateIntro indexes both with the same
    * stage number.
    */
   private TileRenderer[] panels = new TileRenderer[7];
   private Animator[] animators = new Animator[7];
   /**
    * One row per intro stage: columns 0 and 1 place the panel, columns 4 and 5 place the animator,
    * and the last column is the frameCounter value at which the panel appears; the animator starts
    * three frames later.
    */
   private int[][] stageBounds = new int[][]{{124, 173, 80, 159, 186, 49, 10}, {187, 248, 130, 233, 37, 98, 30}, {55, 174, 13, 159, 130, 49, 40}, {95, 246, 48, 233, 165, 133, 60}, {175, 174, 126, 159, 18, 41, 70}, {59, 247, 14, 233, 154, 209, 80}, {70, 174, 13, 159, 95, 214, 100}};
   /**
    * Passed as the second argument to each stage's drawSprite call, one entry per stage.
    */
   private int[] stageDelays = new int[]{3, 5, 1, 1, 1, 1, 5};
   /**
    * 0 loading, 1 intro, 2 splash, 3 main menu, 4 save slots, 5 sound, 6 and 7 scrolling text, 8
    * text panel; changed only through setScreen.
    */
   private int screenState;
   private Graphics graphics;
   private Image introImage;
   private Image backgroundImage;
   private Image menuBar;
   private Image cursorImage;
   private Image slotImage;
   private Image dialogImage;
   private Image frameImage;
   private Image stageImage;
   private Image soundImage;
   private Image overlayImage;
   /**
    * Horizontal offset of the wrapping intro image, advanced by scrollSpeed each frame and wrapped
    * at 240.
    */
   private int scrollX;
   private int scrollSpeed = 3;
   private Menu currentDialog;
   /**
    * Top y of the first text line on the text screens; setScreen resets it to 146.
    */
   private int textY;
   /**
    * stageIndex counts the panels shown, and nextStageIndex trails it by three frames and raises
    * activeCount; animators from doneCount up to activeCount are still playing.
    */
   private int stageIndex;
   private int nextStageIndex;
   private int doneCount;
   private int activeCount;
   /**
    * 240 x 320 ARGB overlay built during loading and faded out by applyFadeStep.
    */
   private int[] pixels;
   /**
    * Set by the menu's left or right keys so that drawMenuBase nudges the matching arrow by 2
    * pixels; cleared after each draw.
    */
   private boolean cursorUpPending;
   private boolean cursorDownPending;
   /**
    * Main menu item from 0 to 6, wrapping at both ends.
    */
   private int selectedIndex;
   /**
    * Save slot row, kept between 1 and slotTexts.length - 1; row 0 is never offered.
    */
   private int selectedSlot = 1;
   private String[] lines;
   /**
    * Frame timeline that setScreen resets: it is the resource step while loading, the intro clock,
    * and the splash stage number.
    */
   private int frameCounter;
   /**
    * Opening progress of the dialog frame, raised by 2 on each drawn frame; the content appears
    * once it reaches 10.
    */
   private int transitionStep;

   public MenuScreen() {
      // The loading dialog covers state 0 until runTutorial clears it at frame 25.
      this.currentDialog = new LoadingScreen();
   }

   private void showLoadConfirm() {
      // An empty slot only gets a message; a filled slot gets a confirmation whose callback is
      // this screen (see handle).
      if (Globals.game.saves.slotTexts[this.selectedSlot] == null) {
         MessageDialog messageDialog = new MessageDialog();
         messageDialog.setText("没有存档");
         this.currentDialog = messageDialog;
      } else {
         ConfirmDialog confirmDialog = new ConfirmDialog("是否读取这个存档", this);
         confirmDialog.done = true;
         this.currentDialog = confirmDialog;
      }
   }

   private void drawCredits() {
      this.drawMenuBase();
      if (this.drawFrameTransition()) {
         this.graphics.setColor(16777215);
         this.graphics.setClip(0, 80, 240, 133);

         for(int i = 0; i < this.lines.length; ++i) {
            int lineY = this.textY + i * BitmapFont.lineHeight();
            // Only lines between y 90 and 212 are drawn, inside the clip band of the open panel.
            if (lineY < 213 && lineY >= 90) {
               Globals.font.drawAligned(this.graphics, this.lines[i].trim(), 5, lineY, 20);
            }
         }

         // scroll the text upwards and restart once it has left the panel
         this.textY -= 2;
         // Restarts once the whole block is above y 80; for example, with 10 lines of height 16
         // that happens when textY reaches -80.
         if (this.textY <= 80 - this.lines.length * BitmapFont.lineHeight()) {
            this.textY = 146;
         }

         // Restores the full-screen clip so that later drawing, dialogs included, is not cut.
         this.graphics.setClip(0, 0, 240, 320);
      }
   }

   private void drawIntroFade() {
      // Centres the image vertically on the 320-pixel screen.
      int y = 160 - (this.introImage.getHeight() >> 1);
      this.graphics.setColor(0);
      this.graphics.fillRect(0, 0, 240, 320);
      this.graphics.drawImage(this.introImage, this.scrollX, y, 0);
      this.scrollX += this.scrollSpeed;
      if (this.scrollX > 0) {
         // Once the image has moved right, the strip that passed the right edge is drawn again at
         // x 0 from source x width - scrollX; after a shift of 3, for example, the last 3 columns
         // appear at the left.
         ScreenUtil.drawImageClipped(this.graphics, this.introImage, 0, y, this.introImage.getWidth() - this.scrollX, 0, this.scrollX, this.introImage.getHeight());
         this.graphics.drawImage(this.introImage, this.scrollX, 160 - (this.introImage.getHeight() >> 1), 0);
      }

      // After a full 240-pixel shift the offset starts again from 0.
      if (this.scrollX >= 240) {
         this.scrollX = 0;
      }

   }

   private void updateIntro() {
      ++this.frameCounter;
      int i;
      // At most one stage starts per frame; stage 0's panel appears at frame 10 and its animator
      // at frame 13 through the check below.
      if (this.stageIndex < this.stageBounds.length && this.frameCounter >= this.stageBounds[this.stageIndex][this.stageBounds[this.stageIndex].length - 1]) {
         ++this.stageIndex;
      }

      if (this.nextStageIndex < this.stageBounds.length && this.frameCounter >= this.stageBounds[this.nextStageIndex][this.stageBounds[this.nextStageIndex].length - 1] + 3) {
         ++this.nextStageIndex;
         ++this.activeCount;
      }

      for(i = 0; i < this.stageIndex; ++i) {
         this.panels[i].drawSprite(this.graphics, this.stageDelays[i], 0, this.stageBounds[i][0], this.stageBounds[i][1]);
      }

      // doneCount rises by one for each animator whose advance returns true, and the next frame's
      // loop starts past it.
      for(i = this.doneCount; i < this.activeCount; ++i) {
         this.animators[i].drawAt(this.graphics, this.stageBounds[i][4], this.stageBounds[i][5]);
         if (this.animators[i].advance()) {
            ++this.doneCount;
         }
      }

      // When all seven animators have started and finished, the intro hands over to the splash
      // state.
      if (this.doneCount == this.activeCount && this.activeCount == this.stageBounds.length) {
         this.setScreen(2);
      }

   }

   private void playIntro() {
      this.drawIntroFade();
      this.updateIntro();
   }

   public final void render(Graphics g) {
      this.graphics = g;
      switch(this.screenState) {
      case 1:
         this.playIntro();
         break;
      case 2:
         this.drawSplash();
         break;
      case 3:
         this.drawMenuBase();
         break;
      case 4:
         this.drawSaveSlots();
         break;
      case 5:
         this.drawSoundMeter();
         break;
      case 6:
      case 7:
         this.drawCredits();
         break;
      case 8:
         this.drawCreditsPanel();
         break;
      case 0:
      default:
         break;
      }

      // Dialogs draw last so they cover the state's drawing; in state 0 the loading dialog is the
      // only thing drawn.
      if (this.currentDialog != null && this.currentDialog.visible) {
         this.currentDialog.paint(g);
      }

   }

   public final void update() {
      // Only the loading state advances here; the other states advance inside render.
      switch(this.screenState) {
      case 0:
         this.runTutorial();
      default:
      }
   }

   private void applyFadeStep(int step) {
      int alpha;
      // Alpha is read from the first pixel because every pixel shares it. The decrement is 5 + 2 *
      // step, so from 255 the alpha goes to 250, 243 and 234, and the fade speeds up.
      if ((alpha = this.pixels[0] >> 24 & 255) > 5 + step * 2) {
         int newAlpha = alpha - (5 + step * 2);

         for(int i = 0; i < this.pixels.length; ++i) {
            // Keeps each pixel's RGB and replaces only the top byte.
            this.pixels[i] = this.pixels[i] & 16777215 | newAlpha << 24;
         }

      } else {
         // When the next decrement would not leave a positive alpha, the fade ends and the menu
         // opens.
         this.setScreen(3);
      }
   }

   private void drawSplash() {
      // frameCounter doubles as the stage number, so each render shows the next splash step.
      this.drawStage(this.frameCounter);
      ++this.frameCounter;
   }

   private void drawStage(int stage) {
      switch(stage) {
      case 0:
      case 3:
      case 4:
         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, 240, 320);
         this.graphics.drawImage(stageImage, 70, 0, 0);
         return;
      case 1:
      case 5:
         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, 240, 320);
         this.graphics.drawImage(this.soundImage, 30, 0, 0);
         return;
      case 2:
      case 6:
         this.graphics.setColor(16777215);
         this.graphics.fillRect(0, 0, 240, 320);
         return;
      case 7:
         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, 240, 320);
         return;
      default:
         // From stage 8 on, the black overlay drawn with alpha over the background lightens by one
         // fade step per frame until applyFadeStep switches to the menu.
         if (stage >= 8) {
            this.applyFadeStep(stage - 8);
            this.graphics.drawImage(backgroundImage, 0, 0, 0);
            this.graphics.drawImage(overlayImage, 120, 0, 17);
            this.graphics.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
         }

      }
   }

   private void drawMenuBase() {
      int leftOffset = 0;
      int rightOffset = 0;
      if (this.cursorUpPending) {
         leftOffset = 2;
      }

      if (this.cursorDownPending) {
         rightOffset = 2;
      }

      int width = this.menuBar.getWidth();
      // The bar image stacks seven item labels vertically; only the band at selectedIndex *
      // itemHeight is drawn.
      int itemHeight = this.menuBar.getHeight() / 7;
      this.graphics.drawImage(this.backgroundImage, 0, 0, 0);
      this.graphics.drawImage(this.cursorImage, 79, 263, 0);
      ScreenUtil.drawImageClipped(this.graphics, this.menuBar, 84, 266, 0, itemHeight * this.selectedIndex, width, itemHeight);
      this.graphics.drawImage(this.slotImage, 55 - leftOffset, 270, 0);
      // The second arrow is the same image drawn with transform 2 on the right, nudged right while
      // cursorDownPending is set.
      ScreenUtil.drawImageTransformed(this.graphics, this.slotImage, 0, 0, this.slotImage.getWidth(), this.slotImage.getHeight(), 2, 164 + rightOffset, 270, 0);
      // Clearing the flags here makes the nudge last exactly one drawn frame.
      this.cursorUpPending = false;
      this.cursorDownPending = false;
   }

   private void drawSaveSlots() {
      this.drawMenuBase();
      if (this.drawFrameTransition()) {
         // Rows start at slot 1, and a row's top is 91 + slot * 26, so slot 1 sits at 117 and slot
         // 2 at 143.
         for(int slot = 1; slot < Globals.game.saves.slotTexts.length; ++slot) {
            if (this.selectedSlot == slot) {
               this.graphics.setColor(14345886);
               // The selected row gets a one-pixel border because a rectangle one pixel larger on
               // each side is filled first.
               this.graphics.fillRect(33, 91 + slot * 26 - 1, 175, 25);
               this.graphics.setColor(12549704);
               this.graphics.fillRect(34, 91 + slot * 26, 173, 23);
               this.graphics.setColor(14345884);
            } else {
               this.graphics.setColor(4269327);
               this.graphics.fillRect(34, 91 + slot * 26, 173, 23);
               this.graphics.setColor(7764631);
            }

            if (Globals.game.saves.slotTexts[slot] != null) {
               Globals.font.drawAligned(this.graphics, slot + " 存档", 120, 91 + slot * 26 + 6, 17);
            } else {
               Globals.font.drawAligned(this.graphics, slot + " 空挡", 120, 91 + slot * 26 + 6, 17);
            }
         }

         this.graphics.setColor(6842482);
         // The box below the rows shows the selected slot's text wrapped to 163 pixels; it stays
         // blank for an empty slot.
         this.graphics.fillRect(34, 169, 173, 43);
         this.graphics.setColor(16777215);
         if (Globals.game.saves.slotTexts[this.selectedSlot] != null) {
            Globals.font.drawWrapped(this.graphics, Globals.game.saves.slotTexts[this.selectedSlot], 39, 170, 163);
         }

      }
   }

   private void drawSoundMeter() {
      this.drawMenuBase();
      if (this.drawFrameTransition()) {
         this.graphics.setColor(14345910);
         Globals.font.drawAligned(this.graphics, "声音：", 40, 160, 36);

         // Draws one bar per volume level, each taller and higher than the last, as a volume-style
         // meter.
         for(int i = 0; i < MidiPlayer.getInstance().volume; ++i) {
            this.graphics.setColor(16777215);
            // The bars' bottoms line up at y 155: bar 0 is at y 145 with height 10, bar 1 at y 142
            // with height 13 (16/5 rounds down to 3), and bar 2 at y 139 with height 16.
            this.graphics.fillRect(100 + i * 13, 130 + 3 * (5 - i), 10, 10 + i * 16 / 5);
            this.graphics.setColor(14345910);
            this.graphics.fillRect(100 + i * 13 + 1, 130 + 3 * (5 - i) + 1, 8, 10 + i * 16 / 5 - 2);
         }

      }
   }

   private void handleDialogKey(int key) {
      switch(key) {
      // Both of these key codes return to the menu.
      case -7:
      case -6:
         this.setScreen(3);
      default:
      }
   }

   private void handleSlotKey(int key) {
      switch(key) {
      case -6:
      case -5:
      case 53:
         this.showLoadConfirm();
         return;
      case -2:
      case 56:
         // Moving down stops at the last slot and moving up stops at slot 1; the selection does
         // not wrap.
         if (this.selectedSlot < Globals.game.saves.slotTexts.length - 1) {
            ++this.selectedSlot;
            return;
         }
         break;
      case -1:
      case 50:
         if (this.selectedSlot > 1) {
            --this.selectedSlot;
            return;
         }
         break;
      // Returns to the menu and keeps selectedSlot for the next visit.
      case -7:
         this.setScreen(3);
      }

   }

   private void handleSoundKey(int key) {
      switch(key) {
      case -7:
         this.setScreen(3);
         // Leaving the sound screen keeps the volume (RMS "sms" record 3) for the next start.
         SaveSlotStore.saveSettings();
         break;
      case -6:
      default:
         break;
      // There is no range check here; volumeUp and volumeDown are called directly.
      case -4:
      case 54:
         MidiPlayer.getInstance().volumeUp();
         break;
      case -3:
      case 52:
         MidiPlayer.getInstance().volumeDown();
      }

      // Music is enabled exactly when the volume is non-zero after the change.
      if (MidiPlayer.getInstance().volume == 0) {
         MidiPlayer.getInstance().enabled = false;
      } else {
         MidiPlayer.getInstance().enabled = true;
      }

   }

   private void handleMenuKey(int key) {
      // Keys are ignored while the Clock is paused.
      if (!Clock.isPaused()) {
         switch(key) {
         case -5:
         case 53:
            this.activateMenuItem();
            return;
         case -4:
         case 54:
            ++this.selectedIndex;
            // Wraps the selection: 54 (the 6 key) goes from item 6 to 0, and 52 (the 4 key) goes
            // from 0 to 6.
            if (this.selectedIndex >= 7) {
               this.selectedIndex = 0;
            }

            this.cursorDownPending = true;
            return;
         case -3:
         case 52:
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 6;
            }

            this.cursorUpPending = true;
         default:
         }
      }
   }

   private void activateMenuItem() {
      switch(this.selectedIndex) {
      // New game: the shared animations, the images and the counters are reset before a scene is
      // created with slot 0.
      case 0:
         Globals.animations.clear();
         Globals.images.reset();
         Globals.game.counters = new CounterMap();
         GameScene scene = new GameScene(true, 0);
         Globals.screenManager.setLayer(scene);
         break;
      // Items 1 to 5 open screens 4 to 8, and item 6 closes the canvas.
      case 1:
         this.setScreen(4);
         break;
      case 2:
         this.setScreen(5);
         break;
      case 3:
         this.setScreen(6);
         break;
      case 4:
         this.setScreen(7);
         break;
      case 5:
         this.setScreen(8);
         break;
      case 6:
         Globals.canvas.close();
      }

   }

   private void setScreen(int mode) {
      switch(mode) {
      case 6:
         this.textY = 146;
         // Text pages split their text at a width of 230 and start from y 146.
         this.lines = ScreenUtil.splitLines("游戏规则：根据任务提示进行任务；进行合理的武器、装备强化和升级通过每一个地图和BOSS关卡。&操作方法：方向键上、2键：向上&方向键下、8键：向下&方向键左、4键：向左&方向键右、6键：向右&中间键、确定键、5键：攻击&左软键：调出系统菜单&右软键：商店/退出&0键、#键、*键切换三种对应的主动技能。&3键、9键发动相应特殊技能。&技能点的升级在系统菜单中进行；在设置中可控制音乐开关。&在任务菜单中，3键、9键可以进行任务描述的上下翻页。", 230);
         break;
      case 7:
         this.textY = 146;
         this.lines = ScreenUtil.splitLines("游戏名称：乱舞山河风起云涌&版本号：2.0.0&发行商：星辰互娱&开发商：晨光工作室&客服：0000-00000000&00000000000&Email：service@publisher.example", 230);
         break;
      case 8:
         this.textY = 146;
         this.lines = ScreenUtil.splitLines("进入QQ游戏中心，会关闭程序，并自动打开网络链接，是否确定？", 230);
      // Case 8 falls through to the shared reset below.
      case 0:
      default:
         break;
      }

      // Every change resets both timelines, so the new state runs its frame transition and
      // animation from zero.
      this.transitionStep = 0;
      this.screenState = mode;
      this.frameCounter = 0;
   }

   private void runTutorial() {
      // A default player is created only when none exists yet.
      if (Globals.game.player == null) {
         MidiPlayer.getInstance().stop();
         Globals.game.player = new Player();
         Globals.game.player.name = "文清扬";
      }

      // resources are loaded one step per frame
      if (this.frameCounter < 3 || this.frameCounter > 9) {
         // Frames 3 to 9 load nothing, and frame 0 only creates the player.
         if (this.frameCounter == 1) {
            MidiPlayer.getInstance().stop();
            this.backgroundImage = Globals.images.getImage(225);
         } else if (this.frameCounter == 2) {
            ;
         } else if (this.frameCounter == 10) {
            this.dialogImage = Globals.images.getImage(230);
         } else if (this.frameCounter == 11) {
            // 76800 is 240 * 320, one opaque black pixel (0xFF000000) per screen pixel, for the
            // splash fade overlay.
            this.pixels = new int[76800];

            for(int i = 0; i < this.pixels.length; ++i) {
               this.pixels[i] = -16777216;
            }
         } else if (this.frameCounter == 12) {
            this.cursorImage = Globals.images.getImage(227);
            this.slotImage = Globals.images.getImage(229);
            // The slots and settings load before the menu, so the slot list and the volume are
            // ready.
            Globals.game.saves.loadSlots();
            MidiPlayer.getInstance().play("main.mid", "audio/midi", -1);
         } else if (this.frameCounter == 13) {
            this.frameImage = Globals.images.getImage(231);
            this.menuBar = Globals.images.getImage(284);
         } else if (this.frameCounter == 14) {
            SaveSlotStore.loadSettings();
         }
      }

      ++this.frameCounter;
      // Loading lasts 25 update calls. The loading dialog is then dropped, so it no longer draws
      // or takes keys.
      if (this.frameCounter >= 25) {
         MidiPlayer.getInstance().stop();
         this.currentDialog = null;
         this.setScreen(3);
         GameCanvas.musicOff = false;
      }

   }

   private boolean drawFrameTransition() {
      int halfHeight = this.dialogImage.getHeight() >> 1;
      int width = this.dialogImage.getWidth();
      // The frame opens over four frames (step 2, 4, 6, 8) as a band growing from the centre; at
      // step 4 it spans y 140 to 180, with the two halves of dialogImage at its edges.
      this.transitionStep += 2;
      if (this.transitionStep < 10) {
         this.graphics.setColor(66071);
         this.graphics.fillRect(0, 160 - this.transitionStep * 5, 240, this.transitionStep * 10);
         ScreenUtil.drawImageClipped(this.graphics, this.dialogImage, 0, 160 - this.transitionStep * 5, 0, 0, width, halfHeight);
         ScreenUtil.drawImageClipped(this.graphics, this.dialogImage, 0, 160 + this.transitionStep * 5, 0, halfHeight, width, halfHeight);
         return false;
      } else {
         // Fully open, the panel fills y 80 to 212, and the image halves sit at 80 and 213.
         this.graphics.setColor(66071);
         this.graphics.fillRect(0, 80, 240, 133);
         ScreenUtil.drawImageClipped(this.graphics, this.dialogImage, 0, 80, 0, 0, width, halfHeight);
         ScreenUtil.drawImageClipped(this.graphics, this.dialogImage, 0, 213, 0, halfHeight, width, halfHeight);
         int halfWidth = this.frameImage.getWidth() >> 1;
         int height = this.frameImage.getHeight();
         ScreenUtil.drawImageClipped(this.graphics, this.frameImage, 206, 197, halfWidth, 0, halfWidth, height);
         // The sound screen shows only the right half of frameImage; the other screens show both
         // halves.
         if (this.screenState != 5) {
            ScreenUtil.drawImageClipped(this.graphics, this.frameImage, 0, 197, 0, 0, halfWidth, height);
         }

         // Callers draw their content only after this returns true, so nothing appears inside a
         // half-open frame.
         return true;
      }
   }

   public final void onKeyPressed(int key) {
      if (!Clock.isPaused()) {
         // A visible dialog takes every key, so the screen underneath does not react.
         if (this.currentDialog != null && this.currentDialog.visible) {
            this.currentDialog.handleKey(key);
         } else {
            switch(this.screenState) {
            case 1:
            case 2:
               // Any key other than 0 skips the intro or splash and goes straight to the menu.
               if (key != 0) {
                  this.setScreen(3);
                  return;
               }
               break;
            case 3:
               this.handleMenuKey(key);
               return;
            case 4:
               this.handleSlotKey(key);
               return;
            case 5:
               this.handleSoundKey(key);
               return;
            case 6:
            case 7:
               this.handleDialogKey(key);
               return;
            case 8:
               this.handlePlatformKey(key);
            }

         }
      }
   }

   public final void handle(int event, int arg, Object data) {
      switch(event) {
      // Event 10 starts a game only when menu item 1 (the slot screen) is selected; images and
      // animations are cleared and the scene loads from selectedSlot.
      case 10:
         if (this.selectedIndex == 1) {
            Globals.images.reset();
            Globals.animations.clear();
            GameScene scene = new GameScene(false, this.selectedSlot);
            Globals.screenManager.setLayer(scene);
         }
      default:
      }
   }

   private void drawCreditsPanel() {
      this.drawMenuBase();
      if (this.drawFrameTransition()) {
         this.graphics.setColor(16777215);

         // Unlike the scrolling pages, this text stays at textY and is drawn with no clip or range
         // check.
         for(int i = 0; i < this.lines.length; ++i) {
            int lineY = this.textY + i * BitmapFont.lineHeight();
            Globals.font.drawAligned(this.graphics, this.lines[i], 5, lineY, 20);
         }

      }
   }

   private void handlePlatformKey(int key) {
      if (!Clock.isPaused()) {
         if (key == -6) {
            try {
               // The canvas is closed before the platform request; the URL comes from an
               // application property, and any exception is ignored.
               Globals.canvas.close();
               String url = Globals.midlet.getAppProperty("QQGameUrl");
               Globals.midlet.platformRequest(url);
            } catch (Exception e) {
               ;
            }

         } else {
            if (key == -7) {
               this.setScreen(3);
            }

         }
      }
   }
}
