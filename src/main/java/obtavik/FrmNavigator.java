/*
 * Builds the main window and fills it by role. Dealers get tabs for orders, master data, sellers,
 * evaluations and customers. Sellers get customer data, measurement, riding-style selection,
 * product search, saving a request and printing. In the seller view, measurement and selection
 * panels report conditions back through einsatzbedingungGewaehlt and
 * setEinsbedingung/setEinsteilbereich; these update the ProdartEinsbereiche matrix, which enables
 * the product-type checkboxes and the search button. The search runs in SuchThread while the frame
 * is disabled, fills the result tabs and then enables saving and printing. Leaving goes through
 * exitObtavik, which checks for unsaved changes, stores the maximized state and ends the process.
 */
package obtavik;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
import obtavik.forms.DlgBikeAndFit;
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
import obtavik.panels.PanVorschau;
import obtavik.print.YBikeAndFitReport;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.database.YDetailList;
import projektY.database.YFieldValue;
import projektY.database.YRowObjectList;
import projektY.latex.YLaTeXGenerator;
import projektY.latex.YLaTeXParser;
import projektY.utils.YConfigFile;

/** Hauptfenster.
 */
public class FrmNavigator extends javax.swing.JFrame {
   /** Konfigurationsdaten.
    */
   private YConfigFile configFile;
   /** Datenbanksitzung.
    */
   private YObtavikSession session;
   /** Haendlerdaten.
    */
   private YROHaendler haendler;
   /** Shop-Hinweise.
    */
   private YEVShophinweise shophinweise;
   /** Kundendaten. Diese Daten werden
    * von verschiedenen Paneln bearbeitet.
    */
   private YROKunde kunde;
   /** Reiter "Kundendaten"
    */
   private PanKundendaten panKundendaten;
   /** Reiter "Vermessung"
    */
   private JTabbedPane panVermessung;
   /** Vermessung Sitzknochenabstand
    */
   private PanSitzknochen panSitzknochen;
   /** Vermessung Griffweite
    */
   private PanHand panHand;
   /** Vermessung Fuss
    */
   private PanFuss panFuss;
   /** Vermessung Koerpermasse
    */
   private PanKoerper panKoerper;
   /** Vermessung Gewicht
    */
   private PanGewicht panGewicht;
   /** Vorschau
    */
   private PanVorschau panVorschau;
   /** Reiter "Fahrstil"
    */
   private JTabbedPane panProfiler;
   /** Reiter "Produkte"
    */
   private JTabbedPane panProdukte;
   /** Reiter "Auswertungen"
    * (Nur fuer Haendler)
    */
   private PanAuswertungen panAuswertungen;
   /** Reiter "Bestellungen"
    * (Nur fuer Haendler)
    */
   private PanBestellungen panBestellungen;
   /** Reiter "Stammdaten"
    * (Nur fuer Haendler)
    */
   private PanStammdaten panStammdaten;
   /** Reiter "(Weitere) Verkaeufer"
    * (Nur fuer Haendler)
    */
   private PanVerkaeufer panVerkaeufer;
   /** Reiter "Kunden"
    * (Nur fuer Haendler)
    */
   private PanKunden panKunden;
   /** Liste der Einsatzbereiche.
    */
   private YRLEinsatzbereiche rlEinsatzbereiche;
   /** Auswahlpaneele fuer die Fahrstil-Einsatzbereiche.
    */
   private PanEinsatzbereich[] panEinsatzbereich;
   /** Checkboxen fuer die Produktarten, nach denen gesucht wird.
    */
   private JCheckBox[] cbSuchproduktarten;
   /** Details zu den einzelnen Produktarten mit den jeweils gefundenen Produkten.
    */
   private PanErgebnis[] panErgebnis;
   /** Anfrage des Kunden.
    */
   private YROAnfrage anfrage;
   /** Workvector
    * fuer die Einsatzbedingungen, die hinsichtlich
    * der Produktarten relevant sind.
    */
   private Vector<Integer> einsbedingungIds;
   /** Rolle des Nutzers.
    * 2 = Haendler-Nutzer
    * 3 = Verkaeufer
    */
   private int rolle;

   /** Auswahl der Einsatzbereiche + Einsatzbedingungen fuer die Produktarten.
    */
   private class ProdartEinsbereiche {
      /**
       * Search product types read from the session; their row order fixes the index used in
       * prodartIDs, peWerte and findIProdart, and in the outer frame's checkbox and result-panel
       * arrays.
       */
      private YRLSuchproduktarten rlSuchproduktarten;
      
      /**
       * Sub-list of rlSuchproduktarten that lists, for its active row, the Einsatzbereiche
       * assigned to that product type; the constructor moves the active row before each scan.
       */
      private YSRLEinsbereichprodart srlEinsbereichprodart;

      /** Anzahl der gefuehrten Produktarten, fuer die Anfragen gestellt werden.
       */      
      int nProduktarten;

      /** Anzahl der gefuehrten Einsatzbereiche.
       */      
      int nEinsatzbereiche;

      /** In diesem Feld merken wir uns je Produktart und Einsatzbereich,
       * ob der Einsatzbereich fuer die Produktart
       * relevant ist und ob er vom Anwender <em>gesetzt</em>
       * wurde.
       */
      private PEWert[][] peWerte;

      /** Private Innerklasse zum Speichern der
       * ermittelten Eigenschaften fuer einen Einsatzbereich
       * hinsichtlich einer Produktart.
       */
      private class PEWert {
         /** Ist der Einsatzbereich fuer die Produktart relevant ?
          */
         public boolean relevant;
         /** Wurde der Einsatzbereich fuer die Produktart gesetzt ?
          */
         public boolean gesetzt;
         /** Konstruktor.
          */
         public PEWert(boolean relevant) {
            // Set once from the assignment list in the constructor; nothing in this class writes
            // it afterwards.
            this.relevant = relevant;
            // Starts unset and only setzeEinsatzbereich changes it, so a fresh matrix reports a
            // product type as complete only when it has no relevant Einsatzbereich.
            this.gesetzt = false;
         } // PEWert()
      } // class PEWert

      /** Helfer-Array:<br>
       * IDs der Produktarten.
       */
      private int[] prodartIDs;

      /** Helfer-Array:<br>
       * IDs der Einsatzbereiche.
       */
      private int[] einsbereichIDs;

      /** Konstruktor legt die Zuordnung Produktart-Einsatzbereich fest.
       */
      public ProdartEinsbereiche() throws YException {
         // Reads the outer frame's rlEinsatzbereiche, so that list must already be fetched when
         // this object is built; the frame creates it only after the fetch.
         rlSuchproduktarten = (YRLSuchproduktarten)session.getRowObjectList("suchproduktarten");
         srlEinsbereichprodart = (YSRLEinsbereichprodart)rlSuchproduktarten.getSubRowList("einsbereichprodart");
         nEinsatzbereiche = rlEinsatzbereiche.getRowCount();
         einsbereichIDs = new int[nEinsatzbereiche];
         int iEinsb;
         // Copies every Einsatzbereich ID into an array so findIEinsbereich can search it without
         // going back to the list.
         for (iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++) {
            einsbereichIDs[iEinsb] = rlEinsatzbereiche.getAsInt(iEinsb,"einsbereich_id");
         } // for iEinsb
         nProduktarten = rlSuchproduktarten.getRowCount();
         prodartIDs = new int[nProduktarten];
         int iPart;
         for (iPart=0; iPart<nProduktarten; iPart++) {
            prodartIDs[iPart] = rlSuchproduktarten.getAsInt(iPart,"prodart_id");
         } // for iPart
         // One matrix row per product type and one column per Einsatzbereich, each in the row
         // order of its list.
         peWerte = new PEWert[nProduktarten][nEinsatzbereiche];
         for (iPart=0; iPart<nProduktarten; iPart++) {
            // Selecting the product type first makes srlEinsbereichprodart return that type's
            // assignment rows for the inner scan.
            rlSuchproduktarten.setActiveRow(iPart);
            for (iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++) {
               int einsbereichId = einsbereichIDs[iEinsb];
               int iRow;
               // Linear scan for the current Einsatzbereich ID; on a match a relevant cell is
               // stored, and the break leaves iRow below the row count.
               for (iRow=0; iRow<srlEinsbereichprodart.getRowCount(); iRow++) {
                  if (einsbereichId==srlEinsbereichprodart.getAsInt(iRow,"einsbereich_id")) {
                     peWerte[iPart][iEinsb] = new PEWert(true); break;
                  } // if einsbereichId==
               } // for iRow
               // Reached without a break only when iRow equals the row count, so the cell is
               // filled as not relevant and every cell is non-null afterwards. Example:
               // assignments {3, 7} give relevant=false for Einsatzbereich 5 and relevant=true for
               // 7.
               if (iRow>=srlEinsbereichprodart.getRowCount()) {
                  peWerte[iPart][iEinsb] = new PEWert(false);
               } // if kein break
            } // for iEinsb
         } // for iPart
      } // ProdartEinsbereiche()

      /** Sucht die Position eines Einsatzbereichs
       * im Einsatzbereichearray.
       * @param einsbereichId ID des Einsatzbereichs
       * @return Index des Einsatzbereichs
       * @throws YProgramException, wenn die ID unbekannt ist.
       */
      private int findIEinsbereich(int einsbereichId) throws YProgramException {
          // Searches the cached ID array; an ID that was not loaded at construction raises a
          // YProgramException instead of returning a sentinel index.
          int iEinsb;
          for (iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++) {
             if (einsbereichId == einsbereichIDs[iEinsb]) {
                return iEinsb;
             } // if
          } // for
          throw new YProgramException(this,"Unbekannte einsbedingung_id: "+einsbereichId);
      } // findIEinsbereich()

      /** Sucht die Position einer Produktart
       * im Produktartenarray.
       * @param prodartId ID der Produktart
       * @throws YProgramException, wenn die ID unbekannt ist.
       */
      private int findIProdart(int prodartId) throws YProgramException, YException {
          // Unlike findIEinsbereich, reads prodart_id from the list on every call, so the index
          // follows the list's current row order.
          int iProdart;
          for (iProdart=0; iProdart<nProduktarten; iProdart++) {
             if (prodartId == rlSuchproduktarten.getAsInt(iProdart,"prodart_id")) {
                return iProdart;
             } // if
          } // for
          throw new YProgramException(this,"Unbekannte prodart_id: "+prodartId);
      } // findIProdart()

