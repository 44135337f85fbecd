/*
 * Draws a five-item in-game system menu and routes key presses either to the open sub-screen or to
 * menu navigation. Choosing an item builds a fresh sub-screen in subScreen: save, load, volume,
 * scrolling help, or a confirmation for returning to the main menu. While that screen is visible
 * it receives every paint and key call instead of the menu. Dialogs report back through the
 * Callback handle methods, which act only on event 10, except SaveScreen's, which acts on any
 * event. Leaving the panel itself is signalled to the listener with posX, -1 and null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏系统菜单界面类
 */
public final class SystemPanel extends SimpleAction implements Callback {
    /**
     * Ranges from 0 to 4, one value per entry of the items array in drawMenu; moveUp and moveDown
     * keep it in that range.
     */
    private int selectedIndex;// 当前选中的菜单项索引
    public Callback listener;// 事件监听器
    /**
     * Replaced, not stacked, each time an item is opened, and consulted only while its visible
     * flag is true.
     */
    private Menu subScreen;// 子菜单界面

    /**
     * 构造函数
     * 
     * @param listener 事件监听器
     */
    public SystemPanel(Callback listener) {
        this.listener = listener;
    }

    private void drawMenu(Graphics g) {
        // The order here must match the case numbers in openSelected and handle, where index 0
        // saves and index 4 returns to the main menu.
        String[] items = new String[] { "保存游戏", "读取存档", "音量大小", "游戏帮助", "返回主菜单" };
        for (int i = 0; i < items.length; ++i) {
            g.setColor(0x7A7064);
            // The highlight bar is drawn only while the inherited done flag is set; rows are 32
            // pixels apart, so row 2 fills from y 148 and its text sits at y 155.
            if (i == this.selectedIndex && done) {
                g.setColor(0);
                g.fillRect(35, 84 + i * 32, 170, 25);
                g.setColor(0xFF8F02);
            }
            Globals.font.drawAligned(g, items[i], 90, 91 + i * 32, 0);
        }
    }

    @Override
    public final void paint(Graphics g) {
        // A visible sub-screen covers the menu entirely, and the menu is not drawn beneath it.
        if (this.subScreen != null && this.subScreen.visible) {
            this.subScreen.paint(g);
            return;
        }
        this.drawMenu(g);
    }

    @Override
    public final void handleKey(int key) {
        if (this.subScreen != null && this.subScreen.visible) {
            this.subScreen.handleKey(key);
            return;
        }
        // 50, 56 and 53 are the MIDP key codes for the digit keys 2, 8 and 5, each paired here
        // with a negative device key code.
        switch (key) {
            case 53:
            case -5: {
                this.openSelected();
                break;
            }
            case 50:
            case -1: {
                this.moveUp();
                break;
            }
            case 56:
            case -2: {
                this.moveDown();
                break;
            }
            case -7: {
                // Sends the same notification as moving up from the first item, so the owner
                // handles both alike.
                this.listener.handle(this.posX, -1, null);
                break;
            }
        }
    }

