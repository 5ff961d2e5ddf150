/*
 * Lets the user add, delete and edit named ladders of band sizes, one number per line, and save
 * them to the user ladder library. The constructor copies the library into savedLadders and fills
 * comboModel, the working list, with each ladder's clone(). Selecting an entry loads its bands
 * into the text area, and the update button parses the text back into that entry. Add and delete
 * change DefaultLibraries.userLadders.items at once as well as the list. Save and Exit rebuilds
 * the library from the list in list order and saves it, while Cancel or the close box puts the
 * saved entries back.
 */
package plot;

import Buttons.ButtonRenderer;
import Buttons.GlossyButton;

import CustomListBoxes.ComboDataItemModel;

import DocumentFilters.DocumentKeyFilter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.text.AbstractDocument;

/**
 * User Ladders Editor Form
 *
 */
class FrmLadders extends MainExclusiveDlg {

    /**
     * Values returned by getReturnStatus; returnStatus starts as RET_CANCEL and becomes RET_OK
     * only through doOK.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    /**
     * Working list behind the combo box; on OK its entries, not the library's, become the saved
     * ladders, so an edit must reach this model to be kept.
     */
    private ComboDataItemModel comboModel = new ComboDataItemModel();
    /* ladders as they were when the dialog opened, put back on cancel */
    private final UserLadders.Ladders savedLadders = new UserLadders.Ladders();
    private JComboBox<String> cmbLadderName;
    private GlossyButton cmdAddNew;
    private JButton cmdCancel;
    private GlossyButton cmdDelLadder;
    private JButton cmdSave;
    private GlossyButton cmdUpdate;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTextArea txtBands;

    /**
     * Creates new form FrmLadders
     *
     * @param parent
     */
    public FrmLadders(PLOTJ parent) {
        super(parent);
        initComponents();

        /* add document filter to bands text box: digits and line breaks only */
        ((AbstractDocument) txtBands.getDocument()).setDocumentFilter(new DocumentKeyFilter() {
            @Override
            public String filterText(String text) {
                // Drops every character that is not an ASCII digit or a line feed, so pasted text
                // such as "1,000\r\n500" becomes "1000\n500"; decimal points and minus signs are
                // removed too.
                return text.replaceAll("[^1234567890\n]", "");
            }
        });

        // The raw intermediate cast lets the model be assigned to the String-typed combo box as an
        // unchecked conversion, whatever element type the model itself declares.
        cmbLadderName.setModel((ComboBoxModel<String>) (ComboBoxModel) comboModel);
        // Taken before anything in the dialog can touch the library, since
        // cmdAddNewActionPerformed and cmdDelLadderActionPerformed change it directly.
        savedLadders.putAll(DefaultLibraries.userLadders.items);
        if (!DefaultLibraries.userLadders.items.isEmpty()) {
            /* add all items to combo box model */
            for (Ladder ladder : DefaultLibraries.userLadders.items) {
                // The model gets ladder.clone() results rather than the library objects, so band
                // edits made through cmdUpdateActionPerformed land on these entries and reach the
                // library only when doClose rebuilds it on OK.
                comboModel.add(ladder.clone());
            }

            // Selecting the first entry fires the combo box's action event, which runs
            // cmbLadderNameActionPerformed and fills the text area; the isEmpty guard matters
            // because setSelectedIndex(0) on an empty combo box throws IllegalArgumentException.
            cmbLadderName.setSelectedIndex(0);
        }

        setIconImage(Globals.icon.getImage());
        // With null the dialog is centred on the screen, using the size already set by the pack at
        // the end of initComponents.
        setLocationRelativeTo(null);
        pack();
    }

    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        // RET_OK only after Save and Exit or doOK; RET_CANCEL after Cancel, the close box, or
        // while the dialog has not been closed.
        return returnStatus;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        cmbLadderName = new JComboBox<String>();
        jScrollPane1 = new JScrollPane();
        txtBands = new JTextArea();
        jPanel2 = new JPanel();
        cmdAddNew = new GlossyButton();
        cmdDelLadder = new GlossyButton();
        cmdUpdate = new GlossyButton();
        cmdSave = new JButton();
        cmdCancel = new JButton();

