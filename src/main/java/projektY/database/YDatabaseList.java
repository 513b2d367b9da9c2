package projektY.database;

import java.util.Vector;

import projektY.base.YException;
import projektY.base.YLookUpDomain;
import projektY.base.YProgramException;

/**
 * Abstrakte Basisklasse für alle Datenbanklisten. Enthält Funktionen für das Verwalten
 * und Bearbeiten von Datenbank-Listen. Als Derivat von {@link YDatabaseObject} enthält sie
 * eine Zeilendefinition mit den definierten Feldern (Spalten).
 *
 * Jedes Element der Liste ist ein {@link YRowValues}-Objekt, das die Feldwerte enthält.
 * Die Zeilen werden in einem <code>Vector</code> gehalten; auf jedes Element kann direkt über
 * den Zeilenindex zugegriffen werden.
 */
public abstract class YDatabaseList extends YDatabaseObject {

   /**
    * Vektor, der die Zeilen enthält
    */
   private Vector<YRowValues> rows = new Vector<YRowValues>(30, 20);
   /**
    * Die während des Betriebs aktive (ausgewählte) Zeile, <code>-1</code> wenn keine.
    */
   protected int activeRow;

   /**
    * Die Namen der Felder, nach denen sortiert wird.
    */
   protected String[] order;
   /**
    * One direction applies to all fields in order; true means descending.
    */
   protected boolean orderDesc;
   /**
    * Die Anzahl der Felder, die in einer Tabellendarstellung angezeigt werden.
    */
   protected int dispColCount;
   /**
    * Die Anzahl der außerhalb der eigentlichen Tabelle dargestellten Felder.
    */
   protected int xdispColCount;
   /**
    * Feldindizes für alle dargestellten Felder in der Reihenfolge der Anzeige
    */
   protected int[] dispIndicees;
   /**
    * Feldindizes für alle außerhalb der eigentlichen Tabelle dargestellten Felder.
    */
   protected int[] xdispIndicees;
   /**
    * Die Id, die der nächsten neu erzeugten Zeile zugewiesen wird.
    */
   private int nextRowId;

   /**
    * Erzeugt eine neue Datenbankliste.
    *
    * @param readOnly Wenn <code>true</code>, ist die Liste schreibgeschützt.
    * @param session Session, in der die Datenbankliste benutzt wird
    * @param maxColumns Maximal mögliche Anzahl von Spalten.
    */
   protected YDatabaseList(YSession session, int maxColumns, boolean readOnly) {
      super(session, maxColumns, readOnly);
      // Assign rules are kept per list; append uses them to fill new rows.
      super.assignRules = new Vector(2, 2);
      dispColCount = 0;
      // Row ids start at 1 and no row is active initially.
      nextRowId = 1;
      activeRow = -1;
   }

   protected YDatabaseList(YSession session, int maxColumns) {
      // Creates a writable list.
      this(session, maxColumns, false); 
   }

   /**
    * Fügt der Zeilendefinition eine Datenbankspalte hinzu.
    *
    * @param fName Name der neuen Spalte
    * @param fType Datentyp der neuen Spalte
    * @return Die neue Spaltendefinition
    */
   public YColumnDefinition addDBField(String fName, YColumnDefinition.FieldType fType) throws YException {
      return rowDefinition.addColumnDefinition(fName, fType, false, false);
   }

   /**
    * Fügt der Zeilendefinition eine schreibgeschützte Spalte hinzu.
    *
    * @param fName Name der neuen Spalte
    * @param fType Datentyp der neuen Spalte
    * @return Die neue Spaltendefinition
    */
   public YColumnDefinition addROField(String fName, YColumnDefinition.FieldType fType) throws YException {
      return rowDefinition.addColumnDefinition(fName, fType, false, true);
   }

   /**
    * Fügt eine Feldspezifikation für ein Nachschlage-Feld hinzu.
    *
    * @param fName Der Name des Feldes.
    * @param lookUpList Die Datenbankliste, über die der Wert nachgeschlagen wird.
    * @param valueFieldName Das Feld in <code>lookUpList</code>, das als Ergebnis des Nachschlagens benutzt wird
    * @param altFieldName Name des alternativen Feldes
    * @return Die neue Feldspezifikation
    */
   public YLookUpDBColumnDefinition addLookUpDBField(String fName, YDatabaseList lookUpList, String valueFieldName, String altFieldName) throws YException {
      return rowDefinition.addLookUpDBColumnDefinition(fName, lookUpList, valueFieldName, altFieldName);
   }

