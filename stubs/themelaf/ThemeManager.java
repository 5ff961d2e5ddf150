/*
 * Stand-in for the maker's themelaf toolkit library: a small working replacement written for this
 * project. Installs themes into UIManager over Swing's Metal look and feel.
 */
package themelaf;

import java.awt.Color;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ThemeManager {

    private static final List<Theme> THEMES = List.of(
            new Theme("Default", new Color(238, 238, 238), Color.black, new Color(99, 130, 191), Color.white, false),
            new Theme("Dark", new Color(60, 63, 65), new Color(220, 220, 220), new Color(75, 110, 175), new Color(43, 43, 43), true),
            new Theme("Purple", new Color(232, 226, 245), new Color(48, 25, 82), new Color(128, 96, 196), new Color(250, 248, 255), false));
    private static final List<ThemeChangeListener> listeners = new ArrayList<>();
    private static final Preferences prefs = Preferences.userNodeForPackage(ThemeManager.class);
    private static Theme theme = null;
    private static String rememberKey = null;

    public static void addThemeChangeListener(ThemeChangeListener listener) {
        listeners.add(listener);
    }

    public static List<Theme> getThemes() {
        return THEMES;
    }

    public static Theme getTheme() {
        return theme;
    }

    /**
     * Installs the theme last chosen under key (the first theme when there is none), and stores
     * every later choice under the same key.
     */
    public static void installLastThemeFor(String key) {
        rememberKey = key;
        String name = prefs.get(key, THEMES.get(0).getName());
        installTheme(THEMES.stream().filter(t -> t.getName().equals(name)).findFirst().orElse(THEMES.get(0)));
    }

    /**
     * Tells the listeners (event 0), installs the look and feel with the theme's colours and
     * properties, registers the rendered combo box UI, updates every window, then tells the
     * listeners again (event 1).
     */
    public static void installTheme(Theme newTheme) {
        fire(new ThemeChangeEvent(newTheme, ThemeChangeEvent.INSTALLING));
        MetalLookAndFeel.setCurrentTheme(newTheme.toMetalTheme());
        try {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
            System.err.println("Theme " + newTheme.getName() + " could not be installed: " + ex.getLocalizedMessage());
            return;
        }
        UIManager.getDefaults().putAll(newTheme.getProperties());
        UIManager.put("ComboBoxUI", "TorvoDex.RenderedComboBoxUI");
        theme = newTheme;
        if (rememberKey != null) {
            prefs.put(rememberKey, newTheme.getName());
        }
        for (Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
        }
        fire(new ThemeChangeEvent(newTheme, ThemeChangeEvent.INSTALLED));
    }

    private static void fire(ThemeChangeEvent e) {
        for (ThemeChangeListener l : listeners) {
            l.themeChangeEvent(e);
        }
    }
}
