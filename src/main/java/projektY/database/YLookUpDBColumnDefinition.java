package projektY.database;

import projektY.base.YException;

/**
 * Definiert ein Feld zum Speichern einer Zahl, auf das andererseits Daten referenziert werden.
 * Ein Beispiel ist eine Tabelle, die als Replikat aus einer anderen Applikation uebernommen wird, 
 * um nicht selbst in dieser Applikation die Daten pflegen zu muessen. Es wird nur ermoeglicht, 
 * bei der Pflege der Daten auf diese Zahl zu zeigen. Deren Auswahl erfolgt durch eine Liste.
 * Das Feld muss in der gebundenen Liste vor dem Lookup-Feld liegen.
 * Die Werte werden in einer {@link YDatabaseList} nachgeschlagen; die Methoden
 * <tt>modifyLookUpValue()</tt> und <tt>lookUpValue()</tt> sind hier implementiert.
 */
public class YLookUpDBColumnDefinition extends YLookUpColumnDefinition {

    YDatabaseList lookUpList;
    /**
     * Relativer Feldindex zum Lesen aus der {@link #lookUpList}, 
     * dessen Wert uebernommen wird.
     */
    int valueFieldValueIndex;
    /**
     * Feldname in der {@link #lookUpList}
     */
    String valueFieldName;
    /**
     * Alternativer Feldname in der {@link #lookUpList}
     */
    String altFieldName;
    
    /**
     * Definiert ein Feld fuer einen Lookup in einer anderen Liste.
     * Das Feld muss in der gebundenen Liste vor dem lookUp-Feld liegen,
     * denn der Wert auf den referenziert wird, muss immer zuerst beim 
     * Fuellen der Tabelle gesetzt werden.
     * @param  fieldValueIndex Feldindex des Feldes beim DBFieldValue
     * @param  name Spaltenname unter dem das Feld angesprochen wird
     * @param  lookUpList Liste, in der nachgeschlagen wird
     * @param  valueFieldName Feldname in der {@link #lookUpList}, dessen Wert uebernommen wird.
     * @param  altFieldName Alternativer Feldname in der {@link #lookUpList}
     * @throws YException Das Feld existiert nicht in der Lookup-Liste
     */
    public YLookUpDBColumnDefinition(int fieldValueIndex,
                                       String name,
                                       YDatabaseList lookUpList,
                                       String valueFieldName,
                                       String altFieldName) 
                throws YException {
        
       // The column takes its field type from the value column of the lookup list. An unknown
       // valueFieldName fails here, before any field is assigned.
       super(fieldValueIndex, name, 
            lookUpList.getColumnDefinition(valueFieldName).getFieldType());
       this.lookUpList = lookUpList;
       this.valueFieldName = valueFieldName;
       // This index is used in modifyLookUpValue() and lookUpValue() to read the value column of
       // each lookup row.
       valueFieldValueIndex = lookUpList.getFieldValueIndex(valueFieldName);
       this.altFieldName = altFieldName;
       
    }

    /**
     * Definiert ein Feld fuer einen Lookup in einer anderen Liste.
     * Das Feld muss in der gebundenen Liste vor dem lookUp-Feld liegen,
     * denn der Wert auf den referenziert wird, muss immer zuerst beim 
     * Fuellen der Tabelle gesetzt werden.
     * @param  fieldValueIndex Feldindex des Feldes beim DBFieldValue
     * @param  name Spaltenname unter dem das Feld angesprochen wird
     * @param  lookUpList Liste, in der nachgeschlagen wird
     * @param  valueFieldName Feldname in der {@link #lookUpList}, dessen Wert uebernommen wird.
     * @throws YException Das Feld existiert nicht in der Lookup-Liste
     */
    public YLookUpDBColumnDefinition(int fieldValueIndex,
                                     String name,
                                     YDatabaseList lookUpList,
                                     String valueFieldName) 
            throws YException {

        this(fieldValueIndex, name, lookUpList, valueFieldName, null);
        
    }

    public YDatabaseList getLookUpList() {
        return lookUpList;
    }
    
    public String getValueFieldName() {
        return valueFieldName;
    }
    
    public String getAltFieldName() {
        return altFieldName;
    }
    
    /**
     * Sucht die Zeile der lookUp-Liste, deren Anzeigewert setValue ist, und 
     * uebernimmt deren Wert; wird keine gefunden, so wird der Wert geleert.
     * @param  fieldValue Feld, dessen Wert gesetzt wird
     * @param  setValue angezeigter Wert, nach dem gesucht wird
     */
    public void modifyLookUpValue(YLookUpFieldValue fieldValue,
                                  String setValue) {

        try {

            // The rows are searched from the top by their display text (toString() of the row),
            // and the first match wins. iLookUpRow is left on the row that matched.
            fieldValue.iLookUpRow = 0;
            while (fieldValue.iLookUpRow < lookUpList.getRowCount()) {
                if (lookUpList.getRowValues(fieldValue.iLookUpRow)
                        .toString().equals(setValue)) {
                    fieldValue.modifyValue(lookUpList
                        .getRowValues(fieldValue.iLookUpRow)
                        .getFieldValue(valueFieldValueIndex).toString());
                    return;
                }
                fieldValue.iLookUpRow++;
            }

            // Nur hierhin, wenn nicht gefunden:
            fieldValue.modifyValue("");
            fieldValue.iLookUpRow = -1;
            
        }
        catch (YException e) {
            // keine gueltige Zeile gemerkt
            fieldValue.iLookUpRow = -1;
        }
        
    }
    
    /**
     * Ermittelt den Anzeigewert aus der lookUp-Liste.
     * @param  fieldValue Feld, dessen Anzeigewert ermittelt wird
     * @return String, mit dem der lookUpValue angezeigt wird (bzw. "" im Fehlerfall)
     */
    public String lookUpValue(YLookUpFieldValue fieldValue) {
        
        try {
            // A stored index past the end of the list is dropped, so that a new search is made.
            if (fieldValue.iLookUpRow >= lookUpList.getRowCount()) fieldValue.iLookUpRow = -1;
            
            if (fieldValue.iLookUpRow >= 0) {
                YRowValues rowValues = 
                        lookUpList.getRowValues(fieldValue.iLookUpRow);
                // The stored row is used only if it still holds the field's current value. The
                // lookup list may have been fetched again in the meantime.
                if (rowValues.getAsString(valueFieldValueIndex)
                        .equals(fieldValue.getValue())) 
                    return rowValues.toString();
            }
            
            // Nur hierhin, wenn die gemerkte Zeile nicht mehr passt:
            fieldValue.iLookUpRow 
                = lookUpList.find(fieldValue.getValue(), 
                                  valueFieldName); 
            if (fieldValue.iLookUpRow < 0) return "";
            return lookUpList.getRowValues(fieldValue.iLookUpRow)
                                   .toString();
       }
        catch (YException e) {
            // Any error while looking up the display text gives "".
            return "";
        }
        
    }
    
}
