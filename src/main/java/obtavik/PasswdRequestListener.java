package obtavik;

import java.util.Vector;

import projektY.base.YException;

/**
 * Erfragt das Passwort, wenn die Verbindung zur Datenbank wiederhergestellt werden muß.
 */
public interface PasswdRequestListener {
    /**
     * Passwort erfragen.
     * @param passwd nimmt die Zeichen des Passworts auf
     * @param user   Benutzer, dessen Passwort erfragt wird
     * @return false: die Eingabe wurde abgebrochen
     */
    boolean requestPassword(Vector<Character> passwd, String user) throws YException;
}
