/*
 * Paints tooltips with a white background and a black outline built from four separate lines.
 */
package ValvoVio.painters;

import ValvoVio.SQlabGraphicsUtils;

import java.awt.Graphics;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class ToolTipPainter extends SynthPainter{
    
    @Override
    public void paintToolTipBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        // The fill stops one pixel short on the right and bottom, leaving that edge for the border
        // lines.
        w = w-1;
        h = h-1;
        g.setColor(SQlabGraphicsUtils.getWebColor("FFFFFF"));
        g.fillRect(x, y, w, h);
    }
    
    @Override
    public void paintToolTipBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {        
        g.setColor(SQlabGraphicsUtils.getWebColor("000000"));
        
        g.drawLine(x, y, w, x);
        g.drawLine(w-1, x, w-1, h);
        g.drawLine(x, y, x, h);
        g.drawLine(x, h-1, w, h-1);
    }
}
