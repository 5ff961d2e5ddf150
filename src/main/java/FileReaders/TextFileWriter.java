package FileReaders;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes a text file line by line. The file is created or emptied when the writer is made.
 */
public class TextFileWriter {

    private BufferedWriter writer = null;

    public TextFileWriter(String path) {
        try {
            writer = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException ex) {
            writer = null;
        }
    }

    public boolean isOpen() {
        return writer != null;
    }

    /**
     * Writes text and a line break.
     *
     * @return True if the write succeeded.
     */
    public boolean writeLn(String text) {
        if (writer == null) {
            return false;
        }
        try {
            writer.write(text);
            writer.newLine();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public void close() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ex) {
            System.err.println(ex.getLocalizedMessage());
        }
        writer = null;
    }
}
