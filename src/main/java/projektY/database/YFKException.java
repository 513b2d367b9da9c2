package projektY.database;

import projektY.base.YException;

/**
 * Die Datenbank hat eine Fremdschluessel-Verletzung gemeldet, z.B. beim Loeschen eines Satzes,
 * auf den noch verwiesen wird.
 */
public class YFKException extends YException {
  public YFKException(String message) {
    super(message);
  }
}
