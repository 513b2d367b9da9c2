/*
 * Fills a LaTeX report template with data from Swing panels by overriding the generator's text,
 * loop and table hooks. The "Produktarten" loop steps through the enabled PanErgebnis tabs of
 * panProdukte and sets idxProduktart, panErgebnis and roTopProdukt, which insertText and
 * startTable then read. Outside that loop insertText writes body measures from panKoerper. Inside
 * a table, databaseList and the row cursor nextIdxRow are shared: nextRow moves the cursor forward
 * and insertTD reads the current row.
 */
package obtavik.print;

import java.io.File;
import java.io.OutputStream;

import javax.swing.JTabbedPane;

import obtavik.dbobjects.YROAusfuehrung;
import obtavik.dbobjects.YROHaendler;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanKoerper;
import obtavik.panels.PanKundendaten;

import projektY.base.YException;
import projektY.database.YDatabaseList;
import projektY.latex.YLaTeXGenerator;
import projektY.latex.YLaTeXParser;
import projektY.utils.YConfigFile;

public class YBikeAndFitReport extends YLaTeXGenerator {
	private YROHaendler haendler;
	private PanKundendaten panKundendaten;
	private PanKoerper panKoerper;
	private JTabbedPane panProdukte;
	private String imageCacheDir;
	
	PanErgebnis panErgebnis;
	int idxProduktart;
	YDatabaseList databaseList;
	int nextIdxRow;
	YROAusfuehrung roTopProdukt;

	public YBikeAndFitReport(OutputStream output, YROHaendler haendler, PanKundendaten panKundendaten, PanKoerper panKoerper, JTabbedPane panProdukte, YConfigFile configFile) {
		super(output);
		this.haendler = haendler;
		this.panKundendaten = panKundendaten;
		this.panKoerper = panKoerper;
		this.panProdukte = panProdukte;
		
		// One separator is kept either way, so "/tmp/cache" and "/tmp/cache/" both become
		// "/tmp/cache/images/".
		imageCacheDir = configFile.findValue("CACHEDIR");
		if (imageCacheDir.endsWith("/"))
			imageCacheDir += "images/";
		else
			imageCacheDir += "/images/";
		
		panErgebnis = null;
		// -1 marks "outside the product loop"; insertText uses it to choose between product tags
		// and body-measure tags.
		idxProduktart = -1;
		roTopProdukt = null;
	}

	protected void insertText(YLaTeXParser.YLaTeXTagAttributes atts) throws YException {
		String attname = atts.getAttributeValue("name");
		
		if (idxProduktart >= 0) {
			if (attname.equals("Produktart")) {
				writeAsLaTeX(panProdukte.getTitleAt(idxProduktart));
			} else if (attname.equals("Bildname")) {
				if (roTopProdukt != null)
					writeAsLaTeX(roTopProdukt.getAsString("bildname"));
			} else if (attname.equals("Bild")) {
				String bildname = roTopProdukt != null ? roTopProdukt.getAsString("bildname") : "";
				if (bildname.length() > 0) {
					// Only an existing file is embedded: a missing file writes nothing, while an
					// empty image name writes the apology text instead.
					File f = new File(imageCacheDir + bildname + ".jpg");
					if (f.exists()) {
						writePlain("\\includegraphics[natwidth=39.4mm,natheight=19.4mm,width=4cm]{" + imageCacheDir + bildname + ".jpg" + "}");
					}
				} else {
					writeAsLaTeX("Leider kein Bild.");
				}
			}
		} else {
			// empty names produce no output
			if (attname.equals("")) {
			} else if (attname.equals("")) {
			} else if (attname.equals("")) {
			} else if (attname.equals("")) {
			} else if (attname.equals("")) {
			} else if (attname.equals("")) {
			} else if (attname.equals("")) {
			} else if (attname.equals("lUA")) {
				writeAsLaTeX(panKoerper.fldLUnterarm.getText());
			} else if (attname.equals("lOA")) {
				writeAsLaTeX(panKoerper.fldLOberarm.getText());
			} else if (attname.equals("lOK")) {
				writeAsLaTeX(panKoerper.fldLOberkoerper.getText());
			} else if (attname.equals("lOS")) {
				writeAsLaTeX(panKoerper.fldLOberschenkel.getText());
			} else if (attname.equals("lUSF")) {
				writeAsLaTeX(panKoerper.fldLUnterschenkel.getText());
			} else if (attname.equals("Sitzposition")) {
				writeAsLaTeX("(Sitzposition)");
			} else if (attname.equals("mdOben")) {
				writeAsLaTeX(panKoerper.lblDreieckOben.getText());
			} else if (attname.equals("mdVorn")) {
				writeAsLaTeX(panKoerper.lblDreieckRechts.getText());
			} else if (attname.equals("mdHinten")) {
				writeAsLaTeX(panKoerper.lblDreieckLinks.getText());
			} else if (attname.equals("mdWinkel")) {
				String txt = panKoerper.lblWinkel.getText();
				// Drops the label's final character before writing, so "72x" prints as "72".
				writeAsLaTeX(txt.substring(0, txt.length()-1));
			}
		}
	}

