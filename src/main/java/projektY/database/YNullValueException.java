package projektY.database;

import projektY.base.YUserException;

/**
 * Ein Pflichtfeld wurde nicht gefuellt.
 */
public class YNullValueException extends YUserException {
  public YNullValueException(String objectLabel, String columnLabel) {
    super(objectLabel + ": Das Feld '" + columnLabel + "' muss gef\u00fcllt werden.");
  }

  /**
   * @param rowNumber Zeilennummer, von 1 an gezaehlt
   */
  public YNullValueException(String objectLabel, String columnLabel, int rowNumber) {
    super(objectLabel + ", Zeile " + rowNumber + ": Das Feld '" + columnLabel + "' muss gef\u00fcllt werden.");
  }
}
