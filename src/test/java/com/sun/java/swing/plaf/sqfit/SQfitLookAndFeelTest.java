/*
 * Checks that the SQfit look and feel can be installed and that it paints a full progress bar, a
 * table header and the empty table area in an orange tone. Each component is rendered off screen
 * into an image, and one pixel is tested against colour bounds.
 */
package com.sun.java.swing.plaf.sqfit;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * Das Look-and-Feel, das obtavik.Main setzt, lädt, und die ValvoVio-Painter
 * malen Fortschrittsbalken, Tabellenkopf und Tabellenhintergrund orange.
 */
public class SQfitLookAndFeelTest {

    /**
     * Renders the component without a window and returns the colour at (x, y).
     */
    private static Color malen(JComponent c, int w, int h, int x, int y) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // An unshown component has no size, so it is sized and laid out before painting; otherwise
        // nothing would be drawn.
        c.setSize(w, h);
        c.doLayout();
        c.paint(g);
        g.dispose();
        return new Color(img.getRGB(x, y));
    }

    private static boolean orange(Color c) {
        // Accepts any colour with red above 180, green above 60 and blue below 110.
        return c.getRed() > 180 && c.getGreen() > 60 && c.getBlue() < 110;
    }

    @Test
    public void lookAndFeelLaedtUndPainterMalen() throws Exception {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.sqfit.SQfitLookAndFeel");
        assertTrue(UIManager.getLookAndFeel() instanceof SQfitLookAndFeel);

        JProgressBar bar = new JProgressBar(0, 100);
        bar.setValue(100);
        // At value 100 the bar is full, so the centre pixel lies inside the filled part.
        Color c = malen(bar, 200, 20, 100, 10);
        assertTrue("Fortschrittsbalken: " + c, orange(c));

        JTableHeader header = new JTable(new Object[][] {{"1"}}, new Object[] {"Datum"}).getTableHeader();
        // y 17 of a 20-pixel header samples near its lower edge, away from the column text.
        c = malen(header, 200, 20, 100, 17);
        assertTrue("Tabellenkopf: " + c, orange(c));

        // unter der einzigen Zeile: der Tabellenhintergrund
        c = malen(new JTable(new Object[][] {{"1"}}, new Object[] {"Datum"}), 200, 60, 100, 55);
        assertTrue("Tabellenhintergrund: " + c, orange(c));
    }
}
