package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows an animated saving message while a background thread saves one slot and then reports back.
 */
public final class SaveTask extends Menu implements Runnable {
    private Callback callback;         // Callback handler for completion notification
    private int stage;                      // Slot being saved
    private String[] messages;              // Saving message variants
    public int frame;                       // Animation frame counter

    public SaveTask(Callback callback, int stage) {
        this.messages = new String[]{
                "\u50a8\u5b58\u4e2d.",                    //  Saving.
                "\u50a8\u5b58\u4e2d..",                   //  Saving..
                "\u50a8\u5b58\u4e2d..."                   //  Saving...
        };
        this.callback = callback;               // Store completion callback handler
        this.stage = stage;                     // Store slot identifier to save
        // One text line tall and a fixed 100 px wide; paint centres the box on x 120.
        this.boxHeight = BitmapFont.lineHeight();         // Set menu height to font line height
        this.boxWidth = 100;                       // Set menu width to 100 pixels
    }

    /**
     * Each call starts a new thread, so calling start twice saves the slot twice.
     */
    public final void start() {
        (new Thread(this)).start();              // Start saving process in separate thread
    }

    public final void paint(Graphics g) {
        // The frame counter picks the message by frame % 3, so the dots cycle once per three
        // renders.
        ++this.frame;                         // Increment animation frame
        g.setColor(16777215);               // Set white border color
        // Drawn centred on x 120, with the border 2 px larger on each side than the fill.
        g.fillRect(120 - (this.boxWidth >> 1) - 2, 158, this.boxWidth + 4, this.boxHeight + 4); // Draw centered border
        g.setColor(2698265);                // Set dark fill color
        // Example: width 100 puts the fill at x 70 to 170 and the border at 68 to 172, starting 2
        // px higher at y 158.
        g.fillRect(120 - (this.boxWidth >> 1), 160, this.boxWidth, this.boxHeight); // Draw message background
        g.setColor(16777215);               // Set white text color
        // Anchor 17 is TOP | HCENTER, so the text centres on x 120 at the top of the fill.
        Globals.font.drawAligned(g, this.messages[this.frame % this.messages.length], 120, 160, 17); // Draw animated saving message
    }

    /**
     * Runs on its own thread: about 200 ms pause, save the slot, 200 ms pause, then event 10 to
     * the callback if one is set.
     */
    public final void run() {
        try {
            // An interrupt in the first sleep skips both the save and the callback; one in the
            // second sleep skips only the callback.
            Thread.sleep(200L);                  // Brief delay for visual feedback
            Globals.game.saves.saveSlot(this.stage); // Save game data for specified slot
            Thread.sleep(200L);                  // Another brief delay
            if (this.callback != null) {
                // This runs on the save thread, not the thread that paints.
                this.callback.handle(10, -1, (Object)null); // Notify completion
            }
        } catch (InterruptedException e) {       // Handle InterruptedException
        }
    }
}
