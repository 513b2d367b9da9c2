/*
 * Builds a two-tab Swing panel for placing orders and reviewing sent ones. The constructor loads
 * the ausfuehrungen list and lays out one row per product under product group headers, with a
 * quantity field for every ausfuehrung row. Those fields are kept in fldStueckzahlen at the same
 * index as their ausfuehrungen row, and the constructor and the handlers that read them all loop
 * over the row indexes. The anfrageBestellt list feeds the 'Verkaufte Produkte' table:
 * cmdHinzufuegen turns open entries into quantities, and cmdAbschicken posts the order through
 * bestellung and then links marked entries to it. The second tab filters and fetches bestellungen,
 * whose edits are posted or reverted by their own buttons.
 */
package obtavik.panels;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLAusfuehrungen;
import obtavik.dbobjects.YRLAnfrageBestellt;
import obtavik.dbobjects.YRLBestellungen;
import obtavik.dbobjects.YROBestellung;
import obtavik.dbobjects.YROHaendler;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YDatabaseList;
import projektY.database.YDetailList;
import projektY.swing.YJTableManager;

/**
 * Panel "Neue Bestellung".
 */
public class PanBestellungen extends javax.swing.JPanel {
	private YObtavikSession session;
	/**
	 * Orderable ausfuehrungen; its row order fixes both the on-screen layout and the indexes of
	 * fldStueckzahlen.
	 */
	private YQLAusfuehrungen ausfuehrungen;
	/**
	 * Quantity input per ausfuehrungen row, at the same index as that row.
	 */
	private JTextField[] fldStueckzahlen;
	/**
	 * One order record, refilled for each submit in cmdAbschickenActionPerformed.
	 */
	private YROBestellung bestellung;
	/**
	 * Sent orders for the second tab, filtered and fetched by cmdFetchActionPerformed.
	 */
	private YRLBestellungen bestellungen;
	/**
	 * Sales entries shown in 'Verkaufte Produkte'; erledigt marks and bestellung_id links are
	 * written into this list.
	 */
	private YRLAnfrageBestellt anfrageBestellt;
	
