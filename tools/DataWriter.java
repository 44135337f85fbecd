import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Writes the game's binary data into src/main/resources, in the formats that the game's readers
 * parse. Run by hand from the project's root, then commit its output:
 *   javac -d /tmp/dw tools/DataWriter.java && java -cp /tmp/dw DataWriter
 * font.dat is drawn from WenQuanYi Zen Hei Sharp's bitmaps (Debian package fonts-wqy-zenhei). Art is blank
 * placeholders of the sizes that the game draws.
 */
public class DataWriter {
    static final File OUT = new File("src/main/resources");

    /** The archives that the area writers add to; written once all areas have run. */
    static final Pack IMAGE_PACK = new Pack(), ANI_PACK = new Pack(), ROLES = new Pack(), MAPS = new Pack(),
            SCENES = new Pack();
    /** images.dat rows {id, width, height, colour}, anis.dat rows {id, image id}. */
    static final List<int[]> IMAGES = new ArrayList<>(), ANIMS = new ArrayList<>();
    /** items.dat and missionItems.dat entries, and m.mission quests, each already written. */
    static final List<byte[]> ITEMS = new ArrayList<>(), MISSION_ITEMS = new ArrayList<>(), QUESTS = new ArrayList<>();

    /**
     * The area writers only queue images, animations, items and quests, so all of them must run
     * before the writers below that sort and save those lists. start() comes first so the logo
     * files sit ahead of the numbered images in image.pkg.
     */
    public static void main(String[] args) throws Exception {
        OUT.mkdirs();
        start();
        // Each area adds its data here, in a class of its own under tools/.
        WorldData.write();
        ScriptData.write();
        ItemsData.write();
        CombatData.write();
        QuestsData.write();
        SystemMenuData.write();
        font();
        fee();
        midi();
        // writeImages also saves image.idx/.pkg, and writeAnimations saves ani.idx/.pkg, so an
        // image, animation or pack entry added after these calls is lost.
        writeImages();
        writeAnimations();
        writeList("items.dat", ITEMS);
        writeList("missionItems.dat", MISSION_ITEMS);
        writeList("m.mission", QUESTS);
        WorldData.finish();
        // The role, map and scene archives are saved last, after WorldData.finish().
        ROLES.write("role");
        MAPS.write("map");
        SCENES.write("scene");
    }

    /** What the start chain and the title need. */
    static void start() throws IOException {
        IMAGE_PACK.add("logo.png", png(176, 60, 0xff000000));
        IMAGE_PACK.add("logoCHN.png", png(176, 60, 0xffffffff));
        image(9, 16, 16, 0xff3a3c3a);      // popup frame: arrows and corners
        image(45, 144, 24, 0xff3a3c3a);    // equipment tab: six slot frames
        image(70, 8, 7, 0);                // item level mark
        image(71, 50, 7, 0);               // item count digits, ten across
        image(225, 240, 320, 0xff20242c);  // title background
        image(227, 82, 22, 0xff604020);    // title cursor
        image(229, 10, 12, 0xffc0a060);    // title arrows
        image(230, 240, 54, 0xff292c19);   // title panel
        image(231, 68, 16, 0xff3a3c3a);    // title frame
        image(284, 72, 112, 0);            // title menu labels, seven stacked
        image(500, 16, 24, 0xff3050c0);    // the hero
        image(501, 16, 24, 0);             // markers and effects
        anim(1, 501);
        anim(3, 501);
        anim(21, 500);
        anim(26, 501);
        anim(153, 501);
        anim(165, 501);
        anim(166, 501);
        anim(167, 501);
        ANI_PACK.add("a.ani", figure());
    }

    static void image(int id, int w, int h, int argb) {
        // Ids must be unique: each row becomes pack entry "i<id>.png", so a repeated id gives two
        // rows and two entries of one name.
        IMAGES.add(new int[] {id, w, h, argb});
    }

    /** An animation that draws a.ani's 16x24 figure with the given image. */
    static void anim(int id, int imageId) {
        ANIMS.add(new int[] {id, imageId});
    }

    static void writeList(String name, List<byte[]> entries) throws IOException {
        save(name, bytes(d -> {
            d.writeShort(entries.size());
            for (byte[] e : entries)
                d.write(e);
        }));
    }

    // ---------------------------------------------------------------- archives (ResourcePack)

    /** An .idx/.pkg pair: the .idx is a short count, then per entry UTF name, int offset, int length. */
    static final class Pack {
        final List<String> names = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<int[]> spans = new ArrayList<>();

        void add(String name, byte[] bytes) {
            names.add(name);
            // Offsets count from the start of the .pkg. For example, entries of 10 and 4 bytes get
            // spans {0,10} and {10,4}. A repeated name is kept as a second entry.
            spans.add(new int[] {data.size(), bytes.length});
            data.write(bytes, 0, bytes.length);
        }

