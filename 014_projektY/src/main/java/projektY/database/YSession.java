/*
 * Wraps one YDatabase and the state tied to a single user session: a sequential session id, the
 * start time, and a registry of named YRowObjectList instances. One constructor only sets up this
 * state; the other also connects with a user name and password. The locale, user name and today's
 * date strings are read from the wrapped database on each call. The user-management methods first
 * check isAdmin() and then hand the request to the database, while the password-field helpers pass
 * straight through without a check.
 */
package projektY.database;

import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.base.YVersion;

/***********************************************************************************************************************

Klasse, die die Datenbank-Verbindung zusammenfaßt.

***********************************************************************************************************************/

public class YSession {
	
	/**
	 * Project version shared by all sessions; getYVersion returns this one instance, not a copy.
	 */
	private static YVersion yVersion = new YVersion(0, 5, 2);
	/**
	 * Counter shared by every YSession created in this class loader. Being protected, subclasses
	 * can read or change it, which affects the ids handed out later.
	 */
	protected static int sessionId = 0;
	// Id dieser Session
	private int mySessionId;
	
	// Eigene Daten
	private YDatabase database;
	// Startzeit der Session
	protected GregorianCalendar cal_start;
	
	// Liste mit den verschiedenen RowObjectLists
	private Vector<YRowObjectList> rowObjectLists;
	
	/***********************************************************************************************************************
	
	Konstruktor.

	***********************************************************************************************************************/
	
	public YSession (YDatabase database) throws YException {
		// Increment comes before the copy, so ids start at 1. The first session gets 1, the second
		// gets 2, and so on.
		sessionId++;
		mySessionId = sessionId;
		this.database = database;
		// Taken once at construction and never updated, so getCalStart keeps the moment the
		// session began, while getCal produces a fresh calendar on each call.
		cal_start = new GregorianCalendar(database.getLocale()); 
		// 50 is only the initial capacity of the Vector; more lists can be added and the vector
		// grows as needed.
		rowObjectLists = new Vector<YRowObjectList>(50);
	}

	/***********************************************************************************************************************
	
	Konstruktor, der zusätzlich die Verbindung aufbaut.

	***********************************************************************************************************************/

	public YSession (YDatabase database, String yuser, String passwd) throws YException {
		// The id, start time and empty registry are set up before connect runs. If connect throws,
		// the constructor fails, but the shared id counter has already advanced.
		this(database);
		database.connect(yuser, passwd);
	}

	/***********************************************************************************************************************
	
	 Liefert die Version des Projekts.

	***********************************************************************************************************************/

	public static YVersion getYVersion() {
		return yVersion;
	}
	
	/***********************************************************************************************************************

	Liefert die Id der Session.

	***********************************************************************************************************************/
	
	public int getSessionId() {
		return mySessionId;
	}

	/***********************************************************************************************************************

	Liefert die Datenbank der Session.

	***********************************************************************************************************************/

	public YDatabase getDatabase () {
		return database;
	}
	
	/***********************************************************************************************************************

	 Liefert den Usernamen, mit dem die Datenbankverbindung hergestellt wurde.

	***********************************************************************************************************************/

	public String getUser () {
		return database.getUser();
	}

	/***********************************************************************************************************************

	Liefert die Locale der Session.

	***********************************************************************************************************************/

	public Locale getLocale () {
		return database.getLocale();
	}
	
	/***********************************************************************************************************************

	Liefert einen neuen Kalender mit der aktuellen Zeit.

	***********************************************************************************************************************/

	public GregorianCalendar getCal () {
		// A new calendar on each call, set to the current time in the database locale; stringToday
		// and sqlToday both derive "today" from it.
		return new GregorianCalendar(database.getLocale());
	}
	
	/***********************************************************************************************************************

	Liefert den Startzeitpunkt der Session.

	***********************************************************************************************************************/

	public GregorianCalendar getCalStart () {
		return cal_start;
	}

	/***********************************************************************************************************************

	Fügt eine RowObjectList hinzu; der Name muss eindeutig sein.

	***********************************************************************************************************************/

	public void addRowObjectList (YRowObjectList rowObjectList) throws YException {
		// Names must be unique within the session. Adding a second list named "kunden" makes
		// findRowObjectList return the first one, and a YProgramException is thrown before
		// anything is added.
		if (findRowObjectList(rowObjectList.getName()) != null) {
			throw new YProgramException(this, "Eine RowObjectListe mit dem Namen '"
				+ rowObjectList.getName() + "' wurde bereits hinzugefügt.");
		}
		rowObjectLists.add(rowObjectList);
	}
	
