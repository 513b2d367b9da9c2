/*
 * Builds the Swing panel for one Einsatzbereich: it loads the area record, shows its explanation
 * as HTML or plain text, lays out one card of condition buttons per Einsatzteilbereich, and marks
 * which Suchproduktarten use this area. The inner Einsatzbedingungen class keeps the condition
 * buttons of all subranges in one flat array, reached per subrange through a start offset.
 * Selection state flows both ways with the customer's vh_kundeneinsbed detail list: a change
 * listener copies rows into the buttons via setEinsbedingungen, and a row-request listener writes
 * the buttons back via getEinsbedingungen. A static counter stops that write from echoing back as
 * a reload. Keys, subrange clicks, setEinsbedingung and setEinsbedingungen all move
 * iTeilbereichSelected, nBereiche and the sub-window of spdlEinsatzbedingungen together, so these
 * three must stay in step.
 */
package obtavik.panels;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YDLKundeneinsbed;
import obtavik.dbobjects.YPDLEinsatzteilbereiche;
import obtavik.dbobjects.YRLSuchproduktarten;
import obtavik.dbobjects.YROEinsatzbereich;
import obtavik.dbobjects.YROKunde;
import obtavik.dbobjects.YSPDLEinsatzbedingungen;
import obtavik.dbobjects.YSRLEinsbereichprodart;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDBOChangeEventListener;
import projektY.database.YDBORowRequestListener;
import projektY.database.YRowValues;

/**
 * PO-Meter
 *
 * Grafische Oberfläche für Einsatzbereich Auswahl
 */