   public YLookUpDBColumnDefinition addLookUpDBField(String fName, YDatabaseList lookUpList, String valueFieldName) throws YException {
      return rowDefinition.addLookUpDBColumnDefinition(fName, lookUpList, valueFieldName);
   }

   public YLookUpDomainColumnDefinition addLookUpDomainField(String fName, YColumnDefinition.FieldType ftype, YLookUpDomain dom) throws YException {
      return rowDefinition.addLookUpDomainDefinition(fName, ftype, dom);
   }

   public YLookUpDomainColumnDefinition addLookUpDomainField(String fName, YLookUpDomain dom) throws YException {
      return rowDefinition.addLookUpDomainDefinition(fName, dom);
   }

   @Override
   void checkFinalized() throws YProgramException {
     if (sqlSelect == null && tableName != null)
        sqlSelect = generateSqlSelect();
     if (sqlSelect == null)
        throw new YProgramException(this, "Die SQL-Abfrage wurde nicht gesetzt.");
      // A read-only list may omit the table name; a writable one must name its main table.
      if (tableName == null && !isReadOnly())
        throw new YProgramException(this, "Der Name der (Haupt-)Tabelle wurde nicht festgelegt.");
      if (dispIndicees == null) {
         // Display columns are derived here only when setDispFields was never called. With no
         // columns defined the count becomes -1 and the list is rejected.
         dispColCount = rowDefinition.getNColumns()-1;
         if (dispColCount < 0)
            throw new YProgramException(this, "Für die Datenbankliste wurden keine Spalten definiert.");
         dispIndicees = new int[dispColCount];
         int iCol = 0, iDispValue = 0;
         try {
           // Columns are visited in order and primary-key columns are skipped until the
           // getNColumns()-1 slots of the array are filled.
           for (; iCol < rowDefinition.getNColumns() && iDispValue < dispColCount; iCol++)
              if (!rowDefinition.getColumnDefinition(iCol).isPrimaryKey())
                 dispIndicees[iDispValue++] = rowDefinition.getFieldValueIndex(rowDefinition.getColumnDefinition(iCol).getName());
         }
         catch (YException e) {
             throw new YProgramException(this, e.getMessage());
         }
      }
      // The list name falls back to the table name, which may still be null for a read-only list.
      if (this.name == null)
         this.name = tableName;
   }

   /**
    * Setzt die Sortierung für <code>fetch</code>.
    * @param sort Array von Feldnamen, auf die sich die Sortierung bezieht.
    * @param desc Wenn <code>true</code>, wird absteigend sortiert, ansonsten aufsteigend.
    */
   public void setOrder(String[] sort, boolean desc) throws YProgramException {
      // The array is stored as given, not copied; null means no ordering.
      order = sort;
      orderDesc = desc;
   }

   public final void setOrder(String[] sort) throws YProgramException {
      setOrder(sort, false);
   }

   /**
    * @return Liefert ein String-Array, das bestimmt wie sortiert wird. Liefert null, wenn keine Sortierung gesetzt ist.  */
   public String[] getOrder() {
     return order;
   }

   /**
    * Legt die Felder fest, die von der toString()-Methode der Zeilen benutzt werden. Nur für abgeleitete Klassen.
    * @param fieldNames Namen der Felder, die in toString dargestellt werden sollen
    * @param concat Trennstring für die verketteten Feldwerte.
    */
   protected void setToStringFields(String[] fieldNames, String concat) throws YException { // unabhängig von dispFields!
      rowDefinition.setToStringFields(fieldNames, concat);
   }

   protected void setToStringFields(String[] fieldNames, boolean concat) throws YException {
      rowDefinition.setToStringFields(fieldNames, concat);
   }

   protected void setToStringFields(String[] fieldNames) throws YException {
      setToStringFields(fieldNames, false);
   }

   /**
    * Kann für einen einzelnen Wert benutzt werden.
    * @see #setToStringFields
    */
   protected void setToStringField(String fieldName) throws YException {
      setToStringFields(new String[] { fieldName }, false);
   }

