package projektY.swing;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import projektY.base.YException;
import projektY.base.YLookUpDomain;
import projektY.database.YColumnDefinition;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDBOChangeEventListener;
import projektY.database.YDatabaseList;
import projektY.database.YLookUpColumnDefinition;
import projektY.database.YLookUpDBColumnDefinition;
import projektY.database.YLookUpDomainColumnDefinition;
import projektY.database.YRowValues;

/** Klasse zum Verwalten einer übergebenen Datentabelle (projektY.database.YDatabaseList) in einem Swing-Objekt 'javax.swing.JTable'.
 *
 */

public class YJTableManager implements YDBOChangeEventListener
{
	private YDatabaseList databaseList;
	private JTable table;
	private YTableModel tableModel;
	/**
	 * Guard flag that breaks the loop between the table's selection listener and DBObjectChanged.
	 * Each side sets it before changing the other, so the resulting event is not passed back.
	 */
	private boolean settingSelection;

	/** Klasse zur Hilfe bei der Behandlung von <i>YDatabaseObject</i>-spezifischen Combo-Boxen
	 *
	 */

	private class ComboBoxDefinition
	{
		JComboBox comboBox;
		YColumnDefinition columnDefinition;

		ComboBoxDefinition(JComboBox comboBox, YColumnDefinition columnDefinition)
		{
			this.comboBox = comboBox;
			this.columnDefinition = columnDefinition;
		}
	}

	Vector<ComboBoxDefinition> comboBoxDefinitions;

	// Renderer fuer die rechtsbuendige Ausgabe numerischer Spalten

	public static class AlignRightCellRenderer extends DefaultTableCellRenderer
	{
		public AlignRightCellRenderer()
		{
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

	/** Konstruktor f&uuml;r einen Datentabellenmanager.
	 *  @param table Es wird das Swing-Objekt &uuml;bergeben, welches die Tabelle darstellt (javax.swing.JTable).
	 *  @param databaseList Es wird die Datentabelle &uuml;bergeben (projektY.database.YDatabaseList).
	 *  @param readOnly Es wird mitgegeben, ob die angezeigten Daten nur angezeigt, oder auch ge&auml;ndert werden k&ouml;nnen.
	 */

	protected YJTableManager(JTable table, YDatabaseList databaseList, boolean readOnly) throws YException
	{
		this.databaseList = databaseList;
		this.table = table;

		tableModel = new YTableModel(databaseList, readOnly);
		table.setModel(tableModel);

		comboBoxDefinitions = new Vector<ComboBoxDefinition>(20);

		// One renderer instance is shared by all numeric columns. It is created only when the
		// first numeric column is found.
		AlignRightCellRenderer alignRightCellRenderer = null;

		// iCol is the display column index. It is used directly as the index into the table's
		// column model, so both must be in the same order when this constructor runs.
		for (int iCol = 0; iCol < databaseList.getDispColCount(); iCol++)
		{
			YColumnDefinition columnDefinition = databaseList.getDispColumnDefinition(iCol);

			if (columnDefinition.isLookUp())
			{
				YComboBoxModel comboBoxModel;

				// Domain lookups take their items from a YLookUpDomain. Every other lookup column
				// is cast to YLookUpDBColumnDefinition and takes its items from a lookup list.
				if (columnDefinition.isDomain())
				{
					YLookUpDomain lookUpDomain = ((YLookUpDomainColumnDefinition) columnDefinition).getLookUpDomain();
					comboBoxModel = new YComboBoxModel(lookUpDomain, columnDefinition.isNotNull());
				}
				else
				{
					YDatabaseList lookUpList = ((YLookUpDBColumnDefinition) columnDefinition).getLookUpList();
					comboBoxModel = new YComboBoxModel(lookUpList, columnDefinition.isNotNull());
				}

				JComboBox comboBox = new JComboBox<>(comboBoxModel);
				table.getColumnModel().getColumn(iCol).setCellEditor(new DefaultCellEditor(comboBox));
				// The combo box is kept together with its column so DBObjectChanged can set the
				// selected item when the active row changes.
				comboBoxDefinitions.add(new ComboBoxDefinition(comboBox, columnDefinition));
			}
			else if (columnDefinition.isANum())
			{
				if (alignRightCellRenderer == null)
					alignRightCellRenderer = new AlignRightCellRenderer();
				
				table.getColumnModel().getColumn(iCol).setCellRenderer(alignRightCellRenderer);
			}
		}

		settingSelection = false;

		// Single selection, so getSelectedRow always names the one row to make active.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent evt)
			{
				try
				{
					// The change came from DBObjectChanged and must not be sent back to the list.
					if (settingSelection)
						return;
	
					// This is -1 when no row is selected, and that value is passed on to
					// setActiveRow unchanged.
					int iRow = table.getSelectedRow();
	
					// Set before setActiveRow, so a ROWSELECTED event fired by the list does not
					// set the table selection again.
					settingSelection = true;
					
					databaseList.setActiveRow(iRow);
				}
				catch (YException e)
				{
					// The listener cannot throw YException, so errors are shown in a dialog
					// instead.
					JOptionPane.showMessageDialog(null, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
				}
				finally
				{
					// This also runs on the early return, so the flag is always false when the
					// listener ends.
					settingSelection = false;
				}
			}  
		});

		// Registered last, after all combo boxes exist, because change events use
		// comboBoxDefinitions.
		databaseList.addChangeEventListener(this);
	}

