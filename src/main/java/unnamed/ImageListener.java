package unnamed;

/**
 * Told when the image cache has loaded every image of a background load.
 */
public interface ImageListener {
    void execute();
}
