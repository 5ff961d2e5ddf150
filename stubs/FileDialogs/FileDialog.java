/*
 * Stand-in for the maker's FileDialogs toolkit library: a small working replacement written for
 * this project.
 */
package FileDialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileDialog {

    /**
     * Returns a chooser filter that shows folders and files ending in one of the extensions. A
     * leading dot is optional; with no extensions (or only nulls) every file is shown.
     */
    public static FileFilter generateFilter(String description, String... extensions) {
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory() || extensions == null) {
                    return true;
                }
                boolean any = false;
                for (String ext : extensions) {
                    if (ext != null) {
                        any = true;
                        if (f.getName().toLowerCase().endsWith("." + ext.toLowerCase().replaceFirst("^\\.", ""))) {
                            return true;
                        }
                    }
                }
                return !any;
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
    }
}
