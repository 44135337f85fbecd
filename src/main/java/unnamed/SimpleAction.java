/*
 * Adds start and finish hooks to LabelPanel; both do nothing here.
 */
package unnamed;

public class SimpleAction extends LabelPanel {


    public void onStart() {
    }

    public void onFinish() {
    }
}
