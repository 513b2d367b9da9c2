/*
 * Asks for user, password and database URL and reports whether the user chose to log in. The
 * constructor builds the form and prefills the URL from the DBURL entry. execute() clears the
 * password, shows the dialog and, only after Anmelden, copies a changed URL into the configuration
 * in memory. The getters are read after execute() returns, and the same dialog can be shown again
 * after a failed login.
 */
package projektY.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import projektY.utils.YConfigFile;

/**
 * Anmeldedialog: Benutzer, Passwort und die Datenbank-URL (Schluessel DBURL der
 * Konfigurationsdatei). Eine geaenderte URL wird in die Konfiguration uebernommen (nur im
 * Speicher). {@link #execute()} kann nach einem Fehlversuch erneut aufgerufen werden.
 */
public class DlgConnect extends JDialog {

  /** JDBC-Treiber der Datenbank. */
  private static final String DRIVER = "org.postgresql.Driver";

  /**
   * Supplies the initial URL and receives a changed one through setEntry in execute(); nothing
   * here writes it to disk.
   */
  private YConfigFile config;
  /**
   * Only the Anmelden button sets this to true, and each execute() resets it, so Abbruch or the
   * window button yields false.
   */
  private boolean ok;

  private JTextField fldUser;
  private JPasswordField fldPassword;
  private JTextField fldURL;

  /**
   * @param owner Fenster, dessen Symbol der Dialog traegt
   * @param title Titel
   * @param config Konfigurationsdatei mit DBURL
   * @param modal modal?
   */
  public DlgConnect(JFrame owner, String title, YConfigFile config, boolean modal) {
    super(owner, title, modal);
    this.config = config;
    initComponents();
    fldURL.setText(config.findValue("DBURL"));
    // pack() must run before centering because centerWindow uses the current size; for example, a
    // 400x150 dialog on a 1920x1080 screen is placed at (760, 465).
    pack();
    Utils.centerWindow(this);
  }

  private void initComponents() {
    // Hiding instead of disposing keeps the dialog reusable for the next execute(), and closing it
    // leaves ok false.
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(4, 6, 4, 6);
    gbc.anchor = GridBagConstraints.WEST;

    fldUser = new JTextField(20);
    // The component names are how other code finds the fields; the tests fill "user", "password"
    // and "url" by these names.
    fldUser.setName("user");
    fldPassword = new JPasswordField(20);
    fldPassword.setName("password");
    fldURL = new JTextField(30);
    fldURL.setName("url");
    String[] labels = { "Benutzer:", "Passwort:", "Datenbank:" };
    // A JPasswordField is a JTextField, so all three fields fit in one array and share the layout
    // loop.
    JTextField[] fields = { fldUser, fldPassword, fldURL };
    for (int i = 0; i < fields.length; i++) {
      gbc.gridy = i;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      panel.add(new JLabel(labels[i]), gbc);
      gbc.gridx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      panel.add(fields[i], gbc);
    }

    JButton cmdOK = new JButton("Anmelden");
    cmdOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The flag is set before hiding because hiding a modal dialog is what lets execute()
        // continue and read it.
        ok = true;
        setVisible(false);
      }
    });
    JButton cmdCancel = new JButton("Abbruch");
    cmdCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(cmdOK);
    buttons.add(cmdCancel);
    // The button row goes below the last field row, spans both columns and is aligned right.
    gbc.gridy = fields.length;
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    panel.add(buttons, gbc);

    getContentPane().add(panel);
    getRootPane().setDefaultButton(cmdOK);
  }

  /**
   * Vorbelegung des Benutzers.
   */
  public void setUser(String user) {
    fldUser.setText(user);
  }

  /**
   * Zeigt den Dialog mit leerem Passwort.
   *
   * @return true: Anmelden, false: Abbruch oder Fenster geschlossen
   */
  public boolean execute() {
    ok = false;
    fldPassword.setText("");
    // For a modal dialog this call blocks until a button or the window button hides it.
    setVisible(true);
    // findValue yields "" for a missing key, so an empty field with no DBURL entry changes
    // nothing.
    if (ok && !fldURL.getText().equals(config.findValue("DBURL"))) {
      config.setEntry("DBURL", fldURL.getText());
    }
    return ok;
  }

  public String getDriver() {
    return DRIVER;
  }

  public String getURL() {
    return fldURL.getText();
  }

  public String getUser() {
    return fldUser.getText();
  }

  public String getPassword() {
    return new String(fldPassword.getPassword());
  }
}
