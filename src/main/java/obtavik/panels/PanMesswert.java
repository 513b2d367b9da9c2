package obtavik.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.swing.YJPanelManager;

/**
 * Gemeinsames Formular der Reiter mit einem einzelnen Meßwert (Sitzknochenabstand, Griffweite,
 * Fuß, Gewicht): Der Wert steht im gleichnamigen Feld des Kunden; "Übernehmen" wählt den
 * passenden Einsatzteilbereich bzw. die passende Einsatzbedingung.
 */
abstract class PanMesswert extends PanMessung {

   private final String messgroesse;   // messgroesse_teilbereich bzw. messgroesse_bedingung
   private final boolean teilbereich;  // true: Einsatzteilbereich, false: Einsatzbedingung
   private JTextField fldWert;
   private JLabel lblErgebnis;

   /**
    * @param titel Überschrift
    * @param anleitung Hinweis zur Messung
    * @param feldname Feld des Kunden (vh_kunden)
    * @param einheit Einheit hinter dem Eingabefeld
    * @param messgroesse Name der Meßgröße in vs_einsatzbereiche
    * @param teilbereich true, wenn die Meßgröße einen Einsatzteilbereich bestimmt
    */
   protected PanMesswert(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator,
         String titel, String anleitung, String feldname, String einheit,
         String messgroesse, boolean teilbereich) throws YException {
      super(session, kunde, frmNavigator);
      this.messgroesse = messgroesse;
      this.teilbereich = teilbereich;

      JLabel lblTitel = new JLabel(titel);
      lblTitel.setFont(lblTitel.getFont().deriveFont(Font.BOLD, 14f));
      JPanel panWert = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panWert.add(new JLabel(titel + ":"));
      fldWert = new JTextField(6);
      fldWert.setName(feldname); // NOI18N
      fldWert.setHorizontalAlignment(JTextField.RIGHT);
      panWert.add(fldWert);
      panWert.add(new JLabel(einheit));
      JButton cmdUebernehmen = new JButton("Übernehmen");
      panWert.add(cmdUebernehmen);
      lblErgebnis = new JLabel(" ");

      ActionListener uebernehmen = new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            uebernehmen();
         }
      };
      cmdUebernehmen.addActionListener(uebernehmen);
      fldWert.addActionListener(uebernehmen);

      JPanel panInhalt = new JPanel(new GridLayout(0, 1, 0, 6));
      panInhalt.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      panInhalt.add(lblTitel);
      panInhalt.add(new JLabel(anleitung));
      panInhalt.add(panWert);
      panInhalt.add(lblErgebnis);
      setLayout(new BorderLayout());
      add(panInhalt, BorderLayout.NORTH);

      YJPanelManager.createPanelManager(panWert, kunde);
   }

   /**
    * Wert beim Kunden ablegen und den passenden Einsatzfall wählen.
    */
   private void uebernehmen() {
      try {
         String text = fldWert.getText().trim();
         // Ziffern, wahlweise mit Dezimalpunkt oder -komma
         if (!Pattern.matches("[0-9]+([.,][0-9]*)?", text))
            throw new YUserException("Ungültige Zahl: " + text);
         float wert = Float.parseFloat(text.replace(',', '.'));
         // Das Feld wird im Format der Sitzung gelesen
         fldWert.setText(NumberFormat.getNumberInstance(session.getLocale()).format(wert));
         kunde.requestValuesToStore();
         if (teilbereich)
            frmNavigator.setEinsteilbereich(messgroesse, wert);
         else
            frmNavigator.setEinsbedingung(messgroesse, wert);
         lblErgebnis.setText("Übernommen: " + fldWert.getText());
      } catch (YException e) {
         lblErgebnis.setText(" ");
         JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Beim Wechsel des Kunden zeigt das Feld dessen Wert (über den PanelManager);
    * die Meldung der letzten Übernahme wird gelöscht.
    */
   @Override
   protected void neuerKunde() throws YException {
      lblErgebnis.setText(" ");
   }
}
