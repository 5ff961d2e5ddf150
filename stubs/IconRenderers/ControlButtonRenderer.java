/*
 * Stand-in for the maker's IconRenderers toolkit library: a small working replacement written for
 * this project.
 */
package IconRenderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import Tools.UITools;

/**
 * Paints the glyph of a window control button in its active colour.
 */
public class ControlButtonRenderer {

    /**
     * The colours a renderer paints with; index 2 is the line colour.
     */
    public static class Colors {

        private final Color[] active;

        public Colors(Color... active) {
            this.active = active;
        }

        public Color getActiveColor(int index) {
            return index >= 0 && index < active.length ? active[index] : null;
        }
    }

    protected boolean isWindows = UITools.isWindows();
    protected Colors colors = new Colors(Color.lightGray, Color.gray, Color.darkGray);

    public void setColors(Colors colors) {
        this.colors = colors;
    }

    public Colors getColors() {
        return colors;
    }

    /**
     * Paints a minimise bar at the bottom of rect.
     */
    public void paintIcon(Graphics g, Component c, int index, Rectangle rect, int state) {
        g.setColor(colors.getActiveColor(2));
        g.fillRect(rect.x + rect.width / 4, rect.y + rect.height * 2 / 3, rect.width / 2, 2);
    }
}
