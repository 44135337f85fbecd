package unnamed;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The one game session (Globals.game): the hero, the scene, the map, the entities and the stores
 * that the running game shares.
 */
public final class GameData {
    public Player player;
    public GameScene scene;
    public Grid map;
    public EntityManager entities;
    public KeyState keys;
    public SaveSlotStore saves;
    public UnitList headSprites;
    public UnitList sprites;
    public CounterMap counters;
    public Vector events;
    public Hashtable cache = new Hashtable();
    public DialogBox helpBox;
    public MessageLog log;
    public TileMap pathCosts;
    private final Random rng = new Random();
    /** Width in pixels of one character of the font, for clipping and scrolling text. */
    public static final int tileSize = 12;

    /** A random int in [min, max]. */
    public final int random(int min, int max) {
        // min must not exceed max. random(3, 5) is 3 plus a remainder of 3, so 3 to 5, and
        // random(4, 4) is always 4.
        return min + Math.abs(rng.nextInt()) % (max - min + 1);
    }

    /** The name of map n (scene n) for the save slot text and the map tab; 201 and up is the arena. */
    public static String getLocationName(int n) {
        // Checked before the switch, so every scene from 201 up names the arena.
        if (n >= 201) {
            return "竞技场";
        }
        switch (n) {
            case 2:
                return "小镇";
            case 3:
                return "野外";
            default:
                return "未知之地";
        }
    }

    /**
     * Help that StatChangeAction shows the first time skill points (tab 3) or fine iron (tab 1) are
     * gained: DialogBox rows {text, box x, y, w, h, text x, y, "true" = any key goes on}.
     */
    public static String[][] skillHelpTexts = {
            { "获得了技能点", "36", "80", "168", "120", "40", "210", "true" },
            { "技能点可以学习新技能", "36", "80", "168", "120", "40", "210", "false" } };
    /**
     * Same row layout as skillHelpTexts.
     */
    public static String[][] menuHelpTexts = {
            { "获得了精铁", "54", "86", "24", "24", "40", "200", "true" },
            { "选中装备按5键强化", "54", "86", "24", "24", "40", "200", "false" } };
}
