package projektY.database;

import projektY.base.YException;
import projektY.base.YLookUpDomain;
import projektY.base.YProgramException;

/**
 * Definition der Datenbankfelder, die einem YRowValues-Datensatz zugeordnet
 * werden können.
 */
public class YRowDefinition {
    
    private YDatabaseObject databaseObject;
    
    int nColumns;
    /**
     * Slots 0 to nColumns-1 are filled, unique and sorted by name. The remaining slots are null.
     */
    YColumnDefinition[] columnDefinitions;
    
    private int nPkCols;
    private YColumnDefinition pkColumnDefinition;

    /* Datenbankfelder, die die zur Beschreibung des Datensatzes herangezogen
     * werden (wobei ggf. mehrere Datenbankfelder in einem String
     * zusammengefasst werden).
     */
    YColumnDefinition[] toStringColumns;
    boolean concatToString;
    String concatString;


    /**
     * Erzeugt ein rowDefinition-Element für den spätere DB-Listen und -Grids
     * 
     * @param databaseObject    Datenbankobjekt, das dieses Element zugeordnet
     *                          bekommt
     * @param maxColumns        die maximale Anzahl an Spalten, die dem Element
     *                          zugeordnet werden sollen
     */
    public YRowDefinition(YDatabaseObject databaseObject, int maxColumns) {
        
        this.databaseObject = databaseObject;
        
        // maxColumns is the capacity for the object's whole lifetime. Adding more columns than
        // this throws a YProgramException.
        columnDefinitions = new YColumnDefinition[maxColumns];
        nColumns = 0;
        
        nPkCols = 0;
        pkColumnDefinition = null;
        
    }
    

    /**
     * Private Methode zum Einfügen einer Spaltendefinition in das
     * columnDefinitions-Array; dabei wird das Array durchsortiert und auf
     * eindeutige Spaltennamen geachtet.
     * 
     * @param columnDefinition
     *            Attribut 1
     * @exception YException
     *                YException
     */
    private void addColumnDefinition(YColumnDefinition columnDefinition)
            throws YException {
        
        // The array's capacity is fixed by the constructor and never grows. Without this check,
        // the shift loop below would write past the end of the array.
        if (nColumns >= columnDefinitions.length)
            throw new YProgramException(databaseObject,
                                        "Zu viele Spaltendefinitionen.");
        
        String name = columnDefinition.getName();
        // The scan stops at the first name that sorts after the new one. This keeps the first
        // nColumns entries in ascending String.compareTo order, which is case-sensitive, and
        // getArrayIndex's binary search depends on that order. An equal name throws before any
        // slot or counter is changed.
        int i; for (i = 0; i < nColumns; i++) {
            
            int j = (columnDefinitions[i].getName()).compareTo(name);
            if (j == 0)
                throw new YProgramException(databaseObject,
                        "Die Spalte '" + name + "' ist bereits definiert.");
            if (j > 0)
                break;
            
        }
        
        // The shift runs from the last used slot down to i, so no entry is overwritten before it
        // has moved. The capacity check above guarantees that slot nColumns exists. Example: with
        // "a","c" stored, adding "b" stops the scan at i = 1. "c" moves to slot 2, "b" lands in
        // slot 1, and nColumns becomes 3.
        int j = nColumns; while (--j >= i)
            columnDefinitions[j + 1] = columnDefinitions[j];
        columnDefinitions[i] = columnDefinition;
        nColumns++;
        
        if (columnDefinition.isPrimaryKey()) {
            
            nPkCols++;
            // pkColumnDefinition holds the key column only while exactly one primary-key column
            // has been added. Once a second one arrives it becomes null for good, because nPkCols
            // never drops back to 1.
            pkColumnDefinition = (nPkCols == 1) ? columnDefinition : null;
            
        }
        
    }
    

