package projektY.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import projektY.base.YException;
import projektY.base.YUnimplementedException;

//**************************************************************************

/**
 * Diese abstrakte Klasse (JDBC) modelliert eine
 * Verbindung mit einer Datenbank.
 * Die genauen Features der Datenbank wird durch DBMS-spezifische
 * Unterklassen modelliert.
 *
 */

public abstract class YDatabase {
    //--------------------------------------------------------------------------
    // Instanz-Variable
    
    private String driver;      // Bezeichnung des JDBC-drivers
    private String URL;         // JDBC-URL
    private String user;        // Nutzer
    private Locale locale;      // Locale in der die Daten gespeichert sind

    private Connection dbconn;  // JDBC-Verbindung

    protected boolean initializedTransaction; // Transaktion wurde gestartet                                          
    protected boolean inTransaction;

    protected boolean sqlLog; // Protokollierung der SQL-Statements

    protected YSQLQuery sqlQuery;
    protected YSQLDml sqlDml;

    //--------------------------------------------------------------------------

    public boolean isConnected(){
        return (dbconn != null);
    }

    public Connection getConnection() throws YException{
        if (dbconn == null){
            throw new YException("Es besteht keine Verbindung zu einer" +
                                 " Datenbank.");
        }
        return dbconn;
    }

    public Locale getLocale(){
        return locale;
    }

    public GregorianCalendar getCal(){
        // A new calendar is created on each call, set to the current time in the stored locale.
        return new GregorianCalendar(locale);
    }
    //--------------------------------------------------------------------------
    // Konstruktor

    /**
     * Diese Methode lädt den JDBC-Treiber des Datenbanksystems.
     *
     * @param driver JDBC-Treiber
     * @param URL JDBC-URL
     * @param locale Locale, in der die Daten gespeichert sind.
     * @exception YException wenn <code>driver</code> nicht geladen
     * werden kann.
     */

