/*
 * Shows the best-rated product variants for one product type and the details of the one selected.
 * holeProdukte queries averaged ratings into the ausfuehrungen list, loads up to five top entries
 * with their rating records, then selects the first table row. The selection listener calls
 * zeigeProdukt, which loads the picture, fills the detail table and shows the description. The
 * arrays topProdukte, produktBewertungen, beschreibungAngezeigt and editorPanes are all indexed by
 * the same table row, so row i always uses pane i and card cardHtml(i+1). getVerkauft and
 * getTopProdukt read the results afterwards.
 */
package obtavik.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVAusfuehrungen;
import obtavik.dbobjects.YEVProduktbewertung;
import obtavik.dbobjects.YROAusfuehrung;

import projektY.base.YException;
import projektY.swing.YJTableManager;
import projektY.swing.YTableModel;

public class PanErgebnis extends JPanel {
  /**
   * Caps how many rows get their own record, rating list and HTML pane; the five edpanHtml fields
   * and the five HTML cards built in initComponents must match this count.
   */
  private static final int maxTopProdukte = 5;
  private int prodartId;

  private YObtavikSession session;
  private YEVAusfuehrungen ausfuehrungen;
  private YROAusfuehrung[] topProdukte;
  private YEVProduktbewertung[] produktBewertungen;
  private JEditorPane[] editorPanes;
  private boolean[] beschreibungAngezeigt;
  private YTableModel tmTopProdukte;
  private JNimbusTable tblTopProdukte;
  private JNimbusTable tblDetails;
  private ImageViewer imageViewer;
  /**
   * Pixel width every picture is scaled to; ImageViewer derives the height from it.
   */
  private final static int IMAGE_WIDTH = 300;
  private ButtonGroup bgBestellen;
  private JEditorPane edpanHtml1;
  private JEditorPane edpanHtml2;
  private JEditorPane edpanHtml3;
  private JEditorPane edpanHtml4;
  private JEditorPane edpanHtml5;
  private JLabel lblBild;
  private JPanel panBeschreibung;
  private JPanel panBestellen;
  private JPanel panBild;
  private JPanel panDetails;
  private JPanel panProdukte;
  private JPanel panSpacer;
  private JPanel panTopProdukte;
  private JScrollPane scrlHtml1;
  private JScrollPane scrlHtml2;
  private JScrollPane scrlHtml3;
  private JScrollPane scrlHtml4;
  private JScrollPane scrlHtml5;
  private JScrollPane scrlPlain;
  private JScrollPane scrlProdukte;
  private JTextArea txtPlain;

  //-----------------------------------------------------------------------------

  private class ImageViewer extends JPanel {
    /**
     * Picture currently shown. bildGeladen turns true once all of its pixels have arrived; w and h
     * hold the size reported so far, and h is later replaced by the scaled height.
     */
    Image image;
    boolean bildGeladen;
    int w,h;

    public void setImage(String bildName) throws YException {
      image = session.createImage(bildName);
      w = 0;
      h = 0;
      // Cleared so paint draws nothing until imageUpdate reports the new picture complete.
      bildGeladen = false;
      // With this panel as observer, getWidth and getHeight return -1 while the size is still
      // unknown; imageUpdate fills in the real values later.
      w = image.getWidth(this);
      h = image.getHeight(this);
      repaint();
    }

