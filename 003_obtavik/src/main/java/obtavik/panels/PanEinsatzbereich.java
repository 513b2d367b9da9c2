/*
 * Builds a Swing panel for one Einsatzbereich loaded by id, with a scrollable selection area on
 * the left and its explanation on the right, shown as HTML or plain text. When there is more than
 * one Teilbereich, a radio group picks one, and each Teilbereich gets a card listing its
 * conditions. The conditions are radio buttons in one shared group when eindeutig is set, and
 * check boxes otherwise. Every condition button across all cards sits in one flat array that runs
 * parallel to einsbedingungIds, which getEinsbedingungIds reads and setEinsbedingungen writes.
 * initComponents must run first, because the constructor adds into panAuswahl and the explanation
 * cards.
 */
package obtavik.panels;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YDLAnfrageeinsbed;
import obtavik.dbobjects.YPDLEinsatzteilbereiche;
import obtavik.dbobjects.YROEinsatzbereich;
import obtavik.dbobjects.YSPDLEinsatzbedingungen;

import projektY.base.YException;

@SuppressWarnings("serial")
public class PanEinsatzbereich extends javax.swing.JPanel
{
	private YROEinsatzbereich einsatzbereich;
	/**
	 * When true, at most one condition may be chosen for the whole Einsatzbereich, across all
	 * Teilbereiche.
	 */
	private boolean eindeutig;
	private YPDLEinsatzteilbereiche einsatzteilbereiche;
	private JPanel panEinsatzteilbereiche;
	private ButtonGroup bgrpEinsatzteilbereiche;
	int nTeilbereiche;
	private JRadioButton[] rbEinsatzteilbereiche;
	private YSPDLEinsatzbedingungen einsatzbedingungen;
	private JPanel panEinsbedContainer;
	private ButtonGroup bgrpEinsatzbedingungen;
	/**
	 * tbEinsatzbedingungen and einsbedingungIds share one index iTb, which counts through the
	 * Teilbereiche in row order, so entry i of each array describes the same condition.
	 */
	private JToggleButton[] tbEinsatzbedingungen;
	private int[] einsbedingungIds;
	private JPanel panSpace;

