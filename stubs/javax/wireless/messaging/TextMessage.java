package javax.wireless.messaging;

/** Stand-in for the Wireless Messaging API: a text message. */
public interface TextMessage extends Message {
    void setPayloadText(String text);
}
