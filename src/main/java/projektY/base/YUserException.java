package projektY.base;

/**
 * Fehler in der Eingabe des Benutzers; wird als Meldung angezeigt.
 */
public class YUserException extends YException {
  public YUserException(String message) {
    super(message);
  }
}
