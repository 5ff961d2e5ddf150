package FileReaders;

import java.awt.EventQueue;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

/**
 * Watches one file by polling its modification time, and tells the listener of each change made
 * while it runs. The listener is called on the event dispatch thread.
 */
public class FileWatcher {

    public interface FileChangeListener {

        void onFileChange(Path filePath);
    }

    private final Path path;
    private final FileChangeListener listener;
    private final long interval;
    private volatile Thread thread = null;

    /**
     * @param path File to watch.
     * @param listener Told of each change.
     * @param interval Milliseconds between checks.
     */
    public FileWatcher(Path path, FileChangeListener listener, long interval) {
        this.path = path;
        this.listener = listener;
        this.interval = interval;
    }

    public boolean isRunning() {
        return thread != null;
    }

    /**
     * Starts watching. The time the file has now is the known version, so only later changes are
     * told.
     */
    public void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(() -> {
            FileTime known = modTime();
            while (thread == Thread.currentThread()) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException ex) {
                    return;
                }
                FileTime now = modTime();
                if (now != null && !now.equals(known)) {
                    known = now;
                    showMessage("File changed: " + path);
                    EventQueue.invokeLater(() -> listener.onFileChange(path));
                }
            }
        }, "FileWatcher " + path.getFileName());
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private FileTime modTime() {
        try {
            return Files.exists(path) ? Files.getLastModifiedTime(path) : null;
        } catch (IOException ex) {
            showError("FileWatcher could not read " + path + ": " + ex.getLocalizedMessage());
            return null;
        }
    }

    public void showMessage(String text) {
        System.out.println(text);
    }

    public void showError(String text) {
        System.err.println(text);
    }
}
