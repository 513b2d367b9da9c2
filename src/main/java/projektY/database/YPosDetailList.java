package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Detailliste, deren Zeilen ein Positionsfeld besitzen, das ihre Reihenfolge festhaelt. Die
 * Sortierung ist das Positionsfeld; vor dem Speichern werden die Positionen neu nummeriert,
 * moveUp/moveDown tauschen die Positionen mit.
 */
public class YPosDetailList extends YDetailList {

  protected YPosDetailListManager posDetailListManager = new YPosDetailListManager(this);

  public YPosDetailList(YSession session, int maxColumns, YRowObject masterRowObject) throws YException {
    super(session, maxColumns, masterRowObject);
  }

  /**
   * Fuegt das Positionsfeld (Typ SHORT) hinzu.
   */
  protected YColumnDefinition addPosField(String fieldName) throws YException {
    return posDetailListManager.addPosField(fieldName);
  }

  /**
   * Die Sortierung wird hier auf das Positionsfeld gesetzt, solange finalized noch false ist.
   */
  @Override
  void checkFinalized() throws YProgramException {
    super.checkFinalized();
    posDetailListManager.checkFinalized();
    setOrder(new String[] {posDetailListManager.posDefinition.getName()});
  }

  @Override
  public void setOrder(String[] order, boolean desc) throws YProgramException {
    if (finalized)
      throw new YProgramException(this, "Die Sortierung bei YPosDetailList wird automatisch gesetzt und darf nicht geändert werden.");
    super.setOrder(order, desc);
  }

  /**
   * Nummeriert die Positionen neu und speichert anschliessend.
   */
  @Override
  public void post() throws YException {
    posDetailListManager.renumber();
    super.post();
  }

  @Override
  public int moveUp(int iRow) throws YException {
    posDetailListManager.exchangePosUp(iRow);
    return super.moveUp(iRow);
  }

  @Override
  public int moveDown(int iRow) throws YException {
    posDetailListManager.exchangePosDown(iRow);
    return super.moveDown(iRow);
  }

  /**
   * Nach dem revert werden die Zeilen wieder nach ihren Positionen sortiert.
   */
  @Override
  public void revert() throws YException {
    super.revert();
    posDetailListManager.reSort();
  }

}
