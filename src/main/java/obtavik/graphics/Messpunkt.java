/*
 * A point on a scaled photo that carries its own marker. Every move goes through moveTo, which
 * moves both the point and the marker. Coordinates (0,0) serve as the unset state that isNull,
 * distanceTo and draw all check.
 */
package obtavik.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.regex.Pattern;

import projektY.base.YException;

public class Messpunkt extends ScaledImagePoint
{
	private PositionMarker marker;
	public boolean flag; // Merker, z.B. beim Benennen (bikeandfit.Messpunkte)

	/**
	 * Messpunkt auf einem über rectScaler skaliert angezeigten Foto
	 */
	public Messpunkt(RectScaler rectScaler)
	{
		super(rectScaler);
		marker = new SimpleMarker(12);
	}

	public Messpunkt(PositionMarker marker)
	{
		this.marker = marker;
	}

	public Messpunkt()
	{
		marker = new SimpleMarker(12);
	}

	/**
	 * @return Wert der Form (x,y)
	 */
	public String toString()
	{
		return "(" + getX() + "," + getY() + ")";
	}

	/**
	 * Setzt Koordinaten des Messpunkts.
	 */
	public void set(int x, int y)
	{
		moveTo(x, y);
	}
	
	@Override
	public void moveTo(int x, int y)
	{
		// Keeps the marker in step with the point; set(int,int) and set(String) both end here.
		super.moveTo(x, y);
		marker.moveTo(x, y);
	}

	/**
	 * Setzt Koordinaten des Messpunkts.
	 * @param punkt Punkt in Dezimal-Format "(12,24)"
	 * @throws YException
	 */
	public void set(String punkt) throws YException
	{
		if (punkt.startsWith("(") && punkt.endsWith(")"))
		{
			// Only the exact form "(x,y)" with non-negative decimal digits and no spaces is
			// accepted, and anything else throws YException. Digit strings too long for an int
			// make parseInt throw NumberFormatException instead.
			String[] wertepaar = punkt.substring(1, punkt.length() - 1).split(",");
			if (wertepaar.length == 2 && Pattern.matches("[0-9]+", wertepaar[0])
					&& Pattern.matches("[0-9]+", wertepaar[1]))
			{
				int x = Integer.parseInt(wertepaar[0]);
				int y = Integer.parseInt(wertepaar[1]);
				set(x, y);
				return;
			}
		}

		throw new YException("Ungültige Koordinaten: " + punkt);
	}

	@Override
	public void draw(Graphics2D g2d)
	{
		Color color0 = g2d.getColor();

		// Linienstil speichern
		Stroke stroke0 = g2d.getStroke();

		// Linienstil für Adjustierhilfe
		float dash[] =
		{ 1.0f, 1.0f };
		BasicStroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		g2d.setStroke(stroke);
		g2d.setColor(Color.WHITE);

		// alten Stroke und Linienstil wiederherstellen
		g2d.setColor(color0);
		g2d.setStroke(stroke0);

		// The marker is drawn only when both coordinates are positive, so unset points stay
		// invisible.
		if (getX() > 0 && getY() > 0){
			marker.draw(g2d);
		}
	}

	public float distanceTo(Messpunkt messpunkt2){
		// A zero coordinate on either point counts as unset and yields distance 0. For example,
		// (1,1) to (4,5) gives sqrt(9+16) = 5.
		if (this.getX() != 0 && this.getY() != 0 && messpunkt2.getX() != 0 && messpunkt2.getY() != 0){
			int a =Math.abs(this.getX() - messpunkt2.getX());
			int b = Math.abs(this.getY() - messpunkt2.getY());
			return (float)Math.sqrt(a*a + b*b);
		}
		else
			return 0;
	}
	
	public boolean isNull(){
		return (this.getX() == 0 && this.getY() == 0);
	}
	
	public boolean euqals(Messpunkt messpunkt2){
		return (this.getX() == messpunkt2.getX() && this.getY() == messpunkt2.getY());
	}
	
}
