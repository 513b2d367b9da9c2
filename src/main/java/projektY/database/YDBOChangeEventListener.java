package projektY.database;

import projektY.base.YException;

/**
 * Empfaenger der Aenderungs-Ereignisse eines {@link YDatabaseObject}.
 */
public interface YDBOChangeEventListener {
  void DBObjectChanged(YDBOChangeEvent evt) throws YException;
}
