/*
 * Static helpers that build popup-menu separators and check split data lines and their columns.
 */
package plot;

import javax.swing.JPopupMenu;

class PLOT_Tools {

    public static JPopupMenu.Separator genSep(String tooltip) {
        JPopupMenu.Separator sep = new JPopupMenu.Separator();
        sep.setToolTipText(tooltip);
        return sep;
    }

    public static boolean haveEntry(String[] array, int index) {
        // True only if index lies inside the array and that entry is non-null and non-empty.
        return array != null && array.length > index && array[index] != null && array[index].length() > 0;
    }

    public static boolean haveEntries(String[] array, int lastIndex) {
        if (array == null || array.length < lastIndex) {
            return false;
        }
        // Checks indices 0 to lastIndex-1. For example, lastIndex 3 needs at least 3 entries, all
        // non-empty, and lastIndex 0 passes for any non-null array.
        for (int x = 0; x < lastIndex; x++) {
            if (array[x] == null || array[x].length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEntryString(String datafileline) {
        // Lines starting with ';' after trimming are treated as comment lines.
        return datafileline != null && datafileline.length() > 0 && !datafileline.trim().startsWith(";");
    }

}
