package obtavik;

import projektY.base.YException;

/**
 * Wird nach dem Speichern eines Kunden (YROKunde.post()) aufgerufen.
 */
public interface AfterPostListener {
    /**
     * Aufruf, nachdem der Datensatz gespeichert wurde.
     */
    void afterPost() throws YException;
}