    /**
     * 打开选中的菜单项
     */
    private void openSelected() {
        // Any previous sub-screen is dropped, and each new instance starts from its own defaults,
        // for example LoadScreen on slot 1.
        switch (this.selectedIndex) {
            case 0: {
                this.subScreen = new SaveScreen();
                break;
            }
            case 1: {
                this.subScreen = new LoadScreen();
                break;
            }
            case 2: {
                this.subScreen = new SimpleAction() {
                    @Override
                    public final void paint(Graphics g) {
                        g.setColor(0xDAE6B6);
                        Globals.font.drawAligned(g, "声音：", 40, 160, 36);
                        int i = 0;
                        // Draws one bar per volume step; bar i sits at x 100+13i, with top
                        // 130+3(5-i) and height 10+i*16/5 in integer division, so bar 0 is 10 high
                        // at y 145 and bar 4 is 22 high at y 133, each filled one pixel inside its
                        // outline.
                        while (i < MidiPlayer.getInstance().volume) {
                            g.setColor(0xFFFFFF);
                            g.fillRect(100 + i * 13, 130 + 3 * (5 - i), 10, 10 + i * 16 / 5);
                            g.setColor(0xDAE6B6);
                            g.fillRect(100 + i * 13 + 1, 130 + 3 * (5 - i) + 1, 8, 10 + i * 16 / 5 - 2);
                            ++i;
                        }
                        this.drawRightLabel(g, "返回");
                    }

                    @Override
                    public final void handleKey(int key) {
                        if (key == -7) {
                            this.visible = false;
                            // Kept for the next start, as the title's sound screen does.
                            SaveSlotStore.saveSettings();
                        } else if (key == -3 || key == 52) {
                            MidiPlayer.getInstance().volumeDown();
                        } else if (key == -4 || key == 54) {
                            MidiPlayer.getInstance().volumeUp();
                        }
                        // Runs after every key, so playback is switched off when the volume
                        // reaches 0 and back on at any positive level.
                        if (MidiPlayer.getInstance().volume == 0) {
                            MidiPlayer.getInstance().enabled = false;
                        } else {
                            MidiPlayer.getInstance().enabled = true;
                        }
                    }
                };
                break;
            }
            case 3: {
                this.subScreen = new SimpleAction() {
                    private String[] lines;
                    private int width = 155;
                    public int scrollY = 0;

                    {
                        // Built once when the help screen is created, wrapped to the same
                        // 155-pixel width that paint uses for its clip.
                        lines = ScreenUtil.splitLines(
                                "游戏规则：根据任务提示进行任务；进行合理的武器、装备强化和升级通过每一个地图和BOSS关卡。&操作方法：方向键上、2键：向上&方向键下、8键：向下&方向键左、4键：向左&方向键右、6键：向右&中间键、确定键、5键：攻击&左软键：调出系统菜单&右软键：商店/退出&0键、#键、*键切换三种对应的主动技能。&3键、9键发动相应特殊技能。&技能点的升级在系统菜单中进行；在设置中可控制音乐开关。&在任务菜单中，3键、9键可以进行任务描述的上下翻页。",
                                width);
                    }

                    @Override
                    public final void paint(Graphics g) {
                        g.setColor(0xFFFFFF);
                        // The clip keeps the scrolling text inside the panel area; it is reset to
                        // the full 240x320 screen afterwards so the label drawn next is not cut
                        // off.
                        g.setClip(36, 80, this.width + 10, 170);
                        int i = 0;
                        while (i < this.lines.length) {
                            Globals.font.drawAligned(g, this.lines[i], 37, 220 + this.scrollY + i * (Globals.font.asciiHeight + 2), 4 | 0x10);
                            ++i;
                        }
                        g.setClip(0, 0, 240, 320);
                        // Each paint moves the text up 2 pixels, so the scroll speed follows the
                        // repaint rate; lines start at y 220 and step by asciiHeight+2.
                        this.scrollY -= 2;
                        // Wraps back to the start once the text has moved past its height plus 50;
                        // with 10 lines and asciiHeight 12, that happens below -170.
                        if (this.scrollY < -(this.lines.length * Globals.font.asciiHeight + 50)) {
                            this.scrollY = 0;
                        }
                        this.drawRightLabel(g, "返回");
                    }

                    @Override
                    public final void handleKey(int key) {
                        if (key == -7) {
                            this.visible = false;
                        }
                    }
                };
                break;
            }
            case 4: {
                // The panel is its own callback here, so the confirmation arrives in handle while
                // selectedIndex is still 4.
                this.subScreen = new ConfirmDialog("是否返回主菜单", this);
                break;
            }
        }
    }

    /**
     * 向上移动菜单选择
     */
    private void moveUp() {
        // Moving up from the first item leaves the menu through the listener instead of wrapping
        // to the last item.
        if (this.selectedIndex > 0) {
            --this.selectedIndex;
        } else {
            this.listener.handle(this.posX, -1, null);
        }
    }

    /**
     * 向下移动菜单选择
     */
    private void moveDown() {
        if (this.selectedIndex < 4) {
            ++this.selectedIndex;
        }
    }