    /**
     * Erzeugung einer einfachen Spaltendefinition, auch hier achtet die
     * Methode darauf, dass es keine Spaltenduplikate gibtund daß alles im
     * Array durchsortiert bleibt.
     * 
     * @param name
     *            Spaltenname
     * @param fieldType
     *            Feldtyp
     * @param isPrimaryKey
     *            Zeigt an, dass die Spalte <em>Primärschlüssel</em> bildet
     * @param isReadOnly
     *            Zeigt an, dass die Spalte <em>nicht veränderbar</em> ist
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YColumnDefinition addColumnDefinition(
            String name,
            YColumnDefinition.FieldType fieldType,
            boolean isPrimaryKey,
            boolean isReadOnly) throws YException {
        
        // nColumns is read before the insert, so the new definition receives the number of columns
        // added before it (0 for the first). That number does not depend on the sorted slot the
        // definition ends up in. A failed add leaves nColumns unchanged, so the next add gets the
        // same number.
        YColumnDefinition columnDefinition =
            new YColumnDefinition(nColumns, name, fieldType,
                                  isPrimaryKey, isReadOnly);
        this.addColumnDefinition(columnDefinition);
        return columnDefinition;
        
    }

    /**
     * Erzeugung einer Alias-Spaltendefinition, auch hier achtet die
     * Methode darauf, dass es keine Spaltenduplikate gibt.
     * 
     * @param name
     *            Spaltenname
     * @param realColumnDefinition
     *            YColumnDefinition-Objekt mit den Eigenschaften der
     *            Originalspalte
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YColumnDefinition addAliasDefinition(
            String name,
            YColumnDefinition realColumnDefinition) throws YException {
        
        // Numbered the same way as addColumnDefinition above, by count of earlier additions.
        YColumnDefinition aliasDefinition =
            new YColumnDefinition(nColumns, name, realColumnDefinition);
        this.addColumnDefinition(aliasDefinition);
        return aliasDefinition;
        
    }
    

    /**
     * Erzeugung einer Fremdschlüsselspaltendefinition, auch hier achtet die
     * Methode darauf, dass es keine Spaltenduplikate gibtund daß alles im
     * Array durchsortiert bleibt.
     * 
     * @param name
     *            Spaltenname
     * @param referencedObject
     *            verknüpftes Objekt mit den Detaildaten
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YRowFkColumnDefinition addFkColumnDefinition(
    		String name, YRowObject referencedObject) throws YException {
        
        YRowFkColumnDefinition rowFkColumnDefinition =
            new YRowFkColumnDefinition(nColumns, name, referencedObject);
        this.addColumnDefinition(rowFkColumnDefinition);
        return rowFkColumnDefinition;
        
    }
    

    /**
     * Erzeugung einer 1-zu-1-Fremdschlüsselspaltendefinition, auch hier achtet
     * die Methode darauf, dass es keine Spaltenduplikate gibtund daß alles im
     * Array durchsortiert bleibt.
     * 
     * @param name
     *            Spaltenname
     * @param referencedObject
     *            verknüpftes Objekt mit den Detaildaten
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YRowFkColumnDefinition addPkFkColumnDefinition(
    		String name, YRowObject referencedObject) throws YException {
        
        YRowFkColumnDefinition rowFkColumnDefinition =
            new YRowFkColumnDefinition(nColumns, name,
            		                   referencedObject, true);
        this.addColumnDefinition(rowFkColumnDefinition);
        return rowFkColumnDefinition;
        
    }
    

    /**
     * Erzeugung einer LookUp-Datenbankspaltendefinition, auch hier achtet die
     * Methode darauf, dass es keine Spaltenduplikate gibtund daß alles im
     * Array durchsortiert bleibt.
     * 
     * @param name
     *            Name der Datenbankspalte
     * @param lookUpList
     *            Nachschlageliste
     * @param valueFieldName
     *            Name des Feldes, das in den Hauptdatensatz eingetragen werden
     *            soll
     * @param altFieldName
     *            Name des Feldes, das als alternativer Dateninhalt
     *            hinzugefügt werden kann
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YLookUpDBColumnDefinition addLookUpDBColumnDefinition(
            String name,  YDatabaseList lookUpList, String valueFieldName,
            String altFieldName) throws YException {
        
        YLookUpDBColumnDefinition lookUpColumnDefinition =
            new YLookUpDBColumnDefinition(nColumns, name, lookUpList,
                                          valueFieldName, altFieldName);
        this.addColumnDefinition(lookUpColumnDefinition);
        return lookUpColumnDefinition;
        
    }
    

    /**
     * Erzeugung einer LookUp-Datenbankspaltendefinition (ohne
     * Ersatz-Datenbankfeld), auch hier achtet die Methode darauf, dass es
     * keine Spaltenduplikate gibtund daß alles im Array durchsortiert bleibt.
     * 
     * @param name
     *            Name der Datenbankspalte
     * @param lookUpList
     *            Nachschlageliste
     * @param valueFieldName
     *            Name des Feldes, das in den Hauptdatensatz eingetragen werden
     *            soll
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YLookUpDBColumnDefinition addLookUpDBColumnDefinition(
            String name,  YDatabaseList lookUpList, String valueFieldName )
                                                          throws YException {
        
        YLookUpDBColumnDefinition lookUpColumnDefinition =
            new YLookUpDBColumnDefinition(nColumns, name, lookUpList,
                                          valueFieldName);
        this.addColumnDefinition(lookUpColumnDefinition);
        return lookUpColumnDefinition;
        
    }
    

    /**
     * Erzeugung einer LookUp-Keyfieldspaltendefinition, auch hier achtet die
     * Methode darauf, dass es keine Spaltenduplikate gibtund daß alles im
     * Array durchsortiert bleibt.
     * 
     * @param name
     *            Name der Datenbankspalte
     * @param fieldType
     *            Typ des Kernfeldes
     * @param lookUpDomain
     *            Nachschlagedomain
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YLookUpDomainColumnDefinition addLookUpDomainDefinition(
            String name,  YColumnDefinition.FieldType fieldType,
            YLookUpDomain lookUpDomain) throws YException {
        
        YLookUpDomainColumnDefinition lookUpDomainColumnDefinition =
            new YLookUpDomainColumnDefinition(nColumns, name,
                                              fieldType, lookUpDomain);
        this.addColumnDefinition(lookUpDomainColumnDefinition);
        return lookUpDomainColumnDefinition;
        
    }

    /**
     * Erzeugung einer LookUp-Keyfieldspaltendefinition, auch hier achtet die
     * Methode darauf, dass es keine Spaltenduplikate gibtund daß alles im
     * Array durchsortiert bleibt.
     * 
     * @param name
     *            Name der Datenbankspalte
     * @param lookUpDomain
     *            Nachschlagedomain
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YLookUpDomainColumnDefinition addLookUpDomainDefinition(
            String name, YLookUpDomain lookUpDomain) throws YException {
        
        YLookUpDomainColumnDefinition lookUpDomainColumnDefinition =
            new YLookUpDomainColumnDefinition(nColumns, name, lookUpDomain);
        this.addColumnDefinition(lookUpDomainColumnDefinition);
        return lookUpDomainColumnDefinition;
        
    }


    public YCheckColumnDefinition addCheckColumnDefinition(String name)
                                                         throws YException {
        
        YCheckColumnDefinition checkColumnDefinition =
            new YCheckColumnDefinition(nColumns, name);
        this.addColumnDefinition(checkColumnDefinition);
        return checkColumnDefinition;
        
    }


     /**
     * Erzeugung einer Fremdschlüsselspaltendefinition, auch hier achtet die
     * Methode darauf, dass es keine Spaltenduplikate gibtund daß alles im
     * Array durchsortiert bleibt.
     * 
     * @param name
     *            Spaltenname
     * @param referencedRowList
     *            verknüpftes Liste mit den Detaildaten
     * @return Gibt das neu angelegte Spaltendefinitionsobjekt zurück
     * @exception YException
     *                YException
     * 
     * @see projektY.database.YRowDefinition#addColumnDefinition(YColumnDefinition columnDefinition)
     */
    public YListFkColumnDefinition addFkColumnDefinition(
    		String name, YRowObjectList referencedRowList) throws YException {

    	YListFkColumnDefinition listFkColumnDefinition =
    		new YListFkColumnDefinition(nColumns, name, referencedRowList);
        addColumnDefinition(listFkColumnDefinition);
        return listFkColumnDefinition;

    }


