/*
 * Singly linked list node carrying an int and a Widget; a null next ends the list.
 */
package unnamed;

public final class ListNode
{

    public int value;
    public Widget item;
    public ListNode next;

    public ListNode()
    {
        value = 0;
        item = null;
        next = null;
    }
}
