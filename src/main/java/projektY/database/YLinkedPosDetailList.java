package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Zeilenliste mit Zuordnung ueber den Fremdschluessel eines Datensatzes einer uebergeordneten
 * Liste, die nach einem Positionsfeld sortiert ist; die Reihenfolge wird mittels 
 * moveUp/moveDown weitergefuehrt.
 */
public class YLinkedPosDetailList extends YLinkedDetailList {

    /**
     * The manager works on this list and keeps the position column in posDefinition, which
     * addPosField() sets.
     */
    protected YPosRowListManager posDetailListManager = new YPosRowListManager(this);
    
    /**
     * Konstruktor fuer Liste mit Master-Zeilenobjekt
     * @param  session Session zum Duchfuehren von SQL-Anweisungen
     * @param  maxColumns Maximale Anzahl an Spalten
     * @param  masterRowObject {@link YRowObject}, an das die Liste gebunden wird
     * @throws YException 
     */
    protected YLinkedPosDetailList(YSession session, int maxColumns, YRowObject masterRowObject) throws YException {
        
        super(session, maxColumns, masterRowObject);
        
    }

    /**
     * Konstruktor fuer Liste mit Master-Id
     * @param  session Session zum Duchfuehren von SQL-Anweisungen
     * @param  maxColumns Maximale Anzahl an Spalten
     * @param  masterId rowId eines Masterdatensatzes, an den die Liste gekettet wird
     * @throws YException 
     */
    protected YLinkedPosDetailList(YSession session, int maxColumns, int masterId) throws YException {
        
        super(session, maxColumns, masterId);
        
    }
    
    /**
     * Fuegt das Feld fuer die Position des Datensatzes hinzu.
     * @param  fieldName Feldname des Datenbankfeldes fuer die Position,
     *         Feldtyp ist {@link YColumnDefinition.FieldType#SHORT}
     * @throws YException 
     */
    protected void addPosField(String fieldName) throws YException {
        
        // Positions are stored as SHORT.
        posDetailListManager.posDefinition = addLinkDBField(fieldName, YColumnDefinition.FieldType.SHORT);

    }

    /**
     * The order is set by the position column here. This must happen while finalized is still
     * false, otherwise the setOrder override below would throw.
     */
    void checkFinalized() throws YProgramException {

        super.checkFinalized();
        posDetailListManager.checkFinalized();
        // Sortierung nach dem Positionsfeld:
        setOrder(new String[]{posDetailListManager.posDefinition.getName()});
        
    }
    
    /**
     * Bei YLinkedPosDetailList wird die Sortierung automatisch von der 
     * YLinkedPosDetailList gesetzt und darf nicht geändert werden.
     * @param  order Sortierung der Liste
     * @param  desc absteigend sortieren
     * @throws YProgramException Bei finalisierter Liste
     */
    public void setOrder(String[] order, boolean desc) throws YProgramException {
        
        // Once the list is finalized the order belongs to the position column, and any other order
        // is rejected.
        if (finalized)
            throw new YProgramException(this,
                    "Die Sortierung bei YSubPosList wird automatisch gesetzt und darf nicht geändert werden.");

        super.setOrder(order, desc);
        
    }

    /**
     * Renummeriert die Positionen in der Liste neu
     * @throws YException 
     */
    protected void renumber() throws YException {
    
        posDetailListManager.renumber();

    }
    
    /**
     * Nummeriert die Positionen neu und speichert anschliessend.
     * @throws YException Fehler aus Programm oder Datenbank
     */
    public void post() throws YException {

        // Renumbering comes first so that the rows saved by super.post() carry the new, current
        // positions.
        posDetailListManager.renumber();
        super.post();
        
    }

    /**
     * Vertauscht den Satz an der Stelle iRow mit dem Eintrag vorher,
     * einschliesslich der Positionswerte.
     * @param  iRow Zeilenindex des ersten zu vertauschenden Elements
     * @return Ergebnis der Basisklasse
     * @throws YException Fehler aus Programm oder Datenbank
     */
    public int moveUp(int iRow) throws YException {
        
        // The position values are swapped first, while iRow still points at the two rows in their
        // old places. Only then does the base class move the rows.
        posDetailListManager.exchangePosUp(iRow);
        return super.moveUp(iRow);
        
    }
    
    /**
     * Vertauscht den Satz an der Stelle iRow mit dem Eintrag nachher,
     * einschliesslich der Positionswerte.
     * @param  iRow Zeilenindex des zu vertauschenden Elements
     * @return Ergebnis der Basisklasse
     * @throws YException Fehler aus Programm oder Datenbank
     */
    public int moveDown(int iRow) throws YException {
        
        // Same order as in moveUp(): the positions are swapped before the rows change places.
        posDetailListManager.exchangePosDown(iRow);
        return super.moveDown(iRow);
        
    }

    /**
     * Nach dem revert muessen die Zeilen noch nach ihren Positionen umsortiert werden.
     */
    public void revert() throws YException {
        
        super.revert();
        // revert() restores the position values but not the row order. reSort() brings the rows
        // back in line with their positions.
        posDetailListManager.reSort();
        
    }

}
