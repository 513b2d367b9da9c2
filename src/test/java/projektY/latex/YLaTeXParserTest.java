/*
 * A test generator supplies fixed data to YLaTeXParser: `run` feeds the template as UTF-8 bytes,
 * the parser calls back for text, loops, tables and cells, and the generator writes into a byte
 * buffer. The first test compares the exact output, including escaping of LaTeX special
 * characters, and the second expects an error naming a missing end tag.
 */
package projektY.latex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import projektY.base.YException;

/** Vorlage mit Text, Schleife, Tabellen und Sonderzeichen, wie YBikeAndFitReport sie fuellt. */
public class YLaTeXParserTest {

    /** Zwei Durchlaeufe der Schleife "arten", Tabelle "t" mit zwei Zeilen; andere Tabellen fehlen. */
    static class Generator extends YLaTeXGenerator {
        /**
         * Starts at -1, so a text tag outside the loop prints "-1", as in "a-1".
         */
        int loop = -1;
        int row;

        Generator(ByteArrayOutputStream out) {
            super(out);
        }

        protected void insertText(YLaTeXParser.YLaTeXTagAttributes atts) throws YException {
            // Appends every LaTeX special character so each escape is checked. The expected output
            // shows the absent attribute "x" adds nothing.
            writeAsLaTeX(atts.getAttributeValue("name") + loop + "&_%$#{}~^\\" + atts.getAttributeValue("x"));
        }

        protected boolean nextLoop(YLaTeXParser.YLaTeXTagAttributes atts) {
            // The pre-increment yields true for 0 and 1 and false on the third call: two passes.
            if (++loop < 2) {
                return true;
            }
            // Reset so the next pass through the loop tag starts at 0 again.
            loop = -1;
            return false;
        }

        protected boolean startTable(YLaTeXParser.YLaTeXTagAttributes atts) {
            row = -1;
            // Only table "t" is accepted; for "fehlt" the expected output has neither X nor Y, nor
            // a "|ende" marker.
            return atts.getAttributeValue("name").equals("t");
        }

        protected void endTable() throws YException {
            writePlain("|ende");
        }

        protected boolean nextRow(YLaTeXParser.YLaTeXTagAttributes atts) {
            return ++row < 2;
        }

        protected void insertTD(YLaTeXParser.YLaTeXTagAttributes atts) throws YException {
            writeAsLaTeX(atts.getAttributeValue("name") + row);
        }
    }

    private static String run(String template) throws YException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YLaTeXParser(new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)))
            .run(new Generator(out));
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void vorlageWirdGefuellt() throws Exception {
        // The tag in the `%` comment line must stay literal, "ä" must pass through as UTF-8, and
        // the lone trailing "<" must be copied unchanged.
        String tex = run("% <text name=\"k\"/>\n\\section*{<text name=\"a\"/>}ä"
            + "<loop name=\"arten\">[<text name=\"p\"/>]"
            + "<table name=\"t\">\\begin{tabular}<tr><td name=\"c\"/>\\\\</tr></table>"
            + "<table name=\"fehlt\">X<tr>Y</tr></table></loop> 50\\% <");
        assertEquals("% <text name=\"k\"/>\n\\section*{a-1\\&\\_\\%\\$\\#\\{\\}\\textasciitilde{}"
            + "\\textasciicircum{}\\textbackslash{}}ä"
            + "[p0\\&\\_\\%\\$\\#\\{\\}\\textasciitilde{}\\textasciicircum{}\\textbackslash{}]"
            + "\\begin{tabular}c0\\\\c1\\\\|ende"
            + "[p1\\&\\_\\%\\$\\#\\{\\}\\textasciitilde{}\\textasciicircum{}\\textbackslash{}]"
            + "\\begin{tabular}c0\\\\c1\\\\|ende 50\\% <", tex);
    }

    @Test
    public void fehlendesEndtagIstFehler() {
        try {
            // Table "t" is still open when `</loop>` arrives, so the message must name that tag.
            run("<loop name=\"arten\"><table name=\"t\"></loop>");
            fail();
        } catch (YException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("</loop>"));
        }
    }
}
