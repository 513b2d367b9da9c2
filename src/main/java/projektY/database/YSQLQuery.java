/*
 * Runs SQL SELECT statements on the connection of a YDatabase and reads typed column values from
 * the current row of the result. execute must be called before next and the getters; each of those
 * first checks that a result exists. The Statement is kept for later calls and only dropped by
 * close or by a change of connection, and every SQLException becomes a YException.
 */
package projektY.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import projektY.base.YException;

/***********************************************************************************************************************

Klasse zum Ausführen von SQL-Selects.

***********************************************************************************************************************/

public class YSQLQuery {
	
	// Eigene Daten
	protected YDatabase database;
	protected Statement stmt;
	/**
	 * Set by execute; the getters read the row that next last moved to.
	 */
	protected ResultSet result;

	/***********************************************************************************************************************

	 Konstruktor.

	***********************************************************************************************************************/

	public YSQLQuery (YDatabase database) {
		this.database = database;
	}

	/***********************************************************************************************************************

	Prüft, ob die Resultset Variable schon vorher zugewiesen wurde.

	***********************************************************************************************************************/

	private void checkResult () throws YException {
		// Guards all readers: before the first execute there is no result, and a YException is
		// thrown instead of a NullPointerException.
		if (result == null) {
			throw new YException("Es ist kein Abfrageergebnis vorhanden.");
		}
	}

	/***********************************************************************************************************************

	Ausführen von SQL-Kommandozeilen.

	***********************************************************************************************************************/

	public void execute (String sqlSelect) throws YException {
		try {
			// Same connection handling as in YSQLDml, but no pending transaction is started here,
			// so a SELECT does not open one.
			if (database.ensureConnection(stmt == null ? null : stmt.getConnection())) {
				stmt = null;
			}
			if (database.sqlLog) {
				System.out.println(sqlSelect + ";");
			}
			if (stmt == null) {
				stmt = database.getConnection().createStatement();
			}
			// The statement is reused, and under JDBC running a new query on it closes the
			// previous ResultSet, so only one result is open per YSQLQuery.
			result = stmt.executeQuery(sqlSelect);
		}
		catch (SQLException ex) {
			throw new YException("SQL-Fehler " + ex.getSQLState() + ":\n" +
				sqlSelect + "\n" + ex.getMessage());
		}
	}

	/***********************************************************************************************************************

	Schließt das Result.

	***********************************************************************************************************************/

	public void close () throws YException {
		try {
			if (result != null) {
				result.close();
			}
			if (stmt != null) {
				// Setting stmt to null makes the next execute create a new statement. result is
				// only closed here, not set to null.
				stmt.close();
				stmt = null;
			}
		}
		catch (SQLException ex) {
			throw new YException("SQL-Fehler:\n" + ex.getMessage());
		}
	}

	/***********************************************************************************************************************

	Stellt sicher dass das Ergebnis existiert und geht zum nächsten Datensatz.

	***********************************************************************************************************************/

	public boolean next () throws YException {
		try {
			checkResult();
			// Returns false once there are no more rows; a new result stands before its first row,
			// so next must be called before the first getter.
			return result.next();
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}

	public String getString (String columnName) throws YException {
		try {
			checkResult();
			return result.getString(columnName);
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}

	/***********************************************************************************************************************

	 Liest einen long-Wert aus der Spalte '<columnName>'.

	***********************************************************************************************************************/

	public long getLong (String columnName) throws YException {
		try {
			checkResult();
			return result.getLong(columnName);
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}

	public short getShort (String columnName) throws YException {
		try {
			checkResult();
			return result.getShort(columnName);
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
	
	public int getInt (String columnName) throws YException {
		try {
			checkResult();
			return result.getInt(columnName);
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
	
	public Date getDate (String columnName) throws YException {
		try {
			checkResult();
			// The database calendar is passed to JDBC, so the stored value is read in that
			// calendar's time zone. The same holds for getTime and getTimestamp.
			return result.getDate(columnName, database.getCal());
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
	
	public Date getTime (String columnName) throws YException {
		try {
			checkResult();
			return result.getTime(columnName, database.getCal());
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
	
	public Timestamp getTimestamp (String columnName) throws YException {
		try {
			checkResult();
			return result.getTimestamp(columnName, database.getCal());
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
	
	public boolean getBoolean (String columnName) throws YException {
		try {
			checkResult();
			return result.getBoolean(columnName);
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
	
	public float getFloat (String columnName) throws YException {
		try {
			checkResult();
			return result.getFloat(columnName);
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
	
	public double getDouble (String columnName) throws YException {
		try {
			checkResult();
			return result.getDouble(columnName);
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}

	/**
	 * Primitive getters such as getInt return 0 or false for SQL NULL, so this must be called
	 * right after the getter to tell NULL apart from a real zero.
	 */
	public boolean wasNull () throws YException {
		try {
			checkResult();
			return result.wasNull();
		}
		catch (SQLException ex) {
			throw new YException(ex.getMessage());
		}
	}
}
