/*
 * Manages one row of a main table together with subordinate row objects linked by key and detail
 * lists, so that they are read, stored and deleted as a unit. Subclasses declare fields through
 * the add methods, each of which registers a column in rowDefinition and creates the matching
 * value in rowValues; checkFinalized requires a primary key. fetch reads this row by key, then
 * each subordinate row through its master link, then each active detail list, and fires an UPDATE
 * event. post runs defaults and not-null checks only when no transaction is open yet, stores
 * subordinate rows, this row and detail lists in a fixed order, and commits or rolls back only the
 * transaction it started itself. Prepared detail lists are read only on first access through
 * getDetailList.
 */
package projektY.database;

import java.util.Vector;

import projektY.base.YException;
import projektY.base.YLookUpDomain;
import projektY.base.YNotFoundException;
import projektY.base.YProgramException;
import projektY.base.YUserException;

/**
 * Datenbankobjekt, das eine Zeile einer (Haupt-)Tabelle verwaltet.
 * Untergeordnete Zeilenobjekte und Detaillisten werden mit dem Objekt
 * gelesen, gespeichert und gel&ouml;scht.
 */
public class YRowObject extends YDatabaseObject {

    /**
     * Set by one of the two addPkField overloads, and a second call throws. Most methods
     * dereference it, so a primary key must be defined before the object is used; checkFinalized
     * rejects objects without one.
     */
    private YFieldValue     pkFieldValue;
    /**
     * Holds one field value per column of rowDefinition, in the same order, because every add
     * method appends to both.
     */
    private YRowValues      rowValues           = new YRowValues(this);
    /**
     * Subordinate rows, each given a MasterLink back to this object when added; fetch, post,
     * revert, clear, resetMarks, setPosted and hasChanged recurse into them.
     */
    private Vector<YRowObject>     rowObjects          = new Vector<YRowObject>(5,5);
    /**
     * Active detail lists, read on fetch and stored on post; list names are unique across this
     * vector and preparedDetailLists.
     */
    private Vector<YDetailList>    detailLists         = new Vector<YDetailList>(5,5);
    /**
     * Registered lists not yet read; getDetailList moves a list from here to detailLists on its
     * first access by name.
     */
    private Vector<YDetailList>    preparedDetailLists = new Vector<YDetailList>(5,5);
    /**
     * Notified after a committed post in setPosted and after delete; addPostListener also
     * registers each listener with all subordinate rows.
     */
    private Vector<YPostListener>  postListeners       = new Vector<YPostListener>(5,5);
    /**
     * Action of the statement last built by postThis or delete, passed to the post listeners.
     */
    private YPostListener.PostAction postAction;
    /**
     * Primary key of the row removed last, captured before the key field is emptied.
     */
    private int                 idDelete;
    /**
     * True when the key is taken from a master object; false when postThis obtains it from
     * database.nextId at insert.
     */
    private boolean             pkIsFk;
    /**
     * Reset by post right before postThis and set when postThis builds an INSERT, which makes post
     * fill null foreign keys afterwards.
     */
    private boolean             createdInsert;
    /**
     * True only while requery runs, including its nested fetch; reported through isRequerying.
     */
    private boolean             requerying;

    /**
     * Null for a top-level object; createMasterLink sets it at most once, when this object is
     * added to a master.
     */
    MasterLink              masterLink;
    /**
     * Current qualification of a key-sharing child; qualifiedMaster holds the stored state, copied
     * forward by setPosted and back by revert.
     */
    private boolean             qualifiesMaster;
    private boolean             qualifiedMaster;

    /**
     * Verweis auf den Master eines YRowObjects.
     */
    class MasterLink {
        /**
         * Pairs the master object with the field value in the master that holds this row's key:
         * the master's primary key after addRowObjectUsingPk, or a foreign key column after
         * addRowObject or addDetailRowObject.
         */
        private YRowObject   ydroMaster;
        private YFieldValue  fvMasterKey;

        MasterLink(YRowObject ydroMaster, YFieldValue fvMasterKey) {
            this.ydroMaster = ydroMaster;
            this.fvMasterKey = fvMasterKey;
        }

        /**
         * Writes null into the master's linked column in the database; the master refuses this
         * when the link is its primary key.
         */
        public void postFkNull() throws YException {
            ydroMaster.postFkNull(fvMasterKey);
        }

        /**
         * Copies this row's key into the master's linked field, so after a read or insert the
         * master's foreign key matches this row.
         */
        public void modifyFkValue(String value) throws YException {
            fvMasterKey.modifyValue(value);
        }

        public boolean wasNull() {
            return fvMasterKey.wasNull();
        }

        /**
         * Compares field value objects by identity, not by their values.
         */
        public boolean isLinkedWith(YFieldValue fieldValue) {
            return fieldValue == fvMasterKey;
        }

        /**
         * True only for the key-sharing link created by addRowObjectUsingPk, where the master's
         * primary key itself holds this row's key.
         */
        public boolean isLinkedWithPk() {
            return ydroMaster.getPkFieldValue() == fvMasterKey;
        }
    }

    /**
     * Erzeugt ein Zeilenobjekt.
     * @param request YSession
     * @param maxFields int
     */
    public YRowObject(YSession request, int maxFields) {
        // The flags start false; fetch, post and the qualify methods assert finalized before they
        // run.
        super(request, maxFields);
        finalized = false;
        qualifiesMaster = false;
        qualifiedMaster = false;
        requerying = false;
    }

    /**
     * Fuegt dem Objekt ein Eingabe- und Speicherfeld hinzu.
     * @param fieldName Name des Feldes
     * @param fieldType Datentyp
     * @throws YException
     * @return YColumnDefinition
     */
    protected YColumnDefinition
        addDBField(String fieldName, YColumnDefinition.FieldType fieldType) throws YException {
        // Both flags are false here, while addPkField sets the first and addROField the second, so
        // this is an ordinary changeable column.
        YColumnDefinition columnDefinition = rowDefinition.addColumnDefinition(
            fieldName, fieldType, false, false);
        rowValues.createDBFieldValue(columnDefinition);
        return columnDefinition;
    }

    /**
     * Fuegt dem Objekt ein Eingabe- und Speicherfeld hinzu.
     * Liefert das gleiche Ergebnis wie addDBField().
     * @param fieldName Name des Feldes
     * @param fieldType Datentyp
     * @throws YException
     * @return YColumnDefinition
     */
    protected YColumnDefinition
        addDatabaseField(String fieldName, YColumnDefinition.FieldType fieldType) throws YException {
        // Plain alias so callers can use either name.
        return addDBField(fieldName, fieldType);
    }

    /**
     * F&uuml;gt ein Fremdschl&uuml;sselfeld dem Objekt hinzu.
     * @param fieldName String
     * @param referencedObject Referenziertes Datenbankobjekt
     * @throws YException
     * @return YRowFkColumnDefinition
     */
    protected YRowFkColumnDefinition addFkField(String fieldName, YRowObject referencedObject)
        throws YException {
        // The referenced object is not added to rowObjects and gets no master link, so fetch and
        // post leave it alone; only the column is added.
        YRowFkColumnDefinition rowFkColumnDefinition = rowDefinition.addFkColumnDefinition(
            fieldName, referencedObject);
        rowValues.createDBFieldValue(rowFkColumnDefinition);
        return rowFkColumnDefinition;
    }

