/*
 * Lays out three labelled path fields on a grid, each with a Browse button that fills it from a
 * file chooser, with a hidden startup checkbox below them. One shared document listener runs
 * updatePaths on every edit to any field. updatePaths re-reads all three trimmed texts into the
 * newXxxPath fields and compares each with the baseline that setSelectionValues stores. The owner
 * calls setSelectionValues first and reads the paths and changed flags afterwards.
 */
package plot;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Locations of the user's feature, ladder and general library files. The changed flags and new
 * paths follow the fields as the user edits them.
 */
class PrefsPanel extends JPanel {

    /**
     * Starts checked, but the constructor hides it, and nothing in this class shows it again.
     */
    final JCheckBox chkShow = new JCheckBox("Show at startup if library path(s) are not found", true);
    /**
     * Each flag is true when its trimmed field text differs from the baseline given to
     * setSelectionValues; all three are recomputed on every edit.
     */
    boolean fLibChanged = false, lLibChanged = false, uLibChanged = false;
    String newFLibPath = "", newLLibPath = "", newULibPath = "";

    private final JTextField txtFLib = new JTextField(32), txtLLib = new JTextField(32), txtULib = new JTextField(32);
    /**
     * Baselines stay empty until setSelectionValues runs, so before then any non-blank entry
     * counts as a change.
     */
    private String oldFLibPath = "", oldLLibPath = "", oldULibPath = "";

    PrefsPanel() {
        super(new GridBagLayout());
        addRow(0, "User features:", txtFLib);
        addRow(1, "User ladders:", txtLLib);
        addRow(2, "User library:", txtULib);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 3;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        chkShow.setVisible(false);
        add(chkShow, c);
        // The same listener serves all three fields, and any insert, removal or attribute change
        // recomputes every path and flag, not just the edited one.
        DocumentListener listener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updatePaths();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updatePaths();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updatePaths();
            }
        };
        txtFLib.getDocument().addDocumentListener(listener);
        txtLLib.getDocument().addDocumentListener(listener);
        txtULib.getDocument().addDocumentListener(listener);
    }

    private void addRow(int row, String title, JTextField field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        // GridBagLayout keeps its own copy of the constraints at each add, so changing fill and
        // weightx between adds only affects later components; only the text field stretches with
        // the panel.
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        add(new JLabel(title), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
        JButton cmdBrowse = new JButton("Browse...");
        // The chooser opens at the current text when there is some. Only an approved choice
        // replaces the text, and that replacement fires the listener.
        cmdBrowse.addActionListener(e -> {
            JFileChooser dlg = new JFileChooser();
            if (field.getText().length() > 0) {
                dlg.setSelectedFile(new File(field.getText()));
            }
            if (dlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                field.setText(dlg.getSelectedFile().getAbsolutePath());
            }
        });
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        add(cmdBrowse, c);
    }

    private void updatePaths() {
        // Because of the trim, paths that differ only in surrounding spaces count as unchanged.
        newFLibPath = txtFLib.getText().trim();
        newLLibPath = txtLLib.getText().trim();
        newULibPath = txtULib.getText().trim();
        fLibChanged = !newFLibPath.equals(oldFLibPath);
        lLibChanged = !newLLibPath.equals(oldLLibPath);
        uLibChanged = !newULibPath.equals(oldULibPath);
    }

    /**
     * Gives focus to the first path field.
     */
    public void selectInitialValue() {
        txtFLib.requestFocusInWindow();
    }

    /**
     * Shows the current paths; changes are counted from these.
     */
    void setSelectionValues(String features, String ladders, String library) {
        // Baselines are set before the texts, because each setText fires the listener, which
        // compares against them.
        oldFLibPath = features;
        oldLLibPath = ladders;
        oldULibPath = library;
        txtFLib.setText(features);
        txtLLib.setText(ladders);
        txtULib.setText(library);
        // When a field already holds the same empty text, setText may fire no event, so this call
        // makes sure all flags come back false after a reset.
        updatePaths();
    }
}
