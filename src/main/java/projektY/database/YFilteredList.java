package projektY.database;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Basisklasse einer Liste, deren Inhalt durch eine where-Bedingung eingeschraenkt ist.
 */
public abstract class YFilteredList extends YDatabaseList {

    /**
     * Klasse zum Speichern von Filtern, die durch 
     * {@link #addFilter(String, String, YColumnDefinition.FieldType)} der Liste hinzugefuegt werden.
     */
    private class Filter {
        String filterName;
        String filterExpression;
        // Position im Kriterium, an der ggf. der Feldwert eingefuegt werden soll:
        int iValue;
        YColumnDefinition.FieldType fieldType;
        String value;
        
        /**
         * @param  source Objekt, das als Quelle einer Exception angegeben wird
         * @param  filterName Name des Filters
         * @param  filterExpression String mit dem sql-Ausdruck, der gefiltert werden soll,
         *         wobei ein Feldwert durch die Sequenz ":value:" angegeben wird
         * @param  fieldType Typ des Feldes fuer die Umwandlung mit sqlValue()
         * @throws YException Fehler aus der Datenbank oder der Applikation
         * @throws YProgramException FilterExpression enthaelt nicht ":value:"
         */
        Filter (Object source, String filterName, String filterExpression, YColumnDefinition.FieldType fieldType) throws YException {
            this.filterName = filterName;
            // Position where the value is inserted later; it stays valid because the marker is cut
            // out at exactly this spot. Example: "a = :value:" gives iValue 4 and the expression
            // "a = ".
            iValue = filterExpression.indexOf(":value:"); 
            if (iValue < 0)
                throw new YProgramException(source, ":value: fehlt in criterionExpression");
            StringBuffer sbExpression = new StringBuffer(filterExpression);
            // The marker is removed so that createFilterExpression() can insert the converted
            // value at iValue without any search.
            sbExpression.delete(iValue, iValue + ":value:".length());
            this.filterExpression = new String(sbExpression);
            this.fieldType = fieldType;
        }
    }

    /**
     * Weitere Ausdruecke welche in mit UND in einem where-Statement verknuepft werden koennen. 
     */
    protected String andWhere;
    
    /**
     * Maximal anzuzeigende Anzahl von Datensaetzen
     */
    protected int maxRows;
    /**
     * @see #hasMoreRows()
     */
    protected boolean moreRows;

    private YRowValues fetchedRow;

    private Vector<Filter> filters;

    /**
     * Konstruktor, erstellt noch keine {@link YColumnDefinition}n; das muessen die Unterklassen machen.
     * @param  session Session zum Duchfuehren von SQL-Anweisungen
     * @param  maxRows Maximal anzuzeigende Anzahl von Datensaetzen
     * @param  maxColumns Maximale Anzahl an Spalten
     */
    public YFilteredList(YSession session, int maxColumns, int maxRows) {
        super(session, maxColumns, true);
        this.maxRows = maxRows;
        moreRows = false;
    }

    /**
     * Konstruktor, erstellt noch keine {@link YColumnDefinition}n; das muessen die Unterklassen machen.
     * @param  session Session zum Duchfuehren von SQL-Anweisungen
     * @param  maxColumns Maximale Anzahl an Spalten
     * @param  readOnly true, wenn nicht geaendert werden kann 
     */
    public YFilteredList(YSession session, int maxColumns, boolean readOnly) {
        super(session, maxColumns, readOnly);
        maxRows = 0;
        moreRows = false;
    }

    /**
     * Konstruktor, erstellt noch keine {@link YColumnDefinition}n; das muessen die Unterklassen machen.
     * @param  session Session zum Duchfuehren von SQL-Anweisungen
     * @param  maxColumns Maximale Anzahl an Spalten
     */
    public YFilteredList(YSession session, int maxColumns) {
        this(session, maxColumns, false);
    }

    /**
     * Fuegt ein Zusatzkriterium hinzu, welches in jeder sql-Abfrage in die WHERE-Bedingung eingefuegt wird.
     * @param  andWhere Zusatzkriterium
     * @throws YException Application error
     */
    protected void setAndWhere(String andWhere) throws YException {
        // The brackets keep an OR inside the extra criterion from binding across the AND that
        // createWhereExpression() puts in front of it. null removes the criterion.
        if (andWhere != null)
            this.andWhere = "(" + andWhere + ")";
        else this.andWhere = null;
    }
    
    /**
     * @return die maximale numer von Datensaetzen, die ermittelt wird
     */
    public int getMaxRows() {
        return maxRows;
    }
    
