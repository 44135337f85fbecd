/*
 * Parses one sprite data file from the animation package into parallel arrays. The directory part
 * of the path is dropped. Three sections are then read in a fixed order, each starting with a
 * short count: rectangles, then per-frame boxes and cells, then named groups of pairs. The
 * constructor prints any error, which leaves the fields null or only partly filled.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteDataLoader {

    /**
     * Indexed as [group][pair]: element 0 is a byte widened to short, and element 1 is a short.
     */
    public short[][][] pairGroups = null;

    /**
     * Each cell packs four values into one int. Bits 20 to 31 hold 12 bits of a short, bits 16 to
     * 19 the low 4 bits of a byte, and bits 8 to 15 and 0 to 7 the low bytes of two more shorts.
     */
    public int[][] packedCells = null;

    /**
     * When hasFirstBox[i] or hasSecondBox[i] is false, the matching box stays all zeros.
     */
    public boolean[] hasFirstBox = null;

    public boolean[] hasSecondBox = null;

    public byte[][] firstBox = null;

    public byte[][] secondBox = null;

    public byte[][] baseBox = null;

    public short[][] rects = null;

    public SpriteDataLoader(String fileName) {
        try {
            loadFile(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFile(String fileName) throws IOException {
        // Only the name after the last '/' is looked up; a name without '/' is kept whole, because
        // lastIndexOf returns -1.
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        DataInputStream stream = Globals.animations.packageReader.openStream(fileName);
        readRects(stream);
        readBoxes(stream);
        readPairs(stream);
        stream.close();
    }

    private void readRects(DataInputStream stream) throws IOException {
        short count = stream.readShort();
        rects = new short[count][4];
        for (int i = 0; i < count; i++) {
            rects[i][0] = stream.readShort();
            rects[i][1] = stream.readShort();
            rects[i][2] = stream.readShort();
            rects[i][3] = stream.readShort();
        }
    }

    private void readBoxes(DataInputStream stream) throws IOException {
        short count = stream.readShort();
        packedCells = new int[count][];
        hasFirstBox = new boolean[count];
        hasSecondBox = new boolean[count];
        firstBox = new byte[count][4];
        secondBox = new byte[count][4];
        baseBox = new byte[count][4];
        for (int i = 0; i < count; i++) {
            // Box values are stored as shorts in the file but truncated to bytes, so values
            // outside -128 to 127 wrap.
            baseBox[i][0] = (byte) stream.readShort();
            baseBox[i][1] = (byte) stream.readShort();
            baseBox[i][2] = (byte) stream.readShort();
            baseBox[i][3] = (byte) stream.readShort();
            hasFirstBox[i] = stream.readBoolean();
            if (hasFirstBox[i]) {
                firstBox[i][0] = (byte) stream.readShort();
                firstBox[i][1] = (byte) stream.readShort();
                firstBox[i][2] = (byte) stream.readShort();
                firstBox[i][3] = (byte) stream.readShort();
            }
            hasSecondBox[i] = stream.readBoolean();
            if (hasSecondBox[i]) {
                secondBox[i][0] = (byte) stream.readShort();
                secondBox[i][1] = (byte) stream.readShort();
                secondBox[i][2] = (byte) stream.readShort();
                secondBox[i][3] = (byte) stream.readShort();
            }
            int cellCount = stream.readShort();
            packedCells[i] = new int[cellCount];
            for (int j = 0; j < cellCount; j++) {
                // For example, fields 5, 3, 2 and 7 pack to 0x530207.
                packedCells[i][j] = ((stream.readShort() & 0xFFF) << 20) | ((stream.readByte() & 0xF) << 16) | ((((byte) stream.readShort()) & 0xFF) << 8) | (((byte) stream.readShort()) & 0xFF);
            }
        }
    }

    private void readPairs(DataInputStream stream) throws IOException {
        short count = stream.readShort();
        pairGroups = new short[count][][];
        for (int i = 0; i < count; i++) {
            // The group's name is read only to advance past it; just its pairs are kept.
            stream.readUTF();
            short pairCount = stream.readShort();
            pairGroups[i] = new short[pairCount][2];
            for (int j = 0; j < pairCount; j++) {
                pairGroups[i][j][0] = stream.readByte();
                pairGroups[i][j][1] = stream.readShort();
            }
        }
    }
}
