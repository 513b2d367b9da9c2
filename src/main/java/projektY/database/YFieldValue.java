package projektY.database;

import projektY.base.YException;

/**
 * Wert einer Spalte in einer Zeile. Ein leerer String steht fuer SQL NULL.
 * Abgeleitet von {@link YDBFieldValue}, {@link YAliasFieldValue} und {@link YCheckFieldValue}.
 */
public abstract class YFieldValue {
  protected YColumnDefinition columnDefinition;

  public YFieldValue(YColumnDefinition columnDefinition) {
    this.columnDefinition = columnDefinition;
  }

  public YColumnDefinition getColumnDefinition() {
    return columnDefinition;
  }

  //--------------------------------------------------------------------------

  abstract boolean isAlias();

  abstract boolean isLookUp();

  /** Setzt Wert und Originalwert beim Lesen aus der Datenbank. */
  abstract void gotValue(String value);

  abstract boolean setPosted();

  abstract boolean setDefaultIfNull() throws YException;

  abstract void setAutoId(int nextId) throws YException;

  abstract void revertAuto() throws YException;

  //--------------------------------------------------------------------------

  public abstract String getValue();

  /** Der zuletzt gelesene oder gespeicherte Wert. */
  public abstract String getValue0();

  public abstract boolean hasChanged();

  public abstract boolean isNull();

  public abstract boolean wasNull();

  public abstract float getValueAsFloat() throws YException;

  /** Setzt den Wert eines schreibgeschuetzten Feldes. */
  public abstract void setROValue(String value) throws YException;

  public abstract void gotROValue(String value) throws YException;

  /** Aenderung durch den Benutzer. */
  public abstract void modifyValue(String value) throws YException;

  public abstract void revert() throws YException;

  public abstract void setNull() throws YException;

  public abstract void modifyToNull() throws YException;

  //--------------------------------------------------------------------------

  private static int parseInt(String value) throws YException {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      throw new YException("'" + value + "' ist kein g\u00fcltiger Ganzzahl-Wert.");
    }
  }

  /** @throws YException wenn der Wert leer oder keine ganze Zahl ist */
  public int getValueAsInt() throws YException {
    return parseInt(getValue());
  }

  public int getValueAsInt(int ifNull) throws YException {
    return isNull() ? ifNull : getValueAsInt();
  }

  public int getValue0AsInt(int ifNull) throws YException {
    String value0 = getValue0();
    return value0 == null || value0.length() == 0 ? ifNull : parseInt(value0);
  }

  public boolean getValueAsBool() throws YException {
    String value = getValue();
    if (value.equals("true"))
      return true;
    if (value.equals("false"))
      return false;
    throw new YException("'" + value + "' ist kein g\u00fcltiger Wahrheitswert.");
  }

  public boolean getValueAsBool(boolean ifNull) throws YException {
    return isNull() ? ifNull : getValueAsBool();
  }

  public void modifyValue(int value) throws YException {
    modifyValue(Integer.toString(value));
  }
}