    /**
     * Setzt eine mgl. Beschraenkung der Anzahl der ermittelten Datensaetze.
     * @param maxRows Anzahl der maximal zu ermittelnden Datensaetze
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
    
    /**
     * Zeigt an, ob die eigentliche SQL-Abfrage (ohne Einschraenkung) mehr 
     * Datensaetze ergibt als {@link #getMaxRows()}.
     * Diese Methode ist erst nach dem {@link #fetch()} verfuegbar, wenn {@link #getMaxRows()} groesser 0 war.
     * @return true, wenn mehr Datensaetze existieren, als {@link #getMaxRows()} angibt.
     */
    public boolean hasMoreRows() {
        return moreRows;
    }
    
    /**
     * Prueft, ob ein Filter mit einem bestimmten Namen existiert.
     * @param  filterName Name des Filters
     * @return true, wenn der Filter existiert
     */
    public boolean existsFilter(String filterName) {
        
        // filters is only created by the first addFilter(), so null simply means no filter was
        // added.
        if (filters == null) return false;
        for (int iFilter = 0; iFilter < filters.size(); iFilter++) {
            if (filters.get(iFilter).filterName.equals(filterName)) return true;
        }
        return false;
        
    }

    /**
     * Fuegt einen Filter hinzu.
     * @param  filterName Name des Filters
     * @param  filterExpression String mit dem sql-Ausdruck, der gefiltert werden soll,
     *         wobei ein Feldwert durch die Sequenz ":value:" angegeben wird
     * @param  fieldType Typ des Feldes fuer die Umwandlung mit sqlValue()
     * @throws YException Fehler aus der Datenbank oder der Applikation
     * @throws YProgramException FilterExpression enthaelt nicht ":value:"; Filter ist schon vorhanden
     */
    public void addFilter(String filterName, String filterExpression, YColumnDefinition.FieldType fieldType)
           throws YException {
        
        // Names must be unique, because the set methods stop at the first filter with a matching
        // name.
        if (existsFilter(filterName))
            throw new YProgramException(this, "Der Filter '" + filterName + "' wurde bereits hinzugef\u00fcgt.");

        if (filters == null) filters = new Vector<Filter>();
        filters.add(new Filter(this, filterName, filterExpression, fieldType));
        
    }

    /**
     * Setzt einen Wert fuer einen Filter. 
     * @param  filterName Name des Filters
     * @param  value Wert, mit dem der Ausdruck erweitert wird
     * @throws YProgramException Filter nicht vorhanden
     */
    public void setFilterValue(String filterName, String value) 
            throws YException, YProgramException {
        
        if (filters == null)
            throw new YProgramException(this, "Keine Filter angelegt.");
        
        for (int iFilter = 0; iFilter < filters.size(); iFilter++) {
            Filter filter =  filters.get(iFilter);
            if (filter.filterName.equals(filterName)) {
                // The converted value is later inserted verbatim into the SQL text. A second call
                // replaces the earlier value.
                filter.value = sqlValue(value, filter.fieldType);
                return;
            }
        }
        
        throw new YProgramException(this, "Filter nicht gefunden: '" + filterName + "'");

    }

    /**
     * Setzt eine Liste von Werten fuer einen Filter fuer die 
     * Anwendung in IN (...)-Bedingungen. 
     * @param  filterName Name des Filters
     * @param  values Werte, getrennt durch Kommas mit dem Ausdruck erweitert
     * @throws YProgramException Filter nicht vorhanden
     */
    public void setFilterValues(String filterName, String[] values) 
            throws YException, YProgramException {
        
        if (filters == null)
            throw new YProgramException(this, "Keine Filter angelegt.");
        
        for (int iFilter = 0; iFilter < filters.size(); iFilter++) {
            Filter filter = filters.get(iFilter);
            if (filter.filterName.equals(filterName)) {
                StringBuffer vbuf = new StringBuffer(40);
                // With an empty array the value becomes "" rather than null, so the filter still
                // takes part in the WHERE clause with nothing inserted.
                int n = values.length;
                for (int i = 0; i < n; i++) {
                    if (i > 0) vbuf.append(",");
                    vbuf.append(sqlValue(values[i], filter.fieldType));
                }
                filter.value = vbuf.toString();
                return;
            }
        }
        
        throw new YProgramException(this, "Filter nicht gefunden: '" + filterName + "'");

    }

