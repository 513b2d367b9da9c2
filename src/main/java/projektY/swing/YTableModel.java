package projektY.swing;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.database.YColumnDefinition;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDBOChangeEventListener;
import projektY.database.YDatabaseList;
import projektY.database.YFieldValue;
import projektY.database.YLookUpDBColumnDefinition;
import projektY.database.YLookUpFieldValue;

 /** Klasse zum Verwalten einer übergebenen Datentabelle (projektY.database.YDatabaseList) in einem Swing-Objekt 'javax.swing.JTable'.
  *
  */
  
public class YTableModel extends AbstractTableModel implements YDBOChangeEventListener
{
	private YDatabaseList databaseList;
	private boolean readOnly;

	/** Standard-Konstruktor für eine Treiberschnittstellen-seitige Tabellensteuerung.
	 *  @param databaseList Datentabelle
 	 *  @param readOnly Es wird mitgegeben, ob die angezeigten Daten nur angezeigt, oder auch geändert werden können.
	 */
	
	public YTableModel(YDatabaseList databaseList, boolean readOnly) throws YException
	{
		this.databaseList = databaseList;
		
		// Die Tabelle registrieren, so dass bei Änderungen der Daten informiert wird
		
		databaseList.addChangeEventListener(this);
		
		this.readOnly = readOnly;
	}

	/** Konstruktor für eine editierbare Tabellen-Datenverwaltung. Der Standard des Parameters 'readOnly' ist 'false' (editierbar).
	 */

	public YTableModel(YDatabaseList databaseList) throws YException
	{
		this(databaseList, false);
	}

	/** Diese Methode gibt es Swing-seitig bekannt, von welchem Typ eine bestimmte Spalte ist.<br>
	 *  iCol ist der Index der betreffenden Spalte.<br>
	 *  Alle Spalten werden als String definiert bzw. als 'boolean' wenn es sich um einen Wahrheitswert handelt.
	 */

	public Class getColumnClass(int iCol)
	{
		try
		{
			YColumnDefinition columnDefinition = databaseList.getDispColumnDefinition(iCol);
			
			// Boolean.class makes JTable use its check box renderer and editor. This must match
			// getValueAt, which returns Boolean for the same two field types.
			if (columnDefinition.getFieldType() == YColumnDefinition.FieldType.BOOLEAN || 
			    columnDefinition.getFieldType() == YColumnDefinition.FieldType.EMPTYBOOLEAN)
				return Boolean.class;
			else
				return String.class;
		}
		catch (YException e)
		{
			return String.class;
		}
	}

	/** Diese Methode gibt es Swing-seitig bekannt, was die Überschrift der betreffenden Spalte ist.<br>
	 *  iCol ist der Index der betreffenden Spalte.
	 */

	public String getColumnName(int iCol)
	{
		try
		{
			return databaseList.getDispColumnDefinition(iCol).getLabel();
		}
		catch (YException e)
		{
			return "";
		}
	}

	/** Diese Methode gibt es Swing-seitig bekannt, wieviele Daten-Zeilen der Tabelle vorhanden sind.
	 */

	public int getRowCount()
	{
		try
		{
			return databaseList.getRowCount();
		}
		catch (YException e)
		{
			return 0;
		}
	}

	/** Diese Methode gibt es Swing-seitig bekannt, wieviele Daten-Spalten der Tabelle vorhanden sind.
	 */

	public int getColumnCount()
	{
		return databaseList.getDispColCount();
	}

	/** Diese Methode bezieht von der Treibersteuerung das Element der betreffenden Zeile und Spalte und gibt es an Swing weiter.
	 *  Leere Werte werden als null, Wahrheitswerte als Boolean und alle übrigen Werte als String geliefert.
	 */

	public Object getValueAt(int iRow, int iCol)
	{
		try
		{
			YFieldValue fieldValue = databaseList.getDispValue(iRow, iCol);
			YColumnDefinition.FieldType fieldType = fieldValue.getColumnDefinition().getFieldType();
			String value = databaseList.getDispString(iRow, iCol);

			// A database lookup with no match shows empty text. In that case the row's alternative
			// field is shown instead, if one is defined.
			if (value.equals(""))
			{
				YColumnDefinition columnDefinition = databaseList.getDispColumnDefinition(iCol);

				if (columnDefinition.isLookUp() && !columnDefinition.isDomain())
				{
					String altFieldName = ((YLookUpDBColumnDefinition) columnDefinition).getAltFieldName();
					if (altFieldName != null)
					{
						value = databaseList.getAsString(iRow, altFieldName);
					}
				}
			}

			// Empty values become null, also for boolean columns. JTable's check box renderer
			// shows null as unchecked.
			if (value.length() == 0)
				return null;
			else if (fieldType == YColumnDefinition.FieldType.BOOLEAN || fieldType == YColumnDefinition.FieldType.EMPTYBOOLEAN)
				return fieldValue.getValueAsBool() ? Boolean.TRUE : Boolean.FALSE;
			else
				return value;
		}
		catch (YException e)
		{
			return "";
		}
	}	            

