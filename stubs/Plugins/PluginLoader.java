/*
 * Stand-in for the maker's Plugins toolkit library: a small working replacement written for this
 * project.
 */
package Plugins;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads the jars of a folder whose names start with a prefix, and creates one object of each
 * public, concrete class in them that is a T and has a public no-argument constructor.
 */
public class PluginLoader<T> {

    private final Class<T> type;
    private final String folder, namePrefix;

    public PluginLoader(Class<T> type, String folder, String namePrefix) {
        this.type = type;
        this.folder = folder;
        this.namePrefix = namePrefix;
    }

    /**
     * Adds a package for each object created; jars or classes that cannot be read are skipped.
     */
    public void loadPackagesFromFolder(ArrayList<PluginPackage> packages) {
        File[] jars = new File(folder).listFiles((dir, name) -> name.startsWith(namePrefix) && name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            try (JarFile jarFile = new JarFile(jar)) {
                URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, type.getClassLoader());
                for (Enumeration<JarEntry> e = jarFile.entries(); e.hasMoreElements();) {
                    String name = e.nextElement().getName();
                    if (name.endsWith(".class") && !name.contains("$")) {
                        try {
                            Class<?> c = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                            if (type.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers()) && !Modifier.isAbstract(c.getModifiers())) {
                                packages.add(new PluginPackage(type.cast(c.getConstructor().newInstance())));
                            }
                        } catch (ReflectiveOperationException | LinkageError ex) {
                            System.err.println("Plugin class " + name + " skipped: " + ex);
                        }
                    }
                }
            } catch (Exception ex) {
                System.err.println("Plugin jar " + jar + " skipped: " + ex);
            }
        }
    }
}
