package plot;

import java.util.ArrayList;
import java.util.List;

/**
 * The formats File > Save As writes: GenBank, then those of Plugins/PLOT_Writer_*.jar.
 */
class FileWriters {

    static final ArrayList<DocumentFile> writers = new ArrayList<>(List.of(new GenbankFile()));

    static void loadExternalWriters() {
        FileReaders.loadExternal(writers, "PLOT_Writer_");
    }
}
