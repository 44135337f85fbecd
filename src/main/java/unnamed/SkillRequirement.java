package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * How a hero skill (Item.attributes) may be learned. Player.canSkill and the skills
 * tab let the hero learn it with skill points and gold only when attackRange is 0 or 1; a skill
 * with a higher value comes only from a script (SkillUnlockAction).
 */
public final class SkillRequirement {
    public int attackRange;

    /** One signed byte. */
    public static SkillRequirement create(DataInputStream in) throws IOException {
        SkillRequirement requirement = new SkillRequirement();
        // Signed byte, -128 to 127; SkillScreen refuses only values above 1.
        requirement.attackRange = in.readByte();
        return requirement;
    }
}
