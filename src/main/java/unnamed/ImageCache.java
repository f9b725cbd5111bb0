package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Responsible for storing and providing cached versions of images. Images can
 * be loaded into the cache manually or in the background.
 */
public final class ImageCache {

	private static final ImageCache instance = new ImageCache();
	/**
	 * Static rather than per instance; getLock hands the same object to helpers so they serialize
	 * with loadImage and size.
	 */
	private static final Object lock = new Object();
	
	private Hashtable images = new Hashtable();
	private int count = 0;
	private ImageListener listener;
	
	private ImageCache() {
	}
	
	public static ImageCache getInstance() {
		return instance;
	}
	
	/**
	 * Returns the {@link ImageListener} informed when the cache has loaded all
	 * images, or null if not set.
	 */
	public final ImageListener getListener() {
		return listener;
	}
	
	/**
	 * Sets the {@link ImageListener} to be informed when all images have been
	 * loaded in the background by a call to {@link #loadInBackground(String[])}.
	 */
	public final void setListener(ImageListener listener) {
		this.listener = listener;
	}

	/**
	 * Creates a thread and loads the specified images on it.
	 */
	public final void loadInBackground(String[] imageNames) {
		new Thread(new ImageLoadTask(this, imageNames)).start();
	}
	
	/**
	 * Loads an image from its relative path in the cache.
	 */
	public final void loadImage(String imageName) {
		try {
			// Holding the shared lock makes the contains check and the put one step, so two
			// loaders cannot both add the same path.
			synchronized (lock) {
				// Only a path not yet cached is loaded and counted, so repeating a name neither
				// reloads the image nor raises count.
				if (!images.containsKey(imageName)) {
					// Counted once stored, so a missing image leaves count as it was.
					images.put(imageName, Image.createImage(imageName));
					count++;
				}
			}
		} catch(IOException e) {
			System.out.println("File not found: " + imageName);
		}
	}
	
	/**
	 * Clears all loaded images from the cache.
	 */
	public final void clear() {
		// Holds the lock, so a background load adds each image wholly before or after.
		synchronized (lock) {
			images.clear();
			count = 0;
		}
	}

	/**
	 * Populates the image cache with the specified key-image pair.
	 */
	final void putImage(String key, Image image) {
		// Counts only new keys; putting an existing key replaces its image without changing count.
		if (!images.containsKey(key)) {
			count++;
		}

		images.put(key, image);
	}
	
	/**
	 * Returns the image associated with the id (i.e. image path if it was
	 * loaded with {@link #loadImage(String)} or
	 * {@link #loadInBackground(String[])}).
	 */
	public final Image getImage(String id) {
		return (Image) images.get(id);
	}
	
	/**
	 * Returns the total number of unique images loaded in the cache.
	 */
	public final int size() {
		synchronized (lock) {
			return images.size();
		}
	}

	/**
	 * Returns the total number of images loaded. Duplicates are not counted.
	 */
	public final int getCount() {
		return count;
	}
	
	static Object getLock() {
		return lock;
	}

	static Hashtable imagesOf(ImageCache c) {
		return c.images;
	}

	static int incrementCount(ImageCache c) {
		// Returns the count from before the increment.
		return c.count++;
	}
	
	static ImageListener listenerOf(ImageCache c) {
		return c.listener;
	}
}
