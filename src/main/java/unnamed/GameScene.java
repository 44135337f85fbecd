/*
 * Runs one level of the game: it loads the level, advances the world each frame, draws the world
 * and the HUD, and sends key input to the player, menus and dialogs. The constructor resets the
 * game-wide containers and shows a LoadingScreen. While `initializing` is true, update() does one
 * loading step per frame through `initStep`, either opening a scene script or restoring a save at
 * step 6, and hands control over at step 25. After that, update() calls updateFrame, which steps
 * any running script, moves the camera, updates the sprite lists and entities and can raise
 * one-time prompts, and then updateTimer. render() paints fixed layers in order. Dialog, timer,
 * camera-pan and actor animations each report completion through a stored Callback, and the scene
 * is itself the Callback for the ConfirmDialogs it opens, using `promptType`.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Answers its own ConfirmDialogs through handle(), which reads `promptType` to decide which
 * console tab to open or which explanation to show.
 */
public final class GameScene extends Screen implements Callback {
  /**
   * Same object as Globals.game; the constructor also sets `scene` on it to this screen, so other
   * code can reach the scene as Globals.game.scene.
   */
  public GameData game = null;
  /**
   * World pixel shown at the screen's left edge; every world-space paint call subtracts it. The
   * screen is treated as 240x320 throughout.
   */
  public int cameraX = 0;
  public int cameraY = 0;
  /**
   * While true, player.update() is skipped and pressed and released keys are not forwarded to the
   * key state, so the player stands still during cutscene-style sequences.
   */
  public boolean locked = false;
  /**
   * Scene script for the current level; while it is not done, isKeyAllowedInFrame steps it once
   * per frame and blocks normal play.
   */
  public Scene runningScript = null;
  /**
   * Four monster slots. Slot 0 drives the boss HP bar on maps below 201; on maps 201 and above,
   * every non-null slot gets a "boss" label instead.
   */
  public Monster[] spriteBank = null;
  /**
   * Three animators indexed by player.stageIndex, loaded at init step 9 and played by
   * drawSkillEffect.
   */
  private Animator[] skillEffects;
  public Animator[] effects;
  public Menu menu = null;
  /**
   * When true, centerCamera pans toward targetX/targetY instead of following the player.
   * clampCamera sets it, and no shown code clears it.
   */
  public boolean isCameraMoving = false;
  public Callback cameraCallback = null;
  /**
   * World point to be centred on screen, already clamped by clampCamera so the view stays inside
   * the map.
   */
  public int targetX = 0;
  public int targetY = 0;

  /**
   * Per-frame camera pan speed on each axis, always +16 or -16 as set by startCameraMove.
   */
  public int velX = 0;
  public int velY = 0;
  public ButterflyFlutter name = null;
  public Animator levelUpEffect;
  public Animator dropEffect;
  public SystemMenuPopup console = null;
  private boolean newGame;
  private int levelId;
  /**
   * True when no scene script is owned by this screen. enterLevel replaces runningScript only
   * while this is true; isKeyAllowedInFrame sets it back to true when the script finishes.
   */
  public boolean bakeDone = true;
  public int mapIndex;
  private boolean shaking;
  private int shakeStep = 0;
  /**
   * Offsets in pixels used one per frame by both shakes. stepShake stops after the four values;
   * shakeHorizontal loops over them.
   */
  private int[] shakeOffsets = new int[] { 4, -4, 2, -2 };
  /**
   * Translation applied to the canvas this frame; render undoes it at the start of the next frame
   * so offsets never add up.
   */
  private int shakeDx;
  private int shakeDy;
  /**
   * Floating messages are dropped once 3000 ms have passed since this time.
   */
  private long lastTextTime;
  private Vector messages = new Vector();
  /**
   * Set by setFlash; while true and the clock is not paused, drawFlash covers the whole screen
   * with `flashColor`.
   */
  private boolean dialogVisible;

  private int flashColor;

  /**
   * Continuous horizontal shake, switched on and off by setPaused.
   */
  private boolean shakeHorizontal;

  /**
   * Zero means the current delay has not started; the first updateTimer call after startDelay
   * stores the current time here.
   */
  private long timerStart;

  /**
   * Zero means no delay is pending; updateTimer does nothing in that case.
   */
  private long timerDuration;
  private Callback timerCallback;
  private Callback dialogCallback;
  /**
   * Non-null while a text dialog is on screen. Key handling, the console key and dialog drawing
   * all test this.
   */
  private String[] dialogLines;
  /**
   * Each row is {start, end, color}: a half-open range of character indexes across all lines, and
   * the RGB color for it.
   */
  private int[][] dialogColorRanges;
  /**
   * In typewriter mode, the number of characters revealed; in scrolling mode, how many pixels the
   * text has moved up from the bottom edge.
   */
  private int scrollOffset;

  /**
   * Non-zero selects typewriter mode over this background image; zero selects bottom-to-top
   * scrolling.
   */
  private int skipImageId;

  /**
   * Once scrollOffset reaches this value, fadeDialog draws the whole text each frame and starts
   * fading it.
   */
  private int dialogCharLimit;
  public Widget cursorActor;

  private Graphics canvas;
  public ParticleSystem particles = new ParticleSystem();
  public boolean showTarget;
  public boolean showLevelUpPrompt;
  public boolean showRareEffect;
  public boolean showEffects;
  /** Set by Player when an automatic potion was drunk (the bag changed). */
  public boolean needsSave;
  /**
   * One-frame request, set by onMessage 1 or 2, to fill the screen with `clearColor` and then
   * repaint only the entities' sprites.
   */
  private boolean clearScreen;
  private int clearColor;
  /**
   * Widgets painted for ten update calls by updateActorAnim, after which `actorCallback` runs.
   */
  private Widget[] actorGroup;
  private int actorTimer;
  private Callback actorCallback;
  public Image[] images;
  public Image image;
  public boolean noHud;
  /**
   * Vertical bob for the hit markers above entities. It advances one entry per drawn frame, so the
   * markers move between 18 and 20 pixels above the sprite box.
   */
  private final int[] markerOffsets = new int[] { -19, -20, -19, -18};
  private int markerStep = 0;
  private int blinkCount;
  public boolean blinking;
  /**
   * Built on first use as a 52x46 translucent panel. It is also passed as the data argument to the
   * dialog, timer and actor callbacks.
   */
  private Image minimapImage;
  /**
   * 0 for the prompt raised from updateFrame, 1 for the level-up prompt; handle() uses it to
   * choose console tab 1 or 3 and the matching message.
   */
  private int promptType = 0;

  /**
   * Loading step counter used by update(); values 0 to 24 each take one frame.
   */
  public int initStep;
  public boolean initializing = true;
  /**
   * Static, so it applies to every GameScene. While set, render paints only the menu and
   * updateFrame skips collision resolution.
   */
  public static boolean frozen;

  /**
   * Replaces the game-wide entity manager, sprite lists, events, counters, message log and key
   * state so the level starts empty. The real loading is left to update(), and the LoadingScreen
   * menu is what render shows meanwhile.
   */
  public GameScene(boolean newGame, int levelId) {
    this.game = Globals.game;
    this.game.keys = new KeyState();
    this.game = Globals.game;
    this.game.scene = this;

    this.game.entities = new EntityManager();
    this.game.headSprites = new UnitList();
    this.game.sprites = new UnitList();
    this.game.events = new Vector();
    this.game.counters = new CounterMap();
    this.game.log = new MessageLog();
    this.menu = new LoadingScreen();
    this.newGame = newGame;
    this.levelId = levelId;
    // Empty boss slots; scripts or loading code fill them later.
    this.spriteBank = new Monster[4];
  }

  /**
   * Used for a new game: it loads "scene0.dat", clears everything except the player, opens and
   * steps the scene script once, and marks it owned (`bakeDone` false) so later frames keep
   * stepping it.
   */
  private void loadScene() {
    Globals.game.saves.reset();
    String path = "scene0.dat";

    this.game.entities.clearNonPlayers();
    this.game.cache.clear();
    this.game.events = new Vector();
    this.game.headSprites.clear();
    this.game.sprites.clear();
    // The map index is the digits between "scene" and the first dot: "scene0.dat" becomes "0.dat",
    // then "0", then 0. A path without a dot makes indexOf return -1 and substring throw.
    String s = path.substring("scene".length());
    int end = s.indexOf(".");
    String s1 = s.substring(0, end);
    this.mapIndex = Integer.parseInt(s1);
    Globals.game.saves.savedLevel = this.mapIndex;

    this.runningScript = ResourceFactory.open(path);
    // The first step runs right away, so the script's opening actions take effect before the
    // borders are added and the camera is placed.
    this.runningScript.step();
    this.bakeDone = false;

    Globals.game.map.addBorders();
    resetSprites();
    updateEffects();
    centerCamera();
  }

