package projektY.database;

/**
 * Die virtuelle Spalte "angehakt" einer Checklisten-Liste. Sie wird weder gelesen noch
 * gespeichert (Typ EMPTYBOOLEAN), ist aber editierbar.
 */
public class YCheckColumnDefinition extends YColumnDefinition {

  public YCheckColumnDefinition(int fieldValueIndex, String name) {
    super(fieldValueIndex, name, FieldType.EMPTYBOOLEAN, false, false);
  }

  @Override
  public boolean isCheck() {
    return true;
  }
}
