package projektY.database;

import projektY.base.YException;

/**
 * Schreibgeschuetzte Auswertungsliste: eine Abfrage ohne Tabellennamen, optional mit
 * GROUP BY und mit parametrisiertem SQL ({@link YParamSql}).
 */
public class YEvaluationList extends YFilteredList {

  private String[] groupBy;

  private YParamSql paramSelect;

  public YEvaluationList(YSession session, int maxColumns) {
    super(session, maxColumns, true);
  }

  /**
   * @param maxRows Maximal anzuzeigende Anzahl von Datensaetzen
   */
  public YEvaluationList(YSession session, int maxColumns, int maxRows) {
    super(session, maxColumns, maxRows);
  }

  public void setSqlSelect(String sqlSelect) {
    setSQLSelect(sqlSelect);
  }

  public void setGroupBy(String[] groupBy) {
    this.groupBy = groupBy;
  }

  /**
   * SQL mit Parametern; die Parameter werden mit {@link #setFilterValue(String, String)} gesetzt.
   */
  public void setParamSelect(String sql, YParamSql.Filter[] filters) throws YException {
    paramSelect = new YParamSql(sql, filters);
    setSQLSelect(sql);
  }

  @Override
  public void setAndWhere(String andWhere) throws YException {
    super.setAndWhere(andWhere);
  }

  /**
   * Schliesst die Definition ab; ein weiterer Aufruf (auch durch den Garbage Collector) tut nichts.
   */
  @Override
  @SuppressWarnings({"deprecation", "removal"})
  public void finalize() throws YException {
    if (!isFinalized())
      finalizeDefinition();
  }

  /**
   * Ein Name, der Parameter des parametrisierten SQL ist, setzt dessen Wert, sonst den Filter.
   */
  @Override
  public void setFilterValue(String filterName, String value) throws YException {
    if (paramSelect != null && paramSelect.hasParam(filterName))
      paramSelect.setParamValue(filterName, value);
    else
      super.setFilterValue(filterName, value);
  }

  @Override
  public void clearFilterValues() {
    super.clearFilterValues();
    if (paramSelect != null)
      paramSelect.clearParamValues();
  }

  @Override
  protected String createSelectWhere() throws YException {
    StringBuffer sql = new StringBuffer(paramSelect != null ? paramSelect.createSQL(this)
                                                            : super.createSelectWhere());
    if (groupBy != null) {
      sql.append(" GROUP BY ");
      for (int i = 0; i < groupBy.length; i++) {
        if (i > 0) sql.append(", ");
        sql.append(groupBy[i]);
      }
    }
    return sql.toString();
  }
}