    /** Neues Panel "Neue Bestellung" */
    public PanBestellungen(Frame frame, YObtavikSession session, YROHaendler haendler, YEVShophinweise shophinweise) throws YException {
        // initComponents must run first: it creates panPositionen and all tables that the rest of
        // this constructor fills or binds to lists.
        initComponents();
        this.session= session;

        ausfuehrungen= new YQLAusfuehrungen(session);
        ausfuehrungen.fetch();
        // The array is sized from the row count after fetch, so fetch must come first; the
        // constructor and the handlers loop up to getRowCount and expect the same count.
        fldStueckzahlen= new JTextField[ausfuehrungen.getRowCount()];
        
		anfrageBestellt= new YRLAnfrageBestellt(session);
		// Only these three columns are shown in the 'Verkaufte Produkte' table; they are set
		// before the table manager is created for the list.
		anfrageBestellt.setDispFields(new String[]{"datum", "bezeichnung", "erledigt"});
        YJTableManager.createTableManager(tblAnfrageBestellt, anfrageBestellt);
        anfrageBestellt.fetch();
	    
		// One probe label, in the same Dialog 12 font used for the ausfuehrung labels below,
		// measures every ausfuehrung text.
		JLabel lblAusfuehrung= new JLabel();
		lblAusfuehrung.setFont(new Font("Dialog", 0, 12));
		int maxWidth= 0;
		int iRow;
		
		// Spaltenbreite der Spalte "Ausführung"
		for(iRow= 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
			lblAusfuehrung.setText(ausfuehrungen.getAsString(iRow, "ausfuehrung"));
			if (lblAusfuehrung.getPreferredSize().getSize().width > maxWidth) {
				maxWidth= lblAusfuehrung.getPreferredSize().getSize().width;
			}
		}
		// Height comes from the last measured text, or from an empty label when there are no rows;
		// all texts share one font, so one height serves every label.
		int height= lblAusfuehrung.getPreferredSize().getSize().height;
		
		// Ausführungen aufbauen
		int prodgruppeId0= 0;
		int produktId0= 0;
		// Sub-panel of the product being filled; it is added to panPositionen only when the next
		// product or group starts, or after the loop.
		JPanel panAusfuehrungen= null;
		GridBagConstraints gridBagConstraints;
	    // gridProduktY is the next free row in panPositionen, one per group header and per
	    // product; gridAusfuehrungY is the next free row inside the current product's sub-panel.
	    int gridProduktY= 0;
	    int gridAusfuehrungY= 0;
	    for (iRow= 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
	    	int prodgruppeId= ausfuehrungen.getAsInt(iRow, "prodgruppe_id");
	    	if (prodgruppeId != prodgruppeId0) {
				// A group change first flushes the pending product panel to row gridProduktY - 1,
				// still that product's own row because the new header is not added yet. Group
				// header on row 0 and product on row 1 leave gridProduktY at 2, so the panel goes
				// to row 1.
				if (panAusfuehrungen != null) {
					// Produktpanel in allgemeines Panel eintragen
		    		gridBagConstraints= new GridBagConstraints();
		    		gridBagConstraints.gridx= 4;
		    		gridBagConstraints.gridy= gridProduktY - 1;
		    		gridBagConstraints.anchor= GridBagConstraints.WEST;
		    		gridBagConstraints.insets= new Insets(4, 4, 4, 4);
		    		panPositionen.add(panAusfuehrungen, gridBagConstraints);
		    		panAusfuehrungen= null;
		    	}
		    	// Group header row: the group name spans columns 0 and 1, VK and EK title columns
		    	// 2 and 3, and 'Ausführungen' titles column 4, which alone gets weightx 1 and so
		    	// takes any extra width.
		    	JLabel lblGruppe= new JLabel();
		    	lblGruppe.setText(ausfuehrungen.getAsString(iRow, "gruppe"));
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 0;
	    		gridBagConstraints.gridy= gridProduktY;
	    		gridBagConstraints.gridwidth= 2;
	    		gridBagConstraints.anchor= GridBagConstraints.WEST;
	    		gridBagConstraints.insets= new Insets(4, 0, 4, 0);
	    		panPositionen.add(lblGruppe, gridBagConstraints);
	    		
	    		// Spaltenüberschriften der Spalten mit EKs und VKs
	    		JLabel lblGruppeVk= new JLabel();
	    		lblGruppeVk.setText("VK");
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 2;
	    		gridBagConstraints.gridy= gridProduktY;
	    		panPositionen.add(lblGruppeVk, gridBagConstraints);
	    		
	    		JLabel lblGruppeEk= new JLabel();
	    		lblGruppeEk.setText("EK");
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 3;
	    		gridBagConstraints.gridy= gridProduktY;
	    		panPositionen.add(lblGruppeEk, gridBagConstraints);
	    		
	    		JLabel lblGruppeAusfuehrungen= new JLabel();
	    		lblGruppeAusfuehrungen.setText("Ausführungen");
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 4;
	    		gridBagConstraints.gridy= gridProduktY;
	    		gridBagConstraints.anchor= GridBagConstraints.WEST;
	    		gridBagConstraints.weightx= 1;
	    		gridBagConstraints.insets= new Insets(4, 8, 4, 4);
	    		panPositionen.add(lblGruppeAusfuehrungen, gridBagConstraints);
	    		
		    	// Records the group and consumes its header row, so the product that follows lands
		    	// one row lower.
		    	prodgruppeId0= prodgruppeId;
	    		gridProduktY++;
	        }
	    	int produktId= ausfuehrungen.getAsInt(iRow, "produkt_id");
	    	// A product change flushes the previous product's sub-panel the same way, then fills
	    	// columns 0 to 3 of a new row with name, thumbnail, VK and EK.
	    	if (produktId != produktId0) {
				if (panAusfuehrungen != null) {
					// Produktpanel in allgemeines Panel eintragen
		    		gridBagConstraints= new GridBagConstraints();
		    		gridBagConstraints.gridx= 4;
		    		gridBagConstraints.gridy= gridProduktY - 1;
		    		gridBagConstraints.insets= new Insets(4, 8, 4, 4);
		    		gridBagConstraints.anchor= GridBagConstraints.WEST;
		    		panPositionen.add(panAusfuehrungen, gridBagConstraints);
		    		panAusfuehrungen= null;
		    	}
		    	JLabel lblProdukt= new JLabel();
		    	lblProdukt.setFont(new Font("Dialog", 0, 12));
		    	lblProdukt.setText(ausfuehrungen.getAsString(iRow, "produkt"));
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 0;
	    		gridBagConstraints.gridy= gridProduktY;
	    		gridBagConstraints.anchor= GridBagConstraints.WEST;
    			gridBagConstraints.insets= new Insets(0, 4, 0, 4);
	    		panPositionen.add(lblProdukt, gridBagConstraints);

	    		// Grafik
	    		JLabel lblImage= new JLabel();
	            // The session builds the thumbnail from the row's 'bild' value.
	            Image image= session.createThumbImage(ausfuehrungen.getAsString(iRow, "bild"));
	            lblImage.setIcon(new ImageIcon(image));
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 1;
	    		gridBagConstraints.gridy= gridProduktY;
	    		gridBagConstraints.insets= new Insets(4, 4, 4, 4);
	    		panPositionen.add(lblImage, gridBagConstraints);

	    		// VK
	    		JLabel lblVk= new JLabel();
		    	lblVk.setFont(new Font("Dialog", 0, 12));
	    		lblVk.setText(ausfuehrungen.getAsString(iRow, "vkbruttopreis"));
	    		lblVk.setHorizontalTextPosition(SwingConstants.RIGHT);
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 2;
	    		gridBagConstraints.gridy= gridProduktY;
	    		gridBagConstraints.insets= new Insets(0, 4, 0, 4);
	    		panPositionen.add(lblVk, gridBagConstraints);
	    		
	    		// EK
	    		JLabel lblEk= new JLabel();
		    	lblEk.setFont(new Font("Dialog", 0, 12));
	    		lblEk.setText(ausfuehrungen.getAsString(iRow, "ekpreis"));
	    		lblEk.setHorizontalTextPosition(SwingConstants.RIGHT);
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 3;
	    		gridBagConstraints.gridy= gridProduktY;
	    		gridBagConstraints.insets= new Insets(0, 4, 0, 4);
	    		panPositionen.add(lblEk, gridBagConstraints);
	    		
	    		// Spaltenüberschriften der Spalten mit Stückzahlen und Lieferbarkeit
    			gridAusfuehrungY= 0;
	    		panAusfuehrungen= new JPanel();
	    		panAusfuehrungen.setLayout(new GridBagLayout());
	    		
	    		JLabel lblStueck= new JLabel();
	    		lblStueck.setText("Stück");
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 1;
	    		gridBagConstraints.gridy= gridAusfuehrungY;
	    		gridBagConstraints.anchor= GridBagConstraints.WEST;
	    		panAusfuehrungen.add(lblStueck, gridBagConstraints);
	
	    		JLabel lblLieferbar= new JLabel();
	    		lblLieferbar.setText("Lieferbar");
	    		gridBagConstraints= new GridBagConstraints();
	    		gridBagConstraints.gridx= 2;
	    		gridBagConstraints.gridy= gridAusfuehrungY;
	    		gridBagConstraints.anchor= GridBagConstraints.WEST;
	    		gridBagConstraints.insets= new Insets(4, 4, 4, 0);
	    		panAusfuehrungen.add(lblLieferbar, gridBagConstraints);
	    		
	    		gridAusfuehrungY++;
	    		
		    	// gridProduktY advances past the product row; the sub-panel itself waits for a
		    	// flush at gridProduktY - 1.
		    	produktId0= produktId;
	    		gridProduktY++;
	        }
	        // Runs for every row: adds the ausfuehrung name, quantity field and availability to
	        // the current product's sub-panel.
	        lblAusfuehrung= new JLabel();
	    	lblAusfuehrung.setFont(new Font("Dialog", 0, 12));
	    	lblAusfuehrung.setText(ausfuehrungen.getAsString(iRow, "ausfuehrung"));
	    	// Fixed to maxWidth so the name columns of all sub-panels line up.
	    	lblAusfuehrung.setPreferredSize(new Dimension(maxWidth, height));
	    	
	    	gridBagConstraints= new GridBagConstraints();
	    	gridBagConstraints.gridx= 0;
	    	gridBagConstraints.gridy= gridAusfuehrungY;
			gridBagConstraints.insets= new Insets(0, 0, 0, 4);
	    	panAusfuehrungen.add(lblAusfuehrung, gridBagConstraints);
	    	
	    	JTextField fldStueck= new JTextField();
	    	fldStueck.setHorizontalAlignment(SwingConstants.RIGHT);
	        fldStueck.setPreferredSize(new Dimension(40, 19));
	    	gridBagConstraints= new GridBagConstraints();
	    	gridBagConstraints.gridx= 1;
	    	gridBagConstraints.gridy= gridAusfuehrungY;
	    	panAusfuehrungen.add(fldStueck, gridBagConstraints);
	    	// Stored at the row's own index, so fldStueckzahlen[i] belongs to ausfuehrungen row i,
	    	// the pairing every handler relies on.
	    	fldStueckzahlen[iRow]= fldStueck;
	    	
	    	JLabel lblLieferbar= new JLabel();
	    	lblLieferbar.setText(ausfuehrungen.getAsString(iRow, "lieferbar"));
	    	gridBagConstraints= new GridBagConstraints();
	    	gridBagConstraints.gridx= 2;
	    	gridBagConstraints.gridy= gridAusfuehrungY;
	    	gridBagConstraints.anchor= GridBagConstraints.WEST;
	    	gridBagConstraints.insets= new Insets(4, 4, 4, 0);
	    	panAusfuehrungen.add(lblLieferbar, gridBagConstraints);
	    	
	    	gridAusfuehrungY++;
	    }
	    // After the loop the last product's sub-panel is still pending, so it is added here on row
	    // gridProduktY - 1; with no rows it stays null and nothing is added.
	    if (panAusfuehrungen != null) {
			// Letztes Produktpanel in allgemeines Panel eintragen
    		gridBagConstraints= new GridBagConstraints();
    		gridBagConstraints.gridx= 4;
    		gridBagConstraints.gridy= gridProduktY - 1;
    		gridBagConstraints.insets= new Insets(4, 8, 4, 4);
    		gridBagConstraints.anchor= GridBagConstraints.WEST;
    		panPositionen.add(panAusfuehrungen, gridBagConstraints);
    	}
	    
	    bestellung= new YROBestellung(session);
	    
	    // bestellungen is not fetched in this constructor; its fetch is called from
	    // cmdFetchActionPerformed.
	    bestellungen= new YRLBestellungen(session);
        YJTableManager.createTableManager(tblBestellungen, bestellungen);
        // The position and sales tables of the second tab are bound to the 'bestellpos' and
        // 'bestellanfragen' sub-row lists of bestellungen rather than to lists of their own.
        YJTableManager.createTableManager(tblBestellpos, (YDatabaseList)bestellungen.getSubRowList("bestellpos"), true);
        YJTableManager.createTableManager(tblBestellanfragen, (YDatabaseList)bestellungen.getSubRowList("bestellanfragen"));

	    // Versandhinweis anzeigen
        if (shophinweise.getRowCount() > 0 && !shophinweise.getFieldValue(0, "versandtext").isNull()) {
        	lblVersandtext.setText(shophinweise.getAsString(0, "versandtext"));
        }

	    // Kundenrabatt anzeigen
	    lblRabatt.setText(haendler.getAsString("rabatt"));
	}

