/*
 * A SingleStackItem whose constructor only sets its category to 2.
 */
package unnamed;

public final class DialogPanel
        extends SingleStackItem {
    public DialogPanel() {
        category = 2;
    }
}
