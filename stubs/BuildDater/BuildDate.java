/*
 * Stand-in for the maker's BuildDater toolkit library: a small working replacement written for
 * this project.
 */
package BuildDater;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BuildDate {

    /**
     * Returns the date the running build was made: the modification date of the jar or class
     * folder this class was loaded from, as yyyy-MM-dd.
     */
    public static String getBuild() {
        try {
            File source = new File(BuildDate.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(source.lastModified()));
        } catch (Exception ex) {
            return "unknown";
        }
    }
}
