package plot;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Shows a document's sequence in blocks of ten bases, sixty to a line. Globals keeps one such
 * window, which each main window fills with its own sequence.
 */
class FrmMolBlocks extends JFrame {

    final JTextArea txtBlocks = new JTextArea(24, 76);

    FrmMolBlocks() {
        setTitle("DNA - " + Globals.APPNAME);
        txtBlocks.setEditable(false);
        txtBlocks.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        add(new JScrollPane(txtBlocks));
        if (Globals.icon != null) {
            setIconImage(Globals.icon.getImage());
        }
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    void setDocument(ProjectDocument doc) {
        setTitle((doc == null ? "" : doc.name + " ") + "DNA - " + Globals.APPNAME);
        txtBlocks.setText(doc == null ? "" : ProjectDocument.toBlocks(doc.sequence));
        txtBlocks.setCaretPosition(0);
    }
}
