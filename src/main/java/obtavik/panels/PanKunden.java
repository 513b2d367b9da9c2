/*
 * Customer management panel with a search form, a results table and an editor for one customer
 * with that customer's requests. Suchen sets filters on evKundenliste and fetches at most 50 rows.
 * Selecting a row first offers to save pending edits, then loads the chosen customer into the
 * single YROKunde object kunde and remembers its row in iRowKundeSelected. Saving copies the
 * customer's names back into that row, and deleting removes it. The editor's components carry
 * kunde's column names; together with the panel they go to YJPanelManager. initComponents has to
 * run before the table and panel managers are created.
 */
package obtavik.panels;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YDBOChangeEvent;
import projektY.database.YEvaluationList;
import projektY.database.YFKException;
import projektY.swing.YJPanelManager;
import projektY.swing.YJTableManager;

/**
 * Panel für die Kunden des Händlers: Kundensuche mit Trefferliste, die
 * Kundendaten des gewählten Kunden zum Ändern und Löschen, und seine Anfragen.
 */
public class PanKunden extends JPanel {

    /** Parent-Frame, der die Meldungen bekommt */
    private Frame parent;
    /** Liste der gefundenen Kunden */
    private YEvaluationList evKundenliste;
    /** der gewählte Kunde */
    private YROKunde kunde;
    /** Zeile von evKundenliste, aus der der Kunde stammt; -1, wenn keine */
    private int iRowKundeSelected = -1;

