/*
 * Paints a Synth progress bar in two layers: paintProgressBarBackground draws the empty trough,
 * and paintProgressBarForeground draws the filled bar over it. Each layer fills a vertical
 * multi-stop gradient and then outlines it with a second gradient. The foreground then reads the
 * JProgressBar from the context and adds semi-transparent orange edge lines, closing the right
 * edge only when the value equals the maximum. All colour tables are static and shared by every
 * instance.
 */
package ValvoVio.painters;

import ValvoVio.SQlabGraphicsUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JProgressBar;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class ProgressPainter extends SynthPainter {
    
    /**
     * LinearGradientPaint needs strictly increasing fractions from 0 to 1 and one colour per stop
     * (nine here), or it throws IllegalArgumentException.
     */
    private final static float[] NORMAL_BG_PTS = {0f, 0.06f, 0.216f, 0.44f, 0.46f, 0.694f, 0.85f, 0.95f, 1f};
    private final static Color[] NORMAL_BG = {
        SQlabGraphicsUtils.getWebColor("FFFFFF"),
        SQlabGraphicsUtils.getWebColor("EFF0F2"),
        SQlabGraphicsUtils.getMidWebColor("EFF0F2", "DADBDE"),
        SQlabGraphicsUtils.getWebColor("DADBDE"),
        
        SQlabGraphicsUtils.getWebColor("CED0D4"),
        SQlabGraphicsUtils.getMidWebColor("CED0D4", "E3E5E9"),
        SQlabGraphicsUtils.getWebColor("E3E5E9"),
        
        SQlabGraphicsUtils.getWebColor("F9FBFF"),
        SQlabGraphicsUtils.getWebColor("F9FBFF")};
                        
    private final static float[] NORMAL_FG_PTS = {0f,0.05f,0.95f,1f};
    private final static Color[] NORMAL_FG = {
        SQlabGraphicsUtils.getWebColor("888B91"),
        SQlabGraphicsUtils.getWebColor("888B91"),
        
        SQlabGraphicsUtils.getWebColor("AEB1B7"),
        SQlabGraphicsUtils.getWebColor("AEB1B7")
    };
    
    /**
     * Uses the same fractions as NORMAL_BG_PTS, so the bar's light and dark bands line up with the
     * trough's bands.
     */
    private final static float[] BAR_BG_PTS = {0f, 0.06f, 0.216f, 0.44f, 0.46f, 0.694f, 0.85f, 0.95f, 1f};
    private final static Color[] BAR_BG = {
        SQlabGraphicsUtils.getWebColor("ECD1B3"),
        SQlabGraphicsUtils.getWebColor("DBA76B"),
        SQlabGraphicsUtils.getMidWebColor("DBA76B", "CB7F2A"),
        SQlabGraphicsUtils.getWebColor("CB7F2A"),
        
        SQlabGraphicsUtils.getWebColor("C06600"),
        SQlabGraphicsUtils.getMidWebColor("C06600", "E88E2B"),
        SQlabGraphicsUtils.getWebColor("E88E2B"),
        
        SQlabGraphicsUtils.getWebColor("FFB146"),
        SQlabGraphicsUtils.getWebColor("FFB146")
    };
    
    private final static float[] BAR_FG_PTS = {0f, 0.1f, 0.6f, 0.78f, 0.9f, 0.95f, 1f};
    private final static Color[] BAR_FG = {
        SQlabGraphicsUtils.getWebColor("983E00"),
        SQlabGraphicsUtils.getWebColor("A34900"),
        SQlabGraphicsUtils.getWebColor("A34900"),
        SQlabGraphicsUtils.getMidWebColor("A34900", "E88E28"),
        SQlabGraphicsUtils.getWebColor("E88E28"),
        SQlabGraphicsUtils.getWebColor("721800"),
        SQlabGraphicsUtils.getWebColor("721800")
    };

    @Override
    public void paintProgressBarBackground(SynthContext context, Graphics g, int x, int y, int w, int h, int orientation) {
        // Works on a copy so the paints set below never leak into the caller's Graphics; the copy
        // is released at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        
        // The gradient is vertical because both ends share x. Outside y+3..y+h-4 the end colours
        // repeat; with y=0 and h=20 it spans rows 3..16, while the fill covers rows 2..16.
        g2.setPaint(new LinearGradientPaint(x, y+3, x, y+h-4, NORMAL_BG_PTS, NORMAL_BG));
        g2.fillRect(x+2, y+2, w-5, h-5);
        
        g2.setPaint(new LinearGradientPaint(x, y+2, x, y+h-5, NORMAL_FG_PTS, NORMAL_FG));
        // drawRect covers one pixel more than fillRect with the same size. With x=0 and w=20, the
        // fill spans columns 2..16 and the outline spans 2..17.
        g2.drawRect(x+2, y+2, w-5, h-5);
        g2.dispose();
    }

    @Override
    public void paintProgressBarForeground(SynthContext context, Graphics g, int x, int y, int w, int h, int orientation) {
        Graphics2D g2 = (Graphics2D) g.create();
        
        // background
        g2.setPaint(new LinearGradientPaint(x, y+3, x, y+h-4, BAR_BG_PTS, BAR_BG));
        g2.fillRect(x+2, y+2, w-5, h-5);
        
        //foreground
        g2.setPaint(new LinearGradientPaint(x, y+2, x, y+h-2, BAR_FG_PTS, BAR_FG));
        g2.drawRect(x+2, y+2, w-5, h-5);
        
        JProgressBar progressBar = (JProgressBar) context.getComponent();
        // Only an exact match with the maximum counts as complete, so a value one below still
        // draws the open-ended bar.
        boolean isComplete = progressBar.getValue() == progressBar.getMaximum();
        if(isComplete){
            // The inner ring uses alpha 130 and the outer shadow uses alpha 80, so the glow fades
            // outward.
            g2.setPaint(new Color(232, 142, 40, 130));
            g2.drawLine(x+2, y+1, x+w-2, y+1);
            g2.drawLine(x+2, y+h-2, x+w-2, y+h-2);
            g2.drawLine(x+1, y+1, x+1, y+h-2); 
            // The right edge at x+w-2 is drawn only here, which closes the bar once it is full.
            g2.drawLine(x+w-2, y+2, x+w-2, y+h-3);
            
            //outer shadow
            g2.setPaint(new Color(232, 142, 40, 80));
            g2.drawLine(x, y, x+w-1, y);
            g2.drawLine(x, y+h-1, x+w-1, y+h-1);
            g2.drawLine(x, y+1, x, y+h-2); 
            g2.drawLine(x+w-1, y+1, x+w-1, y+h-2);
        }else{            
            g2.setPaint(new Color(232, 142, 40, 130));
            // Top and bottom stop at x+w-3 and no right edge is drawn, so the leading end of a
            // partial bar stays open.
            g2.drawLine(x+2, y+1, x+w-3, y+1);
            g2.drawLine(x+2, y+h-2, x+w-3, y+h-2);
            g2.drawLine(x+1, y+1, x+1, y+h-2);

            //outer shadow
            g2.setPaint(new Color(232, 142, 40, 80));
            g2.drawLine(x, y, x+w-3, y);
            g2.drawLine(x, y+h-1, x+w-3, y+h-1);
            g2.drawLine(x, y+1, x, y+h-2); 
        }
        g2.dispose();
    }

    /**
     * Empty, so the component gets no separate border beyond the outline drawn in the background.
     */
    @Override
    public void paintProgressBarBorder(SynthContext context, Graphics g, int x, int y, int w, int h, int orientation) {
    }
}
