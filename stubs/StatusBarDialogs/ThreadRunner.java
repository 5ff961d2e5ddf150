/*
 * Stand-in for the maker's StatusBarDialogs toolkit library.
 */
package StatusBarDialogs;

/**
 * Work that a SplashScreen runs while it is shown.
 */
public interface ThreadRunner {

    void run();
}