      /** Ist der Einsatzbereich fuer die Produktart relevant ?
       * @param prodartId ID der Produktart
       * @param einsbereichId ID des Einsatzbereichs
       * @return Wahrheitswert, ob der Einsatzbereich relevant ist
       */
      public boolean isRelevant(int prodartId, int einsbereichId) throws YException {
         // Both lookups throw for unknown IDs, so the matrix access below never gets a negative
         // index.
         int iProdart = findIProdart(prodartId);
         int iEinsbereich = findIEinsbereich(einsbereichId);
         return peWerte[iProdart][iEinsbereich].relevant;
      } // isRelevant()

      /** Traegt den vom Nutzer gesetzten Einsatzbereich fuer alle Produktarten ein.
       * @param einsbereichId
       * @param gesetzt
       */
      public void setzeEinsatzbereich(int einsbereichId, boolean gesetzt) throws YException {
         // Updates one column for every product type at once.
         int iEinsb = findIEinsbereich(einsbereichId);
         int iProdart;
         for (iProdart=0; iProdart<nProduktarten; iProdart++) {
            // A cell becomes set only when the user sets it and the Einsatzbereich is relevant for
            // that type, so irrelevant cells stay false; passing gesetzt=false clears the whole
            // column.
            peWerte[iProdart][iEinsb].gesetzt = (gesetzt
                                   && peWerte[iProdart][iEinsb].relevant);
         } // for
      } // setzeEinsatzbereich()

      /** Ist die Auswahl fuer eine bestimmte Produktart komplett?
       * @param prodartId ID der Produktart.
       */
      public boolean produktartKomplett(int prodartId) throws YException {
         // Complete means set equals relevant in every column: every relevant cell is set and no
         // other. Example: with relevant {A, B} and only A set the result is false; once B is set
         // it is true.
         int iProdart = findIProdart(prodartId);
         int iEinsb;
         for (iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++) {
            if (peWerte[iProdart][iEinsb].gesetzt!=peWerte[iProdart][iEinsb].relevant) {
               return false;
            } // if
         } // for
         return true;
      } // produktartKomplett()

   } // class ProdartEinsbereiche

   /** Auswahl der Einsatzbereiche und Einsatzbedingungen fuer die Produktarten.
    */
   private ProdartEinsbereiche prodartEinsbereiche;

   /** Thread fuer die Produktsuche.
    */
   private class SuchThread extends Thread {
      /** IDs der Produktarten, nach denen gesucht werden soll.
       */
      Vector<Integer> prodartIds;
      /** Konstruktor.
       * @param prodartIds IDs der Produktarten, nach denen gesucht werden soll.
       */
      SuchThread(Vector<Integer> prodartIds) {
         // Keeps the caller's vector; the thread only reads it.
         this.prodartIds = prodartIds;
      }
      /** Laufmethode.
       */
      public void run() {
         // Runs off the event thread. cmdProduktsucheActionPerformed disabled the frame and
         // started the progress bar, and the finally block below undoes both.
         try {
            // Walks all search product types in list order, which is also the index order of
            // panErgebnis and of the tabs in panProdukte.
            YRowObjectList rlSuchproduktarten = session.getRowObjectList("suchproduktarten");
            // Index of the first searched type, used after the loop to select its result tab;
            // stays -1 until one is found.
            int iProdart1 = -1;
            for (int iProdart=0; iProdart<rlSuchproduktarten.getRowCount(); iProdart++) {
               int prodartId = rlSuchproduktarten.getAsInt(iProdart,"prodart_id");
               /* zunaechst feststellen, ob diese Produktart ueberhaupt betroffen ist */
               int i;
               // Loop with an empty body: it stops at the matching position in prodartIds, or at
               // its size when the type was not requested.
               for (i=0; i<prodartIds.size() && prodartId!=prodartIds.get(i).intValue(); i++) {
               } // for
               // Types not requested get their result tab disabled.
               // cmdAnfrageSpeichernActionPerformed reads only enabled tabs, so earlier results
               // for these types are left out.
               if (i>=prodartIds.size()) {
                  // die Produktart muss nicht untersucht werden
                  panProdukte.setEnabledAt(panProdukte.indexOfComponent(panErgebnis[iProdart]),false);
                  continue;
               } // if (i>...)
               /* Die erste gesuchte Produktart merken wir uns
                * fuer spaeter.
                */
               if (iProdart1<0) {
                  iProdart1 = iProdart;
               }
               // Bedingungen sammeln
               einsbedingungIds.clear();
               // The shared einsbedingungIds vector was cleared just before, so it holds only the
               // conditions collected for this product type.
               int nPanEinsatzbereich = panEinsatzbereich.length;
               for (int iPanEinsatzbereich=0; iPanEinsatzbereich<nPanEinsatzbereich; iPanEinsatzbereich++) {
                  int einsbereichId
                     = panEinsatzbereich[iPanEinsatzbereich].getEinsbereichId();
                  // Only Einsatzbereiche relevant for this type contribute conditions; others are
                  // skipped even when the user has set them.
                  if (prodartEinsbereiche.isRelevant(prodartId,einsbereichId)) {
                     // The panel appends its selected condition IDs to the shared vector and
                     // returns false when its selection is missing. That aborts the search with a
                     // message naming the Einsatzbereich, and the code after the loop that enables
                     // the Produkte tab is skipped.
                     if (!panEinsatzbereich[iPanEinsatzbereich].getEinsbedingungIds(einsbedingungIds)) {
                        throw new YProgramException(this,"Auswahl für '"
                                      +panEinsatzbereich[iPanEinsatzbereich].getEinsatzbereich()+"' fehlt.");
                     } // if
                  } // if 
               } // for
               // Nun koennen wir die Suche starten
               panErgebnis[iProdart].holeProdukte(einsbedingungIds);
               // schlussendlich machen wir noch das
               // Treffer-Panel sichtbar
               panProdukte.setEnabledAt(panProdukte.indexOfComponent(panErgebnis[iProdart]),true);
            } // for
            // Reached only when every requested type was searched; makes the Produkte tab usable
            // and shows it.
            panMain.setEnabledAt(panMain.indexOfComponent(panProdukte),true);
            panMain.setSelectedComponent(panProdukte);
            // The tab index equals the row index because the result panels were added in row
            // order.
            panProdukte.setSelectedIndex(iProdart1);
            // Saving and printing need search results, so both buttons are enabled here;
            // disableProdukte turns them off again.
            cmdAnfrageSpeichern.setEnabled(true);
            cmdDrucken.setEnabled(true);
         } catch (YException e) {
            // Errors are shown in a dialog instead of ending the thread silently.
            JOptionPane.showMessageDialog(FrmNavigator.this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
         } finally {
            // Runs after success or failure, so the frame is re-enabled and the progress bar
            // stopped in both cases.
            FrmNavigator.this.setEnabled(true);
            proProduktsuche.setIndeterminate(false);
         }
      } // run()
   } // class SuchThread

   /** Thread fuer die Produktsuche.
    */
   private SuchThread suchThread;
      
   /** GUI-Komponenten.
    */
   private javax.swing.JButton cmdAnfrageSpeichern;
   
   /**
    * Print button; enabled after a successful search and handled by cmdDruckenActionPerformed.
    */
   private javax.swing.JButton cmdDrucken;
   
   /**
    * Clears the current customer; also bound to F2 in the seller view.
    */
   private javax.swing.JButton cmdNeuerKunde;
   
   /**
    * Starts the product search. einsatzbedingungGewaehlt enables it once at least one product type
    * is complete; it is bound to F3.
    */
   private javax.swing.JButton cmdProduktsuche;
   
   private javax.swing.JSeparator jSeparator1;
   
   private javax.swing.JLabel lblLogo;
   
   private javax.swing.JMenuItem mniBeenden;
   
   private javax.swing.JMenuItem mniBikeAndFit;
   
   private javax.swing.JMenuItem mniClearCache;
   
   private javax.swing.JMenuItem mniInfo;
   
   private javax.swing.JMenuItem mniPasswort;
   
   private javax.swing.JMenuItem mniTimeout;
   
   private javax.swing.JMenu mnuDatei;
   
   /**
    * Holds the timeout, image cache and Bike & Fit items; the constructor removes it from the menu
    * bar in the seller view.
    */
   private javax.swing.JMenu mnuEinrichten;
   
   private javax.swing.JMenu mnuHilfe;
   
   private javax.swing.JMenuBar mnuMain;
   
   /**
    * Top strip holding the logo, the buttons, the product-type checkboxes and, for dealers, an
    * action text label.
    */
   private javax.swing.JPanel panControl;
   
   /**
    * Main tab pane; which tabs it gets depends on the role chosen in the constructor.
    */
   private javax.swing.JTabbedPane panMain;
   
   /**
    * Holds one checkbox per search product type in a five-column grid inside scrlProduktarten.
    */
   private javax.swing.JPanel panProduktarten;
   
   private javax.swing.JPanel panProduktsuche;
   
   /**
    * Set indeterminate while SuchThread runs and reset in its finally block.
    */
   private javax.swing.JProgressBar proProduktsuche;
 
   /**
    * The constructor sizes it to the widest checkbox plus a scrollbar, with the logo's height.
    */
   private javax.swing.JScrollPane scrlProduktarten;
 