   /**
    * Setzt die Felder, die in einer Tabellendarstellung angezeigt werden, über deren Feldindizes.
    *
    * @param insideTable Feldnamen der Spalten, die in einer Tabellendarstellung angezeigt
    * werden. Die Anzahl der Spalten wird über die Arraygröße bestimmt.
    * @param outsideTable Feldnamen, die außerhalb der eigentlichen Tabellendarstellung
    * angezeigt werden, oder <code>null</code>.
    */
   public void setDispFields(String[] insideTable, String[] outsideTable) throws YException {
      int iDispCol;
      dispIndicees = new int[insideTable.length];
      // dispColCount counts only the entries filled so far, so a failing field name leaves it
      // equal to the number of names resolved before the failure.
      for (iDispCol = 0, dispColCount = 0; iDispCol < insideTable.length; iDispCol++, dispColCount++)
         dispIndicees[iDispCol] = rowDefinition.getFieldValueIndex(insideTable[iDispCol]);
      // Without an outside list, the previous outside-table fields stay as they were.
      if (outsideTable != null) {
         xdispIndicees = new int[outsideTable.length];
         for (iDispCol = 0, xdispColCount = 0; iDispCol < outsideTable.length; iDispCol++, xdispColCount++)
            xdispIndicees[iDispCol] = rowDefinition.getFieldValueIndex(outsideTable[iDispCol]);
      }
   }

   /**
    * Wrapper für {@link #setDispFields} ohne externe Spalten.
    */
   public void setDispFields(String[] s) throws YException {
      setDispFields(s, null);
   }

   /**
    * @return Anzahl der Spalten, die sich in der Tabellendarstellung, zu der
    * die Liste gehört, befinden.
    */
   public int getDispColCount() {
      return dispColCount;
   }

   /**
    * @return Liefert den Feldwert der Anzeigespalte <code>iCol</code> in Zeile <code>iRow</code>.
    */
   public YFieldValue getDispValue(int iRow, int iCol) throws YException {
      try {
         // A NullPointerException here means dispIndicees is unset, that is, neither setDispFields
         // nor checkFinalized has built it.
         return getRowValues(iRow).getFieldValue(dispIndicees[iCol]);
      }
      catch (NullPointerException e) {
         throw new YProgramException(this, "Die Felder für die Anzeige wurden nicht gesetzt.");
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index: " + e.getMessage());
      }
   }

   public String getDispString(int iRow, int iCol) throws YException {
      try {
         return getRowValues(iRow).getFieldValue(dispIndicees[iCol]).toString();
      }
      catch (NullPointerException e) {
         throw new YProgramException(this, "Die Felder für die Anzeige wurden nicht gesetzt.");
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index: " + e.getMessage());
      }
   }

   public YColumnDefinition getDispColumnDefinition(int iCol) throws YException {
      try {
         // Maps the display column back to its definition by searching for the matching field
         // value index. It throws if no definition carries that index.
         for (int iColDef = 0; iColDef < rowDefinition.columnDefinitions.length; iColDef++)
            if (dispIndicees[iCol] == rowDefinition.columnDefinitions[iColDef].getFieldValueIndex())
               return  rowDefinition.columnDefinitions[iColDef];
         throw new YProgramException(this, "Ungültiger Index: " + iCol);
      }
      catch (NullPointerException e) {
         throw new YProgramException(this, "Die Felder für die Anzeige wurden nicht gesetzt.");
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index: " + iCol);
      }
   }

