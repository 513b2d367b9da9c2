package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Definiert zusaetzliche Methoden fuer das Setzen und Lesen einer rowId
 * eines detailListObjects. rowIds koennen eindeutig einer FK-Id zugeordnet werden,
 * wenn diese schon gespeichet sind. rowIds dienen hier (auch) dazu, wenn das 
 * detailListObject noch nicht gespeicher ist.
 */
public class YListFkFieldValue extends YDBFieldValue {

    private YListFkColumnDefinition listFkColumnDefinition;
    private YRowObjectList detailListObject;
    /**
     * rowId der referenzierten Zeile, solange diese noch keine Id hat, sonst 0.
     * Wird durch {@link #setPosted()} und {@link #revert()} zurueckgesetzt.
     */
    private int rowId;
    
    /**
     * @param  listFkColumnDefinition Fk-Spalte fuer diesen FieldValue
     * @throws YException 
     */
    public YListFkFieldValue(YListFkColumnDefinition listFkColumnDefinition) 
            throws YException {
        
        super(listFkColumnDefinition);
        this.listFkColumnDefinition = listFkColumnDefinition;
        // Can be null. In that case setReferencedRowId() throws.
        detailListObject = listFkColumnDefinition.getReferencedObject();
        rowId = 0;
        
    }

    /**
     * @return Fk-Spalte fuer diesen FieldValue
     */
    public YListFkColumnDefinition getFkColumnDefinition() {
        return listFkColumnDefinition;
    }
    
    /**
     * Loescht eine rowId von {@link #setReferencedRowId(int)}
     */
    public void revert() throws YException {
        
        super.revert();
        rowId = 0;
        
    }

    /**
     * Setzt den Referenzwert ueber die rowId einer Zeile der referenzierten Liste.
     * Hat diese Zeile schon eine Id, so wird der Wert auf diese Id gesetzt.
     * Wenn die Id 0 ist, so wird die rowId gemerkt, und der Wert bleibt unveraendert.
     * @param  rowId id des RowValues aus der gebundenen DetailList, dessen Id verwendet wird 
     * @throws YProgramException keine referenzierte Liste; illegale rowId 
     */
    public void setReferencedRowId(int rowId) throws YException {
        
        if (detailListObject == null)
            throw new YProgramException(this, "Setzen mittels rowId nur bei referenzierter Liste möglich.");
        
        YRowValues rowValues = null;
        int nRows = detailListObject.getAbsRowCount();
        
        // Test, ob die Zeile ueberhaupt in der Liste ist:
        int iRow = 0;
        // Linear search over all absolute rows of the referenced list, compared by rowId.
        while (iRow < nRows) {
            rowValues = detailListObject.getAbsRowValues(iRow);
            if (rowValues.getRowId() == rowId) break;
            iRow++;
        }
        if (iRow >= nRows) 
            throw new YProgramException(this, "Die rowId " + rowId + " existiert nicht.");

        // A primary key of 0 means the referenced row has no id yet. The rowId is then kept and
        // the field value stays unchanged.
        int fkValue = rowValues.getFieldValue(detailListObject.rowPkDefinition)
                                        .getValueAsInt(0);
        if (fkValue == 0)
            // erst mal die rowId merken, bis die id des Objekts vergeben ist
            this.rowId = rowId;
        else
            modifyValue(fkValue);
        
    }
    
    /**
     * @return rowId set with {@link #setReferencedRowId(int)} or 0
     */
    int getReferencedRowId() {
        return rowId;
    }

    /**
     * Nicht nur super.setPosted(), sondern auch Loeschen der rowId.
     */
    public boolean setPosted() {
        
        // The rowId is cleared before super.setPosted(), whose result is returned unchanged.
        rowId = 0;
        return super.setPosted();
        
    }
    
}
