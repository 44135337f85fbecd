package unnamed;

/**
 * An SMS product: index is its entry in FeeTable (prompt and bought flag).
 * The Overlay sells it: paid, it runs apply() then onStart(); unpaid or cancelled, onStop().
 */
public class SmsProduct {
    public int index;

    /**
     * apply, onStart and onStop do nothing here; each product type overrides the ones it needs.
     */
    public void apply() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * The product for a fee entry, or null when there is no such entry or it is already bought.
     * An entry's code (FeeTable.codes) is 1 for a product sold once and 0 for one sold again and
     * again (revive, gold, iron, bone): only a one-time product is refused once its flag is set.
     */
    public static SmsProduct create(int code) {
        FeeTable fees = FeeTable.getInstance();
        // Codes index both lines and buffer, so a code is checked against both lengths; a negative
        // or too-large code gives null rather than an exception.
        if (code < 0 || code >= fees.lines.length || code >= fees.buffer.length
                || fees.buffer[code] != 0 && fees.codes[code] == 1) {
            return null;
        }
        switch (code) {
            case 1:
                return new DoubleGoldProduct();
            case 2:
                return new LevelUpProduct();
            case 3:
                return new GoldProduct();
            case 4:
                return new UnlockSkillsProduct();
            case 7:
                return new ReviveProduct();
            case 8:
                return new IronProduct();
            case 9:
                return new DragonBoneProduct();
            case 11:
                return new HiddenQuestProduct();
            default:
                // The script itself grants the goods; the product only reports success.
                return new ScriptedProduct(code);
        }
    }

    /** The fee prompt shown before a purchase. */
    public static String getPrompt(int code) {
        FeeTable fees = FeeTable.getInstance();
        // A code outside the prompt table gives an empty prompt rather than an exception.
        if (code < 0 || code >= fees.lines.length) {
            return "";
        }
        return fees.lines[code];
    }
}
