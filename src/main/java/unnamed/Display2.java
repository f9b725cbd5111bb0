package unnamed;

/**
 * Fallback of an AsyncLoader whose download failed: puts the "More Games" ad in place.
 */
public interface Display2 {
    void createMoreGamesAd();
}