    // Summe setzen
    private void setLblSumme(int summe) {
    	// summe is in cents; whole units and a two-digit remainder turn 3705 into '37.05' and 7
    	// into '0.07'.
    	lblSumme.setText(String.format("%d.%02d", summe / 100, summe % 100));
    }
    
	// Hat die Statusliste geändert ?
	public boolean hasStatusChanged() throws YException {
		// Reports changes in bestellungen, whose edits cmdStatusaenderung posts and
		// cmdStatuszurueck reverts.
		return bestellungen.hasChanged();
	}
	
    // Hat die "Verkauft"-Liste geändert ?
	public boolean hasErledigtChanged() throws YException {
		// Reports changes in anfrageBestellt, such as marks set by cmdHinzufuegen, which cmdPost
		// posts and cmdRevert reverts.
		return anfrageBestellt.hasChanged();
	}
	
	// Gibt es eine neue Bestellung ?
	public boolean hasBestellpos() throws YException {
		// True as soon as any quantity field holds text; the text is not parsed, so a blank or
		// invalid entry counts too.
		for (int iRow= 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
	    	if (fldStueckzahlen[iRow].getText().length() > 0) {
	    		return true;
	    	}
		}
		return false;
	}
	
	// Angeforderte Seite anzeigen
	public void setSelectedPanel (int iPanel) {
		// Index 0 selects 'Neue Bestellung'; any other value selects 'Abgeschickte Bestellungen',
		// the only other tab.
		tabBestellungen.setSelectedIndex((iPanel == 0 ? 0 : 1));
	}