    /**
     * AWT calls this as image data arrives. Returning true asks for more updates; returning false
     * ends them once ALLBITS reports the picture complete.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      // Callbacks for an image that has since been replaced are ignored.
      if (img != image)
        return false;
      // Width and height are kept as soon as the loader reports them, because both are needed for
      // the scaling below.
      if ((infoflags & ImageObserver.WIDTH) != 0)
        w = width;
      if ((infoflags & ImageObserver.HEIGHT) != 0)
        h = height;
      if ((infoflags & ImageObserver.ALLBITS) != 0) {
        if (!bildGeladen) {
          Dimension preferredSize = getPreferredSize();
          // Scale factor that fits the picture to IMAGE_WIDTH. For example, a 600x400 picture
          // gives f = 0.5 and h = 201; the +1 covers what the int cast cuts off.
          float f = (float)IMAGE_WIDTH / (float)w;

          h = (int)(f * h) + 1;
          // The preferred height is changed and the layout redone only when the height differs, so
          // this happens at most once per picture.
          if (h != preferredSize.height) {
            preferredSize.height = h;
            setPreferredSize(preferredSize);
            revalidate();
          }

          // Marks the scaling as done, so a later ALLBITS callback for the same picture does not
          // scale h a second time.
          bildGeladen = true;
        }
        repaint();
        return false;
      }
      return true;
    }

    /**
     * Draws nothing until the picture is complete, then stretches it to IMAGE_WIDTH by the scaled
     * height h.
     */
    public void paint(Graphics g) {
      if (image != null && bildGeladen)
        g.drawImage(image, 0, 0, IMAGE_WIDTH, h, this);
    }
  };

  //-----------------------------------------------------------------------------

