package projektY.database;

import projektY.base.YException;

/**
 * Wird vor dem Lesen oder Speichern gefragt, die aktuellen Eingaben (z.B. der Oberflaeche) in die
 * Zeile zu uebertragen.
 */
public interface YDBORowRequestListener {
  void requestRowValues(YRowValues rowValues) throws YException;
}