    /**
     * @param parent das Navigator-Fenster
     * @param session die Obtavik-Session
     * @throws projektY.base.YException
     */
    public PanKunden(Frame parent, YObtavikSession session) throws YException {
        // Kept only as the owner of the confirm and error dialogs.
        this.parent = parent;
        // Creates tblKundenliste and panKundendaten, which the table and panel managers below
        // receive; they would still be null otherwise.
        initComponents();
        // Kundenliste
        evKundenliste = new YEvaluationList(session, 5, 50);
        // Fetched without a label and left out of the display fields; it is the key passed to
        // kunde.fetch when a row is selected.
        evKundenliste.addDBField("kunde_id", YColumnDefinition.FieldType.INT);
        evKundenliste.addDBField("kundennr", YColumnDefinition.FieldType.STRING).setLabel("Kundennr.");
        evKundenliste.addDBField("vorname", YColumnDefinition.FieldType.STRING).setLabel("Vorname");
        evKundenliste.addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Name");
        evKundenliste.addDBField("ort", YColumnDefinition.FieldType.STRING).setLabel("Ort");
        // Name and first name match as prefixes (the entered text followed by '%'), so "Mei" finds
        // "Meier" and "Meissner"; the customer number must match exactly.
        evKundenliste.setSqlSelect("SELECT kunde_id, kundennr, vorname, name, ort FROM vh_kunden");
        evKundenliste.setOrder(new String[]{"name","vorname"});
        evKundenliste.addFilter("name", "name LIKE :value:||'%'", YColumnDefinition.FieldType.STRING);
        evKundenliste.addFilter("vorname", "vorname LIKE :value:||'%'", YColumnDefinition.FieldType.STRING);
        evKundenliste.addFilter("kundennr", "kundennr=:value:", YColumnDefinition.FieldType.STRING);
        // The columns shown in the table; kunde_id is not among them.
        evKundenliste.setDispFields(new String[]{"kundennr","vorname","name","ort"});
        // Completes the list after all fields, the order and the filters are declared, before the
        // table manager is attached.
        evKundenliste.finalize();
        // Wie der Hinweis "(max. 50 Treffer)"
        evKundenliste.setMaxRows(50);
        YJTableManager.createTableManager(tblKundenliste, evKundenliste, true);
        // Single selection, so one table row always stands for exactly one customer to load.
        tblKundenliste.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This listener loads the customer; see the note in tblKundenlisteSelectionChanged on why
        // it reads the table's row.
        tblKundenliste.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tblKundenlisteSelectionChanged(e);
            }
        });
        // Kundendaten und Anfragen (Tabelle "vh_anfrageprodukte" = Detailliste YDLAnfragen)
        kunde = new YROKunde(session);
        YJPanelManager.createPanelManager(panKundendaten, kunde);
        // Hidden until a search finds more rows than the limit.
        lblMoreResults.setVisible(false);
    }

    /** Prüft ob vorgenommene Änderungen nicht gespeichert sind
     * @throws projektY.base.YException
     * @return true, wenn nicht gespeicherte Änderungen vorhanden sind */
    public boolean hasChanged() throws YException {
        // Only the edited customer counts; the results list is not checked.
        return kunde.hasChanged();
    }

    /**
     * Lädt den in der Trefferliste gewählten Kunden; vorher werden ungespeicherte
     * Änderungen auf Wunsch gespeichert.
     */
    private void tblKundenlisteSelectionChanged(ListSelectionEvent evt) {
        // Skips the intermediate events of a selection still in progress, so a customer is loaded
        // only once per change.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        try {
            // Die Zeile der Tabelle, nicht getActiveRow(): dieser Listener läuft vor dem
            // des Tabellenmanagers, der die aktive Zeile erst setzt.
            int iRow = tblKundenliste.getSelectedRow();
            // With the selection cleared, the row is forgotten, but the loaded customer stays in
            // the editor.
            if (iRow < 0) {
                iRowKundeSelected = -1;
                return;
            }
            // Asks before the fetch below replaces the edited data. Yes saves and updates the row
            // of the old customer, because iRowKundeSelected still points to it; No saves nothing.
            if (kunde.hasChanged()) {
                int answer = JOptionPane.showConfirmDialog(parent, "Änderungen an '" + kunde.toString() + "' speichern ?", "Änderungen", JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                    kunde.post();
                    listeAktualisieren();
                }
            }
            // If post or fetch throws, the catch shows the error and iRowKundeSelected keeps the
            // previous row.
            kunde.fetch(evKundenliste.getAsInt(iRow, "kunde_id"));
            iRowKundeSelected = iRow;
        } catch (YException e) {
            JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Überträgt die gespeicherten Namen in die Zeile der Trefferliste, aus der der
     * Kunde stammt.
     */
    private void listeAktualisieren() throws YException {
        // Does nothing when no row is remembered or that row holds another customer; example: row
        // 3 has kunde_id 17 and kunde is 17, so row 3 is updated.
        if (iRowKundeSelected < 0 || kunde.getPkFieldValueAsInt() != evKundenliste.getAsInt(iRowKundeSelected, "kunde_id")) {
            return;
        }
        // Only the four displayed columns are copied; kunde_id stays as it is.
        evKundenliste.setAsString(iRowKundeSelected, "kundennr", kunde.getAsString("kundennr"));
        evKundenliste.setAsString(iRowKundeSelected, "vorname", kunde.getAsString("vorname"));
        evKundenliste.setAsString(iRowKundeSelected, "name", kunde.getAsString("name"));
        evKundenliste.setAsString(iRowKundeSelected, "ort", kunde.getAsString("ort"));
        // Reports an update of just this one row so the table redraws it.
        evKundenliste.fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, iRowKundeSelected, iRowKundeSelected));
    }

    /**
     * Label in column 0, field in column 1 taking all extra width; the field gets the given name,
     * and a null leaves it unnamed.
     */
    private void addFeld(JPanel panel, int zeile, String beschriftung, JComponent feld, String spalte) {
        feld.setName(spalte);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = zeile;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panel.add(new JLabel(beschriftung), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = zeile;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panel.add(feld, gridBagConstraints);
    }

    /**
     * Loads the icon from the classpath; not focusable, so a click leaves keyboard focus in the
     * edited field.
     */
    private JButton createKnopf(String bild, String tooltip) {
        JButton knopf = new JButton(new ImageIcon(getClass().getResource(bild)));
        knopf.setToolTipText(tooltip);
        knopf.setFocusable(false);
        knopf.setHorizontalTextPosition(SwingConstants.CENTER);
        knopf.setVerticalTextPosition(SwingConstants.BOTTOM);
        return knopf;
    }

    /**
     * Left column (x=0): search form in row 0, hint in row 1, results in rows 2 and 3;
     * panKundendaten fills column 1 across all four rows.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());

        // ---- links: Kundensuche und Trefferliste
        JPanel panKundensuche = new JPanel(new GridBagLayout());
        panKundensuche.setBorder(BorderFactory.createTitledBorder("Kundensuche"));
        fldSucheKundennr = new JTextField();
        fldSucheVorname = new JTextField();
        fldSucheName = new JTextField();
        // The search fields get display names, unlike the editor fields below, which are named
        // after columns.
        addFeld(panKundensuche, 0, "Kundennummer:", fldSucheKundennr, "Kundennummer");
        addFeld(panKundensuche, 1, "Vorname:", fldSucheVorname, "Vorname");
        addFeld(panKundensuche, 2, "Nachname:", fldSucheName, "Nachname");
        JButton cmdSuchen = new JButton("Suchen");
        cmdSuchen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSuchenActionPerformed(evt);
            }
        });
        JPanel panSuchen = new JPanel();
        panSuchen.add(cmdSuchen);
        // The limit in this text is set separately by setMaxRows(50).
        panSuchen.add(new JLabel("(max. 50 Treffer)"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panKundensuche.add(panSuchen, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // Together with weightx 0.5 on the right side, extra width is split evenly between the two
        // halves.
        gridBagConstraints.weightx = 0.5;
        add(panKundensuche, gridBagConstraints);

        // Made visible only after a search that hits the row limit.
        lblMoreResults = new JLabel("Es wurden noch mehr Kunden gefunden.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(lblMoreResults, gridBagConstraints);

        tblKundenliste = new JNimbusTable();
        tblKundenliste.setName("kundenliste");
        JScrollPane scrlKundenliste = new JScrollPane(tblKundenliste);
        scrlKundenliste.setBorder(BorderFactory.createTitledBorder("Gefundene Kunden"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Spans rows 2 and 3 and, with weighty 1.0, takes all spare height of the left column.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        add(scrlKundenliste, gridBagConstraints);

        // ---- rechts: Kundendaten mit Werkzeugleiste und Anfragen
        panKundendaten = new JPanel(new GridBagLayout());

        // Fixed inside the panel: not floatable, no border, transparent.
        JToolBar jToolBar1 = new JToolBar();
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setBorderPainted(false);
        jToolBar1.setOpaque(false);
        JButton cmdPost = createKnopf("/obtavik/pictures/save.gif", "Speichern");
        cmdPost.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPostActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdPost);
        JButton cmdDelete = createKnopf("/obtavik/pictures/muelleimer.png", "Kunde l\u00F6schen");
        cmdDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdDelete);
        JButton cmdRevert = createKnopf("/obtavik/pictures/undo.gif", "\u00C4nderungen verwerfen");
        cmdRevert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdRevertActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdRevert);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panKundendaten.add(jToolBar1, gridBagConstraints);

        JPanel panDaten = new JPanel(new GridBagLayout());
        panDaten.setBorder(BorderFactory.createTitledBorder("Kundendaten"));
        // Each component's name is the column of kunde it shows.
        addFeld(panDaten, 0, "Kundennummer:", new JTextField(), "kundennr");
        addFeld(panDaten, 1, "Vorname:", new JTextField(), "vorname");
        addFeld(panDaten, 2, "Nachname:", new JTextField(), "name");
        addFeld(panDaten, 3, "Straße/Nr:", new JTextField(), "str_nr");
        addFeld(panDaten, 4, "Postleitzahl:", new JTextField(), "plz");
        addFeld(panDaten, 5, "Ort:", new JTextField(), "ort");
        // Created empty; the choices are not added here.
        addFeld(panDaten, 6, "Land:", new JComboBox<Object>(), "land_kz");
        addFeld(panDaten, 7, "Telefon:", new JTextField(), "telefon");
        addFeld(panDaten, 8, "Fax:", new JTextField(), "fax");
        addFeld(panDaten, 9, "Mobil:", new JTextField(), "mobil");
        addFeld(panDaten, 10, "E-Mail:", new JTextField(), "email");
        JTextArea fldBemerkungen = new JTextArea(3, 20);
        fldBemerkungen.setLineWrap(true);
        fldBemerkungen.setWrapStyleWord(true);
        fldBemerkungen.setName("bemerkungen");
        JScrollPane scrlBemerkungen = new JScrollPane(fldBemerkungen);
        // The scroll pane stays unnamed; the name "bemerkungen" sits on the text area inside it.
        addFeld(panDaten, 11, "Bemerkungen:", scrlBemerkungen, null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panKundendaten.add(panDaten, gridBagConstraints);

        // Der Name der Tabelle ist der Name der Detailliste YDLAnfragen von YROKunde.
        JNimbusTable tblAnfragen = new JNimbusTable();
        tblAnfragen.setName("vh_anfrageprodukte");
        JScrollPane scrlAnfragen = new JScrollPane(tblAnfragen);
        scrlAnfragen.setBorder(BorderFactory.createTitledBorder("Anfragen"));
        scrlAnfragen.setPreferredSize(new Dimension(400, 150));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panKundendaten.add(scrlAnfragen, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // gridheight 4 matches the four rows of the left column.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        add(panKundendaten, gridBagConstraints);
    }

    private void cmdSuchenActionPerformed(ActionEvent evt) {
        try {
            // Cleared first so fields emptied since the last search drop their filters; only
            // non-empty fields set one, and with all empty no filter is set at all.
            evKundenliste.clearFilterValues();
            if (fldSucheKundennr.getText().length() > 0) {
                evKundenliste.setFilterValue("kundennr", fldSucheKundennr.getText());
            }
            if (fldSucheName.getText().length() > 0) {
                evKundenliste.setFilterValue("name", fldSucheName.getText());
            }
            if (fldSucheVorname.getText().length() > 0) {
                evKundenliste.setFilterValue("vorname", fldSucheVorname.getText());
            }
            // Hidden before the fetch, so a failed search leaves it hidden.
            lblMoreResults.setVisible(false);
            evKundenliste.fetch();
            // Shown when the fetch stopped at the row limit with more customers left.
            lblMoreResults.setVisible(evKundenliste.hasMoreRows());
        } catch (YException e) {
            JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdPostActionPerformed(ActionEvent evt) {
        try {
            // Saves, then shows the saved names in the row the customer came from, if that row
            // still holds it.
            kunde.post();
            listeAktualisieren();
        } catch (YException e) {
            JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdDeleteActionPerformed(ActionEvent evt) {
        try {
            // Ein nie gespeicherter Kunde wird nur geleert.
            if (kunde.getPkFieldValue().wasNull()) {
                kunde.clear();
                return;
            }
            int answer = JOptionPane.showConfirmDialog(parent, kunde.toString() + " löschen ?", "Bestätigung", JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
            kunde.delete();
            if (iRowKundeSelected >= 0) {
                // Removes the row and forgets its index, so a later listeAktualisieren cannot
                // write into whatever row has moved into that place.
                evKundenliste.removeRow(iRowKundeSelected);
                iRowKundeSelected = -1;
            }
        } catch (YFKException e) {
            JOptionPane.showMessageDialog(parent,
                    "Der Kunde kann nicht gelöscht werden,"
                    + "\nweil zu ihm noch Daten gespeichert sind.",
                    "Fehler", JOptionPane.ERROR_MESSAGE);
        } catch (YException e) {
            JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdRevertActionPerformed(ActionEvent evt) {
        try {
            // Undoes the unsaved edits of kunde; the results list is not touched.
            kunde.revert();
        } catch (YException e) {
            JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Assigned in initComponents, which the constructor calls first.
     */
    private JTextField fldSucheKundennr;
    private JTextField fldSucheName;
    private JTextField fldSucheVorname;
    private JLabel lblMoreResults;
    private JPanel panKundendaten;
    private JNimbusTable tblKundenliste;
}
