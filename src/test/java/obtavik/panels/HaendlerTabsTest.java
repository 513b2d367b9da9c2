/*
 * Drives the dealer's tabs for master data, customers and evaluation export through their Swing
 * components, found by name or label, and checks the results against the database through freshly
 * fetched dbobjects or SQL. Each test gets reset start data and a new session in @Before, and
 * @After hands the shared frame and the session to aufraeumen. Changes are made by setting field
 * text and clicking buttons. The panel's hasChanged flag is checked before and after each discard
 * or save.
 */
package obtavik.panels;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YROHaendler;
import obtavik.dbobjects.YROKunde;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reiter des Händlers, wie FrmNavigator sie anlegt: Stammdaten, Kunden und der
 * Export der Auswertungen; angemeldet als Händler der Startdaten.
 */
public class HaendlerTabsTest {

    private YObtavikSession session;
    /**
     * One frame per test instance owns every panel built here and is passed to aufraeumen
     * afterwards.
     */
    private final JFrame frame = new JFrame();

    @Before
    public void anmelden() throws Exception {
        startdaten();
        session = sitzung();
    }

    @After
    public void schliessen() throws Exception {
        aufraeumen(frame, session);
    }

    @Test
    public void stammdatenAendernUndSpeichern() throws Exception {
        final YROHaendler haendler = new YROHaendler(session);
        // fetch without an id loads the dealer of the logged-in session, whose firm name the panel
        // must then show.
        haendler.fetch();
        final PanStammdaten pan = imEdt(() -> new PanStammdaten(frame, haendler));
        assertEquals("Radhaus Muster", finde(pan, JTextComponent.class, "firma").getText());
        assertFalse(pan.hasChanged());

        finde(pan, JTextComponent.class, "ort").setText("Anderswo");
        assertTrue(pan.hasChanged());
        // Discarding must restore the fetched town and clear hasChanged; the same panel instance
        // is reused for the save below.
        klicke(finde(pan, AbstractButton.class, "\u00C4nderungen verwerfen"));
        assertEquals("Musterstadt", finde(pan, JTextComponent.class, "ort").getText());
        assertFalse(pan.hasChanged());

        // The fax number changes with the clock, so the read-back below can only match if this
        // save reached the database; for example, millis ending in 54321 give "0123 54321".
        final String fax = "0123 " + System.currentTimeMillis() % 100000;
        finde(pan, JTextComponent.class, "fax").setText(fax);
        finde(pan, JTextComponent.class, "ustid").setText("DE123456789");
        assertTrue(pan.hasChanged());
        klicke(finde(pan, AbstractButton.class, "Stammdaten speichern"));
        assertFalse(pan.hasChanged());

        // A separate object fetched after the save shows what the database holds, not what the
        // panel has buffered.
        YROHaendler gelesen = new YROHaendler(session);
        gelesen.fetch();
        assertEquals(fax, gelesen.getAsString("fax"));
        assertEquals("DE123456789", gelesen.getAsString("ustid"));
    }

    /** Kunden suchen und ändern; seine Anfragen erscheinen je mit ihren ersten drei Produkten. */
    @Test
    public void kundenSuchenAendernUndSpeichern() throws Exception {
        YROKunde neu = new YROKunde(session);
        neu.setAsString("name", "Kundentest");
        neu.setAsString("vorname", "Tina");
        neu.post();
        final int kundeId = neu.getPkFieldValueAsInt();
        // Adds one inquiry for the new customer with four products, "Produkt 1" to "Produkt 4", in
        // a single CTE statement; the panel must show only the first three.
        sql("WITH a AS (INSERT INTO anfragen (haendler_id, pers_id, kunde_id) VALUES (1, 2, " + kundeId
            + ") RETURNING anfrage_id) INSERT INTO anfrageprodukte (anfrage_id, bezeichnung) "
            + "SELECT anfrage_id, 'Produkt ' || n FROM a, generate_series(1, 4) AS n");

        final PanKunden pan = imEdt(() -> new PanKunden(frame, session));
        finde(pan, JTextComponent.class, "Nachname").setText("Kundentest");
        klicke(finde(pan, AbstractButton.class, "Suchen"));
        final JTable tabelle = finde(pan, JTable.class, "kundenliste");
        // The surname search must find exactly the customer created above, so row 0 is that
        // customer.
        assertEquals(1, tabelle.getRowCount());
        imEdt(() -> {
            tabelle.setRowSelectionInterval(0, 0);
            return null;
        });
        assertEquals("Tina", finde(pan, JTextComponent.class, "vorname").getText());
        JTable anfragen = finde(pan, JTable.class, "vh_anfrageprodukte");
        // Column 3 holds the product name; if the row count is not three, the row count is
        // returned instead, so a failure shows how many rows appeared.
        assertEquals("Produkt 1 Produkt 2 Produkt 3", imEdt(() -> anfragen.getRowCount() == 3 ? anfragen.getValueAt(0, 3)
            + " " + anfragen.getValueAt(1, 3) + " " + anfragen.getValueAt(2, 3) : anfragen.getRowCount() + " Zeilen"));

        finde(pan, JTextComponent.class, "telefon").setText("0555 123");
        assertTrue(pan.hasChanged());
        klicke(finde(pan, AbstractButton.class, "Speichern"));
        assertFalse(pan.hasChanged());

        YROKunde gelesen = new YROKunde(session);
        gelesen.fetch(kundeId);
        assertEquals("0555 123", gelesen.getAsString("telefon"));
    }

    @Test
    public void auswertungenExportieren() throws Exception {
        // The temporary file receives the CSV export; its path is typed into the dialog.
        final File datei = File.createTempFile("auswertungen", ".csv");
        final PanAuswertungen pan = imEdt(() -> new PanAuswertungen(frame, session));
        // "Export ..." öffnet den modalen Dialog; der Export läuft nach dem Schließen.
        bediene("Export der Auswertungen", "exportieren", dialog -> {
            // The dialog callback is registered before the click below: it fills in the file path
            // and unticks the Top-Produkte section.
            finde(dialog, JTextComponent.class, "datei").setText(datei.getPath());
            finde(dialog, AbstractButton.class, "Top-Produkte").setSelected(false);
        });
        // The click opens the modal dialog handled by the callback above, so the file is read only
        // after the click returns.
        klicke(finde(pan, AbstractButton.class, "Export ..."));
        String inhalt = new String(Files.readAllBytes(datei.toPath()), StandardCharsets.UTF_8);
        // Sections start with a quoted heading, and fields are separated by semicolons with CRLF
        // line ends. The unticked Top-Produkte section must not appear at all.
        assertTrue(inhalt, inhalt.startsWith("\"Anfragen\"\r\n\"Datum\";\"Produkt\";\"Kundennr.\";"));
        assertTrue(inhalt, inhalt.contains("\"Top-Verkäufer\"\r\n\"Anzahl Anfragen\";\"Vorname\";\"Name\"\r\n"));
        assertFalse(inhalt, inhalt.contains("Top-Produkte"));
    }
}
