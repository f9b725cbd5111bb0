package unnamed;

/**
 * Turns the stored level maps and numbers into the cell values the game draws.
 */
public final class FrameIndexes {
    private FrameIndexes() {
    }

    /**
     * A fresh grid from one String per row, each character a cell: Character.digit(ch, 36).
     */
    public static int[][] toGrid(String[] rows) {
        int[][] grid = new int[rows.length][];
        for (int r = 0; r < rows.length; r++) {
            grid[r] = new int[rows[r].length()];
            for (int c = 0; c < grid[r].length; c++) {
                // Base 36: '0' to '9' give 0 to 9 and 'a' to 'z' give 10 to 35; any other
                // character gives -1.
                grid[r][c] = Character.digit(rows[r].charAt(c), 36);
            }
        }
        return grid;
    }

    /**
     * The decimal digits of n, most significant first.
     */
    public static int[] toDigits(int n) {
        String s = String.valueOf(n);
        int[] digits = new int[s.length()];
        for (int i = 0; i < digits.length; i++) {
            // For a negative n the '-' sign comes out as -3.
            digits[i] = s.charAt(i) - '0';
        }
        return digits;
    }
}
