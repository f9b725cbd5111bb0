package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A bitmap font: a strip of equally wide glyphs whose characters, in strip order, are the text of
 * the index file. Also holds the grid helpers of the game.
 */
public final class GridMath {
    private final String name;
    private final Image strip;
    private final String characters;
    private final int glyphWidth;

    public GridMath(String name, String pngPath, String indexPath) throws IOException {
        this.name = name;
        this.strip = Image.createImage(pngPath);
        InputStream in = getClass().getResourceAsStream(indexPath);
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer chars = new StringBuffer();
        int c;
        // Every character counts, line breaks included, since each one takes a glyph in the strip.
        while ((c = reader.read()) != -1) {
            chars.append((char) c);
        }
        reader.close();
        this.characters = chars.toString();
        // A 200-pixel strip with 40 characters gives 5-pixel glyphs; an empty index file throws
        // ArithmeticException here.
        this.glyphWidth = strip.getWidth() / characters.length();
    }

    public final String getName() {
        return name;
    }

    final int charsWidth(String s) {
        // Characters missing from the index are counted too, as they still take a glyph's space.
        return s.length() * glyphWidth;
    }

    final int getHeight() {
        return strip.getHeight();
    }

    /**
     * Characters missing from the index leave a blank glyph.
     */
    final void drawChars(Graphics g, String s, int x, int y, int transform) {
        for (int i = 0; i < s.length(); i++) {
            // When a character occurs twice in the index, the first occurrence decides its glyph.
            int index = characters.indexOf(s.charAt(i));
            if (index >= 0) {
                // x moves by glyphWidth even for skipped characters, so the following ones keep
                // their places.
                g.drawRegion(strip, index * glyphWidth, 0, glyphWidth, strip.getHeight(), transform,
                        x + i * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Top-left pixel of a cell.
     */
    public static int[] cellToPixel(int row, int col, int tileWidth, int tileHeight) {
        // Returned as {x, y}, so the column comes first.
        return new int[] {col * tileWidth, row * tileHeight};
    }

    /**
     * Shows the digits from the left in the map's first row; digit d is tile d + 1 and the cells
     * past the last digit are cleared.
     */
    public static void showDigits(TiledLayer map, int[] digits) {
        for (int col = 0; col < map.getColumns(); col++) {
            // Tile 0 is an empty cell in a TiledLayer, hence the + 1: 42 shows tiles 5 and 3.
            map.setCell(col, 0, col < digits.length ? digits[col] + 1 : 0);
        }
    }
}
