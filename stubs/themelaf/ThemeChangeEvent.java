/*
 * Stand-in for the maker's themelaf toolkit library.
 */
package themelaf;

/**
 * Tells of a theme being installed: ID 0 before it is installed, ID 1 after.
 */
public class ThemeChangeEvent {

    public static final int INSTALLING = 0, INSTALLED = 1;
    private final Theme newTheme;
    private final int eventID;

    ThemeChangeEvent(Theme newTheme, int eventID) {
        this.newTheme = newTheme;
        this.eventID = eventID;
    }

    public Theme getNewTheme() {
        return newTheme;
    }

    public int getEventID() {
        return eventID;
    }
}
