package projektY.base;

/**
 * Ein Wert einer {@link YLookUpDomain}: gespeicherter Schluessel und angezeigter Text.
 */
public class YLookUpValue implements YObject {
  private int key;
  private String text;

  public YLookUpValue(int key, String text) {
    this.key = key;
    this.text = text;
  }

  public int getId() {
    return key;
  }

  public String getIdAsString() {
    return String.valueOf(key);
  }

  /** Der Schluessel als String, so wie er im Feld gespeichert wird. */
  public String getValue() {
    return String.valueOf(key);
  }

  public String getText() {
    return text;
  }

  /** Der angezeigte Text. */
  @Override
  public String toString() {
    return text;
  }
}
