package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the SMS billing service: what MicroEmulator opens for an "sms://" address. No
 * message ever reaches a carrier, so every send fails and every purchase stays unpaid. Only a
 * test's own call to setPaid(true) lets sends succeed.
 */
public class Connection implements ClosedConnection, MessageConnection {
    private static boolean paid;

    /** For tests only: whether sends succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        // Any type gives a text message; WMA's newMessage rejects unknown types.
        return new TextMessage() {
            public void setAddress(String address) {
            }

            public void setPayloadText(String text) {
            }
        };
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("no SMS service");
        }
    }

    public void close() {
    }
}
