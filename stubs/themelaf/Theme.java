/*
 * Stand-in for the maker's themelaf toolkit library: a small working replacement written for this
 * project. A theme is a Metal colour theme plus the UIManager properties it installs.
 */
package themelaf;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;

import IconRenderers.ControlButtonRenderer;
import IconRenderers.IconRenderer;
import Renderers.Renderer;

public class Theme {

    private final String name;
    private final Color control, foreground, selection, window;
    private final Map<Object, Object> properties = new HashMap<>();

    /**
     * @param control background of panels and buttons
     * @param foreground text colour
     * @param selection colour of selections and focus
     * @param window background of text fields, lists and tables
     * @param useOverlay whether maps are dimmed by an overlay
     */
    public Theme(String name, Color control, Color foreground, Color selection, Color window, boolean useOverlay) {
        this.name = name;
        this.control = control;
        this.foreground = foreground;
        this.selection = selection;
        this.window = window;
        properties.put("Plot.map.useoverlay", useOverlay);
        properties.put("Plot.gelbandcolor", selection);
        properties.put("Button.bordercolor", control.darker());
    }

    public String getName() {
        return name;
    }

    public Color foreground() {
        return foreground;
    }

    /**
     * The properties put into UIManager when the theme is installed; listeners may add to them
     * before installation.
     */
    public Map<Object, Object> getProperties() {
        return properties;
    }

    public ControlButtonRenderer getMinButtonIconRenderer() {
        ControlButtonRenderer r = new ControlButtonRenderer();
        r.setColors(new ControlButtonRenderer.Colors(control, selection, foreground));
        return r;
    }

    public Renderer getComboBoxButtonRenderer() {
        return new Renderer(control, control.darker());
    }

    public IconRenderer getComboBoxArrowRenderer() {
        return new IconRenderer(foreground);
    }

    MetalTheme toMetalTheme() {
        return new DefaultMetalTheme() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            protected ColorUIResource getPrimary1() {
                return new ColorUIResource(selection.darker());
            }

            @Override
            protected ColorUIResource getPrimary2() {
                return new ColorUIResource(selection);
            }

            @Override
            protected ColorUIResource getPrimary3() {
                return new ColorUIResource(selection.brighter());
            }

            @Override
            protected ColorUIResource getSecondary1() {
                return new ColorUIResource(control.darker().darker());
            }

            @Override
            protected ColorUIResource getSecondary2() {
                return new ColorUIResource(control.darker());
            }

            @Override
            protected ColorUIResource getSecondary3() {
                return new ColorUIResource(control);
            }

            @Override
            protected ColorUIResource getBlack() {
                return new ColorUIResource(foreground);
            }

            @Override
            protected ColorUIResource getWhite() {
                return new ColorUIResource(window);
            }
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