    public YDatabase(String driver, String URL, Locale locale) throws YException{
        // Class.forName lets the driver register itself with DriverManager, which connect relies
        // on. A missing class becomes a YException.
        try{
            initializedTransaction = false;
            inTransaction = false;
            this.driver = driver;
            this.URL = URL;
            this.locale = locale;
            Class.forName(driver);

            this.sqlLog = false;

            this.sqlQuery = new YSQLQuery(this );
            this.sqlDml = new YSQLDml(this );

            user = null;
        }catch (ClassNotFoundException cnfe){
            throw new YException("Der JDBC-Treiber " + driver +
                                 " konnte nicht geladen werden.");
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Diese Methode erstellt eine JDBC-Verbindung zwischen einem Nutzer
     * <code>user</code> und der Datenbank.
     *
     * Wenn bereits eine Verbindung besteht, wird diese geschlossen.
     *
     * @param user Benutzername
     * @param password Kennwort
     * @exception YException Diese Exception wird erzeugt, falls die Verbindung
     * nicht ermöglicht werden konnte.
     */

    public void connect(String user, String password) throws YException{
        // alte Verbindung vorher schliessen
        try{
            // Errors while closing the old connection are ignored. dbconn is cleared either way,
            // so a failed connect below leaves isConnected false.
            if (dbconn != null)
                dbconn.close();

            this.user = null;
        }catch (SQLException sqle){
            // Fehler wird ignoriert
        }
        dbconn = null;                // Keine Verbindung

        try{
            // Neue Verbindung
            this.dbconn = DriverManager.getConnection(URL, user, password);
            this.user = user;
        }catch (SQLException sqle){
            throw (YException) new YException(sqle.getMessage()).initCause(sqle);
        }
    }

    /**
     * Diese Methode überprueft, ob die Verbindung zur Datenbank noch besteht.
     *
     * @exception YException
     */
    protected boolean ensureConnection(Connection connection)
            throws YException{
        // Throws when no connection exists or it was closed, and a SQLException from isClosed is
        // wrapped. The method returns false whenever it does not throw.
        if (this.dbconn == null){
            throw new YException("Keine Verbindung zum Server.");
        }
        try{
            if (this.dbconn.isClosed()){
                throw new YException("Keine Verbindung zum Server.");
            }
        }catch (SQLException e){
            throw new YException("Fehler in der Datenbankverbindung:\n" +
                                 e.getMessage());
        }
        return false;
    }

    /**
     * Diese Methode schliesst die Verbindung zum Datenbankserver. Wenn
     * keine Verbindung besteht, wird nichts getan.
     * Offene Transaktionen werden nicht geschlossen.
     */

    public void disconnect(){
        // Close errors are swallowed so disconnect never throws, and dbconn is null afterwards in
        // every case.
        if (dbconn != null){
            try{
                dbconn.close();
                user = null;
            }catch (SQLException e){
            }
            dbconn = null;
        }
    }

    //--------------------------------------------------------------------------

    public void setSqlLog(boolean sqlLog){
        this.sqlLog = sqlLog;
    }

    //--------------------------------------------------------------------------

    public String getUser(){
        return user;
    }

    //--------------------------------------------------------------------------

    public void startTransaction() throws YException{
        // Only records the intent and sends no SQL. isInTransaction reports true until begin,
        // commit or rollback clears this flag.
        this.initializedTransaction = true;
    }

    /**
     * Diese Methode markiert den Beginn einer Transaktion.
     *
     * Es wird nur eine Transaktion auf einmal zugelassen. Falls eine Transaktion
     * bereits aktiviert ist, wird eine Exception erzeugt.
     *
     * @exception YException Diese Exception wird erzeugt, wenn bereits eine
     * Transaktion innerhalb der Verbindung eröffnet wurde.
     */
    public void begin() throws YException{
        // The flag is cleared before the nesting check, so a rejected second begin still drops a
        // pending startTransaction mark.
        this.initializedTransaction = false;
        if (this.inTransaction){
            throw new YException("Verschachtelte Transaktionen sind " +
                                 "nicht erlaubt.");
        }
        this.inTransaction = true;
    }

    //--------------------------------------------------------------------------

    /**
     * Diese Methode schliesst eine offene Transaktion mit COMMIT ab.
     *
     * Die gemachten Änderungen durch eine Transaktion werden dauerhaft gemacht.
     *
     * @exception YException Diese Exception wird erzeugt, wenn das
     * SQL-Kommando fehlschlägt.
     */
    public void commit() throws YException{
        this.initializedTransaction = false;

        // COMMIT is sent only after begin. If it fails, the exception skips the resets below and
        // inTransaction stays true.
        if (this.inTransaction){
            sqlDml.execute("COMMIT");
        }
        this.inTransaction = false;
        this.initializedTransaction = false;
    }

    /**
     * Diese Methode bricht eine offene Transaktion mit ROLLBACK ab.
     *
     * Die gemachten Änderungen durch eine Transaktion werden rückgängig gemacht.
     *
     * @exception YException Diese Exception wird erzeugt, wenn das
     * SQL-Kommando fehlschlägt.
     */
    public void rollback() throws YException{
        this.initializedTransaction = false;
        // ROLLBACK is sent only after begin. If it fails, inTransaction stays true because the
        // reset below is skipped.
        if (this.inTransaction){
            sqlDml.execute("ROLLBACK");
        }
        this.inTransaction = false;
    }

    /**
     * Diese Methode überprüft, ob eine Transaktion eröffnet worden ist.
     */
    public boolean isInTransaction(){
        // True between startTransaction and begin, as well as after begin.
        return (this.initializedTransaction || this.inTransaction);
    }

    //--------------------------------------------------------------------------
    // Extra-Methoden

    /**
     * Diese Methode liest die für update nächste frei Id für
     * die Tabelle <code>tableName</code> aus der Datenbank.
     *
     * @param tableName Tabellenbezeichnung
     * @exception YException falls SQL-Fehler
     */

    public abstract int nextId(String tableName) throws YException;

    /**
     * Erzeugt einen Stringliteral für SQL.
     *
     * @param s Inhalt des Strings
     */

    public String sqlString(String s){
        // Doubles each single quote and wraps the result in quotes, so it's becomes 'it''s' and an
        // empty string gives ''. All other characters pass through unchanged.
        StringBuffer sql = new StringBuffer();
        int start = 0;
        int index;

        sql.append('\'');         // Anfuehrungsstrich

        // \' durch '' ersetzen:
        while ((index = s.indexOf('\'', start)) >= 0){
            if (index > start){
                sql.append(s.substring(start, index));
            }
            sql.append("''");
            start = index + 1;
        }
        if (start < s.length()){
            sql.append(s.substring(start));
        }

        sql.append('\'');         // Anfuehrungsstrich

        return new String(sql);
    }

    //--------------------------------------------------------------------------

    /**
     * Erzeugt einen Datumsausdruck für SQL.
     *
     * @param day Tag
     * @param month Monat
     * @param year Jahr
     */

    public String sqlDate(int day, int month, int year){
        NumberFormat fmt = NumberFormat.getInstance();
        // The assert runs only with assertions enabled. Otherwise a format of another type fails
        // at the cast with ClassCastException.
        assert(fmt instanceof DecimalFormat);
        final DecimalFormat dfmt = ((DecimalFormat) fmt);
        StringBuffer date = new StringBuffer();

        date.append('\'');        // Anfuehrungsstrich

        // yyyy-mm-dd erzeugen:
        dfmt.applyPattern("0000");
        // Pattern 0000 pads the year to at least four digits, and 00 pads month and day to two, so
        // month 3 is written 03. Larger numbers are printed in full.
        date.append(dfmt.format(year));
        date.append('-');
        dfmt.applyPattern("00");
        date.append(dfmt.format(month));
        date.append('-');
        date.append(dfmt.format(day));

        date.append('\'');        // Anfuehrungsstrich

        return new String(date);
    }

    //--------------------------------------------------------------------------

    /**
     * Erzeugt einen Zeitausdruck für SQL.
     *
     * @param hour Stunde
     * @param minute Minute
     * @param second Sekunde
     */

    public String sqlTime(int hour, int minute, int second){
        return String.format("'%02d:%02d:%02d'", hour, minute, second);
    }

    //--------------------------------------------------------------------------

    /**
     * Erzeugt einen Datumsausdruck fur heute für SQL.
     *
     * @param cal Kalender mit dem aktuellen Datum
     */

    public final String sqlToday(GregorianCalendar cal){
        int day, month, year;
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to give the 1-based month sqlDate expects.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        return sqlDate(day, month, year);
    }

    //--------------------------------------------------------------------------

    /**
     * Den für dieses DBMS verwendeten boolean
     * Wert für TRUE.
     */

    public String getTrue(){
        // Default boolean literals, which DBMS subclasses can override.
        String strTrue;
        strTrue = "1";
        return strTrue;
    }

    //--------------------------------------------------------------------------

    /**
     * Der für dieses DBMS verwendeten boolean
     * Wert für FALSE.
     */

    public String getFalse(){
        String strFalse;
        strFalse = "0";
        return strFalse;
    }

    //--------------------------------------------------------------------------

    abstract void createUser(String user, char[] passwd)
            throws YException;

    abstract void dropUser(String user) throws YException;

    protected abstract void alterPasswd(String user, char[] passwd)
            throws YException;

    abstract void grantAdmin(String u) throws YException;

    abstract void revokeAdmin(String u) throws YException;

    abstract void grantRole(String user, String role) throws YException;

    abstract void revokeRole(String user, String pRole) throws YException;

    abstract boolean isFkViolation(SQLException sqle);

    public void setPasswdUser(String passwdUser)
            throws YUnimplementedException, YException{
        throw new YUnimplementedException();
    }

    public void modifyPasswdField(YFieldValue pwdFv, char[] passwd)
            throws YUnimplementedException, YException{
        throw new YUnimplementedException();
    }

    //--------------------------------------------------------------------------

    public String getDriver(){
        return driver;
    }

    public String getURL(){
        return URL;
    }
}
