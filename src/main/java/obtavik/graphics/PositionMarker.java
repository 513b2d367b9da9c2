package obtavik.graphics;

/**
 * Markierung einer Position, die mit der Maus gefangen und gezogen werden kann.
 */
public abstract class PositionMarker extends GraphObject
{
	/**
	 * Ausdehnung der Markierung in Pixeln
	 */
	protected int width, height;

	public PositionMarker(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * @return true, wenn an der Stelle (x,y) ein Ziehen der Markierung beginnen kann
	 */
	public abstract boolean isDragStartPosition(int x, int y);
}
