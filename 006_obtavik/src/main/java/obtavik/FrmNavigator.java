/*
 * Builds the main window, whose tabs depend on the session role. Role 2 gets tabs for orders,
 * master data, further sellers, evaluations and customers. Any other role gets customer data, a
 * Vermessung tab set, a Fahrstil tab, product-type checkboxes and one result tab per Produktart.
 * Panels call back into the window: einsatzbedingungGewaehlt updates the ProdartEinsbereiche
 * matrix, which decides which checkboxes and the search button are enabled. The measurement
 * methods map a value onto a range row and pass the resulting condition to the first
 * PanEinsatzbereich that takes it. The product search fills the result tabs, saving a request
 * collects the products marked as sold, and exitObtavik checks for unsaved changes, stores the
 * window state, disconnects and ends the process.
 */
package obtavik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import obtavik.dbobjects.YDLAnfrageProdukte;
import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLBilder;
import obtavik.dbobjects.YRLEinsatzbereiche;
import obtavik.dbobjects.YRLSuchproduktarten;
import obtavik.dbobjects.YROAnfrage;
import obtavik.dbobjects.YROAusfuehrung;
import obtavik.dbobjects.YROHaendler;
import obtavik.dbobjects.YROKunde;
import obtavik.dbobjects.YSRLEinsatzbedingungen;
import obtavik.dbobjects.YSRLEinsatzteilbereiche;
import obtavik.dbobjects.YSRLEinsbereichprodart;
import obtavik.forms.DlgEigenesPasswort;
import obtavik.forms.DlgInfo;
import obtavik.panels.PanAuswertungen;
import obtavik.panels.PanBestellungen;
import obtavik.panels.PanEinsatzbereich;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanFuss;
import obtavik.panels.PanGewicht;
import obtavik.panels.PanHand;
import obtavik.panels.PanKoerper;
import obtavik.panels.PanKunden;
import obtavik.panels.PanKundendaten;
import obtavik.panels.PanSitzknochen;
import obtavik.panels.PanStammdaten;
import obtavik.panels.PanVerkaeufer;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.database.YFieldValue;
import projektY.database.YRowObjectList;
import projektY.utils.YConfigFile;

/**
 * Frame that owns the session, the role-specific panels and the lookup lists they share, and
 * routes callbacks from those panels into search, save and exit logic.
 */
public class FrmNavigator extends JFrame {

   /**
    * Null when no configuration file was given; the constructor only reads MAXIMIZED when it is
    * set, and exitObtavik only writes MAXIMIZED back when it is set.
    */
   private YConfigFile configFile;
   private YObtavikSession session;
   /**
    * Fetched only in the role 2 branch and handed to the order, master-data and seller panels, so
    * those panels all work on the same dealer row.
    */
   private YROHaendler haendler;
   private YEVShophinweise shophinweise;
   /**
    * Created only outside the role 2 branch and passed to every measurement and Einsatzbereich
    * panel, so all of them read and write the same customer record; cmdNeuerKunde clears it in
    * place rather than replacing it.
    */
   private YROKunde kunde;
   private PanKundendaten panKundendaten;
   /**
    * Holds the Bodyscan panel, one tab per measurement panel, and the PanEinsatzbereich fed by
    * each measurement inserted directly after it.
    */
   private JTabbedPane panVermessung;
   private PanSitzknochen panSitzknochen;
   private PanHand panHand;
   private PanFuss panFuss;
   private PanKoerper panKoerper;
   private PanGewicht panGewicht;
   /**
    * Fahrstil tab: receives only those Einsatzbereich panels whose row has neither
    * messgroesse_teilbereich nor messgroesse_bedingung.
    */
   private JTabbedPane panProfiler;
   /**
    * One PanErgebnis tab per row of the suchproduktarten list, in row order; a tab is enabled only
    * when the last search included its Produktart.
    */
   private JTabbedPane panProdukte;
   private PanAuswertungen panAuswertungen;
   private PanBestellungen panBestellungen;
   private PanStammdaten panStammdaten;
   private PanVerkaeufer panVerkaeufer;
   private PanKunden panKunden;
   /**
    * Fetched for both roles; its row order fixes the column order of the ProdartEinsbereiche
    * matrix and the index order of panEinsatzbereich.
    */
   private YRLEinsatzbereiche rlEinsatzbereiche;
   /**
    * Index i belongs to row i of rlEinsatzbereiche, whichever tab set the panel ended up in.
    */
   private PanEinsatzbereich[] panEinsatzbereich;
   /**
    * Parallel to the rows of the suchproduktarten list and to panErgebnis; null when that list has
    * no rows.
    */
   private JCheckBox[] cbSuchproduktarten;
   private PanErgebnis[] panErgebnis;
   /**
    * Reused for every saved request; cmdAnfrageSpeichernActionPerformed clears it before filling
    * it.
    */
   private YROAnfrage anfrage;
   /**
    * Scratch vector that the product search empties and refills once per searched Produktart.
    */
   private Vector<Integer> einsbedingungIds;
   /**
    * After the constructor this holds the effective view: the constructor branches on rolle == 2
    * for the dealer view, exitObtavik on rolle == 3 for the seller view.
    */
   private int rolle;
   /**
    * Built only outside the role 2 branch, after rlEinsatzbereiche has been fetched, because its
    * constructor reads that list.
    */
   private ProdartEinsbereiche prodartEinsbereiche;

   /**
    * Its constructor reads the outer rlEinsatzbereiche and the session, so it can only be created
    * after the Einsatzbereich list is fetched; the matrix size is fixed at that moment.
    */
   private class ProdartEinsbereiche {
   // Klasse zum Erfassen der relevanten Kombinationen Produktart-Einsatzbereich
   // sowie der derzeitigen Belegung.

      private class PEWert {
         // Nutzlast für die Matrix, speichert im wesentlichen Flags
         // ob die Kombination in der DB vorgesehen ist und ob für
         // den Einsatzbereich (unabhängig von der Produktart) bereits
         // eine Auswahl getroffen wurde.

         public boolean relevant;
         /**
          * Only ever true where relevant is true, because setzeEinsatzbereich ANDs the requested
          * flag with relevant.
          */
         public boolean gesetzt;

         /**
          * Every cell starts unset, so a Produktart with at least one relevant Einsatzbereich is
          * not complete until the user has made selections.
          */
         public PEWert(boolean inRelevant) {
            relevant = inRelevant;
            gesetzt = false;
         }
      }

      /**
       * Same list object the session hands to the outer class; the constructor changes its active
       * row, which also moves the sub-list below.
       */
      private YRLSuchproduktarten rlSuchproduktarten;
      private YSRLEinsbereichprodart srlEinsbereichprodart;
      /**
       * Matrix dimensions taken once at construction; later changes to the underlying lists do not
       * resize peWerte.
       */
      int nProduktarten;
      int nEinsatzbereiche;
      private PEWert peWerte[][];
         // Jede Zeile gehört zu einer Produktart, jede Spalte
         // zu einem Einsatzbereich.
      private int[] prodartIDs;
      /**
       * Column order copied from rlEinsatzbereiche so findIEinsbereich can search a plain array
       * instead of the row list.
       */
      private int[] einsbereichIDs;