    @Override
    public final void handle(int event, int arg1, Object arg2) {
        // Only event 10 is acted on, and the selected index decides which item it confirms.
        if (event != 10) {
            return;
        }
        switch (this.selectedIndex) {
            case 0: {
                // Index 0 shows the same success message that SaveScreen.handle produces.
                MessageDialog message = new MessageDialog();
                message.setText("保存成功");
                this.subScreen = message;
                break;
            }
            case 4: {
                // The scene's unloadLevel runs before the main menu screen is installed.
                Globals.game.scene.unloadLevel();
                Globals.screenManager.setLayer(new MenuScreen());
                break;
            }
        }
    }

    /**
     * 存档读取界面
     */
    public final class LoadScreen extends SaveScreen implements Callback {
        public LoadScreen() {
            super();
            // Load slots are numbered directly from 1, unlike SaveScreen, which stores 0 or 1 and
            // adds 1.
            this.selectedSlot = 1;
        }

        @Override
        public final void drawSlots(Graphics g) {
            super.drawBackground(g);
            int i = 1;
            // Slot 0 is skipped; slotY is indexed by slot number, so only its entries from 1 up
            // are used here.
            while (i < Globals.game.saves.slotTexts.length) {
                if (i == this.selectedSlot) {
                    g.setColor(0xFBECA9);
                    // The selected slot gets a border one pixel larger on each side than the slot
                    // fill: 138 by lineHeight+10 against 136 by lineHeight+8.
                    g.fillRect(51, this.slotY[i] - 4 - 1, 138, BitmapFont.lineHeight() + 8 + 2);
                    g.setColor(0xCAB852);
                    g.fillRect(52, this.slotY[i] - 4, 136, BitmapFont.lineHeight() + 8);
                    g.setColor(0xFFFFFF);
                } else {
                    g.setColor(0x686872);
                    g.fillRect(52, this.slotY[i] - 4, 136, BitmapFont.lineHeight() + 8);
                    g.setColor(0);
                }
                if (Globals.game.saves.slotTexts[i] != null) {
                    Globals.font.drawAligned(g, "存档", 120, this.slotY[i], 1 | 0x10);
                } else {
                    Globals.font.drawAligned(g, "空挡", 120, this.slotY[i], 1 | 0x10);
                }
                ++i;
            }
            g.setColor(0x686872);
            g.fillRect(52, 186, 136, 65);
            g.setColor(0);
            // The detail box below the slots shows the stored text of the selected slot, wrapped
            // to 126 pixels.
            Globals.font.drawWrapped(g, Globals.game.saves.slotTexts[this.selectedSlot], 57, 187, 126);
            this.drawLeftLabel(g, "确定");
            this.drawRightLabel(g, "返回");
        }

        @Override
        public final void handleKey(int key) {
            // An open dialog takes every key until it is hidden.
            if (this.dialog != null && this.dialog.visible) {
                this.dialog.handleKey(key);
                return;
            }
            switch (key) {
                case 53:
                case -6:
                case -5: {
                    this.onStart();
                    break;
                }
                case 50:
                case -1: {
                    // Up and down clamp to slots 1 through slotTexts.length-1 without wrapping.
                    if (this.selectedSlot <= 1) break;
                    --this.selectedSlot;
                    break;
                }
                case 56:
                case -2: {
                    if (this.selectedSlot >= Globals.game.saves.slotTexts.length - 1) break;
                    ++this.selectedSlot;
                    break;
                }
                case -7: {
                    this.visible = false;
                    break;
                }
            }
        }

        @Override
        public final void onStart() {
            // A null text marks an empty slot, so only filled slots offer the load confirmation.
            if (Globals.game.saves.slotTexts[this.selectedSlot] == null) {
                MessageDialog message = new MessageDialog();
                message.setText("没有存档");
                this.dialog = message;
            } else {
                ConfirmDialog confirm = new ConfirmDialog("是否读取这个存档", this);
                confirm.done = true;
                this.dialog = confirm;
            }
        }

        @Override
        public final void handle(int event, int arg1, Object arg2) {
            if (event != 10) {
                return;
            }
            // Shared image, animation and counter state is cleared before the new scene is built
            // from the chosen slot, and then the scene replaces the current layer.
            this.dialog = null;
            Globals.images.reset();
            Globals.animations.clear();
            Globals.game.counters = new CounterMap();
            GameScene scene = new GameScene(false, this.selectedSlot);
            Globals.screenManager.setLayer(scene);
        }
    }