        void write(String base) throws IOException {
            ByteArrayOutputStream idx = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(idx);
            // The count is 16 bits, and writeUTF throws on a name over 65535 encoded bytes.
            d.writeShort(names.size());
            for (int i = 0; i < names.size(); i++) {
                d.writeUTF(names.get(i));
                d.writeInt(spans.get(i)[0]);
                d.writeInt(spans.get(i)[1]);
            }
            save(base + ".idx", idx.toByteArray());
            save(base + ".pkg", data.toByteArray());
        }
    }

    static void save(String name, byte[] bytes) throws IOException {
        try (FileOutputStream f = new FileOutputStream(new File(OUT, name))) {
            f.write(bytes);
        }
    }

    interface Body {
        void write(DataOutputStream d) throws IOException;
    }

    static byte[] bytes(Body body) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        body.write(d);
        // Flush before reading the buffer, so every byte written through d is in it.
        d.flush();
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- images

    /** images.dat: id, file name in the image archive, "" for no palette. Ids ascending. */
    static void writeImages() throws IOException {
        // Ids are written as shorts, so the difference cannot overflow.
        IMAGES.sort((a, b) -> a[0] - b[0]);
        save("images.dat", bytes(d -> {
            d.writeShort(IMAGES.size());
            for (int[] im : IMAGES) {
                // This name ties the images.dat row to the pack entry added below.
                String name = "i" + im[0] + ".png";
                d.writeShort(im[0]);
                d.writeUTF(name);
                d.writeUTF("");
                IMAGE_PACK.add(name, png(im[1], im[2], im[3]));
            }
        }));
        IMAGE_PACK.write("image");
    }

    static byte[] png(int w, int h, int argb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Every pixel gets the one colour; argb 0 gives a fully transparent image.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, argb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- font.dat (BitmapFont)

    static final int WIDE_W = 12, WIDE_H = 12, NARROW_W = 7, NARROW_H = 12;

    /** Every character in the game's string literals and in this writer's texts. */
    static TreeSet<Character> usedChars() throws IOException {
        TreeSet<Character> set = new TreeSet<>();
        // Group 1 is a double-quoted literal and group 2 a single-quoted one. Escapes such as \n
        // stay as two characters, and both are printable ASCII that is added anyway.
        Pattern lit = Pattern.compile("\"((?:[^\"\\\\\\n]|\\\\.)*)\"|'((?:[^'\\\\\\n]|\\\\.)+)'");
        List<Path> files = new ArrayList<>();
        for (String root : new String[] {"src/main/java", "tools"}) {
            try (Stream<Path> s = Files.walk(Paths.get(root))) {
                s.filter(p -> p.toString().endsWith(".java")).forEach(files::add);
            }
        }
        for (Path p : files) {
            String src = unescapeUnicode(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            // Comments are removed first, so quotes inside them do not start literals.
            src = src.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
            Matcher m = lit.matcher(src);
            while (m.find()) {
                String t = m.group(1) != null ? m.group(1) : m.group(2);
                for (char c : t.toCharArray())
                    if (c > 32 && c != 0xfeff)
                        set.add(c);
            }
        }
        // Printable ASCII 33..126 is always present, whatever the sources hold.
        for (char c = 33; c < 127; c++)
            set.add(c);
        return set;
    }

    static String unescapeUnicode(String s) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find())
            m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        m.appendTail(b);
        return b.toString();
    }

    static void font() throws IOException {
        TreeSet<Character> chars = usedChars();
        // If a named font is not installed, Java draws with its default logical font instead, and
        // the glyphs change.
        Font wide = new Font("WenQuanYi Zen Hei Sharp", Font.PLAIN, 12);
        Font narrow = new Font("DejaVu Sans Mono", Font.PLAIN, 11);
        // Bits per glyph, rounded up to bytes: wide 12x12 = 144 bits = 18 bytes, narrow 7x12 = 84
        // bits = 11 bytes.
        int wideBytes = (WIDE_W * WIDE_H + 7) / 8, narrowBytes = (NARROW_W * NARROW_H + 7) / 8;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeShort(chars.size());
        d.writeByte(WIDE_W);
        d.writeByte(WIDE_H);
        d.writeShort(wideBytes);
        d.writeByte(NARROW_W);
        d.writeByte(NARROW_H);
        d.writeShort(narrowBytes);
        d.writeInt(0);
        for (char c : chars) {
            // Everything above 127, Latin-1 included, takes the wide cell. Entries are 2+18 or
            // 2+11 bytes, in ascending code order since chars is a TreeSet.
            boolean isWide = c > 127;
            d.writeShort(c);
            d.write(glyph(c, isWide ? wide : narrow, isWide ? WIDE_W : NARROW_W, isWide ? WIDE_H : NARROW_H));
        }
        save("font.dat", b.toByteArray());
    }

