/*
 * Stand-in for the maker's IconRenderers toolkit library: a small working replacement written for
 * this project.
 */
package IconRenderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Paints small control glyphs by index; index 5 is the down arrow of a combo box.
 */
public class IconRenderer {

    public static final int ARROW_DOWN = 5;
    private static IconRenderer defaultArrowRenderer = null;
    protected Color color;

    public IconRenderer(Color color) {
        this.color = color;
    }

    public static IconRenderer getDefaultArrowRenderer() {
        if (defaultArrowRenderer == null) {
            defaultArrowRenderer = new IconRenderer(Color.darkGray);
        }
        return defaultArrowRenderer;
    }

    /**
     * Paints the glyph centred in c; a disabled component (state 3) gets a grey glyph.
     */
    public void paintIcon(Graphics g, Component c, int index, int state) {
        if (index == ARROW_DOWN) {
            int x = c.getWidth() / 2, y = c.getHeight() / 2;
            g.setColor(state == 3 ? Color.gray : color);
            g.fillPolygon(new int[]{x - 4, x + 5, x}, new int[]{y - 2, y - 2, y + 3}, 3);
        }
    }
}