	protected boolean nextLoop(YLaTeXParser.YLaTeXTagAttributes atts) {
		String attname = atts.getAttributeValue("name");
		
		if (attname.equals("Produktarten")) {
			// The pre-increment resumes after the tab returned last time, and from the reset value
			// -1 it starts at tab 0. Only tabs that are both PanErgebnis instances and enabled
			// produce an iteration.
			for (++idxProduktart; idxProduktart < panProdukte.getComponentCount(); idxProduktart++) {
				if (panProdukte.getComponentAt(idxProduktart) instanceof PanErgebnis) {
					if (panProdukte.isEnabledAt(idxProduktart)) {
						panErgebnis = (PanErgebnis)panProdukte.getComponentAt(idxProduktart);
						// Only the first entry of roTopProdukte feeds the product name and image
						// tags.
						roTopProdukt = panErgebnis.roTopProdukte[0];
						return true;
					}
				}
			}
			// Once the tabs run out, the state is reset so that a later loop starts over and
			// insertText goes back to the body-measure tags.
			idxProduktart = -1;
			panErgebnis = null;
			roTopProdukt = null;
		}
		
		return false;
	}

	protected boolean startTable(YLaTeXParser.YLaTeXTagAttributes atts) {
		String attname = atts.getAttributeValue("name");

		// Tables are only produced inside the product loop, because both lists come from the
		// current panErgebnis.
		if (panErgebnis == null)
			return false;
		if (attname.equals("produkte")) {
			databaseList = panErgebnis.evAusfuehrungen;
			// Starting at -1 lets the first nextRow call move the cursor onto row 0.
			nextIdxRow = -1;
			return true;
		}
		if (attname.equals("eignung")) {
			databaseList = panErgebnis.evProduktBewertungen[0];
			nextIdxRow = -1;
			return true;
		}
		
		return false;
	}

	protected void endTable() {
		// Clears the list when the table ends.
		databaseList = null;
	}

	protected boolean nextRow(YLaTeXParser.YLaTeXTagAttributes atts) {
		try {
			// Returns true while the cursor is below the row count. If the row-count query fails,
			// the table ends as though no rows were left.
			nextIdxRow++;
			if (nextIdxRow < databaseList.getRowCount())
				return true;
		} catch (YException e) {
		}
		return false;
	}

	protected void insertTD(YLaTeXParser.YLaTeXTagAttributes atts) {
		String attname = atts.getAttributeValue("name");

		try {
			// Reads the column named by the tag from the current row. If that fails, "ERR" is
			// written instead, and a failure while writing "ERR" is ignored.
			writeAsLaTeX(databaseList.getAsString(nextIdxRow, attname));
		} catch (YException e) {
			try {
				writeAsLaTeX("ERR");
			} catch (YException e1) {
			}
		}
	}
}
