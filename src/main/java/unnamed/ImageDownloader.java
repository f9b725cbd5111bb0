package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Downloads an image by HTTP GET and hands it to the loader; a failure is handled as in
 * TextDownloader.
 */
final class ImageDownloader implements Runnable {
    private final AsyncLoader loader;
    private final String url;

    ImageDownloader(AsyncLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public final void run() {
        Image image;
        try {
            byte[] data = TextDownloader.download(url);
            // Data that does not decode as an image counts as a failed download too.
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            System.out.println("Download failed: " + url + " (" + e + ")");
            TextDownloader.failed(loader);
            // After a failure the loader gets no image.
            return;
        }
        loader.onImageLoaded(image);
    }
}
