package FileReaders;

import AppHistory.History;

import FileDialogs.FileDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Base for libraries kept in a user-chosen file on disk. It adds a file watcher, open and save
 * dialogs, and storing the last used path in History under historyKey. Subclasses supply clear()
 * and saveContents().
 */
public abstract class ExternalLibrary extends LoadedLibrary implements FileWatcher.FileChangeListener {
    protected FileWatcher watcher = null;

    protected boolean changed = false;

    /**
     * Empty means no history key. haveHistoryKey() then stays false, and nothing is read from or
     * written to History.
     */
    protected String historyKey = "";
    protected String saveExtension = "";
    protected String[] openExtensions;
    protected String defaultSaveName;
    protected History history;

    public void setChanged(boolean changed) {
        if (this.changed != changed) {
            this.changed = changed;
        }
    }

    public void setFileWatcherEnabled(boolean value) {
        if (value) {
            startWatcher();
        } else {
            stopWatcher();
        }
    }

    /**
     * True if file watcher is active.
     *
     * @return True if a file watcher exists and is running.
     */
    public boolean isFileWatcherEnabled() {
        return watcher != null && watcher.isRunning();
    }

    /**
     * True if external file has been modified and changes have not been saved.
     *
     * @return The value of the instance variable changed.
     */
    public boolean isChanged() {
        return this.changed;
    }

    /**
     * Specifies a History object to store history values along with key used to
     * stored the value.
     *
     * @param history History object to store values to.
     */
    public void setHistory(History history) {
        this.history = history;
        // Only the default save name is loaded here. The stored path is not opened.
        if ((history != null) && (historyKey != null) && (historyKey.length() > 0)) {
            this.defaultSaveName = history.getUserPref().get(historyKey, "");
        }
    }

    public ExternalLibrary() {
        super();
        init();
    }

    /**
     * Initializes object. Opens file with the indicated path
     *
     * @param filepath File contents to load.
     */
    public ExternalLibrary(String filepath) {
        super(filepath);
        init();
    }

    /**
     * Initializes object. Opens file with the indicated path
     *
     * @param filepath File contents to load.
     * @param historyKey The key used to store the filepath setting using the
     * History object specified by setHistory (assuming the specified History
     * object is valid).
     */

    public ExternalLibrary(String filepath, String historyKey) {
        super(filepath);
        init();
        this.historyKey = historyKey;
    }

    public String getHistoryValue() {
        if (haveHistoryKey()) {
            return history.getUserPref().get(historyKey, "");
        }
        return "";
    }

    @Override
    public final boolean isExternal() {
        return true;
    }