	/** Konstruktor f&uuml;r einen editierbaren Datentabellenmanager.
	 *  Der Standard des Parameters 'readOnly' ist 'false' (editierbar).
	 *  @param table Es wird das Swing-Objekt &uuml;bergeben, welches die Tabelle darstellt (javax.swing.JTable).
	 *  @param databaseList Es wird die Datentabelle &uuml;bergeben (projektY.database.YDatabaseList).
	 */

	protected YJTableManager(JTable table, YDatabaseList databaseList) throws YException
	{
		this (table, databaseList, false);
	}

	/** Methode zum Anlegen eines Datentabellenmanagers.
	 *  @param table Es wird das Swing-Objekt &uuml;bergeben, welches die Tabelle darstellt (javax.swing.JTable).
	 *  @param databaseList Es wird die Datentabelle &uuml;bergeben (projektY.database.YDatabaseList).
	 *  @param readOnly Es wird mitgegeben, ob die angezeigten Daten nur angezeigt, oder auch ge&auml;ndert werden k&ouml;nnen.
	 */

	public static YJTableManager createTableManager(JTable table, YDatabaseList databaseList, boolean readOnly) throws YException
	{
		return new YJTableManager(table, databaseList, readOnly);
	}

	/** Methode zum Anlegen eines editierbaren Datentabellenmanagers.
	 *  @param table Es wird das Swing-Objekt &uuml;bergeben, welches die Tabelle darstellt (javax.swing.JTable).
	 *  @param databaseList Es wird die Datentabelle &uuml;bergeben (projektY.database.YDatabaseList).
	 */

	public static YJTableManager createTableManager(JTable table, YDatabaseList databaseList) throws YException
	{
		return new YJTableManager(table, databaseList);
	}

	/** Methode zum Bezug des Swing-Objektes des Treiberschnittstellen-seitigen Datentabellen-Objekts YTableModel.
	 */

	public YTableModel getTableModel()
	{
		return tableModel;
	}

	/** Standard-Methode des Interface YDBOChangeEventListener, um die Tabelle zu informieren, dass die Daten 'sich ge&auml;ndert haben'.
	 */

	public void DBObjectChanged(YDBOChangeEvent evt) throws YException
	{
		try
		{
			// Only a new active row or an inserted row changes the combo selection and the table
			// selection. Other event types are handled by YTableModel.
			if (evt.getType() != YDBOChangeEvent.ChangeEventType.ROWSELECTED && evt.getType() != YDBOChangeEvent.ChangeEventType.INSERT)
				return;

			for (int iComboBox = 0;iComboBox < comboBoxDefinitions.size(); iComboBox++)
			{
				ComboBoxDefinition comboBoxDefinition = comboBoxDefinitions.get(iComboBox);
				JComboBox comboBox = comboBoxDefinition.comboBox;
				YLookUpColumnDefinition lookUpColumnDefinition = (YLookUpColumnDefinition) comboBoxDefinition.columnDefinition;
				YRowValues rowValues = evt.getRowValues();

				if (lookUpColumnDefinition instanceof YLookUpDBColumnDefinition)
				{
					YLookUpDBColumnDefinition lookUpDBColumnDefinition = (YLookUpDBColumnDefinition) lookUpColumnDefinition;

					// A null rowValues means there is no active row, so every combo box is
					// cleared.
					if (rowValues == null)
						comboBox.setSelectedItem(null);
					else
						comboBox.setSelectedItem(lookUpDBColumnDefinition.getLookUpList().findRow(rowValues.getAsString(lookUpColumnDefinition.getFieldValueIndex()), lookUpDBColumnDefinition.getValueFieldName()));
				}
				else if (lookUpColumnDefinition instanceof YLookUpDomainColumnDefinition)
				{
					YLookUpDomainColumnDefinition lookUpDomainColumnDefinition = (YLookUpDomainColumnDefinition) lookUpColumnDefinition;
	
					if (rowValues == null)
						comboBox.setSelectedItem(null);
					else
						comboBox.setSelectedItem(lookUpDomainColumnDefinition.getLookUpDomain().lookUpObject(rowValues.getAsString(lookUpColumnDefinition.getFieldValueIndex())));
				}
			}

			// Skipped when the event was caused by the table's own selection listener.
			if (!settingSelection)
			{
				settingSelection = true;
				int iRow = evt.getIRow0();
				// The interval iRow..iRow selects exactly one row.
				table.getSelectionModel().setSelectionInterval(iRow, iRow);
			}
		}
		finally
		{
			// Cleared even when a lookup throws, so a failed event cannot block later selection
			// changes.
			settingSelection = false;
		}
	}
}
