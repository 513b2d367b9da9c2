package obtavik.graphics;

import java.awt.Graphics2D;

/**
 * Grafisches Objekt mit einer Position in Bildkoordinaten (Pixel).
 */
public abstract class GraphObject
{
	/**
	 * Position in Bildkoordinaten
	 */
	public int x, y;

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	/**
	 * Setzt die Position.
	 */
	public void moveTo(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Zeichnet das Objekt an seiner Position.
	 */
	public abstract void draw(Graphics2D g2d);
}
