/*
 * Stand-in for the maker's Renderers toolkit library: a small working replacement written for
 * this project.
 */
package Renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

/**
 * Paints a component's background as a gradient in its colour and a one pixel border.
 */
public class Renderer {

    private final Color background, border;
    private int orientation = 0;

    public Renderer(Color background, Color border) {
        this.background = background;
        this.border = border;
    }

    /**
     * 0 runs the gradient from top to bottom, any other value from left to right.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * State 1 (rollover) paints lighter and state 2 (pressed) darker.
     */
    public void paintBackground(Graphics2D g, Component c, int state) {
        Color base = state == 1 ? background.brighter() : state == 2 ? background.darker() : background;
        int w = c.getWidth(), h = c.getHeight();
        g.setPaint(new GradientPaint(0, 0, base.brighter(), orientation == 0 ? 0 : w, orientation == 0 ? h : 0, base));
        g.fillRect(0, 0, w, h);
    }

    public boolean isPaintBorder() {
        return border != null;
    }

    public void paintBorder(Graphics2D g, Component c, int state) {
        g.setColor(border);
        g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
    }
}
