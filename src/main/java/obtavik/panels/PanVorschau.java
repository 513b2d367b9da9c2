package obtavik.panels;

import javax.swing.JPanel;

/**
 * Vorschau; im Navigator deklariert, aber nicht angelegt.
 */
public class PanVorschau extends JPanel
{
}