    /**
     * 保存界面类
     */
    public class SaveScreen extends SimpleAction implements Callback {
        /**
         * An overlay shown on top of the slots; while it is visible it receives every key.
         */
        public Menu dialog;// 子对话框
        /**
         * In SaveScreen this is 0 or 1 and names slot selectedSlot+1, while LoadScreen stores the
         * slot number itself.
         */
        public int selectedSlot;// 选中的存档槽索引
        public final int[] slotY = new int[] { 97, 126, 156 };// 存档槽Y坐标

        /**
         * 构造函数
         */
        public SaveScreen() {
        }

        /**
         * 绘制存档槽
         * 
         * @param g 图形对象
         */
        public void drawSlots(Graphics g) {
            super.drawBackground(g);
            int i = 1;
            while (i < Globals.game.saves.slotTexts.length) {
                // Offset by one because selectedSlot 0 corresponds to slot 1.
                if (i == this.selectedSlot + 1) {
                    g.setColor(0xFBECA9);
                    g.fillRect(51, this.slotY[i] - 4 - 1, 138, BitmapFont.lineHeight() + 8 + 2);
                    g.setColor(0xCAB852);
                    g.fillRect(52, this.slotY[i] - 4, 136, BitmapFont.lineHeight() + 8);
                    g.setColor(0xFFFFFF);
                } else {
                    g.setColor(0x686872);
                    g.fillRect(52, this.slotY[i] - 4, 136, BitmapFont.lineHeight() + 8);
                    g.setColor(0);
                }
                if (Globals.game.saves.slotTexts[i] != null) {
                    Globals.font.drawAligned(g, "存档", 120, this.slotY[i], 1 | 0x10);
                } else {
                    Globals.font.drawAligned(g, "空挡", 120, this.slotY[i], 1 | 0x10);
                }
                ++i;
            }
            g.setColor(0x686872);
            g.fillRect(52, 186, 136, 65);
            g.setColor(0);
            Globals.font.drawWrapped(g, Globals.game.saves.slotTexts[this.selectedSlot + 1], 57, 187, 126);
        }

        @Override
        public final void paint(Graphics g) {
            // Drawn in order: slots first, then the dialog over them, then the soft-key labels on
            // top of both.
            this.drawSlots(g);
            if (this.dialog != null && this.dialog.visible) {
                this.dialog.paint(g);
            }
            this.drawLeftLabel(g, "确定");
            this.drawRightLabel(g, "返回");
        }

        @Override
        public void handleKey(int key) {
            if (this.dialog != null && this.dialog.visible) {
                this.dialog.handleKey(key);
                return;
            }
            switch (key) {
                case 53:
                case -6:
                case -5: {
                    this.onStart();
                    break;
                }
                case 50:
                case -1: {
                    // Up and down jump straight to the first or second save slot rather than
                    // stepping.
                    this.selectedSlot = 0;
                    break;
                }
                case 56:
                case -2: {
                    this.selectedSlot = 1;
                    break;
                }
                case -7: {
                    this.visible = false;
                    break;
                }
            }
        }

        @Override
        public void onStart() {
            // Saving is refused while savedLevel is 100 or more, while the entity manager needs a
            // refresh, or while the scene's first sprite bank entry is set.
            if (Globals.game.saves.savedLevel >= 100 || Globals.game.entities.needsRefresh || Globals.game.scene.spriteBank[0] != null) {
                MessageDialog message = new MessageDialog();
                message.setText("当前无法存盘");
                this.dialog = message;
            } else {
                // SaveTask becomes the dialog and reports back through handle, which shows "保存成功".
                SaveTask task = new SaveTask(this, this.selectedSlot + 1);
                this.dialog = task;
                task.start();
            }
        }

        @Override
        public void handle(int event, int arg1, Object arg2) {
            // Unlike the panel's handle, this ignores the event number, so any callback shows the
            // success message.
            MessageDialog message = new MessageDialog();
            message.setText("保存成功");
            this.dialog = message;
        }
    }
}
