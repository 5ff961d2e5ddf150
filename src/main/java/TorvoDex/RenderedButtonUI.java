/*
 * Gives rendered buttons their renderer key and one shared default renderer, built from a light
 * grey and Color.gray, which getDefaultRenderer returns.
 */
package TorvoDex;

import java.awt.Color;

import Renderers.Renderer;

/**
 * The renderer key and default renderer of rendered buttons.
 */
public class RenderedButtonUI implements RenderedUI {

    public static final String RENDERER_KEY = "ButtonUI";
    static Renderer defaultRenderer = new Renderer(new Color(238, 238, 238), Color.gray);

    @Override
    public String getRendererKey() {
        return RENDERER_KEY;
    }

    public static Renderer getDefaultRenderer() {
        return defaultRenderer;
    }
}
