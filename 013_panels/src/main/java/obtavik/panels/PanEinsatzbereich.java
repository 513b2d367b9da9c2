/*
 * Displays one Einsatzbereich record and lets the user choose its Einsatzbedingungen for a
 * customer. The constructor loads the record, shows its explanation as HTML or plain text on a
 * card layout, and builds one card of condition buttons per Teilbereich. If there are several
 * Teilbereiche, a radio selector switches between those cards. Labels of all Suchproduktarten are
 * added, enabled only where they are linked to this area. Two listeners on the customer keep the
 * buttons and the vh_kundeneinsbed detail list in step: change events push list values into the
 * buttons, and row requests pull the button state back into the list.
 */
package obtavik.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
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

public class PanEinsatzbereich extends javax.swing.JPanel implements javax.swing.event.HyperlinkListener
{
  private int einsbereichId;
  private YROEinsatzbereich einsatzbereich;
  /**
   * When true, conditions are radio buttons in one group so at most one is chosen, with the hidden
   * rbNichts meaning none; when false they are independent checkboxes.
   */
  private boolean eindeutig;
  private FrmNavigator navigator;
  private YROKunde kunde;
  private YPDLEinsatzteilbereiche einsatzteilbereiche;
  private JPanel panEinsatzteilbereiche;
  private ButtonGroup bgrpEinsatzteilbereiche;
  /**
   * Number of Teilbereich rows; only a value above 1 creates the Teilbereich selector and makes
   * the code switch condition cards.
   */
  int nTeilbereiche;
  /**
   * Indexed like the rows of einsatzteilbereiche, but filled only when nTeilbereiche > 1.
   */
  private JRadioButton[] rbEinsatzteilbereiche;
  private YSPDLEinsatzbedingungen einsatzbedingungen;
  private JPanel panEinsbedContainer;
  private ButtonGroup bgrpEinsatzbedingungen;
  /**
   * Hidden radio button whose selection stands for "no condition chosen"; it exists only when
   * eindeutig and is null otherwise.
   */
  private JRadioButton rbNichts;
  /**
   * Parallel to einsbedingungIds: one flat index over the conditions of all Teilbereiche in
   * constructor order, so button i shows the condition whose key is einsbedingungIds[i].
   */
  private JToggleButton[] tbEinsatzbedingungen;
  private int[] einsbedingungIds;
  /**
   * Static, so shared by every instance: nonzero while getEinsbedingungen writes into the detail
   * list, and any change event handled meanwhile is ignored by setEinsbedingungen instead of
   * overwriting the buttons.
   */
  private static int gettingEinsbedingungen = 0;

  private JPanel panSpace;
  private ToggleListener toggleListener;

  /**
   * Reports only selection events to the navigator, passing false when the hidden rbNichts became
   * selected and true for any real condition button; unchecking a checkbox reports nothing.
   */
  private class ToggleListener implements java.awt.event.ItemListener
  {
    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
      if(e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
      {
        if(e.getSource() == rbNichts)
  	      navigator.einsatzbedingungGewaehlt(einsbereichId,false);
        else
  	      navigator.einsatzbedingungGewaehlt(einsbereichId,true);
      }
    }
  }