    /**
     * Diese Methode erzeugt ein Array der Datenbankfelder-Definitionsobjekte,
     * aus denen beim Aufruf der toString()-Methode (zur Beschreibung eines
     * Datensatzes) der String gebaut wird.
     * 
     * @param fieldNames
     *            Namen der Felder als Array
     * @param concatWith
     *            String, das die einzelnen Komponenten verbindet
     * @exception YException
     *               YException 
     */
     void setToStringFields(String[] fieldNames, String concatWith)
                                                       throws YException {
        
        // A null concatWith means the listed fields are kept separate. Any non-null string
        // switches joining on and is used as the separator.
        if (concatWith == null) {
            concatToString = false;
            concatString = null;
        } else {
            concatToString = true;
            concatString = concatWith;
        }
        
        int nToStringColumns = fieldNames.length;
        toStringColumns = new YColumnDefinition[nToStringColumns];
        
        // The order of fieldNames is kept. An unknown name throws from getColumnDefinition, so the
        // columns must be defined before any setToStringFields variant is called.
        for (int i = 0; i < nToStringColumns; i++)
            toStringColumns[i] = this.getColumnDefinition(fieldNames[i]);
        
    }
    
    
    /**
     * Diese Methode erzeugt ein Array der Datenbankfelder-Definitionsobjekte,
     * aus denen beim Aufruf der toString()-Methode (zur Beschreibung eines
     * Datensatzes) der String gebaut wird; diese überladene Variante fügt
     * die Dateninhalte nicht zusammen.
     * 
     * @param fieldNames
     *            Namen der Felder als Array
     * @exception YException
     *               YException 
     */
     void setToStringFields(String[] fieldNames) throws YException {
        setToStringFields(fieldNames, null);
    }
     
     
     /**
     * Diese Methode erzeugt ein Array der Datenbankfelder-Definitionsobjekte,
     * aus denen beim Aufruf der toString()-Methode (zur Beschreibung eines
     * Datensatzes) der String gebaut wird. Beim Zusammenfügen werden die
     * Dateninhalte durch ein Leerzeichen getrennt.
     * 
     * @param fieldNames
     *            Namen der Felder als Array
     * @param concatenate
     *            Sollen alle Dateninhalte zusammengefügt werden
     * @exception YException
     *               YException 
     */
     void setToStringFields(String[] fieldNames, boolean concatenate)
                                                       throws YException {
        
        // true joins the values with a single space; false keeps them separate.
        if (concatenate)
            setToStringFields(fieldNames, " ");
        else
            setToStringFields(fieldNames);
        
    }
    
    
    /**
     * Diese Methode erzeugt ein Array mit einem Element für die Felder-
     * definitionsobjekte, aus denen beim Aufruf der toString()-Methode (zur
     * Beschreibung eines Datensatzes) der String gebaut wird.
     * 
     * @param fieldName
     *            Namen des Feldes
     * @exception YException
     *               YException 
     */
     void setToStringField(String fieldName) throws YException {
        // Wraps the name in a one-element array; a single field is never joined.
        setToStringFields( new String[] {fieldName}, false);
    }
     