    /**
     * Fuegt dem Objekt ein Speicherfeld hinzu, dessen Wert sich nicht aendern laesst.
     * @param fieldName Name des Feldes
     * @param fieldType Datentyp
     * @return YColumnDefinition
     */
    protected YColumnDefinition
        addROField(String fieldName, YColumnDefinition.FieldType fieldType)
        throws YException {
        YColumnDefinition columnDefinition = rowDefinition.addColumnDefinition(
            fieldName, fieldType, false, true);
        rowValues.createDBFieldValue(columnDefinition);
        return columnDefinition;
    }

    /**
     * Fuegt dem Objekt ein Speicherfeld hinzu, dessen Wert sich nicht aendern laesst.
     * Liefert das gleiche Ergebnis wie addROField().
     * @param fieldName Name des Feldes
     * @param fieldType Datentyp
     * @return YColumnDefinition
     */
    protected YColumnDefinition addReadOnlyField(String fieldName,
                                                 YColumnDefinition.FieldType fieldType)
        throws YException {
        return addROField(fieldName, fieldType);
    }

    /**
     * Legt den Primaerschluessel des Objekts fest.
     * Ist der Primaerschluessel kein Fremdschluessel, wird sein Wert beim Einfuegen
     * ueber die Datenbank vergeben; sonst wird er vom Masterobjekt uebernommen.
     * @param fieldName Name des Feldes
     * @param pkIsFk Primaerschluessel ist zugleich Fremdschluessel
     * @throws YException
     */
    protected void addPkField(String fieldName, boolean pkIsFk) throws YException {
        // Only one key field is allowed per object; the check comes before any definition is
        // added, so a failing call leaves the row unchanged.
        if (pkFieldValue != null) {
            throw new YException("Primärschlüssel ist nicht eindeutig.");
        }
        // The key column is always of type INT, which getPkFieldValueAsInt, fetch and requery rely
        // on when they parse the key as an integer.
        YColumnDefinition columnDefinition = rowDefinition.addColumnDefinition(
            fieldName, YColumnDefinition.FieldType.INT, true, false);
        rowValues.createDBFieldValue(columnDefinition);
        pkFieldValue = rowValues.getFieldValue(columnDefinition);
        this.pkIsFk = pkIsFk;
    }

    /**
     * Key column that also references rowObject; unlike the boolean overload, pkIsFk is always set
     * to true and the value is created as a foreign key value.
     */
    protected void addPkField(String fieldName, YRowObject rowObject) throws YException {
        if (pkFieldValue != null) {
            throw new YException("Primärschlüssel ist nicht eindeutig.");
        }
        YRowFkColumnDefinition columnDefinition = rowDefinition.addPkFkColumnDefinition(
            fieldName, rowObject);
        rowValues.createFkFieldValue(columnDefinition);
        pkFieldValue = rowValues.getFieldValue(columnDefinition);
        pkIsFk = true;
    }

    /**
     * Fuegt ein Aliasfeld hinzu.
     * @param fieldName String
     * @param aliasValue Feldwert, auf den das Alias verweist
     * @throws YException
     */
    protected YColumnDefinition addAliasField(String fieldName, YFieldValue aliasValue)
        throws YException {
        // The alias reuses the column definition of the target value; alias fields are skipped by
        // hasValues and when building UPDATE and INSERT statements.
        YColumnDefinition aliasDefinition = rowDefinition.addAliasDefinition(
            fieldName, aliasValue.getColumnDefinition());
        rowValues.createAliasFieldValue(aliasDefinition, aliasValue);
        return aliasDefinition;
    }

    /**
     * Datenbanklookup anlegen.
     * @param fieldName Name des Felds
     * @param lookUpList Liste der Lookup-Werte
     */
    public YLookUpDBColumnDefinition addLookUpDBField(String fieldName,
                                 YDatabaseList lookUpList, String valueFieldName, String altFieldName)
            throws YException {
        // Registers a lookup column backed by a database list, then creates its value as a lookup
        // field value so it is resolved through that list.
        YLookUpDBColumnDefinition lookUpDBColumnDefinition =
            rowDefinition.addLookUpDBColumnDefinition(fieldName, lookUpList, valueFieldName, altFieldName);
        rowValues.createLookUpFieldValue(lookUpDBColumnDefinition);
        return lookUpDBColumnDefinition;
    }

    /**
     * Same as the four-argument overload without an alternative field name.
     */
    public YLookUpDBColumnDefinition addLookUpDBField(String fieldName,
                                 YDatabaseList lookUpList, String valueFieldName)
        throws YException {
        YLookUpDBColumnDefinition lookUpDBColumnDefinition =
                 rowDefinition.addLookUpDBColumnDefinition(fieldName,
                    lookUpList, valueFieldName);
        rowValues.createLookUpFieldValue(lookUpDBColumnDefinition);
        return lookUpDBColumnDefinition;
    }

    /**
     * Domainlookup anlegen.
     * @param fieldName Name des Felds
     * @param fieldType Datentyp
     * @param lookUpDomain Domainobjekt
     */
    public YLookUpDomainColumnDefinition addLookUpDomainField(String fieldName,
            YColumnDefinition.FieldType fieldType, YLookUpDomain lookUpDomain)
        throws YException {
        // Registers a lookup column whose values come from a domain object, with an explicit data
        // type.
        YLookUpDomainColumnDefinition lookUpDomainColumnDefinition =
            rowDefinition.addLookUpDomainDefinition(fieldName, fieldType,
            lookUpDomain);
        rowValues.createLookUpFieldValue(lookUpDomainColumnDefinition);
        return lookUpDomainColumnDefinition;
    }

    /**
     * Domainlookup anlegen.
     * @param fieldName Name des Felds
     * @param lookUpDomain Domainobjekt
     */
    public YLookUpDomainColumnDefinition addLookUpDomainField(String fieldName,
            YLookUpDomain lookUpDomain)
        throws YException {
        // Domain lookup without an explicit type; the definition is built from the domain alone.
        YLookUpDomainColumnDefinition lookUpDomainColumnDefinition =
            rowDefinition.addLookUpDomainDefinition(fieldName, lookUpDomain);
        rowValues.createLookUpFieldValue(lookUpDomainColumnDefinition);
        return lookUpDomainColumnDefinition;
    }

    /**
     * After rowDefinition resolves the names, the matching field values are cached in
     * rowValues.toStringValues in the same order for toString. If no columns result, the previous
     * cache is left in place.
     */
    protected void setToStringFields(String[] fieldNames, String concatWith)
        throws YException {
        rowDefinition.setToStringFields(fieldNames, concatWith);
        YColumnDefinition[] toStringColumns = rowDefinition.toStringColumns;
        int nToStringColumns = (toStringColumns == null) ? 0 : toStringColumns.length;
        if (nToStringColumns > 0) {
            rowValues.toStringValues = new YFieldValue[nToStringColumns];
            for (int iCol = 0; iCol < nToStringColumns; iCol++) {
                rowValues.toStringValues[iCol] = rowValues.getFieldValue(toStringColumns[iCol]);
            }
        }
    }

