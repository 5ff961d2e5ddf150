/*
 * Stand-in for the maker's Buttons toolkit library: a small working replacement written for this
 * project.
 */
package Buttons;

public class ButtonRenderer {

    /**
     * Painting styles of a GlossyButton.
     */
    public enum ButtonStyle {
        Galaxy
    }
}