  /** Creates new form PanEinsatzbereich */
  public PanEinsatzbereich(YObtavikSession session, int einsbereichId, FrmNavigator navigator, YROKunde kunde) throws YException
  {
    // Must run first, because the steps below use edpanHtml, txtPlain, panAuswahl and panRelevant,
    // which are created there.
    initComponents();

    this.einsbereichId = einsbereichId;
    this.navigator = navigator;
    this.kunde = kunde;

    einsatzbereich = new YROEinsatzbereich(session);
    einsatzbereich.fetch(einsbereichId);
    eindeutig = einsatzbereich.getAsBool("eindeutig");

    // Erlauterung einfugen
    String erlaeuterung = einsatzbereich.getAsString("erlaeuterung");

    // Only the exact prefixes "<HTML>" or "<html>" select the HTML card; mixed case or leading
    // whitespace falls through to plain text.
    if(erlaeuterung.startsWith("<HTML>") || erlaeuterung.startsWith("<html>"))
    {
      // HTML in JEditorPane mit CSS-Stylesheet anzeigen
      StyleSheet styleSheet = ((HTMLEditorKit) edpanHtml.getEditorKit()).getStyleSheet();
      // The white body rule is added before the session's style rules, if there are any.
      styleSheet.addRule("body {background-color: white}");
      String[] style = session.getStyle();
      if(style != null)
      {
        for(int iRule=0; iRule<style.length; iRule++)
        {
          styleSheet.addRule(style[iRule]);
        }
      }
      edpanHtml.addHyperlinkListener(this);
      edpanHtml.setText(erlaeuterung);
      // Resetting the caret scrolls the view back to the start of the text.
      edpanHtml.setCaretPosition(0);
      ((java.awt.CardLayout) panErlaeuterung.getLayout()).show(panErlaeuterung,"cardHtml");
    }
    else
    {
      // Klartext in JTextArea anzeigen
      txtPlain.setText(erlaeuterung);
      txtPlain.setCaretPosition(0);
      ((java.awt.CardLayout) panErlaeuterung.getLayout()).show(panErlaeuterung,"cardPlain");
    }

    einsatzteilbereiche = einsatzbereich.getEinsatzteilbereiche();
    einsatzbedingungen = einsatzteilbereiche.getEinsatzbedingungen();

    rbEinsatzteilbereiche = new JRadioButton[einsatzteilbereiche.getRowCount()];
    // Sized by the absolute row count so the arrays hold the conditions of every Teilbereich, not
    // only the sub-window that happens to be current.
    tbEinsatzbedingungen = new JToggleButton[einsatzbedingungen.getAbsRowCount()];
    einsbedingungIds = new int[einsatzbedingungen.getAbsRowCount()];

    // add RadioButtons für Einsatzteilbereiche
    // falls mehrere vorhanden sind
    nTeilbereiche = einsatzteilbereiche.getRowCount();
    // Next free row in panAuswahl: the Teilbereich panel (if any) takes row 0, the condition
    // container the next row and the filler the last. With three Teilbereiche that is rows 0, 1
    // and 2; with one it is rows 0 and 1.
    int gridyPanel = 0;
    int iTb = 0;
    // With a single Teilbereich no selector is built; its card is the only one in the container,
    // so the card layout shows it anyway.
    if(nTeilbereiche > 1)
    {

      panEinsatzteilbereiche = new JPanel();
      panEinsatzteilbereiche.setBorder(BorderFactory.createTitledBorder(einsatzbereich.getAsString("teilbereich")));
      panEinsatzteilbereiche.setLayout(new GridBagLayout());

      int nRows = einsatzteilbereiche.getRowCount();

      bgrpEinsatzteilbereiche = new ButtonGroup();
      ActionListener listenEinsatzteilbereiche = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          einsatzteilbereichActionPerformed(evt);
        }
      };

