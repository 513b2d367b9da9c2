/*
 * Modal dialog that shows the six configuration keys of EINTRAEGE, each with a label and a text
 * field filled from the config file. EINTRAEGE drives both the layout and the saving by index, so
 * fldWerte[i] always belongs to EINTRAEGE[i]. Speichern stores only changed values, writes the
 * file and closes only if the write succeeds. Abbrechen or closing the window discards the edits.
 */
package obtavik.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import projektY.base.YException;
import projektY.swing.Utils;
import projektY.utils.YConfigFile;

/**
 * Einrichten › Bike & Fit (Händlersicht): Foto-Kommando, Fotodateien und Druck des
 * Bike & Fit-Protokolls in der Konfigurationsdatei.
 */
public class DlgBikeAndFit extends JDialog {
   // Schlüssel in obtavik.conf und ihre Beschriftung
   private static final String[][] EINTRAEGE = {
      {"FOTOCMD", "Foto-Kommando (leer: ~/.obtavik/fotocmd)"},
      {"BODYIMAGE", "Fotodatei (schreibt das Foto-Kommando)"},
      {"BFIMAGE", "Foto mit Meßpunkten (bei \"O.K.\")"},
      {"BAFLATEX", "LaTeX-Vorlage des Protokolls"},
      {"TMPLATEX", "Erzeugte LaTeX-Datei"},
      {"LATEXPRINTCMD", "Druckkommando"}
   };

   private final YConfigFile configFile;
   private final JTextField[] fldWerte;

   public DlgBikeAndFit(Frame owner, YConfigFile configFile) {
      super(owner, "Bike & Fit einrichten", true);
      this.configFile = configFile;

      JPanel panEintraege = new JPanel(new GridBagLayout());
      panEintraege.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(2, 2, 2, 6);
      gbc.anchor = GridBagConstraints.WEST;
      // Each field sits at the same index as its entry in EINTRAEGE.
      fldWerte = new JTextField[EINTRAEGE.length];
      for (int i = 0; i < EINTRAEGE.length; i++) {
         gbc.gridy = i;
         gbc.gridx = 0;
         gbc.fill = GridBagConstraints.NONE;
         gbc.weightx = 0;
         panEintraege.add(new JLabel(EINTRAEGE[i][1] + ":"), gbc);
         // The field starts with the value currently in the config file, with a preferred width of
         // 30 columns.
         fldWerte[i] = new JTextField(configFile.findValue(EINTRAEGE[i][0]), 30);
         fldWerte[i].setName(EINTRAEGE[i][0]);
         gbc.gridx = 1;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.weightx = 1;
         panEintraege.add(fldWerte[i], gbc);
      }
      // The hint goes in the row below the last entry and spans both the label and the field
      // column.
      gbc.gridy = EINTRAEGE.length;
      gbc.gridx = 0;
      gbc.gridwidth = 2;
      panEintraege.add(new JLabel("Änderungen gelten ab dem nächsten Start."), gbc);
      getContentPane().add(panEintraege, BorderLayout.CENTER);

      JButton cmdSpeichern = new JButton("Speichern");
      cmdSpeichern.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            speichern();
         }
      });
      JButton cmdAbbrechen = new JButton("Abbrechen");
      cmdAbbrechen.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            dispose();
         }
      });
      JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      panButtons.add(cmdSpeichern);
      panButtons.add(cmdAbbrechen);
      getContentPane().add(panButtons, BorderLayout.SOUTH);
      // Pressing Enter saves.
      getRootPane().setDefaultButton(cmdSpeichern);
      // Closing through the window frame discards the edits, like Abbrechen.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      pack();
      Utils.centerWindow(this);
   }

   // Geänderte Einträge setzen und die Konfigurationsdatei schreiben
   private void speichern() {
      for (int i = 0; i < EINTRAEGE.length; i++) {
         // Values are trimmed, so a field holding only spaces sets its entry to the empty string.
         String wert = fldWerte[i].getText().trim();
         // The comparison is against the untrimmed stored value, so a stored value with
         // surrounding spaces counts as changed and is rewritten trimmed.
         if (!wert.equals(configFile.findValue(EINTRAEGE[i][0])))
            configFile.setEntry(EINTRAEGE[i][0], wert);
      }
      try {
         // The file is written even when no entry changed.
         configFile.write();
         // The dialog is disposed only after a successful write. On failure it stays open with the
         // edited values, and the entries already set remain changed in configFile.
         dispose();
      } catch (YException e) {
         JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }
}
