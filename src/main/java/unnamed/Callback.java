package unnamed;

/**
 * Result of a purchase sent by TaskLauncher: activate() when no message could be sent,
 * activateWithMode() when it was sent.
 */
public interface Callback {
    void activate();

    void activateWithMode();
}
