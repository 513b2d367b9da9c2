package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Liste der Detailzeilen eines Master-Zeilenobjekts ({@link YRowObject}), mit dem sie ueber
 * einen Fremdschluessel verbunden sind. Das Masterobjekt liest, speichert, verwirft und leert
 * seine Detaillisten mit (siehe {@link YRowObject#addDetailList(YDetailList)}).
 *
 * Statt eines Zeilenobjekts kann auch eine feste Master-Id angegeben werden.
 */
public class YDetailList extends YRowObjectList {

  /**
   * Das Masterobjekt, null bei einer Liste mit fester Master-Id.
   */
  YRowObject masterRowObject;
  /**
   * Die aktuelle Master-Id, 0 wenn keine.
   */
  int rowObjectId;
  /**
   * Fremdschluessel zum Masterobjekt.
   */
  YColumnDefinition rowObjectFkDefinition;
  /**
   * Fremdschluessel zur Masterzeile; bei einfachen Detaillisten gleich rowObjectFkDefinition,
   * bei Unterlisten der Fremdschluessel zur Zeile der uebergeordneten Liste.
   */
  YColumnDefinition masterRowFkDefinition;
  /**
   * Tabellenalias mit Punkt (z.B. "t."), der dem Fremdschluessel in WHERE und ORDER BY
   * vorangestellt wird; null wenn keiner.
   */
  String rowObjectFkAlias;
  /**
   * Parametrisierte Abfrage, gesetzt durch {@link #setParamSelect(String)}.
   */
  protected YParamSql paramSelect;
  /**
   * rowObjectId wurde beim Speichern eines neuen Masterobjekts gesetzt und wird bei einem
   * Rollback (resetMarks) zurueckgenommen.
   */
  private boolean autoRowObjectId;

  public YDetailList(YSession session, int maxColumns) {
    super(session, maxColumns);
    rowObjectId = 0;
    autoRowObjectId = false;
  }

  /**
   * Detailliste zu einem Masterobjekt. Das Masterobjekt nimmt die Liste erst mit
   * addDetailList() auf.
   */
  public YDetailList(YSession session, int maxColumns, YRowObject masterRowObject) {
    this(session, maxColumns);
    this.masterRowObject = masterRowObject;
  }

  /**
   * Detailliste zu einer festen Master-Id, ohne Masterobjekt.
   */
  public YDetailList(YSession session, int maxColumns, int masterId) {
    this(session, maxColumns);
    rowObjectId = masterId;
  }

  /**
   * Fuegt den Fremdschluessel (INT) zum Masterobjekt hinzu; ohne eigenen Fremdschluessel zur
   * Masterzeile ist er auch dieser.
   */
  public YColumnDefinition addRowObjectFkField(String fieldName) throws YException {
    rowObjectFkDefinition = addDBField(fieldName, YColumnDefinition.FieldType.INT);
    if (masterRowFkDefinition == null)
      masterRowFkDefinition = rowObjectFkDefinition;
    return rowObjectFkDefinition;
  }

  /**
   * Setzt eine Abfrage mit Parametern der Form :name(TYP):; createSelectWhere(int) setzt die mit
   * {@link #paramSelect} gesetzten Werte ein.
   */
  protected void setParamSelect(String sql) throws YException {
    paramSelect = new YParamSql(sql);
    sqlSelect = sql;
  }

  public YColumnDefinition getMasterFkDefinition() {
    return masterRowFkDefinition;
  }

  public YRowObject getMasterRowObject() {
    return masterRowObject;
  }

  public int getRowObjectId() {
    return rowObjectId;
  }

  /**
   * Die Master-Id fuer Lesen und Speichern: der Primaerschluessel des Masterobjekts oder die
   * feste Master-Id.
   */
  private int getMasterId() throws YException {
    if (masterRowObject == null)
      return rowObjectId;
    return masterRowObject.getPkFieldValue().getValueAsInt(0);
  }

  /**
   * Nachdem das Masterobjekt neu gespeichert wurde, erhaelt die Liste dessen Schluessel.
   */
  void setAutoRowObjectId(int id) throws YException {
    rowObjectId = id;
    autoRowObjectId = true;
  }

  int getMasterFkValueAsInt(YRowValues rowValues) throws YException {
    return rowValues.getFieldValue(rowObjectFkDefinition).getValueAsInt();
  }

  @Override
  void checkFinalized() throws YProgramException {
    if (rowObjectFkDefinition == null)
      throw new YProgramException(this, "Der Fremdschlüssel zum Masterobjekt wurde nicht definiert.");
    super.checkFinalized();
  }

  /**
   * Die Abfrage der Liste gilt immer fuer die aktuelle Master-Id.
   */
  @Override
  protected String createSelectWhere() throws YException {
    return createSelectWhere(rowObjectId);
  }

  /**
   * Erzeugt die Abfrage der Detailzeilen zur Master-Id: sqlSelect WHERE fk=rowObjectId, ergaenzt
   * um Filter und andWhere. Die Sortierung haengt fetch() an.
   */
  protected String createSelectWhere(int rowObjectId) throws YException {
    StringBuffer sql = new StringBuffer(paramSelect != null ? paramSelect.createSQL(this) : sqlSelect);
    sql.append(" WHERE ");
    if (rowObjectFkAlias != null)
      sql.append(rowObjectFkAlias);
    sql.append(rowObjectFkDefinition.getName() + "=" + rowObjectId);
    String where = createWhereExpression();
    if (where.length() > 0)
      sql.append(" AND " + where);
    return sql.toString();
  }

  /**
   * Liest die Detailzeilen zum Masterobjekt bzw. zur festen Master-Id.
   */
  @Override
  public YDetailList fetch() throws YException {
    return fetch(getMasterId());
  }

  /**
   * Liest die Detailzeilen zur angegebenen Master-Id und danach die Unterlisten.
   */
  public YDetailList fetch(int rowObjectId) throws YException {
    this.rowObjectId = rowObjectId;
    autoRowObjectId = false;
    super.fetch();
    return this;
  }

  /**
   * Liest die Detailzeilen zum aktuellen Master erneut.
   */
  public void requery() throws YException {
    fetch();
  }

  /**
   * Entfernt alle Zeilen ohne Datenbankzugriff; danach gehoert die Liste zu keinem Master.
   */
  public void clear() throws YException {
    clearRowValues();
    rowObjectId = 0;
    autoRowObjectId = false;
  }

  /**
   * Neue Zeilen, die zu speichern sind, erhalten vor dem Einfuegen die Master-Id als
   * Fremdschluessel. Eine schreibgeschuetzte Liste (z.B. eine Abfrage ohne Tabellenname) speichert
   * nichts, auch wenn ihr Masterobjekt gespeichert wird.
   */
  @Override
  void postThis() throws YException {
    if (isReadOnly())
      return;
    int masterId = getMasterId();
    if (masterId > 0) {
      String masterIdValue = Integer.toString(masterId);
      for (int iRow = 0; iRow < getAbsRowCount(); iRow++) {
        YRowValues rowValues = getAbsRowValues(iRow);
        YFieldValue fkFieldValue = rowValues.getFieldValue(rowObjectFkDefinition);
        if (!rowValues.hasDeleteMark() && rowValues.getFieldValue(rowPkDefinition).wasNull()
            && !fkFieldValue.getValue().equals(masterIdValue) && hasValuesToStore(rowValues))
          fkFieldValue.setAutoId(masterId);
      }
    }
    super.postThis();
  }

  @Override
  void resetMarks() throws YException {
    super.resetMarks();
    if (autoRowObjectId) {
      rowObjectId = 0;
      autoRowObjectId = false;
    }
  }

  @Override
  boolean setPosted() throws YException {
    autoRowObjectId = false;
    return super.setPosted();
  }

}
