/*
 * Builds a Synth look and feel whose styles come from the sqfit.xml resource next to this class.
 * It also supplies Rahmen, a painter that draws a one-pixel grey outline around many component
 * borders and a filled triangle on arrow buttons. The constructor loads the XML once. A missing
 * resource or a parse error surfaces as IllegalArgumentException, so setting the look and feel
 * fails instead of leaving an unstyled one. The painter keeps no state beyond one shared line
 * colour and takes the arrow colour from the current style.
 */
package com.sun.java.swing.plaf.sqfit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import javax.swing.SwingConstants;
import javax.swing.plaf.synth.ColorType;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

/**
 * Synth-Look-and-Feel des Obtavik, das obtavik.Main beim Start setzt.
 * Die Stile stehen in sqfit.xml; dort werden die ValvoVio-Painter
 * (Fortschrittsbalken, Trennlinie, Tabelle und Tabellenkopf, Textfeld
 * und Combobox, Tooltip) an ihre Regionen gebunden.
 */
public class SQfitLookAndFeel extends SynthLookAndFeel {

    /**
     * Lädt die Stile aus sqfit.xml. Ein Fehler darin wird als
     * IllegalArgumentException gemeldet, die UIManager.setLookAndFeel
     * an den Aufrufer weitergibt.
     */
    public SQfitLookAndFeel() {
        // getResourceAsStream resolves the name relative to this class's package, so sqfit.xml
        // must sit in the same package directory; it returns null instead of throwing when the
        // resource is absent.
        InputStream is = SQfitLookAndFeel.class.getResourceAsStream("sqfit.xml");
        if (is == null) {
            throw new IllegalArgumentException("sqfit.xml fehlt im Softwarepaket.");
        }
        try {
            // Passing this class as the resource base lets relative paths inside sqfit.xml resolve
            // against this package.
            load(is, SQfitLookAndFeel.class);
        } catch (ParseException ex) {
            // The ParseException is kept as the cause, so its message and offset stay available in
            // the stack trace.
            throw new IllegalArgumentException("sqfit.xml: " + ex.getMessage(), ex);
        } finally {
            // Closing in finally releases the stream whether loading succeeded or threw.
            try {
                is.close();
            } catch (IOException ex) {
                // Schließen der Ressource nicht möglich; ohne Belang für die Stile.
            }
        }
    }

    @Override
    public String getName() {
        return "SQfit";
    }

    @Override
    public String getID() {
        return "SQfit";
    }

    @Override
    public String getDescription() {
        return "SQfit-Look-and-Feel des Obtavik";
    }

    /**
     * Schlichter Rahmen und Pfeile für die Komponenten, für die es keinen
     * ValvoVio-Painter gibt (Knöpfe, Pfeilknöpfe, Eingabefelder ohne eigenen
     * Painter, Menüs, Rollbalken).
     */
    public static class Rahmen extends SynthPainter {

        private static final Color LINIE = new Color(0x88, 0x8B, 0x91);

        private void rahmen(Graphics g, int x, int y, int w, int h) {
            g.setColor(LINIE);
            // Width and height are reduced by one because drawRect covers w+1 by h+1 pixels;
            // without it the right and bottom edges would fall outside the painted area.
            g.drawRect(x, y, w - 1, h - 1);
        }

        @Override
        public void paintButtonBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintToggleButtonBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintPasswordFieldBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintFormattedTextFieldBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintScrollPaneBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintComboBoxBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintSpinnerBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintPopupMenuBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintTabbedPaneTabBorder(SynthContext context, Graphics g, int x, int y, int w, int h, int tabIndex) {
            rahmen(g, x, y, w, h);
        }

        @Override
        public void paintScrollBarThumbBorder(SynthContext context, Graphics g, int x, int y, int w, int h, int orientation) {
            rahmen(g, x, y, w, h);
        }

        /** Dreieck in Pfeilrichtung, z.B. am Combobox-Knopf und an den Rollbalken. */
        @Override
        public void paintArrowButtonForeground(SynthContext context, Graphics g, int x, int y, int w, int h, int direction) {
            // Half the triangle's base is a quarter of the shorter side, at least 2 pixels; for a
            // 16×12 button s = 3, and the triangle centres on (x+8, y+6).
            int s = Math.max(2, Math.min(w, h) / 4);
            int mx = x + w / 2;
            int my = y + h / 2;
            int[] px;
            int[] py;
            switch (direction) {
            // With s = 3 the base lies at my+1 and the tip at my-2, so the triangle points up.
            case SwingConstants.NORTH:
                px = new int[] {mx - s, mx + s, mx};
                py = new int[] {my + s / 2, my + s / 2, my - s / 2 - 1};
                break;
            case SwingConstants.WEST:
                px = new int[] {mx + s / 2, mx + s / 2, mx - s / 2 - 1};
                py = new int[] {my - s, my + s, my};
                break;
            case SwingConstants.EAST:
                px = new int[] {mx - s / 2, mx - s / 2, mx + s / 2 + 1};
                py = new int[] {my - s, my + s, my};
                break;
            // Any direction other than NORTH, WEST or EAST draws a downward arrow, including
            // values that are not compass constants.
            default: // SOUTH
                px = new int[] {mx - s, mx + s, mx};
                py = new int[] {my - s / 2, my - s / 2, my + s / 2 + 1};
            }
            // The colour comes from the style and state of the painted component, so the arrow
            // follows the foreground set in sqfit.xml.
            g.setColor(context.getStyle().getColor(context, ColorType.FOREGROUND));
            g.fillPolygon(px, py, 3);
        }
    }
}
