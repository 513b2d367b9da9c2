/*
 * Keeps one column's value as a pair: the value last read from or posted to the database (value0)
 * and the edited value (value), with the empty string standing for NULL. gotValue and gotROValue
 * load both halves, while modifyValue, setROValue, modifyToNull, setDefaultIfNull and setAutoId
 * change only the edited half. setPosted then copies the edited value into the original, and
 * revert copies it back. Two flags record whether the current value was filled from a column
 * default or an auto id, so revertAuto can undo just those automatic fills.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

public class YDBFieldValue extends YFieldValue{

    /**
     * Never null: the constructor and every setter store "" instead, so equals and length calls on
     * it are always valid.
     */
    private String value0; // Originaler Wert
    private String value;  // geaenderter Wert

    private boolean setAsDefault; // Feld wurde auf Default-Wert gesetzt
    private boolean setAsAutoId; // Feld wurde auf nextId gesetzt

    //--------------------------------------------------------------------------

    public YDBFieldValue(YColumnDefinition columnDefinition){
        super(columnDefinition);
        value0 = "";
        value = "";
        setAsDefault = false;
        setAsAutoId = false;
    }
    
    //--------------------------------------------------------------------------
    
    boolean isAlias(){
        return columnDefinition.isAlias();
    }

    boolean isLookUp(){
        return false;
    }

    //--------------------------------------------------------------------------

    public String getValue(){
        return value;
    }

    public String toString(){
        return value;
    }

    /**
     * A NULL column also fails here, because Float.parseFloat("") throws NumberFormatException,
     * which becomes a YProgramException.
     */
    public float getValueAsFloat() throws YException{
        float f;
        try{
            f = Float.parseFloat(value);
        }catch (NumberFormatException nfe){
            throw new YProgramException(this, "'" + value +
                                        "' ist kein gültiger Gleitkomma-Wert.");
        }
        return f;
    }

    //--------------------------------------------------------------------------

    public String getValue0(){
        return value0;
    }

    //--------------------------------------------------------------------------
    // value0 und value werden beim Holen von der Datenbank zurueckgesetzt

    void gotValue(String value){
        this.value0 = value;
        this.value = value;

        this.setAsDefault = false;
        this.setAsAutoId = false;
    }

    /**
     * Only the edited half changes, so hasChanged becomes true when the new value differs from the
     * fetched one; a null argument is stored as "".
     */
    public void setROValue(String value) throws YException{
        if (!columnDefinition.isReadOnly())
            throw new YProgramException(this, "Das Feld " +
                                        columnDefinition.getName() +
                                        " ist nicht schreibgeschützt.");
        if (value == null){
            this.value = "";
        }else{
            this.value = value;
        }
        this.setAsDefault = false;
        this.setAsAutoId = false;
    }

    /**
     * The read-only counterpart of gotValue: it loads both halves, with null mapped to "".
     */
    public void gotROValue(String value) throws YException{
        if (!columnDefinition.isReadOnly())
            throw new YProgramException(this, "Das Feld " +
                                        columnDefinition.getName() +
                                        " ist nicht schreibgeschützt.");
        if (value == null){
            this.value0 = "";
            this.value = "";
        }else{
            this.value0 = value;
            this.value = value;
        }
        this.setAsDefault = false;
        this.setAsAutoId = false;
    }

    /**
     * A key that already has a stored value may only be cleared or set back to its stored value.
     * For example, with value0 "5", a new value "6" throws, while "" or "5" is accepted.
     */
    public void modifyValue(String value) throws YException{
        if (columnDefinition.isReadOnly())
            throw new YException("Das Feld " + columnDefinition.getName() +
                                 " ist schreibgeschützt.");
        // test Primaerschluessel
        if (columnDefinition.isPrimaryKey() &&
            this.value0.length() != 0 &&         // Wert war schon gesetzt
            value != null &&
            value.length() != 0 &&                 // jetzt Wert nicht Null
            !value.equals(this.value) &&         // Wert wurde geaendert
            !this.value0.equals(value))         // neuer Wert ist nicht der alte
        {
            throw new YException("Der Wert des Primärschlüssels kann nicht" +
                                 " geändert werden.");
        }else{
            if (value == null){
                this.value = "";
            }else{
                this.value = value;
            }
        }
        this.setAsDefault = false;
        this.setAsAutoId = false;
    }

    /**
     * Returns true only when a default filled the field and that default differs from the
     * original, for example value0 "" with default "0". Afterwards the edited value becomes the
     * new original.
     */
    boolean setPosted(){
        boolean defaultSet = (!value.equals(value0)) && setAsDefault;
        this.value0 = this.value;
        this.setAsDefault = false;
        this.setAsAutoId = false;
        return defaultSet;
    }

    public void revert() throws YException{
        this.value = this.value0;
        this.setAsDefault = false;
        this.setAsAutoId = false;
    }

    //--------------------------------------------------------------------------

    public boolean hasChanged(){
        return !(value.equals(value0));
    }

    //--------------------------------------------------------------------------

    public void setNull() throws YException{
        modifyToNull();
    }

    /**
     * The field is emptied only if it is not read-only, and the flags are cleared even when it was
     * already empty.
     */
    public void modifyToNull() throws YException{
        if (columnDefinition.isReadOnly())
            throw new YException("Das Feld " + columnDefinition.getName() +
                                 " ist schreibgeschützt.");

        if (value.length() != 0){
            this.value = "";
        }
        this.setAsDefault = false;
        this.setAsAutoId = false;
    }

    /**
     * Setzt Default-Wert, falls am Anfang dieses Feldes NULL stand und
     * es Default-Wert gibt.
     *
     */
    boolean setDefaultIfNull() throws YException{
        boolean bUsedDefault = true;
        // Both halves must be empty, so a NULL value does not get the default if the field held a
        // value when it was fetched. When nothing is applied, the flags stay as they were.
        if (isNull() && wasNull() && columnDefinition.getDefault() != null){
            this.value = columnDefinition.getDefault();
            this.setAsDefault = true;
            this.setAsAutoId = false;
        }else{
            bUsedDefault = false;
        }
        return bUsedDefault;
    }
    
    /**
     * The value is stored as decimal text, for example 42 becomes "42".
     */
    void setAutoId(int nextId) throws YException{
        value = String.valueOf(nextId);
        setAsAutoId = true;
        setAsDefault = false;
    }

    /**
     * Any later manual setter clears both flags, so a value the user typed after an automatic fill
     * is kept.
     */
    void revertAuto() throws YException{
        if (setAsDefault || setAsAutoId)
            revert();
    }

    /**
     * The empty string stands for SQL NULL, which isNull and wasNull test on the edited and
     * fetched halves.
     */
    public boolean isNull(){
        return (value.length() == 0);
    }

    public boolean wasNull(){
        return (value0.length() == 0);
    }
    
}
