package FileWriters;

import FileDialogs.FileDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.Scanner;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * Applications wrapper around load/save functions. Extending class must define methods to open and save file which is
 * specified by setExtension and setExtensionDescription.
 */
public abstract class AbstractSavingFile {

    /**
     * Only one of the read or write states is expected at a time. file and fos together with
     * writer mean writing, and file with scanner means reading.
     */
    File file = null;
    FileOutputStream fos = null;
    BufferedWriter writer;
    private Scanner scanner;

    String error;

    /**
     * Returns internally stored file object. Null is returned if no file is set. File is not guaranteed to
     * point to a valid file.
     *
     * @return Internal referenced file object.
     */
    public File getFile() {
        return file;
    }

    /**
     * @return True if an error message is set.
     */
    public boolean hasError() {
        // getError() maps null to "", so a cleared error counts as no error.
        return (getError().length() > 0);
    }

    /**
     * Sets error message text.
     *
     * @param error New error message.
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns error message set by last file action
     *
     * @return Error message.
     */
    public String getError() {
        return (error == null) ? "" : error;
    }

    /**
     * Specifies if file opened and ready to read. True if set.
     *
     * @return True if setup to read from, else False.
     */
    private boolean openToRead() {
        return (file != null && scanner != null);
    }

    /**
     * Specifies if file opened and ready to write. True if set.
     *
     * @return True if setup to write to, else False.
     */
    private boolean openToWrite() {
        return (file != null && fos != null && writer != null);
    }

    /**
     * Specifies if file opened and ready to be written to or read from. True if set.
     *
     * @return True if setup to write to or read from, else False.
     */
    public boolean isOpen() {
        return (openToWrite() || openToRead());
    }

    /**
     * Closes any open/active read/write objects.
     */
    public void close() {
        // Only one side is closed per call. If both look open, the writer is closed and the
        // scanner stays open.
        if (openToWrite()) {
            closeWriter();
        } else if (openToRead()) {
            closeReader();
        }
    }

