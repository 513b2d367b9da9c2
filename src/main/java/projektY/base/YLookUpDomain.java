package projektY.base;

/**
 * Feste Liste von {@link YLookUpValue}s, z.B. die Werte eines Status-Feldes.
 */
public class YLookUpDomain {
  private YLookUpValue[] values;

  public YLookUpDomain(YLookUpValue[] values) {
    this.values = values;
  }

  public int size() {
    return values.length;
  }

  public YLookUpValue get(int i) {
    return values[i];
  }

  /**
   * Sucht den Wert zum gespeicherten Schluessel.
   * @param value Schluessel als String
   * @return der YLookUpValue oder null
   */
  public Object lookUpObject(String value) {
    for (YLookUpValue lookUpValue : values) {
      if (lookUpValue.getValue().equals(value)) {
        return lookUpValue;
      }
    }
    return null;
  }

  /**
   * Anzeigetext zum gespeicherten Schluessel.
   * @param value Schluessel als String
   * @return Text oder "" fuer einen unbekannten Schluessel
   */
  public String lookUp(String value) {
    Object lookUpValue = lookUpObject(value);
    return lookUpValue == null ? "" : lookUpValue.toString();
  }

  /**
   * Schluessel zum Anzeigetext.
   * @param text Anzeigetext
   * @return Schluessel als String oder null fuer einen unbekannten Text
   */
  public String findValue(String text) {
    for (YLookUpValue lookUpValue : values) {
      if (lookUpValue.getText().equals(text)) {
        return lookUpValue.getValue();
      }
    }
    return null;
  }
}
