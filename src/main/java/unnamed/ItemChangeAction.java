package unnamed;

import java.io.DataInputStream;

public final class ItemChangeAction extends Action implements Callback {
    private int stageId;
    private int entry;
    private boolean withDialog;
    private int exitIndex;

    public ItemChangeAction() {                       // Default constructor
    }

    /**
     * The last byte is read as 1-based, so a stored 0 becomes -1; read errors leave fields at
     * their defaults.
     */
    public final void load(DataInputStream stream) {
        try {
            withDialog = stream.readBoolean();         // Read dialog mode flag
            stageId = stream.readShort();               // Read target ID
            // read() gives the byte as 0 to 255, unlike the signed readByte below.
            entry = stream.read();                  // Read entry value
            exitIndex = stream.readByte() - 1;        // Read index (1-based to 0-based)
        } catch (Exception e) {                               // Handle read errors
        }
    }

    /**
     * Both branches pause the script before the item is added and the panel shown; only the dialog
     * branch passes exitIndex to addItem.
     */
    public final void execute() {
        // withDialog is also passed on to the RewardPanel.
        if (withDialog) {
            // The script pauses before the bag changes and waits until the panel sends any event
            // to handle.
            scene.pause();                    // Wait for the callback
            Globals.game.player.bag.addItemWithIndex(stageId, entry, exitIndex); // Add item to inventory with index
            RewardPanel panel = new RewardPanel(withDialog);
            panel.listener = this;              // Set completion callback
            // Rewards are appended before layout, and the panel becomes scene.menu only after
            // both.
            panel.appendReward(stageId, entry);       // Show reward
            panel.layout();                         // Layout dialog elements
            Globals.game.scene.menu = panel;           // Display dialog
        } else {
            scene.pause();                  // Wait for the callback
            Globals.game.player.bag.addItems(stageId, entry); // Take the items away (addItems removes)
            RewardPanel panel = new RewardPanel(withDialog);
            panel.listener = this;              // Set completion callback
            panel.appendReward(stageId, entry);       // Show reward
            panel.layout();                         // Layout dialog elements
            Globals.game.scene.menu = panel;           // Display reward dialog
        }

    }

    /**
     * Any event from the reward panel resumes the owner.
     */
    public final void handle(int event, int arg, Object data) {
        scene.resume();                   // Resume game after dialog closes
    }
}