    /**
     * Closes any active objects used to write data to file.
     */
    private void closeWriter() {
        // file and fos are cleared first, so write methods return false from here on even if
        // closing the writer fails. Closing the BufferedWriter also closes the wrapped stream, and
        // any failure goes to error.
        file = null;
        fos = null;
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ex) {
                error = ex.getLocalizedMessage();
            }
        }
        writer = null;
    }

    /**
     * Closes any active objects used to read data from file.
     */
    private void closeReader() {
        // The file field is not cleared here.
        if (scanner != null) {
            scanner.close();
            scanner = null;
        }
    }

    /**
     * Returns scanner for specified path. File is verified prior to opening. Error message set if file cannot be opened
     * or is invalid.
     *
     * @param file File to test and open.
     * @return Open scanner stored in scanner variable.
     */
    public Scanner getFileReadScanner(File file) {
        if (!isValidReadableFile(file)) {
            return null;
        }
        try {
            // The scanner and file are stored in the fields, so close() can release the scanner.
            scanner = new Scanner(file);
        } catch (FileNotFoundException ex) {
            error = ex.getLocalizedMessage();
            return null;
        }
        this.file = file;
        return scanner;
    }

    private JFileChooser openSaveDialog = null;

    private String extensionDescription = "Text files (*.txt)";

    private String extension = "txt";

    /**
     * Defines the file extension to use when saving the file (Example: "txt").
     *
     * @param extension Extension to use.
     */
    public void setExtension(String extension) {
        this.extension = extension;
        // Setting this to null makes fileDialog() rebuild the chooser with the new filter the next
        // time it is used.
        openSaveDialog = null;
    }

    /**
     * Defines the description to show for the file type in the open/save dialog.
     *
     * @param description Description of to show in dialog.
     */
    public void setExtensionDescription(String description) {
        this.extensionDescription = description;
        openSaveDialog = null;
    }

    /**
     * The method generate the JFileChooser to be used throughout the app to save and open files. After the filechooser is
     * initialized, it is saved to openSaveDialog and returned.
     *
     * @return A basic JFileChooser configured to show the given extension.
     */
    private JFileChooser fileDialog() {
        // The chooser is built once and reused, so it keeps its last directory and selection
        // between dialogs until the extension or its description changes.
        if (openSaveDialog == null) {
            openSaveDialog = new JFileChooser();
            openSaveDialog.setFileView(new FileView() {
                @Override
                public Icon getIcon(File f) {
                    return FileSystemView.getFileSystemView().getSystemIcon(f);
                }
            });
            openSaveDialog.setFileFilter(FileDialog.generateFilter(extensionDescription, extension));
        }
        return openSaveDialog;
    }

    public boolean saveAs() {
        // Unlike the file readers' saveAs(), the default here asks before overwriting.
        return saveAs(true);
    }

    public boolean saveAs(boolean promptOverwrite) {
        if (fileDialog().showSaveDialog(null) != JFileChooser.APPROVE_OPTION) { // Save file dialog aborted by user.
            return false;
        }
        File file = fileDialog().getSelectedFile();
        if (file == null) {
            return false;
        }
        String absolutePath = file.getAbsoluteFile().toString();
        // The extension and its dot are compared without regard to case. "*" turns off appending.
        // For example, "report" with "txt" becomes "report.txt".
        if (!absolutePath.toLowerCase().endsWith("." + extension.toLowerCase()) && !extension.equals("*")) {
            absolutePath += "." + extension;
            file = new File(absolutePath);
        }
        if (file.exists() && promptOverwrite) {
            if (JOptionPane.showConfirmDialog(null,
                    "Overwrite existing file?",
                    "File exists", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE)
                    != JOptionPane.YES_OPTION) {
                error = "File overwrite was canceled by user.";
                return false;
            }
        }
        // Any overwrite question was already asked above, so saveFile is told not to ask again.
        return saveFile(file, false);
    }

    /**
     * Calls saveFile(file, false). If error or invalid file, error message set.
     *
     * @param file File to save to.
     * @return True if save successful.
     */
    public boolean saveFile(String file) {
        return saveFile(new File(file), false);
    }

    /**
     * Calls saveFile(file, promptOverwrite). If error or invalid file, error message set.
     *
     * @param file File to save to.
     * @param promptOverwrite If True and file already exists, user prompted to overwrite file.
     * @return True if save successful.
     */
    public boolean saveFile(String file, boolean promptOverwrite) {
        return saveFile(new File(file), promptOverwrite);
    }

    /**
     * Calls saveFile(file, false). If error or invalid file, error message set.
     *
     * @param file File to save to.
     * @return True if save successful.
     */
    public boolean saveFile(File file) {
        return saveFile(file, false);
    }

    /**
     * Saves file contents to specified file path. If an error occurs while opening/saving, then error message is set.
     *
     * @param file File to save.
     * @param promptOverwrite If True and file already exists, user prompted to overwrite file.
     *
     * @return True if file save successful.
     */
    public boolean saveFile(File file, boolean promptOverwrite) {
        // error is cleared first, so a failure leaves only this save's message.
        error = null;
        if (!isValidWritableFile(file)) {
            return false;
        }
        if (file.exists() && promptOverwrite) { // file is already set up as writable
            if (JOptionPane.showConfirmDialog(null,
                    "Overwrite existing file?", "File exists", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE)
                    != JOptionPane.YES_OPTION) {
                error = "File overwrite was canceled by user.";
                return false;
            }
        }
        try {
            // FileOutputStream creates the file or empties an existing one. Past this point the
            // old contents are gone.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException ex) {
            error = ex.getLocalizedMessage();
            return false;
        }
        this.file = file;
        writer = new BufferedWriter(new OutputStreamWriter(fos));
        boolean saved = saveContents();
        closeWriter();
        return saved;
    }

    /**
     * Calls fileDialog() to show load file dialog to user.
     *
     * @return True if user selects a file to open.
     */
    public boolean openFile() {
        if (fileDialog().showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            // A cancelled dialog still sets an error, so callers can tell it apart from a failed
            // read.
            error = "Open aborted by user.";
            return false;
        }
        File file = fileDialog().getSelectedFile();
        return openFile(file);
    }

    /**
     * Does not open the file.
     *
     * @param filepath Path to file to read
     * @return Always true.
     */
    public boolean openFile(String filepath) {
        return true;
    }

    /**
     * Verifies readability and that file exists before trying to open and close it.
     *
     * @param file File to verify.
     * @return True if operation successful.
     */
    public boolean openFile(File file) {
        if (!isValidReadableFile(file)) {
            return false;
        }
        return getFileContents(file);
    }

    /**
     * Tests that the file is specified, exists, is a file and is readable. If not, then error variable assigned error
     * message.
     *
     * @param file File object to verify.
     * @return False if any unreadable condition occurs.
     */
    public boolean isValidReadableFile(File file) {
        if (file == null) {
            error = "File path was not specified (set as null).";
            return false;
        }

        if (!file.exists()) {
            error = "Specified path does not exists.";
            return false;
        }
        if (!file.isFile()) {
            error = "Specified path exists but is not a file.";
            return false;
        }
        if (!file.canRead()) {
            error = "Specified file does not have read permissions.";
            return false;
        }
        return true;
    }

    /**
     * Tests that the file is specified and, if it already exists, that it is a writable file. If not, then error
     * variable assigned error message.
     *
     * @param file File object to verify.
     * @return False if file cannot be used for writing.
     */
    public boolean isValidWritableFile(File file) {
        if (file == null) {
            error = "File path was not specified (set as null).";
            return false;
        }
        // A path that does not exist passes, because FileOutputStream will create it.
        if (file.exists()) {
            if (!file.isFile()) { // Is not a valid file.
                error = "Specified path exists and is not a file";
                return false;
            }
            if (file.isFile() && !file.canWrite()) {
                error = "Specified file exists and does not have write permissions";
                return false;
            }
        }
        return true;
    }

    /**
     * Returns complete file data as a single string. If an error occurs reading file, then error message is assigned. If
     * file change occurs after opening and before completion of read operation, then results are undefined.
     *
     * @param file File to read.
     * @return File data retrieved from disk. Null returned if read file fails.
     */
    public String getFileDataString(File file) {
        if (!isValidReadableFile(file)) {
            return null;
        }
        try {
            // Files.readString decodes as UTF-8. Bytes that are not valid UTF-8 raise an
            // IOException, which ends up in error.
            return Files.readString(file.toPath());
        } catch (IOException ex) {
            error = ex.getLocalizedMessage();
            return null;
        }
    }

    /**
     * Returns complete file data as an array of lines. If an error occurs reading file, then error message is assigned.
     * If file change occurs after opening and before completion of read operation, then results are undefined.
     *
     * @param file File to read.
     * @return File data retrieved from disk. Null returned if read file fails.
     */
    public String[] getFileDataLines(File file) {
        String data = getFileDataString(file);
        if (data == null) {
            return null;
        }
        // Separators are tried in the order CRLF, LF, CR, so one file is split on a single style.
        // For example, "a\rb" gives ["a", "b"], text without separators gives one line, and
        // trailing empty lines are dropped.
        if (data.contains("\r\n")) {
            return data.split("\r\n");
        }
        if (data.contains("\n")) {
            return data.split("\n");
        }
        return data.split("\r");
    }

    /**
     * Converts file to bytes. If an error occurs reading file, then error message is assigned. If file change occurs
     * after opening and before completion of read operation, then results are undefined.
     *
     * @param file File to read.
     * @return File data retrieved from disk. Null returned if read file fails.
     */
    public byte[] getFileDataBytes(File file) {
        if (!isValidReadableFile(file)) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException ex) {
            error = ex.getLocalizedMessage();
            return null;
        }
    }

    /**
     * Extending method should define this to open and read contents file.
     *
     * @param file File to open and read.
     * @return True if file read success.
     */
    public abstract boolean getFileContents(File file);

    /**
     * Extending method should define this to write the file contents.
     *
     * @return True if contents are written successfully.
     */
    public abstract boolean saveContents();

    /**
     *
     * @return The BufferedWriter used to write to a file
     */
    public BufferedWriter getBufferedWritter() {
        return writer;
    }

    /**
     * Writing uses Windows line endings unless setEOL() changes them.
     */
    private String lineTerminator = "\r\n";

    /**
     * Windows style line termination.
     */
    public static final int EOL_WINDOWS = 0;

    /**
     * *nix style line termination.
     */
    public static final int EOL_UNIX = 1;

    /**
     * Older Mac OS style line termination.
     */
    public static final int EOL_MAC = 2;

    /**
     * Sets the character sequence used for end of line characters when writing lines.
     *
     * @param eol Style to use. Example: AbstractSavingFile.EOL_WINDOWS
     */
    public void setEOL(int eol) {
        // Values other than the three constants leave the current line ending unchanged.
        switch (eol) {
            case EOL_WINDOWS:
                this.lineTerminator = "\r\n";
                break;
            case EOL_UNIX:
                this.lineTerminator = "\n";
                break;
            case EOL_MAC:
                this.lineTerminator = "\r";
                break;
        }
    }

    /**
     * Writes a newline character sequence to the output file. Either \r\n (Win), \n (*Nix), or
     * \r (Mac) is used based on the result of setEOL().
     *
     * @return True if write successful.
     */
    public boolean writeLn() {
        // error is cleared first. With no stream open, the method returns false and error stays
        // empty.
        error = null;
        if (file != null && fos != null) {
            try {
                writer.write(lineTerminator);
            } catch (IOException ex) {
                error = ex.getLocalizedMessage();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes a string value to the output file and appends a newline character sequence. Either \r\n (Win), \n (*Nix),
     * or \r (Mac) is used based on the result of setEOL(). Error message set if an error occurs while writing.
     *
     * @param text Text to write.
     * @return True if write successful.
     */
    public boolean writeLn(String text) {
        error = null;
        if (file != null && fos != null) {
            try {
                writer.write(text + lineTerminator);
            } catch (IOException ex) {
                error = ex.getLocalizedMessage();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes a string value to the output file without appending a newline sequence. Error message set if an error
     * occurs while writing.
     *
     * @param text Text to write.
     * @return True if write successful.
     */
    boolean write(String text) {
        error = null;
        if (file != null && fos != null) {
            try {
                writer.write(text);
            } catch (IOException ex) {
                error = ex.getLocalizedMessage();
                return false;
            }
            return true;
        }
        return false;
    }

}
