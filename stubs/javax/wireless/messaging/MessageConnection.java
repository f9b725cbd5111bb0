// Stand-in for the WMA (JSR 120) interface javax.wireless.messaging.MessageConnection,
// written from the game's callers; holds only the members the game uses.
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
