package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Text lookup by key from a language file of "key=value" lines (UTF-8; a backslash and n make a
 * line break). languagePath names the default file; once a language is set, the file of that
 * name (plus ".txt") beside it is read.
 */
public final class Localizer {
    public static String language;
    public static String languagePath;

    private static Hashtable texts;

    private Localizer() {
    }

    public static void load() {
        texts = new Hashtable();
        String path = languagePath;
        if (language != null) {
            // The language file is taken from languagePath's folder: with /lang/en.txt and
            // language de it reads /lang/de.txt.
            path = languagePath.substring(0, languagePath.lastIndexOf('/') + 1) + language + ".txt";
        }
        try {
            InputStream in = Localizer.class.getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // -1 also closes the last line, so a file without a final line break keeps its
                // last entry.
                if (c == '\n' || c == -1) {
                    String s = line.toString();
                    int split = s.indexOf('=');
                    // Lines without '=' or starting with it are skipped; only the key is trimmed,
                    // so spaces after '=' stay in the value.
                    if (split > 0) {
                        // A later line with the same key replaces the earlier one.
                        texts.put(s.substring(0, split).trim(), s.substring(split + 1));
                    }
                    line.setLength(0);
                } else if (c == 'n' && line.length() > 0 && line.charAt(line.length() - 1) == '\\') {
                    // Replaces the backslash just read, so the pair becomes one line break.
                    line.setCharAt(line.length() - 1, '\n');
                } else if (c != '\r') {
                    // Carriage returns never reach the line, so CRLF files read like LF files.
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception e) {
            // The texts read before the failure stay, and every other key gives "???".
            System.out.println("Language file not read: " + path);
        }
    }

    /**
     * Returns "???" for a key the language file lacks.
     */
    public static String localize(String key) {
        if (texts == null) {
            // Loaded on first lookup only; a later language change needs another load().
            load();
        }
        String text = (String) texts.get(key);
        return text == null ? "???" : text;
    }
}