    /**
     * Setzt eine Liste von Werten fuer einen Filter fuer die 
     * Anwendung in IN (...)-Bedingungen. Die Methode verwendet fuer die Umwandlung der Objekte
     * in Strings die toString()-Methode. 
     * @param  filterName Name des Filters
     * @param  values Werte als Objekte, aus denen die String-Repraesentation verwendet wird
     * @throws YProgramException Filter nicht vorhanden
     */
    public void setFilterValues(String filterName, Object[] values) 
            throws YException, YProgramException {
        
        if (filters == null)
            throw new YProgramException(this, "Keine Filter angelegt.");
        
        for (int iFilter = 0; iFilter < filters.size(); iFilter++) {
            Filter filter = filters.get(iFilter);
            if (filter.filterName.equals(filterName)) {
                StringBuffer vbuf = new StringBuffer(40);
                int n = values.length;
                for (int i = 0; i < n; i++) {
                    if (i > 0) vbuf.append(",");
                    // toString() is called on every element, so the array must not contain null.
                    vbuf.append(sqlValue(values[i].toString(), filter.fieldType));
                }
                filter.value = vbuf.toString();
                return;
            }
        }
        
        throw new YProgramException(this, "Filter nicht gefunden: '" + filterName + "'");

    }

    /**
     * Loescht alle Werte der Filter.
     */
    public void clearFilterValues() {
        
        if (filters == null) return;
        
        for (int iFilter = 0; iFilter < filters.size(); iFilter++) {
            // A null value switches the filter off in createFilterExpression() but keeps its
            // definition, so it can be set again later.
            filters.get(iFilter).value = null;
        }
        
    }

    /**
     * Erzeugt einen Ausdruck fuer ein WHERE-Statement aus den
     * Kriterien.
     * @return String, welcher den Kriterien-Ausdruck enthaelt 
     * @throws YException Application error
     */
    protected String createFilterExpression() throws YException {
        
        StringBuffer expression = new StringBuffer();
                
        int l, n;
        
        if (filters != null) {

            n = 0;
            for (int iFilter = 0; iFilter < filters.size(); iFilter++) {
                Filter filter = filters.get(iFilter);
                // Only filters with a value take part. Filters without a value add neither text
                // nor an AND.
                if (filter.value != null) {
                    // l is the offset where this filter's text starts. The 5 added below is the
                    // length of " AND ".
                    l = expression.length();
                    if (l > 0) {
                        expression.append(" AND ");
                        l += 5;
                    }
                    expression.append('(');
                    expression.append(filter.filterExpression);
                    // The 1 skips the opening bracket. Example: "(a = 7)" has length 7, so l
                    // becomes 12 after " AND ". For "b IN ()" with iValue 6 the insert lands at
                    // 19, giving "(a = 7) AND (b IN (1,2))".
                    expression.insert(1 + l + filter.iValue, filter.value);
                    expression.append(')');
                    n++;
                }
            }
            // The outer brackets are added only when at least two filters were joined by AND. A
            // single filter stays "(a = 7)".
            if (n > 1) {
                expression.insert(0, '(');
                expression.append(')');
            }

            return new String(expression);
        }
        else {
            // Without filters the result is "", so no WHERE is written on that account.
            return "";
        }

    }

    /**
     * Erzeugt einen Ausdruck fuer ein WHERE-Statement aus den
     * Kriterien und dem Zusatzkriterium andWhere.
     * @return String, welcher den Ausdruck mit den Tabellenfeldern enthaelt 
     * @throws YException Application error
     */
    protected String createWhereExpression() throws YException {
        
        StringBuffer where = new StringBuffer();
        
        where.append(createFilterExpression());
        if (andWhere != null) {
            // The filter part gets one more pair of brackets before the AND. Example: "((a = 7))
            // AND (x = 1)". With no active filter only andWhere remains.
            if (where.length() > 0) {
                where.insert(0, '(');
                where.append(')');
                where.append(" AND ");
            }
            where.append(andWhere);
        }
        
        return where.toString();
        
    }

    /**
     * Erzeugt die komplette SQL-Abfrage aus dem sqlSelect-Statement und 
     * der Bedingungen.
     * @throws YException Application error
     */
    protected String createSelectWhere() throws YException {
        
        // Zusammenbauen der Select-Anweisung:
        StringBuffer sql = new StringBuffer(sqlSelect);
        String where = createWhereExpression();
        // If both filters and andWhere are empty, the statement has no WHERE clause.
        if (where.length() > 0) {
            sql.append(" WHERE ");
            sql.append(where);
        }
        return new String(sql);
        
    }

