/*
 * Collects pixel coordinates into one region and derives shape measures from them. The center is
 * the midpoint of the pixels' bounding box; it is computed lazily and cached until addPoint adds a
 * pixel. The radius treats the pixel count as the area of a filled disk, and roundness is the
 * share of pixels within that radius of the center. Static helpers pick one region from a
 * non-empty list by where its center lies.
 */
package obtavik.graphics;

import java.awt.Point;
import java.util.ArrayList;

public class Farbbereich
{
	public ArrayList<Point> Pixels = new ArrayList<Point>();
	private Point _center;
	private boolean _centerset;
	
	/**
	 * Only the center and its two diagonals are added, not a filled disk. At i = 0 the center is
	 * added four more times, so radius 2 gives 1 + 4·3 = 13 entries, an estimated radius of 2 and
	 * a roundness of 100.
	 */
	public Farbbereich(Point center, int radius){
		Pixels.add(center);
		for (int i = 0; i <= radius; i++) {
			Pixels.add(new Point(center.x - i, center.y - i));
			Pixels.add(new Point(center.x + i, center.y + i));
			Pixels.add(new Point(center.x + i, center.y - i));
			Pixels.add(new Point(center.x - i, center.y + i));
		}
		_centerset = true;
		_center = center;
	}
	
	public Farbbereich()
	{
		_centerset = false;
	}

	public Point getCenter()
	{
		if(_centerset){
			return _center;
		}else{
			int maxy = 0;
			int maxx = 0;
			// On an empty list the minimums stay 1000 and the maximums stay 0, so the center
			// becomes (500, 500).
			int miny = Pixels.isEmpty() ? 1000 : Integer.MAX_VALUE;
			int minx = Pixels.isEmpty() ? 1000 : Integer.MAX_VALUE;
			for (Point punkt : Pixels) {
				if(maxy < punkt.y){
					maxy = punkt.y;
				}
				if(maxx < punkt.x){
					maxx = punkt.x;
				}
				if(miny > punkt.y){
					miny = punkt.y;
				}
				if(minx > punkt.x){
					minx = punkt.x;
				}
			}
			
			int defaulty = 0;
			// Integer division truncates: pixels (2,3) and (7,9) give the center (4,6).
			int defaultx = (maxx + minx) / 2;
			defaulty = (maxy + miny) / 2;

			_centerset = true;
			return _center = new Point(defaultx, defaulty);
		}
	}
	
	public Boolean isNeighbor(Point p){
		for (Point pix : this.Pixels) {
			if (Math.abs(pix.x - p.x) <= 1 && Math.abs(pix.y - p.y) <= 1) {
				return true;
			}
		}
		return false;
	}
	
	public int getRoundness(){
		int rad = getRadius();
		int pxsin = 0;
		
		for (Point pix : this.Pixels) {
			if (this.isInRange(pix.x, pix.y, rad)) {
				++pxsin;
			}
		}
		
		// The result is a percentage from 0 to 100; an empty list makes this division throw
		// ArithmeticException.
		int x = (100 * pxsin) / this.Pixels.size(); 
		return x; 
	}
	
	public boolean isInRange(int x, int y , int radius){
		int dx = Math.abs(x - this.getCenter().x);
		int dy = Math.abs(y - this.getCenter().y);
		
		// The distance is truncated before the comparison, so a point 2.83 away still lies within
		// radius 2.
		if((int)Math.sqrt(dx * dx + dy * dy) <= radius) {
			return true;
		}
		return false;
	}
	
	public int getRadius(){
		// This is the radius of a disk whose area equals the pixel count, truncated: 13 pixels
		// give sqrt(13/π) ≈ 2.03, so 2.
		double size = this.Pixels.size();
		size /=  Math.PI;
		
		size = Math.sqrt(size);
		
		return (int)size; 
	}
	
	public void addPoint(Point p){
		Pixels.add(p);
		_centerset = false;
	}
	
	/**
	 * Returns the area whose center has the smallest summed distance to mp1 and mp2. Areas whose
	 * center shares an x or y coordinate with either point are skipped, and only sums below 1000
	 * can win; otherwise areas.get(0) is returned. An empty list throws.
	 */
	public static Farbbereich getAreaMostLikelyBetween(ArrayList<Farbbereich> areas, Messpunkt mp1, Messpunkt mp2){
		int lastdiff = 1000;
		int diffxto1, diffyto1;
		int diffxto2, diffyto2;
		int diff = 0;
		Farbbereich ret = areas.get(0);
		
		for (Farbbereich area : areas)
		{
			diffxto1 = Math.abs(area.getCenter().x - mp1.getX());
			diffyto1 = Math.abs(area.getCenter().y - mp1.getY());
			if(diffxto1 != 0 && diffyto1 != 0){
				diffxto2 = Math.abs(area.getCenter().x - mp2.getX());
				diffyto2 = Math.abs(area.getCenter().y - mp2.getY());
				if(diffxto2 != 0 && diffyto2 != 0){
					diff = (int)Math.sqrt(diffxto1 * diffxto1 + diffyto1 * diffyto1) + 
					       (int)Math.sqrt(diffxto2 * diffxto2 + diffyto2 * diffyto2);
					if(diff < lastdiff){
						ret = area;
						lastdiff = diff;
					}
				}
			}
				
			
		}
		
			
		return ret;
	}
	
	/**
	 * Picks the center with the smallest y. Ties keep the earlier area, as in the three selectors
	 * below, and an empty list throws.
	 */
	public static Farbbereich getTopMostArea(ArrayList<Farbbereich> areas){
		Farbbereich ret = areas.get(0);
		for (Farbbereich area : areas)
		{
			if(ret.getCenter().y > area.getCenter().y){
				ret = area;
			}
			
		}
		
		return ret;
	}
	
	public static Farbbereich getRightMostArea(ArrayList<Farbbereich> areas){
		Farbbereich ret = areas.get(0);
		for (Farbbereich area : areas)
		{
			if(ret.getCenter().x < area.getCenter().x){
				ret = area;
			}
			
		}
		
		return ret;
	}
	
	public static Farbbereich getLeftMostArea(ArrayList<Farbbereich> areas){
		Farbbereich ret = areas.get(0);
		for (Farbbereich area : areas)
		{
			if(ret.getCenter().x > area.getCenter().x){
				ret = area;
			}
			
		}
		
		return ret;
	}
	
	public static Farbbereich getLowestArea(ArrayList<Farbbereich> areas){
		Farbbereich ret = areas.get(0);
		for (Farbbereich area : areas)
		{
			if(ret.getCenter().y < area.getCenter().y){
				ret = area;
			}
			
		}
		
		return ret;
	}
		
	
}
