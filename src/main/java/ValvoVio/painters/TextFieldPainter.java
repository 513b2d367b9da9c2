/*
 * Paints a text field background as an optional white fill plus an outline. The outline is rounded
 * with 8-pixel arcs when the field sits inside a JComboBox, and square otherwise. The border
 * method is empty, so the outline drawn here is the only one.
 */
package ValvoVio.painters;

import ValvoVio.SQlabGraphicsUtils;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class TextFieldPainter extends SynthPainter{
    
    private boolean fill = true;
    
    public TextFieldPainter(){
        
    }
    
    public TextFieldPainter(boolean fill){
        this.fill = fill;
    }
    
    @Override
    public void paintTextFieldBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        if(fill){
            g.setColor(new Color(255, 255, 255));
            g.fillRect(x, y, w, h);
        }
        // Outlines cover w+1 by h+1 pixels, so taking one off keeps them inside the field's
        // bounds.
        w = w-1;
        h = h-1;
        
        if(context.getComponent().getParent() instanceof JComboBox){
            g.setColor(SQlabGraphicsUtils.getWebColor("00FF00"));
            g.drawRoundRect(x, y, w, h, 8, 8);
        }else{
            g.setColor(SQlabGraphicsUtils.getWebColor("000000"));
            g.drawRect(x, y, w, h);
        }
        
    }
    
    @Override
    public void paintTextFieldBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {}
}
