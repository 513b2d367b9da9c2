/*
 * Fills the separator area with solid orange, or paints nothing if it was constructed with fill
 * set to false.
 */
package ValvoVio.painters;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class SeparatorPainter extends SynthPainter{

    private boolean fill = true;
    
    public SeparatorPainter(){
        
    }
    
    public SeparatorPainter(boolean fill){
        this.fill = fill;
    }
    
    @Override
    public void paintSeparatorBackground(SynthContext context, Graphics g, int x, int y, int w, int h, int orientation) {
        // Shrinking by one leaves the last column and row unpainted.
        w = w-1;
        h = h-1;
        if(fill){
            g.setColor(new Color(254, 132, 0));
            g.fillRect(x, y, w, h);
        }
    }

}
