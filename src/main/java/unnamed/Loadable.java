package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An operand of a script condition (ConditionNode): reads its payload, then yields an int.
 */
public interface Loadable {
    void load(DataInputStream stream) throws IOException;

    /**
     * An implementation may return a truth value as 1 or 0.
     */
    int value();
}
