/*
 * Describes a change to a set of rows for listeners: its type, the first and last affected row
 * index, and optionally that row's values and a display column. Fields left unset hold -1 or null.
 * The no-argument constructor yields a REPLACE_ALL event with no row range, the single-row
 * constructors put the same index in both bounds, and the column constructor always yields UPDATE.
 */
package projektY.database;

public class YDBOChangeEvent{
    protected int iRow0;  // Index der ersten betroffenen Zeile
    protected int iRowN;  // Index der letzten betroffenen Zeile
    /**
     * Stays -1 unless the display-column constructor is used.
     */
    protected int iCol;
    protected YRowValues rowValues;
    ChangeEventType type;

    /**
     * Each constant carries a fixed id from 1 to 6, which getId returns.
     */
    public enum ChangeEventType {
        INSERT(1), UPDATE(2), DELETE(3),
        REPLACE_ALL(4), INTERCHANGE(5), ROWSELECTED(6);

        private final int id;
        ChangeEventType(int id) {
            this.id = id; 
        }
        int getId() { return id; }
    };    
    
    public YDBOChangeEvent(){
        iRow0 = -1;
        iRowN = -1;
        rowValues = null;
        iCol = -1;
        type = ChangeEventType.REPLACE_ALL;
    }
    
    public YDBOChangeEvent(ChangeEventType type,
                    int iRow, YRowValues rowValues){
        this.iRow0 = iRow;
        this.iRowN = iRow;
        this.rowValues = rowValues;
        this.iCol = -1;
        this.type = type;
    }
    
    
    public YDBOChangeEvent(ChangeEventType type, int iRow0, int iRowN){
        this.iRow0 = iRow0;
        this.iRowN = iRowN;
        this.rowValues = null;
        this.iCol = -1;
        this.type = type;
    }    

    public YDBOChangeEvent(int iRow, YRowValues rowValues,
                           int iDispCol){
        this.iRow0 = iRow;
        this.iRowN = iRow;
        this.rowValues = rowValues;
        this.iCol = iDispCol;
        this.type = ChangeEventType.UPDATE;
    }
    
    public int getIRow0(){
        return iRow0;
    }
    
    public int getIRowN(){
        return iRowN;
    }    
    
    public int getICol(){
        return iCol;
    }
        
    public YRowValues getRowValues(){
        return rowValues;
    }    
         
    public ChangeEventType getType(){
        return type;
    }
}
