package projektY.base;

/**
 * Der gesuchte Satz wurde nicht gefunden.
 */
public class YNotFoundException extends YUserException {
  public YNotFoundException(String message) {
    super(message);
  }
}
