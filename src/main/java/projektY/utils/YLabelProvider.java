package projektY.utils;

import projektY.base.YException;

/**
 * Liefert die Beschriftung zu einer Spalte einer Tabelle.
 */
public interface YLabelProvider {
  String getLabel(String tableName, String columnName) throws YException;
}
