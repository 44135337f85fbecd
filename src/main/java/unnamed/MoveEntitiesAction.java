package unnamed;

import java.io.DataInputStream;

public final class MoveEntitiesAction extends Action implements Callback {
    public String[] entityNames;
    public int[] directions;
    public String[] targetNames;
    public int arrived;

    public MoveEntitiesAction() {
        this.entityNames = null;
        this.targetNames = null;
        this.directions = null;
    }

    /**
     * Each record is a name, a target name and a direction short; a read failure leaves the arrays
     * partly filled or null.
     */
    public final void load(DataInputStream stream) {
        try {
            short count = stream.readShort();               // Read number of entities to move
            this.entityNames = new String[count];       // Create array for entity names
            this.directions = new int[count];     // Create array for directions
            this.targetNames = new String[count];       // Create array for target entity names
            for (int i = 0; i < this.entityNames.length; ++i) {
                this.entityNames[i] = stream.readUTF();           // Read name of entity to move
                this.targetNames[i] = stream.readUTF();           // Read name of target entity
                this.directions[i] = stream.readShort();  // Read direction relative to target
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each entity moves one stepSize away from its target: 0 above, 1 below, 2 left, 3 right. Any
     * other direction leaves it in place, yet it is still counted in arrived.
     */
    public final void execute() {
        this.scene.pause();                                      // Wait for the callback
        this.arrived = 0;
        // The target is looked up twice, for x and y; a missing name makes find's result fail on
        // the field access.
        EntityManager entities = Globals.game.entities;         // Get entity manager from game instance
        for (int i = 0; i < this.entityNames.length; ++i) {
            int targetX = entities.find(this.targetNames[i]).x;                 // Get X position of target entity
            int targetY = entities.find(this.targetNames[i]).y;                 // Get Y position of target entity
            Entity entity = entities.find(this.entityNames[i]);     // Find entity to move
            entity.listener = this;                                 // Set this action as movement completion listener
            if (this.directions[i] == 0) {                   // Place above target
                ((MovableEntity) entity).moveTo(targetX, targetY - Globals.game.map.tileSize); // Move above target by step size
            } else if (this.directions[i] == 1) {            // Place below target
                ((MovableEntity) entity).moveTo(targetX, targetY + Globals.game.map.tileSize); // Move below target by step size
            } else if (this.directions[i] == 2) {            // Place left of target
                ((MovableEntity) entity).moveTo(targetX - Globals.game.map.tileSize, targetY); // Move left of target by step size
            } else if (this.directions[i] == 3) {            // Place right of target
                ((MovableEntity) entity).moveTo(targetX + Globals.game.map.tileSize, targetY); // Move right of target by step size
            } else {
                this.handle(0, 0, null);
            }
        }
    }

    /**
     * The owner resumes only when arrived equals the entity count, e.g. the 3rd arrival of 3.
     */
    public final void handle(int event, int arg, Object data) {
        ++this.arrived;                            // Increment count of entities that have arrived
        if (this.arrived == this.entityNames.length) {   // If all entities have arrived
            scene.resume();          // Resume game after all entities have moved
        }
    }
}
