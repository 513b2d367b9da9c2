/*
 * Binds the named Swing components inside a panel to the columns of a database object, matching
 * each component to a column by its component name. Three parallel recursive walks share one
 * traversal pattern over JPanel, JSplitPane, JTabbedPane and JScrollPane: the constructor's walk
 * configures components from column definitions, the rowValuesChanged walk pushes row values into
 * the components, and the requestRowValues walk pulls edited values back. The walks share the
 * current row values and the last row index. loadFields and storeFields need those values to be
 * set first, either by a row object at construction or by a change event. An active manager
 * registers itself as change and row-request listener, so database events drive what the form
 * shows.
 */
package projektY.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.database.YColumnDefinition;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDBOChangeEventListener;
import projektY.database.YDBORowRequestListener;
import projektY.database.YDatabaseObject;
import projektY.database.YDetailList;
import projektY.database.YFieldValue;
import projektY.database.YLookUpColumnDefinition;
import projektY.database.YLookUpDBColumnDefinition;
import projektY.database.YLookUpDomainColumnDefinition;
import projektY.database.YRowDefinition;
import projektY.database.YRowObject;
import projektY.database.YRowValues;

/**
 * Acts both as the form-to-row bridge and as the listener that keeps the form in step with the
 * database object.
 */
public class YJPanelManager implements YDBOChangeEventListener, YDBORowRequestListener {

  private JPanel panel;
  private YDatabaseObject databaseObject;
  /**
   * Fetched once at construction; the combo-box paths of both the load and store walks resolve
   * column definitions through it, not through the database object.
   */
  private YRowDefinition rowDefinition;
  /**
   * Row currently shown; null means no row, and then every non-checkbox component is disabled and
   * loadFields/storeFields throw.
   */
  private YRowValues rowValues;
  /**
   * Row index of the values last loaded, or -1 after a clear; it stays 0 until the first
   * rowValuesChanged call and is only passed back in by loadFields.
   */
  private int iLastRow;