    /**
     * Same as the other overload but passes a boolean flag to rowDefinition; the single-name and
     * array-only overloads pass false.
     */
    protected void setToStringFields(String[] fieldNames, boolean concat)
        throws YException {
        rowDefinition.setToStringFields(fieldNames, concat);
        YColumnDefinition[] toStringColumns = rowDefinition.toStringColumns;
        int nToStringColumns = (toStringColumns == null) ? 0 : toStringColumns.length;
        if (nToStringColumns > 0) {
            rowValues.toStringValues = new YFieldValue[nToStringColumns];
            for (int iCol = 0; iCol < nToStringColumns; iCol++) {
                rowValues.toStringValues[iCol] = rowValues.getFieldValue(toStringColumns[iCol]);
            }
        }
    }

    protected void setToStringFields(String[] fieldNames)
        throws YException {
        setToStringFields(fieldNames, false);
    }

    protected void setToStringField(String fieldName)
        throws YException {
        setToStringFields(new String[]{ fieldName }, false);
    }

    /**
     * The text comes from rowValues, built from the fields set through setToStringFields.
     */
    @Override
    public String toString() {
        return rowValues.toString();
    }

    public boolean isPkFk() {
        return pkIsFk;
    }

    /**
     * Only a key-sharing child attached to a master can carry the qualification flag; both
     * preconditions throw YProgramException.
     */
    public void setQualifiesMaster(boolean qualifiesMaster) throws YException {
        if (masterLink == null) {
            throw new YProgramException(this, "Aufruf von setQualifiesMaster()"
                    + " für " + name + " bei nicht vorhandenem masterLink.");
        }
        if (!pkIsFk) {
            throw new YProgramException(this, "Aufruf von setQualifiesMaster()"
                    + " für " + name + " bei pkIsFk==false.");
        }
        this.qualifiesMaster = qualifiesMaster;
    }

    public boolean qualifiesMaster() throws YProgramException {
        if (masterLink == null) {
            throw new YProgramException(this, "Aufruf von qualifiesMaster()"
                    + " für " + name + " bei nicht vorhandenem masterLink.");
        }
        return qualifiesMaster;
    }

    /**
     * After registering, the listener at once receives a ROWSELECTED event with the current
     * values, unless the name of its class's superclass or of that superclass's own superclass
     * ends with YJRowPanel.
     */
    @Override
    public void addChangeEventListener(YDBOChangeEventListener listener)
        throws YException {
        super.addChangeEventListener(listener);
        Class superClass = listener.getClass().getSuperclass();
        if (superClass.getName().endsWith("YJRowPanel")) {
            return;
        }
        superClass = superClass.getSuperclass();
        if ((superClass != null) && superClass.getName().endsWith("YJRowPanel")) {
            return;
        }
        listener.DBObjectChanged(new YDBOChangeEvent(
            YDBOChangeEvent.ChangeEventType.ROWSELECTED, 0, rowValues));
    }
    /**
     * Liefert Sicht auf ein Feld.
     * @param fieldName String
     * @return YFieldValue
     * @throws YException
     */
    public YFieldValue getFieldValue(String fieldName) throws YException {
        return rowValues.getFieldValue(fieldName);
    }

    /**
     * Liefert Sicht auf den Primaerschluessel.
     * @return YFieldValue
     */
    public YFieldValue getPkFieldValue() {
        return pkFieldValue;
    }

    /**
     * Liefert Wert des Primaerschluessel als integer.
     * @return int
     * @throws YProgramException
     */
    public int getPkFieldValueAsInt() throws YProgramException {
        // A null key yields 0, so 0 means no key; text that is not an integer raises
        // YProgramException. Example: key text "42" gives 42.
        try {
            if (pkFieldValue.isNull()) {
                return 0;
            }
            return Integer.parseInt(pkFieldValue.toString());
        } catch (NumberFormatException e) {
            throw new YProgramException(this, "Ungültiger Wert im Primärschlüssel.");
        }
    }

    /**
     * Requires a master link, which is checked only by the assert.
     */
    public YFieldValue getMasterFkValue() {
        assert (masterLink != null);
        return masterLink.fvMasterKey;
    }

    public int getIdDelete() {
        return idDelete;
    }

    /**
     * A child can be linked once only; adding the same object to a second master, or twice,
     * throws.
     */
    private void createMasterLink(YRowObject ydroMaster, YFieldValue fvMasterKey)
        throws YException {
        if (masterLink != null) {
            throw new YProgramException(this,
                "Aufruf von setMasterLink() bei bereits gesetztem MasterLink.");
        }
        masterLink = new MasterLink(ydroMaster, fvMasterKey);
    }

    /**
     * F&uuml;gt dem Objekt ein weiteres Objekt hinzu.
     * Die beiden Objekte sind &uuml;ber ihre Primaerschluessel verkettet;
     * genau eines der beiden Objekte muss einen Primaerschluessel besitzen,
     * der zugleich Fremdschluessel ist.
     * @param rowObject YRowObject Untergeordneter Satz.
     * @throws YException
     */
    protected void addRowObjectUsingPk(YRowObject rowObject) throws YException {
        // Exactly one side may share its key. Example: master with pkIsFk false and child with
        // pkIsFk true passes; two key-sharing objects, or two with generated keys, throw.
        if (!(rowObject.isPkFk() ^ isPkFk())) {
            throw new YProgramException(this,
                "addRowObjectUsingPk(): Unzulässige Primärschlüsselverknüpfung");
        }
        rowObjects.add(rowObject);
        // The child links to the master's primary key value, so its isLinkedWithPk is true and
        // postThis copies the master's key into it on insert.
        rowObject.createMasterLink(this, getPkFieldValue());
    }

    /**
     * F&uuml;gt ein untergeordnetes Objekt hinzu, das &uuml;ber einen
     * Fremdschl&uuml;ssel referenziert wird.
     * @param detailRowObject Untergeordneter Satz.
     * @param fkFieldName FK-Spalte, die den Link zum Detailobjekt enth&auml;lt.
     * @throws YException
     */
    protected void addDetailRowObject(YRowObject detailRowObject, String fkFieldName)
        throws YException {
        // Adds a foreign key column to this object that will hold the child's key, then links the
        // child through that column.
        YRowFkColumnDefinition rowFkColumnDefinition = rowDefinition.addFkColumnDefinition(
            fkFieldName, detailRowObject);
        rowValues.createFkFieldValue(rowFkColumnDefinition);
        rowObjects.add(detailRowObject);
        // The field value is looked up by name after createFkFieldValue created it, so the link
        // points at the new column.
        detailRowObject.createMasterLink(this, getFieldValue(fkFieldName));
    }

    /**
     * Fuegt ein untergeordnetes Objekt hinzu.
     * @param rowObject YRowObject Untergeordneter Satz.
     * @param fkFieldName Name des Fremdschl&uuml;ssels, der das Datenobjekt referenziert.
     * @throws YException
     */
    protected void addRowObject(YRowObject rowObject, String fkFieldName) throws YException {
        // Same steps as addDetailRowObject: a foreign key column in this row holds the key of the
        // subordinate row.
        YRowFkColumnDefinition rowFkColumnDefinition = rowDefinition.addFkColumnDefinition(
            fkFieldName, rowObject);
        rowValues.createFkFieldValue(rowFkColumnDefinition);
        rowObjects.add(rowObject);
        rowObject.createMasterLink(this, getFieldValue(fkFieldName));
    }

