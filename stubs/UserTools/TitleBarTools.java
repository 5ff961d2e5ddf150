/*
 * Stand-in for the maker's UserTools toolkit library: keeps the defaults its custom title bars
 * would read; the plain Swing title bars used here read none of them.
 */
package UserTools;

public class TitleBarTools {

    static boolean showFrameAoTButton, showDialogMaxRestoreButton;

    public static void setDefaultShowFrameAoTButton(boolean value) {
        showFrameAoTButton = value;
    }

    public static void setDefaultShowDialogMaxRestoreButton(boolean value) {
        showDialogMaxRestoreButton = value;
    }
}
