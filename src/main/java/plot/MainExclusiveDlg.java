package plot;

import javax.swing.JDialog;

/**
 * A dialog that holds its main window until it closes.
 */
abstract class MainExclusiveDlg extends JDialog {

    MainExclusiveDlg(PLOTJ owner) {
        super(owner, true);
    }

    public abstract void doOK();

    public abstract void doCancel();
}
