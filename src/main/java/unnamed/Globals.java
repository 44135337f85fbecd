/*
 * Static holders for shared game objects such as the canvas, font and game data, which other
 * classes read directly, for example Globals.font and Globals.game.
 */
package unnamed;

import com.fs.arpg.GameMidlet;

public final class Globals
{

    public static GameMidlet midlet;
    public static GameCanvas canvas;
    public static ScreenManager screenManager;
    public static AnimationSet animations;
    public static ImageCache images;
    public static ResourceUtil resources;
    public static BitmapFont font;
    public static GameData game;
    public static ItemRegistry items;
    public static MissionData missions;

    public Globals()
    {
    }

    /**
     * Every holder starts as null, so dereferencing one before it is assigned throws
     * NullPointerException.
     */
    static
    {
        midlet = null;
        canvas = null;
        screenManager = null;
        animations = null;
        images = null;
        resources = null;
        font = null;
        game = null;
        items = null;
        missions = null;
    }
}