    /**
     * Reads file. Handles both \n (*nix) and \r\n (win) line separators.
     *
     * @param fileName File to load.
     * @return Returns the lines of the file. Null if an error occured.
     */
    @Override
    public String[] getFileData(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            showError("Error occured in ExternalLibrary, getFileData(), File does not exist.");
            return null;
        }
        if (!file.isFile()) {
            showError("Error occured in ExternalLibrary, getFileData(), File is not a file.");
            return null;
        }
        if (!file.canRead()) {
            showError("Error occured in ExternalLibrary, getFileData(), file does not have read access.");
            return null;
        }
        try {
            // new String(bytes) decodes with the platform default charset. Paths.get on the
            // canonical path reads the target of any symbolic link.
            String fileContent = new String(Files.readAllBytes(Paths.get(file.getCanonicalPath())));
            // One CRLF anywhere makes the whole file split on CRLF. Otherwise it splits on LF. For
            // example, "a\r\nb\r\n" gives ["a", "b"], because split drops trailing empty strings.
            // An empty file gives a single empty line.
            if (fileContent.contains("\r\n")) {
                return fileContent.split("\r\n");
            }
            return fileContent.split("\n");
        } catch (IOException ex) {
            showError("Error occured in ExternalLibrary, getFileData(" + fileName + ")");
        }
        return null;
    }

    /**
     * Loads file contents from disk and saves the specified file path if load is
     * successful.
     *
     * @param filePath Path to be loaded.
     * @return True if load sucessful.
     */
    @Override
    public boolean open(String filePath) {
        // Rejected before the watcher is touched, so a bad argument leaves a running watcher as it
        // is.
        if (filePath == null || filePath.length() == 0) {
            showError("Error occured in ExternalLibrary, getFileData(), null/empty argument");
            return false;
        }
        // The watcher is stopped before loading and restarted only on success, so it always
        // follows the path that is now loaded. If the load fails, no watcher runs.
        stopWatcher();
        boolean success = super.open(filePath);
        if (success) {
            startWatcher();
            // The path is stored in History only after a successful load, so a failed open never
            // replaces the remembered path.
            if (haveHistoryKey()) {
                history.getUserPref().put(historyKey, this.getLoadedFilePath());
            }

        }
        return success;
    }

    public void stopWatcher() {
        try {
            if (watcher != null) {
                if (watcher.isRunning()) {
                    showMessage("Stopping filewatcher");
                    watcher.stop();
                    showMessage("filewatcher stopped");
                }
            }
            // Cleared even if the watcher was not running. isFileWatcherEnabled() is then false
            // until startWatcher() creates a new one.
            watcher = null;
        } catch (Exception ex) {
            showError("Error occurred in ExternalLibrary: stopWatcher:\n" + ex.getLocalizedMessage());
        }
    }

    public void startWatcher() {
        try {
            // Stopping first means at most one watcher exists per library.
            stopWatcher();
            // A watcher is created only for a non-empty path that exists now. Otherwise the method
            // returns with no watcher.
            if (loadedFilePath != null && loadedFilePath.length() > 0 && new File(loadedFilePath).exists()) {
                // The anonymous subclass sends the watcher's messages and errors to this library's
                // dialogs, so a subclass that overrides them also handles watcher output.
                watcher = new FileWatcher(Paths.get(loadedFilePath), this, 500L) {
                    @Override
                    public void showMessage(String text) {
                        ExternalLibrary.this.showMessage(text);
                    }

                    @Override
                    public void showError(String text) {
                        ExternalLibrary.this.showError(text);
                    }
                };
                showMessage("Starting filewatcher");
                watcher.start();
                showMessage("filewatcher started");
            }
        } catch (Exception ex) {
            showError("Error occurred in ExternalLibrary: startWatcher:\n" + ex.getLocalizedMessage());
        }
    }

    public void setHistoryKey(String key) {
        // A null or empty key leaves the current key unchanged. A key of only whitespace trims to
        // "" and clears it. For example, "  db " becomes "db".
        if (key != null && key.length() > 0) {
            key = key.trim();
            if (key != null && key.length() > 0) {
                historyKey = key;
            } else {
                historyKey = "";
            }

        }
    }

    public String getHistoryKey() {
        return historyKey;
    }

    protected boolean haveHistoryKey() {
        return (history != null) && (historyKey != null) && (historyKey.length() > 0);
    }

    public abstract void clear();

    public void resetModificationTag() {
        // Records the current disk timestamp as known, so isUpToDate() returns true until the file
        // changes again.
        this.lastModTime = this.getFileLastModTime();
    }

    /**
     * Specifies a single extension to watch for when opening files. If none is
     * specified all files are acceptable.
     *
     * @param openExtensions Extension to search for (Example: "txt").
     */

    public void setOpenExtension(String openExtensions) {
        // The single extension is wrapped in an array and gets the same dot handling.
        setOpenExtensions(new String[]{openExtensions});
    }

    /**
     * Specifies group of extensions to watch for when opening files. If none is
     * specified all files are acceptable.
     *
     * @param openExtensions
     */

    public void setOpenExtensions(String[] openExtensions) {
        // A null or empty array keeps the previous extensions. The array passed in is changed in
        // place and kept. For example, {"txt", ".db"} becomes {".txt", ".db"}. Null entries stay
        // null.
        if (openExtensions != null && openExtensions.length > 0) {
            for (int x = 0; x < openExtensions.length; x++) {
                if (openExtensions[x] != null) {
                    if (!openExtensions[x].startsWith(".")) {
                        openExtensions[x] = "." + openExtensions[x];
                    }
                }
            }
            this.openExtensions = openExtensions;
        }
    }

    /**
     * Specify default file name to use when loading/saving objects.
     *
     * @param filename
     */
    public void setDefaultSaveName(String filename) {
        this.defaultSaveName = filename;
    }

    /**
     * Returns the default filename that will always be used if no other file
     * name is specified.
     *
     * @return The default filename
     */
    public String getDefaultSaveName() {
        return defaultSaveName;
    }

    public void setSaveExtension(String extension) {
        if (extension == null) {
            return;
        }
        // Input is trimmed and given a leading dot. "" and "." are rejected and keep the previous
        // extension. For example, " db" becomes ".db".
        extension = extension.trim();
        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }
        if (extension.trim().length() < 2) {
            return;
        }
        this.saveExtension = extension;
    }

    private File verifySaveFileExtension(File file) {
        // With an empty saveExtension every name matches, so the file is returned as is. Otherwise
        // the extension is appended. For example, "notes" with ".db" gives "notes.db".
        if (file.getName().toLowerCase().endsWith(saveExtension.toLowerCase())) {
            return file;
        }
        return new File(file.getAbsolutePath() + saveExtension);
    }

    public boolean openFile() {
        JFileChooser dlg = new JFileChooser();
        // The chooser starts at the loaded file. If there is none, it starts at the default save
        // name, which setHistory may have filled.
        if (this.loadedFilePath != null && this.loadedFilePath.length() > 0) {
            dlg.setSelectedFile(new File(this.loadedFilePath));
        } else {
            if (this.defaultSaveName != null && this.defaultSaveName.length() > 0) {
                dlg.setSelectedFile(new File(this.defaultSaveName));
            }
        }

        dlg.setFileFilter(FileDialog.generateFilter("database files", openExtensions));
        if (dlg.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            return this.open(dlg.getSelectedFile().getAbsolutePath());
        }
        return false;
    }

    public boolean saveAs() {
        return saveAs(false);
    }

    public boolean saveAs(boolean promptOverwrite) {
        JFileChooser dlg = new JFileChooser();
        if (this.loadedFilePath != null && this.loadedFilePath.length() > 0) {
            dlg.setSelectedFile(new File(this.loadedFilePath));
        } else {
            if (this.defaultSaveName != null && this.defaultSaveName.length() > 0) {
                dlg.setSelectedFile(new File(this.defaultSaveName));
            }
        }
        if (this.saveExtension != null && this.saveExtension.length() > 0) {
            dlg.setFileFilter(FileDialog.generateFilter(title, saveExtension));
        }
        if (dlg.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            File file = verifySaveFileExtension(dlg.getSelectedFile());
            // A new file needs no checks here. An existing one must be a writable regular file,
            // and it is confirmed only when promptOverwrite is true.
            if (file.exists()) {
                if (!file.isFile()) {
                    showError("File save failed.  Path is not a file.");
                    return false;
                }
                if (!file.canWrite()) {
                    showError("File save failed.  File does not have write access.");
                    return false;
                }
                if (promptOverwrite) {
                    int val = JOptionPane.showConfirmDialog(null, "The specified file alread exists.  Overwrite?",
                            "Confirm overwrite.", JOptionPane.YES_NO_OPTION);
                    if (val != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
            }
            return this.save(file.getAbsolutePath());
        }
        return false;
    }

    public boolean save() {
        if (loadedFilePath == null || loadedFilePath.length() == 0) {
            // With no loaded path, saving falls back to the dialog.
            return this.saveAs();
        } else {
            return this.save(this.loadedFilePath);
        }
    }

    public boolean save(String filePath) {
        // The watcher is stopped while writing and restarted whatever the outcome. lastModTime is
        // refreshed before it is restarted, so this write is recorded as the known version of the
        // file.
        stopWatcher();
        TextFileWriter writer = new TextFileWriter(filePath);
        if (writer.isOpen()) {
            if (saveContents(writer)) {
                writer.close();
                // The saved path becomes the loaded path. From here on, save() and the watcher use
                // it.
                this.loadedFilePath = filePath;
                this.lastModTime = getFileLastModTime();
                if (haveHistoryKey()) {
                    history.getUserPref().put(historyKey, this.getLoadedFilePath());
                }
                startWatcher();
                return true;
            } else {
                writer.close();
                showError("An error occurred while trying to save.");
                startWatcher();
                return false;
            }
        }
        showError("File " + filePath + " could not be opened.");
        startWatcher();
        return false;
    }

    public abstract boolean saveContents(TextFileWriter writer);

    @Override
    public void onFileChange(Path filePath) {
        // Only YES reloads. update() then reopens the file only if its timestamp differs from
        // lastModTime. NO and Cancel keep the data in memory and leave lastModTime unchanged.
        if (JOptionPane.showConfirmDialog(null,
                "The " + getTitle() + " database has been externally modified.\nReload it now?",
                "Update database?", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            this.update();
        }
    }

}
