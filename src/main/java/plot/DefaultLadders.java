package plot;

import FileReaders.LoadedLibrary;

import java.util.ArrayList;

/**
 * The built-in DNA ladders, read from a data file in the jar; lines as Ladder.fromString reads
 * them. They are marked default, so the ladder editor does not change them.
 */
class DefaultLadders extends LoadedLibrary {

    ArrayList<Ladder> items;

    DefaultLadders() {
        super("/data/DefaultLadders.txt");
        setTitle("Default Ladders");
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
        for (Ladder ladder : Ladder.readLadders(lines)) {
            ladder.isDefault = true;
            items.add(ladder);
        }
        return true;
    }

    @Override
    public String[] getFileData(String resource) {
        return DefaultFeatures.readResource(resource);
    }
}
