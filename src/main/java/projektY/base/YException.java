package projektY.base;

/**
 * Allgemeiner Fehler des Frameworks, die gepruefte Ausnahme aller projektY-Klassen.
 */
public class YException extends Exception {
  /** Fehlertext; abgeleitete Klassen duerfen ihn ergaenzen. */
  protected String message;

  public YException(String message) {
    super(message);
    this.message = message;
  }

  @Override
  public String getMessage() {
    return message;
  }

  /** Der Fehlertext, wie er in Meldungsdialogen erscheint. */
  @Override
  public String toString() {
    return message;
  }
}