  public PanErgebnis(YObtavikSession session, int prodartId) throws YException {
    // Must run first, because panBild, panTopProdukte, panDetails and the edpanHtml panes are
    // created there and used below.
    initComponents();
    this.session = session;
    this.prodartId = prodartId;
    imageViewer = new ImageViewer();
    // The height of 100 holds only until imageUpdate sets the height of the first picture.
    imageViewer.setPreferredSize(new Dimension(IMAGE_WIDTH, 100));
    panBild.add(imageViewer);
    ausfuehrungen = new YEVAusfuehrungen(session);
    // Columns shown in the top-products table, in this order.
    ausfuehrungen.setDispFields(new String[] { "bewertung","bezeichnung","verkauft" });

    tblTopProdukte = new JNimbusTable();
    tmTopProdukte = YJTableManager.createTableManager(tblTopProdukte, ausfuehrungen).getTableModel();
    // The selected row index is used directly as the slot index into topProdukte and the arrays
    // that go with it.
    tblTopProdukte.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        tblTopProdukteRowSelected(e);
      }
    });
    panTopProdukte.add(tblTopProdukte, BorderLayout.CENTER);

    tblDetails = new JNimbusTable();
    // Three read-only String columns; zeigeProdukt fills them from the rating records, and column
    // 2 is right-aligned.
    tblDetails.setModel(new DefaultTableModel(0, 3) {
      public Class getColumnClass(int columnIndex) {
        return String.class;
      }
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }
    });
    tblDetails.setColumnAlignRight(2);
    panDetails.add(tblDetails, BorderLayout.PAGE_START);
    // One reusable record per slot, created once here and refetched by holeProdukte, so these
    // arrays never hold null.
    topProdukte = new YROAusfuehrung[maxTopProdukte];
    produktBewertungen = new YEVProduktbewertung[maxTopProdukte];
    beschreibungAngezeigt = new boolean[maxTopProdukte];

    for (int i=0; i<maxTopProdukte; i++) {
      topProdukte[i] = new YROAusfuehrung(session);
      produktBewertungen[i] = new YEVProduktbewertung(session);
      beschreibungAngezeigt[i] = false;
    }

    // Index i must match card cardHtml(i+1) in initComponents.
    editorPanes = new JEditorPane[maxTopProdukte];
    editorPanes[0] = edpanHtml1;
    editorPanes[1] = edpanHtml2;
    editorPanes[2] = edpanHtml3;
    editorPanes[3] = edpanHtml4;
    editorPanes[4] = edpanHtml5;

    // alle Seiten mit indiv. Style-Rules füllen

    String[] style = session.getStyle();

    // With no session style the panes keep their default style sheet. Otherwise each pane first
    // gets a white body background, then every session rule in array order.
    if (style != null) {
      for (int iPan=0; iPan<maxTopProdukte; iPan++) {
        StyleSheet styleSheet = ((HTMLEditorKit)editorPanes[iPan].getEditorKit()).getStyleSheet();

        styleSheet.addRule("body {background-color: white}");
        for (int iRule=0; iRule<style.length; iRule++)
          styleSheet.addRule(style[iRule]);
      }
    }
  }

  //-----------------------------------------------------------------------------

  private void zeigeProdukt(int iProdukt) throws YException {
    // Shows slot iProdukt: its picture, its rating rows fetched with the filters set by
    // holeProdukte, and its description.
    YEVProduktbewertung produktBewertung = produktBewertungen[iProdukt];

    imageViewer.setImage(topProdukte[iProdukt].getAsString("bildname"));
    // Fetched again on every display, using the einsbedingung and ausfuehrung filters set in
    // holeProdukte.
    produktBewertung.fetch();

    DefaultTableModel tmDetails = (DefaultTableModel)tblDetails.getModel();

    // Setting the row count to the fetched count also drops rows left over from the previous
    // product.
    tmDetails.setRowCount(produktBewertung.getRowCount());
    int iRow, iCol;

    for (iRow=0; iRow < produktBewertung.getRowCount(); iRow++)
      for (iCol=0; iCol < produktBewertung.getDispColCount(); iCol++)
        tmDetails.setValueAt(produktBewertung.getDispString(iRow, iCol), iRow, iCol);

    TableColumnModel columnModel = tblDetails.getColumnModel();

    // Columns auf die maximale Breite setzen:

    for (iCol=0; iCol < tblDetails.getColumnCount(); iCol++) {
      // The preferred width of column iCol is the widest rendered cell in it; with no rows it
      // stays 0.
      int max = 0;

      for (iRow=0; iRow < tblDetails.getRowCount(); iRow++) {
        TableCellRenderer rend = tblDetails.getCellRenderer(iRow, iCol);
        Object value = tblDetails.getValueAt(iRow, iCol);
        // The cell is rendered unselected and unfocused, because only its preferred size is needed
        // here.
        Component comp = rend.getTableCellRendererComponent(tblDetails, value, false, false, iRow, iCol);

        max = Math.max( comp.getPreferredSize().width, max );
      }
      TableColumn column = columnModel.getColumn(iCol);
      column.setPreferredWidth(max);
    }

    // Beschreibung (als lang/plain oder HTML)

    String beschreibung = topProdukte[iProdukt].getAsString("beschreibung");

    // Only a description that starts with an all-upper-case or all-lower-case html tag goes to an
    // HTML pane; anything else, including mixed case, is shown as plain text.
    if (beschreibung.startsWith("<HTML>") || beschreibung.startsWith("<html>")) {

      // Bildverweise in der HTML-Beschreibung umschreiben
      if (!beschreibungAngezeigt[iProdukt]) {
        // Built only the first time this slot is shown after holeProdukte, since each slot's pane
        // keeps its text; later selections of that slot just switch cards.
        StringBuffer htmlBeschreibung = new StringBuffer(beschreibung.length()+100);
        StringReader stringReader = new StringReader(beschreibung);
        LineNumberReader lineReader = new LineNumberReader(stringReader);
        // In each line, the first quoted image address with this prefix is replaced by the
        // imgsorce prefix plus the captured path. Lines are appended without line breaks.
        Pattern pattern = Pattern.compile("\"http://bilder.beispiel.example/([^\"]*)\"");
        String imgsorce = "http://bilder.beispiel.example/";

        try {
          String line;
          while ((line=lineReader.readLine()) != null) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.find())
              line = matcher.replaceFirst("\""+imgsorce+matcher.group(1)+"\"");
            htmlBeschreibung.append(line);
          }
        } catch (IOException e) {
          // shouldn't happen...
        }

        editorPanes[iProdukt].setText(htmlBeschreibung.toString());
      }
      ((CardLayout)panBeschreibung.getLayout()).show(panBeschreibung, "cardHtml" + (iProdukt+1));
    }
    else {

      // normale Produktbeschreibung

      txtPlain.setText(beschreibung);
      ((CardLayout)panBeschreibung.getLayout()).show(panBeschreibung, "cardPlain");
    }

    // Set in both branches, but only the HTML branch reads it.
    beschreibungAngezeigt[iProdukt] = true;
  }

  //-----------------------------------------------------------------------------

  public void holeProdukte(Vector<Integer> einsbedingungIds) throws YException {
    // The same id array serves as the filter for the list and for every slot's rating records.
    Object[] objEinsbedingungIds = einsbedingungIds.toArray();
    int n = einsbedingungIds.size();

    // bewertung is the sum of the ratings divided by the number of condition ids, and the .0 makes
    // the division fractional. For example, ratings 4, 5 and 3 for three ids give 4.0.
    ausfuehrungen.setSQLSelect(
      "SELECT b.ausfuehrung_id, SUM(b.bewertung)/"+einsbedingungIds.size()+".0 AS bewertung, a.bezeichnung"+
      " FROM bewertungen b"+
      " JOIN ausfuehrungen a ON (a.ausfuehrung_id=b.ausfuehrung_id)"+
      " JOIN produkte p ON (p.produkt_id=a.produkt_id AND p.prodart_id="+prodartId+")");
    ausfuehrungen.setFilterValues("einsbedingung_id", objEinsbedingungIds);
    ausfuehrungen.fetch();

    // At most maxTopProdukte slots are loaded. For example, 3 result rows load slots 0 to 2 and
    // leave slots 3 and 4 holding their earlier data.
    n = Math.min(topProdukte.length, ausfuehrungen.getRowCount());
    for (int i=0; i < n; i++) {
      topProdukte[i].fetch(ausfuehrungen.getAsInt(i, "ausfuehrung_id"));
      produktBewertungen[i].setFilterValues("einsbedingung_id", objEinsbedingungIds);
      produktBewertungen[i].setFilterValue("ausfuehrung_id", ausfuehrungen.getAsString(i, "ausfuehrung_id"));
      // Makes zeigeProdukt rebuild the HTML description for the new result.
      beschreibungAngezeigt[i] = false;
    }
    // Selects the best-rated row so the selection listener can show it; with no results the
    // selection is left as it was.
    if (n > 0)
      tblTopProdukte.getSelectionModel().setSelectionInterval(0,0);
  }

  //-----------------------------------------------------------------------------

  public void getVerkauft(Vector<YROAusfuehrung> produkte, Vector<Boolean> verkauft) throws YException {
    // Appends to the two parallel vectors row 0 and every row whose verkauft flag is set, together
    // with that flag. For example, row 0 unsold and row 2 sold give (slot 0, false) and (slot 2,
    // true).
    boolean v;

    for (int iRow=0; iRow < ausfuehrungen.getRowCount(); iRow++) {
      v = ausfuehrungen.getAsBool(iRow, "verkauft");
      if (iRow == 0 || v) {
        produkte.add(topProdukte[iRow]);
        verkauft.add(v);
      }
    }
  }

  //-----------------------------------------------------------------------------

  public YROAusfuehrung getTopProdukt() {
    // Slot 0 holds the best-rated entry after holeProdukte; before the first call it is the
    // unfetched record created in the constructor.
    return topProdukte[0];
  }

  //-----------------------------------------------------------------------------

