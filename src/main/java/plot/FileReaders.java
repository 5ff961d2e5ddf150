package plot;

import Plugins.PluginLoader;
import Plugins.PluginPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The formats File > Open reads: GenBank, then those of Plugins/PLOT_Reader_*.jar.
 */
class FileReaders {

    static final ArrayList<DocumentFile> readers = new ArrayList<>(List.of(new GenbankFile()));

    static void loadExternalReaders() {
        loadExternal(readers, "PLOT_Reader_");
    }

    /**
     * Adds a DocumentFile of each class in the Plugins jars whose names start with prefix.
     */
    static void loadExternal(List<DocumentFile> files, String prefix) {
        ArrayList<PluginPackage> packages = new ArrayList<>();
        new PluginLoader<>(DocumentFile.class, "Plugins", prefix).loadPackagesFromFolder(packages);
        for (PluginPackage p : packages) {
            files.add((DocumentFile) p.getPlugin());
            Globals.log(ErrorLogFrame.getIndent(1) + "Loaded file format " + p.getPlugin());
        }
    }

    /**
     * Reads file with the first reader that takes it; null when none does.
     */
    static ProjectDocument read(File file) {
        for (DocumentFile reader : readers) {
            reader.document = null;
            if (reader.openFile(file) && reader.document != null) {
                return reader.document;
            }
        }
        return null;
    }
}
