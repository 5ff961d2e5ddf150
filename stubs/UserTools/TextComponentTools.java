/*
 * Stand-in for the maker's UserTools toolkit library: keeps the defaults its text components
 * would read; the plain Swing components used here read none of them.
 */
package UserTools;

public class TextComponentTools {

    static boolean showGhostText, changeListenersEnabled, toolTipDisabled;

    public static void setDefaultShowGhostText(boolean value) {
        showGhostText = value;
    }

    public static void setDefaultChangeListenersEnabled(boolean value) {
        changeListenersEnabled = value;
    }

    public static void setDefaultToolTipDisabled(boolean value) {
        toolTipDisabled = value;
    }
}