   /**
    * Setzt die aktive Zeile. Bei einer Änderung wird ein {@link YDBOChangeEvent} vom Typ
    * <code>ROWSELECTED</code> gefeuert. Ein negativer Index macht die aktive Zeile rückgängig.
    *
    * @param iRow index der Zeile
    * @return die aktive Zeile
    * @see #unsetActiveRow
    */
   public int setActiveRow(int iRow) throws YException {
       // An event is fired only when the index differs from the current one. Any negative index is
       // stored as -1 and announced with no row values.
       if (activeRow != iRow) {
          if (iRow < 0) {
             activeRow = -1;
             fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.ROWSELECTED, -1, null));
          }
          else { 
             activeRow = iRow;
             fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.ROWSELECTED, iRow, getRowValues(activeRow)));
          }
       }
       return activeRow;
   }

   /**
    * Index der aktiven Zeile
    */
   public int getActiveRow() {
      return activeRow;
   }

   public boolean hasActiveRow() {
      return activeRow >= 0;
   }

   /**
    * Macht eine aktive Zeile rückgängig (für eine neu gesetzte aktive Zeile benutzt
    * man {@link #setActiveRow setActiveRow}).
    * @return <code>-1</code>
    */
   public int unsetActiveRow() throws YException {
      // Nothing is fired when no row was active.
      if (activeRow != -1) {
         activeRow = -1;
         fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.ROWSELECTED, -1, null));
      }
      return -1;
   }

   /**
    * Entfernt alle Elemente aus der Liste und feuert ein {@link YDBOChangeEvent}
    *
    * @see #fetch
    */
   protected void clearRowValues() throws YException {
      rows.clear();
      fireChanged(new YDBOChangeEvent());
   }

   /**
    * @return Liefert Instanz von <code>YRowValues</code>, die nicht der Liste zugeordnet ist.
    */
   protected YRowValues createRowValues() throws YException {
      // Ids start at 1 and rise by one per created row, whether or not the row is ever added.
      // After three calls the next row gets id 4, and ids are not reused after removals.
      YRowValues t = rowDefinition.createRowValues(nextRowId);
      nextRowId++;
      return t;
   }

   protected YRowValues addRowValues(YRowValues row) throws YException {
      rows.addElement(row);
      fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INSERT, rows.size()-1, row));
      return row;
   }

   /**
    * Fügt die Zeile an Position <code>iRow</code> ein, ohne ein Ereignis zu feuern.
    * @return Die Instanz von <code>row</code>
    */
   protected YRowValues addRowValues(int iRow, YRowValues row) throws YException {
      // No event is fired, so the caller must notify listeners. Vector.add throws for an index
      // greater than the current size.
      rows.add(iRow, row);
      return row;
   }

   /**
    * @return liefert <code>YRowValues</code> zu index iRow in der Liste.
    */
   public YRowValues getRowValues(int iRow) throws YException {
      try {
         return (YRowValues) rows.get(iRow);
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Zeilenindex beim Aufruf von getRowValues(): " + e.getMessage());
      }
   }

   /**
    * @return Werte der aktiven Zeile, <code>null</code> wenn keine Zeile aktiv ist
    */
   public YRowValues getActiveRowValues() throws YException {
      if (activeRow < 0)
         return null;
      // activeRow is not checked against the current row count here.
      return (YRowValues) rows.get(activeRow);
   }

   /**
    * Liefert die Zeile direkt aus dem Zeilenvektor.
    */
   public final YRowValues getAbsRowValues(int iRow) throws YException {
     try {
        return (YRowValues) rows.get(iRow);
     }
     catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Zeilenindex bei getAbsRowValues()");
     }
  }

   /**
    * Entfernt die Zeile direkt aus dem Zeilenvektor und setzt die aktive Zeile zurück.
    */
  public final YRowValues removeAbsRowValues(int iRow) throws YException {
     try {
        YRowValues r = (YRowValues) rows.remove(iRow);
        // The selection is always cleared here, whichever row is removed.
        activeRow = -1;
        fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.DELETE, iRow, r));
        return r;
     }
     catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Zeilenindex beim Aufruf von removeRowValues(): " + e.getMessage());
     }
  }


   protected YRowValues removeRowValues(int iRow) throws YException {
      return removeAbsRowValues(iRow);
  }

   /**
    * @see projektY.database.YDatabaseObject#getFieldValue
    */
   public YFieldValue getFieldValue(int iRow, String fName) throws YException {
      try {
         return getRowValues(iRow).getFieldValue(fName);

      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index: " + e.getMessage());
      }
   }

   /**
    * @see projektY.database.YDatabaseObject#getAsString
    */
   public String getAsString(int iRow, String fName) throws YException {
      return getFieldValue(iRow, fName).getValue();
   }

   /**
    * @see projektY.database.YDatabaseObject#getAsInt
    */
   public int getAsInt(int iRow, String fName) throws YException {
      return getFieldValue(iRow, fName).getValueAsInt();
   }

   /**
    * @see projektY.database.YDatabaseObject#getAsInt
    */
   public int getAsInt(int iRow, String fName, int ifNull) throws YException {
      return getFieldValue(iRow, fName).getValueAsInt(ifNull);
   }

   /**
    * @see projektY.database.YDatabaseObject#getAsFloat
    */
   public float getAsFloat(int iRow, String fName) throws YException {
      YFieldValue fv = getFieldValue(iRow, fName);
      try {
          return parseFloat(fv);
      }
      catch (NumberFormatException e) {
          // The offending text is included in the message.
          throw new YProgramException(this, "'" + fv.getValue() + "' ist kein gültiger Gleitkommawert.");
      }
   }

   /**
    * @see projektY.database.YDatabaseObject#getAsFloat
    */
   public float getAsFloat(int iRow, String fName, float ifNull) throws YException {
      YFieldValue fv = getFieldValue(iRow, fName);
      // The null check comes first, so ifNull is returned without parsing.
      if (fv.isNull())
         return ifNull;
      try {
          return parseFloat(fv);
      }
      catch (NumberFormatException e) {
          throw new YProgramException(this, "'" + fv.getValue() + "' ist kein gültiger Gleitkommawert.");
      }
   }


   /**
    * @see projektY.database.YDatabaseObject#getAsBool
    */
   public boolean getAsBool(int iRow, String fName) throws YException {
      return getFieldValue(iRow, fName).getValueAsBool();
   }


   /**
    * @see projektY.database.YDatabaseObject#getAsBool
    */
   public boolean getAsBool(int iRow, String fName, boolean ifNull) throws YException {
      return getFieldValue(iRow, fName).getValueAsBool(ifNull);
   }

   /**
    * Wrapper, der die Zeile liefert, oder, wenn <code>iRow</code> genau hinter der letzten Zeile liegt, anlegt.
    */
   protected YRowValues getRowValues4Set(int iRow) throws YException {
      try {
         // Only the index one past the last row creates a row. With 3 rows, iRow 3 appends row 3
         // and fires INSERT; iRow 4 fails with a program exception.
         if (iRow == rows.size()) {
            YRowValues row = createRowValues();
            rows.add(row);
            fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INSERT, iRow, row));
            return row;
         }
         return (YRowValues) rows.get(iRow);
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index: " + e.getMessage());
      }
   }

   /**
    * Hängt eine neue Zeile an die Liste an und feuert ein <code>INSERT</code>-Ereignis.
    * @return index der angefügten Zeile
    */
  public int appendRow() throws YException {
     YRowValues r = createRowValues();
     rows.add(r);
     fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INSERT, rows.size()-1, r));
     return rows.size()-1;
  }


   /**
    * @return Wenn der gesuchte Wert für Feld <code>fieldName</code> in einer Zeile gefunden wurde, <code>YRowValues</code> dieser Zeile,
    * ansonsten <code>null</code>.
    */
  public YRowValues findRow(String value, String fieldName) throws YException {
     int fInd = rowDefinition.getFieldValueIndex(fieldName), iRow;
     YRowValues r;
     for (iRow = 0; iRow < rows.size(); iRow++) {
        r = (YRowValues) rows.get(iRow);
        // The first match in row order wins. String.equals is used, so a null search value never
        // matches.
        if (r.getFieldValue(fInd).getValue().equals(value))
           return r;
     }
     return null;
  }

   /**
    * @return Wenn der gesuchte Wert für Feld <code>fieldName</code> in einer Zeile gefunden wurde, index dieser Zeile,
    * ansonsten <code>-1</code>.
    */
  public int find(String value, String fieldName) throws YException {
     int fInd = rowDefinition.getFieldValueIndex(fieldName), iRow;
     YRowValues r;
     for (iRow = 0; iRow < rows.size(); iRow++) {
        r = (YRowValues) rows.get(iRow);
        // Returns the index of the first match in row order, or -1 when none matches.
        if (r.getFieldValue(fInd).getValue().equals(value))
           return iRow;
     }
     return -1;
  }

   /**
    * @see projektY.database.YDatabaseObject#setAsString
    */
   public void setAsString(int iRow, String fName, String v) throws YException {
      getRowValues4Set(iRow).setAsString(fName, v);
   }

   public void setAsInt(int iRow, String fName, int v) throws YException {
      getRowValues4Set(iRow).setAsInt(fName, v);
   }

   public void setAsBool(int iRow, String fName, boolean v) throws YException {
      getRowValues4Set(iRow).setAsBool(fName, v);
   }

   public void setAsFloat(int iRow, String fName, float v) throws YException {
      YFieldValue fv = getRowValues4Set(iRow).getFieldValue(fName);
      modifyFieldValue(fv, v);
   }

   public void setNull(int iRow, String fName) throws YException {
      modifyToNull(iRow, fName);
   }

   public void modifyToNull(int iRow, String fName) throws YException {
      getRowValues4Set(iRow).getFieldValue(fName).modifyToNull();
   }

   /**
    * Übernimmt den Wert des Feldes <code>fromField</code> aus <code>fromValueR</code> (einer Instanz von
    * <code>YRowValues</code>) als String in das Feld <code>fName</code> der Zeile <code>iRow</code>.
    * Ist <code>fromValueR</code> <code>null</code>, wird das Feld auf null gesetzt.
    */
   public void setFromRow(int iRow, String fName, Object fromValueR, String fromField) throws YException {
      try {
         // A null source row sets the target field to null instead of copying a value.
         if (fromValueR == null) {
            modifyToNull(iRow, fName);
            return;
         }
         setAsString(iRow, fName, ((YRowValues)fromValueR).getAsString(fromField));
      }
      catch (ClassCastException e) {
         // fromValueR is typed Object, so a wrong type is reported with its class name.
         throw new YProgramException(this, fromValueR.getClass().getName() + " kann nicht in YRowValues konvertiert werden.");
      }
   }


   /**
    * Setzt einen Wert in einer Anzeigespalte. Bei schreibgeschützten Feldern wird ein leerer Wert direkt gesetzt;
    * ein abweichender nichtleerer Wert führt zu einer Ausnahme.
    * @param value Der neue Wert für das Feld.
    */
   public void setDispString(int iRow, int iDispCol, String value) throws YException {
      try {
         YRowValues r = getRowValues4Set(iRow);
         YFieldValue fv = r.getFieldValue(dispIndicees[iDispCol]);
         // A read-only field accepts only an empty or null value, or its current value unchanged.
         // Any other text throws before the event is fired.
         if (fv.getColumnDefinition().isReadOnly()) {
            if (value == null || value.length() == 0)
               fv.setROValue(value);
            else if (!value.equals(fv.getValue()))
               throw new YProgramException(this, fv.getColumnDefinition().getName() + " ist schreibgeschützt.");
         }
         else
            fv.modifyValue(value);
         // The event carries the display column index, not the field value index.
         fireChanged(new YDBOChangeEvent(iRow, r, iDispCol));
      }
      catch (NullPointerException e) {
         throw new YProgramException(this, "Die Felder für die Anzeige wurden nicht gesetzt.");
      }
   }

   /**
    * Setzt alle angezeigten Felder (innerhalb und außerhalb der Tabelle) der Zeile <code>iRow</code>
    * auf einen Leerstring und feuert ein <code>UPDATE</code>-Ereignis.
    */
   public void clearDispValues(int iRow) throws YException, YProgramException {
      try {
         YRowValues r = getRowValues(iRow);
         YFieldValue fv;
         for (int iCol = 0; iCol < dispColCount; iCol++) {
            fv = r.getFieldValue(dispIndicees[iCol]);
            if (fv.getColumnDefinition().isReadOnly())
               fv.setROValue("");
            else
               fv.modifyValue("");
         }
         // The outside-table fields are cleared the same way; read-only fields are set directly
         // because they are not modified through modifyValue.
         if (xdispColCount > 0)
            for (int iCol = 0; iCol < xdispColCount; iCol++) {
               fv = r.getFieldValue(xdispIndicees[iCol]);
               if (fv.getColumnDefinition().isReadOnly())
                  fv.setROValue("");
               else
                  fv.modifyValue("");
            }
         // A single UPDATE event is fired for the whole row after all fields are cleared.
         fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, iRow, r));
      }
      catch (NullPointerException e) {
         throw new YProgramException(this, "Die Felder für die Anzeige wurden nicht gesetzt.");
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index: " + e.getMessage());
      }
   }

   public void clearDispValues()  throws YException, YProgramException {
      // The per-row clears run with changeLevel raised by one. It is lowered again before the
      // single general event that closes the operation.
      changeLevel++;
      int nr = getRowCount();
      for (int i = 0; i < nr; i++)
         clearDispValues(i);
      changeLevel--;
      fireChanged(new YDBOChangeEvent());
   }

   /**
    * Legt eine neue Zeile an, belegt sie entsprechend den Assign-Regeln mit den Werten des übergebenen
    * <code>YRowObject</code>, hängt sie an die Liste an und feuert ein <code>INSERT</code>-Ereignis.
    */
   public YRowValues append(YRowObject r) throws YException {
      YRowValues t = createRowValues();
      // The row is filled according to the assign rules before it is added. The INSERT event
      // reports the last index.
      rows.add(assign(t, r));

      fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INSERT, rows.size()-1, t));
      return t;
   }

   /**
    * Führt für jede Zeile <code>resetMarks()</code> durch.
    */
   void resetMarks() throws YException {
      YRowValues t;
      for (int i = 0; i < rows.size(); i++) {
         t = (YRowValues) rows.get(i);
         t.resetMarks();
      }
   }

   /**
    * Entfernt alle Zeilen mit Löschmarkierung und ruft für die übrigen Zeilen <code>setPosted()</code> auf.
    * @return <code>true</code>, wenn eine Zeile entfernt oder geändert wurde.
    */
   boolean setPosted() throws YException {
      // nRows is cached and kept in step with each removal. The result is true if any row was
      // removed or any row's setPosted() reported a change.
      int nRows = rows.size(), iRow;
      boolean f = false;
      for (iRow = 0; iRow < nRows; iRow++) {
         YRowValues row = (YRowValues) rows.get(iRow);
         if (row.hasDeleteMark()) {
            // Removing shifts the following rows down by one, so the index is decremented to test
            // the same slot again and nRows shrinks to match; every deletion also clears activeRow
            // because stored indices no longer line up.
            rows.remove(iRow); // die nachfolgende Zeile rückt nach
            iRow--; // denselben Index erneut prüfen
            nRows--;
            f = true;
            activeRow = -1; // Index stimmt jetzt nicht mehr
         }
         else
            f |= row.setPosted();
      }
      return f;
   }

