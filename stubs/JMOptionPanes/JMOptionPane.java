/*
 * Stand-in for the maker's JMOptionPanes toolkit library: a small working replacement over
 * JOptionPane, written for this project.
 */
package JMOptionPanes;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class JMOptionPane {

    /**
     * Asks a question with the check box under the message. An option type JOptionPane does not
     * know shows an OK button only.
     */
    public static int showConfirmDialog(Component parent, Object message, String title, Icon icon, int optionType, JCheckBox check) {
        Object body = check == null ? message : new Object[]{message, check};
        int type = optionType >= JOptionPane.DEFAULT_OPTION && optionType <= JOptionPane.OK_CANCEL_OPTION ? optionType : JOptionPane.DEFAULT_OPTION;
        return JOptionPane.showConfirmDialog(parent, body, title, type, JOptionPane.QUESTION_MESSAGE, icon);
    }

    public static int showConfirmDialog(Component parent, Object message, String title, Icon icon, int optionType) {
        return showConfirmDialog(parent, message, title, icon, optionType, null);
    }

    /**
     * For a component message, shows it with OK and Cancel and answers Boolean.TRUE on OK and
     * Boolean.FALSE otherwise; for any other message, asks for a value as JOptionPane does.
     */
    public static Object showInputDialog(Component parent, Object message, String title, Icon icon, Object selectionValues, Object initialValue) {
        if (message instanceof Component) {
            return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, icon) == JOptionPane.OK_OPTION;
        }
        return JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, icon, (Object[]) selectionValues, initialValue);
    }
}
