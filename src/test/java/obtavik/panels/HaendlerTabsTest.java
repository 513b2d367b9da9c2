package obtavik.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import obtavik.SplashScreen;
import obtavik.YObtavikDatabase;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROHaendler;
import obtavik.dbobjects.YROKunde;
import obtavik.forms.DlgExport;

import org.junit.BeforeClass;
import org.junit.Test;

import projektY.utils.YConfigFile;

/**
 * Reiter des Händlers, wie FrmNavigator sie anlegt: Stammdaten, Kunden und der
 * Export der Auswertungen; angemeldet als Händler der Startdaten.
 */
public class HaendlerTabsTest {

    private static YObtavikSession session;
    private static JFrame frame;

    @BeforeClass
    public static void anmelden() throws Exception {
        File home = Files.createTempDirectory("obtavik").toFile();
        File conf = new File(home, "obtavik.conf");
        Files.writeString(conf.toPath(), "");
        YObtavikDatabase database = new YObtavikDatabase("org.postgresql.Driver",
                "jdbc:postgresql://localhost:" + System.getenv("PGPORT") + "/obtavik", Locale.getDefault());
        session = new YObtavikSession(new YConfigFile(conf.getPath()), home, database,
                "haendler", "haendler", new SplashScreen());
        frame = new JFrame();
    }

    /** Führt die Aktion im EDT aus; ein blockierender Meldungsdialog lässt den Test scheitern. */
    private static void imEdt(final Aktion aktion) throws Exception {
        final Exception[] fehler = new Exception[1];
        final CountDownLatch fertig = new CountDownLatch(1);
        EventQueue.invokeLater(() -> {
            try {
                aktion.run();
            } catch (Exception e) {
                fehler[0] = e;
            } finally {
                fertig.countDown();
            }
        });
        assertTrue("EDT blockiert (Meldungsdialog?)", fertig.await(20, TimeUnit.SECONDS));
        if (fehler[0] != null) {
            throw fehler[0];
        }
    }

    private interface Aktion {
        void run() throws Exception;
    }

    /** Erste Komponente der Klasse mit dem Namen, Knopftext oder Tooltip. */
    private static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
        for (Component comp : c.getComponents()) {
            if (klasse.isInstance(comp) && (text.equals(comp.getName())
                    || (comp instanceof AbstractButton && (text.equals(((AbstractButton) comp).getText())
                            || text.equals(((AbstractButton) comp).getToolTipText()))))) {
                return klasse.cast(comp);
            }
            if (comp instanceof Container) {
                T t = finde((Container) comp, klasse, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void stammdatenAendernUndSpeichern() throws Exception {
        final YROHaendler haendler = new YROHaendler(session);
        haendler.fetch();
        final PanStammdaten[] pan = new PanStammdaten[1];
        imEdt(() -> pan[0] = new PanStammdaten(frame, haendler));
        assertEquals("Radhaus Muster", finde(pan[0], JTextComponent.class, "firma").getText());
        assertFalse(pan[0].hasChanged());

        imEdt(() -> finde(pan[0], JTextComponent.class, "ort").setText("Anderswo"));
        assertTrue(pan[0].hasChanged());
        imEdt(() -> finde(pan[0], AbstractButton.class, "\u00C4nderungen verwerfen").doClick());
        assertEquals("Musterstadt", finde(pan[0], JTextComponent.class, "ort").getText());
        assertFalse(pan[0].hasChanged());

        final String fax = "0123 " + System.currentTimeMillis() % 100000;
        imEdt(() -> finde(pan[0], JTextComponent.class, "fax").setText(fax));
        assertTrue(pan[0].hasChanged());
        imEdt(() -> finde(pan[0], AbstractButton.class, "Stammdaten speichern").doClick());
        assertFalse(pan[0].hasChanged());

        YROHaendler gelesen = new YROHaendler(session);
        gelesen.fetch();
        assertEquals(fax, gelesen.getAsString("fax"));
    }

    @Test
    public void kundenSuchenAendernUndSpeichern() throws Exception {
        final String name = "Kundentest" + System.currentTimeMillis();
        YROKunde neu = new YROKunde(session);
        neu.setAsString("name", name);
        neu.setAsString("vorname", "Tina");
        neu.post();
        final int kundeId = neu.getPkFieldValueAsInt();

        final PanKunden[] pan = new PanKunden[1];
        imEdt(() -> {
            pan[0] = new PanKunden(frame, session);
            finde(pan[0], JTextComponent.class, "Nachname").setText(name);
            finde(pan[0], AbstractButton.class, "Suchen").doClick();
        });
        final JTable tabelle = finde(pan[0], JTable.class, "kundenliste");
        assertEquals(1, tabelle.getRowCount());
        imEdt(() -> tabelle.setRowSelectionInterval(0, 0));
        assertEquals("Tina", finde(pan[0], JTextComponent.class, "vorname").getText());

        imEdt(() -> finde(pan[0], JTextComponent.class, "telefon").setText("0555 123"));
        assertTrue(pan[0].hasChanged());
        imEdt(() -> finde(pan[0], AbstractButton.class, "Speichern").doClick());
        assertFalse(pan[0].hasChanged());

        YROKunde gelesen = new YROKunde(session);
        gelesen.fetch(kundeId);
        assertEquals("0555 123", gelesen.getAsString("telefon"));
    }

    @Test
    public void auswertungenExportieren() throws Exception {
        final File datei = File.createTempFile("auswertungen", ".csv");
        final PanAuswertungen[] pan = new PanAuswertungen[1];
        imEdt(() -> pan[0] = new PanAuswertungen(frame, session));
        // "Export ..." öffnet den modalen Dialog; er wird aus diesem Thread bedient.
        EventQueue.invokeLater(() -> finde(pan[0], AbstractButton.class, "Export ...").doClick());
        DlgExport dlg = null;
        for (int i = 0; i < 200 && dlg == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgExport && w.isShowing()) {
                    dlg = (DlgExport) w;
                }
            }
        }
        final DlgExport dialog = dlg;
        imEdt(() -> {
            finde(dialog, JTextComponent.class, "datei").setText(datei.getPath());
            finde(dialog, AbstractButton.class, "Top-Produkte").setSelected(false);
            finde(dialog, AbstractButton.class, "exportieren").doClick();
        });
        // Der Export läuft im EDT nach dem Schließen des Dialogs.
        imEdt(() -> { });
        String inhalt = new String(Files.readAllBytes(datei.toPath()), StandardCharsets.UTF_8);
        assertTrue(inhalt, inhalt.startsWith("\"Anfragen\"\r\n\"Datum\";\"Produkt\";\"Kundennr.\";"));
        assertTrue(inhalt, inhalt.contains("\"Top-Verkäufer\"\r\n\"Anzahl Anfragen\";\"Vorname\";\"Name\"\r\n"));
        assertFalse(inhalt, inhalt.contains("Top-Produkte"));
    }
}
