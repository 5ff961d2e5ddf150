/*
 * Stand-in for the maker's Plugins toolkit library: a small working replacement written for this
 * project.
 */
package Plugins;

/**
 * One plugin object created from a class of a plugin jar.
 */
public class PluginPackage {

    private final Object plugin;

    PluginPackage(Object plugin) {
        this.plugin = plugin;
    }

    public Object getPlugin() {
        return plugin;
    }
}
