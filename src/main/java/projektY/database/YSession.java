package projektY.database;

import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.base.YVersion;
import projektY.utils.YLabelProvider;

/** Session. Dieser Klasse beschreibt die <i>Session-Eigenschaften</i>
 * wie die Datenbank, der User und die Sprache (Locale).
 */
public class YSession {

    /** Version der Klasse. */
    static private YVersion yVersion = new YVersion(0, 6, 0);
    /** Session-Id fuer eine Applikation. */ 
    protected static int sessionId = 0;
    /** Id dieser Session. */
    private int mySessionId;
    /** Datenbank fuer die Session. */
    private YDatabase database;
    /** Startzeit fuer die Session. */
    protected GregorianCalendar cal_start;
    /** LabelProvider fuer die Applikation. */
    private YLabelProvider labelProvider;
    /** Alle RowObjekt-Listen der Applikations. */
    private Vector<YRowObjectList> rowObjectLists;
    
    /** Standard-Konstruktor.
     *  @param database Datenbasis 
     *  @exception YException Allgemeiner Fehler
     */
    public YSession(YDatabase database) throws YException {
        sessionId++;
        mySessionId = sessionId;
        this.database = database;
        cal_start = new GregorianCalendar(database.getLocale());
        labelProvider = null;
        rowObjectLists = new Vector<YRowObjectList>(50);
    }
    
    /** Standard-Konstruktor.
     *  @param database Datenbasis
     *  @param yuser Benutzer
     *  @param passwd Passwort
     *  @exception YException Allgemeiner Fehler
     */
    public YSession(YDatabase database, String yuser, String passwd) throws YException {
        this(database);
        database.connect(yuser, passwd);
    }

    /** Ermittelt die Version der Klasse. 
     *  @return Die Version der Klasse
     */
    static public YVersion getYVersion() {
        return yVersion;
    }

    /** Ermittelt die Session-Id.
     *  @return die Session-Id.
     */
    public int getSessionId() {
	return mySessionId;
    }
    
    /** Ermittelt die Datenbank für die Session. 
     *  @return Die Datenbank für die Session
     */
    public YDatabase getDatabase() {
        return database;
    }
    
    /** Ermittelt den Benutzer fuer die Session. 
     *  @return Der Benutzer fuer die Session
     */
    public String getUser() {
        return database.getUser();
    }

    /** Ermittelt die Ortabhaehngige Zuordnung. 
     *  @return Die Ortabhaehngige Zuordnung
     *  @see java.util.Locale
     */
    public Locale getLocale() {
        return database.getLocale();
    }

    /** Ermittelt die Kalenderdaten. 
     *  @return die Kalenderdaten
     *  @see java.util.GregorianCalendar
     */
    public GregorianCalendar getCal()
    {
	return new GregorianCalendar(database.getLocale());
    }

    /** Ermittelt die Kalenderdaten fuer Session-Start.
     *  @return Die Kalenderdaten fuer Session-Start.
     *  @see java.util.GregorianCalendar
     */
    public GregorianCalendar getCalStart()
    {
	return cal_start;
    }

    /** Legt den Label-Provider fest.
     *  @param labelProvider Der Label-Provider
     *  @see YLabelProvider
     */
    public void setLabelProvider(YLabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }
    
    /** Ermittelt den vordefinierten Label-Provider der Applikation. 
     *  @return Der vordefinierte Label-Provider der Applikation.
     *  @exception YProgramException Fehler in der Programmlogik.
     *  @see YLabelProvider
     */
    public YLabelProvider getLabelProvider() throws YProgramException {
        if (labelProvider == null)
            throw new YProgramException(this, "Es wurde kein Labelprovider definiert.");
        return labelProvider;
    }

    /** Fuegt eine Liste von RowObjekten (Datenbank-Datensaetze)
     *  der Menge der Listen für diese Applikation hinzu.
     *  @param rowObjectList Die Liste von RowObjekten (Datenbank-Datensaetze)
     *                       fuer die Applikation
     *  @exception YException Allgemeiner Fehler
     */
    public void addRowObjectList(YRowObjectList rowObjectList) throws YException {
        if (findRowObjectList(rowObjectList.getName()) != null)
            throw new YProgramException(this, "Eine RowObjectListe mit dem Namen '" + rowObjectList.getName() + 
                                        "' wurde bereits hinzugefügt.");
        rowObjectLists.add(rowObjectList);
    }

    /** Ermittelt die Liste von RowObjekten (Datenbank-Datensaetze)
     *  mit dem uebergebenen Namen.
     *  @param name Der Name der zu ermittelnden Liste von RowObjekten
     *  @return Die Liste von RowObjekten (Datenbank-Datensaetze)
     *          sonst null.
     *  @exception YException Allgemeiner Fehler
     */
    public YRowObjectList findRowObjectList(String name) throws YException
    {
	int nRowObjectLists = rowObjectLists.size();
	for (int iRowObjectList = 0; iRowObjectList < nRowObjectLists; iRowObjectList++) {
	    YRowObjectList rowObjectList = rowObjectLists.get(iRowObjectList);
	    if (rowObjectList.getName().equals(name))
                return rowObjectList;
	}
	return null;
    }

