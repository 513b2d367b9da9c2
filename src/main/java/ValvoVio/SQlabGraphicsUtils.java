package ValvoVio;

import java.awt.Color;

/**
 * Farbhilfen für die Synth-Painter in ValvoVio.painters.
 */
public class SQlabGraphicsUtils {

    /**
     * Liefert die Farbe zu einer Web-Farbangabe ohne "#".
     * @param rrggbb sechs Hex-Ziffern, groß oder klein geschrieben, z.B. "FFFFFF" oder "f17e00"
     */
    public static Color getWebColor(String rrggbb) {
        return new Color(Integer.parseInt(rrggbb, 16));
    }

    /**
     * Liefert die Mitte zweier Web-Farben (Mittelwert je Farbanteil).
     */
    public static Color getMidWebColor(String rrggbb1, String rrggbb2) {
        Color c1 = getWebColor(rrggbb1);
        Color c2 = getWebColor(rrggbb2);
        return new Color((c1.getRed() + c2.getRed()) / 2,
                         (c1.getGreen() + c2.getGreen()) / 2,
                         (c1.getBlue() + c2.getBlue()) / 2);
    }
}
