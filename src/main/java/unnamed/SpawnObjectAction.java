package unnamed;

import java.io.DataInputStream;

public final class SpawnObjectAction extends Action {
    private String text;                    // Text content to display
    private int x;                          // X position for text display
    private int y;                          // Y position for text display

    public SpawnObjectAction() {
        text = null;                         // Initialize text to null value
    }

    /**
     * A failed read is printed and ignored; fields keep their earlier values, so text can still be
     * null.
     */
    public final void load(DataInputStream stream) {
        try {
            text = stream.readUTF();                  // Read text content from stream
            // x and y are signed shorts, from -32768 to 32767.
            x = stream.readShort();                      // Read X position from stream
            y = stream.readShort();                      // Read Y position from stream
        } catch (Exception e) {                               // Handle loading errors
            e.printStackTrace();
        }
    }

    /**
     * The label holds the position as "x:y", e.g. "40:120".
     */
    public final void execute() {
        EntityManager entities = Globals.game.entities;           // Get entity manager from game instance
        // text goes to the BreakableObject constructor unchanged, and may be null after a failed
        // load.
        BreakableObject map = new BreakableObject(text);
        map.label = x + ":" + y;            // Set label to coordinates
        map.setDirection(1);                       // Face down
        // Like SpawnMonsterAction: the entity starts paused while the scene is locked.
        if (Globals.game.scene.locked) {
            map.pause();                       // Pause entity while the scene is locked
        }

        entities.addEntity(map);                   // Add text entity to entity manager
        // The position is set after the entity is added to the manager.
        map.setPosition(x, y);                    // Set text position
    }
}
