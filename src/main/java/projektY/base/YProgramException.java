package projektY.base;

/**
 * Programm- oder Definitionsfehler, gefunden von einem Objekt.
 */
public class YProgramException extends YException {
  /** Objekt, das den Fehler gefunden hat. */
  private Object source;

  public YProgramException(Object source, String message) {
    super(message);
    this.source = source;
  }

  public Object getSource() {
    return source;
  }

  @Override
  public String toString() {
    return (source == null ? "" : source.getClass().getName() + ": ") + message;
  }
}
