/*
 * Keeps widgets in paint order. The list of ListNodes is sorted by ascending offsetY with one node
 * per distinct offsetY, and each node holds a chain of widgets linked through their parent field
 * in ascending offsetX. paintAll and updateAll walk rows top to bottom and each chain left to
 * right, while add and remove keep both orderings. A widget's parent field is therefore used by
 * this list while the widget is a member.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UnitList {

    /**
     * Null when the list is empty; otherwise the node with the smallest offsetY.
     */
    public ListNode head = null;

    public final void clear() {
        head = null;
    }

    /**
     * x and y are passed unchanged to every widget's paint.
     */
    public final void paintAll(Graphics g, int x, int y) {
        ListNode node = head;
        while (node != null) {
            Widget unit = node.item;
            while (unit != null) {
                unit.paint(g, x, y);
                unit = unit.parent;
            }
            node = node.next;
        }
    }

    public final void updateAll() {
        ListNode node = head;
        while (node != null) {
            Widget unit = node.item;
            while (unit != null) {
                unit.tick();
                unit = unit.parent;
            }
            node = node.next;
        }
    }

    /**
     * Finds the row whose value equals offsetY and unlinks the widget from that row's chain by
     * identity. It returns silently when no row matches or the widget is not in the chain, so a
     * widget's offsetY must not change while it is listed.
     */
    public final void remove(Widget unit) {
        if (unit == null) {
            return;
        }
        new StringBuffer().append("removeUnit:").append(unit.offsetX).append(",").append(unit.offsetY).toString();
        if (head == null) {
            return;
        }
        int removedCount = 0;
        if (head.value > unit.offsetY) {
            return;
        }
        ListNode node = head;
        ListNode previous = head;
        while (node != null) {
            if (node.value > unit.offsetY) {
                return;
            }
            if (node.value < unit.offsetY) {
                previous = node;
                node = node.next;
            } else {
                if (node.value > unit.offsetY) {
                    return;
                }
                Widget unitNode = node.item;
                if (unitNode == unit) {
                    // Removing the first widget of a row promotes the next widget in its chain;
                    // only when none remains is the node itself unlinked.
                    node.item = unitNode.parent;
                    if (node.item == null) {
                        if (node == head) {
                            head = node.next;
                        } else {
                            previous.next = node.next;
                        }
                    }
                    // Clearing parent matters, because add does not reset it when appending at the
                    // end of a row or chain.
                    unit.parent = null;
                    return;
                }
                Widget previousUnit = unitNode;
                while (unitNode != null) {
                    if (unitNode == unit) {
                        previousUnit.parent = unitNode.parent;
                        unit.parent = null;
                        return;
                    }
                    previousUnit = unitNode;
                    unitNode = unitNode.parent;
                }
                break;
            }
        }
    }

    /**
     * Walks the rows until it reaches the first value not below offsetY. A larger value or the end
     * of the list gets a new single-widget row, and an equal value makes the widget join that
     * row's chain. With rows 10 and 30, adding offsetY 20 inserts a new node between them.
     */
    public final void add(Widget unit) {
        if (unit == null) {
            return;
        }
        new StringBuffer().append("add paintUnit:").append(unit.offsetX).append(",").append(unit.offsetY).toString();
        if (head == null) {
            head = new ListNode();
            head.item = unit;
            head.value = unit.offsetY;
            return;
        }
        if (head.value > unit.offsetY) {
            ListNode node = new ListNode();
            node.value = unit.offsetY;
            node.item = unit;
            node.next = head;
            head = node;
            return;
        }
        ListNode node = head;
        ListNode previous = head;
        while (true) {
            if (node == null) {
                ListNode listNode = new ListNode();
                listNode.value = unit.offsetY;
                listNode.item = unit;
                previous.next = listNode;
                return;
            } else if (node.value > unit.offsetY) {
                ListNode listNode = new ListNode();
                listNode.value = unit.offsetY;
                listNode.item = unit;
                listNode.next = node;
                previous.next = listNode;
                return;
            } else if (node.value < unit.offsetY) {
                previous = node;
                node = node.next;
            } else {
                break;
            }
        }
        Widget unitNode = node.item;
        int insertIndex = 0;
        // Within a row the widget goes before the first widget with a larger offsetX, so a tie
        // places it after existing widgets with the same offsetX.
        if (unitNode.offsetX > unit.offsetX) {
            node.item = unit;
            unit.parent = unitNode;
            return;
        }
        Widget previousUnit = unitNode;
        while (true) {
            if (unitNode == null) {
                // Appending at the end of the chain leaves unit.parent as it was, so the widget
                // has to arrive with parent null.
                previousUnit.parent = unit;
                return;
            } else if (unitNode.offsetX > unit.offsetX) {
                previousUnit.parent = unit;
                unit.parent = unitNode;
                return;
            } else {
                previousUnit = unitNode;
                unitNode = unitNode.parent;
            }
        }
    }
}
