/*
 * Stand-in for the maker's themelaf toolkit library.
 */
package themelaf;

public interface ThemeChangeListener {

    void themeChangeEvent(ThemeChangeEvent e);
}
