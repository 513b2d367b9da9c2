/*
 * Shows a photo with body measuring points and can find coloured markers in it to place those
 * points. setImage keeps the photo as a BufferedImage; findDefaultMarkers scans the rectangle set
 * by setMessbereich for pixels close to markerColor, groups them into areas and drops small or
 * non-round ones. connectAreas then turns the remaining areas into positions for the measuring
 * points, and paint draws photo, areas, points, connecting lines and the rectangle. paint needs
 * both messpunkte and the rectangle corners to be set.
 */
package obtavik.panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

import obtavik.graphics.Farbbereich;
import obtavik.graphics.ImageHelper;
import obtavik.graphics.Messpunkt;
import obtavik.math.Koerperberechnung;

public class PanFotoImage extends JPanel
{



    private Image fotoImage;
    private BufferedImage bufferedImage;
    private Koerperberechnung.Messpunkte messpunkte;
    ArrayList<Farbbereich> areas;
    private Point messbereichstart,  messbereichend;
    private boolean blncolorRegion;
    int markerColor;
    /**
     * Largest allowed difference per colour channel, exclusive, between a pixel and markerColor.
     */
    int farbabweichung = 30;
    /**
     * Areas with this many pixels or fewer are discarded as too small.
     */
    int bereichsabweichung = 140;

    PanFotoImage(Image demoImage, Koerperberechnung.Messpunkte messpunkte)
    {
        super(null);
        setImage(demoImage);

        this.messpunkte = messpunkte;

    }

    /**
     * Für Unterklassen, die Foto und Markierungen selbst verwalten (PanBikeAndFitImage).
     */
    protected PanFotoImage()
    {
        super(null);
    }

    public void setColorRegion(boolean blncolorRegion)
    {

        this.blncolorRegion = blncolorRegion;
    }

    public BufferedImage getImage()
    {
        return bufferedImage;
    }

    /**
     * Returns a copy of the photo with everything paint draws on top of it; the graphics context
     * is released even if painting fails.
     */
    public BufferedImage createBFImage()
    {
    
        BufferedImage bfImage = ImageHelper.toBufferedImage(fotoImage);
        Graphics g = bfImage.getGraphics();
        try
        {
            paint(g);
        }
        finally
        {
            g.dispose();
        }
        return bfImage;
    }

    public BufferedImage setImage(Image fotoImage)
    {

        this.fotoImage = fotoImage;
        // A null photo leaves no buffered image, so paint then draws no photo.
        bufferedImage = fotoImage == null ? null : ImageHelper.toBufferedImage(fotoImage);
        return bufferedImage;
    }

    public void setAreas(ArrayList<Farbbereich> areas)
    {
        this.areas = areas;
    }

    public void setMessbereich(Point mbstart, Point mbend)
    {
        messbereichend = mbend;
        messbereichstart = mbstart;
    }

    /**
     * Draws in layers: photo, optional red area pixels, points in black, connecting lines,
     * calibration points and the black measuring rectangle; with no measuring points only the
     * photo is drawn.
     */
    @Override
    public synchronized void paint(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        g2d.drawImage(bufferedImage, 0, 0, this);

        if (messpunkte.koerperMesspunkte.length == 0)
        {
            return;
        }


        if (blncolorRegion)
        {
            g2d.setColor(Color.RED);
            for (Farbbereich area : areas)
            {
                for (Point p : area.Pixels)
                {
                    g2d.drawRect(p.x, p.y, 1, 1);
                }
            }
        }


        g2d.setColor(Color.BLACK);
        int i;
        for (i = 0; i < messpunkte.koerperMesspunkte.length; i++)
        {
            messpunkte.koerperMesspunkte[i].draw(g2d);
        }


        // XOR drawing keeps lines and calibration marks visible over both light and dark parts of
        // the photo.
        g2d.setXORMode(Color.GRAY);
        Messpunkt messpunkt, messpunkt0;

        messpunkt0 = messpunkte.koerperMesspunkte[0];
        for (i = 1; i < messpunkte.koerperMesspunkte.length; i++)
        {
            messpunkt = messpunkte.koerperMesspunkte[i];
            // A segment is drawn only when both ends have positive coordinates, so unset points
            // produce no line.
            if (messpunkt0.getX() > 0 && messpunkt0.getY() > 0 && messpunkt.getX() > 0 && messpunkt.getY() > 0)
            {
                g2d.drawLine(messpunkt0.getX(), messpunkt0.getY(), messpunkt.getX(), messpunkt.getY());
            }
            messpunkt0 = messpunkt;
        }

        // Calibration Points
       if(!messpunkte.calibStart.isNull() && !messpunkte.calibEnd.isNull())
       {
        messpunkte.calibStart.draw(g2d);
        messpunkte.calibEnd.draw(g2d);
       }

        // Back to normal painting so the rectangle is drawn in solid black.
        g2d.setPaintMode();
        g2d.setColor(Color.BLACK);

        g2d.drawLine(messbereichstart.x, messbereichstart.y, messbereichstart.x, messbereichend.y);
        g2d.drawLine(messbereichstart.x, messbereichstart.y, messbereichend.x, messbereichstart.y);
        g2d.drawLine(messbereichend.x, messbereichend.y, messbereichstart.x, messbereichend.y);
        g2d.drawLine(messbereichend.x, messbereichend.y, messbereichend.x, messbereichstart.y);

    }

