package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads a list of images into the cache, then tells the cache's listener. Every new name is
 * counted before loading starts, so the share of images loaded grows as they come in.
 */
final class ImageLoadTask implements Runnable {
    private final ImageCache cache;
    private final String[] names;

    ImageLoadTask(ImageCache cache, String[] names) {
        this.cache = cache;
        this.names = names;
    }

    public final void run() {
        Hashtable images = ImageCache.imagesOf(cache);
        // All new names are counted before any loading, so the total is known before the first
        // image arrives.
        synchronized (ImageCache.getLock()) {
            for (int i = 0; i < names.length; i++) {
                if (!images.containsKey(names[i])) {
                    ImageCache.incrementCount(cache);
                }
            }
        }
        for (int i = 0; i < names.length; i++) {
            try {
                // The lock is taken per image so others can use the cache between loads; the key
                // is checked again since another load may have added it.
                synchronized (ImageCache.getLock()) {
                    if (!images.containsKey(names[i])) {
                        images.put(names[i], Image.createImage(names[i]));
                    }
                }
            } catch (Exception e) {
                // A missing image is skipped; the listener is still told at the end.
                System.out.println("File not found: " + names[i]);
            }
        }
        if (ImageCache.listenerOf(cache) != null) {
            ImageCache.listenerOf(cache).execute();
        }
    }
}
