/*
 * Adapts the shared external-library base to this program by sending its messages and errors to
 * the Globals log and by managing a file watcher on the loaded file. startWatcher always calls
 * stopWatcher first, so any watcher this class holds is stopped before a new one replaces it. A
 * new watcher is only created when loadedFilePath names an existing file.
 */
package plot;

import FileReaders.ExternalLibrary;
import FileReaders.FileWatcher;

import java.awt.Color;
import java.io.File;
import java.nio.file.Paths;

abstract class PLOTExternalLibrary extends ExternalLibrary {

    public PLOTExternalLibrary() {
        super();
    }

    public PLOTExternalLibrary(String filepath) {
        super(filepath);
    }

    public PLOTExternalLibrary(String filepath, String historyKey) {
        super(filepath, historyKey);
    }

    @Override
    protected void showError(String text) {
        Globals.logError(true, text);
    }

    @Override
    protected void showMessage(String text) {
        Globals.log(text);
    }
    /**
     * Colour used for the watcher start and stop log lines.
     */
    private Color msgColor = Color.magenta;

    @Override
    public void stopWatcher() {
        try {
            if (watcher != null && watcher.isRunning()) {
                Globals.log(ErrorLogFrame.getIndent(2) + "Stopping filewatcher", msgColor);
                watcher.stop();
                Globals.log(ErrorLogFrame.getIndent(2) + "filewatcher stopped", msgColor);
            }
            // Cleared even when the watcher was not running, so the next startWatcher builds a
            // fresh one.
            watcher = null;
        } catch (Exception ex) {
            // Failures are logged rather than thrown, so callers never get an exception from
            // stopping.
            Globals.logError(true, "Error occurred in ExternalLibrary: stopWatcher:\n" + ex.getLocalizedMessage());
        }
    }

    @Override
    public void startWatcher() {
        try {
            stopWatcher();

            if (loadedFilePath != null && loadedFilePath.length() > 0
                    && new File(loadedFilePath).exists()) {
                // The anonymous subclass forwards the watcher's messages through this library's
                // overrides, so they reach the same log.
                watcher = new FileWatcher(Paths.get(loadedFilePath), this, 500L) {
                    @Override
                    public void showMessage(String text) {
                        PLOTExternalLibrary.this.showMessage(text);
                    }

                    @Override
                    public void showError(String text) {
                        PLOTExternalLibrary.this.showError(text);
                    }
                };
                Globals.log(ErrorLogFrame.getIndent(2) + "Starting filewatcher", msgColor);
                watcher.start();
                Globals.log(ErrorLogFrame.getIndent(2) + "filewatcher started", msgColor);
            }
        } catch (Exception ex) {
            // As in stopWatcher, errors are only logged, and the watcher may be left unset.
            Globals.logError(true, "Error occurred in ExternalLibrary: startWatcher:\n" + ex.getLocalizedMessage());
        }
    }

}