    /**
     * Findet ein untergeordnetes Objekt mit einem gegebenen Namen.
     * @param name String
     * @return YRowObject
     * @throws YException
     */
    public YRowObject getRowObject(String name) throws YException {
        // Linear search over direct subordinate rows only; the first name match wins and no match
        // throws YProgramException.
        int nRowObjects = rowObjects.size();
        for (int iRowObject = 0; iRowObject < nRowObjects; iRowObject++) {
            YRowObject rowObject = rowObjects.get(iRowObject);
            if (rowObject.getName().equals(name)) {
                return rowObject;
            }
        }
        throw new YProgramException(this, name + " gehört nicht zu diesem Objekt.");
    }

    /**
     * Plain alias for getRowObject.
     */
    public YRowObject getDetailRowObject(String name) throws YException {
        return getRowObject(name);
    }

    /**
     * Findet eine Detailliste anhand ihres Namens.
     * Eine vorbereitete Detailliste wird beim ersten Zugriff gelesen (falls das
     * Masterobjekt einen Schl&uuml;sselwert hat) und zu den aktiven Detaillisten verschoben.
     * @param name String Name
     * @return YDetailList
     * @throws YException
     */
    public YDetailList getDetailList(String name) throws YException {
        // Active lists are searched first, then prepared lists.
        int nDetailLists = detailLists.size();
        int iDetailList;
        for (iDetailList = 0; iDetailList < nDetailLists; iDetailList++) {
            YDetailList detailList = detailLists.get(iDetailList);
            if (detailList.getName().equals(name)) {
                return detailList;
            }
        }
        nDetailLists = preparedDetailLists.size();
        for (iDetailList = 0; iDetailList < nDetailLists; iDetailList++) {
            YDetailList detailList = preparedDetailLists.get(iDetailList);
            if (detailList.getName().equals(name)) {
                // A prepared list is read only if the master's key had a value; it is moved to the
                // active lists either way, so later fetch and post calls include it.
                if (!getPkFieldValue().wasNull()) {
                    detailList.fetch();
                }
                detailLists.add(detailList);
                preparedDetailLists.remove(detailList);
                return detailList;
            }
        }
        throw new YProgramException(this, name + " gehört nicht zu "
            + ((this.name == null) ? "diesem Objekt" : this.name) + ".");
    }

    /**
     * F&uuml;gt eine Detailliste im Masterobjekts ein.
     * @param detailList DetailList
     * @throws YException Fehler
     */
    protected void addDetailList(YDetailList detailList) throws YException {
        // The list must already name this object as its master, and its name must not occur among
        // active or prepared lists.
        String listName = detailList.getName();
        if (detailList.getMasterRowObject() != this) {
            throw new YProgramException(this, "Die hinzugefügte Detailliste besitzt"
                + " ein anderes Masterobjekt.");
        }
        int nDetailLists = detailLists.size();
        int iDetailList;
        for (iDetailList = 0; iDetailList < nDetailLists; iDetailList++) {
            if (detailLists.get(iDetailList).getName().equals(listName)) {
                throw new YProgramException(this, listName + " wurde doppelt vergeben.");
            }
        }
        nDetailLists = preparedDetailLists.size();
        for (iDetailList = 0; iDetailList < nDetailLists; iDetailList++) {
            if (preparedDetailLists.get(iDetailList).getName().equals(listName)) {
                throw new YProgramException(this, listName + " wurde doppelt vergeben.");
            }
        }
        detailLists.add(detailList);
    }

    /**
     * Same name check as addDetailList but without the master check; the list is read later on its
     * first getDetailList call.
     */
    protected void prepareDetailList(YDetailList detailList) throws YException {
        String listName = detailList.getName();
        int nDetailLists = detailLists.size();
        int iDetailList;
        for (iDetailList = 0; iDetailList < nDetailLists; iDetailList++) {
            if (detailLists.get(iDetailList).getName().equals(listName)) {
                throw new YProgramException(this, listName + " wurde doppelt vergeben.");
            }
        }
        nDetailLists = preparedDetailLists.size();
        for (iDetailList = 0; iDetailList < nDetailLists; iDetailList++) {
            if (preparedDetailLists.get(iDetailList).getName().equals(listName)) {
                throw new YProgramException(this, listName + " wurde doppelt vergeben.");
            }
        }
        preparedDetailLists.add(detailList);
    }

    /**
     * Registers the listener recursively, so a listener added at the top is called for every row
     * of the tree posted in setPosted.
     */
    public void addPostListener(YPostListener postListener) {
        assert (finalized);
        postListeners.add(postListener);
        for (int i = 0; i < rowObjects.size(); i++) {
            rowObjects.get(i).addPostListener(postListener);
        }
    }

    @Override
    void checkFinalized() throws YProgramException {
        if (pkFieldValue == null) {
            throw new YProgramException(this, "Der Primärschlüssel wurde nicht definiert.");
        }
        if (sqlSelect == null && tableName != null)
            sqlSelect = generateSqlSelect();
        if (sqlSelect == null) {
            throw new YProgramException(this, "Die Abfrage wurde nicht gesetzt.");
        }
        if ((tableName == null) && !isReadOnly()) {
            throw new YProgramException(this, "Der Name der (Haupt-)Tabelle wurde nicht festgelegt.");
        }
        qualifiesMaster = false;
        if (name == null) { name = tableName; }
    }

    /**
     * Tells change listeners that the row values were replaced.
     */
    protected void fireUpdate() throws YException {
        fireChanged(new YDBOChangeEvent(
            YDBOChangeEvent.ChangeEventType.UPDATE, 0, rowValues));
    }

