/*
 * Builds the dealer master-data form and binds it to one already-read YROHaendler. initComponents
 * lays out a toolbar above a scrollable panDaten holding five titled groups of label/field rows,
 * each field named after a Händler column. The constructor then hands panDaten and the Händler to
 * YJPanelManager and loads the fields. The save and revert buttons call post and revert on the
 * Händler and report a YException in an error dialog on the parent frame. hasChanged lets the
 * caller ask whether unsaved edits exist.
 */
package obtavik.panels;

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
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import obtavik.dbobjects.YROHaendler;

import projektY.base.YException;
import projektY.swing.YJPanelManager;

/**
 * Panel für die Stammdaten des Händlers: Firma, Anschrift, Bankverbindung,
 * Lieferanschrift und Ansprechpartner, mit Speichern und Verwerfen.
 */
public class PanStammdaten extends JPanel {

    /** Parent-Frame, der die Meldungen bekommt */
    private Frame parent;
    /** der angemeldete Händler */
    private YROHaendler haendler;

    /**
     * Bindet das Formular an den Händler.
     * @param parent das Navigator-Fenster
     * @param haendler der schon gelesene Händler
     * @throws projektY.base.YException
     */
    public PanStammdaten(Frame parent, YROHaendler haendler) throws YException {
        // Both fields are set before initComponents, whose button listeners use them.
        this.parent = parent;
        this.haendler = haendler;
        // Must precede createPanelManager, because panDaten is null until initComponents creates
        // it.
        initComponents();
        // Die Namen der Felder sind die Spalten von YROHaendler.
        YJPanelManager panelManager = YJPanelManager.createPanelManager(panDaten, haendler);
        // Der Händler ist schon gelesen, deshalb gleich anzeigen.
        panelManager.loadFields();
    }

    /** Prüft ob vorgenommene Änderungen nicht gespeichert sind
     * @throws projektY.base.YException
     * @return true, wenn nicht gespeicherte Änderungen vorhanden sind */
    public boolean hasChanged() throws YException {
        // The answer comes from the Händler object, not from inspecting the form components.
        return haendler.hasChanged();
    }

    /**
     * Fügt eine Zeile mit Beschriftung und Feld ein; das Feld heißt wie die Spalte.
     */
    private void addFeld(JPanel panel, int zeile, String beschriftung, JComponent feld, String spalte) {
        feld.setName(spalte);
        // Column 0 holds the label, anchored west; column 1 holds the field, which fills
        // horizontally and gets weightx 1.0 so it takes the group's spare width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = zeile;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        panel.add(new JLabel(beschriftung), gridBagConstraints);

        // A fresh constraints object keeps the label's anchor and insets from carrying over to the
        // field cell.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = zeile;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 5);
        panel.add(feld, gridBagConstraints);
    }

