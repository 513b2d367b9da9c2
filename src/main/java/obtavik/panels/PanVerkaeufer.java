/*
 * Shows the sellers of one dealer as a table, with a side panel for the active seller's login name
 * and passwords. The constructor builds the Swing layout, then binds a single YRLVerkaeufer row
 * list both to the table and to the side panel and loads its rows. The toolbar buttons all act on
 * that shared row list: insert a row, clear the active row's values, revert, or save. Before
 * saving, every login name that is not empty must end in "@" plus the dealer's kundennr; if one
 * does not, the user is asked to let the panel append that suffix.
 */
package obtavik.panels;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YRLVerkaeufer;
import obtavik.dbobjects.YROHaendler;

import projektY.base.YException;
import projektY.database.YDBOChangeEvent;
import projektY.database.YFKException;
import projektY.swing.YJPanelManager;
import projektY.swing.YJTableManager;

public class PanVerkaeufer extends javax.swing.JPanel {

	/**
	 * Source of the kundennr that every login name must end with; it is read both for the column
	 * label and again on each save.
	 */
	private YROHaendler haendler;
    private JScrollPane panVerkaeufer;
    private JNimbusTable tblVerkaeufer;
    /**
     * Shared row list behind the table, the password panel and every toolbar action.
     */
    private YRLVerkaeufer verkaeufer;

    public PanVerkaeufer(
        YObtavikSession s, YROHaendler _haendler) throws YException {

        // Must run first, because scrlVerkaeufer and panVerkaeuferdaten are only created inside
        // initComponents and are used further down in the constructor.
        initComponents();
        haendler = _haendler;
        tblVerkaeufer = new JNimbusTable();
        panVerkaeufer = new JScrollPane();
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;

        scrlVerkaeufer.add(panVerkaeufer, gridBagConstraints);
        // Makes the table the view shown inside the scroll pane that initComponents titled "Meine
        // Verkäufer".
        scrlVerkaeufer.setViewportView(tblVerkaeufer);
        verkaeufer = new YRLVerkaeufer(s);
        // The login column's label shows the required form, e.g. "<Login-Name>@4711" when kundennr
        // is 4711, so the user sees the same suffix that cmdPostActionPerformed enforces.
        verkaeufer.getColumnDefinition("login").setLabel(
                "<Login-Name>@" + haendler.getAsString("kundennr"));
        // The column names in these two arrays match the component names set in initComponents:
        // "login" on jLabel4, and "passwd" and "passwd2" on the two password fields.
        verkaeufer.setDispFields(
                new String[] {"name", "vorname", "login"},
                new String[] {"passwd", "passwd2" });
        YJTableManager.createTableManager(tblVerkaeufer, verkaeufer);
        YJPanelManager.createPanelManager(panVerkaeuferdaten, verkaeufer);
        // Rows are fetched only after the table manager and the panel manager have both been
        // attached to the row list.
        verkaeufer.fetch();
    }

    
    /**
     * Lets an owning component ask whether the seller list holds unsaved edits, for example before
     * closing; any YException from the row list is passed on to the caller.
     */
    public boolean hasChanged() throws YException {
    	return verkaeufer.hasChanged();
    }

