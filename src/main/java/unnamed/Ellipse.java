package unnamed;

/**
 * The ellipse of an elliptical layout: radii a and b, turned by an angle, around a centre.
 * xAt and yAt give the point at a parameter angle in degrees, counted counterclockwise from the
 * right as seen on the screen.
 */
public final class Ellipse {
    private int a;
    private int b;
    private double turn;
    private int centerX;
    private int centerY;

    public final void setRadii(int a, int b) {
        this.a = a;
        this.b = b;
    }

    public final void setAngle(int degrees) {
        turn = Math.toRadians(degrees);
    }

    public final void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public final int xAt(int degrees) {
        double t = Math.toRadians(degrees);
        // The parameter point turned by the angle; adding 0.5 before floor rounds to the nearest
        // pixel.
        return centerX + (int) Math.floor(a * Math.cos(t) * Math.cos(turn) - b * Math.sin(t) * Math.sin(turn) + 0.5);
    }

    public final int yAt(int degrees) {
        double t = Math.toRadians(degrees);
        // Subtracted because screen y grows downward, which makes angles run counterclockwise on
        // screen.
        return centerY - (int) Math.floor(a * Math.cos(t) * Math.sin(turn) + b * Math.sin(t) * Math.cos(turn) + 0.5);
    }
}
