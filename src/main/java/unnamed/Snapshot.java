/*
 * Parallel arrays: items[i] is held in counts[i] copies.
 */
package unnamed;

public final class Snapshot {
    public Effect2[] items;
    public int[] counts;

    public Snapshot(Effect2[] items, int[] counts) {
        this.items = items;
        this.counts = counts;
    }
}
