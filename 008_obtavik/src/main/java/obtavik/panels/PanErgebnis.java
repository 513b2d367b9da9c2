/*
 * Shows the result of an evaluation: a ranking table of products, and for the selected product its
 * picture, its ratings per condition and its description. holeProdukte builds and runs the ranking
 * query for the chosen condition ids, loads up to five product records into topProdukte, and
 * selects the first row. That selection reaches tblTopProdukteRowSelected and then zeigeProdukt,
 * which fills the image viewer, the details table and the description. A model listener clears the
 * other rows' flags in column 2 when one changes, and getBestellung reads that flag back. The
 * constructor must run first, because it builds the tables, the viewer and the reused evaluation
 * list.
 */
package obtavik.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVAusfuehrungen;
import obtavik.dbobjects.YROAusfuehrung;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.swing.YJTableManager;
import projektY.swing.YTableModel;

public class PanErgebnis extends JPanel {
  /**
   * Draws the current image at the fixed width IMAGE_WIDTH, with a height kept in proportion; the
   * height is only known once AWT reports through the ImageObserver callbacks that the image has
   * loaded.
   */
  private class ImageViewer extends JPanel {
    Image image;
    boolean bildGeladen;
    int w,h;

    /**
     * Passing this as observer to getWidth and getHeight makes later size and load reports arrive
     * in imageUpdate; until they are known both calls return -1.
     */
    public void setImage(String bildName) throws YException {
      image = session.createImage(bildName);
      w=0;
      h=0;
      // Cleared so paint draws nothing for the new image until ALLBITS arrives.
      bildGeladen=false;
      w=image.getWidth(this);
      h=image.getHeight(this);
      repaint();
    }
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      // Callbacks for an image that has since been replaced are ignored.
      if (img != image)
        return(false);
      // The WIDTH and HEIGHT flags deliver sizes that were not yet known when setImage asked for
      // them.
      if ((infoflags & WIDTH) != 0)
        w=width;
      if ((infoflags & HEIGHT) != 0)
        h=height;
      // ALLBITS means the image is complete, and bildGeladen limits the scaling below to once per
      // image.
      if ((infoflags & ALLBITS) != 0) {
        if (!bildGeladen) {
          // scale the height to the fixed display width
          Dimension preferredSize = getPreferredSize();
          // Example: a 600x400 image gives f=0.5 and h=200+1=201, so it is shown at 300x201.
          float f=(float)IMAGE_WIDTH/w;
          h=(int)(h*f)+1;
          // Layout is redone only when the height really changes, so that the surrounding panel
          // grows or shrinks to fit the picture.
          if (h != preferredSize.height) {
            preferredSize.height=h;
            setPreferredSize(preferredSize);
            revalidate();
          }
          bildGeladen=true;
        }
        repaint();
        // Returning false tells AWT that no further updates are needed; true keeps the reports
        // coming while loading continues.
        return(false);
      }
      return(true);
    }
    @Override
    public void paint(Graphics g) {
      if (image != null && bildGeladen)
        g.drawImage(image, 0, 0, IMAGE_WIDTH, h, this);
    }
  }

  private YObtavikSession session;
  private YEVAusfuehrungen ausfuehrungen;
  /**
   * Five reusable records whose indexes match the rows of the ranking table, so row i of the table
   * shows topProdukte[i].
   */
  private YROAusfuehrung topProdukte[];
  private YEvaluationList produktBewertung;
  private YTableModel tmTopProdukte;
  private JNimbusTable tblTopProdukte;
  /**
   * Set while the code itself changes the ranking model, so that the model listener ignores the
   * events this causes.
   */
  private boolean tblTopProdukteChanging;
  private JNimbusTable tblDetails;
  private ImageViewer imageViewer;
  private final static int IMAGE_WIDTH=300;
  
  public PanErgebnis(YObtavikSession session, YEVAusfuehrungen ausfuehrungen) throws YException {
    initComponents();
    this.session=session;
    imageViewer=new ImageViewer();
    // A height of 100 is used only until imageUpdate computes the real scaled height.
    imageViewer.setPreferredSize(new Dimension(IMAGE_WIDTH,100));
    panBild.add(imageViewer);
    this.ausfuehrungen=ausfuehrungen;
    // This order puts the vorbestellen flag in column 2, which both the model listener and
    // getBestellung read.
    this.ausfuehrungen.setDispFields(new String[]{"bewertung","bezeichnung","vorbestellen"});

    tblTopProdukte=new JNimbusTable();
    tblTopProdukteChanging=false;
    tmTopProdukte=YJTableManager.createTableManager(tblTopProdukte, this.ausfuehrungen).getTableModel();
    tmTopProdukte.addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        // Only changes to the flag column matter here.
        if (e.getColumn() != 2)
          return;
        // The setValueAt calls below fire this listener again; without the flag each of them would
        // start another clearing pass.
        if (tblTopProdukteChanging)
          return;
        tblTopProdukteChanging=true;
        // Example: checking row 1 of three clears rows 0 and 2 and leaves row 1 as set.
        int iRow=e.getFirstRow();
        for (int i=0; i < tmTopProdukte.getRowCount(); i++) {
          if (i != iRow)
            tmTopProdukte.setValueAt(false, i, 2);
        }
        tblTopProdukteChanging=false;
      }
    });
    tblTopProdukte.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        tblTopProdukteRowSelected(e);
      }
    });
    panTopProdukte.add(tblTopProdukte,BorderLayout.CENTER);
    tblDetails=new JNimbusTable();
    // Three read-only String columns; zeigeProdukt rebuilds the rows for each product.
    tblDetails.setModel(new DefaultTableModel(0,3) {
      @Override
      public Class getColumnClass(int columnIndex) {
        return(String.class);
      }
      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return(false);
      }
    });
    // Column 2 holds the numeric rating.
    tblDetails.setColumnAlignRight(2);
    panDetails.add(tblDetails,BorderLayout.PAGE_START);

    topProdukte=new YROAusfuehrung[5];
    // Each record is created once here and is refilled by fetch in holeProdukte instead of being
    // replaced.
    for (int i=0; i < 5; i++) {
      topProdukte[i]=new YROAusfuehrung(session);
    }
    // Lists one product's rating for each condition, joined to its condition, sub-area and area
    // names and ordered by area position, then condition position.
    produktBewertung=new YEvaluationList(session, 3);
    produktBewertung.addDBField("bereich", YColumnDefinition.FieldType.STRING);
    produktBewertung.addDBField("bedingung", YColumnDefinition.FieldType.STRING);
    produktBewertung.addDBField("bewertung", YColumnDefinition.FieldType.SHORT);
    produktBewertung.setSqlSelect("SELECT e.bezeichnung AS bereich, b.bedingung, w.bewertung"
        +" FROM bewertungen w"
        +" JOIN vs_einsatzbedingungen b ON (b.einsbedingung_id = w.einsbedingung_id)"
        +" JOIN vs_einsatzteilbereiche t ON (t.einsteilbereich_id = b.einsteilbereich_id)"
        +" JOIN vs_einsatzbereiche e ON (e.einsbereich_id = t.einsbereich_id)");
    // The ausfuehrung_id filter is set per product in zeigeProdukt; the einsbedingung_id list is
    // set in each holeProdukte call.
    produktBewertung.addFilter("ausfuehrung_id","w.ausfuehrung_id=:value:", YColumnDefinition.FieldType.INT);
    produktBewertung.addFilter("einsbedingung_id","w.einsbedingung_id IN (:value:)",YColumnDefinition.FieldType.INT);
    produktBewertung.setOrder(new String[]{"e.pos_nr", "b.pos_nr"});
    produktBewertung.setDispFields(new String[]{"bereich", "bedingung", "bewertung"});
  }

  /**
   * iProdukt is a ranking table row and must point to a slot that holeProdukte has filled.
   */
  private void zeigeProdukt(int iProdukt) throws YException {
    imageViewer.setImage(topProdukte[iProdukt].getAsString("bildname"));
    produktBewertung.setFilterValue("ausfuehrung_id",topProdukte[iProdukt].getAsString("ausfuehrung_id"));
    produktBewertung.fetch();
    DefaultTableModel tmDetails = (DefaultTableModel)tblDetails.getModel();
    // Resizing first leaves exactly one model row for each fetched rating; every cell is then
    // overwritten.
    tmDetails.setRowCount(produktBewertung.getRowCount());
    for (int iRow=0; iRow < produktBewertung.getRowCount(); iRow++) {
      for (int iCol=0; iCol < produktBewertung.getDispColCount(); iCol++) {
        tmDetails.setValueAt(produktBewertung.getDispString(iRow, iCol), iRow, iCol);
      }
    }
    // fit each column to its widest rendered cell
    TableColumnModel columnModel = tblDetails.getColumnModel();
    // Each cell is measured with its own renderer, so the preferred width is the pixel width of
    // the widest rendered value in that column.
    for (int iCol=0; iCol < tblDetails.getColumnCount(); iCol++) {
      int max=0;
      for (int iRow=0; iRow < tblDetails.getRowCount(); iRow++) {
        TableCellRenderer rend = tblDetails.getCellRenderer(iRow, iCol);
        Object value = tblDetails.getValueAt(iRow, iCol);
        Component comp = rend.getTableCellRendererComponent(tblDetails,value, false, false, iRow, iCol);
        max=Math.max(comp.getPreferredSize().width,max);
      }
      TableColumn column=columnModel.getColumn(iCol);
      column.setPreferredWidth(max);
    }
    txtBeschreibung.setText(topProdukte[iProdukt].getAsString("beschreibung"));
  }

  public void holeProdukte(Vector<Integer> einsbedingungIds) throws YException {
    Object objEinsbedingungIds[]=einsbedingungIds.toArray();
    int n=einsbedingungIds.size();

    // The rating is the summed rating divided by the number of chosen conditions; the ".0" suffix
    // makes the SQL division decimal, so three conditions rated 4, 5 and 3 give 12/3.0 = 4.0.
    ausfuehrungen.setSqlSelect("SELECT b.ausfuehrung_id, SUM(b.bewertung)/" + einsbedingungIds.size() + ".0 AS bewertung, a.bezeichnung"
            + " FROM bewertungen b"
            + " JOIN ausfuehrungen a ON (a.ausfuehrung_id=b.ausfuehrung_id)");
    ausfuehrungen.setFilterValues("einsbedingung_id", objEinsbedingungIds);
    // The fetch rebuilds the ranking model, and the flag keeps the model listener from reacting;
    // finally resets the flag even when fetch throws.
    tblTopProdukteChanging=true;
    try {
      ausfuehrungen.fetch();
    } finally {
      tblTopProdukteChanging=false;
    }
    // Capped at the five slots, so a ranking with more rows loads only its first five products.
    n=Math.min(topProdukte.length, ausfuehrungen.getRowCount());
    for (int i=0; i < n; i++)
      topProdukte[i].fetch(ausfuehrungen.getAsInt(i, "ausfuehrung_id"));
    // Must be set before the selection below, because the selection calls zeigeProdukt, which
    // fetches with this filter.
    produktBewertung.setFilterValues("einsbedingung_id", objEinsbedingungIds);
    // Selecting row 0 shows the first product; when nothing was found the details stay as they
    // were.
    if (n > 0)
      tblTopProdukte.getSelectionModel().setSelectionInterval(0, 0);
  }

  /**
   * Returns the record of the first row whose flag in column 2 is true, or null when no row is
   * flagged; rows whose flag is null are skipped.
   */
  public YROAusfuehrung getBestellung() throws YException {
    for (int iRow=0; iRow < ausfuehrungen.getRowCount(); iRow++) {
      Object vormerkung=tmTopProdukte.getValueAt(iRow, 2);
      if (vormerkung != null)
        if ((Boolean)vormerkung)
          return(topProdukte[iRow]);
    }
    return(null);
  }

  public boolean isNachbestellung() {
    return(rbNachbestellen.isSelected());
  }

  /**
   * Slot 0, the product loaded from the first ranking row.
   */
  public YROAusfuehrung getTopProdukt() {
    return(topProdukte[0]);
  }
  
  private void tblTopProdukteRowSelected(ListSelectionEvent e) {
    try {
      // Intermediate events during a drag are skipped, so the product is fetched and shown once,
      // for the final selection.
      if (e.getValueIsAdjusting())
        return;
      int iRow=tblTopProdukte.getSelectedRow();
      // getSelectedRow gives -1 when the selection was cleared, in which case nothing is shown.
      if (iRow >= 0)
        zeigeProdukt(iRow);
    } catch (YException ex) {
      // Fetch errors are reported in a dialog, because a listener cannot pass the checked
      // exception on.
      JOptionPane.showMessageDialog(this, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    bgBestellen = new javax.swing.ButtonGroup();
    jScrollPane1 = new javax.swing.JScrollPane();
    jPanel1 = new javax.swing.JPanel();
    panLinks = new javax.swing.JPanel();
    panTopProdukte = new javax.swing.JPanel();
    panBestellen = new javax.swing.JPanel();
    rbVorbestellen = new javax.swing.JRadioButton();
    rbNachbestellen = new javax.swing.JRadioButton();
    panBild = new javax.swing.JPanel();
    lblBild = new javax.swing.JLabel();
    panDetails = new javax.swing.JPanel();
    panSpacer = new javax.swing.JPanel();
    panRechts = new javax.swing.JPanel();
    panBeschreibung = new javax.swing.JPanel();
    scrlBeschreibung = new javax.swing.JScrollPane();
    txtBeschreibung = new javax.swing.JTextArea();

    setLayout(new java.awt.GridBagLayout());

    jPanel1.setLayout(new java.awt.GridBagLayout());

    panLinks.setLayout(new java.awt.GridBagLayout());

    panTopProdukte.setBorder(javax.swing.BorderFactory.createTitledBorder("Produkt zum Bestellen vormerken:"));
    panTopProdukte.setLayout(new java.awt.BorderLayout());

    // Both radio buttons share bgBestellen, so exactly one is selected; Vorbestellen starts
    // selected and isNachbestellung reads the other one.
    bgBestellen.add(rbVorbestellen);
    rbVorbestellen.setSelected(true);
    rbVorbestellen.setText("Vorbestellen");
    panBestellen.add(rbVorbestellen);

    bgBestellen.add(rbNachbestellen);
    rbNachbestellen.setText("Nachbestellen");
    panBestellen.add(rbNachbestellen);

    panTopProdukte.add(panBestellen, java.awt.BorderLayout.SOUTH);

    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
    panLinks.add(panTopProdukte, gridBagConstraints);

    panBild.setBorder(javax.swing.BorderFactory.createTitledBorder("Abbildung"));
    // The constructor adds imageViewer to panBild next to this label after initComponents has run.
    panBild.add(lblBild);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    panLinks.add(panBild, gridBagConstraints);

    panDetails.setBorder(javax.swing.BorderFactory.createTitledBorder("Detailergebnisse"));
    panDetails.setLayout(new java.awt.BorderLayout());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    panLinks.add(panDetails, gridBagConstraints);

    // The weighted spacer takes the left column's extra height, so the ranking, picture and
    // details panels stay at the top.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    panLinks.add(panSpacer, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel1.add(panLinks, gridBagConstraints);

    panRechts.setLayout(new java.awt.GridBagLayout());

    panBeschreibung.setBorder(javax.swing.BorderFactory.createTitledBorder("Beschreibung"));
    panBeschreibung.setLayout(new java.awt.BorderLayout());

    txtBeschreibung.setColumns(20);
    txtBeschreibung.setEditable(false);
    txtBeschreibung.setLineWrap(true);
    txtBeschreibung.setRows(5);
    txtBeschreibung.setWrapStyleWord(true);
    scrlBeschreibung.setViewportView(txtBeschreibung);

    panBeschreibung.add(scrlBeschreibung, java.awt.BorderLayout.CENTER);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
    panRechts.add(panBeschreibung, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel1.add(panRechts, gridBagConstraints);

    // All content sits inside one scroll pane, so a tall image or a long details table can be
    // scrolled instead of being clipped.
    jScrollPane1.setViewportView(jPanel1);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(jScrollPane1, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup bgBestellen;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JLabel lblBild;
  private javax.swing.JPanel panBeschreibung;
  private javax.swing.JPanel panBestellen;
  private javax.swing.JPanel panBild;
  private javax.swing.JPanel panDetails;
  private javax.swing.JPanel panLinks;
  private javax.swing.JPanel panRechts;
  private javax.swing.JPanel panSpacer;
  private javax.swing.JPanel panTopProdukte;
  private javax.swing.JRadioButton rbNachbestellen;
  private javax.swing.JRadioButton rbVorbestellen;
  private javax.swing.JScrollPane scrlBeschreibung;
  private javax.swing.JTextArea txtBeschreibung;
  // End of variables declaration//GEN-END:variables
}
