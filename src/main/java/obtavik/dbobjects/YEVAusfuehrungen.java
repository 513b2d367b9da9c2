/*
 * Evaluation list of Ausfuehrungen grouped by ausfuehrung_id and bezeichnung, ordered by bewertung
 * and filterable by einsbedingung_id. Every row is reported as editable, and each fetch resets the
 * verkauft column to false.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YFilteredList;
import projektY.database.YSession;

public class YEVAusfuehrungen extends YEvaluationList {

    public YEVAusfuehrungen(YSession session) throws YException {
        super(session, 4, 5);
        addDBField("ausfuehrung_id", YColumnDefinition.FieldType.INT);
        addDBField("bewertung", YColumnDefinition.FieldType.FLOAT).setNumFormat("#0.0").setReadOnly().setLabel("Bewertung").setReadOnly();
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING).setReadOnly().setLabel("Bezeichnung").setReadOnly();
        addDBField("verkauft", YColumnDefinition.FieldType.EMPTYBOOLEAN).setLabel("Verkauft");

        setSqlSelect("SELECT ...");
        setGroupBy(new String[]{"b.ausfuehrung_id", "a.bezeichnung"});
        setOrder(new String[]{"bewertung"}, true);
        addFilter("einsbedingung_id", "b.einsbedingung_id IN (:value:)", YColumnDefinition.FieldType.INT);
        finalize();
    }

    /**
     * Returns true regardless of iRow, so no row is locked.
     */
    public boolean isRowEditable(int iRow) {
        return true;
    }

    @Override
    public YFilteredList fetch() throws YException {
        super.fetch();
        // Runs after super.fetch so the preset overwrites whatever was loaded. The loop does
        // nothing when the fetch returns no rows.
        for (int iRow = 0; iRow < getRowCount(); iRow++) {
            setAsBool(iRow, "verkauft", false);
        }   // Verkauft in allen Zeilen mit false vorbelegen
        return this;
    }
}