      /**
       * Fills the matrix by visiting every Produktart row, then for each Einsatzbereich scanning
       * the sub-list of that row for a matching einsbereich_id. With 3 product types and 4
       * Einsatzbereiche that is 12 cells, each holding a PEWert marked relevant or not.
       */
      public ProdartEinsbereiche() throws YException {
         // Session-wide list, the same one whose row order the checkboxes and result tabs follow.
         rlSuchproduktarten = (YRLSuchproduktarten) session.getRowObjectList("suchproduktarten");
         srlEinsbereichprodart = (YSRLEinsbereichprodart)rlSuchproduktarten.getSubRowList("einsbereichprodart");
         // Column count comes from the outer list, which is why that list must be fetched first.
         nEinsatzbereiche = rlEinsatzbereiche.getRowCount();
         einsbereichIDs = new int[nEinsatzbereiche];
         for (int iEinsb = 0; iEinsb < nEinsatzbereiche; iEinsb++) {
            einsbereichIDs[iEinsb] = rlEinsatzbereiche.getAsInt(iEinsb, "einsbereich_id");
         }
         nProduktarten = rlSuchproduktarten.getRowCount();
         prodartIDs = new int[nProduktarten];
         for (int iPart = 0; iPart < nProduktarten; iPart++) {
            prodartIDs[iPart] = rlSuchproduktarten.getAsInt(iPart, "prodart_id");
         }
         // Rows are Produktarten, columns Einsatzbereiche; every cell is filled below, none stays
         // null.
         peWerte = new PEWert[nProduktarten][nEinsatzbereiche];
         // Die Kombinationen mit der DB abgleichen, Relevanz setzen.
         for (int iPart = 0; iPart < nProduktarten; iPart++) {
            // The inner loop compares only einsbereich_id, so it relies on the sub-list showing
            // just the rows of the Produktart made active here.
            rlSuchproduktarten.setActiveRow(iPart);
            for (int iEinsb = 0; iEinsb < nEinsatzbereiche; iEinsb++) {
               int einsbereichId = einsbereichIDs[iEinsb];
               int iRow;
               // Linear scan; a break leaves iRow below the row count, which is how the check
               // after the loop tells a hit from a miss.
               for (iRow = 0; iRow < srlEinsbereichprodart.getRowCount(); iRow++) {
                  // Produktart und Einsatzbereich ergeben zusammen genau eine
                  // Zeile (oder keine).
                  if (einsbereichId == srlEinsbereichprodart.getAsInt(iRow, "einsbereich_id")) {
                     // Die Kombination gibt es: Zelle markieren.
                     peWerte[iPart][iEinsb] = new PEWert(true);
                     break;
                  }
               }
               // Reached with iRow equal to the row count only when no break happened, e.g. 2
               // sub-rows and no match leaves iRow at 2, so the cell is marked not relevant.
               if (iRow >=  srlEinsbereichprodart.getRowCount()) {
                  // Die Kombination gibt es nicht.
                  peWerte[iPart][iEinsb] = new PEWert(false);
               }
            }
         }
      }

      /**
       * Linear search over the cached id array; an id not present raises YProgramException instead
       * of returning an index, so callers never index the matrix with an invalid value.
       */
      private int findIEinsbereich(int einsbereichId) throws YProgramException {
         // Spaltenindex für einen Einsatzbereich liefern.

         int iEinsb;
         for (iEinsb = 0; iEinsb < nEinsatzbereiche; iEinsb++) {
            if (einsbereichId == einsbereichIDs[iEinsb]) {
               return iEinsb;
            }
         }
         // Unbekannter Einsatzbereich
         throw new YProgramException(this, "Unbekannte einsbedingung_id: " + einsbereichId);
      }

      /**
       * Reads ids from the live list rather than prodartIDs, so the index found matches the list's
       * current row order; an unknown id raises YProgramException.
       */
      private int findIProdart(int prodartId) throws YProgramException, YException {
         // Zeilenindex für eine Produktart liefern.

         int iProdart;
         for (iProdart = 0; iProdart < nProduktarten; iProdart++) {
            if (prodartId == rlSuchproduktarten.getAsInt(iProdart, "prodart_id")) {
               return iProdart;
            }
         }
         // Unbekannte Produktart
         throw new YProgramException(this, "Unbekannte prodart_id: " + prodartId);
      }

      /**
       * Both lookups throw for unknown ids, so this never answers false for an id outside the
       * matrix; it reports only whether the database pairs the two.
       */
      public boolean isRelevant(int prodartId, int einsbereichId) throws YException {
         int iProdart = findIProdart(prodartId);
         int iEinsbereich = findIEinsbereich(einsbereichId);
         return peWerte[iProdart][iEinsbereich].relevant;
      }

      /**
       * Applies one Einsatzbereich's state to its whole column. Deselecting clears every row of
       * that column; selecting sets only the rows where the pair is relevant, so a column relevant
       * for product types 0 and 2 only ends up set in rows 0 and 2.
       */
      public void setzeEinsatzbereich(int einsbereichId, boolean gesetzt) throws YException {
         // Einen Einsatzbereich (de)selektieren.

         int iEinsbed = findIEinsbereich(einsbereichId);
         for (int iProdart = 0; iProdart < nProduktarten; iProdart++) {
            // The AND keeps the rule that gesetzt never exceeds relevant, which produktartKomplett
            // depends on.
            peWerte[iProdart][iEinsbed].gesetzt = gesetzt && peWerte[iProdart][iEinsbed].relevant;
         }
      }

      /**
       * Compares the two flags cell by cell across the Produktart's row. Because irrelevant cells
       * are never set, the result is true exactly when every relevant Einsatzbereich is set; a
       * Produktart with no relevant Einsatzbereich counts as complete from the start.
       */
      public boolean produktartKomplett(int prodartId) throws YException {
         // Nachsehen, ob die Produktart anwählbar und auch tatsächlich
         // bestmöglich gesetzt ist.

         int iProdart = findIProdart(prodartId);
         // Example: relevant in columns 0 and 2; with only column 0 set, column 2 has gesetzt
         // false against relevant true and the method returns false; once column 2 is set it
         // returns true.
         for (int iEinsb = 0; iEinsb < nEinsatzbereiche; iEinsb++) {
            if (peWerte[iProdart][iEinsb].gesetzt != peWerte[iProdart][iEinsb].relevant) {
               return false;
            }
         }
         return true;
      }



   }

   /** Creates new form FrmNavigator */

