package projektY.database;

/**
 * Fremdschluessel-Spalte (INT), die auf eine Zeile einer {@link YRowObjectList} verweist.
 */
public class YListFkColumnDefinition extends YColumnDefinition {
  private YRowObjectList referencedRowList;

  public YListFkColumnDefinition(int fieldValueIndex, String name, YRowObjectList referencedRowList) {
    super(fieldValueIndex, name, FieldType.INT, false, false);
    this.referencedRowList = referencedRowList;
  }

  @Override
  public boolean isListFk() {
    return true;
  }

  /** @return die referenzierte Liste oder null */
  public YRowObjectList getReferencedObject() {
    return referencedRowList;
  }
}
