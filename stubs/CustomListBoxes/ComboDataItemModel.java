/*
 * Stand-in for the maker's CustomListBoxes toolkit library: a small working replacement written
 * for this project. Each item is a data object shown by its toString().
 */
package CustomListBoxes;

import javax.swing.DefaultComboBoxModel;

public class ComboDataItemModel extends DefaultComboBoxModel<Object> {

    public void add(Object item) {
        addElement(item);
    }

    /**
     * Returns the data object at index, or null when the index is out of range.
     */
    public Object getDataObject(int index) {
        return index >= 0 && index < getSize() ? getElementAt(index) : null;
    }

    public Object getSelectedDataObject() {
        return getSelectedItem();
    }
}