    /**
     * Fuehrt die Abfrage mit den gesetzten Filtern und der Sortierung aus und fuellt die Liste.
     * Wenn {@link #maxRows} &gt; 0 ist, so wird die Leseschleife abgebrochen,
     * wenn die Anzahl der gelesenen Saetze &gt; {@link #maxRows}.
     * @return this
     * @throws YException Fehler aus der Datenbank oder der Applikation
     */
    public YFilteredList fetch() throws YException {

        // The finally block always runs, including after the early return at maxRows. It closes
        // the query, lowers changeLevel again and sends exactly one change event.
        // Ab jetzt werden Aenderungen in der Liste nicht weitergemeldet:
        changeLevel++;
        try {
            
            // Zusammenbauen der Select-Anweisung:
            StringBuffer sql = new StringBuffer(createSelectWhere());

            int nFetched = 0;

            unsetActiveRow();
            
            if (order != null) {
                
                sql.append(" ORDER BY ");
                for (int i = 0; i < order.length; i++) {
                    if (i > 0) sql.append(", ");
                    sql.append(order[i]);
                }
                // The single DESC follows the last order column, so in SQL it affects only that
                // column. Earlier columns sort ascending.
                if (orderDesc) sql.append(" DESC");

            }

            sqlQuery.execute(sql.toString());
    
            // Abfrage im Vektor zwischenspeichern:
            clearRowValues();

            // The flag is reset on every fetch so it never reports a result from an earlier call.
            moreRows = false;
            while (sqlQuery.next()) {
                
                nFetched++;
                // One row beyond maxRows is read only to learn whether more rows exist, and that
                // row is not added. Example: maxRows 50 keeps 50 rows and sets moreRows on the
                // 51st. A value of 0 or less means no limit.
                if (maxRows > 0 && nFetched > maxRows) {
                    // Es existieren ggf. noch mehr Saetze
                    moreRows = true;
                    return this;
                }

                YRowValues rowValues =  createRowValues(); 
                // Fills each field of the new row from the current result row, in the order of the
                // row definition.
                for (int i = 0; i < rowDefinition.getNColumns(); i++) {
                    getQueryResult(rowValues.getFieldValue(i));
                }
                addRowValues(rowValues);

            }
            
            return this;
        }
        finally {
            sqlQuery.close();
            changeLevel--;
            fireChanged(new YDBOChangeEvent());
        }

    }
    
    /**
     * Startet die Abfrage, ohne einzelne Zeilen in der Liste aufzubauen.
     * Die Leseschleife wird normalerweise mit {@link #endFetchRows()} verlassen, 
     * bei Fehlern beim Start wird die Abfrage aber automatisch geschlossen.
     * @return {@link YRowValues}-Objekt, das von {@link #fetchNextRow()} gefuellt wird
     * @throws YException Fehler aus der Datenbank oder der Applikation
     */
    protected YRowValues startFetchRows() throws YException {
        
        try {
            // Zusammenbauen der Select-Anweisung:
            StringBuffer sql = new StringBuffer(createSelectWhere());

            if (order != null) {
                
                sql.append(" ORDER BY ");
                for (int i = 0; i < order.length; i++) {
                    if (i > 0) sql.append(", ");
                    sql.append(order[i]);
                }
                if (orderDesc) sql.append(" DESC");

            }
    
            // Abfrage anstossen:
            sqlQuery.execute(sql.toString());

            // The same object is reused for every run, and fetchNextRow() overwrites it. A caller
            // that wants to keep a row's values must copy them before the next call.
            if (fetchedRow == null)
                fetchedRow = rowDefinition.createRowValues(0);
            else fetchedRow.clear();

            // On success the cursor stays open. The caller must close it with endFetchRows().
            return fetchedRow;
        }
        catch (YException e) {
            // Cursor zumachen und Exception nach aussen geben
            sqlQuery.close();
            // Only a YException during the start closes the cursor here. Any later error is the
            // caller's to handle through endFetchRows().
            throw e;
        }

    }

    /**
     * Liest den naechsten Satz in das von {@link #startFetchRows()} gelieferte Objekt.
     * @return true, wenn ein Satz vorhanden ist
     */
    protected boolean fetchNextRow() throws YException {

        // At the end this only returns false and leaves the cursor open; closing is up to
        // endFetchRows().
        if (!sqlQuery.next()) return false;
        
        for (int i = 0; i < rowDefinition.getNColumns(); i++) {
            getQueryResult(fetchedRow.getFieldValue(i));
        }
        
        return true;
        
    }

    /**
     * Beendet die Leseschleife
     */
    protected void endFetchRows() throws YException {
        
        sqlQuery.close();
        
    }
    
