package projektY.latex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import projektY.base.YException;

/**
 * Basisklasse eines Berichts, der aus einer LaTeX-Vorlage erzeugt wird.
 * Der {@link YLaTeXParser} kopiert den LaTeX-Text der Vorlage mit {@link #writePlain(String)}
 * und ruft an den Tags der Vorlage die Methoden insertText, nextLoop, startTable, endTable,
 * nextRow und insertTD auf, die die abgeleitete Klasse mit Inhalt fuellt.
 * Die Ausgabe wird in UTF-8 geschrieben.
 */
public abstract class YLaTeXGenerator {
    /** Ziel der erzeugten LaTeX-Datei. */
    private Writer writer;

    /**
     * @param output Ziel der erzeugten LaTeX-Datei; wird am Ende von
     *        {@link YLaTeXParser#run(YLaTeXGenerator)} geschlossen
     */
    public YLaTeXGenerator(OutputStream output) {
        writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
    }

    /**
     * Tag <code>&lt;text name="..."/&gt;</code>: schreibt den Wert zum Namen.
     * @param atts Attribute des Tags
     * @throws YException Fehler beim Schreiben oder Lesen des Werts
     */
    protected abstract void insertText(YLaTeXParser.YLaTeXTagAttributes atts) throws YException;

    /**
     * Tag <code>&lt;loop name="..."&gt;</code>: wird vor jedem Durchlauf aufgerufen, auch vor dem
     * ersten.
     * @param atts Attribute des Tags
     * @return true, wenn der Rumpf der Schleife (noch einmal) ausgegeben werden soll
     * @throws YException Fehler der Anwendung
     */
    protected abstract boolean nextLoop(YLaTeXParser.YLaTeXTagAttributes atts) throws YException;

    /**
     * Tag <code>&lt;table name="..."&gt;</code>: beginnt eine Tabelle.
     * @param atts Attribute des Tags
     * @return true, wenn die Tabelle ausgegeben werden soll; bei false wird sie ganz uebergangen
     * @throws YException Fehler der Anwendung
     */
    protected abstract boolean startTable(YLaTeXParser.YLaTeXTagAttributes atts) throws YException;

    /**
     * Tag <code>&lt;/table&gt;</code> einer Tabelle, fuer die startTable true lieferte.
     * @throws YException Fehler der Anwendung
     */
    protected abstract void endTable() throws YException;

    /**
     * Tag <code>&lt;tr&gt;</code>: wird vor jeder Zeile aufgerufen, auch vor der ersten.
     * @param atts Attribute des Tags
     * @return true, wenn die Zeile (noch eine) ausgegeben werden soll
     * @throws YException Fehler der Anwendung
     */
    protected abstract boolean nextRow(YLaTeXParser.YLaTeXTagAttributes atts) throws YException;

    /**
     * Tag <code>&lt;td name="..."/&gt;</code>: schreibt den Wert der Spalte in der aktuellen Zeile.
     * @param atts Attribute des Tags
     * @throws YException Fehler der Anwendung
     */
    protected abstract void insertTD(YLaTeXParser.YLaTeXTagAttributes atts) throws YException;

    /**
     * Schreibt einen Text, dessen LaTeX-Sonderzeichen <code>\ { } $ &amp; # ^ _ % ~</code>
     * so umschrieben werden, dass sie gedruckt erscheinen.
     * @param text beliebiger Text
     * @throws YException Fehler beim Schreiben
     */
    protected void writeAsLaTeX(String text) throws YException {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\textbackslash{}");
                break;
            case '^':
                sb.append("\\textasciicircum{}");
                break;
            case '~':
                sb.append("\\textasciitilde{}");
                break;
            case '{':
            case '}':
            case '$':
            case '&':
            case '#':
            case '_':
            case '%':
                sb.append('\\').append(c);
                break;
            default:
                sb.append(c);
            }
        }
        writePlain(sb.toString());
    }

    /**
     * Schreibt LaTeX-Text unveraendert.
     * @param rawLaTeX LaTeX-Quelltext
     * @throws YException Fehler beim Schreiben
     */
    protected void writePlain(String rawLaTeX) throws YException {
        try {
            writer.write(rawLaTeX);
        } catch (IOException e) {
            throw new YException("Fehler beim Schreiben der LaTeX-Datei:\n" + e.getMessage());
        }
    }

    /**
     * Schreibt die Ausgabe vollstaendig und schliesst sie; aufgerufen am Ende von
     * {@link YLaTeXParser#run(YLaTeXGenerator)}.
     * @throws YException Fehler beim Schreiben
     */
    void close() throws YException {
        try {
            writer.close();
        } catch (IOException e) {
            throw new YException("Fehler beim Schreiben der LaTeX-Datei:\n" + e.getMessage());
        }
    }
}
