package unnamed;

import com.fs.arpg.GameMidlet;

/**
 * Shared static holders for the game. All of them are null until startup assigns them, so any read
 * before that returns null.
 */
public final class Globals
{

    public static GameMidlet midlet;
    public static GameCanvas screens;
    public static LayerManager world;
    public static AnimationSet dialogs;
    public static ImageCache controller;
    public static ResourceUtil renderer;
    public static BitmapFont font;
    public static GameData game;
    public static ItemRegistry network;
    public static MissionData audio;

    public Globals()
    {
    }

    static
    {
        midlet = null;
        screens = null;
        world = null;
        dialogs = null;
        controller = null;
        renderer = null;
        font = null;
        game = null;
        network = null;
        audio = null;
    }
}
