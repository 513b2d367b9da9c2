package projektY.latex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import projektY.base.YException;

/**
 * Liest eine LaTeX-Vorlage (UTF-8) und erzeugt daraus mit einem {@link YLaTeXGenerator} die
 * LaTeX-Datei. Der LaTeX-Text wird unveraendert kopiert, an den Tags werden die Methoden des
 * Generators aufgerufen:
 * <pre>
 * &lt;text name="X"/&gt;                 insertText: Wert zum Namen X
 * &lt;loop name="X"&gt; ... &lt;/loop&gt;       solange nextLoop true liefert: Rumpf ausgeben
 * &lt;table name="X"&gt; ... &lt;/table&gt;     wenn startTable true liefert: Inhalt ausgeben, dann endTable
 * &lt;tr&gt; ... &lt;/tr&gt;                   solange nextRow true liefert: Zeile ausgeben
 * &lt;td name="X"/&gt;                   insertTD: Wert der Spalte X in der aktuellen Zeile
 * </pre>
 * Schleifen und Tabellen duerfen geschachtelt werden. Attributwerte stehen in doppelten
 * Anfuehrungszeichen. Ein anderes <code>&lt;</code> bleibt LaTeX-Text, ebenso LaTeX-Kommentare
 * (ab <code>%</code> bis zum Zeilenende), so dass Tags darin nicht ausgewertet werden.
 */
public class YLaTeXParser {

    /**
     * Die Attribute eines Tags der Vorlage.
     */
    public static class YLaTeXTagAttributes {
        private HashMap<String, String> attributes = new HashMap<String, String>();

        /**
         * @param name Name des Attributs
         * @return Wert des Attributs oder "", wenn es fehlt
         */
        public String getAttributeValue(String name) {
            String value = attributes.get(name);
            return value == null ? "" : value;
        }
    }

    /** Ein Stueck der Vorlage: LaTeX-Text (tag == null) oder ein Tag mit seinem Inhalt. */
    private static class Node {
        String tag;
        String text;
        YLaTeXTagAttributes atts;
        ArrayList<Node> children = new ArrayList<Node>();
    }

    /** Ein LaTeX-Kommentar oder ein Tag der Vorlage. */
    private static final Pattern TOKEN = Pattern.compile(
        "(?<!\\\\)%[^\n]*|<(/?)(text|loop|table|tr|td)(\\s[^>]*)?/?>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    /** Inhalt der Vorlage. */
    private ArrayList<Node> root = new ArrayList<Node>();

    /**
     * Liest die Vorlage und schliesst den Strom.
     * @param template Vorlage in UTF-8
     * @throws YException Fehler beim Lesen oder Tags, die nicht zueinander passen
     */
    public YLaTeXParser(InputStream template) throws YException {
        String source;
        try {
            try {
                source = new String(template.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                template.close();
            }
        } catch (IOException e) {
            throw new YException("Fehler beim Lesen der Druckvorlage:\n" + e.getMessage());
        }
        parse(source);
    }

    /**
     * Zerlegt die Vorlage in den Baum unter {@link #root}.
     */
    private void parse(String source) throws YException {
        ArrayList<Node> open = new ArrayList<Node>();
        ArrayList<Node> current = root;
        Matcher m = TOKEN.matcher(source);
        int pos = 0;
        while (m.find()) {
            if (m.group(2) == null) {
                // Kommentar: bleibt Text
                continue;
            }
            addText(current, source.substring(pos, m.start()));
            pos = m.end();
            String tag = m.group(2);
            if (m.group(1).length() > 0) {
                if (open.isEmpty() || !open.get(open.size() - 1).tag.equals(tag)) {
                    throw new YException("Druckvorlage, Zeile " + lineOf(source, m.start())
                        + ": </" + tag + "> ohne passendes <" + tag + ">.");
                }
                open.remove(open.size() - 1);
                current = open.isEmpty() ? root : open.get(open.size() - 1).children;
                continue;
            }
            Node node = new Node();
            node.tag = tag;
            node.atts = new YLaTeXTagAttributes();
            if (m.group(3) != null) {
                Matcher ma = ATTRIBUTE.matcher(m.group(3));
                while (ma.find()) {
                    node.atts.attributes.put(ma.group(1), ma.group(2));
                }
            }
            current.add(node);
            if (!tag.equals("text") && !tag.equals("td")) {
                open.add(node);
                current = node.children;
            }
        }
        addText(current, source.substring(pos));
        if (!open.isEmpty()) {
            String tag = open.get(open.size() - 1).tag;
            throw new YException("Druckvorlage: <" + tag + "> ohne </" + tag + ">.");
        }
    }

    private static void addText(ArrayList<Node> nodes, String text) {
        if (text.length() > 0) {
            Node node = new Node();
            node.text = text;
            nodes.add(node);
        }
    }

    private static int lineOf(String source, int pos) {
        int line = 1;
        for (int i = 0; i < pos; i++) {
            if (source.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    /**
     * Erzeugt die LaTeX-Datei. Die Ausgabe des Generators ist danach geschrieben und geschlossen.
     * @param generator Generator, der die Tags fuellt
     * @throws YException Fehler beim Schreiben oder aus dem Generator
     */
    public void run(YLaTeXGenerator generator) throws YException {
        try {
            emit(root, generator);
        } finally {
            generator.close();
        }
    }

    private void emit(ArrayList<Node> nodes, YLaTeXGenerator generator) throws YException {
        for (Node node : nodes) {
            if (node.tag == null) {
                generator.writePlain(node.text);
            } else if (node.tag.equals("text")) {
                generator.insertText(node.atts);
            } else if (node.tag.equals("td")) {
                generator.insertTD(node.atts);
            } else if (node.tag.equals("loop")) {
                while (generator.nextLoop(node.atts)) {
                    emit(node.children, generator);
                }
            } else if (node.tag.equals("table")) {
                if (generator.startTable(node.atts)) {
                    emit(node.children, generator);
                    generator.endTable();
                }
            } else if (node.tag.equals("tr")) {
                while (generator.nextRow(node.atts)) {
                    emit(node.children, generator);
                }
            }
        }
    }
}
