// Stand-in for the game's ad server and score server, written from the game's callers
// (AdManager, ActionRunner). A small HTTP server on 127.0.0.1 that the game reaches as an
// HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); it routes on the path only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;

import unnamed.XteaCipher;

public class StandInServer implements HttpHandler {

    static final String AD_FEED = "<ads>"
            + "<text_ad><alive_time>60</alive_time>"
            + "<text_ad_text>Play RenreTix Deluxe</text_ad_text>"
            + "<text_ad_link>gamestudio.example/deluxe</text_ad_link></text_ad>"
            + "<image_ad><alive_time>60</alive_time>"
            + "<image_ad_src>http://ad.gamestudio.example/adimage.png</image_ad_src>"
            + "<image_ad_link>http://gamestudio.example/promo</image_ad_link></image_ad>"
            + "</ads>";

    /** One kept score. */
    static class Score {
        final String name;
        final long score;

        Score(String name, long score) {
            this.name = name;
            this.score = score;
        }
    }

    private final List<Score> scores = new ArrayList<Score>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port);
        System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port) with its own empty score list.
     * Read the bound port with getAddress().getPort(); stop it with stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StandInServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if ("/adrequest.jsp".equals(path)) {
                send(ex, 200, "text/xml", AD_FEED.getBytes("UTF-8"));
            } else if ("/adimage.png".equals(path)) {
                send(ex, 200, "image/png", adImage());
            } else if ("/submit_new.jsp".equals(path)) {
                submit(ex, param(query, "en"));
            } else if ("/topScore.jsp".equals(path)) {
                sendText(ex, 200, topScores());
            } else {
                sendText(ex, 404, "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void submit(HttpExchange ex, String payload) throws IOException {
        String name;
        long score;
        try {
            String[] parts = payload.split(":");
            byte[] bytes = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                bytes[i] = Byte.parseByte(parts[i].trim());
            }
            byte[] plain = new XteaCipher("SCORE_KEY_PLACEHOLDER".getBytes()).decrypt(bytes);
            String[] fields = new String(plain, "UTF-8").split(":");
            name = fields[2];
            score = Long.parseLong(fields[3].trim());
        } catch (Exception e) {
            sendText(ex, 400, "bad score payload");
            return;
        }
        synchronized (scores) {
            scores.add(new Score(name, score));
        }
        sendText(ex, 200, "Score submitted: " + name + " " + score);
    }

    private String topScores() {
        List<Score> sorted;
        synchronized (scores) {
            sorted = new ArrayList<Score>(scores);
        }
        if (sorted.isEmpty()) {
            return "1. --- 0\r\n";
        }
        Collections.sort(sorted, new Comparator<Score>() {
            public int compare(Score a, Score b) {
                return Long.compare(b.score, a.score);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sorted.size() && i < 10; i++) {
            if (i > 0) {
                sb.append('@');
            }
            sb.append(i + 1).append(". ").append(sorted.get(i).name).append(' ')
                    .append(sorted.get(i).score);
        }
        return sb.append("\r\n").toString();
    }

    /** A 120x40 PNG: a flat fill with the word AD in block letters. */
    private static byte[] adImage() throws IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2060C0));
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.WHITE);
        // A
        g.fillRect(38, 8, 4, 24);
        g.fillRect(54, 8, 4, 24);
        g.fillRect(38, 8, 20, 4);
        g.fillRect(38, 18, 20, 4);
        // D
        g.fillRect(64, 8, 4, 24);
        g.fillRect(64, 8, 14, 4);
        g.fillRect(64, 28, 14, 4);
        g.fillRect(78, 12, 4, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String param(String query, String key) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
