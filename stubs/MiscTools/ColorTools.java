/*
 * Stand-in for the maker's MiscTools toolkit library.
 */
package MiscTools;

import java.awt.Color;

public class ColorTools {

    public static int colorToInt(Color color) {
        return color.getRGB();
    }

    public static Color intToColor(int argb) {
        return new Color(argb, true);
    }
}
