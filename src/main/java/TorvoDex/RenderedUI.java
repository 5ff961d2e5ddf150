package TorvoDex;

/**
 * A component UI painted by renderers, found under its renderer key.
 */
public interface RenderedUI {

    String getRendererKey();
}
