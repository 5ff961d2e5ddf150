/*
 * Keeps ladders in a name-keyed map that remembers insertion order. Loading replaces them with the
 * parsed lines, and saving writes one exported line per ladder in that order. init creates the map
 * only once, so items is null until it runs.
 */
package plot;

import FileReaders.TextFileWriter;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The user's DNA ladders, kept in a file of Ladder lines.
 */
class UserLadders extends PLOTExternalLibrary {

    /**
     * Ladders by name, in the order they were added.
     */
    static class Ladders extends LinkedHashMap<String, Ladder> implements Iterable<Ladder> {

        void add(Ladder ladder, String name) {
            // A name that is already present keeps its original place in the order, but the new
            // ladder replaces the old one.
            put(name, ladder);
        }

        @Override
        public Iterator<Ladder> iterator() {
            return values().iterator();
        }
    }

    Ladders items;

    UserLadders() {
        super();
        setHistoryKey(getKey());
        setTitle("User Ladders");
    }

    static String getKey() {
        return "userLaddersPath";
    }

    static boolean hasLadders() {
        // Reads the shared library in DefaultLibraries, not this instance.
        return !DefaultLibraries.userLadders.items.isEmpty();
    }

    @Override
    public void init() {
        if (items == null) {
            items = new Ladders();
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    protected boolean loadFileContents(String filePath) {
        String[] lines = getFileData(filePath);
        if (lines == null) {
            // The current ladders stay untouched when the file cannot be read.
            return false;
        }
        items.clear();
        for (Ladder ladder : Ladder.readLadders(lines)) {
            // When two lines share a name, the later ladder wins but sits at the first one's
            // position.
            items.add(ladder, ladder.name);
        }
        return true;
    }

    @Override
    public boolean saveContents(TextFileWriter writer) {
        for (Ladder ladder : items) {
            // Stops at the first failed write; lines already written stay written.
            if (!writer.writeLn(ladder.exportToString())) {
                return false;
            }
        }
        return true;
    }
}
