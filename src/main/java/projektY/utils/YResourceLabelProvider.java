package projektY.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import projektY.base.YException;

/** Loesung für den LabelProvider. Das entsprechende <i>Property-File</i> mit der Lokalisierung
 *  kann der Applikation uebergeben werden und enthaelt die Mapping-Zuordnung zwischen
 *  <i>Schluesseln</i> und <i>Anzeigestrings</i>.
 *  @see YLabelProvider
 */
public class YResourceLabelProvider implements YLabelProvider {
    /** Resourcebundle fuer den LabelProvider. */
    ResourceBundle resourceBundle;
    
    /** Standard-Konstruktor.
     *  @param locale Lokalisierung.
     *  @param resourceBundleName Der Name des Resourcebundles
     *  @exception YException Allgemeiner Fehler.
     *  @see java.util.ResourceBundle
     */
    public YResourceLabelProvider(Locale locale, String resourceBundleName) throws YException {
        String sprache = locale.getLanguage();
        resourceBundle = ResourceBundle.getBundle(resourceBundleName + "/" + sprache);
    }

    /** Erzeugt einen Anzeige-String aus einem Tabellen-, Spaltennamen-Paar.
     *  @param tableName Der Name einer Tabelle.
     *  @param columnName Der Name einer Spalte.
     *  @return der zugewiesene Eintrag in der Tabelle, sonst null
     *  @exception YException Allgemeiner Fehler.
     */
    public String getLabel(String tableName, String columnName) throws YException {
        try {
            return resourceBundle.getString(tableName + "." + columnName);
        } catch (MissingResourceException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
