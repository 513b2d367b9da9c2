/*
 * Exposes a row's checked flag as a field value. It reads as "true" or "false", accepts only those
 * two strings in modifyValue, and writes straight to the row values object. It is never null,
 * never reports changes, and ignores received values and posting, so its state lives entirely in
 * the row.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Verwaltet einen Wert einer Anhang-Liste einer Checklisten-Liste.
 *
 */
public class YCheckFieldValue extends YFieldValue {
  /**
   * The check value holds no state of its own; reads and writes go to this row's flag.
   */
  private YRowValues rowValues;

  public YCheckFieldValue(YCheckColumnDefinition columnDefinition, YRowValues rowValues) {
    super(columnDefinition);
    this.rowValues = rowValues;
  }

  @Override
  boolean isAlias() {
    return columnDefinition.isAlias();
  }

  @Override
  boolean isLookUp() {
    return false;
  }

  @Override
  public String getValue() {
    // The value is derived on every call, so it always matches the row's current flag.
    return (rowValues.isChecked()) ? "true" : "false";
  }

  @Override
  public float getValueAsFloat() throws YException {
    throw new YProgramException(this, "YCheckFieldValue kann nicht als Float gelesen werden.");
  }

  @Override
  public String toString() {
    return getValue();
  }

  @Override
  public String getValue0() {
    return null;
  }

  /**
   * Values received from a query are ignored; the flag is set only through the row.
   */
  @Override
  void gotValue(String value) {
  }

  @Override
  public void setROValue(String value) throws YException {
    throw new YProgramException(this, "setROValue() micht m\u00f6glich in YCheckFieldValue.");
  }

  @Override
  public void gotROValue(String value) throws YException {
    // Ein check-Feld ist generell read-only.
  }

  @Override
  public void modifyValue(String value) throws YException {
    // Matching is exact and case-sensitive, so "True" or "1" throw. A null value fails with a
    // NullPointerException from equals.
    if (value.equals("true"))
      rowValues.setChecked(true);
    else if (value.equals("false"))
      rowValues.setChecked(false);
    else
      throw new YProgramException(this, "Ung\u00fcltiger Wert '" + value + "' f\u00fcr YCheckFieldValue.");
  }

  @Override
  boolean setPosted() {
    return false;
  }

  @Override
  public void revert() throws YException {
    // Keine Aktion
  }

  /**
   * Check toggles never show up as changes here; the list's post turns them into master foreign
   * key edits instead.
   */
  @Override
  public boolean hasChanged() {
    // Ein check-Wert kann keine \u00c4nderungen tragen.
    return false;
  }

  @Override
  public void setNull() throws YException {
    throw new YProgramException(this, "Null ist in YCheckFieldValue nicht m\u00f6gl\u00f6ich.");
  }

  @Override
  public void modifyToNull() throws YException {
    throw new YProgramException(this, "Null ist in YCheckFieldValue nicht m\u00f6gl\u00f6ich.");
  }

  @Override
  boolean setDefaultIfNull() throws YException {
    // Keine Aktion
    return false;
  }

  @Override
  void setAutoId(int nextId) throws YException {
    // Read Only
  }

  @Override
  void revertAuto() throws YException {
    // Read Only
  }

  /**
   * The value is never null, whatever the row's flag.
   */
  @Override
  public boolean isNull() {
    return false;
  }

  @Override
  public boolean wasNull() {
    return false;
  }

}
