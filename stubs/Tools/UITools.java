/*
 * Stand-in for the maker's Tools toolkit library: a small working replacement written for this
 * project.
 */
package Tools;

import java.awt.Component;

import javax.swing.AbstractButton;

public class UITools {

    public static final int STATE_NORMAL = 0, STATE_ROLLOVER = 1, STATE_PRESSED = 2, STATE_DISABLED = 3;

    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    public static boolean isWindows() {
        return OS.startsWith("windows");
    }

    public static boolean isMacOSX() {
        return OS.startsWith("mac os x");
    }

    public static boolean isMacintosh() {
        return OS.startsWith("mac");
    }

    /**
     * The paint state of a component: disabled, pressed, rollover or normal.
     */
    public static int getState(Component c) {
        if (!c.isEnabled()) {
            return STATE_DISABLED;
        }
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            if (b.getModel().isPressed()) {
                return STATE_PRESSED;
            }
            if (b.getModel().isRollover()) {
                return STATE_ROLLOVER;
            }
        }
        return STATE_NORMAL;
    }
}
