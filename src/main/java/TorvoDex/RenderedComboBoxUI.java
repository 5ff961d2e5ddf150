/*
 * A combo box UI delegate that paints its arrow button through pluggable renderers instead of the
 * look and feel's button. Each renderer is looked up in order: the instance field if set, then the
 * current ThemeManager theme, then a static default, then a library default. createArrowButton
 * builds a button whose paint method takes its state from UITools and hands background and border
 * to the button renderer and the arrow to the icon renderer. A popup border read from UIManager is
 * applied to both the list and the popup.
 */
package TorvoDex;

import IconRenderers.IconRenderer;

import Renderers.Renderer;

import Tools.UITools;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import themelaf.ThemeManager;

public class RenderedComboBoxUI extends BasicComboBoxUI implements RenderedUI {

    @Override
    public String getRendererKey() {
        return RENDERER_KEY;
    }

    /**
     * Static defaults shared by every instance; a renderer from the current theme always takes
     * precedence over them.
     */
    static Renderer defaultButtonRenderer = null;
    static IconRenderer defaultArrowRenderer = null;
    public static final String RENDERER_KEY = "ComboBoxUI";
    public static final String BUTTON_RENDERER_KEY = "ComboBoxUI.Button";
    public static final String ARROW_RENDERER_KEY = "ComboBoxUI.Arrow";

    public static void setDefaultButtonRenderer(Renderer renderer) {
        defaultButtonRenderer = renderer;
    }

    public static Renderer getDefaultButtonRenderer() {

        Renderer themeRenderer = ThemeManager.getTheme() != null ? ThemeManager.getTheme().getComboBoxButtonRenderer() : null;

        // With no theme renderer and no static default, this falls back to RenderedButtonUI's
        // default renderer.
        return themeRenderer != null ? themeRenderer : defaultButtonRenderer == null ? RenderedButtonUI.getDefaultRenderer() : defaultButtonRenderer;
    }

    /**
     * Uses the theme's combo button renderer, or else RenderedMenuItemUI's default renderer.
     */
    public static Renderer getDefaultRenderer() {
        Renderer themeRenderer = ThemeManager.getTheme() != null ? ThemeManager.getTheme().getComboBoxButtonRenderer() : null;

        return themeRenderer != null ? themeRenderer : RenderedMenuItemUI.defaultRenderer;
    }

    private Renderer getActiveButtonRenderer() {
        return buttonRenderer == null ? getDefaultButtonRenderer() : buttonRenderer;
    }

    public static void setDefaultArrowRenderer(IconRenderer renderer) {
        // A null argument is ignored, so once set the arrow default cannot be cleared, unlike the
        // button default, which accepts null.
        if (renderer != null) {
            defaultArrowRenderer = renderer;
        }
    }

    public static IconRenderer getDefaultArrowRenderer() {
        IconRenderer themeRenderer = ThemeManager.getTheme() != null ? ThemeManager.getTheme().getComboBoxArrowRenderer() : null;

        return themeRenderer != null ? themeRenderer : defaultArrowRenderer != null ? defaultArrowRenderer : IconRenderer.getDefaultArrowRenderer();
    }

    public static ComponentUI createUI(JComponent c) {
        // Each combo box gets its own instance, so the per-instance renderer fields are not
        // shared.
        return new RenderedComboBoxUI();
    }

    private IconRenderer getActiveArrowRenderer() {
        return arrowRenderer != null ? arrowRenderer : getDefaultArrowRenderer();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // listBox exists only after super.installUI. If UIManager has no "ComboBox.popupborder",
        // popupBorder is null and the list's border is cleared.
        listBox.setBorder(popupBorder);
    }

    @Override
    public JButton createArrowButton() {
        super.createArrowButton();
        JButton button = new JButton() {
            @Override
            public void paint(Graphics g) {
                Renderer renderer = getActiveButtonRenderer();
                int state = UITools.getState(this);
                renderer.setOrientation(0);
                renderer.paintBackground((Graphics2D) g, this, state);
                getActiveArrowRenderer().paintIcon(g, this, 5, state);
                // The border is drawn only when the renderer asks for it, after the background and
                // arrow are painted.
                if (renderer.isPaintBorder()) {
                    renderer.paintBorder((Graphics2D) g, this, state);
                }
            }
        };
        button.setName("ComboBox.arrowButton");
        // Non-opaque, so Swing does not assume the button fills its bounds, since the renderer may
        // leave areas unpainted.
        button.setOpaque(false);
        return button;
    }

    /**
     * Initialized in the constructor, before installUI or createPopup run, so both see the same
     * border.
     */
    private Border popupBorder = UIManager.getBorder("ComboBox.popupborder");
    private Renderer buttonRenderer = null;
    private IconRenderer arrowRenderer = null;

    @Override
    protected ComboPopup createPopup() {
        // Only when a popup border is defined is a plain BasicComboPopup built to carry it;
        // otherwise the base class popup is kept.
        if (popupBorder != null) {
            BasicComboPopup basicComboPopup = new BasicComboPopup(comboBox);
            basicComboPopup.setBorder(popupBorder);
            return basicComboPopup;
        } else {
            return super.createPopup();
        }
    }
}
