package obtavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import obtavik.panels.PanKundendaten;

import projektY.utils.YConfigFile;

/**
 * Baut Sitzung und Hauptfenster wie Main 002 (Anmeldung mit dem Händler-und-Verkäufer-Login der
 * Startdaten) und bedient modale Dialoge aus einem zweiten Thread. Jeder Test beantwortet seine
 * Dialoge selbst; ein Dialog, den kein Test erwartet, läßt ihn scheitern.
 */
public class NavigatorHilfe {

  public static final String LOGIN = "haendler";
  public static final String PASSWORT = "haendler";
  /** Aufschriften der JOptionPane-Knöpfe in der Sprache der Test-JVM. */
  public static final String JA = UIManager.getString("OptionPane.yesButtonText", Locale.getDefault());
  public static final String NEIN = UIManager.getString("OptionPane.noButtonText", Locale.getDefault());
  public static final String OK = UIManager.getString("OptionPane.okButtonText", Locale.getDefault());
  /** Titel von showMessageDialog und showInputDialog ohne eigenen Titel. */
  public static final String MELDUNG = UIManager.getString("OptionPane.messageDialogTitle", Locale.getDefault());
  public static final String EINGABE = UIManager.getString("OptionPane.inputDialogTitle", Locale.getDefault());
  /** So lange (Sekunden) wartet ein Test auf eine Aktion oder einen Dialog. */
  private static final int ZEIT = 30;

  public static YConfigFile config;
  public static File home;

  public static String url() {
    return "jdbc:postgresql://localhost:" + System.getenv("PGPORT") + "/obtavik";
  }

  /** Setzt die Datenbank auf die Startdaten zurück: keine Kunden, Anfragen, Bestellungen, Sitzungen. */
  public static void startdaten() throws Exception {
    sql("DELETE FROM postausgang; DELETE FROM anfragen; DELETE FROM bestellungen; DELETE FROM kunden; "
        + "DELETE FROM sitzungen");
  }

  /** Sitzung wie Main: Konfiguration in einem frischen Home, YObtavikDatabase, YObtavikSession. */
  public static YObtavikSession sitzung() throws Exception {
    home = Files.createTempDirectory("obtavik").toFile();
    new File(home, "cache/images/thumbs").mkdirs();
    File bodyImage = new File(home, "bodyimage.jpeg");
    Files.copy(NavigatorHilfe.class.getResourceAsStream("/obtavik/pictures/fotobeispiel.jpeg"),
        bodyImage.toPath(), StandardCopyOption.REPLACE_EXISTING);
    File conf = new File(home, "obtavik.conf");
    Files.writeString(conf.toPath(), "DBURL=" + url() + "\nTIMEOUT=20\nCACHEDIR=" + home + "/cache\n"
        + "BODYIMAGE=" + bodyImage + "\nBFIMAGE=" + home + "/bfimage.jpeg\nMAXIMIZED=false\n");
    config = new YConfigFile(conf.getPath());
    YObtavikDatabase database = new YObtavikDatabase("org.postgresql.Driver", url(), Locale.getDefault());
    return new YObtavikSession(config, home, database, LOGIN, PASSWORT, new SplashScreen());
  }

  /** Hauptfenster wie Main; die Frage "Anmelden als ..." wird mit rolle beantwortet. */
  public static FrmNavigator navigator(YObtavikSession session, String rolle) throws Exception {
    antworte("Anmelden als ...", rolle);
    return imEdt(() -> {
      FrmNavigator frm = new FrmNavigator(session, config, new SplashScreen());
      frm.setSize(1440, 900);
      frm.setVisible(true);
      return frm;
    });
  }

  /**
   * Nach jedem Test: beendet die Antworten, die auf keinen Dialog mehr warten, schließt die Fenster
   * und die Sitzung; ein noch offener Dialog läßt den Test scheitern.
   */
  public static void aufraeumen(Window fenster, YObtavikSession session) throws Exception {
    for (Antwort antwort : antworten) {
      antwort.interrupt();
    }
    antworten.clear();
    String offen = dialogeSchliessen();
    if (fenster != null) {
      imEdt(() -> {
        fenster.dispose();
        return null;
      });
    }
    if (session != null) {
      session.getDatabase().disconnect();
    }
    assertEquals("", offen);
  }

