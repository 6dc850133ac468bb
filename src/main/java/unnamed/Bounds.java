/*
 * Holds an axis-aligned rectangle as a top-left position plus a Dimension, and answers hit tests
 * against points and other rectangles. Point and containment checks include the right and bottom
 * edges. Intersection treats rectangles that only touch as separate, and intersectsRect hands its
 * work to the static rectsIntersect.
 */
package unnamed;

public final class Bounds {

    private int posX;
    private int posY;
    private Dimension size;

    public Bounds() {
        this.size = new Dimension();
    }

    public Bounds(final int x, final int y, final Dimension d) {
        this.posX = x;
        this.posY = y;
        // Keeps a reference to d rather than copying it, so the caller and this Bounds share the
        // same Dimension.
        this.size = d;
    }

    public Bounds(final int x, final int y, final int width, final int height) {
        this.posX = x;
        this.posY = y;
        size = new Dimension(width, height);
    }

    public Bounds(final Bounds b) {
        // Builds a new Dimension from b's width and height, so the copy does not share b's size
        // object.
        this(b.posX, b.posY, b.size.getWidth(), b.size.getHeight());
    }

    public final Dimension getSize() {
        return size;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final String toString() {
        return "x = " + posX + " y = " + posY + " size = " + size;
    }

    public final void setPosX(final int x) {
        this.posX = x;
    }

    public final void setPosY(final int y) {
        this.posY = y;
    }

    public final boolean contains(final int x, final int y) {
        // Edges are inclusive: for Bounds(0, 0, 10, 10), contains(10, 10) is true.
        if (posX <= x && posY <= y && posX + size.getWidth() >= x && posY
                + size.getHeight() >= y) {
            return true;
        }
        return false;
    }

    public final boolean containsRect(final int x, final int y, final int width,
            final int height) {
        // True only when the whole given rect fits inside, and edges may coincide; (0, 0, 10, 10)
        // contains (2, 2, 8, 8) because 10 >= 2 + 8.
        if (posX <= x && posY <= y && posX + size.getWidth() >= x + width
                && posY + size.getHeight() >= y + height) {
            return true;
        }
        return false;
    }

    /**
     * does a rect intersect this bounds rect.
     * 
     * @return true if the rect intersects the current rect, false otherwise
     */
    public final boolean intersectsRect(final int x, final int y, final int w,
            final int h) {
        return rectsIntersect(posX, posY, size.getWidth(), size.getHeight(), x, y, w, h);
    }

    /**
     * does a rect intersect another rect
     * 
     * @return true if rect1 and rect2 intersect
     */
    public static boolean rectsIntersect(final int x1, final int y1,
            final int w1, final int h1, final int x2, final int y2,
            final int w2, final int h2) {
        // A rect with zero or negative width or height never intersects anything.
        if (w2 <= 0 || h2 <= 0 || w1 <= 0 || h1 <= 0) {
            return false;
        }
        final int tw = x2 + w2;
        final int th = y2 + h2;
        final int rw = x1 + w1;
        final int rh = y1 + h1;
        // With positive sizes the >= parts always hold, so each clause reduces to one rect ending
        // at or before the other starts, and rects that share only an edge don't intersect: (0, 0,
        // 10, 10) and (10, 0, 5, 5) give rw = 10 <= x2 = 10, hence false.
        if (tw >= x2 && tw <= x1 || th >= y2 && th <= y1 || rw >= x1
                && rw <= x2 || rh >= y1 && rh <= y2) {
            return false;
        }
        return true;
    }
}
