/*
 * Stand-in for the maker's AppHistory toolkit library: a small working replacement written for
 * this project. Settings and history lists live in java.util.prefs, so they survive a restart.
 */
package AppHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Application history: keyed lists of recent values, plus the application's preferences node.
 */
public class History {

    private static final String SEP = "\n";
    private Preferences prefs = Preferences.userRoot().node("History");

    /**
     * Selects the preferences node of the application, named after the class's package and the
     * application name.
     */
    public void setApp(Class<?> appClass, String appName) {
        prefs = Preferences.userNodeForPackage(appClass).node(appName);
    }

    public Preferences getUserPref() {
        return prefs;
    }

    private Preferences lists() {
        return prefs.node("history");
    }

    /**
     * Returns the first (most recent) value of the list under key, or def when it is empty.
     */
    public String get(String key, String def) {
        String value = lists().get(key, "");
        return value.isEmpty() ? def : value.split(SEP)[0];
    }

    /**
     * Inserts value at the 1-based position of the list under key, dropping an equal entry
     * first and keeping at most maxCount entries.
     */
    public void insert(String key, String value, int position, int maxCount) {
        String stored = lists().get(key, "");
        ArrayList<String> items = new ArrayList<>(stored.isEmpty() ? List.of() : Arrays.asList(stored.split(SEP)));
        items.remove(value);
        items.add(Math.max(0, Math.min(position - 1, items.size())), value);
        while (items.size() > Math.max(1, maxCount)) {
            items.remove(items.size() - 1);
        }
        lists().put(key, String.join(SEP, items));
    }

    public void insertFirst(String key, String value, int maxCount) {
        insert(key, value, 1, maxCount);
    }

    /**
     * Writes all values to the backing store.
     */
    public void save() {
        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            System.err.println("History could not be saved: " + ex.getLocalizedMessage());
        }
    }
}
