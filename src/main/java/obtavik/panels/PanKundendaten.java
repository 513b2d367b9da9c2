/*
 * Swing panel that lets the user search customers, edit the loaded customer and reopen that
 * customer's most recent request. A search fills evKundenliste from the three search fields.
 * Choosing a table row fetches that customer into kunde, whose form in panKundendaten is bound
 * through YJPanelManager. The toolbar buttons post, revert, clear or delete kunde, and post and
 * delete also update the matching list row. iRowKundeSelected links the loaded customer to its
 * list row and goes back to -1 whenever that link ends. The last-request block queries
 * evLetzteAnfrage for the loaded customer, passes the found anfrage_id to the navigator and lets a
 * request with an order date have its status posted through anfrage.
 */
package obtavik.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROAnfrage;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YDBOChangeEvent;
import projektY.database.YEvaluationList;
import projektY.database.YFieldValue;
import projektY.swing.YJPanelManager;
import projektY.swing.YJTableManager;

/**
 * An instance stays tied to the kunde and anfrage objects passed to its constructor; neither field
 * is reassigned later, so every customer load, clear or delete acts on that same kunde object
 * through its methods.
 */
public class PanKundendaten extends JPanel {
    
    private YObtavikSession session;
    /**
     * Receives the disableProdukte call before each customer load and the zeigeAnfrage call when a
     * request is restored.
     */
    private FrmNavigator navigator;
    /**
     * Backs the customer table: each search refetches it, and saves and deletes update or remove
     * single rows in it.
     */
    private YEvaluationList evKundenliste;
    /**
     * Customer shown in the form; hasChanged, post, revert, clear, delete and fetch are all called
     * on this one object.
     */
    private YROKunde kunde;
    /**
     * Request bound to panLetzteAnfrage; its bestelldatum decides whether the status controls are
     * enabled, and cmdStatus posts it.
     */
    private YROAnfrage anfrage;
    /**
     * Filled only by cmdLetzteAnfrageActionPerformed; only row 0 is read afterwards, by the same
     * handler and by cmdWiederHerstellenActionPerformed.
     */
    private YEvaluationList evLetzteAnfrage;
    /**
     * Set only after a customer fetch from the list succeeds; save-on-switch refreshes this row
     * and delete removes it, so it must be -1 whenever the form no longer shows that row's
     * customer.
     */
    private int iRowKundeSelected = -1; // wenn kein Kundenliste-Eintrag ausgewählt, dann = -1
    