  /** Schließt alle sichtbaren Dialoge und liefert ihre Titel und Texte. */
  private static String dialogeSchliessen() throws Exception {
    StringBuilder offen = new StringBuilder();
    CountDownLatch fertig = new CountDownLatch(1);
    EventQueue.invokeLater(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          offen.append(((JDialog)w).getTitle()).append(": ").append(texte((Container)w)).append('\n');
          w.dispose();
        }
      }
      fertig.countDown();
    });
    fertig.await(ZEIT, TimeUnit.SECONDS);
    return offen.toString();
  }

  /**
   * Führt die Aktion im EDT aus und liefert ihr Ergebnis. Endet sie nicht, weil ein Dialog offen
   * ist, den kein Test beantwortet, scheitert der Test mit dessen Text.
   */
  public static <T> T imEdt(Callable<T> aktion) throws Exception {
    Object[] ergebnis = new Object[2];
    CountDownLatch fertig = new CountDownLatch(1);
    EventQueue.invokeLater(() -> {
      try {
        ergebnis[0] = aktion.call();
      } catch (Throwable e) {
        ergebnis[1] = e;
      } finally {
        fertig.countDown();
      }
    });
    if (!fertig.await(ZEIT, TimeUnit.SECONDS)) {
      fail("Unbeantworteter Dialog: " + dialogeSchliessen());
    }
    if (ergebnis[1] instanceof Exception) {
      throw (Exception)ergebnis[1];
    } else if (ergebnis[1] != null) {
      throw (Error)ergebnis[1];
    }
    @SuppressWarnings("unchecked")
    T t = (T)ergebnis[0];
    return t;
  }

  /** Löst die Tastenbindung (WHEN_IN_FOCUSED_WINDOW) der Komponente im EDT aus. */
  public static void taste(JComponent komponente, KeyStroke taste) throws Exception {
    imEdt(() -> {
      Object name = komponente.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(taste);
      komponente.getActionMap().get(name).actionPerformed(
          new ActionEvent(komponente, ActionEvent.ACTION_PERFORMED, null));
      return null;
    });
  }

  /** Klickt im EDT auf den Knopf (und wartet, bis dessen Dialoge beantwortet sind). */
  public static void klicke(AbstractButton knopf) throws Exception {
    imEdt(() -> {
      knopf.doClick();
      return null;
    });
  }

  /** Kundensuche im Reiter Kundendaten nach dem Namen und Auswahl der ersten Zeile mit der Maus. */
  public static void kundeLaden(FrmNavigator frm, String name) throws Exception {
    PanKundendaten panKundendaten = feld(frm, "panKundendaten");
    ((JTextField)feld(panKundendaten, "fldSucheName")).setText(name);
    klicke(feld(panKundendaten, "cmdSuchen"));
    JTable tabelle = feld(panKundendaten, "tblKundenliste");
    imEdt(() -> {
      ListSelectionModel auswahl = tabelle.getSelectionModel();
      auswahl.setValueIsAdjusting(true);
      auswahl.setSelectionInterval(0, 0);
      auswahl.setValueIsAdjusting(false);
      return null;
    });
  }

  /** Taste im Reiter "Fahrstil", wie der Anwender sie dort drückt. */
  public static void fahrstilTaste(FrmNavigator frm, int keyCode) throws Exception {
    JTabbedPane panProfiler = feld(frm, "panProfiler");
    imEdt(() -> {
      KeyEvent e = new KeyEvent(panProfiler, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
          KeyEvent.CHAR_UNDEFINED);
      for (KeyListener l : panProfiler.getKeyListeners()) {
        l.keyPressed(e);
      }
      return null;
    });
  }

  /** Antworten, die aufraeumen() beendet. */
  private static final List<Antwort> antworten = new Vector<Antwort>();
  /** Dialoge, die eine Antwort gerade bedient; keine zweite Antwort nimmt sie. */
  private static final Set<Window> inArbeit = Collections.synchronizedSet(new HashSet<Window>());

  /**
   * Wartet in einem zweiten Thread auf den sichtbaren Dialog mit dem Titel (oder der Klasse) und dem Knopf, merkt
   * sich dessen Texte, trägt ggf. eingabe ins erste Textfeld ein und klickt auf den Knopf.
   */
  public static Antwort antworte(String titel, String knopf, String... eingabe) {
    return bediene(titel, knopf, dialog -> {
      if (eingabe.length > 0) {
        finde(dialog, JTextComponent.class, null).setText(eingabe[0]);
      }
    });
  }

  /** Wie antworte, aber vor dem Klick füllt vorher den Dialog aus. */
  public static Antwort bediene(String titel, String knopf, Consumer<Container> vorher) {
    Antwort antwort = new Antwort(titel, knopf, vorher);
    antworten.add(antwort);
    antwort.start();
    return antwort;
  }

  /** Beantwortet einen erwarteten Dialog; text() wartet darauf. */
  public static class Antwort extends Thread {
    private final String titel;
    private final String knopf;
    private final Consumer<Container> vorher;
    private volatile String text;

    private Antwort(String titel, String knopf, Consumer<Container> vorher) {
      this.titel = titel;
      this.knopf = knopf;
      this.vorher = vorher;
      setDaemon(true);
    }

    @Override
    public void run() {
      try {
        while (text == null) {
          for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()
                && (titel.equals(((JDialog)w).getTitle()) || titel.equals(w.getClass().getSimpleName()))
                && finde((Container)w, AbstractButton.class, knopf) != null && inArbeit.add(w)) {
              EventQueue.invokeLater(() -> {
                try {
                  if (w.isShowing()) {
                    text = texte((Container)w);
                    vorher.accept((Container)w);
                    finde((Container)w, AbstractButton.class, knopf).doClick();
                  }
                } finally {
                  inArbeit.remove(w);
                }
              });
              while (text == null && inArbeit.contains(w)) {
                Thread.sleep(20);
              }
              break;
            }
          }
          Thread.sleep(50);
        }
      } catch (InterruptedException e) {
        return;
      }
    }

    /** Wartet, bis der Dialog beantwortet ist, und liefert seine Texte. */
    public String text() throws InterruptedException {
      for (int i = 0; i < ZEIT * 20 && text == null; i++) {
        Thread.sleep(50);
      }
      assertNotNull("Kein Dialog \"" + titel + "\" mit \"" + knopf + "\"", text);
      return text;
    }
  }

  private static String texte(Container c) {
    StringBuilder s = new StringBuilder();
    for (Component comp : c.getComponents()) {
      if (comp instanceof JLabel) {
        s.append(((JLabel)comp).getText()).append(' ');
      } else if (comp instanceof JOptionPane) {
        s.append(((JOptionPane)comp).getMessage()).append(' ');
      }
      if (comp instanceof Container) {
        s.append(texte((Container)comp));
      }
    }
    return s.toString();
  }

  /** Sucht die erste Komponente der Klasse mit dem Text, Tooltip bzw. Namen (text == null: irgendeine). */
  public static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
    for (Component comp : c.getComponents()) {
      if (klasse.isInstance(comp) && (text == null
          || (comp instanceof AbstractButton && (text.equals(((AbstractButton)comp).getText())
              || text.equals(((AbstractButton)comp).getToolTipText())))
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

  /** Alle Komponenten der Klasse, in der Reihenfolge des Aufbaus. */
  public static <T extends Component> List<T> alle(Container c, Class<T> klasse, List<T> liste) {
    for (Component comp : c.getComponents()) {
      if (klasse.isInstance(comp)) {
        liste.add(klasse.cast(comp));
      }
      if (comp instanceof Container) {
        alle((Container)comp, klasse, liste);
      }
    }
    return liste;
  }

  /** Liest ein privates Feld (Komponenten und Daten der Fenster). */
  @SuppressWarnings("unchecked")
  public static <T> T feld(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T)f.get(o);
  }

  /** Wartet bis zu ZEIT Sekunden auf die Bedingung. */
  public static boolean warte(Callable<Boolean> bedingung) throws Exception {
    for (int i = 0; i < ZEIT * 20 && !bedingung.call(); i++) {
      Thread.sleep(50);
    }
    return bedingung.call();
  }

  /** Führt SQL als Superuser (PGUSER/PGPASSWORD) in obtavik aus; liefert die erste Spalte der ersten Zeile. */
  public static String sql(String sql) throws Exception {
    try (Connection con = DriverManager.getConnection(url(), System.getenv("PGUSER"), System.getenv("PGPASSWORD"));
        Statement st = con.createStatement()) {
      if (!st.execute(sql)) {
        return null;
      }
      ResultSet rs = st.getResultSet();
      return rs.next() ? rs.getString(1) : null;
    }
  }
}
