/*
 * Holds one reusable sequence feature for a library and converts it to and from a single
 * tab-separated text line. An instance is built either from a Feature in a ProjectDocument, taking
 * its sequence, colour and renderer index, or by parsing a line. exportToString writes its fields
 * in the same column order that fromString reads them back.
 */
package plot;

import Encoders.Ascii85;

import GenbankFileReader.Reference;

import MiscTools.ColorTools;
import MiscTools.StringTools;

import java.awt.Color;
import java.io.Serializable;

class LibraryFeature implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Type codes for seq, meaning DNA bases or translated amino acids; the code is written as the
     * third column of the exported line.
     */
    public static final int DNA_SEQ = 0;
    public static final int AA_SEQ = 1;

    public boolean isDefault = false;
    public String name = "";
    public String seq = "";
    public int type = DNA_SEQ;
    public Color color = Color.CYAN;
    public String category = "";
    public String gbType = "";
    public String comment = "";
    public String key = "";
    public int graphicType = 0;
    public String version = "";
    public String igVersion = "";
    /**
     * Reference data kept as an already encoded string and passed through export and import
     * unchanged; the references array is not written to the line.
     */
    public String references85 = "";
    public Reference[] references;

    public String exportToString() {
        // Writes twelve tab-separated columns in the order fromString reads them. Only comment is
        // Ascii85-encoded, since it is free text, and color is flattened to an int through
        // ColorTools.
        return name + "\t" + seq + "\t" + type + "\t" + ColorTools.colorToInt(color) + "\t" + graphicType + "\t" + category + "\t" + gbType + "\t" + Ascii85.encode(comment) + "\t" + key + "\t" + version + "\t" + igVersion + "\t" + references85;
    }

    @Override
    public LibraryFeature clone() {
        // Copies name, sequence, type, colour, category, renderer index, GenBank type and
        // references into a new instance.
        LibraryFeature l = new LibraryFeature();
        l.name = name;
        l.seq = seq;
        l.type = type;
        l.color = color;
        l.category = category;
        l.graphicType = graphicType;
        l.gbType = gbType;
        l.references85 = references85;

        // The copy is always marked non-default, whatever the source was.
        l.isDefault = false;

        return l;
    }

    public static LibraryFeature fromFeature(Feature f, int type, ProjectDocument project) {
        LibraryFeature l = new LibraryFeature();
        l.name = f.getName();
        l.type = type;
        // DNA_SEQ stores the bases of the feature's range on its own strand; any other type stores
        // that same range translated with the project's codon table.
        if (type == DNA_SEQ) {
            l.seq = project.getSequence(f.getStart(), f.getStop(), f.isAntisense());
        } else {
            // get AA protein from dna!
            l.seq = project.getCodonTable().translate(
                    project.getSequence(f.getStart(), f.getStop(), f.isAntisense()));
        }
        l.color = f.getBackColor();
        // Stores the renderer's load index rather than the renderer itself, so it can be written
        // out as a number.
        l.graphicType = f.renderer.getLoadIndex();
        l.gbType = f.getGBType();
        // A null or empty note becomes "", so comment is never null.
        if (f.note != null && f.note.length() > 0) {
            l.comment = f.note;
        } else {
            l.comment = "";
        }
        l.category = "";
        l.key = "";
        l.version = "";
        l.igVersion = "";
        l.references85 = "";

        return l;
    }

    public static LibraryFeature fromString(String line) {
        // Null lines, empty lines and lines starting with ';' after trimming produce null instead
        // of a feature.
        if (PLOT_Tools.isValidEntryString(line)) {
            // split drops trailing empty strings, so a line exported with empty version, igVersion
            // and references85 yields only 9 parts. The length checks below let those fields keep
            // their "" defaults, as with any shorter line.
            String strings[] = line.split("\t");
            LibraryFeature feature = new LibraryFeature();
            if (strings.length > 0) {
                feature.name = strings[0];
            }
            if (strings.length > 1) {
                // Sequences are upper-cased on import, so the case used in the file does not
                // matter.
                feature.seq = strings[1].toUpperCase();
            }
            if (strings.length > 2) {
                // Numeric columns go through filterStringToInt, not Integer.parseInt.
                feature.type = StringTools.filterStringToInt(strings[2]);
            }
            if (strings.length > 3) {
                feature.color = ColorTools.intToColor(StringTools.filterStringToInt(strings[3]));
            }
            if (strings.length > 4) {
                feature.graphicType = StringTools.filterStringToInt(strings[4]);
            }
            if (strings.length > 5) {
                feature.category = strings[5];
            }
            if (strings.length > 6) {
                feature.gbType = strings[6];
            }
            if (strings.length > 7) {
                feature.comment = Ascii85.decode(strings[7]);
            }
            if (strings.length > 8) {
                feature.key = strings[8];
            }
            if (strings.length > 9) {
                feature.version = strings[9];
            }
            if (strings.length > 10) {
                feature.igVersion = strings[10];
            }
            if (strings.length > 11) {
                feature.references85 = strings[11];
            }

            return feature;
        }
        return null;
    }

}