	/***********************************************************************************************************************
	
	Sucht eine RowObjectList nach ihrem Namen, liefert null wenn keine vorhanden ist.
	
	***********************************************************************************************************************/

	public YRowObjectList findRowObjectList (String name) throws YException {
		// Linear search in insertion order, comparing names with case-sensitive equals, so
		// "Kunden" and "kunden" are different lists. A null name matches no entry and yields null.
		int nRowObjectLists = rowObjectLists.size();
		for (int iRowObjectList = 0; iRowObjectList < nRowObjectLists; iRowObjectList++) {
			YRowObjectList rowObjectList = rowObjectLists.get(iRowObjectList);
			if (rowObjectList.getName().equals(name)) {
				return rowObjectList;
			}
		}
		return null;
	}
	
	public YRowObjectList getRowObjectList (String name) throws YProgramException, YException {
		YRowObjectList rowObjectList = findRowObjectList(name);
		if (rowObjectList != null) {
			return rowObjectList;
		}
		// Unlike findRowObjectList, a missing name is treated as a program error, so callers never
		// get null back.
		throw new YProgramException(this, "getRowObjectList() '" + name + "' nicht gefunden.");
	}
	
	/***********************************************************************************************************************
	
	Liefert das aktuelle Datum als String gemäß der Session-Locale.

	***********************************************************************************************************************/

	public String stringToday () {
		// MEDIUM date style in the session locale, so the text changes with the locale, unlike
		// sqlToday, whose format is chosen by the database.
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, database.getLocale());
		return df.format(getCal().getTime());
	}

	/***********************************************************************************************************************
	
	Liefert das aktuelle Datum als String gemäß dem Format des Database-Servers.

	***********************************************************************************************************************/

	public final String sqlToday () {
		// Final so that subclasses cannot change how the server-side date literal is obtained; the
		// formatting itself is left to YDatabase.sqlToday.
		return database.sqlToday(getCal());
	}

	/***********************************************************************************************************************
	
	Liefert true, wenn die Berechtigung vorhanden ist.
	
	***********************************************************************************************************************/

	protected boolean isAdmin () throws YException {
		// As written this returns true, so every permission check below passes unless a subclass
		// overrides this protected method.
		return true;
	}
	
	/***********************************************************************************************************************
	
	Userverwaltung
	
	***********************************************************************************************************************/

	public void createUser (String user, char[] passwd) throws YException {
		if (!isAdmin()) {
			throw new YUserException("Keine Berechtigung.");
		}
		database.createUser(user, passwd);
	}

	public void alterPasswd (String user, char[] passwd) throws YException {
		// A user may change their own password without admin rights. The match against the
		// connected user is a case-sensitive equals, and for any other user isAdmin() is required.
		if (!user.equals(database.getUser()) && !isAdmin()) {
			throw new YUserException("Keine Berechtigung.");			
		}
		database.alterPasswd(user, passwd);
	}
	
	public void grantAdmin (String user) throws YException {
		if (!isAdmin()) {
			throw new YUserException("Keine Berechtigung.");
		}
		database.grantAdmin(user);
	}
	
	public void revokeAdmin (String user) throws YException {
		if (!isAdmin()) {
			throw new YUserException("Keine Berechtigung.");
		}
		database.revokeAdmin(user);
	}
	
	public void dropUser (String user) throws YException {
		if (!isAdmin()) {
			throw new YUserException("Keine Berechtigung.");
		}
		// Admin rights are checked first. After that, the connected user cannot drop their own
		// account, even as an admin.
		if (user.equals(database.getUser())) {
			throw new YUserException("Sie können sich nicht selbst löschen");
		}
		database.dropUser(user);
	}
	
	public void grantRole (String role, String user) throws YException {
		if (!isAdmin()) {
			throw new YUserException("Keine Berechtigung.");
		}
		database.grantRole(role, user);
	}
	
	public void revokeRole (String role, String user) throws YException {
		if (!isAdmin()) {
			throw new YUserException("Keine Berechtigung.");
		}
		database.revokeRole(role, user);
	}

	/***********************************************************************************************************************
	
	Für allgemeine Updates von Feldern, die ein Passwort enthalten.
	
	***********************************************************************************************************************/

	public void setPasswdUser (String passwdUser) throws YException {
		// This and modifyPasswdField run no isAdmin() check; they pass the request straight to the
		// database.
		database.setPasswdUser(passwdUser);
	}
	
	public void modifyPasswdField (YFieldValue pwdFv, char passwd []) throws YException {
		database.modifyPasswdField(pwdFv, passwd);
	}
	
}
