/*
 * Main window shown after login, built differently for the dealer role and the seller role. The
 * constructor settles the role and then adds tabs. Dealers get orders, master data, sellers and
 * evaluations. Sellers get customer data plus one tab per Einsatzbereich row. For sellers, the
 * product search button gathers the condition ids of all Einsatzbereich panels into the shared
 * einsbedingungIds vector and fills the results tab. The save button then copies those conditions
 * into the shared anfrage and posts it. Both the menu and the window close button lead to
 * exitObtavik, which checks for unsaved changes, stores the maximized state, disconnects and ends
 * the process.
 */
package obtavik;

import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import obtavik.dbobjects.YDLAnfrageeinsbed;
import obtavik.dbobjects.YEVAnfrageeinsbed;
import obtavik.dbobjects.YEVAusfuehrungen;
import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLBilder;
import obtavik.dbobjects.YRLEinsatzbereiche;
import obtavik.dbobjects.YROAnfrage;
import obtavik.dbobjects.YROAusfuehrung;
import obtavik.dbobjects.YROEinsatzbereich;
import obtavik.dbobjects.YROHaendler;
import obtavik.dbobjects.YROKunde;
import obtavik.forms.DlgEigenesPasswort;
import obtavik.forms.DlgInfo;
import obtavik.panels.PanAuswertungen;
import obtavik.panels.PanBestellungen;
import obtavik.panels.PanEinsatzbereich;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanKundendaten;
import obtavik.panels.PanStammdaten;
import obtavik.panels.PanVerkaeufer;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YFieldValue;
import projektY.utils.YConfigFile;

/**
 * The main form.
 */
public class FrmNavigator extends JFrame
{
	/**
	 * Local config file; the constructor reads the MAXIMIZED entry from it and exitObtavik writes
	 * it back. May be null, in which case the window state is neither restored nor saved.
	 */
	private YConfigFile configFile;
	private YObtavikSession session;
	/**
	 * The dealer record and its shop hints are fetched only in the dealer role; they stay null for
	 * sellers.
	 */
	private YROHaendler haendler;
	private YEVShophinweise shophinweise;
	private YROKunde kunde;
	private PanKundendaten panKundendaten;
	private PanAuswertungen panAuswertungen;
	private PanBestellungen panBestellungen;
	private PanStammdaten panStammdaten;
	private PanVerkaeufer panVerkaeufer;
	/**
	 * One panel per fetched Einsatzbereich row, in the same order as their tabs; both the search
	 * and zeigeAnfrage walk this array.
	 */
	private PanEinsatzbereich[] panEinsatzbereich;
	private YEVAusfuehrungen produkte;
	private PanErgebnis panErgebnis;
	/**
	 * Value object filtered by the ids of the last search; it supplies the descriptive columns
	 * copied into the request's condition rows on save.
	 */
	private YEVAnfrageeinsbed evAnfrageeinsbed;
	/**
	 * Request record shared with PanKundendaten; the save handler either clears it to start a new
	 * request or keeps the loaded one to update it.
	 */
	private YROAnfrage anfrage;
	/**
	 * Filled by the search handler and read by the save handler. Because saving is enabled only
	 * after a completed search, it holds the conditions of the latest search at save time.
	 */
	private Vector<Integer> einsbedingungIds;
	/**
	 * Effective role after the constructor's choice. The constructor builds the dealer layout only
	 * for 2; exitObtavik runs its customer-data check only for 3.
	 */
	private int rolle;

