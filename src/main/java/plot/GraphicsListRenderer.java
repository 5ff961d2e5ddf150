/*
 * Draws each combo box or list row as a label with a draw feature's name and an icon picked by the
 * feature's load index from two cached arrays, one for normal and one for selected rows. A value
 * may be a FeatureRenderer, a FeaturePreset whose renderer supplies the index, or a bare Integer
 * index. Colors come from those set here, then the UIManager ComboBox entries, then the list, then
 * white and black. The three icon color setters empty the cache when a color really changes, and
 * the next rendered row rebuilds it through genIcons.
 */
package plot;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Combo box list cell renderer. Used for both draw features and draw feature presets
 *
 */
class GraphicsListRenderer extends JLabel implements ListCellRenderer<Object> {

    /**
     * Each color left null falls back to the look and feel or the list in
     * getListCellRendererComponent.
     */
    private Color selectionBackColor = null;
    private Color selectionForeColor = null;
    private Color foreColor = null;
    private Color backColor = null;
    private Color iconColor = null;
    private Color iconLineColor = null;
    private Color selIconLineColor = null;
    /**
     * Cached icons, one per loaded draw feature; null means they are rebuilt on the next render.
     */
    private Icon[] icons = null;
    private Icon[] selIcons = null;

    /**
     * @param color - the color to use when rendering selected rows.
     */
    public void setSelectionBackColor(Color color) {
        this.selectionBackColor = color;
    }

    /**
     * @return The current selection color
     */
    public Color getSelectionBackColor() {
        return selectionBackColor;
    }

    /**
     * Sets the font color to use for selected rows
     *
     * @param color
     */
    public void setSelectionForeColor(Color color) {
        this.selectionForeColor = color;
    }

    public Color getSelectionForeColor() {
        return selectionForeColor;
    }

    public void setBackColor(Color color) {
        this.backColor = color;
    }

    public Color getBackColor() {
        return backColor;
    }

    public void setForeColor(Color color) {
        this.foreColor = color;
    }

    public Color getForeColor() {
        return foreColor;
    }

    /**
     * Sets the icon fill color
     *
     * @param color
     */
    public void setIconColor(Color color) {
        // Returns early when old and new are both null or equal, so repeated calls with the same
        // color keep the cache; any real change, including back to null, drops both icon arrays.
        if (iconColor == null) {
            if (color == null) {
                return;
            }
        } else if (iconColor.equals(color)) {
            return;
        }

        iconColor = color;
        icons = null;
        selIcons = null;
    }

    public Color getIconColor() {
        return iconColor;
    }

    /**
     * Sets the icon line colors
     *
     * @param lineColor
     * @param selLineColor
     */
    public void setIconLineColors(Color lineColor, Color selLineColor) {
        // Each setter clears the cache on its own, but changing both colors still leads to a
        // single rebuild, on the next render.
        setIconLineColor(lineColor);
        setSelectedIconLineColor(selLineColor);
    }

    public void setIconLineColor(Color color) {
        if (iconLineColor == null) {
            if (color == null) {
                return;
            }
        } else if (iconLineColor.equals(color)) {
            return;
        }

        iconLineColor = color;
        icons = null;
        selIcons = null;
    }

    public void setSelectedIconLineColor(Color color) {
        if (selIconLineColor == null) {
            if (color == null) {
                return;
            }
        } else if (selIconLineColor.equals(color)) {
            return;
        }

        selIconLineColor = color;
        icons = null;
        selIcons = null;
    }

    public Color getIconLineColor() {
        return iconLineColor;
    }

    public GraphicsListRenderer() {
        // JLabel is not opaque by default, and without this the background set for each row would
        // not be painted.
        setOpaque(true);
        setBorder(new EmptyBorder(2, 5, 2, 5));
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Color fColor;
        Color bColor;

        if (isSelected) {
            // Example: a selected row with no selection colors set here and no
            // ComboBox.selectionBackground entry in UIManager takes the list's selection
            // background, and white if that is null too.
            fColor = (selectionForeColor != null) ? selectionForeColor : UIManager.getColor("ComboBox.selectionForeground");
            bColor = (selectionBackColor != null) ? selectionBackColor : UIManager.getColor("ComboBox.selectionBackground");

            if (bColor == null) {
                bColor = list.getSelectionBackground();
            }

            if (fColor == null) {
                fColor = list.getSelectionForeground();
            }

        } else {
            fColor = (foreColor != null) ? foreColor : UIManager.getColor("ComboBox.foreground");
            bColor = (backColor != null) ? backColor : UIManager.getColor("ComboBox.background");

            if (bColor == null) {
                bColor = list.getBackground();
            }

            if (fColor == null) {
                fColor = list.getForeground();
            }
        }

        setBackground((bColor != null) ? bColor : Color.WHITE);
        setForeground((fColor != null) ? fColor : Color.BLACK);
        setFont(list.getFont());
        setEnabled(list.isEnabled());

        if (value != null) {
            // Index 0 is used for any other value type, which still gets an icon.
            int fIndex = 0;

            if (value instanceof FeatureRenderer) {
                setText(((FeatureRenderer) value).getName());
                fIndex = ((FeatureRenderer) value).getLoadIndex();
            } else if (value instanceof Integer) {
                // An Integer must lie from 0 to one less than the number of loaded draw features,
                // the length of the cached arrays.
                fIndex = (Integer) value;
            } else if (value instanceof FeaturePreset) {
                fIndex = ((FeaturePreset) value).renderer.getLoadIndex();
                setText(((FeaturePreset) value).name);
            }

            if (icons == null) {
                // The arrays are built here on first use after construction or after a color
                // change.
                genIcons();
            }

            setIcon(isSelected ? selIcons[fIndex] : icons[fIndex]);
        } else {
            setIcon(null);
            setText("");
        }

        return this;
    }

    private void genIcons() {
        // Array length follows the draw features loaded at the moment the cache is built.
        icons = new Icon[FeatureRenderer.loadedDrawFeatures.length];
        selIcons = new Icon[FeatureRenderer.loadedDrawFeatures.length];

        for (int x = 0; x < icons.length; x++) {
            // Normal and selected icons share the fill color and differ only in line color.
            icons[x] = FeatureRenderer.genIcon(x, iconColor, iconLineColor);
            selIcons[x] = FeatureRenderer.genIcon(x, iconColor, selIconLineColor);
        }
    }
}
