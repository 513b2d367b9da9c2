/*
 * Reads CSS rules from vs_style in pos_nr order and joins each row's selector and declaration into
 * one rule string.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;

/**
 * CSS-Regeln für die HTML-Erläuterungen der Obtavik-Formulare.
 */
public class YEVStyle extends YEvaluationList {

    public YEVStyle(YObtavikSession session) throws YException {
        super(session, 2);
        addDBField("selektor", YColumnDefinition.FieldType.STRING);
        addDBField("deklaration", YColumnDefinition.FieldType.STRING);
        setSqlSelect("SELECT selektor, deklaration FROM vs_style");
        // Order matters because a later CSS rule of equal specificity overrides an earlier one.
        setOrder(new String[] { "pos_nr" });
        finalize();
    }

    /**
     * Liefert je Zeile eine vollständige Regel "selektor {deklaration}" für StyleSheet.addRule().
     */
    public String[] createRules() throws YException {
        // The array is sized from the rows currently loaded, so only rows already fetched become
        // rules.
        String[] rules = new String[getRowCount()];
        for (int iRow = 0; iRow < rules.length; iRow++) {
            // A row with selector "p" and declaration "margin: 0" gives "p {margin: 0}".
            rules[iRow] = getAsString(iRow, "selektor") + " {" + getAsString(iRow, "deklaration") + "}";
        }
        return rules;
    }
}
