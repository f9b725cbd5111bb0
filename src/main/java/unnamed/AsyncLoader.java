package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Convenient class for handling async text and image loading.
 * Derived classes have to implement both {@link #onTextLoaded(String)}
 * and {@link #onImageLoaded(Image)} regardless of which one they use. 
 */
public abstract class AsyncLoader {

	/**
	 * Only reachable through the static getDisplay helper; stays null until setDisplay is called.
	 */
	private Display2 display;
	
	public final void setDisplay(Display2 display) {
		this.display = display;
	}
	
	public abstract void onTextLoaded(String str);
	public abstract void onImageLoaded(Image image);

	/**
	 * Downloads the resource from url in a thread.
	 */
	public final void loadAsync(String url) {
		// Each call starts a new thread, so overlapping calls can deliver results in any order.
		new Thread(new TextDownloader(this, url)).start();
	}

	/**
	 * Downloads the image from url in a thread.
	 */
	public final void downloadAsync(String url) {
		new Thread(new ImageDownloader(this, url)).start();
	}
	
	static Display2 getDisplay(AsyncLoader al) {
		return al.display;
	}
}