    /**
     * Ermittelt die Daten und schreibt sie im CSV-Format auf den {@link OutputStreamWriter}. 
     * Die Werte werden aus dem {@link YRowValues}-Objekt, welches von {@link #fetchNextRow()} 
     * gefuellt wird, ausgelesen.
     * Ueber die Parameter kann das Format des CSV-Strings bestimmt werden.
     * Datums- und Zeitfelder werden ohne besondere Formattierung uebernommen, 
     * kann bei Bedarf vorher geschehen.
     * @param  osw {@link OutputStreamWriter} 
     * @param  fieldSeparator Feldtrenner, z.B. ';'
     * @param  textSeparator Textbegrenzer; nur Werte von String-Feldern werden damit 
     *         eingeschlossen. '\0', wenn kein Textbegrenzer verwendet werden soll.
     * @param  lineSeparator Zeilentrenner (OS-abhaengig oder fix \r\n oder \n)
     * @param  charsetName Encoding der Zeichen (wird nicht ausgewertet)
     * @throws YException 
     */
    public void fetchAsCSV(OutputStreamWriter osw,
            char fieldSeparator, char textSeparator, String lineSeparator, String charsetName) 
                    throws YException {

        try {
            
             // rowValues is the shared object from startFetchRows(), refilled by every
             // fetchNextRow().
             YRowValues rowValues = startFetchRows();
             int nCols = rowDefinition.getNColumns();
    
             while (true) {
    
                 if (!fetchNextRow()) break;
                 for (int iCol = 0; iCol < nCols; iCol++) {
                     if (iCol > 0) osw.write(fieldSeparator);
                     YFieldValue fieldValue = rowValues.getFieldValue(iCol);
                     getQueryResult(fieldValue);
                      YColumnDefinition.FieldType fieldType = fieldValue.getColumnDefinition().getFieldType();
                      boolean isString = 
                              fieldType == YColumnDefinition.FieldType.STRING || 
                              fieldType == YColumnDefinition.FieldType.EMPTYSTRING;
                     // Only STRING and EMPTYSTRING values are enclosed, and only when
                     // textSeparator is not '\0'. Numbers and dates are written bare.
                     if (isString && textSeparator != 0) osw.write(textSeparator);
                     osw.write(fieldValue.getValue());
                     if (isString && textSeparator != 0) osw.write(textSeparator);
                     
                 }
                 osw.write(lineSeparator);
    
             }
    
            
        }
        catch (IOException e) {
            // Write errors from the writer are passed on as YException with the cause's text.
            throw new YException(
                    "Fehler beim Schreiben der CSV-Datei: " + e.toString());
        }
        finally {
            endFetchRows();
        }

    }

    /**
     * Ermittelt die Daten und schreibt sie im CSV-Format auf den {@link OutputStreamWriter}. 
     * Die Werte werden aus dem {@link YRowValues}-Objekt, welches von {@link #fetchNextRow()} 
     * gefuellt wird, ausgelesen.
     * Ueber die Parameter wird das Format des CSV-Strings bestimmt.
     * Kodierung der Umlaute erfolgt, indem der {@link OutputStreamWriter} mit vorgegebener
     * Kodierung geoeffnet wird.
     * @param  osw OutputStreamWriter to write 
     * @param  fieldSeparator control fields, f.e. ';'
     * @param  textSeparator encloses string values, '\0' for none
     * @param  lineSeparator control rows, f.e. "\n"
     * @throws YException 
     */
    public void fetchAsCSV(OutputStreamWriter osw,
            char fieldSeparator, char textSeparator, String lineSeparator) 
                    throws YException {

        try {
            
             YRowValues rowValues = startFetchRows();
             int nCols = rowDefinition.getNColumns();
    
             while (true) {
    
                 if (!fetchNextRow()) break;
                 for (int iCol = 0; iCol < nCols; iCol++) {
                     if (iCol > 0) osw.write(fieldSeparator);
                     YFieldValue fieldValue = rowValues.getFieldValue(iCol);
                     getQueryResult(fieldValue);
                      YColumnDefinition.FieldType fieldType = fieldValue.getColumnDefinition().getFieldType();
                      boolean isString = 
                              fieldType == YColumnDefinition.FieldType.STRING || 
                              fieldType == YColumnDefinition.FieldType.EMPTYSTRING;
                     if (isString && textSeparator != 0) osw.write(textSeparator);
                     osw.write(fieldValue.getValue());
                     if (isString && textSeparator != 0) osw.write(textSeparator);
                     
                 }
                 osw.write(lineSeparator);
    
             }
    
            
        }
        catch (IOException e) {
            throw new YException(
                    "Fehler beim Schreiben der CSV-Datei: " + e.toString());
        }
        finally {
            endFetchRows();
        }

    }

}