    /**
     * Liest das Objekt mit dem angegebenen Schlüsselwert.
     * @param objId Schlüsselwert
     * @throws YException
     */
    private void fetchThis(int objId) throws YException {
        // Builds the query as the select plus a key condition. Example: alias "a", key column
        // "ID", objId 7 gives "... WHERE a.ID=7"; without alias it is "WHERE ID=7".
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(sqlSelect);
            sql.append(" WHERE ");
            if (tableAlias.length() > 0) {
                sql.append(tableAlias + ".");
            }
            sql.append(pkFieldValue.getColumnDefinition().getName());
            sql.append("=");
            sql.append(objId);
            sqlQuery.execute(new String(sql));
            // When the row exists and this is a key-sharing child linked through the master's
            // primary key, its existence means the master is qualified, so both flags become true.
            if (sqlQuery.next()) {
                getQueryResult();
                if (pkIsFk && (masterLink != null)
                        && getMasterFkValue().getColumnDefinition().isPrimaryKey()) {
                    qualifiesMaster = true;
                    qualifiedMaster = true;
                }
            }
            else {
                // A missing row is normal only for a key-sharing child linked through the master's
                // primary key, which then counts as not qualifying; any other missing row raises
                // YNotFoundException.
                clear();
                if (pkIsFk && (masterLink != null)
                        && getMasterFkValue().getColumnDefinition().isPrimaryKey()) {
                    qualifiesMaster = false;
                    qualifiedMaster = false;
                }
                else {
                    throw new YNotFoundException("Das Objekt id=" + Integer.toString(objId)
                        + " Tabelle=" + tableName + " existiert nicht.");
                }
            }
        } finally {
            // The query is closed in every case, also when reading or YNotFoundException ends the
            // method.
            sqlQuery.close();
        }
    }

    /**
     * Liest das Objekt mit dem angegebenen Schlüsselwert.
     * @param objId Schlüsselwert
     * @throws YException
     * @return dieses Objekt
     */
    public YRowObject fetch(int objId) throws YException {
        // This row is read first because the keys of subordinate rows are taken from link fields
        // that fetchThis has just filled. Each subordinate row is read recursively, or cleared
        // when its key is null; detail lists follow.
        assert (finalized);
        fetchThis(objId);
        for (int i = 0; i < rowObjects.size(); i++) {
            YRowObject rowObject = rowObjects.get(i);
            YFieldValue fkFieldValue;
            if (rowObject.masterLink != null) {
                fkFieldValue = rowObject.masterLink.fvMasterKey;
            }
            else if (rowObject.isPkFk()) {
                fkFieldValue = getPkFieldValue();
            }
            else {
                throw new YProgramException(this,
                    "Fremdschlüssel für untergeordnetes YDBRowObjekt kann nicht ermittelt werden.");
            }
            if (fkFieldValue.isNull()) {
                rowObject.clear();
            }
            else {
                // The recursive fetch reads the child's own subordinate rows and lists and fires
                // its own UPDATE event.
                rowObject.fetch(fkFieldValue.getValueAsInt());
            }
        }
        for (int i = 0; i < detailLists.size(); i++) {
            detailLists.get(i).fetch();
        }
        fireUpdate();
        return this;
    }

    /**
     * Selektiert das Objekt neu.
     * @throws YException
     */
    public void requery() throws YException {
        // Does nothing when the key had no value; otherwise re-reads by the key's getValue0 text,
        // with requerying true until the finally block resets it, even on exception.
        assert (finalized);
        if (!pkFieldValue.wasNull()) {
            try {
                requerying = true;
                fetch(new Integer(pkFieldValue.getValue0()).intValue());
                for (int i = 0; i < detailLists.size(); i++) {
                    detailLists.get(i).fetch();
                }
            } finally {
                requerying = false;
            }
        }
    }

    public boolean isRequerying() {
        return requerying;
    }
    /**
     * Kurzbehauptung, ob das Objekt gefuellt ist.
     * @return boolean
     * @throws YException
     */
    public boolean hasValues() throws YException {
        // True as soon as one non-alias field, the key included, is non-null.
        for (int i = 0; i < rowDefinition.getNColumns(); i++) {
            if (!rowValues.getFieldValue(i).isAlias() && !rowValues.getFieldValue(i).isNull()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kurzbehauptung, ob das Objekt zu speichernde Werte besitzt.
     * @return boolean
     */
    public boolean hasValuesToStore() {
        return rowValues.hasValuesToStore();
    }

    /**
     * Calls requestRowValues first, as post and hasChanged do, before asking rowValues.
     */
    public boolean requestValuesToStore() throws YException {
        requestRowValues(rowValues);
        return rowValues.hasValuesToStore();
    }

    public YRowValues getRowValues() {
        return rowValues;
    }

    /**
     * Setzt auf Null stehende Datenbankfelder auf Defaultwert
     * falls das Objekt noch nicht in der Datenbank gespeichert ist und
     * Werte zu speichern sind.
     * @return true, wenn mindestens ein Defaultwert gesetzt wurde
     * @throws YException
     */
    boolean setDefaults() throws YException {
        // Defaults are applied only to a row never stored that has values to store. The |= visits
        // every column without short-circuit, so all null fields get defaults even after the first
        // one returns true.
        boolean defaultsSet = false;
        if (!hadPkValue() && hasValuesToStore()) {
            for (int iCol = 0; iCol < rowDefinition.getNColumns(); iCol++) {
                defaultsSet |= rowValues.getFieldValue(iCol).setDefaultIfNull();
            }
        }
        return defaultsSet;
    }

    /**
     * Behauptet, ob das Objekt gefuellte Felder ohne Primaerschluessel besitzt.
     * @return boolean
     */
    public boolean hasNonPkValues() {
        return rowValues.hasNonPkValues();
    }

    /**
     * Uses wasNull, the state from the last read or store, not the currently modified value.
     */
    private boolean hadPkValue() {
        return !pkFieldValue.wasNull();
    }


    /**
     * Das Fremdschluesselfeld dieses Objekts wird in der Datenbank auf Null gesetzt.
     */
    void postFkNull(YFieldValue fkFieldValue) throws YException {
        // Refuses the primary key, then builds e.g. "UPDATE T SET FK_COL=null WHERE ID=5" from the
        // key's getValue0 text.
        if (fkFieldValue == pkFieldValue) {
            throw new YException("Der Primärschlüssel von " + tableName + " kann nicht gelöscht werden.");
        }
        String sql = "UPDATE " + tableName + " SET "
            + fkFieldValue.getColumnDefinition().getName() + "=null WHERE "
            + pkFieldValue.getColumnDefinition().getName() + "="
            + pkFieldValue.getValue0();
        sqlDml.execute(sql);
    }

    /**
     * Chooses one statement for this row only: UPDATE of changed columns, DELETE when a stored row
     * has nothing left to store, INSERT for a new row, or nothing.
     */
    private void postThis() throws YException {
        YDatabase database = session.getDatabase();
        boolean doDelete = false;
        StringBuffer sql = new StringBuffer();
        int nSqlFields = 0;
        if (hadPkValue()) {
            // A stored row is updated if it has values to store, or if it shares its key and the
            // key is still set; otherwise it is deleted.
            if (rowValues.hasValuesToStore() || (pkIsFk && !pkFieldValue.isNull())) {
                sql.append("UPDATE " + tableName + " SET ");
                postAction = YPostListener.PostAction.UPDATE;
                for (int i = 0; i < rowDefinition.getNColumns(); i++) {
                    // Only changed columns that are not alias, key, read-only or empty go into
                    // SET.
                    if (!rowValues.getFieldValue(i).isAlias()
                        && !rowValues.getFieldValue(i).getColumnDefinition().isPrimaryKey()
                        && !rowValues.getFieldValue(i).getColumnDefinition().isReadOnly()
                        && !rowValues.getFieldValue(i).getColumnDefinition().isEmpty()
                        && rowValues.getFieldValue(i).hasChanged()) {
                        if (nSqlFields > 0) {
                            sql.append(", ");
                        }
                        sql.append(rowValues.getFieldValue(i).getColumnDefinition().getName() + "=");
                        sql.append(sqlValue(rowValues.getFieldValue(i)));
                        nSqlFields++;
                    }
                }
                // With no changed column the method returns before marking or executing anything,
                // although postAction already says UPDATE.
                if (nSqlFields == 0) {
                    return;
                }
                rowValues.setPostMark();
            }
            else {
                // The transaction is opened before the master's reference is nulled, so that
                // statement and the DELETE share one transaction; a link through the master's
                // primary key needs no nulling.
                if (masterLink != null) {
                    if (!database.isInTransaction()) {
                        database.startTransaction();
                    }
                    if (!masterLink.isLinkedWithPk()) {
                        masterLink.postFkNull();
                    }
                }
                sql.append("DELETE FROM " + tableName);
                postAction = YPostListener.PostAction.DELETE;
                // The key is captured as an int before the key field is emptied for the deleted
                // state.
                idDelete = getPkFieldValueAsInt();
                pkFieldValue.modifyValue("");
                doDelete = true;
                rowValues.setDeleteMark();
            }
            sql.append(" WHERE "
                + pkFieldValue.getColumnDefinition().getName()
                + "=" + pkFieldValue.getValue0());
        }
        else {
            // New row with a generated key: nothing is inserted when there are no values to store.
            if (!pkIsFk) {
                if (!hasValuesToStore()) {
                    return;
                }
            }
            else if (pkFieldValue.isNull()) {
                // A key-sharing row takes the master's key only when linked through the master's
                // primary key; values to store, or an earlier qualifyAs, make it qualify,
                // otherwise it is skipped.
                if ((masterLink != null) && masterLink.isLinkedWithPk()) {
                    if (rowValues.hasValuesToStore()) {
                        qualifiesMaster = true;
                    }
                    if (!qualifiesMaster) {
                        return;
                    }
                    // The master's key must already exist here, which post ensures by storing the
                    // master row before its key-sharing children.
                    pkFieldValue.modifyValue(masterLink.fvMasterKey.getValue());
                }
                else {
                    if (rowValues.hasValuesToStore()) {
                        throw new YProgramException(this, "Primärschlüssel kann nicht beschafft werden.");
                    }
                    return;
                }
            }
            // The transaction is opened before nextId, so the new key is drawn inside it.
            if (!database.isInTransaction()) {
                database.startTransaction();
            }
            if (!pkIsFk) {
                int nextId = database.nextId(tableName);
                pkFieldValue.setAutoId(nextId);
            }
            StringBuffer sql2 = new StringBuffer();
            sql.append("INSERT INTO " + tableName + "(");
            sql2.append(" VALUES (");
            postAction = YPostListener.PostAction.INSERT;
            // Columns that are alias, read-only or empty are left out, as are fields whose value
            // is an empty string; the key is included. Example: ID=5, NAME set, NOTE empty gives
            // "INSERT INTO T(ID, NAME) VALUES (5, ...)".
            for (int i = 0; i < rowDefinition.getNColumns(); i++) {
                if (!rowValues.getFieldValue(i).isAlias()
                    && !rowValues.getFieldValue(i).getColumnDefinition().isReadOnly()
                    && !rowValues.getFieldValue(i).getColumnDefinition().isEmpty()) {
                    String value = rowValues.getFieldValue(i).getValue();
                    if (value.length() > 0) {
                        if (nSqlFields > 0) {
                            sql.append(", ");
                            sql2.append(", ");
                        }
                        sql.append(rowValues.getFieldValue(i).getColumnDefinition().getName());
                        sql2.append(sqlValue(rowValues.getFieldValue(i)));
                        nSqlFields++;
                    }
                }
            }
            sql.append(")" + sql2 + ")");
            createdInsert = true;
            rowValues.setPostMark();
        }
        // Also covers the UPDATE path, which did not open a transaction itself.
        if (!database.isInTransaction()) {
            database.startTransaction();
        }
        sqlDml.execute(new String(sql));
        // After a DELETE every non-alias field is emptied; read-only fields go through setROValue,
        // the others through modifyValue.
        if (doDelete) {
            for (int i = 0; i < rowDefinition.getNColumns(); i++) {
                YFieldValue fieldValue = rowValues.getFieldValue(i);
                if (!fieldValue.isAlias()) {
                    if (fieldValue.getColumnDefinition().isReadOnly()) {
                        fieldValue.setROValue("");
                    }
                    else {
                        fieldValue.modifyValue("");
                    }
                }
            }
        }
        else if ((masterLink != null) && pkFieldValue.hasChanged()) {
            masterLink.modifyFkValue(pkFieldValue.getValue());
        }
    }

    /**
     * Undoes marks in subordinate rows, this row and detail lists; post calls it after a rollback.
     */
    public void resetMarks() throws YException {
        int i;
        for (i = 0; i < rowObjects.size(); i++) {
            rowObjects.get(i).resetMarks();
        }
        rowValues.resetMarks();
        for (i = 0; i < detailLists.size(); i++) {
            detailLists.get(i).resetMarks();
        }
    }

    /**
     * Called after commit; recurses into subordinate rows, fires events for detail lists that
     * report a change, stores the qualification state and notifies listeners with the last
     * postAction.
     */
    protected void setPosted() throws YException {
        int i;
        for (i = 0; i < rowObjects.size(); i++) {
            rowObjects.get(i).setPosted();
        }
        rowValues.setPosted();
        for (i = 0; i < detailLists.size(); i++) {
            if (detailLists.get(i).setPosted()) {
                detailLists.get(i).fireChanged(new YDBOChangeEvent());
            }
        }
        qualifiedMaster = qualifiesMaster;
        for (i = 0; i < postListeners.size(); i++) {
            postListeners.get(i).rowObjectPosted(this, postAction);
        }
    }

    /**
     * Aktionen, die vor Beginn einer Transaktion ausgeführt werden.
     * Kann in Subklasse überschrieben werden.
     * @throws YException Transaktionsfehler
     */
    protected void beforeBegin() throws YException { }

    /**
     * Aktionen, die am Anfang einer Transaktion ausgeführt werden.
     * Kann in Subklasse überschrieben werden.
     * @throws YException
     */
    protected void afterBegin() throws YException { }

    /**
     * Aktionen, die unmittelbar vor dem commit der Transaktion ausgef&uuml;hrt werden.
     * Kann in Subklasse überschrieben werden.
     * @throws YException
     */
    protected void beforeCommit() throws YException { }

    /**
     * Fills foreign key columns that are still null with the key of the object they reference and
     * writes them in one UPDATE. A null argument covers all foreign key columns of this row; an
     * object covers only columns referencing it, and recursion into children happens only then.
     */
    private void updateFkValues(YDatabaseObject referencedObject)
        throws YException {
        if (pkFieldValue.isNull()) {
            return;
        }
        StringBuffer sql = new StringBuffer(40);
        for (int iCol = 0; iCol < rowDefinition.nColumns; iCol++) {
            YColumnDefinition columnDefinition = rowDefinition.getColumnDefinition(iCol);
            if (columnDefinition.isRowFk()) {
                YRowFkColumnDefinition rowFkColumnDefinition = (YRowFkColumnDefinition) columnDefinition;
                YFieldValue fkValue = getFieldValue(columnDefinition.getName());
                if (fkValue.isNull()
                     && ((referencedObject == null)
                      || (rowFkColumnDefinition.getReferencedObject() == referencedObject))) {
                    YFieldValue pkValue = rowFkColumnDefinition.getReferencedObject().getPkFieldValue();
                    // Example: column CUST_ID null, referenced key 12, own key 3 gives "UPDATE T
                    // SET CUST_ID=12 WHERE ID=3".
                    if (!pkValue.isNull() && !fkValue.getValue().equals(pkValue.getValue())) {
                        fkValue.modifyValue(pkValue.getValue());
                        if (sql.length() > 0) { sql.append(", "); }
                        sql.append(rowFkColumnDefinition.getName() + "=" + fkValue.getValue());
                    }
                }
            }
        }
        if (sql.length() > 0) {
            sql.insert(0,"UPDATE " + tableName + " SET ");
            sql.append(" WHERE " + pkFieldValue.getColumnDefinition().getName()
                + "=" + pkFieldValue.getValue());
            sqlDml.execute(sql.toString());
        }
        if (referencedObject != null) {
            for (int iRObj = 0; iRObj < rowObjects.size(); iRObj++) {
                rowObjects.get(iRObj).updateFkValues(referencedObject);
            }
        }
    }

    /**
     * Checked only for rows with values to store; the key, which is set at insert, and read-only
     * columns are skipped. The first null not-null column raises YNullValueException with object
     * and column label.
     */
    protected void checkNotNull() throws YNullValueException, YException {
        int nCols = rowDefinition.getNColumns();
        if (!rowValues.hasValuesToStore()) {
            return;
        }
        for (int iCol = 0; iCol < nCols; iCol++) {
            YFieldValue fieldValue = rowValues.getFieldValue(iCol);
            if (fieldValue != pkFieldValue) {
                YColumnDefinition columnDefinition = fieldValue.getColumnDefinition();
                if (!columnDefinition.isReadOnly() && fieldValue.isNull()
                    && columnDefinition.isNotNull()) {
                    throw new YNullValueException(getLabel(), columnDefinition.getLabel());
                }
            }
        }
    }

    /**
     * Speichert das Objekt in der Datenbank.
     * @throws YException Programmfehler, Parameterfehler u.a.
     */
    public void post() throws YException {
        // Values are pulled into rowValues first, so defaults and checks see the latest input.
        assert (finalized);
        YDatabase database = session.getDatabase();
        // Distinguishes the outermost call from nested calls by subordinate rows: only the
        // outermost sets defaults and checks not-null, for this row, its direct subordinate rows
        // and lists, and only it commits or rolls back.
        boolean wasInTransaction = database.isInTransaction();
        boolean defaultsSet = false;
        requestRowValues(rowValues);
        if (!wasInTransaction) {
            defaultsSet = setDefaults();
            int i;
            for (i = 0; i < rowObjects.size(); i++) {
                defaultsSet |= rowObjects.get(i).setDefaults();
            }
            for (i = 0; i < detailLists.size(); i++) {
                defaultsSet |= detailLists.get(i).setDefaults();
            }
            checkNotNull();
            for (i = 0; i < rowObjects.size(); i++) {
                rowObjects.get(i).checkNotNull();
            }
            for (i = 0; i < detailLists.size(); i++) {
                detailLists.get(i).checkNotNull();
            }
        }
        // Runs before the transaction check, in nested calls as well.
        beforeBegin();
        try {
            if (!database.isInTransaction()) {
                database.startTransaction();
            }
            afterBegin();

            int i;
            // Rows with their own keys are stored first, so their keys are copied into this row's
            // foreign key fields before postThis builds its statement.
            for (i = 0; i < rowObjects.size(); i++) {
                if (!rowObjects.get(i).isPkFk())
                    rowObjects.get(i).post();
            }
            createdInsert = false;
            postThis();
            // Key-sharing rows come after this row because they take this row's key.
            for (i = 0; i < rowObjects.size(); i++) {
                if (rowObjects.get(i).isPkFk())
                    rowObjects.get(i).post();
            }
            // A null key after postThis means the row was never stored and nothing was inserted,
            // so details with rows are an error, or the row was just deleted, so detail lists are
            // cleared locally.
            if (pkFieldValue.isNull()) {
                if (pkFieldValue.wasNull()) {
                    for (i = 0; i < detailLists.size(); i++) {
                        if (detailLists.get(i).hasRowsToStore()) {
                            throw new YException("Details zu einem leeren Objekt können nicht gespeichert werden.");
                        }
                    }
                }
                else {
                    for (i = 0; i < detailLists.size(); i++) {
                        detailLists.get(i).clear();
                    }
                }
            }
            else {
                // Lists without an owner id receive the new key; lists that have one must match
                // it.
                int iPk = new Integer(pkFieldValue.getValue()).intValue();
                for (i = 0; i < detailLists.size(); i++) {
                    YDetailList detailList = detailLists.get(i);
                    if (detailList.getRowObjectId() == 0) {
                        detailList.setAutoRowObjectId(iPk);
                    }
                    else {
                        assert (iPk == detailList.getRowObjectId());
                    }
                    detailList.post();
                }
            }
            // After an insert, null foreign keys are filled in this row and in each subordinate
            // row that references this object.
            if (createdInsert) {
                updateFkValues(null);
                for (i = 0; i < rowObjects.size(); i++) {
                    rowObjects.get(i).updateFkValues(this);
                }
            }
            beforeCommit();
            // Commits and marks as posted only when this call opened the transaction; the UPDATE
            // event shows listeners any defaults that were set.
            if (!wasInTransaction && database.isInTransaction()) {
                database.commit();
                setPosted();
                if (defaultsSet) {
                    fireChanged(new YDBOChangeEvent(
                        YDBOChangeEvent.ChangeEventType.UPDATE, 0, rowValues));
                }
            }
        } catch (YException e) {
            // Rollback and mark reset happen only in the call that opened the transaction; nested
            // calls just rethrow.
            if (!wasInTransaction && database.isInTransaction()) {
                database.rollback();
                resetMarks();
            }
            throw e;
        }
    }

    /**
     * Identity check against direct subordinate rows only.
     */
    public boolean belongsToMe(YRowObject rowObject) {
        for (int i = 0; i < rowObjects.size(); i++) {
            if (rowObject == rowObjects.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Discards the child's pending changes and marks it qualifying, so the next post inserts it
     * with the master's key even without values.
     */
    public void qualifyAs(YRowObject qualifier) throws YException {
        assert (finalized);
        if (!belongsToMe(qualifier)) {
            throw new YProgramException(this, "qualifyAs() zu fremdem Objekt ist nicht möglich.");
        }
        if (!qualifier.isPkFk()) {
            throw new YProgramException(this, "Aufruf von qualifyAs()"
                + " mit einem nicht qualifizierenden Objekt.");
        }
        qualifier.revert();
        qualifier.setQualifiesMaster(true);
    }

    /**
     * Marks the child as not qualifying and sets its values to null through modifyToNull.
     */
    public void disqualifyFrom(YRowObject qualifier) throws YException {
        assert (finalized);
        if (!belongsToMe(qualifier)) {
            throw new YProgramException(this,
                "disqualifyFrom() bei fremdem Objekt ist nicht möglich.");
        }
        if (!qualifier.isPkFk()) {
            throw new YProgramException(this, "Aufruf von disqualifyFrom()"
                + " mit einem nicht qualifizierenden Objekt.");
        }
        qualifier.setQualifiesMaster(false);
        qualifier.modifyToNull();
    }

    /**
     * Returns the current flag, which may differ from the stored state until post or revert.
     */
    public boolean isQualifiedAs(YRowObject qualifier) throws YException {
        assert (finalized);
        if (!belongsToMe(qualifier)) {
            throw new YProgramException(this,
                "isQualifiedAs() bei fremdem Objekt ist nicht möglich.");
        }
        if (!qualifier.isPkFk()) {
            throw new YProgramException(this, "Aufruf von isQualifiedAs()"
                + " mit einem nicht qualifizierenden Objekt.");
        }
        return qualifier.qualifiesMaster;
    }

    /**
     * Das Objekt wird geloescht.
     * @throws YException
     */
    public void delete() throws YException {
        // Deletes only this table's row by SQL; subordinate rows and detail lists are cleared in
        // memory by clear afterwards. An empty key raises YUserException.
        assert (finalized);
        if (pkFieldValue.getValue0().length() == 0) {
            throw new YUserException("Es gibt nichts zu löschen.");
        }
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM " + tableName);
        sql.append(" WHERE " + pkFieldValue.getColumnDefinition().getName() + "="
            + pkFieldValue.getValue0());
        postAction = YPostListener.PostAction.DELETE;
        // The key text is parsed as an integer; text that is not an integer raises
        // NumberFormatException here.
        idDelete = Integer.parseInt(pkFieldValue.getValue0());
        YDatabase database = session.getDatabase();
        boolean wasInTransaction = database.isInTransaction();
        try {
            if (!wasInTransaction) {
                database.startTransaction();
            }
            // The master's reference is nulled first in the same transaction; for a child linked
            // through the master's primary key the master's postFkNull throws and the call rolls
            // back.
            if (masterLink != null) {
                masterLink.postFkNull();
            }
            sqlDml.execute(new String(sql));
            if (!wasInTransaction && database.isInTransaction()) {
                database.commit();
            }
            clear();
            for (int i = 0; i < postListeners.size(); i++) {
                postListeners.get(i).rowObjectPosted(this, postAction);
            }
        } catch (YException e) {
            if (!wasInTransaction && database.isInTransaction()) {
                database.rollback();
            }
            throw e;
        }
    }

    /**
     * Alle Veraenderungen werden verworfen, auch in untergeordneten
     * Objekten und Detaillisten.
     * Es erfolgt kein Zugriff auf die Datenbank.
     * @throws YException
     */
    public void revert() throws YException {
        // Restores the values and the qualification flag from the last read or store, recursing
        // into subordinate rows and lists, and fires an UPDATE event.
        rowValues.revert();
        int i;
        for (i = 0; i < rowObjects.size(); i++) {
            rowObjects.get(i).revert();
        }
        for (i = 0; i < detailLists.size(); i++) {
            detailLists.get(i).revert();
        }
        qualifiesMaster = qualifiedMaster;
        fireChanged(new YDBOChangeEvent(
            YDBOChangeEvent.ChangeEventType.UPDATE, 0, rowValues));
    }

    /**
     * Alle Daten werden geleert, auch in untergeordneten Objekten und Detaillisten.
     * Es erfolgt kein Zugriff auf die Datenbank.
     * @throws YException
     */
    public void clear() throws YException {
        // Empties values recursively and resets both qualification flags, then fires an UPDATE
        // event.
        rowValues.clear();
        int i;
        for (i = 0; i < rowObjects.size(); i++) {
            rowObjects.get(i).clear();
        }
        for (i = 0; i < detailLists.size(); i++) {
            detailLists.get(i).clear();
        }
        qualifiesMaster = false;
        qualifiedMaster = false;
        fireChanged(new YDBOChangeEvent(
            YDBOChangeEvent.ChangeEventType.UPDATE, 0, rowValues));
    }


    public void modifyThisToNull() throws YException {
        rowValues.modifyThisToNull();
    }

    public void modifyToNull() throws YException {
        rowValues.modifyToNull();
    }

    /**
     * Recurses into subordinate rows but not into detail lists.
     */
    public void modifyAllToNull() throws YException {
        modifyToNull();
        for (int i = 0; i < rowObjects.size(); i++) {
            rowObjects.get(i).modifyAllToNull();
        }
    }

    /**
     * Loads every column from the current query row, then copies the key into the master's linked
     * field to keep the master's foreign key in step.
     */
    void getQueryResult() throws YException {
        for (int i = 0; i < rowDefinition.getNColumns(); i++) {
            getQueryResult(rowValues.getFieldValue(i));
        }
        if (masterLink != null) {
            masterLink.modifyFkValue(pkFieldValue.getValue());
        }
    }


    public void setAsString(String fieldName, String value)
        throws YException {
        rowValues.setAsString(fieldName, value);
    }

    public void setAsInt(String fieldName, int value)
        throws YException {
        rowValues.setAsInt(fieldName, value);
    }

    public void setAsBool(String fieldName, boolean value)
        throws YException {
        rowValues.setAsBool(fieldName, value);
    }

    public void setAsFloat(String fieldName, float value)
        throws YException {
        // Unlike the other setters, the float value goes through the inherited modifyFieldValue.
        modifyFieldValue(rowValues.getFieldValue(fieldName), value);
    }

    public void setNull(String fieldName) throws YException {
        modifyToNull(fieldName);
    }

    public void modifyToNull(String fieldName) throws YException {
        rowValues.getFieldValue(fieldName).modifyToNull();
    }

    /**
     * The parameter named rowValues hides the field, hence the this prefix.
     */
    public void setFromRow(String fieldName, Object rowValues, String rowFieldName)
        throws YException {
        this.rowValues.setFromRow(fieldName, rowValues, rowFieldName);
    }

    public String getAsString(String fieldName)
        throws YException {
        return rowValues.getAsString(fieldName);
    }

    public int getAsInt(String fieldName)
        throws YException {
        return rowValues.getAsInt(fieldName);
    }

    public int getAsInt(String fieldName, int ifNull)
        throws YException {
        return rowValues.getAsInt(fieldName, ifNull);
    }

    public boolean getAsBool(String fieldName)
        throws YException {
        return rowValues.getAsBool(fieldName);
    }

    public boolean getAsBool(String fieldName, boolean ifNull)
        throws YException {
        return rowValues.getAsBool(fieldName, ifNull);
    }

    /**
     * Text that parseFloat rejects raises YProgramException quoting the text.
     */
    public float getAsFloat(String fieldName)
        throws YException {
        YFieldValue fv = getFieldValue(fieldName);
        try {
            return parseFloat(fv);
        } catch (NumberFormatException e) {
            throw new YProgramException(this, "'" + fv.getValue()
                + "' ist kein gültiger Gleitkommawert.");
        }
    }

    public float getAsFloat(String fieldName, float ifNull)
        throws YException {
        // Null fields return ifNull without parsing.
        YFieldValue fv = getFieldValue(fieldName);
        if (fv.isNull()) {
            return ifNull;
        }
        try {
            return parseFloat(fv);
        } catch (NumberFormatException e) {
            throw new YProgramException(this, "'" + fv.getValue()
                + "' ist kein gültiger Gleitkommawert.");
        }
    }

    public void assign(YRowObject rowObject) throws YException {
        assign(rowValues, rowObject);
    }

    /**
     * Pulls in pending input, then checks this row, subordinate rows recursively and detail lists,
     * returning at the first change.
     */
    public boolean hasChanged() throws YException {
        requestRowValues(rowValues);
        if (rowValues.hasChanged()) {
            return true;
        }
        int i;
        for (i = 0; i < rowObjects.size(); i++) {
            if (rowObjects.get(i).hasChanged()) {
                return true;
            }
        }
        for (i = 0; i < detailLists.size(); i++) {
            if (detailLists.get(i).hasChanged()) { return true; }
        }
        return false;
    }
}
