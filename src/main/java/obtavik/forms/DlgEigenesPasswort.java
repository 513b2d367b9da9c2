package obtavik.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.swing.Utils;

/**
 * Dialog zum Ändern des eigenen Passworts.
 */
public class DlgEigenesPasswort extends JDialog {

  private YObtavikSession session;
  private JPasswordField fldAlt;
  private JPasswordField fldNeu;
  private JPasswordField fldWiederholung;

  public DlgEigenesPasswort(java.awt.Frame parent, YObtavikSession session) {
    super(parent, "Passwort ändern", true);
    this.session = session;
    fldAlt = new JPasswordField(20);
    fldNeu = new JPasswordField(20);
    fldWiederholung = new JPasswordField(20);

    JPanel panFelder = new JPanel(new GridBagLayout());
    panFelder.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(3, 4, 3, 4);
    gbc.anchor = GridBagConstraints.WEST;
    String[] labels = { "Altes Passwort:", "Neues Passwort:", "Wiederholung:" };
    JPasswordField[] fields = { fldAlt, fldNeu, fldWiederholung };
    for (int i = 0; i < fields.length; i++) {
      gbc.gridy = i;
      gbc.gridx = 0;
      panFelder.add(new JLabel(labels[i]), gbc);
      gbc.gridx = 1;
      panFelder.add(fields[i], gbc);
    }
    getContentPane().add(panFelder, BorderLayout.CENTER);

    JButton cmdOK = new JButton("O.K.");
    cmdOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdOKActionPerformed();
      }
    });
    JButton cmdCancel = new JButton("Abbruch");
    cmdCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
      }
    });
    JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panButtons.add(cmdOK);
    panButtons.add(cmdCancel);
    getContentPane().add(panButtons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(cmdOK);
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    pack();
    Utils.centerWindow(this);
  }

  private void cmdOKActionPerformed() {
    char[] alt = fldAlt.getPassword();
    char[] neu = fldNeu.getPassword();
    char[] wiederholung = fldWiederholung.getPassword();
    try {
      if (neu.length == 0) {
        JOptionPane.showMessageDialog(this, "Das neue Passwort darf nicht leer sein.",
            "Hinweis", JOptionPane.WARNING_MESSAGE);
        return;
      }
      if (!Arrays.equals(neu, wiederholung)) {
        JOptionPane.showMessageDialog(this, "Die Wiederholung stimmt nicht mit dem neuen Passwort überein.",
            "Hinweis", JOptionPane.WARNING_MESSAGE);
        return;
      }
      session.alterPassword(alt, neu);
      JOptionPane.showMessageDialog(this, "Das Passwort wurde geändert.", "Passwort ändern",
          JOptionPane.INFORMATION_MESSAGE);
      dispose();
    } catch (YException e) {
      JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
    } finally {
      Arrays.fill(alt, '\u0000');
      Arrays.fill(neu, '\u0000');
      Arrays.fill(wiederholung, '\u0000');
    }
  }
}
