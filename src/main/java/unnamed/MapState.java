package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One map's saved state (also called MapFile), kept as one entry of a level page in SaveSlotStore:
 * the short tag, then the body. Body: short entity count, each entity's own record (it writes its
 * type tag first), then the map part: UTF map file of the Grid, short cell count and per trigger cell
 * (short cellX, short cellY, UTF scene path), then the parked entities (GameData.cache: the dead
 * ones kept for revival) as a short count and their records.
 * Saving: MapState(null), capture(), the world's entities save into nextEntityRecord(), park(), the parked
 * ones save the same way, apply(), then toBytes().
 * Loading: MapState(entry), the entities read from stream(), loadNext() rebuilds the Grid and parks
 * the parked ones again, finish().
 */
public final class MapState {
    /**
     * Stays 1 when the entry is null or shorter than two bytes.
     */
    public short tag = 1;
    private byte[] body;
    private DataInputStream in;
    private Vector records;
    private Vector parked;
    private ByteArrayOutputStream record;
    private ByteArrayOutputStream mapPart;

    /**
     * A null entry starts an empty state for saving. in and body stay null until apply builds a
     * body.
     */
    public MapState(byte[] entry) {
        if (entry == null) {
            return;
        }
        try {
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(entry));
            if (entry.length >= 2) {
                tag = data.readShort();
            }
            // The body is everything after the tag. An entry shorter than two bytes gives an empty
            // body rather than a negative size.
            body = new byte[Math.max(entry.length - 2, 0)];
            data.readFully(body);
            in = new DataInputStream(new ByteArrayInputStream(body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts a save: records the current map (its Grid file and trigger cells). */
    public final void capture() {
        // Resets both record lists, so a second capture starts the save over.
        records = new Vector();
        parked = null;
        record = null;
        mapPart = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(mapPart);
        try {
            Grid grid = Globals.game.map;
            out.writeUTF(grid.mapName);
            Vector cells = new Vector();
            // Cells are collected first, because their count has to be written before them.
            for (int x = 0; x < grid.cells.length; x++) {
                for (int y = 0; y < grid.cells[x].length; y++) {
                    if (grid.cells[x][y] != null && grid.cells[x][y].path != null) {
                        cells.addElement(new int[] {x, y});
                    }
                }
            }
            out.writeShort(cells.size());
            for (int i = 0; i < cells.size(); i++) {
                int[] cell = (int[]) cells.elementAt(i);
                out.writeShort(cell[0]);
                out.writeShort(cell[1]);
                out.writeUTF(grid.cells[cell[0]][cell[1]].path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeRecord() {
        // Once park has run, records go to the parked list, otherwise to the world list. record is
        // cleared either way, so a second close adds nothing.
        if (record != null && record.size() > 0) {
            (parked != null ? parked : records).addElement(record.toByteArray());
        }
        record = null;
    }

    /** The stream the next entity saves itself into; an entity that writes nothing is left out. */
    public final DataOutputStream nextEntityRecord() {
        // Each call files the previous record first, so a stream handed out earlier must not be
        // written after the next call.
        closeRecord();
        record = new ByteArrayOutputStream();
        return new DataOutputStream(record);
    }

    /** The entities saved from here on are the parked ones. */
    public final void park() {
        closeRecord();
        // Calling park twice starts a fresh list and drops the records parked before it.
        parked = new Vector();
    }

    /**
     * Writes a short count, then the raw records back to back with no lengths. A reader has to
     * know each record's size from its own contents.
     */
    private static void writeRecords(DataOutputStream out, Vector list) throws Exception {
        out.writeShort(list.size());
        for (int i = 0; i < list.size(); i++) {
            byte[] b = (byte[]) list.elementAt(i);
            out.write(b, 0, b.length);
        }
    }

    /** Ends a save: the body is built from the entity records, the map part and the parked records. */
    public final void apply() {
        // The last open record is closed first, or the final entity would be missing. capture has
        // to run before this, because records and mapPart are null otherwise.
        closeRecord();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            writeRecords(out, records);
            byte[] map = mapPart.toByteArray();
            out.write(map, 0, map.length);
            // Without park, the parked count is written as 0, keeping the layout that loadNext
            // reads.
            writeRecords(out, parked != null ? parked : new Vector());
            // body is set only on success. A failed build keeps the previous body, which is null
            // for a new state.
            body = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final byte[] toBytes() {
        // The body without the tag. For a state made from null it is null until apply succeeds.
        return body;
    }

    /** The body, read in order: the same stream on every call. */
    public final DataInputStream stream() {
        // Null for a state made from a null entry.
        return in;
    }

    /**
     * After the entities: rebuilds the map's Grid, puts its trigger scenes back on their cells and
     * parks the parked entities again, out of the world and unseen.
     */
    public final void loadNext() throws Exception {
        // Has to run after every world entity record has been read, because it continues the same
        // stream.
        Grid grid = new Grid(in.readUTF());
        Globals.game.map = grid;
        Hashtable scenes = new Hashtable();
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            int x = in.readShort();
            int y = in.readShort();
            String path = in.readUTF();
            // Cells that share a path share one opened Scene.
            Scene scene = (Scene) scenes.get(path);
            if (scene == null) {
                scene = ResourceFactory.open(path);
                scenes.put(path, scene);
            }
            // Cells are stored as tile indexes and turned back into pixels here: cell (3, 2) with
            // tileSize 16 gives 48, 32.
            grid.setCell(scene, x * grid.tileSize, y * grid.tileSize);
        }
        grid.addBorders();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            Entity entity = GameLoader.createEntity(in);
            if (entity != null) {
                Globals.game.cache.put(entity.name, entity);
                Globals.game.sprites.remove(entity.sprite);
            }
        }
    }

    public final void finish() {
        try {
            // Close errors are ignored. For a state made from null, the failure on the null stream
            // is swallowed too.
            in.close();
        } catch (Exception e) {
        }
    }
}