    // Generated start -------------------------------------------------------

    private void initComponents() {//GEN-BEGIN:initComponents
        // Tab 0 puts the positions scroll pane left and panControl right; tab 1 puts the date
        // filter on top and the order tables in nested split panes below.
        tabBestellungen = new javax.swing.JTabbedPane();
        panNeu = new javax.swing.JPanel();
        panControl = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        fldLieferdatum = new javax.swing.JTextField();
        cmdBerechnen = new javax.swing.JButton();
        lblSumme = new javax.swing.JLabel();
        lblWaehrung = new javax.swing.JLabel();
        cmdAbschicken = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        scrlMitteilung = new javax.swing.JScrollPane();
        txtMitteilung = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        lblRabatt = new javax.swing.JLabel();
        lblVersandtext = new javax.swing.JLabel();
        cbLieferungSofort = new javax.swing.JCheckBox();
        panAnfrageBestellt = new javax.swing.JPanel();
        scrlAnfrageBestellt = new javax.swing.JScrollPane();
        tblAnfrageBestellt = new javax.swing.JTable();
        panErledigen = new javax.swing.JPanel();
        panErledigenLinks = new javax.swing.JPanel();
        cmdPost = new javax.swing.JButton();
        cmdRevert = new javax.swing.JButton();
        panErledigenRechts = new javax.swing.JPanel();
        cmdHinzufuegen = new javax.swing.JButton();
        scrlPositionen = new javax.swing.JScrollPane();
        panViewPortPositionen = new javax.swing.JPanel();
        panPositionen = new javax.swing.JPanel();
        panAbgeschickt = new javax.swing.JPanel();
        panFilter = new javax.swing.JPanel();
        lblBis = new javax.swing.JLabel();
        fldDatumAb = new javax.swing.JTextField();
        cmdFetch = new javax.swing.JButton();
        lblAb = new javax.swing.JLabel();
        fldDatumBis = new javax.swing.JTextField();
        cmdStatusaenderung = new javax.swing.JButton();
        cmdStatuszurueck = new javax.swing.JButton();
        cbNichtEingegangen = new javax.swing.JCheckBox();
        splitAbgeschickt = new javax.swing.JSplitPane();
        splitBestellungen = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        scrlBestellungen = new javax.swing.JScrollPane();
        tblBestellungen = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        scrlBestellpos = new javax.swing.JScrollPane();
        tblBestellpos = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        scrlBestellannfragen = new javax.swing.JScrollPane();
        tblBestellanfragen = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        panNeu.setLayout(new java.awt.GridBagLayout());

        // panControl rows by gridy: 0 sum button and result, 1 discount, 2 shipping hint, 3
        // immediate-delivery box, 4 delivery date, 5 message, 6 submit button, 7 the 'Verkaufte
        // Produkte' table.
        panControl.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panControl.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Gewünschter Liefertermin");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 8);
        panControl.add(jLabel1, gridBagConstraints1);

        // Starts read-only because cbLieferungSofort starts selected;
        // cbLieferungSofortActionPerformed toggles it, and cmdAbschicken uses its editability to
        // decide whether the date is saved.
        fldLieferdatum.setEditable(false);
        fldLieferdatum.setMinimumSize(new java.awt.Dimension(100, 19));
        fldLieferdatum.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        panControl.add(fldLieferdatum, gridBagConstraints1);

        cmdBerechnen.setText("Summe:");
        cmdBerechnen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdBerechnenActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 8);
        panControl.add(cmdBerechnen, gridBagConstraints1);

        // Placeholder text; cmdAbschicken restores exactly this text after a successful submit.
        lblSumme.setText("<- Berechnen");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        panControl.add(lblSumme, gridBagConstraints1);

        lblWaehrung.setText("€");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
        panControl.add(lblWaehrung, gridBagConstraints1);

