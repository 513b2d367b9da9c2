package projektY.database;

import projektY.base.YException;
import projektY.base.YLookUpDomain;

/**
 * Lookup-Feld, dessen Werte in einer festen {@link YLookUpDomain} nachgeschlagen werden.
 */
public class YLookUpDomainColumnDefinition extends YLookUpColumnDefinition {
  private YLookUpDomain lookUpDomain;

  public YLookUpDomainColumnDefinition(int fieldValueIndex, String name, FieldType fieldType,
      YLookUpDomain lookUpDomain) throws YException {
    super(fieldValueIndex, name, fieldType);
    this.lookUpDomain = lookUpDomain;
  }

  public YLookUpDomainColumnDefinition(int fieldValueIndex, String name, YLookUpDomain lookUpDomain)
      throws YException {
    super(fieldValueIndex, name);
    this.lookUpDomain = lookUpDomain;
  }

  @Override
  public boolean isDomain() {
    return true;
  }

  public YLookUpDomain getLookUpDomain() {
    return lookUpDomain;
  }

  /**
   * Uebernimmt den Schluessel zum angezeigten Text; ein unbekannter Text leert das Feld.
   */
  public void modifyLookUpValue(YLookUpFieldValue fieldValue, String setValue) {
    String value = lookUpDomain.findValue(setValue);
    try {
      fieldValue.modifyValue(value == null ? "" : value);
    } catch (YException e) {
      // Wert bleibt unveraendert, wie bei YLookUpDBColumnDefinition
    }
  }

  public String lookUpValue(YLookUpFieldValue fieldValue) {
    return lookUpDomain.lookUp(fieldValue.getValue());
  }
}
