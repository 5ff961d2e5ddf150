/*
 * Converts between GenBank flat-file text and a ProjectDocument. getFileContents walks the lines
 * once and sorts each one by its section, which is the first word of the last unindented line. It
 * collects feature keys, location texts, qualifier maps and sequence letters. It then turns each
 * location into a first and last base with parseLocation and names the feature from its
 * qualifiers. saveContents writes the same parts back in the column layout the reader expects, so
 * a saved file can be read in again.
 */
package plot;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes GenBank flat files: the LOCUS line (name, circular or linear), the FEATURES
 * table and the ORIGIN sequence.
 */
class GenbankFile extends DocumentFile {

    /**
     * Qualifier lines start in the same column as the location text on a feature key line; five
     * spaces plus the 16-wide key field in saveContents make 21.
     */
    private static final String QUALIFIER_INDENT = "                     ";

    GenbankFile() {
        super("GenBank (*.gb)", "gb");
    }

    @Override
    public boolean getFileContents(File file) {
        String[] lines = getFileDataLines(file);
        // On any of these failures the error is set and the held document is left as it was.
        if (lines == null || lines.length == 0 || !lines[0].startsWith("LOCUS")) {
            setError("Not a GenBank file: " + file);
            return false;
        }
        // The second token of the LOCUS line is the name; for example, "LOCUS pUC19 2686 bp DNA
        // circular" gives pUC19.
        String[] locus = lines[0].trim().split("\\s+");
        boolean circular = lines[0].contains(" circular");
        ArrayList<String> keys = new ArrayList<>(), locations = new ArrayList<>();
        ArrayList<Map<String, String>> qualifiers = new ArrayList<>();
        StringBuilder seq = new StringBuilder();
        String section = "", qualifier = null;
        // The LOCUS and FEATURES header lines are themselves unindented, so they set the section.
        // Indented lines of any other section are ignored.
        for (String line : lines) {
            if (line.startsWith("//")) {
                break;
            } else if (!line.startsWith(" ")) {
                section = line.split("\\s+")[0];
            } else if (section.equals("ORIGIN")) {
                // Only letters are kept, so the position numbers and block spaces of "        1
                // gatcc ttaag" leave "gatccttaag".
                seq.append(line.replaceAll("[^A-Za-z]", ""));
            } else if (section.equals("FEATURES") && line.length() > 5 && line.charAt(5) != ' ') {
                keys.add(line.substring(5, Math.min(21, line.length())).trim());
                locations.add(line.length() > 21 ? line.substring(21).trim() : "");
                qualifiers.add(new LinkedHashMap<>());
                // Cleared so that indented lines before the first qualifier extend the location,
                // as a long join split over lines does.
                qualifier = null;
            } else if (section.equals("FEATURES") && !keys.isEmpty()) {
                String text = line.trim();
                Map<String, String> q = qualifiers.get(qualifiers.size() - 1);
                if (text.startsWith("/")) {
                    int eq = text.indexOf('=');
                    // A qualifier without '=' is stored with an empty value. A repeated name
                    // replaces the earlier value.
                    qualifier = eq < 0 ? text.substring(1) : text.substring(1, eq);
                    q.put(qualifier, eq < 0 ? "" : text.substring(eq + 1));
                } else if (qualifier == null) {
                    locations.set(locations.size() - 1, locations.get(locations.size() - 1) + text);
                } else {
                    q.put(qualifier, q.get(qualifier) + " " + text);
                }
            }
        }
        // Falls back to the file name when the LOCUS line has no second token.
        ProjectDocument doc = new ProjectDocument(locus.length > 1 ? locus[1] : file.getName(), seq.toString(), circular);
        for (int i = 0; i < keys.size(); i++) {
            // A location with no digits gives null, and that feature is dropped.
            int[] range = parseLocation(locations.get(i), circular);
            if (range == null) {
                continue;
            }
            Map<String, String> q = qualifiers.get(i);
            // Label first, then gene, product, note and finally the feature key.
            String name = q.containsKey("label") ? q.get("label") : q.containsKey("gene") ? q.get("gene")
                    : q.containsKey("product") ? q.get("product") : q.containsKey("note") ? q.get("note") : keys.get(i);
            doc.features.add(new Feature(unquote(name), keys.get(i), range[0], range[1],
                    locations.get(i).contains("complement"), q.containsKey("note") ? unquote(q.get("note")) : null));
        }
        document = doc;
        return true;
    }