	public PanEinsatzbereich(YObtavikSession session, int einsbereichId) throws YException
	{
		initComponents();
		einsatzbereich = new YROEinsatzbereich(session);
		einsatzbereich.fetch(einsbereichId);
		eindeutig = einsatzbereich.getAsBool("eindeutig");
		String erlaeuterung = einsatzbereich.getAsString("erlaeuterung");
		// Only the exact prefixes "<HTML>" and "<html>" choose the HTML card, so mixed-case text
		// such as "<Html>" is shown as plain text.
		if (erlaeuterung.startsWith("<HTML>") ||
				erlaeuterung.startsWith("<html>"))
		{
			HTMLEditorKit htmlKit = (HTMLEditorKit) edpanHtml.getEditorKit();
			StyleSheet styleSheet = htmlKit.getStyleSheet();
			// The white body rule is added before the session's own style rules, and a null style
			// array means that no extra rules are added.
			styleSheet.addRule("body {background-color: white}");
			String[] style = session.getStyle();
			if (style != null)
			{
				for (int iRule = 0; iRule < style.length; iRule++) styleSheet.addRule(style[iRule]);
			}
			edpanHtml.setText(erlaeuterung);
			edpanHtml.setCaretPosition(0);
			((CardLayout) panErlaeuterung.getLayout()).show(panErlaeuterung, "cardHtml");
		}
		else
		{
			txtPlain.setText(erlaeuterung);
			txtPlain.setCaretPosition(0);
			((CardLayout) panErlaeuterung.getLayout()).show(panErlaeuterung, "cardPlain");
		}
		einsatzteilbereiche = einsatzbereich.getEinsatzteilbereiche();
		einsatzbedingungen = einsatzteilbereiche.getEinsatzbedingungen();
		rbEinsatzteilbereiche = new JRadioButton[einsatzteilbereiche.getRowCount()];
		// Both arrays are sized once with getAbsRowCount, while the loop below fills them one
		// sub-window at a time through getRowCount; iTb has to stay below this size.
		tbEinsatzbedingungen = new JToggleButton[einsatzbedingungen.getAbsRowCount()];
		einsbedingungIds = new int[einsatzbedingungen.getAbsRowCount()];
		nTeilbereiche = einsatzteilbereiche.getRowCount();
		int gridyPanel = 0;
		int iTb = 0;
		// With a single Teilbereich no chooser is built, and its card is the only one in the
		// CardLayout, so it is the one shown.
		if (nTeilbereiche > 1)
		{
			panEinsatzteilbereiche = new JPanel();
			panEinsatzteilbereiche.setBorder(BorderFactory.createTitledBorder(
				einsatzbereich.getAsString("bezeichnung")));
			panEinsatzteilbereiche.setLayout(new GridBagLayout());
			int nRows = einsatzteilbereiche.getRowCount();
			bgrpEinsatzteilbereiche = new ButtonGroup();
			ActionListener listenEinsatzteilbereiche = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					einsatzteilbereichActionPerformed(e);
				}

			};
			for (int iRow = 0; iRow < nRows; iRow++)
			{
				JRadioButton radioButton = new JRadioButton(
					einsatzteilbereiche.getRowValues(iRow).toString());
				radioButton.addActionListener(listenEinsatzteilbereiche);
				bgrpEinsatzteilbereiche.add(radioButton);
				rbEinsatzteilbereiche[iRow] = radioButton;
				// Preselecting the first row matches the CardLayout, which shows the first card
				// added until another is chosen.
				if (iRow == 0) radioButton.setSelected(true);
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				// gridy here counts rows inside the Teilbereich panel; placement in panAuswahl
				// uses the separate counter gridyPanel.
				gridBagConstraints.gridy = iRow;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				panEinsatzteilbereiche.add(radioButton, gridBagConstraints);
			}
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = gridyPanel++;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(5, 5, 0, 0);
			panAuswahl.add(panEinsatzteilbereiche, gridBagConstraints);
		}
		panEinsbedContainer = new JPanel();
		panEinsbedContainer.setLayout(new CardLayout());
		// A single group shared by every card means that choosing a condition in one Teilbereich
		// clears a choice made in a hidden card.
		if (eindeutig) bgrpEinsatzbedingungen = new ButtonGroup();
			
		for (int iTeilbereich = 0; iTeilbereich < nTeilbereiche; iTeilbereich++)
		{
			JPanel panEinsatzbedingungen = new JPanel();
			panEinsatzbedingungen.setBorder(BorderFactory.createTitledBorder(
				einsatzteilbereiche.getRowValues(iTeilbereich).toString()));
			panEinsatzbedingungen.setLayout(new GridBagLayout());
			// Restricts einsatzbedingungen to the rows of this Teilbereich, so the getRowCount and
			// row indexes below are local to it.
			einsatzbedingungen.setSubWindow(einsatzteilbereiche.getRowId(iTeilbereich));
			int nRows = einsatzbedingungen.getRowCount();
			for (int iRow = 0; iRow < nRows; iRow++)
			{
				JToggleButton toggleButton;
				if (eindeutig)
				{
					toggleButton = new JRadioButton(
						einsatzbedingungen.getRowValues(iRow).toString());
					bgrpEinsatzbedingungen.add(toggleButton);
				}
				else toggleButton = new JCheckBox(
					einsatzbedingungen.getRowValues(iRow).toString());
				// The primary key is stored at the same index as the button, which is how
				// selections are turned back into ids.
				einsbedingungIds[iTb] = einsatzbedingungen.getRowValues(iRow)
					.getPkFieldValue().getValueAsInt();
				tbEinsatzbedingungen[iTb++] = toggleButton;
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = iRow;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				panEinsatzbedingungen.add(toggleButton, gridBagConstraints);
			}
			// The card name is the row's toString, while einsatzteilbereichActionPerformed and
			// setEinsbedingungen look up cards by the "bezeichnung" column, so card switching
			// works only when the two strings are equal.
			panEinsbedContainer.add(panEinsatzbedingungen,
				einsatzteilbereiche.getRowValues(iTeilbereich).toString());
		}
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = gridyPanel++;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		panAuswahl.add(panEinsbedContainer, gridBagConstraints);
		// panSpace takes all spare space through its weights of 1.0, so the panels above stay
		// packed at the top.
		panSpace = new JPanel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = gridyPanel;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		panAuswahl.add(panSpace, gridBagConstraints);
	}


	/**
	 * Finds the index of the clicked radio button and shows the card named by that Teilbereich's
	 * bezeichnung; any lookup error is reported in a dialog instead of being thrown.
	 */
	private void einsatzteilbereichActionPerformed(ActionEvent e)
	{
		JRadioButton radioButton = (JRadioButton) e.getSource();
		try
		{
			int nRows = rbEinsatzteilbereiche.length;
			for (int iRow = 0; iRow < nRows; iRow++)
			{
				if (rbEinsatzteilbereiche[iRow] != radioButton) continue;
				String einsatzteilbereich = einsatzteilbereiche.getAsString(iRow, "bezeichnung");
				((CardLayout) panEinsbedContainer.getLayout()).show(panEinsbedContainer, einsatzteilbereich);
				break;
			}
		}
		catch (YException ex)
		{
			JOptionPane.showMessageDialog(null, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}


	public YROEinsatzbereich getEinsatzbereich()
	{
		return einsatzbereich;
	}

	/**
	 * Appends the selected ids to the caller's vector. With eindeutig it adds the first selected
	 * id and returns true, or returns false when nothing is selected. Otherwise it adds every
	 * selected id and always returns true, even when none are selected; for example, with boxes
	 * for ids 4, 7 and 9 and only 7 and 9 checked, it adds 7 and 9.
	 */
	public boolean getEinsbedingungIds(Vector<Integer> einsbedingungIds) throws YException
	{
		int nEb = tbEinsatzbedingungen.length;
		if (eindeutig)
		{
			for (int iEb = 0; iEb < nEb; iEb++)
			{
				if (tbEinsatzbedingungen[iEb].isSelected())
				{
					einsbedingungIds.add(Integer.valueOf(this.einsbedingungIds[iEb]));
					return true;
				}
			}
			return false;
		}
		else
		{
			for (int iEb = 0; iEb < nEb; iEb++)
			{
				if (tbEinsatzbedingungen[iEb].isSelected())
					einsbedingungIds.add(Integer.valueOf(this.einsbedingungIds[iEb]));
			}
			return true;
		}
	}

	/**
	 * Restores the selection from saved conditions after clearing all buttons. With eindeutig, only
	 * the first row for this Einsatzbereich is applied, because of the break below.
	 */
	public boolean setEinsbedingungen(YDLAnfrageeinsbed anfrageeinsbed) throws YException
	{
		int nRows = anfrageeinsbed.getRowCount();
		int einsbereichId = einsatzbereich.getPkFieldValueAsInt();
		int nEb = tbEinsatzbedingungen.length;
		// Set to false when a saved condition matches a button by id but not by its label text.
		boolean alleGefunden = true;
		for (int iEb = 0; iEb < nEb;  iEb++) tbEinsatzbedingungen[iEb].setSelected(false);
		if (eindeutig) bgrpEinsatzbedingungen.clearSelection();
		int iRow = 0;
		for (; iRow < nRows; iRow++)
		{
			// Saved rows that belong to other Einsatzbereiche are skipped.
			if (anfrageeinsbed.getAsInt(iRow, "einsbereich_id") != einsbereichId) continue;
			int einsbedingungId = anfrageeinsbed.getAsInt(iRow, "einsbedingung_id");
			String strEinsatzbedingung = anfrageeinsbed.getAsString(iRow, "bedingung");
			for (int iEb = 0; iEb < nEb;  iEb++)
			{
				if (einsbedingungIds[iEb] == einsbedingungId)
				{
					// Both the id and the visible text must match. A saved row with id 7 and text
					// "nass" against a button with id 7 labelled "feucht" leaves the button
					// unselected and makes the method return false.
					if (tbEinsatzbedingungen[iEb].getText().equals(strEinsatzbedingung))
					{
						tbEinsatzbedingungen[iEb].setSelected(true);
					}
					else alleGefunden = false;
				}
			}
			// With several Teilbereiche, the Teilbereich that owns the restored condition is
			// selected and its card shown. find yields an index that is read through
			// getAbsRowValues, so it covers all sub-windows.
			if (nTeilbereiche > 1)
			{
				int iFound = einsatzbedingungen.find(String.valueOf(einsbedingungId), "einsbedingung_id");
				if (iFound >= 0)
				{
					int einsteilbereichId = einsatzbedingungen.getAbsRowValues(iFound).getAsInt("einsteilbereich_id");
					iFound = einsatzteilbereiche.find(String.valueOf(einsteilbereichId), "einsteilbereich_id");
					rbEinsatzteilbereiche[iFound].setSelected(true);
					String strEinsatzteilbereich = einsatzteilbereiche.getAsString(iFound,
						"bezeichnung");
					((CardLayout) panEinsbedContainer.getLayout()).show(panEinsbedContainer,
						strEinsatzteilbereich);
				}
			}
			if (eindeutig) break;
		}
		// iRow < nRows: a row for this Einsatzbereich was found
		return (iRow < nRows || !eindeutig) && alleGefunden;
	}


	/**
	 * Lays out the selection scroll pane at weightx 0.6 and the explanation at weightx 1.0, so the
	 * explanation takes the larger share of extra width. It also registers the card names
	 * cardPlain and cardHtml that the constructor switches between.
	 */
	private void initComponents()
	{
		scrlAuswahl = new JScrollPane();
		panAuswahl = new JPanel();
		panErlaeuterung = new JPanel();
		scrlPlain = new JScrollPane();
		txtPlain = new JTextArea();
		scrlHtml = new JScrollPane();
		edpanHtml = new JEditorPane();

		setLayout(new GridBagLayout());

		{
			panAuswahl.setLayout(new GridBagLayout());
		}
		scrlAuswahl.setViewportView(panAuswahl);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.weighty = 1.0;
		add(scrlAuswahl, gridBagConstraints);

		{
			panErlaeuterung.setBorder(BorderFactory.createTitledBorder("Erl\u00e4uterung"));
			panErlaeuterung.setLayout(new CardLayout());

			{

				txtPlain.setColumns(20);
				txtPlain.setEditable(false);
				txtPlain.setLineWrap(true);
				txtPlain.setRows(5);
				txtPlain.setWrapStyleWord(true);
				scrlPlain.setViewportView(txtPlain);
			}
			panErlaeuterung.add(scrlPlain, "cardPlain");

			{

				edpanHtml.setContentType("text/html");
				edpanHtml.setEditable(false);
				scrlHtml.setViewportView(edpanHtml);
			}
			panErlaeuterung.add(scrlHtml, "cardHtml");
		}
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(panErlaeuterung, gridBagConstraints);
	}

	private JScrollPane scrlAuswahl;
	private JPanel panAuswahl;
	private JPanel panErlaeuterung;
	private JScrollPane scrlPlain;
	private JTextArea txtPlain;
	private JScrollPane scrlHtml;
	private JEditorPane edpanHtml;

}
