/*
 * Renders table cells as left-aligned, padded text in the look and feel's table colors, which are
 * read again whenever updateUI runs.
 */
package plot;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableCellRenderer;

/*
 * A TableCellRenderer that selects the correct color for selected rows
 */
class LeftCellRenderer extends JLabel
        implements TableCellRenderer {

    /**
     * These defaults, with black and white swapped for selection, are replaced by updateColors in
     * the constructor.
     */
    Color fc = Color.black;
    Color bk = Color.white;
    Color sfc = bk;
    Color sbk = fc;

    Color fc() {
        return fc;
    }

    Color bk() {
        return bk;
    }

    Color sfc() {
        return sfc;
    }

    Color sbk() {
        return sbk;
    }

    @Override
    public void updateUI() {
        // Runs when the look and feel changes, so cell colors follow the new theme.
        super.updateUI();
        updateColors();
    }

    public void updateColors() {
        fc = UIManager.getColor("Table.foreground");
        bk = UIManager.getColor("Table.background");
        sfc = UIManager.getColor("Table.selectionForeground");
        sbk = UIManager.getColor("Table.selectionBackground");

        // UIResource colors count as set by the look and feel and can be replaced on the next UI
        // update; copying them into plain Color objects keeps the chosen values. A key missing
        // from UIManager leaves its field null.
        if (fc instanceof ColorUIResource) {
            fc = new Color(fc.getRed(), fc.getGreen(), fc.getBlue());
        }

        if (bk instanceof ColorUIResource) {
            bk = new Color(bk.getRed(), bk.getGreen(), bk.getBlue());
        }

        if (sfc instanceof ColorUIResource) {
            sfc = new Color(sfc.getRed(), sfc.getGreen(), sfc.getBlue());
        }

        if (sbk instanceof ColorUIResource) {
            sbk = new Color(sbk.getRed(), sbk.getGreen(), sbk.getBlue());
        }
    }

    public LeftCellRenderer() {
        setHorizontalAlignment(LEFT);
        setOpaque(true);
        setBorder(new EmptyBorder(2, 5, 2, 5));
        // JLabel's constructor calls updateUI before this class's field initializers run, and
        // those then reset the colors to black and white, so this second call loads the table
        // colors.
        updateColors();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        if (isSelected) {
            setForeground(sfc());
            setBackground(sbk());
        } else {
            setForeground(fc());
            setBackground(bk());
        }

        // String.valueOf shows a null value as the text null.
        setText(String.valueOf(value));
        return this;
    }
}
