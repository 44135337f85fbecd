/*
 * Holds the quests loaded from the /m.mission resource and finds them by their own index numbers.
 * The constructor builds quests through TaskFactory in file order and records each array position
 * in taskIndex. The serialize methods write or read each quest's state in that same order, and
 * start resets every quest.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MissionData {
    public final Quest findQuest(int i) {
        // Quest indexes must lie below 500; an index that was never loaded maps to position 0, the
        // first quest.
        return this.tasks[this.taskIndex[i]];
    }

    private Quest[] tasks;
    private short[] taskIndex = new short[500];

    public final void serialize(DataOutputStream dataOutputStream) throws IOException {
        for (short s = 0; s < this.tasks.length; s++)
            this.tasks[s].saveState(dataOutputStream);
    }

    /**
     * Reads by position with no count, so the stream must come from the writing overload over the
     * same mission file.
     */
    public final void serialize(DataInputStream stream) throws IOException {
        for (short s = 0; s < this.tasks.length; s++)
            this.tasks[s].loadState(stream);
    }

    public final void start() {
        for (int i = 0; i < this.tasks.length; i++)
            this.tasks[i].reset();
    }

    /**
     * Reads a count and then per quest a type code followed by that quest's data. Any failure ends
     * loading with whatever was built so far.
     */
    public MissionData() {
        try {
            DataInputStream stream = Globals.resources.openStream("/m.mission");
            short taskCount = stream.readShort();
            this.tasks = new Quest[taskCount];
            for (short taskIndex = 0; taskIndex < taskCount; taskIndex++) {
                Quest t = TaskFactory.createTaskByType(stream.readShort());
                t.loadData(stream);
                this.tasks[taskIndex] = t;
                this.taskIndex[t.index] = taskIndex;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
}