  /**
   * Switches to another map. It first releases the old level's renderers and images, then rebuilds
   * the world from a saved copy of that map when one exists, or runs the map's scene script
   * otherwise. It always finishes by resetting hit flags, re-running quests and placing the
   * camera.
   */
  public final void enterLevel(String path) {
    clearLevel();
    this.game.entities.clearNonPlayers();
    this.game.cache.clear();
    this.game.events = new Vector();
    this.game.headSprites.clear();
    this.game.sprites.clear();
    // Asks for a collection right after the old level's images and renderers are released, before
    // the new map is loaded.
    System.gc();
    // For example, "scene205.dat" gives mapIndex 205, which takes the branch below and also
    // switches drawBossBar to labels.
    String s = path.substring("scene".length());
    int end = s.indexOf(".");
    String s1 = s.substring(0, end);
    this.mapIndex = Integer.parseInt(s1);


    if (this.mapIndex >= 201) {
      // Stores a fresh value from random(0, 100) under this escaped counter key on each entry to
      // maps 201 and above.
      Globals.game.counters.set("\u7ade\u6280\u573a\u5b9d\u7bb1", Globals.game.random(0, 100));
    }

    // A map already saved in this session is restored as it was, so its scene script does not run
    // again.
    if (Globals.game.saves.loadSavedMap(this.mapIndex)) {
      GameLoader.loadWorld(Globals.game.saves.session);
    } else {
      Globals.game.saves.savedLevel = this.mapIndex;

      // When a script is already running (bakeDone false), the new map's script is opened and
      // stepped once but not kept, so the running script stays in runningScript and keeps control.
      if (this.bakeDone) {
        this.runningScript = ResourceFactory.open(path);
        this.runningScript.step();
        this.bakeDone = false;
      } else {
        Scene scene = ResourceFactory.open(path);
        scene.step();
      }

      Globals.game.map.addBorders();
    }


    resetSprites();
    updateEffects();
    centerCamera();
  }

  /**
   * Draws the bottom-centre item panel. The panel image is drawn with its bottom-right corner at
   * (120, 320), then drawn again through drawImageTransformed with transform 2 from that same
   * point to the right. Quick slots 3 and 9 and the HP and MP potions with their bag counts are
   * drawn on top.
   */
  private void drawItemCounts() {
    Image font = Globals.images.getImage(65);
    this.canvas.drawImage(this.image, 120, 320, 40);
    ScreenUtil.drawImageTransformed(this.canvas, this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 2,
        120, 320, 36);
    if (Globals.game.player.quickSlots[3] != null) {
      Globals.game.player.quickSlots[3][0].draw(this.canvas, 98, 295);
    }

    if (Globals.game.player.quickSlots[9] != null) {
      Globals.game.player.quickSlots[9][0].draw(this.canvas, 124, 295);
    }

    int count;
    if (Globals.game.player.hpPotion != null) {
      Globals.game.player.hpPotion.draw(this.canvas, 72, 299);
      count = Globals.game.player.bag.countStack(Globals.game.player.hpPotion);
      // Counts are capped at 99 so at most two digits are drawn. A bag holding 150 potions shows
      // 99.
      if (count > 99) {
        count = 99;
      }

      ScreenUtil.drawNumber(this.canvas, font, count, 71, 297, 20);
    }

    if (Globals.game.player.mpPotion != null) {
      Globals.game.player.mpPotion.draw(this.canvas, 151, 299);
      count = Globals.game.player.bag.countStack(Globals.game.player.mpPotion);
      if (count > 99) {
        count = 99;
      }

      ScreenUtil.drawNumber(this.canvas, font, count, 150, 297, 20);
    }

  }


