/*
 * Stand-in for the maker's ToolTip toolkit library: only its tooltip colours.
 */
package ToolTip;

import java.awt.Color;

public class BasicTextToolTip {

    public static final Color TOOLTIP_GREEN = new Color(220, 255, 220);
    public static final Color TOOLTIP_BLUE = new Color(220, 235, 255);
    public static final Color TOOLTIP_YELLOW = new Color(255, 255, 210);
}
