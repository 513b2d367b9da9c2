/*
 * Tests startup as Main assembles it: the login dialog, the session and the main window, logins by
 * dealer and publisher, and the reconnect after a connection timeout. Each test starts from the
 * seed data and closes its window and session afterwards. Dialog answers are registered with
 * bediene or antworte before the step that opens the dialog.
 */
package obtavik;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import obtavik.dbobjects.YROHaendler;
import obtavik.swing.DlgPasswd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import projektY.base.YAuthenticationException;
import projektY.swing.DlgConnect;
import projektY.utils.YConfigFile;

/**
 * Der Start des Programms, wie Main ihn zusammensetzt: Anmeldedialog, Sitzung, Hauptfenster; die
 * Anmeldung des Herausgebers und die Neuanmeldung nach dem Timeout.
 */
public class AnmeldungTest {

  /** Logins der Startdaten (db/data.sql). */
  private static final String HAENDLER = "haendler";
  /**
   * This login is also used as the password.
   */
  private static final String ADMIN = "herausgeber";

  private YObtavikSession session;
  private Window fenster;

  @Before
  public void vorbereiten() throws Exception {
    startdaten();
  }

  @After
  public void schliessen() throws Exception {
    aufraeumen(fenster, session);
  }

  /**
   * Erster Start auf einem leeren Home: die Konfiguration kommt aus der Vorlage, Cache und
   * Bilderverzeichnisse werden angelegt und eingetragen, das Beispielfoto liegt unter BODYIMAGE;
   * die Anmeldung des Händlers führt ins Hauptfenster.
   */
  @Test
  public void ersterStartAufLeeremHome() throws Exception {
    // The home directory and look and feel are saved so they can be restored even if Main fails.
    String userHome = System.getProperty("user.home");
    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    // Only the temporary parent directory exists; the test expects Main to create .obtavik and
    // fill it.
    File obtavik = new File(Files.createTempDirectory("obtavik").toFile(), ".obtavik");
    // The login is prepared before Main starts, because Main opens the dialog itself.
    bediene("DlgConnect", "Anmelden", dialog -> {
      finde(dialog, JTextComponent.class, "url").setText(url());
      finde(dialog, JTextComponent.class, "user").setText(HAENDLER);
      finde(dialog, JTextComponent.class, "password").setText(HAENDLER);
    });
    antworte("Anmelden als ...", "Verkäufer");
    // Redirecting user.home makes Main start on an empty home directory.
    System.setProperty("user.home", obtavik.getParent());
    try {
      Main.main(new String[0]);
      // The test polls until a FrmNavigator is showing and keeps it so @After can close it.
      assertTrue(warte(() -> {
        for (Window w : Window.getWindows()) {
          if (w instanceof FrmNavigator && w.isShowing()) {
            fenster = w;
          }
        }
        return fenster != null;
      }));
    } finally {
      System.setProperty("user.home", userHome);
      // The look and feel is reset because starting Main may change it for the later tests.
      UIManager.setLookAndFeel(lookAndFeel);
    }
    session = feld(fenster, "session");
    assertEquals(HAENDLER, session.getUser());

    YConfigFile config = new YConfigFile(new File(obtavik, "obtavik.conf").getPath());
    assertEquals(obtavik + "/cache", config.findValue("CACHEDIR"));
    assertTrue(new File(obtavik, "cache/images/thumbs").isDirectory());
    assertEquals("file://" + obtavik + "/sitimg", config.findValue("SITIMG_URL"));
    assertTrue(new File(obtavik, "sitimg").isDirectory());
    assertEquals("file://" + obtavik + "/bodyimg", config.findValue("BODYIMG_URL"));
    assertTrue(new File(obtavik, "bodyimg").isDirectory());
    // The example photo is compared byte for byte with the file that BODYIMAGE names.
    assertArrayEquals(getClass().getResourceAsStream("/obtavik/pictures/fotobeispiel.jpeg").readAllBytes(),
        Files.readAllBytes(Path.of(config.findValue("BODYIMAGE"))));
  }

  /** Falsches oder fehlendes Passwort: Main zeigt die Meldung und den Anmeldedialog erneut. */
  @Test
  public void falschesOderLeeresPasswortZeigtDieAnmeldungErneut() throws Exception {
    session = sitzung();
    // The test builds the dialog the same way Main does, using the test session's configuration.
    DlgConnect dlg = new DlgConnect(new JFrame(), "Anmeldung", config, true);
    dlg.setUser(HAENDLER);
    for (String passwort : new String[] {"falsch", ""}) {
      bediene("Anmeldung", "Anmelden",
          dialog -> finde(dialog, JTextComponent.class, "password").setText(passwort));
      // The dialog itself does not check the password, so Anmelden returns true for both a wrong
      // and an empty password.
      assertTrue(dlg.execute());
      try {
        // Only opening the session checks the credentials; it must end with
        // YAuthenticationException.
        new YObtavikSession(config, home, new YObtavikDatabase(dlg.getDriver(), dlg.getURL(), Locale.getDefault()),
            dlg.getUser(), dlg.getPassword(), new SplashScreen());
        fail("Anmeldung mit dem Passwort \"" + passwort + "\"");
      } catch (YAuthenticationException e) {
        // Main zeigt die Meldung und ruft execute() erneut auf
      }
    }
    // After the failures, Abbruch makes execute() return false.
    antworte("Anmeldung", "Abbruch");
    assertFalse(dlg.execute());
  }

  /**
   * Der Herausgeber wählt in der Benutzersuche den Händler; nach dem Timeout meldet er sich mit
   * seinem Passwort neu an und arbeitet weiter als dieser Händler.
   */
  @Test
  public void herausgeberArbeitetAuchNachDerNeuanmeldungAlsHaendler() throws Exception {
    // The search handler is registered first because opening a session as publisher shows the user
    // search.
    Antwort suche = bediene("Benutzersuche", "Anmelden", dialog -> {
      finde(dialog, AbstractButton.class, "Suchen !").doClick();
      finde(dialog, JTable.class, null).setRowSelectionInterval(0, 0);
    });
    // The dealer session from sitzung() is disconnected before the publisher logs in.
    sitzung().getDatabase().disconnect();
    session = new YObtavikSession(config, home, new YObtavikDatabase("org.postgresql.Driver", url(), Locale.getDefault()),
        ADMIN, ADMIN, new SplashScreen());
    suche.text();
    assertEquals(2, session.getRolle());

    YObtavikDatabase database = (YObtavikDatabase)session.getDatabase();
    database.setPasswdRequestListener(new DlgPasswd(new JFrame()));
    // A timeout of 1 lets the connection drop, which the wait below observes; the timeout is set
    // back to 0 before logging in again.
    database.setTimeout(1);
    assertTrue(warte(() -> !database.isConnected()));
    database.setTimeout(0);
    // The password dialog is prepared before fetch(), because the first access after the drop asks
    // for the password through DlgPasswd.
    bediene("Neuanmeldung", "O.K.", dialog -> finde(dialog, JTextComponent.class, null).setText(ADMIN));
    YROHaendler haendler = new YROHaendler(session);
    haendler.fetch();
    assertTrue(database.isConnected());
    // The dealer's region is changed and saved to show the publisher still acts as dealer 10001;
    // finally restores Nord for later tests.
    haendler.setAsString("region", "Süd");
    try {
      haendler.post();
      assertEquals("Süd", sql("SELECT region FROM haendler WHERE kundennr = '10001'"));
    } finally {
      sql("UPDATE haendler SET region = 'Nord' WHERE kundennr = '10001'");
    }
  }
}
