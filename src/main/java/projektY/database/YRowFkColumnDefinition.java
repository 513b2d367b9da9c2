package projektY.database;

/**
 * Fremdschluessel-Spalte (INT), die auf ein {@link YRowObject} verweist.
 */
public class YRowFkColumnDefinition extends YColumnDefinition {
  private YRowObject referencedObject;

  public YRowFkColumnDefinition(int fieldValueIndex, String name, YRowObject referencedObject) {
    this(fieldValueIndex, name, referencedObject, false);
  }

  /**
   * @param primaryKey true, wenn der Fremdschluessel zugleich Primaerschluessel ist (1:1)
   */
  public YRowFkColumnDefinition(int fieldValueIndex, String name, YRowObject referencedObject,
      boolean primaryKey) {
    super(fieldValueIndex, name, FieldType.INT, primaryKey, false);
    this.referencedObject = referencedObject;
  }

  @Override
  public boolean isRowFk() {
    return true;
  }

  public YRowObject getReferencedObject() {
    return referencedObject;
  }
}