    /** Bits row by row, most significant bit first, w bits a row, running on across bytes. */
    static byte[] glyph(char c, Font font, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // With antialiasing off every pixel is pure black or white, so the threshold below sees no
        // grey edges.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(font);
        int ascent = g.getFontMetrics().getAscent();
        // The glyph is centred; one wider than the cell starts at x 0 and is cut on the right.
        int x = (w - g.getFontMetrics().charWidth(c)) / 2;
        // The baseline sits at the ascent but no lower than h-2, which leaves two rows below it.
        // With h 12 it is at most 10.
        g.drawString(String.valueOf(c), Math.max(0, x), Math.min(ascent, h - 2));
        g.dispose();
        byte[] out = new byte[(w * h + 7) / 8];
        for (int i = 0; i < w * h; i++)
            if ((img.getRGB(i % w, i / w) & 0xff) > 0x80)
                out[i >> 3] |= 0x80 >> (i & 7);
        return out;
    }

    // ---------------------------------------------------------------- fee.fs (FeeTable)

    /** Product prompts, one per purchasable entry: a one-digit code (1 sold once, 0 again and again), then the text. */
    static final String[] FEES = {
        "1开通游戏",
        "1开启双倍金钱，需发送一条短信",
        "1提升三级，需发送一条短信",
        "0购买20000金钱，需发送一条短信",
        "1开启全部技能，需发送一条短信",
        "0购买精铁，需发送一条短信",
        "0购买龙骨，需发送一条短信",
        "0购买还魂丹原地复活，需发送一条短信",
        "0购买10个精铁，需发送一条短信",
        "0购买3个龙骨，需发送一条短信",
        "1开启新的地图，需发送一条短信",
        "1开启隐藏任务，需发送一条短信",
    };

    /**
     * The layout that TextUtil.loadVerified reads: a big-endian length (blocks + 2), the
     * little-endian text size, the text in 8-byte blocks, then the text's MD5 with its first and
     * last characters swapped.
     */
    static void fee() throws Exception {
        byte[] plain = String.join("&", FEES).getBytes(StandardCharsets.UTF_8);
        // Despite its name this is the byte length rounded up to a multiple of 8, e.g. 13 gives
        // 16. The zero padding is encoded too.
        int blocks = (plain.length + 7) / 8 * 8;
        byte[] padded = new byte[blocks];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeShort(blocks + 2);
        // Only the low 16 bits of the real size are kept.
        d.writeByte(plain.length & 0xff);
        d.writeByte(plain.length >> 8);
        for (int i = 0; i < blocks; i += 8) {
            // Each block is two big-endian ints. To decode, p is the first int xor its constant,
            // and q is the second int xor the first int xor the other constant.
            int p = readInt(padded, i), q = readInt(padded, i + 4);
            int l = p ^ 0x76F74372;
            d.writeInt(l);
            d.writeInt((q ^ 0x1244FD19) ^ l);
        }
        StringBuilder hex = new StringBuilder();
        // The MD5 covers the unpadded text as 32 lowercase hex digits. With digits 0 and 31
        // swapped, it no longer matches a plain MD5.
        for (byte x : MessageDigest.getInstance("MD5").digest(plain))
            hex.append(String.format("%02x", x & 0xff));
        char first = hex.charAt(0);
        hex.setCharAt(0, hex.charAt(31));
        hex.setCharAt(31, first);
        d.write(hex.toString().getBytes(StandardCharsets.US_ASCII));
        save("fee.fs", b.toByteArray());
    }

    static int readInt(byte[] a, int i) {
        // & 0xff stops sign extension, since the UTF-8 bytes of Chinese text are all 0x80 or
        // above.
        return ((a[i] & 0xff) << 24) | ((a[i + 1] & 0xff) << 16) | ((a[i + 2] & 0xff) << 8) | (a[i + 3] & 0xff);
    }

    // ---------------------------------------------------------------- animations (AnimationSet)

    /** 15: the attributes tab (StatsPanel) draws the hero's (animation 21) act 14. */
    static final int ACTS = 15;

    /** anis.dat: animation id, its ani file, its image. Ids ascending. */
    static void writeAnimations() throws IOException {
        ANIMS.sort((a, b) -> a[0] - b[0]);
        save("anis.dat", bytes(d -> {
            d.writeShort(ANIMS.size());
            for (int[] a : ANIMS) {
                d.writeShort(a[0]);
                // Every animation shares the one figure a.ani; only the image differs.
                d.writeUTF("a.ani");
                d.writeByte(1);
                d.writeShort(a[1]);
                d.writeBoolean(false);
            }
        }));
        ANI_PACK.write("ani");
    }

