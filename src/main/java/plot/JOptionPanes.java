package plot;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

class JOptionPanes {

    /**
     * Asks for a value; returns it as text, or null when the user cancels.
     */
    static String showInputDialog(Component parent, String message, String title, int type, Icon icon, Object[] values, Object initial) {
        Object value = JOptionPane.showInputDialog(parent, message, title, type, icon, values, initial);
        return value == null ? null : value.toString();
    }
}
