/*
 * Fetches a URL's body over HTTP on its own thread, decodes it as UTF-8 and passes the text, or
 * null on failure, to the loader's onTextLoaded. Connecting, a non-200 status, reading and
 * decoding failures all take the same route through failed(), which first lets the loader's
 * display put up its more-games ad.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads a text by HTTP GET and hands it to the loader. On failure the loader's fallback runs,
 * if it has one, and the loader gets null.
 */
final class TextDownloader implements Runnable {
    private final AsyncLoader loader;
    private final String url;

    TextDownloader(AsyncLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public final void run() {
        String text;
        try {
            text = new String(download(url), "UTF-8");
        } catch (Exception e) {
            System.out.println("Download failed: " + url + " (" + e + ")");
            failed(loader);
            return;
        }
        loader.onTextLoaded(text);
    }

    static byte[] download(String url) throws Exception {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            connection.setRequestMethod(HttpConnection.GET);
            // Any status other than 200, redirects included, throws, and the message carries the
            // code, such as "HTTP 404".
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads in 1024-byte chunks until the stream ends, so a body of any length is
            // collected whole.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs even when the status check throws, so the connection is closed on every path.
            connection.close();
        }
    }

    static void failed(AsyncLoader loader) {
        // May be null, in which case no ad is made but the loader is still told.
        Display2 fallback = AsyncLoader.getDisplay(loader);
        if (fallback != null) {
            fallback.createMoreGamesAd();
        }
        loader.onTextLoaded(null);
    }
}
