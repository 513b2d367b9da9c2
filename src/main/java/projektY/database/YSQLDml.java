/*
 * Runs SQL DML statements such as INSERT, UPDATE or DELETE on the connection of a YDatabase,
 * reusing a single Statement and keeping the row count of the last call. Before each statement,
 * execute checks the connection and starts a pending transaction. It can also log the SQL text,
 * and it turns SQLExceptions into YFKException or YException.
 */
package projektY.database;

import java.sql.SQLException;
import java.sql.Statement;

import projektY.base.YException;

/***********************************************************************************************************************

Klasse zum Ausführen von SQL-DML-Statements.

***********************************************************************************************************************/

public class YSQLDml {
	
	// Eigene Daten
	protected YDatabase database;
	/**
	 * Created lazily on the first execute and reused afterwards; it is dropped whenever
	 * ensureConnection reports that a new connection is in use.
	 */
	protected Statement stmt;
	/**
	 * Holds the count of the last successful execute; a failed statement leaves the previous value
	 * in place.
	 */
	protected int rowsAffected;

	/***********************************************************************************************************************
	
	Konstruktor.

	***********************************************************************************************************************/
	
	public YSQLDml (YDatabase database) {
		this.database = database;
		rowsAffected = 0;
	}
	
	/***********************************************************************************************************************
	
	Ausführen von SQL-Kommandozeilen. Bei neuer Verbindung wird das Statement neu angelegt,
	eine vorbereitete Transaktion wird vorher begonnen.

	***********************************************************************************************************************/
	
	public void execute (String sqlDml) throws YException {
		try {
			// The current statement's connection, or null before the first call, goes to
			// ensureConnection. A true result discards the statement so that it is recreated on
			// the new connection below.
			if (database.ensureConnection(stmt == null ? null : stmt.getConnection())) {
				stmt = null;
			}
			if (database.initializedTransaction) {
				// The flag is cleared before begin() runs, so the pending transaction is started
				// only once, by the first DML after it was requested, even if begin() throws.
				database.initializedTransaction = false;
				database.begin();
			}
			if (database.sqlLog) {
				System.out.println(sqlDml + ";");
			}
			if(stmt == null) {
				stmt = database.getConnection().createStatement();
			}
			rowsAffected = stmt.executeUpdate(sqlDml);
		}
		catch(SQLException ex) {
			String msg = "SQL-Fehler " + ex.getSQLState() + ":\n" +
				sqlDml + "\n" + ex.getMessage();
			// Errors the database classes as foreign-key violations become a YFKException; all
			// other errors become a plain YException. Both messages carry the SQL state, the
			// statement text and the driver message.
			if (database.isFkViolation(ex)) {
				throw new YFKException(msg);
			}
			throw new YException(msg);
		}
	}

	/***********************************************************************************************************************
	
	Liefert die Anzahl der bearbeiteten Zeilen.

	***********************************************************************************************************************/

	public int getRowsAffected () {
		return rowsAffected;
	}
}