        // The close box takes the same cancel path as the Cancel button, so the library is
        // restored either way.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Ladders"));
        jPanel1.setOpaque(false);

        // Fires on user selection and on the setSelectedIndex calls in the constructor and
        // cmdAddNewActionPerformed, keeping the text area in step with the selected ladder.
        cmbLadderName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbLadderNameActionPerformed(evt);
            }
        });

        txtBands.setColumns(20);
        txtBands.setRows(5);
        jScrollPane1.setViewportView(txtBands);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The combo box and the bands text area share one stretching column; the text area starts
        // from a preferred width of 203 and height of 369 pixels.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                        .addComponent(cmbLadderName, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(cmbLadderName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
                    .addContainerGap())
        );

        jPanel2.setOpaque(false);

        // Each button image must be on the classpath: getResource returns null otherwise, and
        // building an ImageIcon from a null URL throws NullPointerException while the dialog is
        // being constructed.
        cmdAddNew.setIcon(new ImageIcon(getClass().getResource("/images24/Plus.png"))); 
        cmdAddNew.setToolTipText("Add new ladder");
        cmdAddNew.setButtonStyle(ButtonRenderer.ButtonStyle.Galaxy);
        cmdAddNew.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdAddNewActionPerformed(evt);
            }
        });

        cmdDelLadder.setIcon(new ImageIcon(getClass().getResource("/images24/X.png"))); 
        cmdDelLadder.setToolTipText("Delete current ladder");
        cmdDelLadder.setButtonStyle(ButtonRenderer.ButtonStyle.Galaxy);
        cmdDelLadder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdDelLadderActionPerformed(evt);
            }
        });

        cmdUpdate.setIcon(new ImageIcon(getClass().getResource("/images24/Save2.png"))); 
        cmdUpdate.setToolTipText("Save current ladder");
        cmdUpdate.setButtonStyle(ButtonRenderer.ButtonStyle.Galaxy);
        cmdUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdUpdateActionPerformed(evt);
            }
        });

        cmdSave.setText("Save and Exit");
        cmdSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdSaveActionPerformed(evt);
            }
        });

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Add and update sit in one column of 38-pixel buttons with delete beside add, and Save
        // and Cancel stretch across the full panel width below them.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(cmdSave, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(cmdAddNew, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cmdUpdate, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(cmdDelLadder, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(cmdCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(cmdAddNew, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(cmdDelLadder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(cmdUpdate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(28, 28, 28)
                    .addComponent(cmdSave)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(cmdCancel)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Enter pressed where the focused component does not consume it runs Save and Exit, which
        // saves and closes; inside the text area Enter inserts a line break instead.
        getRootPane().setDefaultButton(cmdSave);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(8, 8, 8)
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        pack();
    }

    private void cmdSaveActionPerformed(ActionEvent evt) {
        doOK();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        doCancel();
    }

    /**
     * Closes the dialog
     *
     * @param evt
     */
    private void closeDialog(WindowEvent evt) {
        doClose(RET_CANCEL);
    }

    private void cmdAddNewActionPerformed(ActionEvent evt) {
        String newName = JOptionPanes.showInputDialog(rootPane,
                "Enter New Ladder Name",
                "Create New Ladder", JOptionPane.INFORMATION_MESSAGE,
                null, null, "New Ladder");
        if (newName == null)
            return;
        // Every new ladder starts with the same ten sizes, 1000 down to 100 in steps of 100. If
        // the library already has that name, the method ends with no message and nothing changes;
        // otherwise the same object, not a clone, goes into both the library and the list, which
        // is why Cancel must restore savedLadders.
        Ladder ladder = new Ladder(newName, 1000, 900, 800, 700, 600, 500, 400, 300, 200, 100);

        /* verify ladder doesn't already exist */
        if (!DefaultLibraries.userLadders.items.containsKey(ladder.name)) {
            /* add new ladder */
            DefaultLibraries.userLadders.items.add(ladder, ladder.name);

            /* update combo box model */
            comboModel.add(ladder);
            /* set combo box to new ladder */
            cmbLadderName.setSelectedIndex(cmbLadderName.getItemCount() - 1);
        }
    }

    /**
     * Updates ladder bands/sizes
     *
     * @param evt
     */
    private void cmdUpdateActionPerformed(ActionEvent evt) {
        Ladder ladder = (Ladder) comboModel.getDataObject(cmbLadderName.getSelectedIndex());

        if (ladder != null) {
            // textToBands replaces the bands of the list's entry from the filtered text; nothing
            // is written to disk until Save and Exit.
            ladder.textToBands(txtBands.getText());
        }
    }

    private void cmbLadderNameActionPerformed(ActionEvent evt) {
        Ladder ladder = (Ladder) comboModel.getSelectedDataObject();

        if (ladder != null) {
            txtBands.setText(ladder.bandsToText());
            // Moves the caret back to the start so the text area shows the first band instead of
            // sitting at the end of the inserted text.
            txtBands.setCaretPosition(0);

            // Ladders marked isDefault are read-only here: they can't be deleted or updated and
            // their text can't be edited, while a user ladder gets all three back when selected.
            cmdDelLadder.setEnabled(!ladder.isDefault);
            cmdUpdate.setEnabled(!ladder.isDefault);
            txtBands.setEditable(!ladder.isDefault);
        } else {
            // With no selected ladder the text area is just emptied.
            txtBands.setText("");
        }
    }

    private void cmdDelLadderActionPerformed(ActionEvent evt) {
        // The entry leaves the list and then the library, with no confirmation prompt; the
        // deletion is kept only if the dialog is then closed with Save and Exit.
        int index = cmbLadderName.getSelectedIndex();
        Ladder ladder = (Ladder) comboModel.getDataObject(index);

        /* remove item selection from model */
        comboModel.removeElementAt(index);

        // Removal from the library is by name, the same key under which ladders are added.
        if (ladder != null) {
            /* remove ladder from user libraries */
            DefaultLibraries.userLadders.items.remove(ladder.name);
        }
    }

    /**
     * Closes the dialog
     */
    private void doClose(int retStatus) {
        // Stored before saving, so getReturnStatus reports the button pressed even if the save
        // fails.
        this.returnStatus = retStatus;

        if (retStatus == RET_OK) {
            // Any exception while rebuilding or saving is logged and swallowed, so the dialog
            // still disposes and reports RET_OK.
            try {
                /* save ladders */
                if (UserLadders.hasLadders()) {
                    // The library is cleared when UserLadders.hasLadders() reports true and then
                    // refilled from the list; for a list holding A, B and C the library receives
                    // A, B and C in that order.
                    DefaultLibraries.userLadders.items.clear();
                }

                // Entries are added under their names, including the edited clones, which take the
                // place of the cleared ladders of the same name.
                for (int x = 0; x < comboModel.getSize(); x++) {
                    Ladder ladder = (Ladder) comboModel.getDataObject(x);
                    DefaultLibraries.userLadders.items.add(ladder, ladder.name);
                }

                // Indent level 0 for the heading and 1 for its result lines groups them in the
                // log.
                Globals.log(ErrorLogFrame.getIndent(0) + "Saving User Ladders Library database.");

                // save() reports success as a boolean; a false result is logged in red, but the
                // dialog still closes with RET_OK.
                if (DefaultLibraries.userLadders.save()) {
                    Globals.log(ErrorLogFrame.getIndent(1) + "Save successful.");
                } else {
                    Globals.log(ErrorLogFrame.getIndent(1) + "Save failed.", Color.red);
                }
            } catch (Exception ex) {
                Globals.logError("doClose(int retStatus) error" + ex.getLocalizedMessage());
            }
        } else {
            /* undo ladders added or deleted in the dialog */
            DefaultLibraries.userLadders.items.clear();
            // Puts back the entries captured in the constructor; the list's clones are dropped, so
            // band edits made with the update button are lost too.
            DefaultLibraries.userLadders.items.putAll(savedLadders);
        }

        // Both paths end here, so the dialog is disposed whether or not the save worked.
        dispose();
    }

    /**
     * Starts as RET_CANCEL, so the dialog reports cancel unless doClose is given RET_OK.
     */
    private int returnStatus = RET_CANCEL;

    /**
     * Both overrides of MainExclusiveDlg go through doClose, which does the saving or restoring.
     */
    @Override
    public void doOK() {
        doClose(RET_OK);
    }

    @Override
    public void doCancel() {
        doClose(RET_CANCEL);
    }
}