public class PanEinsatzbereich extends JPanel
  implements HyperlinkListener
{
	/**
	 * Klasse für die Einsatzbedingungen innerhalb eines Einsatzbereichs
	 */
	private class Einsatzbedingungen
	{
	    /**
	     * Klasse für eine Einsatzbedingung, bestehend aus Einsatzbedingung_id, Text und Auswahlschalter
	     */
	    private class Einsatzbedingung
    	{
			int einsbedingungId;
			String text;
			JToggleButton toggleButton;
			
			Einsatzbedingung(int einsbedingungId, String text, JToggleButton toggleButton)
			{
				this.einsbedingungId = einsbedingungId;
				this.text = text;
				this.toggleButton = toggleButton;
			}
    	}

	    /**
	     * Flat list of the conditions of every subrange; subrange t occupies the slots from
	     * i0Eb[t] onward, in the row order of its sub-window.
	     */
	    private Einsatzbedingung einsatzbedingungen[];
	    /**
	     * -1 marks a subrange whose offset is not yet known; set() fills it on the first call for
	     * that subrange.
	     */
	    private int i0Eb[];			// Index der ersten Einsatzbedingung in einem Teilbereich (nach linearem Offset)
		private int lastIEb;		// Index der zuletzt ermittelten Einsatzbedingung
		
		/**
		 * Konstruktor
		 * 
		 * @param nTeilbereiche		Anzahl der Teilbereich
		 * @param nEinsatzbedingungen	Anzahl der Einsatzbedingungen insgesamt
		 */
		public Einsatzbedingungen(int nTeilbereiche, int nEinsatzbedingungen)
		{
			einsatzbedingungen = new Einsatzbedingung[nEinsatzbedingungen];
			i0Eb = new int[nTeilbereiche];
			for (int i = 0; i < nTeilbereiche; i++)
				i0Eb[i] = -1;
	        // With lastIEb at -1, the first subrange gets offset 0 in set().
	        lastIEb = -1;
		}
		
		/**
		 * Anzahl der Einsatzbedingungen über alle Einsatzteilbereiche insgesamt
		 */
		public int getCount()
		{
			return einsatzbedingungen.length;
		}
		
		/**
         * Set einer Einsatzbedingung für einen Teilbereich
		 * 
		 * @param iTeilbereich		linearer Einsatzteilbereich-Index
		 * @param iEinsatzbedingung	lineare Einsatzbedingung_id-Index
	     * @param eindeutig         eindeutige Auswahl
	     */
	    public JToggleButton set(int iTeilbereich, int iEinsatzbedingung, boolean eindeutig)
			throws YException
	    {
	        String actionKey;
			// The first nine conditions are labelled '1. ' to '9. ' and later ones 'A. ', 'B. '
			// and so on; index 9 becomes 'A. ', which matches Shift+A in the key listener.
			if (iEinsatzbedingung < 9)
				actionKey = (char)('1' + iEinsatzbedingung) + ". ";
			else
				actionKey = (char)('A' + (iEinsatzbedingung - 9)) + ". ";

			// Text and id come from row iEinsatzbedingung of the current sub-window, so the caller
			// must have narrowed spdlEinsatzbedingungen to this subrange first.
			String text = spdlEinsatzbedingungen.getRowValues(iEinsatzbedingung).toString();
			int einsbedingungId = spdlEinsatzbedingungen.getAsInt(iEinsatzbedingung, "einsbedingung_id");
	
	        JToggleButton toogleButton;
	        if (eindeutig)
	        	toogleButton = new JRadioButton(actionKey + text);
	        else
	        	toogleButton = new JCheckBox(actionKey + text);
	
			try
			{
				// A subrange's offset is computed once, on its first call, as the previous
				// subrange's row count (lastIEb + 1) plus that subrange's offset. Example:
				// subrange 0 with rows 0..2 gets offset 0 and leaves lastIEb at 2; subrange 1 then
				// gets 3 + 0 = 3, and its row 1 lands in slot 4. This needs subranges filled in
				// ascending order, each starting at row 0.
				if (i0Eb[iTeilbereich] < 0)
				{
					i0Eb[iTeilbereich] = lastIEb + 1;
					if (iTeilbereich > 0)
					{
						i0Eb[iTeilbereich] += i0Eb[iTeilbereich - 1];
					}
				}
		        einsatzbedingungen[i0Eb[iTeilbereich] + iEinsatzbedingung] =
		        	new Einsatzbedingung(einsbedingungId, text, toogleButton);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				// An index outside either array, for example more rows than getAbsRowCount
				// reported, is passed on as a YException.
				throw new YException(e.toString());
			}
	        // Kept so that the next subrange's offset can be derived from this subrange's last row
	        // index.
	        lastIEb = iEinsatzbedingung;
	        return toogleButton;
	    }
	    
        /**
         * Takes a flat index across all subranges, from 0 to getCount() - 1.
         */
        public Einsatzbedingung get(int iEinsatzbedingung)
        {
            return einsatzbedingungen[iEinsatzbedingung];
        }
	    
        /**
         * Maps a subrange and a row within it to its flat slot through the subrange's offset; the
         * key listener uses it for the subrange on display.
         */
        public JToggleButton getToggleButton(int iTeilbereich, int iEinsatzbereich)
        {
            return einsatzbedingungen[i0Eb[iTeilbereich] + iEinsatzbereich].toggleButton;
        }
	    
        /**
         * Flat-index variant, used when walking all conditions regardless of subrange.
         */
        public JToggleButton getToggleButton(int iEinsatzbereich)
        {
            return einsatzbedingungen[iEinsatzbereich].toggleButton;
        }
	    
	    /**
	     * Ermittle den Einsatzbereich für eine gegebene einsbedingung_id
	     * 
	     * @param einsbedingungId	Einsbedingungs-Id
	     * @return					Einsatzbereich mit Einsbedingungs-Id, Text und Toggle-Schalter
	     */
	    public Einsatzbedingung findEinsatzbereich(int einsbedingungId)
	    {
			// Linear search over all subranges. The first slot with the id wins, and null means
			// the id does not belong to this area.
			for (int iEb = 0; iEb < einsatzbedingungen.length; iEb++)
			{
				if (einsatzbedingungen[iEb].einsbedingungId == einsbedingungId)
				{
					return einsatzbedingungen[iEb];
				}
			}
	    	return null;
	    }
	    
	    /**
	     * Ermittle den Toggle-Schalter für eine gegebene einsbedingung_id
	     * 
	     * @param einsbedingungId	Einsbedingungs-Id
	     * @return					Toggle-Schalter
	     * @throws YProgramException
	     */
	    public JToggleButton findToggleButton(int einsbedingungId)
	    	throws YProgramException
	    {
	    	// Unlike findEinsatzbereich, an unknown id is an error here, and the message names the
	    	// panel's einsbereichId.
	    	Einsatzbedingung einsatzbereich = findEinsatzbereich(einsbedingungId);
	    	if (einsatzbereich != null)
	    		return einsatzbereich.toggleButton;
	    	else
		        throw new YProgramException(this, "einsbedingung_id " + einsbedingungId +
		        	" gehört nicht zu einsbereich_id " + einsbereichId);
	    }
	    
	    /**
	     * Lösche alle Einsatzbereich-Auswahlen
	     */
	    public void resetSelected()
	    {
			// Callers use this only in checkbox mode; in single-choice mode they select the hidden
			// rbNichts instead.
			for (int iEb = 0; iEb < einsatzbedingungen.length; iEb++)
			{
				einsatzbedingungen[iEb].toggleButton.setSelected(false);
			}
	    }
	    
		/**
		 * Liste der ausgewählten Einsatzbedingungen als Vektor von Ids
		 * 
		 * @param einsbedingungIds	Reference auf den Vektor (muss leer sein)
		 * @return					true, wenn bei RadioButtons eine Auswahl gefunden wurde oder CheckBoxen verwendet werden
		 * 
		 * @throws YException
		 */
		public boolean getEinsbedingungIds(Vector<Integer> einsbedingungIds)
			throws YException
		{
			// Scans in flat order across all subranges. In radio mode it stops at the first
			// selected button, since one ButtonGroup spans every subrange; in checkbox mode it
			// collects every selected id.
			for (int iEb = 0; iEb < einsatzbedingungen.length; iEb++)
			{
				if (einsatzbedingungen[iEb].toggleButton.isSelected())
				{
                    einsbedingungIds.add(einsatzbedingungen[iEb].einsbedingungId);
                    if (einsatzbedingungen[0].toggleButton instanceof JRadioButton)
                        return true;
				}
			}
			// Reached with no radio selected (false) or after a full checkbox scan (true), so
			// false means a single-choice area still has nothing chosen.
			return einsatzbedingungen[0].toggleButton instanceof JCheckBox;
		}
	}	// class Einsatzbedingungen

    private int einsbereichId;							// einsbereich_id
    private YROEinsatzbereich roEinsatzbereich;			// Q_Einsatzbereiche
    private boolean eindeutig;							// eindeutige Auswahl (RadioButtons)
    
    private FrmNavigator frmNavigator;
    
    private YROKunde roKunde;							// Kunde
	private Einsatzbedingungen einsatzbedingungen;		// Einsatzbedingungen
	private YPDLEinsatzteilbereiche pdlEinsatzteilbereiche;
	private JPanel panEinsatzteilbereiche;
	private ButtonGroup bgrpEinsatzteilbereiche;
	/**
	 * Number of subrange rows; at 1 no subrange chooser is built.
	 */
	int nTeilbereiche;
	/**
	 * One entry per subrange; the entry stays null when there is only one subrange, which the key
	 * listener checks before clicking.
	 */
	private JRadioButton[] rbEinsatzteilbereiche;
    private YSPDLEinsatzbedingungen spdlEinsatzbedingungen;
    private JPanel panEinsbedContainer;
	private ButtonGroup bgrpEinsatzbedingungen;
    /**
     * Hidden radio in the condition ButtonGroup that stands for 'nothing chosen', because a
     * grouped radio cannot simply be switched off; null in checkbox mode.
     */
    private JRadioButton rbNichts;
    /**
     * Static, so while any panel writes its selection into a customer list, change events are
     * ignored by setEinsbedingungen on every panel.
     */
    private static int gettingEinsbedingungen = 0;
	private int iTeilbereichSelected;		// Index des selektierten Teilbereichs
	/**
	 * Row count of the shown subrange's sub-window; it bounds the digit and Shift+letter keys.
	 */
	private int nBereiche;
	
	// GUI Components for the shown view
    private JPanel panSpace;
    private ToggleListener toggleListener;

 	/** KeyListener für die GUI
	 */
	public KeyListener keyListener;

    /**
     * Creates new PanEinsatzbereich
     *
     * @param einsbereichId	Einsatzbereich-Id
     * @param frmNavigator	Hauptfenster
     * @throws projektY.base.YException
     */
    public PanEinsatzbereich(YObtavikSession session, int einsbereichId, FrmNavigator frmNavigator, YROKunde kunde)
    	throws YException
    {
        // Must run first, because the explanation, selection and relevance parts below are added
        // to components it creates.
        initComponents();

        this.einsbereichId = einsbereichId;
        this.frmNavigator = frmNavigator;
        
        roKunde = kunde;
        roEinsatzbereich = new YROEinsatzbereich(session);
        roEinsatzbereich.fetch(einsbereichId);
        eindeutig = roEinsatzbereich.getAsBool("eindeutig");
        
        String erlaeuterung = roEinsatzbereich.getAsString("erlaeuterung");
        // Only an all-upper or all-lower <HTML> prefix selects the HTML card; any other text,
        // including mixed case, is shown as plain text.
        if (erlaeuterung.startsWith("<HTML>") || erlaeuterung.startsWith("<html>"))
        {
        	HTMLEditorKit htmlEditorKit = (HTMLEditorKit) edpanHtml.getEditorKit();
        	StyleSheet styleSheet = htmlEditorKit.getStyleSheet();
        	// The white body rule is added before the session rules, so session rules added later
        	// can override it.
        	styleSheet.addRule("body {background-color: white}");
        	String style[] = session.getStyle();
        	if (style != null)
        	{
        		for (int iRule = 0; iRule < style.length; iRule++)
        			styleSheet.addRule(style[iRule]);
        	}
            edpanHtml.addHyperlinkListener(this);
            edpanHtml.setText(erlaeuterung);
            // Moves the caret to the start so the pane shows the top of the text.
            edpanHtml.setCaretPosition(0);
            ((CardLayout)panErlaeuterung.getLayout()).show(panErlaeuterung, "cardHtml");
        }
        else
        {
        	txtPlain.setText(erlaeuterung);
        	txtPlain.setCaretPosition(0);
            ((CardLayout) panErlaeuterung.getLayout()).show(panErlaeuterung, "cardPlain");
        }
        
        pdlEinsatzteilbereiche = roEinsatzbereich.getEinsatzteilbereiche();
        spdlEinsatzbedingungen = pdlEinsatzteilbereiche.getEinsatzbedingungen();
        nTeilbereiche = pdlEinsatzteilbereiche.getRowCount();
        rbEinsatzteilbereiche = new JRadioButton[nTeilbereiche];
        iTeilbereichSelected = 0;
        // Sized by getAbsRowCount, the count over all subranges, because the flat array holds
        // every condition.
        einsatzbedingungen = new Einsatzbedingungen(nTeilbereiche,
        	spdlEinsatzbedingungen.getAbsRowCount());
        
        // Panel für die Einsatzteilbereiche
        int gridyPanel = 0;
        // The subrange chooser is built only for two or more subranges; with one,
        // rbEinsatzteilbereiche keeps a null entry and the single card is shown alone.
        if (nTeilbereiche > 1)
        {
        	panEinsatzteilbereiche = new JPanel();
        	panEinsatzteilbereiche.setBorder(BorderFactory.createTitledBorder(roEinsatzbereich.getAsString("teilbereich")));
        	panEinsatzteilbereiche.setLayout(new GridBagLayout());
        
	        int nRows = pdlEinsatzteilbereiche.getRowCount();
	        bgrpEinsatzteilbereiche = new ButtonGroup();
	        ActionListener listenEinsatzteilbereiche = new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent e) {einsatzteilbereichActionPerformed(e);}
	        };
	        for (int iRow = 0; iRow < nRows; iRow++)
	        {
	        	// Labels run 'a) ', 'b) ' and so on to match the plain letter keys. The first
	        	// button is preselected to match the first card, which CardLayout shows by
	        	// default.
	        	JRadioButton radioButton = new JRadioButton((char)('a' + iRow) + ") " +
	        		pdlEinsatzteilbereiche.getRowValues(iRow).toString(), iRow == 0);
	        	radioButton.addActionListener(listenEinsatzteilbereiche);
	        	bgrpEinsatzteilbereiche.add(radioButton);
	        	rbEinsatzteilbereiche[iRow] = radioButton;
		        GridBagConstraints gridBagConstraints = new GridBagConstraints();
		        gridBagConstraints.gridx = 0;
		        gridBagConstraints.gridy = iRow;
		        gridBagConstraints.anchor = GridBagConstraints.WEST;
		        panEinsatzteilbereiche.add(radioButton, gridBagConstraints);
	        }
	        
	        GridBagConstraints gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.gridx = 0;
	        // Takes row 0 of panAuswahl; gridyPanel then points at the next free row.
	        gridBagConstraints.gridy = gridyPanel++;
	        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
	        panAuswahl.add(panEinsatzteilbereiche, gridBagConstraints);
        }
        
        toggleListener = new ToggleListener();
        panEinsbedContainer = new JPanel();
        panEinsbedContainer.setLayout(new CardLayout());
    	
        // Panel je Einsatzteilbereich mit seinen Einsatzbedingungen
	    if (eindeutig)
	    {
	    	// In single-choice mode one ButtonGroup spans the buttons of all subranges, so
	    	// choosing in one subrange clears a choice made in another.
	    	bgrpEinsatzbedingungen = new ButtonGroup();
	    	rbNichts = new JRadioButton();
	    	rbNichts.setSelected(true);
	    	rbNichts.setVisible(false);
	    	// Listening on rbNichts lets the navigator learn when the choice is cleared.
	    	rbNichts.addItemListener(toggleListener);
	    	bgrpEinsatzbedingungen.add(rbNichts);
	    }
	    else
	    {
	    	rbNichts = null;
	    }
	    int nRows;
	    
    	for (int iTeilbereich = 0; iTeilbereich < nTeilbereiche; iTeilbereich++)
    	{
			JPanel panEinsatzbedingungen = new JPanel();
            panEinsatzbedingungen.setBorder(BorderFactory.createTitledBorder(pdlEinsatzteilbereiche.getRowValues(iTeilbereich).toString()));
			panEinsatzbedingungen.setLayout(new GridBagLayout());
			
        	// Narrows spdlEinsatzbedingungen to this subrange, so set() reads its rows with
        	// indices starting at 0.
        	spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iTeilbereich));
	        nRows = spdlEinsatzbedingungen.getRowCount();
	        for (int iRow = 0; iRow < nRows; iRow++)
	        {
		        JToggleButton toggleButton = einsatzbedingungen.set(iTeilbereich, iRow, eindeutig);
		        if (eindeutig)
		        	bgrpEinsatzbedingungen.add(toggleButton);
		        toggleButton.addItemListener(toggleListener);
		        GridBagConstraints gridBagConstraints = new GridBagConstraints();
		        gridBagConstraints.gridx = 0;
		        gridBagConstraints.gridy = iRow;
		        gridBagConstraints.anchor = GridBagConstraints.WEST;
		        panEinsatzbedingungen.add(toggleButton, gridBagConstraints);
	        }
	        // The card name is the subrange row's toString; the switching code shows cards by the
	        // 'bezeichnung' field, so both must yield the same string.
	        panEinsbedContainer.add(panEinsatzbedingungen, pdlEinsatzteilbereiche.getRowValues(iTeilbereich).toString());
    	}
    	// Restores the first subrange to match the preselected chooser button and the first card,
    	// so nBereiche fits the keys from the start.
    	spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(0));
        nBereiche = spdlEinsatzbedingungen.getRowCount();
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = gridyPanel++;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
	    panAuswahl.add(panEinsbedContainer, gridBagConstraints);
        
        // Lückenfüller unten im Panel
	    panSpace = new JPanel();
	    // With weight 1 in both directions, the filler takes all extra space and keeps the chooser
	    // and the conditions packed at the top of panAuswahl.
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = gridyPanel;
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;
	    panAuswahl.add(panSpace, gridBagConstraints);
	    
	    YRLSuchproduktarten suchproduktarten = (YRLSuchproduktarten) session.getRowObjectList("suchproduktarten");
		YSRLEinsbereichprodart einsbereichprodart = (YSRLEinsbereichprodart) suchproduktarten.getSubRowList("einsbereichprodart");
	    for (int iRow = 0, nRows2 = suchproduktarten.getRowCount(); iRow < nRows2; iRow++)
	    {
	    	// Activating the row makes the sub-row list einsbereichprodart hold that product
	    	// type's areas, which the inner loop scans for this einsbereichId.
	    	suchproduktarten.setActiveRow(iRow);
	    	boolean zutreffend = false;
		    for (int iEb = 0, nEb = einsbereichprodart.getRowCount(); iEb < nEb; iEb++)
		    {
		    	if (einsbereichprodart.getAsInt(iEb, "einsbereich_id") == einsbereichId)
		    	{
		    		zutreffend = true;
		    		break;
		    	}
		    }
	    	JLabel lblProduktart = new JLabel(suchproduktarten.getAsString(iRow, "produktart"));
	    	// Product types that do not use this area are shown as disabled labels rather than
	    	// left out.
	    	lblProduktart.setEnabled(zutreffend);
	    	panRelevant.add(lblProduktart);
	    }
	    
	    // Kundeneinsatzbedingungen Event Handlers
	    kunde.getDetailList("vh_kundeneinsbed").addChangeEventListener(new YDBOChangeEventListener()
	    {
			// When the customer's condition list changes, the buttons are reloaded from it, unless
			// getEinsbedingungen is writing at that moment.
			public void DBObjectChanged(YDBOChangeEvent evt)
				throws YException
			{
				YDLKundeneinsbed kundeneinsbed = (YDLKundeneinsbed)kunde.getDetailList("vh_kundeneinsbed");
                setEinsbedingungen(kundeneinsbed);
			}
	    });
	    kunde.addRowRequestListener(new YDBORowRequestListener()
	    {
			// Before the customer row's values are taken, the current button state is written into
			// the detail list.
			public void requestRowValues(YRowValues rowValues)
				throws YException
			{
				YDLKundeneinsbed kundeneinsbed = (YDLKundeneinsbed)kunde.getDetailList("vh_kundeneinsbed");
				getEinsbedingungen(kundeneinsbed);
			}
	    });
        
		// Keys (Ziffern&Buchstaben)
		keyListener = new KeyListener()
		{
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				int keyCode = e.getKeyCode();
				// Plain letters pick a subrange, with 'a' the first; Shift+letters pick conditions
				// from the tenth onward.
				if (KeyEvent.VK_A <= keyCode && keyCode <= KeyEvent.VK_Z)
				{
					if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0)
					{
						// Shift+A gives index 9, the condition labelled 'A. '.
						int iBereich = (keyCode - KeyEvent.VK_A) + 9;
						if (iBereich < nBereiche)
						{
							JToggleButton toogleButton = einsatzbedingungen.getToggleButton(iTeilbereichSelected, iBereich);
					        // A radio can only be switched on, because its group clears the
					        // others; a checkbox flips.
					        if (eindeutig)
					        	toogleButton.setSelected(true);
					        else
					        	toogleButton.setSelected(!toogleButton.isSelected());
					        e.consume();
						}
					}
					else
					{
						int iTeilbereich = keyCode - KeyEvent.VK_A;
						// Teilbereich-Schalter gibt es nur bei mehreren Teilbereichen
						if (iTeilbereich < nTeilbereiche && rbEinsatzteilbereiche[iTeilbereich] != null)
						{
							rbEinsatzteilbereiche[iTeilbereich].doClick();
					        e.consume();
						}
					}
				}
				else if (KeyEvent.VK_1 <= keyCode && keyCode < (KeyEvent.VK_1 + nBereiche))
				{
					// Key 1 gives index 0, the condition labelled '1. '; the range check above
					// already limits it to the shown subrange's count.
					int iBereich = keyCode - KeyEvent.VK_1;
					if (iBereich < nBereiche)
					{
						JToggleButton toogleButton = einsatzbedingungen.getToggleButton(iTeilbereichSelected, iBereich);
				        if (eindeutig)
				        	toogleButton.setSelected(true);
				        else
				        	toogleButton.setSelected(!toogleButton.isSelected());
				        e.consume();
					}
				}
				else if (KeyEvent.VK_0 == keyCode)
				{
		            // Key 0 clears the choice. In single-choice mode this goes through the hidden
		            // radio, whose click also notifies the navigator through the ToggleListener.
		            if (eindeutig)
		            	rbNichts.doClick();
		            else
		            	einsatzbedingungen.resetSelected();
				}
			}
			public void keyReleased(KeyEvent e) {}
		};
		// Key events reach this listener only while the panel holds the keyboard focus.
		addKeyListener(keyListener);

       // Tastatur-Auswahl
        AbstractAction actUp = new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				frmNavigator.requestFocusPanEinsatzbereich(PanEinsatzbereich.this);
			}
       };
       // WHEN_IN_FOCUSED_WINDOW makes Alt+Up work from anywhere in the window; it asks the
       // navigator to focus this panel.
       getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK), "up");
       getActionMap().put("up", actUp);
       
       // Debug-Ausgabe
       System.out.printf("%s: %d\n", roEinsatzbereich.toString(), scrlAuswahl.getPreferredSize().width);
    }

    /**
     * Preferred width of the scrolled selection column, including any value set through
     * setAuswahlPreferredWidth.
     */
    public int getAuswahlPreferredWidth()
    {
        return (int) scrlAuswahl.getPreferredSize().getWidth();
    }

    public void setAuswahlPreferredWidth(int preferredWidth)
    {
        // Keeps the preferred height and replaces only the width.
        Dimension preferredSize = scrlAuswahl.getPreferredSize();
        preferredSize.width = preferredWidth;
        scrlAuswahl.setPreferredSize(preferredSize);
    }

	/**
     * ItemListener für Einsatzbedingungen.
     */
    private class ToggleListener
    	implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent e)
        {
            // Only selections are reported, so clearing a checkbox does not notify the navigator.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
            	// The hidden rbNichts stands for 'nothing chosen', so its selection reports false
            	// and any real condition reports true.
            	if (e.getSource() == rbNichts)
            	{
        	        frmNavigator.einsatzbedingungGewaehlt(einsbereichId, false);
            	}
            	else
            	{
        	        frmNavigator.einsatzbedingungGewaehlt(einsbereichId, true);
            	}
            }
        }
    }	// class ToggleListener
    
	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		HyperlinkEvent.EventType eventtype = event.getEventType();
		// Only activation (a click) acts; enter and exit events are ignored.
		if (eventtype != HyperlinkEvent.EventType.ACTIVATED)
			return;
		java.net.URL url = event.getURL();
		// Without a URL, a link is followed only when its description starts with '#', and the
		// pane scrolls to that anchor name; every other link just shows a notice.
		if (url == null)
		{
			String ref = event.getDescription();
			if (ref != null && ref.length() > 0 && ref.getBytes()[0] == '#')
				edpanHtml.scrollToReference(ref.substring(1));
		}
		else
		{
			// Externe Quelle wird nicht verfolgt
			JOptionPane.showMessageDialog(this, "Externe Verknüpfung " + url.toString() + " wird nicht verfolgt.",
				"Hinweis", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
     * Teilbereich ausgewählt
     *
     * @param e Auswahl
     */
	private void einsatzteilbereichActionPerformed(ActionEvent e)
	{
    	// Finds the index of the clicked chooser button, then shows that subrange's card and
    	// narrows the conditions to it, updating nBereiche and iTeilbereichSelected for the keys.
    	JRadioButton radioButton = (JRadioButton) e.getSource();
    	try
    	{
        	for (int iRow = 0, nRows = rbEinsatzteilbereiche.length; iRow < nRows; iRow++)
        	{
        		if (rbEinsatzteilbereiche[iRow] == radioButton)
        		{
            		String einsatzteilbereich = pdlEinsatzteilbereiche.getAsString(iRow, "bezeichnung");
			        ((CardLayout)panEinsbedContainer.getLayout()).show(panEinsbedContainer, einsatzteilbereich);
            	    spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iRow));
            	    nBereiche = spdlEinsatzbedingungen.getRowCount();
            	    iTeilbereichSelected = iRow;
            	    return;
        		}
        	}
    	}
    	catch (YException ex)
    	{
    		// Errors from the row access are shown in a dialog, because actionPerformed cannot
    		// throw the checked YException.
    		JOptionPane.showMessageDialog(null, ex.toString(),
    			"Fehler", JOptionPane.ERROR_MESSAGE);
    	}
	}
    
	/**
	 * Liefere die Einsatzbereich_id
	 * 
	 * @return Einsatzbereich_id
	 */
    public int getEinsbereichId()
    {
    	return einsbereichId;
    }
    
	/**
	 * Liefere den Einsatzbereich
	 * 
	 * @return Einsatzbereich
	 */
    public YROEinsatzbereich getEinsatzbereich()
    {
    	return roEinsatzbereich;
    }
    
	/**
	 * Liste der ausgewählten Einsatzbedingungen als Vektor von Ids
	 * 
	 * @param einsbedingungIds	Reference auf den Vektor (muss leer sein)
	 * @return					true, wenn bei RadioButtons eine Auswahl gefunden wurde oder CheckBoxen verwendet werden
	 * 
	 * @throws YException
	 */
	public boolean getEinsbedingungIds(Vector<Integer> einsbedingungIds)
		throws YException
	{
		return einsatzbedingungen.getEinsbedingungIds(einsbedingungIds);
	}

    /**
	 * Setze die Einsatzbedingung(en) eines Einsatzbereichs auf neuen Wert(e)
	 * 
	 * @param einsbereichId		Einsatzbereich_id
	 * @param einsteilbereichId	Einsatzteilbereich_id (0: nicht gegeben, unbedingt beim ersten Mal)
	 * @param einsbedingungId	Einsatzbedingung_id (0: nichts ausgewählt)
	 * @return					true, wenn Einsatzbereich zutrifft
	 * 
	 * @throws YProgramException
	 */
	public boolean setEinsbedingung(int einsbereichId, int einsteilbereichId, int einsbedingungId)
		throws YException
	{
		// nicht zuständig?
		if (einsbereichId != roEinsatzbereich.getPkFieldValueAsInt())
			return false;
			
		// ohne Teilbereich nur bei einem einzigen Teilbereich erlaubt
		if (einsteilbereichId == 0)
		{
			// Without a subrange id, an empty choice is accepted with no change. A condition id
			// without a subrange id is allowed only when the area has a single subrange; otherwise
			// this throws.
			if (einsbedingungId == 0)
			{
				// ok, nur noch nicht gesetzt
				return true;
			}
			else if (nTeilbereiche > 1)
			{
				throw new YProgramException(this, "setEinsbedingung(): Teilbereich nicht angegeben und noch nicht gesetzt");
			}
		}
		
	    // erst einmal alles clearen
		if (eindeutig)
			rbNichts.setSelected(true);
		else
			einsatzbedingungen.resetSelected();
	    
		int iRow;
		
		// einsteilbereich_id
		if (einsteilbereichId > 0)
		{
			// The subrange row is looked up by its id; -1 means it does not belong to this area.
			// The buttons have already been cleared by this point.
			iRow = pdlEinsatzteilbereiche.find(String.valueOf(einsteilbereichId), "einsteilbereich_id");
			if (iRow < 0)
			{
				throw new YProgramException(this, "einsteilbereich_id " + einsteilbereichId +
					" existiert nicht für " + roEinsatzbereich.toString());
			}
			
			// With a single subrange there is no chooser or card to switch, so only the lookup is
			// checked.
			if (nTeilbereiche > 1)
			{
				// Teilbereich setzen
				rbEinsatzteilbereiche[iRow].setSelected(true);
			    
		        // Teilbereich austauschen
			    String strEinsatzteilbereich = pdlEinsatzteilbereiche.getAsString(iRow, "bezeichnung");
		        ((CardLayout)panEinsbedContainer.getLayout()).show(panEinsbedContainer, strEinsatzteilbereich);
		        spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iRow));
		        nBereiche = spdlEinsatzbedingungen.getRowCount();
		        iTeilbereichSelected = iRow;
			}
		}
		
		if (einsbedingungId > 0)
		{
			// findToggleButton throws for an id outside this area, leaving the area with nothing
			// chosen after the clearing above.
			einsatzbedingungen.findToggleButton(einsbedingungId).setSelected(true);
		}
		
		return true;
	}
	
    /**
     * Message vom Kunden
     * Suche die Einsatzbedingungen für diesen Einsatzbereich heraus und setze sie
     * @param kundeneinsbed Kunde.vh_kundeneinsbed
     * @throws projektY.base.YException
     * @return Alle vorkommenden Einsatzbedingungen gefunden
     */
    private boolean setEinsbedingungen(YDLKundeneinsbed kundeneinsbed)
    	throws YException
    {
    	// Nicht, wenn dieses Event gerade von diesem Panel aus ausgelöst wird
    	if (gettingEinsbedingungen > 0)
    	{
    		// Skipped while getEinsbedingungen writes, so the change event caused by its own
    		// writes does not reset the buttons midway.
    		return false;
    	}
    	int nRows = kundeneinsbed.getRowCount();
    	boolean alleGefunden = true;

    	if (eindeutig)
    		rbNichts.setSelected(true);
    	else
    		einsatzbedingungen.resetSelected();
    	
    	int iRow;
        for (iRow = 0; iRow < nRows; iRow++)
        {
			// Only rows of this area are applied; rows of other areas are passed over.
			if (kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) == einsbereichId)
			{
				int einsbedingungId = kundeneinsbed.getAsInt(iRow, "einsbedingung_id");
				String strEinsatzbedingung = kundeneinsbed.getAsString(iRow, "bedingung");

				// A row is shown as selected only if its stored text still equals the button's
				// text, and a different text counts as not found. An id that does not belong to
				// this area is skipped without affecting the result.
				Einsatzbedingungen.Einsatzbedingung einsatzbereich = einsatzbedingungen.findEinsatzbereich(einsbedingungId);
	    		if (einsatzbereich != null)
	    		{
			        // Result Einsatzbereich markieren
	    			if (einsatzbereich.text.equals(strEinsatzbedingung))
	    			{
	    				einsatzbereich.toggleButton.setSelected(true);
	    			}
	    			else
	    			{
	    				alleGefunden = false;
	    			}
	    		}

	    		// Switches the chooser and the card to the subrange that holds the condition, with
	    		// the same steps as a chooser click.
	    		if (nTeilbereiche > 1)
				{
			    	// Sub-Result Einsatzteilbereich setzen
		            int iBedingung = spdlEinsatzbedingungen.find(String.valueOf(einsbedingungId), "einsbedingung_id");
				    if (iBedingung >= 0)
				    {
					    int einsteilbereichId = spdlEinsatzbedingungen.getAbsRowValues(iBedingung).getAsInt("einsteilbereich_id");
					    int iTeilbereich = pdlEinsatzteilbereiche.find(String.valueOf(einsteilbereichId), "einsteilbereich_id");
					    rbEinsatzteilbereiche[iTeilbereich].setSelected(true);
					    
				        // Teilbereich austauschen
					    String strEinsatzteilbereich = pdlEinsatzteilbereiche.getAsString(iTeilbereich, "bezeichnung");
				        ((CardLayout)panEinsbedContainer.getLayout()).show(panEinsbedContainer, strEinsatzteilbereich);
				        spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iTeilbereich));
				        nBereiche = spdlEinsatzbedingungen.getRowCount();
				        iTeilbereichSelected = iTeilbereich;
				    }
				}
	        	
        		// In single-choice mode only the first row of this area counts, and the break
        		// leaves iRow below nRows.
        		if (eindeutig)
        			break;
			}
        }
		// Example: in single-choice mode with no row for this area, iRow ends equal to nRows and
		// the result is false. Checkbox mode returns true unless a text mismatched.
		return (iRow < nRows || !eindeutig) && alleGefunden;
    }
    
    /**
     * Request der Message an den Kunden
     * Lege die Einsatzbedingungen für diesen Einsatzbereich in <b>kundeneinsbed</b> ab
     * 
     * @param kundeneinsbed	Kunde.vh_kundeneinsbed
     * @throws projektY.base.YException
     */
    private void getEinsbedingungen(YDLKundeneinsbed kundeneinsbed)
    	throws YException
    {
    	int einsbedingungId = 0;
    	
    	try
    	{
    		gettingEinsbedingungen++;	// Nicht, dass setEinsbedingungen() hier nochmal aufgerufen wird
    		
    		int nRows = kundeneinsbed.getRowCount();
        	int nEb = einsatzbedingungen.getCount();
        	int iRow;
        	
        	if (eindeutig)
        	{
        		// Finds the first row of this area; iRow becomes -1 when there is none.
        		for (iRow = 0; iRow < nRows && kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) != einsbereichId; iRow++);
        		if (iRow < nRows)
        		{
    				einsbedingungId = kundeneinsbed.getAsInt(iRow, "einsbedingung_id");
        		}
        		else
        		{
        			iRow = -1;
        		}
				
				// Nothing chosen: the existing row of this area is cleared, and nothing is written
				// if there was none.
				if (rbNichts.isSelected())
				{
					// Diesen Eintrag wegnehmen
					if (iRow >= 0)
					{
						kundeneinsbed.clearDispValues(iRow);
					}
					return;
				}
				
	    		int iEb;
	    		// A condition must be on here, since the group has a selected button and it is not
	    		// rbNichts.
	    		for (iEb = 0; iEb < nEb && !einsatzbedingungen.getToggleButton(iEb).isSelected(); iEb++);
	    		assert iEb < nEb;
	    		
	    		String bedingung = einsatzbedingungen.get(iEb).text;
	    		if (iRow >= 0)
	    		{
	    			// The id is written only when it changed; the text is always rewritten.
	    			if (einsatzbedingungen.get(iEb).einsbedingungId != einsbedingungId)
	    				kundeneinsbed.setAsInt(iRow, "einsbedingung_id", einsatzbedingungen.get(iEb).einsbedingungId);
					kundeneinsbed.setAsString(iRow, "bedingung", bedingung);
	    		}
	    		else
	    		{
					// No row for this area yet, so the customer, area and condition are written at
					// index nRows, just past the last row.
					kundeneinsbed.setAsInt(nRows, "kunde_id", roKunde.getPkFieldValueAsInt());
					kundeneinsbed.setAsInt(nRows, "einsbereich_id", einsbereichId);
					kundeneinsbed.setAsString(nRows, "einsatzbereich", roEinsatzbereich.getAsString("bezeichnung"));
					kundeneinsbed.setAsInt(nRows, "einsbedingung_id", einsatzbedingungen.get(iEb).einsbedingungId);
					kundeneinsbed.setAsString(nRows, "bedingung", bedingung);
	    		}
        	}
        	else
        	{
        		// Checkbox mode walks every condition of all subranges. A cleared box removes its
        		// matching row, and a set box updates its row or adds one.
        		for (int iEb = 0; iEb < nEb; iEb++)
        		{
        			if (!einsatzbedingungen.getToggleButton(iEb).isSelected())
        			{
        				for (iRow = 0; iRow < nRows; iRow++)
        				{
        					if (kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) == einsbereichId &&
        						kundeneinsbed.getAsInt(iRow, "einsbedingung_id", 0) == einsatzbedingungen.get(iEb).einsbedingungId)
        					{
                    			// Only the first matching row is cleared.
                    			kundeneinsbed.clearDispValues(iRow);
                    			break;
        					}
        				}
        			}
                	else
                	{
        				for (iRow = 0; iRow < nRows; iRow++)
        					if (kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) == einsbereichId &&
        						kundeneinsbed.getAsInt(iRow, "einsbedingung_id", 0) == einsatzbedingungen.get(iEb).einsbedingungId)
        						break;
		        		String bedingung = einsatzbedingungen.get(iEb).text;
        				if (iRow >= nRows)
        				{
        					kundeneinsbed.setAsInt(nRows, "kunde_id", roKunde.getPkFieldValueAsInt());
        					kundeneinsbed.setAsInt(nRows, "einsbereich_id", einsbereichId);
        					kundeneinsbed.setAsString(nRows, "einsatzbereich", roEinsatzbereich.getAsString("bezeichnung"));
        					kundeneinsbed.setAsInt(nRows, "einsbedingung_id", einsatzbedingungen.get(iEb).einsbedingungId);
        					kundeneinsbed.setAsString(nRows, "bedingung", bedingung);
        					// Counting the appended row keeps later appends in this loop from
        					// writing to the same index and lets the searches see it.
        					nRows++;
        				}
        				else
        				{
        					kundeneinsbed.setAsString(iRow, "bedingung", bedingung);
        				}
                 	}
        		}
        	}
    	}
    	finally
    	{
    		// Runs even when a write throws, so setEinsbedingungen is not left blocked for all
    		// panels.
    		gettingEinsbedingungen--;
    	}
    }

   /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()//GEN-BEGIN:initComponents
    {
        scrlAuswahl = new javax.swing.JScrollPane();
        panAuswahl = new javax.swing.JPanel();
        panRelevant = new javax.swing.JPanel();
        panErlaeuterung = new javax.swing.JPanel();
        scrlPlain = new javax.swing.JScrollPane();
        txtPlain = new javax.swing.JTextArea();
        scrlHtml = new javax.swing.JScrollPane();
        edpanHtml = new javax.swing.JEditorPane();

        // The explanation sits in column 1, row 1 with full weight, so it takes the space left
        // beside the selection column.
        final GridBagConstraints gbcErlaeuterung = new GridBagConstraints();
        gbcErlaeuterung.gridy = 1;
        gbcErlaeuterung.gridx = 1;
        gbcErlaeuterung.fill = GridBagConstraints.BOTH;
        gbcErlaeuterung.weighty = 1;
        gbcErlaeuterung.weightx = 1;
        setLayout(new GridBagLayout());

        panAuswahl.setLayout(new GridBagLayout());

        scrlAuswahl.setViewportView(panAuswahl);

        GridBagConstraints gbcAuswahl = new GridBagConstraints();
        // The selection column spans both rows and takes 0.6 of the horizontal weight; the
        // relevance box follows it in the first row through the RELATIVE defaults.
        gbcAuswahl.gridheight = 2;
        gbcAuswahl.fill = GridBagConstraints.BOTH;
        gbcAuswahl.weighty = 1;
        gbcAuswahl.weightx = 0.6d;
        add(scrlAuswahl, gbcAuswahl);

        panRelevant.setBorder(BorderFactory.createTitledBorder("Benötigt für ..."));
        panRelevant.setLayout(new FlowLayout(FlowLayout.LEFT));

        final GridBagConstraints gbcRelevant = new GridBagConstraints();
        gbcRelevant.fill = GridBagConstraints.BOTH;
        add(panRelevant, gbcRelevant);

        panErlaeuterung.setBorder(BorderFactory.createTitledBorder("Erläuterung"));
        panErlaeuterung.setLayout(new CardLayout());

        txtPlain.setColumns(20);
        txtPlain.setEditable(false);
        txtPlain.setLineWrap(true);
        txtPlain.setRows(5);
        txtPlain.setWrapStyleWord(true);
        scrlPlain.setViewportView(txtPlain);

        // The constructor switches to this card name, or to "cardHtml", to pick the plain or the
        // HTML view.
        panErlaeuterung.add(scrlPlain, "cardPlain");

        // This content type gives the pane the HTMLEditorKit that the constructor casts to add its
        // style rules.
        edpanHtml.setContentType("text/html");
        edpanHtml.setEditable(false);
        scrlHtml.setViewportView(edpanHtml);

        panErlaeuterung.add(scrlHtml, "cardHtml");

        add(panErlaeuterung, gbcErlaeuterung);

    }//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JEditorPane edpanHtml;
    private javax.swing.JPanel panAuswahl;
    private javax.swing.JPanel panErlaeuterung;
    private javax.swing.JPanel panRelevant;
    private javax.swing.JScrollPane scrlAuswahl;
    private javax.swing.JScrollPane scrlHtml;
    private javax.swing.JScrollPane scrlPlain;
    private javax.swing.JTextArea txtPlain;
    // End of variables declaration//GEN-END:variables

}
