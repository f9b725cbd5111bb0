package unnamed;

/**
 * Told by VideoManager when a video has ended or cannot be played.
 */
public interface Positionable {
    /**
     * Called at end of media, or straight from play() when starting a video fails.
     */
    void videoEnded();
}