        cmdAbschicken.setText("Bestellung abschicken ...");
        cmdAbschicken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAbschickenActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 0);
        panControl.add(cmdAbschicken, gridBagConstraints1);

        jLabel2.setText("Hinweis an Lieferwerk");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 8);
        panControl.add(jLabel2, gridBagConstraints1);

        txtMitteilung.setColumns(20);
        txtMitteilung.setRows(5);
        scrlMitteilung.setViewportView(txtMitteilung);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(4, 0, 4, 0);
        panControl.add(scrlMitteilung, gridBagConstraints1);

        jLabel3.setText("Berücksichtigter Rabatt");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 8);
        panControl.add(jLabel3, gridBagConstraints1);

        lblRabatt.setText("(Kundenrabatt)");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 0);
        panControl.add(lblRabatt, gridBagConstraints1);

        lblVersandtext.setText("(Versandhinweis)");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 0);
        panControl.add(lblVersandtext, gridBagConstraints1);

        cbLieferungSofort.setSelected(true);
        cbLieferungSofort.setText("Lieferung sofort");
        cbLieferungSofort.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbLieferungSofortActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 0);
        panControl.add(cbLieferungSofort, gridBagConstraints1);

        panAnfrageBestellt.setBorder(javax.swing.BorderFactory.createTitledBorder("Verkaufte Produkte"));
        panAnfrageBestellt.setLayout(new java.awt.BorderLayout());

        scrlAnfrageBestellt.setBackground(new java.awt.Color(255, 255, 255));
        scrlAnfrageBestellt.setViewportView(tblAnfrageBestellt);

        panAnfrageBestellt.add(scrlAnfrageBestellt, java.awt.BorderLayout.CENTER);

        panErledigen.setLayout(new java.awt.GridLayout(1, 0));

        panErledigenLinks.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        // Icons load as classpath resources under /obtavik/pictures, so these images have to be
        // packaged with the classes.
        cmdPost.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/save.gif")));
        cmdPost.setToolTipText("\"Erledigt\" speichern");
        cmdPost.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPostActionPerformed(evt);
            }
        });

        panErledigenLinks.add(cmdPost);

        cmdRevert.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/undo.gif")));
        cmdRevert.setToolTipText("\"Erledigt\" verwerfen");
        cmdRevert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdRevertActionPerformed(evt);
            }
        });

        panErledigenLinks.add(cmdRevert);

        panErledigen.add(panErledigenLinks);

        cmdHinzufuegen.setText("In die Bestellung eintragen");
        cmdHinzufuegen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdHinzufuegenActionPerformed(evt);
            }
        });

        panErledigenRechts.add(cmdHinzufuegen);

        panErledigen.add(panErledigenRechts);

        panAnfrageBestellt.add(panErledigen, java.awt.BorderLayout.SOUTH);

        // Spans all three columns and the remaining rows, with weighty 1 so it absorbs the spare
        // height of panControl.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weighty = 1.0;
        panControl.add(panAnfrageBestellt, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weighty = 1.0;
        panNeu.add(panControl, gridBagConstraints1);

        scrlPositionen.setBackground(new java.awt.Color(255, 255, 255));
        scrlPositionen.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panViewPortPositionen.setBackground(new java.awt.Color(255, 255, 255));
        panViewPortPositionen.setLayout(new java.awt.BorderLayout());

        panPositionen.setBackground(new java.awt.Color(255, 255, 255));
        panPositionen.setLayout(new java.awt.GridBagLayout());

        // Placed at NORTH of a BorderLayout panel so panPositionen keeps its preferred height and
        // stays at the top of the viewport instead of being stretched.
        panViewPortPositionen.add(panPositionen, java.awt.BorderLayout.NORTH);

        scrlPositionen.setViewportView(panViewPortPositionen);

        // The positions list at gridx 0 takes all spare width and height; panControl sits to its
        // right at gridx 1 with only vertical fill.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        panNeu.add(scrlPositionen, gridBagConstraints1);

        tabBestellungen.addTab("Neue Bestellung", panNeu);

        panAbgeschickt.setLayout(new java.awt.BorderLayout());

        panFilter.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panFilter.setLayout(new java.awt.GridBagLayout());

        lblBis.setText("... bis:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        panFilter.add(lblBis, gridBagConstraints1);

        fldDatumAb.setMinimumSize(new java.awt.Dimension(100, 19));
        fldDatumAb.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
        panFilter.add(fldDatumAb, gridBagConstraints1);

        cmdFetch.setText("Aktualisieren");
        cmdFetch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdFetchActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        panFilter.add(cmdFetch, gridBagConstraints1);

        lblAb.setText("Zeitraum ab:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        panFilter.add(lblAb, gridBagConstraints1);

        fldDatumBis.setMinimumSize(new java.awt.Dimension(100, 19));
        fldDatumBis.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
        panFilter.add(fldDatumBis, gridBagConstraints1);

        cmdStatusaenderung.setText("Statusänderungen speichern");
        cmdStatusaenderung.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdStatusaenderungActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        panFilter.add(cmdStatusaenderung, gridBagConstraints1);

        cmdStatuszurueck.setText("Statusänderungen zurücknehmen");
        cmdStatuszurueck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdStatuszurueckActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        panFilter.add(cmdStatuszurueck, gridBagConstraints1);

        // Starts selected, so a fetch filters with nicht_eingegangen unless the user clears the
        // box first.
        cbNichtEingegangen.setSelected(true);
        cbNichtEingegangen.setText("Noch nicht eingegangen");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 4, 0);
        panFilter.add(cbNichtEingegangen, gridBagConstraints1);

        panAbgeschickt.add(panFilter, java.awt.BorderLayout.NORTH);

        // Vertical split: the upper part holds splitBestellungen, positions left and orders right;
        // the lower part holds the sales for an order. Resize weights 0.5 and 0.4 share extra
        // space.
        splitAbgeschickt.setDividerLocation(200);
        splitAbgeschickt.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        splitAbgeschickt.setResizeWeight(0.5);
        splitBestellungen.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        splitBestellungen.setResizeWeight(0.4);
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Bestellungen"));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        scrlBestellungen.setBackground(new java.awt.Color(255, 255, 255));
        scrlBestellungen.setViewportView(tblBestellungen);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(scrlBestellungen, gridBagConstraints1);

        splitBestellungen.setRightComponent(jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Positionsliste der ausgewählten Bestellung"));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        scrlBestellpos.setBackground(new java.awt.Color(255, 255, 255));
        scrlBestellpos.setViewportView(tblBestellpos);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(scrlBestellpos, gridBagConstraints1);

        splitBestellungen.setLeftComponent(jPanel2);

        splitAbgeschickt.setLeftComponent(splitBestellungen);

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Verkäufe zur ausgewählten Bestellung"));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        scrlBestellannfragen.setBackground(new java.awt.Color(255, 255, 255));
        scrlBestellannfragen.setViewportView(tblBestellanfragen);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel3.add(scrlBestellannfragen, gridBagConstraints1);

        splitAbgeschickt.setRightComponent(jPanel3);

        panAbgeschickt.add(splitAbgeschickt, java.awt.BorderLayout.CENTER);

        tabBestellungen.addTab("Abgeschickte Bestellungen", panAbgeschickt);

        add(tabBestellungen, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    // Generated stop --------------------------------------------------------
    
/////////////////////////////////// Code ///////////////////////////////////
    
	private void cmdBerechnenActionPerformed (ActionEvent evt) {
		// Sums EK in whole cents per unit, so float prices are rounded once per unit: ekpreis
		// 12.50 with quantity 3 gives Math.round(1250.0) = 1250, times 3 = 3750, shown as 37.50.
		try {
			int summe= 0;
			for (int iRow= 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
		    	String strMenge= fldStueckzahlen[iRow].getText();
		    	// Empty fields are skipped; other text must parse as a positive int, or a
		    	// YUserException naming the ausfuehrung reaches the outer catch and the previous
		    	// sum stays displayed.
		    	if (strMenge.length() != 0) {
		    		int menge;
		    		try {
		    			menge= Integer.parseInt(strMenge);
		    		} catch (NumberFormatException e) {
		    			throw new YUserException("Ungültige Mengenangabe '" + strMenge + "' für " 
		    					+ ausfuehrungen.getAsString(iRow, "ausfuehrung"));
		    		}
			    	if (menge <= 0) {
		    			throw new YUserException("Ungültige Mengenangabe '" + strMenge + "' für " 
		    					+ ausfuehrungen.getAsString(iRow, "ausfuehrung"));
			    	}
		    		summe += Math.round(ausfuehrungen.getAsFloat(iRow, "ekpreis") * 100) * menge;
		    	}
			}
			setLblSumme (summe);
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void cmdAbschickenActionPerformed (ActionEvent evt) {
		try {
	    	// Called first so the positions written below start from a cleared record.
	    	bestellung.clear();
			YDetailList bestellpos= bestellung.getDetailList("bestellpos");
	    	int summe= 0;
			// iBestellpos counts only ordered rows, so quantities in ausfuehrungen rows 0 and 3
			// become positions 0 and 1.
			int iBestellpos= 0;
			for (int iAusfuehrung= 0; iAusfuehrung < ausfuehrungen.getRowCount(); iAusfuehrung++) {
		    	// Same checks as in cmdBerechnenActionPerformed, and they run before any dialog,
		    	// so one bad field aborts the submit with nothing posted.
		    	String strMenge= fldStueckzahlen[iAusfuehrung].getText();
		    	if (strMenge.length() != 0) {
			    	int menge;
			    	try {
			    		menge= Integer.parseInt(strMenge);
			    	} catch (NumberFormatException e) {
		    			throw new YUserException("Ungültige Mengenangabe '" + strMenge + "' für " 
		    					+ ausfuehrungen.getAsString(iAusfuehrung, "ausfuehrung"));
			    	}
			    	if (menge <= 0) {
		    			throw new YUserException("Ungültige Mengenangabe '" + strMenge + "' für " 
		    					+ ausfuehrungen.getAsString(iAusfuehrung, "ausfuehrung"));
			    	}
			    	float ekpreis= ausfuehrungen.getAsFloat(iAusfuehrung, "ekpreis");
					bestellpos.setAsInt(iBestellpos, "ausfuehrung_id", ausfuehrungen.getAsInt(iAusfuehrung, "ausfuehrung_id"));
					bestellpos.setAsString(iBestellpos, "bezeichnung", ausfuehrungen.getAsString(iAusfuehrung, "ausfuehrung"));
					bestellpos.setAsInt(iBestellpos, "menge", menge);
					bestellpos.setAsFloat(iBestellpos, "ekpreis", ekpreis);
					bestellpos.setAsInt(iBestellpos, "preiseinheit", ausfuehrungen.getAsInt(iAusfuehrung, "preiseinheit"));
					// gesamtpreis is the float product ekpreis * menge, while the displayed sum
					// uses the rounded cent value per unit.
					bestellpos.setAsFloat(iBestellpos, "gesamtpreis", ekpreis * menge);
					summe += Math.round(ekpreis * 100) * menge;
			    	iBestellpos++;
		    	}
			}
			// The sum is displayed even when a check below stops the submit; with no positions it
			// shows 0.00.
			setLblSumme (summe);
			if (iBestellpos == 0) {
				JOptionPane.showMessageDialog(this, "Sie haben nichts bestellt.");
				return;
			}
			// A date is required only when 'Lieferung sofort' is off; its text is not checked
			// further here.
			if (! cbLieferungSofort.isSelected() && fldLieferdatum.getText().length() == 0) {
				JOptionPane.showMessageDialog(this, 
						"Bitte gewünschten Liefertermin angeben\n"
						+ "oder \"Lieferung sofort\" auswählen!.");
				return;
			}
		    
			// Bestellung speichern
			int answer= JOptionPane.showConfirmDialog(this, 
					"Ihre Bestellung wird jetzt abgeschickt.", "Hinweis", JOptionPane.OK_CANCEL_OPTION);
			// Cancel or closing the dialog returns without posting; the entered quantities stay.
			if (answer != JOptionPane.OK_OPTION) {
				return;
			}
			bestellung.setAsBool("sofort", cbLieferungSofort.isSelected());
			// Editability mirrors the inverted checkbox, so a date is saved only without immediate
			// delivery; otherwise lieferdatum is set to null even if text remains in the field.
			if (fldLieferdatum.isEditable()) {
				bestellung.setAsString("lieferdatum", fldLieferdatum.getText());
			}
			else {
				bestellung.modifyToNull("lieferdatum");
			}
			bestellung.setAsString("mitteilung", txtMitteilung.getText());
        	bestellung.post();
        	
        	// After post, the record's primary key identifies the new order.
        	int bestellungId= bestellung.getPkFieldValueAsInt();
        	// Links sales entries to the new order: only rows with no bestellung_id yet, with
        	// erledigt set and reported as changed, and whose ausfuehrung_id is among the
        	// positions just written.
        	for (int iRow= 0; iRow < anfrageBestellt.getRowCount(); iRow++) {
        		if (anfrageBestellt.getFieldValue(iRow, "bestellung_id").isNull()
        				&& anfrageBestellt.getFieldValue(iRow, "erledigt").getValueAsBool()
        				&& anfrageBestellt.getFieldValue(iRow, "erledigt").hasChanged()) {
        			int ausfuehrungId= anfrageBestellt.getAsInt(iRow, "ausfuehrung_id");
        			if (bestellpos.find(String.valueOf(ausfuehrungId), "ausfuehrung_id") >= 0) {
        				anfrageBestellt.setAsInt(iRow, "bestellung_id", bestellungId);
        			}
        		}
        	}
        	// If the user answers No, nothing here reverts these edits; cmdPost or cmdRevert can
        	// still save or drop them.
        	if (anfrageBestellt.hasChanged()) {
        		answer= JOptionPane.showConfirmDialog(this, "Erledigte Nachbestellungen ebenfalls speichern ?", "", JOptionPane.YES_NO_OPTION);
        		if (answer == JOptionPane.YES_OPTION) {
        			anfrageBestellt.post();
        		}
        	}
        	// Reached only when everything above succeeded; a YException skips the reset and
        	// leaves the input as entered.
        	for (int iAusfuehrung= 0; iAusfuehrung < ausfuehrungen.getRowCount(); iAusfuehrung++) {
        		fldStueckzahlen[iAusfuehrung].setText("");
        	}
        	fldLieferdatum.setText("");
        	txtMitteilung.setText("");
        	lblSumme.setText("<- Berechnen");
        	// The order counts as saved either way; isWeitergeleitet only decides which message is
        	// shown.
        	if (bestellung.isWeitergeleitet()) {
        		JOptionPane.showMessageDialog(this, 
        				"Ihre Bestellung wurde gespeichert und an Lieferwerk weitergeletet.");
        	}
        	else {
        		JOptionPane.showMessageDialog(this, 
        				"Die Bestellung wurde gespeichert,\n"
        				+ "die Weiterleitung an Lieferwerk ist jedoch fehlgeschlagen.\n"
        				+ "Bitte informieren Sie Lieferwerk !");
        	}
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }
	
	private void cmdFetchActionPerformed (ActionEvent evt)  {
		try {
			// Filters are cleared first so an emptied date field or unchecked box drops its
			// earlier filter; dates are set only when non-empty and passed as typed.
			bestellungen.clearFilterValues();
			String filter= fldDatumAb.getText();
			if (filter.length() > 0) {
				bestellungen.setFilterValue("datum_ab", filter);
			}
			filter= fldDatumBis.getText();
			if (filter.length() > 0) {
				bestellungen.setFilterValue("datum_bis", filter);
			}
			if (cbNichtEingegangen.isSelected()) {
				bestellungen.setFilterValue("nicht_eingegangen", "true");
			}
	    	bestellungen.fetch();
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }
	
	/**
	 * Turns open sales entries into quantities: each entry not yet erledigt adds 1 to its
	 * ausfuehrung's quantity and is marked erledigt.
	 */
	private void cmdHinzufuegenActionPerformed (ActionEvent evt) {
		try {
			// Fields are parsed first so increments add to what is typed; blank or whitespace-only
			// fields count as 0. A field holding '2' with two open entries for that ausfuehrung
			// ends at '4'.
			int[] stueckzahlen= new int[ausfuehrungen.getRowCount()];
			
			for (int iRow= 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
				String stueckzahl= fldStueckzahlen[iRow].getText().trim();
				if (stueckzahl.length() == 0) {
					stueckzahlen[iRow]= 0;
				}
				else {
					try {
						stueckzahlen[iRow]= Integer.parseInt(stueckzahl);
					} catch (NumberFormatException e) {
						// Zero and negative numbers pass here; only non-numbers abort, and that
						// happens before any entry is marked.
						throw new YUserException("Ungültige Zahlenangabe: " + stueckzahl);
					}
				}
			}
			
			for (int iRow= 0; iRow < anfrageBestellt.getRowCount(); iRow++) {
	        	if (! anfrageBestellt.getAsBool(iRow, "erledigt")) {
	        		// find returns the ausfuehrungen row index, which is also the fldStueckzahlen
	        		// index; a negative result is reported per entry and the loop goes on with the
	        		// next one.
	        		int iAusfuehrung= ausfuehrungen.find(anfrageBestellt.getAsString(iRow, "ausfuehrung_id"), "ausfuehrung_id"); 
	        		if (iAusfuehrung < 0) {
	        			JOptionPane.showMessageDialog(this, 
	        					anfrageBestellt.getAsString(iRow, "bezeichnung") 
	        					+ " kann nicht bestellt werden.\n"
	        					+ "Bitte kontaktieren Sie Lieferwerk !");
	        		}
	        		else {
	        			// The mark is saved by cmdPost or by the prompt in cmdAbschicken after an
	        			// order is posted.
	        			anfrageBestellt.setErledigt(iRow);
	        			stueckzahlen[iAusfuehrung]++;
	        			fldStueckzahlen[iAusfuehrung].setText(String.valueOf(stueckzahlen[iAusfuehrung]));
	        		}
	        	}
	        }
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void cmdStatusaenderungActionPerformed (ActionEvent evt) {
    	try {
    		// Posts the edits of bestellungen; a failure is shown in an error dialog.
    		bestellungen.post();
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }
	
	private void cmdStatuszurueckActionPerformed (ActionEvent evt) {
		try {
    		// Reverts the edits of bestellungen made since they were loaded or posted.
    		bestellungen.revert();
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }
	
	private void cbLieferungSofortActionPerformed (ActionEvent evt) {
		// The date field is writable only while immediate delivery is off; text kept after it
		// turns read-only is not saved by cmdAbschicken.
		fldLieferdatum.setEditable(! cbLieferungSofort.isSelected());
	}
	
	private void cmdPostActionPerformed (ActionEvent evt) {
    	try {
    		// Saves the erledigt marks, including those set by cmdHinzufuegen.
    		anfrageBestellt.post();
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }
	
	private void cmdRevertActionPerformed (ActionEvent evt) {
		try {
    		// Drops pending marks in anfrageBestellt.
    		anfrageBestellt.revert();
		} catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
    }

	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox cbLieferungSofort;
    private javax.swing.JCheckBox cbNichtEingegangen;
    private javax.swing.JButton cmdAbschicken;
    private javax.swing.JButton cmdBerechnen;
    private javax.swing.JButton cmdFetch;
    private javax.swing.JButton cmdHinzufuegen;
    private javax.swing.JButton cmdPost;
    private javax.swing.JButton cmdRevert;
    private javax.swing.JButton cmdStatusaenderung;
    private javax.swing.JButton cmdStatuszurueck;
    private javax.swing.JTextField fldDatumAb;
    private javax.swing.JTextField fldDatumBis;
    /**
     * Its editable flag, not its text, decides in cmdAbschicken whether a delivery date is saved.
     */
    private javax.swing.JTextField fldLieferdatum;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel lblAb;
    private javax.swing.JLabel lblBis;
    private javax.swing.JLabel lblRabatt;
    /**
     * Shows either the '<- Berechnen' prompt or a sum formatted by setLblSumme.
     */
    private javax.swing.JLabel lblSumme;
    private javax.swing.JLabel lblVersandtext;
    private javax.swing.JLabel lblWaehrung;
    private javax.swing.JPanel panAbgeschickt;
    private javax.swing.JPanel panAnfrageBestellt;
    private javax.swing.JPanel panControl;
    private javax.swing.JPanel panErledigen;
    private javax.swing.JPanel panErledigenLinks;
    private javax.swing.JPanel panErledigenRechts;
    private javax.swing.JPanel panFilter;
    private javax.swing.JPanel panNeu;
    /**
     * Filled by the constructor with group headers, product rows and per-product sub-panels.
     */
    private javax.swing.JPanel panPositionen;
    private javax.swing.JPanel panViewPortPositionen;
    private javax.swing.JScrollPane scrlAnfrageBestellt;
    private javax.swing.JScrollPane scrlBestellannfragen;
    private javax.swing.JScrollPane scrlBestellpos;
    private javax.swing.JScrollPane scrlBestellungen;
    private javax.swing.JScrollPane scrlMitteilung;
    private javax.swing.JScrollPane scrlPositionen;
    private javax.swing.JSplitPane splitAbgeschickt;
    private javax.swing.JSplitPane splitBestellungen;
    private javax.swing.JTabbedPane tabBestellungen;
    /**
     * tblAnfrageBestellt is bound to anfrageBestellt in the constructor; tblBestellungen,
     * tblBestellpos and tblBestellanfragen are bound to bestellungen and its sub-row lists.
     */
    private javax.swing.JTable tblAnfrageBestellt;
    private javax.swing.JTable tblBestellanfragen;
    private javax.swing.JTable tblBestellpos;
    private javax.swing.JTable tblBestellungen;
    private javax.swing.JTextArea txtMitteilung;
    // End of variables declaration//GEN-END:variables

}
