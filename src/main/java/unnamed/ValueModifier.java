package unnamed;

import java.io.DataInputStream;

/**
 * A quest reward: read with the quest, given on hand-in and listed in the RewardPanel.
 */
public abstract class ValueModifier {

    /** 0 gold, 1 exp, 2 skill points, 3 item; any other type gives null. */
    public static ValueModifier create(int type) {
        // Callers must handle null before calling load, because types outside 0 to 3 produce no
        // reward.
        switch (type) {
        case 0:
            return new GoldReward();
        case 1:
            return new ExpReward();
        case 2:
            return new SkillPointReward();
        case 3:
            return new ItemReward();
        default:
            return null;
        }
    }

    public abstract void load(DataInputStream in);

    /** Gives the reward to the hero and adds its line to the panel. */
    public abstract void apply(RewardPanel panel);
}
