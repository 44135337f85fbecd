package unnamed;

/**
 * People's idle chatter, one row of lines per zone (Monster.zone 1 is row 0). A peaceful map's
 * people say a random line of their row now and then.
 */
public final class Dialogues {
    /**
     * The row index is the zone minus one; only zone 1 has lines.
     */
    public static String[][] lines = {
        { "今天天气真好。", "城外的怪物越来越多了。" }
    };
}
