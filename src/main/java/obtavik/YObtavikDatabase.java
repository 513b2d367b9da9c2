package obtavik;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.database.YFieldValue;
import projektY.database.YPGDatabase;
import projektY.database.YSQLQuery;

public class YObtavikDatabase extends YPGDatabase {
    /** erlaubt einen Timeout bei Datenbankinaktivität */
    TimeoutManager timeoutManager; 

    /** Schnittstelle zur Beschaffung von Passwörtern */
    private PasswdRequestListener passwdRequestListener;
    
    /** Letzter angemeldeter Benutzer - für Beschaffung des Passworts */
    private String lastUser;

    /** Zuordnung von Views auf Tabellen, um next_id nutzen zu können */
    private String[][] viewToTable = {
            {  "vh_haendler", "haendler" },
            {  "vh_personen", "personen" },
            {  "vh_kunden", "kunden" },
            {  "vh_anfragen", "anfragen" },
            {  "vh_bestellungen", "bestellungen" },
            {  "vh_bestellpos", "bestellpos" },
            {  "vh_verkaeufer", "dummy" }
    };

    
    /** 
     * TimeoutManager führt in regelmäßigen Zeitabständen ein disconnect() aus
     * wenn seit dem letzten Zugriff ein Intervall vergangen ist.
     *
     */
    private class TimeoutManager extends Thread {
        private int sekunden;
        private final YObtavikDatabase database;

        public TimeoutManager(YObtavikDatabase database, int sekunden) {
            this.database = database;
            this.sekunden = sekunden;
        }

        public void setTimeout(int sekunden) {
            this.sekunden = sekunden;
            this.interrupt();
        }

        @Override
        public void run() {
            while (true) {
                if (sekunden <= 0) {
                    if (YObtavikDatabase.this.sqlLog)
                        System.out.println("Timeout beendet");
                    return;
                }
                try {
                    if (YObtavikDatabase.this.sqlLog)
                        System.out.println("Timeout gestartet");
                    Thread.sleep(sekunden * 1000);
                    synchronized (database) {
                        if (YObtavikDatabase.this.sqlLog)
                            System.out.println("Timeout erreicht");
                        if (database.isInTransaction())
                            continue;
                        if (database.isConnected()) {
                            database.disconnect();
                            if (YObtavikDatabase.this.sqlLog)
                                System.out.println("disconnect() ausgeführt");
                        }
                    }
                } catch (InterruptedException e) {
                    if (YObtavikDatabase.this.sqlLog)
                        System.out.print("Timeout zurückgesetzt ... ");
                }
            }
        }
    }

    public YObtavikDatabase(String driver, String url, Locale locale)
            throws YException {
        super(driver, url, locale);
        this.timeoutManager = null;
    }

    /**
     * Setzt den Zusatzthread zur Kontrolle von Inaktivitätszeiten.
     * @param sekunden  Dauer von Inaktivität, nach der disconnect() 
     *             ausgeführt wird
     */
    public void setTimeout(int sekunden) {
        if (this.timeoutManager == null) {
            this.timeoutManager = new TimeoutManager(this, sekunden);
            this.timeoutManager.start();
        } else {
            this.timeoutManager.setTimeout(sekunden);
            if (sekunden <= 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {}
                this.timeoutManager = null;
            }
        }
    }
    
    
   /** 
    * gibt den wahren Wert einer Boolschen Variable zurück.
    */
    public String getTrue() {
        return "'t'";
    }
    
   /** 
    * gibt den falschen Wert einer Boolschen Variable zurück.
    */
    public String getFalse() {
        return "'f'";
    }

    /**
     * Bereitstellen von next_id
     * <p>Scheitert, wenn keine Transaktion eröffnet oder vorbereitet wurde.
     * @param tableName  Name der Tabelle, für die next_id erzeugt werden soll.
     */
    public int nextId(String tableName) throws YException {
        if (!inTransaction) {
            if (!initializedTransaction)
                throw new YException("Zur Bereitstellung von next_id muß sich die Datenbank in einer Transaktion befinden.");
            begin();
        }
        for (int i = 0; i < viewToTable.length; i++) {
            if (viewToTable[i][0].equals(tableName)) {
                tableName = viewToTable[i][1];
                break;
            }            
        }
        if (tableName.equals("dummy")) {
        	return 0;
        } else {
		    sqlQuery.execute("SELECT nextval('seq_" + tableName + "') AS next_id");
		    if (sqlQuery.next()) {
		        return sqlQuery.getInt("next_id");
		    } else
		        throw new YException("next_id für Tabelle " + tableName + " konnte nicht ermittelt werden.");
        }
    }
    
