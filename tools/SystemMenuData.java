import java.io.IOException;

/**
 * The art of the system menu in play (SystemMenuPopup -> SystemMenu, 174x212 at 33,54) and of its
 * attributes tab (StatsPanel): blank placeholders of the sizes they are drawn at. An id that
 * another area already registered is left to it.
 */
public class SystemMenuData {
    public static void write() throws IOException {
        // Each strip's size follows its cells: 8 × 14 = 112 for the tab icons, 8 × 12 = 96 for the
        // tab names, 2 × 10 = 20 for the arrows, 10 × 5 = 50 for the digits.
        int[][] art = {
                {52, 88, 6, 0xff604020},   // frame: bottom cap (left half, mirrored on the right)
                {53, 172, 2, 0xffa08040},  // the line under the tabs (also the attributes tab's rules)
                {55, 112, 14, 0xffc0a060}, // tab icons: eight 14x14 cells side by side
                {56, 30, 96, 0xffffffff},  // tab names: eight 30x12 cells stacked
                {58, 10, 20, 0xffffe040},  // tab arrows: two 10x10 frames stacked
                {59, 8, 8, 0xff604020},    // frame: corner
                {66, 50, 22, 0xff806040},  // the selected tab while choosing tabs
                {67, 18, 20, 0xff403020},  // a tab
                {68, 87, 4, 0xff604020},   // frame: top band (left half, mirrored on the right)
                {269, 50, 22, 0xffc0a060}, // the selected tab while inside it
                {46, 70, 12, 0xff403020},  // attributes: the hp/mp/exp bars
                {47, 50, 7, 0xffffffff},   // attributes: digits, ten 5x7 cells
                {48, 10, 10, 0xffc0a060},  // attributes: the stat icon
                {57, 24, 24, 0xff403020},  // attributes: an equipment slot
                {61, 6, 8, 0xffffffff},    // attributes: the colon after the gold figure
                {65, 50, 7, 0xffffffff},   // attributes: gold digits
                {69, 6, 7, 0xffffffff},    // attributes: the slash between value and maximum
        };
        // Only ids registered before this runs are skipped. An area whose art should win must
        // write first.
        for (int[] a : art)
            if (!CombatData.hasImage(a[0]))
                DataWriter.image(a[0], a[1], a[2], a[3]);
    }
}
