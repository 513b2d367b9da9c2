/*
 * Shows the best-rated product variants of one product type for a set of conditions, together with
 * a picture, a detail rating table and a description for the selected product. holeProdukte must
 * run first: it loads the averaged ratings into the top table, fetches up to five top products
 * into fixed slots and selects row 0. Selecting a row calls zeigeProdukt, which fills the picture,
 * detail and description areas for that slot. The slot arrays roTopProdukte, evProduktBewertungen,
 * editorPanes and beschreibungAngezeigt share one index, which is also the row index of the top
 * table.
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

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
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

public class PanErgebnis extends JPanel
{

   /** Maximale Anzahl an Top-Produkten */
   private static final int maxTopProdukte = 5;

   /** Produktart, die hier angezeigt wird */
   private int prodartId;

   /** Obtavik-Session (Datenzugriff) */
   private YObtavikSession session;

   /** View, aus der die 5 Produkte mit der höchsten Bewertung angezeigt werden */
   public YEVAusfuehrungen evAusfuehrungen;

   /** maximal die 5 Top-Produkte */
   public YROAusfuehrung[] roTopProdukte;

   /** 5 Produktbewertungen der Top-Produkte */
   public YEVProduktbewertung[] evProduktBewertungen;

   /** 5 EditorPanes für das Anzeigen der HTML-Produktbeschreibung */
   private JEditorPane[] editorPanes;

   /** in welchem dieser Scrollpanes wurde bereits eine Beschreibung angezeigt? */
   private boolean[] beschreibungAngezeigt;

   /**
    * Model the table manager creates over evAusfuehrungen, so table rows follow the fetched rows
    * in order.
    */
   private YTableModel tmTopProdukte;
   private JNimbusTable tblTopProdukte;
   private JNimbusTable tblDetails;
   private ImageViewer imageViewer;
   /**
    * Display width of the picture; every image is scaled to this width and its height is scaled by
    * the same factor.
    */
   private static final int IMAGE_WIDTH = 300;



   // ImageViewer ===============================================================

   private class ImageViewer extends JPanel
   {
      Image image;
      /** Ist das Bild vollständig geladen? */
      boolean bildGeladen;
      /** aktuelle Größe des Bildes */
      int w, h;

      /**
       * Starts loading the named image and registers this panel as observer; the width and height
       * requests return the size if already known, otherwise loading goes on and imageUpdate later
       * reports it.
       */
      public void setImage(String bildName) throws YException
      {
         image = session.createImage(bildName);
         w = h = 0;
         // Reset so that a new picture is not drawn until its ALLBITS callback has set the scaled
         // height.
         bildGeladen = false;

         w = image.getWidth(this);
         h = image.getHeight(this);

         repaint();
      }

      @Override
      public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
      {
         // Callbacks for an image that has since been replaced are ignored.
         if (img != image) return false;
         if ((infoflags & ImageObserver.WIDTH) != 0) w = width;
         if ((infoflags & ImageObserver.HEIGHT) != 0) h = height;
         if ((infoflags & ImageObserver.ALLBITS) != 0)
         {
            if (!bildGeladen)
            {
               Dimension preferredSize = getPreferredSize();

               // Scale height by the same factor that brings the width to IMAGE_WIDTH; e.g. a
               // 600x400 image gives f = 0.5 and h = 201.
               float f = (float)(IMAGE_WIDTH) / (float)(w);
               h = (int)(h * f) + 1;

               // Revalidate only when the height changes, so the surrounding layout is recomputed
               // just when the picture needs more or less room.
               if (h != preferredSize.height)
               {
                  preferredSize.height = h;
                  setPreferredSize(preferredSize);
                  revalidate();
               }
               // Guards against scaling h a second time on a later ALLBITS callback for the same
               // image.
               bildGeladen = true;
            }
            repaint();
            // Returning false tells AWT the image is complete and no further updates are needed;
            // true keeps the callbacks coming.
            return false;
         }
         return true;
      }

      @Override
      public void paint(Graphics g)
      {
         // Nothing is drawn while no image is set or the scaled height is not yet known.
         if (image == null  ||  !bildGeladen)
            return;

         g.drawImage(image, 0, 0, IMAGE_WIDTH, h, this);
      }
   }


   // Konstruktor ==============================================================

   public PanErgebnis(YObtavikSession session, int prodartId) throws YException
   {
      // Must run first, because the panels that the following lines add components to are created
      // there.
      initComponents();

      this.session = session;
      this.prodartId = prodartId;

      imageViewer = new ImageViewer();
      // The start height of 100 is replaced by the scaled picture height once the first image has
      // loaded.
      imageViewer.setPreferredSize(new Dimension(IMAGE_WIDTH, 100));
      panBild.add(imageViewer);


      // 5 Top-Produkte ermitteln
      evAusfuehrungen = new YEVAusfuehrungen(session);
      evAusfuehrungen.setDispFields(new String[] {"bewertung", "bezeichnung", "verkauft"});
      tblTopProdukte = new JNimbusTable();
      tmTopProdukte = YJTableManager.createTableManager(tblTopProdukte, evAusfuehrungen).getTableModel();
      // Every selection change in the top table is routed to tblTopProdukteRowSelected, which
      // displays that product.
      tblTopProdukte.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         @Override
         public void valueChanged(ListSelectionEvent e)
         {
            tblTopProdukteRowSelected(e);
         }
      });
      panTopProdukte.add(tblTopProdukte, BorderLayout.CENTER);

      // Detailtabelle: Editierbarkeit deaktivieren
      tblDetails = new JNimbusTable();
      // Three String columns, matching the display columns of the product rating; cells cannot be
      // edited.
      tblDetails.setModel(new DefaultTableModel(0, 3)
      {
         @Override public Class getColumnClass(int columnIndex)
            { return String.class; }

         @Override public boolean isCellEditable(int rowIndex, int columnIndex)
            { return false; }
      });
      tblDetails.setColumnAlignRight(2);
      panDetails.add(tblDetails, BorderLayout.PAGE_START);


      // Objekte für die Top-Produkte anlegen
      roTopProdukte = new YROAusfuehrung[maxTopProdukte];
      evProduktBewertungen = new YEVProduktbewertung[maxTopProdukte];
      beschreibungAngezeigt = new boolean[maxTopProdukte];
      // All five slots get objects up front, so later code can fetch into them and getTopProdukt
      // never returns null.
      for (int i=0; i<maxTopProdukte; i++)
      {
         roTopProdukte[i] = new YROAusfuehrung(session);
         evProduktBewertungen[i] = new YEVProduktbewertung(session);
         beschreibungAngezeigt[i] = false;
      }


      // HTML-Scrollpanes zusammenfassen
      editorPanes = new JEditorPane[maxTopProdukte];
      // Index i holds the pane that is shown as card "cardHtml" + (i+1), so each product keeps its
      // own rendered HTML.
      editorPanes[0] = edpanHtml1;
      editorPanes[1] = edpanHtml2;
      editorPanes[2] = edpanHtml3;
      editorPanes[3] = edpanHtml4;
      editorPanes[4] = edpanHtml5;


      // Stylesheet übernehmen
      String[] style = session.getStyle();
      if (style != null)
      {
         for (int iPan=0; iPan<maxTopProdukte; iPan++)
         {
            // The cast holds because initComponents sets every pane's content type to text/html.
            StyleSheet styleSheet = ((HTMLEditorKit)editorPanes[iPan].getEditorKit()).getStyleSheet();

            // Hintergrund weiß
            styleSheet.addRule("body {background-color: white}");

            // The session's CSS rules are added after the white background rule, to every pane.
            for (int iRule=0; iRule<style.length; iRule++)
               styleSheet.addRule(style[iRule]);
         }
      }
   }


   // interne Methoden =========================================================

   private void zeigeProdukt(int iProdukt) throws YException
   {
      // Produktbewertung anzeigen
      YEVProduktbewertung produktBewertung = evProduktBewertungen[iProdukt];


      // zugehöriges Bild zum aktuellen Produkt anzeigen
      imageViewer.setImage(roTopProdukte[iProdukt].getAsString("bildname"));


      // The filter on condition ids and variant id was set in holeProdukte; fetching here loads
      // the rating rows for this product only.
      produktBewertung.fetch();

      DefaultTableModel tmDetails = (DefaultTableModel)tblDetails.getModel();
      // Resizing the row count first gives each rating row its table row before the cells are
      // written.
      tmDetails.setRowCount(produktBewertung.getRowCount());
      for (int iRow=0; iRow<produktBewertung.getRowCount(); iRow++)
      {
         for (int iCol=0; iCol<produktBewertung.getDispColCount(); iCol++)
            tmDetails.setValueAt(produktBewertung.getDispString(iRow, iCol), iRow, iCol);
      }


      // Spaltenbreiten optimieren
      TableColumnModel columnModel = tblDetails.getColumnModel();
      // Sets each column's preferred width to the widest rendered cell in it; a column with no
      // rows gets width 0.
      for (int iCol=0; iCol<tblDetails.getColumnCount(); iCol++)
      {
         // Spaltenbreite berechnen (= größtes Item der Spalte)
         int max = 0;
         for(int iRow=0; iRow<tblDetails.getRowCount(); iRow++)
         {
            TableCellRenderer rend = tblDetails.getCellRenderer(iRow, iCol);
            Object value = tblDetails.getValueAt(iRow, iCol);
            // Asks the column's renderer for its component so the width reflects the actual font
            // and formatting.
            Component comp = rend.getTableCellRendererComponent(tblDetails , value, false, false, iRow, iCol);
            max = Math.max(comp.getPreferredSize().width,max);
         }
         TableColumn column = columnModel.getColumn(iCol);
         column.setPreferredWidth(max);
      }


      // Produktbeschreibung
      String beschreibung = roTopProdukte[iProdukt].getAsString("beschreibung");
      // Only the exact prefixes "<HTML>" and "<html>" select the HTML card; any other text,
      // including mixed case, goes to the plain text area.
      if (beschreibung.startsWith("<HTML>")  || beschreibung.startsWith("<html>"))
      {
          // Bildverweise in der Beschreibung suchen und neu setzen
        if (beschreibungAngezeigt[iProdukt] == false)
          {
            StringBuffer htmlBeschreibung = new StringBuffer(beschreibung.length() + 100);
            StringReader stringReader = new StringReader(beschreibung);
            LineNumberReader lineReader = new LineNumberReader(stringReader);
            // Captures the part after the image host inside a quoted reference, so the reference
            // can be rebuilt from the prefix plus that part.
            Pattern pattern =
                    Pattern.compile("\"http://bilder.example/([^\"]*)\"");
            String imgsorce = "http://bilder.example/";
            String line;
            try
            {
                // Lines are appended without their line breaks; only the first match on each line
                // is rewritten.
                while ((line = lineReader.readLine()) != null)
                {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find())
                    {
                        line = matcher.replaceFirst("\"" + imgsorce + matcher.group(1) + "\"");
                    }
                    htmlBeschreibung.append(line);
                }
            } catch (IOException ex) { }
            // Whatever was collected before any read error is still set as the pane's text.
            editorPanes[iProdukt].setText(htmlBeschreibung.toString());
          }
            ((CardLayout) panBeschreibung.getLayout()).show(panBeschreibung, "cardHtml" + (iProdukt+1));

      }
      else
      {
         // Plain text is written to the one shared text area on every selection, since there is
         // only a single plain card.
         txtPlain.setText(beschreibung);
         ((CardLayout)panBeschreibung.getLayout()).show(panBeschreibung, "cardPlain");
      }

      // HTML-Beschreibung nur ein mal setzen
      beschreibungAngezeigt[iProdukt] = true;
   }


   // public methods =========================================================

   public void holeProdukte(Vector<Integer> einsbedingungIds) throws YException
   {
      Object[] objEinsbedingungIds = einsbedingungIds.toArray();
      int n = einsbedingungIds.size();

      // Durchschnittsbewertung bilden (+.0, damit keine Ganzzahldivision entsteht)
      evAusfuehrungen.setSQLSelect("SELECT b.ausfuehrung_id, SUM(b.bewertung)/" + einsbedingungIds.size() + ".0 AS bewertung, a.bezeichnung" +
                                   " FROM bewertungen b" +
                                   " JOIN ausfuehrungen a ON (a.ausfuehrung_id=b.ausfuehrung_id)" +
                                   " JOIN produkte p ON (p.produkt_id=a.produkt_id AND p.prodart_id=" + prodartId + ")");

      // The select text and this filter are both used by the following fetch, so they must be set
      // before it.
      evAusfuehrungen.setFilterValues("einsbedingung_id", objEinsbedingungIds);

      evAusfuehrungen.fetch();

      // die 5 (oder weniger) Top-Produkte öffnen
      n = Math.min(roTopProdukte.length, evAusfuehrungen.getRowCount());
      for (int i=0; i<n; i++)
      {
         // Slot i receives the variant of row i, which keeps slot index and table row index in
         // step.
         roTopProdukte[i].fetch(evAusfuehrungen.getAsInt(i, "ausfuehrung_id"));

         // Filter der Produktbewertung setzen, Beschreibung neu anzeigen lassen
         evProduktBewertungen[i].setFilterValues("einsbedingung_id", objEinsbedingungIds);
         evProduktBewertungen[i].setFilterValue("ausfuehrung_id", evAusfuehrungen.getAsString(i, "ausfuehrung_id"));
         // Forces the new product's description to be reparsed into its HTML pane on the next
         // display.
         beschreibungAngezeigt[i] = false;
      }

      // Selecting the first row lets the selection listener display the best-rated product right
      // away.
      if (n > 0) tblTopProdukte.getSelectionModel().setSelectionInterval(0, 0);
   }


   /**
    * Appends to the caller's two parallel lists, one entry each for the product and its sold flag.
    * Example: sold flags false, true, false give row 0 with false and row 1 with true.
    */
   public void getVerkauft(Vector<YROAusfuehrung> produkte, Vector<Boolean> verkauft) throws YException
   {
      // zu den Top-Produkten merken, ob sie verkauft wurden oder nicht
      for (int iRow=0; iRow<evAusfuehrungen.getRowCount(); iRow++)
      {
         boolean v = evAusfuehrungen.getAsBool(iRow, "verkauft");

         // das bestbewertete Produkt wird immer übernommen, die übrigen nur, wenn sie verkauft wurden
         if (iRow==0  ||  v)
         {
            produkte.add(roTopProdukte[iRow]);
            verkauft.add(v);
         }
      }
   }


   /**
    * Slot 0 holds the best-rated product of the last holeProdukte call.
    */
   public YROAusfuehrung getTopProdukt()
   {
      return roTopProdukte[0];
   }


   // Eventhandling ============================================================

   private void tblTopProdukteRowSelected(ListSelectionEvent e)
   {
      try
      {
         // Skips intermediate events while a selection is still changing, so each product is
         // loaded only once per selection.
         if (e.getValueIsAdjusting())  return;

         int iRow = tblTopProdukte.getSelectedRow();
         if (iRow >= 0)
            zeigeProdukt(iRow);
      }
      catch (YException ex)
      {
         // Errors from loading are shown to the user instead of escaping the event thread.
         JOptionPane.showMessageDialog(this, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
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

        // Left column: a scrolling panel stacking the top table, picture, details and a stretching
        // spacer in grid rows 0 to 3.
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

        // Right column: a card panel with one plain text card and one HTML card per top product,
        // switched by name in zeigeProdukt.
        panBeschreibung.setBorder(javax.swing.BorderFactory.createTitledBorder("Beschreibung"));
        panBeschreibung.setLayout(new java.awt.CardLayout());

        txtPlain.setColumns(20);
        txtPlain.setEditable(false);
        txtPlain.setLineWrap(true);
        txtPlain.setRows(5);
        txtPlain.setWrapStyleWord(true);
        scrlPlain.setViewportView(txtPlain);

        panBeschreibung.add(scrlPlain, "cardPlain");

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

        // Both columns get weight 1.0, so extra space is shared between the product panel and the
        // description.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panBeschreibung, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
    private javax.swing.ButtonGroup bgBestellen;
    private javax.swing.JEditorPane edpanHtml1;
    private javax.swing.JEditorPane edpanHtml2;
    private javax.swing.JEditorPane edpanHtml3;
    private javax.swing.JEditorPane edpanHtml4;
    private javax.swing.JEditorPane edpanHtml5;
    private javax.swing.JLabel lblBild;
    private javax.swing.JPanel panBeschreibung;
    private javax.swing.JPanel panBestellen;
    private javax.swing.JPanel panBild;
    private javax.swing.JPanel panDetails;
    private javax.swing.JPanel panProdukte;
    private javax.swing.JPanel panSpacer;
    private javax.swing.JPanel panTopProdukte;
    private javax.swing.JScrollPane scrlHtml1;
    private javax.swing.JScrollPane scrlHtml2;
    private javax.swing.JScrollPane scrlHtml3;
    private javax.swing.JScrollPane scrlHtml4;
    private javax.swing.JScrollPane scrlHtml5;
    private javax.swing.JScrollPane scrlPlain;
    private javax.swing.JScrollPane scrlProdukte;
    private javax.swing.JTextArea txtPlain;
    // Ende Variablendeklaration//GEN-END:variables

}
