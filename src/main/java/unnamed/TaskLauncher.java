package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the purchase SMS over WMA on its own thread, trying up to the given number of times, and
 * reports to the callback: activateWithMode() once sent, activate() when it never was.
 */
public final class TaskLauncher implements Runnable {
    /**
     * Must be set before launch; run() calls it without a null check.
     */
    private Callback callback;
    private String message;
    private String phone;
    private int tries;

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void launch(String message, String phone, int tries) {
        this.message = message;
        this.phone = phone;
        this.tries = tries;
        // Sending can block on the network or a permission prompt, so it runs off the caller's
        // thread.
        new Thread(this).start();
    }

    public final void run() {
        // With tries of zero or less nothing is sent, and activate() is called at once.
        for (int i = 0; i < tries; i++) {
            try {
                MessageConnection connection = (MessageConnection) Connector.open("sms://" + phone);
                try {
                    TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    sms.setAddress("sms://" + phone);
                    sms.setPayloadText(message);
                    connection.send(sms);
                } finally {
                    // The connection is closed even when send throws.
                    connection.close();
                }
                callback.activateWithMode();
                return;
            } catch (Exception e) {
                System.out.println("Message not sent: " + e);
            }
        }
        callback.activate();
    }
}
