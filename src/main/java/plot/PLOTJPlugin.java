package plot;

/**
 * A tool that plugin jars (Plugins/PLOT_Plugin_*.jar) add to the main window's Tools menu.
 */
public interface PLOTJPlugin {

    /**
     * The menu text.
     */
    String getName();

    /**
     * Runs the tool on a window's document.
     *
     * @return The result to show the user.
     */
    String run(String name, String sequence, boolean circular);
}