    /**
     * Creates new form FrmNavigator
     */
    public FrmNavigator(YObtavikSession session, YConfigFile configFile) throws YException
	{
		this.session = session;
		// The tab pane, contact panel and menu bar must exist before the role branches below add
		// tabs, labels and menu removals to them.
		initComponents();
		this.configFile = configFile;

		rolle = session.getRolle();
		// Rolle 2: Händler, Rolle 3: Verkäufer
		if (rolle == 2) {
			int funktionen = session.getFunktionen();
			// Funktionen 1: Händler und Verkäufer, 2: nur Händler
			if (funktionen == 1) {
				// showOptionDialog returns the index of the chosen button (0 or 1), or
				// CLOSED_OPTION (-1) when the dialog is closed without a choice.
				Object[] optionen = { "Händler", "Verkäufer" };
				int o = JOptionPane.showOptionDialog(this,
					"Bitte wählen Sie die gewünschte Art der Anmeldung.",
					"Anmelden als ...",
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, optionen, optionen[0]);
				if (o == JOptionPane.CLOSED_OPTION) {
					// Throwing aborts construction, so no window is shown when the login choice is
					// cancelled.
					throw new YUserException("Die Anmeldung wurde abgebrochen.");
				}
				else {
					// Maps the button index to the role: 0 (Händler) gives 2 and 1 (Verkäufer)
					// gives 3.
					rolle = 2 + o;
				}
			}
			else if (funktionen == 2) {
				rolle = 2;
			}
			else {
				// Any funktionen value other than 1 or 2 falls back to the seller role.
				rolle = 3;
			}
		}

		// Stays true unless the dealer's shop hints provide an aktionstext. In that case the text
		// replaces the default contact labels at the bottom.
		boolean kontaktdaten = true;
		if (rolle == 2) {
			// Dealer and shop hints are fetched before the panels are built because the panels
			// receive them.
			haendler = new YROHaendler(session);
			haendler.fetch();

			shophinweise = new YEVShophinweise(session);
			shophinweise.fetch();

			panBestellungen = new PanBestellungen(this, session, haendler, shophinweise);
			panMain.addTab("Bestellungen", panBestellungen);

			panStammdaten = new PanStammdaten(this, haendler);
			panMain.addTab("Stammdaten", panStammdaten);

			panVerkaeufer = new PanVerkaeufer(session, haendler);
			panMain.addTab("(Weitere) Verkäufer", panVerkaeufer);

			panAuswertungen = new PanAuswertungen(this, session);
			panMain.addTab("Auswertungen", panAuswertungen);

			// Product search and request saving are seller functions, so both buttons are hidden
			// for dealers.
			cmdErgebnis.setVisible(false);
			cmdAnfrageSpeichern.setVisible(false);

			// Only the first shop hint row is consulted, and only when its aktionstext is not
			// null.
			if (shophinweise.getRowCount() > 0) {
				YFieldValue fvAktionstext = shophinweise.getFieldValue(0, "aktionstext");
				if (! fvAktionstext.isNull()) {
					JLabel label = new JLabel();
					label.setFont(new java.awt.Font("SansSerif", 1, 14));
					label.setText(fvAktionstext.getValue());
					panKontakt.add(label);
					kontaktdaten = false;
				}
			}
		}
		else {
			// Sellers lose the Einrichten menu, which holds the timeout and image cache items.
			mnuMain.remove(mnuEinrichten);

			produkte = new YEVAusfuehrungen(session);
			anfrage = new YROAnfrage(session);
			evAnfrageeinsbed = new YEVAnfrageeinsbed(session);
			// The results panel is created now but added as a tab only on the first product
			// search.
			panErgebnis = new PanErgebnis(session, produkte);

			kunde = new YROKunde(session);
			panKundendaten = new PanKundendaten(session, kunde, anfrage, this);
			panMain.addTab("Kundendaten", panKundendaten);

			YRLEinsatzbereiche einsatzbereiche = new YRLEinsatzbereiche(session);
			einsatzbereiche.fetch();
			// Zero rows yields an empty panel array; a search then finds nothing to check and goes
			// straight to fetching products.
			int nEinsb = einsatzbereiche.getRowCount();
			panEinsatzbereich = new PanEinsatzbereich[nEinsb];

			for (int iEinsb = 0; iEinsb < nEinsb; iEinsb++) {
				panEinsatzbereich[iEinsb] = new PanEinsatzbereich(
					session, einsatzbereiche.getAsInt(iEinsb, "einsbereich_id"));
				// Each tab is titled with the toString of that row's values and is backed by a
				// panel for that row's einsbereich_id.
				panMain.addTab(einsatzbereiche.getRowValues(iEinsb).toString(),
					panEinsatzbereich[iEinsb]);
			}
			lblLogo.setIcon(new ImageIcon(
				getClass().getResource("/obtavik/pictures/logo-sq-lab.png")));
			cmdErgebnis.setVisible(true);
			// nEinsb + 20 is only the initial capacity; the vector grows if the panels add more
			// ids.
			einsbedingungIds = new Vector<Integer>(nEinsb + 20);
		}

		// Only the exact value "true" restores the maximized state. exitObtavik writes this
		// entry.
		if (configFile != null && configFile.findValue("MAXIMIZED").equals("true")) {
			setExtendedState(MAXIMIZED_BOTH);
		}

		// Default contact block, added as four labels in a row inside the bottom panel.
		if (kontaktdaten) {
			JLabel label = new JLabel();
			label.setText("Beispiel GmbH | Musterstr. 1 | D-00000 Musterstadt ");
			panKontakt.add(label);
			label = new JLabel();
			label.setText("| Tel: +49 0000 0000-0 ");
			panKontakt.add(label);
			label = new JLabel();
			label.setText("| Fax: +49 0000 0000-00");
			panKontakt.add(label);
			label = new JLabel();
			label.setText(" | info@firma.example");
			panKontakt.add(label);
		}

        // Packs again because tabs and labels were added after initComponents already packed the
        // frame.
        pack();
    }

