/*
 * Stand-in for the maker's MiscTools toolkit library: a small working replacement written for this
 * project.
 */
package MiscTools;

/**
 * Shortens long text to its beginning, "..." and its last endLength characters.
 */
public class StringTrimmer {

    private final int maxLength, endLength;

    public StringTrimmer(int maxLength, int endLength) {
        this.maxLength = maxLength;
        this.endLength = endLength;
    }

    public String trim(String text) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength - endLength - 3) + "..." + text.substring(text.length() - endLength);
    }
}
