package unnamed;

public final class BlankItem extends Effect2 {
    public BlankItem() {              // Default constructor
        // Starts with a count of 0.
        this.count = 0;           // Start with zero count
    }
}