    /**
     * Private Hilfsmethode zum schnellen Suchen des Indexes einer Spalte.
     * 
     * @param columnName
     *            Spaltenname
     * @return Gibt den Index der Spalte als Zahl zurück. Ist der Rückgabewert
     *         negativ, kommt die Spalte nicht vor.
     */
    private int getArrayIndex(String columnName) {
        
        // This binary search covers only the first nColumns entries. It is valid because
        // addColumnDefinition keeps them sorted and unique using the same compareTo. With no
        // columns defined, r starts at -1 and the method returns -1 at once. Case matters, so
        // "Name" does not find "name".
        int l = 0, c, i, r = nColumns - 1;
        while (l <= r) {
            i = (l + r) / 2;
            c = columnDefinitions[i].getName().compareTo(columnName);
            if (c > 0)
                r = i - 1;
            else if (c < 0)
                l = i + 1;
            else
                return i;
        }
        
        return -1;
        
    }
    

    /**
     * Methode, die prüft, ob eine Spaltendefinition existiert.
     * 
     * @param columnName
     *            Name der gesuchten Spalte
     * @return <em>Wahr</em>, wenn die Spalte definiert ist.
     */
    public boolean isColumnDefined(String columnName) {
        return (getArrayIndex(columnName) >= 0);
    }
    

    /**
     * Methode, die den Index des zur Spaltendefinition korrespondierenden
     * Rows-Objektfeldes zurückgibt.
     * 
     * @param columnName
     *            Name der gesuchten Spalte
     * @return Index des Objektfeldes im Datensatzobjekt
     * @exception YException
     *                YException
     */
    public int getFieldValueIndex(String columnName) throws YException {
        
        int i = getArrayIndex(columnName);
        if (i < 0)
            throw new YProgramException(databaseObject,
                    "Unbekannte Datenbankspalte: " + columnName);
        // This returns the index stored in the definition, not the array slot i. The slot can
        // shift as later columns are inserted in name order.
        return (columnDefinitions[i].getFieldValueIndex());
        
    }
    