    /**
     * Builds the fixed layout: a toolbar across both columns in row 0, the seller table in column
     * 0 of row 1 taking all extra space, and the password panel in column 1 of row 1, anchored to
     * the top.
     */
    private void initComponents() {
        jToolBar1 = new JToolBar();
        cmdPost = new JButton();
        jPanel4 = new JPanel();
        cmdInsert = new JButton();
        cmdDelete = new JButton();
        jPanel5 = new JPanel();
        cmdRevert = new JButton();
        panVerkaeuferdaten = new JPanel();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        jLabel5 = new JLabel();
        fldPasswort = new JPasswordField();
        fldPasswort2 = new JPasswordField();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        scrlVerkaeufer = new JScrollPane();

        setLayout(new java.awt.GridBagLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1
                .setBorderPainted(false);
        jToolBar1.setMargin(new java.awt.Insets(10, 10, 5, 0));
        jToolBar1.setOpaque(false);
        cmdPost
                .setIcon(new ImageIcon(
                        getClass()
                                .getResource("/obtavik/pictures/save.gif")));
        cmdPost.setToolTipText("Liste speichern");
        cmdPost.setFocusable(false);
        cmdPost
                .setHorizontalTextPosition(SwingConstants.CENTER);
        cmdPost.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdPost.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPostActionPerformed(evt);
            }
        });

        jToolBar1.add(cmdPost);

        // jPanel4 and jPanel5 are empty 14-pixel-wide spacers that split the toolbar into save,
        // insert/delete and revert groups.
        jPanel4.setMaximumSize(new java.awt.Dimension(14, 0));
        jPanel4.setMinimumSize(new java.awt.Dimension(14, 0));
        jPanel4.setPreferredSize(new java.awt.Dimension(14, 0));
        jToolBar1.add(jPanel4);

        cmdInsert.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/neuezeile.gif")));
        cmdInsert.setToolTipText("Neuer Verk\u00E4ufer");
        cmdInsert.setFocusable(false);
        cmdInsert.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdInsert.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdInsert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdInsertActionPerformed(evt);
            }
        });

        jToolBar1.add(cmdInsert);

        cmdDelete
                .setIcon(new ImageIcon(
                        getClass()
                                .getResource(
                                        "/obtavik/pictures/neueloeschen.gif")));
        cmdDelete.setToolTipText("Verk\u00E4ufer l\u00F6schen");
        cmdDelete.setFocusable(false);
        cmdDelete
                .setHorizontalTextPosition(SwingConstants.CENTER);
        cmdDelete
                .setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteActionPerformed(evt);
            }
        });

        jToolBar1.add(cmdDelete);

        jPanel5.setMaximumSize(new java.awt.Dimension(14, 0));
        jPanel5.setMinimumSize(new java.awt.Dimension(14, 0));
        jPanel5.setPreferredSize(new java.awt.Dimension(14, 0));
        jToolBar1.add(jPanel5);

        cmdRevert
                .setIcon(new ImageIcon(
                        getClass()
                                .getResource("/obtavik/pictures/undo.gif")));
        cmdRevert.setToolTipText("\u00C4nderungen verwerfen");
        cmdRevert.setFocusable(false);
        cmdRevert
                .setHorizontalTextPosition(SwingConstants.CENTER);
        cmdRevert
                .setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdRevert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdRevertActionPerformed(evt);
            }
        });

        jToolBar1.add(cmdRevert);

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spans both columns so that the toolbar sits above the table and the password panel
        // alike.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jToolBar1, gridBagConstraints);

        panVerkaeuferdaten
                .setBorder(BorderFactory
                        .createTitledBorder("Passwort für:"));
        // Minimum and preferred size are both fixed at 250x127, so the panel keeps its width when
        // the table column grows.
        panVerkaeuferdaten
                .setMinimumSize(new java.awt.Dimension(250, 127));
        panVerkaeuferdaten
                .setPreferredSize(new java.awt.Dimension(250, 127));
        panVerkaeuferdaten
                .setLayout(new java.awt.GridBagLayout());

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText("<Anmeldename>");
        // The text "<Anmeldename>" is only a placeholder; the component name "login" matches the
        // login column.
        jLabel4.setName("login");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        panVerkaeuferdaten.add(jLabel4, gridBagConstraints);

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel6.setText("Passwort bestätigen:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        panVerkaeuferdaten.add(jLabel6, gridBagConstraints);

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText("Passwort:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        panVerkaeuferdaten.add(jLabel5, gridBagConstraints);

        fldPasswort.setName("passwd");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        panVerkaeuferdaten.add(fldPasswort, gridBagConstraints);

        fldPasswort2.setName("passwd2");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        panVerkaeuferdaten.add(fldPasswort2, gridBagConstraints);

        jLabel1.setText("Anmeldename:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        panVerkaeuferdaten.add(jLabel1, gridBagConstraints);

        // jPanel1 is an empty filler in grid row 5 with weighty 1.0; it takes up the spare height
        // so the rows above stay at the top of the panel.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panVerkaeuferdaten.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        // fill VERTICAL with no weightx: the panel stretches to the height of row 1 but stays at
        // its preferred width, while the table in column 0 takes all the extra width.
        add(panVerkaeuferdaten, gridBagConstraints);

        scrlVerkaeufer.setBackground(new java.awt.Color(255, 255, 255));
        scrlVerkaeufer
                .setBorder(BorderFactory
                        .createTitledBorder("Meine Verk\u00E4ufer"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrlVerkaeufer, gridBagConstraints);

    }

    /**
     * Appends a new empty row to the seller list; any YException is shown in an error dialog
     * instead of being thrown.
     */
    private void cmdInsertActionPerformed(ActionEvent evt) {
        try {
            verkaeufer.appendRow();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this,
                    e.toString(),
                    "Fehler",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Calls clearActiveDispValues on the active row rather than removing a row from the list; an
     * error is shown in a dialog.
     */
    private void cmdDeleteActionPerformed(ActionEvent evt) {
        try {
            verkaeufer.clearActiveDispValues();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this,
                    e.toString(),
                    "Fehler",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Discards the unsaved changes in the row list; an error is shown in a dialog.
     */
    private void cmdRevertActionPerformed(ActionEvent evt) {
        try {
            verkaeufer.revert();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this,
                    e.toString(),
                    "Fehler",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Checks the login of every row that has values to store, then posts the whole list once. For
     * each such row with a login that is not empty and lacks the suffix, the user is offered an
     * appended suffix. Any cancel returns before post(), so nothing is saved. Rows already
     * corrected in this pass keep their new login in memory.
     */
    private void cmdPostActionPerformed(ActionEvent evt) {
        try {
            String login;
            int nRows = verkaeufer.getRowCount();
            String loginEnde = "@" + haendler.getAsString("kundennr");
            // Length of the suffix, e.g. 5 for "@4711"; a login must be strictly longer than this,
            // so that some name comes before the "@".
            int lLoginende = loginEnde.length();
            for (int iRow = 0; iRow < nRows; iRow++) {
                if (verkaeufer.hasValuesToStore(iRow)) {
                    login = verkaeufer.getAsString(iRow, "login");
                    // Examples with suffix "@4711": "meier@4711" passes; "meier" is offered the
                    // fix "meier@4711"; "@4711" alone fails the length test and is offered
                    // "@4711@4711"; an empty login is skipped, which leaves the seller with no
                    // login name.
                    if (login.length() > 0
                            && ! (login.length() > lLoginende 
                                    && login.endsWith(loginEnde))) {
                        String loginKorrigiert = login + loginEnde;
                        int answer = JOptionPane.showConfirmDialog(this,
                                "Der Login-Name von "
                                + verkaeufer.getRowValues(iRow).toString()
                                + " muß die Form '<name>"
                                + loginEnde
                                + " haben.\n"
                                + "Soll der Name in "
                                + loginKorrigiert
                                + " umgeändert werden ?",
                                "Ungültiger Login-Name",
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        // 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog ends the whole
                        // save without calling post().
                        if (answer != 0)
                        	return;
                        verkaeufer.setAsString(iRow, "login", loginKorrigiert);
                        // Tells listeners that this one row changed (from iRow to iRow), so the
                        // views can show the corrected login before the save goes on.
                        verkaeufer.fireChanged(new YDBOChangeEvent(
                        		YDBOChangeEvent.ChangeEventType.UPDATE, iRow, iRow));
                    }
                }
            }
            verkaeufer.post();
        } catch (YFKException efk) {
            // Kept ahead of the general YException handler so that the foreign-key failure gets
            // its own message. That message says the seller cannot be deleted because data they
            // entered would lose its owner, and it advises the user to revert, clear the login
            // name and save again.
            JOptionPane.showMessageDialog(this,
                    "Der Verkäufer kann nicht gelöscht werden,"
                    + "\nweil dann von ihm erfaßte Daten"
                    + " nicht mehr zuzuordnen sind."
                    + "\n\nUm seinen Zugang zum Shop zu löschen,"
                    + "\n    drücken Sie bitte \"Verwerfen\","
                    + "\n    löschen anschließend seinen Login-Namen und"
                    + "\n    drücken noch einmal \"Speichern\".",
                    "Fehler",
                    JOptionPane.ERROR_MESSAGE);
        } catch (YException e) {
            JOptionPane.showMessageDialog(this,
                    e.toString(),
                    "Fehler",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Components created in initComponents; cmdPost, cmdInsert, cmdDelete and cmdRevert call the
     * handler methods above, and fldPasswort and fldPasswort2 carry the names "passwd" and
     * "passwd2".
     */
    private JButton cmdDelete;
    private JButton cmdInsert;
    private JButton cmdPost;
    private JButton cmdRevert;
    private JPasswordField fldPasswort;
    private JPasswordField fldPasswort2;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JToolBar jToolBar1;
    private JPanel panVerkaeuferdaten;
    private JScrollPane scrlVerkaeufer;

}
