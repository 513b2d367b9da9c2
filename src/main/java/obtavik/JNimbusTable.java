package obtavik;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Tabelle der Ergebnisse und Listen.
 */
public class JNimbusTable extends JTable
{
    /**
     * Richtet eine Spalte des aktuellen Spaltenmodells rechtsbündig aus.
     * @param column Index der Spalte
     */
    public void setColumnAlignRight(int column)
    {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        getColumnModel().getColumn(column).setCellRenderer(renderer);
    }
}