    /**
     * Zeichnet wie paint(Graphics); eine Unterklasse zeichnet in der Größe width x height.
     */
    public void paint(Graphics2D g2d, int width, int height)
    {
        paint(g2d);
    }

    /**
     * Scans the measuring rectangle, clipped to the image, for marker-coloured pixels and groups
     * them into areas. Each matching pixel joins the first existing area it neighbours, otherwise
     * it starts a new one; areas are not merged afterwards. Once 200 areas exist, the remaining
     * pixels of every row are skipped.
     */
    void findDefaultMarkers()
    {

        int c;
        int red, green, blue;

        int markerred;
        int markergreen;
        int markerblue;
        boolean blnfound;

        areas = new ArrayList<Farbbereich>();

       

        for (int y = messbereichstart.y; y < messbereichend.y && y < bufferedImage.getHeight(); y++)
        {            
            for (int x = messbereichstart.x; x < messbereichend.x && areas.size() < 200 && x<bufferedImage.getWidth(); x++)
            {
                c = bufferedImage.getRGB(x, y);

                red = (c >> 16) & 0xFF;
                green = (c >> 8) & 0xFF;
                blue = c & 0xFF;

                markerred = (markerColor >> 16) & 0xFF;
                markergreen = (markerColor >> 8) & 0xFF;
                markerblue = (markerColor & 0xFF);

                // Pixel liegt innerhalb der erlaubten Farbabweichung zur Markerfarbe
                blnfound = (Math.abs(green - markergreen) < farbabweichung &&
                        Math.abs(red - markerred) < farbabweichung &&
                        Math.abs(blue - markerblue) < farbabweichung);

                if (blnfound)
                {
                    //Neuen Punkt hinzufügen

                    Point p = new Point(x, y);
                    Boolean added = false;
                    for (Farbbereich area : areas)
                    {

                        if (area.isNeighbor(p))
                        {
                            area.addPoint(p);
                            added = true;
                            break;
                        }
                    }

                    if (!added)
                    {
                        Farbbereich a = new Farbbereich();

                        a.addPoint(p);

                        areas.add(a);
                    }
                }
            }

            }

          // From here on the field refers to the copy, and the filtering below removes areas from
          // that copy.
          setAreas((ArrayList<Farbbereich>)areas.clone());
          // Bereiche mit zu wenigen Pixeln löschen
          ArrayList<Farbbereich> areastodelete = new ArrayList<Farbbereich>();
          for (Farbbereich area : areas)
          {

                if (area.Pixels.size() <= bereichsabweichung)
                {
                    areastodelete.add(area);
                }
          }

          for(Farbbereich area : areastodelete){
              areas.remove(area);
          }
          areastodelete.clear();

          // zu wenig runde Bereiche löschen
          for (Farbbereich area : areas)
          {

                if (area.getRoundness() <= 80)
                {
                    areastodelete.add(area);
                }
          }

          for(Farbbereich area : areastodelete){
              areas.remove(area);
          }


    }

    /**
     * Assigns area centres to the six measuring points and returns "" on success or a message
     * otherwise. Fewer than six areas clears all points. Extreme areas go first (top to shoulder,
     * lowest to pedal, leftmost to seat, rightmost to grip), because knee and arm are then chosen
     * between points already set. If a lookup fails, the points set before it keep their new
     * values.
     */
    String connectAreas()
    {

        if (areas.size() < 6)
        {
            messpunkte.clear();
            return "Keine 6 Bereiche gefunden.Einstellungen ändern oder manuell setzen.";
        }

        try
        {

                Farbbereich die = Farbbereich.getTopMostArea(areas);
                messpunkte.schulter.set(die.getCenter().x, die.getCenter().y);

                die = Farbbereich.getLowestArea(areas);
                messpunkte.pedal.set(die.getCenter().x, die.getCenter().y);

                die = Farbbereich.getLeftMostArea(areas);
                messpunkte.sitz.set(die.getCenter().x, die.getCenter().y);

                die = Farbbereich.getRightMostArea(areas);
                messpunkte.griff.set(die.getCenter().x, die.getCenter().y);


                die = Farbbereich.getAreaMostLikelyBetween(areas, messpunkte.pedal, messpunkte.sitz);
                messpunkte.knie.set(die.getCenter().x, die.getCenter().y);

                die = Farbbereich.getAreaMostLikelyBetween(areas, messpunkte.schulter, messpunkte.griff);
                messpunkte.arm.set(die.getCenter().x, die.getCenter().y);

                return "";

        }
        catch (Exception ex)
        {
            return "Nicht alle Messpunkte eindeutig gefunden. Einstellungen ändern oder manuell setzen.";
        }

    }
}