   public FrmNavigator(YObtavikSession inSession, YConfigFile inConfigFile) throws YException {
   // inConfigFile ist entweder null oder die Konfigurationsdatei

      session = inSession;
      // Must run first: everything below adds tabs to panMain, hides or shows buttons and reads
      // lblLogo, all of which initComponents creates.
      initComponents();

      configFile = inConfigFile;
      rolle = session.getRolle();
      // Only role 2 is reinterpreted; any other role from the session is kept unchanged in rolle.
      if (rolle == 2) {
         int funktionen = session.getFunktionen();
         if (funktionen == 1) {
            // Chef soll wählen als welcher er sich anmelden will.

            Object[] optionen = {"Händler", "Verkäufer"};
            // Returns the index of the chosen option (0 or 1) or JOptionPane.CLOSED_OPTION when
            // the dialog is closed without a choice.
            int option = JOptionPane.showOptionDialog(
               this, "Bitte wählen Sie die gewünschte Art der Anmeldung.",
               "Anmelden als ...", JOptionPane.YES_NO_CANCEL_OPTION,
               JOptionPane.QUESTION_MESSAGE, null, optionen, optionen[0]
            );
            // Closing the dialog aborts construction with a YUserException, so the caller gets the
            // exception instead of a window.
            if (option == JOptionPane.CLOSED_OPTION) {
               throw new YUserException("Die Anmeldung wurde abgebrochen.");
            }
            // Maps option 0 ("Händler") to role 2 and option 1 ("Verkäufer") to role 3.
            rolle = 2 + option;
         }
         else if (funktionen == 2) {
            // Function code 2 keeps the dealer view without asking.
            rolle = 2;
         }
         else {
            // Any other function code turns the role 2 login into the seller view.
            rolle = 3;
         }
      }

      boolean kontaktdaten = true;
      // Fetched before the branch because both the dealer view and the ProdartEinsbereiche matrix
      // of the seller view depend on it.
      rlEinsatzbereiche = new YRLEinsatzbereiche(session);
      rlEinsatzbereiche.fetch();
      if (rolle == 2) {
         // The dealer view has no product-type selection, so the checkbox area in the control bar
         // is hidden.
         scrlProduktarten.setVisible(false);
         haendler = new YROHaendler(session);
         haendler.fetch();
         shophinweise = new YEVShophinweise(session);
         shophinweise.fetch();
         // Tabs are added in this order, which is the order they appear in panMain.
         panBestellungen = new PanBestellungen(this, session, haendler, shophinweise);
         panMain.addTab("Bestellungen",  panBestellungen);
         panStammdaten = new PanStammdaten(this, haendler);
         panMain.addTab("Stammdaten",  panStammdaten);
         panVerkaeufer = new PanVerkaeufer(session, haendler);
         panMain.addTab("(Weitere) Verkäufer",  panVerkaeufer);
         panAuswertungen = new PanAuswertungen(this, session);
         panMain.addTab("Auswertungen",  panAuswertungen);
         panKunden = new PanKunden(this, session);
         panMain.addTab("Kunden", panKunden);
         // The customer workflow buttons have no function in the dealer view and are hidden.
         cmdNeuerKunde.setVisible(false);
         cmdProduktsuche.setVisible(false);
         cmdAnfrageSpeichern.setVisible(false);

         // Only the first row of shophinweise is checked; a null aktionstext leaves the control
         // bar without an extra label.
         if (shophinweise.getRowCount() > 0) {
            YFieldValue fvAktionstext = shophinweise.getFieldValue(0, "aktionstext");
            if (!fvAktionstext.isNull()) {
               JLabel label = new JLabel();
               label.setFont(new Font("SansSerif", Font.BOLD, 14));
               label.setText(fvAktionstext.getValue());
               panControl.add(label);
               kontaktdaten = false;
            }
         }
      }
      else {
         // Removing the Einrichten menu means the timeout and image-cache entries are reachable
         // only in the dealer view.
         mnuMain.remove(mnuEinrichten);
         // One customer and one request object are created here and shared by all panels built
         // below.
         kunde = new YROKunde(session);
         anfrage = new YROAnfrage(session);
         panKundendaten = new PanKundendaten(session, kunde, this);
         panMain.addTab("Kundendaten", panKundendaten);

         int nEinsb = rlEinsatzbereiche.getRowCount();
         panVermessung = new JTabbedPane();
         // Loaded from the classpath; the same icon is reused for every tab in panVermessung.
         ImageIcon icBodyscan = new ImageIcon(getClass().getResource("/obtavik/pictures/messen.gif"));
         panKoerper = new PanKoerper(session, kunde, this);
         panVermessung.addTab("Bodyscan", icBodyscan, panKoerper);
         // First pass: for each Einsatzbereich with a measurement name, the measurement name is
         // compared with four fixed strings and the matching measurement panel is created and
         // added.
         for (int iEinsb = 0; iEinsb < nEinsb; iEinsb++) {
            YFieldValue fvMessgroesseTeilbereich = rlEinsatzbereiche.getFieldValue(iEinsb, "messgroesse_teilbereich");
            YFieldValue fvMessgroesseBedingung = rlEinsatzbereiche.getFieldValue(iEinsb, "messgroesse_bedingung");
            // Rows with both names null get no measurement panel; they end up in the Fahrstil tab
            // during the second pass.
            if(!fvMessgroesseTeilbereich.isNull() || !fvMessgroesseBedingung.isNull()) {
               if (fvMessgroesseBedingung.getValue().equals("fusslaenge")) {
                  panFuss = new PanFuss(session, kunde, this);
                  panVermessung.addTab("Fuß", icBodyscan, panFuss);
               }
               if (fvMessgroesseTeilbereich.getValue().equals("sitzknochenabstand")) {
                  panSitzknochen = new PanSitzknochen(session, kunde, this);
                  panVermessung.addTab("Sitzknochenabstand", icBodyscan, panSitzknochen);
               }
               if (fvMessgroesseBedingung.getValue().equals("griffweite")) {
                  panHand = new PanHand(session, kunde, this);
                  panVermessung.addTab("Griffweite", icBodyscan, panHand);
               }
               if (fvMessgroesseBedingung.getValue().equals("gewicht")) {
                  panGewicht = new PanGewicht(session, kunde, this);
                  panVermessung.addTab("Gewicht", icBodyscan, panGewicht);
               }
            }
         }
         // The measurement tab set is added after all its measurement panels, before the
         // Einsatzbereich panels are slotted in.
         panMain.addTab("Vermessung", icBodyscan, panVermessung);

         panProfiler = new JTabbedPane();
         panEinsatzbereich = new PanEinsatzbereich[nEinsb];
         // Second pass: creates one PanEinsatzbereich per row and places it either in the Fahrstil
         // tab or directly after the measurement panel it belongs to.
         for (int iEinsb = 0; iEinsb < nEinsb; iEinsb++) {
            YFieldValue fvMessgroesseTeilbereich = rlEinsatzbereiche.getFieldValue(iEinsb, "messgroesse_teilbereich");
            YFieldValue fvMessgroesseBedingung = rlEinsatzbereiche.getFieldValue(iEinsb, "messgroesse_bedingung");
            panEinsatzbereich[iEinsb] = new PanEinsatzbereich(session, rlEinsatzbereiche.getAsInt(iEinsb, "einsbereich_id"), this, kunde);
            // Rows without any measurement name go to the Fahrstil tab, titled with the row's
            // values as text.
            if (fvMessgroesseTeilbereich.isNull() && fvMessgroesseBedingung.isNull()) {
               panProfiler.addTab(rlEinsatzbereiche.getRowValues(iEinsb).toString(), panEinsatzbereich[iEinsb]);
            }
            else if (fvMessgroesseTeilbereich.getValue().equals("sitzknochenabstand")) {
               // Inserts right after the measurement panel: with Bodyscan at 0 and
               // Sitzknochenabstand at 1 the new tab lands at index 2. A second panel for the same
               // measurement would be inserted at the same index and thus appear before the first
               // one.
               int iPan = panVermessung.indexOfComponent(panSitzknochen) + 1;
               panVermessung.add(panEinsatzbereich[iEinsb], iPan);
               // add(Component, int) titles the tab from the component name, so the title is
               // replaced with the row text.
               panVermessung.setTitleAt(iPan, rlEinsatzbereiche.getRowValues(iEinsb).toString());
            }
            else if (fvMessgroesseBedingung.getValue().equals("griffweite")) {
               int iPan = panVermessung.indexOfComponent(panHand) + 1;
               panVermessung.add(panEinsatzbereich[iEinsb], iPan);
               panVermessung.setTitleAt(iPan, rlEinsatzbereiche.getRowValues(iEinsb).toString());
            }
            else if (fvMessgroesseBedingung.getValue().equals("gewicht")) {
               int iPan = panVermessung.indexOfComponent(panGewicht) + 1;
               panVermessung.add(panEinsatzbereich[iEinsb], iPan);
               panVermessung.setTitleAt(iPan, rlEinsatzbereiche.getRowValues(iEinsb).toString());
            }
            else if (fvMessgroesseBedingung.getValue().equals("fusslaenge")) {
               int iPan = panVermessung.indexOfComponent(panFuss) + 1;
               panVermessung.add(panEinsatzbereich[iEinsb], iPan);
               panVermessung.setTitleAt(iPan, rlEinsatzbereiche.getRowValues(iEinsb).toString());
            }
            else {
               // A measurement name outside the four handled ones aborts construction.
               throw new YProgramException(this, "Unbekannte Meßgröße: " + fvMessgroesseTeilbereich + fvMessgroesseBedingung);
            }
         }
         // Added after all Einsatzbereich panels exist, so the Fahrstil tab follows Vermessung in
         // panMain.
         panMain.add("Fahrstil", panProfiler);

         lblLogo.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/logo-sq-lab.png")));
         YRLSuchproduktarten rlSuchproduktarten = (YRLSuchproduktarten) inSession.getRowObjectList("suchproduktarten");
         int maxWidth = 0;
         // An empty product-type list leaves the checkbox array null instead of empty.
         if (rlSuchproduktarten.getRowCount() == 0) {
            cbSuchproduktarten = null;
         }
         else {
            cbSuchproduktarten = new JCheckBox[rlSuchproduktarten.getRowCount()];
            YSRLEinsbereichprodart einsbereichprodart =
               (YSRLEinsbereichprodart)rlSuchproduktarten.getSubRowList("einsbereichprodart");
            for (int iRow = 0; iRow < rlSuchproduktarten.getRowCount(); iRow++) {
               JCheckBox checkBox = new JCheckBox();
               // Checkboxes start selected but disabled; einsatzbedingungGewaehlt enables a box
               // once its Produktart is complete, and the search only uses boxes that are both
               // enabled and selected.
               checkBox.setSelected(true);
               checkBox.setEnabled(false);
               checkBox.setText(rlSuchproduktarten.getAsString(iRow, "produktart"));
               // Tracks the widest checkbox so the scroll pane can be sized to fit it below.
               maxWidth = Math.max(maxWidth, checkBox.getPreferredSize().width);
               panProduktarten.add(checkBox);
               cbSuchproduktarten[iRow] = checkBox;
            }
         }
         // Built here because rlEinsatzbereiche is fetched and the suchproduktarten list is
         // available; einsatzbedingungGewaehlt and the search rely on it.
         prodartEinsbereiche = new ProdartEinsbereiche();
         Dimension dimLogo = lblLogo.getPreferredSize();
         Dimension dimScrlProduktarten = scrlProduktarten.getPreferredSize();
         // Prints the preferred sizes of logo and checkbox area to standard output before the
         // scroll pane is resized.
         System.out.printf("Logo bxh: %dx%d\n", (int)dimLogo.getWidth(), (int)dimLogo.getHeight());
         System.out.printf("Produktarten bxh: %dx%d\n", (int)dimScrlProduktarten.getWidth(), (int)dimScrlProduktarten.getHeight());
         // Width is the widest checkbox plus the vertical scrollbar, e.g. 140 + 17 = 157 pixels;
         // height matches the logo so the control bar keeps the logo's height.
         scrlProduktarten.setPreferredSize(new Dimension(
            maxWidth + scrlProduktarten.getVerticalScrollBar().getPreferredSize().width,
            dimLogo.height
         ));

         // Made visible but still disabled from initComponents until some Produktart becomes
         // complete.
         cmdProduktsuche.setVisible(true);

         // Initial capacity only; the vector grows as conditions are added.
         einsbedingungIds = new Vector<Integer>(nEinsb+20);
         panProdukte = new JTabbedPane();
         // Parallel to the checkbox array: result tab i belongs to Produktart row i.
         panErgebnis = new PanErgebnis[rlSuchproduktarten.getRowCount()];
         for (int iProdart = 0; iProdart < rlSuchproduktarten.getRowCount(); iProdart++) {
            panErgebnis[iProdart] = new PanErgebnis(
               session, rlSuchproduktarten.getAsInt(iProdart, "prodart_id")
            );
            // Tab title is the row's values rendered as text.
            panProdukte.add(rlSuchproduktarten.getRowValues(iProdart).toString(), panErgebnis[iProdart]);
         }
         panMain.add("Produkte", panProdukte);
         // The Produkte tab stays disabled until a search has run; disableProdukte sets it back to
         // this state.
         panMain.setEnabledAt(panMain.indexOfComponent(panProdukte), false);

      }

      // Only the exact text "true" maximizes the window; any other value keeps the packed size.
      if (inConfigFile != null && inConfigFile.findValue("MAXIMIZED").equals("true")) {
         setExtendedState(JFrame.MAXIMIZED_BOTH);
      }
      pack();
   }

