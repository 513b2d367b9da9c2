package obtavik;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import projektY.utils.YConfigFile;

/**
 * Baut Sitzung und Hauptfenster wie Main 002 (Anmeldung mit dem Händler-und-Verkäufer-Login der
 * Startdaten) und bedient modale Dialoge aus einem zweiten Thread.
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

  public static YConfigFile config;
  public static File home;

  public static String url() {
    return "jdbc:postgresql://localhost:" + System.getenv("PGPORT") + "/obtavik";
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
    fehlerWaechter();
    antworte("Anmelden als ...", rolle);
    return imEdt(() -> {
      FrmNavigator frm = new FrmNavigator(session, config, new SplashScreen());
      frm.setSize(1440, 900);
      frm.setVisible(true);
      return frm;
    });
  }

  /** Führt die Aktion im EDT aus und liefert ihr Ergebnis. */
  public static <T> T imEdt(Callable<T> aktion) throws Exception {
    Object[] ergebnis = new Object[2];
    EventQueue.invokeAndWait(() -> {
      try {
        ergebnis[0] = aktion.call();
      } catch (Exception e) {
        ergebnis[1] = e;
      }
    });
    if (ergebnis[1] != null) {
      throw (Exception)ergebnis[1];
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

  /**
   * Wartet in einem zweiten Thread auf den sichtbaren Dialog mit dem Titel und dem Knopf, merkt
   * sich dessen Texte, trägt ggf. eingabe ins erste Textfeld ein und klickt auf den Knopf.
   */
  public static Thread antworte(String titel, String knopf, String... eingabe) {
    return bediene(titel, knopf, dialog -> {
      if (eingabe.length > 0) {
        finde(dialog, JTextComponent.class, null).setText(eingabe[0]);
      }
    });
  }

  /** Wie antworte, aber vor dem Klick füllt vorher den Dialog aus. */
  public static Thread bediene(String titel, String knopf, Consumer<Container> vorher) {
    Thread t = new Thread(() -> {
      for (int i = 0; i < 200; i++) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && titel.equals(((JDialog)w).getTitle())
              && finde((Container)w, AbstractButton.class, knopf) != null) {
            EventQueue.invokeLater(() -> {
              meldungen.append(texte((Container)w)).append('\n');
              vorher.accept((Container)w);
              finde((Container)w, AbstractButton.class, knopf).doClick();
            });
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    t.start();
    return t;
  }

  /** Texte der Fehlerdialoge, die der Fehlerwächter weggeklickt hat. */
  public static StringBuffer fehler = new StringBuffer();

  private static Thread waechter;

  /** Ein unerwarteter Fehlerdialog soll den Test nicht blockieren: wegklicken und in fehler merken. */
  private static synchronized void fehlerWaechter() {
    if (waechter != null) {
      return;
    }
    waechter = new Thread(() -> {
      while (true) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && "Fehler".equals(((JDialog)w).getTitle())
              && finde((Container)w, AbstractButton.class, OK) != null) {
            EventQueue.invokeLater(() -> {
              if (w.isShowing()) {
                fehler.append(texte((Container)w)).append('\n');
                finde((Container)w, AbstractButton.class, OK).doClick();
              }
            });
          }
        }
        try {
          Thread.sleep(200);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    waechter.setDaemon(true);
    waechter.start();
  }

  /** Texte der beantworteten Dialoge. */
  public static StringBuffer meldungen = new StringBuffer();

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

  /** Sucht die erste Komponente der Klasse mit dem Text bzw. Namen (text == null: irgendeine). */
  public static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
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

  /** Wartet bis zu 10 s auf die Bedingung. */
  public static boolean warte(Callable<Boolean> bedingung) throws Exception {
    for (int i = 0; i < 200 && !bedingung.call(); i++) {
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
