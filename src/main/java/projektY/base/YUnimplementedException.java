/*
 * Builds its message from a fixed base text plus the top entry of the stack trace captured when
 * the exception was constructed.
 */
package projektY.base;

public class YUnimplementedException extends YException {
  public YUnimplementedException() {
    super("Aufruf einer nicht oder unvollst\u00e4ndig implementierten Methode:\n");
    message += getStackTrace()[0].toString();
  }
}
