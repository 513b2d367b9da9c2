package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Beschreibt eine Spalte einer Liste mit Name, Typ, Label, Default-Wert und Null-Bedingung.
 *
 */
public class YColumnDefinition {
  private FieldType fieldType;
  private String name;
  private String label;
  private String dflt; // Default-Wert f\u00fcr neue Datens\u00e4tze
  private boolean primaryKey;
  private boolean readOnly;
  private String numFormat;
  private int notNullCondition;
  private YColumnDefinition aliasFor; // Die Column-Definition, f\u00fcr die ich als Alias dastehe.
  /**
   * The levels are ordered NULL_ALLOWED 0, NOT_NULL 1, REQUIRED 2. isReqired treats any value
   * above 0 as required.
   */
  public static final int NULL_ALLOWED = 0; // Default
  public static final int NOT_NULL = 1;
  public static final int REQUIRED = 2;
  /**
   * Position of this column's value in the owning list's field table; it is set once at
   * construction.
   */
  private int fieldValueIndex; // Index in der Felder-Tabelle der List-Instanz

  public enum FieldType {
    BOOLEAN, DOUBLE, FLOAT, INT, LONG, SHORT, STRING, DATE, TIME, TIMESTAMP, EMPTYSTRING, EMPTYINT, EMPTYFLOAT,
    EMPTYBOOLEAN
  }

  /**
   * Einspaltige Feld-Definition
   */
  public YColumnDefinition(int fieldValueIndex, String name, FieldType fieldType, boolean primaryKey, boolean readOnly) {
    this.fieldValueIndex = fieldValueIndex;
    this.name = name;
    // The label starts as the name, and numFormat stays null until set.
    this.label = name;
    this.dflt = null;
    this.fieldType = fieldType;
    this.primaryKey = primaryKey;
    this.readOnly = readOnly;
    notNullCondition = NULL_ALLOWED;
    aliasFor = null;
  }

  /**
   * Alias-Definition f\u00fcr eine bestehende Spalte.
   */
  public YColumnDefinition(int fieldValueIndex, String name, YColumnDefinition columnDefinition) {
    // An alias copies label, default, type, read-only flag and number format at this point; later
    // changes to the source are not seen. It is never a primary key and starts with NULL_ALLOWED.
    this.fieldValueIndex = fieldValueIndex;
    this.name = name;
    this.primaryKey = false;
    this.label = columnDefinition.getLabel();
    this.dflt = columnDefinition.getDefault();
    this.fieldType = columnDefinition.getFieldType();
    this.readOnly = columnDefinition.isReadOnly();
    this.notNullCondition = NULL_ALLOWED;
    this.numFormat = columnDefinition.getNumFormat();
    aliasFor = columnDefinition;
  }

  /**
   * Der Index des zugeh\u00f6rigen Wertes in der FieldValues-Tabelle der besitzenden Liste.
   *
   * @return Der Feldvalue-Index.
   */
  public final int getFieldValueIndex() {
    return fieldValueIndex;
  }

  /**
   * Logischer Feldname
   *
   * @return Feldname
   */
  public final String getName() {
    return name;
  }

  public final FieldType getFieldType() {
    return fieldType;
  }

  public boolean isAlias() {
    return aliasFor != null;
  }

  /**
   * Findet die Wurzel-Definition einer Column-Definition.
   *
   * @return Die urspr\u00fcngliche Column-Definition.
   */
  public YColumnDefinition getRootDefinition() {
    if (isAlias())
      return aliasFor.getRootDefinition();
    else
      return this;
  }

  /**
   * Zeigt an, ob dieses Feld Primary Key ist.
   *
   * @return {@code true}, wenn Prim\u00e4rschl\u00fcssel.
   */
  public final boolean isPrimaryKey() {
    return primaryKey;
  }

  public boolean isLookUp() {
    return false;
  }

  public boolean isDomain() {
    return false;
  }

  public boolean isRowFk() {
    return false;
  }

  public boolean isListFk() {
    return false;
  }

  /**
   * Base definitions are no lookup, domain, FK or check column; isForeignKey follows isRowFk and
   * isListFk.
   */
  public boolean isForeignKey() {
    return isRowFk() || isListFk();
  }

