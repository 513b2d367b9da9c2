/*
 * Passes value reads and writes, reverting, posting, null handling and auto ids through to a
 * wrapped field value, so an alias column shares its state with that value. Only the read-only
 * guards use the alias's own column definition: setROValue and gotROValue require it to be
 * read-only, and modifyValue requires it not to be. isAlias answers true on its own, while
 * isLookUp asks the wrapped value.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

public class YAliasFieldValue extends YFieldValue {
  /**
   * Every state change lands in this object, so any other holder of the same field value sees
   * edits made through the alias.
   */
  private YFieldValue aliasValue;

  public YAliasFieldValue(YColumnDefinition columnDefinition, YFieldValue aliasValue) {
    super(columnDefinition);
    this.aliasValue = aliasValue;
  }

  @Override
  boolean isAlias() {
    return true;
  }

  @Override
  boolean isLookUp() {
    return aliasValue.isLookUp();
  }

  @Override
  public String getValue() {
    return aliasValue.getValue();
  }

  @Override
  public String toString() {
    return aliasValue.getValue();
  }

  @Override
  public float getValueAsFloat() throws YException {
    return aliasValue.getValueAsFloat();
  }

  @Override
  public String getValue0() {
    return aliasValue.getValue0();
  }

  @Override
  void gotValue(String value) {
    aliasValue.gotValue(value);
  }

  @Override
  public void setROValue(String value) throws YException {
    // The check uses the alias's definition, not the wrapped one, and rejects the call as a
    // programming error before anything reaches the wrapped value.
    if (!columnDefinition.isReadOnly())
        throw new YProgramException(this, "Das Feld " + columnDefinition.getName() + " ist nicht schreibgesch\u00fctzt.");
    aliasValue.setROValue(value);
  }

  @Override
  public void gotROValue(String value) throws YException {
    if (!columnDefinition.isReadOnly())
      throw new YProgramException(this, "Das Feld " + columnDefinition.getName() + " ist nicht schreibgesch\u00fctzt.");
    aliasValue.gotROValue(value);
  }

  @Override
  public void modifyValue(String value) throws YException {
    // This is the opposite guard: user modification is refused when this alias column is
    // read-only, with a plain YException rather than a YProgramException.
    if (columnDefinition.isReadOnly())
      throw new YException("Das Feld " + columnDefinition.getName() + " ist schreibgesch\u00fctzt.");
    aliasValue.modifyValue(value);
  }

  @Override
  public void revert() throws YException {
    aliasValue.revert();
  }

  @Override
  boolean setPosted() {
    return aliasValue.setPosted();
  }

  @Override
  public boolean hasChanged() {
    return aliasValue.hasChanged();
  }

  @Override
  public void setNull() throws YException {
    aliasValue.setNull();
  }

  @Override
  public void modifyToNull() throws YException {
    aliasValue.modifyToNull();
  }

  @Override
  boolean setDefaultIfNull() throws YException {
    return aliasValue.setDefaultIfNull();
  }

  @Override
  void revertAuto() throws YException {
    aliasValue.revertAuto();
  }

  @Override
  public boolean isNull() {
    return aliasValue.isNull();
  }

  @Override
  public boolean wasNull() {
    return aliasValue.wasNull();
  }

  @Override
  void setAutoId(int nextId) throws YException {
    aliasValue.setAutoId(nextId);
  }
}
