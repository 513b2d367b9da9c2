package projektY.database;

import java.sql.SQLException;
import java.util.Locale;

import org.postgresql.PGConnection;

import projektY.base.YAuthenticationException;
import projektY.base.YException;

//**************************************************************************

/**
 * Verbindung mit einer PostgreSQL-Datenbank ueber den JDBC-Treiber
 * (<code>org.postgresql.Driver</code>, URL <code>jdbc:postgresql://host:port/db</code>).
 * <p>Benutzer sind Login-Rollen, Admin-Rechte das Attribut SUPERUSER.
 * <code>nextId</code> liefert erst die konkrete Anwendung.
 */

public abstract class YPGDatabase extends YDatabase {

    public YPGDatabase(String driver, String url, Locale locale) throws YException{
        super(driver, url, locale);
    }

    //--------------------------------------------------------------------------

    /**
     * Wie {@link YDatabase#connect}, ein abgelehntes oder fehlendes Passwort
     * oder ein unbekannter Benutzer (SQLState 28P01, 08004, 28000) ergibt aber
     * eine {@link YAuthenticationException}.
     */
    @Override
    public void connect(String user, String password) throws YException{
        try{
            super.connect(user, password);
        }catch (YException e){
            if (e.getCause() instanceof SQLException){
                String state = ((SQLException) e.getCause()).getSQLState();
                if ("28P01".equals(state) || "08004".equals(state) || "28000".equals(state))
                    throw new YAuthenticationException(e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Beginnt eine Transaktion auch in der Datenbank, die
     * <code>commit()</code> oder <code>rollback()</code> beenden.
     */
    @Override
    public void begin() throws YException{
        super.begin();
        sqlDml.execute("BEGIN");
    }

    //--------------------------------------------------------------------------
    // Benutzerverwaltung

    void createUser(String user, char[] passwd) throws YException{
        sqlDml.execute("CREATE USER " + sqlIdentifier(user) +
                       " PASSWORD " + sqlPasswd(passwd));
    }

    void dropUser(String user) throws YException{
        sqlDml.execute("DROP USER " + sqlIdentifier(user));
    }

    protected void alterPasswd(String user, char[] passwd) throws YException{
        sqlDml.execute("ALTER USER " + sqlIdentifier(user) +
                       " PASSWORD " + sqlPasswd(passwd));
    }

    void grantAdmin(String user) throws YException{
        sqlDml.execute("ALTER USER " + sqlIdentifier(user) + " SUPERUSER");
    }

    void revokeAdmin(String user) throws YException{
        sqlDml.execute("ALTER USER " + sqlIdentifier(user) + " NOSUPERUSER");
    }

    /**
     * Argumente in der Reihenfolge von {@link YSession#grantRole(String, String)}.
     */
    void grantRole(String role, String user) throws YException{
        sqlDml.execute("GRANT " + sqlIdentifier(role) + " TO " + sqlIdentifier(user));
    }

    /**
     * Argumente in der Reihenfolge von {@link YSession#revokeRole(String, String)}.
     */
    void revokeRole(String role, String user) throws YException{
        sqlDml.execute("REVOKE " + sqlIdentifier(role) + " FROM " + sqlIdentifier(user));
    }

    boolean isFkViolation(SQLException sqle){
        return "23503".equals(sqle.getSQLState());    // foreign_key_violation
    }

    //--------------------------------------------------------------------------

    /** Rollen- oder Benutzername als SQL-Bezeichner in Anfuehrungszeichen. */
    private String sqlIdentifier(String name) throws YException{
        try{
            ensureConnection(null);
            return getConnection().unwrap(PGConnection.class).escapeIdentifier(name);
        }catch (SQLException sqle){
            throw new YException(sqle.getMessage());
        }
    }

    /**
     * Passwort als SQL-Stringliteral (CREATE/ALTER USER nehmen keine Parameter).
     */
    private String sqlPasswd(char[] passwd) throws YException{
        try{
            ensureConnection(null);
            return "'" + getConnection().unwrap(PGConnection.class)
                                        .escapeLiteral(new String(passwd)) + "'";
        }catch (SQLException sqle){
            throw new YException(sqle.getMessage());
        }
    }
}
