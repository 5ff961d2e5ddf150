/*
 * Stand-in for the maker's GenbankFileReader toolkit library: only the feature keys list.
 */
package GenbankFileReader;

public class Annotation {

    /**
     * Feature keys of the GenBank feature table.
     */
    public static final String[] GBTYPES = {
        "assembly_gap", "attenuator", "C_region", "CAAT_signal", "CDS", "centromere", "D-loop",
        "D_segment", "enhancer", "exon", "gap", "GC_signal", "gene", "iDNA", "intron", "J_segment",
        "LTR", "mat_peptide", "misc_binding", "misc_difference", "misc_feature", "misc_recomb",
        "misc_RNA", "misc_signal", "misc_structure", "mobile_element", "modified_base", "mRNA",
        "ncRNA", "N_region", "old_sequence", "operon", "oriT", "polyA_signal", "polyA_site",
        "precursor_RNA", "prim_transcript", "primer_bind", "promoter", "propeptide", "protein_bind",
        "RBS", "regulatory", "repeat_region", "rep_origin", "rRNA", "S_region", "sig_peptide",
        "source", "stem_loop", "STS", "TATA_signal", "telomere", "terminator", "tmRNA",
        "transit_peptide", "tRNA", "unsure", "V_region", "V_segment", "variation", "3'UTR", "5'UTR"
    };
}
