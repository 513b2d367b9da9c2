package projektY.database;

import projektY.base.YException;

/**
 * Definiert ein Feld zum Speichern einer Zahl, auf das andererseits Daten referenziert werden.
 * Ein Beispiel ist eine Tabelle, die als Replikat aus einer anderen Applikation uebernommen wird, 
 * um nicht selbst in dieser Applikation die Daten pflegen zu muessen. Es wird nur ermoeglicht, 
 * bei der Pflege der Daten auf diese Zahl zu zeigen. Deren Auswahl erfolgt durch eine Liste.
 * Das Feld muss in der gebundenen Liste vor dem Lookup-Feld liegen.
 * Die Definition enthaelt eine Methode <tt>modifyLookUpValue()</tt> zum Setzen des Wertes
 * ueber den angezeigten Wert und eine Methode <tt>lookUpValue()</tt>, die einen Wert 
 * zum Anzeigen in der Liste zurueck gibt (verwendet von {@link projektY.database.YLookUpFieldValue}).
 * Die Klasse ist abstrakt und muss fuer die konkrete Loesungen abgeleitet werden,
 * z.B. YLookUpDBColumnDefinition.
 */
public abstract class YLookUpColumnDefinition extends YColumnDefinition {

    /**
     * Definiert ein Feld fuer einen Lookup in einer anderen Liste.
     * Das Feld muss in der gebundenen Liste vor dem lookUp-Feld liegen,
     * denn der Wert auf den referenziert wird, muss immer zuerst beim 
     * Fuellen der Tabelle gesetzt werden.
     * @param  fieldValueIndex Feldindex des Feldes beim DBFieldValue
     * @param  name Spaltenname unter dem das Feld angesprochen wird
     * @param  fieldType Feldtyp der Spalte in der Datenbank
     * @throws YException 
     */
    public YLookUpColumnDefinition(int fieldValueIndex,
                                       String name, 
                                       FieldType fieldType) 
                throws YException {
        
       super(fieldValueIndex, name, fieldType, false, false);
       
    }

    /**
     * Definiert ein Feld vom Typ INT fuer einen Lookup in einer anderen Liste.
     * Das Feld muss in der gebundenen Liste vor dem lookUp-Feld liegen,
     * denn der Wert auf den referenziert wird, muss immer zuerst beim 
     * Fuellen der Tabelle gesetzt werden.
     * @param  fieldValueIndex Feldindex des Feldes beim DBFieldValue
     * @param  name Spaltenname unter dem das Feld angesprochen wird 
     * @throws YException 
     */
    public YLookUpColumnDefinition(int fieldValueIndex,
                                   String name) 
            throws YException {

        // With no field type given, the lookup column is INT.
        this(fieldValueIndex, name, FieldType.INT);
        
    }
    
    /**
     * final, so a subclass cannot switch off the lookup behaviour.
     */
    public final boolean isLookUp() {
        return true;
    }
    
    /**
     * Sucht den Satz in der lookUp-Liste zum Feld und merkt die iLookUpRow,
     * damit unterschieden werden kann, aus welchem Satz die Werte stammen.
     * @param  fieldValue Feld, dessen Wert gesetzt wird
     * @param  setValue angezeigter Wert, nach dem gesucht wird
     */
    public abstract void modifyLookUpValue(YLookUpFieldValue fieldValue,
                                           String setValue);
    
    /**
     * @param  fieldValue Feld, dessen Anzeigewert ermittelt wird
     * @return String, mit dem das Feldobjekt in der Liste angezeigt wird, 
     *         konkrel hier Werte aus der Referenz-Liste, 
     *         denn der eigentliche Wert des Feldes  
     *         steht ja nur als 'Referenz' in der Spalte.
     */
    public abstract String lookUpValue(YLookUpFieldValue fieldValue);    

}
