package unnamed;

public final class BlankItem extends Effect2 {
    public BlankItem() {              // Default constructor
        // Starts with a count of 0.
        this.category = 0;           // Kind 0: the plain item (consumable)
    }
}