  /**
   * Compares two short arrays by length and contents. Two nulls count as equal; exactly one null
   * counts as unequal.
   */
  private static boolean sameShorts(short[] a, short[] b) {
    if (a == null && b == null) {
      return true;
    } else if (a != null && b != null) {
      if (a.length != b.length) {
        return false;
      } else {
        for (int i = 0; i < a.length; ++i) {
          if (a[i] != b[i]) {
            return false;
          }
        }

        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Frees the current level's graphics before another map loads: animation slots 22 to 25 always,
   * then, when a player exists, the renderer and image ids of every event widget, movable,
   * non-player entity, cached entity and enabled kind-7 entity, plus every widget in both sprite
   * lists. The player's own renderer and any image set equal to the player's are kept.
   */
  private void clearLevel() {
    for (int slot = 22; slot <= 25; ++slot) {
      Globals.animations.unload(slot);
    }

    this.cameraX = 0;
    this.cameraY = 0;
    if (Globals.game.player != null) {
      if (Globals.game.map != null) {
        Globals.game.map.update();
      }

      // Drops the player's links to the old level's data, parent widget and description before
      // that level's objects are released.
      Globals.game.player.dataRef = null;
      Globals.game.player.sprite.parent = null;
      Globals.game.player.description = null;
      short[] baseIds = Globals.game.player.sprite.target.animation.imageIds;
      TileRenderer baseRenderer = Globals.game.player.sprite.target.animation;

      int i;
      short[] ids;
      Entity e;
      for (i = 0; i < Globals.game.events.size(); ++i) {
        ids = ((Widget) Globals.game.events.elementAt(i)).target.animation.imageIds;
        Globals.animations.releaseRenderer(((Widget) Globals.game.events.elementAt(i)).target.animation);
        Globals.images.releaseImages(ids);
      }

      for (i = 0; i < Globals.game.entities.movables.size(); ++i) {
        e = (Entity) Globals.game.entities.movables.elementAt(i);
        // Entities of kind 1 are Monsters and get cleanUp() before their images are released.
        if (e.extraDamage == 1) {
          ((Monster) e).cleanUp();
        }

        ids = ((Widget) e.sprite).target.animation.imageIds;
        Globals.animations.releaseRenderer(e.sprite.target.animation);
        Globals.images.releaseImages(ids);
      }

      for (i = 0; i < Globals.game.entities.others.size(); ++i) {
        e = (Entity) Globals.game.entities.others.elementAt(i);
        ids = ((Widget) e.sprite).target.animation.imageIds;
        // The player also sits in `others`; skipping it keeps its sprite usable on the next map.
        if (e != Globals.game.player) {
          Globals.animations.releaseRenderer(e.sprite.target.animation);
          Globals.images.releaseImages(ids);
        }
      }

      Enumeration cached = this.game.cache.elements();

      while (cached.hasMoreElements()) {
        e = (Entity) cached.nextElement();
        ids = ((Widget) e.sprite).target.animation.imageIds;
        Globals.animations.releaseRenderer(e.sprite.target.animation);
        Globals.images.releaseImages(ids);
      }

      Enumeration entities = this.game.entities.entities.elements();

      while (entities.hasMoreElements()) {
        e = (Entity) entities.nextElement();
        // Only enabled kind-7 entities are released from the full entity table.
        if (e.extraDamage == 7 && e.enabled) {
          ids = ((Widget) e.sprite).target.animation.imageIds;
          Globals.animations.releaseRenderer(e.sprite.target.animation);
          Globals.images.releaseImages(ids);
        }
      }

      // Both sprite lists are walked: `headSprites` and `sprites`.
      ListNode[] heads = new ListNode[] { Globals.game.headSprites.head, Globals.game.sprites.head };

      for (int h = 0; h < heads.length; ++h) {
        for (ListNode n = heads[h]; n != null; n = n.next) {
          // Follows each widget's parent chain, so widgets attached to a listed widget are
          // released too.
          for (Widget w = n.item; w != null; w = w.parent) {
            Animator a = w.target;
            TileRenderer rf = a.animation;
            // The player's renderer can appear in these chains and must not be released.
            if (rf != baseRenderer) {
              Globals.animations.releaseRenderer(rf);
            }

            short[] ids2 = rf.imageIds;
            // images shared with the player's sprite stay loaded
            if (!sameShorts(baseIds, ids2)) {
              Globals.images.releaseImages(ids2);
            }
          }
        }
      }

    }
  }

  /**
   * Clears the three hit flags on every entity in `others` and restarts each Monster's skill 3.
   * The loop stops at the first null element, so entries after a null are left unchanged.
   */
  public static void resetSprites() {
    for (int i = 0; i < Globals.game.entities.others.size(); ++i) {
      Entity e = (Entity) Globals.game.entities.others.elementAt(i);
      if (e == null) {
        break;
      }

      e.mediumHit = false;
      e.strongHit = false;
      e.weakHit = false;
      if (e.extraDamage == 1 && ((Monster) e).getSkill(3) != null) {
        ((Monster) e).getSkill(3).reset();
        ((Monster) e).getSkill(3).start();
      }
    }

  }

  /**
   * Runs execute() on every quest the player holds. It is called after a level loads and when a
   * scene script finishes, so quest state is checked against the new situation.
   */
  public static void updateEffects() {
    if (Globals.game.player != null) {
      Vector vf = Globals.game.player.quests;
      if (vf.size() != 0) {
        for (int i = 0; i < vf.size(); ++i) {
          Quest q = (Quest) vf.elementAt(i);
          q.execute();
        }

      }
    }
  }

  /**
   * A shake already in progress is not restarted, so repeated triggers during a shake don't
   * lengthen it.
   */
  private void startShake() {
    if (!this.shaking) {
      this.shaking = true;
      this.shakeStep = 0;
    }
  }

  /**
   * Applies one offset per frame: 4, -4, 2, -2. The fifth call ends the shake. render removes each
   * frame's offset before the next one is applied.
   */
  private void stepShake() {
    if (this.shaking) {
      this.shakeDx = 0;
      this.shakeDy = 0;
      if (this.shakeStep > this.shakeOffsets.length - 1) {
        this.shaking = false;
        this.canvas.translate(0, 0);
      } else {
        // shake across the player's facing direction
        if (this.game.player.direction != 0 && this.game.player.direction != 1) {
          this.shakeDx = this.shakeOffsets[this.shakeStep];
          this.canvas.translate(this.shakeDx, 0);
          ++this.shakeStep;
        } else {
          this.shakeDy = this.shakeOffsets[this.shakeStep];
          this.canvas.translate(0, this.shakeOffsets[this.shakeStep]);
          ++this.shakeStep;
        }

      }
    }
  }

  private void drawMap() {
    if (Globals.game.map != null) {
      Globals.game.map.drawSprites(this.canvas, this.cameraX, this.cameraY);
    }
  }

  /**
   * Draws each queued message centred at x 120 (anchor 33 is BOTTOM|HCENTER), with the first at y
   * 160 and each later one 20 pixels higher. All of them are dropped once 3000 ms have passed
   * since lastTextTime.
   */
  private void drawFloatingText(Graphics g) {
    if (Clock.now() - this.lastTextTime >= 3000L) {
      this.messages.removeAllElements();
    } else if (this.messages.size() != 0) {
      g.setColor(0);

      for (int i = 0; i < this.messages.size(); ++i) {
        String s = (String) this.messages.elementAt(i);
        Globals.font.drawAligned(g, s, 120, 160 - i * 20, 33);
      }

    }
  }

  /**
   * Turns the full-screen color flash on or off. The flag is the field named dialogVisible, which
   * is separate from text dialogs.
   */
  public final void setFlash(boolean on, int color) {
    this.dialogVisible = on;
    this.flashColor = color;
  }

  /**
   * Not drawn while the clock is paused.
   */
  private void drawFlash(Graphics g) {
    if (!Clock.isPaused()) {
      if (this.dialogVisible) {
        g.setColor(this.flashColor);
        g.fillRect(0, 0, 240, 320);
      }
    }
  }

  /**
   * Turns the looping horizontal shake on or off and restarts it from the first offset. Only the
   * shake flag and shake step change.
   */
  public final void setPaused(boolean on) {
    this.shakeHorizontal = on;
    this.shakeStep = 0;
    if (!this.shakeHorizontal) {
      this.canvas.translate(0, 0);
    }

  }

  /**
   * Loops over the four offsets without stopping, one per frame, for as long as the flag stays
   * set.
   */
  private void shakeHorizontal() {
    if (this.shakeHorizontal) {
      this.shakeDx = 0;
      this.shakeDy = 0;
      // shakeStep is shared with stepShake, but setPaused resets it and the wrap below keeps it
      // inside the array.
      this.shakeDx = this.shakeOffsets[this.shakeStep];
      this.canvas.translate(this.shakeDx, 0);
      ++this.shakeStep;
      if (this.shakeStep >= this.shakeOffsets.length) {
        this.shakeStep = 0;
      }

    }
  }

  /**
   * Arms a one-shot delay. The start time is taken on the first updateTimer call rather than here,
   * so the delay counts from the next update. A zero duration arms nothing.
   */
  public final void startDelay(Callback callback, long duration) {
    this.timerStart = 0L;
    this.timerCallback = callback;
    this.timerDuration = duration;
  }

  /**
   * Opens a text dialog. Calls made while the clock is paused are ignored. The image is requested
   * at once so it is loaded before the first frame, and the text color is reset to white
   * (0xFFFFFF) for the fade.
   */
  public final void showText(Callback callback, String[] lines, int[][] colorRanges, int imageId, int charLimit) {
    if (!Clock.isPaused()) {
      this.dialogCallback = callback;
      this.dialogLines = lines;
      this.dialogColorRanges = colorRanges;
      this.scrollOffset = 0;
      this.skipImageId = imageId;
      Globals.images.getImage(imageId);
      this.dialogCharLimit = charLimit;
      this.textColor = 16777215;
    }
  }

  /**
   * Returns the color of the first range containing the index, or white when none does. With {{0,
   * 5, 0xFF0000}}, characters 0 to 4 are red and the rest white.
   */
  private int colorAt(int index) {
    for (int i = 0; i < this.dialogColorRanges.length; ++i) {
      if (index >= this.dialogColorRanges[i][0] && index < this.dialogColorRanges[i][1]) {
        return this.dialogColorRanges[i][2];
      }
    }

    return 16777215;
  }

  private int textColor;

  /**
   * Typewriter dialog. Each frame it draws one more character than the frame before, so the text
   * appears one letter per frame. Once `dialogCharLimit` is reached it draws all text and lowers
   * each RGB channel by 10 per frame. From 255 it goes 245, 235 … 5, and on the 26th fading frame
   * the value falls to -5 and the callback fires.
   */
  private void fadeDialog() {
    this.canvas.drawImage(Globals.images.getImage(this.skipImageId), 0, 20, 0);
    this.canvas.setColor(16777215);
    // Draws this escaped label with its bottom-right corner at the screen corner (anchor 40 is
    // BOTTOM|RIGHT).
    Globals.font.drawAligned(this.canvas, "\u8df3\u8fc7", 240, 320, 40);
    int j = 0;
    this.canvas.setColor(this.textColor);

    for (int i = 0; i < this.dialogLines.length; ++i) {
      char[] cs = this.dialogLines[i].toCharArray();

      for (int letterPosition = 0; letterPosition < cs.length; ++letterPosition) {
        // Glyph x is 8 plus the column times the font's ASCII advance; y starts at 160 and moves
        // down one line height per line.
        Globals.font.drawGlyph(this.canvas, cs[letterPosition], '\b' + letterPosition * Globals.font.asciiAdvance(),
            160 + i * BitmapFont.lineHeight());
        ++j;
        // reveal one more character per frame until the limit is reached
        if (j >= this.scrollOffset && this.scrollOffset < this.dialogCharLimit) {
          ++this.scrollOffset;
          return;
        }
      }
    }

    // Only the blue byte is read, which works because the color is always grey with equal
    // channels.
    int fade = this.textColor & 255;
    fade -= 10;
    if (fade <= 0 && this.dialogCallback != null) {
      this.dialogLines = null;
      this.dialogCallback.handle(this.mapIndex, '\u0050', this.minimapImage);
      this.dialogCallback = null;
      Globals.images.releaseTile(this.skipImageId);
    } else {
      this.textColor = fade << 16 | fade << 8 | fade;
    }

  }

  /**
   * Draws the active dialog and ends it through dialogCallback. Key 18 in the key state ends it at
   * once. Otherwise a non-zero skipImageId selects the typewriter, and zero selects text that
   * starts at the bottom edge and rises 3 pixels per frame.
   */
  private void scrollDialog() {
    if (this.dialogLines != null) {
      if (this.game.keys.isPressed((byte) 18) && this.dialogCallback != null) {
        this.dialogLines = null;
        this.dialogCallback.handle(this.mapIndex, '\u0050', this.minimapImage);
        this.dialogCallback = null;
        return;
      }

      int charIndex = 0;
      if (this.skipImageId != 0) {
        fadeDialog();
      } else {
        // Clips to the top 303 rows so rising text stays above the escaped label drawn at the
        // bottom right.
        this.canvas.setClip(0, 0, 240, 303);

        for (int i = 0; i < this.dialogLines.length; ++i) {
          char[] cs = this.dialogLines[i].toCharArray();

          for (int j = 0; j < cs.length; ++j) {
            this.canvas.setColor(this.colorAt(charIndex));
            Globals.font.drawGlyph(this.canvas, cs[j], '\b' + j * Globals.font.asciiAdvance(),
                320 - this.scrollOffset + i * BitmapFont.lineHeight());
            ++charIndex;
          }
        }

        this.canvas.setClip(0, 0, 240, 320);
        Globals.font.drawAligned(this.canvas, "\u8df3\u8fc7", 240, 320, 40);
        this.scrollOffset += 3;
        // Ends once the offset passes 320 plus half the text height. With 10 lines of height 16
        // that is 320 + 80 = 400, reached on the 134th frame.
        if (this.scrollOffset >= (this.dialogLines.length * BitmapFont.lineHeight() >> 1) + 320
            && this.dialogCallback != null) {
          this.dialogLines = null;
          this.dialogCallback.handle(this.mapIndex, '\u0050', this.minimapImage);
          this.dialogCallback = null;
        }

      }
    }
  }

  /**
   * Fires the delay callback once, with arguments (80, 80, minimap), after timerDuration
   * milliseconds. It then clears all three timer fields so it stays idle until the next
   * startDelay.
   */
  private void updateTimer() {
    if (this.timerDuration != 0L) {
      if (this.timerStart == 0L) {
        this.timerStart = Clock.now();
      }

      if (Clock.now() - this.timerStart >= this.timerDuration) {
        this.timerCallback.handle('\u0050', '\u0050', this.minimapImage);
        this.timerCallback = null;
        this.timerDuration = 0L;
        this.timerStart = 0L;
      }

    }
  }

  /**
   * The cursor widget is painted and then advanced, so each frame shows its current state before
   * stepping.
   */
  private void drawCursor() {
    if (this.cursorActor != null) {
      this.cursorActor.paint(this.canvas, this.cameraX, this.cameraY);
      this.cursorActor.tick();
    }
  }

  /**
   * Advances every widget in the event list by one tick; drawSprites paints the same list.
   */
  private static void updateSprites() {
    if (Globals.game.events != null && Globals.game.events.size() != 0) {
      for (int i = 0; i < Globals.game.events.size(); ++i) {
        ((Widget) Globals.game.events.elementAt(i)).tick();
      }

    }
  }

  private void drawSprites() {
    if (Globals.game.events != null && Globals.game.events.size() != 0) {
      for (int i = 0; i < Globals.game.events.size(); ++i) {
        ((Widget) Globals.game.events.elementAt(i)).paint(this.canvas, this.cameraX, this.cameraY);
      }

    }
  }

  private void drawParticles() {
    if (this.particles != null) {
      this.particles.paint(this.canvas);
    }
  }

  /**
   * Plays the player's skill-target animation over the world and removes it once advance() reports
   * true.
   */
  private void drawTarget() {
    if (this.showTarget && Globals.game.player.skillTarget != null) {
      Globals.game.player.skillTarget.paint(this.canvas, this.cameraX, this.cameraY);
      if (Globals.game.player.skillTarget.target.advance()) {
        Globals.game.player.skillTarget = null;
        this.showTarget = false;
      }

    }
  }

  /**
   * Skipped on the frame a screen fill is pending. In that frame drawFade repaints the entities
   * over the fill instead. Otherwise `sprites` is painted first and `headSprites` over it.
   */
  private void drawOverlays() {
    if (!this.clearScreen) {
      drawListB(this.canvas);
      drawListA(this.canvas);
    }

  }

  /**
   * While the level-up animation plays over the player, player input is blocked. When it finishes,
   * input is released. For players above level 3 who can use a skill, with no script running and
   * the escaped counter still 0, a ConfirmDialog is shown. The counter is then set to 1 so this
   * prompt appears only once.
   */
  private void updateSkillPopup() {
    if (this.showLevelUpPrompt) {
      Globals.game.player.inputBlocked = true;
      this.levelUpEffect.drawAt(this.canvas, Globals.game.player.x - this.cameraX, Globals.game.player.y - this.cameraY);
      if (this.levelUpEffect.advance()) {
        Globals.game.player.inputBlocked = false;
        this.showLevelUpPrompt = false;
        if (Globals.game.player.level > 3) {
          if (Globals.game.counters.get("\u6280\u80fd\u63d0\u793a") == 0 && Globals.game.player.canSkill()
              && (this.runningScript == null || this.runningScript.isDone())) {
            // Set before the dialog opens so handle() answers with the skill tab (3) and the skill
            // message.
            this.promptType = 1;
            Globals.game.counters.set("\u6280\u80fd\u63d0\u793a", 1);
            ConfirmDialog dlg = new ConfirmDialog("\u5347\u7ea7\uff01\u606d\u559c\u83b7\u5f97\u65b0\u7684\u6280\u80fd\u70b9\uff01\u6280\u80fd\u70b9\u80fd\u5347\u7ea7\u6280\u80fd\uff0c\u8ba9\u60a8\u653b\u51fb\u529b\u5982\u864e\u6dfb\u7ffc\uff0c\u6a2a\u884c\u4e0e\u654c\u4eba\u4e2d\uff01\u662f\u5426\u7acb\u5373\u5347\u7ea7\uff1f",
                this);
            Globals.game.scene.menu = dlg;
          }
        }
      }
    }

  }

  /**
   * Plays the drop animation at the player's screen position until advance() reports true.
   */
  private void updateEffect() {
    if (this.showRareEffect) {
      this.dropEffect.drawAt(this.canvas, Globals.game.player.x - this.cameraX, Globals.game.player.y - this.cameraY);
      if (this.dropEffect.advance()) {
        this.showRareEffect = false;
      }
    }
  }

  private void drawOverlay() {
    Globals.game.player.paintOverlay(this.canvas);
  }

  /**
   * Paints one frame. While loading or frozen, only the menu is drawn. Otherwise the previous
   * shake translation is undone, the new one is applied, and the layers are drawn bottom to top.
   */
  public final void render(Graphics g) {
    Clock.now();
    this.canvas = g;
    if (this.initializing || frozen) {
      if (this.menu != null) {
        this.menu.paint(g);
      }

    } else {
      // Canvas translation is relative, so last frame's offset is reversed here before stepShake
      // or shakeHorizontal applies a new one.
      if (this.shakeDx != 0 || this.shakeDy != 0) {
        this.canvas.translate(-this.shakeDx, -this.shakeDy);
        this.shakeDx = 0;
        this.shakeDy = 0;
      }

      // World layers come first (map, particles, events, map sprites, sprite lists, effects), then
      // the fill, markers, HUD and minimap. Cursor, flash, menu, dialog and blink come last so
      // they cover everything below.
      stepShake();
      shakeHorizontal();
      drawMapBackground(g);
      drawParticles();
      drawSprites();
      drawMap();
      drawOverlays();
      drawOverlay();
      drawSkillEffect();
      updateEffect();
      updateSkillPopup();
      drawFade();
      drawHealthBars(g);
      drawBottomItems();
      drawTarget();
      updateActorAnim();
      drawLowerUi();
      drawFloatingText(g);
      drawMapItems(g);
      drawExpBar();
      drawBossBar(g);
      drawHud(g);
      drawBottomBorder(g);
      drawMinimap(g);
      drawCursor();
      drawFlash(g);
      drawMenu(g);
      scrollDialog();
      drawBlink();
      Clock.now();
    }
  }

  /**
   * Plays the skill-stage animation chosen by player.stageIndex at the player's position. An index
   * past the three loaded animators simply ends the display.
   */
  private void drawSkillEffect() {
    if (!this.showEffects) {
      return;
    }

    if (Globals.game.player.stageIndex >= this.skillEffects.length) {
      this.showEffects = false;
      return;
    }

    this.skillEffects[Globals.game.player.stageIndex].drawAt(this.canvas, Globals.game.player.x - this.cameraX,
        Globals.game.player.y - this.cameraY);
    if (this.skillEffects[Globals.game.player.stageIndex].advance()) {
      this.showEffects = false;
    }
  }

  /**
   * Painted only while neither the clock nor the map is paused.
   */
  private void drawLowerUi() {
    if (!Clock.isPaused()) {
      if (Globals.game.map != null && !Globals.game.map.paused) {
        this.name.paint(this.canvas);
      }
    }
  }

  /**
   * Used only when there are no movables: then it paints every kind-1 entity in the full entity
   * table.
   */
  private static void drawMapItems(Graphics g) {
    if (Globals.game.entities.movables.size() == 0) {
      Enumeration all = Globals.game.entities.entities.elements();
      while (all.hasMoreElements()) {
        Entity e = (Entity) all.nextElement();
        if (e.extraDamage == 1) {
          e.paint(g);
        }
      }

    }
  }

  /**
   * One-frame screen fill. It paints the fill color over the world drawn so far and repaints only
   * the entity sprites (others, then movables) on it. The flag clears itself.
   */
  private void drawFade() {
    if (this.clearScreen) {
      this.canvas.setColor(this.clearColor);
      this.canvas.fillRect(0, 0, 240, 320);

      for (int i = 0; i < Globals.game.entities.others.size(); ++i) {
        ((Entity) Globals.game.entities.others.elementAt(i)).sprite.paint(this.canvas, this.cameraX, this.cameraY);
      }

      for (int i = 0; i < Globals.game.entities.movables.size(); ++i) {
        ((Entity) Globals.game.entities.movables.elementAt(i)).sprite.paint(this.canvas, this.cameraX, this.cameraY);
      }

      this.clearScreen = false;
    }
  }

  /**
   * Script messages: 1 fills the screen white for one frame, 2 fills it black, 3 starts a shake, 4
   * sleeps 50 ms. Any other value is ignored.
   */
  public final void onMessage(byte type) {
    switch (type) {
      case 1:
        this.clearScreen = true;
        this.clearColor = 16777215;
        break;
      case 2:
        this.clearScreen = true;
        this.clearColor = 0;
        break;
      case 3:
        startShake();
        break;
      case 4:
        sleep();
    }
  }

  /**
   * Blocks the calling thread for 50 ms; an interruption only shortens the wait.
   */
  private static void sleep() {
    try {
      Thread.sleep(50L);
    } catch (Exception e) {
      ;
    }
  }

  /**
   * Passing null cancels any running group; the callback is stored only when a group is given.
   */
  public final void startActorAnim(Widget[] actorGroup, Callback callback) {
    this.actorGroup = actorGroup;
    if (actorGroup != null) {
      this.actorTimer = 0;
      this.actorCallback = callback;
    }
  }

  /**
   * Paints and ticks the group on the first nine calls; the tenth call fires the callback with the
   * map index as both numbers and then drops the group. Nothing advances while the clock is
   * paused.
   */
  private void updateActorAnim() {
    if (!Clock.isPaused()) {
      if (this.actorGroup != null) {
        ++this.actorTimer;
        if (this.actorTimer >= 10) {
          this.actorCallback.handle(this.mapIndex, this.mapIndex, this.minimapImage);
          this.actorGroup = null;
        } else {
          for (int i = 0; i < this.actorGroup.length; ++i) {
            this.actorGroup[i].paint(this.canvas, this.cameraX, this.cameraY);
            this.actorGroup[i].tick();
          }

        }
      }
    }
  }

  /**
   * Loads the six images once; later calls keep the existing array until unloadLevel clears it.
   */
  private void loadImages() {
    if (this.images == null) {
      this.images = new Image[6];
      this.images[0] = Globals.images.getImage(118);
      this.images[1] = Globals.images.getImage(119);
      this.images[2] = Globals.images.getImage(120);
      this.images[3] = Globals.images.getImage(121);
      this.images[4] = Globals.images.getImage(281);
      this.images[5] = Globals.images.getImage(282);
    }

  }

  /**
   * Paints each Monster's overlay among the movables, then the player's front layer above them.
   */
  private void drawBottomItems() {
    for (int i = 0; i < Globals.game.entities.movables.size(); ++i) {
      Entity e = (Entity) Globals.game.entities.movables.elementAt(i);
      // Movables that are not Monsters (extraDamage != 1) have no overlay and are skipped; the
      // player's damage numbers are painted after them.
      if (e.extraDamage != 1) {
        continue;
      }

      ((Monster) e).paintOverlay(this.canvas);
    }

    Globals.game.player.paintFront(this.canvas);
  }

  private void drawExpBar() {
    Globals.game.log.paint(this.canvas);
  }

  /**
   * Draws a hit marker over every non-player entity in `others` while the HUD is on and no script
   * runs. The marker image holds three equal frames side by side: strong hit uses the third,
   * medium the second, weak the first, and only the strongest flag counts.
   */
  private void drawHealthBars(Graphics g) {
    if (!this.noHud) {
      if (this.runningScript == null || this.runningScript.isDone()) {
        int vX = this.markerOffsets[this.markerStep];

        for (int i = 0; i < Globals.game.entities.others.size(); ++i) {
          Entity e = (Entity) Globals.game.entities.others.elementAt(i);
          if (e != Globals.game.player) {
            Image hpBarFrame = Globals.images.getImage(39);
            // Frame width: a 60-pixel-wide image gives 20-pixel frames, centred by moving left 10
            // from the entity x.
            int x = hpBarFrame.getWidth() / 3;
            int y = hpBarFrame.getHeight();
            if (e.strongHit) {
              ScreenUtil.drawImageClipped(g, hpBarFrame, e.x - this.cameraX - (x >> 1),
                  e.y - this.cameraY - e.sprite.target.lowerBox.height() + vX, x << 1, 0, x, y);
            } else if (e.mediumHit) {
              ScreenUtil.drawImageClipped(g, hpBarFrame, e.x - this.cameraX - (x >> 1),
                  e.y - this.cameraY - e.sprite.target.lowerBox.height() + vX, x, 0, x, y);
            } else if (e.weakHit) {
              ScreenUtil.drawImageClipped(g, hpBarFrame, e.x - this.cameraX - (x >> 1),
                  e.y - this.cameraY - e.sprite.target.lowerBox.height() + vX, 0, 0, x, y);
            }
          }
        }

        ++this.markerStep;
        if (this.markerStep >= this.markerOffsets.length) {
          this.markerStep = 0;
        }

      }
    }
  }

  /**
   * On maps 201 and above, writes "boss" over every filled slot, drawn twice 1 pixel apart, and no
   * bar. On other maps it draws slot 0's HP bar while that monster is enabled and no script runs.
   */
  private void drawBossBar(Graphics g) {
    if (Globals.game.scene.mapIndex >= 201) {
      for (int j = 0; j < this.spriteBank.length; ++j) {
        if (this.spriteBank[j] != null) {
          g.setColor(14505752);

          Globals.font.drawAligned(g, "boss", this.spriteBank[j].x - this.cameraX,
              this.spriteBank[j].y - this.cameraY
                  - this.spriteBank[j].sprite.target.lowerBox.height(),
              17);
          Globals.font.drawAligned(g, "boss", this.spriteBank[j].x - this.cameraX + 1,
              this.spriteBank[j].y - this.cameraY
                  - this.spriteBank[j].sprite.target.lowerBox.height(),
              17);
        }
      }

      return;
    }

    if (this.runningScript == null || this.runningScript.isDone()) {
      if (this.spriteBank[0] != null && this.spriteBank[0].enabled) {
        Image frame = Globals.images.getImage(31);
        g.setColor(16777215);
        // Anchor 24 is TOP|RIGHT, so the frame ends at x 120; the transformed copy below is drawn
        // from the same point to the right.
        g.drawImage(frame, 120, 275, 24);
        ScreenUtil.drawImageTransformed(g, frame, 0, 0, frame.getWidth(), frame.getHeight(), 2, 120, 275, 0);
        // Bar width scales HP to 154 pixels: 500 of 1000 HP gives 77. Multiplying before dividing
        // keeps small HP values from rounding to zero too early.
        int width = 154 * this.spriteBank[0].hp / this.spriteBank[0].maxHp;
        g.setColor(16000588);
        g.fillRect(43, 278, width, 5);
        g.setColor(5708545);
        if (width > 0) g.drawLine(43, 278, 43 + width - 1, 278);
      }

    }
  }

  /**
   * Shown while any movable exists, or while the console is the visible menu. It draws the
   * portrait frame, three slot backgrounds with one third of the icon strip each, the selected
   * skill icon, the EXP, HP and MP bars, the level and the item panel.
   */
  private void drawHud(Graphics g) {
    if (Globals.game.entities.movables.size() != 0
        || this.menu != null && this.menu == this.console && this.menu.visible) {
      this.canvas.drawImage(Globals.images.getImage(37), 1, 1, 0);
      Image background = Globals.images.getImage(35);
      Image iconset = Globals.images.getImage(30);
      int[][] positions = new int[][] { {1, 20}, {27, 6}, {27, 33} };
      int iconWidth = iconset.getWidth() / 3;

      for (int i = 0; i < positions.length; ++i) {
        this.canvas.drawImage(background, positions[i][0], positions[i][1], 0);
        ScreenUtil.drawImageClipped(this.canvas, iconset, positions[i][0] + 2, positions[i][1] + 2, iconWidth * i, 0, iconWidth, iconset.getHeight());
      }

      int selectedSkill = Globals.game.player.stageIndex;
      // The last stage index has no icon of its own, so the saved stage is shown instead. With a
      // 4-entry table and stageIndex 3, savedStage picks the 20-pixel cell.
      if (selectedSkill == Globals.game.player.stageTable.length - 1) {
        selectedSkill = Globals.game.player.savedStage;
      }

      ScreenUtil.drawImageClipped(this.canvas, Globals.images.getImage(270), 13, 16, 20 * selectedSkill, 0, 20, 20);
      drawExpBar2();
      drawHpBar();
      drawMpBar();
      drawPortraitIcons2();
      drawItemCounts();
    }
  }

  /**
   * EXP scaled to 59 pixels: 30 of 60 gives 29. Widths below 1 draw nothing, which also keeps
   * drawLine from drawing a short line for an empty bar.
   */
  private void drawExpBar2() {
    int width;
    if ((width = 59 * Globals.game.player.exp / Globals.game.player.expNeeded) < 1) {
      return;
    }

    canvas.setColor(16617329);
    canvas.fillRect(40, 22, width, 4);
    canvas.setColor(9644556);
    canvas.drawLine(40, 22, 40 + width - 1, 22);
  }

  /**
   * HP scaled to 59 pixels; for example 40 of 80 HP gives 29.
   */
  private void drawHpBar() {
    int width = 59 * Globals.game.player.hp / Globals.game.player.maxHp;
    if (width < 1) {
      return;
    }

    // Filled bar
    this.canvas.setColor(4709349);
    this.canvas.fillRect(48, 29, width, 4);
    // Bottom border
    this.canvas.setColor(619644);
    this.canvas.drawLine(48, 29, 48 + width - 1, 29);
  }

  /**
   * MP uses a 65-pixel scale, so 50 of 100 MP gives 32 pixels.
   */
  private void drawMpBar() {
    int width = 65 * Globals.game.player.mp / Globals.game.player.maxMp;
    if (width < 1) {
      return;
    }

    // Filled bar
    this.canvas.setColor(8184085);
    this.canvas.fillRect(49, 38, width, 4);
    // Bottom border
    this.canvas.setColor(3895302);
    this.canvas.drawLine(49, 38, 49 + width - 1, 38);
  }

  private void drawPortraitIcons2() {
    // Draw level indicator
    Image levelLabel = Globals.images.getImage(32);
    // Number font
    Image font = Globals.images.getImage(34);
    this.canvas.drawImage(levelLabel, 4, 37, 0);

    // Draw level number
    ScreenUtil.drawNumber(this.canvas, font, Globals.game.player.level, 15, 37, 0);
  }

  /**
   * Splits the border image in two. The left half is drawn at the bottom-left corner and the right
   * half at the bottom-right. With a 100-pixel image that gives 0 to 50 and 190 to 240, leaving
   * the middle open.
   */
  private static void drawBottomBorder(Graphics g) {
    Image img = Globals.images.getImage(33);
    int width = img.getWidth();
    int height = img.getHeight();

    ScreenUtil.drawImageClipped(g, img, 0, 320 - height, 0, 0, width >> 1, height);
    ScreenUtil.drawImageClipped(g, img, 240 - (width >> 1),
        320 - height, width >> 1, 0, width >> 1, height);
  }

  /**
   * Alternates full-screen black and white each frame while blinking is on. The first frame is
   * white because the count becomes odd.
   */
  private void drawBlink() {
    if (this.blinking) {
      this.blinkCount++;
      if (this.blinkCount % 2 == 0) {
        this.canvas.setColor(0);
      } else {
        this.canvas.setColor(16777215);
      }

      this.canvas.fillRect(0, 0, 240, 320);
    }

  }

  /**
   * Draws the minimap at (182, 5). Unloaded kind-1 movables appear as red 3x3 dots. In `others`,
   * the player gets a 7x7 white square with a 3x3 dot inside, kind-1 entities are dots whose color
   * depends on their hit flags, and everything else is skipped.
   */
  private void drawMinimap(Graphics g) {
    if (Globals.game.map != null) {
      if (this.minimapImage == null) {
        // 52 x 46 = 2392 pixels.
        int[] cs = new int[2392];

        // translucent black background
        for (int i = 0; i < cs.length; ++i) {
          // 1342177280 is 0x50000000: black with alpha 0x50, so the map behind it shows through.
          cs[i] |= 1342177280;
        }

        this.minimapImage = Image.createRGBImage(cs, 52, 46, true);
      }

      g.drawImage(this.minimapImage, 182, 5, 0);
      g.setColor(0);
      g.drawRect(181, 4, 53, 47);
      g.drawRect(180, 3, 55, 49);

      for (int i = 0; i < Globals.game.entities.movables.size(); ++i) {
        Entity e = (Entity) Globals.game.entities.movables.elementAt(i);
        if (!e.loaded) {
          // Scales world x to the 52-pixel width: on a 960-pixel map, x 480 gives
          // 480*52*1000/960/1000 = 26.
          int x = e.x * this.minimapImage.getWidth() * 1000 / Globals.game.map.widthPx / 1000;
          int y = e.y * this.minimapImage.getHeight() * 1000 / Globals.game.map.heightPx / 1000;
          if (e.extraDamage == 1) {
            g.setColor(16711680);
            g.fillRect(x + 182, y + 5, 3, 3);
          }
        }
      }

      for (int i = 0; i < Globals.game.entities.others.size(); ++i) {
        Entity e = (Entity) Globals.game.entities.others.elementAt(i);
        int x = e.x * this.minimapImage.getWidth() * 1000 / Globals.game.map.widthPx / 1000;
        int y = e.y * this.minimapImage.getHeight() * 1000 / Globals.game.map.heightPx / 1000;
        if (e == Globals.game.player) {
          g.setColor(16777215);
          g.fillRect(x + 182 - 2, y + 5 - 2, 7, 7);
          g.setColor(2750719);
        } else {
          if (e.extraDamage != 1) {
            continue;
          }

          if (!e.mediumHit && !e.strongHit) {
            g.setColor(65280);
          } else {
            g.setColor(16244232);
          }
        }

        g.fillRect(x + 182, y + 5, 3, 3);
      }

    }
  }

  private void drawMenu(Graphics g) {
    if (this.menu != null && this.menu.visible) {
      this.menu.paint(g);
    }
  }

  /**
   * Always calls isKeyAllowedInFrame first, which steps any running script. With no script and no
   * visible menu it also resolves collisions (unless frozen) and may open one of two one-time
   * prompts tracked by escaped counters. In either case it moves the camera and updates the
   * events, sprite lists and world.
   */
  private void updateFrame() {
    if (!isKeyAllowedInFrame() && (this.menu == null || !this.menu.visible)) {
      centerCamera();
      updateSprites();
      updateListB();
      updateListA();
      updateWorldTick();
      if (!frozen) {
        Globals.game.entities.resolveCollisions();
      }

      // Counter value 1 means the prompt is due; it is set to 2 when shown so the prompt appears
      // once. While a script runs the counter is reset to 0 instead.
      if (Globals.game.counters.get("\u7cbe\u94c1\u6389\u843d\u63d0\u793a") == 1) {
        if (this.runningScript != null && !this.runningScript.isDone()) {
          Globals.game.counters.set("\u7cbe\u94c1\u6389\u843d\u63d0\u793a", 0);
          return;
        }

        Globals.game.counters.set("\u7cbe\u94c1\u6389\u843d\u63d0\u793a", 2);
        ConfirmDialog dlg = new ConfirmDialog("\u606d\u559c\u83b7\u5f97\u65b0\u7684\u7cbe\u94c1\uff01\u7cbe\u94c1\u4e43\u4e0a\u53e4\u5947\u7269\uff0c\u80fd\u5f3a\u5316\u88c5\u5907\u548c\u6b66\u5668\uff0c\u589e\u5f3a\u5c5e\u6027\uff01\u8ba9\u4f60\u6253\u602a\u5347\u7ea7\u66f4\u8f7b\u677e\uff01\u662f\u5426\u7acb\u5373\u5f3a\u5316\uff1f",
            this);
        // promptType 0 makes handle() open console tab 1 or show the matching message.
        this.promptType = 0;
        this.menu = dlg;
        return;
      }

      if (Globals.game.counters.get("\u7cbe\u94c1\u811a\u672c\u63d0\u793a") == 1) {
        Globals.game.counters.set("\u7cbe\u94c1\u811a\u672c\u63d0\u793a", 2);
        ConfirmDialog dlg = new ConfirmDialog("\u606d\u559c\u83b7\u5f97\u65b0\u7684\u7cbe\u94c1\uff01\u7cbe\u94c1\u4e43\u4e0a\u53e4\u5947\u7269\uff0c\u80fd\u5f3a\u5316\u88c5\u5907\u548c\u6b66\u5668\uff0c\u589e\u5f3a\u5c5e\u6027\uff01\u8ba9\u4f60\u6253\u602a\u5347\u7ea7\u66f4\u8f7b\u677e\uff01\u662f\u5426\u7acb\u5373\u5f3a\u5316\uff1f",
            this);
        this.promptType = 0;
        this.menu = dlg;
      }
      return;
    }

    centerCamera();
    updateSprites();
    updateListB();
    updateListA();
    updateWorldTick();
  }

  /**
   * While a script is not done, it steps the script once, cancels any timed player skill, stops
   * both shakes and returns true to block normal play. On the first call after the script
   * finishes, it drops the script, marks bakeDone and re-runs quests.
   */
  private boolean isKeyAllowedInFrame() {
    if (this.runningScript != null && !this.runningScript.isDone()) {
      if (Globals.game.player.isSkillActive()) {
        Globals.game.player.cancelTimedSkill();
      }
      this.shaking = false;
      this.shakeHorizontal = false;
      this.runningScript.step();
      return true;
    } else {
      if (this.runningScript != null) {
        this.runningScript = null;
        this.bakeDone = true;
        updateEffects();
      }

      return false;
    }
  }

  /**
   * In pan mode, each axis moves 16 pixels per frame and snaps to the target once within one tile;
   * the callback fires once both axes arrive. Otherwise the camera follows the player, keeping it
   * at least 80 pixels from the side edges and 120 from the top and bottom, clamped to the map.
   */
  public final void centerCamera() {
    if (this.isCameraMoving) {
      // The target is a world point to be centred, so half the screen size (120, 160) is taken
      // off.
      int targetCx = this.targetX - 120;
      int targetCy = this.targetY - 160;
      if (Math.abs(targetCx - this.cameraX) < this.game.map.tileSize) {
        this.cameraX = targetCx;
      } else {
        this.cameraX += this.velX;
      }

      if (Math.abs(targetCy - this.cameraY) < this.game.map.tileSize) {
        this.cameraY = targetCy;
      } else {
        this.cameraY += this.velY;
      }

      if (this.cameraX == targetCx && this.cameraY == targetCy && this.cameraCallback != null) {
        this.cameraCallback.handle(0, 0, (Object) null);
        this.cameraCallback = null;
      }

    } else {
      Grid map;
      if ((map = this.game.map) == null) {
        return;
      }

      Entity player = this.game.player;
      int px = player.x;
      int py = player.y;
      int dx = px - this.cameraX;
      int dy = py - this.cameraY;
      // For example, with cameraX 100 and player x 150, dx is 50, so the camera moves left 30 to
      // 70 and never past 0.
      if (dx < 80) {
        this.cameraX -= 80 - dx;
        if (this.cameraX < 0) {
          this.cameraX = 0;
        }
      }

      if (dy < 120) {
        this.cameraY -= 120 - dy;
        if (this.cameraY < 0) {
          this.cameraY = 0;
        }
      }

      int right = 240 - dx;
      int bottom = 320 - dy;
      // With cameraX 0 and player x 200, right is 40, so the camera moves right 40, but never past
      // widthPx - 240.
      if (right < 80) {
        this.cameraX += 80 - right;
        int maxX = map.widthPx - 240;
        if (this.cameraX > maxX) {
          this.cameraX = maxX;
        }
      }

      if (bottom < 120) {
        this.cameraY += 120 - bottom;
        int maxY = map.heightPx - 320;
        if (this.cameraY > maxY) {
          this.cameraY = maxY;
        }
      }

    }
  }

  /**
   * Updates all entities, then the player unless locked, but only while no menu is visible.
   */
  private void updateWorldTick() {
    if (this.menu == null || !this.menu.visible) {
      Player player = this.game.player;
      EntityManager manager = this.game.entities;
      manager.updateAll();
      if (!this.locked) {
        if (player != null) {
          player.update();
        }

      }
    }
  }

  private void drawMapBackground(Graphics g) {
    if (!Clock.isPaused()) {
      Grid map;
      if ((map = this.game.map) == null) {
        return;
      }

      map.render(g, this.cameraX, this.cameraY);
    }
  }

  private void updateListA() {
    UnitList l;
    if ((l = this.game.headSprites) == null) {
      return;
    }

    l.updateAll();
  }

  private void updateListB() {
    UnitList l;
    if ((l = this.game.sprites) == null) {
      return;
    }

    l.updateAll();
  }

  private void drawListA(Graphics g) {
    UnitList l;
    if ((l = this.game.headSprites) == null) {
      return;
    }

    l.paintAll(g, this.cameraX, this.cameraY);
  }

  private void drawListB(Graphics g) {
    UnitList l;
    if ((l = this.game.sprites) == null) {
      return;
    }

    l.paintAll(g, this.cameraX, this.cameraY);
  }

  /**
   * Pressed keys are ignored while a menu is visible. Key -6 opens the console when not locked and
   * no dialog is up. Key -7 during a dialog closes it through its callback. Any other key goes to
   * the key state unless locked or a dialog is open.
   */
  public final void onKeyPressed(int key) {
    if (this.isKeyAllowed(key)) {
      if (this.menu == null || !this.menu.visible) {
        if (!this.locked && this.dialogLines == null && key == -6) {
          Globals.game.scene.console.visible = true;
          this.console.clearAll();
          this.menu = this.console;
        } else if (this.dialogLines != null && key == -7) {
          this.dialogLines = null;
          this.dialogCallback.handle(this.mapIndex, '\u0050', this.minimapImage);
          this.dialogCallback = null;
        } else {
          if (!this.locked && this.dialogLines == null) {
            this.game.keys.keyPressed(key);
          }

        }
      }
    }
  }

  /**
   * On map 200, only the listed codes pass; 50, 52, 53, 54 and 56 are the MIDP key codes for the
   * digits 2, 4, 5, 6 and 8. Every other map allows all keys.
   */
  private boolean isKeyAllowed(int key) {
    if (this.mapIndex == 200) {
      if (key != -5 && key != -2 && key != -1 && key != -3 && key != -4 && key != 50 && key != 54 && key != 52 && key != 53 && key != 56) {
        return false;
      }

      return true;
    } else {
      return true;
    }
  }

  /**
   * A visible menu gets the release, and the key state is then cleared so a held key doesn't carry
   * into play when the menu closes. While a script runs, releases are dropped.
   */
  public final void onKeyReleased(int key) {
    if (this.isKeyAllowed(key)) {
      if (this.menu != null && this.menu.visible) {
        this.menu.handleKey(key);
        this.game.keys.clear();
      } else {
        if (this.runningScript != null && !this.runningScript.isDone()) {
          return;
        }

        // Key -7 opens the shop only when nothing is locked, no dialog is up and Overlay.getInstance()
        // is non-null; every other release goes to the key state.
        if (this.runningScript != null && !this.runningScript.isDone() || this.locked || this.dialogLines != null || key != -7
            || Overlay.getInstance() == null) {
          if (!this.locked) {
            this.game.keys.keyReleased(key);
          }
          return;
        }

        // A new shop menu is created on each qualifying release of -7.
        this.menu = new ShopMenu();
      }
    }
  }

  /**
   * Jumps the camera at once so the given world point, after clamping, is centred. The call also
   * switches on pan mode, so later centerCamera calls keep holding that point instead of following
   * the player.
   */
  public final void moveCamera(int stepX, int stepY) {
    int[] delta = this.clampCamera(stepX, stepY);
    int dx = delta[0];
    int dy = delta[1];
    this.cameraX += dx;
    this.cameraY += dy;
  }

  /**
   * Clamps the target so a 240x320 view centred on it stays inside the map: x between 120 and
   * widthPx - 120, y between 160 and heightPx - 160. It returns the offset from the current view
   * centre. With cameraX 0 and target 50, x is raised to 120 and the x offset is 0.
   */
  private int[] clampCamera(int targetX, int targetY) {
    this.targetX = targetX;
    this.targetY = targetY;
    if (this.targetX < 120) {
      this.targetX = 120;
    }

    if (Globals.game.map.widthPx - this.targetX < 120) {
      this.targetX = Globals.game.map.widthPx - 120;
    }

    if (this.targetY < 160) {
      this.targetY = 160;
    }

    if (Globals.game.map.heightPx - this.targetY < 160) {
      this.targetY = Globals.game.map.heightPx - 160;
    }

    this.isCameraMoving = true;
    int dx = this.cameraX + 120;
    int dy = this.cameraY + 160;
    int resultX = this.targetX - dx;
    int resultY = this.targetY - dy;
    return new int[] { resultX, resultY };
  }

  /**
   * Starts a pan: each axis gets speed +16 or -16 by the sign of the offset, and centerCamera
   * moves by that each frame until it snaps onto the target and calls the callback.
   */
  public final void startCameraMove(Callback callback, int x, int y) {
    this.cameraCallback = callback;
    int[] delta = this.clampCamera(x, y);
    int dx = delta[0];
    int dy = delta[1];
    this.velX = dx >= 0 ? 16 : -16;
    this.velY = dy >= 0 ? 16 : -16;
  }

  /**
   * Drops the map, loaded images, sprite lists, entity manager, key state, all cached animations
   * and images, and the player, so nothing from this game survives into the next one.
   */
  public final void unloadLevel() {
    Globals.game.map = null;
    Globals.game.scene.images = null;
    Globals.game.sprites.clear();
    Globals.game.headSprites.clear();
    Globals.game.entities = new EntityManager();
    Globals.game.keys = new KeyState();
    Globals.animations.clear();
    Globals.images.reset();
    Globals.game.player.reset();
    // The title (MenuScreen) makes a fresh hero for the next new game once this one is gone.
    Globals.game.player = null;
    this.spriteBank = new Monster[4];
  }

  /**
   * After loading, it stops both shakes while a menu is visible and runs the frame update and
   * delay timer. During loading, each call does the work for the current initStep (some steps do
   * nothing) and advances it; at 25 the music resumes and the loading menu is removed.
   */
  public final void update() {
    if (!this.initializing) {
      if (this.menu != null && this.menu.visible) {
        this.shaking = false;
        this.shakeHorizontal = false;
      }

      this.updateFrame();
      this.updateTimer();
    } else {
      // loading is spread over several frames
      if (this.initStep == 1) {
        MidiPlayer.getInstance().stop();
      } else if (this.initStep == 2) {
        this.loadImages();
      } else if (this.initStep == 3) {
        image = Globals.images.getImage(36);

      } else if (this.initStep == 4) {
        Globals.images.getImage(54);
        this.console = new SystemMenuPopup();
      } else if (this.initStep == 5) {
        this.name = new ButterflyFlutter();
        Globals.missions.start();
      } else if (this.initStep == 6 && this.newGame) {
        // The player is registered with the new entity manager before the scene script runs, so
        // the script can find it.
        Globals.game.entities.setPlayer(Globals.game.player);
        loadScene();
      } else if (this.initStep == 6 && !this.newGame) {
        // The world is rebuilt only when the slot restores; the player becomes the key listener
        // either way.
        if (Globals.game.saves.restoreSlot(this.levelId)) {
          GameLoader.loadWorld(Globals.game.saves.session);
        }

        Globals.game.keys.listener = Globals.game.player;
      } else if (this.initStep == 7) {
        Globals.images.getImage(268);
        Globals.images.getImage(265);
        Globals.images.getImage(269);
        Globals.images.getImage(280);
      } else if (this.initStep == 8) {
        this.dropEffect = Globals.animations.getAnimator(165, 0);
        this.levelUpEffect = Globals.animations.getAnimator(166, 0);
      } else if (this.initStep == 9) {
        this.skillEffects = new Animator[3];
        this.skillEffects[0] = Globals.animations.getAnimator(167, 0);
        this.skillEffects[1] = Globals.animations.getAnimator(167, 1);
        this.skillEffects[2] = Globals.animations.getAnimator(167, 2);
      } else if (this.initStep == 10) {
        this.effects = new Animator[3];
        this.effects[0] = Globals.animations.getAnimator(153, 0);
        this.effects[1] = Globals.animations.getAnimator(153, 1);
        this.effects[2] = Globals.animations.getAnimator(153, 2);
      } else if (this.initStep == 14) {
        MidiPlayer.getInstance().play(MidiPlayer.getInstance().currentName, "audio/midi", -1);
      } else if (this.initStep == 15) {
        Globals.game.player.bag.refreshEquipped();

      }

      ++this.initStep;
      if (this.initStep >= 25) {
        MidiPlayer.getInstance().resume();
        this.menu = null;
        this.initializing = false;
        GameCanvas.musicOff = false;
      }

    }
  }

  /**
   * Reply from the ConfirmDialogs opened with `this`. A reply of '\n' (10) opens the console on
   * tab 1 for promptType 0 or tab 3 for promptType 1. Any other reply shows a MessageDialog with
   * the escaped text for that promptType.
   */
  public final void handle(int what, int arg, Object data) {
    MessageDialog dlg;
    switch (what) {
      case '\n':
        switch (this.promptType) {
          case 0:
            Globals.game.scene.console.clearAll();
            Globals.game.scene.console.systemMenu.selectTab(1);
            Globals.game.scene.console.systemMenu.active = true;
            Globals.game.scene.console.visible = true;
            Globals.game.scene.menu = Globals.game.scene.console;
            return;
          case 1:
            Globals.game.scene.console.clearAll();
            Globals.game.scene.console.systemMenu.selectTab(3);
            Globals.game.scene.console.systemMenu.active = true;
            Globals.game.scene.console.visible = true;
            Globals.game.scene.menu = Globals.game.scene.console;
          default:
            return;
        }
      default:
        dlg = new MessageDialog();
        switch (this.promptType) {
          case 0:
            dlg.setText("\u5f3a\u5316\u88c5\u5907\u53ef\u4ee5\u589e\u5f3a\u5c5e\u6027\uff0c\u8ba9\u4f60\u6253\u602a\u5347\u7ea7\u66f4\u8f7b\u677e\uff01\u53ef\u4ee5\u53bb\u88c5\u5907\u6216\u7269\u54c1\u754c\u9762\u8fdb\u884c\u5f3a\u5316\uff01");
            Globals.game.scene.menu = dlg;
            return;
          case 1:
            dlg.setText("\u5347\u7ea7\u6280\u80fd\uff0c\u53ef\u4ee5\u8ba9\u60a8\u83b7\u5f97\u66f4\u70ab\u7684\u62db\u5f0f\uff0c\u653b\u51fb\u529b\u5982\u864e\u6dfb\u7ffc\uff01\u53ef\u4ee5\u53bb\u6280\u80fd\u754c\u9762\u8fdb\u884c\u5347\u7ea7\uff01");
            Globals.game.scene.menu = dlg;
          default:
            return;
        }
    }
  }
}