   /**
    * Example: deselecting an Einsatzbereich clears its column, so any Produktart that needed it
    * loses its checkbox and, if none remains complete, the search button is disabled as well.
    */
   public void einsatzbedingungGewaehlt(int einsbereichId, boolean gesetzt) {
      // Diese Methode wird aus einem PanEinsatzbereich heraus aufgerufen,
      // wenn für einen Einsatzbereich eine Auswahl gesetzt oder entfernt wurde.
      //
      // Sie aktualisiert die Kombination Produktart-Einsatzbereich und sorgt
      // unter Zuhilfenahme des ProdartEinsbereiche-Objektes dafür, daß
      // vollständige Selektionen auch die Auswahl der betreffenden
      // Produktart ermöglichen.

      try {
         // The matrix is updated first so the completeness checks below see the new state.
         prodartEinsbereiche.setzeEinsatzbereich(einsbereichId, gesetzt);
         boolean produktsucheMoeglich = false;
         // The loop index serves both as checkbox index and as row of the suchproduktarten list,
         // relying on both having the same order.
         for (int iCheckbox = 0; iCheckbox < cbSuchproduktarten.length; iCheckbox++) {
            // Für alle Produktarten den Komplettheitsgrad ermitteln.
            int prodartId = session.getRowObjectList("suchproduktarten").getAsInt(iCheckbox, "prodart_id");
            boolean produktartKomplett = prodartEinsbereiche.produktartKomplett(prodartId);
            // A box that becomes disabled keeps its selected state but is ignored by the search.
            cbSuchproduktarten[iCheckbox].setEnabled(produktartKomplett);
            // The search button is enabled when at least one Produktart is complete.
            produktsucheMoeglich |= produktartKomplett;
         }
         cmdProduktsuche.setEnabled(produktsucheMoeglich);

      }
      catch (YException e) {
         // Errors are shown here instead of being passed back to the calling panel.
         JOptionPane.showMessageDialog(
            this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE
         );
      }
   }

   /**
    * Panels are asked in panEinsatzbereich order; the first one whose setEinsbedingung returns
    * true gets the value and is selected in panVermessung. If no panel accepts, nothing changes
    * and no error is raised.
    */
   private void setEinsbedingung(int einsbereichId, int einsteilbereichId, int einsbedingungId)
   throws YException {
      // Die Einsatzbedingung im ersten PanEinsatzbereich setzen, der sie
      // annimmt, und diesen anzeigen.

      int nEinsb = panEinsatzbereich.length;
      for (int iEinsb = 0; iEinsb < nEinsb; iEinsb++) {
         if (panEinsatzbereich[iEinsb].setEinsbedingung(einsbereichId, einsteilbereichId, einsbedingungId)) {
            panVermessung.setSelectedComponent(panEinsatzbereich[iEinsb]);
            break;
         }
      }
   }

