/*
 * Wraps a replaceable array plus a separate selection, which is never checked against the items.
 * Both setters notify the combo box's listeners.
 */
package plot;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model over a fixed array of items.
 */
class StaticArrayComboModel<T> extends AbstractListModel<T> implements ComboBoxModel<T> {

    private T[] items = null;
    private Object selected = null;

    void setItems(T[] items) {
        this.items = items;
        // Math.max keeps the range from being 0 to -1 when the array is null or empty, e.g. zero
        // items give the range 0 to 0.
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    @Override
    public int getSize() {
        return items == null ? 0 : items.length;
    }

    @Override
    public T getElementAt(int index) {
        return items[index];
    }

    @Override
    public void setSelectedItem(Object item) {
        selected = item;
        // The -1, -1 range is the Swing convention for a selection change, as opposed to an item
        // change.
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }
}