      for(int iRow=0; iRow<nRows; iRow++)
      {
        JRadioButton radioButton = new JRadioButton(einsatzteilbereiche.getRowValues(iRow).toString());
        radioButton.addActionListener(listenEinsatzteilbereiche);
        bgrpEinsatzteilbereiche.add(radioButton);
        rbEinsatzteilbereiche[iRow] = radioButton;
        // Preselecting the first button matches the card layout, which initially shows the first
        // card added.
        if(iRow == 0) radioButton.setSelected(true);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = iRow;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panEinsatzteilbereiche.add(radioButton, gridBagConstraints);
      }

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = gridyPanel++;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(5,5,0,0);
      panAuswahl.add(panEinsatzteilbereiche,gridBagConstraints);
    }

    // Panel für Einsatzbedingungen bauen
    toggleListener = new ToggleListener();

    panEinsbedContainer = new JPanel();
    panEinsbedContainer.setLayout(new java.awt.CardLayout());

    // In this mode one ButtonGroup spans all Teilbereich cards, so choosing a condition on one
    // card deselects one chosen on another.
    if(eindeutig)
    {
      bgrpEinsatzbedingungen = new ButtonGroup();
      rbNichts = new JRadioButton();
      // Selecting the invisible button gives the group a "none" state that the user cannot pick
      // directly but the code can restore.
      rbNichts.setSelected(true);
      rbNichts.setVisible(false);
      rbNichts.addItemListener(toggleListener);
      bgrpEinsatzbedingungen.add(rbNichts);
    }
    else
    {
      rbNichts = null;
    }

    // Panel für Einsatzbedingungenauswahl bauen
    for (int iTeilbereich=0; iTeilbereich<nTeilbereiche; iTeilbereich++)
    {
      JPanel panEinsatzbedingungen = new JPanel();
      panEinsatzbedingungen.setBorder(BorderFactory.createTitledBorder(einsatzteilbereiche.getRowValues(iTeilbereich).toString()));
      panEinsatzbedingungen.setLayout(new GridBagLayout());

      // Restricts the condition rows to this Teilbereich, so getRowCount and getRowValues below
      // are relative to it, while iTb keeps counting across Teilbereiche into the flat arrays.
      einsatzbedingungen.setSubWindow(einsatzteilbereiche.getRowId(iTeilbereich));
      int nRows = einsatzbedingungen.getRowCount();

      for(int iRow=0; iRow<nRows; iRow++)
      {
        JToggleButton toggleButton;
        if(eindeutig)
        {
          toggleButton = new JRadioButton(einsatzbedingungen.getRowValues(iRow).toString());
          bgrpEinsatzbedingungen.add(toggleButton);
        }
        else
        {
          toggleButton = new JCheckBox(einsatzbedingungen.getRowValues(iRow).toString());
        }
        // The primary key is stored at the same index iTb as its button.
        einsbedingungIds[iTb] = einsatzbedingungen.getRowValues(iRow).getPkFieldValue().getValueAsInt();
        tbEinsatzbedingungen[iTb++] = toggleButton;
        toggleButton.addItemListener(toggleListener);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = iRow;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panEinsatzbedingungen.add(toggleButton,gridBagConstraints);
      }
      // Cards are named by the row's text, but they are later shown by the "bezeichnung" column,
      // so card switching works only while the two agree.
      panEinsbedContainer.add(panEinsatzbedingungen,einsatzteilbereiche.getRowValues(iTeilbereich).toString());
    }

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridyPanel++;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5,5,0,0);
    panAuswahl.add(panEinsbedContainer,gridBagConstraints);

    // Dummy to fill additional space
    panSpace = new JPanel();
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridyPanel;
    // The filler takes all spare weight, so the panels above keep their preferred height at the
    // top of the scroll area.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    panAuswahl.add(panSpace,gridBagConstraints);

    // Panel für relevante Produktarten mit Einsatzbereich füllen
    YRLSuchproduktarten suchproduktarten = (YRLSuchproduktarten) session.getRowObjectList("suchproduktarten");
    YSRLEinsbereichprodart einsbereichprodart = (YSRLEinsbereichprodart) suchproduktarten.getSubRowList("einsbereichprodart");
    int nRows = suchproduktarten.getRowCount();
    for(int iRow=0; iRow<nRows; iRow++)
    {
      // Making the row active lets the sub-row list einsbereichprodart hold that Produktart's
      // linked areas; the label is enabled if any of them is this einsbereichId.
      suchproduktarten.setActiveRow(iRow);
      boolean zutreffend = false;
      int nEb = einsbereichprodart.getRowCount();
      for(int iEb=0; iEb<nEb; iEb++)
      {
        if(einsbereichprodart.getAsInt(iEb,"einsbereich_id") == einsbereichId)
        {
          zutreffend = true;
          break;
        }
      }
      JLabel lblProduktart = new JLabel(suchproduktarten.getAsString(iRow,"produktart"));
      lblProduktart.setEnabled(zutreffend);
      panRelevant.add(lblProduktart);
    }

    // Listener für DBObjectChanged und RequestRowValues anmelden
    kunde.getDetailList("vh_kundeneinsbed").addChangeEventListener(new YDBOChangeEventListener()
    {
      public void DBObjectChanged(YDBOChangeEvent evt) throws YException
      {
        YDLKundeneinsbed kundeneinsbed = (YDLKundeneinsbed) kunde.getDetailList("vh_kundeneinsbed");
        setEinsbedingungen(kundeneinsbed);
      }
    });

    // When the customer collects its row values, the current button state is first written into
    // the detail list.
    kunde.addRowRequestListener(new YDBORowRequestListener()
    {
      public void requestRowValues(YRowValues rowValues) throws YException
      {
        YDLKundeneinsbed kundeneinsbed = (YDLKundeneinsbed) kunde.getDetailList("vh_kundeneinsbed");
        getEinsbedingungen(kundeneinsbed);
      }
    });
  }

  /**
   * Handles only activation. A link without a resolvable URL whose description starts with '#'
   * scrolls to that anchor, so "#abc" scrolls to "abc". Any link with a URL only produces a
   * message.
   */
  public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent event)
  {
    if(event.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)
    {
      URL url = event.getURL();

      if(url == null)
      {
        String ref = event.getDescription();

        // Typisch: #StichwortId
        if(ref != null && ref.length() > 0 && ref.getBytes()[0] == '#')
        {
          edpanHtml.scrollToReference(ref.substring(1));
        }
      }
      else
      {
        // externe Verknüpfungen werden nicht verfolgt
        javax.swing.JOptionPane.showMessageDialog(this,"Externe Verknüpfung " + url.toString() + " wird nicht verfolgt.","Hinweis",javax.swing.JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Finds the index of the clicked radio button and shows the condition card named by that row's
   * "bezeichnung".
   */
  private void einsatzteilbereichActionPerformed(ActionEvent e)
  {
    JRadioButton radioButton = (JRadioButton) e.getSource();
    try
    {
      int nRows = rbEinsatzteilbereiche.length;
      for(int iRow = 0; iRow < nRows; iRow++)
      {
        if(rbEinsatzteilbereiche[iRow] == radioButton)
        {
          String einsatzteilbereich = einsatzteilbereiche.getAsString(iRow, "bezeichnung");
          ((java.awt.CardLayout) panEinsbedContainer.getLayout()).show(panEinsbedContainer,einsatzteilbereich);
          return;
        }
      }
    } catch(YException ex)
    {
      javax.swing.JOptionPane.showMessageDialog(null,ex.toString(),"Fehler",javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  public int getEinsbereichId()
  {
    return einsbereichId;
  }

  public YROEinsatzbereich getEinsatzbereich()
  {
    return einsatzbereich;
  }

  /**
   * Appends the keys of the chosen conditions to the caller's vector, which is not cleared first.
   * In eindeutig mode it adds the first selected key and returns true, or returns false when none
   * is chosen. Otherwise it adds every selected key and returns true even if none is selected.
   */
  public boolean getEinsbedingungIds(Vector<Integer> einsbedingungIds) throws YException
  {
    int nEb = tbEinsatzbedingungen.length;

    if(eindeutig)
    {
      for(int iEb=0; iEb<nEb; iEb++)
      {
        if(tbEinsatzbedingungen[iEb].isSelected())
        {
          einsbedingungIds.add(this.einsbedingungIds[iEb]);
          return true;
        }
      }
      return false;
    }
    else
    {
      for(int iEb=0; iEb<nEb; iEb++)
      {
        if(tbEinsatzbedingungen[iEb].isSelected())
        {
          einsbedingungIds.add(this.einsbedingungIds[iEb]);
        }
      }
      return true;
    }
  }

  /**
    Setzt für den gegebenen einsbereich den Eintrag für
    den einsteilbereich und optional die einsbedingung.
    Erlaubt den Aufruf mit einsteilbereich_id = 0 wenn
    noch keine Auswahl erfolgt ist oder wenn nur ein
    Teilbereich existiert.
   */
  public boolean setEinsbedingung(int einsbereichId, int einsteilbereichId, int einsbedingungId) throws YException
  {
    int nEb = tbEinsatzbedingungen.length;

    // False only means the call is meant for another area, so a caller can offer the call to each
    // panel in turn.
    if(einsbereichId != einsatzbereich.getPkFieldValueAsInt()) return false;

    // nothing selected, to start is fine
    if(einsteilbereichId == 0)
    {
      // Example: (this area, 0, 0) returns true without changing the current selection.
      if(einsbedingungId == 0) return true;

      // but if einsbedingung is given, i can only accept for one teilbereich
      if(nTeilbereiche > 1)
      {
        // With several Teilbereiche and no Teilbereich given, there is no way to tell which card
        // to show, so the call is refused.
        throw new YProgramException(this,"setEinsbedingung(): Teilbereich nicht angegeben und noch nicht gesetzt");
      }
    }

    // unselect everything
    int iEb;
    // In eindeutig mode, selecting rbNichts deselects every condition through the shared group. A
    // later exception leaves this cleared state in place.
    if(eindeutig)
      rbNichts.setSelected(true);
    else
    for(iEb=0; iEb<nEb; iEb++)
    {
      tbEinsatzbedingungen[iEb].setSelected(false);
    }

    // select einsteilbereich
    if(einsteilbereichId > 0)
    {
      // A negative result means no Teilbereich row has this id.
      int iRow = einsatzteilbereiche.find(String.valueOf(einsteilbereichId),"einsteilbereich_id");
      if(iRow < 0)
        throw new YProgramException(this,"einsteilbereich_id " + einsteilbereichId + " existiert nicht für " + einsatzbereich.toString());
      if(nTeilbereiche > 1)
      {
        rbEinsatzteilbereiche[iRow].setSelected(true);
        String strEinsatzteilbereich = einsatzteilbereiche.getAsString(iRow, "bezeichnung");
        ((java.awt.CardLayout) panEinsbedContainer.getLayout()).show(panEinsbedContainer, strEinsatzteilbereich);
      }
    }
    // now select einsbedingung
    if(einsbedingungId > 0)
    {
      // Searches the flat key array; if the loop ends with iEb equal to nEb, no button matched and
      // the check below throws.
      for(iEb=0; iEb<nEb; iEb++)
      {
        if(einsbedingungIds[iEb] == einsbedingungId)
        {
          tbEinsatzbedingungen[iEb].setSelected(true);
          break;
        }
      }
      if(iEb >= nEb)
        throw new YProgramException(this,"setEinsbedingung(): einsbedingung_id " + einsbedingungId + " gehört nicht zu einsbereich_id " + einsbereichId);
    }

    return true;
  }

  private boolean setEinsbedingungen(YDLKundeneinsbed kundeneinsbed) throws YException
  {
    // Ignores events raised while getEinsbedingungen is writing the list, which would otherwise
    // reload the buttons from a half-written state.
    if(gettingEinsbedingungen > 0)
    {
      return false;
    }

    int nRows = kundeneinsbed.getRowCount();
    int nEb = tbEinsatzbedingungen.length;

    boolean alleGefunden = true;

    // Clears all buttons first, so conditions no longer in the list end up unselected.
    if(eindeutig)
      rbNichts.setSelected(true);
    else
      for(int iEb=0; iEb<nEb; iEb++)
      {
        tbEinsatzbedingungen[iEb].setSelected(false);
      }

    int iRow;
    for(iRow=0; iRow<nRows; iRow++)
    {
      // Rows with a missing einsbereich_id read as 0 and are skipped.
      if(kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) == einsbereichId)
      {
        int einsbedingungId = kundeneinsbed.getAsInt(iRow, "einsbedingung_id");
        String strEinsatzbedingung = kundeneinsbed.getAsString(iRow,"bedingung");

        for(int iEb=0; iEb<nEb; iEb++)
        {
          if(einsbedingungIds[iEb] == einsbedingungId)
          {
            // A button is selected only if both its key and its label match the row; a key match
            // with different text marks the result as incomplete instead.
            if(tbEinsatzbedingungen[iEb].getText().equals(strEinsatzbedingung))
            {
              tbEinsatzbedingungen[iEb].setSelected(true);
            }
            else
            {
              alleGefunden = false;
            }
          }
        }

        // anzuzeigenden Teilbereich bestimmen, falls mehrere vorhanden sind
        if(nTeilbereiche > 1)
        {
          // Teilbereich der Einsatzbedingung finden
          int iFound = einsatzbedingungen.find(String.valueOf(einsbedingungId),"einsbedingung_id");
          if(iFound >= 0)
          {
            int einsteilbereichId = einsatzbedingungen.getAbsRowValues(iFound).getAsInt("einsteilbereich_id");
            iFound = einsatzteilbereiche.find(String.valueOf(einsteilbereichId),"einsteilbereich_id");
            rbEinsatzteilbereiche[iFound].setSelected(true);
            String strEinsatzteilbereich = einsatzteilbereiche.getAsString(iFound, "bezeichnung");
            ((java.awt.CardLayout) panEinsbedContainer.getLayout()).show(panEinsbedContainer,strEinsatzteilbereich);
          }

        }

        if(eindeutig)
        {
          // Only the first matching row counts in eindeutig mode.
          break;
        }
      } // if einsbereich_id
    } // for iRow

    // In eindeutig mode, finding no row for this area gives false; otherwise the result is
    // alleGefunden. Example: eindeutig with no matching rows ends with iRow == nRows, so it
    // returns false.
    return iRow < nRows || !eindeutig ? alleGefunden : false;
  }

  private void getEinsbedingungen(YDLKundeneinsbed kundeneinsbed) throws YException
  {
    int iRow, iEb, einsbedingungId = 0;

    try
    {
      // The counter is raised inside try and lowered in finally, so it is restored even when a
      // write throws.
      gettingEinsbedingungen ++;
      int nRows = kundeneinsbed.getRowCount();
      int nEb = tbEinsatzbedingungen.length;

      if(eindeutig)
      {
        // Falls die gewählte Zeile modifiziert wird darf sie auf keinen fall
        // gelöscht werden sondern nur geändert werden
        for(iRow=0; iRow<nRows && kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) != einsbereichId; iRow++) {};
        if(iRow < nRows) einsbedingungId = kundeneinsbed.getAsInt(iRow, "einsbedingung_id");
        else iRow = -1;


        // "None chosen" clears an existing row's values; with no row, nothing is written.
        if(rbNichts.isSelected())
        {
          if(iRow >= 0) kundeneinsbed.clearDispValues(iRow);
          return;
        }

        // Finds the first selected condition. Because rbNichts is not selected, a real button
        // should be, which the assert checks when assertions are enabled.
        for(iEb=0; iEb<nEb && !tbEinsatzbedingungen[iEb].isSelected(); iEb++) {};
        assert iEb < nEb;

        // Einsatzbedingung auf den neuen Wert setzen oder neu anlegen
        if(iRow >= 0)
        {
          // Änderungen übernehmen nur wenn sich die Einsatzbedingung geändert hat
          if(einsbedingungIds[iEb] != einsbedingungId)
          {
            kundeneinsbed.setAsInt(iRow, "einsbedingung_id", einsbedingungIds[iEb]);
            kundeneinsbed.setAsString(iRow, "bedingung", tbEinsatzbedingungen[iEb].getText());
          }
        }
        else
        {
          // Writes go to index nRows, just past the last existing row, which is where a new entry
          // is filled in.
          kundeneinsbed.setAsInt(nRows, "kunde_id", kunde.getPkFieldValueAsInt());
          kundeneinsbed.setAsInt(nRows, "einsbereich_id", einsbereichId);
          kundeneinsbed.setAsString(nRows, "einsatzbereich", einsatzbereich.getAsString("bezeichnung"));
          kundeneinsbed.setAsInt(nRows, "einsbedingung_id", einsbedingungIds[iEb]);
          kundeneinsbed.setAsString(nRows, "bedingung", tbEinsatzbedingungen[iEb].getText());
        }
      }
      else
      {
// hier übernehmen wir alle Änderungen (Löschungen und Aenderungen)
// besser während navigation nur löschungen, bei befehl übernahme werden neue datensätze übernommen
        for(iEb=0; iEb<nEb; iEb++)
        {
          // An unselected checkbox clears only the first row holding this area and key.
          if(!tbEinsatzbedingungen[iEb].isSelected())
          {
            // die nicht selektierten Checkboxen alle aus Datensatz löschen
            for(iRow=0; iRow<nRows; iRow++)
            {
              if((kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) == einsbereichId)
              && (kundeneinsbed.getAsInt(iRow, "einsbedingung_id", 0) == einsbedingungIds[iEb]))
              {
                kundeneinsbed.clearDispValues(iRow);
                break;
              }
            }
          }
          else
          {
            // die selektierten Checkboxen in den Datensatz übernehmen
            for(iRow=0; iRow<nRows && ((kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) != einsbereichId) || (kundeneinsbed.getAsInt(iRow, "einsbedingung_id", 0) != einsbedingungIds[iEb])); iRow++) {};
            // The scan found no row for this area and key, so a new one is needed.
            if(iRow >= nRows)
            {
              kundeneinsbed.setAsInt(nRows, "kunde_id", kunde.getPkFieldValueAsInt());
              kundeneinsbed.setAsInt(nRows, "einsbereich_id", einsbereichId);
              kundeneinsbed.setAsString(nRows, "einsatzbereich", einsatzbereich.getAsString("bezeichnung"));
              kundeneinsbed.setAsInt(nRows, "einsbedingung_id", einsbedingungIds[iEb]);
              kundeneinsbed.setAsString(nRows, "bedingung", tbEinsatzbedingungen[iEb].getText());
              // Raising nRows sends the next new entry to the following index and lets later scans
              // see this one. Example: with 3 rows, two new ticks are written at 3 and 4.
              nRows++;
            }
          }
        }
      }
    } finally
    {
      gettingEinsbedingungen --;
    }
  }

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    // The selection scroll area spans two rows in the first column with weightx 0.6. The
    // Produktart labels and the explanation share the second column, with the explanation at
    // column 1, row 1, taking weighty 0.6.
    java.awt.GridBagConstraints gridBagConstraints;

    scrlAuswahl = new javax.swing.JScrollPane();
    panAuswahl = new javax.swing.JPanel();
    panRelevant = new javax.swing.JPanel();
    panErlaeuterung = new javax.swing.JPanel();
    scrlPlain = new javax.swing.JScrollPane();
    txtPlain = new javax.swing.JTextArea();
    scrlHtml = new javax.swing.JScrollPane();
    edpanHtml = new javax.swing.JEditorPane();

    setLayout(new java.awt.GridBagLayout());

    panAuswahl.setLayout(new java.awt.GridBagLayout());

    scrlAuswahl.setViewportView(panAuswahl);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.6;
    gridBagConstraints.weighty = 1.0;
    add(scrlAuswahl, gridBagConstraints);

    panRelevant.setBorder(javax.swing.BorderFactory.createTitledBorder("Benötigt für ..."));
    panRelevant.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 0.4;
    add(panRelevant, gridBagConstraints);

    panErlaeuterung.setBorder(javax.swing.BorderFactory.createTitledBorder("Erläuterung"));
    panErlaeuterung.setLayout(new java.awt.CardLayout());

    txtPlain.setColumns(20);
    txtPlain.setEditable(false);
    txtPlain.setLineWrap(true);
    txtPlain.setRows(5);
    txtPlain.setWrapStyleWord(true);
    scrlPlain.setViewportView(txtPlain);

    // The card names "cardPlain" and "cardHtml" are the ones the constructor shows.
    panErlaeuterung.add(scrlPlain, "cardPlain");

    // Setting text/html installs an HTML editor kit, which the constructor relies on when it casts
    // getEditorKit() to HTMLEditorKit.
    edpanHtml.setContentType("text/html");
    edpanHtml.setEditable(false);
    scrlHtml.setViewportView(edpanHtml);

    panErlaeuterung.add(scrlHtml, "cardHtml");

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.6;
    add(panErlaeuterung, gridBagConstraints);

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