   /**
    * Finds the Einsatzbereich row by its messgroesse_teilbereich, then the first
    * Einsatzteilbereich row whose range contains the value. With ranges up to 300, 300 to 500 and
    * above 500, a value of 300 picks the first row and 300.5 the second; only einsteilbereich_id
    * is passed on, with 0 as condition.
    */
   public void setEinsteilbereich(String messgroesseTeilbereich, float wert) throws YException {
      // Den Einsatzteilbereich zu einem Meßwert ermitteln und setzen.
      int einsteilbereichId = 0;
      // A negative index means no Einsatzbereich uses this measurement name, which is treated as a
      // program error.
      int iRow = rlEinsatzbereiche.find(messgroesseTeilbereich, "messgroesse_teilbereich");
      if (iRow < 0) {
         throw new YProgramException(this, "Unbekannte Meßgröße für Einsatz: " + messgroesseTeilbereich);
      }
      // The loop reads this sub-list after setActiveRow, relying on it then showing the
      // Teilbereiche of the row found above.
      YSRLEinsatzteilbereiche srlEinsatzteilbereiche = (YSRLEinsatzteilbereiche) rlEinsatzbereiche.getSubRowList("einsatzteilbereiche");
      rlEinsatzbereiche.setActiveRow(iRow);
      // iRow is reused as the sub-list index; the outer row stays available through the active
      // row.
      for (iRow = 0; iRow < srlEinsatzteilbereiche.getRowCount(); iRow++) {
         YFieldValue fvWertMin = srlEinsatzteilbereiche.getFieldValue(iRow, "wert_min");
         YFieldValue fvWertMax = srlEinsatzteilbereiche.getFieldValue(iRow, "wert_max");
         // A null wert_min means no lower bound: the value matches when it is at most wert_max; a
         // row with both bounds null never matches.
         if (fvWertMin.isNull()) {
            if (!fvWertMax.isNull()) {
               float wertMax = srlEinsatzteilbereiche.parseFloat(fvWertMax);
               if (wert <= wertMax) {
                  einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow, "einsteilbereich_id");
                  break;
               }
            }
         }
         else {
            // Lower bounds are exclusive and upper bounds inclusive, so adjacent ranges sharing a
            // limit never both match the same value.
            float wertMin = srlEinsatzteilbereiche.parseFloat(fvWertMin);
            if (fvWertMax.isNull()) {
               if (wert > wertMin) {
                  einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow, "einsteilbereich_id");
                  break;
               }
            }
            else {
               float wertMax = srlEinsatzteilbereiche.parseFloat(fvWertMax);
               if ((wertMin < wert) && (wert <= wertMax)) {
                  einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow, "einsteilbereich_id");
                  break;
               }
            }
         }
      }
      // 0 is the not-found marker; a value outside every range becomes a user error.
      if (einsteilbereichId == 0) {
         throw new YUserException("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden.");
      }
      // The Einsatzbereich id comes from the active row set above.
      int einsbereichId = rlEinsatzbereiche.getActiveRowValues().getAsInt("einsbereich_id");
      setEinsbedingung(einsbereichId, einsteilbereichId, 0);
   }

   /**
    * Same range matching as setEinsteilbereich, but over the Einsatzbedingungen of the
    * Einsatzbereich found by messgroesse_bedingung; the matched row supplies both the condition
    * and its Teilbereich, so a weight of 75 falling in a range 70 to 80 selects that row's two
    * ids.
    */
   public void setEinsbedingung(String messgroesseBedingung, float wert) throws YException {
      // Die Einsatzbedingung (und damit den Einsatzteilbereich) zu einem
      // Meßwert ermitteln und setzen.

      int einsbedingungId = 0;
      // A negative index means no Einsatzbereich uses this measurement name.
      int iRow = rlEinsatzbereiche.find(messgroesseBedingung, "messgroesse_bedingung");
      if (iRow < 0) {
         throw new YProgramException(this, "Unbekannte Meßgröße für Einsatzbedingung: " + messgroesseBedingung);
      }
      YSRLEinsatzbedingungen srlEinsatzbedingungen = (YSRLEinsatzbedingungen) rlEinsatzbereiche.getSubRowList("einsatzbedingungen");
      rlEinsatzbereiche.setActiveRow(iRow);
      for (iRow = 0; iRow < srlEinsatzbedingungen.getRowCount(); iRow++) {
         YFieldValue fvWertMin = srlEinsatzbedingungen.getFieldValue(iRow, "wert_min");
         YFieldValue fvWertMax = srlEinsatzbedingungen.getFieldValue(iRow, "wert_max");
         // Null wert_min: the value matches when at most wert_max; both bounds null never match.
         if (fvWertMin.isNull()) {
            if (!fvWertMax.isNull()) {
               float wertMax = srlEinsatzbedingungen.parseFloat(fvWertMax);
               if (wert <= wertMax) {
                  einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow, "einsbedingung_id");
                  break;
               }
            }
         }
         else {
            // Lower bound exclusive, upper bound inclusive, as in setEinsteilbereich.
            float wertMin = srlEinsatzbedingungen.parseFloat(fvWertMin);
            if (fvWertMax.isNull()) {
               if (wert > wertMin) {
                  einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow, "einsbedingung_id");
                  break;
               }
            }
            else {
               float wertMax = srlEinsatzbedingungen.parseFloat(fvWertMax);
               if ((wertMin < wert) && (wert <= wertMax)) {
                  einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow, "einsbedingung_id");
                  break;
               }
            }
         }
      }
      // 0 is the not-found marker; reaching the lines after this means a break happened.
      if (einsbedingungId == 0) {
         throw new YUserException("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden.");
      }
      // After the break iRow still points at the matched row, so its einsteilbereich_id belongs to
      // the chosen condition.
      int einsteilbereichId = srlEinsatzbedingungen.getAsInt(iRow, "einsteilbereich_id");
      int einsbereichId = rlEinsatzbereiche.getActiveRowValues().getAsInt("einsbereich_id");
      setEinsbedingung(einsbereichId, einsteilbereichId, einsbedingungId);
   }


   /**
    * With force false (menu) the first unsaved change found can stop the exit and show the panel
    * concerned; with force true (window closing) each unsaved change only produces a message and
    * the exit continues. Reaching the second try always ends the process.
    */
   private void exitObtavik(boolean force) {
      try {
         if (rolle == 3) {
            // Seller view checks only the customer data; answering no discards the changes and
            // continues to exit.
            if (panKundendaten.hasChanged()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,
                     "Geänderte Kunden- bzw. Profilerdaten gehen verloren.",
                     "Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE
                  );
               }
               else {
                  int answer = JOptionPane.showConfirmDialog(
                     this, "Geänderte Kunden- bzw. Profilerdaten speichern?",
                     "Ungesicherte Änderungen", JOptionPane.YES_NO_OPTION,
                     JOptionPane.QUESTION_MESSAGE
                  );
                  // Yes cancels the exit and shows the customer data tab so the user can save
                  // there.
                  if (answer == JOptionPane.YES_OPTION) {
                     panMain.setSelectedComponent(panKundendaten);
                     return;
                  }
               }
            }
         }
         else {
            // Dealer view checks, in this order, order positions, status changes, completed
            // reorders, master data, sellers and customers; without force the first hit ends the
            // method.
            if (panBestellungen.hasBestellpos()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,
                        "Die Einträge in der Bestellung gehen verloren.",
                        "Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE
                  );
               }
               else {
                  int answer = JOptionPane.showConfirmDialog(
                        this, "Es gibt nicht abgeschickte Einträge in der Bestellungen.\nBestellung nochmal anschauen ?",
                        "Ungesicherte Änderungen", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE
                  );
                  // Yes cancels the exit and shows sub-panel 0 of the orders panel; No continues
                  // with the next check.
                  if (answer == JOptionPane.YES_OPTION) {
                     panMain.setSelectedComponent(panBestellungen);
                     panBestellungen.setSelectedPanel(0);
                     return;
                  }
               }
            }
            // Without force there is no choice here: the message is shown and the exit is always
            // cancelled.
            if (panBestellungen.hasStatusChanged()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,
                     "Die Statusänderungen bei den Bestellungen gehen verloren.",
                     "Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE
                  );
               }
               else {
                  JOptionPane.showMessageDialog(this,
                     "Die Statusänderungen bei den Bestellungen bitte speichern oder zurücknehmen.",
                     "Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE
                  );
                  panMain.setSelectedComponent(panBestellungen);
                  // Status changes are shown in sub-panel 1 of the orders panel.
                  panBestellungen.setSelectedPanel(1);
                  return;
               }
            }
            if (panBestellungen.hasErledigtChanged()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,
                     "Die erledigten Nachbestellungen gehen verloren.",
                     "Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE
                  );
               }
               else {
                  JOptionPane.showMessageDialog(this,
                     "Die erledigten Nachbestellungen bitte speichern oder zurücknehmen.",
                     "Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE
                  );
                  panMain.setSelectedComponent(panBestellungen);
                  // Completed reorders are shown in sub-panel 0 of the orders panel.
                  panBestellungen.setSelectedPanel(0);
                  return;
               }
            }

            // Master data, seller and customer changes follow the same pattern: warning and
            // continue with force, hint and cancel without.
            if (panStammdaten.hasChanged()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,
                     "Die Änderungen an den Stammdaten gehen verloren.",
                     "Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE
                  );
               }
               else {
                  JOptionPane.showMessageDialog(this,
                     "Die Änderungen an den Stammdaten bitte speichern oder verwerfen.",
                     "Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE
                  );
                  panMain.setSelectedComponent(panStammdaten);
                  return;
               }
            }
            if (panVerkaeufer.hasChanged()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,
                     "Die Änderungen bei den Verkäufern gehen verloren.",
                     "Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE
                  );
               }
               else {
                  JOptionPane.showMessageDialog(this,
                     "Die Änderungen bei den Verkäufern bitte speichern oder verwerfen.",
                     "Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE
                  );
                  panMain.setSelectedComponent(panVerkaeufer);
                  return;
               }
            }
            if (panKunden.hasChanged()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,
                     "Die Änderungen bei den Kunden gehen verloren.",
                     "Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE
                  );
               }
               else {
                  JOptionPane.showMessageDialog(this,
                     "Die Änderungen bei den Kunden bitte speichern oder verwerfen.",
                     "Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE
                  );
                  panMain.setSelectedComponent(panKunden);
                  return;
               }
            }
         }
      }
      catch (YException e) {
         // A failure during the checks is reported and the exit still proceeds to saving the
         // window state.
         JOptionPane.showMessageDialog(
            this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE
         );
      }
      try {
         // Without a configuration file nothing is stored and the method goes straight to
         // disconnecting and exiting.
         if (configFile != null) {
            int extendedState = getExtendedState();
            // MAXIMIZED_BOTH combines the horizontal and vertical bits, so only a window maximized
            // in both directions stores "true".
            if ((extendedState & JFrame.MAXIMIZED_BOTH) == (JFrame.MAXIMIZED_BOTH)) {
               configFile.setEntry("MAXIMIZED", "true");
            }
            else {
               configFile.setEntry("MAXIMIZED", "false");
            }
            // Writes the file so the next start can restore the maximized state read in the
            // constructor.
            configFile.write();
         }
      }
      catch (YException e) {
         JOptionPane.showMessageDialog(
            this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE
         );
         // The finally block still runs after this return, so the process disconnects and exits
         // even when writing the file failed.
         return;
      }
      finally {
         // Runs on every path through this try, ending the database connection and then the JVM.
         session.getDatabase().disconnect();
         System.exit(0);
      }
   }

   /**
    * Returns the seller view to the state before a search: no saving of requests, no search, and
    * no access to the Produkte tab until searched again.
    */
   public void disableProdukte() {
      cmdAnfrageSpeichern.setEnabled(false);
      cmdProduktsuche.setEnabled(false);
      panMain.setEnabledAt(panMain.indexOfComponent(panProdukte), false);
   }

   /** This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">
   private void initComponents() {
      // Each component below gets a fresh constraints object, so no setting carries over from one
      // component to the next.
      java.awt.GridBagConstraints gridBagConstraints;

      panControl = new JPanel();
      lblLogo = new JLabel();
      cmdNeuerKunde = new JButton();
      scrlProduktarten = new JScrollPane();
      panProduktarten = new JPanel();
      cmdProduktsuche = new JButton();
      cmdAnfrageSpeichern = new JButton();
      panMain = new JTabbedPane();
      mnuMain = new JMenuBar();
      mnuDatei = new JMenu();
      mniPasswort = new JMenuItem();
      jSeparator1 = new JSeparator();
      mniBeenden = new JMenuItem();
      mnuEinrichten = new JMenu();
      mniTimeout = new JMenuItem();
      mniClearCache = new JMenuItem();
      mnuHilfe = new JMenu();
      mniInfo = new JMenuItem();

      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
      // The listener calls exitObtavik(true), which ends the process itself, so closing the
      // window always quits.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            formWindowClosing(evt);
         }
      });
      getContentPane().setLayout(new java.awt.GridBagLayout());

      panControl.setLayout(new java.awt.GridBagLayout());

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      // The logo cell fills its space; its preferred height also sets the height of the checkbox
      // scroll pane in the seller view.
      panControl.add(lblLogo, gridBagConstraints);

      cmdNeuerKunde.setText("Neuer Kunde");
      cmdNeuerKunde.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            cmdNeuerKundeActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 4, 0, 4);
      panControl.add(cmdNeuerKunde, gridBagConstraints);

      // Five checkbox columns, with as many rows as the number of Produktarten needs.
      panProduktarten.setBackground(new Color(255, 255, 255));
      panProduktarten.setBorder(BorderFactory.createTitledBorder(""));
      panProduktarten.setLayout(new GridLayout(0, 5));
      scrlProduktarten.setViewportView(panProduktarten);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      // The checkbox area takes all spare width and height in the control bar, pushing the buttons
      // to their preferred size.
      panControl.add(scrlProduktarten, gridBagConstraints);

      cmdProduktsuche.setText("Produktsuche");
      // Starts disabled; only einsatzbedingungGewaehlt enables it.
      cmdProduktsuche.setEnabled(false);
      cmdProduktsuche.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            cmdProduktsucheActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 4, 0, 4);
      panControl.add(cmdProduktsuche, gridBagConstraints);

      cmdAnfrageSpeichern.setText("Anfrage speichern");
      // Starts disabled; only a completed product search enables it.
      cmdAnfrageSpeichern.setEnabled(false);
      cmdAnfrageSpeichern.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            cmdAnfrageSpeichernActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 4, 0, 4);
      panControl.add(cmdAnfrageSpeichern, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      // The control bar takes the first grid row; the main tabs below get the weights and thus all
      // remaining space.
      getContentPane().add(panControl, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      getContentPane().add(panMain, gridBagConstraints);

      mnuDatei.setMnemonic('D');
      mnuDatei.setText("Datei");

      mniPasswort.setMnemonic('P');
      mniPasswort.setText("Passwort ändern ...");
      mniPasswort.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            mniPasswortActionPerformed(evt);
         }
      });
      mnuDatei.add(mniPasswort);
      mnuDatei.add(jSeparator1);

      // Alt+E triggers the same action as choosing Beenden from the menu.
      mniBeenden.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK));
      mniBeenden.setMnemonic('e');
      mniBeenden.setText("Beenden");
      mniBeenden.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            mniBeendenActionPerformed(evt);
         }
      });
      mnuDatei.add(mniBeenden);

      mnuMain.add(mnuDatei);

      mnuEinrichten.setMnemonic('E');
      mnuEinrichten.setText("Einrichten");

      // Part of the Einrichten menu, which the constructor removes in the seller view.
      mniTimeout.setText("Connection Timeout setzen ...");
      mniTimeout.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            mniTimeoutActionPerformed(evt);
         }
      });
      mnuEinrichten.add(mniTimeout);

      mniClearCache.setText("Image Cache löschen ...");
      mniClearCache.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            mniClearCacheActionPerformed(evt);
         }
      });
      mnuEinrichten.add(mniClearCache);

      mnuMain.add(mnuEinrichten);

      mnuHilfe.setMnemonic('?');
      mnuHilfe.setText("?");

      mniInfo.setMnemonic('n');
      mniInfo.setText("Info");
      mniInfo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            mniInfoActionPerformed(evt);
         }
      });
      mnuHilfe.add(mniInfo);

      mnuMain.add(mnuHilfe);

      setJMenuBar(mnuMain);

      // Packs the empty form; the constructor packs again after adding the role-specific tabs.
      pack();
   }// </editor-fold>

   /**
    * Menu exit runs without force, so unsaved changes can cancel it.
    */
   private void mniBeendenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mniBeendenActionPerformed
      exitObtavik(false);
   }//GEN-LAST:event_mniBeendenActionPerformed

   /**
    * Collects the Produktarten whose checkbox is enabled and selected, then for each one gathers
    * the chosen conditions of every relevant Einsatzbereich and loads its results. Unselected
    * types have their tabs disabled, and finally the Produkte tab is shown with the first searched
    * type.
    */
   private void cmdProduktsucheActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdProduktsucheActionPerformed
      try {
         // Erst mal die Produktarten herauskramen, die anwählbar und markiert sind.
         Vector<Integer> prodartIds = new Vector<Integer>(10);
         YRowObjectList rlSuchproduktarten = session.getRowObjectList("suchproduktarten");
         for (int iProdart = 0; iProdart < rlSuchproduktarten.getRowCount(); iProdart++) {
            // Enabled means complete according to the matrix; a selected but disabled box is
            // skipped.
            if (cbSuchproduktarten[iProdart].isEnabled() && cbSuchproduktarten[iProdart].isSelected()) {
               prodartIds.add(Integer.valueOf(rlSuchproduktarten.getAsInt(iProdart, "prodart_id")));
            }
         }
         // The search button can be enabled while all complete boxes are unselected, which ends
         // here with a hint.
         if (prodartIds.size() == 0) {
            JOptionPane.showMessageDialog(this,
                  "Sie müssen wenigstens eine Produktart auswählen.",
                  "Hinweis", JOptionPane.INFORMATION_MESSAGE);
            return;
         }


         // Index of the first searched Produktart, used to pick the visible result tab; stays -1
         // only when nothing was searched.
         int firstEnabledIndex = -1;
         for (int iProdart = 0; iProdart < rlSuchproduktarten.getRowCount(); iProdart++) {
            int prodartId = rlSuchproduktarten.getAsInt(iProdart, "prodart_id");
            int iSelected;
            // Checks whether this row's id is among the collected ids; iSelected reaching the
            // vector size means not found.
            for (iSelected = 0; iSelected < prodartIds.size(); iSelected++) {
               if (prodartId == prodartIds.get(iSelected).intValue()) {
                  break;
               }
            }
            // An unsearched Produktart gets its tab disabled, so results of an earlier search for
            // it are no longer reachable.
            if (iSelected >= prodartIds.size()) {
               // Produktart wurde nicht markiert und wird deshalb deaktiviert.
               panProdukte.setEnabledAt(panProdukte.indexOfComponent(panErgebnis[iProdart]), false);
            }
            else {
               // Diese Produktart soll gesucht werden, somit wird das Tab
               // mit Daten gefüllt und dann aktiv geschaltet.

               if (firstEnabledIndex < 0) {
                  firstEnabledIndex = iProdart;
               }

               // Die gewählten Einsatzbedingungen sammeln.
               einsbedingungIds.clear();
               int nPanEinsatzbereich = panEinsatzbereich.length;
               for (int iPanEinsatzbereich = 0; iPanEinsatzbereich < nPanEinsatzbereich; iPanEinsatzbereich++) {
                  int einsbereichId = panEinsatzbereich[iPanEinsatzbereich].getEinsbereichId();

                  // Nur für die relevanten Einsatzbereiche muß eine Auswahl vorliegen.
                  if (prodartEinsbereiche.isRelevant(prodartId, einsbereichId)) {
                     // Each relevant panel is handed the shared vector; a false return counts as a
                     // missing selection, aborting the whole search, and tabs already filled in
                     // this pass keep their new results.
                     if (!panEinsatzbereich[iPanEinsatzbereich].getEinsbedingungIds(einsbedingungIds)) {
                        throw new YProgramException(this, "Auswahl für '"
                              + panEinsatzbereich[iPanEinsatzbereich].getEinsatzbereich()
                              + "' fehlt."
                        );
                     }
                  }
               }
               // Only after all relevant conditions are gathered is the result tab filled and
               // enabled.
               panErgebnis[iProdart].holeProdukte(einsbedingungIds);
               panProdukte.setEnabledAt(panProdukte.indexOfComponent(panErgebnis[iProdart]), true);
            }
         }

         // Das Produkte-Tab aktivieren und die erste gesuchte Produktart anzeigen.

         panMain.setEnabledAt(panMain.indexOfComponent(panProdukte), true);
         panMain.setSelectedComponent(panProdukte);
         // At least one id was collected from this same list, so firstEnabledIndex is a valid tab
         // index here.
         panProdukte.setSelectedIndex(firstEnabledIndex);
         // Saving a request is possible only after a successful search.
         cmdAnfrageSpeichern.setEnabled(true);
      }
      catch (YException e) {
         JOptionPane.showMessageDialog(
            this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE
         );
      }
   }//GEN-LAST:event_cmdProduktsucheActionPerformed

   /**
    * Closing the window exits with force, so unsaved changes are reported but never stop the exit.
    */
   private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
      exitObtavik(true);
   }//GEN-LAST:event_formWindowClosing

   private void mniInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mniInfoActionPerformed
      DlgInfo dlgInfo = new DlgInfo(this, session);
      dlgInfo.setVisible(true);
   }//GEN-LAST:event_mniInfoActionPerformed

   /**
    * Builds a request from the enabled result tabs, linked to the current customer or anonymous,
    * after confirmation dialogs, then posts it and re-reads the customer's request products. Any
    * return before the post leaves the database unchanged.
    */
   private void cmdAnfrageSpeichernActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdAnfrageSpeichernActionPerformed
      // 0 stands for an anonymous request; only a positive id is written to kunde_id.
      int kundeId = 0;
      try {
         // When the customer record has values to store, unsaved changes block the save; otherwise
         // the user may choose to enter customer data first or continue anonymously.
         if (kunde.requestValuesToStore()) {
            if (kunde.hasChanged()) {
               JOptionPane.showMessageDialog(this, "Bitte speichern Sie zuerst die Kundendaten !\n(Dabei werden auch Fahrstil und Meßwerte gespeichert.)");
               panMain.setSelectedComponent(panKundendaten);
               return;
            }
            kundeId = kunde.getPkFieldValueAsInt();
         }
         else {
            // Answering no, or closing the dialog, continues with an anonymous request.
            int answer = JOptionPane.showConfirmDialog(this, "Kundendaten erfassen ?", "", JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
               panMain.setSelectedComponent(panKundendaten);
               return;
            }
         }
         // The shared request object is cleared so nothing from a previous save carries over.
         anfrage.clear();
         if (kundeId > 0) { // Wir haben einen Kunden.
            anfrage.setAsInt("kunde_id", kundeId);
         }
         anfrage.setAsString("datum", session.stringToday());
         YDLAnfrageProdukte anfrageProdukte = (YDLAnfrageProdukte)anfrage.getDetailList("vh_anfrageprodukte");
         // Nun kommt heraus, welche Produkte als verkauft ausgepappt wurden.

         Vector<YROAusfuehrung> produkte = new Vector<YROAusfuehrung>(20);
         Vector<Boolean> verkauft = new Vector<Boolean>(20);
         // Only enabled result tabs, i.e. those filled by the last search, contribute products.
         for (int iPan = 0; iPan < this.panErgebnis.length; iPan++) {
            PanErgebnis panErgebnis = this.panErgebnis[iPan];
            if (panProdukte.isEnabledAt(panProdukte.indexOfComponent(panErgebnis))) {
               // Appends to the two vectors in parallel, so index i of produkte and of verkauft
               // describe the same product.
               panErgebnis.getVerkauft(produkte, verkauft);
            }
         }
         int iVerkauft;
         // Stops at the first product marked as sold; reaching the end means none was marked.
         for (iVerkauft = 0; iVerkauft < verkauft.size(); iVerkauft++) {
            if (verkauft.get(iVerkauft).booleanValue()) {
               break;
            }
         }
         if (iVerkauft >= verkauft.size()) {
            // Kein Produkt ist als verkauft ausgepappt worden.
            int answer = JOptionPane.showConfirmDialog(this,
                  "Sie haben kein Produkt als verkauft oder bestellt gekennzeichnet.\n" +
                  "Ist das korrekt ?", "Speichern ?", JOptionPane.YES_NO_OPTION);
            // Only an explicit No cancels; closing the dialog returns CLOSED_OPTION and the save
            // continues.
            if (answer == JOptionPane.NO_OPTION) {
               return;
            }
         }
         // Writes one detail row per collected product, sold or not, using the same index in both
         // vectors.
         for (int iRow = 0; iRow < produkte.size(); iRow++) {
            YROAusfuehrung ausfuehrung = produkte.get(iRow);
            anfrageProdukte.setAsInt(iRow, "produkt_id", ausfuehrung.getAsInt("produkt_id"));
            anfrageProdukte.setAsInt(iRow, "ausfuehrung_id", ausfuehrung.getAsInt("ausfuehrung_id"));
            anfrageProdukte.setAsString(iRow, "bezeichnung", ausfuehrung.getAsString("bezeichnung"));
            anfrageProdukte.setAsInt(iRow, "prodart_id", ausfuehrung.getAsInt("prodart_id"));
            anfrageProdukte.setAsBool(iRow, "verkauft", verkauft.get(iRow).booleanValue());
         }

         String strText;
         if (kundeId == 0) {
            strText = "anonym";
         }
         else {
            strText = "für " + kunde.toString();
         }
         int answer = JOptionPane.showConfirmDialog (
                        this,
                        "Anfrage " + strText + " speichern ?", "Speichern ?",
                        JOptionPane.OK_CANCEL_OPTION
         );
         // Cancel or closing the dialog abandons the save before anything is posted.
         if (answer != JOptionPane.OK_OPTION) {
            return;
         }
         anfrage.post();
         // Re-reads the customer's vh_anfrageprodukte detail list after posting.
         kunde.getDetailList("vh_anfrageprodukte").requery();
      }
      catch (YException e) {
         JOptionPane.showMessageDialog(
            this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE
         );
      }
   }//GEN-LAST:event_cmdAnfrageSpeichernActionPerformed

   private void mniPasswortActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mniPasswortActionPerformed
      DlgEigenesPasswort dlgPasswort = new DlgEigenesPasswort(this, session);
      dlgPasswort.setVisible(true);
   }//GEN-LAST:event_mniPasswortActionPerformed

   /**
    * Asks for a timeout in minutes, preset from the TIMEOUT entry. Cancel or an unchanged value
    * does nothing; otherwise the database timeout is set in seconds and the new text is stored as
    * the TIMEOUT entry, without writing the file here.
    */
   private void mniTimeoutActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mniTimeoutActionPerformed
      String currentTimeout = session.getConfigFile().findValue("TIMEOUT");
      String timeout = JOptionPane.showInputDialog(this,
            "Setzen Sie hier die Zeit (in Minuten), nach der eine Neuanmeldung erforderlich wird.\n" +
            "Benutzen Sie diese Funktion um das Risiko unberechtigter Zugriffe zu minimieren.",
            currentTimeout
      );
      if (timeout == null) {
         return;
      }
      if (timeout.equals(currentTimeout)) {
         return;
      }
      try {
         int intTimeout;
         // An empty entry becomes 0, which the message below reports as the timeout switched off.
         if (timeout.length() == 0) {
            intTimeout = 0;
         }
         else {
            // Non-numeric text throws NumberFormatException, handled below; the value is passed to
            // the database multiplied by 60, so 15 minutes becomes 900 seconds.
            intTimeout = Integer.parseInt(timeout);
         }
         ((YObtavikDatabase)session.getDatabase()).setTimeout(intTimeout * 60);
         session.getConfigFile().setEntry("TIMEOUT", timeout);
         if (intTimeout == 0) {
            JOptionPane.showMessageDialog(this, "Das Timeout wurde ausgeschaltet.");
         }
         else {
            JOptionPane.showMessageDialog(this, "Das Timeout wurde neu gesetzt.");
         }
      }
      catch (NumberFormatException e) {
         JOptionPane.showMessageDialog(this, "Ungültige Zahl: " + timeout, "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }//GEN-LAST:event_mniTimeoutActionPerformed

   /**
    * After confirmation, marks every image of the session as no longer current and deletes its
    * full-size and thumbnail files from the cache directory, then reports how many files were
    * removed.
    */
   private void mniClearCacheActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mniClearCacheActionPerformed
      int answer = JOptionPane.showConfirmDialog(this,
            "Nach dem Löschen werden die Bilder erneut vom Server geholt.\n" +
            "Benutzen Sie diese Funktion, wenn Bilder z.T. verstümmelt dargestellt werden.",
            "Hinweis", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE
      );
      if (answer != JOptionPane.OK_OPTION) {
         return;
      }
      try {
         YQLBilder bilder = session.getBilder();
         YConfigFile configFile = session.getConfigFile();
         String cacheDir = configFile.findValue("CACHEDIR");
         // Adds the separator so "cache" becomes "cache/images" rather than "cacheimages".
         if (!cacheDir.endsWith("/")) {
            cacheDir += "/";
         }
         String imageDir = cacheDir + "images";
         String thumbDir = imageDir + "/thumbs";

         int nDeleted = 0;
         for (int iRow = 0; iRow < bilder.getRowCount(); iRow++) {
            // Zunächst schalten wir die Flags für gecachte Bilder aus.
            bilder.setAsBool(iRow, "aktuell", false);
            // Both flags are cleared for every row, whether or not a file is found.
            bilder.setAsBool(iRow, "aktuell_thumb", false);
            String imageName = bilder.getAsString(iRow, "name") + ".jpg";
            File imageFile = new File(imageDir, imageName);
            // delete returns false for a missing file, so at most two files per image are counted.
            if (imageFile.delete()) {
               nDeleted ++;
            }
            imageFile = new File(thumbDir, imageName);
            if (imageFile.delete()) {
               nDeleted ++;
            }
         }
         JOptionPane.showMessageDialog(this, nDeleted + " Dateien wurden gelöscht.");
      }
      catch (YException e) {
         JOptionPane.showMessageDialog(
            this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE
         );
      }
   }//GEN-LAST:event_mniClearCacheActionPerformed

   /**
    * Asks before discarding unsaved customer changes, then empties the shared customer record,
    * blocks the product area, clears the list selection and shows the customer data tab.
    */
   private void cmdNeuerKundeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdNeuerKundeActionPerformed
      try {
         if (kunde.hasChanged()) {
            int answer = JOptionPane.showConfirmDialog(this,
                  "Die Änderungen für " + kunde.toString() + " gehen verloren.",
                  "Warnung", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Cancel or closing the warning keeps the current customer untouched.
            if (answer != JOptionPane.OK_OPTION) {
               return;
            }
         }
         kunde.clear();
         // Previous results no longer match the cleared customer, so products and request saving
         // are disabled.
         disableProdukte();
         panKundendaten.clearKundenlisteSelection();
         panMain.setSelectedComponent(panKundendaten);
      }
      catch (YException e) {
         JOptionPane.showMessageDialog(
            this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE
         );
      }
   }//GEN-LAST:event_cmdNeuerKundeActionPerformed

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton cmdAnfrageSpeichern;
   private JButton cmdNeuerKunde;
   private JButton cmdProduktsuche;
   private JSeparator jSeparator1;
   private JLabel lblLogo;
   private JMenuItem mniBeenden;
   private JMenuItem mniClearCache;
   private JMenuItem mniInfo;
   private JMenuItem mniPasswort;
   private JMenuItem mniTimeout;
   private JMenu mnuDatei;
   private JMenu mnuEinrichten;
   private JMenu mnuHilfe;
   private JMenuBar mnuMain;
   private JPanel panControl;
   private JTabbedPane panMain;
   /**
    * Receives one checkbox per Produktart in the seller view, laid out five per row.
    */
   private JPanel panProduktarten;
   /**
    * Wraps panProduktarten; hidden in the dealer view and resized to the logo height in the seller
    * view.
    */
   private JScrollPane scrlProduktarten;
   // End of variables declaration//GEN-END:variables

}
