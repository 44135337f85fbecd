package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A binary comparison tree; value() returns 1 for true and 0 for false.
 */
public final class ConditionNode implements Loadable {
    public int operator;                   // Operation type (0-7)
    public Loadable left = null;                // Left operand
    public Loadable right = null;               // Right operand

    /**
     * The stream order is left type, left data, operator, right type, right data; an unknown type
     * code gives null and fails on load.
     */
    public final void load(DataInputStream stream) throws IOException {
        this.left = createCondition(stream.readShort());                 // Read left operand type from stream
        this.left.load(stream);                                    // Load left operand data
        this.operator = stream.readShort();                          // Read operation type from stream
        this.right = createCondition(stream.readShort());           // Create right operand based on type
        this.right.load(stream);                                   // Load right operand data
    }

    /**
     * Operators 0–5 compare the two values, 6 is AND and 7 is OR, both over value > 0; unknown
     * operators return 0.
     */
    public final int value() {
        int condition;
        switch (this.operator) { // Switch based on operation type
            case 0:
                condition = this.compareEqual();   // Check if operands are equal
                break;
            case 1:
                condition = this.compareNotEqual();              // Check if operands are not equal
                break;
            case 2:
                condition = this.lessThan();         // Check if left is less than right
                break;
            case 3:
                condition = this.lessOrEqual();          // Check if left is less than or equal to right
                break;
            case 4:
                condition = this.greaterThan();   // Check if left is greater than right
                break;
            case 5:
                condition = this.greaterOrEqual();       // Check if left is greater than or equal to right
                break;
            case 6:
                condition = this.bothPositive();   // Check if both operands have positive values
                break;
            case 7:
                condition = this.anyPositive();       // Check if at least one operand has positive value
                break;
            default:
                return 0;
        }

        return condition;
    }

    /**
     * Type 2 nests another ConditionNode, which allows recursive trees.
     */
    private static Loadable createCondition(int i) {
        Loadable condition;
        switch (i) {
            case 0: condition = new IntRecord(); break;
            case 1: condition = new CounterValue(); break;
            case 2: condition = new ConditionNode(); break;         // Nested comparison
            case 3: condition = new QuestHeldCondition(); break;
            case 4: condition = new QuestCompletedCondition(); break;
            case 5: condition = new FlagCondition(); break;
            case 6: condition = new MissionItemCondition(); break;
            case 7: condition = new ItemCountCondition(); break;
            default: condition = null;
        }

        return condition;
    }

    private int compareEqual() {
        int result;
        return result = this.left.value() == this.right.value() ? 1 : 0;
    }

    private int compareNotEqual() {
        int result;
        if ((result = this.left.value() != this.right.value() ? 1 : 0) != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private int lessThan() {
        int result;
        if ((result = this.left.value() < this.right.value() ? 1 : 0) != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private int lessOrEqual() {
        int result;
        if ((result = this.left.value() <= this.right.value() ? 1 : 0) != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private int greaterThan() {
        int result;
        if ((result = this.left.value() > this.right.value() ? 1 : 0) != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private int greaterOrEqual() {
        int result;
        if ((result = this.left.value() >= this.right.value() ? 1 : 0) != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * && short-circuits, so right is skipped when left is not positive.
     */
    private int bothPositive() {
        int result;
        if ((result = this.left.value() > 0 && this.right.value() > 0 ? 1 : 0) != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * right is evaluated only when left <= 0.
     */
    private int anyPositive() {
        int result = this.left.value() <= 0 && this.right.value() <= 0 ? 0 : 1;
        if (result != 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
