/*
 * Stand-in for the maker's Buttons toolkit library: a plain JButton, which paints no style.
 */
package Buttons;

import javax.swing.JButton;

public class GlossyButton extends JButton {

    public void setButtonStyle(ButtonRenderer.ButtonStyle style) {
    }
}