    /**
     * Methode, die prüft, ob eine Spaltendefinition existiert.
     * 
     * @param columnName
     *            Name der gesuchten Spalte
     * @return <em>Wahr</em>, wenn die Spalte definiert ist.
     */
    public boolean columnExists(String columnName) {
        return (getArrayIndex(columnName) >= 0);
    }
    

    /**
     * Hilfsmethode, die ggf. die Spaltendefinition des Primärschlüssels
     * zurückliefert; bei nicht-eindeutigem Primärschlüssel wirft die Methode
     * eine Ausnahme.
     * 
     * @return Spaltendefinition des Primärschlüssels
     * @exception YProgramException
     *                YProgramException
     */
    public YColumnDefinition getPkColumnDefinition() throws YProgramException {
        // Null covers both the case of no primary-key column and the case of more than one. A
        // multi-column key therefore throws here as well.
        if (pkColumnDefinition == null)
            throw new YProgramException(this,
                    "Es gibt kein eindeutiges Primärschlüsselfeld.");
        return pkColumnDefinition;
    }
    

    /**
     * Methode ermittelt die maximale Anzahl an Spaltendefinitionen
     * 
     * @return die maximale Anzahl
     */
    public int getMaxColumns() {
        return(columnDefinitions == null ? 0 : columnDefinitions.length);
    }
    

    /**
     * Methode ermittelt die Anzahl der bereits definierten Spalten
     * 
     * @return Anzahl bereits definierte Spalten
     */
    public int getNColumns() {
        return nColumns;
    }
    

    /**
     * Methode, die eine Spaltendefinition anhand des Indexes ermittelt
     * 
     * @param i
     *            Index der Spalte
     * @return Spaltendefinition
     */
    public YColumnDefinition getColumnDefinition(int i) {
        // i indexes the name-sorted array, not insertion order. Slots from nColumns up to capacity
        // return null, and an i outside the array throws ArrayIndexOutOfBoundsException.
        return columnDefinitions[i];
    }
    

    /**
     * Methode, die eine Spaltendefinition anhand des Spaltennamens ermittelt
     * 
     * @param columnName
     *            Name der Spalte
     * @return Spaltendefinition
     * @exception YException
     *                YException
     */
    public YColumnDefinition getColumnDefinition(String columnName)
            throws YException {
        int i = getArrayIndex(columnName);
        if (i < 0) throw new YProgramException(databaseObject,
                "Unbekannte Datenbankspalte: " + columnName);
        return columnDefinitions[i];
    }
    

    /**
     * Methode, die die Werteobjekte zu allen Spaltendefinitionen des
     * Zeilendefinitionsobjektes erzeugt.
     * 
     * @param rowId    Id des Datenbanksatzes
     * @return erzeugte Werteobjekte des Datensatzes
     * @exception YException
     *                YException
     */
    public YRowValues createRowValues(int rowId) throws YException {
        
        // toStringColumns stays null until a setToStringFields variant has run.
        int nToStringColumns = (toStringColumns == null) ? 0 :
                                                   toStringColumns.length;
        YRowValues rowValues = new YRowValues(this, rowId);
        YColumnDefinition columnDefinition;
        
        for (int iCol = 0; iCol < nColumns; iCol++) {
        
            columnDefinition = columnDefinitions[iCol];
            // The first matching flag wins. Each cast relies on the flag being set only on the
            // matching definition class; otherwise a ClassCastException follows.
            if (columnDefinition.isRowFk())
            	rowValues.createFkFieldValue((YRowFkColumnDefinition)
            			                     columnDefinition);
            else if (columnDefinition.isListFk())
            	rowValues.createFkFieldValue((YListFkColumnDefinition)
                                             columnDefinition);
           else if (columnDefinition.isLookUp())
                rowValues.createLookUpFieldValue(
                                    (YLookUpColumnDefinition) columnDefinition);
            else if (columnDefinition.isCheck())
                rowValues.createCheckFieldValue(
                                    (YCheckColumnDefinition) columnDefinition);
            else
                rowValues.createDBFieldValue(columnDefinition);
            
        }
        
        // This is filled after the loop because getFieldValue looks up values the loop created.
        // When no toString fields are set, toStringValues is not assigned here.
        if (nToStringColumns > 0) {
            rowValues.toStringValues = new YFieldValue[nToStringColumns];
            for (int iCol = 0; iCol < nToStringColumns; iCol++)
                rowValues.toStringValues[iCol] =
                    rowValues.getFieldValue(toStringColumns[iCol]);
        }
        
        return rowValues;
        
    }

}
