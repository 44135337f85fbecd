/*
 * Persists the game to MIDP record stores: a working store named "snap", three slot stores that
 * mirror it, and an "sms" store for purchase flags, fee data and volume. Each snapshot-format
 * store holds 13 records. Records 1 to 10 are pages of map state with ten levels per page, record
 * 11 is the serialized Player, record 12 is a one-byte save flag and record 13 is the slot caption
 * as two-byte characters. Saving writes the current map page and the player into "snap" and then
 * copies all 13 records to a slot. Restoring copies a slot into "snap" and rebuilds the player and
 * the map from it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveSlotStore {

    /**
     * The position in this array is the slot index used by restoreSlot, saveSlot and slotTexts.
     */
    private final String[] slotNames = {"sys", "ply1", "ply2"};

    /**
     * Caption per slot, filled by loadSlots, restoreSlot and saveSlot; it stays null until a
     * flagged save has been read or written.
     */
    public String[] slotTexts = new String[slotNames.length];

    /**
     * Map state that is read by loadSavedMap, or built by prepareSave and written by
     * writeCurrentPage.
     */
    public MapState session;

    /**
     * Level whose state lives in session. It selects page record level / 10 + 1 and entry level %
     * 10, so level 23 is entry 3 of record 3; values of 100 and above make writeCurrentPage do
     * nothing.
     */
    public int savedLevel;

    /**
     * Empties the working snapshot: a new store gets its 13 records, and an existing one has every
     * record zeroed and its save flag cleared. Failures are swallowed, so the caller gets no
     * signal.
     */
    public final void reset() {
        try {
            RecordStore store = RecordStore.openRecordStore("snap", true);
            if (store.getNumRecords() == 0) {
                initRecords(store);
            } else {
                resetRecords(store);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // ignore persistence initialization failure
        }
    }

    public static void saveSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("sms", true);
            // Byte order is gold multiplier, experience multiplier, then three booleans stored as
            // 1 or 0; loadSettings reads them back at the same offsets.
            store.setRecord(1, new byte[]{
                    Player.goldMultiplier,
                    Player.expMultiplier,
                    Player.ignoreLevelLimit ? (byte) 1 : (byte) 0,
                    Player.hiddenQuestBought ? (byte) 1 : (byte) 0,
                    Player.allSkillsUnlocked ? (byte) 1 : (byte) 0
            }, 0, 5);
            store.setRecord(2, FeeTable.getInstance().buffer, 0, FeeTable.getInstance().buffer.length);
            // Record 3 is the music volume (MidiPlayer.volume, 0-5), apart from the five SMS perk bytes.
            store.setRecord(3, new byte[]{(byte) MidiPlayer.getInstance().volume}, 0, 1);
            store.closeRecordStore();
        } catch (Exception e) {
            // ignore persistence write failure
        }
    }

    public static void loadSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("sms", true);
            // The three records must be added in this order, because the other methods address
            // them by IDs 1, 2 and 3.
            if (store.getNumRecords() == 0) {
                // On first run the defaults are written and the in-memory flags are left
                // untouched.
                store.addRecord(new byte[]{(byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0}, 0, 5);
                store.addRecord(new byte[20], 0, 20);
                store.addRecord(new byte[]{(byte) MidiPlayer.getInstance().volume}, 0, 1);
                store.closeRecordStore();
                return;
            }
            byte[] data = store.getRecord(1);
            Player.goldMultiplier = data[0];
            Player.expMultiplier = data[1];
            Player.ignoreLevelLimit = data[2] == 1;
            Player.hiddenQuestBought = data[3] == 1;
            Player.allSkillsUnlocked = data[4] == 1;
            // The stored array replaces FeeTable's buffer outright, so its length follows whatever
            // was saved last.
            FeeTable.getInstance().buffer = store.getRecord(2);
            MidiPlayer.getInstance().volume = store.getRecord(3)[0];
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure "snap" and each slot store exist with 13 records. It then reads the caption of
     * every slot whose record 12 flag is 1; a slot without that flag keeps its earlier slotTexts
     * entry.
     */
    public final void loadSlots() {
        try {
            RecordStore store = RecordStore.openRecordStore("snap", true);
            if (store.getNumRecords() == 0) {
                initRecords(store);
            }
            store.closeRecordStore();
            Thread.sleep(30L);
            for (int i = 0; i < slotNames.length; i++) {
                store = RecordStore.openRecordStore(slotNames[i], true);
                if (store.getNumRecords() == 0) {
                    initRecords(store);
                } else if (hasSaveFlag(store)) {
                    byte[] textBytes = store.getRecord(13);
                    slotTexts[i] = ResourceUtil.decodeUtf16(textBytes);
                }
                store.closeRecordStore();
                Thread.sleep(30L);
            }
        } catch (Exception e) {
            // ignore slot loading failure
        }
    }

    /**
     * Must run only on an empty store, because addRecord then assigns IDs 1 to 13 in order. Record
     * 12 is then shrunk to a single zero byte, the no-save flag.
     */
    private static void initRecords(RecordStore store) throws Exception {
        byte[] bytes = new byte[20];
        for (int i = 0; i < 13; i++) {
            store.addRecord(bytes, 0, bytes.length);
        }
        byte[] flag = new byte[1];
        store.setRecord(12, flag, 0, flag.length);
    }

    /**
     * Gives an existing store the same layout as initRecords; setRecord throws if any of IDs 1 to
     * 13 is missing.
     */
    private static void resetRecords(RecordStore store) throws Exception {
        byte[] bytes = new byte[20];
        for (int i = 0; i < 13; i++) {
            store.setRecord(i + 1, bytes, 0, bytes.length);
        }
        byte[] flag = new byte[1];
        store.setRecord(12, flag, 0, flag.length);
    }

    /**
     * Only the exact byte 1 counts as a save; the zero byte written by initRecords and
     * resetRecords reads as empty.
     */
    private static boolean hasSaveFlag(RecordStore store) throws RecordStoreException {
        byte[] flag = store.getRecord(12);
        if (flag[0] == 1) {
            return true;
        }
        return false;
    }

    /**
     * All 13 records are read into memory and the source is closed before the target is opened.
     * The target is then wiped and overwritten record by record, taking the lengths of the source
     * records.
     */
    private void copyStore(String fromName, String toName) throws Exception {
        RecordStore store = RecordStore.openRecordStore(fromName, true);
        if (store.getNumRecords() == 0) {
            initRecords(store);
        }
        byte[][] records = new byte[13][];
        for (int i = 0; i < records.length; i++) {
            records[i] = store.getRecord(i + 1);
        }
        store.closeRecordStore();
        Thread.sleep(50L);
        store = RecordStore.openRecordStore(toName, true);
        if (store.getNumRecords() == 0) {
            initRecords(store);
        } else {
            resetRecords(store);
        }
        for (int i = 0; i < records.length; i++) {
            store.setRecord(i + 1, records[i], 0, records[i].length);
        }
        store.closeRecordStore();
        Thread.sleep(50L);
    }

    public final boolean restoreSlot(int slotIndex) {
        try {
            // "snap" takes the slot's data even when the slot turns out to be empty and false is
            // returned.
            copyStore(slotNames[slotIndex], "snap");
            RecordStore store = RecordStore.openRecordStore("snap", true);
            boolean hasSave = hasSaveFlag(store);
            if (!hasSave) {
                store.closeRecordStore();
                return false;
            }
            // Game-wide collections are cleared before the new Player is built, so no entity from
            // the previous session stays registered.
            Globals.game.entities.reset();
            Globals.game.cache.clear();
            Globals.game.events = new Vector();
            Globals.game.headSprites.clear();
            Globals.game.sprites.clear();
            byte[] playerData = store.getRecord(11);
            Globals.game.player = new Player();
            Globals.game.player.load(new DataInputStream(new ByteArrayInputStream(playerData)));
            Globals.game.player.refresh();
            // The map index is read from the scene only after the player data is loaded;
            // loadSavedMap then pulls that level's state from "snap".
            savedLevel = Globals.game.scene.mapIndex;
            Globals.game.entities.setPlayer(Globals.game.player);
            Globals.game.scene.isCameraMoving = false;
            byte[] textBytes = store.getRecord(13);
            slotTexts[slotIndex] = ResourceUtil.decodeUtf16(textBytes);
            Thread.sleep(50L);
            store.closeRecordStore();
            return loadSavedMap(savedLevel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A negative level keeps the previous savedLevel. Because level % 10 is then not positive, the
     * first entry of that page is read.
     */
    public final boolean loadSavedMap(int level) {
        if (level >= 0) {
            savedLevel = level;
        }
        if (level >= 100) {
            return false;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("snap", true);
            // Each page record holds ten entries, each with a short length prefix. For level 37
            // this reads record 4 and skips the first seven entries by their prefixes.
            byte[] data = store.getRecord((savedLevel / 10) + 1);
            store.closeRecordStore();
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < (level % 10); i++) {
                stream.skip(stream.readShort());
            }
            byte[] levelData = new byte[stream.readShort()];
            stream.read(levelData);
            session = new MapState(levelData);
            // An entry of length zero yields false, although session has already been replaced by
            // then.
            if (levelData.length == 0) {
                return false;
            }
            stream.close();
        } catch (Exception e) {
            String msg = "获取人物数据失败" + e.toString();
            return false;
        }
        return true;
    }

    /**
     * Writes every entity except the player and those whose extraDamage is 7 into the next entity
     * record that the session hands out.
     */
    private void refreshEntities(Enumeration entities) {
        while (entities.hasMoreElements()) {
            Entity entity = (Entity) entities.nextElement();
            if (entity != Globals.game.player && entity.extraDamage != 7) {
                entity.save(session.nextEntityRecord());
            }
        }
    }

    /**
     * Builds session from the live game. Entities in the active list are recorded between capture
     * and park, and cached entities between park and apply.
     */
    private void prepareSave() {
        try {
            session = new MapState(null);
            session.capture();
            refreshEntities(Globals.game.entities.entities.elements());
            session.park();
            refreshEntities(Globals.game.cache.elements());
            session.apply();
        } catch (Exception e) {
            // ignore snapshot capture failure
        }
    }

    public final void saveSlot(int slotIndex) {
        // The current map is flushed into its page of "snap" first, so the slot copy below
        // includes it.
        writeCurrentPage();
        session = new MapState(null);
        try {
            byte[] payload;
            RecordStore store = RecordStore.openRecordStore("snap", true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(buffer);
            Globals.game.player.save(stream);
            payload = buffer.toByteArray();
            store.setRecord(11, payload, 0, payload.length);
            byte[] flag = new byte[]{(byte) 1};
            store.setRecord(12, flag, 0, flag.length);
            slotTexts[slotIndex] = "等级:" + Globals.game.player.level + " 地点:" + GameData.getLocationName(Globals.game.scene.mapIndex);
            payload = ResourceUtil.encodeUtf16(slotTexts[slotIndex]);
            store.setRecord(13, payload, 0, payload.length);
            store.closeRecordStore();
            // Mirrors all of "snap", with the new player, flag and caption, into the chosen slot
            // store.
            copyStore("snap", slotNames[slotIndex]);
        } catch (Exception e) {
            // ignore save failure
        }
    }

    /**
     * Rewrites the page that holds savedLevel. Entries before it are copied unchanged, this
     * level's entry is replaced by the session tag and bytes, and the entries after it are copied,
     * so the page keeps ten entries. Nothing is written while Clock reports a pause.
     */
    public final void writeCurrentPage() {
        byte[] pageData = null;
        if (Clock.isPaused()) {
            return;
        }
        if (savedLevel >= 100) {
            return;
        }
        prepareSave();
        if (session.toBytes() == null || session.toBytes().length == 0) {
            return;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("snap", true);
            if (store.getNumRecords() == 0) {
                initRecords(store);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(buffer);
            byte[] source = store.getRecord((savedLevel / 10) + 1);
            DataInputStream reader = new DataInputStream(new ByteArrayInputStream(source));
            for (int i = 0; i < (savedLevel % 10); i++) {
                int recordSize = reader.readShort();
                stream.writeShort(recordSize);
                byte[] copy = new byte[recordSize];
                reader.read(copy);
                stream.write(copy, 0, copy.length);
            }
            // The length prefix also counts the two-byte tag: 40 bytes of session data are written
            // as length 42, then the tag, then the 40 bytes.
            stream.writeShort(session.toBytes().length + 2);
            stream.writeShort(session.tag);
            stream.write(session.toBytes(), 0, session.toBytes().length);
            // Skips the old entry for this level, whatever its size, so the next loop resumes at
            // the following entry.
            reader.skip(reader.readShort());
            for (int i = (savedLevel % 10) + 1; i < 10; i++) {
                int recordSize = reader.readShort();
                stream.writeShort(recordSize);
                byte[] copy = new byte[recordSize];
                reader.read(copy);
                stream.write(copy, 0, copy.length);
            }
            pageData = buffer.toByteArray();
            store.setRecord((savedLevel / 10) + 1, pageData, 0, pageData.length);
            store.closeRecordStore();
        } catch (Exception e) {
            // ignore write failure
        }
    }
}
