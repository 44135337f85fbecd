package unnamed;

import java.io.DataInputStream;

/**
 * Tracks the count of one item against a required amount, marks itself active and can complete
 * itself.
 */
public class CollectItemTask extends Quest {
    public int itemId;                      // ID of the item to collect
    public int required;                    // Number of items needed to complete task
    public byte progress;                   // Current progress count for collecting items

    public void refresh() {
        super.refresh();                          // Update base Quest state
    }

    /**
     * load() reads only the base Quest data, while loadData() also reads itemId and required.
     */
    public final void load(DataInputStream stream) {
        try {
            super.loadData(stream);                      // Load base Quest data
        } catch (Exception e) {                               // Handle exceptions
            e.printStackTrace();
        }
    }

    public void loadData(DataInputStream is) {
        try {
            super.loadData(is);                  // Load base Quest data
            itemId = is.readInt();       // Read target item ID (4 bytes)
            required = is.readInt();     // Read quantity required to complete (4 bytes)
        } catch (Exception e) {                               // Handle exceptions
            e.printStackTrace();
        }
    }

    public void execute() {
        if (update()) {                     // Stop if base state says so
            return;
        }
        // progress is a byte, so counts above 127 wrap when stored.
        int count = Globals.game.player.missionItemCounts[itemId];   // Current count of the mission item
        // A count that changed moves progress forward only while the quest isn't yet satisfied; an
        // unchanged count at or above required still marks it done.
        if (count != progress) {
            if (progress >= required) {
                return;                    // No action if quest already complete
            }
            progress = (byte) count;   // Update current progress
            Globals.game.log.addText(Globals.items.getMissionItemById(itemId).getName() + count + "/" + required); // Log progress update
            if (progress >= required) {
                active = true;   // Task complete if progress reaches required count
                Globals.game.scene.particles.play(index); // Notify scene with quest index
                if (update()) {                 // Stop if base state says so
                    return;
                }
                // Only quests without a parent complete themselves.
                if (parent == null) {
                    complete();                    // Complete quest if no parent
                }
            }
        } else if (count >= required) {
            active = true;       // Task complete if count already sufficient
            Globals.game.scene.particles.play(index); // Notify scene with quest index
            if (update()) {                 // Stop if base state says so
                return;
            }
            if (parent == null) {
                complete();                    // Complete quest if no parent
            }
        }

    }

    public void deactivate() {
        super.deactivate();                       // Deactivate quest
        String debug = "itemID=" + itemId;     // Unused debug text with item ID
        // Deactivating clears the tracked item count to 0.
        Globals.game.player.missionItemCounts[itemId] = 0;             // Reset item count to 0
    }

    public String[] getSteps() {
        if (active && parent != null) {      // If quest is active and has parent, delegate to parent
            return parent.getSteps();
        }
        String[] s = new String[1];           // Create array for progress message
        // Shows "required/required" once the count reaches required, e.g. holding 7 of 5 shows
        // 5/5.
        if (Globals.game.player.missionItemCounts[itemId] >= required) { // If collected enough items
            s[0] = "获得物品" + Globals.items.getMissionItemById(itemId).getName() + "(" + required + "/" + required + ")"; // Mark as complete
        } else {
            s[0] = "获得物品" + Globals.items.getMissionItemById(itemId).getName() + "(" + Globals.game.player.missionItemCounts[itemId] + "/" + required + ")"; // Show progress
        }
        return s;
    }
}