  public boolean isCheck() {
    return false;
  }

  public final YColumnDefinition setReadOnly() {
    readOnly = true;
    return this;
  }

  public final boolean isReadOnly() {
    return readOnly;
  }

  public final YColumnDefinition setLabel(String label) {
    this.label = label;
    return this;
  }

  public final String getLabel() {
    return label;
  }

  /**
   * Setzt einen Default-Wert f\u00fcr dieses Feld, der bei Anlage eines neuen Datensatzes g\u00fcltig ist.
   *
   * @param dflt Default-Wert.
   * @return this
   * @throws YException bei Prim\u00e4rschl\u00fcssel- oder ReadOnly-Feldern.
   */
  public final YColumnDefinition setDefault(String dflt) throws YException {
    if (isPrimaryKey() || isReadOnly())
      throw new YProgramException(this, "Prim\u00e4rschl\u00fcssel und ReadOnly-Felder k\u00f6nnen keinen Default haben.");
    this.dflt = dflt;
    return this;
  }

  /**
   * Liefert den Default-Wert des Feldes.
   *
   * @return Default-Wert als String
   */
  public String getDefault() {
    return dflt;
  }

  /**
   * \u00dcberpr\u00fcft die Compatibilit\u00e4t von Feldnamen und -typen.
   *
   * @param columnDefinition
   * @return (boolean)
   */
  public boolean equals(YColumnDefinition columnDefinition) {
    // This overloads rather than overrides Object.equals, so collections still compare by
    // identity. Only name and type are compared, and a null argument throws NullPointerException.
    if (!columnDefinition.getName().equals(name))
      return false;
    return columnDefinition.getFieldType() == fieldType;
  }

  public YColumnDefinition setNumFormat(String numFormat) {
    this.numFormat = numFormat;
    return this;
  }

  protected String getNumFormat() {
    return numFormat;
  }

  public YColumnDefinition setNotNull(int notNullCondition) {
    // Only the lower bound is asserted. Values above 2 pass and count as required but not as
    // always required.
    assert notNullCondition >= 0;
    this.notNullCondition = notNullCondition;
    return this;
  }

  public YColumnDefinition setNotNull(boolean notNull) {
    // false resets to NULL_ALLOWED even if REQUIRED was set.
    this.notNullCondition = notNull ? NOT_NULL : NULL_ALLOWED;
    return this;
  }

  public boolean isNotNull() {
    return notNullCondition == NOT_NULL;
  }

  public boolean isAlwaysReqired() {
    return notNullCondition == NOT_NULL || notNullCondition == REQUIRED;
  }

  public boolean isReqired() {
    return notNullCondition > NULL_ALLOWED;
  }

  /**
   * Besagt, ob eine Feld-Eingabe erzwungen wird.
   *
   * @return Die Null-Bedingung (NULL_ALLOWED, NOT_NULL oder REQUIRED).
   */
  public int getNotNullCondition() {
    return notNullCondition;
  }

  public boolean isAnInt() {
    // EMPTYINT counts as an int and EMPTYFLOAT as a float, so EMPTY types take part in numeric
    // checks.
    return fieldType.equals(FieldType.INT) ||
        fieldType.equals(FieldType.SHORT) ||
        fieldType.equals(FieldType.LONG) ||
        fieldType.equals(FieldType.EMPTYINT);
  }

  public boolean isEmpty() {
    // Tests the field type, not whether a value is empty.
    return fieldType.equals(FieldType.EMPTYSTRING) ||
        fieldType.equals(FieldType.EMPTYINT) ||
        fieldType.equals(FieldType.EMPTYFLOAT) ||
        fieldType.equals(FieldType.EMPTYBOOLEAN);
  }

  public boolean isAFloat() {
    return fieldType.equals(FieldType.FLOAT) ||
        fieldType.equals(FieldType.DOUBLE) ||
        fieldType.equals(FieldType.EMPTYFLOAT);
  }

  public boolean isANum() {
    return isAnInt() ||
        isAFloat();
  }

}