    /** One 16x24 figure standing on its feet: box 0 has a body, box 1 also strikes ahead. */
    static byte[] figure() throws IOException {
        return bytes(d -> {
            d.writeShort(1);
            // The figure's single frame is a 16x24 region at the image's top-left, the size of the
            // 16x24 images.
            d.writeShort(0); d.writeShort(0); d.writeShort(16); d.writeShort(24);
            d.writeShort(2);
            for (int box = 0; box < 2; box++) {
                // The body box spans x -8..8 and y -24..0, so the anchor is the middle of the
                // feet.
                shorts(d, -8, -24, 8, 0);
                d.writeBoolean(box == 1);
                if (box == 1)
                    shorts(d, -20, -28, 20, 4);
                d.writeBoolean(true);
                shorts(d, -8, -24, 8, 0);
                d.writeShort(1);
                d.writeShort(0);
                d.writeByte(0);
                // Draws frame 0 with its top-left at (-8,-24), so it covers the body box.
                d.writeShort(-8);
                d.writeShort(-24);
            }
            // Acts: 0 strikes (rest, strike, rest); the others stand still, 1 and 2 (stand, walk) for 8
            // ticks (a monster's AI step lasts until its walk ends).
            d.writeShort(ACTS);
            for (int act = 0; act < ACTS; act++) {
                d.writeUTF("act" + act);
                // Act 0 runs 3 boxes x 2 ticks = 6 ticks. Acts 1 and 2 are one box of 8 ticks, and
                // the rest one of 2.
                int[] boxes = act == 0 ? new int[] {0, 1, 0} : new int[] {0};
                d.writeShort(boxes.length);
                for (int box : boxes) {
                    d.writeByte(act == 1 || act == 2 ? 8 : 2);
                    d.writeShort(box);
                }
            }
        });
    }

    static void shorts(DataOutputStream d, int... values) throws IOException {
        for (int v : values)
            d.writeShort(v);
    }

    /** A TileData effect (type 0): in each of the four directions one frame, animation anim's act. */
    static void tileEffect(DataOutputStream d, int anim, int act) throws IOException {
        d.writeByte(0);
        d.writeByte(0);
        d.writeBoolean(true);
        d.writeByte(4);
        d.writeByte(4);
        for (int dir = 0; dir < 4; dir++) {
            d.writeByte(1);
            d.writeShort(anim);
            d.writeShort(act);
        }
    }

    // ---------------------------------------------------------------- items and quests

    /**
     * An item definition (ItemRegistry's s16 kind, then Effect2.load): id, name, description,
     * price, level needed (1), icon frame, rarity (0), then effects as (StatEffect type, int value).
     */
    static byte[] item(int kind, int id, String name, String text, int price, int frame, int... effects)
            throws IOException {
        return item(kind, id, name, text, price, frame, effects.length / 2, d -> {
            // Effects come in (type, value) pairs; with an odd count the last value is dropped.
            for (int i = 0; i < effects.length; i += 2) {
                d.writeShort(effects[i]);
                d.writeInt(effects[i + 1]);
            }
        });
    }

    /** The same, with the effect count and the effects (each s16 type + its payload) written by body. */
    static byte[] item(int kind, int id, String name, String text, int price, int frame, int effects, Body body)
            throws IOException {
        return bytes(d -> {
            d.writeShort(kind);
            d.writeShort(id);
            d.writeUTF(name);
            d.writeUTF(text);
            d.writeInt(price);
            d.writeShort(1);
            d.writeShort(frame);
            d.writeByte(0);
            d.writeByte(effects);
            body.write(d);
        });
    }

    // ---------------------------------------------------------------- music

    /** A short type-0 MIDI file: a few notes of a scale on one channel. */
    static void midi() throws IOException {
        save("main.mid", bytes(d -> {
            byte[] track = bytes(t -> {
                // At delta 0, a program change on channel 0 to program 0.
                t.write(new byte[] {0, (byte) 0xc0, 0});
                // MIDI note 60 is middle C: C D E F G F E D.
                int[] notes = {60, 62, 64, 65, 67, 65, 64, 62};
                for (int n : notes) {
                    t.write(new byte[] {0, (byte) 0x90, (byte) n, 80});
                    // Delta 0x83 0x60 is the variable-length number 3*128+96 = 480 ticks, one
                    // quarter note, then the note off.
                    t.write(new byte[] {(byte) 0x83, 0x60, (byte) 0x80, (byte) n, 0});
                }
                // End-of-track meta event, which closes every MIDI track.
                t.write(new byte[] {0, (byte) 0xff, 0x2f, 0});
            });
            d.writeBytes("MThd");
            d.writeInt(6);
            d.writeShort(0);
            d.writeShort(1);
            // 480 ticks per quarter note.
            d.writeShort(480);
            d.writeBytes("MTrk");
            d.writeInt(track.length);
            d.write(track);
        }));
    }
}
