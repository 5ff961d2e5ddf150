/*
 * Stand-in for the maker's MiscTools toolkit library.
 */
package MiscTools;

public class StringTools {

    /**
     * Keeps the digits and minus signs of text and reads them as an int; 0 when none can be read.
     */
    public static int filterStringToInt(String text) {
        try {
            return Integer.parseInt(text.replaceAll("[^0-9-]", ""));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
