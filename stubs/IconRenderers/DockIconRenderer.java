/*
 * Stand-in for the maker's IconRenderers toolkit library.
 */
package IconRenderers;

/**
 * Renderer of a dock button's glyph.
 */
public class DockIconRenderer extends ControlButtonRenderer {
}