    /**
     * Lädt eine Anfrage und setzt ihre Einsatzbedingungen in den Einsatzbereich-Panels
	 * @return		<i>true</i>, wenn alle Bedingungen gesetzt werden konnten
     */
	public boolean zeigeAnfrage(int anfrageId) throws YException
	{
		// Requires the seller role, since only that branch creates anfrage and the panels.
		boolean alleGesetzt = true;

		anfrage.fetch(anfrageId);
		YDLAnfrageeinsbed anfrageeinsbed = anfrage.getAnfrageeinsbed();
		for (int i = 0; i < panEinsatzbereich.length; i++) {
			// The non-short-circuit &= still calls every panel after a failure. For example,
			// results true, false, true give false, but the third panel still receives its
			// conditions.
			alleGesetzt &= panEinsatzbereich[i].setEinsbedingungen(anfrageeinsbed);
		}
		return alleGesetzt;
	}

    /**
     * The force flag is false from the Beenden menu and true from closing the window. Without
     * force, the first unsaved item found selects its tab and returns, so the program keeps
     * running. With force, each unsaved item only produces a warning and the process ends. The
     * dealer checks run in this order: unsent order positions, order status changes, master data,
     * sellers.
     */
    private void exitObtavik(boolean force)
    {
        try {
			if (rolle == 3) {
				// Customer data is the only unsaved state checked for sellers.
				if (panKundendaten.hasChanged()) {
					if (force) {
						JOptionPane.showMessageDialog(this,
							"Geänderte Kundendaten gehen verloren.",
							"Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE);
					}
					else {
						JOptionPane.showMessageDialog(this,
							"Geänderte Kundendaten bitte speichern oder verwerfen.",
							"Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE);
						panMain.setSelectedComponent(panKundendaten);
						return;
					}
				}
			}
			else {
				if (panBestellungen.hasBestellpos()) {
					if (! force) {
						// Answering No, or closing this dialog, goes on to the remaining checks
						// and to exiting despite the unsent positions.
						int a = JOptionPane.showConfirmDialog(this,
							"Es gibt nicht abgeschickte Einträge in der Bestellungen.\n" +
							"Bestellung nochmal anschauen ?",
							"Ungesicherte Änderungen",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (a == JOptionPane.YES_OPTION) {
							panMain.setSelectedComponent(panBestellungen);
							// Index 0 selects the orders sub-panel that holds the unsent
							// positions; index 1 below selects the one with status changes.
							panBestellungen.setSelectedPanel(0);
							return;
						}
					}
					else {
						JOptionPane.showMessageDialog(this,
							"Die Einträge in der Bestellung gehen verloren.",
							"Ungesicherte Änderungen",
							JOptionPane.WARNING_MESSAGE);
					}
				}
				if (panBestellungen.hasStatusChanged()) {
					if (force) {
						JOptionPane.showMessageDialog(this,
							"Die Statusänderungen bei den Bestellungen gehen verloren.",
							"Ungesicherte Änderungen",
							JOptionPane.WARNING_MESSAGE);
					}
					else {
						JOptionPane.showMessageDialog(this,
							"Die Statusänderungen bei den Bestellungen bitte speichern oder zurücknehmen.",
							"Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE);
						panMain.setSelectedComponent(panBestellungen);
						panBestellungen.setSelectedPanel(1);
						return;
					}
				}
				if (panStammdaten.hasChanged()) {
					if (force) {
						JOptionPane.showMessageDialog(this,
							"Die Änderungen an den Stammdaten gehen verloren.",
							"Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE);
					}
					else {
						JOptionPane.showMessageDialog(this,
							"Die Änderungen an den Stammdaten bitte speichern oder verwerfen.",
							"Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE);
						panMain.setSelectedComponent(panStammdaten);
						return;
					}
				}
				if (panVerkaeufer.hasChanged()) {
					if (force) {
						JOptionPane.showMessageDialog(this,
							"Die Änderungen bei den Verkäufern gehen verloren.",
							"Ungesicherte Änderungen", JOptionPane.WARNING_MESSAGE);
					}
					else {
						JOptionPane.showMessageDialog(this,
							"Die Änderungen bei den Verkäufern bitte speichern oder verwerfen.",
							"Ungesicherte Änderungen", JOptionPane.INFORMATION_MESSAGE);
						panMain.setSelectedComponent(panVerkaeufer);
						return;
					}
				}
			}
        } catch (YException e) {
            // A failed check is reported and then exiting proceeds anyway, because control falls
            // through to the config write and the finally block.
            JOptionPane.showMessageDialog(this, e.toString(),
                    "Fehler", JOptionPane.ERROR_MESSAGE);
        }
        try {
			if (configFile != null) {
				int extendedState = getExtendedState();
				// Both maximize bits must be set. A window maximized only vertically or
				// horizontally is stored as "false".
				if ((extendedState & MAXIMIZED_BOTH) == MAXIMIZED_BOTH) {
					configFile.setEntry("MAXIMIZED", "true");
				}
				else {
					configFile.setEntry("MAXIMIZED", "false");
				}
				configFile.write();
			}
		} catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(),
                    "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// Runs even when writing the config fails, so the database is always disconnected and
			// the process ends here.
			session.getDatabase().disconnect();
			System.exit(0);
		}
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		jPanel2 = new javax.swing.JPanel();
		lblLogo = new javax.swing.JLabel();
		// Product search and save request sit beside the logo in the top row; the constructor
		// decides whether they are visible.
		cmdErgebnis = new javax.swing.JButton();
		cmdAnfrageSpeichern = new javax.swing.JButton();
		panMain = new javax.swing.JTabbedPane();
		panKontakt = new javax.swing.JPanel();
		mnuMain = new javax.swing.JMenuBar();
		mnuDatei = new javax.swing.JMenu();
		mniPasswort = new javax.swing.JMenuItem();
		jSeparator1 = new javax.swing.JSeparator();
		mniBeenden = new javax.swing.JMenuItem();
		mnuEinrichten = new javax.swing.JMenu();
		mniTimeout = new javax.swing.JMenuItem();
		mniClearCache = new javax.swing.JMenuItem();
		mnuHilfe = new javax.swing.JMenu();
		mniInfo = new javax.swing.JMenuItem();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		// exitObtavik(true) ends the process itself via System.exit, so closing the window
		// cannot be vetoed.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
		getContentPane().setLayout(new java.awt.GridBagLayout());

		jPanel2.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
		jPanel2.add(lblLogo, gridBagConstraints);

		cmdErgebnis.setText("Produktsuche");
		cmdErgebnis.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdErgebnisActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
		jPanel2.add(cmdErgebnis, gridBagConstraints);

		cmdAnfrageSpeichern.setText("Anfrage speichern");
		// Saving stays disabled until a product search succeeds; the search handler enables it and
		// a successful save disables it again.
		cmdAnfrageSpeichern.setEnabled(false);
		cmdAnfrageSpeichern.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdAnfrageSpeichernActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
		jPanel2.add(cmdAnfrageSpeichern, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		getContentPane().add(jPanel2, gridBagConstraints);

		// The tab pane takes all extra space in row 1, between the top row and the contact panel
		// in row 2.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(panMain, gridBagConstraints);

		panKontakt.setBackground(new java.awt.Color(204, 204, 204));
		panKontakt.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Und wer hats gemacht ...?", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.BOTTOM, new java.awt.Font("DejaVu Sans", 0, 0)));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(panKontakt, gridBagConstraints);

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

		// Alt+E triggers Beenden, which takes the non-forced exit path.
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

		pack();
	}// </editor-fold>//GEN-END:initComponents

    private void mniBeendenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniBeendenActionPerformed
        // Non-forced exit: unsaved changes keep the program open and show the relevant tab.
        exitObtavik(false);
    }//GEN-LAST:event_mniBeendenActionPerformed

    /**
     * Each panel appends its condition ids to the shared vector and returns false when a selection
     * is missing. The first incomplete panel, in tab order, stops the search with a hint and is
     * brought to front. The results tab is added only if it is not already present, so repeated
     * searches do not duplicate it.
     */
    private void cmdErgebnisActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdErgebnisActionPerformed
		try {
			// Prüfen, ob alle Einträge in den Einsatzbereich-Panels vorgenommen wurden
			einsbedingungIds.clear();
			int nPanels = panEinsatzbereich.length;
			for (int iPanel = 0; iPanel < nPanels; iPanel++) {
				if (! panEinsatzbereich[iPanel].getEinsbedingungIds(einsbedingungIds)) {
					YROEinsatzbereich einsatzbereich = panEinsatzbereich[iPanel].getEinsatzbereich();
					JOptionPane.showMessageDialog(this,
						"Bitte noch die Auswahl für '" + einsatzbereich.toString() + "' vornehmen.",
						"Hinweis", JOptionPane.PLAIN_MESSAGE);
					panMain.setSelectedComponent(panEinsatzbereich[iPanel]);
					return;
				}
			}
			// Ergebnispanel zeigen
			if (panMain.indexOfComponent(panErgebnis) == -1) {
				// indexOfComponent returns -1 when the panel is not a tab yet.
				panMain.addTab("Geeignete Produkte", panErgebnis);
			}
			// Produkte beschaffen
			panErgebnis.holeProdukte(einsbedingungIds);
			panMain.setSelectedComponent(panErgebnis);
			// Enabled only after products were fetched, so a save always has a search result to
			// draw from.
			cmdAnfrageSpeichern.setEnabled(true);
		} catch (YException e) {
        	JOptionPane.showMessageDialog(this, e.toString(),
				"Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }//GEN-LAST:event_cmdErgebnisActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Forced exit: warnings are shown but the window close always ends the process.
        exitObtavik(true);
    }//GEN-LAST:event_formWindowClosing

    private void mniInfoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniInfoActionPerformed
        DlgInfo dlgInfo = new DlgInfo(this, session);
        dlgInfo.setVisible(true);
    }//GEN-LAST:event_mniInfoActionPerformed

    /**
     * Saves the current search as a request. It first checks for an order, customer data and
     * whether to update the last request, then confirms, fills the request fields and the
     * condition rows, and posts. Every early return leaves the request untouched and the save
     * button enabled.
     */
    private void cmdAnfrageSpeichernActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdAnfrageSpeichernActionPerformed
		int a, kunde_id = 0;
		boolean update = false;
		// Anfragestatus 1: normal, 5: Nachbestellung
		int anfrageStatus = 1;

		try {
			// A null result means the user picked no product to order in the results panel.
			YROAusfuehrung bestellung = panErgebnis.getBestellung();
			if (bestellung == null) {
				// Keine Bestellung
				a = JOptionPane.showConfirmDialog(this,
					"Soll ein Produkt bestellt werden ?",
					"", JOptionPane.YES_NO_OPTION);
				// Yes sends the user to the results to pick a product; No continues with a plain
				// request without an order.
				if (a == JOptionPane.YES_OPTION) {
					panMain.setSelectedComponent(panErgebnis);
					return;
				}
			}
			else if (panErgebnis.isNachbestellung()) {
				// Nachbestellung
				anfrageStatus = 5;
			}

			// True when customer data are present to store. Unsaved edits must be saved first, so
			// the request points at a stored customer key.
			if (kunde.requestValuesToStore()) {
				if (kunde.hasChanged()) {
					JOptionPane.showMessageDialog(this,
						"Bitte speichern Sie zuerst die Kundendaten !");
					panMain.setSelectedComponent(panKundendaten);
					return;
				}
				kunde_id = kunde.getPkFieldValueAsInt();
			}
			else {
				// Keine Kundendaten
				if (bestellung != null && anfrageStatus == 1) {
					// Vorbestellung
					a = JOptionPane.showConfirmDialog(this,
						"Eine Vorbestellung erfordert die zugehörigen Kundendaten.\n" +
						"Kundendaten erfassen oder suchen ?",
						"", JOptionPane.YES_NO_OPTION);
				}
				else {
					a = JOptionPane.showConfirmDialog(this,
						"Kundendaten erfassen oder suchen ?",
						"", JOptionPane.YES_NO_OPTION);
				}
				if (a == JOptionPane.YES_OPTION) {
					panMain.setSelectedComponent(panKundendaten);
					return;
				}
				// A pre-order (order with status 1) is never saved without a customer, so
				// answering No here also stops.
				if (bestellung != null && anfrageStatus == 1) {
					return;
				}
			}

			// Case anonymous again: the loaded request already exists (its key is set) and was
			// also anonymous. No means the same anonymous customer, so the loaded request is
			// updated. Yes, or closing the dialog, stores a new one. Cancel stops.
			if (kunde_id == 0 && anfrage.getAsInt("kunde_id", 0) == 0 &&
				! anfrage.getPkFieldValue().isNull()) {
				a = JOptionPane.showConfirmDialog(this,
					"Betrifft diese Anfrage einen weiteren anonymen Kunden ?",
					"", JOptionPane.YES_NO_CANCEL_OPTION);
				if (a == JOptionPane.CANCEL_OPTION) {
					return;
				}
				if (a == JOptionPane.NO_OPTION) {
					update = true;
				}
			}
			else if (kunde_id == anfrage.getAsInt("kunde_id", 0) &&
				anfrage.getAsString("datum").equals(session.stringToday()) &&
				! anfrage.getFieldValue("bestellung_id").isNull()) {
				a = JOptionPane.showConfirmDialog(this,
					"Soll die letzte Anfrage inklusive Bestellung geändert werden ?\n" +
					"Bei 'nein' wird eine weitere Anfrage mit der Bstellung gespeichert.",
					"", JOptionPane.YES_NO_OPTION);
				if (a == JOptionPane.YES_OPTION) {
					update = true;
				}
			}

			// Final summary; anything but OK, including closing the dialog, stops without saving.
			a = JOptionPane.showConfirmDialog(this,
				"Kunde: " + (kunde_id == 0 ? "(anonym)" : kunde.toString()) + "\n" +
				(bestellung == null ? "(keine Bestellung)" : "Bestellen: " + bestellung.toString()),
				update ? "Letzte Anfrage aktualisieren" : "Neue Anfrage speichern", JOptionPane.OK_CANCEL_OPTION);
			if (a != JOptionPane.OK_OPTION) {
				return;
			}

			if (! update) {
				// A new request starts from a cleared record; for an update the loaded record and
				// its key are kept.
				anfrage.clear();
			}
			anfrage.setAsInt("status", anfrageStatus);

			YDLAnfrageeinsbed anfrageeinsbed = anfrage.getAnfrageeinsbed();

			anfrage.setAsInt("prodart_id", 1);
			// For anonymous requests kunde_id is left unset here.
			if (kunde_id > 0) {
				anfrage.setAsInt("kunde_id", kunde_id);
			}
			anfrage.setAsString("datum", session.stringToday());
			// Without an order the top product of the result list is recorded. With an order the
			// ordered execution is recorded, and its ausfuehrung_id is also stored as
			// vorbestellt_id.
			if (bestellung == null) {
				anfrage.setAsInt("produkt_id", panErgebnis.getTopProdukt().getAsInt("produkt_id"));
				anfrage.setAsInt("ausfuehrung_id", panErgebnis.getTopProdukt().getAsInt("ausfuehrung_id"));
			}
			else {
				anfrage.setAsInt("produkt_id", bestellung.getAsInt("produkt_id"));
				anfrage.setAsInt("ausfuehrung_id", bestellung.getAsInt("ausfuehrung_id"));
				anfrage.setAsInt("vorbestellt_id", bestellung.getAsInt("ausfuehrung_id"));
			}

			// Anfrageeinsbed
			// Einsatzbedingungen als werte-Objekt holen
			evAnfrageeinsbed.setFilterValues("einsbedingung_id", einsbedingungIds.toArray());
			// Fetches one row per condition id of the last search. Each row's four columns are
			// copied to the same row index of the request's condition list.
			evAnfrageeinsbed.fetch();
			int n = evAnfrageeinsbed.getRowCount();
			for (int i = 0; i < n; i++) {
				anfrageeinsbed.setAsString(i, "einsbereich_id", evAnfrageeinsbed.getAsString(i, "einsbereich_id"));
				anfrageeinsbed.setAsString(i, "einsatzbereich", evAnfrageeinsbed.getAsString(i, "einsatzbereich"));
				anfrageeinsbed.setAsString(i, "einsbedingung_id", evAnfrageeinsbed.getAsString(i, "einsbedingung_id"));
				anfrageeinsbed.setAsString(i, "bedingung", evAnfrageeinsbed.getAsString(i, "bedingung"));
			}
			// Anfrage und (Anfrage_einsbed) speichern
			anfrage.post();

			// Disabled after a successful post, so saving the same search again requires a new
			// product search.
			cmdAnfrageSpeichern.setEnabled(false);
		} catch (YException e) {
        	JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }//GEN-LAST:event_cmdAnfrageSpeichernActionPerformed

    private void mniPasswortActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniPasswortActionPerformed
        // Dialog for changing the logged-in user's own password.
        DlgEigenesPasswort dlgPasswort = new DlgEigenesPasswort(this, session);
        dlgPasswort.setVisible(true);
    }//GEN-LAST:event_mniPasswortActionPerformed

    private void mniTimeoutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniTimeoutActionPerformed
        // The current entry is shown as the default text in the input dialog.
        String timeout0 = session.getConfigFile().findValue("TIMEOUT");
        String timeout = JOptionPane.showInputDialog(this,
            "Setzen Sie hier die Zeit (in Minuten), nach der eine Neuanmeldung erforderlich wird.\n" +
			"Benutzen Sie diese Funktion um das Risiko unberechtigter Zugriffe zu minimieren.", timeout0);
        // Null means the dialog was cancelled; unchanged text also leaves everything as it is.
        if (timeout == null) {
            return;
        }
        if (timeout.equals(timeout0)) {
            return;
        }
        try {
            int intTimeout;
            if (timeout.length() == 0) {
                intTimeout = 0;
            }
            else {
                // Non-numeric input throws before anything is changed and is reported below.
                intTimeout = Integer.parseInt(timeout);
            }

            ((YObtavikDatabase)session.getDatabase()).setTimeout(intTimeout * 60);
            // Stores the text as typed (for example "15"), not the multiplied value.
            session.getConfigFile().setEntry("TIMEOUT", timeout);

			if (intTimeout == 0) {
				JOptionPane.showMessageDialog(this,
					"Das Timeout wurde ausgeschaltet.");
			}
			else {
				JOptionPane.showMessageDialog(this,
					"Das Timeout wurde neu gesetzt.");
			}
        } catch(NumberFormatException e) {
            JOptionPane.showMessageDialog(this,
                "Ungültige Zahl: " + timeout, "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_mniTimeoutActionPerformed

    private void mniClearCacheActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniClearCacheActionPerformed
		// Only OK proceeds; cancel or closing the dialog leaves the cache alone.
		int a = JOptionPane.showConfirmDialog(this,
			"Nach dem Löschen werden die Bilder erneut vom Server geholt.\n" +
			"Benutzen Sie diese Funktion, wenn Bilder z.T. verstümmelt dargestellt werden.",
			"Hinweis", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (a != JOptionPane.OK_OPTION) {
			return;
		}
		try {
			YQLBilder bilder = session.getBilder();
			YConfigFile configFile = session.getConfigFile();
			String cacheDir = configFile.findValue("CACHEDIR");
			// Ensures a separator, so "cache" becomes "cache/images" and "cache/images/thumbs".
			if (!cacheDir.endsWith("/")) {
				cacheDir += "/";
			}
			String imageDir = cacheDir + "images";
			String thumbDir = imageDir + "/thumbs";
			String imageName;
			int nDeleted = 0;
			File imageFile;
			for (int iRow = 0; iRow < bilder.getRowCount(); iRow++) {
				// Every image row is marked as not current for both the full image and the
				// thumbnail, whether or not a file was deleted.
				bilder.setAsBool(iRow, "aktuell", false);
				bilder.setAsBool(iRow, "aktuell_thumb", false);
				imageName = bilder.getAsString(iRow, "name") + ".jpg";
				imageFile = new File(imageDir, imageName);
				// File.delete returns false for missing files, so only files actually removed are
				// counted, at most two per row.
				if (imageFile.delete()) {
					nDeleted++;
				}
				imageFile = new File(thumbDir, imageName);
				if (imageFile.delete()) {
					nDeleted++;
				}
			}
			JOptionPane.showMessageDialog(this, nDeleted + " Dateien wurden gelöscht.");
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }//GEN-LAST:event_mniClearCacheActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdAnfrageSpeichern;
    private javax.swing.JButton cmdErgebnis;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lblLogo;
    private javax.swing.JMenuItem mniBeenden;
    private javax.swing.JMenuItem mniClearCache;
    private javax.swing.JMenuItem mniInfo;
    private javax.swing.JMenuItem mniPasswort;
    private javax.swing.JMenuItem mniTimeout;
    private javax.swing.JMenu mnuDatei;
    private javax.swing.JMenu mnuEinrichten;
    private javax.swing.JMenu mnuHilfe;
    private javax.swing.JMenuBar mnuMain;
    private javax.swing.JPanel panKontakt;
    private javax.swing.JTabbedPane panMain;
    // End of variables declaration//GEN-END:variables
}
