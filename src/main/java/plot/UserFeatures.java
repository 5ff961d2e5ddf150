package plot;

import FileReaders.TextFileWriter;

import java.util.ArrayList;

/**
 * The user's features, kept in a file of LibraryFeature lines.
 */
class UserFeatures extends PLOTExternalLibrary {

    /**
     * Set by init(), which runs before and again after the constructors load a file.
     */
    ArrayList<LibraryFeature> items;

    UserFeatures() {
        this(getKey(), "User Features");
    }

    UserFeatures(String historyKey, String title) {
        super();
        setHistoryKey(historyKey);
        setTitle(title);
    }

    /**
     * The history key the file's path is stored under.
     */
    static String getKey() {
        return "userFeaturesPath";
    }

    @Override
    public void init() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    /**
     * What was loaded stays when the file cannot be read.
     */
    @Override
    protected boolean loadFileContents(String filePath) {
        String[] lines = getFileData(filePath);
        if (lines == null) {
            return false;
        }
        items.clear();
        DefaultFeatures.readFeatures(lines, items);
        return true;
    }

    @Override
    public boolean saveContents(TextFileWriter writer) {
        for (LibraryFeature item : items) {
            if (!writer.writeLn(item.exportToString())) {
                return false;
            }
        }
        return true;
    }
}
