package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API (a billing service that MicroEmulator lacks and no
 * registry serves): a message with its address.
 */
public interface Message {
    void setAddress(String address);
}
