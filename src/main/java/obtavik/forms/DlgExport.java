package obtavik.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import projektY.base.YException;
import projektY.database.YEvaluationList;
import projektY.swing.Utils;

/**
 * Dialog für den Export der Auswertungen: der Benutzer wählt die Listen und
 * die Datei; die gewählten Listen werden mit den gesetzten Filtern gelesen und
 * nacheinander als CSV (Trenner ';', UTF-8) in die Datei geschrieben, jede mit
 * ihrem Titel und einer Zeile mit den Spaltenüberschriften.
 */
public class DlgExport extends JDialog {

    /** Titel der Listen in der Reihenfolge von execute */
    private static final String[] TITEL = {
        "Anfragen", "Top-Produkte", "Top-Einsatzbereiche", "Top-Verkäufer"
    };

    private JCheckBox[] chkListen;
    private JTextField fldDatei;
    /** true, wenn der Dialog mit "Exportieren" geschlossen wurde */
    private boolean ok;

    public DlgExport(java.awt.Frame parent) throws YException {
        super(parent, "Export der Auswertungen", true);

        JPanel panListen = new JPanel(new GridBagLayout());
        panListen.setBorder(BorderFactory.createTitledBorder("Listen"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        chkListen = new JCheckBox[TITEL.length];
        for (int i = 0; i < TITEL.length; i++) {
            chkListen[i] = new JCheckBox(TITEL[i], true);
            chkListen[i].setName(TITEL[i]);
            panListen.add(chkListen[i], gbc);
        }

        JPanel panDatei = new JPanel(new GridBagLayout());
        panDatei.setBorder(BorderFactory.createTitledBorder("Datei"));
        fldDatei = new JTextField(new File(System.getProperty("user.home"), "auswertungen.csv").getPath(), 30);
        fldDatei.setName("datei");
        JButton cmdDatei = new JButton("...");
        cmdDatei.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDateiActionPerformed();
            }
        });
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 5, 5, 5);
        panDatei.add(fldDatei, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 5, 5);
        panDatei.add(cmdDatei, gbc);

        JPanel panMitte = new JPanel(new BorderLayout());
        panMitte.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        panMitte.add(panListen, BorderLayout.CENTER);
        panMitte.add(panDatei, BorderLayout.SOUTH);
        getContentPane().add(panMitte, BorderLayout.CENTER);

        JButton cmdExport = new JButton("Exportieren");
        cmdExport.setName("exportieren");
        cmdExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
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
        JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panButtons.add(cmdExport);
        panButtons.add(cmdCancel);
        getContentPane().add(panButtons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(cmdExport);
        // Schließen über den Fensterrahmen gilt als Abbruch.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        pack();
        Utils.centerWindow(this);
    }

    /** Wählt die Zieldatei mit dem Dateidialog. */
    private void cmdDateiActionPerformed() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setSelectedFile(new File(fldDatei.getText()));
        fileChooser.setFileFilter(new FileNameExtensionFilter("CSV-Dateien", "csv"));
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            fldDatei.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * Zeigt den Dialog und schreibt danach die gewählten Listen in die gewählte Datei.
     * Die Listen kommen mit gesetzten Filtern und Höchstzahl, aber ungelesen.
     * @return true, wenn exportiert wurde; false nach Abbruch
     * @throws projektY.base.YException Fehler beim Lesen oder Schreiben
     */
    public boolean execute(YEvaluationList anfragen, YEvaluationList topProdukte,
            YEvaluationList topEinsatzbereiche, YEvaluationList topVerkaeufer) throws YException {
        YEvaluationList[] listen = {anfragen, topProdukte, topEinsatzbereiche, topVerkaeufer};
        ok = false;
        setVisible(true);
        if (!ok) {
            return false;
        }
        File datei = new File(fldDatei.getText());
        try (Writer out = new OutputStreamWriter(new FileOutputStream(datei), StandardCharsets.UTF_8)) {
            for (int i = 0; i < listen.length; i++) {
                if (chkListen[i].isSelected()) {
                    schreibeListe(out, TITEL[i], listen[i]);
                }
            }
        } catch (IOException e) {
            throw new YException("Fehler beim Schreiben von " + datei.getPath() + ":\n" + e.getMessage());
        }
        return true;
    }

    /**
     * Liest die Liste und schreibt Titel, Spaltenüberschriften und Zeilen mit den
     * angezeigten Spalten; danach eine Leerzeile.
     */
    private void schreibeListe(Writer out, String titel, YEvaluationList liste) throws YException, IOException {
        liste.fetch();
        out.write(feld(titel) + "\r\n");
        int nCols = liste.getDispColCount();
        for (int iCol = 0; iCol < nCols; iCol++) {
            if (iCol > 0) out.write(';');
            out.write(feld(liste.getDispColumnDefinition(iCol).getLabel()));
        }
        out.write("\r\n");
        for (int iRow = 0; iRow < liste.getRowCount(); iRow++) {
            for (int iCol = 0; iCol < nCols; iCol++) {
                if (iCol > 0) out.write(';');
                out.write(feld(liste.getDispString(iRow, iCol)));
            }
            out.write("\r\n");
        }
        out.write("\r\n");
    }

    /** Ein CSV-Feld in Anführungszeichen; darin enthaltene werden verdoppelt. */
    private static String feld(String wert) {
        return "\"" + (wert == null ? "" : wert.replace("\"", "\"\"")) + "\"";
    }
}
