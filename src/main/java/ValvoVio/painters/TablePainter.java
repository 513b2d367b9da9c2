/*
 * Paints the table and its header for Synth. Each paint method works on a copy of the Graphics
 * that is translated and clipped to the painted area, one row taller when the state has SELECTED.
 * It turns on antialiasing and, where it draws, uses a vertical gradient in local coordinates from
 * 0 to h. The header background picks its gradient from the component state. The table background
 * is filled with the same orange gradient as the default header, and the table border is a black
 * outline whose bottom edge falls below the clip.
 */
package ValvoVio.painters;

import ValvoVio.SQlabGraphicsUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;

import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class TablePainter extends SynthPainter{
    
    private boolean fill = true;
    
    public TablePainter(){
        
    }
    
    @Override
    public void paintTableHeaderBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        // When SELECTED, the clip is one row taller, so the selected header's fill reaches one
        // pixel lower.
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h + ((context.getComponentState() & SynthConstants.SELECTED) != 0 ? 1 : 0));
        
        // paint all anialiasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Writes the name of the first matching state flag to standard output on each header
        // paint, checked in the order SELECTED, DISABLED, MOUSE_OVER.
        if ((context.getComponentState() & SynthConstants.SELECTED) != 0) System.out.println("SELECTED");               
        else if ((context.getComponentState() & SynthConstants.DISABLED) != 0) System.out.println("DISABLED");               
        else if ((context.getComponentState() & SynthConstants.MOUSE_OVER) != 0) System.out.println("MOUSE_OVER");
        
        // SELECTED wins over MOUSE_OVER. Any other state, including DISABLED, gets the default
        // gradient.
        if ((context.getComponentState() & SynthConstants.SELECTED) != 0) {
            // Coordinates are relative to the created Graphics, so (0,0) is the header's top-left
            // and the gradient spans its height.
            g2.setPaint(new LinearGradientPaint(0, 0, 0, h, 
                    new float[] {0f, 0.8f, 0.85f, 1f},
                    new Color[] {SQlabGraphicsUtils.getWebColor("f1dec9"),
                                SQlabGraphicsUtils.getWebColor("f17e00"),
                                SQlabGraphicsUtils.getWebColor("f17e00"),
                                SQlabGraphicsUtils.getWebColor("ff8500")}));
        }else if ((context.getComponentState() & SynthConstants.MOUSE_OVER) != 0) {
            // Hover gradient: near-white at the top, reaching the pale orange at 70% of the height
            // and holding it to the bottom. For h=20 the last colour starts at row 14.
            g2.setPaint(new LinearGradientPaint(0, 0, 0, h, new float[] {0f, 0.7f, 1f},
                    new Color[] {SQlabGraphicsUtils.getWebColor("fbfcfc"),
                                SQlabGraphicsUtils.getWebColor("f1dec9"),
                                SQlabGraphicsUtils.getWebColor("f1dec9")}));
        }else{
           // Default gradient, also used for DISABLED, with the same 70% stop as hover but a
           // deeper orange.
           g2.setPaint(new LinearGradientPaint(0, 0, 0, h, new float[] {0f, 0.7f, 1f},
                    new Color[] {SQlabGraphicsUtils.getWebColor("fff6ec"),
                                SQlabGraphicsUtils.getWebColor("ffa23c"),
                                SQlabGraphicsUtils.getWebColor("ffa23c")}));
        }
        
        // The height h+10 pushes the bottom corners below the clip, so only the top corners appear
        // rounded with a 10-pixel arc.
        g2.fillRoundRect(0, 0, w-0, h+10, 10, 10);
        g2.dispose();
    }
    
    @Override
    public void paintTableHeaderBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
        // Sets up the clipped copy and the antialiasing hint, then disposes it without drawing, so
        // the header gets no border stroke from this painter.
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h + ((context.getComponentState() & SynthConstants.SELECTED) != 0 ? 1 : 0));
        
        // paint all anialiasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.dispose();
    }

    @Override
    public void paintTableBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        // Uses the same clip rule as the header methods, so a SELECTED table gets one extra row.
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h + ((context.getComponentState() & SynthConstants.SELECTED) != 0 ? 1 : 0));
        
        // paint all anialiasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2.setPaint(new LinearGradientPaint(0, 0, 0, h, new float[] {0f, 0.7f, 1f},
                    new Color[] {SQlabGraphicsUtils.getWebColor("fff6ec"),
                                SQlabGraphicsUtils.getWebColor("ffa23c"),
                                SQlabGraphicsUtils.getWebColor("ffa23c")}));
        // Covers the clip up to row h-1; the extra SELECTED row at h is not filled. For h=20 the
        // 0.7 stop falls at row 14, so rows 14 to 19 are solid orange.
        g2.fillRect(0, 0, w, h);
        g2.dispose();
    }
    
    public void tableBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h + ((context.getComponentState() & SynthConstants.SELECTED) != 0 ? 1 : 0));
        
        // paint all anialiasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2.setPaint(new LinearGradientPaint(0, 0, 0, h, new float[] {0f, 0.7f, 1f},
                    new Color[] {SQlabGraphicsUtils.getWebColor("fff6ec"),
                                SQlabGraphicsUtils.getWebColor("ffa23c"),
                                SQlabGraphicsUtils.getWebColor("ffa23c")}));
        g2.dispose();
    }
    
    @Override
    public void paintTableBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h + ((context.getComponentState() & SynthConstants.SELECTED) != 0 ? 1 : 0));
        
        // paint all anialiasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // With width w-1 the right edge lands on column w-1, the last column inside the clip.
        g2.setColor(SQlabGraphicsUtils.getWebColor("000000"));
        
        // Zero arcs give square corners. The bottom edge at h+10 lies outside the clip and is not
        // drawn.
        g2.drawRoundRect(0, 0, w-1, h+10, 0, 0);
        g2.dispose();
    }
}
