/*
 * Draws a table cell as a label with a plot graphics type's name and a fixed icon from
 * Globals.getGraphicIcons, in the table's normal or selection colors with white and black as
 * fallbacks. A FeatureRenderer value gets its icon number from its concrete type, while an Integer
 * value is used as the icon number and also picks the name from FeatureRenderer.drawFeatures.
 */
package plot;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Plot Graphics types table cell renderer.
 *
 */
class GraphicsTypeCellRenderer extends JLabel implements TableCellRenderer {

    public GraphicsTypeCellRenderer() {
        // Opaque so the background set for each cell is painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int col) {
        Color bColor;
        Color fColor;

        if (isSelected) {
            bColor = table.getSelectionBackground();
            fColor = table.getSelectionForeground();
        } else {
            bColor = table.getBackground();
            fColor = table.getForeground();
        }

        setBackground((bColor != null) ? bColor : Color.WHITE);
        setForeground((fColor != null) ? fColor : Color.BLACK);
        setFont(table.getFont());

        if (value != null) {
            if (value instanceof FeatureRenderer) {
                setText(((FeatureRenderer) value).getName());

                // The first matching type wins, so a feature class that extends one tested earlier
                // takes that earlier icon number.
                if (value instanceof FeatureRenderer.BoxArrowFeature) {
                    setIcon(Globals.getGraphicIcons(2));
                } else if (value instanceof FeatureRenderer.HeadlessArrowFeature) {
                    setIcon(Globals.getGraphicIcons(3));
                } else if (value instanceof FeatureRenderer.LineArrowFeature) {
                    setIcon(Globals.getGraphicIcons(4));
                } else if (value instanceof FeatureRenderer.LineFeature) {
                    setIcon(Globals.getGraphicIcons(0));
                } else if (value instanceof FeatureRenderer.TickMarkFeature) {
                    setIcon(Globals.getGraphicIcons(5));
                } else if (value instanceof FeatureRenderer.BoxFeature) {
                    setIcon(Globals.getGraphicIcons(1));
                } else if (value instanceof FeatureRenderer.BracketFeature) {
                    setIcon(Globals.getGraphicIcons(6));
                } else if (value instanceof FeatureRenderer.NoGraphicFeature) {
                    setIcon(Globals.getGraphicIcons(7));
                }
            } else if (value instanceof Integer) {
                int val = (Integer) value;
                Icon i = Globals.getGraphicIcons(val);
                setIcon(i);
                // The name is shown only when an icon exists for the number; otherwise the text is
                // empty.
                setText((i != null) ? FeatureRenderer.drawFeatures[val].getName() : "");
            }
        } else {
            setIcon(null);
            setText("");
        }

        return this;
    }
}