private void tblTopProdukteRowSelected(ListSelectionEvent e) {
  try {
    // Events fired while the selection is still changing are skipped, so a product is shown once
    // per final selection.
    if (e.getValueIsAdjusting())
      return;

    int iRow = tblTopProdukte.getSelectedRow();

    // A value of -1 means nothing is selected.
    if (iRow >= 0)
      zeigeProdukt(iRow);
  }
  catch (YException ex) {
    // Loading errors are shown in a dialog rather than thrown out of the listener.
    JOptionPane.showMessageDialog(this, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
  }
}

  //-----------------------------------------------------------------------------

  private void initComponents() {//GEN-BEGIN:initComponents
    // Builds two columns. On the left is a scrollable stack of the top-products table, the picture
    // and the details; on the right is the description panel, whose CardLayout holds one
    // plain-text card and five HTML cards.
    java.awt.GridBagConstraints gridBagConstraints;

    bgBestellen = new javax.swing.ButtonGroup();
    scrlProdukte = new javax.swing.JScrollPane();
    panProdukte = new javax.swing.JPanel();
    panTopProdukte = new javax.swing.JPanel();
    panBestellen = new javax.swing.JPanel();
    panBild = new javax.swing.JPanel();
    lblBild = new javax.swing.JLabel();
    panDetails = new javax.swing.JPanel();
    panSpacer = new javax.swing.JPanel();
    panBeschreibung = new javax.swing.JPanel();
    scrlPlain = new javax.swing.JScrollPane();
    txtPlain = new javax.swing.JTextArea();
    scrlHtml1 = new javax.swing.JScrollPane();
    edpanHtml1 = new javax.swing.JEditorPane();
    scrlHtml2 = new javax.swing.JScrollPane();
    edpanHtml2 = new javax.swing.JEditorPane();
    scrlHtml3 = new javax.swing.JScrollPane();
    edpanHtml3 = new javax.swing.JEditorPane();
    scrlHtml4 = new javax.swing.JScrollPane();
    edpanHtml4 = new javax.swing.JEditorPane();
    scrlHtml5 = new javax.swing.JScrollPane();
    edpanHtml5 = new javax.swing.JEditorPane();

    setLayout(new java.awt.GridBagLayout());

    panProdukte.setLayout(new java.awt.GridBagLayout());

    panTopProdukte.setBorder(javax.swing.BorderFactory.createTitledBorder("Verkaufte oder bestellte Produkte bitte kennzeichnen:"));
    panTopProdukte.setLayout(new java.awt.BorderLayout());

    panTopProdukte.add(panBestellen, java.awt.BorderLayout.SOUTH);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
    panProdukte.add(panTopProdukte, gridBagConstraints);

    panBild.setBorder(javax.swing.BorderFactory.createTitledBorder("Abbildung"));
    panBild.add(lblBild);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    panProdukte.add(panBild, gridBagConstraints);

    panDetails.setBorder(javax.swing.BorderFactory.createTitledBorder("Detailergebnisse"));
    panDetails.setLayout(new java.awt.BorderLayout());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
    panProdukte.add(panDetails, gridBagConstraints);

    // The spacer takes all spare height, so the three panels above it stay at the top.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    panProdukte.add(panSpacer, gridBagConstraints);

    scrlProdukte.setViewportView(panProdukte);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(scrlProdukte, gridBagConstraints);

    panBeschreibung.setBorder(javax.swing.BorderFactory.createTitledBorder("Beschreibung"));
    // zeigeProdukt switches these cards by name: cardPlain, or cardHtml1 to cardHtml5.
    panBeschreibung.setLayout(new java.awt.CardLayout());

    txtPlain.setColumns(20);
    txtPlain.setEditable(false);
    txtPlain.setLineWrap(true);
    txtPlain.setRows(5);
    txtPlain.setWrapStyleWord(true);
    scrlPlain.setViewportView(txtPlain);

    panBeschreibung.add(scrlPlain, "cardPlain");

    // The text/html content type gives the pane an HTMLEditorKit, which the constructor casts to
    // when it adds style rules.
    edpanHtml1.setContentType("text/html");
    edpanHtml1.setEditable(false);
    scrlHtml1.setViewportView(edpanHtml1);

    panBeschreibung.add(scrlHtml1, "cardHtml1");

    edpanHtml2.setContentType("text/html");
    edpanHtml2.setEditable(false);
    scrlHtml2.setViewportView(edpanHtml2);

    panBeschreibung.add(scrlHtml2, "cardHtml2");

    edpanHtml3.setContentType("text/html");
    edpanHtml3.setEditable(false);
    scrlHtml3.setViewportView(edpanHtml3);

    panBeschreibung.add(scrlHtml3, "cardHtml3");

    edpanHtml4.setContentType("text/html");
    edpanHtml4.setEditable(false);
    scrlHtml4.setViewportView(edpanHtml4);

    panBeschreibung.add(scrlHtml4, "cardHtml4");

    edpanHtml5.setContentType("text/html");
    edpanHtml5.setEditable(false);
    scrlHtml5.setViewportView(edpanHtml5);

    panBeschreibung.add(scrlHtml5, "cardHtml5");

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(panBeschreibung, gridBagConstraints);

  }//GEN-END:initComponents
  //-----------------------------------------------------------------------------
}