    /** Creates new form PanKundendaten
     * @param session
     * @param kunde
     * @param anfrage
     * @param navigator
     * @throws projektY.base.YException */
    public PanKundendaten(YObtavikSession session, YROKunde kunde, YROAnfrage anfrage, FrmNavigator navigator) throws YException {
        this.session = session;
        this.navigator = navigator;
        // Must run first: every statement below uses components such as lblWillkommen,
        // panKundendaten or tblKundenliste that are only created there.
        initComponents();
        // Kundenliste
        evKundenliste = new YEvaluationList(session, 4, 50);
        evKundenliste.addDBField("kunde_id", YColumnDefinition.FieldType.INT);
        evKundenliste.addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Name");
        evKundenliste.addDBField("vorname", YColumnDefinition.FieldType.STRING).setLabel("Vorname");
        evKundenliste.addDBField("ort", YColumnDefinition.FieldType.STRING).setLabel("Ort");
        // Columns are named in the select as well as in addDBField, so adding a displayed column
        // means changing both places.
        evKundenliste.setSqlSelect("SELECT kunde_id, vorname, name, ort FROM vh_kunden");
        // Rows are sorted by surname first and by first name only among equal surnames.
        evKundenliste.setOrder(new String[]{"name","vorname"});
        // Prefix match: entering "Mü" yields the condition name LIKE 'Mü'||'%', which matches
        // "Müller" and "Münch" but not "Amüller".
        evKundenliste.addFilter("name", "name LIKE :value:||'%'", YColumnDefinition.FieldType.STRING);
        evKundenliste.addFilter("vorname", "vorname LIKE :value:||'%'", YColumnDefinition.FieldType.STRING);
        // The customer number filter is an exact comparison, unlike the name filters; kundennr is
        // not among the selected columns, only filtered on.
        evKundenliste.addFilter("kundennr", "kundennr=:value:", YColumnDefinition.FieldType.STRING);
        // kunde_id is left out of the display list but stays readable through getAsInt, which the
        // selection handler relies on.
        evKundenliste.setDispFields(new String[]{"vorname","name","ort"});
        // Fields, select, order, filters and display fields are all configured before this call,
        // and every fetch on the list happens after it.
        evKundenliste.finalize();
        // The 50 here matches the "(max. 50 Treffer)" hint in the search panel; when more rows
        // exist, hasMoreRows lets the search show lblMoreResults.
        evKundenliste.setMaxRows(50);
        // EvalList Letzte Anfrage
        evLetzteAnfrage = new YEvaluationList(session, 2, 1);
        evLetzteAnfrage.addDBField("anfrage_id", YColumnDefinition.FieldType.INT);
        evLetzteAnfrage.addDBField("datum", YColumnDefinition.FieldType.DATE);
        evLetzteAnfrage.setSqlSelect("SELECT anfrage_id, datum FROM vh_anfragen");
        evLetzteAnfrage.addFilter("kunde_id", "kunde_id=:value:", YColumnDefinition.FieldType.INT);
        // Both filters receive the same customer id. This one keeps only rows whose datum equals
        // that customer's highest datum; together with the kunde_id filter, a customer with
        // requests on two dates returns only those from the later date.
        evLetzteAnfrage.addFilter("kunde_id_datum", "datum=(SELECT MAX(datum) FROM vh_anfragen WHERE kunde_id=:value:)", YColumnDefinition.FieldType.INT);
        // When several requests share the latest date, this ordering decides which one lands in
        // row 0, the only row read later.
        evLetzteAnfrage.setOrder(new String[]{"anfrage_id"}, true);
        evLetzteAnfrage.finalize();
        // Willkommenstext
        YEvaluationList evBenutzer = new YEvaluationList(session, 2);
        evBenutzer.addDBField("vorname", YColumnDefinition.FieldType.STRING);
        evBenutzer.addDBField("name", YColumnDefinition.FieldType.STRING);
        // The person row is chosen by the database function GetBenutzerId(), so the greeting
        // depends on that function's result for the session's connection.
        evBenutzer.setSqlSelect("SELECT vorname, name FROM vh_personen WHERE pers_id=GetBenutzerId()");
        evBenutzer.finalize();
        evBenutzer.fetch();
        // With no matching person row, the greeting falls back to the bare title instead of
        // failing.
        if (evBenutzer.getRowCount() > 0) {
            lblWillkommen.setText("Ergonomic Expert " + evBenutzer.getAsString(0, "vorname") + " " + evBenutzer.getAsString(0, "name"));
        } else {
            lblWillkommen.setText("Ergonomic Expert");
        }
        // Behandeln
        this.kunde = kunde;
        this.anfrage = anfrage;
        // The text fields inside panKundendaten carry component names such as "vorname", "name"
        // and "ort", the same names this class uses as kunde's columns, so keep them in step when
        // editing the form.
        YJPanelManager.createPanelManager(panKundendaten, kunde);
        // PanLetzteAnfrage
        YJPanelManager.createPanelManager(panLetzteAnfrage, anfrage);
        // Status editing stays off until a restored request turns out to have an order date.
        cmbAnfrageStatus.setEnabled(false);
        // ResourceBundle.getBundle throws the unchecked MissingResourceException when the bundle
        // or key is absent, which would abort the constructor; the localised title replaces the
        // one set in initComponents.
        ResourceBundle bundle = ResourceBundle.getBundle("obtavik/resourcen/de");
        panKundensuche.setBorder(BorderFactory.createTitledBorder(bundle.getString("Kundensuche")));
        // Ties the table to evKundenliste so each fetch on the list refills the table rows.
        YJTableManager.createTableManager(tblKundenliste, evKundenliste, true);
        // The own selection listener is added after the table manager is created; its handler
        // reads the row from the table selection.
        tblKundenliste.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                tblKundenlisteSelectionChanged(e);
            }
        });
        // Hidden until a search reports that more rows exist than the 50 fetched.
        lblMoreResults.setVisible(false);
    }
    
    /** Prüft ob vorgenommene Änderungen nicht gespeichert sind
     * @throws projektY.base.YException
     * @return true, wenn nicht gespeicherte Änderungen vorhanden sind */
    public boolean hasChanged() throws YException {
        // Covers only unsaved customer edits; changes to anfrage are not considered here.
        return kunde.hasChanged();
    }
    
    /** Hebt die Auswahl in der Kundenliste auf (neuer Kunde) */
    public void clearKundenlisteSelection() {
        // clearSelection fires a selection event with no row selected, which the listener answers
        // by setting iRowKundeSelected to -1; the explicit reset below also covers the case where
        // nothing was selected and no event fires.
        tblKundenliste.clearSelection();
        iRowKundeSelected = -1;
        // Standardkonfigurationen
        cmdLetzteAnfrage.setEnabled(false);
        lblLetzteAnfrage.setText("<-- Click");
        cmdWiederHerstellen.setEnabled(false);
        // Puts the last-request block back to its starting state, since no customer from the list
        // is loaded any more.
        letzteAnfrageLoeschen();
    }
    
    /**
     * Runs on every committed selection change of the customer table. It reads the row from the
     * table selection (this listener runs before the table manager's, which sets the active row of
     * evKundenliste), and offers to save pending edits before another customer is loaded.
     */
    private void tblKundenlisteSelectionChanged(ListSelectionEvent evt) {
        // Events with the adjusting flag arrive while the selection is still moving, for example
        // during a mouse drag; loading a customer for each of them would fetch and prompt
        // repeatedly, so only the final event is handled.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        try {
            // Read before any save, so the row chosen by the user is the one loaded below.
            int iRow = tblKundenliste.getSelectedRow();
            // A negative row means no entry is active. The loaded customer stays in the
            // form, but no list row is linked to it any more.
            if (iRow < 0) {
                iRowKundeSelected = -1; // evlist wurde resetet
                return;
            }
            // If the user answers No, nothing is posted and the fetch below loads the new customer
            // into kunde over the pending edits.
            if (kunde.hasChanged()) {
                int answer = JOptionPane.showConfirmDialog(this, "Änderungen an '" + kunde.toString() + "' speichern ?", "Änderungen", JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                    // Posts the customer that is still loaded, i.e. the previously selected one,
                    // before the new fetch replaces it.
                    kunde.post();
                    // Example: edits to the customer in row 2, then a click on row 5; row 2 gets
                    // the saved names and place, then row 5's customer is fetched. With -1 (a new
                    // customer) there is no list row to refresh.
                    if (iRowKundeSelected >= 0) {
                        int iRowAlt = iRowKundeSelected;
                        evKundenliste.setAsString(iRowAlt, "vorname", kunde.getAsString("vorname"));
                        evKundenliste.setAsString(iRowAlt, "name", kunde.getAsString("name"));
                        evKundenliste.setAsString(iRowAlt, "ort", kunde.getAsString("ort"));
                        // Announces a change of exactly one row (iRowAlt to iRowAlt) so the table
                        // shows the new values without a refetch.
                        evKundenliste.fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, iRowAlt, iRowAlt));
                    }
                }
            }
            // Uses the hidden kunde_id column of the newly selected row as the key for fetch.
            int kundeId = evKundenliste.getAsInt(iRow, "kunde_id");
            // Called before the customer is replaced in kunde.
            navigator.disableProdukte();
            kunde.fetch(kundeId);
            // Assigned only after fetch returns; if fetch throws, iRowKundeSelected keeps its
            // previous value while the table selection already shows the new row.
            iRowKundeSelected = iRow; // kunde_id muss OK sein
            // Only a customer loaded from the list enables the last-request lookup; search, clear
            // and delete disable it again.
            cmdLetzteAnfrage.setEnabled(true);
            lblLetzteAnfrage.setText("<-- Click");
            cmdWiederHerstellen.setEnabled(false);
            letzteAnfrageLoeschen();
        } catch (YException e) {
            // A failure in post or fetch leaves the rest of the step undone; the table selection
            // has already moved to the clicked row.
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor. */
    private void initComponents() {//GEN-BEGIN:initComponents
        // All components are created first, then configured and placed; the handlers and the
        // constructor use these fields afterwards.
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        panLinks = new JPanel();
        panWillkommen = new JPanel();
        lblWillkommen = new JLabel();
        panKundensuche = new JPanel();
        lblKundenNr = new JLabel();
        lblVorname = new JLabel();
        lblNachname = new JLabel();
        fldSucheKundennr = new JTextField();
        fldSucheVorname = new JTextField();
        fldSucheName = new JTextField();
        cmdSuchen = new JButton();
        jLabel12 = new JLabel();
        lblMoreResults = new JLabel();
        panGefKunden = new JPanel();
        scrlKundenliste = new JScrollPane();
        tblKundenliste = new JTable();
        jPanel3 = new JPanel();
        panRechts = new JPanel();
        panKundendaten = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        fldKundennr = new JTextField();
        fldVorname = new JTextField();
        fldName = new JTextField();
        fldTelefon = new JTextField();
        fldEmail = new JTextField();
        fldStrNr = new JTextField();
        fldPlz = new JTextField();
        fldOrt = new JTextField();
        cmbLand = new JComboBox<>();
        jToolBar1 = new JToolBar();
        cmdKundeClear = new JButton();
        cmdKundeDelete = new JButton();
        cmdKundePost = new JButton();
        cmdKundeCancel = new JButton();
        panButtons = new JPanel();
        jPanel2 = new JPanel();
        panLetzteAnfrage = new JPanel();
        cmdLetzteAnfrage = new JButton();
        jLabel1 = new JLabel();
        lblLetzteAnfrage = new JLabel();
        cmdWiederHerstellen = new JButton();
        jLabel13 = new JLabel();
        lblVorbestellt = new JLabel();
        jLabel11 = new JLabel();
        lblBestelldatum = new JLabel();
        lblBestellstatus = new JLabel();
        cmbAnfrageStatus = new JComboBox<>();
        cmdStatus = new JButton();
        panSpace = new JPanel();

        // The panel holds one scroll pane that fills it, so the whole form scrolls when the window
        // is smaller than its content.
        setLayout(new GridBagLayout());

        // jPanel1 gets panLinks and panRechts with default constraints, so they sit side by side
        // and share the extra width equally through their weights.
        jPanel1.setLayout(new GridBagLayout());

        panLinks.setLayout(new GridBagLayout());

        panWillkommen.setBorder(BorderFactory.createTitledBorder("Willkommen"));
        panWillkommen.setLayout(new GridBagLayout());

        lblWillkommen.setText("Hallo Herr Mustermann");
        // Placeholder text; the constructor always replaces it with the greeting built from the
        // user query.
        panWillkommen.add(lblWillkommen, new GridBagConstraints());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        panLinks.add(panWillkommen, gridBagConstraints);

        panKundensuche.setBorder(BorderFactory.createTitledBorder("Kundensuche"));
        panKundensuche.setLayout(new GridBagLayout());

        // Search form: labels in column 0 on rows 0 to 2, input fields in column 1 spanning two
        // columns, and the search button with its hint on row 3.
        lblKundenNr.setText("Kundennummer:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundensuche.add(lblKundenNr, gridBagConstraints);

        lblVorname.setText("Vorname:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundensuche.add(lblVorname, gridBagConstraints);

        lblNachname.setText("Nachname:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundensuche.add(lblNachname, gridBagConstraints);

        // Default gridx and gridy place this field right of lblKundenNr on row 0; weightx lets
        // column 1 take the extra width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundensuche.add(fldSucheKundennr, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundensuche.add(fldSucheVorname, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundensuche.add(fldSucheName, gridBagConstraints);

        // Starts a new query from the three search fields; see cmdSuchenActionPerformed.
        cmdSuchen.setText("Suchen");
        cmdSuchen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSuchenActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundensuche.add(cmdSuchen, gridBagConstraints);

        // States the same limit that the constructor sets through setMaxRows(50).
        jLabel12.setText("(max. 50 Treffer)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panKundensuche.add(jLabel12, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        // Left column order from top: welcome (row 0), search (row 1), found customers (row 2),
        // more-results hint (row 3), filler (row 4).
        panLinks.add(panKundensuche, gridBagConstraints);

        // Shown below the table only when hasMoreRows reports more than the fetched rows.
        lblMoreResults.setText("Es wurden noch mehr Kunden gefunden.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        panLinks.add(lblMoreResults, gridBagConstraints);

        panGefKunden.setBorder(BorderFactory.createTitledBorder("Gefundene Kunden"));
        // Preferred size fixes the customer table's box at 460 by 280 pixels; it is filled only
        // horizontally in panLinks and does not grow vertically.
        panGefKunden.setPreferredSize(new Dimension(460, 280));
        panGefKunden.setLayout(new GridBagLayout());

        scrlKundenliste.setBackground(new Color(255, 255, 255));
        scrlKundenliste.setBorder(null);
        // Single selection guarantees getSelectedRow names the one customer to load, save or
        // delete.
        tblKundenliste.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrlKundenliste.setViewportView(tblKundenliste);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panGefKunden.add(scrlKundenliste, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panLinks.add(panGefKunden, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        // Empty filler with weighty 1.0 takes the remaining height so the blocks above stay at the
        // top.
        panLinks.add(jPanel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // panLinks takes all spare space of its cell because fill is BOTH with both weights at
        // 1.0.
        jPanel1.add(panLinks, gridBagConstraints);

        panRechts.setLayout(new GridBagLayout());

        // Customer form: toolbar on row 0 across two columns, then label and field pairs on rows 1
        // to 9.
        panKundendaten.setBorder(BorderFactory.createTitledBorder("Kundendaten"));
        panKundendaten.setLayout(new GridBagLayout());

        // Labels sit in column 0 with a 5-pixel left inset; their fields occupy column 1 of the
        // same row.
        jLabel2.setText("Kundennummer:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel2, gridBagConstraints);

        jLabel3.setText("Vorname:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel3, gridBagConstraints);

        jLabel4.setText("Nachname:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel4, gridBagConstraints);

        jLabel5.setText("Telefon:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel5, gridBagConstraints);

        jLabel6.setText("E-Mail:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel6, gridBagConstraints);

        jLabel7.setText("Straße/Nr:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel7, gridBagConstraints);

        jLabel8.setText("Postleitzahl:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel8, gridBagConstraints);

        jLabel9.setText("Ort:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel9, gridBagConstraints);

        jLabel10.setText("Land:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panKundendaten.add(jLabel10, gridBagConstraints);

        // Font style 0 is Font.PLAIN; setName gives the field the name "kundennr" used for binding
        // to kunde.
        fldKundennr.setFont(new Font("SansSerif", 0, 12));
        fldKundennr.setName("kundennr");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only this field carries weightx, which is enough to make the whole of column 1 stretch
        // with the panel width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldKundennr, gridBagConstraints);

        fldVorname.setFont(new Font("SansSerif", 0, 12));
        fldVorname.setName("vorname");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldVorname, gridBagConstraints);

        fldName.setFont(new Font("SansSerif", 0, 12));
        fldName.setName("name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldName, gridBagConstraints);

        fldTelefon.setFont(new Font("SansSerif", 0, 12));
        fldTelefon.setName("telefon");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldTelefon, gridBagConstraints);

        fldEmail.setFont(new Font("SansSerif", 0, 12));
        fldEmail.setName("email");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldEmail, gridBagConstraints);

        fldStrNr.setFont(new Font("SansSerif", 0, 12));
        fldStrNr.setName("str_nr");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldStrNr, gridBagConstraints);

        fldPlz.setFont(new Font("SansSerif", 0, 12));
        fldPlz.setName("plz");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldPlz, gridBagConstraints);

        fldOrt.setFont(new Font("SansSerif", 0, 12));
        fldOrt.setName("ort");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(fldOrt, gridBagConstraints);

        // The combobox keeps its own font, and its name "land_kz" binds it to the country column
        // of kunde.
        cmbLand.setFont(cmbLand.getFont());
        cmbLand.setName("land_kz");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panKundendaten.add(cmbLand, gridBagConstraints);

        // A fixed, borderless, transparent toolbar that holds the four customer actions.
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setBorderPainted(false);
        jToolBar1.setMargin(new Insets(5, 5, 5, 0));
        jToolBar1.setMaximumSize(new Dimension(28, 28));
        jToolBar1.setMinimumSize(new Dimension(1000, 1000));
        jToolBar1.setOpaque(false);
        jToolBar1.setPreferredSize(new Dimension(40, 40));

        // Icons are loaded from absolute classpath paths under /obtavik/pictures, so the images
        // must be packaged there for the panel to build.
        cmdKundeClear.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/new.gif")));
        cmdKundeClear.setToolTipText("Neuer Kunde");
        // Non-focusable buttons leave keyboard focus in the edited text field when clicked.
        cmdKundeClear.setFocusable(false);
        cmdKundeClear.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdKundeClear.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdKundeClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdKundeClearActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdKundeClear);

        cmdKundeDelete.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/muelleimer.png")));
        cmdKundeDelete.setToolTipText("Kunde löschen");
        cmdKundeDelete.setFocusable(false);
        cmdKundeDelete.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdKundeDelete.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdKundeDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdKundeDeleteActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdKundeDelete);

        cmdKundePost.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/save.gif")));
        cmdKundePost.setToolTipText("Speichern");
        cmdKundePost.setFocusable(false);
        cmdKundePost.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdKundePost.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdKundePost.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdKundePostActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdKundePost);

        cmdKundeCancel.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/undo.gif")));
        cmdKundeCancel.setToolTipText("Verwerfen");
        cmdKundeCancel.setFocusable(false);
        cmdKundeCancel.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdKundeCancel.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdKundeCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdKundeCancelActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdKundeCancel);

        // The toolbar spans both columns on row 0, above the Kundennummer row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panKundendaten.add(jToolBar1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        panRechts.add(panKundendaten, gridBagConstraints);

        // Right-hand lower block: empty jPanel2 on top, the last-request panel below it, and
        // panSpace as vertical filler at the bottom.
        panButtons.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panButtons.add(jPanel2, gridBagConstraints);

        // Last-request panel: lookup button, date label and restore button, then order details and
        // the status controls on explicit rows 1 to 3.
        panLetzteAnfrage.setBorder(BorderFactory.createTitledBorder("Letzte Anfragen"));
        panLetzteAnfrage.setLayout(new GridBagLayout());

        // Disabled until a customer is loaded from the list.
        cmdLetzteAnfrage.setText("Letzte Anfrage am:");
        cmdLetzteAnfrage.setEnabled(false);
        cmdLetzteAnfrage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdLetzteAnfrageActionPerformed(evt);
            }
        });
        panLetzteAnfrage.add(cmdLetzteAnfrage, new GridBagConstraints());

        jLabel1.setText("Anfragestatus:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panLetzteAnfrage.add(jLabel1, gridBagConstraints);

        lblLetzteAnfrage.setHorizontalAlignment(SwingConstants.CENTER);
        lblLetzteAnfrage.setText("<--- Click");
        lblLetzteAnfrage.setPreferredSize(new Dimension(120, 14));
        panLetzteAnfrage.add(lblLetzteAnfrage, new GridBagConstraints());

        // Enabled only after the lookup has found at least one request.
        cmdWiederHerstellen.setText("Wieder herstellen");
        cmdWiederHerstellen.setEnabled(false);
        cmdWiederHerstellen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdWiederHerstellenActionPerformed(evt);
            }
        });
        panLetzteAnfrage.add(cmdWiederHerstellen, new GridBagConstraints());

        jLabel13.setText("Bestellt:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        panLetzteAnfrage.add(jLabel13, gridBagConstraints);

        // These labels are left without text here; their names match the fields bound from
        // anfrage, and letzteAnfrageLoeschen resets them.
        lblVorbestellt.setName("vorbestellt");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panLetzteAnfrage.add(lblVorbestellt, gridBagConstraints);

        jLabel11.setText("Bestelldatum:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        panLetzteAnfrage.add(jLabel11, gridBagConstraints);

        lblBestelldatum.setName("bestelldatum");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panLetzteAnfrage.add(lblBestelldatum, gridBagConstraints);

        lblBestellstatus.setName("bestellstatus");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        panLetzteAnfrage.add(lblBestellstatus, gridBagConstraints);

        // Named "status" to match the field checked in cmdStatusActionPerformed; enabled only for
        // a restored request with an order date.
        cmbAnfrageStatus.setEnabled(false);
        cmbAnfrageStatus.setName("status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panLetzteAnfrage.add(cmbAnfrageStatus, gridBagConstraints);

        // Posts a changed request status; enabled and disabled together with cmbAnfrageStatus.
        cmdStatus.setText("Ändern");
        cmdStatus.setEnabled(false);
        cmdStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdStatusActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        panLetzteAnfrage.add(cmdStatus, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panButtons.add(panLetzteAnfrage, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Filler that takes the remaining height of panButtons so the last-request panel stays at
        // the top.
        panButtons.add(panSpace, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panRechts.add(panButtons, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(panRechts, gridBagConstraints);

        // jPanel1 with both columns becomes the scrollable content.
        jScrollPane1.setViewportView(jPanel1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Returns the last-request block to its empty state; every path that changes or unloads the
     * customer calls it so details of a previous customer's request are not left on screen.
     */
    private void letzteAnfrageLoeschen() {
        lblVorbestellt.setText("(Produktbezeichnung)");
        lblBestelldatum.setText("");
        lblBestellstatus.setText("");
        // Clearing the selection and disabling the combobox together keep a stale status from
        // being posted for another customer.
        cmbAnfrageStatus.setSelectedItem(null);
        cmbAnfrageStatus.setEnabled(false);
        cmdStatus.setEnabled(false);
    }
            
    /**
     * Searches with every non-empty search field as a filter and resets the last-request block.
     */
    private void cmdSuchenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdSuchenActionPerformed
        try {
            // Filters from the previous search are dropped first, so a field emptied since then no
            // longer restricts the result.
            evKundenliste.clearFilterValues();
            // Empty fields set no filter; with all three empty the query runs without filter
            // values and returns up to 50 customers in name order.
            if (fldSucheKundennr.getText().length() > 0) {
                evKundenliste.setFilterValue("kundennr", fldSucheKundennr.getText());
            }
            if (fldSucheName.getText().length() > 0) {
                evKundenliste.setFilterValue("name", fldSucheName.getText());
            }
            if (fldSucheVorname.getText().length() > 0) {
                evKundenliste.setFilterValue("vorname", fldSucheVorname.getText());
            }
            // Hidden before fetching, so after a failing fetch the hint from an earlier search is
            // not left visible.
            lblMoreResults.setVisible(false);
            evKundenliste.fetch();
            // Shown only when rows beyond the limit of 50 exist.
            lblMoreResults.setVisible(evKundenliste.hasMoreRows());
            // Standardkonfigurationen
            cmdLetzteAnfrage.setEnabled(false);
            lblLetzteAnfrage.setText("<-- Click");
            cmdWiederHerstellen.setEnabled(false);
            letzteAnfrageLoeschen();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdSuchenActionPerformed

    /**
     * Empties kunde for entering a new customer.
     */
    private void cmdKundeClearActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdKundeClearActionPerformed
        try {
            kunde.clear();
            // Unlinks the list row, so a later switch-save or delete does not touch the row of the
            // customer that was shown before.
            iRowKundeSelected = -1;
            // Standardkonfigurationen
            cmdLetzteAnfrage.setEnabled(false);
            lblLetzteAnfrage.setText("<-- Click");
            cmdWiederHerstellen.setEnabled(false);
            letzteAnfrageLoeschen();        
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE); 
        }
    }//GEN-LAST:event_cmdKundeClearActionPerformed

    /**
     * Clears an unsaved customer, or deletes a stored one after confirmation, then removes its
     * list row when one is linked.
     */
    private void cmdKundeDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdKundeDeleteActionPerformed
        try {
            YFieldValue fieldValue = kunde.getPkFieldValue();
            // A null primary key means the customer was never stored, so there is nothing to
            // delete and no confirmation is asked.
            if (fieldValue.wasNull()) {
                // neu: clear
                kunde.clear();
            } else {
                // alter Kunde: delete
                int answer = JOptionPane.showConfirmDialog(this, kunde.toString() + " löschen ?", "Bestätigung", JOptionPane.YES_NO_OPTION);
                // Any answer other than Yes, including closing the dialog, leaves both the
                // customer and the list unchanged.
                if (answer != JOptionPane.YES_OPTION) {
                    return;
                }
                kunde.delete();
            }
            // Tabelle ggf. aktualisieren
            if (iRowKundeSelected >= 0) {
                int iRow = iRowKundeSelected;
                evKundenliste.removeRow(iRow);
            }
            // Standardkonfigurationen
            cmdLetzteAnfrage.setEnabled(false);
            lblLetzteAnfrage.setText("<-- Click");
            cmdWiederHerstellen.setEnabled(false);
            letzteAnfrageLoeschen();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdKundeDeleteActionPerformed

    /**
     * Reverts the form to kunde's stored values; the list row is not touched, as it only changes
     * after a post.
     */
    private void cmdKundeCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdKundeCancelActionPerformed
        try {
            kunde.revert();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE); 
        }
    }//GEN-LAST:event_cmdKundeCancelActionPerformed

    /**
     * Saves the customer, then copies name, first name and place into the selected list row when
     * that row shows the same customer.
     */
    private void cmdKundePostActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdKundePostActionPerformed
        // Read before posting; it is the selected table row, not iRowKundeSelected.
        int iRow = tblKundenliste.getSelectedRow();
        try {
            kunde.post();
            // anschließend noch die Evaluationlist aktualisieren
            // wenn  möglich
            if (iRow < 0) {
                return;
            }
            // Example: after "Neuer Kunde" with row 3 still selected, the saved new customer has a
            // different key from row 3's kunde_id, so row 3 keeps its values.
            if(kunde.getPkFieldValueAsInt() != evKundenliste.getAsInt(iRow, "kunde_id")) {
                return; // wurde zwischendurch geändert
            }
            evKundenliste.setAsString(iRow, "vorname", kunde.getAsString("vorname"));
            evKundenliste.setAsString(iRow, "name", kunde.getAsString("name"));
            evKundenliste.setAsString(iRow, "ort", kunde.getAsString("ort"));
            // Repaints just the updated row instead of refetching the list.
            evKundenliste.fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, iRow, iRow));
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE); 
        }
    }//GEN-LAST:event_cmdKundePostActionPerformed

    /**
     * Looks up the loaded customer's latest request and shows its date, or a notice when none
     * exists.
     */
    private void cmdLetzteAnfrageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdLetzteAnfrageActionPerformed
        try {
            // A null kunde_id yields 0, which is then used as the filter value.
            int kunde_id = kunde.getAsInt("kunde_id", 0);
            evLetzteAnfrage.setFilterValue("kunde_id", String.valueOf(kunde_id));
            // Both filters get the same id as a string. Example: customer 17 gives kunde_id=17 and
            // datum=(SELECT MAX(datum) FROM vh_anfragen WHERE kunde_id=17).
            evLetzteAnfrage.setFilterValue("kunde_id_datum", String.valueOf(kunde_id));
            evLetzteAnfrage.fetch();
            // With no rows the date label and the restore button keep their current state.
            if (evLetzteAnfrage.getRowCount() == 0) {
                JOptionPane.showMessageDialog(this, "Es wurde noch keine Anfrage gespeichert.");
            } else {
                // Row 0 is the request that cmdWiederHerstellenActionPerformed restores, so label
                // and button always refer to the same row.
                lblLetzteAnfrage.setText(evLetzteAnfrage.getAsString(0, "datum"));
                cmdWiederHerstellen.setEnabled(true);
            }
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdLetzteAnfrageActionPerformed

    /**
     * Passes the found request to the navigator and enables status editing if the request has an
     * order date.
     */
    private void cmdWiederHerstellenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdWiederHerstellenActionPerformed
        try {
            // Uses row 0 of the last lookup, with 0 as the default id; a false result only shows a
            // notice and the method continues.
            if(!navigator.zeigeAnfrage(evLetzteAnfrage.getAsInt(0, "anfrage_id" , 0))) {
                JOptionPane.showMessageDialog(this, "Einige Bedingungen aufgrund Konfigurationsänderung nicht gesetzt.", 
                        "Hinweis", JOptionPane.INFORMATION_MESSAGE);
            }
            // Status nur änderbar, wenn die Anfrage eine Bestellung ist
            boolean bestellungVorhanden = !anfrage.getFieldValue("bestelldatum").isNull();
            cmbAnfrageStatus.setEnabled(bestellungVorhanden);
            cmdStatus.setEnabled(bestellungVorhanden);
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdWiederHerstellenActionPerformed

    /** Ändert den Status der Bestellung (Anfrage) */
    private void cmdStatusActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdStatusActionPerformed
        // Posts anfrage only when its status field has changed, otherwise just tells the user.
        try {
            // Called before the status check, so the hasChanged test below runs only after this
            // call has run on anfrage.
            anfrage.requestValuesToStore();
            // An unchanged status skips post entirely and only shows the notice.
            if(!anfrage.getFieldValue("status").hasChanged()) {
                JOptionPane.showMessageDialog(this, "Der Status wurde nicht geändert.");
                return;
            }
            // Posts the whole request object; a failure is reported through the catch below
            // instead of the success message.
            anfrage.post();
            JOptionPane.showMessageDialog(this, "Der Status wurde geändert.");
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdStatusActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox cmbAnfrageStatus;
    /**
     * Combobox named "land_kz" in the customer form.
     */
    private JComboBox cmbLand;
    private JButton cmdKundeCancel;
    private JButton cmdKundeClear;
    private JButton cmdKundeDelete;
    private JButton cmdKundePost;
    private JButton cmdLetzteAnfrage;
    /**
     * Status change button in the last-request panel.
     */
    private JButton cmdStatus;
    private JButton cmdSuchen;
    private JButton cmdWiederHerstellen;
    private JTextField fldEmail;
    private JTextField fldKundennr;
    private JTextField fldName;
    private JTextField fldOrt;
    private JTextField fldPlz;
    private JTextField fldStrNr;
    private JTextField fldSucheKundennr;
    private JTextField fldSucheName;
    private JTextField fldSucheVorname;
    private JTextField fldTelefon;
    private JTextField fldVorname;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JLabel lblBestelldatum;
    private JLabel lblBestellstatus;
    private JLabel lblKundenNr;
    private JLabel lblLetzteAnfrage;
    /**
     * Hint that the search hit the row limit.
     */
    private JLabel lblMoreResults;
    private JLabel lblNachname;
    private JLabel lblVorbestellt;
    private JLabel lblVorname;
    private JLabel lblWillkommen;
    private JPanel panButtons;
    private JPanel panGefKunden;
    /**
     * Form bound to kunde in the constructor.
     */
    private JPanel panKundendaten;
    private JPanel panKundensuche;
    /**
     * Block bound to anfrage in the constructor.
     */
    private JPanel panLetzteAnfrage;
    private JPanel panLinks;
    private JPanel panRechts;
    private JPanel panSpace;
    private JPanel panWillkommen;
    private JScrollPane scrlKundenliste;
    /**
     * Customer table, single selection, filled through its table manager from evKundenliste.
     */
    private JTable tblKundenliste;
    // End of variables declaration//GEN-END:variables
    
}
