package projektY.swing;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import projektY.base.YException;
import projektY.base.YLookUpDomain;
import projektY.database.YDatabaseList;

/**
 * Modell fuer Combo-Boxen ueber einer Nachschlageliste (Elemente: deren YRowValues) oder einer
 * Wertedomaene (Elemente: deren YLookUpValues). Angezeigt wird jeweils <code>toString()</code>.
 * Ist der Wert nicht Pflicht, steht vorne ein leerer Eintrag (null).
 */
public class YComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

  private YDatabaseList lookUpList;
  private YLookUpDomain lookUpDomain;
  /** 1, wenn vorne der leere Eintrag steht, sonst 0. */
  private int nullOffset;
  private Object selectedItem;

  /**
   * @param lookUpList Nachschlageliste
   * @param notNull true: kein leerer Eintrag
   */
  public YComboBoxModel(YDatabaseList lookUpList, boolean notNull) {
    this.lookUpList = lookUpList;
    nullOffset = notNull ? 0 : 1;
  }

  /**
   * @param lookUpDomain Wertedomaene
   * @param notNull true: kein leerer Eintrag
   */
  public YComboBoxModel(YLookUpDomain lookUpDomain, boolean notNull) {
    this.lookUpDomain = lookUpDomain;
    nullOffset = notNull ? 0 : 1;
  }

  public int getSize() {
    try {
      return nullOffset + (lookUpList != null ? lookUpList.getRowCount() : lookUpDomain.size());
    } catch (YException e) {
      return nullOffset;
    }
  }

  public Object getElementAt(int index) {
    if (index < nullOffset) {
      return null;
    }
    try {
      return lookUpList != null ? lookUpList.getRowValues(index - nullOffset) : lookUpDomain.get(index - nullOffset);
    } catch (YException e) {
      return null;
    }
  }

  public void setSelectedItem(Object item) {
    selectedItem = item;
    fireContentsChanged(this, -1, -1);
  }

  public Object getSelectedItem() {
    return selectedItem;
  }
}