    /**
     * Each group has its own GridBagLayout, so the row numbers passed to addFeld start at 0 within
     * every group.
     */
    private JPanel createGruppe(String titel) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(titel));
        return panel;
    }

    /**
     * Places a group in panDaten at grid cell (x, y). panDaten must already exist, so this is only
     * usable inside initComponents after that panel is created. Equal weightx in both columns
     * shares spare width evenly, and NORTH keeps a shorter group at the top of its cell.
     */
    private void addGruppe(JPanel gruppe, int x, int y) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panDaten.add(gruppe, gridBagConstraints);
    }

    /**
     * The leading slash makes getResource look the image up from the classpath root instead of
     * this class's package. Because the button is not focusable, a click leaves the keyboard focus
     * in the field being edited.
     */
    private JButton createKnopf(String bild, String tooltip) {
        JButton knopf = new JButton(new ImageIcon(getClass().getResource(bild)));
        knopf.setToolTipText(tooltip);
        knopf.setFocusable(false);
        knopf.setHorizontalTextPosition(SwingConstants.CENTER);
        knopf.setVerticalTextPosition(SwingConstants.BOTTOM);
        return knopf;
    }

    private void initComponents() {
        // The panel itself has two rows: the toolbar at row 0 and the scroll pane at row 1.
        setLayout(new GridBagLayout());

        jToolBar1 = new JToolBar();
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setBorderPainted(false);
        jToolBar1.setMargin(new Insets(10, 10, 5, 0));
        jToolBar1.setOpaque(false);
        cmdPost = createKnopf("/obtavik/pictures/save.gif", "Stammdaten speichern");
        cmdPost.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPostActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdPost);
        cmdRevert = createKnopf("/obtavik/pictures/undo.gif", "\u00C4nderungen verwerfen");
        cmdRevert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdRevertActionPerformed(evt);
            }
        });
        jToolBar1.add(cmdRevert);

        // No weighty is set here, so the toolbar keeps its preferred height and all extra height
        // goes to the scroll pane.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jToolBar1, gridBagConstraints);

        // Created before any addGruppe call, since addGruppe adds into this field.
        panDaten = new JPanel(new GridBagLayout());

        JPanel panFirma = createGruppe("Firma");
        addFeld(panFirma, 0, "Firmenname:", new JTextField(), "firma");
        addFeld(panFirma, 1, "Beschreibung:", new JTextField(), "beschreibung");
        addFeld(panFirma, 2, "Kundennummer:", new JTextField(), "kundennr");
        addFeld(panFirma, 3, "Region:", new JTextField(), "region");
        // Land is the only field that is not a text field; the combo box is created without items
        // and is named land_id like the others are named after their columns.
        addFeld(panFirma, 4, "Land:", new JComboBox<Object>(), "land_id");
        // Resulting grid: column 0 holds Firma, Anschrift and Bankverbindung in rows 0 to 2;
        // column 1 holds Lieferanschrift in row 0 and Ansprechpartner below it.
        addGruppe(panFirma, 0, 0);

        JPanel panAnschrift = createGruppe("Anschrift");
        addFeld(panAnschrift, 0, "Straße/Nr:", new JTextField(), "str_nr");
        addFeld(panAnschrift, 1, "Postleitzahl:", new JTextField(), "plz");
        addFeld(panAnschrift, 2, "Ort:", new JTextField(), "ort");
        addFeld(panAnschrift, 3, "Telefon:", new JTextField(), "telefon");
        addFeld(panAnschrift, 4, "Fax:", new JTextField(), "fax");
        addFeld(panAnschrift, 5, "Mobil:", new JTextField(), "mobil");
        addFeld(panAnschrift, 6, "E-Mail:", new JTextField(), "email");
        addGruppe(panAnschrift, 0, 1);

        JPanel panBank = createGruppe("Bankverbindung");
        addFeld(panBank, 0, "Umsatzst.ID:", new JTextField(), "ustid");
        addFeld(panBank, 1, "Bankleitzahl:", new JTextField(), "blz");
        addFeld(panBank, 2, "Kontonummer:", new JTextField(), "kontonummer");
        addGruppe(panBank, 0, 2);

        JPanel panLieferung = createGruppe("Lieferanschrift");
        addFeld(panLieferung, 0, "Straße/Nr:", new JTextField(), "lief_str_nr");
        addFeld(panLieferung, 1, "Postleitzahl:", new JTextField(), "lief_plz");
        addFeld(panLieferung, 2, "Ort:", new JTextField(), "lief_ort");
        addGruppe(panLieferung, 1, 0);

        JPanel panAnsprech = createGruppe("Ansprechpartner");
        addFeld(panAnsprech, 0, "Nachname:", new JTextField(), "ansprech_name");
        addFeld(panAnsprech, 1, "Vorname:", new JTextField(), "ansprech_vorname");
        addFeld(panAnsprech, 2, "Straße/Nr:", new JTextField(), "ansprech_str_nr");
        addFeld(panAnsprech, 3, "Postleitzahl:", new JTextField(), "ansprech_plz");
        addFeld(panAnsprech, 4, "Ort:", new JTextField(), "ansprech_ort");
        addFeld(panAnsprech, 5, "Telefon:", new JTextField(), "ansprech_telefon");
        addFeld(panAnsprech, 6, "Fax:", new JTextField(), "ansprech_fax");
        addFeld(panAnsprech, 7, "Mobil:", new JTextField(), "ansprech_mobil");
        addFeld(panAnsprech, 8, "E-Mail:", new JTextField(), "ansprech_email");
        // Ansprechpartner is placed by hand instead of through addGruppe because it needs
        // gridheight 2, spanning rows 1 and 2 beside Anschrift and Bankverbindung; the other
        // settings match addGruppe.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panDaten.add(panAnsprech, gridBagConstraints);

        // Füllt den restlichen Platz, damit die Gruppen oben bleiben.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 3 lies below every group, including the Ansprechpartner span that ends at row 2.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weighty = 1.0;
        panDaten.add(new JPanel(), gridBagConstraints);

        // Scrolling keeps the full form reachable when the window is smaller than the groups need;
        // setBorder(null) drops the scroll pane's own border.
        JScrollPane scrlDaten = new JScrollPane(panDaten);
        scrlDaten.setBorder(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrlDaten, gridBagConstraints);
    }

    /**
     * post is called on the Händler. A YException is not rethrown but shown as its toString text
     * in an error dialog on the parent frame.
     */
    private void cmdPostActionPerformed(ActionEvent evt) {
        try {
            haendler.post();
        } catch (YException e) {
            JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Revert goes through the Händler, not the form fields; errors are reported the same way as
     * when saving.
     */
    private void cmdRevertActionPerformed(ActionEvent evt) {
        try {
            haendler.revert();
        } catch (YException e) {
            JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * These stay null until initComponents runs.
     */
    private JButton cmdPost;
    private JButton cmdRevert;
    private JToolBar jToolBar1;
    private JPanel panDaten;
}