    private static String unquote(String value) {
        // Strips one quote from each end, then collapses doubled quotes, so "a ""b""" becomes a
        // "b".
        return value.replaceAll("^\"|\"$", "").replace("\"\"", "\"");
    }

    /**
     * Returns the first and last base of a location. join and order run from their lowest base to
     * their highest, unless on a circular document their parts run across the origin: then from
     * the first part's start to the last part's stop, as a plain a..b with a above b does.
     */
    static int[] parseLocation(String location, boolean circular) {
        // Every run of digits counts, whatever operator or < and > marks surround it.
        ArrayList<Integer> numbers = new ArrayList<>();
        for (Matcher m = Pattern.compile("\\d+").matcher(location); m.find();) {
            numbers.add(Integer.parseInt(m.group()));
        }
        if (numbers.isEmpty()) {
            return null;
        }
        int first = numbers.get(0), last = numbers.get(numbers.size() - 1);
        // On circular documents, any drop between neighbouring numbers marks the origin. For
        // example, join(2600..2686,1..10) gives 2600..10, while on a linear document it gives
        // 1..2686.
        for (int i = 1; circular && i < numbers.size(); i++) {
            if (numbers.get(i) < numbers.get(i - 1)) {
                return new int[]{first, last};
            }
        }
        return new int[]{numbers.stream().min(Integer::compare).get(), numbers.stream().max(Integer::compare).get()};
    }

    /**
     * Writes document; a feature across the origin is written as a join of its two parts.
     */
    @Override
    public boolean saveContents() {
        ProjectDocument doc = document;
        int length = doc.sequence.length();
        // Spaces in the name become underscores, because the reader splits the LOCUS line on
        // whitespace. Each write is chained with &&, so the first failure stops every later write.
        boolean ok = writeLn(String.format("LOCUS       %-16s %11d bp    DNA     %-8s     %s", doc.name.replace(' ', '_'),
                length, doc.circular ? "circular" : "linear", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()).toUpperCase()))
                && writeLn("FEATURES             Location/Qualifiers");
        for (Feature f : doc.features) {
            // With start 2600, stop 10 and length 2686, this writes join(2600..2686,1..10), which
            // parseLocation reads back on a circular document as 2600..10. A one-base feature is
            // written as a single number, which reads back as n..n.
            String range = f.stop < f.start ? "join(" + f.start + ".." + length + ",1.." + f.stop + ")"
                    : f.start == f.stop ? String.valueOf(f.start) : f.start + ".." + f.stop;
            // Quotes in the name and note are doubled here, and unquote undoes that on reading.
            ok = ok && writeLn(String.format("     %-16s%s", f.gbType, f.antisense ? "complement(" + range + ")" : range))
                    && writeLn(QUALIFIER_INDENT + "/label=\"" + f.name.replace("\"", "\"\"") + "\"")
                    && (f.note == null || writeLn(QUALIFIER_INDENT + "/note=\"" + f.note.replace("\"", "\"\"") + "\""));
        }
        ok = ok && writeLn("ORIGIN");
        // Any numbering toBlocks puts on the lines is dropped again by the reader, which keeps
        // letters only.
        for (String line : ProjectDocument.toBlocks(doc.sequence.toLowerCase()).split("\n")) {
            ok = ok && (line.isEmpty() || writeLn(line));
        }
        // The reader stops at this line.
        return ok && writeLn("//");
    }
}
