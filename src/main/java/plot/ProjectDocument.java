package plot;

import java.util.ArrayList;

/**
 * A DNA sequence with its features, circular (a plasmid) or linear.
 */
public class ProjectDocument {

    String name, sequence;
    boolean circular;
    final ArrayList<Feature> features = new ArrayList<>();
    private static final CodonTable STANDARD = new CodonTable();

    public ProjectDocument(String name, String sequence, boolean circular) {
        this.name = name;
        this.sequence = sequence.toUpperCase();
        this.circular = circular;
    }

    public String getName() {
        return name;
    }

    public String getSequence() {
        return sequence;
    }

    public boolean isCircular() {
        return circular;
    }

    /**
     * Returns bases start to stop (1-based, inclusive), read on the antisense strand when
     * antisense is set. A stop below start runs across the origin.
     */
    String getSequence(int start, int stop, boolean antisense) {
        String s = stop >= start ? sequence.substring(start - 1, stop)
                : sequence.substring(start - 1) + sequence.substring(0, stop);
        return antisense ? reverseComplement(s) : s;
    }

    CodonTable getCodonTable() {
        return STANDARD;
    }

    static String reverseComplement(String dna) {
        StringBuilder b = new StringBuilder(dna.length());
        for (int i = dna.length() - 1; i >= 0; i--) {
            int k = "ACGTN".indexOf(Character.toUpperCase(dna.charAt(i)));
            b.append(k < 0 ? 'N' : "TGCAN".charAt(k));
        }
        return b.toString();
    }

    /**
     * The sequence in blocks of ten bases, sixty to a line, each line starting with its 1-based
     * position.
     */
    static String toBlocks(String seq) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < seq.length(); i += 60) {
            b.append(String.format("%9d", i + 1));
            for (int j = i; j < Math.min(i + 60, seq.length()); j += 10) {
                b.append(' ').append(seq, j, Math.min(j + 10, seq.length()));
            }
            b.append('\n');
        }
        return b.toString();
    }

    /**
     * The standard genetic code.
     */
    static class CodonTable {

        private static final String BASES = "TCAG";
        private static final String AMINO = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

        /**
         * Translates each whole codon; a codon with a base other than A, C, G or T gives X.
         */
        String translate(String dna) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i + 3 <= dna.length(); i += 3) {
                int index = 0;
                for (int j = 0; j < 3 && index >= 0; j++) {
                    int k = BASES.indexOf(Character.toUpperCase(dna.charAt(i + j)));
                    index = k < 0 ? -1 : index * 4 + k;
                }
                b.append(index < 0 ? 'X' : AMINO.charAt(index));
            }
            return b.toString();
        }
    }
}
