package plot;

import FileReaders.LoadedLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The built-in features, read from a data file in the jar. Each line is a LibraryFeature line:
 * name, sequence and type, separated by tabs; lines starting with ';' are comments.
 */
class DefaultFeatures extends LoadedLibrary {

    /**
     * Set by init(), which LoadedLibrary's constructor runs before the file loads.
     */
    ArrayList<LibraryFeature> items;

    DefaultFeatures() {
        this("/data/DefaultFeatures.txt", "Default Features");
    }

    DefaultFeatures(String resource, String title) {
        super(resource);
        setTitle(title);
    }

    @Override
    public void init() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    @Override
    protected boolean loadFileContents(String filePath) {
        String[] lines = getFileData(filePath);
        if (lines == null) {
            return false;
        }
        items.clear();
        readFeatures(lines, items);
        return true;
    }

    @Override
    public String[] getFileData(String resource) {
        return readResource(resource);
    }

    /**
     * Adds the LibraryFeature of each entry line to items.
     */
    static void readFeatures(String[] lines, List<LibraryFeature> items) {
        for (String line : lines) {
            LibraryFeature feature = LibraryFeature.fromString(line);
            if (feature != null) {
                items.add(feature);
            }
        }
    }

    /**
     * The lines of a text resource of the jar; null when it is missing.
     */
    static String[] readResource(String resource) {
        try (InputStream in = DefaultFeatures.class.getResourceAsStream(resource)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
        } catch (IOException ex) {
            return null;
        }
    }
}