/**
* Verschiebt Zeile <code>iRow</code> eins nach oben. Ein
* <code>INTERCHANGE</code>-Ereignis wird gefeuert.
* @return der neue Index der Zeile
**/
   public int moveUp(int iRow) throws YException {
      // The first row cannot move up; it returns 0 without firing an event.
      if (iRow == 0)
         return 0;
      try {
         // The row is taken out and reinserted one slot higher. For moveUp(2), the row lands at
         // index 1 and the event reports indices 1 and 2.
         YRowValues row = rows.remove(iRow);
         rows.insertElementAt(row, iRow-1);
         fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INTERCHANGE, iRow-1, iRow));
         return iRow-1;
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index bei moveUp().");
      }
   }

   /**
    * Verschiebt Zeile <code>iRow</code> eins nach unten. Ein
    * <code>INTERCHANGE</code>-Ereignis wird gefeuert.
    * @return der neue Index der Zeile
    **/
   public int moveDown(int iRow)  throws YException {
      // The last row cannot move down; its index is returned without an event.
      if (iRow == rows.size() - 1)
         return iRow;
      try {
         YRowValues row = rows.remove(iRow);
         rows.insertElementAt(row, iRow+1);
         fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INTERCHANGE, iRow, iRow + 1));
         return iRow+1;
      }
      catch (ArrayIndexOutOfBoundsException e) {
         throw new YProgramException(this, "Ungültiger Index bei moveDown().");
      }
   }

   /**
    * @return Anzahl der Zeilen in der Liste
    */
   public int getRowCount() throws YException {
      // Not final, unlike getAbsRowCount, so subclasses may report a different count than the row
      // vector holds.
      return rows.size();
   }

   /**
    * @return Anzahl der Zeilen im Zeilenvektor
    */
   public final int getAbsRowCount() throws YException {
      return rows.size();
   }

   /**
    * Entfernt eine Zeile aus der Liste und feuert ein <code>DELETE</code>-Ereignis.
    */
   public void removeRow(int iRow) throws YException {
       try {
           // The row is fetched before removal, so an out-of-range index throws before the list is
           // modified.
           YRowValues r = (YRowValues) rows.get(iRow);
           rows.remove((int) iRow);
           // The selection is cleared when the removed row is the active one. A removal before it
           // shifts activeRow down by one.
           if (iRow == activeRow)
             activeRow = -1;
           else if (iRow < activeRow)
             activeRow--;
           fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.DELETE, iRow, r));
       }
       catch (ArrayIndexOutOfBoundsException e) {
           throw new YProgramException(this, "Ungültiger Index bei removeRow().");
      }
   }

   /**
    * Baut die Liste aus der Datenbank auf.
    *
    * @return die Liste
    */
   public abstract YDatabaseList fetch()  throws YException;
}
