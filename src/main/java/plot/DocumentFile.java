package plot;

import FileWriters.AbstractSavingFile;

/**
 * A file format that documents are read from or written to. The built-in one is GenBank; jars in
 * the Plugins folder may add subclasses (see FileReaders and FileWriters). Reading sets
 * document; writing writes it.
 */
public abstract class DocumentFile extends AbstractSavingFile {

    public ProjectDocument document = null;
    private final String description;

    /**
     * @param description Shown in menus and the file dialog, for example "GenBank (*.gb)".
     * @param extension Added to saved file names, for example "gb".
     */
    protected DocumentFile(String description, String extension) {
        this.description = description;
        setExtensionDescription(description);
        setExtension(extension);
    }

    @Override
    public String toString() {
        return description;
    }
}