    /** Ermittelt die Liste von RowObjekten (Datenbank-Datensaetze)
     *  mit dem uebergebenen Namen.
     *  @param name Der Name der zu ermittelnden Liste von RowObjekten
     *  @return Die Liste von RowObjekten (Datenbank-Datensaetze)
     *  @exception YProgramException Liste nicht gefunden
     *  @exception YException Allgemeiner Fehler
     */
    public YRowObjectList getRowObjectList(String name) throws YProgramException, YException {
        YRowObjectList rowObjectList = findRowObjectList(name);
        if (rowObjectList != null)
            return rowObjectList;
        throw new YProgramException(this, "getRowObjectList() '" + name + "' nicht gefunden.");
    }
    
    /** Ermittelt das aktuelle Tagesdatum als formatierter 
     *  String mit landesueblichem Datumsformat und Lokalisierung.
     *  @return Das aktuelle Tagesdatum als formatierter String
     */
    public String stringToday() {
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, database.getLocale());
        return df.format(getCal().getTime());
    }
    
    /** Ermittelt das aktuelle Tagesdatum als formatierter
     *  String für den SQL-Befehl.
     *  @return Das aktuelle Tagesdatum als formatierter String für den SQL-Befehl.
     */
    public final String sqlToday() {
        return database.sqlToday(getCal());
    }

    /** Ermittelt, ob der aktuelle Benutzer <i>Admin-Rechte</i> besitzt.
     *  Liefert immer true.
     *  @return true, wenn der aktuelle Benutzer <i>Admin-Rechte</i> besitzt.
     *  @exception YException Allgemeiner Fehler
     */
    protected boolean isAdmin() throws YException
    {
	return true;
    }

    /** Erzeugt einen neuen Benutzer.
     *  @param user Der Benutzername
     *  @param passwd pointer to passwd characters
     *  @exception YException Allgemeiner Fehler
     */
    public void createUser(String user, char []passwd)  throws YException
    {
        if (!isAdmin())
            throw new YUserException("Keine Berechtigung.");
        database.createUser(user, passwd);
    }

    /** Setzt ein neues Passwort fuer einen Benutzer.
     *  @param user Der Benutzername
     *  @param passwd pointer to passwd characters
     *  @exception YException Allgemeiner Fehler
     */
    public void alterPasswd(String user, char []passwd) throws YException
    {
        if (!user.equals(database.getUser()) && !isAdmin())
            throw new YUserException("Keine Berechtigung.");
        database.alterPasswd(user, passwd);
    }

    /** Setzt die <i>Admin-Rolle</i> auf einen Benutzer.
     *  @param user Der Benutzername.
     *  @exception YException Allgemeiner Fehler
     */
    public void grantAdmin(String user)  throws YException
    {
        if (!isAdmin())
            throw new YUserException("Keine Berechtigung.");
        database.grantAdmin(user);
    }

    /** Entzieht die <i>Admin-Rolle</i> von einem Benutzer.
     *  @param user Der Benutzername.
     *  @exception YException Allgemeiner Fehler
     */
    public void revokeAdmin(String user) throws YException
    {
        if (!isAdmin())
            throw new YUserException("Keine Berechtigung.");
        database.revokeAdmin(user);
    }
    
    /** Loescht einen Benutzer. Der aktuelle Benutzer kann sich nicht
     *  selbst loeschen.
     *  @param user Der Benutzername
     *  @exception YException Allgemeiner Fehler
     */
    public void dropUser(String user) throws YException
    {
        if (!isAdmin())
            throw new YUserException("Keine Berechtigung.");
        if (user.equals(database.getUser()))
            throw new YUserException("Sie können sich nicht selbst löschen");
        database.dropUser(user);
    }

    /** Weist einem Benutzer eine Rolle zu.
     *  @param role Der Name der Rolle.
     *  @param user Der Benutzername.
     *  @exception YException Allgemeiner Fehler
     */
    public void grantRole(String role, String user)  throws YException
    {
        if (!isAdmin())
            throw new YUserException("Keine Berechtigung.");
        database.grantRole(role, user);
    }

    /** Entzieht einem Benutzer eine Rolle.
     *  @param role Der Name der Rolle.
     *  @param user Der Benutzername.
     *  @exception YException Allgemeiner Fehler
     */
    public void revokeRole(String role, String user) throws YException
    {
        if (!isAdmin())
            throw new YUserException("Keine Berechtigung.");
	database.revokeRole(role, user);
    }

    /** Legt den Passwort-Benutzer in der Datenbank fest.
     *  @param passwdUser Der Passwort-Benutzer.
     *  @exception YException Allgemeiner Fehler
     */
    public void setPasswdUser(String passwdUser) throws YException {
        database.setPasswdUser(passwdUser);
    }

    /** Setzt das Passwort in einem Passwortfeld.
     *  @param pwdFv Pointer auf Passwortfeld
     *  @param passwd pointer to passwd characters
     *  @exception YException Allgemeiner Fehler
     */
    public void modifyPasswdField(YFieldValue pwdFv, char []passwd) throws YException
    {
        database.modifyPasswdField(pwdFv, passwd);
    }
}
