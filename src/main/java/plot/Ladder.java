package plot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A DNA size ladder: a name and its band sizes in base pairs.
 */
class Ladder {

    String name;
    boolean isDefault = false;
    int[] bands;

    Ladder(String name, int... bands) {
        this.name = name;
        this.bands = bands;
    }

    /**
     * Copies the name and bands; the copy is not a default ladder.
     */
    @Override
    public Ladder clone() {
        return new Ladder(name, bands.clone());
    }

    /**
     * Reads one size a line; lines without a size are skipped.
     */
    void textToBands(String text) {
        bands = Arrays.stream(text.split("\\s+")).filter(s -> s.matches("\\d+")).mapToInt(Integer::parseInt).toArray();
    }

    String bandsToText() {
        return Arrays.stream(bands).mapToObj(String::valueOf).collect(Collectors.joining("\n"));
    }

    /**
     * A library line: the name, a tab, and the sizes separated by commas.
     */
    String exportToString() {
        return name + "\t" + bandsToText().replace('\n', ',');
    }

    /**
     * Returns null for empty or ';' comment lines.
     */
    static Ladder fromString(String line) {
        if (!PLOT_Tools.isValidEntryString(line)) {
            return null;
        }
        String[] parts = line.split("\t");
        Ladder ladder = new Ladder(parts[0]);
        ladder.textToBands(parts.length > 1 ? parts[1].replace(',', '\n') : "");
        return ladder;
    }

    /**
     * The ladders of the entry lines, in order.
     */
    static ArrayList<Ladder> readLadders(String[] lines) {
        ArrayList<Ladder> ladders = new ArrayList<>();
        for (String line : lines) {
            Ladder ladder = fromString(line);
            if (ladder != null) {
                ladders.add(ladder);
            }
        }
        return ladders;
    }

    @Override
    public String toString() {
        return name;
    }
}