  /**
   * Configures one leaf component once, using its name as a column name. An unnamed component is
   * skipped unless it is a JLabel whose labelFor target is named and not a JTable; such a label
   * gets the column label plus a colon, and only for a row object. For example, if getColumnLabel
   * returns "Name", the label reads "Name:". A named JTable is bound to the detail list of that
   * name; anything else is looked up as a column.
   */
  private void initComp(Component comp, YDatabaseObject databaseObject) throws YException {
    String compName = comp.getName();
    if (compName == null) {
      if (! (comp instanceof JLabel)) return;
      JLabel label = (JLabel)comp;
      Component labeling = ((JLabel)comp).getLabelFor();
      if (labeling == null) return;
      String labeledName = labeling.getName();
      if (labeledName == null) return;
      if (! (labeling instanceof JTable)) {
        if (! (databaseObject instanceof YRowObject)) return;
        label.setText(databaseObject.getColumnLabel(labeledName) + ":");
      }
      return;
    }
    // Detail lists exist only on row objects, so a named table inside a form for any other object
    // is a programming error.
    if (comp instanceof JTable) {
      if (! (databaseObject instanceof YRowObject)) {
        throw new YProgramException(this, "Das Datenbankobjekt " + databaseObject.getName() + " ist kein Zeilenobjekt und kann deshalb " + compName + " nicht als Detailliste enthalten.");
      }
      YRowObject rowObject = (YRowObject)databaseObject;
      YDetailList detailList = rowObject.getDetailList(compName);
      YJTableManager.createTableManager((JTable)comp, detailList);
    } else {
      YColumnDefinition columnDefinition = databaseObject.getColumnDefinition(compName);
      // Numeric and lookup decisions use the root definition, while the read-only check below uses
      // the column's own definition.
      YColumnDefinition rootColumnDefinition = columnDefinition.getRootDefinition();
      if (comp instanceof JTextComponent) {
        JTextComponent textComponent = (JTextComponent)comp;
        if (comp instanceof JTextField) {
          JTextField textField = (JTextField)comp;
          if (rootColumnDefinition.isANum()) {
            textField.setHorizontalAlignment(SwingConstants.RIGHT);
          }
        }
        // Only the editable flag is changed; the store walk checks isReadOnly again itself before
        // writing.
        if (columnDefinition.isReadOnly()) {
          textComponent.setEditable(false);
        }
      } else if (comp instanceof JComboBox) {
        // The combo model is built once here from the lookup list or domain; the load and store
        // walks only change or read the selected item.
        if (rootColumnDefinition.isLookUp()) {
          YLookUpColumnDefinition lookUpColumnDefinition = (YLookUpColumnDefinition)rootColumnDefinition;
          JComboBox comboBox = (JComboBox)comp;
          if (lookUpColumnDefinition instanceof YLookUpDBColumnDefinition) {
            YLookUpDBColumnDefinition lookUpDBColumnDefinition = (YLookUpDBColumnDefinition)lookUpColumnDefinition;
            comboBox.setModel(new YComboBoxModel(lookUpDBColumnDefinition.getLookUpList(), false));
          } else if (lookUpColumnDefinition instanceof YLookUpDomainColumnDefinition) {
            YLookUpDomainColumnDefinition lookUpDomainColumnDefinition = (YLookUpDomainColumnDefinition)rootColumnDefinition;
            comboBox.setModel(new YComboBoxModel(lookUpDomainColumnDefinition.getLookUpDomain(), false));
          }
        }
      } else if (comp instanceof JCheckBox) {
        final JCheckBox checkBox = (JCheckBox)comp;
        // The listener reads the rowValues field when the click happens, not when it is added. A
        // click that reaches a disabled checkbox re-enables it only while a row is loaded. This
        // matters because the store walk writes null for a disabled checkbox and a boolean for an
        // enabled one.
        checkBox.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent evt) {
            JCheckBox checkBox = (JCheckBox)evt.getComponent();
            if (! checkBox.isEnabled()) {
              checkBox.setEnabled(rowValues != null);
            }
          }
        });
      } else if (comp instanceof JLabel) {
        // Unlike the unnamed-label case above, a named label shows the root definition's label
        // without a colon; the load walk later overwrites its text with the field value.
        JLabel label = (JLabel)comp;
        label.setText(rootColumnDefinition.getLabel());
      }
    }
  }

  /**
   * Returns true when the component is one of the four handled container types and its children
   * were visited, false otherwise so the caller treats it as a leaf. Each child is first tried as
   * a container and only then passed to initComp. A named JPanel is therefore never configured
   * itself, and the children of other container types are never visited.
   */
  private boolean initContainer(Component container, YDatabaseObject databaseObject) throws YException {
    if (container instanceof JPanel) {
      JPanel panel = (JPanel)container;
      int nComps = panel.getComponentCount();
      for (int iComp = 0; iComp < nComps; iComp++) {
        Component comp = panel.getComponent(iComp);
        if (! initContainer(comp, databaseObject)) {
          initComp(comp, databaseObject);
        }
      }
    } else if (container instanceof JSplitPane) {
      JSplitPane splitPane = (JSplitPane)container;
      // For a horizontal split, Swing's top and bottom components are the left and right ones, so
      // both orientations are covered.
      Component comp = splitPane.getTopComponent();
      if (! initContainer(comp, databaseObject)) {
        initComp(comp, databaseObject);
      }
      comp = splitPane.getBottomComponent();
      if (! initContainer(comp, databaseObject)) {
        initComp(comp, databaseObject);
      }
    } else if (container instanceof JTabbedPane) {
      JTabbedPane tabbedPane = (JTabbedPane)container;
      int nComps = tabbedPane.getTabCount();
      for (int iComp = 0; iComp < nComps; iComp++) {
        Component comp = tabbedPane.getComponentAt(iComp);
        if (! initContainer(comp, databaseObject)) {
          initComp(comp, databaseObject);
        }
      }
    } else if (container instanceof JScrollPane) {
      JScrollPane scrollPane = (JScrollPane)container;
      Component comp = scrollPane.getViewport().getView();
      // A scroll pane without a view has nothing to configure, but it still counts as a handled
      // container.
      if (comp != null) {
        if (! initContainer(comp, databaseObject)) {
          initComp(comp, databaseObject);
        }
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Components are configured before the listeners are registered, so no event can reach a
   * half-configured form. The components are not filled with the current values here; that happens
   * only on the first change event or a loadFields call.
   */
  protected YJPanelManager(JPanel panel, YDatabaseObject databaseObject, boolean active) throws YException {
    this.panel = panel;
    this.databaseObject = databaseObject;
    rowDefinition = databaseObject.getRowDefinition();
    initContainer(panel, databaseObject);
    // Only a row object supplies initial values; for any other object, loadFields and storeFields
    // throw until a change event delivers a row.
    if (databaseObject instanceof YRowObject) {
      rowValues = ((YRowObject)databaseObject).getRowValues();
    } else {
      rowValues = null;
    }
    // A passive manager never hears about changes; the caller must drive it through loadFields,
    // requestRowValues and similar calls.
    if (active) {
      databaseObject.addChangeEventListener(this);
      databaseObject.addRowRequestListener(this);
    }
  }

  protected YJPanelManager(JPanel panel, YDatabaseObject databaseObject) throws YException {
    this(panel, databaseObject, true);
  }

  /**
   * kreiert einen PanelManager und meldet sich für Change- und Request-Listener an
   *
   * @param panel das zu verwaltende Panel, eventuell mit einem darunterliegenden ScrollPanel
   * @param databaseObject zu verwendendes Datenbankobjekt
   */
  public static YJPanelManager createPanelManager(JPanel panel, YDatabaseObject databaseObject) throws YException {
    return new YJPanelManager(panel, databaseObject);
  }

  /**
   * kreiert einen PanelManager, der sich für keine Listener anmeldet
   *
   * @param panel das zu verwaltende Panel, eventuell mit einem darunterliegenden ScrollPanel
   * @param databaseObject zu verwendendes Datenbankobjekt
   */
  public static YJPanelManager createPassivePanelManager(JPanel panel, YDatabaseObject databaseObject) throws YException {
    return new YJPanelManager(panel, databaseObject, false);
  }

  /**
   * Copies one field value into one named component, or clears it when rowValues is null.
   * Checkboxes manage their own enabled state from the field's null-ness, so the flag keeps the
   * generic enable step at the end from overriding it. Named components of other types, such as a
   * JTable, are only enabled or disabled.
   */
  private void rowValuesChangedComp(Component comp, YRowValues rowValues) throws YException {
    boolean isCheckBox = false;
    String compName = comp.getName();
    compName = comp.getName();
    if (compName == null) {
      return;
    }
    if (comp instanceof JTextComponent) {
      JTextComponent textComp = (JTextComponent)comp;
      if (rowValues == null) {
        textComp.setText("");
      } else {
        textComp.setText(rowValues.getAsString(compName));
      }
    } else if (comp instanceof JLabel) {
      JLabel label = (JLabel)comp;
      if (rowValues == null) {
        label.setText("");
      } else {
        YFieldValue fieldValue = rowValues.getFieldValue(compName);
        YColumnDefinition columnDefinition = fieldValue.getColumnDefinition();
        // For a domain lookup the label shows the domain's text for the stored value rather than
        // the raw value; DB lookups and plain columns both fall back to the string form.
        if (columnDefinition instanceof YLookUpColumnDefinition) {
          if (columnDefinition instanceof YLookUpDomainColumnDefinition) {
            YLookUpDomainColumnDefinition lookUpDomainColumnDefinition = (YLookUpDomainColumnDefinition)columnDefinition;
            label.setText(lookUpDomainColumnDefinition.getLookUpDomain().lookUp(fieldValue.getValue()));
          } else {
            label.setText(rowValues.getAsString(compName));
          }
        } else {
          label.setText(rowValues.getAsString(compName));
        }
      }
    } else if (comp instanceof JComboBox) {
      JComboBox comboBox = (JComboBox)comp;
      YColumnDefinition columnDefinition = rowDefinition.getColumnDefinition(compName).getRootDefinition();
      if (columnDefinition.isLookUp()) {
        YLookUpColumnDefinition lookUpColumnDefinition = (YLookUpColumnDefinition)columnDefinition;
        if (lookUpColumnDefinition instanceof YLookUpDBColumnDefinition) {
          YLookUpDBColumnDefinition lookUpDBColumnDefinition = (YLookUpDBColumnDefinition)lookUpColumnDefinition;
          if (rowValues == null) {
            comboBox.setSelectedItem(null);
          } else {
            // Selects the lookup-list row whose value field matches the stored string; the item is
            // still set if no row matches, in which case the result depends on findRow and the
            // combo model.
            comboBox.setSelectedItem(lookUpDBColumnDefinition.getLookUpList().findRow(rowValues.getAsString(compName), lookUpDBColumnDefinition.getValueFieldName()));
          }
        } else if (lookUpColumnDefinition instanceof YLookUpDomainColumnDefinition) {
          YLookUpDomainColumnDefinition lookUpDomainColumnDefinition = (YLookUpDomainColumnDefinition)lookUpColumnDefinition;
          if (rowValues == null) {
            comboBox.setSelectedItem(null);
          } else {
            comboBox.setSelectedItem(lookUpDomainColumnDefinition.getLookUpDomain().lookUpObject(rowValues.getAsString(compName)));
          }
        }
      }
    } else if (comp instanceof JCheckBox) {
      JCheckBox checkBox = (JCheckBox)comp;
      isCheckBox = true;
      if (rowValues == null) {
        checkBox.setSelected(false);
        checkBox.setEnabled(false);
      } else {
        // A null field shows as unchecked and disabled, because getValueAsBool receives false as
        // its default; the mouse listener from initComp re-enables the box on a click.
        YFieldValue fieldValue = rowValues.getFieldValue(compName);
        checkBox.setSelected(fieldValue.getValueAsBool(false));
        checkBox.setEnabled(! fieldValue.isNull());
      }
    }
    if (! isCheckBox) {
      comp.setEnabled(rowValues != null);
    }
  }

  /**
   * Same traversal rules as initContainer: the four container types are recursed and everything
   * else counts as a leaf.
   */
  private boolean rowValuesChangedContainer(Component container, YRowValues rowValues) throws YException {
    if (container instanceof JPanel) {
      JPanel panel = (JPanel)container;
      int nComps = panel.getComponentCount();
      for (int iComp = 0; iComp < nComps; iComp++) {
        Component comp = panel.getComponent(iComp);
        if (! rowValuesChangedContainer(comp, rowValues)) {
          rowValuesChangedComp(comp, rowValues);
        }
      }
    } else if (container instanceof JSplitPane) {
      JSplitPane splitPane = (JSplitPane)container;
      Component comp = splitPane.getTopComponent();
      if (! rowValuesChangedContainer(comp, rowValues)) {
        rowValuesChangedComp(comp, rowValues);
      }
      comp = splitPane.getBottomComponent();
      if (! rowValuesChangedContainer(comp, rowValues)) {
        rowValuesChangedComp(comp, rowValues);
      }
    } else if (container instanceof JTabbedPane) {
      JTabbedPane tabbedPane = (JTabbedPane)container;
      int nComps = tabbedPane.getTabCount();
      for (int iComp = 0; iComp < nComps; iComp++) {
        Component comp = tabbedPane.getComponentAt(iComp);
        if (! rowValuesChangedContainer(comp, rowValues)) {
          rowValuesChangedComp(comp, rowValues);
        }
      }
    } else if (container instanceof JScrollPane) {
      JScrollPane scrollPane = (JScrollPane)container;
      Component comp = scrollPane.getViewport().getView();
      if (comp != null) {
        if (! rowValuesChangedContainer(comp, rowValues)) {
          rowValuesChangedComp(comp, rowValues);
        }
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * The components are filled before the field is updated, so if a component throws, the manager
   * keeps its previous row. For example, a DELETE arrives as (-1, null): every component is
   * cleared and disabled, iLastRow becomes -1, and storeFields then throws.
   */
  private void rowValuesChanged(int iRow, YRowValues rowValues) throws YException {
    rowValuesChangedContainer(panel, rowValues);
    this.rowValues = rowValues;
    iLastRow = (rowValues == null ? -1 : iRow);
  }

  /**
   * Reverse of rowValuesChangedComp: it writes one named component's content into the given
   * values, so rowValues must not be null. The password case must precede the generic text case
   * because JPasswordField is itself a text component. Passwords go through the session as a char
   * array rather than through modifyValue. Labels are display-only and never written back.
   */
  private void requestRowValuesComp(Component comp, YRowValues rowValues) throws YException {
    String compName = comp.getName();
    if (compName == null) {
      return;
    }
    if (comp instanceof JPasswordField) {
      JPasswordField passwordField = (JPasswordField)comp;
      YFieldValue fieldValue = rowValues.getFieldValue(compName);
      if (! fieldValue.getColumnDefinition().isReadOnly()) {
        databaseObject.getSession().modifyPasswdField(fieldValue, passwordField.getPassword());
      }
    } else if (comp instanceof JTextComponent) {
      JTextComponent textComp = (JTextComponent)comp;
      YFieldValue fieldValue = rowValues.getFieldValue(compName);
      if (! fieldValue.getColumnDefinition().isReadOnly()) {
        fieldValue.modifyValue(textComp.getText());
      }
    } else if (comp instanceof JComboBox) {
      JComboBox comboBox = (JComboBox)comp;
      YColumnDefinition columnDefinition = rowDefinition.getColumnDefinition(compName).getRootDefinition();
      if (columnDefinition.isLookUp()) {
        YLookUpColumnDefinition lookUpColumnDefinition = (YLookUpColumnDefinition)columnDefinition;
        String lookUpColumnClass = lookUpColumnDefinition.getClass().getName();
        Object selectedItem = comboBox.getSelectedItem();
        // The match is on the class-name suffix rather than instanceof, so a subclass whose name
        // ends differently is skipped, and the field is then left as it was.
        if (lookUpColumnClass.endsWith("YLookUpDBColumnDefinition")) {
          YLookUpDBColumnDefinition lookUpDBColumnDefinition = (YLookUpDBColumnDefinition)lookUpColumnDefinition;
          rowValues.setFromRow(compName, selectedItem, lookUpDBColumnDefinition.getValueFieldName());
        } else if (lookUpColumnClass.endsWith("YLookUpDomainColumnDefinition")) {
          rowValues.setFromLookUpValue(compName, selectedItem);
        }
      }
    } else if (comp instanceof JCheckBox) {
      JCheckBox checkBox = (JCheckBox)comp;
      // The enabled state encodes null: a disabled box stores null, an enabled one stores its
      // checked state.
      if (checkBox.isEnabled()) {
        rowValues.setAsBool(compName, checkBox.isSelected());
      } else {
        rowValues.getFieldValue(compName).modifyToNull();
      }
    }
  }

  /**
   * Same traversal rules as initContainer and rowValuesChangedContainer.
   */
  private boolean requestRowValuesContainer(Component container, YRowValues rowValues) throws YException {
    if (container instanceof JPanel) {
      JPanel panel = (JPanel)container;
      int nComps = panel.getComponentCount();
      for (int iComp = 0; iComp < nComps; iComp++) {
        Component comp = panel.getComponent(iComp);
        if (! requestRowValuesContainer(comp, rowValues)) {
          requestRowValuesComp(comp, rowValues);
        }
      }
    } else if (container instanceof JSplitPane) {
      JSplitPane splitPane = (JSplitPane)container;
      Component comp = splitPane.getTopComponent();
      if (! requestRowValuesContainer(comp, rowValues)) {
        requestRowValuesComp(comp, rowValues);
      }
      comp = splitPane.getBottomComponent();
      if (! requestRowValuesContainer(comp, rowValues)) {
        requestRowValuesComp(comp, rowValues);
      }
    } else if (container instanceof JTabbedPane) {
      JTabbedPane tabbedPane = (JTabbedPane)container;
      int nComps = tabbedPane.getTabCount();
      for (int iComp = 0; iComp < nComps; iComp++) {
        Component comp = tabbedPane.getComponentAt(iComp);
        if (! requestRowValuesContainer(comp, rowValues)) {
          requestRowValuesComp(comp, rowValues);
        }
      }
    } else if (container instanceof JScrollPane) {
      JScrollPane scrollPane = (JScrollPane)container;
      Component comp = scrollPane.getViewport().getView();
      if (comp != null) {
        if (! requestRowValuesContainer(comp, rowValues)) {
          requestRowValuesComp(comp, rowValues);
        }
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * überträgt die Formularwerte im Panel in die übergebenen RowValues
   *
   * @param rowValues die zu füllenden RowValues
   */
  public void requestRowValues(YRowValues rowValues) throws YException {
    requestRowValuesContainer(panel, rowValues);
  }

  /**
   * überträgt die Formularwerte im Panel in die internen RowValues
   */
  public void storeFields() throws YException {
    if (rowValues == null) {
      throw new YProgramException(this, "storeFields() vor erstem rowValuesChanged() aufgerufen");
    }
    requestRowValues(rowValues);
  }

  /**
   * überträgt die internen RowValues in die Formularfelder im Panel
   */
  public void loadFields() throws YException {
    if (rowValues == null) {
      throw new YProgramException(this, "loadFields() vor erstem rowValuesChanged() aufgerufen");
    }
    rowValuesChanged(iLastRow, rowValues);
  }

  /**
   * überträgt die internen RowValues in die Komponente oder die Komponenten des Containers
   *
   * @param comp die richtige Hierarchieebene des Panels
   */
  public void loadFields(Component comp) throws YException {
    if (rowValues == null) {
      throw new YProgramException(this, "loadFields() vor erstem rowValuesChanged() aufgerufen");
    }
    if ((comp instanceof JPanel) || (comp instanceof JSplitPane) || (comp instanceof JTabbedPane) || (comp instanceof JScrollPane)) {
      rowValuesChangedContainer(comp, rowValues);
    } else {
      rowValuesChangedComp(comp, rowValues);
    }
  }

  public YRowValues getRowValues() {
    return rowValues;
  }

  /**
   * setzt die internen RowValues zurück
   */
  public void revert() throws YException {
    if (rowValues != null) {
      rowValues.revert();
      loadFields();
    }
  }

  /**
   * setzt alle Felder der internen RowValues auf null
   */
  public void modifyToNull() throws YException {
    if (rowValues != null) {
      rowValues.modifyToNull();
      loadFields();
    }
  }
  
  /**
   * A DELETE clears the form. Every other event loads its values at its first row index, except an
   * UPDATE that carries no values, which is ignored. Any other event type that has null values
   * clears the form just as a DELETE does.
   */
  public void DBObjectChanged(YDBOChangeEvent evt) throws YException {
    if (evt.getType() == YDBOChangeEvent.ChangeEventType.DELETE) {
      rowValuesChanged(-1, null);
    } else if (evt.getRowValues() != null || evt.getType() != YDBOChangeEvent.ChangeEventType.UPDATE) {
      // An UPDATE of a row range carries no values; the form keeps what was typed.
      rowValuesChanged(evt.getIRow0(), evt.getRowValues());
    }
  }
}
