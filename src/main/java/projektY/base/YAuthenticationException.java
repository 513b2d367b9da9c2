package projektY.base;

/**
 * Anmeldung an der Datenbank abgelehnt (Benutzer oder Passwort falsch).
 */
public class YAuthenticationException extends YUserException {
  public YAuthenticationException(String message) {
    super(message);
  }
}