	/** Diese Methode entscheidet, ob eine Spalte als nur-lesbar festgelegt ist oder geändert werden kann.
	 */

	public boolean isCellEditable(int iRow, int iCol)
	{
		try
		{
			if (readOnly)
				return false;

			YColumnDefinition columnDefinition = databaseList.getDispColumnDefinition(iCol);

			if (columnDefinition.isReadOnly())
				return false;

			// Plain columns and domain lookups are always editable here. Database lookups are
			// editable only when null or when their display text is not empty.
			if (!columnDefinition.isLookUp() || columnDefinition.isDomain())
				return true;

			YFieldValue fieldValue = databaseList.getDispValue(iRow, iCol);

			if (fieldValue.isNull() || !fieldValue.toString().equals(""))
				return true;
			else
				return false;
		}
		catch (YException e)
		{
			return false;
		}
	}

	/** Diese Methode setzt den Wert der betreffenden Daten-Zelle und benachrichtigt
	 *  alle registrierten Swing-seitigen Komponenten, dass sich eine Daten-Zelle ge&auml;ndert hat.
	 */

	public void setValueAt(Object value, int iRow, int iCol)
	{
		try
		{
			// Clearing a cell writes an empty string through the display column.
			if (value == null)
			{
				databaseList.setDispString(iRow, iCol, "");
			}
			else
		 	{
				// Zellen-Wert setzen

				YFieldValue fieldValue = databaseList.getDispValue(iRow, iCol);
				YColumnDefinition columnDefinition = fieldValue.getColumnDefinition();

				// Lookup columns take the text of the chosen combo item through modifyLookUpValue
				// instead of modifyValue.
				if (columnDefinition.isLookUp())
				{
					((YLookUpFieldValue) fieldValue).modifyLookUpValue(value.toString());
				}
				else
				{
					fieldValue.modifyValue(value.toString());
				}

				// Benachrichtigen aller registrierten Swing-Komponenten, dass sich eine Daten-Zelle geändert hat

				fireTableCellUpdated(iRow, iCol);
			}
		}
		catch (YException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Maps list change events to Swing table events. iRow0..iRowN is an inclusive row range, as
	 * the fire methods expect. ROWSELECTED is not handled here.
	 */
	public void DBObjectChanged(YDBOChangeEvent evt)
	{
		if (evt.getType().equals(YDBOChangeEvent.ChangeEventType.INSERT))
			fireTableRowsInserted(evt.getIRow0(), evt.getIRowN());
		else if (evt.getType().equals(YDBOChangeEvent.ChangeEventType.UPDATE))
			if (evt.getICol() >= 0)
				fireTableCellUpdated(evt.getIRow0(), evt.getICol());
			else
				fireTableRowsUpdated(evt.getIRow0(), evt.getIRowN());
		else if (evt.getType().equals(YDBOChangeEvent.ChangeEventType.DELETE))
			fireTableRowsDeleted(evt.getIRow0(), evt.getIRowN());
		else if (evt.getType().equals(YDBOChangeEvent.ChangeEventType.INTERCHANGE))
			fireTableRowsUpdated(evt.getIRow0(), evt.getIRowN());
		else if (evt.getType().equals(YDBOChangeEvent.ChangeEventType.REPLACE_ALL))
			fireTableDataChanged();
	}

	/** Anderer Datenbank-Baustein oder Inhalt des Datenbank-Bausteins.
	 */

	public void exchangeData(YDatabaseList databaseList) throws YException
	{
		// The new list must be of exactly the same class, compared by name, so column definitions
		// stay compatible. A subclass is rejected too.
		if (!databaseList.getClass().getName().equals(this.databaseList.getClass().getName()))
			throw new YProgramException(this, this.databaseList.getClass().getName() + " kann nicht durch " + databaseList.getClass().getName() + " ersetzt werden.");

		this.databaseList.removeChangeEventListener(this);
		this.databaseList = databaseList;
		databaseList.addChangeEventListener(this);

		// Benachrichtigen aller registrierten Swing-Komponenten, dass sich die Daten ge&auml;ndert haben

		fireTableDataChanged();
	}
}
