package TorvoDex;

import java.awt.Color;

import Renderers.Renderer;

/**
 * The renderer key and default renderer of rendered menu items.
 */
public class RenderedMenuItemUI implements RenderedUI {

    public static final String RENDERER_KEY = "MenuItemUI";
    public static Renderer defaultRenderer = new Renderer(new Color(238, 238, 238), null);

    @Override
    public String getRendererKey() {
        return RENDERER_KEY;
    }
}