   /** Konstruktor.
    * @param session Datenbanksitzung
    * @param configFile optionale Konfigurationsdaten
    * @param splashScreen zu verwerfendes Splash-Screen
    */
   public FrmNavigator(YObtavikSession session, YConfigFile configFile, SplashScreen splashScreen) throws YException {
      // Stored before the UI is built; the rest of the constructor reads the session for the role,
      // the lists and the panels.
      this.session = session;
      // Creates the fixed widgets first, because the role-dependent code below adds tabs and
      // labels to them.
      initComponents();
      this.configFile = configFile;
      /* Falls der Benutzer Haendlernutzer und Verkaeufer ist,
       * fragen wir zunaechst, ob er diesmal fuer den Haendler
       * oder seine eigene Verkaeuferrolle anmelden will.
       */
      this.rolle = session.getRolle();
      // Role 2 users may also act as sellers; funktionen decides whether to ask, to keep role 2 or
      // to switch to role 3.
      if (this.rolle==2) {
         int funktionen = session.getFunktionen();
         if (funktionen==1) {
            Object[] optionen = { "Händler", "Verkäufer" };
            // Removes the splash screen so the choice dialog is not hidden behind it.
            splashScreen.wipeOut();
            // Returns the option index: 0 for Händler, 1 for Verkäufer, or -1 when the dialog is
            // closed.
            int auswahl = JOptionPane.showOptionDialog(this,
               "Bitte wählen Sie die gewünschte Art der Anmeldung.",
               "Anmelden als ...",
               JOptionPane.YES_NO_CANCEL_OPTION,
               JOptionPane.QUESTION_MESSAGE,
               null,
               optionen,
               optionen[0]);
            // Closing the dialog aborts construction with a user exception.
            if (auswahl==-1) {
               throw new YUserException("Die Anmeldung wurde abgebrochen.");
            } // if
            // Maps the answer onto the role: 0 gives 2 (dealer) and 1 gives 3 (seller).
            this.rolle = 2 + auswahl;
         } else if (funktionen==2) {
            this.rolle = 2; // Haendlernutzer
         } else {
            this.rolle = 3; // Verkaeufer
         } // if
      } // if rolle=2
      boolean kontaktdaten = true;
      // =========================================================
      // Daten, die fuer alle Arten von User gleich sind
      // =========================================================
      // Einsatzbereiche mit Einsatzteilbereichen und Einsatzbedingungen
      rlEinsatzbereiche = new YRLEinsatzbereiche(session);
      // Fetched for both roles; ProdartEinsbereiche and the seller panels read this list, so it
      // must be loaded before them.
      rlEinsatzbereiche.fetch();
      // Haendler abfragen
      haendler = new YROHaendler(session);
      haendler.fetch();
      // =========================================================
      // So, das war's schon, was fuer alle User zutrifft.
      // =========================================================
      if (rolle==2) { // Haendlernutzer
         // Dealers get no product-type checkboxes.
         scrlProduktarten.setVisible(false);
         // =========================================================
         // Hier geht's los mit den Daten fuer den Haendlernutzer.
         // =========================================================
         // Shop-Hinweise abfragen
         shophinweise = new YEVShophinweise(session);
         shophinweise.fetch();
         // exitObtavik later checks the order, master data, seller and customer panels created
         // here for unsaved changes.
         panBestellungen = new PanBestellungen(this,session,haendler,shophinweise);
         panMain.addTab("Bestellungen",panBestellungen); // 0
         // Stammdaten-Tab einfuegen
         panStammdaten = new PanStammdaten(this,haendler);
         panMain.addTab("Stammdaten",panStammdaten); // 1
         // Verkaeufer-Tab einfuegen
         panVerkaeufer = new PanVerkaeufer(session,haendler);
         panMain.addTab("(Weitere) Verkäufer",panVerkaeufer); // 2
         // Auswertungen-Tab einfuegen
         panAuswertungen = new PanAuswertungen(this,session);
         panMain.addTab("Auswertungen",panAuswertungen); // 3
         // Kunden-Tab einfuegen
         panKunden = new PanKunden(this,session);
         panMain.addTab("Kunden",panKunden); // 4
         // =========================================================
         // Alles, was den Kunden angeht, verstecken wir jetzt
         // =========================================================
         cmdNeuerKunde.setVisible(false);
         panProduktarten.setVisible(false);
         cmdProduktsuche.setVisible(false);
         proProduktsuche.setVisible(false);
         cmdAnfrageSpeichern.setVisible(false);
         cmdDrucken.setVisible(false);
         // When the first shop-notice row has a non-null action text, it is shown as a bold label
         // at the end of the control strip.
         if (shophinweise.getRowCount()>0) {
            YFieldValue fvAktionstext = shophinweise.getFieldValue(0,"aktionstext");
            if (!fvAktionstext.isNull()) {
               JLabel label = new JLabel();
               label.setFont(new Font("SansSerif",Font.BOLD,14));
               label.setText(fvAktionstext.getValue());
               panControl.add(label, new java.awt.GridBagConstraints());
               kontaktdaten = false;
            } // if
         } // if
      } else { // Verkaeufer
      // Sellers lose the Einrichten menu, so the timeout, image cache and Bike & Fit settings are
      // reachable only by dealers.
      mnuMain.remove(mnuEinrichten);
      // =========================================================
      // Hier geht's los mit den Daten fuer den Verkaeufer.
      // =========================================================
      kunde = new YROKunde(session);
      // One customer and one request object are shared by all seller panels and by this frame's
      // save, print and reload methods.
      anfrage = new YROAnfrage(session);
      // Reiter "Kundendaten" erzeugen
      panKundendaten = new PanKundendaten(session,kunde,anfrage,this); // kommt an den Anfang von panMain
      // Added first, so it has index 0, which the Alt+Home action selects.
      panMain.addTab("Kundendaten[Alt+Pos1] ",panKundendaten); // Accelerator Alt+Home
      // Koerpermaße
      int nEinsb = rlEinsatzbereiche.getRowCount();
      panVermessung = new JTabbedPane();
      // A single icon instance is shared by all measurement tabs.
      ImageIcon icBodyscan = new ImageIcon(getClass().getResource("/obtavik/pictures/messen.gif"));
      for (int iEinsb=0; iEinsb<nEinsb; iEinsb++) {
         YFieldValue fvMessgroesseTeilbereich
                               = rlEinsatzbereiche.getFieldValue(iEinsb,"messgroesse_teilbereich");
         YFieldValue fvMessgroesseBedingung
                               = rlEinsatzbereiche.getFieldValue(iEinsb,"messgroesse_bedingung");
         // Rows with no measured quantity get no measurement panel here; the next loop turns them
         // into Fahrstil tabs.
         if (!fvMessgroesseTeilbereich.isNull() || !fvMessgroesseBedingung.isNull()) {
            // Each known name creates its measurement panel. A row matching none of them adds
            // nothing here and fails in the next loop as an unknown quantity, unless its name
            // starts with an underscore.
            if (fvMessgroesseBedingung.getValue().equals("fusslaenge")) {
               panFuss = new PanFuss(session,kunde,this);
               panVermessung.addTab("Fuß",icBodyscan,panFuss);
            }
            if (fvMessgroesseTeilbereich.getValue().equals("sitzknochenabstand")) {
               panSitzknochen = new PanSitzknochen(session,kunde,this);
               panVermessung.addTab("Sitzknochenabstand",icBodyscan,panSitzknochen);
            }
            if (fvMessgroesseBedingung.getValue().equals("griffweite")) {
               panHand = new PanHand(session,kunde,this);
               panVermessung.addTab("Griffweite",icBodyscan,panHand);
            }
            if (fvMessgroesseBedingung.getValue().equals("gewicht")) {
               panGewicht = new PanGewicht(session,kunde,this);
               panVermessung.addTab("Gewicht",icBodyscan,panGewicht);
            }
            if (fvMessgroesseBedingung.getValue().equals("koerpermasse")) {
               panKoerper = new PanKoerper(session,kunde,this);
               panVermessung.addTab("Bike & Fit",icBodyscan,panKoerper);
            }
         } // if
      } // for
      // The measurement pane is added even when it has no tabs.
      panMain.addTab("Vermessung",icBodyscan,panVermessung);
      // Profil
      panProfiler = new JTabbedPane();
      // One selection panel per Einsatzbereich row, in list order; SuchThread, zeigeAnfrage and
      // setEinsbedingung also walk them in this order.
      panEinsatzbereich = new PanEinsatzbereich[nEinsb];
      // Tracks the widest selection field so that all panels can be given the same width
      // afterwards.
      int maxPreferredWidth = 0;
      for (int iEinsb=0; iEinsb<nEinsb; iEinsb++) {
         YFieldValue fvMessgroesseTeilbereich
                               = rlEinsatzbereiche.getFieldValue(iEinsb,"messgroesse_teilbereich");
         YFieldValue fvMessgroesseBedingung
                               = rlEinsatzbereiche.getFieldValue(iEinsb,"messgroesse_bedingung");
         panEinsatzbereich[iEinsb] = new PanEinsatzbereich(session,rlEinsatzbereiche.getAsInt(iEinsb,"einsbereich_id"),this,kunde);
         // Das Maximum der preferred Width des Auswahlfelds bestimmen
         int preferredWidth =  panEinsatzbereich[iEinsb].getAuswahlPreferredWidth();
         if (preferredWidth>maxPreferredWidth) {
            maxPreferredWidth = preferredWidth;
         } // if
         // Rows without a measured quantity, or whose name starts with an underscore, become
         // Fahrstil tabs titled with the row's text.
         if ((fvMessgroesseTeilbereich.isNull() && fvMessgroesseBedingung.isNull())
               || fvMessgroesseTeilbereich.getValue().startsWith("_")
               || fvMessgroesseBedingung.getValue().startsWith("_")) {
            // Tabs ohne Vermessung
            panProfiler.addTab(rlEinsatzbereiche.getRowValues(iEinsb).toString(),panEinsatzbereich[iEinsb]);
         } else if (fvMessgroesseTeilbereich.getValue().equals("sitzknochenabstand")) {
            // Inserts the selection panel right after its measurement panel, so each measurement
            // tab is followed by its own selection tab. Example: with Fuß at 0 and
            // Sitzknochenabstand at 1, the panel goes to index 2 and takes the row's text as its
            // title.
            int iPan = panVermessung.indexOfComponent(panSitzknochen);
            panVermessung.add(panEinsatzbereich[iEinsb],iPan+1);
            panVermessung.setTitleAt(iPan+1,rlEinsatzbereiche.getRowValues(iEinsb).toString());
         } else if (fvMessgroesseBedingung.getValue().equals("griffweite")) {
            int iPan = panVermessung.indexOfComponent(panHand);
            panVermessung.add(panEinsatzbereich[iEinsb],iPan+1);
            panVermessung.setTitleAt(iPan+1,rlEinsatzbereiche.getRowValues(iEinsb).toString());
         } else if (fvMessgroesseBedingung.getValue().equals("gewicht")) {
            int iPan = panVermessung.indexOfComponent(panGewicht);
            panVermessung.add(panEinsatzbereich[iEinsb],iPan+1);
            panVermessung.setTitleAt(iPan+1,rlEinsatzbereiche.getRowValues(iEinsb).toString());
         } else if (fvMessgroesseBedingung.getValue().equals("fusslaenge")) {
            int iPan = panVermessung.indexOfComponent(panFuss);
            panVermessung.add(panEinsatzbereich[iEinsb],iPan+1);
            panVermessung.setTitleAt(iPan+1,rlEinsatzbereiche.getRowValues(iEinsb).toString());
         } else if (fvMessgroesseBedingung.getValue().equals("koerpermasse")) {
            int iPan = panVermessung.indexOfComponent(panKoerper);
            panVermessung.add(panEinsatzbereich[iEinsb],iPan+1);
            panVermessung.setTitleAt(iPan+1,rlEinsatzbereiche.getRowValues(iEinsb).toString());
         } else { // unbekannte Messgroesse
            // A measured quantity with no matching panel aborts construction of the window.
            throw new YProgramException(this,"Unbekannte Meßgröße: "+fvMessgroesseTeilbereich+fvMessgroesseBedingung);
         } // if
      } // for iEinsb
      // Die Breite der Auswahlfelder für die Einsatzbereiche+bedingungen bestimmen
      for (int iEinsb=0; iEinsb<nEinsb; iEinsb++) {
         // Example: preferred widths 120, 180 and 150 give every selection field a width of 180.
         panEinsatzbereich[iEinsb].setAuswahlPreferredWidth(maxPreferredWidth);
      } // for iEinsb
      panMain.add("Fahrstil",panProfiler);
      lblLogo.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/logo-sq-lab.png")));
      // Checkboxen fuer die Suchproduktarten
      YRLSuchproduktarten rlSuchproduktarten = (YRLSuchproduktarten)session.getRowObjectList("suchproduktarten");
      // Width of the widest checkbox; stays 0 when there are no product types.
      int maxWidth=0;
      // With no product types the checkbox array stays null, and einsatzbedingungGewaehlt checks
      // for that before using it.
      if (rlSuchproduktarten.getRowCount()==0) {
         cbSuchproduktarten = null;
      } else {
         cbSuchproduktarten = new JCheckBox[rlSuchproduktarten.getRowCount()];
         YSRLEinsbereichprodart einsbereichprodart = (YSRLEinsbereichprodart)rlSuchproduktarten.getSubRowList("einsbereichprodart");
         for (int iRow=0; iRow<rlSuchproduktarten.getRowCount(); iRow++) {
            JCheckBox checkBox = new JCheckBox();
            // Each type starts selected but disabled; einsatzbedingungGewaehlt enables it once its
            // relevant Einsatzbereiche are all set, and only boxes that are enabled and selected
            // are searched.
            checkBox.setSelected(true);
            checkBox.setEnabled(false);
            checkBox.setText(rlSuchproduktarten.getAsString(iRow,"produktart"));
            maxWidth = Math.max(maxWidth,checkBox.getPreferredSize().width);
            panProduktarten.add(checkBox);
            // The array index is the row index in the product-type list.
            cbSuchproduktarten[iRow] = checkBox;
         } // for
      } // if
      // Built only after the Einsatzbereiche list is fetched and the product types are read,
      // because its constructor reads both.
      prodartEinsbereiche = new ProdartEinsbereiche();
      Dimension dimLogo = lblLogo.getPreferredSize();
      Dimension dimScrlProduktarten = scrlProduktarten.getPreferredSize();
      // Debug output of the measured sizes to standard output.
      System.out.printf("Logo bxh: %dx%d\n",(int)dimLogo.getWidth(),(int)dimLogo.getHeight());
      System.out.printf("Produktarten bxh: %dx%d\n",(int)dimScrlProduktarten.getWidth(),(int)dimScrlProduktarten.getHeight());
      // Width is the widest checkbox plus the vertical scrollbar; height is the logo's. Example:
      // 140 plus 17 gives 157.
      scrlProduktarten.setPreferredSize(new Dimension(maxWidth+scrlProduktarten.getVerticalScrollBar().getPreferredSize().width,dimLogo.height));
      // die Produktsuche wird aber erst angeboten,
      // wenn die Auswahl fuer eine Produktart komplett ist.
      cmdProduktsuche.setVisible(true);
      // Shared work vector for SuchThread; the capacity is only a starting size.
      einsbedingungIds = new Vector<Integer>(nEinsb+20);
      panProdukte = new JTabbedPane();
      // Result panels are indexed and added as tabs in product-type row order, so a row index is
      // also a tab index in panProdukte.
      panErgebnis = new PanErgebnis[rlSuchproduktarten.getRowCount()];
      for (int iProdart=0; iProdart<rlSuchproduktarten.getRowCount(); iProdart++) {
         panErgebnis[iProdart] = new PanErgebnis(session,rlSuchproduktarten.getAsInt(iProdart,"prodart_id"));
         panProdukte.add(rlSuchproduktarten.getRowValues(iProdart).toString(),panErgebnis[iProdart]);
      } // for
      panMain.add("Produkte",panProdukte);
      // The product tab stays disabled until a search finishes.
      panMain.setEnabledAt(panMain.indexOfComponent(panProdukte),false);
      // Accelerators definieren
      AbstractAction actNeuerKunde = new AbstractAction() {
         public void actionPerformed(java.awt.event.ActionEvent e) {
            // Same handler as a click on the button.
            cmdNeuerKundeActionPerformed(e);
         } // actionPerformed()
      }; // actNeuerKunde
      // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in the window has focus.
      cmdNeuerKunde.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, 0),"neuer_kunde");
      cmdNeuerKunde.getActionMap().put("neuer_kunde",actNeuerKunde);
      AbstractAction actProduktsuche = new AbstractAction() {
         public void actionPerformed(java.awt.event.ActionEvent e) {
            cmdProduktsucheActionPerformed(e);
         } // actionPerformed()
      }; // actProduktsuche
      // F3 calls the same search handler as the button.
      cmdProduktsuche.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0),"produktsuche");
      cmdProduktsuche.getActionMap().put("produktsuche",actProduktsuche);
      AbstractAction actAnfrageSpeichern = new AbstractAction() {
         public void actionPerformed(java.awt.event.ActionEvent e) {
            cmdAnfrageSpeichernActionPerformed(e);
         } // actionPerformed()
      }; // actAnfrageSpeichern
      // F4 calls the same save handler as the button.
      cmdAnfrageSpeichern.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, 0),"anfrage_speichern");
      cmdAnfrageSpeichern.getActionMap().put("anfrage_speichern",actAnfrageSpeichern);
      // Alt+Home holt das erste Tab
      AbstractAction actHome = new AbstractAction() {
         public void actionPerformed(ActionEvent evt) {
            // Index 0 is the Kundendaten tab in the seller view.
            panMain.setSelectedIndex(0);
            panMain.requestFocusInWindow();
         }
      };
      // Alt+Home is bound only in the seller view.
      panControl.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,KeyEvent.ALT_DOWN_MASK),"home");
      panControl.getActionMap().put("home",actHome);
      // Damit wandert der Fokus auch gleich ins richtige Panel
      panMain.addKeyListener(new KeyListener() {
         public void keyTyped(KeyEvent e) {
         } // keyTyped()
         // The down arrow on the tab row moves focus into the selected Kundendaten, Vermessung or
         // Fahrstil pane and consumes the key; other tabs are not handled.
         public void keyPressed(KeyEvent e) {
            // Debug trace to standard output.
            System.out.print("panMain keyPressed("+e.toString()+")\n");
            if (e.getKeyCode()==KeyEvent.VK_DOWN) {
               Component selectedComponent = panMain.getSelectedComponent();
               if (selectedComponent==panKundendaten) {
                  panKundendaten.requestFocusInWindow();
                  e.consume();
               } else if (selectedComponent==panVermessung) {
                  panVermessung.requestFocusInWindow();
                  e.consume();
               } else if (selectedComponent==panProfiler) {
                  panProfiler.requestFocusInWindow();
                  e.consume();
               } // if
            } // if
         } // key Pressed()
         public void keyReleased(KeyEvent e) {
         } // keyReleased()
      }); // panMain.addKeyListener()
      panVermessung.addKeyListener(new KeyListener() {
         public void keyTyped(KeyEvent e) {
         } // keyTyped()
         public void keyPressed(KeyEvent e) {
            System.out.print("panVermessung keyPressed("+e.toString()+")\n");
            // The up arrow returns focus to the main tab row; any other key is passed to the key
            // listener of the selected selection panel.
            if (e.getKeyCode()==KeyEvent.VK_UP) {
               panMain.requestFocusInWindow();
               e.consume();
            } else {
               Component selectedComponent = panVermessung.getSelectedComponent();
               if (selectedComponent instanceof PanEinsatzbereich) {
                  ((PanEinsatzbereich)selectedComponent).keyListener.keyPressed(e);
               } // if
            } // if
         } // key Pressed()
         public void keyReleased(KeyEvent e) {
         } // keyReleased()
      }); // panVermessung.addKeyListener()
      panProfiler.addKeyListener(new KeyListener() {
         public void keyTyped(KeyEvent e) {
         } // keyTyped()
         // Same key routing as the measurement pane, without the debug trace.
         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode()==KeyEvent.VK_UP) {
               panMain.requestFocusInWindow();
               e.consume();
            } else {
               Component selectedComponent = panProfiler.getSelectedComponent();
               if (selectedComponent instanceof PanEinsatzbereich) {
                  ((PanEinsatzbereich)selectedComponent).keyListener.keyPressed(e);
               } // if
            } // if
         } // key Pressed()
         public void keyReleased(KeyEvent e) {
         } // keyReleased()
      }); // panProfiler.addKeyListener()
      } // if Verkaeufer
      // A null configFile skips the restore; exitObtavik writes MAXIMIZED back.
      if (configFile!=null && configFile.findValue("MAXIMIZED").equals("true")) {
         setExtendedState(JFrame.MAXIMIZED_BOTH);
      } // if
      // Packs again because tabs and labels were added after initComponents packed.
      pack();
      panMainRequestFocus();
   } // FrmNavigator()

   /**
    * Public, so panels can send focus back to the main tab row.
    */
   public void panMainRequestFocus() {
      panMain.requestFocusInWindow();
   } // panMainRequestFocus()

   /**
    * Only usable in the seller view; panVermessung stays null for dealers.
    */
   public void panVermessungRequestFocus() {
      panVermessung.requestFocusInWindow();
   } // panVermessungRequestFocus()

   /** Liefert den Haendler.
    */
   public YROHaendler getHaendler() {
      // Loaded in the constructor for both roles.
      return haendler;
    } // getHaendler()

   /** Laedt eine Anfrage (mit ihren Produkten) und setzt die mit dem Kunden
    * gespeicherten Einsatzbedingungen (vh_kundeneinsbed) wieder in die Einsatzbereich-Panels.
    * @param anfrageId ID der Anfrage
    * @return <i>true</i>, wenn alle Bedingungen gesetzt werden konnten
    */
   public boolean zeigeAnfrage(int anfrageId) throws YException {
      // Loads the request with this ID into the shared anfrage object.
      anfrage.fetch(anfrageId);
      // Neu gelesen setzt die Liste die Panels ueber deren Change-Listener.
      YDetailList kundeneinsbed = kunde.getDetailList("vh_kundeneinsbed");
      // Reloads the customer's stored conditions; as noted above, the panels update from this
      // list, so the loop below reads their new state.
      kundeneinsbed.requery();
      Vector<Integer> gesetzt = new Vector<Integer>();
      // Collects the conditions now selected across all selection panels.
      for (int i=0; i<panEinsatzbereich.length; i++) {
         panEinsatzbereich[i].getEinsbedingungIds(gesetzt);
      } // for
      // Eine Bedingung, die es nach einer Konfigurationsaenderung nicht mehr gibt, bleibt ungesetzt.
      boolean alleGesetzt = true;
      // Every stored condition must be among the selected ones. Example: stored {5, 9} and
      // selected {5} give false; no stored rows give true.
      for (int iRow=0; iRow<kundeneinsbed.getRowCount(); iRow++) {
         alleGesetzt &= gesetzt.contains(kundeneinsbed.getAsInt(iRow,"einsbedingung_id"));
      } // for
      return alleGesetzt;
   } // zeigeAnfrage()

   /** Setzt den Fokus auf den Reiter, der das PanEinsatzbereich enthaelt.
    * @param panEinsatzbereich gesuchtes PanEinsatzbereich
    */
   public void requestFocusPanEinsatzbereich(PanEinsatzbereich panEinsatzbereich) {
      // Looks in the Fahrstil pane first, then in the measurement pane. Focus goes to the tabbed
      // pane that holds the panel without selecting its tab, and nothing happens when neither
      // holds it.
      int n = panProfiler.getComponentCount();
      int i;
      for (i=0; i<n; i++) {
         if (panProfiler.getComponent(i)==panEinsatzbereich) {
            panProfiler.requestFocusInWindow();
            return;
         }
      } // for
      n = panVermessung.getComponentCount();
      for (i=0; i<n; i++) {
         if (panVermessung.getComponent(i)==panEinsatzbereich) {
            panVermessung.requestFocusInWindow();
            return;
         } // if
      } // for
    } // requestFocusPanEinsatzbereich()

   /** Einsatzbereich angewaehlt
    * @param einsbereichId
    * @param gesetzt
    */
   public void einsatzbedingungGewaehlt(int einsbereichId, boolean gesetzt) {
      try {
         // alle Produktarten markieren, 
         prodartEinsbereiche.setzeEinsatzbereich(einsbereichId, gesetzt);
         // bei denen fuer alle Einsatzbereiche Einsbedingungen gesetzt sind.
         boolean produktsucheMoeglich = false;
         // The checkbox index equals the row index of the product-type list; a null array means no
         // product types, so the loop is skipped and the search stays disabled.
         for (int iCheckbox=0; cbSuchproduktarten!=null && iCheckbox<cbSuchproduktarten.length; iCheckbox++) {
            // die Produktarten-ID zu cbSuchproduktarten[iCheckbox]
            // besorgen
            int prodartId = session.getRowObjectList("suchproduktarten").getAsInt(iCheckbox,"prodart_id");
            // Example: type X has relevant {A, B} and type Y has relevant {A}. After only A is
            // set, X stays disabled, Y is enabled and the search button becomes enabled.
            boolean produktartKomplett = prodartEinsbereiche.produktartKomplett(prodartId);
            cbSuchproduktarten[iCheckbox].setEnabled(produktartKomplett);
            produktsucheMoeglich |= produktartKomplett;
         } // for
         // ans Panel
         cmdProduktsuche.setEnabled(produktsucheMoeglich);
      } catch (YException e) {
         // Errors from unknown IDs are shown in a dialog instead of being passed to the caller.
         JOptionPane.showMessageDialog(FrmNavigator.this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
      }
   } // einsatzbedingungGewaehlt()

   /** Sucht die PanEinsatzbereich
    * durch, ob einer den Einsatzfall hat.
    * @param einsbereichId
    * @param einsteilbereichId
    * @param einsbedingungId
    * @throws YException
    */
   private void setEinsbedingung(int einsbereichId, int einsteilbereichId, int einsbedingungId) throws YException {
      // Offers the case to each panel in order; the first that accepts it is shown in the
      // measurement pane and the rest are not asked. If none accepts, nothing changes.
      int nEinsb = panEinsatzbereich.length;
      for (int iEinsb=0; iEinsb<nEinsb; iEinsb++) {
         if (panEinsatzbereich[iEinsb].setEinsbedingung(einsbereichId,einsteilbereichId,einsbedingungId)) {
            panVermessung.setSelectedComponent(panEinsatzbereich[iEinsb]);
            break;
         } // if
      } // for
    } // setEinsbedingung()

   /** Suche IDs fuer Einsatzbereich und Einsatzteilbereich
    * zum Messwert.
    * @param messgroesseTeilbereich Name des Einsatzteilbereichs
    * @param wert
    */
   public void setEinsteilbereich(String messgroesseTeilbereich, float wert) throws YException {
      // Stays 0 when no sub-area range contains the value.
      int einsteilbereichId = 0;

      // Einsatzbereich anhand des Namens finden
      int iRow = rlEinsatzbereiche.find(messgroesseTeilbereich, "messgroesse_teilbereich");
      // The quantity name must match a row's messgroesse_teilbereich; otherwise it is reported as
      // a program error.
      if (iRow<0) {
         throw new YProgramException(this,"Unbekannte Meßgröße für Einsatz: "+messgroesseTeilbereich);
      } // if
      // ID zum Namen finden
      YSRLEinsatzteilbereiche srlEinsatzteilbereiche
                              = (YSRLEinsatzteilbereiche)rlEinsatzbereiche.getSubRowList("einsatzteilbereiche");
      // The sub-list must be positioned on the found Einsatzbereich before its rows are read.
      rlEinsatzbereiche.setActiveRow(iRow);
      // Each row is a range that excludes its lower bound and includes its upper bound; a null
      // bound leaves that side open, and the first row containing the value wins. Example: with
      // rows (null,40] and (40,null), 40 goes to the first and 40.5 to the second.
      for (iRow=0; iRow<srlEinsatzteilbereiche.getRowCount(); iRow++) {
         YFieldValue fvWertMin = srlEinsatzteilbereiche.getFieldValue(iRow,"wert_min");
         YFieldValue fvWertMax = srlEinsatzteilbereiche.getFieldValue(iRow,"wert_max");
         // A row with both bounds null never matches.
         if (fvWertMin.isNull()) {
            if (!fvWertMax.isNull()) {
               float wertMax = srlEinsatzteilbereiche.parseFloat(fvWertMax);
               // <= als Obergrenze !
               if (wert<=wertMax) {
                  einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow,"einsteilbereich_id");
                  break;
               } // if
            } // if
         } else {
            float wertMin = srlEinsatzteilbereiche.parseFloat(fvWertMin);
            if (fvWertMax.isNull()) {
               if (wert>wertMin) {
                  einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow,"einsteilbereich_id");
                  break;
               } // if
            } else {
               float wertMax = srlEinsatzteilbereiche.parseFloat(fvWertMax);
               // <= als Obergrenze !
               if (wertMin<wert && wert<=wertMax) {
                  einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow,"einsteilbereich_id");
                  break;
               } // if
            } // if
         } // if
      } // for
      // An ID of 0 is treated the same as no match.
      if (einsteilbereichId == 0) {
         // Der Messwert passt in keinen Bereich.
         throw new YUserException("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden.");
      }
      // Einsatzfall in den PanEinsatzbereich setzen.
      int einsbereichId
            = rlEinsatzbereiche.getActiveRowValues().getAsInt("einsbereich_id");
      // A sub-area measurement picks no condition, so 0 is passed as the condition ID.
      setEinsbedingung(einsbereichId,einsteilbereichId,0);
   } // setEinsteilbereich()

   /** Suche IDs fuer Einsatzbereich, Einsatzteilbereich
    * und Einsatzbedingung fuer <em>einen</em> Messwert.
    * @param messgroesseBedingung Name der Bedingung
    * @param wert
    */
   public void setEinsbedingung(String messgroesseBedingung, float wert) throws YException {
      // Same range search as setEinsteilbereich, but over the conditions of the Einsatzbereich.
      int einsbedingungId = 0;

      // Einsatzbereich anhand des Namens finden
      int iRow = rlEinsatzbereiche.find(messgroesseBedingung,"messgroesse_bedingung");
      if (iRow<0) {
         throw new YProgramException(this,"Unbekannte Meßgröße für Einsatzbedingung: "+messgroesseBedingung);
      } // if
      // ID zum Namen finden
      YSRLEinsatzbedingungen srlEinsatzbedingungen
                           = (YSRLEinsatzbedingungen)rlEinsatzbereiche.getSubRowList("einsatzbedingungen");
      // Positions the conditions sub-list on the found Einsatzbereich before its rows are read.
      rlEinsatzbereiche.setActiveRow(iRow);
      // Ranges are (wert_min, wert_max] with open ends for null bounds, and the first match wins.
      // Example: with rows (null,50], (50,80] and (80,null), 65 selects the middle row.
      for (iRow=0; iRow<srlEinsatzbedingungen.getRowCount(); iRow++) {
         YFieldValue fvWertMin = srlEinsatzbedingungen.getFieldValue(iRow,"wert_min");
         YFieldValue fvWertMax = srlEinsatzbedingungen.getFieldValue(iRow,"wert_max");
         if (fvWertMin.isNull()) {
            if (!fvWertMax.isNull()) {
               float wertMax = srlEinsatzbedingungen.parseFloat(fvWertMax);
               // <= als Obergrenze !
               if (wert<=wertMax) {
                  einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow,"einsbedingung_id");
                  break;
               } // if
            } // if
         } else {
            float wertMin = srlEinsatzbedingungen.parseFloat(fvWertMin);
            if (fvWertMax.isNull()) {
               if (wert>wertMin) {
                  einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow,"einsbedingung_id");
                  break;
               } // if
            } else {
               float wertMax = srlEinsatzbedingungen.parseFloat(fvWertMax);
               // <= als Obergrenze !
               if (wertMin<wert && wert<=wertMax) {
                  einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow,"einsbedingung_id");
                  break;
               } // if
            } // if
         } // if
      } // for
      // Getting past this check means the loop ended by break, so iRow still indexes the matching
      // condition, whose sub-area ID is read next.
      if (einsbedingungId == 0) {
         // Der Messwert passt in keinen Bereich.
         throw new YUserException("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden.");
      }
      // Einsatzfall in den PanEinsatzbereich setzen.
      int einsteilbereichId
            = srlEinsatzbedingungen.getAsInt(iRow,"einsteilbereich_id");
      int einsbereichId
            = rlEinsatzbereiche.getActiveRowValues().getAsInt("einsbereich_id");
      setEinsbedingung(einsbereichId,einsteilbereichId,einsbedingungId);
   } // setEinsbedingung()

   /** Verlassen des Obtavik.
    */
   private void exitObtavik(boolean force) {
      // Appended to the messages shown when a forced close discards unsaved data.
      String hinweis = "\nUm das zu vermeiden, verlassen Sie das Programm\nin Zukunft besser über das Menü mit Datei/Beenden.";
      try {
         // force is true when the window is closed and false from Datei/Beenden. Without force the
         // user can return to unsaved data; with force only a notice appears.
         if (rolle==3) { // Verkaeufer
            if (panKundendaten.hasChanged()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,"Kunden- bzw. Profilerdaten gehen verloren."+hinweis,"Ungesicherte Änderungen",JOptionPane.INFORMATION_MESSAGE);
               } else {
                  int antwort = JOptionPane.showConfirmDialog(this,"Kunden- bzw. Profilerdaten speichern?","Ungesicherte Änderungen",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
                  // Yes returns to the customer tab without exiting; No falls through and exits
                  // with the changes discarded.
                  if (antwort==JOptionPane.YES_OPTION) {
                     panMain.setSelectedComponent(panKundendaten);
                     return;
                  } // if 
               } // if
            } // if DB aktuell
         } else { // Shopverwalter
            // Dealer checks run in this order: order entries, status changes, master data,
            // sellers, customers. Without force, the first pending change opens its tab and stops
            // the exit.
            if (panBestellungen.hasBestellpos()) {
               if (force) {
                  JOptionPane.showMessageDialog(this,"Die Einträge in der Bestellung gehen verloren."+hinweis,"Ungesicherte Änderungen",JOptionPane.WARNING_MESSAGE);
               } else {
                  int antwort = JOptionPane.showConfirmDialog(this,
                         "Es gibt nicht abgeschickte Einträge in der Bestellungen.\nBestellung nochmal anschauen ?",
                         "Ungesicherte Änderungen",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
                  if (antwort==JOptionPane.YES_OPTION) {
                     panMain.setSelectedComponent(panBestellungen);
                     // Sub-panel 0 is selected for pending entries; the status check below selects
                     // sub-panel 1.
                     panBestellungen.setSelectedPanel(0);
                     return;
                  } // if neu bestellen
               } // if nicht force
            } // if Bestellpos vorhanden
            // Unlike the entries check, there is no choice here: without force the exit is
            // abandoned every time.
            if (panBestellungen.hasStatusChanged()) {
               if (!force) {
                  JOptionPane.showMessageDialog(this,"Die Statusänderungen bei den Bestellungen bitte speichern oder zurücknehmen.","Ungesicherte Änderungen",JOptionPane.INFORMATION_MESSAGE);
                  panMain.setSelectedComponent(panBestellungen);
                  panBestellungen.setSelectedPanel(1);
                  return;
               } else { // force 
                  JOptionPane.showMessageDialog(this,"Die Statusänderungen bei den Bestellungen gehen verloren."+hinweis,"Ungesicherte Änderungen",JOptionPane.WARNING_MESSAGE);
               } // if !force
            } // if
            if (panStammdaten.hasChanged()) {
               if (!force) {
                  JOptionPane.showMessageDialog(this,"Die Änderungen an den Stammdaten bitte speichern oder verwerfen.","Ungesicherte Änderungen",JOptionPane.INFORMATION_MESSAGE);
                  panMain.setSelectedComponent(panStammdaten);
                  return;
               } else { // force 
                  JOptionPane.showMessageDialog(this,"Die Änderungen an den Stammdaten gehen verloren."+hinweis,"Ungesicherte Änderungen",JOptionPane.WARNING_MESSAGE);
               } // if !force
            } // if stammdaten changed
            if (panVerkaeufer.hasChanged()) {
               if (!force) {
                  JOptionPane.showMessageDialog(this,"Die Änderungen bei den Verkäufern bitte speichern oder verwerfen.","Ungesicherte Änderungen",JOptionPane.INFORMATION_MESSAGE);
                  panMain.setSelectedComponent(panVerkaeufer);
                  return;
               } else { // force 
                  JOptionPane.showMessageDialog(this,"Die Änderungen bei den Verkäufern gehen verloren."+hinweis,"Ungesicherte Änderungen",JOptionPane.WARNING_MESSAGE);
               } // if !force
            } // if verkaeufer changed
            if (panKunden.hasChanged()) {
               if (!force) {
                  JOptionPane.showMessageDialog(this,"Die Änderungen bei den Kunden bitte speichern oder verwerfen.","Ungesicherte Änderungen",JOptionPane.INFORMATION_MESSAGE);
                  panMain.setSelectedComponent(panKunden);
                  return;
               } else { // force 
                  JOptionPane.showMessageDialog(this,"Die Änderungen bei den Kunden gehen verloren."+hinweis,"Ungesicherte Änderungen",JOptionPane.WARNING_MESSAGE);
               } // if !force
            } // if kunden changed
         } // if Verkäufer/Shopverwalter
      } catch (YException e) {
         // An error during the checks is shown, and the exit continues.
         JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
      }
      // Saves whether the window is maximized so that the constructor can restore it on the next
      // start.
      try {
         if (configFile != null) {
            int extendedState = getExtendedState();
            // Bitwise test, because the extended state can combine several flags.
            if ((extendedState&MAXIMIZED_BOTH) == MAXIMIZED_BOTH) {
               configFile.setEntry("MAXIMIZED","true");
            } else { // if maxi
               configFile.setEntry("MAXIMIZED","false");
            } // if maxi
            configFile.write();
         } // if configFile
      } catch (YException e) {
         JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
         // The finally block below still runs after this return, so the connection is closed and
         // the process ends even when writing the config fails.
         return;
      } finally {
         // Runs on every path through this try, ending the process.
         session.getDatabase().disconnect();
         System.exit(0);
      } // try config-file
   } // exitObtavik()


   /**
    * Turns off save, print and search and disables the product tab; einsatzbedingungGewaehlt and
    * SuchThread turn them on again.
    */
   public void disableProdukte() {
      cmdAnfrageSpeichern.setEnabled(false);
      cmdDrucken.setEnabled(false);
      cmdProduktsuche.setEnabled(false);
      panMain.setEnabledAt(panMain.indexOfComponent(panProdukte),false);
   }

   /**
    * Builds the fixed widgets: the control strip on top, the main tab pane filling the rest, and
    * the menu bar. The constructor adds the role-specific content afterwards.
    */
   private void initComponents() {
      panControl = new javax.swing.JPanel();
      lblLogo = new javax.swing.JLabel();
      cmdNeuerKunde = new javax.swing.JButton();
      scrlProduktarten = new javax.swing.JScrollPane();
      panProduktarten = new javax.swing.JPanel();
      panProduktsuche = new javax.swing.JPanel();
      cmdProduktsuche = new javax.swing.JButton();
      proProduktsuche = new javax.swing.JProgressBar();
      cmdAnfrageSpeichern = new javax.swing.JButton();
      cmdDrucken = new javax.swing.JButton();
      panMain = new javax.swing.JTabbedPane();
      mnuMain = new javax.swing.JMenuBar();
      mnuDatei = new javax.swing.JMenu();
      mniPasswort = new javax.swing.JMenuItem();
      jSeparator1 = new javax.swing.JSeparator();
      mniBeenden = new javax.swing.JMenuItem();
      mnuEinrichten = new javax.swing.JMenu();
      mniTimeout = new javax.swing.JMenuItem();
      mniClearCache = new javax.swing.JMenuItem();
      mniBikeAndFit = new javax.swing.JMenuItem();
      mnuHilfe = new javax.swing.JMenu();
      mniInfo = new javax.swing.JMenuItem();
   
      // The closing listener below runs exitObtavik with force set.
      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent evt) {
            formWindowClosing(evt);
         }
      });
   
      getContentPane().setLayout(new java.awt.GridBagLayout());
   
      panControl.setLayout(new java.awt.GridBagLayout());
   
      // Shared constraints object; it is replaced before most add calls so settings do not carry
      // over.
      java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
   
      panControl.add(lblLogo, gridBagConstraints);

      cmdNeuerKunde.setText("Neuer Kunde [F2]");
      cmdNeuerKunde.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdNeuerKundeActionPerformed(evt);
         }
      });

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
   
      panControl.add(cmdNeuerKunde, gridBagConstraints);

      panProduktarten.setBackground(new java.awt.Color(255, 255, 255));
      panProduktarten.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
      // Zero rows with five columns: the grid grows by rows as checkboxes are added.
      panProduktarten.setLayout(new java.awt.GridLayout(0, 5));
   
      scrlProduktarten.setViewportView(panProduktarten);
   
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      // The weights give the checkbox area the spare width of the control strip.
      gridBagConstraints.weightx = 1;
      gridBagConstraints.weighty = 1;
   
      panControl.add(scrlProduktarten, gridBagConstraints);

      panProduktsuche.setLayout(new java.awt.GridBagLayout());
   
      cmdProduktsuche.setText("Produktsuche [F3]");
      // Disabled until einsatzbedingungGewaehlt finds a complete product type.
      cmdProduktsuche.setEnabled(false);
      cmdProduktsuche.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdProduktsucheActionPerformed(evt);
         }
      });

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(0, 4, 1, 4);
   
      panProduktsuche.add(cmdProduktsuche, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(1, 4, 0, 4);
   
      panProduktsuche.add(proProduktsuche, gridBagConstraints);
   
      cmdAnfrageSpeichern.setText("Anfrage speichern [F4]");
      // Enabled only by a successful search.
      cmdAnfrageSpeichern.setEnabled(false);
      cmdAnfrageSpeichern.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdAnfrageSpeichernActionPerformed(evt);
         }
      });

      panProduktsuche.add(cmdAnfrageSpeichern, new java.awt.GridBagConstraints());

      cmdDrucken.setText("Drucken");
      cmdDrucken.setEnabled(false);
      cmdDrucken.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cmdDruckenActionPerformed(evt);
         }
      });

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
   
      panProduktsuche.add(cmdDrucken, gridBagConstraints);
   
      panControl.add(panProduktsuche, new java.awt.GridBagConstraints());

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
   
      getContentPane().add(panControl, gridBagConstraints);

      // Keeps Tab-key traversal inside the main tab pane.
      panMain.setFocusCycleRoot(true);
   
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      // The tab pane sits below the control strip and takes all extra space.
      gridBagConstraints.weightx = 1;
      gridBagConstraints.weighty = 1;
   
      getContentPane().add(panMain, gridBagConstraints);

      mnuDatei.setMnemonic('D');
      mnuDatei.setText("Datei");
      mniPasswort.setMnemonic('P');
      mniPasswort.setText("Passwort ändern ...");
      mniPasswort.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mniPasswortActionPerformed(evt);
         }
      });
   
      mnuDatei.add(mniPasswort);
   
      mnuDatei.add(jSeparator1);
   
      // Alt+E exits by the same non-forced path as the menu item.
      mniBeenden.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.ALT_MASK));
      mniBeenden.setMnemonic('e');
      mniBeenden.setText("Beenden");
      mniBeenden.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mniBeendenActionPerformed(evt);
         }
      });

      mnuDatei.add(mniBeenden);
   
      mnuMain.add(mnuDatei);

      mnuEinrichten.setMnemonic('E');
      mnuEinrichten.setText("Einrichten");
      mniTimeout.setText("Connection Timeout setzen ...");
      mniTimeout.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mniTimeoutActionPerformed(evt);
         }
      });
   
      mnuEinrichten.add(mniTimeout);

      mniClearCache.setText("Image Cache löschen ...");
      mniClearCache.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mniClearCacheActionPerformed(evt);
         }
      });

      mnuEinrichten.add(mniClearCache);

      mniBikeAndFit.setText("Bike & Fit ...");
      mniBikeAndFit.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mniBikeAndFitActionPerformed(evt);
         }
      });

      mnuEinrichten.add(mniBikeAndFit);

      mnuMain.add(mnuEinrichten);

      mnuHilfe.setMnemonic('?');
      mnuHilfe.setText("?");
      mniInfo.setMnemonic('n');
      mniInfo.setText("Info");
      mniInfo.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mniInfoActionPerformed(evt);
         }
      });
   
      mnuHilfe.add(mniInfo);
   
      mnuMain.add(mnuHilfe);

      setJMenuBar(mnuMain);

      // First pack with an empty tab pane; the constructor packs again.
      pack();
   } // initComponents()
   
   private void mniBeendenActionPerformed(ActionEvent evt) { // GEN-FIRST:event_mniBeendenActionPerformed
      // Non-forced exit, so unsaved changes can stop it.
      exitObtavik(false);
   } // mniBeendenActionPerformed()
   
   private void cmdProduktsucheActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_cmdProduktsucheActionPerformed
      try {
         // ProduktartIDs einsammeln
         Vector<Integer> prodartIds = new Vector<Integer>(10);
         // The checkbox index matches the product-type row index.
         YRowObjectList rlSuchproduktarten = session.getRowObjectList("suchproduktarten");
         for (int iProdart=0; iProdart<rlSuchproduktarten.getRowCount(); iProdart++) {
            // Only types whose checkbox is enabled, meaning their selection is complete, and still
            // selected are searched.
            if (cbSuchproduktarten[iProdart].isEnabled()) {
               if (cbSuchproduktarten[iProdart].isSelected()) {
                  prodartIds.add(new Integer(rlSuchproduktarten.getAsInt(iProdart,"prodart_id")));
               } // if gewaehlt
            } // if enabled
         } // for iProdart
         // Nothing to search: the frame stays enabled and no thread starts.
         if (prodartIds.size()==0) {
            JOptionPane.showMessageDialog(this,"Sie müssen wenigstens eine Produktart auswählen.","Hinweis",JOptionPane.INFORMATION_MESSAGE);
            return;
         } // if leer
         // Fenster sperren, Fortschrittsanzeige an
         this.setEnabled(false);
         // The frame is disabled just before this; SuchThread's finally block re-enables it and
         // stops the bar.
         proProduktsuche.setIndeterminate(true);
         // Thread zum Suchen loslaufen lassen
         suchThread = new SuchThread(prodartIds);
         // Returns at once while the search continues in the background.
         suchThread.start();
      } catch (YException e) {
         JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
      }
   } // cmdProduktsucheActionPerformed()
   
   private void formWindowClosing(java.awt.event.WindowEvent evt) { // GEN-FIRST:event_formWindowClosing
      // Forced exit: unsaved data is reported but does not stop the close.
      exitObtavik(true);
   } // formWindowClosing()
   
   private void mniInfoActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_mniInfoActionPerformed
      DlgInfo dlgInfo = new DlgInfo(this,session);
      dlgInfo.setVisible(true);
   } // mniInfoActionPerformed()
   
   private void cmdAnfrageSpeichernActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_cmdAnfrageSpeichernActionPerformed
      boolean anonym = false;
      try {
         kunde.requestValuesToStore();
         // Without contact data the user may go back and complete it; a customer that was never
         // stored then needs consent to be saved as anonymous.
         if (!kunde.hasKontaktDaten()) {
            int antwort = JOptionPane.showConfirmDialog(this,
               "Kontaktdaten erfassen bzw. vervollständigen ?\n(Telefonnummer oder eMail würde genügen.)",
               "Kontaktdaten",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
            if (antwort==JOptionPane.YES_OPTION) {
               panMain.setSelectedComponent(panKundendaten);
               return;
            } // if weiter erfassen
            // A null primary key means the customer has not been stored yet.
            if (kunde.getPkFieldValue().isNull()) {
               antwort = JOptionPane.showConfirmDialog(this,
                     "Zum Zuordnen der Anfrage wird ein neuer, anonymer Kunde angelegt.","",
                     JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE);
               if (antwort!=JOptionPane.OK_OPTION) {
                  return;
               } // if
               anonym = true;
            } // if neuer Kunde ohne Kontaktdaten ...
         } // if noch keine Kontaktdaten im Datensatz
         // The request object is cleared and filled anew with today's date and the listed
         // products.
         anfrage.clear();
         // Anfrage-Daten zuordnen
         anfrage.setAsString("datum",session.stringToday());
         /* Anfrageprodukte erfassen */
         YDLAnfrageProdukte anfrageProdukte
            = (YDLAnfrageProdukte)anfrage.getDetailList("vh_anfrageprodukte");
         // Parallel vectors: entry i of verkauft is the sold flag of product i.
         Vector<YROAusfuehrung> produkte = new Vector<YROAusfuehrung>(20);
         Vector<Boolean> verkauft = new Vector<Boolean>(20);
         for (int iPan=0; iPan<panErgebnis.length; iPan++) {
            PanErgebnis panErgebnis = this.panErgebnis[iPan];
            // Only result tabs enabled by the last search contribute products.
            if (panProdukte.isEnabledAt(panProdukte.indexOfComponent(panErgebnis))) {
               panErgebnis.getVerkauft(produkte, verkauft);
            } // if enabled
         } // for
         // sind überhaupt Produkte als verkauft gekennzeichnet?
         int i;
         // The loop breaks at the first sold product; reaching the end means none was marked,
         // which needs confirmation.
         for (i=0; i<verkauft.size(); i++) {
            if (verkauft.get(i).booleanValue()) {
               break;
            } // if verkauft
         } // for
         if (i>=verkauft.size()) {
            int antwort = JOptionPane.showConfirmDialog(this,
                          "Sie haben kein Produkt als verkauft oder bestellt gekennzeichnet.\nIst das korrekt ?","Speichern ?",JOptionPane.YES_NO_OPTION);
            if (antwort==JOptionPane.NO_OPTION) {
               return;
            } // if
         } // if kein Produkt als verkauft/bestellt gekennzeichnet
         // alle gelieferten Produkte kommen in die Datenbank
         for (int iRow=0; iRow<produkte.size(); iRow++) {
            // Each product becomes detail row iRow of the request, with its sold flag from the
            // matching entry.
            YROAusfuehrung ausfuehrung = produkte.get(iRow);
            anfrageProdukte.setAsInt(iRow,"produkt_id",ausfuehrung.getAsInt("produkt_id"));
            anfrageProdukte.setAsInt(iRow,"ausfuehrung_id",ausfuehrung.getAsInt("ausfuehrung_id"));
            anfrageProdukte.setAsString(iRow,"bezeichnung",ausfuehrung.getAsString("bezeichnung"));
            anfrageProdukte.setAsInt(iRow,"prodart_id",ausfuehrung.getAsInt("prodart_id"));
            anfrageProdukte.setAsBool(iRow,"verkauft",verkauft.get(iRow).booleanValue());
         }
         String strText;
         if (anonym) {
            strText = "für anonymen Kunden";
         } else {
            strText = "für "+kunde.toString();
         }
         // Last confirmation before anything is written.
         int antwort = JOptionPane.showConfirmDialog(this,"Anfrage "+strText+" speichern ?","Speichern ?",JOptionPane.OK_CANCEL_OPTION);
         if (antwort!=JOptionPane.OK_OPTION) {
            return;
         } // if Speichern
         // The customer is posted first so that a new customer gets its key, which the request
         // then references.
         kunde.post();
         anfrage.setAsInt("kunde_id",kunde.getPkFieldValueAsInt());
         anfrage.post();
         // Reloads the customer's request-product list so it includes the new request.
         kunde.getDetailList("vh_anfrageprodukte").requery();
         if (anonym) {
            // For anonymous customers the generated customer number is shown.
            JOptionPane.showMessageDialog(this,"Es wurde ein anonymer Kunde mit der Kundennummer "+kunde.getAsString("kundennr")+" angelegt","Anonymer Kunde",JOptionPane.INFORMATION_MESSAGE);
         } // if anonym
      } catch (YException e) {
         JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
      }
   } // cmdAnfrageSpeichernActionPerformed()

   private void mniPasswortActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_mniPasswortActionPerformed
      DlgEigenesPasswort dlgPasswort = new DlgEigenesPasswort(this,session);
      dlgPasswort.setVisible(true);
   } // mniPasswortActionPerformed()

   private void mniTimeoutActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_mniTimeoutActionPerformed
         // Current value from the config, used as the dialog default and to detect that nothing
         // changed.
         String timeout0 = session.getConfigFile().findValue("TIMEOUT");
         String timeout = JOptionPane.showInputDialog(this,
            "Setzen Sie hier die Zeit (in Minuten), nach der"
            +" eine Neuanmeldung erforderlich wird.\nBenutzen Sie diese Funktion"
            +" um das Risiko unberechtigter Zugriffe zu minimieren.",timeout0);
         // Cancel returns null.
         if (timeout==null) {
            return; // canceled !
         } // if canceled
         if (timeout.equals(timeout0)) {
            return; // nicht geaendert !
         } // if nicht geaendert
         try {
            int intTimeout;
            // An empty entry means 0, which turns the timeout off.
            if (timeout.length()==0) {
               intTimeout=0;
            } else {
               // Minutes are converted to seconds for the database: 15 becomes 900.
               intTimeout = Integer.parseInt(timeout);
            }
            ((YObtavikDatabase)session.getDatabase()).setTimeout(intTimeout*60);
            // Stored in the session config only after parsing succeeded.
            session.getConfigFile().setEntry("TIMEOUT",timeout);
            if (intTimeout==0) {
               JOptionPane.showMessageDialog(this,"Das Timeout wurde ausgeschaltet.");
            } else {
               JOptionPane.showMessageDialog(this,"Das Timeout wurde neu gesetzt.");
            }
         } catch (NumberFormatException e) {
            // Non-numeric input leaves both the database timeout and the config unchanged.
            JOptionPane.showMessageDialog(this,"Ungültige Zahl: "+timeout,"Fehler",JOptionPane.ERROR_MESSAGE);
         } // Exceptionhandling
   } // mniTimeoutActionPerformed()

   private void mniClearCacheActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_mniClearCacheActionPerformed
      int antwort = JOptionPane.showConfirmDialog(this
                          ,"Nach dem Löschen werden die Bilder erneut vom Server geholt.\nBenutzen Sie diese Funktion, wenn Bilder nicht oder z.T. verstümmelt dargestellt werden."
                          ,"Hinweis",JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE);
      if (antwort!=JOptionPane.OK_OPTION) {
         return;
      }
      try {
         YQLBilder bilder = session.getBilder();
         YConfigFile configFile = session.getConfigFile();
         String cacheDir = configFile.findValue("CACHEDIR");
         // Adds a trailing slash so the directory names join correctly. Example: cache becomes
         // cache/, giving cache/images and cache/images/thumbs.
         if (!cacheDir.endsWith("/")) {
            cacheDir = cacheDir+'/';
         } // if kein /
         String imageDir = cacheDir+"images";
         String thumbDir = imageDir+"/thumbs";
         int nDeleted = 0;
         for (int iRow=0; iRow<bilder.getRowCount(); iRow++) {
            // Each picture's full image and thumbnail are marked as not current.
            bilder.setAsBool(iRow, "aktuell", false);
            bilder.setAsBool(iRow, "aktuell_thumb", false);
            String imageName = bilder.getAsString(iRow,"name")+".jpg";
            File imageFile = new File(imageDir,imageName);
            // File.delete returns false for missing files, so only files actually removed are
            // counted, up to two per picture.
            if (imageFile.delete()) {
               nDeleted++;
            } // if del
            imageFile = new File(thumbDir,imageName);
            if (imageFile.delete()) {
               nDeleted++;
            } // if del
         } // for iRow
         JOptionPane.showMessageDialog(this,nDeleted+" Dateien wurden gelöscht.");
      } catch (YException e) {
         JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
      }
   } // mniClearCacheActionPerformed()

   private void cmdNeuerKundeActionPerformed(ActionEvent evt) { // GEN-FIRST:event_cmdNeuerKundeActionPerformed
      try {
         // Unsaved customer changes need confirmation before they are discarded.
         if (kunde.hasChanged()) {
            int antwort = JOptionPane.showConfirmDialog(this,
                              "Die Änderungen für "+kunde.toString()+" gehen verloren.","Warnung",
                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (antwort!=JOptionPane.OK_OPTION) {
               return;
            } // if
         } // if changed
         kunde.clear();
         // Saving, printing, searching and the product tab are disabled along with clearing the
         // customer.
         disableProdukte();
         panKundendaten.clearKundenlisteSelection();
         panMain.setSelectedComponent(panKundendaten);
         // All three areas return to their first tab.
         panVermessung.setSelectedIndex(0);
         panProfiler.setSelectedIndex(0);
         panKundendaten.requestFocusInWindow();
      } catch (YException e) {
         JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
      }
   } // cmdNeuerKundeActionPerformed()

   private void mniBikeAndFitActionPerformed(ActionEvent evt) { // GEN-FIRST:event_mniBikeAndFitActionPerformed
      // Passes the frame's own config, which may be null.
      DlgBikeAndFit dlgBikeAndFit = new DlgBikeAndFit(this,configFile);
      dlgBikeAndFit.setVisible(true);
   } // mniBikeAndFitActionPerformed()   

   private void cmdDruckenActionPerformed(ActionEvent evt) { // GEN-FIRST:event_cmdDruckenActionPerformed
      try {
         // Reads the LaTeX template path; an empty entry stops printing with a message.
         String nameVorlage = session.getConfigFile().findValue("BAFLATEX");
         if (nameVorlage.length()==0) {
            throw new YUserException("Der Eintrag 'BAFLATEX' für den Dateinamen der Druckvorage\nfehlt in der Konfigurationsdatei.");
         } // if
         File fileVorlage = new File(nameVorlage);
         FileInputStream inputVorlage;
         try {
            inputVorlage = new FileInputStream(fileVorlage);
         } catch (FileNotFoundException e) {
            throw new YUserException("Druckvorlage "+nameVorlage+" nicht gefunden.");
         }
         // The parser reads the template, and the generator writes the filled LaTeX to the
         // TMPLATEX file using the dealer, customer data, body measurements and product tabs.
         YLaTeXParser laTeXParser = new YLaTeXParser(inputVorlage);
         String nameProtokollTex = session.getConfigFile().findValue("TMPLATEX");
         if (nameProtokollTex.length()==0) {
            throw new YUserException("Der Eintrag 'TMPLATEX' für den Dateinamen der Druckvorage\nfehlt in der Konfigurationsdatei.");
         } // if
         File fileProtokollTex = new File(nameProtokollTex);
         FileOutputStream outputProtokollTex;
         try {
            outputProtokollTex = new FileOutputStream(fileProtokollTex);
         } catch (FileNotFoundException e) {
            throw new YUserException("Hilfsdatei "+nameProtokollTex+" kann nicht angelegt werden.");
         }
         YLaTeXGenerator laTeXGenerator = new YBikeAndFitReport
                           (outputProtokollTex,haendler,panKundendaten,panKoerper,panProdukte,session.getConfigFile());
         // Runs the template through the generator; if it throws, the print command below is not
         // started.
         laTeXParser.run(laTeXGenerator);
         // Wenn alles geklappt hat, soll LaTeX losrattern,
         // sonst gaebe es ja nix zu schauen.
         String nameLatexprintCmd = session.getConfigFile().findValue("LATEXPRINTCMD");
         if (nameLatexprintCmd.length()==0) {
            throw new YUserException("Der Eintrag 'LATEXPRINTCMD' für den Dateinamen der Druckvorage\nfehlt in der Konfigurationsdatei.");
         } // if
         // Only the first whitespace-separated word is checked as an executable file. Example: for
         // runlatex -p out, only runlatex is checked.
         File fileLatexprintCmd = new File(nameLatexprintCmd.trim().split("\\s+")[0]);
         if (!fileLatexprintCmd.exists() || !fileLatexprintCmd.canExecute()) {
            throw new YUserException(nameLatexprintCmd+" existiert nicht oder ist nicht ausführbar.");
         }
         try {
            // Starts the command without waiting for it; Runtime.exec splits the string at
            // whitespace into program and arguments.
            Runtime.getRuntime().exec(nameLatexprintCmd);
         } catch (IOException e) {
            throw new YException(e.toString());
         } // try
      } catch (YException e) {
         // Missing config entries, missing files and start failures all end in this error dialog.
         JOptionPane.showMessageDialog(this,e.toString(),"Fehler",JOptionPane.ERROR_MESSAGE);
      }
   } // cmdDruckenActionPerformed()   
} // FrmNavigator.java
