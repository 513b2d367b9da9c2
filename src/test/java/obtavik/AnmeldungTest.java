package obtavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import obtavik.forms.DlgBenutzersuche;
import obtavik.swing.DlgPasswd;

import org.junit.Before;
import org.junit.Test;

import projektY.base.YAuthenticationException;
import projektY.database.YSQLQuery;
import projektY.swing.DlgConnect;
import projektY.utils.YConfigFile;

/**
 * Anmeldung, wie Main sie zusammensetzt: DlgConnect, YObtavikDatabase, YObtavikSession.
 * Die modalen Dialoge werden aus einem zweiten Thread bedient.
 */
public class AnmeldungTest {

  private YConfigFile config;
  private File home;

  @Before
  public void setUp() throws Exception {
    home = Files.createTempDirectory("obtavik").toFile();
    File conf = new File(home, "obtavik.conf");
    Files.writeString(conf.toPath(), "DBURL=jdbc:postgresql://localhost:" + System.getenv("PGPORT") + "/obtavik\n");
    config = new YConfigFile(conf.getPath());
  }

  /** Wartet, bis ein Fenster der Klasse sichtbar ist, und fuehrt dann die Aktion im EDT aus. */
  private static void bedienen(final Class<? extends Window> klasse, final java.util.function.Consumer<Window> aktion) {
    new Thread(() -> {
      for (int i = 0; i < 200; i++) {
        for (Window w : Window.getWindows()) {
          if (klasse.isInstance(w) && w.isShowing()) {
            EventQueue.invokeLater(() -> aktion.accept(w));
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    }).start();
  }

  /** Sucht die erste Komponente der Klasse, die den Text hat (oder, bei text == null, irgendeine). */
  private static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
    for (Component comp : c.getComponents()) {
      if (klasse.isInstance(comp) && (text == null
          || (comp instanceof AbstractButton && text.equals(((AbstractButton)comp).getText()))
          || text.equals(comp.getName()))) {
        return klasse.cast(comp);
      }
      if (comp instanceof Container) {
        T t = finde((Container)comp, klasse, text);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  /** Zeigt den Anmeldedialog wie Main und meldet mit dem Passwort an. */
  private DlgConnect anmelden(DlgConnect dlg, final String passwort) {
    bedienen(DlgConnect.class, w -> {
      finde((Container)w, JTextComponent.class, "password").setText(passwort);
      finde((Container)w, AbstractButton.class, "Anmelden").doClick();
    });
    assertTrue(dlg.execute());
    return dlg;
  }

  private YObtavikSession sitzung(DlgConnect dlg) throws Exception {
    YObtavikDatabase database = new YObtavikDatabase(dlg.getDriver(), dlg.getURL(), Locale.getDefault());
    return new YObtavikSession(config, home, database, dlg.getUser(), dlg.getPassword(), new SplashScreen());
  }

  private DlgConnect dialog(String user) {
    DlgConnect dlg = new DlgConnect(new JFrame(), "Anmeldung", config, true);
    dlg.setUser(user);
    return dlg;
  }

  @Test
  public void falschesPasswortZeigtDieAnmeldungErneut() throws Exception {
    DlgConnect dlg = anmelden(dialog(HAENDLER), "falsch");
    try {
      sitzung(dlg);
      fail("Anmeldung mit falschem Passwort");
    } catch (YAuthenticationException e) {
      // Main zeigt die Meldung und ruft execute() erneut auf
    }
    bedienen(DlgConnect.class, w -> finde((Container)w, AbstractButton.class, "Abbruch").doClick());
    assertFalse(dlg.execute());
  }

  @Test
  public void haendlerAnmeldungBautDieSitzung() throws Exception {
    YObtavikSession session = sitzung(anmelden(dialog(HAENDLER), HAENDLER_PASSWORT));
    assertEquals(2, session.getRolle());
    assertEquals(HAENDLER, session.getUser());
    assertEquals(1, session.getDbversion().getAsInt("major"));
  }

  @Test
  public void administratorWaehltDenHaendlerInDerBenutzersuche() throws Exception {
    DlgConnect dlg = anmelden(dialog(ADMIN), ADMIN_PASSWORT);
    final boolean[] gezeigt = { false };
    bedienen(DlgBenutzersuche.class, w -> {
      gezeigt[0] = true;
      finde((Container)w, AbstractButton.class, "Suchen !").doClick();
      finde((Container)w, JTable.class, null).setRowSelectionInterval(0, 0);
      finde((Container)w, AbstractButton.class, "Anmelden").doClick();
    });
    YObtavikSession session = sitzung(dlg);
    assertTrue(gezeigt[0]);
    assertEquals(2, session.getRolle());
  }

  @Test
  public void nachDemTimeoutWirdDasPasswortErneutErfragt() throws Exception {
    YObtavikSession session = sitzung(anmelden(dialog(HAENDLER), HAENDLER_PASSWORT));
    YObtavikDatabase database = (YObtavikDatabase)session.getDatabase();
    database.setPasswdRequestListener(new DlgPasswd(new JFrame()));
    database.setTimeout(1);
    Thread.sleep(2000);
    assertFalse(database.isConnected());
    database.setTimeout(0);
    bedienen(DlgPasswd.class, w -> {
      finde((Container)w, JTextComponent.class, null).setText(HAENDLER_PASSWORT);
      finde((Container)w, AbstractButton.class, "O.K.").doClick();
    });
    new YSQLQuery(database).execute("SELECT 1");
    assertTrue(database.isConnected());
  }

  @Test
  public void startbildZeigtSichSelbstUndVerschwindetMitWipeOut() throws Exception {
    SplashScreen splashScreen = new SplashScreen();
    splashScreen.showFor(5);
    for (int i = 0; i < 40 && !splashScreen.isShowing(); i++) {
      Thread.sleep(50);
    }
    assertTrue(splashScreen.isShowing());
    splashScreen.wipeOut();
    assertFalse(splashScreen.isShowing());
  }

  /** Logins der Startdaten (db/data.sql). */
  private static final String HAENDLER = "haendler";
  private static final String HAENDLER_PASSWORT = "haendler";
  private static final String ADMIN = "herausgeber";
  private static final String ADMIN_PASSWORT = "herausgeber";
}
