package FileReaders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import javax.swing.JOptionPane;

/**
 * Abstract class defining a requirement for an internal or external file.
 *
 * Class abstracts availability of file depending on if file is internally or
 * externally managed.
 */
public abstract class LoadedLibrary {

    String version = "0.0.0";
    String title = "Data File";
    protected String loadedFilePath = "";
    boolean loaded = false;

    /**
     * Modification time of external managed file. Set upon load. Checked
     * against newly loaded data to see if library/database needs to be reloaded
     * into memory.
     */
    public FileTime lastModTime;

    /**
     * The version of data currently being used by program. Can be item
     * database, library, or quest database. Object was last loaded with version
     * returned.
     *
     * @param version Version being used.
     */
    public void setVersion(String version) {
        if (version != null) {
            this.version = version;
        }
    }

    /**
     * Data version being used by program. Object was last loaded with version
     * returned
     *
     * @return Returns the version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * True if object can manage an external file (not saved in project files
     * directory). Child objects return True.
     *
     * @return True if the managed file is external.
     */
    public abstract boolean isExternal();

    /**
     * Opens a text file and loads all lines into the file data array.
     *
     * @param filePath File to load
     * @return True if operation successful.
     */
    protected abstract boolean loadFileContents(String filePath);

    /**
     * Initializes library/database on startup. Called while loading library or
     * database resources for default overrides of resource values.
     */
    public abstract void init();

    /**
     * Returns provided file data loaded from file. Error reported if file does
     * not exist, is not a file, does not have read access, or if some other
     * read error occurs.
     *
     * @param file File to read.
     * @return Returns the data from the file. Null is returned if error occurs.
     */
    public String[] getFileData(File file) {
        return getFileData(file.getAbsolutePath());
    }

    /**
     * Returns the data from the file. Error reported if file does not exist, is
     * not a file, does not have read access, or if some other read error occurs.
     *
     * @param fileName File to read.
     * @return Returns the data from the file. Null is returned if error occurs.
     */
    public abstract String[] getFileData(String fileName);
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    /**
     * Returns the file path of the current loaded file.
     *
     * @return The file path, or an empty string if none is set.
     */
    public final String getLoadedFilePath() {
        return (loadedFilePath != null) ? loadedFilePath : "";
    }

    /**
     * Specifies the loaded library/database name.
     *
     * @param name Name of loaded data.
     */
    public void setName(String name) {
        if (name != null) {
            this.title = name;
        }
    }

    /**
     * Set only while the path constructor runs init(), so init() can see which file is about to
     * load. It is null again afterwards.
     */
    protected String fileToLoad = null;
    
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Constructor.
     */
    public LoadedLibrary() {
        super();
        init();
    }

    /**
     * Constructor. Also loads resource from specified file.
     *
     * @param filepath Path of file to load.
     */
    public LoadedLibrary(String filepath) {
        super();
        this.fileToLoad = filepath;
        // init() runs before open(), so any defaults it sets are in place when the contents load.
        init();
        open(filepath);
        this.fileToLoad = null;
    }

    /**
     * Opens a text file and loads all lines into the file data array. If the
     * load is successful the file path is stored and, for external files, the
     * modification time is recorded.
     *
     * @param filePath File to load
     * @return True if operation successful.
     */
    public boolean open(String filePath) {
        // loaded is overwritten on every call. A failed open marks the library unloaded but keeps
        // the previous loadedFilePath.
        this.loaded = loadFileContents(filePath);
        if (this.loaded) {
            this.loadedFilePath = filePath;
            if (isExternal()) {
                // Internal libraries never set lastModTime. isUpToDate() does not use it for them.
                this.lastModTime = this.getFileLastModTime();
            }
        }
        return this.loaded;
    }

    /**
     * Reloads external file, but only if the file has been modified.
     */
    public void update() {
        if (isExternal()) {
            if (this.loadedFilePath != null && this.loadedFilePath.length() > 0) {
                if (!isUpToDate()) {
                    open(this.loadedFilePath);
                }
            }
        }
    }

    public boolean isUpToDate() {
        if (!isExternal()) {
            // Internal libraries count as up to date once loaded. External ones compare the
            // current disk timestamp with the one recorded at load or save.
            return this.loaded;
        }
        FileTime modTime = getFileLastModTime();
        // A missing or unreadable file gives null, which is never up to date.
        return (modTime != null) && modTime.equals(this.lastModTime);
    }

    /**
     * Returns timestamp last time file was modified. Is considered a modified
     * time change if content changes or if file is overwritten.
     *
     * @return Returns timestamp if file is valid. Null is returned if file does
     * not exist.
     */
    FileTime getFileLastModTime() {
        // Null is returned without a dialog for an empty path or a missing file. Only an attribute
        // read failure shows an error.
        if (this.loadedFilePath == null || this.loadedFilePath.length() == 0) {
            return null;
        }
        File loadedFile = new File(this.loadedFilePath);
        if (!loadedFile.exists()) {
            return null;
        }
        try {
            Path filePath = Paths.get(loadedFile.getAbsolutePath());
            BasicFileAttributes attr = Files.readAttributes(filePath, BasicFileAttributes.class);
            return attr.lastModifiedTime();
        } catch (IOException ex) {
            showError(ex.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Adds a dot to the front of the extension. If one exists, then one is not
     * added.
     *
     * @param ext Extension to verify
     * @return Returns the extension with a '.' preceding.
     */
    private static String formatExtension(String ext) {
        // For example, "txt" becomes ".txt", and ".txt" stays as it is. A null ext is not
        // accepted.
        return (ext.startsWith(".")) ? ext : "." + ext;
    }

    /**
     * Returns the extension as given; a leading dot is kept.
     *
     * @param ext Extension to verify
     * @return Returns the extension.
     */
    private static String formatExtension2(String ext) {
        return (!ext.startsWith(".")) ? ext : "." + ext.substring(1);
    }

    /**
     * Shows an error dialog.
     *
     * @param text
     */
    protected void showError(String text) {
        // A modal dialog with no parent, so the calling thread waits until the user closes it.
        JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows an information dialog.
     *
     * @param text
     */
    protected void showMessage(String text) {
        JOptionPane.showMessageDialog(null, text, "Information", JOptionPane.INFORMATION_MESSAGE);
    }
}
