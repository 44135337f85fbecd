package com.fs.arpg;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Clock;
import unnamed.GameCanvas;
import unnamed.Globals;

/**
 * 游戏的MIDlet入口
 * 第一次startApp时创建并启动Clock,之后再次进入时直接显示游戏画面
 * pauseApp时暂停游戏画布
 * initGame创建游戏画布并登记到全局对象中
 */
public class GameMidlet extends MIDlet {
    public GameCanvas engine;
    private Display display;
    public static int launchCount = 0;

    public void startApp() {
        // Only the first startApp starts the Clock. Later calls, such as after pauseApp, only put
        // the existing canvas back on screen.
        if (launchCount == 0) {
            new Clock(this, 0).start();
            launchCount++;
        } else {
            // set the current display screen
            showGame();
        }
    }

    public void pauseApp() {
        // engine is set only by initGame.
        if (engine != null) engine.pause();//暂停游戏
    }

    public void destroyApp(boolean b) {
        // Do nothing
    }

    public void initGame() {
        engine = new GameCanvas();
        Globals.midlet = this;
        Globals.canvas = engine;

        display = Display.getDisplay(this);
        engine.initGame();//初始化游戏状态
    }

    public void showGame() {
        display.setCurrent(engine);
    }

    /**
     * Builds a new GameCanvas and re-registers it in Globals, so the old canvas is no longer what
     * Globals.canvas holds.
     */
    public void restartGame() {
        initGame();
        // 初始化和重置游戏状态
    }

    public void resumeGame() {
        showGame();
    }
}
