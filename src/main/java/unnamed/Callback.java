package unnamed;

/**
 * Listener that popups, scripts and animations report to.
 * Dialogs answer 10 for yes and 20 for no.
 */
public interface Callback {
    /**
     * event carries the answer or kind; what arg and data mean depends on the sender.
     */
    void handle(int event, int arg, Object data);
}
