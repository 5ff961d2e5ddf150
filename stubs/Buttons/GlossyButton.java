/*
 * Stand-in for the maker's Buttons toolkit library: a plain JButton that keeps its style.
 */
package Buttons;

import javax.swing.JButton;

public class GlossyButton extends JButton {

    private ButtonRenderer.ButtonStyle buttonStyle = ButtonRenderer.ButtonStyle.Galaxy;

    public void setButtonStyle(ButtonRenderer.ButtonStyle style) {
        buttonStyle = style;
        repaint();
    }
}
