package obtavik.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A simple cross marker.
 */
public class SimpleMarker extends PositionMarker {
    public SimpleMarker(final int size, final String name) {
        super(size, size);
        this.size = size;
        this.size2 = size / 2;
        this.dragX = -1;
        this.dragY = -1;
        this.name = name;
    }

    public SimpleMarker(final int size) {
        this(size, (String) null);
    }

    public SimpleMarker(final int size, final Shape shape) {
        this(size, (String) null);
        this.shape = shape;
    }

    /**
     * Form des Markers: diagonales Kreuz oder Plus-Zeichen.
     */
    public enum Shape {
        CROSS, PLUS
    }

    @Override
    public boolean isDragStartPosition(final int x, final int y) {
        // The hit area is the centre from getX/getY, within 2 pixels on each axis because the
        // comparison is strict.
        return Math.abs(getX() - x) < 3 && Math.abs(getY() - y) < 3;
    }

    @Override
    public void draw(final Graphics2D g2d) {
        // The check uses the centre, so the marker is hidden while its centre has a negative
        // coordinate.
        if (getX() < 0 || getY() < 0) {
            return;
        }
        final Stroke stroke = g2d.getStroke();
        final int x;
        final int y;
        // Any negative drag coordinate means no drag is in progress. This includes a drag point
        // within size2 of the origin.
        if (dragX >= 0 && dragY >= 0) {
            x = dragX;
            y = dragY;
            final BasicStroke bsDash = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 2, new float[]{
                    5, 5}, 2.5f);
            g2d.setStroke(bsDash);
        } else {
            x = super.getX();
            y = super.getY();
        }
        // In XOR mode, drawing the same cross twice erases it. Paint mode and the saved stroke are
        // restored afterwards for later drawing.
        g2d.setXORMode(Color.WHITE);
        if (name != null) {
            g2d.drawString(name, x, y);
        }
        // The cross is drawn from the stored top-left corner.
        if (shape == Shape.PLUS) {
            g2d.drawLine(x + size2, y, x + size2, y + size);
            g2d.drawLine(x, y + size2, x + size, y + size2);
        } else {
            g2d.drawLine(x, y, x + size, y + size);
            g2d.drawLine(x, y + size, x + size, y);
        }
        g2d.setPaintMode();
        g2d.setStroke(stroke);
    }

    @Override
    public void moveTo(final int x, final int y) {
        // Support moving based on coordinates where we clicked
        super.moveTo(x - size2, y - size2);
    }

    /**
     * Move to the specified coordinates as part of a drag and drop operation.
     * Parameters are provided in absolute coordinates. After a drag, the
     * {@link #drop(int, int)} method <b>must</b> be called to complete the
     * operation.
     * @param x destination x-coordinate
     * @param y destination y-coordinate
     */
    public void dragTo(final int x, final int y) {
        dragX = x - size2;
        dragY = y - size2;
    }

    /**
     * Complete a drag-and-drop operation (see {@link #dragTo(int, int)}).
     * @param x destination x-coordinate
     * @param y destination y-coordinate
     */
    public void drop(final int x, final int y) {
        dragX = -1;
        dragY = -1;
        moveTo(x, y);
    }

    @Override
    public int getX() {
        // The stored position is the top-left corner, so this returns the centre. With size 10,
        // moveTo(100, 100) stores 95 and this returns 100.
        return super.getX() + size2;
    }

    @Override
    public int getY() {
        return super.getY() + size2;
    }

    // 
    // Variables
    //

    /**
     * Size.
     */
    int size;

    /**
     * Half-size.
     */
    int size2;

    /**
     * x-coordinate of the current drag position, -1 when not dragging.
     */
    int dragX;

    /**
     * y-coordinate of the current drag position, -1 when not dragging.
     */
    int dragY;

    /**
     * Marker name.
     */
    String name;

    /**
     * Shape, a diagonal cross unless set.
     */
    Shape shape = Shape.CROSS;
}