    /**
     * Verbindung zur Datenbank herstellen.
     * <p> Zusätzlich wird der Name des gewählten Benutzers gespeichert.
     * @param user Benutzername
     * @param password Passwort
     */
    @Override
    public void connect(String user, String password) throws YException {
        super.connect(user, password);
        this.lastUser = user;
    }

    /**
     * Rolle eines angemeldeten Benutzers
     * <p> 0: normaler Anwender
     * <p> 1: Herausgeber (Administrator)
     * @param yuser NULL: an der Datenbank angemeldeter Benutzer
     * <p> Andernfalls: ausgewählter Benutzer
     * @return Rolle des Anwenders
     */
    int login(String yuser) throws YException {
        YSQLQuery sqlQuery = new YSQLQuery(this);
        int rolle = 0;
        try {
            if (yuser == null)
                sqlQuery.execute("SELECT Login() AS rolle");
            else
                sqlQuery.execute("SELECT Login('" + yuser.replace("'", "''") +"') AS rolle");
            if (sqlQuery.next()) {
                rolle = sqlQuery.getInt("rolle");            
            }
        } finally {
            sqlQuery.close();
        }
        return rolle;                
    }
    
    /**
     * Funktionen des Anwenders
     * <p>Gesetzte Bits
     * <p> 0: normaler Anwender
     * <p> 1: Herausgeber
     * <p> 2: Lieferant
     * @return Funktionen des Anwenders
     */
    int getFunktionen() throws YException {
        try {
            sqlQuery.execute("SELECT GetFunktionen() AS funktionen");
            if (!sqlQuery.next())
                throw new YException("Kein Ergebnis bei SELECT GetFunktionen().");
            return sqlQuery.getInt("funktionen");                
        } finally {
            sqlQuery.close();
        }
    }

    /**
     * Ändern des Passworts
     * @param pwdNeu neues Passwort
     */
    void alterPassword(char[] pwdNeu) throws YException {
        super.alterPasswd(this.getUser(), pwdNeu);
    }

    /**
     * Weist einem Feld für den Inhalt Passwort ein Passwort mit char[]-Array zu.
     * @param pwdFv  Passwort-Feld
     * @param passwd Passwort
     */
    public void modifyPasswdField(YFieldValue pwdFv, char[] passwd) throws YException {
        pwdFv.modifyValue(new String(passwd));
    }
    
    /** 
     * Setzt ein Objekt, das beim Abbruch der Datenbankverbindung das Passwort erfragt.
     */
    public void setPasswdRequestListener(PasswdRequestListener passwdRequestListener) {
        this.passwdRequestListener = passwdRequestListener;
    }

    
    /**
     * Sicherstellen einer gültigen Verbindung zur Datenbank
     * Diese Funktion ist geschützt (protected), so daß aus anderen Klassen
     * niemals direkt die Datenbankverbindung wiederhergestellt werden kann,
     * sondern lediglich über den normalen SQL-Befehl.
     * @param dbconn0 Datenbankverbindung, die vor dem Test aktiv war.
     */
    protected boolean ensureConnection(Connection dbconn0) throws YException {
        boolean tryReconnect = false;
        boolean reconnected = false;
        synchronized (this) {
            if (isConnected()) 
                try {
                    if (getConnection().isClosed())
                       tryReconnect = true;
                } catch (SQLException e) {
                    tryReconnect = true;
                }
            else
                tryReconnect = true;
            if (tryReconnect) { //Verbindung ist tatsächlich abgebrochen
                if (this.passwdRequestListener == null)
                    throw new YProgramException(this, "PasswortRequestListener ist nicht definiert.");
                Vector<Character> passwd = new Vector<Character>(40);
                if (!this.passwdRequestListener.requestPassword(passwd, this.lastUser))
                    throw new YUserException("Wiederherstellen der Verbindung ist nicht möglich.\nDas Passwort wurde nicht angegeben.");
                char[] pwdArray = new char[passwd.size()];
                int i;
                for (i = 0; i < pwdArray.length; i++)
                    pwdArray[i] = passwd.get(i);
                connect(this.lastUser, new String(pwdArray));
                passwd.clear();
                for (i = 0; i < pwdArray.length; i++)
                    pwdArray[i] = '\u0000';
                login(null);
                reconnected = true;
            }  
            if (this.timeoutManager != null)
                this.timeoutManager.interrupt();         
        }
        return reconnected || (dbconn0 != this.getConnection());
    }

}
